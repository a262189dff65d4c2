/*
 * Lists the programs of one actuator and lets the user delete one after a confirmation dialog. The
 * adapter never deletes anything itself. On "Oui" it passes the program id, the actuator id and
 * the row's current position to the OnRemoveListener. removeItem is a separate call that drops the
 * row from the backing list and animates it out.
 */
package tn.technocity.smartagro.adapters.program;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;

public class ActuatorProgramDetailsAdapter<T extends ActuatorProgram>
        extends RecyclerView.Adapter<ActuatorProgramDetailsViewHolder<T>> {

    /**
     * Called only after the user taps "Oui"; position is the holder's position at that moment and
     * can be RecyclerView.NO_POSITION (-1) if the row has already gone.
     */
    public interface OnRemoveListener {
        void onRemoveConfirmed(long programId, long actuatorId, int position);
    }

    private final List<T> list;
    private final Context context;
    private final Actuator actuator;
    /**
     * May stay null, in which case confirming a delete does nothing.
     */
    private OnRemoveListener removeListener;

    public void setOnRemoveListener(OnRemoveListener l) {
        this.removeListener = l;
    }

    public ActuatorProgramDetailsAdapter(Activity activity, List<T> list, Actuator actuator) {
        this.list = list;
        // The base context is handed to view holders for colour lookups; dialogs are built from
        // the clicked view's context instead.
        this.context = activity.getBaseContext();
        this.actuator = actuator;
    }

    @Override
    public ActuatorProgramDetailsViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_actuator_program_detail, parent, false);
        return new ActuatorProgramDetailsViewHolder<>(view, context);
    }

    @Override
    public void onBindViewHolder(ActuatorProgramDetailsViewHolder<T> holder, int position) {
        T program = list.get(position);
        holder.bind(program);
        holder.getDeleteButton().setOnClickListener(v -> {
            AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
            alert.setTitle("Delete");
            alert.setMessage("Are you sure to delete this item?")
                    .setCancelable(false)
                    .setPositiveButton("Oui", (dialog, id) -> {
                        // The position is read at confirm time rather than using the bound
                        // position, because earlier removals shift rows without rebinding this
                        // one.
                        int pos = holder.getBindingAdapterPosition();
                        if (removeListener != null) removeListener.onRemoveConfirmed(program.getId(), actuator.getId(), pos);
                    })
                    .setNegativeButton("Non", (dialog, id) -> dialog.cancel());
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        });
    }

    public void removeItem(int position) {
        // Out-of-range positions, including -1, are ignored, so a stale confirmation cannot throw.
        // With 3 items, removeItem(1) drops the middle row and the former index 2 becomes 1.
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
