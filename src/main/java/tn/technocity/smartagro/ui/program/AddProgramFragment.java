/*
 * Screen for creating a new actuator program from a name, a start date and an end date.
 * onViewCreated wires two date buttons, each opening a picker preset to today that stores the
 * chosen day in a field and shows it as day/month/year, then observes the view model's result.
 * Save checks the name and both dates, builds an ActuatorProgram and hands it to the view model.
 * Success shows a message and pops back, an error shows the Resource's message, and inProgress
 * makes save taps do nothing while a request is loading.
 */
package tn.technocity.smartagro.ui.program;

import android.app.DatePickerDialog;
import dagger.hilt.android.AndroidEntryPoint;
import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;
import tn.technocity.smartagro.utils.components.TextViewLato;

@AndroidEntryPoint(Fragment.class)
public class AddProgramFragment extends Hilt_AddProgramFragment {
    private AddProgramViewModel viewModel;
    private EditText nameProgram;
    private TextViewLato btnDateFin, btnDateDeb, textDateFin, textDateDeb;
    /**
     * Null until the matching picker is confirmed; saveProgram stops while either is still null.
     */
    private Date startDate, endDate;
    /**
     * Mirrors whether the last Resource seen was loading; it changes only when the observer runs.
     */
    private boolean inProgress;

    public AddProgramFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the options menu callbacks to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_program, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnDateFin = view.findViewById(R.id.btnDateFin);
        btnDateDeb = view.findViewById(R.id.btnDateDeb);
        textDateFin = view.findViewById(R.id.textDateFin);
        textDateDeb = view.findViewById(R.id.textDateDeb);
        nameProgram = view.findViewById(R.id.nameProgram);

        // Today's date, read once when the view is created, is the initial selection of both
        // pickers.
        final Calendar c = Calendar.getInstance();
        final int mYear = c.get(Calendar.YEAR);
        final int mMonth = c.get(Calendar.MONTH);
        final int mDay = c.get(Calendar.DAY_OF_MONTH);

            // The picker's month is zero-based, so it is shown plus one; a picked month of 2
            // appears as 3.
            btnDateDeb.setOnClickListener(v -> new DatePickerDialog(Objects.requireNonNull(getActivity()),
                    (datePicker, year, month, dayOfMonth) -> {
                        textDateDeb.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                        // A fresh Calendar keeps the current time of day, because set changes only
                        // year, month and day.
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, dayOfMonth);
                        startDate = cal.getTime();
                    }, mYear, mMonth, mDay).show());


            // Same flow as the start picker, but fills textDateFin and endDate.
            btnDateFin.setOnClickListener(v -> new DatePickerDialog(Objects.requireNonNull(getActivity()),
                    (datePicker, year, month, dayOfMonth) -> {
                        textDateFin.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, dayOfMonth);
                        endDate = cal.getTime();
                    }, mYear, mMonth, mDay).show());

        // Scoped to this fragment, so a request's result survives a configuration change while the
        // fragment stays.
        viewModel = new ViewModelProvider(this).get(AddProgramViewModel.class);
        // Tied to the view lifecycle, so updates stop once the view is destroyed and requireView
        // inside always finds a view.
        viewModel.result.observe(getViewLifecycleOwner(), res -> {
            inProgress = res.isLoading();
            if (res.isSuccess()) {
                Snackbar.make(requireView(), R.string.msg_added, Snackbar.LENGTH_SHORT).show();
                Navigation
                        .findNavController(Objects.requireNonNull(getActivity()), R.id.nav_host_fragment)
                        .popBackStack();
            } else if (res.isError()) {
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
            // Ignores save while a request is pending, so one tap sends at most one request.
            if (!inProgress) {
                saveProgram();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveProgram() {
        // Checks run in the order name, start date, end date, and only the first failure is
        // reported.
        if (StringUtils.isBlank(nameProgram.getText().toString())) {
            Snackbar.make(requireView(), R.string.err_invalid_name, Snackbar.LENGTH_LONG).show();
            return;
        } else if (startDate == null) {
            Snackbar.make(requireView(), R.string.err_invalid_start_date, Snackbar.LENGTH_LONG).show();
            return;
        } else if (endDate == null) {
            Snackbar.make(requireView(), R.string.err_invalid_end_date, Snackbar.LENGTH_LONG).show();
            return;
        }

        // Only name and dates are set here; any other field keeps the value ActuatorProgram's
        // constructor gives it.
        ActuatorProgram program = new ActuatorProgram();
        program.setName(nameProgram.getText().toString());
        program.setStartDate(startDate);
        program.setEndDate(endDate);

        // The outcome arrives later through the result observer.
        viewModel.createProgram(program);
    }
}
