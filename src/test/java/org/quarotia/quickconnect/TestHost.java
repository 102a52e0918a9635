package org.quarotia.quickconnect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.android.internal.net.VpnConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part in tests and the launcher: the backend stand-in on this machine, the stand-in
 * tun2socks where nativeLibraryDir points, and a TUN descriptor from establish().
 */
public final class TestHost {
    private static HttpServer backend;

    /** Serves stubs/backend at the services_url setting (port 8000 on this machine). */
    public static synchronized void serveBackend() throws Exception {
        if (backend != null) return;
        try {
            backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 8000), 0);
        } catch (BindException alreadyServed) {
            return;
        }
        backend.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(new File("stubs/backend", exchange.getRequestURI().getPath()).toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        backend.start();
    }

    /** The VPN consent given, and tun2socks where nativeLibraryDir points, as the system has them. */
    public static void prepareVpn(Context context) throws Exception {
        ShadowVpnService.setPrepareResult(null);
        File dir = Files.createTempDirectory("lib").toFile();
        context.getApplicationInfo().nativeLibraryDir = dir.getPath();
        File target = new File(dir, "libtun2socks.so");
        Files.copy(new File("stubs/tun2socks/libtun2socks.so").toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        target.setExecutable(true);
    }

    /** Runs the main looper until condition holds, for work that the app does off the main thread. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /**
     * The platform's part of VpnService.Builder: the address parser that Android's libcore adds to
     * InetAddress, and establish() as the system answers it when VPN consent is given.
     */
    @Implements(VpnService.Builder.class)
    public static class TunBuilder {
        public static VpnConfig lastConfig;
        @RealObject VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) throws Exception {
            return builder.addAddress(InetAddress.getByName(address), prefixLength);
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) throws Exception {
            return builder.addRoute(InetAddress.getByName(address), prefixLength);
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) throws Exception {
            return builder.addDnsServer(InetAddress.getByName(address));
        }

        /** The system's package check, through the app's package manager. */
        @Implementation
        protected VpnService.Builder addDisallowedApplication(String packageName) throws Exception {
            RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
            VpnConfig config = ReflectionHelpers.getField(builder, "mConfig");
            if (config.disallowedApplications == null) config.disallowedApplications = new ArrayList<>();
            config.disallowedApplications.add(packageName);
            return builder;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            lastConfig = ReflectionHelpers.getField(builder, "mConfig");
            lastConfig.addresses = ReflectionHelpers.getField(builder, "mAddresses");
            lastConfig.routes = ReflectionHelpers.getField(builder, "mRoutes");
            return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }
}
