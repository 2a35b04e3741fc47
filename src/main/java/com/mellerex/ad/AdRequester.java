/*
 * Fetches ads from an HTTP ad service, serializes ad statistics, and downloads ad images.
 * requestAds builds a signed query through requestAdJson, fetches it with fetchUrlContent, and
 * turns each entry of the "resultlist" array into an Ad, keeping only those whose type and image
 * pass its filter. flowsConvertJson turns StatBean records into a JSON string, and postUrlRequest
 * posts any string gzip-compressed. Signatures come from crypt, an upper-case hex MD5 over appid,
 * appsec and a millisecond timestamp. The stream helpers read whole bodies into memory, and
 * streamToString rethrows I/O errors unchecked to its callers.
 */
package com.mellerex.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdRequester 通过联网方式获取广告
 */
public class AdRequester {

	/**
	 * Shared static field that requestAds overwrites for each parsed entry; after a call it holds
	 * the last entry parsed, even one the filter dropped.
	 */
	public static Ad ad = null;

	public static final String BASE_URL = "http://client.adserver.example";

	public static final String AD_VERSION = "2.0.0";
	/**
	 * Built once from BASE_URL at class initialization; requestAdJson appends the query string to
	 * it.
	 */
	public static final String ADESHORE_ENDPOINT = AdRequester.BASE_URL + "/adservice/qryMobileNew.htm";

