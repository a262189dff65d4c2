/*
 * Robolectric tests of LoginActivity, each starting from TestApp.reset and driving the username
 * and password fields and the login button. They check that a good sign-in starts MainActivity,
 * finishes the login screen and stores the session in SecurePrefs, and that a later launch
 * restores that session without the form. They also check that refused sign-ins show a toast and
 * keep the screen, and that field validation gates the login button. A last test checks that a
 * session stored unencrypted in the same preferences file is moved into SecurePrefs.
 */
package tn.technocity.smartagro.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tn.technocity.smartagro.MainActivity;
import tn.technocity.smartagro.R;
import tn.technocity.smartagro.TestApp;
import tn.technocity.smartagro.host.Host;
import tn.technocity.smartagro.utils.AppContext;
import tn.technocity.smartagro.utils.SecurePrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so no test starts from the session a previous one stored.
        TestApp.reset();
    }

    private static LoginActivity launch() {
        // setup() drives create, start and resume, so the activity's launch logic, including any
        // session restore, has already run when this returns.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Types the credentials, clicks login and polls for up to 15 s until the loading view is no
     * longer visible. Returns the next activity Intent the screen started, or null if it started
     * none, which is how refusals are detected. The wait's result is ignored, so a timeout
     * surfaces as a later failed assertion.
     */
    private static Intent signIn(LoginActivity activity, String login, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.username)).setText(login);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        Host.waitFor(() -> activity.findViewById(R.id.loading).getVisibility() != android.view.View.VISIBLE, 15000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signInOpensMainStoresTheSessionAndTheNextStartSkipsTheForm() throws InterruptedException {
        LoginActivity activity = launch();
        Intent next = signIn(activity, TestApp.FARMER, TestApp.FARMER_PASSWORD);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        SharedPreferences prefs = SecurePrefs.get(activity);
        // The session is stored under the keys loggedIn, loggedInLogin and loggedInCompanyId.
        assertTrue(prefs.getBoolean("loggedIn", false));
        assertEquals(TestApp.FARMER, prefs.getString("loggedInLogin", null));
        // The default of -1 separates a missing key from the farmer's company id of 1.
        assertEquals(1L, prefs.getLong("loggedInCompanyId", -1L));

        // Clearing the in-memory user makes the second launch rebuild it from the stored
        // preferences.
        AppContext.setCurrentUser(null);
        LoginActivity again = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(TestApp.FARMER, AppContext.getCurrentUser().getLogin());
    }

    @Test
    public void refusedSignInsShowTheirMessageAndStay() throws InterruptedException {
        LoginActivity activity = launch();
        // Each case lists a login, a password and the expected toast. The first has a wrong
        // password, and the other two are accounts the backend reports as a disabled user and a
        // disabled company.
        String[][] cases = {
                {TestApp.FARMER, "wrong-password", "Login failed: 401"},
                {"blocked@smartagro.test", "blocked123", "Disabled User"},
                {"closed@smartagro.test", "closed123", "Disabled Company"}};
        for (String[] c : cases) {
            // The login is passed as the assertion message, so a failing case names itself.
            assertNull(c[0], signIn(activity, c[0], c[1]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        // None of the refused attempts left a current user behind.
        assertNull(AppContext.getCurrentUser());
    }

    @Test
    public void formRulesGuardTheSignInButton() {
        LoginActivity activity = launch();
        EditText username = activity.findViewById(R.id.username);
        EditText password = activity.findViewById(R.id.password);
        Button login = activity.findViewById(R.id.login);

        // No click is made, so the error must be set as soon as the text changes. Both a blank
        // username and an incomplete address are rejected.
        username.setText("   ");
        assertEquals(activity.getString(R.string.invalid_username), username.getError().toString());
        username.setText("farmer@");
        assertEquals(activity.getString(R.string.invalid_username), username.getError().toString());
        assertFalse(login.isEnabled());

        username.setText(TestApp.FARMER);
        // Once the username is valid its error clears, while this password still breaks the
        // password rule.
        password.setText(" abc ");
        assertNull(username.getError());
        assertEquals(activity.getString(R.string.invalid_password), password.getError().toString());
        assertFalse(login.isEnabled());

        // With both fields valid, the error is gone and the button is enabled.
        password.setText("abcd");
        assertNull(password.getError());
        assertTrue(login.isEnabled());
    }

    @Test
    public void legacyPlaintextSessionIsMigratedAndRestored() {
        Context context = RuntimeEnvironment.getApplication();
        // Writes a full session, password included, unencrypted into the file named by
        // SecurePrefs.PREFS_NAME. It bypasses SecurePrefs and commits synchronously, so the launch
        // below sees it.
        context.getSharedPreferences(SecurePrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("loggedIn", true)
                .putString("loggedInLogin", TestApp.FARMER)
                .putString("loggedInPassword", TestApp.FARMER_PASSWORD)
                .putLong("loggedInCompanyId", 1L)
                .commit();

        LoginActivity activity = launch();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1L, AppContext.getCurrentUser().getCompanyId());
        // The raw file no longer holds the login while SecurePrefs returns it, so the value was
        // moved rather than copied.
        assertFalse(context.getSharedPreferences(SecurePrefs.PREFS_NAME, Context.MODE_PRIVATE).contains("loggedInLogin"));
        assertEquals(TestApp.FARMER, SecurePrefs.get(context).getString("loggedInLogin", null));
    }
}
