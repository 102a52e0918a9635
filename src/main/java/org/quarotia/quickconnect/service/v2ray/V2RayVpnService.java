/*
 * Runs a V2Ray core behind an Android VPN interface and forwards the interface's traffic through a
 * tun2socks child process. onCreate stores a soft reference to the service in V2RayHolder and
 * initializes the core with an assets directory. onStartCommand reads the service id and config
 * JSON from the intent, goes foreground and launches StartCommandTask off the main thread.
 * startVpn establishes the interface, startTun2socks spawns the native binary aimed at the
 * config's socks inbound, and startTunnelLoop hands the interface descriptor and socket path to
 * TunnelLoopTask. stopV2ray undoes these steps and is reached from onDestroy, onRevoke and a
 * failed establish.
 */
package org.quarotia.quickconnect.service.v2ray;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.LocaleList;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;

import vpncore.V2RayHolder;
import vpncore.VpnServiceHost;

import kotlin.Lazy;
import kotlin.LazyKt;

import go.Seq;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileDescriptor;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import vpntasks.ServiceProvider;
import vpntasks.StartCommandTask;
import vpntasks.TunnelLoopTask;
import vpntasks.VpnNetworkCallback;

import libv2ray.Libv2ray;
import libv2ray.V2RayPoint;

import logging.AppLog;

import org.quarotia.quickconnect.beans.ProxyInfoBean;
import org.quarotia.quickconnect.beans.v2ray.Inbound;
import org.quarotia.quickconnect.beans.v2ray.TestConfig;

import notification.NotificationHelper;

