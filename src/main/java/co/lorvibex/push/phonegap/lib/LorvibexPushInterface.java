package co.lorvibex.push.phonegap.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry points that obtain a push token from FCM or Baidu and can register it with the push
 * server.
 */
public class LorvibexPushInterface {
	public static final String TAG = LorvibexPushInterface.class.getSimpleName();

	/** This method will get the Push Registration ID from FCM server*/
	//@param paramContext Parent Class Context
	//@param autoRegisToken 1 = Generate Token and send to Push Software. 0 = Only generate Token.

	public static void getFCMInstanceID(final Context paramContext, final int autoRegisToken,
										final String deviceName) throws JSONException {
		//Save autoRegisToken to Shared Prences
		SharedPreferences prefs = paramContext.getSharedPreferences("co.lorvibex.push",
				Context.MODE_PRIVATE);
		// Settings are committed before the token request so the asynchronous completion code can
		// read them back from the same preferences file.
		prefs.edit().putInt("AutoRegisterToken", autoRegisToken).commit();
		prefs.edit().putString("DeviceName", deviceName).commit();

		// The token arrives asynchronously. onRegistered is called with it whatever the value of
		// autoRegisToken.
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
									   @Override
									   public void onComplete(@NonNull Task<InstanceIdResult> task) {
										   // A failed token request is only logged, and no
										   // callback fires.
										   if (!task.isSuccessful()) {
											   Log.e("FCM", "getInstanceId failed", task.getException());

										   } else {
											   String token = task.getResult().getToken();
											   JSONObject data = Utils.makeFCMTokenObject(token);
											   LorvibexPushReceiver.getInstance().DoCallBack("onRegistered",
													   new Class[] { String.class }, new Object[] { data.toString() });
											   // Only the value 1 registers the token with the
											   // server. Any other value just reports it through
											   // onRegistered.
											   if (1 == autoRegisToken) {
												   registerToken(paramContext, "FCM", token, null);
											   }
										   }
									   }
								   }
				);

	}

	/** Posts a push token, with the device's data, to the push server; the server's result envelope
	 * is delivered to the onRegisteredToken callback. Used by the FCM path above and by the Baidu
	 * bind result (BaiduPushReceiver).
	 * @param userID the Baidu user id; null for FCM
	 */
	static void registerToken(Context paramContext, String platform, String token, String userID) {
		SharedPreferences prefs = paramContext
				.getSharedPreferences("co.lorvibex.push",  Context.MODE_PRIVATE);
		String deviceName = prefs.getString("DeviceName", "");
		// An empty or missing stored name falls back to a
		// generated device name.
		if(deviceName == null || deviceName.equals("")){
			//Use getDeviceName() to Generate device name
			deviceName = Utils.getDeviceName(paramContext);
		}
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("Platform", platform);
			jsonData.put("CPRN", Utils.getMetaValue(paramContext,
					"CPRN"));
			jsonData.put("DeviceUUID", Utils.getDeviceUUID(paramContext));
			jsonData.put("Token", token);
			jsonData.put("UserID", userID);
			jsonData.put("DeviceName", deviceName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The server's result envelope is delivered to the
		// onRegisteredToken callback.
		new LorvibexPushServiceInterface().sendServiceJsonData(
				LorvibexServiceConstants.REGISTER_TOKEN_URL,
				jsonData, "onRegisteredToken");
	}

	/** This method will get the Baidu Registration ID from Baidu Server, and save your app info to Baidu PUSH server.
	 * @param paramContext 调用者提供的context
	 *  @param autoRegisToken 1 = Generate Token and send to Push Software. 0 = Only generate Token.
	 */
	public static void getBaiduRegistrationID(final Context paramContext, final int autoRegisToken,
											  final String deviceName) throws JSONException {


		// Same preference keys as the FCM path. The Baidu bind result comes back through Baidu's
		// callbacks, not through this method.
		SharedPreferences prefs = paramContext.getSharedPreferences("co.lorvibex.push",  Context.MODE_PRIVATE);
		prefs.edit().putInt("AutoRegisterToken", autoRegisToken).commit();
		prefs.edit().putString("DeviceName", deviceName).commit();

		// 以 api_key 方式登录
		PushManager.startWork(paramContext,
				0,
				Utils.getMetaValue(paramContext, "api_key"));



	}


}
