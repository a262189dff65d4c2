/*
 * Runs the app end to end under Robolectric and prints what each screen shows as plain text lines.
 * start builds the launcher activity from the package manager, fills and submits the login form
 * when asked, builds the activity the login screen started, and replays each step from the screens
 * property through act. It then launches again with the current user cleared, to report where the
 * launcher goes. settle alternates looper idling with Host.runStartedServices, so services run
 * while screens load. collect and topDialog find the views act works on; print walks the same
 * visible tree and keeps static state so each Toast and notification is reported once.
 */
package tn.technocity.smartagro.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.fragments.GaugeFragment;
import tn.technocity.smartagro.model.entities.technical.Device;
import tn.technocity.smartagro.utils.AppContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (see README): runs the app in Robolectric on this machine, launches the
 * manifest's launcher activity the way Android does and prints the texts the screen shows. With
 * -Dsmartagro.login and -Dsmartagro.password it signs in through the login screen, shows the main
 * screen, then takes the user steps listed in -Dsmartagro.screens (separated by |, see act), then
 * starts the app again. It runs the services the app starts while it waits, and prints Toasts and
 * notifications as they are shown. The screen is a tall phone's, so that lists show their rows.
 * Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class StartApp {

    /**
     * Count of Toasts already reported. print compares it with ShadowToast's running count, so
     * only a newer toast is written, and then only the latest text.
     */
    private static int toastsPrinted;
    /**
     * Notifications already reported; Set.add returns false for one already in the set, which
     * makes print skip it on later calls.
     */
    private static final Set<Notification> notificationsPrinted = new HashSet<>();

    @Test
    public void start() throws Exception {
        Host.prepare();
        Activity screen = launch();
        print(screen);
        String login = System.getProperty("smartagro.login", "");
        // The form is filled only when the launched screen has a login button and a login was
        // given; otherwise the launched screen's own started activity, if any, is used below.
        if (screen.findViewById(R.id.login) != null && !login.isEmpty()) {
            ((EditText) screen.findViewById(R.id.username)).setText(login);
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("smartagro.password", ""));
            screen.findViewById(R.id.login).performClick();
            Activity loginScreen = screen;
            // Waits up to 15 s for one of three outcomes: another activity is started, the login
            // screen finishes, or a Toast is shown. peekNextStartedActivity leaves the intent
            // queued, so getNextStartedActivity below still receives it.
            Host.waitFor(() -> shadowOf(loginScreen).peekNextStartedActivity() != null || loginScreen.isFinishing()
                    || ShadowToast.shownToastCount() > 0, 15000);
            // A short settle lets posted work and started services finish before the screen is
            // printed again.
            settle(300);
            print(screen);
        }
        // Takes the activity the launched screen asked for; null means it stayed on its own
        // screen, and the run ends after that screen was printed.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            return;
        }
        // Built from the recorded intent so its extras reach it; setup drives it through creation
        // until it is visible.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Three seconds of looper and service time let the first screen's requests answer before
        // it is printed.
        settle(3000);
        print(main);
        // "boardListFragment|tap:Save" gives two steps; an empty property splits to one blank
        // entry, which is skipped, so no step runs.
        for (String action : System.getProperty("smartagro.screens", "").split("\\|")) {
            if (action.isBlank()) {
                continue;
            }
            act(main, action.trim());
            settle(3000);
            System.out.println("--- " + action.trim());
            print(main);
        }
        System.out.println("=== second start of the launcher, in a new process (no user in memory)");
        // Clearing the in-memory user imitates a new process, so the second launch can only use
        // what the app kept elsewhere.
        AppContext.setCurrentUser(null);
        Activity again = launch();
        // Non-null means the launcher forwarded to another activity while it was being set up.
        Intent opened = shadowOf(again).getNextStartedActivity();
        System.out.println(opened != null ? "opens " + opened.getComponent().getClassName() + " directly" : "shows its own screen");
    }

    /**
     * Runs the main looper for a while, starting the services the app asks for as it asks.
     */
    private static void settle(long millis) throws InterruptedException {
        // The condition always returns false, so waitFor runs for the whole time, idling the main
        // looper and starting newly requested services on each pass.
        Host.waitFor(() -> {
            Host.runStartedServices();
            return false;
        }, millis);
    }

    /**
     * One user step, in the open dialog if there is one: a bottom-bar destination id
     * (boardListFragment ...); tap:TEXT or hold:TEXT (tap or long-press what shows TEXT or is
     * described so, the first on the screen; TEXT#N takes the N-th); type:HINT=TEXT (type into the
     * field with that hint); date:yyyy-MM-dd[ HH:mm] (set the date picker that shows, and its time
     * picker); time:HH:mm; pick:TEXT (choose that item of the spinner that shows); scroll (the list
     * that shows, to its end); gauge:DEVICE (open the gauge destination for that device).
     */
    private static void act(Activity main, String action) throws Exception {
        // Limit 2 keeps later colons in the argument: "time:10:30" gives ["time", "10:30"]. A bare
        // destination id has no colon, gives one element and falls to the default case.
        String[] step = action.split(":", 2);
        Dialog dialog = topDialog();
        // An open dialog hides the activity from every step: only the topmost showing dialog's
        // window is searched.
        View root = dialog != null ? dialog.getWindow().getDecorView() : main.getWindow().getDecorView();
        Calendar at = Calendar.getInstance();
        switch (step[0]) {
            case "tap":
            case "hold":
                // Splits only on a # followed by digits at the very end: "Save#2" gives ["Save",
                // "2"], while "A#B" stays whole.
                String[] nth = step[1].split("#(?=\\d+$)");
                // A view matches by its text when it is a TextView, or by its content description,
                // which String.valueOf turns into a string even when absent.
                List<View> shown = collect(root, View.class, v -> nth[0].equals(v instanceof TextView ? ((TextView) v).getText().toString() : null)
                        || nth[0].equals(String.valueOf(v.getContentDescription())));
                // Orders matches top to bottom, then left to right, so #N counts as a reader
                // would: x 50, y 200 gives key 2000050.
                shown.sort(Comparator.comparingInt(v -> {
                    int[] on = new int[2];
                    v.getLocationOnScreen(on);
                    return on[1] * 10000 + on[0];
                }));
                // N is one-based, so "Save#2" takes index 1; without #N the first match is used.
                int index = nth.length > 1 ? Integer.parseInt(nth[1]) - 1 : 0;
                if (shown.size() <= index) {
                    throw new IllegalArgumentException("nothing shows " + step[1]);
                }
                View view = shown.get(index);
                // Climbs from the matched view to the nearest ancestor that handles the gesture,
                // stopping just below an AdapterView so its rows get an item click.
                while (view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)
                        && !(step[0].equals("tap") ? view.isClickable() : view.isLongClickable())) {
                    view = (View) view.getParent();
                }
                // A row of an AdapterView gets an item click at its own position, for tap and hold
                // alike.
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    list.performItemClick(view, list.getPositionForView(view), 0);
                } else if (step[0].equals("tap")) {
                    view.performClick();
                } else {
                    view.performLongClick();
                }
                break;
            case "type":
                String[] field = step[1].split("=", 2);
                // The first visible EditText whose hint equals HINT; get(0) throws
                // IndexOutOfBoundsException when none matches.
                collect(root, EditText.class, v -> field[0].equals(String.valueOf(v.getHint()))).get(0).setText(field[1]);
                break;
            case "date":
                // More than 10 characters means a time follows the date. Locale.ROOT keeps parsing
                // independent of the machine's locale, and Calendar.MONTH is zero-based, as
                // DatePicker.updateDate expects.
                at.setTime(new SimpleDateFormat(step[1].length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.ROOT).parse(step[1]));
                collect(root, DatePicker.class, v -> true).get(0).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
                if (step[1].length() > 10) {
                    setTime(root, at);
                }
                break;
            case "time":
                // Only the hour and minute of the parsed value are used.
                at.setTime(new SimpleDateFormat("HH:mm", Locale.ROOT).parse(step[1]));
                setTime(root, at);
                break;
            case "pick":
                // Each position's row is built from the adapter and searched for exact text; the
                // first hit is selected, and no hit leaves the selection as it was.
                Spinner spinner = collect(root, Spinner.class, v -> true).get(0);
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (!collect(spinner.getAdapter().getView(i, null, spinner), TextView.class, v -> step[1].equals(v.getText().toString())).isEmpty()) {
                        spinner.setSelection(i);
                        break;
                    }
                }
                break;
            case "scroll":
                // The last RecyclerView in tree order is the one scrolled.
                List<RecyclerView> lists = collect(root, RecyclerView.class, v -> true);
                RecyclerView list = lists.get(lists.size() - 1);
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                break;
            case "gauge":
                // Fetches the company's sensors and actuators synchronously and opens a gauge for
                // every device with that exact name; a signed-in user is needed.
                long company = AppContext.getCurrentUser().getCompanyId();
                List<Device> devices = new ArrayList<>(AppContext.getApi().getSensors(company, null).execute().body());
                devices.addAll(AppContext.getApi().getActuators(company, null).execute().body());
                for (Device device : devices) {
                    if (device.getName().equals(step[1])) {
                        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.gaugeFragment, GaugeFragment.buildFragmentGaugeArgs(device));
                    }
                }
                break;
            default:
                // Any other step is read as an id name in the app's package and selected on the
                // bottom bar, which runs the bar's listener in MainActivity.
                BottomNavigationView bar = main.findViewById(R.id.bottom_nav);
                bar.setSelectedItemId(main.getResources().getIdentifier(action, "id", main.getPackageName()));
        }
    }

    /**
     * Only the first visible time picker is set; with none shown, the time is left out.
     */
    private static void setTime(View root, Calendar at) {
        List<TimePicker> times = collect(root, TimePicker.class, v -> true);
        if (!times.isEmpty()) {
            times.get(0).setHour(at.get(Calendar.HOUR_OF_DAY));
            times.get(0).setMinute(at.get(Calendar.MINUTE));
        }
    }

    /**
     * Searches the dialogs Robolectric recorded from newest to oldest and returns the latest still
     * showing, or null.
     */
    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * The shown views of this type that match, in the order of the view tree.
     */
    private static <T extends View> List<T> collect(View view, Class<T> type, Predicate<T> match) {
        // A view that is not VISIBLE is skipped with its whole subtree; the rest is searched
        // parent first, then children in order.
        List<T> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(view) && match.test(type.cast(view))) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(collect(((ViewGroup) view).getChildAt(i), type, match));
            }
        }
        return found;
    }

    /**
     * Resolves the launcher activity as the system would, by ACTION_MAIN and CATEGORY_LAUNCHER
     * within this package, and builds it with that intent.
     */
    private static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        try {
            return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        if (ShadowToast.shownToastCount() > toastsPrinted) {
            toastsPrinted = ShadowToast.shownToastCount();
            System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Title and text are read from the notification's extras.
        for (Notification notification : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (notificationsPrinted.add(notification)) {
                System.out.println("--- notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // "(finishing)" marks a screen that has called finish, such as a launcher that forwarded
        // to another activity.
        System.out.println("=== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("--- dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    /**
     * Children get the same indent string, so the output is one flat list of what is visible.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String shown = null;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text comes first; an empty field shows its hint in brackets; an error is appended
            // after "  ! ".
            shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() != null ? "[" + text.getHint() + "]" : null;
            if (text.getError() != null) {
                shown += "  ! " + text.getError();
            }
        }
        // Images and checkable buttons without text fall back to their content description in
        // parentheses.
        if (shown == null && (view instanceof ImageView || view instanceof CompoundButton) && view.getContentDescription() != null) {
            shown = "(" + view.getContentDescription() + ")";
        }
        if (view instanceof CompoundButton) {
            // Checkable views always report their state: a switch showing "Pump" prints "Pump
            // [on]".
            shown = (shown == null ? "" : shown + "  ") + (((CompoundButton) view).isChecked() ? "[on]" : "[off]");
        }
        if (shown != null) {
            System.out.println(indent + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
