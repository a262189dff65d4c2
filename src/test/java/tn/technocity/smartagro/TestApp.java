package tn.technocity.smartagro;

import android.os.Bundle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.navigation.fragment.NavHostFragment;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import tn.technocity.smartagro.data.LoginDataSource;
import tn.technocity.smartagro.data.Result;
import tn.technocity.smartagro.data.model.LoggedInUser;
import tn.technocity.smartagro.host.Host;
import tn.technocity.smartagro.model.entities.User;
import tn.technocity.smartagro.utils.AppContext;

/**
 * Test helper: the app on this machine with the backend stand-in (stubs/seed.json), a seed user
 * signed in through the app's own LoginDataSource as LoginActivity does, and screens opened through
 * the navigation graph.
 */
public final class TestApp {
    /**
     * Seed logins and board ids. Tests match their counts and names exactly.
     */
    public static final String FARMER = "farmer@smartagro.test";
    public static final String FARMER_PASSWORD = "farmer123";
    public static final String ONLINE_BOARD = "3f2b9c1e-5a7d-4e8f-9b21-0c6d1e2f3a01";
    public static final String OFFLINE_BOARD = "8a4d7e22-1b3c-4f5a-8e6d-7c9b0a1d2e02";

    private TestApp() {
    }

    /**
     * Call first in each test: settings, stand-ins, and no user left from another test.
     */
    public static void reset() {
        Host.prepare();
        // Each test signs in its own user. Without this, the static current user from an earlier
        // test in the same process would stay.
        AppContext.setCurrentUser(null);
        // Material's SnackbarManager is one per process: a snackbar an earlier test left current
        // would hold back the next ones.
        try {
            // Reflection on a private static field. If Material renames it, reset throws rather
            // than let a test run with an old snackbar queue.
            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            // The field is static, so the receiver passed to set is null.
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static User signIn(String login, String password) {
        Result<LoggedInUser> result = new LoginDataSource().login(login, password);
        // Unchecked cast: a result that is not a Success throws ClassCastException here, which
        // fails the test at sign-in.
        User user = ((Result.Success<LoggedInUser>) result).getData().getUser();
        AppContext.setCurrentUser(user);
        return user;
    }

    public static MainActivity openMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition is never true, so this is a 200 ms pause for the screen's first work.
        Host.waitFor(() -> false, 200);
        return activity;
    }

    /**
     * Navigates to a destination of the graph and returns the fragment it shows.
     */
    public static Fragment open(MainActivity activity, int destination, Bundle args) throws InterruptedException {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        host.getNavController().navigate(destination, args);
        Host.waitFor(() -> false, 200);
        // After navigate, the primary navigation fragment is the destination just shown.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The list row (child of a RecyclerView) showing this text. */
    public static View row(View root, String text) {
        // getParent() != null skips a root that is not attached. The first match in depth-first
        // order wins.
        View v = find(root, t -> t instanceof TextView && text.equals(((TextView) t).getText().toString())
                && t.getParent() != null);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    /**
     * Depth-first, parent before children, and the first view the predicate accepts is returned.
     * The predicate sees every view it passes, so callers may act on views from inside it.
     */
    public static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), p);
                if (r != null) return r;
            }
        }
        return null;
    }
}
