package co.lorvibex.push.phonegap;

import android.app.Activity;
import android.os.Bundle;

import co.lorvibex.push.phonegap.lib.LorvibexPushReceiver;

/**
 * Opened by a tapped push notification: hands the message to onNotificationClicked (cached
 * while no plugin is registered) and brings the app forward.
 */
public class PushHandlerActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			LorvibexPushReceiver.getInstance().DoCallBack("onNotificationClicked",
					new Class[] { String.class },
					new Object[] { LorvibexPushPlugin.convertBundleToJson(extras).toString() });
		}
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		finish();
	}
}
