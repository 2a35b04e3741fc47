/*
 * Static helpers for a railway ticket-booking Android app. They cover date arithmetic and
 * formatting for booking windows, charset re-encoding and URL encoding, and lookups that turn
 * seat-class codes, ticket counts and error codes into display text. They also build station
 * booking-hour tables from MyApp's InfoOrderBy list with a built-in fallback, and read or switch
 * the telephony APN. State is shared through the public static station arrays, through values that
 * MyApp holds (booking days, order-by list), and through SharedPreferences written by saveData and
 * read by getDate. Several helpers build on each other: getPiaoDate and getStartEndDay use
 * getDateStr(char,int), judgeHotCity prefers getBaseInfoOrderBy over the static table, setAPNnew
 * falls back to setAPN, and the multi-key code lookup repeats the single-key one.
 */
package railway.cellcom;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.bus.InfoOrderBy;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;

/**
 * @ClassName: MyUtil
 * @Description: 常用工具类
 */
public final class MyUtil {
	
	// 各城市站点,常量
	public static String[] hotCity = { "北京", "广州", "珠海", "深圳", "天津", "上海",
		"长沙", "株洲", "桂林", "重庆", "青岛", "香港", "武昌", "武汉", "汉口", "吉林",
		"成都", "济南", "西安", "兰州", "宜昌", "郑州", "长春", "邵阳", "衡阳", "杭州",
		"贵阳", "南昌", "沈阳", "福州", "哈尔滨", "襄阳", "石家庄", "乌鲁木齐", "南宁", "昆明",
		"拉萨", "海口", "成都", "呼和浩特", "西宁", "银川", "太原", "南京", "合肥" };

	/**
	 * Rows of [station, booking-hours label]. judgeHotCity falls back to this table when MyApp's
	 * order-by list is empty, and getBaseInfoOrderBy builds rows of the same shape with the same
	 * label format.
	 */
	public static String[][] hotCity_startStation =
		{{ "广州", "(订票时间：10:00—23:00)" },
		{ "广州东", "(订票时间：10:00—23:00)" },
		{ "广州北", "(订票时间：10:00—23:00)" },
		{ "广州南", "(订票时间：10:00—23:00)" },
		{ "深圳", "(订票时间：08:00—23:00)" },
		{ "深圳西", "(订票时间：08:00—23:00)" },
		{ "佛山", "(订票时间：10:00—23:00)" },
		{ "东莞东", "(订票时间：08:00—23:00)" },
		{ "惠州", "(订票时间：08:00—23:00)" },
		{ "汕头", "(订票时间：08:00—23:00)" },
		{ "韶关", "(订票时间：08:00—23:00)" },
		{ "清远", "(订票时间：08:00—23:00)" },
		{ "长沙", "(订票时间：12:00—23:00)" },
		{ "长沙南", "(订票时间：12:00—23:00)" },
		{ "衡阳", "(订票时间：12:00—23:00)" },
		{ "衡阳东", "(订票时间：12:00—23:00)" },
		{ "衡山西", "(订票时间：12:00—23:00)" },
		{ "郴州", "(订票时间：12:00—23:00)" },
		{ "郴州西", "(订票时间：12:00—23:00)" },
		{ "耒阳", "(订票时间：12:00—23:00)" },
		{ "耒阳西", "(订票时间：12:00—23:00)" },
		{ "岳阳", "(订票时间：12:00—23:00)" },
		{ "岳阳东", "(订票时间：12:00—23:00)" },
		{ "株洲", "(订票时间：12:00—23:00)" },
		{ "株洲西", "(订票时间：12:00—23:00)" },
		{ "常德", "(订票时间：12:00—23:00)" },
		{ "益阳", "(订票时间：12:00—23:00)" },
		{ "汨罗东", "(订票时间：12:00—23:00)" },
		{ "娄底", "(订票时间：12:00—23:00)" },
		{ "新化", "(订票时间：12:00—23:00)" },
		{ "溆浦", "(订票时间：12:00—23:00)" },
		{ "怀化", "(订票时间：12:00—23:00)" },
		{ "邵阳", "(订票时间：12:00—23:00)" },
		{ "永州", "(订票时间：12:00—23:00)" },
		{ "吉首", "(订票时间：12:00—23:00)" },
		{ "石门县", "(订票时间：12:00—23:00)" },
		{ "张家界", "(订票时间：12:00—23:00)" } };
	
	/**
	 * 功能： 字符串按指定格式转换为日历,空字符串返回null
	 * 
	 */
	public static Calendar convertToCalendar(final String dateStr_yyyyMMdd ,String pattern)
	{
		Calendar cal = null;
		// Null or empty input returns null without parsing. Any other string must parse with the
		// given SimpleDateFormat pattern, or a RuntimeException carrying the input is thrown,
		// because the swallowed ParseException leaves dt null. For example, "20000307" with
		// "yyyyMMdd" gives a Calendar at local midnight of that day.
		if (dateStr_yyyyMMdd != null && dateStr_yyyyMMdd.length() > 0)
		{
			final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			Date dt = null;
			try
			{
				dt = sdf.parse(dateStr_yyyyMMdd);
			}
			catch (final ParseException pe)
			{
			}
			if (dt == null)
			{
				throw new RuntimeException(
						"Could not parse string into a Calendar: "
								+ dateStr_yyyyMMdd);
			}
			cal = Calendar.getInstance();
			cal.setTime(dt);
		}
		return cal;
	}
	
	/**
	 * 功能： 字符串转换为日期,格式如：20120821
	 * 
	 */
	public static Date getYYYYMMDD(String dateStr_yyyyMMdd){
		// Unlike convertToCalendar, this never throws on bad text: the ParseException is swallowed
		// and null is returned, so callers must check the result.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date dt = null;
		try {
			dt = sdf.parse(dateStr_yyyyMMdd);
		} catch (final ParseException pe){
			
		}
		return dt;
	}
	
	
	/**
	 * 功能：按指定编码对字符串进行URL编码
	 * 
	 */
	public static String encode(String str,String charset){
		String result=str;
		try{
			// The input comes back unchanged when str is null, when charset is null or empty, or
			// when the charset name is unsupported. Otherwise URLEncoder turns spaces into '+' and
			// non-ASCII characters into %XX bytes of that charset.
			if(str!=null&&
					charset!=null&&charset.length()>0){
                result=URLEncoder.encode(str,charset);
			}
		}catch(UnsupportedEncodingException e){
			
		}
		return result;
	}
	
	/**
	 * 功能：匹配编码
	 */
	public static String getDisplayStringFromStringKey(String []datakey[], String datavalue) {    
		
		// Looks up the display text in column 1 of each row; the three-argument form below holds
		// the null, miss and range rules.
		return MyUtil.getDisplayStringFromStringKey(datakey,datavalue,1);
	}
	
	/**
	 * @Description : 功能：匹配编码
	 * @param datakey [][] 例如存放{{"C","广深站-广州站"},
					{"D","广深站-深圳站"},
					{"K","长武线-武昌站"},{"K","长武线-武汉站"}}
	 * @param datavalue
	 * @param key
	 * @return
	 * @explain:
	 */
	public static String getDisplayStringFromStringKey(String []datakey[], 
			String datavalue, int key) {        
		// A null datavalue gives "错误码为空" without touching datakey.
		String str = "错误码为空";
		if(datavalue!=null){ 
            str=datavalue;
            // Only row 0's width is checked, so every row must be at least as wide as row 0. When
            // key is out of range, the error is logged and datavalue is returned untrimmed,
            // exactly as it came in.
            if(key<datakey[0].length){
            	boolean flag =false;
            	// Trimming lets codes padded with spaces match column 0. The out-of-range fallback
            	// set above still holds the untrimmed value.
            	datavalue=datavalue.trim();//去掉空白符              	
    			for(int i=0;i<datakey.length;i++){   			
    		         // The first matching row wins. With the Javadoc table, "K" and key 1 return
    		         // "长武线-武昌站" even though a second K row exists.
    		         if (datavalue.equals(datakey[i][0])){    
    		        	 str= datakey[i][key];
    		        	 flag = true;
    		        	 break;
    		         }
    			}
    			// A code found in no row is shown as the generic busy message, not as the raw
    			// code.
    			if(!flag){
                	str="系统繁忙,请稍候再试！";
                }
                return str;
            }else{
            	Log.e("railway.cellcom.gd.demo.ui", "数组下标越界错误，请检查！");
            }
		}
		return str;        
	}
	
