/*
 * Wraps three ProgramRepository calls, each enqueued asynchronously, and publishes their outcomes
 * as Resource values on separate streams: the company's programs, the result of linking an
 * actuator to a program, and the result of unlinking one. Each stream is a private MutableLiveData
 * exposed through a read-only LiveData field, so only this class posts to it. HTTP failures become
 * errors of the form 'Error ' plus the status code, and transport failures carry the exception's
 * message.
 */
package tn.technocity.smartagro.ui.program;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tn.technocity.smartagro.data.repository.ProgramRepository;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;
import tn.technocity.smartagro.utils.Resource;

public class ActuatorProgramDetailsViewModel extends ViewModel {
    private final ProgramRepository repository;

    private final MutableLiveData<Resource<List<ActuatorProgram>>> _programs = new MutableLiveData<>();
    public final LiveData<Resource<List<ActuatorProgram>>> programs = _programs;

    private final MutableLiveData<Resource<Void>> _addResult = new MutableLiveData<>();
    public final LiveData<Resource<Void>> addResult = _addResult;

    private final MutableLiveData<Resource<Integer>> _removeResult = new MutableLiveData<>();
    public final LiveData<Resource<Integer>> removeResult = _removeResult;

    @Inject
    public ActuatorProgramDetailsViewModel(ProgramRepository repository) {
        this.repository = repository;
    }
    public void  loadPrograms(long companyId){
        // Observers see loading first, then one success or error for this call.
        _programs.postValue(Resource.loading());
        repository.getPrograms(companyId).enqueue(new Callback<List<ActuatorProgram>>() {
            @Override
            public void onResponse(@NonNull Call<List<ActuatorProgram>> call, @NonNull Response<List<ActuatorProgram>> response) {
               // A successful reply with no body also counts as an error, so a 204 reply yields
               // 'Error 204'.
               if(response.isSuccessful() && response.body() != null){
                   _programs.postValue(Resource.success(response.body()));
               }else {
                   _programs.postValue(Resource.error("Error " + response.code()));
               }
            }
            @Override
            public void onFailure(@NonNull Call<List<ActuatorProgram>> call, @NonNull Throwable t) {
                _programs.postValue(Resource.error(t.getMessage()));
            }
        });
    }

    public void addActuatorToProgram(long programId, long actuatorId){
        repository.addActuatorToProgram(programId, actuatorId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success carries no data, because the fragment tracks which program it asked to
                // add.
                _addResult.postValue(response.isSuccessful()
                        ? Resource.success(null) : Resource.error("Error " + response.code()));
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                _addResult.postValue(Resource.error(t.getMessage()));
            }
        });
    }

    /**
     * Called once the remove result is handled, so it is not delivered again to a new view.
     */
    public void clearRemoveResult() {
        // Uses setValue, so this must run on the main thread, as it does from the fragment's
        // observer.
        _removeResult.setValue(null);
    }

    public void removeActuatorFromProgram(long programId, long actuatorId, int adapterPosition){
        repository.removeActuatorFromProgram(programId, actuatorId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The adapter position is attached to both the success and the HTTP error, so the
                // UI knows which row the reply concerns: position 3 comes back as success(3).
                _removeResult.postValue(response.isSuccessful()
                        ? Resource.success(adapterPosition)
                        : Resource.error("Error " + response.code(), adapterPosition));
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure carries only the message, with no position attached.
                _removeResult.postValue(Resource.error(t.getMessage()));
            }
        });

    }

}
