/*
 * Uploads a cached JSON file of collected records to a server and deletes the file once the upload
 * succeeds. run first fills the shared static identity fields in Constants from Tracking when any
 * of them is missing, because HttpClientUtility builds its custom request header from those
 * fields. It then reads the file as plain text and parses it. It posts the text unchanged only if
 * the object has at least one of the keys "i", "e" or "r". On a failed post or unparsable JSON,
 * the file is left where it is.
 */
package us.melretix.bearing.threading;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.bearing.analytics.Tracking;
import us.melretix.bearing.util.Constants;
import us.melretix.bearing.util.FileUtility;
import us.melretix.bearing.util.HttpClientUtility;
import us.melretix.bearing.util.Log;
import us.melretix.bearing.util.ResponseResult;

/**
 * 发送Info数据到服务器
 *
 */
public class PostInfoToServerThread implements Runnable {
	private final String LogTag = PostInfoToServerThread.class.getCanonicalName();
	
	private Context mContext;
	private File mFile = null;
	private String mUri;
	
	public PostInfoToServerThread(Context context, File CacheFile, String uri){
		mContext = context;
		mFile = CacheFile;
		mUri = uri;
	}

	@Override
	public void run() {
		// If any one field is null, all four are reloaded together, not only the missing one.
		if ( Constants.Application_Id == null
				|| Constants.Client_Key == null
				|| Constants.Channel == null
				|| Constants.UDID == null ){
			Constants.Application_Id = Tracking.getApplicationId(mContext);
			Constants.Client_Key = Tracking.getClientKey(mContext);
			Constants.Channel = Tracking.getChannel(mContext);
			Constants.UDID = Tracking.getUDID(mContext);
		}
		
		final String mData = FileUtility.file2string(mFile, false);
		// file2string returns an empty string, never null, when the file is missing or unreadable,
		// so a missing file falls through here.
		if (mData != null && mData.length() > 0) {
			try {
				JSONObject reObj = new JSONObject(mData);
				if (reObj.has("i") || reObj.has("e")
						|| reObj.has("r")) {
					Log.d(LogTag, mData);
					Log.d(LogTag, Constants.API_Target+" http update ing");
					ResponseResult httpResult = HttpClientUtility.post(mUri, mData);
					Log.d(LogTag, httpResult.toString());
					
					// HttpClientUtility reports success only for HTTP status 200.
					if(httpResult.isSuccess()){
						Log.d(LogTag, Constants.API_Target+" http return ok");
						mFile.delete();
						Log.d(LogTag, "[file is deleted]:"+mFile.getAbsolutePath());
						mFile = null;
					}else {
						Log.e(LogTag, Constants.API_Target+" http return error!");
						Log.e(LogTag, httpResult.toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
