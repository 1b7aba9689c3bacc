package co.lorvibex.push.phonegap.lib;

import android.content.Context;
import android.util.Log;

import co.lorvibex.push.phonegap.PushHandlerActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles incoming FCM messages. Only messages that carry custom data fields are acknowledged and
 * dispatched.
 */
public class FCMService extends FirebaseMessagingService {
    public static final String TAG = FCMService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            // 将取得的自訂参数map，组装成Json数据
            JSONObject data = Utils.getFCMMessageObject(remoteMessage.getData());

            handleMessage(getApplicationContext(), data, "0", "FCM");
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
        }
    }

    /**
     * Stores a new msID, posts the receipt and hands a new message to onMessage, or to a system
     * notification while no callback class is registered. Shared with BaiduPushReceiver.
     * @param msgType stored with the msID: "0" FCM, "1" Baidu
     * @param phoneType PhoneType of the receipt: FCM or BAI
     */
    static void handleMessage(Context context, JSONObject data, String msgType, String phoneType) {
        //检查通知是否已经被处理过
        PushNotificationCommon pushNotificationCommon = new PushNotificationCommon();
        // The duplicate check runs before the receipt is posted, so a repeated delivery is
        // still acknowledged but not dispatched again.
        boolean msgExistresult = pushNotificationCommon.checkNotificationExist(context, data, msgType);

        //回传给Push Software 讯息已经传递到设备了。
        try {
            // getString throws JSONException when msID is missing, which skips both the
            // receipt and the callback.
            String messageID = data.getString("msID");
            String obtainMessageDateTime = Utils.GetUTCdatetimeAsString();

            //打包要回给Push Software 的Json
            JSONObject jsonData = new JSONObject();
            jsonData.put("PhoneType", phoneType);
            jsonData.put("DeviceUUID", Utils.getDeviceUUID(context));
            jsonData.put("MessageID", messageID);
            jsonData.put("ObtainMessageDateTime", obtainMessageDateTime);


            // The empty callback name means the server's reply to this receipt triggers no
            // callback.
            new LorvibexPushServiceInterface().sendServiceJsonData(
                    LorvibexServiceConstants.MESSAGE_ARRIVED_URL, jsonData, "");

            //如果讯息尚未处理过，就交给onMessage callback处理。
            if(!msgExistresult){

                LorvibexPushReceiver _lorvibexPushReceiver = LorvibexPushReceiver.getInstance();
                _lorvibexPushReceiver.DoCallBack("onMessage",
                        new Class[] { String.class }, new Object[] { data.toString() });
                //如果Onmessage没有callback function，就会弹一个notification的视窗告诉使用者收到讯息。
                if (_lorvibexPushReceiver.getCallbackObject() == null) {
                    // The notification is built on its own thread, so this handler returns
                    // without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LorvibexNotification _LorvibexNotification = new LorvibexNotification(context, PushHandlerActivity.class);
                            _LorvibexNotification.showNotification(context, Utils.toBundle(data));
                        }
                    }).start();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("FCM", "Refreshed token: " + token);
    }
}