	/**
	 * @Description : 功能：匹配编码
	 * @param datakey [][]
	 * @param datavalue
	 * @param keys
	 * @return
	 * @explain:
	 */
	public static String getDisplayStringFromStringKey(String []datakey[], 
			String datavalue, int [] keys,String format){
		 // Each key is resolved separately through the single-key lookup, so a miss puts the busy
		 // text in every slot. With the Javadoc rows, datavalue "C", keys {0,1} and format "%s %s"
		 // give "C 广深站-广州站".
		 Object[] value= new Object[keys.length];
         for(int i=0;i<keys.length;i++){
        	 int key =keys[i];
        	 value[i]=getDisplayStringFromStringKey(datakey, datavalue, key);
         }
		 return String.format(format,value);
	}
	
	/***********************************************************************************
	 * 函数功能: 对数据使用MD5加密
	 * 
	 */
	public static String encodeMD5(String parameter) {
		// Null passes through as null; any other value is handed to MD5.compile.
		return parameter != null ? MD5.compile(parameter)
				: parameter;
	}

	
	/**
	 * 对数据进行MD5加密
	 * 
	 * @param parameter
	 * @return
	 */
	static byte[] encrypt(byte[] parameter) {
		byte[] bs = null;
		// Returns the 16-byte MD5 digest of the whole array. Any exception, such as the one a null
		// argument causes in update, is swallowed, and null is returned.
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(parameter);
			bs = md5.digest();
		} catch (Exception e) {
		}
		return bs;
	}
	
	public static String convertStreamToString(InputStream is) throws IOException {
	    String str;
	    // A null stream yields "" rather than an exception.
	    if (is != null) {
	        StringBuilder sb = new StringBuilder();
	        String line;
	        try {
	            // Bytes are decoded as UTF-8 line by line, and every line, the last one included,
	            // gets a "\n". So "a\r\nb" comes back as "a\nb\n".
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	            while ((line = reader.readLine()) != null) {
	                sb.append(line).append("\n");
	            }
	        } finally {
	            // The stream is closed here even when reading fails, so the caller must not reuse
	            // it; an IOException from reading still propagates.
	            is.close();
	        }
	        str = sb.toString();
	    } else {
	        str = "";
	    }
	    return str;
	}


	/**
	 *@Description : 判断是否是数字或数字类型字符串
	 *
	 *@param str String
	 *@return boolean
	 *@explain:
	 */
	 public static boolean isNumeric(String str) {
	 	// matches() needs the whole string to be ASCII digits, at least one: "123" is true, while
	 	// "", "12a" and "-1" are false. The pattern is compiled again on every call.
	 	Pattern pattern = Pattern.compile("[0-9]+");
	 	Matcher isNum = pattern.matcher(str);
	 	return isNum.matches();
	 }
	
	 /**
	 *@Description : 转换为gb2312,处理中文乱码
	 *
	 *@param inFormat  String
	 *@return String
	 *@explain:
	 */
	 public static String isoToGb(String inFormat) {
	 	// Repairs text whose GBK bytes were decoded as ISO8859-1: each char becomes its single
	 	// byte again, and the bytes are decoded as GBK. Null input or an unsupported charset gives
	 	// "" rather than null.
	 	String out_format = "";
	 	try {
	 		if (inFormat != null)
	 			out_format = new String(inFormat.getBytes("ISO8859-1"), "GBK");
	 	} catch (UnsupportedEncodingException e) {
	 	}
	 	return out_format;
	 }
	
	 /**
	 *@Description : 转换为gb2312,处理中文乱码*
	 *@param inFormat
	 *@return String
	 *@explain:
	 */
	 public static String uftToGb(String inFormat) {
	 	String out_format = "";
	 	try {
	 		// Encodes the text as UTF-8 and decodes those bytes as GBK; null input gives "".
	 		if (inFormat != null)
	 			out_format = new String(inFormat.getBytes("utf-8"), "GBK");
	 	} catch (UnsupportedEncodingException e) {
	 	}
	 	return out_format;
	 }
	
	 /**
	 *@Description : 转换为Utf-8,处理中文乱码
	 *
	 *@param str  String
	 *@return String
	 *@explain:
	 */
	 public static String isoToUtf(String str) {
	 	String out_format = "";
	 	// Same byte reinterpretation as isoToGb, but the bytes are decoded as UTF-8, for UTF-8
	 	// bytes that were read as ISO8859-1. Null gives "".
	 	if (str != null && str.length() >= 0) {
	 		try {
	 			out_format = new String(str.getBytes("ISO8859-1"), "UTF-8");
	 		} catch (UnsupportedEncodingException e) {
	 			e.printStackTrace();
	 		}
	 	}
	 	return out_format;
	 }
	
	 /**
	 *@Description : 转换为ISO8859-1,处理中文乱码
	 *
	 *@param str  String
	 *@return String
	 *@explain:
	 */
	 public static String utfToIso(String str) {
	 	String out_format = "";
	 	// Inverse of isoToUtf: every UTF-8 byte becomes one char, so a three-byte Chinese
	 	// character turns into three chars. Null gives "".
	 	if (str != null && str.length() >= 0) {
	 		try {
	 			out_format=new String(str.getBytes("UTF-8"), "ISO8859-1");
	 		} catch (UnsupportedEncodingException e) {
	 			e.printStackTrace();
	 		}
	 	}
	 	return out_format;
	 }
	
	
	 /**
	 *@Description : 转换为ISO8859-1,处理中文乱码*@param inFormat	String
	 *@return String
	 *@explain:
	 */
	 public static String gbToIso(String inFormat) {
	 	String out_format = "";
		 // Inverse of isoToGb: every GBK byte becomes one char, so a two-byte character turns into
		 // two chars. Null gives "".
		 try {
		 		if (inFormat!=null) out_format=new String(inFormat.getBytes("GBK"),"ISO8859-1");
		 	} catch (UnsupportedEncodingException e) {
		 	}
	 	return out_format;
	 }
	
	 /**
	 *@Description : 转换为utf-8,处理中文乱码*@param inFormat	String
	 *@return String
	 *@explain:
	 */
	 public static String gbToUtf(String inFormat) {
	 	String out_format = "";
		 try {
		 		// Encodes as GBK and decodes those bytes as UTF-8; null gives "".
		 		if (inFormat!=null) out_format=new String(inFormat.getBytes("GBK"),"utf-8");
		 	} catch (UnsupportedEncodingException e) {
		 	}
	 	return out_format;
	 }
	
	 public static void clearCollection(Object... objs) {
		// Empties every Map or Collection argument in place. Nulls and objects of other types are
		// skipped, and a null varargs array does nothing.
		if (objs != null)
			for (Object obj : objs) {
				if (obj != null) {
					if (obj instanceof Map) {
						Map map = (Map) obj;
						map.clear();
					} else if (obj instanceof Collection) {
						Collection col = (Collection) obj;
						col.clear();
					}
				}
			}
	 }
	
	 /**
	 *@Description : 时间格式转换
	 *@param char C	spe
	 *@param int intDate
	 *@return String
	 *@explain:
	 */
	 public static String getDateStr(char spe, int intDate) {
	 	// Shifts today by intDate units chosen by spe (Y, M or D, in either case); any other spe
	 	// leaves the date at today. Calendar.add carries over month and year ends, so 'd' with 1
	 	// on the last day of a month gives the first day of the next month.
	 	Calendar cur_date = Calendar.getInstance();
	 	if (spe == 'Y' || spe == 'y') {
	 		cur_date.add(Calendar.YEAR, intDate);
	 	} else if (spe == 'M' || spe == 'm') {
	 		cur_date.add(Calendar.MONTH, intDate);
	 	} else if (spe == 'D' || spe == 'd') {
	 		cur_date.add(Calendar.DATE, intDate);
	 	}
	 	int yyyy = cur_date.get(Calendar.YEAR);
	 	// Calendar months run from 0 to 11, hence the +1. Month and day get a leading zero, so the
	 	// seventh of March 2000 yields "2000-03-07".
	 	int mm = cur_date.get(Calendar.MONTH) + 1;
	 	int dd = cur_date.get(Calendar.DATE);
	 	String ret = yyyy + "-" + (mm < 10 ? "0" : "") + mm + "-" + (dd < 10 ? "0" : "") + dd;
	 	return ret;
	 }
	
	
	 /**
	 *@Description : 根据中文的席别去获取对应的数字代码
	 *
	 *@param value	String
	 *@return String
	 *@explain:
	 */
	 public static String getXiBie(String value) {
	 	// Maps a seat-class name to its code by prefix: 硬座 1, 软座 2, 硬卧 3, 软卧 4, 一等座 5, 二等座 6. Null
	 	// defaults to "1", and a name with no known prefix is returned unchanged, so the result is
	 	// not always a digit.
	 	if (value == null) {
	 		value = "1";
	 	} else if (value.startsWith("硬座")) {
	 		value = "1";
	 	} else if (value.startsWith("软座")) {
	 		value = "2";
	 	} else if (value.startsWith("硬卧")) {
	 		value = "3";
	 	} else if (value.startsWith("软卧")) {
	 		value = "4";
	 	} else if (value.startsWith("一等座")) {
	 		value = "5";
	 	} else if (value.startsWith("二等座")) {
	 		value = "6";
	 	} else if (value.startsWith("一等座(高铁或动车)")) {
	 		value = "5";
	 	} else if (value.startsWith("二等座(高特或动车)")) {
	 		value = "6";
	 	}
	 	return value;
	 }
	
	
	
	
	 /**
	 *@Description : 根据数字代码的席别获取对应的中文名称
	 *@param idx
	 *@return String
	 *@explain:
	 */
	 public static String getXiBieName(String idx) {
	 	String xbname = "";
	 	// Reverse of getXiBie for codes "1" to "6". Null gives "未知席别", and any other code gives
	 	// "". The checks are separate ifs, but each code matches at most one of them.
	 	if (idx == null) {
	 		xbname = "未知席别";
	 	}
	
	 	if ("1".equalsIgnoreCase(idx)) {
	 		xbname = "硬座";
	 	}
	 	if ("2".equalsIgnoreCase(idx)) {
	 		xbname = "软座";
	 	}
	 	if ("3".equalsIgnoreCase(idx)) {
	 		xbname = "硬卧";
	 	}
	 	if ("4".equalsIgnoreCase(idx)) {
	 		xbname = "软卧";
	 	}
	 	if ("5".equalsIgnoreCase(idx)) {
	 		xbname = "一等座(高铁或动车)";
	 	}
	 	if ("6".equalsIgnoreCase(idx)) {
	 		xbname = "二等座(高铁或动车)";
	 	}
	 	return xbname;
	 }
	
	 /**
	 *@Description : 格式化14位的日期字符串为可以显示的字符串
	 *@param newdate
	 *@return String
	 *@explain:
	 */
	 public static String getPiaoDate(String newdate) {
		 String newdate2 = "今日24时";
		 int cur_am_pm;
		 // 日期格式为14位("yyyyMMddHHmmss")时
		 if (newdate != null && newdate.length() == 14) {
			 // A 14-character "yyyyMMddHHmmss" string is only cut into fields, not validated:
			 // "20000307153000" becomes "2000年03月07日15时30分00秒".
			 String yyyy = newdate.substring(0, 4);
			 String MM = newdate.substring(4, 6);
			 String dd = newdate.substring(6, 8);
			 String HH = newdate.substring(8, 10);
			 String mm = newdate.substring(10, 12);
			 String ss = newdate.substring(12, 14);
			 newdate2 = yyyy + "年" + MM + "月" + dd + "日" + HH + "时" + mm + "分" + ss + "秒";
		 } else {
			 // Any other input, null included, gets a default deadline from the clock. Before noon
			 // it is today plus " 24:00:00"; from noon on it is tomorrow plus " 12:00:00". Both
			 // are built with getDateStr.
			 GregorianCalendar cur_date = new GregorianCalendar();
			 // 检查是上午还是下午
			 cur_am_pm = cur_date.get(Calendar.AM_PM);
	
			 if (cur_am_pm == Calendar.AM) {
				 newdate2 = getDateStr('d', 0) + " 24:00:00";
			 } else if (cur_am_pm == Calendar.PM) {
				 newdate2 = getDateStr('d', 1) + " 12:00:00";
			 }
		 }
		 return newdate2;
	}
	
	
	 /**
	 *@Description : 日期转换为YYYY年MM月DD日形式的时间字符串
	 *
	 *@param date	String
	 *@return String
	 *@explain:
	 */
	 public static String getDateToYMD(String date) {
	 	String datestr = "";
	 	// Only exactly eight characters are reformatted, for example "20000307" to "2000年03月07日";
	 	// anything else, null included, gives "".
	 	if (date != null && date.length() == 8) {
	 		String yyyy = date.substring(0, 4);
	 		String MM = date.substring(4, 6);
	 		String dd = date.substring(6, 8);
	
	 		datestr = yyyy + "年" + MM + "月" + dd + "日";
	 	}
	 	return datestr;
	 }
	
	 /**
	 *@Description :  
	 *		 计算两个日期类的天数差
	 *       返回的是date2 相对于date1 之前还是之后，之后为正整数，之前为负整数
	 *
	 *@param date1  String
	 *@param date2  String
	 *@return int
	 *@explain:
	 */
	 public static int daysBetween(String date1, String date2) {
	 	long between_days = 0;
	 	// Both strings are parsed as yyyyMMdd at local midnight, and the millisecond gap is
	 	// divided by one day, truncating toward zero: "20000301","20000305" gives 4, and the
	 	// reverse order gives -4. A parse failure prints the trace and returns 0, the same result
	 	// as equal dates.
	 	try {
			 // 日期转换格式
			 DateFormat df = new SimpleDateFormat("yyyyMMdd");
			 // 日期类
			 Calendar cal = Calendar.getInstance();
	
			 // date1
			 cal.setTime(df.parse(date1));
			 long time1 = cal.getTimeInMillis();
	
			 // date2
			 cal.setTime(df.parse(date2));
			 long time2 = cal.getTimeInMillis();
	
			 between_days = (time2 - time1) / (1000 * 3600 * 24);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	 	int temp = 0;
	 	// The long is narrowed through its decimal text, so a gap beyond int range would throw
	 	// NumberFormatException here, outside the try.
	 	temp = Integer.parseInt(String.valueOf(between_days));
	 	return temp;
	 }
	
	 /**
	 *@Description : 获得当前时间
	 *
	 *@param style  String
	 *@return String
	 *@explain:
	 */
	 public static String currentTime(String style){
	 	//output format
		 SimpleDateFormat dateFormat = new SimpleDateFormat(style);
		 //get current date time
		 Date currTime = new Date(System.currentTimeMillis());
		 // style is a SimpleDateFormat pattern such as "yyyyMMddHHmmss"; an invalid pattern throws
		 // IllegalArgumentException from the constructor above.
		 String time = dateFormat.format(currTime);
	 	return time;
	 }

	 public static Bitmap returnBitMap(String url) {
		 URL myFileUrl = null;
		 Bitmap bitmap = null;
		 try {
			 myFileUrl = new URL(url);
		 } catch (MalformedURLException e) {
			 e.printStackTrace();
		 }

		 // Blocks on a network fetch, so it has to run off the UI thread. An IOException is
		 // printed and null is returned; BitmapFactory also returns null when the bytes do not
		 // decode as an image.
		 try {
			 HttpURLConnection conn;
			 conn = (HttpURLConnection) myFileUrl.openConnection();
			 conn.setDoInput(true);
			 conn.connect();
			 InputStream is = conn.getInputStream();
			 bitmap = BitmapFactory.decodeStream(is);
			 is.close();
		 } catch (IOException e) {
			 e.printStackTrace();
		 }

		 return bitmap;
	 }


	 public static String[] getDates(int start_day, int end_day) {
		 String[] dates = null;
		 try {
			 String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			 Date d = new Date();
			 // days counts both ends, so start_day 3 and end_day 11 give 9 entries, for today+3
			 // through today+11. If end_day is more than one below start_day, the array size is
			 // negative, the exception is caught and null is returned.
			 int days = (end_day - start_day) + 1;
			 dates = new String[days];
			 // Date.setDate rolls an overflowing day into the next month. Formatting and
			 // re-parsing drops the time of day, so the loop bounds fall on midnight.
			 d.setDate(d.getDate() + start_day);
			 String start = sdf.format(d);
			 Date startDate = sdf.parse(start);
			 // endDate is one day past the last wanted day, which makes the before() test
			 // exclusive.
			 d.setDate(d.getDate() + days);
			 String end = sdf.format(d);
			 Date endDate = sdf.parse(end);
			 int i = 0;
			 while (startDate.before(endDate)) {
				 System.out.println(startDate.getDay());
				 String temp = sdf.format(startDate);
				 temp = temp.replaceFirst("-", "年");
				 temp = temp.replaceFirst("-", "月");
				 temp = temp + "日";
				 // The two replaceFirst calls turn the first dash into 年 and the second into 月,
				 // giving entries like "2000年03月07日 星期二". getDay() returns 0 for Sunday, which
				 // matches week[0].
				 dates[i] = temp + " " + week[startDate.getDay()];
				 startDate.setDate(startDate.getDate() + 1);
				 i++;
			 }
		 } catch (Exception ex) {
			 return dates;
		 }
		 return dates;
	 } 

	
	 public static String getTicketNum(String str) {
		 String result = "";
		 // "无" is echoed back, "有" becomes a random count from 0 to 199 followed by 张, and
		 // anything else gives "".
		 if ("无".equalsIgnoreCase(str)) {
			 result = str;
		 } else if ("有".equalsIgnoreCase(str)) {
			 Random rnd = new Random();
			 result += rnd.nextInt(200) + "张";
		 }
		 return result;
	 }


	 public static String[] getBookingDays(String days) {
		 String[] day = null;
		 // Splits a range like "3-11" into {"3","11"}; null or empty gives null. No trimming or
		 // numeric check is done here.
		 if (!(days == null || "".equalsIgnoreCase(days))) {
			 day = days.split("-");
		 }
		 return day;
	 }
	
	 /**
	 *@Description：获取开售日期前后天数提示
	 */
	 public static String getStartEndDay(Context ctx,int key){
		 // Defaults of 3 and 11 days ahead apply unless MyApp holds a booking-days string that
		 // splits into exactly two parts; "5-20" gives 5 and 20. Non-numeric parts throw an
		 // uncaught NumberFormatException, and the application context must be a MyApp or the cast
		 // fails.
		 int start_day = 3 ;
		 int end_day = 11;
		 MyApp myapp = (MyApp) ctx.getApplicationContext();
		 String booking_days[] = null;
		 if(myapp.getBooking_days()!=null){
			 booking_days=MyUtil.getBookingDays(myapp.getBooking_days());
		 }
		 //从全局变量中取
		 if(booking_days!=null&&booking_days.length==2){
			 start_day = Integer.parseInt(booking_days[0].toString());
			 end_day = Integer.parseInt(booking_days[1].toString());
		 }
		 // Both ends of the window are rendered with getDateStr('d', n) as yyyy-MM-dd. The key ==
		 // 1 branch assigns the same text, so key does not change the result.
		 String datamsgTip="温馨提示:车票预订功能实行错峰订票,各站订票时间各不相同。目前广深和谐号动车组预订时间为"+getDateStr('d',start_day)+"至"+getDateStr('d',end_day)+"。";
		 if(key==1){
			 datamsgTip="温馨提示:车票预订功能实行错峰订票,各站订票时间各不相同。目前广深和谐号动车组预订时间为"+getDateStr('d',start_day)+"至"+getDateStr('d',end_day)+"。";
		 }
		 return datamsgTip;
	 }
	
	 /**
	 *@Description:获取当前时间点
	 */
	 public static String getDateTip(){
		 String result ="";
		 Calendar ca = Calendar.getInstance();
		 // HOUR_OF_DAY runs from 0 to 23: hours 12 to 18 give the afternoon greeting, 19 to 23 the
		 // evening one, and 0 to 11 the morning one.
		 int hour = ca.get(Calendar.HOUR_OF_DAY);//小时
		 if((hour >= 12)&(hour <= 18)){
			 result = "下午好，";
		 }else if((hour > 18)&(hour <= 24)){
			 result = "晚上好，";
		 }else{
			 result = "早上好，";
		 }
	 	return result;
	 }
	 
	 /**
	 *@Description:判断该车站是否为热门站*@param str
	 *@return
	 */
	 public static boolean judgeHotCity(String str,Context ctx){
	 	boolean flag =false;
	 	// Null or empty station names are never hot.
	 	if(str==null||"".equals(str)){
	 		return flag;
	 	}else{
	 		String hotCity_startStation[][] = null;
	 		
	 		String  hotCity_sa[][] = null; 
	 		// Stations from MyApp's order-by list, read through getBaseInfoOrderBy, take priority.
	 		// If that list is empty or building it throws, the built-in hotCity_startStation table
	 		// is used instead.
	 		try {
				hotCity_sa = getBaseInfoOrderBy(ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
	 		if(hotCity_sa!=null&&hotCity_sa.length>0){
	 			hotCity_startStation=hotCity_sa;
			}else{
				hotCity_startStation = MyUtil.hotCity_startStation;
			}
	 		
	 		// This local hotCity shadows the static field and holds only column 0 of the chosen
	 		// table. The match below is exact and case-sensitive.
	 		String[] hotCity = new String[hotCity_startStation.length];
	 		for(int i=0;i<hotCity_startStation.length;i++){
	 			hotCity[i]=hotCity_startStation[i][0];
	 		}	    		
	 		for(int i=0;i<hotCity.length;i++){
	 			if(str.equals(hotCity[i])){
	 				flag=true;
	 				break;
	 			}
	 		}
	 		return flag;
	 	}
	 }
	
	 /**
	 *@Description : 获取热门城市
	 *@param ctx
	 *@return
	 */
	 public static String[][] getBaseInfoOrderBy(Context ctx){
	 	String [][] result =null;
	 	MyApp myapp = (MyApp)ctx.getApplicationContext();
	 	List<InfoOrderBy> infoOrderBies = myapp.getOrderbyList();
	 	// Returns null when MyApp has no order-by entries, which judgeHotCity treats as the signal
	 	// to use the fallback table.
	 	if(infoOrderBies==null||infoOrderBies.size()<1){
	 		return null;
	 	}
	 	String [] startTimelis =null;
	 	String [] stopTimelis =null;
	 	String startTime =null;
	 	String stopTime =null;
	 	// Each row mirrors hotCity_startStation as [station, booking-hours label]. Times are
	 	// four-character HHmm strings: start "1647" and stop "2300" give "(订票时间：16:47—23:00)". A
	 	// time shorter than four characters throws StringIndexOutOfBoundsException.
	 	result = new String [infoOrderBies.size()][2];
	 	for(int i = 0;i<infoOrderBies.size();i++){
	 		result[i][0] = infoOrderBies.get(i).getStation();
	 		startTime=infoOrderBies.get(i).getStartTime();//1647
	 		stopTime=infoOrderBies.get(i).getStopTime();
	 		startTimelis =new String [2];
	 		startTimelis[0]=startTime.substring(0,2);
	 		startTimelis[1]=startTime.substring(2,4);
	 		stopTimelis =new String [2];
	 		stopTimelis[0]=stopTime.substring(0,2);
	 		stopTimelis[1]=stopTime.substring(2,4);
	 		result[i][1] = "(订票时间："+startTimelis[0]+":"+startTimelis[1]+"—"+stopTimelis[0]+":"+stopTimelis[1]+")";
	 	}
	 	
	 	return result;
	 }
	
	 public static String[][] getBaseInfoOrderBy(Context ctx,int groupPosition){
	 	String [][] result =null;
	 	MyApp myapp = (MyApp)ctx.getApplicationContext();
	 	// Builds the same [station, label] rows, but only for one group: 0 keeps city "gd", 1
	 	// keeps city "hn", 2 keeps type "dd", and 3 keeps type "dp".
	 	LogMgr.showLog("getBaseInfoOrderBy,groupPosition="+groupPosition, 113);
	 	List<InfoOrderBy> infoOrderBies = myapp.getOrderbyList();
	 	List<InfoOrderBy> gd_ioblist =new ArrayList<InfoOrderBy>();
	 	List<InfoOrderBy> hn_ioblist =new ArrayList<InfoOrderBy>();
	 	List<InfoOrderBy> dd_ioblist =new ArrayList<InfoOrderBy>();
	 	List<InfoOrderBy> dp_ioblist =new ArrayList<InfoOrderBy>();
	 	if(infoOrderBies==null||infoOrderBies.size()<1){
	 		LogMgr.showLog("myapp.getOrderbyList is null", 113);
	 		return null;
	 	}
		 LogMgr.showLog("myapp.getOrderbyList size is:"+infoOrderBies.size(), 113);
		 String [] startTimelis =null;
		 String [] stopTimelis =null;
		 String startTime =null;
		 String stopTime =null;
		 result = new String [infoOrderBies.size()][2];
		 // Each entry is sorted once by city and once by type, so it can sit in both a city group
		 // and a type group; "dddp" puts it in both type lists. Matching ignores case.
		 for(int i = 0;i<infoOrderBies.size();i++){
			 //城市分类情况
			 if("gd".equalsIgnoreCase(infoOrderBies.get(i).getCity())){//广东
				 gd_ioblist.add(infoOrderBies.get(i));
			 }else if("hn".equalsIgnoreCase(infoOrderBies.get(i).getCity())){//湖南
				 hn_ioblist.add(infoOrderBies.get(i));
			 }
			 //类型分类
			 if("dd".equalsIgnoreCase(infoOrderBies.get(i).getType())){
				 dd_ioblist.add(infoOrderBies.get(i));
			 }else if("dp".equalsIgnoreCase(infoOrderBies.get(i).getType())){
				 dp_ioblist.add(infoOrderBies.get(i));
			 }else if("dddp".equalsIgnoreCase(infoOrderBies.get(i).getType())){
				 dd_ioblist.add(infoOrderBies.get(i));
				 dp_ioblist.add(infoOrderBies.get(i));
			 }
			 
		 }
		 //更新数组
		 if(groupPosition==0){
			 // The full-size array from above is replaced by one sized to the chosen group. For a
			 // groupPosition outside 0 to 3 no branch runs, and the full-size array comes back
			 // with every row still null.
			 result = new String[gd_ioblist.size()][2];
		 }else if(groupPosition==1){
			 result = new String[hn_ioblist.size()][2];
		 }else if(groupPosition==2){
			 result = new String[dd_ioblist.size()][2];
		 }else if(groupPosition==3){
			 result = new String[dp_ioblist.size()][2];
		 }
		 
		 //组数据
		 if(groupPosition==0){
			 // The label is built exactly as in the one-argument overload; the four loops differ
			 // only in their source list.
			 for(int i=0;i<gd_ioblist.size();i++){
				 result[i][0] = gd_ioblist.get(i).getStation();
				 startTime=gd_ioblist.get(i).getStartTime();//1647
				 stopTime=gd_ioblist.get(i).getStopTime();
				 startTimelis =new String [2];
				 startTimelis[0]=startTime.substring(0,2);
				 startTimelis[1]=startTime.substring(2,4);
				 stopTimelis =new String [2];
				 stopTimelis[0]=stopTime.substring(0,2);
				 stopTimelis[1]=stopTime.substring(2,4);
				 result[i][1] = "(订票时间："+startTimelis[0]+":"+startTimelis[1]+"—"+stopTimelis[0]+":"+stopTimelis[1]+")";
			 }
		 	return result;
		 }else if(groupPosition==1){
			 for(int i=0;i<hn_ioblist.size();i++){
				 result[i][0] = hn_ioblist.get(i).getStation();
				 startTime=hn_ioblist.get(i).getStartTime();//1647
				 stopTime=hn_ioblist.get(i).getStopTime();
				 startTimelis =new String [2];
				 startTimelis[0]=startTime.substring(0,2);
				 startTimelis[1]=startTime.substring(2,4);
				 stopTimelis =new String [2];
				 stopTimelis[0]=stopTime.substring(0,2);
				 stopTimelis[1]=stopTime.substring(2,4);
				 result[i][1] = "(订票时间："+startTimelis[0]+":"+startTimelis[1]+"—"+stopTimelis[0]+":"+stopTimelis[1]+")";
			 }
		 	return result;
		 }else if(groupPosition==2){
			 for(int i=0;i<dd_ioblist.size();i++){
				 result[i][0] = dd_ioblist.get(i).getStation();
				 startTime=dd_ioblist.get(i).getStartTime();//1647
				 stopTime=dd_ioblist.get(i).getStopTime();
				 startTimelis =new String [2];
				 startTimelis[0]=startTime.substring(0,2);
				 startTimelis[1]=startTime.substring(2,4);
				 stopTimelis =new String [2];
				 stopTimelis[0]=stopTime.substring(0,2);
				 stopTimelis[1]=stopTime.substring(2,4);
				 result[i][1] = "(订票时间："+startTimelis[0]+":"+startTimelis[1]+"—"+stopTimelis[0]+":"+stopTimelis[1]+")";
			 }
		 	return result;
		 }else if(groupPosition==3){
			 for(int i=0;i<dp_ioblist.size();i++){
				 result[i][0] = dp_ioblist.get(i).getStation();
				 startTime=dp_ioblist.get(i).getStartTime();//1647
				 stopTime=dp_ioblist.get(i).getStopTime();
				 startTimelis =new String [2];
				 startTimelis[0]=startTime.substring(0,2);
				 startTimelis[1]=startTime.substring(2,4);
				 stopTimelis =new String [2];
				 stopTimelis[0]=stopTime.substring(0,2);
				 stopTimelis[1]=stopTime.substring(2,4);
				 result[i][1] = "(订票时间："+startTimelis[0]+":"+startTimelis[1]+"—"+stopTimelis[0]+":"+stopTimelis[1]+")";
			 }
		 	return result ;
		 }
		 
	 	return result;
	 }
	
	 /**
	 *@Description：返回错误信息,去掉2203/3005前缀,其它情况返回空串
	 */
	 public static String getMessage(String resultmsg){
		String str = "";
		// Only messages starting with 2203 or 3005 are kept. replaceAll then removes every
		// occurrence of those four digits, not only the prefix, so "2203余票2203" becomes "余票". Null
		// or any other prefix gives "".
		if(resultmsg!=null&&resultmsg.startsWith("2203")){
			str=resultmsg.replaceAll("2203", "");
		}else if(resultmsg!=null&&resultmsg.startsWith(("3005"))){
			str = resultmsg.replaceAll("3005", "");
		}
		return str;
	}
	
	 /**
	 *@Description：
	 *@param httpResponse
	 *@param httpClient
	 *@param request
	 *@param target
	 *@return String
	 *@throws IOException
	 */
	 public static String getPost(HttpResponse httpResponse,HttpClient httpClient,HttpPost request,HttpHost target) throws IOException{
		 String outPut="N";
		 try{
			 // On success the constant "N" is returned; callers learn of failure only through the
			 // exceptions. HttpHostConnectException extends SocketException, so its catch has to
			 // stay ahead of the SocketException one, or the later clause would be unreachable and
			 // fail to compile.
			 httpClient.execute(request);
		 }catch(HttpHostConnectException e) {
			 // Before rethrowing, each of these failures shuts down the client's connection
			 // manager, so that httpClient cannot run further requests and the caller needs a new
			 // one. The fresh exception does not carry the original cause.
			 if(httpClient.getConnectionManager()!=null){
				 httpClient.getConnectionManager().shutdown();
				 Log.i("shoutdown", "shotdown is ok");
			 }
			 Log.i("CommonBus.java->", "连接网络失败HttpHostConnectException!");
			 throw new HttpHostConnectException(target, null);
		 } catch (ClientProtocolException e1) {
			 if(httpClient.getConnectionManager()!=null){
				 httpClient.getConnectionManager().shutdown();
				 Log.i("shoutdown", "shotdown is ok");
			 }
			 Log.i("CommonBus.java->", "Http协议出错!");
			 throw new ClientProtocolException("Http协议出错!");
		 } catch(SocketException e) {
			 if(httpClient.getConnectionManager()!=null){
				 httpClient.getConnectionManager().shutdown();
				 Log.i("shoutdown", "shotdown is ok");
			 }
			 Log.i("CommonBus.java->", "TCP连接网络失败SocketException!");
			 throw new SocketException("TCP连接网络失败SocketException");
		 }catch (SocketTimeoutException ste) {
			 if(httpClient.getConnectionManager()!=null){
				 httpClient.getConnectionManager().shutdown();
				 Log.i("shoutdown", "shotdown is ok");
			 }
			 Log.i("CommonBus.java->", "服务器无响应超时SocketTimeoutException!");
			 // Server and connect timeouts are rethrown as HttpHostConnectException for target,
			 // just like refused connections, so callers can catch one type for an unreachable
			 // host.
			 throw new HttpHostConnectException(target, null);
		 } catch (ConnectTimeoutException cte) {
			 if(httpClient.getConnectionManager()!=null){
				 httpClient.getConnectionManager().shutdown();
				 Log.i("shoutdown", "shotdown is ok");
			 }
			 Log.i("CommonBus.java->", "连接超时,请检查是否CTWAP网络ConnectTimeoutException!");
			 throw new HttpHostConnectException(target, null);
		 } catch (NoHttpResponseException e) {
			 // This case rethrows without shutting the connection manager down. Any other
			 // IOException propagates unchanged through the throws clause.
			 Log.i("CommonBus.java->", "服务器无响应:NoHttpResponseException!");
			 throw new HttpHostConnectException(target, null);
		 } 
		return outPut;
	 }
	 
	 public static void startAnimation(Activity ctx){
		 // Build.VERSION.SDK holds the API level as a string. overridePendingTransition exists
		 // from ECLAIR (level 5) on and only affects the transition when it is called right after
		 // startActivity or finish.
		 if(Integer.valueOf(Build.VERSION.SDK)>= 
                 Build.VERSION_CODES.ECLAIR){
			 ctx.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		 }	 
	 }
	
		
	
	 public static String[] getDatesAuto(int start_day, int end_day) {
		 String[] dates = null;
		 try {
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			 Date d = new Date();
			 // Same window logic as getDates, covering today+start_day through today+end_day
			 // inclusive, but without the weekday, for example "2000年03月07日".
			 int days = (end_day - start_day) + 1;
			 dates = new String[days];
			 d.setDate(d.getDate() + start_day);
			 String start = sdf.format(d);
			 Date startDate = sdf.parse(start);
			 d.setDate(d.getDate() + days);
			 String end = sdf.format(d);
			 Date endDate = sdf.parse(end);
			 int i = 0;
			 while (startDate.before(endDate)) {
				 System.out.println(startDate.getDay());
				 // Splitting the yyyy-MM-dd text on '-' gives year, month and day with their
				 // leading zeros kept.
				 String []temp = sdf.format(startDate).split("-");
				 String dt=temp[0]+"年"+temp[1]+"月"+temp[2]+"日";
				 dates[i] = dt;
				 startDate.setDate(startDate.getDate() + 1);
				 i++;
			 }
		 } catch (Exception ex) {
			 return dates;
		 }
		 return dates;
	 }
	 
	 public static boolean checkWifi(Context cont){
		 // Reports whether the Wi-Fi radio is switched on, not whether a network is connected.
		 WifiManager wifiManager = (WifiManager) cont.getSystemService(Context.WIFI_SERVICE);    
		 boolean bl = wifiManager.isWifiEnabled();
		 return bl;
	 }
	
	 /**
	 *@Description: 检查wap上网,以判断是否是ctwap
	 *@param cont
	 *@return
	 */
	 public static boolean checkCTWAP(Context cont){
		 // Reads the preferred-APN row from the telephony provider; the loop keeps the values of
		 // the last row returned.
		 Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		 Cursor cursor_all =null;
		 String apn="";
		 String user="";
		 boolean ctwapb = false;
	 	try {
	 		cursor_all = cont.getContentResolver().query(
					 PREFERRED_APN_URI, null, null, null, null);
			 while (cursor_all != null && cursor_all.moveToNext()) {
				 apn = cursor_all.getString(cursor_all.getColumnIndex("apn"));
				 user= cursor_all.getString(cursor_all.getColumnIndex("user"));
				 String id= cursor_all.getString(cursor_all.getColumnIndex("_id"));
				 Log.i("getApnNow()", "now apn is: apn="+apn+",user="+user+",id="+id);
			 }	
			 // An empty or null user falls back to the APN name, so "ctwap" in either field, in
			 // any case, counts. When there is no row, both stay "" and the result is false.
			 if(user==null||"".equalsIgnoreCase(user)){
				 user=apn;
			 }
			 if(user!=null&&user.toLowerCase().contains("ctwap")){
				 ctwapb=true;
			 }
			 if (cursor_all != null) {
				 cursor_all.close();
			 }
		} catch (Exception e) {
			// Any exception, including a SecurityException when the app cannot read the APN table,
			// is reported as false.
			ctwapb =false;
	 	}
	 	Log.i("getApnNow", "now apn ctwap is:"+ctwapb);
	 	return ctwapb;
	 }
	 
	 
	 public static boolean setAPN(Context cont){
		 // Scans the whole APN table. For each row whose user field contains "ctwap" in any case,
		 // its _id is written as apn_id to the preferred-APN URI; with several matches, the last
		 // successful write wins.
		 Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
		 Uri PREFERRED_APN_URI = Uri
				 .parse("content://telephony/carriers/preferapn");
		 Cursor cursor_all = cont.getContentResolver().query(
				 APN_TABLE_URI, null, null, null, null);
		 // Starts as true, so a table with no matching row, or a null cursor, still returns true.
		 // Only a failed update turns it false, and each failure shows a toast.
		 boolean apnb = true;
		 while (cursor_all != null && cursor_all.moveToNext()) {
			 String apn = cursor_all.getString(cursor_all.getColumnIndex("apn"));
			 String user= cursor_all.getString(cursor_all.getColumnIndex("user"));
			 System.out.println("user================"+user+",apn="+apn);
			 if(user!=null&&user.toLowerCase().contains("ctwap")){
				 Log.i("*****_id=",cursor_all.getString(cursor_all.getColumnIndex("_id")));
				 Log.i("*****name=",cursor_all.getString(cursor_all.getColumnIndex("name")));
				 Log.i("*****apn=",cursor_all.getString(cursor_all.getColumnIndex("apn")));
				 Log.i("*****mnc=",cursor_all.getString(cursor_all.getColumnIndex("mnc")));
				 Log.i("*****mcc=",cursor_all.getString(cursor_all.getColumnIndex("mcc")));
				 ContentResolver resolver = cont.getContentResolver();
				 ContentValues values = new ContentValues();  
				 values.put("apn_id",cursor_all.getString(cursor_all.getColumnIndex("_id")));
				 try {
					resolver.update(PREFERRED_APN_URI, values, null, null);
				} catch (SecurityException se) {
					apnb = false;
					se.printStackTrace();
					//权限异常
					Toast.makeText(cont, "CTWAP网络切换失败,请手动切换！", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					apnb = false;
					e.printStackTrace();
					Toast.makeText(cont, "CTWAP网络切换失败,请手动切换！", Toast.LENGTH_SHORT).show();
				}
			 }			 
		 }		 
		 if (cursor_all != null) {
			 cursor_all.close();
		 }
		 return apnb;
	 }
	 
	 
	 public static boolean setAPNnew(Context cont){
		 Uri PREFERRED_APN_URI = Uri
				 .parse("content://telephony/carriers/preferapn");
		 // Reads the current preferred APN, keeping the apn, user and _id of the last row.
		 Cursor cursor_all = cont.getContentResolver().query(
				 PREFERRED_APN_URI, null, null, null, null);
		 boolean apnb = true;
		 String apn="";
		 String user="";
		 String id="";
		 while (cursor_all != null && cursor_all.moveToNext()) {
			 apn = cursor_all.getString(cursor_all.getColumnIndex("apn"));
			 user= cursor_all.getString(cursor_all.getColumnIndex("user"));
			 id= cursor_all.getString(cursor_all.getColumnIndex("_id"));
			 Log.i("setAPNnew:", "setAPNnew:now apn is:apn="+apn+",user="+user+",id="+id);
		 }	
		 if(user==null||"".equalsIgnoreCase(user)){
			 user=apn;
		 }
		 if(user!=null){
			 // Nothing is written when the current APN already contains "ctwap"; the result stays
			 // true.
			 if(user.toLowerCase().contains("ctwap")){
				//不用修改
				 Log.i("now apn is:", "now apn is ctwap");
				 
			 }else{ 
				 //修改apn
				 ContentResolver resolver = cont.getContentResolver();
				 ContentValues values = new ContentValues();  
				 try {
					 // Otherwise ids "1" and "2" are swapped. Any other id, including "" when
					 // there was no preferred row, falls back to setAPN's full-table scan. The
					 // swap returns true once the update succeeds, without re-reading which APN is
					 // now preferred.
					 if("1".equalsIgnoreCase(id)){
						 id="2";
						 values.put("apn_id",id);
						 resolver.update(PREFERRED_APN_URI, values, null, null);
					 }else if("2".equalsIgnoreCase(id)){
						 id="1";
						 values.put("apn_id",id);
						 resolver.update(PREFERRED_APN_URI, values, null, null);
					 }else{
						 apnb = setAPN(cont);
					 }
					
				 } catch (SecurityException se) {
					 // A refused or failed write returns false after a toast asking the user to
					 // switch by hand.
					 apnb = false;
					 se.printStackTrace();
					 //权限异常
					 Toast.makeText(cont, "CTWAP网络切换失败,请手动切换！", Toast.LENGTH_SHORT).show();
				 } catch (Exception e) {
					 apnb = false;
					 e.printStackTrace();
					 Toast.makeText(cont, "CTWAP网络切换失败,请手动切换！", Toast.LENGTH_SHORT).show();
				 }
			}
		 }
		 if (cursor_all != null) {
			 cursor_all.close();
		 }
		 return apnb;
	 }
	
	 /**
	 *@Description: 打开系统APN设置界面
	 *@param cont
	 */
	 public static void openApnActivity(Context cont){
		 Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
		 cont.startActivity(intent);
		 
	 }
	
	 public static String getTicketValues(String ticketcnt, String childcnt) {
		 String str = "";
		 int ticket = 0;
		 int child = 0;
		 // ticketcnt is the total and childcnt is the number of children within it; blank or
		 // non-numeric counts become 0.
		 if (!(ticketcnt == null || "".equalsIgnoreCase(ticketcnt))) {
			 try {
				 ticket = Integer.parseInt(ticketcnt);
			 } catch (Exception ex) {

			 }
		 }
		 if (!(childcnt == null || "".equalsIgnoreCase(childcnt))) {
			 try {
				 child = Integer.parseInt(childcnt);
			 } catch (Exception ex) {

			 }
		 }
		 // Only totals of up to three with at least one adult produce text: "3","1" gives adult 2
		 // and "成人票2张,儿童票1张". Any other mix, such as four tickets or zero adults, gives "".
		 int adult = ticket - child;
		 if (adult == 1) {
			 if (child == 0) {
				 str = "成人票1张";
			 } else if (child == 1) {
				 str = "成人票1张,儿童票1张";
			 } else if (child == 2) {
				 str = "成人票1张,儿童票2张";
			 }
		 } else if (adult == 2) {
			 if (child == 0) {
				 str = "成人票2张";
			 } else if (child == 1) {
				 str = "成人票2张,儿童票1张";
			 }
		 } else if (adult == 3) {
			 str = "成人票3张";
		 }
		 return str;
	 }
	
	 public static String[] getDateStr(int start_day ,int end_day){
		 // start_day is not read. The array always starts at today and holds end_day consecutive
		 // dates as yyyy-MM-dd, so end_day 3 yields today, tomorrow and the day after. A negative
		 // end_day throws NegativeArraySizeException.
		 String[] date = new String[end_day]; 
		 for(int i=0;i<end_day;i++){
			 Calendar cur_date = Calendar.getInstance();
			 cur_date.add(Calendar.DATE, i);
			 int yyyy = cur_date.get(Calendar.YEAR);
			 int mm = cur_date.get(Calendar.MONTH) + 1;
			 int dd = cur_date.get(Calendar.DATE);
			 String ret = yyyy + "-" + (mm < 10 ? "0" : "") + mm + "-" + (dd < 10 ? "0" : "") + dd;
			 date[i] = ret;
		 }
		 return date;
	 }
	 
	 public static int newXibie(int pGroup,int pChile){
	 	int xibie=0;
	 	// Returns 1 only when pChile is 0 and pGroup is 0 or 1; every other pair gives 0.
	 	if((pGroup==0&&pChile==0)||(pGroup==1&&pChile==0)){
	 			xibie=1;
	 	}else{
	 			xibie=0;
	 	}
	 	return xibie;
	 }
	 
	 /**
	 *@Description: 根据席别代码及是否含站票获取席别名称(高铁或动车)
	 *@param idx
	 *@return
	 */
	 public static String getNewXibieName(String idx,String bool) {
	 	String xbname = "";
	 	// bool "1" or "0" picks the wording with or without standing tickets for codes 1 and 6;
	 	// any other bool there, or an unknown code, gives "". Codes 5 and 6 carry the 高铁或动车 note.
	 	if ("1".equalsIgnoreCase(idx)) {
	 		if("1".equalsIgnoreCase(bool)){
	 			xbname = "硬座(含站票)";
	 		}else if("0".equalsIgnoreCase(bool)){
	 			xbname = "硬座(不含站票)";
	 		}
	 	}else if ("2".equalsIgnoreCase(idx)) {
	 		xbname = "软座";
	 	}else if ("3".equalsIgnoreCase(idx)) {
	 		xbname = "硬卧";
	 	}else if ("4".equalsIgnoreCase(idx)) {
	 		xbname = "软卧";
	 	}else if ("5".equalsIgnoreCase(idx)) {
	 		xbname = "一等座(高铁或动车)";
	 	}
	 	else if ("6".equalsIgnoreCase(idx)) {
	 		if("1".equalsIgnoreCase(bool)){
	 			xbname = "二等座(高铁或动车,含站票)";
	 		}else if("0".equalsIgnoreCase(bool)){
	 			xbname = "二等座(高铁或动车,不含站票)";
	 		}
	 	}
	 	return xbname;
	 }
	 
	 /**
	 *@Description: 普通的正常提示
	 */
	 public static String getNewXibieNameOther(String idx,String bool) {
	 	String xbname = "";
	 	// Same codes and bool rule as getNewXibieName, but the first-class and second-class names
	 	// have no 高铁或动车 note.
	 	if ("1".equalsIgnoreCase(idx)) {
	 		if("1".equalsIgnoreCase(bool)){
	 			xbname = "硬座(含站票)";
	 		}else if("0".equalsIgnoreCase(bool)){
	 			xbname = "硬座(不含站票)";
	 		}
	 	}else if ("2".equalsIgnoreCase(idx)) {
	 		xbname = "软座";
	 	}else if ("3".equalsIgnoreCase(idx)) {
	 		xbname = "硬卧";
	 	}else if ("4".equalsIgnoreCase(idx)) {
	 		xbname = "软卧";
	 	}else if ("5".equalsIgnoreCase(idx)) {
	 		xbname = "一等座";
	 	}else if ("6".equalsIgnoreCase(idx)) {
	 		if("1".equalsIgnoreCase(bool)){
	 			xbname = "二等座(含站票)";
	 		}else if("0".equalsIgnoreCase(bool)){
	 			xbname = "二等座(不含站票)";
	 		}
	 	}
	 	return xbname;
	 }
	 
	 public static String getTicketNum(String ticketcnt, String childcnt) {
		 String str = "";
		 // Exact string matches on childcnt, then on ticketcnt, where ticketcnt is the total: "3"
		 // with child "1" gives "成人票2张,儿童票1张". Child "2" ignores ticketcnt, and padded text like "
		 // 1" or "01" gives "". For valid inputs the text matches getTicketValues.
		 if (childcnt != null && "0".equalsIgnoreCase(childcnt)) {
			 if (ticketcnt != null && "1".equalsIgnoreCase(ticketcnt)) {
				 str = "成人票1张";
			 } else if (ticketcnt != null && "2".equalsIgnoreCase(ticketcnt)) {
				 str = "成人票2张";
			 } else if (ticketcnt != null && "3".equalsIgnoreCase(ticketcnt)) {
				 str = "成人票3张";
			 }
		 }else if (childcnt != null && "1".equalsIgnoreCase(childcnt)) {
			 if (ticketcnt != null && "2".equalsIgnoreCase(ticketcnt)) {
				 str = "成人票1张,儿童票1张";
			 } else if (ticketcnt != null && "3".equalsIgnoreCase(ticketcnt)) {
				 str = "成人票2张,儿童票1张";
			 }
		 }else if (childcnt != null && "2".equalsIgnoreCase(childcnt)) {
			 str = "成人票1张,儿童票2张";
		 }	
		 return str;
	 }
	 
	
	 
	 /**
	 *@Description:存取日期
	 *@param keyValue
	 */
	 public static void saveData(Context ctx,String[][] keyValue,String xmlname){
		 SharedPreferences sp = null;
		 // A null or empty xmlname writes to the app's default preferences; otherwise the data
		 // goes to a private file of that name. getDate picks the file the same way, so both calls
		 // need the same xmlname.
		 if(xmlname==null||"".equalsIgnoreCase(xmlname)){
			 sp = PreferenceManager.getDefaultSharedPreferences(ctx);  
		 }else{
			 sp = ctx.getSharedPreferences(xmlname, Context.MODE_PRIVATE);
		 }		  
		 if(keyValue!=null&&keyValue.length>0){
			// Only the first row's width is checked. Every row is read as [key, value], so a later
			// row shorter than two throws ArrayIndexOutOfBoundsException.
			if(keyValue[0].length!=2){
				throw new IllegalArgumentException("参数格式不对,key-value");
			}
			SharedPreferences.Editor editor = sp.edit();
			 for(String []param:keyValue){
				 LogMgr.showLog("savedate param="+param[0]+" value:"+param[1]);
				 editor.putString(param[0], param[1]);
			 }
			 // All rows go into one edit, and commit() writes them synchronously on the calling
			 // thread.
			 editor.commit(); 
		 }
	 }
	 
	 /**
	 *@Description: 获取日期
	 *@param name
	 *@param xmlname
	 *@return
	 */
	 public static String getDate(Context ctx,String name,String xmlname){
		 SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx); 
		 SharedPreferences sp = null;
		 if(xmlname==null||"".equalsIgnoreCase(xmlname)){
			 sp = PreferenceManager.getDefaultSharedPreferences(ctx);  
		 }else{
			 sp = ctx.getSharedPreferences(xmlname, Context.MODE_PRIVATE);
		 }	
		 // A missing key reads back as "".
		 String adate = sp.getString(name,"");
		 return adate;
	 }
	
	 /**
	 *@Description : 提示车次位数与席别的选择不同
	 *@param act	Activity
	 *@param checi	String
	 *@param xibie	String
	 *@return boolean
	 *@explain:
	 */
	 public static boolean checkCheci(Activity act,String checi,String xibie) {
		 LogMgr.showLog("xibie---->"+xibie);
		 boolean flag =false;
		 String chech_sa = null;
		 // A blank train number or a blank seat code shows a toast and fails before any matching.
		 if(checi==null||checi.trim().length()<=0){
			Toast.makeText(act, "车次不能为空！", Toast.LENGTH_SHORT).show();
			 return flag;
		 }if(xibie==null||xibie.trim().length()<=0){
			 Toast.makeText(act, "席别不能为空！", Toast.LENGTH_SHORT).show();
			 return flag;
		 }else{
			 flag =true;
			 String [] chechs;
			 // A comma-separated list is checked entry by entry. Entries are not trimmed, so " D1"
			 // after a comma does not count as a D train.
			 if(checi.contains(",")){
				 chechs=checi.split(",");
			 }else{
				 chechs= new String[1];
				 chechs[0]=checi;
			 }
			 for(int i = 0;i<chechs.length;i++){
	   			 // Codes "5" and "6" need every train to start with G or D in either case; every
	   			 // other code needs none of them to. For example, checi "G1,K9" with xibie "5"
	   			 // flags K9 and shows "您所指定K9的车次与您选择的坐席不符，请修改！".
	   			 if((xibie.equals("5")||xibie.equals("6"))){//选择一等座、二等座
	   				 LogMgr.showLog("checis1---->"+chechs[i]);
	   				 if(!(chechs[i].startsWith("G")||chechs[i].startsWith("D")||chechs[i].startsWith("g")||chechs[i].startsWith("d"))){//车次不以G/D/g/d开头
	   					 LogMgr.showLog("checis2---->"+chechs[i]);
	   					 flag=false;
	   					 if(chech_sa!=null&&chech_sa.length()>0){
	   						 chech_sa+=","+chechs[i];
	   					 }else{
	   						 chech_sa=chechs[i];
	   					 }
	   				 }
	   			 }else{//其它席别
	   				 LogMgr.showLog("checis4---->"+chechs[i]);
	   				 if((chechs[i].startsWith("G")||chechs[i].startsWith("D")||chechs[i].startsWith("g")||chechs[i].startsWith("d"))){//车次以G/D/g/d开头
	   					 LogMgr.showLog("checis3---->"+chechs[i]);
	   					 flag=false;
	   					if(chech_sa!=null&&chech_sa.length()>0){
							 chech_sa+=","+chechs[i];
						 }else{
							 chech_sa=chechs[i];
						 }
	   				}	   				 
	   			 }
	   		 }
	   		 // All offending trains are collected first, so one toast lists them all; flag stays
	   		 // true only when none was found.
	   		 if(!flag){
	   			 Toast.makeText(act, "您所指定"+chech_sa+"的车次与您选择的坐席不符，请修改！",Toast.LENGTH_SHORT).show();
	   			 return flag;
	   		 }else{
	   			 return true;
	   		 }
		 }
	 }
	
	 public static boolean isEnglish(Activity act,String checi) {
		boolean flag =false;
		// act is not read. The result is true for a single ASCII letter, because matches() needs
		// the whole string to fit [a-zA-Z], or for an all-digit string through isNumeric; "K9" is
		// false.
		if(checi==null||checi.trim().length()<=0){
			return flag;
		}else if(checi.matches("[a-zA-Z]")||isNumeric(checi)){
			flag =true;
	    }
	    return flag;
	}
	 
	 public static boolean isNotNull(String str) {
		 // True only for non-null text that still has characters after trim().
		 if(str!=null&&!str.trim().equalsIgnoreCase("")&&str.trim().length()>0){
			 return true;
		 }else{
			return false;
		}
	 }
	 
	 public static void printCompletionDate(){
		 // Logs a fixed build label under the tag CompletionDate.
		 Log.i("CompletionDate","VersionName：V2.132-20131009");
	 }

}
