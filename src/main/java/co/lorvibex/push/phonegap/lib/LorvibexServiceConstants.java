package co.lorvibex.push.phonegap.lib;

public class LorvibexServiceConstants
{
	/**
	 * Every endpoint below is built from this base, so changing it moves all requests. The system
	 * property lorvibex.push.api_url sets another base.
	 */
	public static final String API_URL = System.getProperty("lorvibex.push.api_url",
			"https://push.service.example/DesktopModules/");
	public static final String REGISTER_TOKEN_URL = API_URL + "SNSPush/API/Services/CreatePlatformEndpoint";
	public static final String ENABLED_PUSH_URL = API_URL + "SNSPush/API/Services/EnablePlatformEndpoint";
	public static final String MESSAGE_ARRIVED_URL = API_URL + "SNSPush/API/Services/sendMessageReaded";
}
