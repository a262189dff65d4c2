/*
 * Sends a new actuator program to the server and reports the outcome as a Resource in result.
 * createProgram posts loading at once, then the enqueued call's callback posts success with the
 * server's copy of the program or an error, which the fragment turns into navigation or a message.
 */
package tn.technocity.smartagro.ui.program;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tn.technocity.smartagro.data.repository.ProgramRepository;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;
import tn.technocity.smartagro.utils.Resource;

public class AddProgramViewModel extends ViewModel {
    private final ProgramRepository repository;

    /**
     * Written only with postValue, so updates may come from any thread.
     */
    private final MutableLiveData<Resource<ActuatorProgram>> _result = new MutableLiveData<>();
    public final LiveData<Resource<ActuatorProgram>> result = _result;

    @Inject
    public AddProgramViewModel(ProgramRepository repository) {
        this.repository = repository;
    }

    public void createProgram(ActuatorProgram program) {
        _result.postValue(Resource.loading());
        repository.createProgram(program).enqueue(new Callback<ActuatorProgram>() {
            @Override
            public void onResponse(@NonNull Call<ActuatorProgram> call, @NonNull Response<ActuatorProgram> response) {
                // Success needs both a 2xx status and a non-null body; otherwise the text is
                // "Error " plus the HTTP code, for example "Error 500".
                _result.postValue(response.isSuccessful() && response.body() != null ?
                        Resource.success(response.body()) :
                        Resource.error("Error " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<ActuatorProgram> call, @NonNull Throwable t) {
                // Transport or parsing failure; the message may be null.
                _result.postValue(Resource.error(t.getMessage()));
            }
        });
    }
}
