/*
 * Robolectric tests for V2rayMainActivity, each starting from openScreen with the backend stub
 * served, the shared VpnStateHolder reset and service_id 2 stored. Tests drive the screen through
 * onActivityResult request codes: 2 for the battery whitelist result, 3 for a country pick and 9
 * for a retry. They then check which services were started, which broadcasts went out and what the
 * labels show. Work the app does off the main thread is waited on with TestHost.await, which idles
 * the main looper between checks.
 */
package org.quarotia.quickconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarotia.quickconnect.service.v2ray.V2RayVpnService;
import org.quarotia.quickconnect.service.v2ray.V2rayTimerService;
import org.quarotia.quickconnect.ui.activity.ConnectedActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

import v2ray.ActivityTracker;
import vpn.PollTimer;
import vpn.VpnStateHolder;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private V2rayMainActivity activity;

    @Before
    public void openScreen() throws Exception {
        // serveBackend returns at once when the server already runs or the port is taken, so
        // calling it before every test is harmless.
        TestHost.serveBackend();
        // The holder is reached through getInstance, so status and country set by an earlier test
        // would otherwise carry over into this one.
        VpnStateHolder.getInstance().setStatus(0);
        VpnStateHolder.getInstance().setCountry(null);
        SPUtils.getInstance().put("service_id", 2);
        activity = Robolectric.buildActivity(V2rayMainActivity.class).setup().get();
        // Drops whatever the screen started during setup, so later getNextStartedActivity checks
        // see only what the test itself triggers.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Polls the started-service queue until an intent for V2RayVpnService appears. Other services'
     * intents are taken off the queue and skipped on the way. The one-element array carries the
     * result out of the lambda, which can only capture effectively final locals.
     */
    private Intent awaitVpnServiceStart() throws InterruptedException {
        Intent[] started = new Intent[1];
        TestHost.await(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && V2RayVpnService.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * A stop request is a broadcast on the service action with int extra key 4. An intent without
     * the extra reads as 0, so it never counts as a stop.
     */
    private boolean stopSent() {
        return shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.v2ray.ang.action.service".equals(i.getAction()) && i.getIntExtra("key", 0) == 4);
    }

    @Test
    public void startShowsFastServerAndVersion() {
        // With no country in the holder, the label shows "Fast Server".
        assertEquals("Fast Server", activity.binding.tvCountry.getText().toString());
        assertEquals("1.0", activity.binding.navView.tvVersion.getText().toString());
        assertTrue(ActivityTracker.INSTANCE.listeners().contains(activity));
    }

    @Test
    public void powerResultConnectsToStoredService() throws Exception {
        // Marks the app as whitelisted, so request code 2 goes straight to connecting and no
        // dialog appears.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        Intent start = awaitVpnServiceStart();
        // The id comes from the service_id 2 stored in openScreen. The config and country come
        // from the stub's service 2, while service 1 is Germany at 127.0.0.1.
        assertEquals(2, start.getIntExtra("service_id", -1));
        assertTrue(start.getStringExtra("key_config_param_json").contains("127.0.0.2"));
        assertEquals("Japan", VpnStateHolder.getInstance().getCountry());
    }

    @Test
    public void powerResultWithoutWhitelistAsksUnlessPrefIgnoresIt() throws Exception {
        // Without the whitelist the screen shows a dialog that cannot be dismissed, and its
        // positive button opens the battery optimization settings instead of starting the VPN.
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());

        // commit() writes synchronously, so the preference is already set when the next result
        // arrives and the whitelist check is skipped.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("ignore_power_whitelist", true).commit();
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        assertNotNull(awaitVpnServiceStart());
    }

    @Test
    public void countryResultUpdatesLabelAndService() {
        // Request code 3 carries the picked country and service id back from the country list.
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("country", "Japan").putExtra("service_id", 2));
        assertEquals("Japan", activity.binding.tvCountry.getText().toString());
        assertEquals("Japan", VpnStateHolder.getInstance().getCountry());
        assertEquals(2, (int) ReflectionHelpers.getField(activity, "serviceId"));

        // Without extras the previous country stays and the service id drops to -1
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent());
        assertEquals("Japan", activity.binding.tvCountry.getText().toString());
        assertEquals(-1, (int) ReflectionHelpers.getField(activity, "serviceId"));
        // A cancelled result is ignored, so the Germany extra never reaches the label.
        activity.onActivityResult(3, Activity.RESULT_CANCELED, new Intent().putExtra("country", "Germany"));
        assertEquals("Japan", activity.binding.tvCountry.getText().toString());
    }

    @Test
    public void retryResultAndTimeoutRetryConnection() throws Exception {
        // Request code 9 starts a connection directly, with no whitelist dialog in between.
        activity.onActivityResult(9, Activity.RESULT_OK, null);
        assertNotNull(awaitVpnServiceStart());
        assertFalse(stopSent());
        // The status timer's timeout asks for a retry on the event bus: stop, then start again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(stopSent());
        assertNotNull(awaitVpnServiceStart());

        // Clears the earlier stop broadcasts, so stopSent can only pass through the event-bus post
        // below.
        shadowOf(app).clearBroadcastIntents();
        EventBus.getDefault().post("", "event_check_retry");
        TestHost.await(this::stopSent);
    }

    @Test
    public void timerAndNodeUpdatesShowOnScreen() {
        // SERVICE_COMMAND 1 starts the timer. After 3500 ms of looper time the label shows whole
        // seconds only, so it reads 00:00:03.
        Intent tick = new Intent(app, V2rayTimerService.class).putExtra("SERVICE_COMMAND", 1);
        Robolectric.buildService(V2rayTimerService.class, tick).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("00:00:03", activity.binding.tvTime.getText().toString());

        VpnStateHolder.getInstance().setStatus(1);
        VpnStateHolder.getInstance().setCountry("Germany");
        // With status 1 and country Germany set in the holder, the poll timer pushes the country
        // to the label within one second.
        new PollTimer().start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Germany", activity.binding.tvCountry.getText().toString());
    }

    @Test
    public void loadServersKeepsTheList() throws Exception {
        // Clears the list so the await can only pass once loadServers has fetched it again. The
        // stub holds two groups.
        VpnStateHolder.getInstance().setServices(null);
        activity.loadServers();
        TestHost.await(() -> VpnStateHolder.getInstance().getServices() != null);
        assertEquals(2, VpnStateHolder.getInstance().getServices().getServiceGroups().size());
    }

    @Test
    public void openConnectedActivitySkipsExactlyOnce() {
        // The flag swallows exactly one call: the first openConnectedActivity starts nothing and
        // clears it, and the second starts ConnectedActivity.
        ReflectionHelpers.setField(activity, "skipNavigation", true);
        activity.openConnectedActivity(true, false);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.openConnectedActivity(true, false);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectedActivity.class.getName(), intent.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so false proves the screen put autoLoad=false
        // explicitly.
        assertFalse(intent.getBooleanExtra("autoLoad", true));
        ConnectedActivity connected = Robolectric.buildActivity(ConnectedActivity.class, intent).setup().get();
        assertEquals("Connected", ((TextView) connected.findViewById(R.id.tv_connected_state)).getText().toString());
    }
}
