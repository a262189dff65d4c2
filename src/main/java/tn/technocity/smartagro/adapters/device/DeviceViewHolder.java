/*
 * Base holder for device rows; each subclass fills its views from one device in bind, which
 * DeviceAdapter calls on every bind.
 */
package tn.technocity.smartagro.adapters.device;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tn.technocity.smartagro.model.entities.technical.Device;

public abstract class DeviceViewHolder<T extends Device> extends RecyclerView.ViewHolder {
    public DeviceViewHolder(@NonNull View itemView) {
        super(itemView);
    }
    public abstract void bind(T device);
}
