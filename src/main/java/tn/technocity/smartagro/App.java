package tn.technocity.smartagro;

import android.app.Application;

import dagger.hilt.android.HiltAndroidApp;

/**
 * The application: Hilt's component lives here.
 */
@HiltAndroidApp(Application.class)
public class App extends Hilt_App {
}
