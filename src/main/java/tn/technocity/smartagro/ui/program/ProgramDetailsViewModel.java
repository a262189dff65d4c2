/*
 * Sends program and program-event deletions through ProgramRepository as asynchronous Retrofit
 * calls and publishes each outcome as a Resource on LiveData. Each operation has a private mutable
 * source exposed through a read-only public view, so only this class can set results. The
 * callbacks use postValue, which lets a result be set from whatever thread Retrofit invokes them
 * on.
 */
package tn.technocity.smartagro.ui.program;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tn.technocity.smartagro.data.repository.ProgramRepository;
import tn.technocity.smartagro.utils.Resource;

public class ProgramDetailsViewModel extends ViewModel {

    private final ProgramRepository repository;

    /**
     * Success carries no data, because the observer only needs to know that the delete finished.
     */
    private final MutableLiveData<Resource<Void>> _deleteProgram = new MutableLiveData<>();
    public final LiveData<Resource<Void>> deleteProgram = _deleteProgram;

    /**
     * Carries the adapter position of the row being deleted, so the observer can remove that row
     * without looking it up.
     */
    private final MutableLiveData<Resource<Integer>> _deleteEvent = new MutableLiveData<>();
    public final LiveData<Resource<Integer>> deleteEvent = _deleteEvent;

    @Inject
    public ProgramDetailsViewModel(ProgramRepository repository) {
        this.repository = repository;
    }

    public void deleteProgram(long id) {
        repository.deleteProgram(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any status outside 200–299 becomes an error whose message holds the status code;
                // for example, a 404 gives "Error 404".
                _deleteProgram.postValue(response.isSuccessful()
                        ? Resource.success(null)
                        : Resource.error("Error " + response.code()));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                _deleteProgram.postValue(Resource.error(t.getMessage()));
            }
        });
    }

    public void deleteProgramEvent(long eventId, int adapterPosition) {
        repository.deleteProgramEvent(eventId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On an unsuccessful response the error keeps the position too, while the
                // onFailure error below carries no position.
                _deleteEvent.postValue(response.isSuccessful()
                        ? Resource.success(adapterPosition)
                        : Resource.error("Error " + response.code(), adapterPosition));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures end here; the message is null if the throwable
                // has none.
                _deleteEvent.postValue(Resource.error(t.getMessage()));
            }
        });
    }
}
