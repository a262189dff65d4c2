/*
 * Drives the boards screen through a real MainActivity: it signs a seed user in, waits for named
 * rows, then reads each row's state label, switch and notes, and feeds board status and values
 * over RabbitMQ or straight onto MessageBus. Toggles go through the row's confirmation dialog and
 * are followed through their pending state to the backend's answer. The static helpers at the end
 * find rows by their text and are also called from other test classes, so their signatures are
 * shared.
 */
package tn.technocity.smartagro.fragments;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import tn.technocity.smartagro.MainActivity;
import tn.technocity.smartagro.R;
import tn.technocity.smartagro.TestApp;
import tn.technocity.smartagro.host.Host;
import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.utils.AppContext;
import tn.technocity.smartagro.utils.Constants;
import tn.technocity.smartagro.utils.MessageBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tn.technocity.smartagro.TestApp.OFFLINE_BOARD;
import static tn.technocity.smartagro.TestApp.ONLINE_BOARD;

/**
 * The main screen (BoardsFragment): boards in tabs, each board's actuators and sensors, toggles
 * through the stand-in and live updates through RabbitMQ.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesScreenTest {
    static final String BOARDS_EXCHANGE = Constants.RABBITMQ_BOARDS_EXCHANGE_NAME;
    /**
     * The valve's label flips between the open and closed strings, so the toggle test can run from
     * either state.
     */
    static final String VALVE = "Vanne goutte-a-goutte";

    /**
     * Two boards give two tabs in the backend's order; a user with one board gets no app bar at
     * all, and that screen is recognised by the empty-actuators text.
     */
    @Test
    public void boardsOfTheCompanyFillTheTabsAndOneBoardHidesThem() throws Exception {
        MainActivity a = main(TestApp.FARMER, TestApp.FARMER_PASSWORD, "Pompe principale");
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        assertEquals(View.VISIBLE, a.findViewById(R.id.appBar).getVisibility());
        assertEquals(2, tabs.getTabCount());
        assertEquals("Serre Nord", tabs.getTabAt(0).getText().toString());
        assertEquals("Champ Sud", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());

        MainActivity solo = main("solo@smartagro.test", "solo1234", a.getString(R.string.empty_actuators));
        assertEquals(View.GONE, solo.findViewById(R.id.appBar).getVisibility());
    }

    @Test
    public void boardPagesGoWithTheDevicesScreen() throws Exception {
        MainActivity a = main(TestApp.FARMER, TestApp.FARMER_PASSWORD, "Pompe principale");
        // Leaving for the board list must drop the board pages, and coming back must build them
        // again; isShown is false for a row that is detached or hidden.
        a.findViewById(R.id.boardListFragment).performClick();
        Host.waitFor(() -> false, 500);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) assertFalse(f instanceof DevicesFragment);
        a.findViewById(R.id.boardsFragment).performClick();
        assertTrue(Host.waitFor(() -> row(a, "Pompe principale") != null && row(a, "Pompe principale").isShown(), 10000));
    }

    @Test
    public void actuatorsAndSensorsShowTheirStates() throws Exception {
        MainActivity a = main(TestApp.FARMER, TestApp.FARMER_PASSWORD, "Pompe principale");
        // The expected label comes from the backend's current value, so the check holds whichever
        // way the pump was left.
        boolean running = actuator(101).isOn();
        assertEquals(a.getString(running ? R.string.state_running : R.string.state_stopped), label(a, "Pompe principale"));
        // A device of the offline board is shown offline with its switch disabled, and a tap on it
        // opens no dialog.
        assertEquals(a.getString(R.string.state_offline), label(a, "Pompe forage"));
        assertFalse(row(a, "Pompe forage").findViewById(R.id.toggleSwitch).isEnabled());
        row(a, "Pompe forage").performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A read-only actuator shows the lock; a tap still opens a dialog, but one whose title
        // marks it read-only.
        View readOnly = row(a, "Electrovanne reseau");
        assertEquals(View.VISIBLE, readOnly.findViewById(R.id.lockIcon).getVisibility());
        readOnly.performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getTitle().toString().contains("Electrovanne reseau [ReadOnly]"));

        showSensors(a);
        View soil = row(a, "Humidite du sol");
        // Soil moisture at 12.4, below its minimum of 20, puts the row in the alert state with the
        // note visible; the tank, within its limits, is online with no note.
        assertEquals(a.getString(R.string.state_alert), label(a, "Humidite du sol"));
        assertEquals("12.4 %", text(soil, R.id.valueText));
        assertEquals("Sous le seuil minimal (20 %)", text(soil, R.id.alertNoteText));
        assertEquals(View.VISIBLE, soil.findViewById(R.id.alertNote).getVisibility());
        assertEquals(a.getString(R.string.state_online), label(a, "Cuve d'eau"));
        assertEquals(View.GONE, row(a, "Cuve d'eau").findViewById(R.id.alertNote).getVisibility());
    }

    @Test
    public void toggleGoesThroughBackendAndBrokerBackToTheRow() throws Exception {
        MainActivity a = main(TestApp.FARMER, TestApp.FARMER_PASSWORD, VALVE);
        // Runs the services the activity started; the messaging service must then be in the
        // foreground with notification 1.
        Host.runStartedServices();
        Notification n = shadowOf(a.getSystemService(NotificationManager.class)).getNotification(1);
        assertNotNull(n);
        assertTrue((n.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0);
        assertEquals(a.getString(R.string.notification_text), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The service subscribes on its own thread: wait until a message on the exchange reaches the bus.
        String probe = "{\"id\":-1,\"uuid\":\"" + ONLINE_BOARD + "\",\"value\":0,\"stateEvent\":\"SYNC\",\"timestamp\":" + System.nanoTime() + "}";
        // The probe's id of -1 and nanoTime timestamp make its string unlike any message the bus
        // held before, so equality proves this very publish got through.
        publishUntil(Constants.RABBITMQ_EXCHANGE_NAME, probe, () -> probe.equals(MessageBus.getInstance().getLiveMessage().getValue()));

        // The target is the opposite of the current label; the backend value checked at the end is
        // 1.0 after opening and 0.0 after closing.
        boolean wasOpen = label(a, VALVE).equals(a.getString(R.string.state_open));
        String next = a.getString(wasOpen ? R.string.state_closed : R.string.state_open);
        confirmToggle(a, VALVE);
        // While pending the switch is disabled; the broker's reply must then set the new label,
        // hide the spinner and enable the switch again.
        assertFalse(row(a, VALVE).findViewById(R.id.toggleSwitch).isEnabled());
        assertTrue(Host.waitFor(() -> next.equals(label(a, VALVE)), 10000));
        assertEquals(View.GONE, row(a, VALVE).findViewById(R.id.loading).getVisibility());
        assertTrue(row(a, VALVE).findViewById(R.id.toggleSwitch).isEnabled());
        assertEquals(wasOpen ? 0.0 : 1.0, actuator(102).getCurrentValue(), 0.0);
    }

    @Test
    public void refusedToggleClearsPendingAndSaysSo() throws Exception {
        MainActivity a = main(TestApp.FARMER, TestApp.FARMER_PASSWORD, "Pompe forage");
        // The app now believes the board online; the server still has it offline and answers 409.
        MessageBus.getInstance().post(status(OFFLINE_BOARD, "ONLINE"));
        String offline = a.getString(R.string.state_offline);
        // The label leaving offline shows the posted status was applied before the toggle is
        // tried.
        assertTrue(Host.waitFor(() -> !offline.equals(label(a, "Pompe forage")), 2000));
        String before = label(a, "Pompe forage");
        confirmToggle(a, "Pompe forage");
        String failed = a.getString(R.string.toggle_failed);
        // The failure text is searched anywhere under the window's decor view; afterwards the
        // label must be back to what it was and the spinner hidden.
        assertTrue(Host.waitFor(() -> find(a.getWindow().getDecorView(), failed) != null, 10000));
        assertEquals(before, label(a, "Pompe forage"));
        assertEquals(View.GONE, row(a, "Pompe forage").findViewById(R.id.loading).getVisibility());
        MessageBus.getInstance().post(status(OFFLINE_BOARD, "OFFLINE")); // the bus replays its last message
    }

    @Test
    public void liveValuesAndBoardStatusFromTheBrokerUpdateTheList() throws Exception {
        MainActivity a = main(TestApp.FARMER, TestApp.FARMER_PASSWORD, "Pompe principale");
        Host.runStartedServices();
        showSensors(a);
        String tank = "Cuve d'eau";
        // OFFLINE blanks the tank's value to "—" and ONLINE restores the label; each publishUntil
        // waits for its own effect, so the steps are seen in order.
        publishUntil(BOARDS_EXCHANGE, status(ONLINE_BOARD, "OFFLINE"), () -> a.getString(R.string.state_offline).equals(label(a, tank))
                && "—".equals(text(row(a, tank), R.id.valueText)));
        publishUntil(BOARDS_EXCHANGE, status(ONLINE_BOARD, "ONLINE"), () -> a.getString(R.string.state_online).equals(label(a, tank)));
        // id 10 picks the tank's row and the uuid its board; 55.5 over the tank's maximum of 50
        // must raise the alert with the matching note.
        String value = "{\"id\":10,\"uuid\":\"" + ONLINE_BOARD + "\",\"value\":55.5,\"stateEvent\":\"SYNC\",\"timestamp\":" + System.currentTimeMillis() + "}";
        publishUntil(Constants.RABBITMQ_EXCHANGE_NAME, value, () -> a.getString(R.string.state_alert).equals(label(a, tank))
                && "55.5 m3".equals(text(row(a, tank), R.id.valueText))
                && "Au-dessus du seuil maximal (50 m3)".equals(text(row(a, tank), R.id.alertNoteText)));
    }

    // ---------------------------------------------------------------- helpers

    public static MainActivity main(String login, String password, String shown) throws InterruptedException {
        // Waits up to 20 s for the given text anywhere in the window: seeing it means the list
        // data has arrived, which every caller needs before reading rows.
        TestApp.reset();
        TestApp.signIn(login, password);
        MainActivity a = TestApp.openMain();
        assertTrue(Host.waitFor(() -> find(a.getWindow().getDecorView(), shown) != null, 20000));
        return a;
    }

    /** Taps the row, confirms, and checks the row shows pending before any reply is handled. */
    public static void confirmToggle(MainActivity a, String name) throws InterruptedException {
        // A tap on the row opens the confirmation dialog; pressing its positive button sends the
        // toggle.
        row(a, name).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String pending = a.getString(R.string.state_pending);
        // One task at a time, up to 500, stopping at the first that leaves the label pending;
        // running the looper freely could also handle the reply and skip past that state.
        for (int i = 0; i < 500 && !pending.equals(label(a, name)); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(pending, label(a, name));
    }

    /** Publishes until the screen shows the effect: the services subscribe asynchronously. */
    static void publishUntil(String exchange, String json, BooleanSupplier shown) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        // Connects to the broker named by the smartagro.rabbitmq.host system property; connection
        // and channel close when the loop ends.
        factory.setHost(System.getProperty("smartagro.rabbitmq.host"));
        factory.setUsername("rabbitmq");
        factory.setPassword("YOUR_PASSWORD");
        try (Connection c = factory.newConnection(); Channel ch = c.createChannel()) {
            // Up to 30 publishes with the online board's uuid as routing key, each followed by a
            // wait of up to 500 ms, about 15 s in all; the final assertion carries the JSON as its
            // message.
            for (int i = 0; i < 30 && !shown.getAsBoolean(); i++) {
                ch.basicPublish(exchange, ONLINE_BOARD, null, json.getBytes(StandardCharsets.UTF_8));
                Host.waitFor(shown, 500);
            }
        }
        assertTrue(json, shown.getAsBoolean());
    }

    /**
     * Board status message with only uuid and status, used both on the broker and on MessageBus.
     */
    static String status(String board, String status) {
        return "{\"uuid\":\"" + board + "\",\"status\":\"" + status + "\"}";
    }

    static Actuator actuator(long id) throws Exception {
        // Reads the company's actuators straight from the API, so values are the backend's, not
        // the screen's; fails the test when no actuator has the id.
        for (Actuator x : AppContext.getApi().getActuators(AppContext.getCurrentUser().getCompanyId(), null).execute().body()) {
            if (x.getId() == id) return x;
        }
        throw new AssertionError("no actuator " + id);
    }

    /** Shows the Sensors page of the first board, as a tap on its tab does, and waits for its rows. */
    static void showSensors(MainActivity a) throws InterruptedException {
        // Climbs from the first board's actuator row to the ViewPager2 holding its pages and jumps
        // to page 1 without smooth scrolling.
        View v = row(a, "Pompe principale");
        while (!(v instanceof ViewPager2)) v = (View) v.getParent();
        ((ViewPager2) v).setCurrentItem(1, false);
        assertTrue(Host.waitFor(() -> find(a.getWindow().getDecorView(), "Cuve d'eau") != null, 10000));
    }

    public static View row(MainActivity a, String name) {
        // The row is the ancestor whose parent is the RecyclerView, so findViewById on it reaches
        // only that row's views.
        View v = find(a.getWindow().getDecorView(), name);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    public static String label(MainActivity a, String name) {
        // null while no row has the name, so waitFor conditions can poll it before the list fills.
        View row = row(a, name);
        return row == null ? null : text(row, R.id.stateLabel);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static TextView find(View v, String text) {
        // Depth-first, first match in child order; the whole text of the TextView must equal the
        // name.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
