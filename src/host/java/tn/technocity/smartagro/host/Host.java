package tn.technocity.smartagro.host;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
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
            if (System.getProperty("smartagro.rabbitmq.username") == null) {
                System.setProperty("smartagro.rabbitmq.username", "rabbitmq");
                System.setProperty("smartagro.rabbitmq.password", "YOUR_PASSWORD");
            }
            if (System.getProperty("smartagro.server.url") == null) {
                Backend backend = Backend.start(0, Paths.get("stubs", "seed.json"));
                System.setProperty("smartagro.server.url", backend.url());
            }
        }
    }

    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static Application runningIn;

    /**
     * Robolectric only records startService: create each recorded service once and start it, as
     * Android would.
     */
    public static void runStartedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        if (runningIn != RuntimeEnvironment.getApplication()) {
            running.clear();
            runningIn = RuntimeEnvironment.getApplication();
        }
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = running.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                running.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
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
