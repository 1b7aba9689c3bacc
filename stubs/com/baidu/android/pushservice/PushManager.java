/*
 * Stand-in for the Baidu push SDK and its push server (see README.md): no Baidu SDK is served.
 * startWork binds this install; the bind result goes to the app's PushMessageReceiver as a
 * broadcast, the way PushMessageReceiver describes.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {

    /** With an api key the bind succeeds (error code 0) with ids made from the key and the device. */
    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EVENT, "bind");
        if (apiKey == null || apiKey.isEmpty()) {
            intent.putExtra("error_code", PushMessageReceiver.NO_API_KEY);
        } else {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            intent.putExtra("error_code", 0)
                    .putExtra("app_id", id(apiKey))
                    .putExtra("user_id", id(apiKey + "/" + device))
                    .putExtra("channel_id", id(device + "/" + apiKey));
        }
        context.sendBroadcast(intent);
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
