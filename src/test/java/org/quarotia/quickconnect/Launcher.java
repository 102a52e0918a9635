package org.quarotia.quickconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import vpn.VpnStateHolder;

/**
 * Starts the app under Robolectric, its host here, and does the host's part only: it opens the
 * manifest's launcher activity, gives the VPN consent and the battery whitelist as the system
 * would, runs the service the app starts, and prints what the screen shows. Kept out of the test
 * run; see the README for the command and the backend stand-in it connects to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.TunBuilder.class)
public class Launcher {
    private final Map<String, ServiceController<?>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        V2rayMainActivity screen = (V2rayMainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        print(screen, "started");

        TestHost.prepareVpn(app);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        screen.onActivityResult(2, Activity.RESULT_OK, null);
        System.out.println("Connecting through " + app.getString(R.string.services_url));
        // The VPN service and, once it runs, its timer service
        TestHost.await(() -> runStartedServices(app) == 2 && VpnStateHolder.getInstance().getStatus() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        print(screen, "connected");

        screen.binding.tvDisconnect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices(app);
        for (ServiceController<?> service : services.values()) {
            if (shadowOf(service.get()).isStoppedBySelf()) service.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        print(screen, "disconnected");
    }

    /** Runs each service intent that the app started, as the system would. */
    private int runStartedServices(Application app) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
        return services.size();
    }

    private static void print(V2rayMainActivity screen, String when) {
        System.out.println("[" + when + "] country: " + screen.binding.tvCountry.getText() + " | time: " + screen.binding.tvTime.getText()
                + " | version: " + screen.binding.navView.tvVersion.getText() + " | status: " + VpnStateHolder.getInstance().getStatus());
    }
}
