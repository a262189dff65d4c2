package tn.technocity.smartagro.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.utils.AppContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (see README): runs the app in Robolectric on this machine, launches the
 * manifest's launcher activity the way Android does and prints the texts the screen shows. With
 * -Dsmartagro.login and -Dsmartagro.password it signs in through the login screen, shows the main
 * screen, then each bottom-bar screen named in -Dsmartagro.screens, then starts the app again.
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
        for (String name : System.getProperty("smartagro.screens", "").split("[ ,]+")) {
            if (name.isEmpty()) {
                continue;
            }
            BottomNavigationView bar = main.findViewById(R.id.bottom_nav);
            bar.setSelectedItemId(main.getResources().getIdentifier(name, "id", main.getPackageName()));
            Host.waitFor(() -> false, 3000);
            System.out.println("--- " + name);
            print(main);
        }
        System.out.println("=== second start of the launcher, in a new process (no user in memory)");
        AppContext.setCurrentUser(null);
        Activity again = launch();
        Intent opened = shadowOf(again).getNextStartedActivity();
        System.out.println(opened != null ? "opens " + opened.getComponent().getClassName() + " directly" : "shows its own screen");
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
