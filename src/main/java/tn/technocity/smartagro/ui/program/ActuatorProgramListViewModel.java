/*
 * Fetches a company's actuators through the device repository and publishes them as a Resource
 * LiveData that a screen observes. loadActuators first posts a loading state, then enqueues an
 * asynchronous call whose callback posts either the filtered list or an error. The private mutable
 * holder is written only inside that method, and observers see it through the read-only actuators
 * field.
 */
package tn.technocity.smartagro.ui.program;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tn.technocity.smartagro.data.repository.DeviceRepository;
import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.utils.Resource;

/**
 * Holds the programmable actuators of one company as a Resource that moves from loading to success
 * or error.
 */
public class ActuatorProgramListViewModel extends ViewModel {
    private final DeviceRepository repository;

    /**
     * Written only with postValue, which may be called from any thread and delivers on the main
     * thread, so of several quick posts only the latest may reach observers.
     */
    private final MutableLiveData<Resource<List<Actuator>>> _actuators = new MutableLiveData<>();
    public final LiveData<Resource<List<Actuator>>> actuators = _actuators;

    @Inject
    public ActuatorProgramListViewModel(DeviceRepository repository) {
        this.repository = repository;
    }

    /**
     * Passes null as the second repository argument, and each call starts again from the loading
     * state.
     */
    public void loadActuators(long companyId) {
        _actuators.postValue(Resource.loading());
        repository.getActuators(companyId, null).enqueue(new Callback<List<Actuator>>() {
            @Override
            public void onResponse(@NonNull Call<List<Actuator>> call, @NonNull Response<List<Actuator>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<Actuator> actuators = response.body();
                    // Read-only actuators cannot be programmed
                    actuators.removeIf(Actuator::isReadOnly);
                    _actuators.postValue(Resource.success(actuators));
                } else {
                    // A non-2xx status or a missing body becomes a message built from the HTTP
                    // code, for example "Error 404".
                    _actuators.postValue(Resource.error("Error " + response.code()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Actuator>> call, @NonNull Throwable t) {
                // Network or conversion failures carry the throwable's message, which may be null.
                _actuators.postValue(Resource.error(t.getMessage()));
            }
        });
    }
}
