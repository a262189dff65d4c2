/*
 * Lists the actuator programs of the current user's company, split into tabs by the board of each
 * program's first actuator, and lets a switch on each row enable or disable its program.
 * onViewCreated wires the views and observers, then calls loadList, which hides the content, shows
 * the spinner and asks ProgramListViewModel for the programs. A successful result goes to
 * bindBoards, which regroups the programs, rebuilds the tabs and shows the first group through
 * showPrograms. A switch tap records the switch and row as pending and calls the ViewModel; the
 * switchResult observer then re-enables that switch and refreshes the row.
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

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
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
import tn.technocity.smartagro.adapters.program.ProgramAdapter;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;
import tn.technocity.smartagro.utils.AppContext;

@AndroidEntryPoint(Fragment.class)
public class ProgramListFragment extends Hilt_ProgramListFragment {

    private ProgramListViewModel viewModel;
    private ProgramAdapter<?> adapter;

    /** Programs grouped by board name, preserving list order. */
    private Map<String, List<ActuatorProgram>> groupedByBoard = new LinkedHashMap<>();

    /** Switch awaiting the enable/disable response. */
    private SwitchCompat pendingSwitch;
    /**
     * Holds RecyclerView.NO_POSITION when no toggle is pending. Only one pending toggle is tracked
     * at a time, so a second tap replaces the first.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;

    private ProgressBar mLoading;
    private View mEmptyState;
    private AppBarLayout mAppbar;
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the refresh and add actions from program_menu to appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_actuator_program_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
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
                // A tab without text maps to the empty key. When no group has that name, the empty
                // list shows the empty state.
                String board = tab.getText() != null ? tab.getText().toString() : "";
                showPrograms(groupedByBoard.getOrDefault(board, Collections.emptyList()));
            }

            // Reselecting the current tab leaves the shown list unchanged.
            @Override public void onTabUnselected(TabLayout.Tab tab) { /* no-op */ }
            @Override public void onTabReselected(TabLayout.Tab tab) { /* no-op */ }
        });

        // Scoped to this fragment, so a running load or toggle result survives a configuration
        // change.
        viewModel = new ViewModelProvider(this).get(ProgramListViewModel.class);

        viewModel.programs.observe(getViewLifecycleOwner(), res -> {
            // The spinner follows the resource state, even though loadList already made it visible
            // before the request.
            mLoading.setVisibility(res.isLoading() ? View.VISIBLE : View.GONE);
            if (res.isSuccess()) {
                bindBoards(res.data);
            } else if (res.isError()) {
                Snackbar.make(requireView(), res.message, Snackbar.LENGTH_LONG).show();
            }
        });

        viewModel.switchResult.observe(getViewLifecycleOwner(), res -> {
            // A toggle call has completed: release the locked switch and
            // refresh the affected row so the switch reflects the server.
            if (pendingSwitch != null) {
                pendingSwitch.setEnabled(true);
                pendingSwitch = null;
            }
            // NO_POSITION is -1, so this check also skips the refresh when no toggle is pending,
            // and only the last tapped row is refreshed.
            if (pendingPosition >= 0) {
                // The adapter stays null until showPrograms has displayed a non-empty group.
                if (adapter != null) {
                    adapter.notifyItemChanged(pendingPosition);
                }
                pendingPosition = RecyclerView.NO_POSITION;
            }
            if (res.isError()) {
                Snackbar.make(requireView(), res.message, Snackbar.LENGTH_SHORT).show();
            }
        });

        loadList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.program_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Refresh reloads from the server and rebuilds the tabs, which returns the view to the
            // first board.
            loadList();
        } else if (item.getItemId() == R.id.action_add) {
            NavController controller = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
            controller.navigate(R.id.addProgramFragment);
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadList() {
        // Everything except the spinner is hidden until a result arrives, so stale tabs and rows
        // are not shown during a reload.
        mAppbar.setVisibility(View.GONE);
        mEmptyState.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        // Uses the company of the signed-in user held by AppContext, which must be set before this
        // screen loads.
        viewModel.loadPrograms(AppContext.getCurrentUser().getCompanyId());
    }

    private void bindBoards(List<ActuatorProgram> programs) {
        // Replaces the whole map, so the tab listener looks names up in the new grouping.
        groupedByBoard = groupByBoard(programs);
        List<String> boards = new ArrayList<>(groupedByBoard.keySet());

        mTabLayout.removeAllTabs();
        // Tabs appear only with two or more boards. For example, three programs all on one board
        // give no tab bar and a single list of three.
        if (boards.size() > 1) {
            for (String board : boards) {
                mTabLayout.addTab(mTabLayout.newTab().setText(board));
            }
            mAppbar.setVisibility(View.VISIBLE);
        } else {
            mAppbar.setVisibility(View.GONE);
        }

        // With no programs at all there is no first board, so an empty list leads to the empty
        // state.
        List<ActuatorProgram> first = boards.isEmpty()
                ? Collections.emptyList()
                : groupedByBoard.get(boards.get(0));
        // Guards the lookup, although every name in boards came from the map's own keys.
        showPrograms(first != null ? first : Collections.emptyList());
    }

    private void showPrograms(List<ActuatorProgram> programs) {
        boolean empty = programs.isEmpty();
        mEmptyState.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            TextView title = mEmptyState.findViewById(R.id.emptyTitle);
            title.setText(R.string.empty_programs);
        } else {
            // A new adapter is created for each shown group, on every tab change or reload, and it
            // replaces the previous one in the RecyclerView.
            adapter = new ProgramAdapter<>(getActivity(), programs);
            adapter.setOnProgramSwitchListener(new ProgramAdapter.OnProgramSwitchListener() {
                @Override
                public void onEnable(ActuatorProgram program, int position, SwitchCompat sw) {
                    // Records the tapped switch and row before the call, so the switchResult
                    // observer knows which switch to re-enable and which row to refresh.
                    pendingSwitch = sw;
                    pendingPosition = position;
                    viewModel.enableProgram(program);
                }

                @Override
                public void onDisableConfirmed(ActuatorProgram program, int position, SwitchCompat sw) {
                    pendingSwitch = sw;
                    pendingPosition = position;
                    // Mirrors the enable path, but sends the disable call to the ViewModel.
                    viewModel.disableProgram(program);
                }
            });
            mRecyclerView.setAdapter(adapter);
        }
    }

    /** Groups programs by the board name of their first actuator. */
    private Map<String, List<ActuatorProgram>> groupByBoard(List<ActuatorProgram> programs) {
        // Insertion order makes the boards follow the first appearance of each board in the list,
        // which sets the tab order.
        Map<String, List<ActuatorProgram>> groups = new LinkedHashMap<>();
        for (ActuatorProgram program : programs) {
            // Programs with no actuators, or whose first actuator has no board, are grouped under
            // the "—" key.
            String board = "—";
            if (program.getActuators() != null && !program.getActuators().isEmpty()
                    && program.getActuators().get(0).getBoard() != null) {
                // Only the first actuator decides the group. For example, a program with actuators
                // on boards A and then B is listed under A only.
                board = program.getActuators().get(0).getBoard().getName();
            }
            // Creates a board's list on its first program and appends later programs, keeping
            // their list order within each board.
            groups.computeIfAbsent(board, k -> new ArrayList<>()).add(program);
        }
        return groups;
    }
}
