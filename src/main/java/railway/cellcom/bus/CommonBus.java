/*
 * Static helpers that send signed HTTP requests to the server configured in Environment, plus
 * small formatters for train grades, dates, version names and a reply XML envelope. Each request
 * method builds its own DefaultHttpClient and adds common form or query fields: icpname
 * "gtmobile", a Unix timestamp in seconds, an authstring from MyUtil.encodeMD5 over icpname,
 * timestamp and Environment.MD5_KEY, and device fields from Environment. The InputStream variants
 * read the whole body into memory, cut it so it starts at "<?xml", and rewrap it before shutting
 * the client down. The methods share only the static logIsOn flag and the values read from
 * Environment.
 */
package railway.cellcom.bus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.gd.telecom.formal.ui.MyApp;

public class CommonBus extends Activity {

	public static String currentUid = "none";
	public static String temp_trainsdate = "";
	/**
	 * Gates the verbose Log.i output of request URLs, parameters and bodies in the request methods
	 * below.
	 */
	public static boolean logIsOn = true;//是否输出log
	
	MyApp myapp=null;
		

	/**
	 * 生成url，增加公共请求参数
	 * 执行查询方法，带超时机制
	 * @param process
	 *            查询服务器的url
	 * @param key_values
	 *            key-value对形式的请求参数
	 * @return 服务器返回的数据流，出错时为null
	 */
	public static InputStream httpRequest(String process,
			String[][] key_values) {
		// Building the URL happens outside the try, so an IllegalArgumentException from a
		// malformed key_values row reaches the caller instead of becoming a null return.
		String url = assembleUrl(process, key_values);
		if(logIsOn){
			Log.i("http query", " request url= " + url);
		}
		InputStream in = null;
		// Any failure in getDataStream, including a bad URI, IO errors or timeouts, is logged and
		// turned into a null return, so callers must check for null.
		try {
			in = getDataStream(url);
		} catch (Exception e) {
			if(logIsOn){
				Log.i("http query", " request url= " + url + "时异常："+ e.getMessage());
			}
		}
		return in;
	}

