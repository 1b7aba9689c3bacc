/*
 * Connects the JavaScript push API of a Cordova app to native push registration and delivery.
 * `execute` accepts only actions named in an allow list and queues each on a single background
 * thread. There, reflection calls the declared method of the same name with a (JSONArray,
 * CallbackContext) signature. Static fields hold the live plugin instance, its activity, the open
 * `init` callback and a foreground flag, so static helpers can reach the web view from receiver
 * callbacks. Receiver events are formatted into JavaScript call templates and run in the web view
 * on the UI thread; in the background, a message becomes a system notification instead.
 */
package co.lorvibex.push.phonegap;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import co.lorvibex.push.phonegap.lib.LorvibexNotification;
import co.lorvibex.push.phonegap.lib.LorvibexPushConstants;
import co.lorvibex.push.phonegap.lib.LorvibexPushInterface;
import co.lorvibex.push.phonegap.lib.LorvibexPushReceiver;
import co.lorvibex.push.phonegap.lib.LorvibexPushReceiverInterface;
import co.lorvibex.push.phonegap.lib.LorvibexPushServiceInterface;
import co.lorvibex.push.phonegap.lib.LorvibexServiceConstants;
import co.lorvibex.push.phonegap.lib.Utils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LorvibexPushPlugin extends CordovaPlugin implements LorvibexPushConstants, LorvibexPushReceiverInterface {

	// Static PluginResult callbackContext
	private static CallbackContext pushContext;

	// Static object reference to this plugin
	private static LorvibexPushPlugin instance = null;

	// Store the current extras in static variable in case [part of] the JS app
	// needs it later
	private static Bundle gCachedExtras = null;

	// 是否在前台
	private static boolean gForeground = false;

	LorvibexPushReceiver mLorvibexPushReceiver;

	private static final String TAG = LorvibexPushPlugin.class.getSimpleName();

	// helper threads
	private ExecutorService threadPool = Executors.newFixedThreadPool(1);

	// allowed
	private static final List<String> methodList = Arrays.asList("init",
			"getRegistrationID", "registrationToken", "enablePush",
			"addLocalNotification", "clearAllNotification",
			"clearLocalNotifications", "clearNotificationById",
			"getNotification", "isPushStopped", "onPause", "onResume",
			"requestPermission", "removeLocalNotification", "resumePush",
			"setBasicPushNotificationBuilder",
			"setCustomPushNotificationBuilder", "setLatestNotificationNum",
			"setPushTime", "setSilenceTime", "setStatisticsOpen", "stopPush");

	/**
	 * Constructor
	 */
	public LorvibexPushPlugin() {
		// Only the first constructed plugin is kept here, but `initialize` overwrites it
		// unconditionally with whichever instance Cordova initializes.
		if (instance == null) {
			instance = this;
		}
	}

	/**
	 * Static so the static senders can reach the UI thread; it becomes null after `onDestroy`, and
	 * several methods dereference it without checking.
	 */
	private static Activity cordovaActivity;

	@Override
	public boolean execute(final String action, final JSONArray data,
			final CallbackContext callbackContext) throws JSONException {
		boolean ret = false;
		// An action outside the list makes `execute` return false, which Cordova reports to
		// JavaScript as an invalid action.
		if (methodList.contains(action)) {
			Log.e(TAG, "ready  invoke " + action);
			// With one worker thread, queued actions run one at a time in call order, off the
			// thread that invoked `execute`.
			threadPool.execute(new Runnable() {
				@Override
				public void run() {
					// init's callback stays open for sendEvent and sendError
					if ("init".equals(action)) {
						// Stored before the reflective call, so `init` itself and every later
						// `sendEvent` use the same callback.
						pushContext = callbackContext;
					}
					Method method;
					try {
						// getDeclaredMethod also finds the package-private action methods of this
						// class, but the name and parameter types must match exactly.
						method = LorvibexPushPlugin.class.getDeclaredMethod(
								action, JSONArray.class, CallbackContext.class);
						method.invoke(LorvibexPushPlugin.this, data,
								callbackContext);
						Log.e(TAG, "complete  invoke " + action);
					} catch (SecurityException e) {
						e.printStackTrace();
						Log.e(TAG, e.toString());
						callbackContext.error(e.toString());
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
						Log.e(TAG, e.toString());
						callbackContext.error(e.toString());
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						Log.e(TAG, e.toString());
						callbackContext.error(e.toString());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						Log.e(TAG, e.toString());
						callbackContext.error(e.toString());
					} catch (InvocationTargetException e) {
						// Reflection wraps whatever the action threw, such as a JSONException or
						// NumberFormatException; unwrapping it lets JavaScript see the real cause.
						Throwable t = e.getTargetException();
						t.printStackTrace();
						Log.e(TAG, e.toString());
						callbackContext.error(t.toString());
					} catch (Exception e) {
						Log.e(TAG, e.toString());
						callbackContext.error(e.toString());
					}

				}
			});

			// Returns true at once; the actual result reaches JavaScript later through
			// `callbackContext` from the worker thread.
			ret = true;
		} else {
			Log.e(TAG, action + "not allow");
		}
		return ret;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		Log.i(TAG, "lorvibexPush initialize.");
		super.initialize(cordova, webView);
		// The web view is treated as in the foreground from initialization until the first
		// `onPause`.
		gForeground = true;
		instance = this;
		cordovaActivity = cordova.getActivity();
		mLorvibexPushReceiver = LorvibexPushReceiver.getInstance();
		// Registers this plugin's class with the shared receiver, then asks the receiver to check
		// its cached callbacks.
		mLorvibexPushReceiver.registerCallback(instance.getClass());
		mLorvibexPushReceiver.checkCachedCallback();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		cordovaActivity = null;
		instance = null;
		gForeground = false;
		// After shutdown the pool rejects new tasks, so `execute` must not be reached on a
		// destroyed plugin.
		threadPool.shutdown();
	}

	@Override
	public void onPause(boolean multitasking) {

		super.onPause(multitasking);
		// `onMessage` reads this flag to choose between running JavaScript and posting a
		// notification.
		gForeground = false;
	}

	@Override
	public void onResume(boolean multitasking) {

		super.onResume(multitasking);
		gForeground = true;
	}

	/**
	 * Replies with status 1 and the receiver's `gCached` text, then keeps the callback open. It
	 * then flushes any extras cached while no web view existed, clearing the cache so they are
	 * delivered once.
	 */
	void init(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		PluginResult result = new PluginResult(PluginResult.Status.OK,
				registrationTokenCallbackContextFormatData(1,
						LorvibexPushReceiver.gCached));
		result.setKeepCallback(true);
		callbackContext.sendPluginResult(result);
		if (gCachedExtras != null) {
			sendExtras(gCachedExtras);
			gCachedExtras = null;
		}

	}

	/**
	 * Requests registration IDs from FCM and/or Baidu, depending on the
	 * requested platform and whether Google Play services are available.
	 * 
	 * @param data
	 * @param callbackContext
	 * @throws JSONException
	 */
	void getRegistrationID(JSONArray data, CallbackContext callbackContext)
			throws JSONException {

		// The first argument is a JSON text, not an object. An `autoRegister` of "1" parses to 1,
		// while a non-numeric value throws and is reported through `execute`'s error path.
		String tokenMessage = data.getString(0);
		JSONObject tokenJson = new JSONObject(tokenMessage);
		int autoRegisToken = 0;
		if (tokenJson.has("autoRegister")) {
			String autoRegister = tokenJson.getString("autoRegister");
			autoRegisToken = Integer.parseInt(autoRegister);
		}

		String deviceName = "";
		if (tokenJson.has("deviceName")) {
			deviceName = tokenJson.getString("deviceName");
		}

		String platForm = "All";
		if (tokenJson.has("platForm")) {
			platForm = tokenJson.getString("platForm");
		}
		Log.e(TAG, "platForm : " + platForm);

		Context context = cordova.getActivity().getApplicationContext();
		// Checked once here; FCM is only requested when this returns SUCCESS.
		int resultCode = GoogleApiAvailability.getInstance()
				.isGooglePlayServicesAvailable(cordova.getActivity());
		// 根据传来的参数并且FCM可以才开启FCM
		if ("All".equals(platForm)) {
			// For "All", Baidu is requested regardless of Play services, and FCM is additionally
			// requested when available.
			if (resultCode == ConnectionResult.SUCCESS) {
				LorvibexPushInterface.getFCMInstanceID(context, autoRegisToken,
						deviceName);
			}

			LorvibexPushInterface.getBaiduRegistrationID(context, autoRegisToken,
					deviceName);
		} else if ("FCM".equals(platForm)) {
			if (resultCode == ConnectionResult.SUCCESS) {
				LorvibexPushInterface.getFCMInstanceID(context, autoRegisToken,
						deviceName);
			}
		} else if ("BAIDU".equals(platForm)) {
			LorvibexPushInterface.getBaiduRegistrationID(context, autoRegisToken,
					deviceName);
		}
		// Success here only means the requests were issued; a `platForm` value matching none of
		// the branches requests nothing but still succeeds.
		callbackContext.success();
	}

	void registrationToken(JSONArray data, CallbackContext callbackContext)
			throws JSONException {

		String tokenMessage = data.getString(0);
		JSONObject tokenJson = new JSONObject(tokenMessage);
		String Platform;

		// Validation failures are sent through `success` with status 0 and a message, never
		// through `error`, so JavaScript must inspect `status`.
		if (checkJSONObjectFieldsName(tokenJson, "Platform")) {
			callbackContext.success(registrationTokenCallbackContextFormatData(
					0, "Platform null"));
			return;
		}
		Platform = tokenJson.getString("Platform");

		if (checkJSONObjectFieldsName(tokenJson, "Token")) {
			callbackContext.success(registrationTokenCallbackContextFormatData(
					0, "token null"));
			return;
		}
		// UserID is required only for the BAIDU platform.
		if ("BAIDU".equals(Platform)) {
			if (checkJSONObjectFieldsName(tokenJson, "UserID")) {
				callbackContext
						.success(registrationTokenCallbackContextFormatData(0,
								"UserID null"));
				return;
			}
		}

		// A blank CPRN is filled from `Utils.getMetaValue`; if that is also empty, the request
		// stops with status 0.
		if (checkJSONObjectFieldsName(tokenJson, "CPRN")) {
			String _cprnMetaValue = Utils.getMetaValue(
					cordovaActivity.getApplicationContext(), "CPRN");
			if (_cprnMetaValue == null || _cprnMetaValue.equals("")) {
				callbackContext
						.success(registrationTokenCallbackContextFormatData(0,
								"CPRN null"));
				return;
			} else {
				tokenJson.put("CPRN", _cprnMetaValue);
			}

		}

		// A blank DeviceUUID falls back to the device's ANDROID_ID, and a blank DeviceName to
		// `Build.MODEL`.
		if (checkJSONObjectFieldsName(tokenJson, "DeviceUUID")) {
			String androidId = Settings.Secure.getString(
					cordovaActivity.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			tokenJson.put("DeviceUUID", androidId);

		}

		if (checkJSONObjectFieldsName(tokenJson, "DeviceName")) {
			tokenJson.put("DeviceName", Build.MODEL);
		}

		// The server response comes back later, so status 1 below only confirms the request was
		// dispatched.
		new LorvibexPushServiceInterface().sendServiceJsonData(
				LorvibexServiceConstants.REGISTER_TOKEN_URL,
				tokenJson, "onRegisteredToken");

		callbackContext.success(registrationTokenCallbackContextFormatData(1,
				"Success"));
	}

	/**
	 * Same validation and default filling as `registrationToken`, plus a required Enabled field,
	 * then posts to the enable-push URL.
	 */
	void enablePush(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		Log.d(TAG, "enablePush : " + data.toString());

		String tokenMessage = data.getString(0);
		JSONObject tokenJson = new JSONObject(tokenMessage);
		String Platform;

		if (checkJSONObjectFieldsName(tokenJson, "Platform")) {
			callbackContext.success(registrationTokenCallbackContextFormatData(
					0, "Platform null"));
			return;
		}
		Platform = tokenJson.getString("Platform");

		if (checkJSONObjectFieldsName(tokenJson, "Token")) {
			callbackContext.success(registrationTokenCallbackContextFormatData(
					0, "token null"));
			return;
		}
		if ("BAIDU".equals(Platform)) {
			if (checkJSONObjectFieldsName(tokenJson, "UserID")) {
				callbackContext
						.success(registrationTokenCallbackContextFormatData(0,
								"UserID null"));
				return;
			}
		}

		if (checkJSONObjectFieldsName(tokenJson, "CPRN")) {
			String _cprnMetaValue = Utils.getMetaValue(
					cordovaActivity.getApplicationContext(), "CPRN");
			if (_cprnMetaValue == null || _cprnMetaValue.equals("")) {
				callbackContext
						.success(registrationTokenCallbackContextFormatData(0,
								"CPRN null"));
				return;
			} else {
				tokenJson.put("CPRN", _cprnMetaValue);
			}

		}

		if (checkJSONObjectFieldsName(tokenJson, "DeviceUUID")) {
			String androidId = Settings.Secure.getString(
					cordovaActivity.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			tokenJson.put("DeviceUUID", androidId);

		}

		if (checkJSONObjectFieldsName(tokenJson, "DeviceName")) {
			tokenJson.put("DeviceName", Build.MODEL);
		}

		// Enabled is checked only after the defaults have been written into `tokenJson`; when it
		// is blank, no request is sent.
		if (checkJSONObjectFieldsName(tokenJson, "Enabled")) {
			callbackContext.success(registrationTokenCallbackContextFormatData(
					0, "Enabled null"));
			return;
		}

		new LorvibexPushServiceInterface().sendServiceJsonData(
				LorvibexServiceConstants.ENABLED_PUSH_URL,
				tokenJson, "onEnabledPush");

		callbackContext.success(registrationTokenCallbackContextFormatData(1,
				"Success"));
	}

	/**
	 * Returns true when the field is blank, meaning missing, JSON null or an empty string.
	 * Non-string values are read as their text, so a boolean false counts as present.
	 */
	private boolean checkJSONObjectFieldsName(JSONObject inJsonObject,
			String inFieldsName) {
		boolean _isFieldsNameBlank = true;
		try {
			String _value;
			if (!inJsonObject.isNull(inFieldsName)) {
				_value = inJsonObject.getString(inFieldsName);
				if (_value != null && !_value.equals("")) {
					_isFieldsNameBlank = false;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _isFieldsNameBlank;
	}

	/**
	 * Builds the reply text used throughout this class, for example status 0 and "token null"
	 * giving {"status":0,"message":"token null"}.
	 */
	public String registrationTokenCallbackContextFormatData(int inStatus,
			String inMessage) throws JSONException {
		JSONObject jsonData = new JSONObject();
		jsonData.put("status", inStatus);
		jsonData.put("message", inMessage);
		return jsonData.toString();

	}

	/*
	 * Sends a JSON result to the stored callback, keeping the callback open.
	 */
	public static void sendEvent(JSONObject _json) {
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,
				_json);

		// Keeping the callback open lets the same JavaScript success handler receive every later
		// event.
		pluginResult.setKeepCallback(true);
		if (pushContext != null) {
			pushContext.sendPluginResult(pluginResult);
		}
	}

	public static void sendError(String message) {
		PluginResult pluginResult = new PluginResult(
				PluginResult.Status.ERROR, message);
		pluginResult.setKeepCallback(true);
		if (pushContext != null) {
			pushContext.sendPluginResult(pluginResult);
		}
	}

	/*
	 * Sends the pushbundle extras to the client application. If there is no
	 * web view yet, they are cached for later processing.
	 */
	public static void sendExtras(Bundle extras) {
		if (extras != null) {
			// While there is no web view, only the latest extras are kept; `init` sends and clears
			// them.
			if (instance.webView != null) {
				sendEvent(convertBundleToJson(extras));
			} else {
				Log.v(TAG, "sendExtras: caching extras to send at a later time.");
				gCachedExtras = extras;
			}
		}
	}

	public static void sendJavaScript(final String paramjs) {
		// `loadUrl` must run on the UI thread. The instance and web view are checked inside the
		// Runnable because `onDestroy` may clear them before it runs.
		cordovaActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null) {
					Log.d(TAG, "instance  : null ");
					return;
				}
				if (instance.webView == null) {
					Log.d(TAG, "instance.webView  : null ");
					return;
				}
				// Loading a `javascript:` URL evaluates the script in the current page.
				instance.webView.loadUrl("javascript:" + paramjs);
			}
		});
	}

	/*
	 * Serializes a bundle to JSON.
	 */
	public static JSONObject convertBundleToJson(Bundle extras) {
		// String values starting with "{" or "[" become nested JSON, so "{\"a\":1}" becomes an
		// object, while "{oops" fails to parse and is stored as a plain string. Value types other
		// than String, Boolean, Integer, Long and Double are skipped.
		Log.d(TAG, "convert extras to json");
		try {
			JSONObject json = new JSONObject();
			Set<String> keys = extras.keySet();
			for (String key : keys) {
				Object value = extras.get(key);
				Log.d(TAG, "key = " + key);
				Log.d(TAG, "value = " + value);

				// System data from Android
				if (value instanceof String) {
					String strValue = (String) value;
					try {
						// Try to figure out if the value is another JSON
						// object
						if (strValue.startsWith("{")) {
							json.put(key, new JSONObject(strValue));
						}
						// Try to figure out if the value is another JSON array
						else if (strValue.startsWith("[")) {
							json.put(key, new JSONArray(strValue));
						} else {
							json.put(key, value);
						}
					} catch (Exception e) {
						json.put(key, value);
					}
				} else if (value instanceof Boolean) {
					json.put(key, extras.getBoolean(key));
				} else if (value instanceof Integer) {
					json.put(key, extras.getInt(key));
				} else if (value instanceof Long) {
					json.put(key, extras.getLong(key));
				} else if (value instanceof Double) {
					json.put(key, extras.getDouble(key));
				}
			}
			Log.v(TAG, "extrasToJSON: " + json.toString());

			return json;
		} catch (JSONException e) {
			Log.e(TAG, "extrasToJSON: JSON exception");
		}
		// Reached when `put` throws, for example on a NaN double; the whole conversion then yields
		// null rather than a partial object.
		return null;
	}

	// 是否在前台
	public static boolean isInForeground() {
		return gForeground;
	}

	/**
	 * True from construction or `initialize` until `onDestroy` clears the instance.
	 */
	public static boolean isActive() {
		return instance != null;
	}

	/*
	 * Renders callback data as a JavaScript literal: JSON objects and arrays
	 * are re-serialized, anything else is passed as a quoted string.
	 */
	private static String toJsArgument(String data) {
		// Makes the data a valid JavaScript literal for `String.format`. For example {"a":1} stays
		// {"a":1}, hello becomes "hello", an unparseable "{x" is quoted, and null becomes the
		// literal null.
		if (data == null) {
			return "null";
		}
		String trimmed = data.trim();
		try {
			if (trimmed.startsWith("{")) {
				return new JSONObject(trimmed).toString();
			} else if (trimmed.startsWith("[")) {
				return new JSONArray(trimmed).toString();
			}
		} catch (JSONException e) {
			Log.d(TAG, "callback data is not JSON");
		}
		return JSONObject.quote(data);
	}

	/**
	 * onRegistered
	 */
	@Override
	public void onRegistered(String data) {
		// The template has a single %s slot, which receives the literal from `toJsArgument`.
		String js = String.format(
				LorvibexPushPluginConstants.GET_REGISTRATIONID_CALLBACK, toJsArgument(data));
		sendJavaScript(js);
	}

	/**
	 * onUnbind
	 */
	@Override
	public void onUnbind() {
	}

	/**
	 * onMessage: forwards to JS in the foreground, otherwise shows a
	 * notification
	 */
	@Override
	public void onMessage(String data) {
		String js = String.format(
				LorvibexPushPluginConstants.RECEIVE_MESSAGE_CALLBACK, toJsArgument(data));
		// The flag is read when the message arrives; in the background, JavaScript is not run at
		// all for this message.
		if (LorvibexPushPlugin.isInForeground()) {
			sendJavaScript(js);
		} else {
			final Context _context = cordovaActivity.getApplicationContext();
			JSONObject customJson;
			try {
				// Non-JSON data is wrapped instead, so "Hi" becomes message "Hi", title = package
				// name, msType 1 and badge -1.
				customJson = new JSONObject(data);

			} catch (JSONException e) {
				customJson = new JSONObject();
				try {
					customJson.put("message", data);
					customJson.put("title", cordovaActivity.getPackageName());
					customJson.put("msType", 1);
					customJson.put("badge", -1);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				e.printStackTrace();
			}

			// A final copy is needed because the anonymous Runnable can only capture effectively
			// final locals.
			final JSONObject messagesJson = customJson;
			// The notification is built and shown on a new thread rather than the caller's thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					LorvibexNotification _LorvibexNotification = new LorvibexNotification(
							_context, PushHandlerActivity.class);
					_LorvibexNotification.showNotification(_context,
							Utils.toBundle(messagesJson));

				}
			}).start();

		}
	}

	/**
	 * onRegisteredToken
	 */
	@Override
	public void onRegisteredToken(String data) {
		String js = String.format(
				LorvibexPushPluginConstants.REGISTRATIONIDTOKEN_CALLBACK, toJsArgument(data));
		sendJavaScript(js);

	}

	/**
	 * onNotificationClicked
	 */
	@Override
	public void onNotificationClicked(String data) {
		// Clicks reuse the received-message callback, so JavaScript gets both through the same
		// function.
		String js = String.format(
				LorvibexPushPluginConstants.RECEIVE_MESSAGE_CALLBACK, toJsArgument(data));
		sendJavaScript(js);

	}

	@Override
	public void onNotificationArrived(String data) {

	}

	/**
	 * onEnabledPush
	 */
	@Override
	public void onEnabledPush(String data) {
		// Delivers the enable-push result that `enablePush` requested with the name
		// "onEnabledPush".
		String js = String.format(LorvibexPushPluginConstants.ENABLED_PUSH_CALLBACK, toJsArgument(data));
		sendJavaScript(js);
	}
}
