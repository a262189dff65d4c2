package tn.technocity.smartagro.fragments;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tn.technocity.smartagro.data.repository.BoardRepository;
import tn.technocity.smartagro.model.entities.technical.Board;
import tn.technocity.smartagro.utils.Resource;

/**
 * Loads the company's boards and publishes each stage as a Resource on boards. A loading value is
 * posted first, then the Retrofit callback posts success with the list or an error message. The
 * mutable LiveData is private, and callers such as BoardsFragment observe the read-only boards.
 */
public class BoardsViewModel extends ViewModel {
    private final BoardRepository repository;
    private final MutableLiveData<Resource<List<Board>>> _boards = new MutableLiveData<>();
    public final LiveData<Resource<List<Board>>> boards = _boards;

    @Inject
    public BoardsViewModel(BoardRepository repository) {
        this.repository = repository;
    }

    public void loadBoards(long company) {
        // postValue may be called from any thread. If two posts happen before the main thread
        // handles them, only the last is delivered, so a fast response can replace the loading
        // value.
        _boards.postValue(Resource.loading());
        repository.getBoards(company).enqueue(new Callback<List<Board>>() {
            @Override
            public void onResponse(
                    @NonNull Call<List<Board>> call,
                    @NonNull Response<List<Board>> response
            ) {
                // Success needs both a 2xx status and a non-null body. Otherwise the message
                // carries the status code; a 404, for example, gives "Error 404".
                _boards.postValue(
                        response.isSuccessful() && response.body() != null ?
                                Resource.success(response.body()) :
                                Resource.error("Error " + response.code()));
            }

            @Override
            public void onFailure(@NonNull final Call<List<Board>> call, @NonNull final Throwable t) {
                // The message comes from the throwable as is and may be null.
                _boards.postValue(Resource.error(t.getMessage()));
            }
        });
    }
}
