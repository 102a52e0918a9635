/*
 * Robolectric tests for V2RayVpnService. The tunnel builder is shadowed by TestHost.TunBuilder and
 * the bypass list by BypassList, and the logging package is listed under instrumentedPackages so
 * that shadow reaches AppLog. start() gives VPN consent, puts the stub tun2socks in place and
 * starts the service with a config. It then waits for the running broadcast. Tests read the
 * captured tunnel config, the tun2socks command line logged under the app's package tag, and the
 * services started afterwards. After each test the tun2socks process is destroyed.
 */
package org.quarotia.quickconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import logging.AppLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarotia.quickconnect.beans.ProxyInfoBean;
import org.quarotia.quickconnect.service.v2ray.V2RayVpnService;
import org.quarotia.quickconnect.service.v2ray.V2rayTimerService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import vpn.VpnStateHolder;
import vpncore.V2RayHolder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestHost.TunBuilder.class, VpnServiceTest.BypassList.class}, instrumentedPackages = "logging")
public class VpnServiceTest {
    /** The bypass setting as a user's list: an app since uninstalled, then an installed one. */
    @Implements(AppLog.class)
    public static class BypassList {
        /**
         * Returns a new list on each call. Only com.example.kept is installed, in
         * startSetsUpTunnelCoreAndTun2socks, and the expected disallowed list there leaves out
         * com.example.gone.
         */
        @Implementation
        protected static ArrayList<ProxyInfoBean> getProxyList() {
            return new ArrayList<>(Arrays.asList(new ProxyInfoBean("com.example.gone"), new ProxyInfoBean("com.example.kept")));
        }
    }

    // A SOCKS inbound on 10809 with no outbounds. tun2socks is expected to point at this port.
    private static final String CONFIG = "{\"inbounds\":[{\"port\":10809,\"protocol\":\"socks\"}],\"outbounds\":[]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private V2RayVpnService service;

    /** Starts the service as fetchServerSettings does, and waits for its running message. */
    private ServiceController<V2RayVpnService> start(String config) throws Exception {
        TestHost.prepareVpn(app);
        Intent intent = new Intent(app, V2RayVpnService.class).putExtra("service_id", 1).putExtra("key_config_param_json", config);
        ServiceController<V2RayVpnService> controller = Robolectric.buildService(V2RayVpnService.class, intent).create().startCommand(0, 1);
        service = controller.get();
        // The service sets up the tunnel off the main thread, so the running broadcast (key 11) is
        // awaited rather than checked at once.
        TestHost.await(() -> sentKey("com.v2ray.ang.action.activity", 11));
        return controller;
    }

    private boolean sentKey(String action, int key) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()) && i.getIntExtra("key", 0) == key);
    }

    private void awaitTun2socksWith(String arguments) throws InterruptedException {
        // Passes once a logged line starts with "tun2socks" and contains the given arguments.
        TestHost.await(() -> ShadowLog.getLogsForTag(app.getPackageName()).stream().anyMatch(l -> l.msg.startsWith("tun2socks") && l.msg.contains(arguments)));
    }

    @After
    public void killTun2socks() {
        // tun2socksProcess is a process started from the copied stub library, so it is destroyed
        // here to keep it from outliving the test.
        if (service != null && service.tun2socksProcess != null) service.tun2socksProcess.destroy();
    }

    @Test
    public void startSetsUpTunnelCoreAndTun2socks() throws Exception {
        PackageInfo kept = new PackageInfo();
        kept.packageName = "com.example.kept";
        // Installing the package lets TunBuilder's package lookup in addDisallowedApplication
        // succeed for it.
        shadowOf(app.getPackageManager()).installPackage(kept);
        start(CONFIG);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(service.isRunning);
        assertTrue(V2RayHolder.point.isRunning());
        assertEquals(1, VpnStateHolder.getInstance().getStatus());
        com.android.internal.net.VpnConfig tun = TestHost.TunBuilder.lastConfig;
        assertEquals("26.26.26.1/30", tun.addresses.get(0).toString());
        assertEquals(2, tun.routes.size());
        assertEquals(Collections.singletonList("1.1.1.1"), tun.dnsServers);
        // The bypass entry comes first and the app's own package last.
        assertEquals(Arrays.asList("com.example.kept", app.getPackageName()), tun.disallowedApplications);
        assertFalse(tun.isMetered);
        awaitTun2socksWith("--socks-server-addr 127.0.0.1:10809");
        // After the core is up, the service starts the timer service with command 1.
        Intent timer = shadowOf(app).getNextStartedService();
        assertEquals(V2rayTimerService.class.getName(), timer.getComponent().getClassName());
        assertEquals(1, timer.getIntExtra("SERVICE_COMMAND", 0));
    }

    @Test
    public void socksPortDefaultsWithoutSocksInbound() throws Exception {
        start("{\"inbounds\":[{\"port\":8080,\"protocol\":\"http\"}],\"outbounds\":[]}");
        // With only an HTTP inbound, tun2socks falls back to port 10808.
        awaitTun2socksWith("--socks-server-addr 127.0.0.1:10808");
    }

    @Test
    public void rejectedConfigStopsService() throws Exception {
        // A config that is not JSON, with no service_id, makes the service stop itself and never
        // send the running broadcast.
        Intent intent = new Intent(app, V2RayVpnService.class).putExtra("key_config_param_json", "not json");
        service = Robolectric.buildService(V2RayVpnService.class, intent).create().startCommand(0, 1).get();
        TestHost.await(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(sentKey("com.v2ray.ang.action.activity", 11));
    }

    @Test
    public void dnsFilterKeepsLiteralAddressesOnly() {
        // Only IPv4 and IPv6 literals pass. An octet over 255, a three-part address, a hostname
        // and the empty string are all rejected.
        for (String valid : Arrays.asList("1.1.1.1", "2606:4700:4700::1111")) assertTrue(valid, AppLog.isValidAddress(valid));
        for (String invalid : Arrays.asList("256.1.1.1", "1.1.1", "dns.google", "")) assertFalse(invalid, AppLog.isValidAddress(invalid));
    }

    @Test
    public void unforcedStopKeepsServiceAndTunnelForcedStopEndsThem() throws Exception {
        start(CONFIG);
        // An unforced stop ends the core and tun2socks, unregisters the core's receiver and sends
        // the timer command 2. The service keeps running and the tunnel descriptor stays open.
        service.stopV2ray(false);
        assertFalse(service.isRunning);
        assertFalse(V2RayHolder.point.isRunning());
        TestHost.await(() -> !service.tun2socksProcess.isAlive());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver == V2RayHolder.receiver));
        shadowOf(app).getNextStartedService(); // the start's command 1
        assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("SERVICE_COMMAND", 0));
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(service.vpnInterface.getFileDescriptor().valid());

        // A forced stop also stops the service and closes the tunnel descriptor.
        service.stopV2ray(true);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.vpnInterface.getFileDescriptor().valid());
    }

    @Test
    public void disconnectStopsServiceAndScreenSeesStatus0() throws Exception {
        // The screen is built before the service starts, so its view model is in place to observe
        // the status change to 1.
        V2rayMainActivity activity = Robolectric.buildActivity(V2rayMainActivity.class).setup().get();
        ServiceController<V2RayVpnService> controller = start(CONFIG);
        TestHost.await(() -> Integer.valueOf(1).equals(activity.viewModel.statusData().getValue()));

        activity.binding.tvDisconnect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Destroying the self-stopped service plays the system's part, and only afterwards does
        // the screen's status read 0.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(0), activity.viewModel.statusData().getValue());
        assertEquals(0, VpnStateHolder.getInstance().getStatus());
    }
}
