/*
 * Supplies two pages for one board, actuators at position 0 and sensors at any other position,
 * each given the board uuid under ARG_BOARD_UUID.
 */
package tn.technocity.smartagro.adapters.device;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import tn.technocity.smartagro.fragments.device.ActuatorsFragment;
import tn.technocity.smartagro.fragments.device.SensorsFragment;

public class DevicesViewStateAdapter extends FragmentStateAdapter {
    private String boardUuid;

    /**
     * This constructor leaves boardUuid null, so both pages receive a null uuid argument.
     */
    public DevicesViewStateAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public DevicesViewStateAdapter(@NonNull Fragment fragment, String boardUuid) {
        super(fragment);
        this.boardUuid = boardUuid;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = new ActuatorsFragment();
        } else {
            fragment = new SensorsFragment();
        }

        Bundle args = new Bundle();
        args.putString("ARG_BOARD_UUID", this.boardUuid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getItemCount() {
        // A fixed count, so createFragment only gets positions 0 and 1.
        return 2; // Actuators and Sensors
    }
}
