/*
 * Passes actuator, sensor and telemetry requests through to SmartAgroApi and returns each as an
 * unexecuted Call. The caller runs it and reads the result. Device lists are scoped by company id
 * and board uuid, while toggling an actuator needs only the actuator's id.
 */
package tn.technocity.smartagro.data.repository;

import androidx.annotation.Nullable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;

import retrofit2.Call;

import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.model.entities.technical.Sensor;
import tn.technocity.smartagro.model.entities.telemetry.TelemetryInfo;
import tn.technocity.smartagro.network.SmartAgroApi;

@Singleton
public class DeviceRepository {
    private final SmartAgroApi api;

    @Inject
    public DeviceRepository(SmartAgroApi api) {
        this.api = api;
    }

    public Call<List<Actuator>> getActuators(long companyId, String uuid) {
        return api.getActuators(companyId, uuid);
    }

    public Call<List<Sensor>> getSensors(long companyId, String uuid) {
        return api.getSensors(companyId, uuid);
    }

    public Call<ResponseBody> toggleActuator(long actuatorId) {
        return api.toggleActuator(actuatorId);
    }

    /**
     * pin and i2cAddr are boxed Integers, so null may be passed for them, unlike reference, which
     * is a primitive int; start and end are forwarded unchanged.
     */
    public Call<List<TelemetryInfo>> getTelemetry(
            String uuid, int reference, Integer pin,
            Integer i2cAddr, String pointType, String start,
            String end) {
        return api.getTelemetry(uuid, reference, pin, i2cAddr, pointType, start, end);
    }

    /**
     * The body is returned raw rather than converted, so the caller parses it; start and end
     * bound the summed window and may be null.
     */
    public Call<ResponseBody> getCumulativeTelemetry(
            String uuid,
            int reference,
            @Nullable String start,
            @Nullable String end
    ) {
        return api.getCumulativeTelemetry(uuid, reference, start, end);
    }
}
