/*
 * Lists a board's actuators and sensors in one RecyclerView, picking a row layout and holder per
 * element type, and wires taps: toggling an actuator after confirmation, telemetry or chart
 * history for sensors, history for actuators. A toggle marks the device pending, redraws its row,
 * notifies the toggle listener and starts a timer that clears pending after about 30 seconds
 * without a reply. onMessage consumes JSON for a board or a device, updates online status or
 * current value, clears pending and refreshes the list, which also lets the running timer stop at
 * its next tick.
 */
package tn.technocity.smartagro.adapters.device;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.fragments.CumulativeValueFragment;
import tn.technocity.smartagro.fragments.history.ChartHistoryFragment;
import tn.technocity.smartagro.fragments.history.HistoryFragment;
import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.model.entities.technical.Device;
import tn.technocity.smartagro.model.entities.technical.Sensor;
import tn.technocity.smartagro.model.enums.ThingStateEvent;

public class DeviceAdapter<T extends Device> extends RecyclerView.Adapter<DeviceViewHolder<T>> {
    /**
     * The view type depends only on whether the element is an Actuator; every other Device gets
     * the sensor layout.
     */
    private static final int VIEW_TYPE_ACTUATOR = 0;
    private static final int VIEW_TYPE_SENSOR = 1;

    private final List<T> devices;
    private final Context context;
    private final FragmentActivity activity;
    private OnActuatorToggleListener toggleListener;

    public DeviceAdapter(FragmentActivity activity, List<T> devices) {
        this.devices = devices;
        this.context = activity.getBaseContext();
        this.activity = activity;
    }

    public void setOnActuatorToggleListener(OnActuatorToggleListener listener) {
        this.toggleListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Device device = devices.get(position);
        return (device instanceof Actuator) ? VIEW_TYPE_ACTUATOR : VIEW_TYPE_SENSOR;
    }

