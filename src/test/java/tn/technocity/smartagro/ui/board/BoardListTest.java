/*
 * Robolectric tests of the boards tab in the main activity. Each test resets the app, signs in as
 * the farmer, opens the main activity, switches the bottom navigation to the boards list and then
 * finds rows by board name. Two tests tap a board, confirm the reboot dialog and follow the row's
 * loading indicator until it clears. One follows a reboot that the backend applies, and the other
 * a call that is refused. Before tapping, the successful reboot test runs the service the activity
 * started and waits until a probe message comes back through MessageBus, so the status message
 * that ends the reboot can be received.
 */
package tn.technocity.smartagro.ui.board;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

import tn.technocity.smartagro.MainActivity;
import tn.technocity.smartagro.R;
import tn.technocity.smartagro.TestApp;
import tn.technocity.smartagro.host.Host;
import tn.technocity.smartagro.model.entities.technical.Board;
import tn.technocity.smartagro.utils.AppContext;
import tn.technocity.smartagro.utils.Constants;
import tn.technocity.smartagro.utils.MessageBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boards screen of the bottom bar, against the stand-in; reboots go to "Serre Nord" only, so
 * "Champ Sud" stays offline as seeded.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardListTest {

    /**
     * Selects the boards item, then polls for up to five seconds until a "Champ Sud" row appears.
     * The list is taken as that row's parent, so this relies on rows being direct children of the
     * RecyclerView.
     */
    private static RecyclerView openBoards(MainActivity main) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.boardListFragment);
        View root = main.getWindow().getDecorView();
        assertTrue(Host.waitFor(() -> TestApp.row(root, "Champ Sud") != null, 5000));
        return (RecyclerView) TestApp.row(root, "Champ Sud").getParent();
    }

    /**
     * Reads the text of the TextView with the given id inside a row. The id must exist in that row
     * and name a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The tests treat the row's loading view being VISIBLE as the reboot still pending.
     */
    private static boolean pending(RecyclerView list, String board) {
        return TestApp.row(list, board).findViewById(R.id.loading).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listShowsTheCompanyBoardsWithTheirStates() throws Exception {
        TestApp.reset();
        TestApp.signIn(TestApp.FARMER, TestApp.FARMER_PASSWORD);
        RecyclerView list = openBoards(TestApp.openMain());
        // The farmer's company is expected to have exactly two boards.
        assertEquals(2, list.getAdapter().getItemCount());
        View online = TestApp.row(list, "Serre Nord"), offline = TestApp.row(list, "Champ Sud");
        assertEquals("Online", text(online, R.id.stateLabel));
        // The online board's time is relative to now, so either "just now" or a whole number of
        // minutes is accepted, for example "· 3 min ago".
        assertTrue(text(online, R.id.timeCapteur).matches("· (just now|\\d+ min ago)"));
        assertEquals("Offline", text(offline, R.id.stateLabel));
        // The offline board's last report is old enough to be shown in days.
        assertEquals("· 2 d ago", text(offline, R.id.timeCapteur));
    }

    @Test
    public void confirmedRebootReachesTheBackendAndItsStatusMessageClearsPending() throws Exception {
        TestApp.reset();
        TestApp.signIn(TestApp.FARMER, TestApp.FARMER_PASSWORD);
        MainActivity main = TestApp.openMain();
        // Waits up to five seconds until the activity has asked for a service start, then runs the
        // started services through Host.
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 5000));
        Host.runStartedServices();
        // Makes sure the service's subscription on the boards exchange is live before the reboot,
        // so the status message that clears the pending state has a listener.
        awaitBoardsService();
        RecyclerView list = openBoards(main);
        // Taken before the reboot. The board's edit date is compared with it at the end to show
        // that the backend updated the board during this test.
        long before = System.currentTimeMillis();

        TestApp.row(list, "Serre Nord").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to initialize this board?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One task at a time, laid out at once: the status message may already be on its way.
        boolean shownPending = false;
        // Runs at most ten main-looper tasks, one at a time, forcing a measure and layout after
        // each so the rows rebind. It stops at the first pass that shows the loading view.
        // Draining the looper in one go could also handle the status message and skip the pending
        // state entirely.
        for (int i = 0; i < 10 && !shownPending && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            shownPending = pending(list, "Serre Nord");
        }
        assertTrue(shownPending);

        View root = main.getWindow().getDecorView();
        // Any TextView in the window with this exact text counts as the in-progress message.
        assertTrue(Host.waitFor(() -> TestApp.find(root, v -> v instanceof TextView
                && "Initializing board…".equals(((TextView) v).getText().toString())) != null, 5000));
        // Pending clears once the status message arrives, and the time label is then reset to
        // "just now".
        assertTrue(Host.waitFor(() -> !pending(list, "Serre Nord"), 5000));
        assertEquals("· just now", text(TestApp.row(list, "Serre Nord"), R.id.timeCapteur));
        Board serre = null;
        // Reads company 1's boards straight from the API to check the backend side. If no board
        // has that name, serre stays null and the next assertion throws.
        for (Board b : AppContext.getApi().getBoards(1).execute().body()) if (b.getName().equals("Serre Nord")) serre = b;
        assertTrue(serre.isOnline() && serre.getEditDate() >= before);
    }

    /** Publishes probes on the boards exchange until the service's subscription delivers one. */
    private static void awaitBoardsService() throws Exception {
        // The broker host comes from the smartagro.rabbitmq.host system property.
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(System.getProperty("smartagro.rabbitmq.host"));
        factory.setUsername("rabbitmq");
        factory.setPassword("YOUR_PASSWORD");
        // The uuid is made unique per call with nanoTime, for example
        // {"uuid":"probe-123","status":"ONLINE"}. MessageBus's live value is compared with the
        // whole string, so only this exact probe counts.
        String probe = "{\"uuid\":\"probe-" + System.nanoTime() + "\",\"status\":\"ONLINE\"}";
        // try-with-resources closes the channel, then the connection, when the wait ends or fails.
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            // Each poll publishes one more probe with an empty routing key, then sleeps 100 ms.
            // Probes sent before the subscription existed are simply superseded by later ones.
            // Publish failures are rethrown unchecked because the lambda cannot throw checked
            // exceptions. The wait gives up after ten seconds.
            assertTrue(Host.waitFor(() -> {
                try {
                    channel.basicPublish(Constants.RABBITMQ_BOARDS_EXCHANGE_NAME, "", null, probe.getBytes(StandardCharsets.UTF_8));
                    Thread.sleep(100);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return probe.equals(MessageBus.getInstance().getLiveMessage().getValue());
            }, 10000));
        }
    }

    @Test
    public void failedRebootClearsPendingWithItsMessageAndOfflineBoardIgnoresTaps() throws Exception {
        TestApp.reset();
        TestApp.signIn(TestApp.FARMER, TestApp.FARMER_PASSWORD);
        MainActivity main = TestApp.openMain();
        RecyclerView list = openBoards(main);
        // Only the in-memory password changes, so the next authenticated call made with it is
        // refused.
        AppContext.getCurrentUser().setPassword("changed-on-the-web"); // the backend now answers 401

        TestApp.row(list, "Serre Nord").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View root = main.getWindow().getDecorView();
        assertTrue(Host.waitFor(() -> TestApp.find(root, v -> v instanceof TextView
                && "Error 401".equals(((TextView) v).getText().toString())) != null, 5000));
        // A condition that never holds turns waitFor into a pause of about 100 ms; its result is
        // ignored.
        Host.waitFor(() -> false, 100);
        assertTrue(!pending(list, "Serre Nord"));

        // "Champ Sud" is offline, so tapping it must open no new dialog. The latest dialog stays
        // the earlier confirmation, and no loading view shows.
        TestApp.row(list, "Champ Sud").performClick();
        Host.waitFor(() -> false, 100);
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(!pending(list, "Champ Sud"));
    }
}
