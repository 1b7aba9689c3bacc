/*
 * Runs a fixed set of JavaScript actions on one background thread, finding each one by reflection.
 * It also offers static hooks that let other native code push results or JavaScript into the web
 * view. The statics instance, cordovaActivity and pushContext connect those hooks to the live
 * plugin: the constructor sets instance, initialize stores the activity, the init action stores
 * pushContext, and onDestroy clears them. Lifecycle callbacks keep a foreground flag for
 * isInForeground. inspectionOpenIntent resolves a file from a JSON argument and reports, as a
 * status/message object, whether some activity can view it.
 */
package co.lorvibex.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LorvibexExtraPlugin extends CordovaPlugin {
    /**
     * Only the first object constructed is kept; later constructions leave it unchanged until
     * onDestroy sets it back to null.
     */
    private static LorvibexExtraPlugin instance;
    private static Activity cordovaActivity;
    private  static  CallbackContext pushContext;

    // Actions are dispatched by reflection to the method of the same name
    private static final List<String> methodList = Arrays.asList("init","callAction","openDVR","inspectionOpenIntent");
    private static final String TAG = LorvibexExtraPlugin.class.getSimpleName();
    /**
     * A single thread, so actions run one at a time in the order execute received them.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(1);


    /**
     * Written only by sendExtras when no web view is available.
     */
    private static Bundle gCachedExtras = null;
    private static boolean gForeground = false;

    public LorvibexExtraPlugin() {
        Log.e(TAG,"new LorvibexExtraPlugin init");
        if( instance ==  null){
        	Log.e(TAG,"new LorvibexExtraPlugin init  instance == null ");
        	instance = this;
        }
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext)
            throws JSONException {
        // Returning false makes Cordova report an invalid action to the JavaScript caller.
        if (!methodList.contains(action)){
            Log.e(TAG,action+"not allow");
            return false;
        }else {
            Log.e(TAG,"ready  invoke "+action);
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // init answers nothing, so its callback stays open for sendEvent and sendError.
                    if ("init".equals(action)) {
                        pushContext = callbackContext;
                    }
                    try {
                        // getDeclaredMethod also finds the package-private action methods, but
                        // only with exactly the (JSONArray, CallbackContext) signature. An
                        // exception thrown inside the action arrives wrapped in
                        // InvocationTargetException, and the wrapper's toString is what the error
                        // callback receives.
                        Method method = LorvibexExtraPlugin.class.getDeclaredMethod(action, JSONArray.class, CallbackContext.class);
                        method.invoke(LorvibexExtraPlugin.this,data,callbackContext);
                        Log.e(TAG,"complete  invoke "+action);
                    } catch (Exception e) {
                        Log.e(TAG,e.toString());
                        callbackContext.error(e.toString());
                    }
                }
            });
            // Returns before the action runs. Its result, or the error it threw, reaches JS only
            // through the callback.
            return true;
        }
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        Log.i(TAG, "LorvibexExtraPlugin initialize.");
        super.initialize(cordova, webView);
        // Starts as foreground; onPause and onResume then flip the flag.
        gForeground = true;
        cordovaActivity = cordova.getActivity();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        cordovaActivity = null;
        instance = null;
        gForeground = false;
        // shutdown lets already queued actions finish, but execute calls after this point cannot
        // be queued.
        threadPool.shutdown();
    }

    @Override
    public void onPause(boolean multitasking)
    {
        super.onPause(multitasking);
        gForeground = false;
    }

    @Override
    public void onResume(boolean multitasking)
    {
        super.onResume(multitasking);
        gForeground = true;
    }



    /*
       init
     */
    void init(JSONArray data, CallbackContext callbackContext)
    {

    }

    /**
     * Passes the first argument under the "dvrData" extra and uses request code 1. Success is
     * reported as soon as the activity is started, not when it returns a result.
     */
    void openDVR(JSONArray data, CallbackContext callbackContext) throws JSONException {
        String _data = data.getString(0);
        Bundle bundle = new Bundle();
        bundle.putString("dvrData",_data);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        // REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        cordova.getActivity().startActivityForResult(intent, 1);
        callbackContext.success();
    }
    

    void inspectionOpenIntent(JSONArray data, CallbackContext callbackContext) throws JSONException {
        
        String _DataParm = data.getString(0);
        JSONObject _DataJson;

        String filePath = "";
        String intentParm = "";
        
        try {
            _DataJson = new JSONObject(_DataParm);
            if (_DataJson.has("filePath")){
               filePath = _DataJson.getString("filePath");
            }
            if (_DataJson.has("contentType")){
               intentParm = _DataJson.getString("contentType");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String fileNameParse;
        
        try{
        	// Lets Cordova remap the URI first; if any step throws, the raw filePath is used as
        	// the file name.
        	CordovaResourceApi resourceApi = webView.getResourceApi();
        	Uri fileUri = resourceApi.remapUri( Uri.parse(filePath) );
        	fileNameParse = stripFileProtocol( fileUri.toString() );
        }catch(Exception e){
        	fileNameParse = filePath ;
        }
        
        File file = new File( fileNameParse );
        // Outcomes are told apart only by status: 0 means a viewer exists, 1 means none was found,
        // 2 means there is no file. All three go through success, so JavaScript must check status.
        if ( file.exists() ){
            Uri path = Uri.fromFile( file );
            Intent intent = new Intent( android.content.Intent.ACTION_VIEW );
            intent.setDataAndType( path, intentParm );
            
            // The application context is used only for the PackageManager lookup.
            Context _context = cordova.getActivity().getApplicationContext();
            boolean haveIntent = isAvailable( _context, intent );
            if ( haveIntent )
            {
            	callbackContext.success( callbackContextFormatData(0,"success") );

            }else{
                callbackContext.success( callbackContextFormatData(1,"No Activity found to handle Intent") );
            }
        }else{
            callbackContext.success( callbackContextFormatData(2,"file not exist") );
        }

    }

    private String stripFileProtocol(String uriString) {
        if (uriString.startsWith("file://")) {
            uriString = uriString.substring(7);
        } else if (uriString.startsWith("content://")) {
            uriString = uriString.substring(10);
        }
        return uriString;
    }

    public boolean isAvailable(Context context, Intent intent) {
        final PackageManager mgr = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the set that an
        // implicit startActivity would choose from.
        List<ResolveInfo> list = mgr.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        Log.e(TAG, "--- PDF Reader ---- count : " + list.size());
        return list.size() > 0;
    }

    /**
     * Returns true when the field is absent, JSON null or the empty string, and also when
     * getString throws; false only for a non-empty value.
     */
    private boolean checkJSONObjectFieldsName(JSONObject inJsonObject,String inFieldsName){
        boolean isEmpty = true;
        try {
            if ( !inJsonObject.isNull(inFieldsName) ){
               String _value =inJsonObject.getString(inFieldsName);
                if ( ( null != _value ) && !_value.equals("") ) {
                    isEmpty = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  isEmpty;
    }

    /**
     * For example, (2, "file not exist") yields the string {"status":2,"message":"file not
     * exist"}.
     */
    public String callbackContextFormatData(int inStatus,String inMessage) throws JSONException {
        JSONObject jsonData = new JSONObject();
        jsonData.put("status",inStatus);
        jsonData.put("message",inMessage);

        return jsonData.toString();
    }

    /**
     * Sends an event to the last registered callback, keeping the callback alive.
     *
     * @param _json
     */
    public static void sendEvent(JSONObject _json) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, _json);
        // Keeping the callback lets it receive further results. Nothing is sent before init has
        // set pushContext.
        pluginResult.setKeepCallback(true);

        if (pushContext != null) {
            pushContext.sendPluginResult(pluginResult);
        }
    }

    /**
     * Same as sendEvent but with ERROR status; it is dropped silently until init has stored
     * pushContext.
     */
    public static void sendError(final String message) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, message);
        pluginResult.setKeepCallback(true);

        if (pushContext != null) {
            pushContext.sendPluginResult(pluginResult);
        }
    }

    /**
     * Caches the given extras while the plugin's web view is not available.
     *
     * @param extras
     * Bundle The bundle sent by the notification manager
     */
    public static void sendExtras(Bundle extras) {
        // Null extras are ignored, and while a web view exists this method does nothing with them.
        if (extras != null) {
            if (instance == null || instance.webView == null) {
                Log.v(TAG, "sendExtras: caching extras to send at a later time.");
                gCachedExtras = extras;
            }
        }
    }
    
    public static void sendJavaScript(final String paramjs ){

        // WebView calls must run on the UI thread. cordovaActivity is set only by initialize, so
        // this method relies on initialize having run first.
        cordovaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "sendJavaScript : "+paramjs);
                if (instance ==null){
                    Log.d(TAG, "instance  : null ");
                    return;
                }
                if (instance.webView ==null){
                    Log.d(TAG, "instance.webView  : null ");
                    return;
                }

                // A "javascript:" URL evaluates the text in the current page; for example, paramjs
                // "app.onPush(1)" calls that function.
                instance.webView.loadUrl("javascript:" + paramjs);
            }
        });

    }

    /**
     * Checks to see if the app in the in the foreground of the device.
     *
     * @return Boolean True if in foreground else false.
     */
    public static boolean isInForeground() {
        // Reflects the last lifecycle call: true after initialize or onResume, false after onPause
        // or onDestroy.
        return gForeground;
    }

    public void onRegistered(String data) {
    }


}
