/*
 * Posts one system notification per push message. On Android O and later it first creates the
 * lorvibex_push channel, named after the app's label. It then wraps the extras in a PendingIntent
 * for the activity class given to the constructor. The title and text come from the extras'
 * "title" and "message" strings.
 */
package co.lorvibex.push.phonegap.lib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import co.sysalio.moblie.eflow.R;

/**
 * Shows a push message as a system notification; tapping it opens the given activity with the
 * message as extras.
 */
public class LorvibexNotification {
	private static final String CHANNEL_ID = "lorvibex_push";

	private final Class<?> mActivityClass;

	public LorvibexNotification(Context context, Class<?> activityClass) {
		mActivityClass = activityClass;
	}

	public void showNotification(Context context, Bundle extras) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		// The time cut to an int is both the notification id and the PendingIntent request code.
		// Each message therefore gets its own notification and its own intent, and
		// FLAG_UPDATE_CURRENT does not overwrite an earlier message's extras.
		int notId = (int) System.currentTimeMillis();
		Intent intent = new Intent(context, mActivityClass);
		intent.putExtras(extras);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, notId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.smallicon)
				.setContentTitle(extras.getString("title"))
				.setContentText(extras.getString("message"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		manager.notify(notId, builder.build());
	}
}
