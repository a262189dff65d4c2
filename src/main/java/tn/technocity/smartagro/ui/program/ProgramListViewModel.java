/*
 * Loads a company's actuator programs and switches single programs on or off through
 * ProgramRepository, publishing each outcome as a Resource in one of two LiveData streams.
 * loadPrograms posts loading and then success or error into programs, while enableProgram and
 * disableProgram post only their final result into switchResult. Requests run asynchronously
 * through Retrofit enqueue, and every update goes through postValue, so observers receive values
 * on the main thread.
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

/**
 * Holds the program list of one company and the outcome of enable/disable toggles, each exposed
 * read-only as LiveData over a private mutable source.
 */
public class ProgramListViewModel extends ViewModel {

    private final ProgramRepository repository;

    private final MutableLiveData<Resource<List<ActuatorProgram>>> _programs =
            new MutableLiveData<>();
    public final LiveData<Resource<List<ActuatorProgram>>> programs = _programs;

    private final MutableLiveData<Resource<ActuatorProgram>> _switchResult =
            new MutableLiveData<>();
    public final LiveData<Resource<ActuatorProgram>> switchResult = _switchResult;

    @Inject
    public ProgramListViewModel(ProgramRepository repository) {
        this.repository = repository;
    }

    public void loadPrograms(long companyId) {
        // Loading is posted before the request so the screen can show progress; postValue merges
        // posts not yet dispatched, so a very fast result may replace it before any observer sees
        // it.
        _programs.postValue(Resource.loading());
        repository.getPrograms(companyId).enqueue(new Callback<List<ActuatorProgram>>() {
            @Override
            public void onResponse(@NonNull Call<List<ActuatorProgram>> call,
                                   @NonNull Response<List<ActuatorProgram>> response) {
                // Success needs both a 2xx code and a non-null body; anything else becomes an
                // error naming the HTTP code, so a 500 reply yields "Error 500".
                _programs.postValue(response.isSuccessful() && response.body() != null
                        ? Resource.success(response.body())
                        : Resource.error("Error " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<List<ActuatorProgram>> call,
                                  @NonNull Throwable t) {
                // Network and conversion failures arrive here without an HTTP code, and the
                // throwable's message may be null.
                _programs.postValue(Resource.error(t.getMessage()));
            }
        });
    }

    /**
     * The program object passed in is changed only after the server accepts the request, so on a
     * failure its disabled flag keeps the old value and the error Resource carries that object,
     * letting observers tell which program failed.
     */
    public void enableProgram(ActuatorProgram program) {
        repository.enableProgram(program.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    program.setDisabled(false);
                    _switchResult.postValue(Resource.success(program));
                } else {
                    _switchResult.postValue(Resource.error("Erreur : " + response.code(), program));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call,
                                  @NonNull Throwable t) {
                _switchResult.postValue(Resource.error("Erreur : " + t.getMessage(), program));
            }
        });
    }

    /**
     * Same handling as enableProgram but sets disabled to true; both methods share switchResult,
     * so two toggles in flight report to one stream in arrival order.
     */
    public void disableProgram(ActuatorProgram program) {
        repository.disableProgram(program.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    program.setDisabled(true);
                    _switchResult.postValue(Resource.success(program));
                } else {
                    _switchResult.postValue(Resource.error("Erreur : " + response.code(), program));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call,
                                  @NonNull Throwable t) {
                _switchResult.postValue(Resource.error("Erreur : " + t.getMessage(), program));
            }
        });
    }
}
