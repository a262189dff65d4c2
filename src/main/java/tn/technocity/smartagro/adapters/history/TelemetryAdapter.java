/*
 * Adapts a list of telemetry records for one device into rows of the item_telemetry layout, each
 * filled by TelemetryViewHolder with the shared device and the record at its position. The list
 * passed in is kept by reference, and addAll appends to that same list, so the caller's list grows
 * too; every row is then redrawn.
 */
package tn.technocity.smartagro.adapters.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.technical.Device;
import tn.technocity.smartagro.model.entities.telemetry.TelemetryInfo;

public class TelemetryAdapter<T extends TelemetryInfo> extends RecyclerView.Adapter<TelemetryViewHolder<T>> {
    private final List<T> list;
    private final Device device;

    public TelemetryAdapter(List<T> list, Device device) {
        this.list = list;
        this.device = device;
    }

    @Override
    public TelemetryViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_telemetry, parent, false);
        return new TelemetryViewHolder<>(itemView);
    }

    @Override
    public void onBindViewHolder(final TelemetryViewHolder<T> holder, int position) {
        // - get element from my dataset at this position
        // - replace the contents of the view with that element
        T telemetry = list.get(position);
        // The same device is passed for every row, so its type decides how each record is shown.
        holder.bind(device, telemetry);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addAll(final List<T> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
