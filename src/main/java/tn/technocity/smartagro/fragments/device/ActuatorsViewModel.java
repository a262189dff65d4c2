/*
 * Holds the actuator list and toggle failures for ActuatorsFragment as LiveData and runs the
 * matching repository calls. loadActuators posts a loading Resource, then either a success with
 * the response body or an error. toggleActuator posts nothing on success and the actuator id on
 * any failure; that id stays in toggleFailed until clearToggleFailed resets it to null.
 */
package tn.technocity.smartagro.fragments.device;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tn.technocity.smartagro.data.repository.DeviceRepository;
import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.utils.Resource;

public class ActuatorsViewModel extends ViewModel {

    private final DeviceRepository repository;

    private final MutableLiveData<Resource<List<Actuator>>> _actuators = new MutableLiveData<>();
    /**
     * Read-only view of _actuators, so only this class can post values.
     */
    public final LiveData<Resource<List<Actuator>>> actuators = _actuators;

    // posts the actuator id whose toggle failed so the fragment can clear its pending state
    private final MutableLiveData<Long> _toggleFailed = new MutableLiveData<>();
    public final LiveData<Long> toggleFailed = _toggleFailed;

    @Inject
    public ActuatorsViewModel(DeviceRepository repository) {
        this.repository = repository;
    }

    public void loadActuators(long companyId, String boardUuid) {
        // Posted before the request so observers show the spinner; postValue lets this be called
        // from any thread.
        _actuators.postValue(Resource.loading());
        repository.getActuators(companyId, boardUuid).enqueue(new Callback<List<Actuator>>() {
            @Override
            public void onResponse(Call<List<Actuator>> call, Response<List<Actuator>> response) {
                // A 2xx code with no body also counts as an error; for example, a 404 becomes the
                // message "Error 404".
                if (response.isSuccessful() && response.body() != null) {
                    _actuators.postValue(Resource.success(response.body()));
                } else {
                    _actuators.postValue(Resource.error("Error " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<Actuator>> call, Throwable t) {
                // Network or parsing failures pass on the exception message, which can be null.
                _actuators.postValue(Resource.error(t.getMessage()));
            }
        });
    }

    /**
     * Called once a failed toggle is handled, so it is not delivered again to a new view.
     */
    public void clearToggleFailed() {
        // Uses setValue, so it must run on the main thread, as it does from the fragment's
        // observer; null is the no-failure value that the fragment skips.
        _toggleFailed.setValue(null);
    }

    public void toggleActuator(long actuatorId) {
        repository.toggleActuator(actuatorId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    // Any non-2xx answer counts as a failure, while a success posts nothing.
                    _toggleFailed.postValue(actuatorId);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                _toggleFailed.postValue(actuatorId);
            }
        });
    }
}
