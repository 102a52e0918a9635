/*
 * Robolectric tests for V2rayActivity and NutsHttpVPNService, with VpnService.Builder shadowed by
 * TestHost.TunBuilder. Its establish() returns a temp-file descriptor and records the builder's
 * config in a static field. Both tests check the int "key" extra on broadcasts to see which
 * message the app sent.
 */
package org.quarotia.quickconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.Collections;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarotia.quickconnect.service.nuts.NutsHttpVPNService;
import org.quarotia.quickconnect.ui.activity.V2rayActivity;
import org.quarotia.quickconnect.util.ServerConfigV2.NewNutsConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.TunBuilder.class)
public class VpnScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Matches any recorded broadcast with the given action and key. The key defaults to 0 when the
     * extra is missing.
     */
    private boolean sentKey(String action, int key) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()) && i.getIntExtra("key", 0) == key);
    }

    @Test
    public void vpnScreenShowsSavedServiceAndDisconnects() throws Exception {
        TestHost.serveBackend();
        // The screen looks up saved service 1 in the backend stub and shows Germany once the
        // lookup returns, which is why the label is awaited.
        SPUtils.getInstance().put("service_id", 1);
        V2rayActivity activity = Robolectric.buildActivity(V2rayActivity.class).setup().get();
        TestHost.await(() -> "Germany".contentEquals(activity.getBinding().countryName.getText()));
        assertEquals(R.drawable.fast_server, shadowOf(activity.getBinding().countryFlag.getDrawable()).getCreatedFromResId());

        activity.getBinding().disconnect.performClick();
        // The disconnect button sends key 4 on the service action, the same stop request
        // MainScreenTest looks for.
        assertTrue(sentKey("com.v2ray.ang.action.service", 4));
    }

    @Test
    public void nutsServiceStartsAndStops() throws Exception {
        // lastConfig is static and outlives earlier tests, so it is reset here; otherwise the
        // await below could pass on a stale config.
        TestHost.TunBuilder.lastConfig = null;
        // Command 1 starts the service with a tunnel address and a DNS server taken from the
        // NewNutsConfig.
        Intent start = new Intent(app, NutsHttpVPNService.class).putExtra("SERVICE_COMMAND", 1).putExtra("config", new NewNutsConfig("10.1.0.2", "9.9.9.9"));
        ServiceController<NutsHttpVPNService> controller = Robolectric.buildService(NutsHttpVPNService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        // Key 11 on the activity action is the running message.
        assertTrue(sentKey("com.v2ray.ang.action.activity", 11));
        TestHost.await(() -> TestHost.TunBuilder.lastConfig != null);
        // The single address becomes a /32 route, one host.
        assertEquals("10.1.0.2/32", TestHost.TunBuilder.lastConfig.addresses.get(0).toString());
        assertEquals(Collections.singletonList("9.9.9.9"), TestHost.TunBuilder.lastConfig.dnsServers);

        // Copies the start intent with its extras and swaps the command to 2, the stop command,
        // under a new start id.
        controller.withIntent(new Intent(start).putExtra("SERVICE_COMMAND", 2)).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        // Stopping removes the foreground notification, stops the service itself and sends key 41
        // on the activity action.
        assertTrue(sentKey("com.v2ray.ang.action.activity", 41));
    }
}
