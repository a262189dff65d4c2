/*
 * Passes board requests through to SmartAgroApi. Each method returns an unexecuted Call, so the
 * caller decides whether to enqueue it or execute it, and handles the response.
 */
package tn.technocity.smartagro.data.repository;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;

import retrofit2.Call;

import tn.technocity.smartagro.model.entities.technical.Board;
import tn.technocity.smartagro.network.SmartAgroApi;

@Singleton
public class BoardRepository {
    private final SmartAgroApi api;

    @Inject
    public BoardRepository(SmartAgroApi api) {
        this.api = api;
    }

    public Call<List<Board>> getBoards(long companyId) {
        return api.getBoards(companyId);
    }

    public Call<ResponseBody> rebootBoard(String uuid) {
        return api.rebootBoard(uuid);
    }
}
