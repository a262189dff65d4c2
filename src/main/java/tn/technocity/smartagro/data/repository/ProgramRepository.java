/*
 * Wraps the program endpoints of SmartAgroApi for actuator programs, their events and the
 * actuators assigned to them. Every method only builds a Call and doesn't run it. Creation returns
 * the created object, and the other calls return a raw body for the caller to check.
 */
package tn.technocity.smartagro.data.repository;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;

import retrofit2.Call;

import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;
import tn.technocity.smartagro.model.entities.temporal.ProgramEvent;
import tn.technocity.smartagro.network.SmartAgroApi;

@Singleton
public class ProgramRepository {
    private final SmartAgroApi api;

    @Inject
    public ProgramRepository(SmartAgroApi api) {
        this.api = api;
    }

    public Call<List<ActuatorProgram>> getPrograms(long companyId) {
        return api.getPrograms(companyId);
    }

    public Call<ActuatorProgram> createProgram(ActuatorProgram program) {
        return api.createProgram(program);
    }

    public Call<ResponseBody> deleteProgram(long programId) {
        return api.deleteProgram(programId);
    }

    public Call<ResponseBody> enableProgram(long programId) {
        return api.enableProgram(programId);
    }

    public Call<ResponseBody> disableProgram(long programId) {
        return api.disableProgram(programId);
    }

    /**
     * Events are created under the id of the program they belong to.
     */
    public Call<ProgramEvent> createProgramEvent(long programId, ProgramEvent event) {
        return api.createProgramEvent(programId, event);
    }

    public Call<ResponseBody> deleteProgramEvent(long eventId) {
        return api.deleteProgramEvent(eventId);
    }

    /**
     * Linking and unlinking take both ids, so a given actuator can be attached to or detached from
     * one program without changing the others.
     */
    public Call<ResponseBody> addActuatorToProgram(long programId, long actuatorId) {
        return api.addActuatorToProgram(programId, actuatorId);
    }

    public Call<ResponseBody> removeActuatorFromProgram(long programId, long actuatorId) {
        return api.removeActuatorFromProgram(programId, actuatorId);
    }
}
