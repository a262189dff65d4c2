/*
 * Lists the programs of the actuator passed in the fragment arguments. A menu action opens a
 * dialog that links the actuator to one of the company's programs, and each row can unlink it.
 * Both requests go through ActuatorProgramDetailsViewModel and come back as LiveData observed
 * against the view lifecycle. A chosen program waits in pendingProgram until the add succeeds and
 * is then appended to the actuator's list, which is rebound to a fresh adapter. Removals carry the
 * row position through the request, so the adapter can drop that row when the result arrives.
 */
package tn.technocity.smartagro.ui.program;

import android.app.AlertDialog;
import dagger.hilt.android.AndroidEntryPoint;
import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.adapters.program.ActuatorProgramDetailsAdapter;
import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;
import tn.technocity.smartagro.utils.AppContext;

/**
 * Shows the programs attached to one actuator and lets the user add the
 * actuator to another program or remove it from one.
 */
@AndroidEntryPoint(Fragment.class)
public class ActuatorProgramDetailsFragment extends Hilt_ActuatorProgramDetailsFragment {

    private ActuatorProgramDetailsViewModel viewModel;
    /**
     * Rebuilt on every initRecyclerView call, so remove results apply to whichever instance is
     * current.
     */
    private ActuatorProgramDetailsAdapter<ActuatorProgram> detailsAdapter;
    /**
     * Read again from the arguments on each loadList. Its id is sent with add requests, and its
     * program list receives added programs.
     */
    private Actuator actuator;
    /** The program of the add request in flight; it joins the actuator's list once linked. */
    private ActuatorProgram pendingProgram;

    public ActuatorProgramDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the menu callbacks below are not invoked, and the add action never
        // appears.
        setHasOptionsMenu(true);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this).get(ActuatorProgramDetailsViewModel.class);
        // A successful add puts the program in the actuator of the arguments and reloads the list
        // from them, so the new entry appears without another fetch.
        viewModel.addResult.observe(getViewLifecycleOwner(), r -> {
            if (r.isSuccess()) {
                // pendingProgram is null when this is the last success replayed to a new view, so
                // in that case the list is only reloaded and nothing is added twice.
                if (pendingProgram != null) this.actuator.getPrograms().add(pendingProgram);
                pendingProgram = null;
                loadList();
            } else if (r.isError()) {
                Snackbar.make(requireView(), r.message, Snackbar.LENGTH_LONG).show();
            }
        });

        viewModel.removeResult.observe(getViewLifecycleOwner(), r -> {
            // Handled once: a later view of this screen does not apply it again.
            if (r == null) return;
            // Clearing sets null, which comes straight back to this observer and is stopped by the
            // guard above.
            viewModel.clearRemoveResult();
            if (r.isSuccess() && r.data != null) {
                // r.data is the row position sent with the request: removing row 2 comes back as
                // success(2), which calls removeItem(2).
                if (detailsAdapter != null) detailsAdapter.removeItem(r.data);
                Snackbar.make(requireView(), R.string.msg_deleted, Snackbar.LENGTH_SHORT).show();
            } else if (r.isError()) {
                Snackbar.make(requireView(), r.message, Snackbar.LENGTH_SHORT).show();
            }
        });
        // Runs after both observers are registered and binds the list straight from the arguments,
        // with no network fetch.
        loadList();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.program_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setTitle("Add Actuator Program");
            alert.setMessage("Select Program to run:");
            final Spinner spinner = new Spinner(getActivity(), Spinner.MODE_DIALOG);

            // Index 0 holds a placeholder with id 0, so the spinner has a neutral first choice,
            // and fetched programs are appended after it.
            ActuatorProgram emptyProgram = new ActuatorProgram();
            emptyProgram.setName("---");
            emptyProgram.setId(0L);
            List<ActuatorProgram> arr = new ArrayList<>();
            arr.add(emptyProgram);

            // ArrayAdapter reads arr directly and shows each program by its toString(), so edits
            // to arr appear after notifyDataSetChanged.
            ArrayAdapter<ActuatorProgram> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, arr);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            // One observer, this dialog's: the earlier dialogs' go. LiveData replays its latest
            // value, so each list replaces what came after the placeholder.
            viewModel.programs.removeObservers(getViewLifecycleOwner());
            viewModel.programs.observe(getViewLifecycleOwner(), r -> {
                if (r.isSuccess() && r.data != null) {
                    // Drops everything but the placeholder before adding. For example, [---, A, B]
                    // with a new list [C] becomes [---, C], which also covers an older replayed
                    // list followed by a fresh one.
                    arr.subList(1, arr.size()).clear();
                    arr.addAll(r.data);
                    adapter.notifyDataSetChanged();
                } else if (r.isError()) {
                    Snackbar.make(requireView(), r.message, Snackbar.LENGTH_LONG).show();
                }

            });
            // Fetches the programs each time the dialog opens. AppContext must already hold a
            // current user. The loading value posted first matches neither branch above and is
            // ignored.
            viewModel.loadPrograms(AppContext.getCurrentUser().getCompanyId());

            alert.setView(spinner);
            alert.setCancelable(false);

            alert.setPositiveButton("Add", (dialog, which) -> {

                ActuatorProgram selected = (ActuatorProgram) spinner.getSelectedItem();
                // The placeholder (id 0) is no program: nothing is added and no request is sent.
                if (selected != null && selected.getId() != null && selected.getId() != 0L) {
                    // Kept until addResult arrives, when it is appended to the actuator's
                    // programs.
                    pendingProgram = selected;
                    viewModel.addActuatorToProgram(selected.getId(), this.actuator.getId());
                }
            });

            alert.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
            AlertDialog alertDialog = alert.create();
            alertDialog.show();

        }
        return super.onOptionsItemSelected(item);
    }

    private void loadList() {

        // Throws unless the fragment was created with arguments holding a Serializable Actuator
        // under the key 'actuator'.
        actuator = (Actuator) Objects.requireNonNull(requireArguments().getSerializable("actuator"));
        initRecyclerView(actuator.getPrograms());
    }

    private void initRecyclerView(List<ActuatorProgram> arr) {

        RecyclerView recyclerView = requireView().findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Each call creates a new adapter over the actuator's own program list.
        detailsAdapter = new ActuatorProgramDetailsAdapter<>(getActivity(), arr, actuator);
        // Passes the row position along with both ids. The view model echoes it back in
        // removeResult for removeItem.
        detailsAdapter.setOnRemoveListener((programId, actuatorId, position) -> viewModel.removeActuatorFromProgram(programId, actuatorId, position));
        recyclerView.setAdapter(detailsAdapter);
    }
}