import lazymode.LazyMode;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class V2RayVpnService extends VpnService implements VpnServiceHost, CoroutineScope {

    public static final int defaultId = 0;

    /**
     * Parent job of every coroutine launched with this service as its scope; the tunnel loop is
     * launched elsewhere and is not a child.
     */
    public final Job job = JobKt.Job(null);
    /**
     * Null until establish succeeds; closed before each rebuild in startVpn and on a forced stop.
     */
    public ParcelFileDescriptor vpnInterface = null;
    public boolean isRunning = false;

    /**
     * Replaced on every start command; startTun2socks parses its inbounds to find the socks port.
     */
    public String configJson;
    /**
     * Stays -1 when the intent is null or lacks the extra.
     */
    public int serviceId = -1;
    /**
     * Assigned only once the tun2socks process has started; stopV2ray destroys it and the log
     * thread reads its output.
     */
    public Process tun2socksProcess;
    /**
     * Created on first use; the code casts these values to ConnectivityManager, NetworkRequest and
     * VpnNetworkCallback.
     */
    public final Lazy<Object> connectivityManager = LazyKt.lazy(new ServiceProvider(this, 0));

    public final Lazy<Object> networkRequest = LazyKt.lazy(LazyMode.DEFAULT);
    public final Lazy<Object> networkCallback = LazyKt.lazy(new ServiceProvider(this, 1));

    /**
     * Each teardown step has its own try block, so one failing step does not skip the rest. Only a
     * forced stop calls stopSelf and closes the TUN descriptor; every caller shown passes true.
     */
    public final void stopV2ray(boolean isForced) {
        AppLog.log("!stopv2ray");
        this.isRunning = false;
        // The callback is requested only on Android P and later in startVpn, so it is unregistered
        // on the same versions; the error thrown when it was never registered is swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Object systemService = this.connectivityManager.getValue();
                ((ConnectivityManager) systemService).unregisterNetworkCallback((VpnNetworkCallback) this.networkCallback.getValue());
            } catch (Exception e) {
            }
        }

        try {
            Log.d(this.getPackageName(), "tun2socks destroy");
            Process process = this.tun2socksProcess;
            // With no process started, this throws, and the catch below only logs it.
            if (process == null) {
                Intrinsics.throwUninitializedPropertyAccessException("process");
                throw null;
            }
            process.destroy();
        } catch (Exception e) {
            Log.d(this.getPackageName(), e.toString());
        }

        V2RayHolder.reset();
        V2RayHolder.release();
        // The reference may be unset or already cleared by the garbage collector;
        // unregisterReceiver throws if the receiver was never registered, hence the catch.
        SoftReference serviceRef = V2RayHolder.serviceRef;
        if (serviceRef != null) {
            VpnServiceHost serviceHost = (VpnServiceHost) serviceRef.get();
            if (serviceHost != null) {
                Context serviceContext = (V2RayVpnService) serviceHost;
                try {
                    BroadcastReceiver receiver = V2RayHolder.receiver;
                    serviceContext.unregisterReceiver(receiver);
                } catch (Exception e) {
                    Log.d("org.quarotia.quickconnect", e.toString());
                }
            }
        }

        try {
            // Sends command 2 to V2rayTimerService; a failed startService, for example under
            // background-start limits, is ignored.
            Intent timerIntent = new Intent(this, V2rayTimerService.class);
            timerIntent.putExtra("SERVICE_COMMAND", 2);
            this.startService(timerIntent);
        } catch (Exception e) {
        }

        if (isForced) {
            this.stopSelf();

            // The descriptor is closed after stopSelf; a null descriptor throws and is silently
            // ignored.
            try {
                ParcelFileDescriptor tunInterface = this.vpnInterface;
                if (tunInterface == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mInterface");
                    throw null;
                }

                tunInterface.close();
                return;
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        // Coroutines launched on this scope run on the default dispatcher and are cancelled
        // together through job.
        return Dispatchers.getDefault().plus(this.job);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Lifts all thread-policy checks, so disk and network work on the main thread is not
        // flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Reading the field makes sure the holder is loaded.
        V2RayPoint point = V2RayHolder.point;
        SoftReference reference = new SoftReference<>(this);
        // Published so stopV2ray can reach this service to unregister the holder's receiver.
        V2RayHolder.serviceRef = reference;
        VpnServiceHost host = (VpnServiceHost) reference.get();
        Context context = null;
        // The Go binding runtime gets the application context, or null if the soft reference was
        // already cleared.
        Seq.setContext(host != null ? ((V2RayVpnService) host).getApplicationContext() : null);
        VpnServiceHost currentHost = (VpnServiceHost) reference.get();
        if (currentHost != null) {
            context = (V2RayVpnService) currentHost;
        }
        String assetsPath;
        // Context is null only when the soft reference was cleared, and the core then gets an
        // empty path.
        if (context == null) {
            assetsPath = "";
        } else {
            // getExternalFilesDir returns null when shared storage is unavailable, so the private
            // app directory is used instead.
            File externalFilesDir = context.getExternalFilesDir("assets");
            if (externalFilesDir == null) {
                assetsPath = context.getDir("assets", Context.MODE_PRIVATE).getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(assetsPath, "context.getDir(AppConfig\u2026R_ASSETS, 0).absolutePath");
            } else {
                assetsPath = externalFilesDir.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(assetsPath, "extDir.absolutePath");
            }
        }
        Libv2ray.initV2Env(assetsPath, "");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        try {
            // Broadcasts key 41 with empty content to receivers in this package only, before
            // teardown.
            Intent intent = new Intent();
            intent.setAction("com.v2ray.ang.action.activity");
            intent.setPackage("org.quarotia.quickconnect");
            intent.putExtra("key", 41);
            intent.putExtra("content", (Serializable) "");
            this.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.stopV2ray(true);
        V2RayHolder.release();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which leaves the id at -1 and the config null.
        this.serviceId = intent != null ? intent.getIntExtra("service_id", -1) : -1;

        this.configJson = intent != null ? intent.getStringExtra("key_config_param_json") : null;

        String message = this.serviceId + " \n " + this.configJson;
        AppLog.log("server!! " + message);
        // Android 14 requires a foreground service type here; both branches use notification id
        // 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.startForeground(21, NotificationHelper.getInstance().buildNotification(this), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            this.startForeground(21, NotificationHelper.getInstance().buildNotification(this));
        }

        // Startup runs on the default dispatcher, off the main thread. Returning START_STICKY asks
        // the system to restart the service after it is killed.
        BuildersKt.launch(this, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new StartCommandTask(this));
        return START_STICKY;
    }

    @Override
    public final void onRevoke() {
        // Called when the system takes the VPN away, such as when another VPN app starts.
        this.stopV2ray(true);
    }

    /**
     * prepare returns null only when the user has already granted VPN consent; otherwise nothing
     * is built and the method returns quietly.
     */
    public final void startVpn() {
        try {
            Intent intent = VpnService.prepare(this);
            if (intent == null) {
                Builder builder = new Builder();
                builder.setMtu(1500);
                // A /30 holds four addresses: .1 is this interface and .2 is the tun2socks netif
                // set in startTun2socks.
                builder.addAddress("26.26.26.1", 30);
                // Default routes for IPv4 and IPv6 send all traffic into the tunnel.
                builder.addRoute("0.0.0.0", 0);
                builder.addRoute("::", 0);
                String settings = "1.1.1.1";
                List<String> servers = Arrays.asList(settings.split(","));

                List<String> validServers = new ArrayList<>();
                for (String server : servers) {
                    if (AppLog.isValidAddress(server)) {
                        validServers.add(server);
                    }
                }
                for (String server : validServers) {
                    if (AppLog.isValidAddress(server)) {
                        builder.addDnsServer(server);
                    }
                }

                // Reading the field makes sure the holder is loaded.
                V2RayPoint point = V2RayHolder.point;
                builder.setSession("");

                AppLog.log("packagename! " + this.getPackageName());

                // Listed apps bypass the tunnel; a package that is not installed throws
                // NameNotFoundException and is skipped.
                for (ProxyInfoBean app : AppLog.getProxyList()) {
                    try {
                        AppLog.log("disable proxy " + app.getPackageName());
                        builder.addDisallowedApplication(app.getPackageName());
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }

                // Keeps this app's own traffic, including the core's outbound connections, out of
                // the tunnel so it cannot loop back in.
                builder.addDisallowedApplication(this.getPackageName());
                try {
                    // Closes the previous interface before a new one is established; on first
                    // start it is null and the thrown error is ignored.
                    ParcelFileDescriptor oldInterface = this.vpnInterface;
                    if (oldInterface == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mInterface");
                        throw null;
                    }

                    oldInterface.close();
                } catch (Exception e) {
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        ConnectivityManager connectManager = (ConnectivityManager) this.connectivityManager.getValue();
                        NetworkRequest request = (NetworkRequest) this.networkRequest.getValue();
                        VpnNetworkCallback callback = (VpnNetworkCallback) this.networkCallback.getValue();
                        connectManager.requestNetwork(request, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android Q and later the VPN is marked unmetered.
                    builder.setMetered(false);
                }

                try {
                    // establish returns null if consent was revoked; checkNotNull then throws, and
                    // the catch stops everything.
                    ParcelFileDescriptor descriptor = builder.establish();
                    Intrinsics.checkNotNull(descriptor);

                    this.vpnInterface = descriptor;
                    this.isRunning = true;
                    this.startTun2socks();
                } catch (Exception e) {
                    e.printStackTrace();
                    this.stopV2ray(true);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, checked or not.
            throw sneakyThrow(thrown);
        }
    }

    public final void startTun2socks() {
        int tunMtu = 1500;
        int port = 10808;
        Context context = this.getApplicationContext();
        // The binary ships as a library in nativeLibraryDir, where it can be executed.
        File file = new File(context.getApplicationInfo().nativeLibraryDir, "libtun2socks.so");
        String tun2socksCommand = file.getAbsolutePath();
        TestConfig v2rayConfig = new Gson().fromJson(this.configJson, TestConfig.class);
        for (Inbound bean : v2rayConfig.getInbounds()) {
            if (bean.getProtocol().equals("socks")) {
                port = bean.getPort();
            }
        }
        String socksPort = "127.0.0.1:" + port;
        String[] cmdArgs = new String[]{tun2socksCommand, "--netif-ipaddr", "26.26.26.2", "--netif-netmask", "255.255.255.252", "--socks-server-addr", socksPort, "--tunmtu", tunMtu + "", "--sock-path", "sock_path", "--enable-udprelay", "--loglevel", "notice"};
        List<String> cmdList = new ArrayList<>(Arrays.asList(cmdArgs));
        Log.d(this.getPackageName(), cmdList.toString());

        try {
            // Merging stderr into stdout lets the single reader thread drain both, so a full pipe
            // cannot stall the process.
            ProcessBuilder proBuilder = new ProcessBuilder(cmdList).redirectErrorStream(true);
            File dir = context.getFilesDir();
            Process process = proBuilder.directory(dir).start();
            Intrinsics.checkNotNullExpressionValue(process, "proBuilder\n             \u2026                 .start()");
            Process current = this.tun2socksProcess = process;
            Thread thread = new Thread(this::logTun2socksOutput);
            thread.start();
            current = this.tun2socksProcess;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("process");
                throw null;
            } else {
                Log.d(this.getPackageName(), current.toString());
                // The tunnel loop starts only after the process spawns; a start failure is just
                // logged and no loop runs.
                this.startTunnelLoop();
            }
        } catch (Exception e) {
            Log.d(this.getPackageName(), e.toString());
        }
    }

    public final void startTunnelLoop() {
        ParcelFileDescriptor tunInterface = vpnInterface;
        if (tunInterface == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInterface");
            throw null;
        } else {
            final FileDescriptor tunFd = tunInterface.getFileDescriptor();

            // Same file tun2socks uses, since its working directory is the files directory.
            final File v2rayPathObj = new File(getApplicationContext().getFilesDir(), "sock_path");
            String v2rayPath = v2rayPathObj.getAbsolutePath();
            Log.d(this.getPackageName(), v2rayPath);

            // Runs in the global scope, so it is not cancelled with this service's job.
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new TunnelLoopTask(this, v2rayPath, tunFd));
        }
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Wraps the base context with the first preferred system locale before the framework
        // attaches it; a null context passes through unchanged.
        if (context != null) {
            Locale baseLocale = LocaleList.getDefault().get(0);
            Intrinsics.checkNotNullExpressionValue(baseLocale, "{\n        LocaleList.getDefault()[0]\n    }");
            NotificationHelper.applyLocale(context, baseLocale);
            context = NotificationHelper.applyLocale(context, LocaleList.getDefault().get(0));

        }
        super.attachBaseContext(context);
    }

    // Copies tun2socks' merged output into the log until the process ends.
    private void logTun2socksOutput() {
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(this.tun2socksProcess.getInputStream()))) {
            // Ends at end of stream, which comes when the process exits or its output closes.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                Log.d(this.getPackageName(), line);
            }
        } catch (Exception e) {
            Log.d(this.getPackageName(), e.toString());
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
