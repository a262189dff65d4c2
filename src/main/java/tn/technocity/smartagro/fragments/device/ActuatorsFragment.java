/*
 * Shows the actuators of one board in a list and lets the user toggle them. On every start,
 * loadList hides the list and the empty state, shows the spinner and asks ActuatorsViewModel for
 * the actuators of the current user's company and of the board named by the ARG_BOARD_UUID
 * argument. The actuators observer then builds a new DeviceAdapter, shows the empty state, or
 * shows a Snackbar on error. Toggle taps go from the adapter to the ViewModel, and failures come
 * back through toggleFailed. Messages from the shared MessageBus are passed to whichever adapter
 * is current.
 */
package tn.technocity.smartagro.fragments.device;

import android.os.Bundle;
import dagger.hilt.android.AndroidEntryPoint;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.adapters.device.DeviceAdapter;
import tn.technocity.smartagro.model.entities.technical.Device;
import tn.technocity.smartagro.utils.AppContext;
import tn.technocity.smartagro.utils.MessageBus;

@AndroidEntryPoint(Fragment.class)
public class ActuatorsFragment extends Hilt_ActuatorsFragment {

    private ProgressBar mLoading;
    private View mEmptyState;
    private RecyclerView mRecyclerView;
    private ActuatorsViewModel viewModel;
    /**
     * Null until the first non-empty result and replaced on each later non-empty result, so the
     * null checks below skip work until a list exists.
     */
    private DeviceAdapter<?> adapter;

    private String boardUuid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read on every view creation; the fragment must be created with an arguments bundle, or
        // this line throws.
        boardUuid = getArguments().getString("ARG_BOARD_UUID");

        mLoading       = view.findViewById(R.id.loading);
        mEmptyState    = view.findViewById(R.id.emptyState);
        mRecyclerView  = view.findViewById(R.id.recyclerView);

        // Scoped to the fragment rather than its view, so the ViewModel and its last posted values
        // survive view re-creation, and a new view's observers receive those last values again.
        viewModel = new ViewModelProvider(this).get(ActuatorsViewModel.class);

        viewModel.actuators.observe(getViewLifecycleOwner(), res -> {
            // A loading value shows the spinner, and any other value hides it.
            mLoading.setVisibility(res.isLoading() ? View.VISIBLE : View.GONE);
            if (res.isSuccess()) {
                // The copy is typed as a Device list, which the adapter takes, so this compiles
                // only while Actuator is a Device subtype.
                initRecyclerView(new ArrayList<>(res.data));
            } else if (res.isError()) {
                // loadList hid the list: the one already built shows again.
                if (adapter != null) mRecyclerView.setVisibility(View.VISIBLE);
                Snackbar.make(requireView(), res.message, Snackbar.LENGTH_LONG).show();
            }
        });

        viewModel.toggleFailed.observe(getViewLifecycleOwner(), deviceId -> {
            // Handled once: a later view of this screen does not show it again.
            if (deviceId == null) return;
            // The null set here reaches this same observer again and is dropped by the check
            // above.
            viewModel.clearToggleFailed();
            // Lets the adapter drop the waiting state for that row; if no list was built yet, only
            // the Snackbar shows.
            if (adapter != null) adapter.clearPending(deviceId);
            Snackbar.make(requireView(), R.string.toggle_failed, Snackbar.LENGTH_SHORT).show();
        });

        // Forward live device messages to the adapter
        MessageBus.getInstance().getLiveMessage().observe(getViewLifecycleOwner(), message -> {
            // Messages that arrive before the first list is built are dropped, not queued.
            if (adapter != null) adapter.onMessage(message);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, including a return from the background, so the list is fetched again
        // every time.
        loadList();
    }

    /**
     * This hides the empty state and the list before the request starts. The observer shows one of
     * them again on success; after an error only an already built list shows again.
     */
    private void loadList() {
        mEmptyState.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        // Needs a signed-in current user; the result arrives later through viewModel.actuators.
        viewModel.loadActuators(AppContext.getCurrentUser().getCompanyId(), boardUuid);
    }

    private void initRecyclerView(List<Device> list) {
        boolean isEmpty = list.isEmpty();
        mEmptyState.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        if (isEmpty) {
            ((TextView) mEmptyState.findViewById(R.id.emptyTitle)).setText(R.string.empty_actuators);
        } else {
            // A new layout manager and adapter are made for every non-empty result, so any per-row
            // state held by the old adapter, such as a pending toggle, is lost.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new DeviceAdapter<>(getActivity(), list);
            // Each tap sends one toggle request; only a failure comes back, as the actuator id in
            // toggleFailed.
            adapter.setOnActuatorToggleListener(id -> viewModel.toggleActuator(id));
            mRecyclerView.setAdapter(adapter);
        }
    }
}
