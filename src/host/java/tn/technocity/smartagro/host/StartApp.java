package tn.technocity.smartagro.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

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
 * starts the app again.
 * Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.prepare();
        Activity screen = launch();
        print(screen);
        String login = System.getProperty("smartagro.login", "");
        if (screen.findViewById(R.id.login) != null && !login.isEmpty()) {
            ((EditText) screen.findViewById(R.id.username)).setText(login);
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("smartagro.password", ""));
            screen.findViewById(R.id.login).performClick();
            Activity loginScreen = screen;
            Host.waitFor(() -> shadowOf(loginScreen).peekNextStartedActivity() != null || loginScreen.isFinishing() , 15000);
            Host.waitFor(() -> false, 300);
            print(screen);
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            return;
        }
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        Host.runStartedServices();
        Host.waitFor(() -> false, 3000);
        print(main);
        for (String action : System.getProperty("smartagro.screens", "").split("\\|")) {
            if (action.isBlank()) {
                continue;
            }
            act(main, action.trim());
            Host.waitFor(() -> false, 3000);
            System.out.println("--- " + action.trim());
            print(main);
        }
        System.out.println("=== second start of the launcher, in a new process (no user in memory)");
        AppContext.setCurrentUser(null);
        Activity again = launch();
        Intent opened = shadowOf(again).getNextStartedActivity();
        System.out.println(opened != null ? "opens " + opened.getComponent().getClassName() + " directly" : "shows its own screen");
    }

    /**
     * One user step: a bottom-bar destination id (boardListFragment ...), tap:TEXT or hold:TEXT (tap
     * or long-press what shows TEXT, in the open dialog if there is one), date:yyyy-MM-dd HH:mm (set
     * the open date-time picker) or gauge:DEVICE (open the gauge destination for that device).
     */
    private static void act(Activity main, String action) throws Exception {
        String[] step = action.split(":", 2);
        Dialog dialog = topDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : main.getWindow().getDecorView();
        switch (step[0]) {
            case "tap":
            case "hold":
                View view = find(root, step[1]);
                if (view == null) {
                    throw new IllegalArgumentException("nothing shows " + step[1]);
                }
                while (view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)
                        && !(step[0].equals("tap") ? view.isClickable() : view.isLongClickable())) {
                    view = (View) view.getParent();
                }
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    list.performItemClick(view, list.getPositionForView(view), 0);
                } else if (step[0].equals("tap")) {
                    view.performClick();
                } else {
                    view.performLongClick();
                }
                break;
            case "date":
                Calendar at = Calendar.getInstance();
                at.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(step[1]));
                ((DatePicker) root.findViewById(R.id.datePicker)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
                TimePicker time = root.findViewById(R.id.timePicker);
                time.setHour(at.get(Calendar.HOUR_OF_DAY));
                time.setMinute(at.get(Calendar.MINUTE));
                break;
            case "gauge":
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
                BottomNavigationView bar = main.findViewById(R.id.bottom_nav);
                bar.setSelectedItemId(main.getResources().getIdentifier(action, "id", main.getPackageName()));
        }
    }

    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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
        System.out.println("=== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("--- dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!"[null]".equals(shown)) {
                System.out.println(indent + shown + (text.getError() != null ? "  ! " + text.getError() : ""));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
