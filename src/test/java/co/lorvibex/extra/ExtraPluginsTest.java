/*
 * Robolectric tests that drive the LorvibexExtraPlugin, TransferNumber and MoblieUpgrade plugins
 * through PluginCalls, which starts MainActivity and calls each action as Cordova's bridge would.
 * Each test checks the answer sent to the callback, then the effects on the shadowed device:
 * started activities, dialogs, toasts and written files. Installed packages and resolvable
 * activities are arranged through the ShadowPackageManager taken in start(). A new PluginCalls per
 * test gives a fresh activity and an empty log.
 */
package co.lorvibex.extra;

import static co.sysalio.moblie.eflow.PluginCalls.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import co.sysalio.moblie.eflow.PluginCalls;
import co.sysalio.moblie.eflow.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtraPluginsTest {
    private PluginCalls app;
    private ShadowPackageManager packages;

    @Before
    public void start() throws Exception {
        app = new PluginCalls();
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /**
     * Pops the next intent the activity started, so each call uses up one; returns null when none
     * is left.
     */
    private Intent nextStarted() {
        return shadowOf(app.controller.get()).getNextStartedActivity();
    }

    /**
     * Sends filePath and contentType as one JSON string inside the args array, then reads the
     * status from the JSON answer.
     */
    private int inspectionStatus(File file) throws Exception {
        String args = new JSONObject().put("filePath", file.getPath()).put("contentType", "application/pdf").toString();
        PluginResult answer = app.call("LorvibexExtraPlugin", "inspectionOpenIntent", "[" + JSONObject.quote(args) + "]");
        return new JSONObject(answer.getStrMessage()).getInt("status");
    }

    @Test
    public void inspectionOpenIntentTellsWhetherAViewerCanOpenTheFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.pdf");
        // The status is 2 while the file does not exist, 1 once it exists but nothing resolves it,
        // and 0 once a viewer resolves it.
        assertEquals(2, inspectionStatus(file));
        new FileOutputStream(file).close();
        assertEquals(1, inspectionStatus(file));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.viewer";
        viewer.activityInfo.name = "com.example.viewer.View";
        // The registered intent must match the one the plugin resolves: ACTION_VIEW on the file
        // URI with the application/pdf type.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf"), viewer);
        assertEquals(0, inspectionStatus(file));
    }

    @Test
    public void openDvrStartsTheIntentWithItsData() throws Exception {
        // init is run directly with a null callback context, before any openDVR call; only its
        // true return is checked.
        assertTrue(app.plugins().getPlugin("LorvibexExtraPlugin").execute("init", "[]", null));
        assertEquals(PluginResult.Status.OK.ordinal(), app.call("LorvibexExtraPlugin", "openDVR", "[\"dvr-1\"]").getStatus());
        // openDVR starts an activity for a result, with its string argument as the dvrData extra.
        assertEquals("dvr-1", shadowOf(app.controller.get()).getNextStartedActivityForResult().intent.getStringExtra("dvrData"));
        // a failed start, and an allowed name with no method, are answered with an error
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws; that is
        // how this second call fails.
        assertEquals(PluginResult.Status.ERROR.ordinal(), app.call("LorvibexExtraPlugin", "openDVR", "[\"dvr-2\"]").getStatus());
        assertEquals(PluginResult.Status.ERROR.ordinal(), app.call("LorvibexExtraPlugin", "callAction", "[]").getStatus());
    }

    @Test
    public void eCallDialsThroughTheSmartDialerWhenInstalled() throws Exception {
        PackageInfo dialer = new PackageInfo();
        dialer.packageName = "com.cht.mediatekdialer";
        packages.installPackage(dialer);
        assertEquals("OK", app.call("TransferNumber", "send", "[\"0912345678\"]").getStrMessage());
        // The number is dialed only after the confirm dialog's positive button is clicked. Idling
        // runs what the click posts before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dialer://makecall?call=0912345678", nextStarted().getDataString());
    }

    @Test
    public void eCallFallsBackToTheChtPhoneAppThenToItsStorePage() throws Exception {
        // With neither package installed, the plugin shows a toast, opens the phone app's store
        // page and still answers OK.
        assertEquals("OK", app.call("TransferNumber", "send", "[\"0912345678\"]").getStrMessage());
        assertEquals("尚未安裝E-CALL，相關設定請聯絡MIS", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.cht.chtphone", nextStarted().getDataString());
        // Once an unresolved start throws, the store fallback fails too and the call answers
        // ERROR.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(PluginResult.Status.ERROR.ordinal(), app.call("TransferNumber", "send", "[\"0912345678\"]").getStatus());

        ComponentName phone = new ComponentName("com.cht.chtphone", "com.cht.chtphone.Main");
        // Adding a launcher filter makes the phone app resolvable by its launch intent, so the
        // next call starts it instead of the store page.
        packages.addActivityIfNotPresent(phone);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(phone, launcher);
        app.call("TransferNumber", "send", "[\"0912345678\"]");
        assertEquals(phone, nextStarted().getComponent());

        // PluginCalls sends INVALID_ACTION when execute returns false, and that status carries the
        // message "Invalid action".
        assertEquals("Invalid action", app.call("TransferNumber", "dial", "[]").getStrMessage());
    }

    @Test
    public void upgradeDownloadsTheApkAndOpensTheInstaller() throws Exception {
        byte[] apk = "not really an APK".getBytes();
        // A loopback HTTP server on a free port serves fixed bytes, so the real download path runs
        // without an outside network.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/eflow.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/eflow.apk";
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/eflow");
        String args = "[\"" + url + "\",\"" + folder + "\",\"eflow.apk\"]";
        // call idles the main looper at least once before returning, so the dialog posted by
        // downAPKDialog is already showing.
        assertEquals("OK", app.call("MoblieUpgrade", "download", args).getStrMessage());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog.findViewById(R.id.progress));
        Intent[] installer = new Intent[1];
        // Waits up to 5 s for the installer intent, the last step after the file is written and
        // the dialog dismissed.
        assertTrue(runUntil(() -> (installer[0] = nextStarted()) != null, 5000));
        server.stop(0);
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // A content scheme shows the URI came from the FileProvider rather than a file URI.
        assertEquals("content", installer[0].getData().getScheme());
        assertArrayEquals(apk, Files.readAllBytes(new File(folder, "eflow.apk").toPath()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void upgradeTellsTheUserWhenTheDownloadFails() throws Exception {
        // Nothing is expected to listen on loopback port 1, so the connection fails and the
        // IOException path runs.
        String args = "[\"http://127.0.0.1:1/eflow.apk\",\"" + RuntimeEnvironment.getApplication().getFilesDir() + "\",\"eflow.apk\"]";
        app.call("MoblieUpgrade", "download", args);
        assertTrue(runUntil(() -> "下載失敗，請稍後再試".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // upgrade is not an action of this plugin.
        assertEquals("Invalid action", app.call("MoblieUpgrade", "upgrade", "[]").getStrMessage());
    }
}
