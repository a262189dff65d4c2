/*
 * Fills one sensor row of a device list from a Sensor: name, time since the last reading, the
 * current value with its unit, a state label with colours, an out-of-range note and a bar that
 * places the value between its minimum and maximum. bind first checks whether the sensor's board
 * is online. An offline board gets a dash and the offline state, and bind stops there. An online
 * one goes on to the value, state and bar steps, with applyState setting the stripe, dot and label
 * together.
 */
package tn.technocity.smartagro.adapters.device;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.apache.commons.lang3.StringUtils;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.technical.Sensor;

public class SensorViewHolder extends DeviceViewHolder<Sensor> {
    final TextView deviceName;
    final TextView timeCapteur;
    final TextView valueText;
    final ProgressBar rangeBar;
    final View accentStripe;
    final View statusDot;
    final TextView stateLabel;
    final LinearLayout alertNote;
    final TextView alertNoteText;
    /**
     * One instance is shared by every sensor row. Each constructor gives it default-locale symbols
     * with a space as grouping separator, so 1234567.891 prints as 1 234 567 and .89 in the
     * locale's decimal sign.
     */
    public static final DecimalFormat DF = new DecimalFormat("###,###,##0.##");

    public SensorViewHolder(View v) {
        super(v);
        accentStripe  = v.findViewById(R.id.accentStripe);
        deviceName    = v.findViewById(R.id.deviceName);
        statusDot     = v.findViewById(R.id.statusDot);
        stateLabel    = v.findViewById(R.id.stateLabel);
        timeCapteur   = v.findViewById(R.id.timeCapteur);
        alertNote     = v.findViewById(R.id.alertNote);
        alertNoteText = v.findViewById(R.id.alertNoteText);
        valueText     = v.findViewById(R.id.valueText);
        rangeBar      = v.findViewById(R.id.rangeBar);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        DF.setDecimalFormatSymbols(symbols);
    }

    @Override
    public void bind(Sensor sensor) {
        Context ctx = itemView.getContext();
        deviceName.setText(sensor.getName());
        String time = sensor.getTimeAgo();
        // A null time or the "-" placeholder leaves the field empty; any other value is prefixed
        // with a middle dot.
        timeCapteur.setText((time != null && !time.equals("-")) ? "\u00b7 " + time : "");

        String unit = getUnit(sensor);
        Double value = sensor.getCurrentValue();
        Double min   = sensor.getMinValue();
        Double max   = sensor.getMaxValue();
        boolean isOnline   = sensor.getBoard().isOnline();
        // True only for an online board with all three numbers present and a non-empty range; e.g.
        // min 10, max 30, value 35 gives true. Equal bounds are excluded, which also keeps the bar
        // step from dividing by zero.
        boolean isOutOfRange = isOnline && value != null
                && min != null && max != null && !max.equals(min)
                && (value < min || value > max);

        // ── Value ─────────────────────────────────────────────────────
        if (!isOnline) {
            valueText.setText("—");
            valueText.setTextColor(ContextCompat.getColor(ctx, R.color.loginMuted));
            rangeBar.setVisibility(View.GONE);
            alertNote.setVisibility(View.GONE);
            applyState(ctx, R.color.stateOffline, R.color.stateOffline, R.color.stateOffline, R.string.state_offline);
            // Returning here skips the state and bar steps below; the dash, muted colour and
            // hidden bar and note set above stay in place.
            return;
        }

        if (value != null) {
            String formatted = DF.format(value);
            valueText.setText(StringUtils.isNotBlank(unit) ? formatted + " " + unit : formatted);
        } else {
            valueText.setText("—");
        }
        valueText.setTextColor(ContextCompat.getColor(ctx, R.color.loginInk));

        // ── State + alert note ────────────────────────────────────────
        if (isOutOfRange) {
            applyState(ctx, R.color.stateOffline, R.color.stateOffline, R.color.stateOffline, R.string.state_alert);
            // Picks the bound that was crossed: with min 10 and max 30, value 5 reports the
            // minimum 10 and value 35 reports the maximum 30, each followed by the unit when there
            // is one.
            String bound = value < min
                    ? DF.format(min)  + (StringUtils.isNotBlank(unit) ? " " + unit : "")
                    : DF.format(max)  + (StringUtils.isNotBlank(unit) ? " " + unit : "");
            String msg   = value < min
                    ? "Sous le seuil minimal (" + bound + ")"
                    : "Au-dessus du seuil maximal (" + bound + ")";
            alertNoteText.setText(msg);
            alertNote.setVisibility(View.VISIBLE);
        } else {
            applyState(ctx, R.color.loginGreen500, R.color.loginGreen500, R.color.loginGreen700, R.string.state_online);
            alertNote.setVisibility(View.GONE);
        }

        // ── Range bar ─────────────────────────────────────────────────
        if (min == null || max == null || value == null || max.equals(min)) {
            rangeBar.setVisibility(View.GONE);
        } else {
            int tint = isOutOfRange
                    ? ContextCompat.getColor(ctx, R.color.stateOffline)
                    : ContextCompat.getColor(ctx, R.color.loginGreen500);
            rangeBar.setProgressTintList(ColorStateList.valueOf(tint));
            // The value's position within the range, e.g. min 10, max 30, value 20 gives 0.5 and
            // progress 50; value 35 gives 1.25 and is clamped to 100.
            double pct = (value - min) / (max - min);
            rangeBar.setProgress((int) Math.max(0, Math.min(100, pct * 100)));
            rangeBar.setVisibility(View.VISIBLE);
        }
    }

    private void applyState(Context ctx, int stripe, int dot, int label, int labelRes) {
        accentStripe.setBackgroundColor(ContextCompat.getColor(ctx, stripe));
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views that share the same background.
        statusDot.getBackground().mutate().setTint(ContextCompat.getColor(ctx, dot));
        stateLabel.setTextColor(ContextCompat.getColor(ctx, label));
        stateLabel.setText(labelRes);
    }

    private String getUnit(Sensor sensor) {
        try {
            // Expects a JSON object such as {"level":{"unit":...}}; a missing key yields the empty
            // string below, and any parse or type error is swallowed with the same result.
            JsonObject props = JsonParser.parseString(sensor.getProperties()).getAsJsonObject();
            if (props.has("level") && props.getAsJsonObject("level").has("unit"))
                return props.getAsJsonObject("level").get("unit").getAsString();
        } catch (Exception ignored) {}
        return "";
    }
}
