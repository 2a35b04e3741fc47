package us.melretix.bearing.util;

/**
 * 常量与应用设置
 * 
 * 
 */
public class Constants {
	/** 目标API完整地址 */
	public static final String API_Target = "http://analytics.example/api/v2/";
	/** Preference Key：检测时间 */
	public static final String PreferenceKeyCheckTime = "bearing_check_time";
	/** Preference Key：前缀 */
	public static final String PreferencePrefix = "bearing_preference";
	/** Preference Key：上报模式前缀 */
	public static final String PreferenceReportMode = "bearing_report_mode_";
	/** 文件配置：缓存文件名前缀 */
	public static final String CacheFileNamePrefix_String = "bearing_cache_";
	/** 时间设置：服务器检查时间间隔 */
	public static final long CheckTimeDuration = 3 * 60 * 60 * 1000L; // 3小时

	/* ============================================= */

	/** For runtime Config only. do not modify this values. */

	/** 项目ID */
	public static String Application_Id = null;
	/** 项目Key */
	public static String Client_Key = null;
	/** 渠道 */
	public static String Channel = null;
	/** 用户唯一标识 */
	public static String UDID = null;
}
