/*
 * Shows the sensors of one board in a list that sends no toggles. loadList hides the list and the
 * empty state, shows the spinner and asks SensorsViewModel for the sensors of the current user's
 * company and of the board from the ARG_BOARD_UUID argument. The sensors observer then builds a
 * new DeviceAdapter, shows the empty state, or shows a Snackbar on error. loadList runs at the end
 * of onViewCreated and again in onStart, and shared MessageBus messages go to the current adapter.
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
public class SensorsFragment extends Hilt_SensorsFragment {

    private ProgressBar mLoading;
    private View mEmptyState;
    private RecyclerView mRecyclerView;
    private SensorsViewModel viewModel;
    /**
     * Null until the first non-empty result, so the message and error paths skip it until then.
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
        // Needs an arguments bundle; without one this line throws.
        boardUuid = getArguments().getString("ARG_BOARD_UUID");

        mLoading       = view.findViewById(R.id.loading);
        mEmptyState    = view.findViewById(R.id.emptyState);
        mRecyclerView  = view.findViewById(R.id.recyclerView);

        // Scoped to the fragment, so its last posted result survives view re-creation and is
        // delivered again to the new view's observer.
        viewModel = new ViewModelProvider(this).get(SensorsViewModel.class);

        viewModel.sensors.observe(getViewLifecycleOwner(), res -> {
            mLoading.setVisibility(res.isLoading() ? View.VISIBLE : View.GONE);
            if (res.isSuccess()) {
                // Copying into a Device-typed list compiles only while Sensor is a Device subtype.
                initRecyclerView(new ArrayList<>(res.data));
            } else if (res.isError()) {
                // loadList hid the list: the one already built shows again.
                if (adapter != null) mRecyclerView.setVisibility(View.VISIBLE);
                Snackbar.make(requireView(), res.message, Snackbar.LENGTH_LONG).show();
            }
        });


        // Forward live device messages to the adapter
        MessageBus.getInstance().getLiveMessage().observe(getViewLifecycleOwner(), message -> {
            // Messages that arrive before the first list exists are dropped.
            if (adapter != null) adapter.onMessage(message);
        });

        loadList();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadList();
    }

    /**
     * Both the list and the empty state stay hidden until a result arrives; after an error only an
     * already built list shows again.
     */
    private void loadList() {
        mEmptyState.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        // Needs a signed-in current user; the answer comes back through viewModel.sensors.
        viewModel.loadSensors(AppContext.getCurrentUser().getCompanyId(), boardUuid);
    }

    private void initRecyclerView(List<Device> list) {
        boolean isEmpty = list.isEmpty();
        mEmptyState.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        if (isEmpty) {
            ((TextView) mEmptyState.findViewById(R.id.emptyTitle)).setText(R.string.empty_sensors);
        } else {
            // A new adapter is made for each non-empty result; unlike the actuator list, no toggle
            // listener is attached.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new DeviceAdapter<>(getActivity(), list);
            mRecyclerView.setAdapter(adapter);
        }
    }
}
