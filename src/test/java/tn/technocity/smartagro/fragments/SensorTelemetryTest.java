/*
 * Opens the telemetry screens from the device rows, by tap or long press and a menu item as a user
 * would, and compares what they show with rows read directly from the API for the same sensor and
 * window: the cumulative dialog, the paged history list, the chart and the gauge. Waits rely on
 * Host.waitFor and, where the order of UI work matters, on running the main looper task by task.
 * One test changes the default time zone, which restoreZone puts back after every test.
 */
package tn.technocity.smartagro.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pl.pawelkleczkowski.customgauge.CustomGauge;
import tn.technocity.smartagro.MainActivity;
import tn.technocity.smartagro.R;
import tn.technocity.smartagro.TestApp;
import tn.technocity.smartagro.fragments.history.ChartHistoryFragment;
import tn.technocity.smartagro.fragments.history.HistoryFragment;
import tn.technocity.smartagro.host.Host;
import tn.technocity.smartagro.model.entities.technical.Sensor;
import tn.technocity.smartagro.model.entities.telemetry.TelemetryInfo;
import tn.technocity.smartagro.utils.AppContext;
import tn.technocity.smartagro.utils.MessageBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tn.technocity.smartagro.TestApp.ONLINE_BOARD;

/**
 * Sensor telemetry screens, opened as the device lists open them, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorTelemetryTest {
    /**
     * Millisecond lengths for windows: 3,600,000 per hour and 86,400,000 per day.
     */
    private static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    /**
     * Captured when JUnit creates the instance for a test, before any test changes the zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static MainActivity openFarm() throws Exception {
        TestApp.reset();
        TestApp.signIn(TestApp.FARMER, TestApp.FARMER_PASSWORD);
        return TestApp.openMain();
    }

    /** The row of a device in its board's actuators (tab 0) or sensors (tab 1) list. */
    private static View deviceRow(MainActivity main, int tab, String name) throws Exception {
        View root = main.getWindow().getDecorView();
        // Each poll moves every ViewPager2 found to the wanted page, since the pages appear only
        // once boards load; the predicate returns false so the walk visits every view.
        assertTrue(Host.waitFor(() -> { // the boards' pages come once the boards are loaded
            TestApp.find(root, v -> { if (v instanceof ViewPager2) ((ViewPager2) v).setCurrentItem(tab, false); return false; });
            return TestApp.row(root, name) != null;
        }, 10000));
        return TestApp.row(root, name);
    }

    private static List<TelemetryInfo> telemetry(int ref, Long from, Long to) throws Exception {
        // Telemetry of the online board for one reference; null bounds leave the window open, and
        // bounds go out as millisecond numbers in text.
        return AppContext.getApi().getTelemetry(ONLINE_BOARD, ref, null, null, null,
                from == null ? null : from.toString(), to == null ? null : to.toString()).execute().body();
    }

    @Test
    public void cumulativeDialogShowsTheSumOfThePickedWindowAndKeepsOpenOnError() throws Exception {
        MainActivity main = openFarm();
        // The farm's zone (UTC+1): times picked on the device must reach the API as those instants.
        // Set after sign-in, so the app's static formatters keep the JVM's zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Tunis"));
        List<TelemetryInfo> rows = telemetry(10, null, null);
        // The rows come newest first, so index 8 is older than index 4; the window holds rows 8 to
        // 4 and anything in the hour after row 4.
        long from = rows.get(8).getTimestamp(), to = rows.get(4).getTimestamp() + HOUR;
        BigDecimal sum = BigDecimal.ZERO;
        // BigDecimal keeps the sum free of double rounding; stripTrailingZeros with toPlainString
        // gives 12.5 for 12.50 and 100 for 1E+2.
        for (TelemetryInfo t : telemetry(10, from, to)) sum = sum.add(BigDecimal.valueOf(t.getValue()));
        String expected = sum.stripTrailingZeros().toPlainString();

        deviceRow(main, 1, "Cuve d'eau").performClick();
        Host.waitFor(() -> false, 100);
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("telemetry")).getDialog();
        TextView value = dialog.findViewById(R.id.valueTelemetry);
        pick(dialog.findViewById(R.id.buttonStartDate), from);
        // With only the start picked, the dialog still shows "—" until both ends are set.
        assertEquals("—", value.getText().toString());
        pick(dialog.findViewById(R.id.buttonEndDate), to);
        assertTrue("shown: " + value.getText(), Host.waitFor(() -> expected.equals(value.getText().toString()), 5000));

        // With the signed-in user's password changed locally, the next request is answered 401;
        // the dialog must report it in a toast and stay open.
        AppContext.getCurrentUser().setPassword("changed-on-the-web");
        pick(dialog.findViewById(R.id.buttonEndDate), to + DAY);
        assertTrue(Host.waitFor(() -> "Error 401".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(dialog.isShowing());
    }

    private static void pick(View button, long time) throws Exception {
        // Sets the picker to the instant's fields in the default zone and presses OK; the button
        // then shows the moment to the minute.
        button.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.timePicker)).setHour(c.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(c.get(Calendar.MINUTE));
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> false, 50);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(time), ((TextView) button).getText().toString());
    }

    @Test
    public void historyLoadsTheNextPageOnScroll() throws Exception {
        MainActivity main = openFarm();
        List<TelemetryInfo> all = telemetry(3, null, null); // read-only actuator: no test adds rows
        // The long press opens a list dialog whose first item leads to the history screen.
        deviceRow(main, 0, "Electrovanne reseau").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // UI-thread tasks one by one until the screen is up: its first page is asked, not yet shown.
        for (int i = 0; i < 50 && !(current(main) instanceof HistoryFragment && current(main).getView() != null); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        RecyclerView list = current(main).requireView().findViewById(R.id.recyclerView);
        Thread.sleep(300); // the page is back by now, but may reach the list on the UI thread only
        // Still empty though the page is back, showing it is handed over on the UI thread; the
        // wait below lets it through, 20 rows to a page.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 20, 5000));
        assertRow(list, 0, all.get(0));
        // Reaching the last loaded row asks for the next page, which must take the count to 40 and
        // continue exactly where the first page ended.
        list.scrollToPosition(19);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 40, 5000));
        assertRow(list, 19, all.get(19));
        assertRow(list, 20, all.get(20));
        assertTrue(Host.waitFor(() -> { // page after page, up to the oldest row
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == all.size();
        }, 8000));
        assertRow(list, all.size() - 1, all.get(all.size() - 1));
    }

    /**
     * The time is matched by prefix in French day/month/year form down to seconds; the value reads
     * ON for any nonzero value and OFF for zero.
     */
    private static void assertRow(RecyclerView list, int position, TelemetryInfo t) throws Exception {
        list.scrollToPosition(position);
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRANCE);
        String time = ((TextView) row.findViewById(R.id.timeCapteur)).getText().toString();
        assertTrue(time, time.startsWith(sdf.format(t.getTimestamp())));
        assertEquals(t.getValue() != 0 ? "ON" : "OFF", ((TextView) row.findViewById(R.id.valueCapteur)).getText().toString());
    }

    @Test
    public void chartPlotsTheRowsOfTheChosenWindow() throws Exception {
        MainActivity main = openFarm();
        deviceRow(main, 1, "Cuve d'eau").performLongClick();
        // The second item of the long-press menu opens the chart.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        long now = System.currentTimeMillis();
        assertTrue(Host.waitFor(() -> current(main) instanceof ChartHistoryFragment && current(main).getView() != null, 5000));
        View root = current(main).requireView();
        GraphView graph = root.findViewById(R.id.graph);
        assertTrue(Host.waitFor(() -> !graph.getSeries().isEmpty(), 5000));
        assertEquals("Cuve d'eau – last 14d", ((TextView) root.findViewById(R.id.chartTitle)).getText().toString());
        // The viewport spans exactly 14 days and ends within a minute of when the chart was
        // opened.
        long start = (long) graph.getViewport().getMinX(false), end = (long) graph.getViewport().getMaxX(false);
        assertEquals(14 * DAY, end - start);
        assertTrue(Math.abs(end - now) < 60_000);
        List<TelemetryInfo> rows = telemetry(10, start, end);
        // The series runs oldest first while the API rows run newest first, hence the reverse
        // loop; no points may be left over, and more than 100 rows make the comparison cover a
        // full window.
        Iterator<DataPoint> points = (Iterator<DataPoint>) graph.getSeries().get(0).getValues(-Double.MAX_VALUE, Double.MAX_VALUE);
        for (int i = rows.size() - 1; i >= 0; i--) {
            DataPoint p = points.next();
            assertEquals(rows.get(i).getTimestamp(), (long) p.getX());
            assertEquals(rows.get(i).getValue(), p.getY(), 0);
        }
        assertTrue(!points.hasNext() && rows.size() > 100);
    }

    @Test
    public void gaugeShowsTheShareOfMaxAndMovesOnlyForItsDevice() throws Exception {
        MainActivity main = openFarm();
        Sensor tank = null;
        // The tank is the online board's sensor with internal id 10.
        for (Sensor s : AppContext.getApi().getSensors(1, ONLINE_BOARD).execute().body()) if (s.getInternalId() == 10) tank = s;
        MessageBus.getInstance().post("{}"); // nothing older replayed to the new screen
        View root = TestApp.open(main, R.id.gaugeFragment, GaugeFragment.buildFragmentGaugeArgs(tank)).requireView();
        CustomGauge gauge = root.findViewById(R.id.gauge);
        TextView label = root.findViewById(R.id.textViewgauge);
        // The gauge holds the value as a percentage of the maximum: 32.5 of 50 is 65, and 12.5 of
        // 50 is 25.
        assertEquals(65, gauge.getValue()); // 32.5 of max 50
        assertEquals("32.5", label.getText().toString());

        // A value for another id on the same board and one for the same id on the other board must
        // both leave the gauge at 65.
        MessageBus.getInstance().post("{\"id\":11,\"uuid\":\"" + ONLINE_BOARD + "\",\"value\":40.0}");
        MessageBus.getInstance().post("{\"id\":10,\"uuid\":\"" + TestApp.OFFLINE_BOARD + "\",\"value\":40.0}");
        Host.waitFor(() -> false, 50);
        assertEquals(65, gauge.getValue());
        MessageBus.getInstance().post("{\"id\":10,\"uuid\":\"" + ONLINE_BOARD + "\",\"value\":12.5}");
        Host.waitFor(() -> false, 50);
        assertEquals(25, gauge.getValue());
        assertEquals("12.5", label.getText().toString());
    }

    /** The screen the navigation shows. */
    private static Fragment current(MainActivity main) {
        // The primary navigation fragment of the NavHostFragment is the destination currently on
        // screen.
        return ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
