/*
 * Creates a program event on the server and reports the outcome as a Resource in result.
 * createProgramEvent posts loading at once, then the enqueued call's callback posts success with
 * the server's event or an error. The fragment reads the loading state to ignore repeated saves
 * and reacts to success or error.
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
import tn.technocity.smartagro.model.entities.temporal.ProgramEvent;
import tn.technocity.smartagro.utils.Resource;

public class AddProgramEventViewModel extends ViewModel {
    private final ProgramRepository repository;

    /**
     * Written only with postValue, so updates may come from any thread.
     */
    private final MutableLiveData<Resource<ProgramEvent>> _result = new MutableLiveData<>();
    public final LiveData<Resource<ProgramEvent>> result = _result;

    @Inject
    public AddProgramEventViewModel(ProgramRepository repository) {
        this.repository = repository;
    }

    /**
     * programId selects the parent program and programEvent is sent as given.
     */
    public void createProgramEvent(long programId, ProgramEvent programEvent) {
        _result.postValue(Resource.loading());
        repository
                .createProgramEvent(programId, programEvent)
                .enqueue(new Callback<ProgramEvent>() {
                    @Override
                    public void onResponse(@NonNull Call<ProgramEvent> call,
                                           @NonNull Response<ProgramEvent> response)
                    {
                        // Success needs both a 2xx status and a non-null body; otherwise the text
                        // is "Error " plus the HTTP code, for example "Error 400".
                        _result.postValue(
                                response.isSuccessful() && response.body() != null ?
                                        Resource.success(response.body()) :
                                        Resource.error("Error " + response.code()));
                    }

                    @Override
                    public void onFailure(@NonNull Call<ProgramEvent> call, @NonNull Throwable t) {
                        // Transport or parsing failure; the message may be null.
                        _result.postValue(Resource.error(t.getMessage()));
                    }
                });
    }
}
