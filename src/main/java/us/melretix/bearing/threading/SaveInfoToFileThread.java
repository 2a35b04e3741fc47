/*
 * Adds one _Info record to a cache file in the app's files directory, whose name is the cache
 * prefix followed by the package name. run reads the current JSON, merges the record in through
 * LogInfo, and writes the whole object back. Missing, empty or unparsable content starts again
 * from an empty JSON object, so a corrupt file is overwritten.
 */
package us.melretix.bearing.threading;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.bearing.analytics.LogInfo;
import us.melretix.bearing.analytics._Info;
import us.melretix.bearing.util.Constants;
import us.melretix.bearing.util.FileUtility;
import us.melretix.bearing.util.Log;

/**
 * 将_Info信息保存到文件中
 * 在存储之前会自动拼接。
 * 
 *
 */
public class SaveInfoToFileThread implements Runnable{
	
	private final String LogTag = SaveInfoToFileThread.class.getCanonicalName();
	
	private Context mContext;
	private _Info mInfo;
	private JSONObject mJSON;
	
	public SaveInfoToFileThread(Context context, _Info info){
		mContext = context;
		mInfo = info;
	}
	
	@Override
	public void run() {
		File logFile = FileUtility.build(mContext, Constants.CacheFileNamePrefix_String + mContext.getPackageName());
		String logContent = "";
		if (logFile.exists()){
			logContent = FileUtility.file2string(logFile, false);
		}
		// Plain-text reads return an empty string on any failure, never null, so this length check
		// is enough.
		if (logContent.length() != 0){
			try {
				mJSON = new JSONObject(logContent);
			} catch (JSONException e) {
				e.printStackTrace();
				mJSON = new JSONObject();
			}
		} else {
			mJSON = new JSONObject();
		}
		mJSON = new LogInfo(mJSON).add(mInfo).getJSONObject();
		
		Log.d(LogTag, "begin start log:");
		Log.d(LogTag, mJSON.toString());
		Log.d(LogTag, "end start log!");
		FileUtility.string2file(mJSON.toString(), logFile, false);
	}
}
