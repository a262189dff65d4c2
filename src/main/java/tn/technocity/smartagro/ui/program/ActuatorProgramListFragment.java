/*
 * Fetches the company's actuators through ActuatorProgramListViewModel and shows them one board at
 * a time. Each successful load regroups the actuators by board name into groupedByBoard, rebuilds
 * the tabs from its keys and shows the first board. Selecting a tab looks up its text in that map.
 * loadList hides the tabs, list and empty state and shows the progress bar until the next result
 * arrives; it runs on view creation and from the refresh action.
 */
package tn.technocity.smartagro.ui.program;

import android.os.Bundle;
import dagger.hilt.android.AndroidEntryPoint;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.adapters.program.ActuatorProgramAdapter;
import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.utils.AppContext;

/**
 * Lists the actuators of the current user's company, grouped into one tab per
 * board. The tabs are hidden when there is only one board.
 */
@AndroidEntryPoint(Fragment.class)
public class ActuatorProgramListFragment extends Hilt_ActuatorProgramListFragment {

    private ActuatorProgramListViewModel viewModel;
    private RecyclerView mRecyclerView;
    private View mEmptyState;
    private ProgressBar mLoading;
    private AppBarLayout mAppbar;
    private TabLayout mTabLayout;

    /**
     * Maps each board name to its actuators in first-seen order. It is replaced on every
     * successful load and read by the tab listener.
     */
    private Map<String, List<Actuator>> groupedByBoard = new LinkedHashMap<>();

    public ActuatorProgramListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_actuator_program_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoading = view.findViewById(R.id.loading);
        mEmptyState = view.findViewById(R.id.emptyState);
        mAppbar = view.findViewById(R.id.appBar);
        mTabLayout = view.findViewById(R.id.tabLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab text doubles as the map key, so a tab without text, or a name missing from
                // the map, shows the empty state.
                String board = tab.getText() != null ? tab.getText().toString() : "";
                showActuators(groupedByBoard.getOrDefault(board, Collections.emptyList()));
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) { }

            @Override public void onTabReselected(TabLayout.Tab tab) { }
        });

        viewModel = new ViewModelProvider(this).get(ActuatorProgramListViewModel.class);
        viewModel.actuators.observe(getViewLifecycleOwner(), r -> {
            // The progress bar tracks each result and is shown only while loading.
            mLoading.setVisibility(r.isLoading() ? View.VISIBLE : View.GONE);

            if (r.isSuccess()) {
                bindBoards(r.data);
            } else if (r.isError()) {
                Snackbar.make(requireView(), r.message, Snackbar.LENGTH_LONG).show();
            }
        });

        loadList();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.refresh_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_refresh)
            loadList();

        return super.onOptionsItemSelected(item);
    }

    private void loadList() {
        mAppbar.setVisibility(View.GONE);
        mEmptyState.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);

        // Requires AppContext to hold the logged-in user.
        viewModel.loadActuators(AppContext.getCurrentUser().getCompanyId());
    }

    private void bindBoards(List<Actuator> actuators) {
        // Assigned before any tab is added, because adding tabs can fire the tab listener, which
        // reads this map.
        groupedByBoard = groupByBoard(actuators);
        List<String> boards = new ArrayList<>(groupedByBoard.keySet());

        // Old tabs are dropped on every load, so a refresh never keeps boards that are gone.
        mTabLayout.removeAllTabs();
        // Tabs appear only for two or more boards. For example, [a(B1), b(B2), c(B1)] gives tabs
        // B1 and B2, while actuators all on B1 give none.
        if (boards.size() > 1) {
            for (String board : boards)
                mTabLayout.addTab(mTabLayout.newTab().setText(board));
            mAppbar.setVisibility(View.VISIBLE);
        } else {
            // One board (or none): no tabs needed.
            mAppbar.setVisibility(View.GONE);
        }

        // The first board in map order is shown whether or not tabs exist, and with no actuators
        // the empty state appears.
        List<Actuator> first = boards.isEmpty() ? null : groupedByBoard.get(boards.get(0));
        showActuators(first != null ? first : Collections.emptyList());
    }

    private void showActuators(List<Actuator> actuators) {
        boolean isEmpty = actuators.isEmpty();
        mEmptyState.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        // An empty list keeps the previous adapter on the hidden list and only sets the empty
        // title.
        if (isEmpty) {
            ((TextView) mEmptyState.findViewById(R.id.emptyTitle))
                    .setText(R.string.empty_programs);
            return;
        }

        ActuatorProgramAdapter<Actuator> adapter = new ActuatorProgramAdapter<>(getActivity(), actuators);
        mRecyclerView.setAdapter(adapter);
    }

    private Map<String, List<Actuator>> groupByBoard(List<Actuator> actuators) {
        Map<String, List<Actuator>> grouped = new LinkedHashMap<>();
        for (Actuator a : actuators) {
            // Actuators without a board share one group under a dash, and boards with the same
            // name merge into one group.
            String name = a.getBoard() != null ? a.getBoard().getName() : "—";
            List<Actuator> bucket = grouped.computeIfAbsent(name, k -> new ArrayList<>());
            bucket.add(a);
        }
        return grouped;
    }
}
