/*
 * Turns one JSON ad response into an Ad and carries out the ad's click action. createAd parses the
 * response and fills the display fields for the ad type, loading a bitmap for types 2 and 3. It
 * then fills only the fields that the event code needs. clicked first reports the click through
 * upLoadData(2), then switches on event to open a URL, send an SMS, dial, show a map, compose an
 * email or start an activity. The context stored by createAd is shared with clicked and
 * openActivity, which need it to start intents and show toasts.
 */
package com.mellerex.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Most fields are public and filled straight from JSON keys by createAd, and a field stays at its
 * default when the ad type or event does not use it.
 */
public class Ad implements Serializable {
	
	/**
	 * 广告编码
	 */
	public int adId; 
	
	/**
	 * 广告名称
	 */
	public String adname;
	
	/**
	 * 广告分类编码
	 */
	public int adcategory;
	
	/**
	 * 广告内容描述
	 */
	public String desc;
	
	/**
	 * 广告类型（1左右滚动；2图片；3上下滚动）
	 */
	public int adtype;
	
	/**
	 * 是否是测试数据
	 */
	public String testflag;
	
	/**
	 * Ipad端资源
	 */
	public String ipadurl;
	
	/**
	 * For type 2 this comes from pic_url and for type 3 from default_picurl; hasImage tests it and
	 * getImageURL returns it.
	 */
	public String picurl;
	
	/**
	 * 默认链接[url:广告链接]
	 */
	
	private String clickURL;
	
	/**
	 * 广告响应事件（1--打开网页；2--访问系统应用   3--发送短信  4--拨号  5--开启地图应用  6--图片预览  7--发送email 8--启动应用）
	 */
	public int event;
	
	/**
	 * 手机端默认链接1
	 */
	public String defaulturl;
	
	/**
	 * 默认链接2
	 */
	public String androidurl;
	
	/**
	 * 短信内容
	 */
	public String sendmobile;
	/**
	 * Sent as the sms_body extra of the event 3 SMS intent, with sendmobile as the recipient.
	 */
	public String sendmessage;
	
	/**
	 * 地图数据
	 */
	public double openmapX;
	/**
	 * Second coordinate of the geo URI for event 5, placed after openmapX and a comma.
	 */
	public double openmapY;
	
	/**
	 * 拨号
	 */
	public String call;
	
	/*
	 * 图片预览
	 */
	public String openpic;
	
	/**
	 * email数据
	 */
	public String emailaddr;
	/**
	 * Subject of the event 7 email, passed as EXTRA_SUBJECT.
	 */
	public String emailtitle;
	/**
	 * Body of the event 7 email, passed as EXTRA_TEXT.
	 */
	public String emailcontent;
	
	/**
	 * 动态参数
	 */
	String dynContent;
	
	/**
	 * Kept as the raw JSON string; types 1 and 3 read ad_backcolor twice with the same result.
	 */
	public String adbackcolor;
	
	
	/**
	 * Filled only for type 1 and returned by getMaintitle; type 3 puts the same key into maintitle
	 * instead.
	 */
	public String textmaintitle;
	public String maintitlecolor;
	public String maintitlesize;
	
	
	/**
	 * Filled only for type 1 and returned by getSubtitle; type 3 puts text_sub_title into
	 * subtitle.
	 */
	public String textsubtitle;
	public String subtitlecolor;
	public String subtitlesize;
	
	/**
	 * 字体是否滚动
	 */
	public int mainisscroll;
	/**
	 * Read as an int from sub_is_scroll, like mainisscroll, and only for types 1 and 3.
	 */
	public int subisscroll;
	/**
	 * 广告显示图片
	 */
	private Bitmap image;


	/**
	 * 主事件
	 */
	AdEventListener networkListener;
	
	/**
	 * 广告请求的响应json串
	 */
	private String json;
	
	/**
	 * Set only by createAd; clicked uses it to start intents and show toasts, and openActivity
	 * uses it to resolve a class name with no package.
	 */
	Context context;
	
	
	/**
	 * A null or empty path returns null without calling AdRequester, so the ad simply has no
	 * image.
	 */
	private static Bitmap loadBitmap(Context context, String path) {
		if (path != null && !"".equals(path)) {
			return AdRequester.getBitmapFromUrl(context, path);
		} else {
			return null;
		}
	}


	
	
	
	/**
	 * The constructor is private, so within this class createAd is the way to build an instance.
	 */
	private Ad() {
		new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("download_cache");
	}
	
