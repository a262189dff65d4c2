/*
 * Launcher activity. It first migrates stored preferences and tries to restore a saved session. If
 * that succeeds, it opens the main screen without building any UI. Otherwise it wires the login
 * form to two LiveData streams of LoginViewModel: the form state turns the button on or off and
 * shows field errors, and the login result either re-enables the button with a toast or saves the
 * session and opens the main screen.
 */
package tn.technocity.smartagro.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.AndroidEntryPoint;
import tn.technocity.smartagro.MainActivity;
import tn.technocity.smartagro.R;
import tn.technocity.smartagro.utils.AppContext;
import tn.technocity.smartagro.utils.SecurePrefs;

/**
 * The launcher: restores a stored session or signs the user in, then opens MainActivity.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class LoginActivity extends Hilt_LoginActivity {

    private LoginViewModel loginViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecurePrefs.migrateFromPlaintext(this);
        if (AppContext.restoreSessionIfNeeded(this)) {
            openMain();
            // Without this return, the layout and view model would still be set up for an activity
            // that is already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        // The provider scopes the view model to this activity, so it survives configuration
        // changes along with its LiveData.
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        final EditText usernameEditText = findViewById(R.id.username);
        final EditText passwordEditText = findViewById(R.id.password);
        final Button loginButton = findViewById(R.id.login);
        final ProgressBar loadingProgressBar = findViewById(R.id.loading);

        loginViewModel.getLoginFormState().observe(this, state -> {
            // Errors are string resource ids turned into text with getString, and a null id clears
            // the field's error.
            loginButton.setEnabled(state.isDataValid());
            usernameEditText.setError(state.getUsernameError() != null ? getString(state.getUsernameError()) : null);
            passwordEditText.setError(state.getPasswordError() != null ? getString(state.getPasswordError()) : null);
        });

        loginViewModel.getLoginResult().observe(this, result -> {
            // The spinner is hidden for both outcomes. On error the button must be re-enabled
            // because the click handler turned it off.
            loadingProgressBar.setVisibility(View.GONE);
            if (result.getError() != null) {
                loginButton.setEnabled(true);
                Toast.makeText(this, result.getError(), Toast.LENGTH_LONG).show();
                return;
            }
            // The session is saved from AppContext's current user rather than from the result, so
            // login must set that user before it posts a success.
            AppContext.saveSession(this, AppContext.getCurrentUser());
            openMain();
        });

        TextWatcher afterTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after each edit in either field and re-checks both values together.
            @Override
            public void afterTextChanged(Editable s) {
                loginViewModel.loginDataChanged(usernameEditText.getText().toString(),
                        passwordEditText.getText().toString());
            }
        };
        usernameEditText.addTextChangedListener(afterTextChangedListener);
        passwordEditText.addTextChangedListener(afterTextChangedListener);

        loginButton.setOnClickListener(v -> {
            // Turned off at once so a second tap cannot start another login before the result
            // observer runs.
            loginButton.setEnabled(false);
            loadingProgressBar.setVisibility(View.VISIBLE);
            loginViewModel.login(usernameEditText.getText().toString(),
                    passwordEditText.getText().toString());
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen from the back stack, so Back from the main screen
        // does not return here.
        finish();
    }
}
