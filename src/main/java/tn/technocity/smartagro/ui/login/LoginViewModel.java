/*
 * Checks the login form as the user types and runs the login request on a background thread,
 * reporting both through LiveData that the screen observes. loginDataChanged checks the username
 * before the password, so at most one field error is reported at a time. A successful login stores
 * the user in AppContext before posting the result, so code reacting to the result can already
 * read the current user.
 */
package tn.technocity.smartagro.ui.login;

import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import javax.inject.Inject;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.data.LoginRepository;
import tn.technocity.smartagro.data.Result;
import tn.technocity.smartagro.data.model.LoggedInUser;
import tn.technocity.smartagro.utils.AppContext;

public class LoginViewModel extends ViewModel {

    private final LoginRepository loginRepository;
    private final MutableLiveData<LoginFormState> loginFormState = new MutableLiveData<>();
    private final MutableLiveData<LoginResult> loginResult = new MutableLiveData<>();

    @Inject
    public LoginViewModel(LoginRepository loginRepository) {
        this.loginRepository = loginRepository;
    }

    LiveData<LoginFormState> getLoginFormState() {
        return loginFormState;
    }

    LiveData<LoginResult> getLoginResult() {
        return loginResult;
    }

    public void login(String username, String password) {

        // The repository call runs on a new thread, so both outcomes are published with postValue,
        // which LiveData accepts from any thread.
        new Thread(() -> {
            Result<LoggedInUser> result = loginRepository.login(username, password);
            if (result instanceof Result.Success) {
                LoggedInUser user = ((Result.Success<LoggedInUser>) result).getData();
                AppContext.setCurrentUser(user.getUser());
                loginResult.postValue(new LoginResult(new LoggedInUserView(user.getDisplayName())));
            } else {
                // Any result that is not a Success is cast to Result.Error, and its exception
                // message becomes the error text.
                loginResult.postValue(new LoginResult(((Result.Error) result).getError().getMessage()));
            }
        }).start();
    }

    public void loginDataChanged(String username, String password) {
        if (!isUserNameValid(username)) {
            // setValue requires the main thread, unlike the postValue calls in login.
            loginFormState.setValue(new LoginFormState(R.string.invalid_username, null));
        } else if (!isPasswordValid(password)) {
            loginFormState.setValue(new LoginFormState(null, R.string.invalid_password));
        } else {
            loginFormState.setValue(new LoginFormState(true));
        }
    }

    private boolean isUserNameValid(String username) {
        if (username == null) {
            return false;
        }
        // Input containing '@' must match the platform email pattern in full, so 'a@b' fails
        // because the pattern needs a dot in the domain. Any other input passes if it is not
        // blank.
        if (username.contains("@")) {
            return Patterns.EMAIL_ADDRESS.matcher(username).matches();
        } else {
            return !username.trim().isEmpty();
        }
    }

    private boolean isPasswordValid(String password) {
        // Length is counted after trimming, so at least four characters must remain: ' abc ' trims
        // to 'abc' (3) and is rejected, while 'abcd' passes.
        return password != null && password.trim().length() > 3;
    }
}
