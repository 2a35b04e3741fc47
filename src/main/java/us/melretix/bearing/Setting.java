/*
 * Keeps push settings in a private SharedPreferences file named "bearing_push_sdk_" plus the
 * package name, so each app has its own copy. PushSetting wraps the server host, port, on/off
 * status and the last ping response time, each saved with a synchronous commit.
 */
package us.melretix.bearing;

import android.content.Context;
import android.content.SharedPreferences;

public final class Setting {
	
	private static final String PreferencePrefix = "bearing_push_sdk_";
	
	public static class PushSetting{


		private SharedPreferences mPreferences;
		private static final String mKey_ip = "_push_server_ip";
		private static final String mKey_port = "_push_server_port";
		private static final String mKey = "_push_status";
		
		public static final boolean ON = true;
		public static final boolean OFF = false;

		public PushSetting(Context mContext){
			mPreferences = mContext.getSharedPreferences(
					PreferencePrefix+mContext.getPackageName(),
					Context.MODE_PRIVATE);
		}
		
		public void setPushServerIP(String value) {
			mPreferences.edit().putString(mKey_ip, value).commit();
		}
		
		public String getPushServerIP(){
			// Returned when no host has been set.
			return mPreferences.getString(mKey_ip, "staging.sdkvendor.example");
		}
		
		public void setPushServerPort(int value){
			mPreferences.edit().putInt(mKey_port, value).commit();
		}
		
		public int getPushServerPort(){
			return mPreferences.getInt(mKey_port, 1883);
		}
		
		
		public void setPushStatus(boolean value) {
			mPreferences.edit().putBoolean(mKey, value).commit();
		}
		
		public boolean getPushStatus(){
			// Push reads as off until setPushStatus stores ON.
			return mPreferences.getBoolean(mKey,  false);
		}
		
		
		/**
		 * Stores the current milliseconds; getLastUpdateTime returns 0 before the first call.
		 */
		public void updatePingResp(){
			mPreferences.edit()
			.putLong("lastUpdateTime", System.currentTimeMillis()).commit();
		}
		
		public long getLastUpdateTime(){
			return mPreferences.getLong("lastUpdateTime", 0);
		}
		
	}
	
	
}
