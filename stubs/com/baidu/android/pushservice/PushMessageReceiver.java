/*
 * Stand-in for the Baidu push SDK's receiver (see README.md and PushManager). The SDK's events
 * arrive as broadcasts with the action ACTION, sent to the app's package: the extra EVENT names
 * the event ("bind", "message", "click" or "arrived") and the other extras carry its fields.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.baidu.android.pushservice.stub.PUSH_EVENT";
    public static final String EVENT = "event";
    /** The bind's error code when startWork has no api key. */
    public static final int NO_API_KEY = 10001;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String description = intent.getStringExtra("description");
        String customContent = intent.getStringExtra("custom_content");
        switch (String.valueOf(intent.getStringExtra(EVENT))) {
            case "bind":
                onBind(context, intent.getIntExtra("error_code", -1), intent.getStringExtra("app_id"),
                        intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"));
                break;
            case "message":
                onMessage(context, intent.getStringExtra("message"), customContent);
                break;
            case "click":
                onNotificationClicked(context, title, description, customContent);
                break;
            case "arrived":
                onNotificationArrived(context, title, description, customContent);
                break;
            default:
                break;
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);
}
