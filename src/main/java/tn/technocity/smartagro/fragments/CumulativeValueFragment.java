/*
 * Shows a dialog where the user picks a start and an end date-time for one device and sees a
 * single number computed over that window. Each button press opens a date-time picker, and the
 * picked moment is stored as a UTC string. Once both ends are set, every later pick asks
 * CumulativeValueViewModel for the value. The dialog observes the view model's LiveData and
 * switches between a spinner, the formatted number, or a toast with the error message.
 */
package tn.technocity.smartagro.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

import dagger.hilt.android.AndroidEntryPoint;
import tn.technocity.smartagro.R;
import tn.technocity.smartagro.utils.Resource;
import tn.technocity.smartagro.utils.components.CustomDateTimePicker;

@AndroidEntryPoint(DialogFragment.class)
public class CumulativeValueFragment extends Hilt_CumulativeValueFragment {

    /**
     * Prints at most two decimals and drops trailing zeros, so 3.0 shows as "3" and 2.5 as "2.5".
     */
    public static final DecimalFormat DF = new DecimalFormat("0.##");
    /**
     * Uses the device's default zone, so the button shows the wall-clock time picked. A pick of
     * 14:30 on a UTC+1 device shows 14:30 here, while SDF_API yields 13:30:00Z.
     */
    private final SimpleDateFormat SDF_UI = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
    /**
     * The 'Z' says UTC, so the picked moment is written in UTC (set in onCreate); written in the
     * device's zone it would shift the window by the zone's offset.
     */
    private final SimpleDateFormat SDF_API = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
    /**
     * startDateTime and endDateTime stay null until their button has been picked, and then hold
     * SDF_API strings.
     */
    private String deviceName, startDateTime, endDateTime, uuid;
    private int internalId;
    private TextView valueTelemetry;
    private ProgressBar mLoading;
    private CumulativeValueViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // These are the same keys that GaugeFragment.buildFragmentGaugeArgs writes. Arguments must
        // be set before the fragment is created, or getArguments() here is null.
        uuid = getArguments().getString("uuid");
        internalId = getArguments().getInt("internalId");
        deviceName = getArguments().getString("deviceName");
        SDF_API.setTimeZone(TimeZone.getTimeZone("UTC"));
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(CumulativeValueViewModel.class);

        // The observer is tied to the fragment's lifecycle, so it stops when the fragment is
        // destroyed.
        viewModel.value.observe(this, new Observer<Resource<Double>>() {
            @Override
            public void onChanged(Resource<Double> doubleResource) {
                // Loading hides any earlier value. After an error the value view stays hidden, so
                // only the toast reports the outcome.
                if (doubleResource.isLoading()) {
                    mLoading.setVisibility(View.VISIBLE);
                    valueTelemetry.setVisibility(View.GONE);
                } else {
                    mLoading.setVisibility(View.GONE);

                    if (doubleResource.isSuccess()) {
                        valueTelemetry.setVisibility(View.VISIBLE);
                        valueTelemetry.setText(DF.format(doubleResource.data));
                    } else
                        Toast.makeText(getActivity(), doubleResource.message, Toast.LENGTH_LONG).show();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The empty listener is enough because AlertDialog dismisses itself when a button is
        // pressed.
        builder.setMessage("Telemetry | " + deviceName)
                .setNegativeButton("Close", (dialog, which) -> {
                });

        // The view is inflated with no parent because setView hands it to the dialog, which
        // supplies the container.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_telemetry, null);
        valueTelemetry = v.findViewById(R.id.valueTelemetry);
        mLoading = v.findViewById(R.id.loading);

        Button buttonStartDate = v.findViewById(R.id.buttonStartDate);
        // Both buttons share one handler, and the picker tells them apart by each button's tag.
        buttonStartDate.setOnClickListener(view -> showDateTimeDialog((Button) view));

        Button buttonEndDate = v.findViewById(R.id.buttonEndDate);
        buttonEndDate.setOnClickListener(view -> showDateTimeDialog((Button) view));

        builder.setView(v);

        return builder.create();
    }

    /**
     * Opens a picker for the given button. On confirm it writes the picked time on the button,
     * stores it as the start or end of the range, and triggers a fetch.
     */
    private void showDateTimeDialog(Button button) {
        CustomDateTimePicker mDateTimePicker = new CustomDateTimePicker(getActivity(),
                new CustomDateTimePicker.ICustomDateTimeListener() {
                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected,
                                      Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName,
                                      int hour24, int hour12, int min, int sec,
                                      String AM_PM) {
                        button.setText(SDF_UI.format(calendarSelected.getTime()));

                        // The button's tag tells which end of the range was picked
                        if (button.getTag().equals("START"))
                            startDateTime = SDF_API.format(calendarSelected.getTime());
                        else if (button.getTag().equals("END"))
                            endDateTime = SDF_API.format(calendarSelected.getTime());

                        // A fetch runs after every pick, so changing either end once both are set
                        // queries again.
                        fetchTelemetry();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

        mDateTimePicker.set24HourFormat(true);
        // Start the picker at the current time
        mDateTimePicker.setDate(Calendar.getInstance());
        mDateTimePicker.showDialog();
    }

    private void fetchTelemetry() {
        // isAllBlank is true for null or whitespace, so no request is made until both ends have
        // been picked.
        if (!StringUtils.isAllBlank(startDateTime) && !StringUtils.isAllBlank(endDateTime))
            viewModel.loadTelemetry(uuid, internalId, startDateTime, endDateTime);
    }
}
