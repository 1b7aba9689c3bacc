/*
 * Robolectric tests of the LorvibexPushPlugin actions init, getRegistrationID, registrationToken
 * and enablePush, called through PluginCalls with one JSON string argument. The action's direct
 * answer is checked as text, while the server's reply comes later as a script calling a page
 * function such as registrationTokenInAndroidCallback with an envelope of Status and Result, which
 * envelope() waits for and parses. The tests also cover the Play services check, field checks made
 * before anything is posted, and server errors and unreachable servers.
 */
package co.lorvibex.push.phonegap;

import static co.sysalio.moblie.eflow.PluginCalls.runUntil;
import static co.sysalio.moblie.eflow.PluginCalls.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import co.lorvibex.push.phonegap.lib.CallBackActivity;
import co.lorvibex.push.phonegap.lib.LorvibexPushReceiver;
import co.lorvibex.push.phonegap.lib.LorvibexPushServiceInterface;
import co.sysalio.moblie.eflow.PluginCalls;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushPluginTest {
    private PluginCalls app;

    @Before
    public void start() throws Exception {
        app = new PluginCalls();
    }

    private String answer(String action, String json) throws Exception {
        // For example answer("init", "{}") passes the text ["{}"], an array holding the JSON as
        // one quoted string, and returns the result's message, such as
        // {"status":1,"message":"-1"}.
        return app.call("LorvibexPushPlugin", action, "[" + JSONObject.quote(json) + "]").getStrMessage();
    }

    /** The envelope that the page's function got, once it arrives. */
    static JSONObject envelope(String function) throws Exception {
        // The count must be exactly one, so a second script to the same function makes the wait
        // fail.
        assertTrue(runUntil(() -> scripts(function).size() == 1, 5000));
        String script = scripts(function).get(0);
        // The text between the first '(' and the last ')' is the envelope: f({"Status":1}) gives
        // {"Status":1}. The script must be a single call whose argument is a JSON object.
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    @Test
    public void initTellsWhetherACallbackWaits() throws Exception {
        // "-1" means no callback waits; once DoCallBack has run, init answers "1".
        assertEquals("{\"status\":1,\"message\":\"-1\"}", answer("init", "{}"));
        LorvibexPushReceiver.getInstance().DoCallBack("onUnknown", new Class[] { String.class }, new Object[] { "x" });
        assertEquals("{\"status\":1,\"message\":\"1\"}", answer("init", "{}"));
        // init's callback stays open for later events
        LorvibexPushPlugin.sendEvent(new JSONObject("{\"event\":1}"));
        assertTrue(PluginCalls.log.contains("callback LorvibexPushPlugin2 OK {\"event\":1}"));
        new CallBackActivity().callbackMsg("200");
    }

    @Test
    public void fcmTokenReachesThePageAndIsRegistered() throws Exception {
        // The GoogleApiAvailability stub counts Play services as available when the package
        // com.google.android.gms is installed.
        PluginCalls.installPlayServices();
        // With autoRegister "1" the token is also posted as a registration, so two page functions
        // each get one envelope.
        assertEquals("OK", answer("getRegistrationID", "{\"platForm\":\"FCM\",\"autoRegister\":\"1\"}"));
        JSONObject token = envelope("getRegistrationIDInAndroidCallback");
        assertEquals("FCM", token.getString("Platform"));
        JSONObject registered = envelope("registrationTokenInAndroidCallback");
        assertEquals(1, registered.getInt("Status"));
        JSONObject endpoint = new JSONObject(registered.getString("Result"));
        assertEquals("FCM", endpoint.getString("Platform"));
        // The registered endpoint is the server's echo of the posted request, so its token must
        // equal the one the page got.
        assertEquals(token.getString("Token"), endpoint.getString("Token"));
    }

    @Test
    public void withoutPlayServicesNoFcmTokenIsAskedFor() throws Exception {
        assertEquals("OK", answer("getRegistrationID", "{\"platForm\":\"FCM\"}"));
        // runUntil must give false: no token callback may appear within the limit.
        assertFalse(runUntil(() -> !scripts("getRegistrationIDInAndroidCallback").isEmpty(), 500));
    }

    @Test
    public void registrationTokenFillsTheDeviceFieldsAndPosts() throws Exception {
        // Only Platform and Token are given; CPRN, DeviceUUID and DeviceName come back in the
        // endpoint, so the plugin fills them from the app's metadata and the device.
        assertEquals("{\"status\":1,\"message\":\"Success\"}", answer("registrationToken", "{\"Platform\":\"FCM\",\"Token\":\"t-1\"}"));
        JSONObject registered = envelope("registrationTokenInAndroidCallback");
        assertEquals(1, registered.getInt("Status"));
        JSONObject endpoint = new JSONObject(registered.getString("Result"));
        assertEquals("eflow-cprn", endpoint.getString("CPRN"));
        assertEquals("5f3e2a9c1b7d4e60", endpoint.getString("DeviceUUID"));
        assertEquals("robolectric", endpoint.getString("DeviceName"));
    }

    @Test
    public void enablePushPostsToTheEnableEndpoint() throws Exception {
        answer("registrationToken", "{\"Platform\":\"FCM\",\"Token\":\"t-2\",\"CPRN\":\"c-2\"}");
        // Waiting for this envelope makes sure the endpoint is registered before enablePush looks
        // it up by Platform, CPRN and DeviceUUID.
        envelope("registrationTokenInAndroidCallback");
        assertEquals("{\"status\":1,\"message\":\"Success\"}",
                answer("enablePush", "{\"Platform\":\"FCM\",\"Token\":\"t-2\",\"CPRN\":\"c-2\",\"Enabled\":\"0\"}"));
        JSONObject enabled = envelope("enablePushInAndroidCallback");
        assertEquals(1, enabled.getInt("Status"));
        assertEquals("0", new JSONObject(enabled.getString("Result")).getString("Enabled"));
    }

    @Test
    public void aMissingFieldIsAnsweredAndNothingIsPosted() throws Exception {
        assertEquals("{\"status\":0,\"message\":\"Platform null\"}", answer("registrationToken", "{\"Token\":\"t\"}"));
        // Both Token, being empty, and Enabled are missing here, and Token is the one reported, so
        // Token is checked first.
        assertEquals("{\"status\":0,\"message\":\"token null\"}", answer("enablePush", "{\"Platform\":\"FCM\",\"Token\":\"\"}"));
        assertEquals("{\"status\":0,\"message\":\"UserID null\"}", answer("registrationToken", "{\"Platform\":\"BAIDU\",\"Token\":\"t\"}"));
        assertEquals("{\"status\":0,\"message\":\"Enabled null\"}", answer("enablePush", "{\"Platform\":\"FCM\",\"Token\":\"t\"}"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("co.sysalio.moblie.eflow").applicationInfo.metaData.remove("CPRN");
        // CPRN comes from the app's metadata, so removing it there is the only way to make it
        // missing.
        assertEquals("{\"status\":0,\"message\":\"CPRN null\"}", answer("registrationToken", "{\"Platform\":\"FCM\",\"Token\":\"t\"}"));
        // Any envelope from the server would carry Status, so its absence shows that no request
        // was posted.
        assertFalse(runUntil(() -> PluginCalls.log.toString().contains("InAndroidCallback({\"Status\""), 500));
        // no argument at all, and an allowed name with no method, are answered with an error
        assertEquals(PluginResult.Status.ERROR.ordinal(), app.call("LorvibexPushPlugin", "registrationToken", "[]").getStatus());
        assertEquals(PluginResult.Status.ERROR.ordinal(), app.call("LorvibexPushPlugin", "addLocalNotification", "[]").getStatus());
    }

    @Test
    public void theEnvelopeTellsFailures() throws Exception {
        // an error answer: no endpoint for this device yet
        answer("enablePush", "{\"Platform\":\"FCM\",\"Token\":\"t\",\"CPRN\":\"unknown\",\"Enabled\":\"1\"}");
        // CPRN "unknown" was never registered, so the server refuses, and the envelope carries
        // Status 0 with the server's error text.
        JSONObject refused = envelope("enablePushInAndroidCallback");
        assertEquals(0, refused.getInt("Status"));
        assertTrue(refused.getString("Result").contains("no endpoint"));
        // a server that cannot be reached
        new LorvibexPushServiceInterface().sendServiceJsonData("http://127.0.0.1:1/", new JSONObject("{\"a\":1}"), "onRegisteredToken");
        JSONObject unreachable = envelope("registrationTokenInAndroidCallback");
        assertEquals(0, unreachable.getInt("Status"));
        assertEquals("IOException", unreachable.getString("Result"));
        // an empty object sends nothing
        new LorvibexPushServiceInterface().sendServiceJsonData("http://127.0.0.1:1/", new JSONObject(), "onEnabledPush");
        // The enablePush function must still have only the one envelope from the refused request
        // above.
        assertFalse(runUntil(() -> scripts("enablePushInAndroidCallback").size() > 1, 500));
    }
}