	/**
	 * 按clickURL（[包名/]类名?参数）启动activity
	 */
	private void openActivity(){
		
		// Parses clickURL as [package/]class?k=v&k=v; for example "com.x/com.x.Main?id=5&from=ad"
		// yields packageName com.x, className com.x.Main, id=5 and from=ad.
		Map<String,String> paramMap= null;
		
		if (clickURL!=null&&!"".equals(clickURL)) {
			
			paramMap = new HashMap<String, String>();
			
			// With no '?' indexOf returns -1 and substring throws, which the catch of clicked case
			// 8 turns into a toast.
			String cn=clickURL.substring(0,clickURL.indexOf("?"));
			
			if (cn != null) {
				if (cn.contains("/")) {
					paramMap.put("packageName",cn.substring(0,cn.indexOf("/")));
					paramMap.put("className",cn.substring(cn.indexOf("/")+1));
				} else {
					paramMap.put("className",cn);
				}
			}
			
			String param=clickURL.substring(clickURL.indexOf("?")+1);
			
			String [] arry=param.split("&");
			
			for (String kvStr:arry) {
				// A pair with no '=' or an empty value gives one element and is dropped; for
				// "a=b=c" only a→b is kept.
				String [] kv=kvStr.split("=");
				if (kv!=null&&kv.length>1) {
					paramMap.put(kv[0], kv[1]);
				}
			}
		} else {
			paramMap = null;
		}

		if (paramMap != null) {
			Intent intent = new Intent();
			
			String className = paramMap.get("className");
			
			String packageName = paramMap.get("packageName");
			
			// With a package the component is named explicitly; without one the class is resolved
			// inside the context's own package.
			if (packageName!=null&&!"".equals(packageName)) {
				
				intent.setClassName(packageName, className);
			} else {
				
				intent.setClassName(context, className);
			}
			
			
			Bundle bundle=new Bundle();
			Iterator<String> iter = paramMap.keySet().iterator();
			String key = null;
			while (iter.hasNext()) {
				key = iter.next();
				// Only className is skipped, so packageName is passed to the activity as an extra
				// along with the query pairs.
				if (!key.equals("className")) {
					bundle.putSerializable(key, paramMap.get(key));
				}
			}
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
		
	}

	/**
	 * 通知广告点击事件并执行对应的响应事件
	 */
	public void clicked(AdListener listener,Context ctx) {
		// The click is reported before the action runs, so it is uploaded even if the action later
		// fails.
		upLoadData(2);
		// Events 1, 2 and 6 hand clickURL, androidurl and openpic to openUrl; any unknown code
		// only uploads the click, and each case catches its own exception and shows a long toast.
		switch (event) {
		case 1:
			
			try {
				openUrl(clickURL);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Please check your url is correct!", Toast.LENGTH_LONG).show();
			}
			
			break;
		case 2:
			try {
				openUrl(androidurl);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Please check your url is correct!", Toast.LENGTH_LONG).show();
			}
			
			
			break;
		case 3:
			
			try {
				// The smsto: URI with ACTION_SENDTO opens a messaging app addressed to sendmobile
				// without sending anything itself.
				Uri uri = Uri.parse("smsto:"+sendmobile);
				Intent it = new Intent(Intent.ACTION_SENDTO,uri); 
				it.putExtra("sms_body", sendmessage);
				context.startActivity(it);
			} catch (Exception e) {
				Toast.makeText(context, "Please check your input number or the information is wrong!", Toast.LENGTH_LONG).show();
			}
			
			
			
			break;
		case 4:
			
			try {
				// ACTION_DIAL only fills in the dialer, so the user must still press call.
				Intent callintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+call));
				context.startActivity(callintent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Please check your input number is wrong!", Toast.LENGTH_LONG).show();
			}
			
			
			break;
		case 5:
			
			try {
				// The geo URI reads the first value as latitude and the second as longitude;
				// openmapX 39.9 and openmapY 116.4 give "geo:39.9,116.4".
				Uri geoUri = Uri.parse("geo:"+openmapX+","+openmapY);
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
				context.startActivity(mapIntent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Please check if your cell phone have installed the map software!", Toast.LENGTH_LONG).show();
			}
			
			
			break;
		case 6:
			
			try {
				openUrl(openpic);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Please check your url is correct!", Toast.LENGTH_LONG).show();
			}
			
			
			break;
		case 7:
			
			try {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				// EXTRA_EMAIL must be a String array, so the single address is wrapped in one.
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {emailaddr});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailtitle);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailcontent);
				context.startActivity(Intent.createChooser(emailIntent, "Select email application."));
			} catch (Exception e) {
				Toast.makeText(context, "Please check your Email address is correct!", Toast.LENGTH_LONG).show();
			}
			
			
			break;
		case 8:
			
