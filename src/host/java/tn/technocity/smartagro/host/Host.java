package tn.technocity.smartagro.host;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.AndroidKeyStoreStandIn;
import standin.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part when the app runs under Robolectric (the start command and the tests): points the
 * app's settings at this machine, starts the backend stand-in once per JVM, registers the key
 * store stand-in and runs the services the app asked Android to start.
 */
public final class Host {

    private Host() {
    }

    public static void prepare() {
        AndroidKeyStoreStandIn.install();
        synchronized (System.class) {
            if (System.getProperty("smartagro.rabbitmq.host") == null) {
                System.setProperty("smartagro.rabbitmq.host", "127.0.0.1");
            }
            if (System.getProperty("smartagro.server.url") == null) {
                Backend backend = Backend.start(0, Paths.get("stubs", "seed.json"));
                System.setProperty("smartagro.server.url", backend.url());
            }
        }
    }

    /**
     * Robolectric only records startService: create and start each recorded service, as Android would.
     */
    public static void runStartedServices() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Runs the main looper until the condition holds or the timeout passes; returns the condition.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
