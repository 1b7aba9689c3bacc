package co.lorvibex.push.phonegap.lib;

/**
 * Methods a callback class should declare. They are looked up by name with one String parameter,
 * so names and signatures must match the strings passed to DoCallBack.
 */
public interface LorvibexPushReceiverInterface {
	/** 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
	 * 如果您需要用单播推送，需要把这里获取的channel id和user id上传到应用server中，
	 * 再调用server接口用channel id和user id给单个手机或者用户推送。
	 *
	 *@param regisRawResultJsonObj: Radio_account(?),Error Code,Error Message 
	 *{"radio_account":"<RADIO_ACCOUNT>","error_code":"31604","error_msg":"Please activate from dev center.
	 *" AppId: <APP_ID>"} 
	 * */
	void onRegistered(String inRegisRawResultJsonObj);
	
	/**
	 * 调用PushManager.stopWork后，sdk将对push server发起解绑请求
	 * */
	void onUnbind();		
	
	/**
	 * Receives the push server's result envelope after the token has been registered.
	 */
	void onRegisteredToken(String inRegisTokenResultJsonObj);

	/** 接收透传消息的函数。
	 * onMessage: 透传消息 Json Format Text*/
	void onMessage(String inTransmitMessageJsonObj);

	/**
	 * 接收通知点击的函数。
	 */
	void onNotificationClicked(String inNotificationOpen);

	void onNotificationArrived(String inNotificationMessage);

	/**
	 * PushManager.enableLbs() 的回调函数。
	 *
	 */
	public void onEnabledPush(String inState);
}
