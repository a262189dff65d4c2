/*
 * Shows one telemetry record as a history row, with the layout chosen by the device type. For an
 * actuator, the state event decides whether the header is hidden with the event name added to the
 * time line, or shown with the event name as its title. The actuator's value reads as ON when
 * non-zero. Any other device gets a plain formatted number. The time line starts with the record's
 * timestamp formatted by Constants.SDF.
 */
package tn.technocity.smartagro.adapters.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.model.entities.technical.Device;
import tn.technocity.smartagro.model.entities.telemetry.TelemetryInfo;
import tn.technocity.smartagro.utils.Constants;

public class TelemetryViewHolder<T extends TelemetryInfo> extends RecyclerView.ViewHolder {
    private final TextView deviceName;
    private final TextView timeCapteur;
    private final TextView valueCapteur;
    private final LinearLayout topColor;
    private final View accentStripe;
    /**
     * Formats to exactly one decimal, e.g. 1234.56 as 1 234.6 once the constructor has set a space
     * as grouping separator. One instance is shared by all rows.
     */
    public static final DecimalFormat DF = new DecimalFormat("###,###,##0.0");

    public TelemetryViewHolder(View v) {
        super(v);
        accentStripe = v.findViewById(R.id.accentStripe);
        topColor     = v.findViewById(R.id.topColor);
        deviceName   = v.findViewById(R.id.deviceName);
        valueCapteur = v.findViewById(R.id.valueCapteur);
        timeCapteur  = v.findViewById(R.id.timeCapteur);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        DF.setDecimalFormatSymbols(symbols);
    }

    public void bind(Device device, T telemetry) {
        String time;
        // The record's full name is appended after a dash only when it is not blank.
        if (StringUtils.isNotBlank(telemetry.getFullName())) {
            time = Constants.SDF.format(new Date(telemetry.getTimestamp())) + " - " + telemetry.getFullName();
        } else {
            time = Constants.SDF.format(new Date(telemetry.getTimestamp()));
        }
        if (device instanceof Actuator) {
            // Events not listed fall to the default and change neither the header, the title nor
            // the time, so a recycled row keeps what its previous binding set there.
            switch (telemetry.getStateEvent()) {
                case INIT:
                case NONE:
                case UNKNOWN:
                case INTERNET:
                case SYNC:
                case SHUT:
                    topColor.setVisibility(View.GONE);
                    timeCapteur.setText(time + " [" + telemetry.getStateEvent().getName() + "]");
                    accentStripe.setBackgroundColor(
                            ContextCompat.getColor(itemView.getContext(), R.color.stateClosed));
                    break;
                case LOC_UA:
                case UA_BOARD:
                case UA_BOARD_APPLY:
                case EXT_UA:
                case UA_WEB:
                case UA_MOBILE:
                case PROG:
                case COND:
                    topColor.setVisibility(View.VISIBLE);
                    deviceName.setText(telemetry.getStateEvent().getName());
                    timeCapteur.setText(time);
                    break;
                default:
            }
            // Any non-zero value counts as ON, shown in dark green with a green stripe; zero is
            // OFF, with the fault colour for both text and stripe.
            boolean active = telemetry.getValue() != 0;
            valueCapteur.setText(active ? "ON" : "OFF");
            valueCapteur.setTextColor(
                    ContextCompat.getColor(itemView.getContext(),
                            active ? R.color.loginGreen700 : R.color.loginFault));
            int stripe = !active ? R.color.loginFault :
                    R.color.loginGreen500;
            accentStripe.setBackgroundColor(
                    ContextCompat.getColor(itemView.getContext(), stripe));
        } else {
            topColor.setVisibility(View.VISIBLE);
            // The title is cleared because actuator rows may have set it to an event name before
            // this holder was recycled.
            deviceName.setText("");
            valueCapteur.setText(DF.format(telemetry.getValue()));
            valueCapteur.setTextColor(
                    ContextCompat.getColor(itemView.getContext(), R.color.loginInk));
            timeCapteur.setText(time);
            accentStripe.setBackgroundColor(
                    ContextCompat.getColor(itemView.getContext(), R.color.loginGreen500));
        }
    }

}
