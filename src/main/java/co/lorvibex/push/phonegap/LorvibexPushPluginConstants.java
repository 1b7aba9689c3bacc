package co.lorvibex.push.phonegap;

/**
 * 返回一些信息数据到js
 */
public class LorvibexPushPluginConstants {
	
	/** 获取一次推送注册ID的回调函数 **/
	public	static final String	GET_REGISTRATIONID_CALLBACK = "window.plugins.lorvibexPushPlugin.getRegistrationIDInAndroidCallback(%s);";
	/** 返回接收到的推送的相关的消息数据  **/
	public static final String  RECEIVE_MESSAGE_CALLBACK = "window.plugins.lorvibexPushPlugin.receiveMessageInAndroidCallback(%s);";
	/** 返回一个注册Token的回调函数  **/
	public static final String REGISTRATIONIDTOKEN_CALLBACK = "window.plugins.lorvibexPushPlugin.registrationTokenInAndroidCallback(%s);";
	/** 返回开启和禁用  **/
	public static final String ENABLED_PUSH_CALLBACK ="window.plugins.lorvibexPushPlugin.enablePushInAndroidCallback(%s);";
	
}
