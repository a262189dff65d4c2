/*
 * Loads the sensors of one board for SensorsFragment and exposes the result as LiveData.
 * loadSensors posts a loading Resource, then either a success holding the response body or an
 * error. The error message is built from the HTTP code or taken from the exception, and the last
 * value is kept for any new observer.
 */
package tn.technocity.smartagro.fragments.device;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tn.technocity.smartagro.data.repository.DeviceRepository;
import tn.technocity.smartagro.model.entities.technical.Sensor;
import tn.technocity.smartagro.utils.Resource;

public class SensorsViewModel extends ViewModel {

    private final DeviceRepository repository;

    private final MutableLiveData<Resource<List<Sensor>>> _sensors = new MutableLiveData<>();
    public final LiveData<Resource<List<Sensor>>> sensors = _sensors;

    @Inject
    public SensorsViewModel(DeviceRepository repository) {
        this.repository = repository;
    }

    public void loadSensors(long companyId, String boardUuid) {
        // Posted first so observers show the spinner before any answer arrives; postValue accepts
        // any calling thread.
        _sensors.postValue(Resource.loading());
        repository.getSensors(companyId, boardUuid).enqueue(new Callback<List<Sensor>>() {
            @Override
            public void onResponse(Call<List<Sensor>> call, Response<List<Sensor>> response) {
                // A 2xx answer without a body is an error too; for example, a 500 gives "Error
                // 500".
                if (response.isSuccessful() && response.body() != null) {
                    _sensors.postValue(Resource.success(response.body()));
                } else {
                    _sensors.postValue(Resource.error("Error " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<Sensor>> call, Throwable t) {
                _sensors.postValue(Resource.error(t.getMessage()));
            }
        });
    }
}
