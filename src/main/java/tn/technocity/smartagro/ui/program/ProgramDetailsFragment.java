/*
 * Shows one actuator program taken from the fragment arguments: its name, its formatted start and
 * end dates and a list of its events. Menu actions either open the add-event screen or delete the
 * program after a confirmation dialog. Deletions of the program or of a single event go through
 * ProgramDetailsViewModel. Two observers on its LiveData results then pop back after a program
 * delete, or remove the event row at the returned adapter position. Either way they show a
 * Snackbar, and they show the message on error. The arguments must hold a serializable entry under
 * the key actuatorProgram before the view is created.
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

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.adapters.program.ProgramEventAdapter;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;
import tn.technocity.smartagro.model.entities.temporal.ProgramEvent;
import tn.technocity.smartagro.utils.AppContext;
import tn.technocity.smartagro.utils.components.TextViewLato;

@AndroidEntryPoint(Fragment.class)
public class ProgramDetailsFragment extends Hilt_ProgramDetailsFragment {

    private ActuatorProgram actuatorProgram;
    private ProgramDetailsViewModel viewModel;
    private ProgramEventAdapter<ProgramEvent> eventAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the add and delete actions do not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_program_details, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.program_details_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            Bundle bundle = new Bundle();
            // Hands the same program on to the add-event screen, under the key this fragment reads
            // its own argument from.
            bundle.putSerializable("actuatorProgram", actuatorProgram);
            NavController controller = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
            controller.navigate(R.id.addProgramEventFragment, bundle);
        } else if (item.getItemId() == R.id.action_delete) {
            // Deletion starts only from the positive button; because the dialog is not cancelable,
            // back or outside taps cannot dismiss it.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setTitle("Delete");
            alertDialogBuilder.setMessage("Are you sure to delete this item?")
                    .setCancelable(false)
                    .setPositiveButton("Oui", (dialog, id) -> viewModel.deleteProgram(actuatorProgram.getId()))
                    .setNegativeButton("Non", (dialog, id) -> dialog.cancel());
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bundle and the cast are used unchecked, so missing arguments or a missing entry make
        // this line or the next one throw.
        actuatorProgram = (ActuatorProgram) getArguments().getSerializable("actuatorProgram");
        List<ProgramEvent> events = actuatorProgram.getEvents();

        TextViewLato name = view.findViewById(R.id.textProgram);
        TextViewLato startDate = view.findViewById(R.id.textstartdate);
        TextViewLato endDate = view.findViewById(R.id.textEnddate);

        name.setText(actuatorProgram.getName());
        startDate.setText(AppContext.formatDate(actuatorProgram.getStartDate()));
        endDate.setText(AppContext.formatDate(actuatorProgram.getEndDate()));

        RecyclerView recyclerView = view.findViewById(R.id.recyclerviewEvent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shows the program's own events list. The delete listener passes on the event
        // id and the row's adapter position, so the result can say which row to remove.
        eventAdapter = new ProgramEventAdapter<>(events);
        eventAdapter.setOnDeleteListener((eventId, adapterPosition) ->
                viewModel.deleteProgramEvent(eventId, adapterPosition));
        recyclerView.setAdapter(eventAdapter);

        // Scoped to this fragment, so the ViewModel and any pending result outlive a configuration
        // change but are cleared with the fragment.
        viewModel = new ViewModelProvider(this).get(ProgramDetailsViewModel.class);
        // Observing with the view lifecycle owner stops callbacks once the view is destroyed, and
        // avoids duplicate observers when the view is recreated.
        viewModel.deleteProgram.observe(getViewLifecycleOwner(), resource -> {
            if (resource.isSuccess()) {
                Snackbar.make(requireView(), R.string.msg_deleted, Snackbar.LENGTH_SHORT).show();
                NavController controller = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                // Leaves the details screen only after the server has confirmed the removal.
                controller.popBackStack();
            } else if (resource.isError()) {
                Snackbar.make(requireView(), resource.message, Snackbar.LENGTH_SHORT).show();
            }
        });
        viewModel.deleteEvent.observe(getViewLifecycleOwner(), resource -> {
            // data is the position given to deleteProgramEvent. For example, tapping delete on the
            // row at position 2 posts Resource.success(2), and removeItem receives 2.
            if (resource.isSuccess() && resource.data != null) {
                eventAdapter.removeItem(resource.data);
                Snackbar.make(requireView(), R.string.msg_deleted, Snackbar.LENGTH_SHORT).show();
            } else if (resource.isError()) {
                Snackbar.make(requireView(), resource.message, Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
