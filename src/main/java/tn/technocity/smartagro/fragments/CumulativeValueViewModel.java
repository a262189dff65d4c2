/*
 * Fetches one number for a device and time window through DeviceRepository and publishes it as a
 * Resource. Each call first posts loading, then posts either a success holding the parsed number
 * or an error with a message. Results are posted with postValue, so when several are posted before
 * the main thread runs, observers see only the last one.
 */
package tn.technocity.smartagro.fragments;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tn.technocity.smartagro.data.repository.DeviceRepository;
import tn.technocity.smartagro.utils.Resource;

public class CumulativeValueViewModel extends ViewModel {

    private final DeviceRepository repository;

    private final MutableLiveData<Resource<Double>> _value = new MutableLiveData<>();
    public final LiveData<Resource<Double>> value = _value;

    @Inject
    public CumulativeValueViewModel(DeviceRepository repository) {
        this.repository = repository;
    }

    public void loadTelemetry(String uuid, int id, String start, String end) {
        // Each call starts a new request and does not cancel earlier ones.
        _value.postValue(Resource.loading());

        repository.getCumulativeTelemetry(uuid, id, start, end).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body must be a bare number. " 42.5\n" trims to 42.5, while "abc"
                        // throws and becomes "Invalid response".
                        Double value = Double.parseDouble(response.body().string().trim());
                        _value.postValue(Resource.success(value));
                    } catch (IOException | NumberFormatException e) {
                        _value.postValue(Resource.error("Invalid response"));
                    }
                } else {
                    // A non-2xx reply such as a 404 becomes "Error 404".
                    _value.postValue(Resource.error("Error " + response.code()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                _value.postValue(Resource.error(t.getMessage()));
            }
        });
    }
}
