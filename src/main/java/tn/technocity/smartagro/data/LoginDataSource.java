/*
 * Signs a user in by requesting their details with the given credentials and turning the outcome
 * into a Result. login builds an API bound to those credentials through AppContext instead of
 * using an injected SmartAgroApi. It runs the request, rejects a disabled user or a user whose
 * company is disabled, and otherwise wraps the User in a LoggedInUser.
 */
package tn.technocity.smartagro.data;

import android.util.Log;

import java.io.IOException;

import javax.inject.Inject;

import retrofit2.Response;

import tn.technocity.smartagro.data.model.LoggedInUser;
import tn.technocity.smartagro.model.entities.User;
import tn.technocity.smartagro.utils.AppContext;

public class LoginDataSource {
    @Inject
    public LoginDataSource() {
    }

    public Result<LoggedInUser> login(String login, String pass) {
        // execute() blocks the calling thread until the response arrives, so login must be called
        // off the main thread.
        try {
            Response<User> response = AppContext.buildApiForCredentials(login, pass)
                    .getUserDetails()
                    .execute();
            if (!response.isSuccessful() || response.body() == null) {
                Log.e(TAG, "Login failed — HTTP " + response.code());
                return new Result.Error(new RuntimeException("Login failed: " + response.code()));
            }

            User user = response.body();
            // The password is kept on the returned User; the NetworkModule interceptor builds
            // Basic credentials from a user's login and password.
            user.setPassword(pass);
            if (user.isDisabled())
                return new Result.Error(new RuntimeException("Disabled User"));
            if (user.getCompany().isDisabled())
                return new Result.Error(new RuntimeException("Disabled Company"));

            LoggedInUser loggedInUser = new LoggedInUser();
            loggedInUser.setUserId(user.getLogin());
            loggedInUser.setDisplayName(user.getName());
            loggedInUser.setUser(user);

            return new Result.Success<>(loggedInUser);
        } catch (IOException e) {
            Log.e(TAG, "Unexpected error during login", e);
            return new Result.Error(new IOException("Error logging in", e));
        }
    }

    public void logout() {
    }

    private static final String TAG = "LoginDataSource";
}
