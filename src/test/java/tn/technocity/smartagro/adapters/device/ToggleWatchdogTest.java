package tn.technocity.smartagro.adapters.device;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tn.technocity.smartagro.MainActivity;
import tn.technocity.smartagro.R;
import tn.technocity.smartagro.TestApp;
import tn.technocity.smartagro.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tn.technocity.smartagro.fragments.DevicesScreenTest.confirmToggle;
import static tn.technocity.smartagro.fragments.DevicesScreenTest.label;
import static tn.technocity.smartagro.fragments.DevicesScreenTest.main;
import static tn.technocity.smartagro.fragments.DevicesScreenTest.row;

/**
 * DeviceAdapter's watchdog clears a pending toggle when no value message comes within 30 s. Its
 * java.util.Timer checks every 5 s of real time against System.currentTimeMillis(); with the
 * package instrumented, that clock is Robolectric's, which the test moves forward. This class has
 * its own sandbox (and so its own MessageBus) and starts no messaging service: no reply can come.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "tn.technocity.smartagro.adapters.device")
public class ToggleWatchdogTest {
    private static final String VALVE = "Vanne goutte-a-goutte";

    @Test
    public void pendingToggleWithoutReplyIsClearedAfterThirtySeconds() throws Exception {
        MainActivity a = main(TestApp.FARMER, TestApp.FARMER_PASSWORD, VALVE);
        String before = label(a, VALVE);
        String pending = a.getString(R.string.state_pending);
        confirmToggle(a, VALVE);
        // The toggle is pending: the spinner is on and the switch is off until a reply or the
        // watchdog clears it.
        assertEquals(View.VISIBLE, row(a, VALVE).findViewById(R.id.loading).getVisibility());
        assertFalse(row(a, VALVE).findViewById(R.id.toggleSwitch).isEnabled());

        // The first 5 s tick sees 20 s gone: still pending. The next sees 31 s: cleared.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // Six seconds of real time allows one 5 s tick. A false result means the label stayed
        // pending.
        assertFalse(Host.waitFor(() -> !pending.equals(label(a, VALVE)), 6000));
        // That makes 31 s in total, just over the 30 s limit.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        // 12 s allows two ticks, in case one of them ran before the clock moved.
        assertTrue(Host.waitFor(() -> before.equals(label(a, VALVE)), 12000));
        assertEquals(View.GONE, row(a, VALVE).findViewById(R.id.loading).getVisibility());
        assertTrue(row(a, VALVE).findViewById(R.id.toggleSwitch).isEnabled());
    }
}
