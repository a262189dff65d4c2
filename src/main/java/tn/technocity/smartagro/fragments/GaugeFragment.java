/*
 * Shows one device's reading on a 0 to 100 gauge, with the raw value and the device name as text.
 * Arguments built by buildFragmentGaugeArgs set the starting value. After that, JSON messages from
 * MessageBus update the gauge, but only those whose id and uuid match this device.
 */
package tn.technocity.smartagro.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import pl.pawelkleczkowski.customgauge.CustomGauge;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.technical.Device;
import tn.technocity.smartagro.utils.MessageBus;

public class GaugeFragment extends Fragment {
    private CustomGauge gauge;
    private TextView textViewgauge;
    private int internalId;
    private String uuid;
    private Double deviceMinValue, deviceMaxValue;

    /**
     * Packs the device's identity, name and readings under the keys that onCreateView, and
     * CumulativeValueFragment, read back.
     */
    public static Bundle buildFragmentGaugeArgs(Device d) {
        Bundle args = new Bundle();
        args.putString("uuid", d.getBoard().getUuid());
        args.putInt("internalId", d.getInternalId());
        args.putString("deviceName", d.getName());
        args.putDouble("deviceCurrentValue", d.getCurrentValue());
        args.putDouble("deviceMaxValue", d.getMaxValue());
        args.putDouble("deviceMinValue", d.getMinValue());
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_gauge, container, false);
        TextView textView = v.findViewById(R.id.textView2);
        gauge = v.findViewById(R.id.gauge);
        textViewgauge = v.findViewById(R.id.textViewgauge);
        // This shows the gauge's initial value and is replaced once updateGauge runs below.
        textViewgauge.setText(Integer.toString(gauge.getValue()));

        Bundle b = getArguments();
        uuid = b.getString("uuid");
        internalId = b.getInt("internalId");
        String deviceName = b.getString("deviceName");
        deviceMaxValue = b.getDouble("deviceMaxValue");
        deviceMinValue = b.getDouble("deviceMinValue");

        // The range is set before the first update, so the percentage computed in updateGauge
        // falls inside it.
        gauge.setStartValue(0);
        gauge.setEndValue(100);

        updateGauge(b.getDouble("deviceCurrentValue"));
        textView.setText(deviceName);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MessageBus.getInstance().getLiveMessage().observe(getViewLifecycleOwner(), msg -> {
            try {
                JSONObject jObj = new JSONObject(msg);
                // Both the numeric id and the board uuid must match. A message that is malformed
                // or lacks a key throws JSONException and is only logged.
                if (jObj.getInt("id") == internalId && uuid.equals(jObj.getString("uuid")))
                    updateGauge(jObj.getDouble("value"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void updateGauge(double value) {
        // Maps the value to a percent of deviceMaxValue, with the cast dropping the fraction. With
        // a max of 200 and a value of 50 the gauge reads 25; with a max of 3 and a value of 1 it
        // reads 33. The label shows the raw value instead, such as 50.0.
        gauge.setValue((int) (100 / deviceMaxValue * value));
        Log.i("GAUGE", "" + gauge.getValue());
        textViewgauge.setText(Double.toString(value));
    }
}
