/*
 * Posts a string body to a URL through one shared static Apache HttpClient and wraps the outcome
 * in a ResponseResult. Each request carries an X-Bearing-Base header built from the static
 * identity fields in Constants at call time. Those fields therefore need to be set before post
 * runs, or the header holds the text "null". Only status 200 counts as success and carries the
 * trimmed response body. Other statuses carry the code with a fixed message, and caught exceptions
 * give code -1 with the exception message.
 */
package us.melretix.bearing.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * HTTP客户端
 * 
 * 
 */
public final class HttpClientUtility {
	private static final String LogTag = HttpClientUtility.class
			.getCanonicalName();

	private static final HttpClient mHttpClient = new DefaultHttpClient();

	/** 自定义Header：X-Bearing-Base */
	private static final String HeaderX = "X-Bearing-Base";

	/**
	 * Example: id "a1", key "k9" and UDID "u7" give "a1|k9|android|u7".
	 */
	private static String buildHeader() {
		// Application_Id|Client_Key|android|UDID
		return String.format("%s|%s|%s|%s", Constants.Application_Id,
				Constants.Client_Key, "android", Constants.UDID);
	}

	public static ResponseResult post(String url, String data) {
		ResponseResult mResult = null;
		// The 3000 ms connection timeout is set on the shared client on every call and limits only
		// connection setup.
		mHttpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		HttpPost mHttpPost = new HttpPost(url);
		try {
			StringEntity entity = new StringEntity(data, "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			mHttpPost.addHeader(HeaderX, buildHeader());
            mHttpPost.setHeader("Accept", "application/json");  
            mHttpPost.setHeader("Content-type", "application/json");  
			mHttpPost.setEntity(entity);
			Log.d(LogTag, Arrays.toString(mHttpPost.getAllHeaders()));
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
			int statusCode = mHttpResponse.getStatusLine().getStatusCode();
			// Reads the whole body. An empty body is replaced by a placeholder so the success
			// message is never blank.
			String responseContent = EntityUtils.toString(
					mHttpResponse.getEntity()).trim();
			if (responseContent.length() == 0) {
				responseContent = "responseContent is empty";
			}
			Log.d(LogTag,
					String.format("statusCode : %s  ", statusCode));
			switch (statusCode) {
			case 200:
				mResult = new ResponseResult(true, statusCode, responseContent);
				break;
			default:
				mResult = new ResponseResult(false, statusCode,
						"http server error");
			}
		} catch (UnsupportedEncodingException e) {
			mResult = new ResponseResult(false, -1, e.getMessage());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			mResult = new ResponseResult(false, -1, e.getMessage());
			e.printStackTrace();
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			mResult = new ResponseResult(false, -1, e.getMessage());
		} catch (ParseException e) {
			mResult = new ResponseResult(false, -1, e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			// The earlier checked exceptions are subclasses of IOException, so Java requires them
			// to be caught first. ParseException is unchecked and comes from reading the body.
			// Every branch yields the same result shape.
			mResult = new ResponseResult(false, -1, e.getMessage());
			e.printStackTrace();
		}
		// Set on every path that returns normally; other unchecked exceptions propagate to the
		// caller.
		return mResult;
	}
}