	/**
	 * Sends a GET through the proxy at Environment.CTWAP_PROXY_HOST:CTWAP_PROXY_PORT and returns
	 * the body as an in-memory stream. The body is read fully before the connection manager is
	 * shut down, because a stream still tied to the connection would break once the client closes
	 * it.
	 */
	public static InputStream getDataStream(String url)throws URISyntaxException, IOException {
			int i = 0;
			System.out.println("CommonBus.getDataStream->This is " + i
					+ " query begin.");
			
			InputStream ins = null;
			
			// 30000 ms bounds both connecting and each socket read, so a stalled server fails
			// after about 30 s rather than hanging the caller.
			HttpParams httpParameters = new BasicHttpParams();
			/* 设置连接超时和 Socket 超时 */
			HttpConnectionParams.setConnectionTimeout(httpParameters,30000);//30s
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);//30s
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpHost proxy = new HttpHost(Environment.CTWAP_PROXY_HOST, Environment.CTWAP_PROXY_PORT);
			// DEFAULT_PROXY routes every request of this client through the proxy host instead of
			// connecting to the URL's host directly.
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);//关键句
		
			// 初始化，http,https等方式
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			// new URI(url) throws URISyntaxException when a raw parameter value contains
			// characters such as spaces, since assembleUrl does not encode values.
			HttpGet request = new HttpGet(new URI(url));
			// The server may answer gzip-compressed; the Content-Encoding check below then unwraps
			// the body.
			request.addHeader("Accept-Encoding", "gzip");
			Log.d(CommonBus.class.getSimpleName(), " send request to URL=" + url);
			HttpResponse response = null;
			try {
				// On an IO failure the client is shut down before rethrowing, so no connection is
				// left open when getDataStream exits early.
				response = client.execute(request);// 关键点
			} catch (IOException e) {
				System.out.println("bbbbbbbbbbbbbb22");
				e.printStackTrace();
				if (client.getConnectionManager() != null) {
					client.getConnectionManager().shutdown();
				}
				throw e;
			}				
			// A status other than 200 is only logged; its body is still read and returned like a
			// normal reply.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 200
				System.out.println("ok");
			} else {
				System.out.println("response.getStatusLine().getStatusCode()="
						+ response.getStatusLine().getStatusCode());
			}
			ins = response.getEntity().getContent();
			System.out.println("3333333333333333333333");
			Header header = response.getFirstHeader("Content-Encoding");

			// Only an exact "gzip" (any case) Content-Encoding is unwrapped; any other encoding is
			// passed through as raw bytes.
			if (header != null
					&& header.getValue().equalsIgnoreCase("gzip")) {
				ins = new GZIPInputStream(ins);
			}
			if (ins != null) {
				String temp;
				try {
					temp = MyUtil.convertStreamToString(ins);
				} catch (IOException e) {
					if (client.getConnectionManager() != null) {
						client.getConnectionManager().shutdown();
					}
					throw e;
				}
				// The check uses > 0 and not >= 0: a body already starting with "<?xml" is left as
				// is, and one with a prefix such as "\r\n<?xml ..." is cut to begin at "<?xml". A
				// body without the marker is kept whole.
				if (temp.indexOf("<?xml") > 0) {
					temp = temp.substring(temp.indexOf("<?xml"));
					if(logIsOn){
							Log.i(CommonBus.class.getName(), temp);						
					}
				}
				// getBytes() uses the platform default charset, so the returned stream holds the
				// text re-encoded in that charset, not the server's original bytes.
				ins = new ByteArrayInputStream(temp.getBytes());	
			}
			System.out.println("CommonBus.getDataStream->This is " + i+ " query end.");
			// Shutdown comes only after the body is buffered into ins.
			if (client.getConnectionManager() != null) {
				client.getConnectionManager().shutdown();
				System.out.println("shoutdown");
			}

			System.out.println("**************content=" + ins);
			return ins;
	}
	

	/**
	 * 以POST方式发送请求，连接失败时重试
	 * @param process
	 * @param key_values
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	
	public static InputStream httpRequestPost(String process, String[][] key_values) throws IllegalStateException,IOException {
		// Sends a GBK form POST without a proxy and makes at most two attempts. Connection,
		// protocol, socket, timeout, no-response and null-pointer failures trigger the retry. On
		// the second failure, plain connect failures, timeouts, no-response and null-pointer
		// errors all reach the caller as HttpHostConnectException. A 200 reply comes back as a
		// buffered stream; any other status returns null.
		InputStream instream = null;
		boolean post_flag = true;
		String icpname, timestamp, authstring;
		int i = 0;
		// i++ < 2 gives passes with i = 1 and i = 2. post_flag turns false after a successful
		// execute, which ends the loop after one pass. Each catch below compares i >= 2 to tell
		// the last attempt from the first.
		while (i++ < 2 && post_flag) {
			Log.i("query", "这是第" + i + "次请求。");
			HttpParams httpParameters = new BasicHttpParams();
			/* 设置连接超时和 Socket 超时 */
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);// 30s
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);// 30s
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpHost proxy = null;
			HttpPost httpRequest = new HttpPost(process);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			icpname = "gtmobile";
			// A fresh timestamp in seconds is taken on each attempt, so a retry is signed with its
			// own time (for example 1234567 ms gives "1234").
			long t = System.currentTimeMillis() / 1000;
			timestamp = new StringBuilder(String.valueOf(t)).toString();
			// authstring depends only on icpname, the seconds value and Environment.MD5_KEY, so
			// the server can rebuild it from the timestamp field sent next to it.
			authstring = MyUtil.encodeMD5(icpname + t + Environment.MD5_KEY);
			boolean timestamp_flag = false, authstring_flag = false;
			params.add(new BasicNameValuePair("icpname", icpname));
			params.add(new BasicNameValuePair("imsi", Environment.IMSI));
			params.add(new BasicNameValuePair("imei", Environment.IMEI));
			params.add(new BasicNameValuePair("version",
					Environment.RAILWAY_VERSION));
			// service=gd2 goes into the form only when the URL itself has no "&service=" part,
			// which avoids sending the field twice.
			if (process.toString().trim().indexOf("&service=") == -1) {
				params.add(new BasicNameValuePair("service", "gd2"));
			}
			StringBuilder sb = new StringBuilder();
			sb.append("Post Send request to URL=").append(process);
			sb.append("&icpname=").append(
					new StringBuilder(String.valueOf(icpname))
							.append("&imsi=").append(Environment.IMSI).append(
									"&imei=").append(Environment.IMEI)
							.toString());
			sb.append("&version=").append(Environment.RAILWAY_VERSION);
			sb.append("&service=").append("gd2");
			// Only the first row is checked for exactly two entries; every row is then read as
			// p[0] key and p[1] value.
			if (key_values != null && key_values.length > 0) {
				if (key_values[0].length != 2) {// 要求key_values中必须是key-value对，否则抛出非法参数异常
					throw new IllegalArgumentException("参数格式不对,key-value");
				}

				for (String[] p : key_values) {
					// A caller that supplies its own timestamp or authstring key suppresses the
					// generated one, so the caller's pair is sent alone.
					if ("timestamp".equalsIgnoreCase(p[0])) {// value中有timestamp
						timestamp_flag = true;
					}
					if ("authstring".equalsIgnoreCase(p[0])) {// value有authstring
						authstring_flag = true;
					}
					// Non-empty values are URL-decoded as GBK before being put in the form, so
					// callers pass them already encoded (for example "a%20b" becomes "a b").
					// UrlEncodedFormEntity encodes them again once, with GBK. Null or empty values
					// are added unchanged.
					if (p[1] != null && !"".equalsIgnoreCase(p[1])) {
						params.add(new BasicNameValuePair(p[0], URLDecoder
								.decode(p[1], "gbk")));
					} else {
						params.add(new BasicNameValuePair(p[0], p[1]));
					}
					sb.append("&" + p[0] + "=").append(p[1]);
				}
			}
			if (!timestamp_flag) {// 如果timestamp没有，就增加
				params.add(new BasicNameValuePair("timestamp", timestamp));
				sb.append("&timestamp=").append(timestamp);
			}
			if (!authstring_flag) {// 同上timestamp
				params.add(new BasicNameValuePair("authstring", authstring));
				sb.append("&authstring=").append(authstring);
			}
			if(logIsOn){
				Log.i(CommonBus.class.getSimpleName(), sb.toString());

			}
			System.out.println("url--->" + sb.toString());

			// 发出HTTP request
			try {
				// The UnsupportedEncodingException is rethrown as a new one with a fixed message,
				// after the client is shut down.
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "gbk"));
			} catch (UnsupportedEncodingException e) {
				if (httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
					Log.i("shoutdown", "shotdown is ok");
				}
				Log.i("CommonBus.java->", "参数解码失败!!");
				throw new UnsupportedEncodingException("参数解码失败!");
			}

			// 取得HTTP response
			HttpResponse httpResponse;
			// Only the exception types caught below are retried; any other IOException from
			// execute leaves the method on the first attempt.
			try {
				httpResponse = httpclient.execute(httpRequest);

				post_flag = false;							
			} catch (HttpHostConnectException e) {
				post_flag = true;
				if (httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
					Log.i("shoutdown", "shotdown is ok");
				}
				Log.i("CommonBus.java->", "连接网络失败HttpHostConnectException!");
				// On the second attempt the failure is rethrown instead of continuing; continue
				// skips the response handling, since httpResponse is unset.
				if (i>=2 ) {//最多访问2次
					throw new HttpHostConnectException(proxy, null);
				}
				continue;
			} catch (ClientProtocolException e) {
				post_flag = true;
				if (httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
					Log.i("shoutdown", "shotdown is ok");
				}
				Log.i("CommonBus.java->", "Http协议出错!");
				if (i>=2 ) {//最多访问2次
					throw new ClientProtocolException("Http协议出错!");
				}
				continue;
			} catch (SocketException e) {
				post_flag = true;
				if (httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
					Log.i("shoutdown", "shotdown is ok");
				}
				Log.i("CommonBus.java->", "TCP连接网络失败SocketException!");
				if (i>=2 ) {//最多访问2次
					throw new SocketException("TCP连接网络失败SocketException");
				}
				continue;
			} catch (SocketTimeoutException e) {
				post_flag = true;
				if (httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
					Log.i("shoutdown", "shotdown is ok");
				}
				Log.i("CommonBus.java->", "服务器无响应超时SocketTimeoutException!");
				if (i>=2 ) {
					throw new HttpHostConnectException(proxy, null);// 最多访问2次
				}
				continue;
			} catch (ConnectTimeoutException e){
				post_flag = true;
				if (httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
					Log.i("shoutdown", "shotdown is ok");
				}
				Log.i("CommonBus.java->", "连接超时,请检查是否CTWAP网络ConnectTimeoutException!");
				if (i>=2 ) {
					throw new HttpHostConnectException(proxy, null);// 最多访问2次
				}
				continue;				
			} catch (NoHttpResponseException e) {
				post_flag = true;
				if (httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
					Log.i("shoutdown", "shotdown is ok");
				}
				Log.i("CommonBus.java->", "服务器无响应:NoHttpResponseException!");
				if (i>=2 ) {
					throw new HttpHostConnectException(proxy, null);// 最多访问2次
				}
				continue;
			} catch (NullPointerException e) {
				post_flag = true;//空指针错误处理，例如wap代理有问题
				if (httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
					Log.i("shoutdown", "shotdown is ok");
				}
				if (i>=2 ) {
					throw new HttpHostConnectException(proxy, null);// 最多访问2次
				}
				continue;
			}
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				instream = httpResponse.getEntity().getContent();
				Log.i("Right Response", httpResponse.getStatusLine() + "");
			} else {
				Log.i("Error Response", httpResponse.getStatusLine() + "");
			}
			// instream is set only for a 200 reply, so a non-200 status returns null, and the body
			// is not read here.
			if (instream != null) {
				String temp;
				try {
					temp = MyUtil.convertStreamToString(instream).trim();
				} catch (IOException e) {
					if (httpclient.getConnectionManager() != null) {
						httpclient.getConnectionManager().shutdown();
						Log.i("shoutdown", "shotdown is ok");
					}
					Log.i("CommonBus.java->", "转换数据失败!");
					throw new IOException("转换数据失败!");
				}
				if(logIsOn){
					Log.i("CommonBus", temp);
				}
				temp.indexOf("<?xml");
				// The body was trimmed first, so leading whitespace never prevents a match at
				// index 0. A prefix other than whitespace before "<?xml" is cut away.
				if (temp.indexOf("<?xml") > 0) {
					temp = temp.substring(temp.indexOf("<?xml"));
					LogMgr.showLog(temp);
				}
				// As in getDataStream, the body is buffered and re-encoded with the platform
				// default charset so the client can be shut down next.
				instream = new ByteArrayInputStream(temp.getBytes());
			}
			// This shutdown runs on every pass that reaches it; passes that failed already shut
			// down inside their catch.
			if (httpclient.getConnectionManager() != null) {
				httpclient.getConnectionManager().shutdown();
				Log.i("shoutdown", "shotdown is ok");
			}
		}

		return instream;
	}

	/**
	 * Wraps the XML of each Info in a fixed envelope with state 1 and errorcode 0 inside
	 * <parambuf>. An empty list yields the envelope with an empty parambuf; a null list throws
	 * NullPointerException from the for-each.
	 */
	public static String toXml(List<Info> list) {
		StringBuilder sb1 = new StringBuilder();
		sb1.append("<data>");
		sb1.append("<state>1</state>");
		sb1.append("<errorcode>0</errorcode>");
		sb1.append("<parambuf>");
		for (Info info : list) {
			sb1.append(info.toXml());
		}
		sb1.append("</parambuf>");
		sb1.append("</data>");
		return sb1.toString();
	}

	/**
	 * Builds a GET URL as process + cmmonParams() + "&key=value" per row. Values are appended raw,
	 * not URL-encoded, so callers must encode them first. A null or empty params array adds
	 * nothing.
	 */
	private static String assembleUrl(String process, String[][] params) {
		StringBuilder res = new StringBuilder().append(process).append(
				cmmonParams());
		if (params != null && params.length > 0) {
			if (params[0].length != 2) {// 如果不是key-value对，抛出异常
				throw new IllegalArgumentException("参数格式不对,key-value");
			}
			for (String[] param : params) {
				res.append("&" + param[0] + "=").append(param[1]);
			}
		}
		return res.toString().trim();
	}

	/**
	 * Returns the common query string, starting with "&", so it is appended after a process URL
	 * that already holds its first parameter. It carries icpname, a seconds timestamp, the
	 * matching authstring, imsi, version and service=gd2.
	 */
	public static String cmmonParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("&icpname=").append("gtmobile");
		// The timestamp and the authstring below use the same t, so the pair stays consistent even
		// if the clock ticks during the build.
		long t = System.currentTimeMillis() / 1000;
		sb.append("&timestamp=").append(t);
		sb.append("&authstring=").append(MyUtil.encodeMD5("gtmobile" +t+ Environment.MD5_KEY));
		sb.append("&imsi=").append(Environment.IMSI);
		sb.append("&version=").append(Environment.RAILWAY_VERSION);
		// sb holds only the fields built here, never "&service=", so service=gd2 is appended on
		// every call.
		if(sb.toString().trim().indexOf("&service=") == -1){
			sb.append("&service=").append("gd2");			
		}
		return sb.toString().trim();
	}

	/**
	 * @param grade
	 *            车次种类其实就是车次本身
	 * @return 车次对应的列车等级描述，查不到时返回车次本身
	 */
	public static CharSequence getGrade(String grade) {
		// Maps a train number to a grade text, with checks in this order: all digits (for example
		// "123") gives "慢车". Then any 'c' or 'C' anywhere (for example "C123") gives "普通列车".
		// Otherwise the upper-cased first character is looked up in
		// Environment.TRAINSTYPE_Key_Value; "d5" looks up "D". A found text longer than one
		// character is returned; otherwise the train number itself is returned.
		CharSequence result;
		// A null or empty input throws instead of returning, so callers must pass a non-empty
		// number.
		if (grade == null || grade.length() == 0) {
			throw new IllegalArgumentException(
					"argument trainsn must be not null");
		} else if (grade.matches("^[0-9]\\d*$")) {
			result = "慢车";
		} else if (grade.trim().toLowerCase().contains("c")) {
			result = "普通列车";
		} else{
			
			//按车次首字母查找列车类型
			if(grade != null && grade.length() >= 1){
				// The outer checks already ensure grade has at least one character here, so
				// substring(0,1) is in range.
				String trainsn_1 = grade.substring(0,1).toUpperCase();
				 result = MyUtil.getDisplayStringFromStringKey(Environment.TRAINSTYPE_Key_Value,trainsn_1);
				 if(result != null && result.length() > 1){

				 }else{
					 result = grade;
				 }
			}else{
				result = grade;
			}
		}
		return result;
	}

	public static CharSequence getGrade1(String grade) {
		// 以G的车次为高铁或动车
		CharSequence result;
		System.out.println("trainsn--->" + grade);
		// Null or empty throws IllegalArgumentException, as in getGrade.
		if (grade == null || grade.length() == 0) {
			throw new IllegalArgumentException(
					"argument trainsn must be not null");

		} else if (grade.trim().toLowerCase().contains("g")) {
			// A 'g' or 'G' anywhere in the trimmed string selects this text (for example "G12");
			// every other non-empty input (for example "K12") gives "普通列车".
			result = "高铁或动车";
		} else {
			result = "普通列车";
		}
		return result;

	}

	/**
	 * @param date
	 *            传过来的时间串，必须符合yyyyMMdd格式
	 * @param limit
	 *            日期限制天数，从当前日期往后算
	 * @return 错误信息；日期合法时返回null
	 */
	public static String validateDate(String date, int limit) {
		// Returns null when the date is valid, and an error text otherwise. date must be non-null,
		// or matches() throws.
		String msg = null;
		// The pattern accepts 6 to 8 digits, not only exactly 8, before conversion with the
		// "yyyyMMdd" format.
		if (!date.matches("[0-9]{4}[0-9]{1,2}[0-9]{1,2}")) {//正则表达式
			msg = "输入的日期格式不对";
		} else {
			Calendar calendar = MyUtil.convertToCalendar(date, "yyyyMMdd");
			Calendar end = Calendar.getInstance();// 时间范围从现在开始到limit天以后
			// now is cut to the start of today, so the lower bound is midnight today. end keeps
			// the current time of day plus limit days. With limit 3 the window runs from today
			// 00:00 to the present moment three days later.
			Calendar now = Calendar.getInstance();
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			end.add(Calendar.DATE, limit);
			// Both comparisons are strict, so a date exactly equal to either bound is accepted.
			if (calendar.after(end) || calendar.before(now)) {
				msg = "日期必须限制在" + limit + "天内";
			}
		}
		return msg;

	}

	/**
	 * @return the current version of this application
	 */
	
	public static String[] getAppVersionName(Context context) {
		// Returns {version, production date}, or null if the package lookup throws.
		String[] codename = null;
		String versionCode = "";
		String prodate = "20110101";
		PackageManager pm;
		try {
			pm = context.getPackageManager();
			PackageInfo pi = pm
					.getPackageInfo(context.getPackageName(), 0);
			// Default when versionName has no '-': the numeric versionCode as text, paired with
			// the fixed default in prodate.
			versionCode =new StringBuilder(String.valueOf(pi.versionCode)).toString();
			String vc = pi.versionName;
			// A versionName of the form "a-b" is split at its first '-' into {"a", "b"}, and both
			// parts replace the defaults. For "1.2-x-y" the result is {"1.2", "x-y"}.
			if(vc != null && vc.indexOf("-") >= 0){
				versionCode = vc.substring(0, vc.indexOf("-"));
				prodate = vc.substring(vc.indexOf("-") + 1,vc.length());
			}
			
			codename = new String[] { versionCode,prodate };
		} catch (Exception e) {
			Log.d("getAppVersionName", "getAppVersionName->" + e.toString());
		}

		return codename;
	}
	
	/**
	 * 向服务器查询注册状态
	 * 
	 * @return 返回服务器注册结果
	 */
	public static String httpPostIsReg() {
		// 创建HttpPost对象
		
		String process = Environment.URL_GET_REG;

		// Posts a UTF-8 form with icpname, timestamp, authstring, imsi and type=1 to
		// Environment.URL_GET_REG, and returns the GBK-URL-decoded reply. The reply is "" when the
		// request fails or the status is not 200.
		int i = 0;

		HttpParams httpParameters = new BasicHttpParams();	
		// Short 3 s timeouts keep this check quick, unlike the 30 s used by the query methods.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 3*1000);// 3s
		HttpConnectionParams.setSoTimeout(httpParameters, 3*1000);// 3s
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost httpRequest = new HttpPost(process);
		String strResult = "";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		String icpname = "gtmobile";
		long t = System.currentTimeMillis() / 1000;
		String timestamp = new StringBuilder(String.valueOf(t)).toString();
		String authstring = MyUtil.encodeMD5(icpname + t + Environment.MD5_KEY);
		Log.d(CommonBus.class.getSimpleName(), new StringBuilder(
				" send request to URL=").append(process).toString());
		/*
		 * 添加参数
		 */
		params.add(new BasicNameValuePair("icpname", icpname));
		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(new BasicNameValuePair("authstring", authstring));
		params.add(new BasicNameValuePair("imsi", Environment.IMSI));
		params.add(new BasicNameValuePair("type","1"));
		Log.i("params=", new StringBuilder("icpname=").append(icpname)
				.append("&timestamp=").append(timestamp).append("&authstring=")
				.append(authstring).append("&imsi=").append(Environment.IMSI)
				.toString());
		
		// The loop condition asks for a "Y" reply, but the i counter below breaks on the second
		// pass, so at most one request is sent.
		while ("".equalsIgnoreCase(strResult) || !"Y".equalsIgnoreCase(strResult)) {
			if (i++ >= 1) {
				break;
			}
			try {
				Log.i("is reg", new StringBuilder("This is ").append(i).append(
						"request.").toString());
				// 发出HTTP request
				httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				// 取得HTTP response
				HttpResponse httpResponse = client.execute(httpRequest);
				// 若状态码为200 ok
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// Only a 200 reply sets strResult; any other status leaves it "", so the loop
					// exits through the counter.
					strResult = EntityUtils.toString(httpResponse.getEntity());

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.i("error:", e.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.i("error:", e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("error:", e.toString());
			}
		}
		if (client.getConnectionManager() != null) {
			client.getConnectionManager().shutdown();
		}
		try {
			Log.i("reg", new StringBuilder("resutl=").append(strResult)
					.append("decode->").append(
							URLDecoder.decode(strResult, "gbk")).toString());
			// The reply is decoded as GBK URL-encoding. A UnsupportedEncodingException is only
			// printed and leaves the undecoded text in strResult.
			strResult = URLDecoder.decode(strResult, "gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		return strResult;
	}

	/**
	 * Posts the common fields plus key_values as a UTF-8 form without a proxy, in one attempt. It
	 * returns the body of a 200 reply, and "" on any other status or on any exception. Unlike
	 * httpRequestPost, values are sent without GBK decoding, and imei and version appear only in
	 * the log line, not in the form.
	 */
	public static String httpPostQuery(String url, String[][] key_values){
		// 创建HttpPost对象
		int i = 0;

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);// 30s
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);// 30s
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost httpRequest = new HttpPost(url);
		String strResult = "";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String icpname = "gtmobile";
		long t = System.currentTimeMillis() / 1000;
		String timestamp = new StringBuilder(String.valueOf(t)).toString();
		String authstring = MyUtil.encodeMD5(icpname + t + Environment.MD5_KEY);
		Log.d(CommonBus.class.getSimpleName(), new StringBuilder(
				" send request to URL=").append(url).toString());
		/*
		 * 添加参数
		 */
		params.add(new BasicNameValuePair("icpname", icpname));
		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(new BasicNameValuePair("authstring", authstring));
		params.add(new BasicNameValuePair("imsi", Environment.IMSI));
		params.add(new BasicNameValuePair("service", "gd2"));
		StringBuilder sb = new StringBuilder();
		sb.append("Post Send request to URL=").append(url);
		sb.append("&icpname=").append(new StringBuilder(String.valueOf(icpname))
						.append("&imsi=").append(Environment.IMSI).append("&imei=")
						.append(Environment.IMEI).toString());
		sb.append("&version=").append(Environment.RAILWAY_VERSION);
		sb.append("&service=").append("gd2");
		sb.append("&timestamp=").append(timestamp);
		sb.append("&authstring=").append(authstring);
		// As in the other builders, only the first row's length is checked before rows are read as
		// key/value pairs.
		if (key_values != null && key_values.length > 0) {
			if (key_values[0].length != 2) {// 要求key_values中必须是key-value对，否则抛出非法参数异常
				throw new IllegalArgumentException("参数格式不对,key-value");
			}

			for (String[] p : key_values) {
				params.add(new BasicNameValuePair(p[0], p[1]));
				sb.append("&" + p[0] + "=").append(p[1]);
			}
		}
		if(logIsOn){
			Log.i(CommonBus.class.getSimpleName(), sb.toString());

		}
		// i++ >= 1 breaks on the second pass, so only one request is made even when the reply was
		// empty.
		while ("".equalsIgnoreCase(strResult)) {
			if (i++ >= 1) {
				break;
			}
			try {
				Log.i("post", new StringBuilder("This is ").append(i).append(
						"request.").toString());
				// 发出HTTP request
				httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				// 取得HTTP response
				HttpResponse httpResponse = client.execute(httpRequest);
				// 若状态码为200 ok
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					strResult = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.i("error:", e.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.i("error:", e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("error:", e.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("error:", e.toString());
			}
		}


		if (client.getConnectionManager() != null) {
			client.getConnectionManager().shutdown();
		}
		Log.i("reg", new StringBuilder("resutl=").append(strResult).toString());

		return strResult;
	}

	/**
	 * 易支付的URL
	 * @return
	 */
	public static String getYepayUrl(String KeyWord,float Amount,String BankId,String OrderDesc){
		// Builds a GET URL for the payment service and returns it without sending anything. Fields
		// are appended right after Environment.SERVER_IP_YEPAY, with no separator added, starting
		// with YeWu=11.
		StringBuilder sb = new StringBuilder();
		
		sb.append(Environment.SERVER_IP_YEPAY);
		sb.append("YeWu=").append("11");
		sb.append("&KeyWord=").append(KeyWord);
		sb.append("&BankId=").append(BankId);
		// Amount is a float and is written in Java float text form (12.5f gives "12.5"); the same
		// text goes into the authstring below.
		sb.append("&Amount=").append(Amount);
		sb.append("&Imsi=").append(Environment.IMSI);
		//增加备注
		if(OrderDesc != null && !"".equalsIgnoreCase(OrderDesc)){
			try {
				// Only OrderDesc is URL-encoded (in GBK). KeyWord and BankId go in raw. If
				// encoding fails, the "&OrderDesc=" key is already appended with no value.
				sb.append("&OrderDesc=").append(URLEncoder.encode(OrderDesc,"gbk"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		sb.append("&icpname=").append("gtmobile");
		long t = System.currentTimeMillis() / 1000;
		sb.append("&timestamp=").append(t);
		// This authstring differs from the common one: it covers "11", KeyWord and Amount as well
		// as icpname, the seconds t and MD5_KEY. A change to any of these fields on the server
		// side must match this order.
		sb.append("&authstring=").append(MyUtil.encodeMD5("11" + KeyWord + Amount + "gtmobile"+t+ Environment.MD5_KEY));		
		Log.i("getYepayUrl=",sb.toString());
		return sb.toString();
	}
	

	
	
	
	/**
	 *  手机CTWAP上网
	 * @param url
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public HttpResponse ctwapPostUrl(String url) throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();
        // The proxy is set as DEFAULT_PROXY and also passed as the target host of execute, so the
        // POST is addressed to the proxy, which forwards by the full URL.
        HttpHost proxy = new HttpHost(Environment.CTWAP_PROXY_HOST, Environment.CTWAP_PROXY_PORT);
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy); 
        // The User-Agent is set as a client parameter, not as a header on httpPost.
        httpClient.getParams().setParameter("User-Agent", "XT800");
        HttpPost httpPost = new HttpPost(url);

        // No timeouts are set on this client, and the response is returned unconsumed; the caller
        // must read or release its entity.
        HttpResponse httpResponse = httpClient.execute(proxy, httpPost);
       
        return httpResponse;
        
    }
    
	/**
	 * 以POST方式经代理发送请求，增加公共请求参数
	 * 执行查询方法，带超时机制
	 * @param process
	 *            查询服务器的url
	 * @return 服务器返回的字符串 str
	 */
	public static String httpPostPhone(String process, String[][] key_values)
			throws IOException {
		// Single-attempt GBK form POST through the proxy, returning the body of a 200 reply as a
		// string, or "" for other statuses. Unlike httpRequestPost, there is no retry here, and
		// timestamp and authstring are always added, even if key_values holds its own.
		String strResult = "";
		HttpParams httpParameters = new BasicHttpParams();
		/* 设置连接超时和 Socket 超时 */
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);// 30s
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);// 30s
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpHost proxy = new HttpHost(Environment.CTWAP_PROXY_HOST, Environment.CTWAP_PROXY_PORT);
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);

		String icpname, timestamp, authstring;
		HttpPost httpRequest = new HttpPost(process);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// 加密参数
		icpname = "gtmobile";
		long t = System.currentTimeMillis() / 1000;

		timestamp = new StringBuilder(String.valueOf(t)).toString();
		authstring = MyUtil.encodeMD5(icpname + t + Environment.MD5_KEY);

		params.add(new BasicNameValuePair("icpname", icpname));
		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(new BasicNameValuePair("authstring", authstring));
		params.add(new BasicNameValuePair("imsi", Environment.IMSI));
		params.add(new BasicNameValuePair("version", Environment.RAILWAY_VERSION));
		// Same rule as in httpRequestPost: service=gd2 is added only when the URL has no
		// "&service=" part.
		if (process.toString().trim().indexOf("&service=") == -1) {
			params.add(new BasicNameValuePair("service", "gd2"));
		}
		StringBuilder sb = new StringBuilder();
		sb.append("Post Send request to URL=").append(process);
		sb.append("&icpname=").append(new StringBuilder(String.valueOf(icpname))
						.append("&timestamp=").append(timestamp).append(
								"&authstring=").append(authstring).append(
								"&imsi=").append(Environment.IMSI).toString());
		sb.append("&version=").append(Environment.RAILWAY_VERSION);
		sb.append("&service=").append("gd2");
		if (key_values != null && key_values.length > 0) {
			if (key_values[0].length != 2) {// 要求key_values中必须是key-value对，否则抛出非法参数异常
				throw new IllegalArgumentException("参数格式不对,key-value");
			}

			// Every value is GBK URL-decoded, with no null or empty check as in httpRequestPost,
			// so each row's p[1] must be non-null.
			for (String[] p : key_values) {
				params.add(new BasicNameValuePair(p[0], URLDecoder.decode(p[1],
						"gbk")));
				sb.append("&" + p[0] + "=").append(p[1]);
			}
		}
		if(logIsOn){
			Log.i(CommonBus.class.getSimpleName(), sb.toString());
		}
		// 发出HTTP request
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "gbk"));
		} catch (UnsupportedEncodingException e) {
			throw new UnsupportedEncodingException("参数解码失败!");
		}
		// 取得HTTP response
		HttpResponse httpResponse;
		HttpHost proxyIs = proxy;
		
		// Each failure shuts the client down and rethrows. Socket timeouts, like connect failures,
		// are reported to the caller as HttpHostConnectException.
		try {
			httpResponse = client.execute(httpRequest);

		} catch (HttpHostConnectException e) {
			client.getConnectionManager().shutdown();
			Log.i("CommonBus.java->", "连接网络失败HttpHostConnectException!");
			throw new HttpHostConnectException(proxyIs,null );
		} catch (ClientProtocolException e) {
			client.getConnectionManager().shutdown();
			Log.i("CommonBus.java->", "Http协议出错!");
			throw new ClientProtocolException("Http协议出错!");
		} catch (SocketException e) {
			client.getConnectionManager().shutdown();
			Log.i("CommonBus.java->", "TCP连接网络失败SocketException!");
			throw new SocketException("TCP连接网络失败SocketException");
		} catch (SocketTimeoutException e) {
			client.getConnectionManager().shutdown();
			Log.i("CommonBus.java->", "服务器无响应超时SocketTimeoutException!");
			throw new HttpHostConnectException(proxyIs,null );
		} catch (IOException e) {
			client.getConnectionManager().shutdown();
			throw e;
		}
		// 若状态码为200 ok
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// EntityUtils.toString reads the whole body, so the client can be shut down right
			// after.
			strResult = EntityUtils.toString(httpResponse.getEntity());
		} else {
			Log.i("Error Response", httpResponse.getStatusLine() + "");
		}
		if (client.getConnectionManager() != null) {
			client.getConnectionManager().shutdown();
			Log.i("shoutdown", "shotdown is ok");
		}

		return strResult;
	}
	
}
