/*
 * Turns the Baidu push service's callbacks into JSON strings and passes each to a named callback
 * method through the LorvibexPushReceiver singleton, with the JSON as the one String argument. A
 * bind result can also register the token with the push server, and a pass-through message goes to
 * FCMService.handleMessage instead of a callback. Both notification callbacks use the same JSON
 * shape, built by notification().
 */
package co.lorvibex.push.phonegap.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Baidu push's callbacks after PushManager.startWork and hands each, as JSON, to the
 * callback class through LorvibexPushReceiver.
 */
public class BaiduPushReceiver extends PushMessageReceiver {
	public static final String TAG = BaiduPushReceiver.class.getSimpleName();

	/** 绑定结果；成功且 AutoRegisterToken 为 1 时，把 channel id 与 user id 注册到 Push Server */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId,
			String channelId) {
		JSONObject data = new JSONObject();
		// If a put throws, the exception is only printed: the keys added before it stay, and the
		// page still gets onRegistered with that partial object.
		try {
			data.put("error_code", errorCode);
			data.put("app_id", appid);
			data.put("user_id", userId);
			data.put("channel_id", channelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doCallBack("onRegistered", data);

		SharedPreferences prefs = context.getSharedPreferences("co.lorvibex.push",
				Context.MODE_PRIVATE);
		// Registration needs both a successful bind (errorCode 0) and AutoRegisterToken set to 1
		// in the co.lorvibex.push preferences. A missing key reads as 0, so by default nothing is
		// registered.
		if (errorCode == 0 && 1 == prefs.getInt("AutoRegisterToken", 0)) {
			LorvibexPushInterface.registerToken(context, "BAIDU", channelId, userId);
		}
	}

	/** 透传消息：与 FCM 相同的重复检查与回执 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		try {
			// A message that is not a JSON object is only logged and dropped. The "BAI" tag is
			// what the resulting receipts carry as PhoneType.
			FCMService.handleMessage(context, new JSONObject(message), "1", "BAI");
		} catch (JSONException e) {
			Log.e(TAG, "message is not JSON: " + message);
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
		doCallBack("onNotificationClicked", notification(title, description, customContentString));
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description,
			String customContentString) {
		doCallBack("onNotificationArrived", notification(title, description, customContentString));
	}

	private JSONObject notification(String title, String description, String customContentString) {
		JSONObject data = new JSONObject();
		try {
			data.put("title", title);
			data.put("description", description);
			data.put("customContent", customContentString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	private void doCallBack(String methodName, JSONObject data) {
		LorvibexPushReceiver.getInstance().DoCallBack(methodName,
				new Class[] { String.class }, new Object[] { data.toString() });
	}
}
