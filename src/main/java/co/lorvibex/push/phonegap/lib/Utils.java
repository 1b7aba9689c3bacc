/*
 * Static helpers with no shared state: reading application meta-data from the manifest, describing
 * the device, formatting the UTC time, and converting between JSON, Bundle and Map forms.
 */
package co.lorvibex.push.phonegap.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the push library: manifest meta-data, device data, and JSON and Bundle conversions.
 */
public class Utils {
	public static final String TAG = Utils.class.getSimpleName();

	/** 取得 AndroidManifest.xml 中 application 的 meta-data，沒有時回傳 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			// The lookup is for the app's own package; on NameNotFoundException the error is
			// logged and null is returned, as for a missing key.
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (metaData != null && metaData.get(metaKey) != null) {
				// Any meta-data type comes back in its String.valueOf form; for example, an
				// integer 123 in the manifest is returned as "123".
				return String.valueOf(metaData.get(metaKey));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/** Json 轉換成 Bundle，LorvibexPushPlugin.convertBundleToJson 的反向 */
	public static Bundle toBundle(JSONObject json) {
		Bundle bundle = new Bundle();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Only Integer, Long, Double and Boolean keep their types. Nested objects, arrays and
			// JSONObject.NULL fall through to putString as their string form, so {"a":{"b":1}}
			// stores key a as the string {"b":1}.
			Object value = json.opt(key);
			if (value instanceof Integer) {
				bundle.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				bundle.putLong(key, (Long) value);
			} else if (value instanceof Double) {
				bundle.putDouble(key, (Double) value);
			} else if (value instanceof Boolean) {
				bundle.putBoolean(key, (Boolean) value);
			} else {
				bundle.putString(key, String.valueOf(value));
			}
		}
		return bundle;
	}

	/** onRegistered 收到的 FCM token 資料 */
	public static JSONObject makeFCMTokenObject(String token) {
		JSONObject data = new JSONObject();
		try {
			data.put("Platform", "FCM");
			data.put("Token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/** 產生裝置名稱：製造商與型號 */
	public static String getDeviceName(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getDeviceUUID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** FCM 自訂参数 map 组装成 Json */
	public static JSONObject getFCMMessageObject(Map<String, String> data) {
		return new JSONObject(data);
	}

	/** UTC datetime, e.g. "2017-08-01 11:35" */
	public static String GetUTCdatetimeAsString() {
		// A new SimpleDateFormat is made on each call because instances are not thread-safe.
		// Locale.US keeps the digits ASCII whatever the device locale, and the result is cut to
		// minutes.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
