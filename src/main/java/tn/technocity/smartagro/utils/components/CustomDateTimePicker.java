package tn.technocity.smartagro.utils.components;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tn.technocity.smartagro.R;

/**
 * Dialog that picks a date and a time of day together (R.layout.dialog_date_time_picker). OK hands
 * the picked moment to the listener, with seconds and milliseconds set to zero; Cancel, the back
 * key or a touch outside calls onCancel.
 */
public class CustomDateTimePicker {

    /**
     * Kept for the layout inflater and as the owner of the dialog.
     */
    private final Activity activity;
    private final ICustomDateTimeListener listener;
    /**
     * Where the pickers start; the current time unless setDate was called.
     */
    private final Calendar calendar = Calendar.getInstance();
    private boolean is24HourView;

    public CustomDateTimePicker(Activity activity, ICustomDateTimeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Takes effect on the next showDialog; the default is the 12 hour (AM/PM) view.
     */
    public void set24HourFormat(boolean is24HourView) {
        this.is24HourView = is24HourView;
    }

    /**
     * The pickers open on this date and time; the calendar is copied, not kept.
     */
    public void setDate(Calendar calendar) {
        // Only the instant is copied, so the fields are read in this calendar's default zone and
        // not in the zone of the argument.
        this.calendar.setTimeInMillis(calendar.getTimeInMillis());
    }

    public void showDialog() {
        // With a null parent the AlertDialog supplies the container, so layout params on the
        // layout's root are not applied.
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_date_time_picker, null);
        DatePicker datePicker = v.findViewById(R.id.datePicker);
        TimePicker timePicker = v.findViewById(R.id.timePicker);

        // Calendar.MONTH is 0-based, which is what DatePicker.updateDate expects.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setIs24HourView(is24HourView);
        // HOUR_OF_DAY runs from 0 to 23. setHour takes the 24 hour value even when the 12 hour
        // view is shown.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        new AlertDialog.Builder(activity)
                .setView(v)
                .setPositiveButton(R.string.ok, (d, which) -> {
                    // Commits a value typed into a spinner's text field that has not lost focus
                    // yet.
                    datePicker.clearFocus();
                    timePicker.clearFocus();
                    // The positive button dismisses the dialog after this listener returns, so the
                    // listener gets the dialog while it is still showing.
                    onSet((Dialog) d, datePicker, timePicker);
                })
                .setNegativeButton(R.string.cancel, (d, which) -> listener.onCancel())
                // Back key and outside touch; the negative button dismisses without cancelling,
                // so onCancel runs once either way.
                .setOnCancelListener(d -> listener.onCancel())
                .show();
    }

    /**
     * Builds the picked moment in the default zone and keeps it as the start for the next
     * showDialog. It then reports the moment with its fields split out.
     */
    private void onSet(Dialog dialog, DatePicker datePicker, TimePicker timePicker) {
        Calendar selected = Calendar.getInstance();
        // set() below does not touch MILLISECOND, so without clear() the milliseconds of the
        // current time would be left in.
        selected.clear();
        selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        calendar.setTimeInMillis(selected.getTimeInMillis());

        Date date = selected.getTime();
        // The fields are read back from the calendar after set(), so they are the values the
        // lenient Calendar resolved.
        int hour24 = selected.get(Calendar.HOUR_OF_DAY);
        // 12 hour clock reading: midnight and noon are 12, not 0.
        int hour12 = hour24 % 12 == 0 ? 12 : hour24 % 12;

        // Example: 14:05 on 3 March gives monthNumber 2, hour24 14, hour12 2 and "PM".
        listener.onSet(dialog, selected, date,
                selected.get(Calendar.YEAR),
                new SimpleDateFormat("MMMM", Locale.getDefault()).format(date),
                new SimpleDateFormat("MMM", Locale.getDefault()).format(date),
                selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH),
                new SimpleDateFormat("EEEE", Locale.getDefault()).format(date),
                new SimpleDateFormat("EEE", Locale.getDefault()).format(date),
                hour24, hour12,
                selected.get(Calendar.MINUTE),
                selected.get(Calendar.SECOND),
                hour24 < 12 ? "AM" : "PM");
    }

    /**
     * onSet gets the picked moment as a Calendar and as a Date, then its fields: monthNumber is
     * 0-based like Calendar.MONTH (January is 0), date is the day of the month, sec is always 0
     * and AM_PM is "AM" or "PM". Month and week day names use the default locale.
     */
    public interface ICustomDateTimeListener {
        void onSet(Dialog dialog, Calendar calendarSelected,
                   Date dateSelected, int year, String monthFullName,
                   String monthShortName, int monthNumber, int date,
                   String weekDayFullName, String weekDayShortName,
                   int hour24, int hour12, int min, int sec,
                   String AM_PM);

        void onCancel();
    }
}
