package co.sysalio.moblie.eflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import co.lorvibex.cordova.plugins.ECallBridge.TransferNumber;
import co.lorvibex.extra.LorvibexExtraPlugin;
import co.lorvibex.push.phonegap.LorvibexPushPlugin;
import co.ralleria.moblie.plugins.upgrade.MoblieUpgrade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityLoadsTheStartPageAndRegistersThePlugins() throws Exception {
        PluginCalls app = new PluginCalls();
        // Robolectric's shadow gives the last URL handed to the WebView, which must be the start
        // page.
        assertEquals("https://localhost/index.html", shadowOf((WebView) app.webView.getView()).getLastLoadedUrl());
        assertTrue(app.plugins().getPlugin("LorvibexPushPlugin") instanceof LorvibexPushPlugin);
        assertTrue(app.plugins().getPlugin("LorvibexExtraPlugin") instanceof LorvibexExtraPlugin);
        assertTrue(app.plugins().getPlugin("TransferNumber") instanceof TransferNumber);
        assertTrue(app.plugins().getPlugin("MoblieUpgrade") instanceof MoblieUpgrade);
    }
}
