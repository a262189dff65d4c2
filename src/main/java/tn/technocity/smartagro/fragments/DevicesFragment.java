/*
 * Shows one board's devices as two swipeable tabs. The board UUID read from the arguments goes to
 * DevicesViewStateAdapter, which supplies the pages, and TabLayoutMediator ties the pager to the
 * tab strip so swiping and tapping stay in step.
 */
package tn.technocity.smartagro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import dagger.hilt.android.AndroidEntryPoint;
import tn.technocity.smartagro.R;
import tn.technocity.smartagro.adapters.device.DevicesViewStateAdapter;

/**
 * One board's page: its actuators and its sensors, each in a tab.
 */
@AndroidEntryPoint(Fragment.class)
public class DevicesFragment extends Hilt_DevicesFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_devices, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws when no arguments were passed; the key is the one BoardsFragment
        // defines.
        String boardUuid = requireArguments().getString(BoardsFragment.ARG_BOARD_UUID);
        ViewPager2 viewPager = view.findViewById(R.id.devicesViewPager);
        TabLayout tabLayout = view.findViewById(R.id.devicesTabLayout);
        viewPager.setAdapter(new DevicesViewStateAdapter(this, boardUuid));
        // Position 0 is titled actuators and every other position sensors. attach needs the
        // pager's adapter set first, as it reads the page count to build the tabs.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                tab.setText(position == 0 ? R.string.tab_actuators : R.string.tab_sensors)).attach();
    }
}
