package co.lorvibex.push.phonegap;

import static co.lorvibex.push.phonegap.PushMessageTest.receipts;
import static co.lorvibex.push.phonegap.PushPluginTest.envelope;
import static co.sysalio.moblie.eflow.PluginCalls.runUntil;
import static co.sysalio.moblie.eflow.PluginCalls.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import co.sysalio.moblie.eflow.PluginCalls;

import com.baidu.android.pushservice.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaiduPushTest {
    private PluginCalls app;

    @Before
    public void start() throws Exception {
        app = new PluginCalls();
    }

    /**
     * The options go as a JSON string inside the args array. autoRegister "1" asks for the token
     * to be registered after binding, which the first test checks.
     */
    private void getRegistrationID(String platForm) throws Exception {
        app.call("LorvibexPushPlugin", "getRegistrationID",
                "[" + JSONObject.quote("{\"platForm\":\"" + platForm + "\",\"autoRegister\":\"1\"}") + "]");
    }

    @Test
    public void theBindResultReachesThePageAndIsRegisteredWithItsUserId() throws Exception {
        getRegistrationID("BAIDU");
        JSONObject bind = envelope("getRegistrationIDInAndroidCallback");
        assertEquals(0, bind.getInt("error_code"));
        JSONObject registered = envelope("registrationTokenInAndroidCallback");
        assertEquals(1, registered.getInt("Status"));
        JSONObject endpoint = new JSONObject(registered.getString("Result"));
        assertEquals("BAIDU", endpoint.getString("Platform"));
        // The channel id becomes the registered Token and the user id the UserID, as onBind passes
        // them to registerToken.
        assertEquals(bind.getString("channel_id"), endpoint.getString("Token"));
        assertEquals(bind.getString("user_id"), endpoint.getString("UserID"));
    }

    @Test
    public void withoutAnApiKeyTheBindErrorReachesThePage() throws Exception {
        // Removing api_key from the app's meta-data makes the bind fail with NO_API_KEY.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("co.sysalio.moblie.eflow").applicationInfo.metaData.remove("api_key");
        getRegistrationID("BAIDU");
        assertEquals(PushMessageReceiver.NO_API_KEY, envelope("getRegistrationIDInAndroidCallback").getInt("error_code"));
        // A failed bind must not register the token: no registration callback may appear within
        // 500 ms.
        assertFalse(runUntil(() -> !scripts("registrationTokenInAndroidCallback").isEmpty(), 500));
    }

    @Test
    public void allAsksBothFcmAndBaidu() throws Exception {
        // Play services must be installed for the FCM half of All to answer.
        PluginCalls.installPlayServices();
        getRegistrationID("All");
        // All asks both services, so two getRegistrationID answers arrive: one with the FCM
        // platform and one with the Baidu error_code 0.
        assertTrue(runUntil(() -> scripts("getRegistrationIDInAndroidCallback").size() == 2, 5000));
        String answers = scripts("getRegistrationIDInAndroidCallback").toString();
        assertTrue(answers.contains("\"Platform\":\"FCM\""));
        assertTrue(answers.contains("\"error_code\":0"));
    }

    @Test
    public void aPassThroughMessageReachesThePageOnceAndEachIsAcknowledged() throws Exception {
        // A broadcast with Baidu's action and the message event reaches the receiver as a
        // pass-through message, with the JSON as its text.
        Intent message = new Intent(PushMessageReceiver.ACTION).setPackage("co.sysalio.moblie.eflow")
                .putExtra(PushMessageReceiver.EVENT, "message")
                .putExtra("message", "{\"msID\":\"bai-1\",\"title\":\"T\",\"message\":\"M\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(message);
        assertTrue(runUntil(() -> receipts("bai-1").size() == 1, 5000));
        assertEquals("BAI", receipts("bai-1").get(0).getString("PhoneType"));
        // Sending the same msID again gets a second receipt but no second page callback: two
        // receipts and still one receiveMessage script.
        RuntimeEnvironment.getApplication().sendBroadcast(message);
        assertTrue(runUntil(() -> receipts("bai-1").size() == 2, 5000));
        assertEquals(1, scripts("receiveMessageInAndroidCallback").size());
        assertTrue(scripts("receiveMessageInAndroidCallback").get(0).contains("\"msID\":\"bai-1\""));
    }
}
