/*
 * Sets up the main layout, takes the NavController from the nav host fragment and lets the bottom
 * navigation bar drive it, so the bar's items act as the app's top-level destinations.
 */
package tn.technocity.smartagro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hosts the navigation graph; the bottom bar opens the four top-level screens.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class MainActivity extends Hilt_MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController navController = host.getNavController();
        BottomNavigationView bottomNav = findViewById(R.id.bottom_nav);
        bottomNav.setOnItemSelectedListener(item -> {
            // Each selection first pops back to the graph's start destination and keeps it, so
            // top-level screens never pile up; the start item stops there, any other is navigated
            // on top. Returning true shows the item as selected.
            navController.popBackStack(navController.getGraph().getStartDestinationId(), false);
            if (item.getItemId() != navController.getGraph().getStartDestinationId()) {
                navController.navigate(item.getItemId());
            }
            return true;
        });
    }
}
