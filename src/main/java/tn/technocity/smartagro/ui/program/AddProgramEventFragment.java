/*
 * Screen for adding a timed event to an existing actuator program. The program arrives as a
 * serialized argument in onCreate. onViewCreated wires a 24-hour time picker, a duration picker
 * and seven day toggles, then observes the view model's result. Save validates the name, builds a
 * ProgramEvent from the widgets and asks the view model to create it under the program's id. On
 * success the returned event is appended to this fragment's program object, a message is shown and
 * the screen pops back; on error the Resource's message is shown.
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
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;
import tn.technocity.smartagro.model.entities.temporal.ProgramEvent;
import tn.technocity.smartagro.utils.components.TextViewLato;

@AndroidEntryPoint(Fragment.class)
public class AddProgramEventFragment extends Hilt_AddProgramEventFragment {
    private AddProgramEventViewModel viewModel;

    /**
     * Duration selector, limited to 0..999 in onViewCreated.
     */
    NumberPicker numberPicker;
    private EditText nameProgram;
    private ToggleButton day0, day1, day2, day3, day4, day5, day6;
    private TimePicker alarmTimePicker;
    private TextViewLato textDates;

    /**
     * Mirrors whether the last Resource seen was loading, so a save tap is ignored while a request
     * is pending; it changes only when the observer runs.
     */
    private boolean inProgress;
    private ToggleButton[] mDays;
    /**
     * Parent program: its id is sent with the request and its event list receives the created
     * event.
     */
    private ActuatorProgram actuatorProgram;

    public AddProgramEventFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the caller to store the program under the "actuatorProgram" key; the cast throws
        // if another type is stored there.
        actuatorProgram = (ActuatorProgram) getArguments().getSerializable("actuatorProgram");
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_program_event, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameProgram = view.findViewById(R.id.nameProgramEvent);
        alarmTimePicker = view.findViewById(R.id.alarmTimePicker);
        // Shows hours 0 to 23 whatever the device's 12/24-hour setting.
        alarmTimePicker.setIs24HourView(true);
        numberPicker = view.findViewById(R.id.horizontal_number_picker);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(999);
        // With wrapping, scrolling past 999 returns to 0 and back; 60 is the preset value.
        numberPicker.setWrapSelectorWheel(true);
        numberPicker.setValue(60);

        // day0 through day6 map to Monday through Sunday in saveProgramEvent.
        day0 = view.findViewById(R.id.day0);
        day1 = view.findViewById(R.id.day1);
        day2 = view.findViewById(R.id.day2);
        day3 = view.findViewById(R.id.day3);
        day4 = view.findViewById(R.id.day4);
        day5 = view.findViewById(R.id.day5);
        day6 = view.findViewById(R.id.day6);
        mDays = new ToggleButton[]{day0, day1, day2, day3, day4, day5,day6};

        // Scoped to this fragment, so a request's result survives a configuration change while the
        // fragment stays.
        viewModel = new ViewModelProvider(this).get(AddProgramEventViewModel.class);
        // Tied to the view lifecycle, so updates stop once the view is destroyed and requireView
        // inside always finds a view.
        viewModel.result.observe(getViewLifecycleOwner(), res -> {
            inProgress = res.isLoading();
            if (res.isSuccess()) {
                // Appends the event returned by the server, not the one built locally, to the
                // program held by this fragment.
                actuatorProgram.getEvents().add(res.data);
                Snackbar.make(requireView(), R.string.msg_added, Snackbar.LENGTH_SHORT).show();
                // Uses the activity's host navigation controller to go back to the previous
                // destination.
                Navigation
                        .findNavController(Objects.requireNonNull(getActivity()), R.id.nav_host_fragment)
                        .popBackStack();
            } else if (res.isError()) {
                // The message is the text set by the view model, such as "Error 400" or an
                // exception message.
                Snackbar.make(requireView(), res.message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.program_add_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (!inProgress) {
                saveProgramEvent();
            }
        }
        // Called even after a save so the superclass still decides the return value.
        return super.onOptionsItemSelected(item);
    }

    private void saveProgramEvent() {
        // Blank covers empty and whitespace-only names, so "   " is rejected before any request.
        if (StringUtils.isBlank(nameProgram.getText().toString())) {
            Snackbar.make(requireView(), R.string.err_invalid_name, Snackbar.LENGTH_LONG).show();
            return;
        }

        ProgramEvent programEvent = new ProgramEvent();
        programEvent.setName(nameProgram.getText().toString());
        // Taken straight from the picker, for example the preset 60 if the user did not change it.
        programEvent.setDuration(numberPicker.getValue());
        // Start time in 24-hour form, for example 14 and 30 for half past two in the afternoon.
        programEvent.setStartHours(alarmTimePicker.getHour());
        programEvent.setStartMinutes(alarmTimePicker.getMinute());
        programEvent.setOnMonday(day0.isChecked());
        programEvent.setOnTuesday(day1.isChecked());
        programEvent.setOnWednesday(day2.isChecked());
        programEvent.setOnThursday(day3.isChecked());
        programEvent.setOnFriday(day4.isChecked());
        programEvent.setOnSaturday(day5.isChecked());
        programEvent.setOnSunday(day6.isChecked());

        // The outcome arrives later through the result observer set up in onViewCreated.
        viewModel.createProgramEvent(actuatorProgram.getId(), programEvent);
    }
}
