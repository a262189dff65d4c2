/*
 * Lists program events with a delete icon on each row. Delete asks for confirmation and, on "Oui",
 * reports the event id and the current position to OnDeleteListener. removeItem is the separate
 * call that drops the row from the backing list and animates the removal.
 */
package tn.technocity.smartagro.adapters.program;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.temporal.ProgramEvent;

public class ProgramEventAdapter<T extends ProgramEvent> extends RecyclerView.Adapter<ProgramEventViewHolder<T>> {

    public interface OnDeleteListener {
        void onDeleteConfirmed(long eventId, int position);
    }

    private final List<T> list;
    /**
     * When null, a confirmed delete does nothing.
     */
    private OnDeleteListener deleteListener;

    public void setOnDeleteListener(OnDeleteListener l) {
        this.deleteListener = l;
    }

    public ProgramEventAdapter(List<T> list) {
        this.list = list;
    }

    @Override
    public ProgramEventViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_program_event, parent, false);
        return new ProgramEventViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(ProgramEventViewHolder<T> holder, int position) {
        T item = list.get(position);
        holder.bind(item);
        // holder.deleteButton is assigned inside bind, so it is non-null here only because bind
        // ran on the line above.
        holder.deleteButton.setOnClickListener(v -> {
            AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
            alert.setTitle("Delete");
            alert.setMessage("Are you sure to delete this item?")
                    .setCancelable(false)
                    .setPositiveButton("Oui", (dialog, id) -> {
                        // The position is read fresh at confirm time because removals shift rows;
                        // it may be -1 if the row has gone.
                        int pos = holder.getBindingAdapterPosition();
                        if (deleteListener != null) deleteListener.onDeleteConfirmed(item.getId(), pos);
                    })
                    .setNegativeButton("Non", (dialog, id) -> dialog.cancel());
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        });
    }

    public void removeItem(int position) {
        // Out-of-range positions, including -1, are ignored.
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
