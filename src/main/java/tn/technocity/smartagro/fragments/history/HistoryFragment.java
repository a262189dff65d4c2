package tn.technocity.smartagro.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.adapters.history.EndlessRecyclerViewScrollListener;
import tn.technocity.smartagro.adapters.history.TelemetryAdapter;
import tn.technocity.smartagro.model.entities.technical.Device;
import tn.technocity.smartagro.model.entities.telemetry.TelemetryInfo;
import tn.technocity.smartagro.utils.AppContext;

/**
 * Telemetry history of one device, newest first, loaded PAGE_SIZE rows at a time as the list is
 * scrolled. Pages are asked by row position: start and end are indexes [start, end) into the
 * device's newest-first history, which the backend tells apart from times because they are small
 * integers.
 */
public class HistoryFragment extends Fragment {

    private static final int PAGE_SIZE = 20;

    private ProgressBar mLoading;
    private View mEmptyState;
    private RecyclerView mRecyclerView;
    private TelemetryAdapter<TelemetryInfo> adapter;
    private Device device;
    /**
     * The request in flight, cancelled when the view goes away.
     */
    private Call<List<TelemetryInfo>> call;
    /**
     * Set once a page comes back shorter than PAGE_SIZE: there is nothing older to load.
     */
    private boolean lastPageReached;

    /**
     * The whole device travels in the arguments, since the list rows depend on its type.
     */
    public static Bundle buildFragmentArgs(Device d) {
        Bundle args = new Bundle();
        args.putSerializable("device", d);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        device = (Device) requireArguments().getSerializable("device");

        mLoading      = view.findViewById(R.id.loading);
        mEmptyState   = view.findViewById(R.id.emptyState);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        // A new view starts the history again from the newest row.
        lastPageReached = false;
        adapter = new TelemetryAdapter<>(new ArrayList<>(), device);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // indexStart advances by PAGE_SIZE per call, so it is the position of the next page's
        // first row. The listener stops calling until the item count grows, so an empty or
        // failed page ends the loading.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager, PAGE_SIZE) {
            @Override
            protected void doneLoading() {
                // The spinner is already hidden by the response that added the rows.
            }

            @Override
            protected void onLoadMore(int indexStart, int totalItemsCount, RecyclerView view) {
                loadPage(indexStart);
            }
        });

        mEmptyState.setVisibility(View.GONE);
        loadPage(0);
    }

    @Override
    public void onDestroyView() {
        // Its callback would otherwise reach views that no longer exist.
        if (call != null) call.cancel();
        super.onDestroyView();
    }

    private void loadPage(int start) {
        if (lastPageReached) return;
        mLoading.setVisibility(View.VISIBLE);
        // The device's own pin, i2c address and point type are not known here, so none is sent.
        call = AppContext.getApi().getTelemetry(device.getBoard().getUuid(), device.getInternalId(),
                null, null, null, String.valueOf(start), String.valueOf(start + PAGE_SIZE));
        call.enqueue(new Callback<List<TelemetryInfo>>() {
            @Override
            public void onResponse(@NonNull Call<List<TelemetryInfo>> call,
                                   @NonNull Response<List<TelemetryInfo>> response) {
                if (getView() == null) return;
                mLoading.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    List<TelemetryInfo> page = response.body();
                    lastPageReached = page.size() < PAGE_SIZE;
                    adapter.addAll(page);
                    // The empty state shows only while no row at all has come.
                    boolean isEmpty = adapter.getItemCount() == 0;
                    mEmptyState.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    if (isEmpty)
                        ((TextView) mEmptyState.findViewById(R.id.emptyTitle)).setText(R.string.history_empty);
                } else {
                    Snackbar.make(requireView(), "Error " + response.code(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<TelemetryInfo>> call, @NonNull Throwable t) {
                if (call.isCanceled() || getView() == null) return;
                mLoading.setVisibility(View.GONE);
                // The message may be null, in which case the snackbar shows a generic text.
                Snackbar.make(requireView(), t.getMessage() != null ? t.getMessage() : "Network error",
                        Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
