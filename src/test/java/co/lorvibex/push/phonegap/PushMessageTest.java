/*
 * Robolectric tests of how an FCM data message reaches the page as a
 * receiveMessageInAndroidCallback script, is acknowledged to the push server as a receipt, and
 * becomes a notification when the page is not in front. Each test gets a new PluginCalls, pauses
 * or destroys its controller to put the page in the background or away, then delivers a message
 * and waits on receipts, scripts or notifications. A tapped notification goes through
 * PushHandlerActivity, and a message that could not reach the page is expected at the next
 * MainActivity that is set up.
 */
package co.lorvibex.push.phonegap;

import static co.sysalio.moblie.eflow.PluginCalls.runUntil;
import static co.sysalio.moblie.eflow.PluginCalls.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import co.lorvibex.push.phonegap.lib.FCMService;
import co.lorvibex.push.phonegap.lib.LorvibexPushReceiver;
import co.sysalio.moblie.eflow.MainActivity;
import co.sysalio.moblie.eflow.PluginCalls;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private PluginCalls app;

    @Before
    public void start() throws Exception {
        app = new PluginCalls();
    }

    /** As FCM delivers a data message: the service started with the data as extras. */
    private static void deliver(String msID) {
        Intent intent = new Intent().putExtra("msID", msID).putExtra("title", "Title " + msID).putExtra("message", "Text");
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1; for msID "fcm-2"
        // the title extra is "Title fcm-2", which the background test reads back from the
        // notification.
        Robolectric.buildService(FCMService.class, intent).create().startCommand(0, 1);
    }

    static List<JSONObject> receipts(String msID) {
        // receipts() is called anew on each use, so inside runUntil it sees receipts that arrive
        // later; matching on MessageID means the app must report the delivered msID under that
        // key.
        return PluginCalls.server.receipts().stream().filter(r -> msID.equals(r.optString("MessageID"))).toList();
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification: starts what its content intent starts. */
    static Activity tap(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // The saved intent is launched in PushHandlerActivity whatever component it names, and
        // only create() runs, so delivery and the hand-over to MainActivity must happen there.
        return Robolectric.buildActivity(PushHandlerActivity.class, intent).create().get();
    }

    @Test
    public void aNewMessageReachesThePageOnceAndEachDeliveryIsAcknowledged() throws Exception {
        deliver("fcm-1");
        assertTrue(runUntil(() -> receipts("fcm-1").size() == 1, 5000));
        assertEquals("FCM", receipts("fcm-1").get(0).getString("PhoneType"));
        assertEquals(1, scripts("receiveMessageInAndroidCallback").size());
        assertTrue(scripts("receiveMessageInAndroidCallback").get(0).contains("\"msID\":\"fcm-1\""));
        // The same msID again must still be acknowledged, giving a second receipt, but the page
        // keeps one script and no notification is posted.
        deliver("fcm-1");
        assertTrue(runUntil(() -> receipts("fcm-1").size() == 2, 5000));
        assertEquals(1, scripts("receiveMessageInAndroidCallback").size());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void inTheBackgroundTheTappedNotificationBringsTheMessageToThePage() {
        app.controller.pause();
        deliver("fcm-2");
        assertTrue(runUntil(() -> notifications().size() == 1, 5000));
        assertEquals("Title fcm-2", shadowOf(notifications().get(0)).getContentTitle());
        assertTrue(scripts("receiveMessageInAndroidCallback").isEmpty());

        Activity handler = tap(notifications().get(0));
        // No runUntil here: the script must already exist once the handler's create() has
        // returned.
        assertTrue(scripts("receiveMessageInAndroidCallback").get(0).contains("\"msID\":\"fcm-2\""));
        assertEquals(MainActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
        assertTrue(handler.isFinishing());
    }

    @Test
    public void withNoPluginYetTheTappedMessageWaitsForThePage() {
        // With the page destroyed and the receiver's callback cleared, no plugin is left, so even
        // the tap cannot run the script.
        app.controller.destroy();
        LorvibexPushReceiver.getInstance().registerCallback(null);
        deliver("fcm-3");
        assertTrue(runUntil(() -> notifications().size() == 1, 5000));
        tap(notifications().get(0));
        assertTrue(scripts("receiveMessageInAndroidCallback").isEmpty());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, scripts("receiveMessageInAndroidCallback").size());
        assertTrue(scripts("receiveMessageInAndroidCallback").get(0).contains("\"msID\":\"fcm-3\""));
    }

    @Test
    public void aCallbackThatFailsWhileThePageIsGoneIsReplayedToTheNextPage() {
        // Unlike the test above, the callback stays registered, so delivery is tried against the
        // destroyed page and fails, while the receipt is still posted.
        app.controller.destroy();
        deliver("fcm-4");
        assertTrue(runUntil(() -> receipts("fcm-4").size() == 1, 5000));
        assertTrue(scripts("receiveMessageInAndroidCallback").isEmpty());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, scripts("receiveMessageInAndroidCallback").size());
        assertTrue(scripts("receiveMessageInAndroidCallback").get(0).contains("\"msID\":\"fcm-4\""));
    }
}
