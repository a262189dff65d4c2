/*
 * Holds the board list and the reboot outcomes for the board screen as LiveData, filled by
 * asynchronous Retrofit calls on BoardRepository. Each public method posts to a private
 * MutableLiveData exposed read-only, using postValue, which is safe from any thread.
 */
package tn.technocity.smartagro.ui.board;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.List;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tn.technocity.smartagro.data.repository.BoardRepository;
import tn.technocity.smartagro.model.entities.technical.Board;
import tn.technocity.smartagro.utils.Resource;

@HiltViewModel
public class BoardListViewModel extends ViewModel {

    private final MutableLiveData<Resource<List<Board>>> _boards = new MutableLiveData<>();
    public final LiveData<Resource<List<Board>>> boards = _boards;
    private final MutableLiveData<Resource<Board>> _rebootResult = new MutableLiveData<>();
    public final LiveData<Resource<Board>> rebootResult = _rebootResult;
    private final BoardRepository repository;

    @Inject
    public BoardListViewModel(BoardRepository repository) {
        this.repository = repository;
    }

    public void loadBoards(long companyId) {
        // Loading is posted before the request so observers show progress; postValue keeps only
        // the latest pending value, so a very fast reply can replace it before it is dispatched.
        _boards.postValue(Resource.loading());
        repository.getBoards(companyId).enqueue(new Callback<List<Board>>() {
            @Override
            public void onResponse(Call<List<Board>> call, Response<List<Board>> response) {
                // Success needs both a 2xx status and a non-null body; otherwise a 404, for
                // example, becomes the error "Error 404".
                _boards.postValue(
                        response.isSuccessful() && response.body() != null ?
                                Resource.success(response.body()) :
                                Resource.error("Error " + response.code()));
            }

            @Override
            public void onFailure(Call<List<Board>> call, Throwable t) {
                // The throwable's message can be null, so the error text may be empty.
                _boards.postValue(Resource.error(t.getMessage()));
            }
        });
    }

    public void rebootBoard(Board board) {
        repository.rebootBoard(board.getUuid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The board goes out with both outcomes so the fragment can clear its waiting flag
                // on failure; the response body is ignored.
                _rebootResult.postValue(response.isSuccessful() ?
                        Resource.success(board) : Resource.error("Error " + response.code(), board));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                _rebootResult.postValue(Resource.error(t.getMessage(), board));
            }
        });
    }
}
