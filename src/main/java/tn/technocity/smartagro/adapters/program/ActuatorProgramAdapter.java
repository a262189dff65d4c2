/*
 * Shows actuators as tappable cards and opens the actuator's program details screen when one is
 * tapped. onCreateViewHolder inflates a card, and onBindViewHolder fills it through
 * ActuatorProgramViewHolder.bind and attaches the click listener; the activity is kept only to
 * find the navigation controller.
 */
package tn.technocity.smartagro.adapters.program;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.technical.Actuator;

public class ActuatorProgramAdapter<T extends Actuator>
        extends RecyclerView.Adapter<ActuatorProgramViewHolder<T>> {

    /**
     * Held by reference, so the item count and positions always reflect this same list; changes
     * made elsewhere need a notify call before they show.
     */
    private final List<T> list;
    private final Activity activity;

    public ActuatorProgramAdapter(Activity activity, List<T> list) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public ActuatorProgramViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_actuator_program, parent, false);
        return new ActuatorProgramViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(ActuatorProgramViewHolder<T> holder, int position) {
        T actuator = list.get(position);
        holder.bind(actuator);
        // The listener captures this row's actuator and puts it into the bundle as a Serializable
        // under "actuator", as the destination's argument.
        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("actuator", actuator);
            Navigation.findNavController(activity, R.id.nav_host_fragment)
                    .navigate(R.id.actuatorProgramDetailsFragment, bundle);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
