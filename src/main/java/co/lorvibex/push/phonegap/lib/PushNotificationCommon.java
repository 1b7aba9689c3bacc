/*
 * Records push message ids in the local database so each message is handled once.
 * checkNotificationExist looks up the msID through the shared LorvibexSQLite instance, stores it
 * with insertMsgID when it is absent, and returns false only in that new case.
 */
package co.lorvibex.push.phonegap.lib;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationCommon
{
	// Debugging
    public static final String TAG = PushNotificationCommon.class.getSimpleName();

	public boolean checkNotificationExist(Context inContext, JSONObject inData, String inMsgType)
	{
		// Starts true so input without an msID, which throws JSONException, is reported as already
		// existing.
		boolean result = true;
		try 
		{
			String messageID = inData.getString("msID");
			LorvibexSQLite lorvibexSQLite = LorvibexSQLite.getInstance(inContext, LorvibexSQLContstants.DBNAME);
			boolean msgExistBol = lorvibexSQLite.findInfoExist(LorvibexSQLContstants.CHECK_MSG_EXISTS, new String[] { messageID });
			if (msgExistBol) 
			{
				// 已存在
				showAllPushNotifInfo(inContext);
			}
			else
			{
				// 新消息
				insertMsgID(inContext, inData, inMsgType);
				showAllPushNotifInfo(inContext);
				result = false;
			}
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
    public void showAllPushNotifInfo(Context inContext)
    {
    }
    
	public void insertMsgID(Context inContext, JSONObject inData, String inMsgType)
	{
		try 
		{
			String messageID = inData.getString("msID");
			LorvibexSQLite lorvibexSQLite = LorvibexSQLite.getInstance(inContext, LorvibexSQLContstants.DBNAME);
			ContentValues cv = new ContentValues();
			cv.put("msID", messageID);
			// Each stored row gets eventType 1 and the insert time from Utils as a UTC string.
			cv.put("eventType", 1);
			cv.put("msgType", inMsgType);
			cv.put("createstamp", Utils.GetUTCdatetimeAsString());
			lorvibexSQLite.insert(LorvibexSQLContstants.PUSHNOTIFNAME, cv);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
}
