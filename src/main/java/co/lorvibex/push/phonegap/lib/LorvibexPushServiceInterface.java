/*
 * Posts JSON to a push server URL on an AsyncTask and turns every outcome into a result envelope
 * of Status, Result, Data and CallBack. doInBackground builds the envelope from the HTTP answer or
 * from the failure. onPostExecute, on the main thread, passes the whole envelope string to the
 * named method through LorvibexPushReceiver.DoCallBack. Callers pass an empty callback name when
 * they want no callback, as the message-arrived receipt does.
 */
package co.lorvibex.push.phonegap.lib;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import co.lorvibex.push.phonegap.LorvibexPushPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LorvibexPushServiceInterface {

	public static final String TAG = LorvibexPushServiceInterface.class.getSimpleName();

	public LorvibexPushServiceInterface(){

	}

	/** 發送Json資料給Push Server，然後Push Server會取回rsult，然後回呼callbackMethos
	 JSON :
	 *   {
	 *	"PhoneType": "FCM",		//FCM or BAI
	 *	"DeviceUUID": "abcderdfefwwefwerfwefwf23",
	 *	"MessageID": "455f6f002df55f6661c378d89efd37700065",
	 *	"ObtainMessageDateTime": "2017-08-01 11:35"   //UTC datetime
	 *	}
	 */
	public void sendServiceJsonData(String URL, JSONObject jsonData, String callBackMethod) {

		// An empty object sends nothing and never reaches any callback.
		if(jsonData.length() > 0){
			// The argument order (URL, body, callback name) must match how doInBackground reads
			// params[0], params[1] and params[2].
			new SendJsonDataToServer().execute(URL, String.valueOf(jsonData), callBackMethod);
		}
	}

	/** Bundle 轉換成JSON，然後發送給Push Server，並且把結果回呼給callbackMethod*/
	public void sendServiceJsonData(String URL, Bundle extras, String callBackMethod) {
		JSONObject jsonData = LorvibexPushPlugin.convertBundleToJson(extras);
		sendServiceJsonData(URL, jsonData, callBackMethod);
	}

	//** Push Servicer每一次聯機操作，都有需要一個結果資訊，以及如何處理結果資訊，JSON的標準格式
	public String makeResultJSONObject(int inStatus, String inResult,String inData, String inCallBackName){
		// Status is 1 or 0. org.json drops a key whose value is put as null, so a null callback
		// name leaves CallBack out, and onPostExecute then skips the callback.
		JSONObject data = new JSONObject();
		try {
			data.put("Status", inStatus);   // 1.成功 0.失敗
			data.put("Result", inResult);   //回傳之Return Value
			data.put("Data", inData);		//送出的資料
			data.put("CallBack", inCallBackName); //指定結果由JS那個CALL　BACK METHOD來處理
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data.toString();
	}


	//Reads the inputstream into a string
	private String convertInputStreamToString(InputStream is){
		// Joins lines with no line breaks and returns whatever was read before an IOException.
		StringBuilder sb = new StringBuilder();
		String line = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			while((line = reader.readLine()) != null){
				sb.append(line);
			}
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}


	/** For uploading and process the POST Json process
	 */
	class SendJsonDataToServer extends AsyncTask<String, String, String> {


		@Override
		protected String doInBackground(String... params) {

			String urlString = params[0]; // URL to call
			String JsonDATA = params[1]; // data to post
			String callBackMethod = params[2];
			HttpURLConnection urlConnection = null;
			BufferedReader reader=null;

			// Send data
			try
			{
				// Send the post data
				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type", "application/json");
				urlConnection.setRequestProperty("Accept","application/json");

				Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
		        writer.write(JsonDATA);
				// The request body must be complete before getResponseCode sends the request and
				// reads the answer.
				writer.close();

				// Get the server response

				int status = urlConnection.getResponseCode();
				InputStream inputStream;
				// get stream
				if (status != HttpURLConnection.HTTP_OK) {
					// For a non-200 status the body comes from getErrorStream, which can be null
					// when the server sent no body; that case yields the inputStream null
					// envelope.
					inputStream = urlConnection.getErrorStream();
				}
				else  {
					inputStream = urlConnection.getInputStream();
				}
				StringBuffer buffer = new StringBuffer();
				if (inputStream == null) {
					// Nothing to do
					return makeResultJSONObject(0,"inputStream null",JsonDATA,callBackMethod);
				}
				reader = new BufferedReader(new InputStreamReader(inputStream));

				String line;
				while ((line = reader.readLine()) != null) {
					// Each line keeps a trailing newline, so a one-line body {"ok":1} becomes a
					// Result of {"ok":1} followed by a newline.
					buffer.append(line + "\n");
				}

				// A 200 answer with no body still reports Status 0.
				if (buffer.length() == 0) {
					// Stream was empty
					return makeResultJSONObject(0,"Stream was empty",JsonDATA,callBackMethod);
				}
				else {
					String JsonResponse = buffer.toString();
					// 1 only for a 200 answer; an error answer's body is passed on with 0.
					return makeResultJSONObject(status == HttpURLConnection.HTTP_OK ? 1 : 0,JsonResponse,JsonDATA,callBackMethod);
						}

			} catch (IOException e)  {
				e.printStackTrace();
				// Also covers a malformed URL, since MalformedURLException is an IOException.
				return makeResultJSONObject(0,"IOException",JsonDATA,callBackMethod);

			} finally {
				// Runs after every return above, so the connection is dropped and the reader
				// closed on each path.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (final IOException e) {
						Log.e(TAG, "Error closing stream", e);
					}
				}
			}

		}


		@Override
		protected void onPostExecute(String inResultJSON) {

			try {
				// Every path of doInBackground returns an envelope, so this parse normally
				// succeeds; a parse failure is only printed.
				JSONObject resultJSON = new JSONObject(inResultJSON);
				if(!resultJSON.isNull("CallBack")){

					String callBackName = resultJSON.getString("CallBack");
					if(!callBackName.equals("")){
						LorvibexPushReceiver.getInstance().DoCallBack(callBackName,
								new Class[] { String.class },
								new Object[] { inResultJSON });

					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}



	}



}