			try {
				openActivity();
			} catch (Exception e) {
				Toast.makeText(context, "Please check your activity event data is correct!", Toast.LENGTH_LONG).show();
			}
			
			
			break;
		default:
			break;
		}
	
	}

	@Override
	public final boolean equals(Object obj) {
		// Ad does not override toString and hashCode returns adId, so Object.toString gives, for
		// adId 255, "com.mellerex.ad.Ad@ff". Two Ads are therefore equal when their adIds match.
		boolean flag = false;
		if (obj instanceof Ad) {
			Ad ad = (Ad) obj;
			flag = toString().equals(ad.toString());
		}
		return flag;
	}

	public int getAdId() {
		return adId;
	}

	/**
	 * 获取广告链接的URL
	 */
	public String getClickURL() {
		return clickURL;
	}

	/**
	 * 获取广告链接URL的图片
	 * @return Bitmap对象
	 */
	public Bitmap getImage() {
		// Returns the bitmap already stored by createAd or setImage, or null; nothing is fetched
		// here.
		Bitmap bm = null;
		if (image != null) {
			bm = image;
		} else if(adtype == 1 || TextUtils.isEmpty(picurl)){
		} else {
		}
		return bm;
	}

	
	public String getImageMainTitle() {
		// maintitle is filled only for type 3 ads, so this returns null for the other types.
		return maintitle;
	}





	public String getImageSubTitle() {
		return subtitle;
	}

	/**
	 * 获取广告链接URL的图片高度
	 */
	public int getImageHeight() {
		// Returns 0 when no bitmap is held, for example when loadBitmap got an empty path;
		// getImageWidth does the same.
		return image != null ? image.getHeight() : 0;
	}
	
	/**
	 * 获取广告链接URL的图片宽度
	 */
	public int getImageWidth() {
		return image != null ? image.getWidth() : 0;
	}

	/**
	 * 主标题
	 */
	public String maintitle;
	
	/**
	 * 副标题
	 */
	public String subtitle;
	
	public String getImageURL() {
		return picurl;
	}



	public String getJSON() {
		// The raw response string exactly as given to createAd.
		return json;
	}

	public String getMaintitle() {
		return textmaintitle;
	}

	public AdEventListener getNetworkListener() {
		return networkListener;
	}

	public String getSubtitle() {
		return textsubtitle;
	}

	public String getTestflag() {
		return testflag;
	}

	public boolean hasImage() {
		// True whenever pic_url or default_picurl was parsed, even when the bitmap load returned
		// null or the URL is empty.
		return picurl != null;
	}

	@Override
	public final int hashCode() {
		// Kept consistent with equals, which also reduces to comparing adId.
		return adId;
	}

	final void setNetworkListener(AdEventListener networkListener) {
		this.networkListener = networkListener;
	}
	public void setAdId(int adId) {
		this.adId = adId;
	}

	/**
	 * 设置广告链接的URL
	 * @param clickURL 广告链接的URL
	 */
	public void setClickURL(String clickURL) {
		this.clickURL = clickURL;
	}

	/**
	 * 设置广告链接URL的图片
	 * @param image Bitmap对象
	 */
	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setTestflag(String testflag) {
		this.testflag = testflag;
	}




	/**
	 * 创建广告对象
	 * @param context 上下文
	 * @param adresponse 广告请求的响应json串
	 */
	public static Ad createAd(Context context,String adresponse){
		Ad ad = null;
		// A null or empty response returns null before any Ad is built.
		if(adresponse == null ||adresponse.equals("")){
			return null;
		}
		
		ad = new Ad();
		ad.context = context;
		
		// Every getString, getInt and getDouble throws if its key is missing, so any absent
		// required key makes the whole result null. Only dyn_content is optional, through
		// optString.
		try {
			ad.json = adresponse;
			
			JSONObject ad_res = new JSONObject(ad.json);
			
			ad.setAdId(ad_res.getInt("ad_id"));
			
			ad.adname=ad_res.getString("ad_name");
			
			// ad_category is read as a string and parsed, so "12" gives 12, and a non-numeric
			// value throws and is caught below.
			ad.adcategory=Integer.parseInt(ad_res.getString("ad_category"));
			
			ad.desc=ad_res.getString("ad_desc");
			
			ad.adtype=ad_res.getInt("ad_type");
			
			ad.testflag = ad_res.getString("test_flag");
			
			ad.dynContent=ad_res.optString("dyn_content");
			
			// The bitmap is loaded here, during parsing, so createAd returns only after loadBitmap
			// finishes.
			if (ad.adtype==2) {//图片

				ad.ipadurl=ad_res.getString("ipad_url");
				
				ad.picurl=ad_res.getString("pic_url");
				
				ad.setImage(Ad.loadBitmap(context, ad.picurl));
				
				ad.event=ad_res.getInt("ad_event");
				
				switch (ad.event) {
				case 1://点击打开网页
				
					String o=ad_res.getString("open_url");
					
					String p=ad_res.getString("openself_url");
					
					if (o!=null&&!"".equals(o)){
						
						ad.clickURL=o;
					} else {
						if (p!=null&&!"".equals(p)){
							ad.clickURL=p;
						}
					}
					
					
					break;
				case 2://启动内部应用
					// Unlike types 1 and 3, type 2 has no fallback to iphone_url.
					String u=ad_res.getString("android_url");
					if (u!=null&&!"".equals(u)){
						ad.androidurl=u;
					}
					
					break;
				case 3://发送短信
					
					ad.sendmobile=ad_res.getString("send_mobile");
					ad.sendmessage=ad_res.getString("send_message");
					
					break;
				case 4://发送拨号
					
					ad.call=ad_res.getString("call");

					break;
				case 5://发送地图
					
					ad.openmapX=ad_res.getDouble("openmap_x");
					ad.openmapY=ad_res.getDouble("openmap_y");
					
					break;
				case 6://图片预览
					
					ad.openpic=ad_res.getString("openpic");
					
					break;
				case 7://打开email
					
					ad.emailaddr=ad_res.getString("email_addr");
					ad.emailtitle=ad_res.getString("email_title");
					ad.emailcontent=ad_res.getString("email_content");
					
					break;
				case 8://启动activity
					
					// The activity spec is stored in clickURL, and openActivity parses it when
					// event 8 is clicked.
					ad.clickURL=ad_res.getString("activity");
					break;
				default:
					break;
				}
				
			} else if(ad.adtype==1){//左右滚动
				
				// Type 1 is a text ad with no image, and its titles go into textmaintitle and
				// textsubtitle.
				ad.adbackcolor=ad_res.getString("ad_backcolor");
				
				ad.textmaintitle=ad_res.getString("text_main_title");
				
				ad.maintitlecolor=ad_res.getString("main_title_color");
				
				ad.maintitlesize=ad_res.getString("main_title_size");
				
				ad.textsubtitle=ad_res.getString("text_sub_title");
				
				ad.subtitlecolor=ad_res.getString("sub_title_color");
				
				ad.subtitlesize=ad_res.getString("sub_title_size");
				

				ad.mainisscroll=ad_res.getInt("main_is_scroll");
				
				ad.subisscroll=ad_res.getInt("sub_is_scroll");
				
				
				ad.adbackcolor=ad_res.getString("ad_backcolor");
				
				ad.event=ad_res.getInt("ad_event");
				
				switch (ad.event) {
				case 1://点击打开网页
				
					String o=ad_res.getString("open_url");
					
					String p=ad_res.getString("openself_url");
					
					if (o!=null&&!"".equals(o)){
						
						ad.clickURL=o;
					} else {
						if (p!=null&&!"".equals(p)){
							ad.clickURL=p;
						}
					}
					
					break;
				case 2://启动内部应用
					
					String ua=ad_res.getString("android_url");
					
					String ui=ad_res.getString("iphone_url");
					
					// android_url is preferred and iphone_url is the fallback, so androidurl may
					// hold the iphone_url value.
					if (ua!=null&&!"".equals(ua)){
						ad.androidurl=ua;
					} else {
						if (ui!=null&&!"".equals(ui)){
							ad.androidurl=ui;
						}
					}
					
					break;
				case 3://发送短信
					
					ad.sendmobile=ad_res.getString("send_mobile");
					ad.sendmessage=ad_res.getString("send_message");
					
					break;
				case 4://发送拨号
					
					ad.call=ad_res.getString("call");

					break;
				case 5://发送地图
					
					ad.openmapX=ad_res.getDouble("openmap_x");
					ad.openmapY=ad_res.getDouble("openmap_y");
					
					break;
				case 6://图片预览
					
					ad.openpic=ad_res.getString("openpic");
					
					break;
				case 7://打开email
					
					ad.emailaddr=ad_res.getString("email_addr");
					ad.emailtitle=ad_res.getString("email_title");
					ad.emailcontent=ad_res.getString("email_content");
					
					break;
				case 8://启动activity
					
					ad.clickURL=ad_res.getString("activity");
					break;
				default:
					break;
				}
				
				
				
			} else if(ad.adtype==3){//上下滚动
				
				ad.adbackcolor=ad_res.getString("ad_backcolor");
				
				// Type 3 stores titles in maintitle and subtitle, which getImageMainTitle and
				// getImageSubTitle return.
				ad.maintitle=ad_res.getString("text_main_title");
				
				ad.maintitlecolor=ad_res.getString("main_title_color");
				
				ad.maintitlesize=ad_res.getString("main_title_size");
				
				ad.subtitle=ad_res.getString("text_sub_title");
				
				ad.subtitlecolor=ad_res.getString("sub_title_color");
				
				ad.subtitlesize=ad_res.getString("sub_title_size");

				ad.adbackcolor=ad_res.getString("ad_backcolor");
				
				ad.event=ad_res.getInt("ad_event");
				
				ad.mainisscroll=ad_res.getInt("main_is_scroll");
				
				ad.subisscroll=ad_res.getInt("sub_is_scroll");
				
				ad.picurl=ad_res.getString("default_picurl");
				
				// Assigning image directly has the same effect as setImage in the type 2 branch.
				ad.image = Ad.loadBitmap(context, ad.picurl);
					
				switch (ad.event) {
				case 1://点击打开网页
				
					String o=ad_res.getString("open_url");
					
					String p=ad_res.getString("openself_url");
					
					if (o!=null&&!"".equals(o)){
						
						ad.clickURL=o;
					} else {
						if (p!=null&&!"".equals(p)){
							ad.clickURL=p;
						}
					}
					break;
				case 2://启动内部应用
					String ua=ad_res.getString("android_url");
					String ui=ad_res.getString("iphone_url");
					if (ua!=null&&!"".equals(ua)){
						ad.androidurl=ua;
					} else {
						if (ui!=null&&!"".equals(ui)){
							ad.androidurl=ui;
						}
					}
					
					break;
				case 3://发送短信
					
					ad.sendmobile=ad_res.getString("send_mobile");
					ad.sendmessage=ad_res.getString("send_message");
					
					break;
				case 4://发送拨号
					
					ad.call=ad_res.getString("call");

					break;
				case 5://发送地图
					
					ad.openmapX=ad_res.getDouble("openmap_x");
					ad.openmapY=ad_res.getDouble("openmap_y");
					
					break;
				case 6://图片预览
					
					ad.openpic=ad_res.getString("openpic");
					
					break;
				case 7://打开email
					
					ad.emailaddr=ad_res.getString("email_addr");
					ad.emailtitle=ad_res.getString("email_title");
					ad.emailcontent=ad_res.getString("email_content");
					
					break;
				case 8://启动activity
					
					ad.clickURL=ad_res.getString("activity");
					break;
				default:
					break;
				}
				
			}
			
			
		} catch (Exception e) {
			// Any parse failure, including a bad number, discards the partly filled ad.
			ad = null;
		}
		
		return ad;
	}
	
	/**
	 * 抛出异常
	 * 
	 * @param msg 异常信息
	 */
	protected static void clientError(String msg) {
		// Always throws, so callers use it to abort with msg.
		throw new IllegalArgumentException(msg);
	}
	
	/**
	 * 推送数据到服务器
	 * @param action 事件类型，只处理1和2（点击为2）
	 */
	public void upLoadData(int action){
		// Only actions 1 and 2 start an upload thread, and other values are ignored; clicked
		// passes 2.
		if (action == 1 || action == 2) {
			new UploadDataThread(this, action).start();
		}
	}
	
	private void openUrl(String url){
		// Only null is ignored here; an empty string is still passed to OpenUrlThread.
		if (url != null) {
			new OpenUrlThread(this, url).start();
		}
	}
}
