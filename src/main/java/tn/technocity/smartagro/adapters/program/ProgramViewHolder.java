/*
 * Fills one program card: the accent stripe and switch from the enabled state, the joined actuator
 * names or a placeholder, and a date range that is hidden when either date is missing. The adapter
 * reaches the switch through getSwitchState to attach its tap handler. Each rebind resets the
 * switch to the program's stored state.
 */
package tn.technocity.smartagro.adapters.program;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;

public class ProgramViewHolder<T extends ActuatorProgram> extends RecyclerView.ViewHolder {

    private final View accentStripe;
    private final TextView programName;
    private final TextView actuatorLabel;
    private final TextView dateRange;
    private final SwitchCompat switchState;
    private final Context context;

    /**
     * One formatter shared by every holder, giving day and month with leading zeros and a
     * four-digit year; SimpleDateFormat keeps mutable state, and here it is used only from bind.
     */
    private static final SimpleDateFormat DATE_FMT =
            new SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH);

    public ProgramViewHolder(View itemView, Context context) {
        super(itemView);
        this.context     = context;
        accentStripe     = itemView.findViewById(R.id.accentStripe);
        programName      = itemView.findViewById(R.id.programName);
        actuatorLabel    = itemView.findViewById(R.id.actuatorLabel);
        dateRange        = itemView.findViewById(R.id.dateRange);
        switchState      = itemView.findViewById(R.id.switchState);
    }

    public void bind(T program) {
        // A null getDisabled() counts as enabled; only an explicit true gives the closed stripe
        // colour and an unchecked switch.
        boolean enabled = !(program.getDisabled() != null && program.getDisabled());

        accentStripe.setBackgroundColor(ContextCompat.getColor(context,
                enabled ? R.color.loginGreen700 : R.color.stateClosed));

        programName.setText(program.getName());
        // Setting the state in code does not fire the adapter's click listener, so binding never
        // triggers an enable or disable.
        switchState.setChecked(enabled);

        List<Actuator> actuators = program.getActuators();
        if (actuators != null && !actuators.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (Actuator a : actuators) {
                names.add(a.getName());
            }
            // Actuators "V1" and "V2" give "V1, V2"; a null or empty list shows the no-actuator
            // label.
            actuatorLabel.setText(TextUtils.join(", ", names));
        } else {
            actuatorLabel.setText(context.getString(R.string.label_no_actuator));
        }

        // label_date_range receives the formatted start and then the end as its two format
        // arguments.
        if (program.getStartDate() != null && program.getEndDate() != null) {
            dateRange.setText(context.getString(R.string.label_date_range,
                    DATE_FMT.format(program.getStartDate()),
                    DATE_FMT.format(program.getEndDate())));
            dateRange.setVisibility(View.VISIBLE);
        } else {
            dateRange.setVisibility(View.GONE);
        }
    }

    public SwitchCompat getSwitchState() {
        return switchState;
    }
}
