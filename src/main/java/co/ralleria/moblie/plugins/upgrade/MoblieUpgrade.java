/*
 * Handles the Cordova "download" action. It reads an APK URL, a save path and a save file name
 * from the JavaScript arguments, configures an UpdateManager built on the host activity, then
 * calls its downAPKDialog. Success is reported once that call returns. Any other action, and any
 * exception, goes to the error callback instead.
 */
package co.ralleria.moblie.plugins.upgrade;

import android.content.Context;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MoblieUpgrade extends CordovaPlugin {

    private static final int REQUEST_WRITE_STORAGE = 1000;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Returning false tells Cordova the call failed, both for an unknown action and for a
        // caught exception.
        boolean result = true;
        try {
            if (action.equals("download")) {
                Log.e("MoblieUpgrade", "download");
                // Arguments are positional, so fewer than three makes getString throw, and the
                // catch below reports that as an error.
                String _apkUrl = args.getString(0);
                String _savePath = args.getString(1);
                String _saveFileName = args.getString(2);
                UpdateManager mUpdateManager = new UpdateManager(getContext());
                mUpdateManager.setApkUrl(_apkUrl);
                mUpdateManager.setSavePath(_savePath);
                mUpdateManager.setSaveFileName(_saveFileName);
                mUpdateManager.downAPKDialog();
                callbackContext.success();
            } else {
                callbackContext.error("Invalid action");
                result = false;
            }
        } catch (Exception e) {
            System.err.println("Exception: " + e.getMessage());
            callbackContext.error(e.getMessage());
            result = false;
        }
        return result;
    }

    private Context getContext() {
        return cordova.getActivity();
    }

}
