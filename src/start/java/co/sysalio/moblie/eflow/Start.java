package co.sysalio.moblie.eflow;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in Robolectric, its host here, as a device with Google Play services
 * would (see README.md).
 * Prints the page loaded and the plugins registered; then, for each line of the calls file
 * (Service action JSON-args), calls the plugin, lets the app run and prints what it sent to
 * the page. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.setProperty("start.calls", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        PluginCalls.installPlayServices();
        PluginCalls app = new PluginCalls();
        System.out.println("push server stand-in: " + PluginCalls.server.apiUrl());
        System.out.println("page loaded: " + shadowOf((WebView) app.webView.getView()).getLastLoadedUrl());
        for (PluginEntry entry : app.plugins().getPluginEntries()) {
            System.out.println("plugin " + entry.service + ": " + entry.pluginClass);
        }
        String calls = System.getProperty("start.calls");
        if (calls.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls))) {
            String[] call = line.trim().split("\\s+", 3);
            if (call.length < 2) {
                continue;
            }
            System.out.println("> " + line.trim());
            int seen = PluginCalls.log.size();
            app.call(call[0], call[1], call.length > 2 ? call[2] : "[]");
            PluginCalls.runUntil(() -> false, 1500);
            printLog(seen);
        }
    }

    private static void printLog(int from) {
        synchronized (PluginCalls.log) {
            for (String entry : PluginCalls.log.subList(from, PluginCalls.log.size())) {
                System.out.println(entry);
            }
        }
    }
}
