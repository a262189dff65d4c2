/*
 * Lists programs as cards with an on/off switch. Tapping a card navigates to the program details
 * screen, passing the program as a Serializable argument. Tapping the switch goes through
 * OnProgramSwitchListener: enabling is reported at once, while disabling is reported only after
 * the user confirms in a dialog. Cancelling the dialog puts the switch back on. The switch is
 * disabled while a change is pending and is passed to the listener along with the program and
 * position.
 */
package tn.technocity.smartagro.adapters.program;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;

public class ProgramAdapter<T extends ActuatorProgram>
        extends RecyclerView.Adapter<ProgramViewHolder<T>> {

    public interface OnProgramSwitchListener {
        /** User switched the program on */
        void onEnable(ActuatorProgram program, int position, SwitchCompat switchCompat);

        /** User confirmed disabling the program */
        void onDisableConfirmed(ActuatorProgram program, int position, SwitchCompat switchCompat);
    }

    private final List<T> list;
    /**
     * The base context is given to holders for resources; the activity is kept separately because
     * navigation looks up the nav host from it.
     */
    private final Context context;
    private final Activity activity;
    /**
     * When null, switch taps still disable the switch but report nothing.
     */
    private OnProgramSwitchListener switchListener;

    public void setOnProgramSwitchListener(OnProgramSwitchListener l) {
        this.switchListener = l;
    }

    public ProgramAdapter(Activity activity, List<T> list) {
        this.list = list;
        this.context = activity.getBaseContext();
        this.activity = activity;
    }

    @Override
    public ProgramViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_program, parent, false);
        return new ProgramViewHolder<>(view, context);
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder<T> holder, int position) {
        T program = list.get(position);
        holder.bind(program);

        // ── Card click → detail ──────────────────────────────────────────────
        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("actuatorProgram", program);
            Navigation.findNavController(activity, R.id.nav_host_fragment)
                    .navigate(R.id.programDetailsFragment, bundle);
        });

        // ── Switch tap ───────────────────────────────────────────────────────
        holder.getSwitchState().setOnClickListener(v -> {
            // Blocks repeated taps while a change is pending; on the enable path and the
            // confirmed-disable path, nothing in this adapter turns the switch back on.
            v.setEnabled(false);
            SwitchCompat sw = (SwitchCompat) v;
            // Captured once and shared by both dialog buttons; it may be NO_POSITION (-1) if the
            // row was removed.
            int pos = holder.getBindingAdapterPosition();

            // A click listener runs after SwitchCompat has toggled, so isChecked() is the new
            // state: true means the user just turned the program on.
            if (sw.isChecked()) {
                // User wants to ENABLE
                if (switchListener != null) {
                    switchListener.onEnable(program, pos, sw);
                }
            } else {
                // User wants to DISABLE — confirm first
                AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
                alert.setTitle("Désactivation");
                alert.setMessage("Désactiver ce programme '" + program.getName() + "'")
                        .setCancelable(false)
                        .setPositiveButton("Oui", (dialog, id) -> {
                            if (switchListener != null) switchListener.onDisableConfirmed(program, pos, sw);
                        })
                        .setNegativeButton("Non", (dialog, id) -> {
                            // Order of the revert: mark the switch checked again, rebind the row
                            // so bind() re-derives it from the program, then accept taps again.
                            sw.setChecked(true);
                            notifyItemChanged(pos);
                            sw.setEnabled(true);
                            dialog.cancel();
                        });
                alert.create().show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
