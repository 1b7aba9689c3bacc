/*
 * Keeps one process-wide receiver that holds the callback class and routes named callbacks to it
 * through CallBackActivity. A call can fail, for example when onMessage arrives before
 * registerCallback has set a class. The failed call is then stored in the static gCached fields,
 * and checkCachedCallback replays it. Only the latest failed call is kept, because each failure
 * overwrites the one before, and a replay that fails again stays cached.
 */
package co.lorvibex.push.phonegap.lib;

public class LorvibexPushReceiver {
    public static final String TAG = LorvibexPushReceiver.class.getSimpleName();
    public static String gCached = "-1";
    public static String gCachedMethodName;
    public static Class[] gCachedParamTypes;
    public static Object[] gCachedArgs;

    static LorvibexPushReceiver mLorvibexPushReceiver = null;

    private Class<?> CallbackObject = null;

    private LorvibexPushReceiver() {
    }

    public static LorvibexPushReceiver getInstance() {

        if (mLorvibexPushReceiver == null) {
            mLorvibexPushReceiver = new LorvibexPushReceiver();
        }

        return mLorvibexPushReceiver;
    }

    public void registerCallback(Class<?> mobject) {

        CallbackObject = mobject;

    }

    public Class<?> getCallbackObject() {
        return CallbackObject;
    }

    public void DoCallBack(String methodName, Class[] paramTypes, Object[] args) {
        boolean _result = new CallBackActivity().doCallback(CallbackObject,methodName,paramTypes,args);

        if (_result == false) {
            gCached = "1";
            gCachedMethodName = methodName;
            gCachedParamTypes = paramTypes;
            gCachedArgs = args;
        } else {
            gCached = "-1";
        }
    }

    public void checkCachedCallback() {
        if (gCached.equals("1")) {
            DoCallBack(gCachedMethodName, gCachedParamTypes, gCachedArgs);
        }
    }

}
