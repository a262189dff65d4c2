/*
 * Draws an actuator row from an Actuator and also writes the actuator's clickable flag, which
 * DeviceAdapter's click handler reads. The row first takes one of three looks by board status and
 * switch state; then, if the actuator waits for a reply, a pending overlay replaces the label and
 * colours, dims and disables the switch and shows the spinner. One helper sets stripe, dot, label
 * colour and label text together, so each state sets all four.
 */
package tn.technocity.smartagro.adapters.device;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.technical.Actuator;

/**
 * Renders the per-state UI for an actuator:
 *
 *   • Board offline: everything greyed out (including the stripe)
 *   • Off: "stopped" (Motor) or "closed" label, switch enabled
 *   • On: green stripe + status dot, "running" (Motor) or "open" label
 *   • Pending: dimmed switch, disabled, with progress indicator
 */
public class ActuatorViewHolder extends DeviceViewHolder<Actuator> {
    final View accentStripe;
    final TextView deviceName;
    final TextView readonlyBadge;
    final View statusDot;
    final TextView stateLabel;
    final TextView timeCapteur;
    final LinearLayout faultNote;
    final TextView faultNoteText;
    final ImageView lockIcon;
    final SwitchMaterial toggleSwitch;
    final CircularProgressIndicator loading;

    public ActuatorViewHolder(@NonNull View itemView) {
        super(itemView);
        accentStripe = itemView.findViewById(R.id.accentStripe);
        deviceName = itemView.findViewById(R.id.deviceName);
        readonlyBadge = itemView.findViewById(R.id.readonlyBadge);
        statusDot = itemView.findViewById(R.id.statusDot);
        stateLabel = itemView.findViewById(R.id.stateLabel);
        timeCapteur = itemView.findViewById(R.id.timeCapteur);
        faultNote = itemView.findViewById(R.id.faultNote);
        faultNoteText = itemView.findViewById(R.id.faultNoteText);
        lockIcon = itemView.findViewById(R.id.lockIcon);
        toggleSwitch = itemView.findViewById(R.id.toggleSwitch);
        loading = itemView.findViewById(R.id.loading);
    }

    @Override
    public void bind(Actuator actuator) {
        Context ctx = itemView.getContext();

        // Name
        deviceName.setText(actuator.getName());

        // ReadOnly lock icon
        lockIcon.setVisibility(actuator.isReadOnly() ? View.VISIBLE : View.GONE);

        // Fault note — always hidden
        faultNote.setVisibility(View.GONE);

        // Time ago
        String timeAgo = actuator.getTimeAgo();
        timeCapteur.setText(timeAgo != null && !timeAgo.equals("-") ? "· " + timeAgo : "");

        // Switch state
        toggleSwitch.setOnCheckedChangeListener(null);
        // The change listener is cleared first so this programmatic setChecked, which also runs on
        // recycled rows, can't fire a handler on the switch.
        toggleSwitch.setChecked(actuator.isOn());

        // Motors read stopped or running, any other thing type closed or open; the comparison
        // ignores case, so motor also matches.
        boolean isMotor = "Motor".equalsIgnoreCase(actuator.getThingType());

        // Board status wins over the actuator's own state: even an actuator that is on shows
        // offline and can't be tapped while its board is offline.
        if (!actuator.getBoard().isOnline()) {
            // ── Board offline: everything greyed ─────────────────────────────
            actuator.setClickable(false);
            toggleSwitch.setEnabled(false);
            applyState(ctx, R.color.stateOffline, R.color.stateOffline,
                    R.color.stateOffline, R.string.state_offline);

        } else if (actuator.isOff()) {
            // ── Off / Closed ──────────────────────────────────────────────────
            actuator.setClickable(true);
            toggleSwitch.setEnabled(true);
            applyState(ctx, R.color.stateClosed, R.color.stateClosed,
                    R.color.stateClosed, isMotor ? R.string.state_stopped : R.string.state_closed);

        } else {
            // ── On / Open / Running ───────────────────────────────────────────
            actuator.setClickable(true);
            toggleSwitch.setEnabled(true);
            // Anything neither offline nor off lands here, so isOff returning false is enough for
            // the row to show as on.
            applyState(ctx, R.color.loginGreen500, R.color.loginGreen500,
                    R.color.loginGreen700, isMotor ? R.string.state_running : R.string.state_open);
        }

        // ── Pending / Loading override ────────────────────────────────────────
        if (actuator.isWaitForValue()) {
            // The overlay comes after the state branch so its label and colours replace the ones
            // just set; enabled and clickable are forced off whatever the branch chose.
            toggleSwitch.setAlpha(0.35f);
            toggleSwitch.setEnabled(false);
            loading.setVisibility(View.VISIBLE);
            actuator.setClickable(false);
            // Override state label to pending
            applyState(ctx, R.color.stateClosed, R.color.stateClosed,
                    R.color.stateClosed, R.string.state_pending);
        } else {
            // Alpha and spinner are reset on each non-pending bind because a recycled holder may
            // still carry the dimmed look of an earlier pending actuator.
            toggleSwitch.setAlpha(1f);
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Takes colour and string resource ids, resolves the colours against the row's context and
     * mutates the dot drawable so its tint stays on this row only.
     */
    private void applyState(Context ctx, int stripeColor, int dotTint, int labelColor, int labelRes) {
        accentStripe.setBackgroundColor(ContextCompat.getColor(ctx, stripeColor));
        statusDot.getBackground().mutate().setTint(ContextCompat.getColor(ctx, dotTint));
        stateLabel.setTextColor(ContextCompat.getColor(ctx, labelColor));
        stateLabel.setText(labelRes);
    }
}
