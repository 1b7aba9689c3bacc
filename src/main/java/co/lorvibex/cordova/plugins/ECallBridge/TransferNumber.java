package co.lorvibex.cordova.plugins.ECallBridge;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class TransferNumber extends CordovaPlugin {
	
	@Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Stays false for any action other than "send" and when reading the arguments throws, so
        // Cordova sees the call as unhandled even after an error was sent.
        boolean ok = false;

        try {
        	if(action.equals("send")){
        		final String callnumber = args.getString(0);
        		// Checked before posting to the UI thread and captured as a final local so the
        		// runnable can read it.
        		final boolean _smartDialer = appInstalledOrNot("com.cht.mediatekdialer",this.cordova.getActivity());

				// Cordova calls execute on its bridge thread: the dialog and toast need the UI thread.
				this.cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
				try {
				//Call with CHT Smart Dialer
				if (_smartDialer) {
					new AlertDialog.Builder(TransferNumber.this.cordova.getActivity())
							.setTitle("訊息")
							.setMessage("是否使用 Smart Dialer 播打?")
							.setPositiveButton("播打",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The number is appended as given, with no URI
													// encoding.
													String intentString = "dialer://makecall?call="
															+ callnumber;
													Intent launchIntent = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(intentString));
													TransferNumber.this.cordova.getActivity().startActivity(launchIntent);
												}
											})
							.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												// Cancelling only closes the dialog; no fallback
												// runs.
												public void onClick(
														DialogInterface dialog,int which) {
												}
											}).show();
				} else {
					checkChtphone();
				}
				// Success is reported once the dialog is shown or the fallback has run; an error
				// there (such as no store app for market://) is answered instead. Which dialog
				// button the user picks is never reported back.
				callbackContext.success();
				} catch(Exception e) {
					System.err.println("Exception: " + e.getMessage());
					callbackContext.error(e.getMessage());
				}
				}
				});
        		// True only means the action was accepted; the runnable sends the real result
        		// later.
        		ok = true;
        	}else{
        		callbackContext.error("Invalid action");
        	}
        } catch(Exception e) {
            // Reached when args.getString(0) fails, for example on an empty array or a missing
            // index.
            System.err.println("Exception: " + e.getMessage());
            callbackContext.error(e.getMessage());
        } 
        return ok;
    }
	
	private void doClipboard(String inText){
		ClipboardManager clipboard = (ClipboardManager) this.cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Text", inText);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(this.cordova.getActivity(), "已複製至剪貼簿", Toast.LENGTH_SHORT).show();
	}
	
	private void checkChtphone(){
		boolean installed = appInstalledOrNot("com.cht.chtphone",this.cordova.getActivity());
		if (installed){
			// Uses the package's launcher intent; the installed check just above is what makes a
			// launchable package likely here.
			Intent LaunchIntent = this.cordova.getActivity().getPackageManager().getLaunchIntentForPackage("com.cht.chtphone");
			this.cordova.getActivity().startActivity(LaunchIntent);
		}else{
			Toast.makeText(this.cordova.getActivity(), "尚未安裝E-CALL，相關設定請聯絡MIS",     Toast.LENGTH_LONG).show();
			Uri uri = Uri.parse("market://details?id=com.cht.chtphone");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			this.cordova.getActivity().startActivity(it);
		}
	}
	
	/**
	 * A package counts as installed when getPackageInfo returns without NameNotFoundException; the
	 * returned info is discarded, so the GET_ACTIVITIES flag does not affect the answer.
	 */
	private boolean appInstalledOrNot(String packageName,Context context) {
	    PackageManager packageManager = context.getPackageManager();
	    boolean app_installed = false;
	    try {
	           packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	           app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	           app_installed = false;
	    }
	     return app_installed ;
	}	

}