    /**
     * The casts are unchecked because T is erased; the holder chosen follows getItemViewType,
     * which sends actuators to ActuatorViewHolder and everything else to SensorViewHolder.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public DeviceViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_ACTUATOR) {
            View itemView = inflater.inflate(R.layout.item_actuator, parent, false);
            return (DeviceViewHolder<T>) new ActuatorViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.item_sensor, parent, false);
            return (DeviceViewHolder<T>) new SensorViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder<T> holder, int position) {
        Device device = devices.get(position);
        // Holder and element must agree; a device that is neither Actuator nor Sensor gets a
        // SensorViewHolder but matches no branch, so its row is left unbound.
        if (holder instanceof ActuatorViewHolder && device instanceof Actuator) {
            ActuatorViewHolder actuatorHolder = (ActuatorViewHolder) holder;
            Actuator actuator = (Actuator) device;
            actuatorHolder.bind(actuator);
            bindActuatorClicks(actuatorHolder, actuator);
        } else if (holder instanceof SensorViewHolder && device instanceof Sensor) {
            SensorViewHolder sensorHolder = (SensorViewHolder) holder;
            Sensor sensor = (Sensor) device;
            sensorHolder.bind(sensor);
            bindSensorClicks(sensorHolder, sensor);
        }
    }

    private void bindActuatorClicks(ActuatorViewHolder holder, Actuator actuator) {
        // Click to toggle
        holder.itemView.setOnClickListener(v -> {
            // bind has just set the clickable flag from board status and pending state, so taps on
            // offline or pending actuators do nothing.
            if (!actuator.isClickable() || actuator.isWaitForValue()) return;

            if (actuator.isReadOnly()) {
                AlertDialog.Builder warning = new AlertDialog.Builder(activity);
                warning.setTitle("Impossible de changer le statut de " + actuator.getName() + " [ReadOnly].");
                warning.setNegativeButton("OK", (dialog, id) -> dialog.cancel());
                warning.show();
            } else {
                AlertDialog.Builder confirm = new AlertDialog.Builder(activity);
                confirm.setTitle("Changer l'état de " + actuator.getName() + " ?");
                // The position is read when Oui is pressed rather than when the listener was
                // attached, so it follows row moves in between.
                confirm.setPositiveButton("Oui", (dialog, id) ->
                        performActuatorAction(actuator, holder.getBindingAdapterPosition()));
                confirm.setNegativeButton("Annuler", (dialog, id) -> dialog.cancel());
                confirm.show();
            }
        });

        // Long-press → history
        holder.itemView.setOnLongClickListener(v -> {
            AlertDialog.Builder options = new AlertDialog.Builder(activity);
            options.setTitle("Options");
            options.setItems(new CharSequence[]{"Historique"}, (dialog, which) ->
                    Navigation.findNavController(activity, R.id.nav_host_fragment)
                            .navigate(R.id.historyFragment, HistoryFragment.buildFragmentArgs(actuator)));
            options.show();
            return true;
        });
    }

    private void bindSensorClicks(SensorViewHolder holder, Sensor sensor) {
        // Click → telemetry for MultiLevel, nothing for other types (history via long-press)
        holder.itemView.setOnClickListener(v -> {
            // Exact, case-sensitive match: only MultiLevelSensor opens the telemetry dialog,
            // passing the board uuid, the sensor's internal id and its name.
            if ("MultiLevelSensor".equals(sensor.getThingType())) {
                CumulativeValueFragment fragment = new CumulativeValueFragment();
                Bundle bundle = new Bundle();
                bundle.putString("uuid", sensor.getBoard().getUuid());
                bundle.putInt("internalId", sensor.getInternalId());
                bundle.putString("deviceName", sensor.getName());
                fragment.setArguments(bundle);
                fragment.show(activity.getSupportFragmentManager(), "telemetry");
            }
        });

        // Long-press → chart history (7d/14d/30d) for all sensors
        holder.itemView.setOnLongClickListener(v -> {
            new AlertDialog.Builder(activity)
                    .setTitle("Historique")
                    .setItems(new CharSequence[]{"7 jours", "14 jours", "30 jours"},
                            (dialog, which) -> {
                                // Index to range: 0 gives 7d, 1 gives 14d, any other index 30d.
                                String range = which == 0 ? "7d" : which == 1 ? "14d" : "30d";
                                Navigation.findNavController(activity, R.id.nav_host_fragment)
                                        .navigate(R.id.chartHistoryFragment,
                                                ChartHistoryFragment.buildFragmentArgs(sensor, range));
                            })
                    .show();
            return true;
        });
    }

    /**
     * The pending flag is set before the row at the given position is redrawn so the redraw shows
     * the spinner.
     */
    private void performActuatorAction(Device device, int position) {
        device.setWaitForValue(true);
        notifyItemChanged(position);

        if (toggleListener != null) {
            toggleListener.onActuatorToggle(device.getId());
        }

        // The task first runs 5 s after scheduling, then every 5 s; with no reply, runs at 5 to 25
        // s find the device pending and under the limit, and the run near 30 s sees at least 30000
        // ms elapsed, clears pending on the UI thread and cancels the timer.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            final long startTime = System.currentTimeMillis();

            @Override
            public void run() {
                // A reply handled by onMessage clears the flag, so the next tick ends the timer
                // without touching the list.
                if (!device.isWaitForValue()) {
                    timer.cancel();
                    return;
                }
                if (System.currentTimeMillis() - startTime >= 30_000) {
                    // clearPending notifies the adapter, so it is posted to the main thread
                    // instead of running on the timer's thread.
                    activity.runOnUiThread(() -> clearPending(device.getId()));
                    timer.cancel();
                }
            }
        };
        // A new Timer thread per toggle; the task cancels the Timer, and so ends its thread, once a
        // reply arrives or the timeout fires.
        timer.schedule(timerTask, 5_000, 5_000);
    }

    /**
     * Clears the first device with this id that is still pending and redraws only its row; an id
     * not found, or a device already cleared, changes nothing.
     */
    public void clearPending(long deviceId) {
        for (int i = 0; i < devices.size(); i++) {
            Device d = devices.get(i);
            if (d.getId() == deviceId && d.isWaitForValue()) {
                d.setWaitForValue(false);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void onMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);

            // A message with uuid and status is a board status: every device on that board takes
            // the new online flag and loses its pending state.
            if (json.has("uuid") && json.has("status")) {
                for (T d : devices) {
                    if (d.getBoard().getUuid().equals(json.getString("uuid"))) {
                        d.getBoard().setOnline("ONLINE".equals(json.getString("status")));
                        d.setWaitForValue(false);
                        notifyDataSetChanged();
                    }
                }
            } else {
                // Otherwise it is a device reading needing id, uuid, value, stateEvent and
                // timestamp; a missing key throws, ending the loop, and devices already handled
                // keep their changes.
                for (T d : devices) {
                    // The message id is compared with the internal id, not getId, and the device's
                    // board uuid must also match.
                    if (json.getInt("id") == d.getInternalId()
                            && d.getBoard().getUuid().equals(json.getString("uuid"))) {
                        double currentValue = json.getDouble("value");
                        // Value and dates change when the event is in the relevant list or the
                        // value differs; an unlisted event carrying the same value only clears
                        // pending.
                        if (isRelevantEvent(json.getString("stateEvent"))
                                || !d.getCurrentValue().equals(currentValue)) {
                            d.setCurrentValue(currentValue);
                            d.setEditDate(json.getLong("timestamp"));
                            d.setCurrentValueUpdateTime(json.getLong("timestamp"));
                        }
                        d.setWaitForValue(false);
                        notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True for eight ThingStateEvent names; any other string counts as not relevant.
     */
    private boolean isRelevantEvent(String stateEvent) {
        return ThingStateEvent.COND.name().equals(stateEvent)
                || ThingStateEvent.PROG.name().equals(stateEvent)
                || ThingStateEvent.EXT_UA.name().equals(stateEvent)
                || ThingStateEvent.LOC_UA.name().equals(stateEvent)
                || ThingStateEvent.UA_BOARD.name().equals(stateEvent)
                || ThingStateEvent.UA_BOARD_APPLY.name().equals(stateEvent)
                || ThingStateEvent.UA_WEB.name().equals(stateEvent)
                || ThingStateEvent.UA_MOBILE.name().equals(stateEvent);
    }

    /**
     * Receives the device's getId value, not its internal id, once the user confirms a toggle.
     */
    public interface OnActuatorToggleListener {
        void onActuatorToggle(long deviceId);
    }
}