	/**
	 * Fetches urlContent from the specified url via HTTP. Blocks until operation complete.
	 * Returns null on an I/O error or a non-OK status.
	 */
	private static String fetchUrlContent(final Context context, final String url) {
		final HttpGet method = new HttpGet(url);
		AndroidHttpClient client = null;
		try {
			// A new client is made on each call and closed in finally, so no connection outlives
			// the call.
			client = AndroidHttpClient.newInstance(context, "Android client");
			final HttpResponse response = client.execute(method);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// streamToString can throw IOException without declaring it; the catch below still
				// matches it because catches go by runtime type, so the request is aborted and
				// null is returned.
				return AdRequester.streamToString(response.getEntity().getContent(), "UTF-8");
			}
		} catch (final IOException e) {
			method.abort();
		} finally {
			if (client != null) {
				client.close();
			}
		}
		// Reached on any non-200 status or after an IOException.
		return null;
	}

	static ArrayList requestAds(final AdView adView, final String appid, final String appsec) {
		final ArrayList ads = new ArrayList();
		final String response = AdRequester.requestAdJson(adView, appid, appsec);
		if (response != null) {
			final String json = response.toString();
			if (json != null) {
				// Any parse failure, such as a missing "resultlist" or a malformed item, ends the
				// loop and returns the ads added so far.
				try {
					final JSONObject adObj = new JSONObject(json);
					final JSONArray adArray = adObj.getJSONArray("resultlist");
					final int resultcount = adArray.length();
					for (int i = 0; i < resultcount; i++) {
						final JSONObject aditem = adArray.getJSONObject(i);
						AdRequester.ad = Ad.createAd(adView.getContext(), aditem.toString());
						// types 2 and 3 need a loaded image, type 1 is shown as is
						if (AdRequester.ad.adtype == 2 || AdRequester.ad.adtype == 3) {
							// An image ad is kept only when it reports an image and getImage
							// returns one; adtype values other than 1, 2 or 3 are never added.
							if (AdRequester.ad.hasImage() && AdRequester.ad.getImage() != null) {
								ads.add(AdRequester.ad);
							}
						} else if (AdRequester.ad.adtype == 1) {
							ads.add(AdRequester.ad);
						}
					}
				} catch (final Exception e) {
				}
			}
		}
		return ads;
	}

	private static void copyStream(final InputStream is, final OutputStream os) throws IOException {
		// Copies in 4 KB chunks until read returns -1; neither stream is closed here.
		final byte[] buffer = new byte[4 * 1024];
		int bytesRead;
		while ((bytesRead = is.read(buffer)) != -1) {
			os.write(buffer, 0, bytesRead);
		}
	}

	private static String requestAdJson(final AdView adView, final String appid, final String appsec) {
		String versionName = "";
		final String tm = "" + System.currentTimeMillis();
		// The same tm goes into the hash and into the timestamp parameter, so the two match; e.g.
		// appid "a", appsec "b", tm "123" hashes "ab123".
		final String hashcode = AdRequester.crypt(appid + appsec + tm);
		final String istest = String.valueOf(adView.isTesting());

		try {
			// Falls back to the initial blank version if the package lookup fails.
			versionName = adView.getContext().getPackageManager().getPackageInfo(adView.getContext().getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		final StringBuilder urlParams = new StringBuilder();
		// Every value except the fixed category and sdk_version is URI-encoded; appsec appears
		// only inside the hash, never as its own parameter.
		urlParams.append("?").append("imsi=").append(Uri.encode(AdView.IMSI)).append("&").append("category=").append("Android").append("&")
				.append("phone=").append(Uri.encode(AdView.PHONE)).append("&").append("appid=").append(Uri.encode(appid)).append("&")
				.append("timestamp=").append(Uri.encode(tm)).append("&").append("test_flag=").append(Uri.encode(istest)).append("&").append("pix=")
				.append(Uri.encode(AdView.pix)).append("&").append("hashcode=").append(Uri.encode(hashcode)).append("&sdk_version=")
				.append(AdRequester.AD_VERSION).append("&app_version=").append(Uri.encode(versionName));
		String resp = null;

		try {
			resp = AdRequester.fetchUrlContent(adView.getContext(), AdRequester.ADESHORE_ENDPOINT + urlParams.toString());
		} catch (final Exception e) {
		}
		return resp;
	}

	/**
	 * Returns the upper-case hex MD5 digest of the string.
	 */
	public static String crypt(final String str) {
		// Callers here append a non-empty timestamp, so their input never reaches this throw.
		if (str == null || str.length() == 0) {
			throw new IllegalArgumentException("String to encript cannot be null or zero length");
		}
		final StringBuffer hexString = new StringBuffer();
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			final byte[] hash = md.digest();
			for (int i = 0; i < hash.length; i++) {
				// Pads single-digit bytes, e.g. 0x0a gives "0a" then "0A" after upper-casing, so
				// the 16-byte digest always yields 32 characters.
				if ((0xff & hash[i]) < 0x10) {
					hexString.append("0" + Integer.toHexString((0xFF & hash[i])));
				} else {
					hexString.append(Integer.toHexString(0xFF & hash[i]));
				}
			}
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return hexString.toString().toUpperCase();
	}

	public static String flowsConvertJson(final Context ctx, final List lists, final String appid, final String appsec) {
		String versionName = "";

		final String timestamp = "" + System.currentTimeMillis();
		// Computed before the empty check, so a call with an empty list still hashes.
		final String hashcode = AdRequester.crypt(appid + appsec + timestamp);
		try {
			versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			versionName = "";
		}

		// An empty or null list returns this fixed literal, without signature or device fields.
		if (lists == null || lists.size() == 0) {
			return "{list:[]}";
		}
		String jsonstr = "";
		final JSONObject jsonObject = new JSONObject();
		try {
			final JSONArray jsonArray = new JSONArray();
			jsonObject.put("resultcount", lists.size());
			jsonObject.put("list", jsonArray);
			jsonObject.put("hashcode", hashcode);
			jsonObject.put("timestamp", timestamp);
			jsonObject.put("pix", AdView.pix);
			jsonObject.put("phone", AdView.PHONE);
			jsonObject.put("category", "Android");
			jsonObject.put("imsi", AdView.IMSI);
			jsonObject.put("app_version", versionName);
			jsonObject.put("sdk_version", AdRequester.AD_VERSION);
			jsonObject.put("app_id", appid);

			final int len = lists.size();
			// Each element is cast to StatBean; a ClassCastException or JSON error is swallowed
			// and the initial blank jsonstr is returned.
			for (int i = 0; i < len; i++) {
				final JSONObject json = new JSONObject();
				json.put("ad_id", ((StatBean) lists.get(i)).getAd_id());
				json.put("stat_type", ((StatBean) lists.get(i)).getStat_type());
				json.put("app_id", ((StatBean) lists.get(i)).getApp_id());
				json.put("start_time", ((StatBean) lists.get(i)).getStart_time());
				json.put("test_flag", ((StatBean) lists.get(i)).getTest_flag());
				json.put("dyn_content", ((StatBean) lists.get(i)).getDyn_content());
				jsonArray.put(json);
			}
			jsonstr = jsonObject.toString();
		} catch (final Exception e) {
		}

		return jsonstr;
	}

	public static Bitmap getBitmapFromUrl(final Context context, final String url) {
		Bitmap bitmap = null;
		// Fails with a NullPointerException before the try if url is null.
		final HttpGet getRequest = new HttpGet(url.toString());
		AndroidHttpClient client = null;
		try {
			client = AndroidHttpClient.newInstance(context, "Android client");
			final HttpResponse response = client.execute(getRequest);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				final InputStream is = response.getEntity().getContent();
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The buffered wrapper must be flushed before toByteArray, or up to 4 KB could
				// stay in its buffer and be missing from the array.
				final OutputStream os = new BufferedOutputStream(baos, 4 * 1024);
				AdRequester.copyStream(is, os);
				os.flush();
				final byte[] array = baos.toByteArray();
				// decodeByteArray returns null when the bytes are not a decodable image, so
				// callers must still check for null.
				bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
				return bitmap;
			}
		} catch (final IllegalArgumentException iae) {
			getRequest.abort();
		} catch (final Exception e) {
			e.printStackTrace();
			getRequest.abort();
		} finally {
			if (client != null) {
				client.close();
			}
		}
		return bitmap;
	}

	public static String postUrlRequest(final Context context, final String url, final String postData) {
		String str = null;
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			URL purl;
			purl = new URL(url);
			conn = (HttpURLConnection) purl.openConnection();
			// Connect and read each time out after 15 seconds; a timeout is swallowed and null is
			// returned.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.16) Gecko/20110319 Firefox/3.6.16");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The body is gzip-compressed; closing the stream writes the gzip trailer before the
			// response is read.
			os = new GZIPOutputStream(conn.getOutputStream());
			os.write(postData.getBytes());
			os.flush();
			os.close();
			is = conn.getInputStream();
			// Any failure, including a null postData, leaves str null.
			str = AdRequester.streamToString(is, "UTF-8");
		} catch (final Exception e) {
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (final IOException e) {
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (final IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return str;
	}

	public static byte[] readInputStream(final InputStream inStream) {
		final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024];
		int len = 0;
		byte[] data = null;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.flush();
			data = outStream.toByteArray();
			outStream.close();
			// Streams are closed only when reading succeeds; an IOException leaves data null and
			// inStream open.
			inStream.close();
		} catch (final IOException e) {

			e.printStackTrace();
		}
		return data;
	}

	public static String streamToString(final InputStream is, final String charset) {
		String str = null;
		try {
			if (is != null) {
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				final byte[] buff = new byte[1024];
				int len = 0;
				while ((len = is.read(buff)) != -1) {
					baos.write(buff, 0, len);
				}
				// An unknown charset name raises an IOException subclass here, so it too goes
				// through the unchecked rethrow.
				str = new String(baos.toByteArray(), charset);
				is.close();
				baos.close();
			}
		} catch (final IOException e) {
			// read and charset errors reach the caller undeclared
			throw AdRequester.<RuntimeException>rethrowUnchecked(e);
		}
		return str;
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so any Throwable propagates as is; the
		// RuntimeException return type lets callers write throw in front of the call.
		throw (T) thrown;
	}
}
