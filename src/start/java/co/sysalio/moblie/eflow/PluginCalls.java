package co.sysalio.moblie.eflow;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import co.lorvibex.push.phonegap.lib.LorvibexPushReceiver;
import pushserver.PushServer;

/**
 * Runs the app under Robolectric as a device would: starts the push server stand-in and points
 * the app's setting at it, starts MainActivity through Cordova, and calls its plugins as the
 * page's cordova.exec would. The log holds, in order, each page and javascript: line that the web
 * view loaded and each callback result. Shared by the start and the tests.
 */
public class PluginCalls {
    public static PushServer server;
    public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public final ActivityController<MainActivity> controller;
    public final CordovaWebView webView;
    private int callbackId;

    public PluginCalls() throws IOException {
        if (server == null) {
            server = new PushServer(0);
            System.setProperty("lorvibex.push.api_url", server.apiUrl());
        }
        log.clear();
        // A new process: no callback class registered, none cached; a device has an ANDROID_ID.
        LorvibexPushReceiver.getInstance().registerCallback(null);
        LorvibexPushReceiver.gCached = "-1";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3e2a9c1b7d4e60");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        webView = ((SystemWebView) controller.get().findViewById(100)).getCordovaWebView();
    }

    public PluginManager plugins() {
        return webView.getPluginManager();
    }

    /**
     * Calls the plugin's action with the JSON array args on a thread of its own, as Cordova's
     * JavaScript bridge does on a device (not the main looper's), waits for that thread, then
     * lets the app run until the first answer (or 5 s); returns that answer, or null.
     */
    public PluginResult call(String service, String action, String args) throws JSONException {
        final String id = service + (++callbackId);
        final List<PluginResult> answers = Collections.synchronizedList(new ArrayList<PluginResult>());
        CallbackContext context = new CallbackContext(id, webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                if (!isFinished()) {
                    answers.add(result);
                    log.add("callback " + id + " " + PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage());
                }
                super.sendPluginResult(result);
            }
        };
        final JSONException[] thrown = new JSONException[1];
        Thread bridge = new Thread(() -> {
            try {
                if (!plugins().getPlugin(service).execute(action, args, context)) {
                    context.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                }
            } catch (JSONException e) {
                thrown[0] = e;
            }
        }, "JavaBridge");
        bridge.start();
        try {
            bridge.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (thrown[0] != null) {
            throw thrown[0];
        }
        runUntil(() -> !answers.isEmpty(), 5000);
        return answers.isEmpty() ? null : answers.get(0);
    }

    /** Installs Google Play services (the package that the GoogleApiAvailability stand-in checks) on the device. */
    public static void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /** The javascript: lines in the log that call the page's function of that name. */
    public static List<String> scripts(String function) {
        List<String> scripts = new ArrayList<>();
        synchronized (log) {
            for (String entry : log) {
                if (entry.startsWith("javascript:window.plugins.lorvibexPushPlugin." + function + "(")) {
                    scripts.add(entry);
                }
            }
        }
        return scripts;
    }

    /** Lets the app run (main looper, background threads, the stand-ins' answers) until done or the time is up. */
    public static boolean runUntil(BooleanSupplier done, long millis) {
        long end = System.nanoTime() + millis * 1_000_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Records in the log what the web view loads: the start page and each javascript: line. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        @Override
        @Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            log.add(url);
        }
    }
}
