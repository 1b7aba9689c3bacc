/*
 * Calls a named method on a callback class by reflection and reports whether the call completed;
 * LorvibexPushReceiver uses that result to decide whether to cache the call for a later retry. It
 * also packs response codes into messages for a handler bound to the main looper. That handler is
 * static, so every instance shares the one made by the first constructor call.
 */
package co.lorvibex.push.phonegap.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CallBackActivity {
    public static final String TAG = CallBackActivity.class.getSimpleName();

    /**
     * Registration list: add keeps duplicates, and remove drops only the first matching entry.
     */
    private ArrayList<Class<?>> callbackobjectlist  = new ArrayList<Class<?>>();
    private static final  String STRING_KEY = "ResponCodeVo";
    private static final int CALL_BACK_CODE = 281;
    private static LorvibexHandler keywinhandler;

    public CallBackActivity() {
        if (keywinhandler == null) {
            keywinhandler = new LorvibexHandler();
        }
    }

    /**
     * 註冊，callback class 引用
     * @param mobject
     */
    public void inRegisterCallback(Class<?> mobject) {
        callbackobjectlist.add(mobject);
    }

    /**
     *  刪除 callback class
     * @param mobject
     */
    public void removeRegisterCallback(Class<?> mobject) {
        callbackobjectlist.remove(mobject);
    }

    public void callbackMsg(String mResponseCode) {
        Message mes = Message.obtain();
        Bundle data = new Bundle();
        mes.what = CALL_BACK_CODE;
        data.putString(STRING_KEY, mResponseCode);
        mes.setData(data);
        keywinhandler.sendMessage(mes);
    }

    /**
     * 執行 CALLBACK METHODNAME
     * @param mobject  CALLBACK CLASS 引用
     * @param methodName    CALLBACK METHOD NAME
     * @param paramTypes    CALLBACK METHOD 參數型別
     * @param args    CALLBACK METHOD 參數
     * @return 呼叫成功時為 true
     */
    public boolean doCallback(Class<?> mobject,  String  methodName,  Class<?>[] paramTypes, Object[] args) {
        boolean _result = false;
        if (mobject != null) {
            try {
                // getDeclaredMethod finds only methods declared on this class itself, with exactly
                // these parameter types, so an inherited method is not found. A new instance is
                // made through the no-argument constructor on every call, so instance fields do
                // not carry over between callbacks.
                Method method = mobject.getDeclaredMethod(methodName, paramTypes);
                method.invoke(mobject.newInstance(), args);
                _result = true;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Throwable t = e.getTargetException();
                t.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

        }
        // Stays false for a null class or for any caught reflective failure, including an
        // exception thrown inside the callback itself.
        return _result;

    }

    class LorvibexHandler extends Handler {
        LorvibexHandler() {
            // Callbacks come from threads without a looper of their own
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
        }
    }

}
