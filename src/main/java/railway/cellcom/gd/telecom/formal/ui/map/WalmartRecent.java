/*
 * Map overlay for nearby ticket agency points: each input string becomes a marker whose title is
 * the name and whose snippet carries the address and an optional phone. Tapping any marker except
 * the current-position one opens a dialog that can prefill an SMS or place a call. A tracking
 * event is started when the dialog opens and ended by whichever button closes it.
 */
package railway.cellcom.gd.telecom.formal.ui.map;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import railway.cellcom.LogMgr;
import railway.cellcom.UBTrackerMgr;

public class WalmartRecent extends ItemizedOverlay {

	public static int k = 0;
	List<OverlayItem> items = new ArrayList<OverlayItem>();
	Drawable  marker;
	Context context;
	String[] str;
	String phone;
	String address;
	Double latitude;
	Double longitude;
	protected int Result;
	ProgressDialog dialog = null;
	String msg;
	int type = 2;
	
	static final int arcR = 8;
	static final int picWidth = 20;
	static final int picHeight = 34;
	
	public WalmartRecent(Drawable grayMarker, Context context,String[] str,int type) {
		super(grayMarker);
		marker = grayMarker;
		this.context = context;
		this.str = str;
		this.type = type;
		items.clear();
		getListMap();
		populate();
	}
 
	public void getListMap(){
		
		// A null or empty array leaves the overlay with no markers; a null entry stops parsing
		// there, so the entries after it are dropped.
		if(str!=null&&str.length>=1){
			for (int i = 0; i < str.length; i++) {
	    		String temp = str[i];
	    		if(temp==null){
	    			return;
	    		}
	    		// Expected format is longitude,latitude,name,address with an optional fifth phone
	    		// field, e.g. "113.3,23.1,Agency,Some Road,12345" gives the snippet "Some
	    		// Road,12345".
	    		String array[] = temp.split(",");
	    		double longitude = Double.valueOf(array[0]);
	    		double latitude = Double.valueOf(array[1]);
	    		String title = array[2];
	    		String msg = array[3];
	    		if(array.length>4){
	    			LogMgr.showLog("phone--->"+array[4]);
		    		msg += ","+array[4];
	    		}
	    		// These fields keep only the last parsed entry, scaled to millionths of a degree.
	    		this.latitude = latitude*1E6;
	    		this.longitude = longitude*1E6;
	    		GeoPoint gp = new GeoPoint((int) (latitude * 1000000), (int) (longitude * 1000000));
	            GeoPoint bundleDecode = CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(gp));
	            WalmartRecent.this.items.add(new OverlayItem(bundleDecode, title, msg));
	            
	    	
	    	}
		}
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapview, boolean shadow) {
		super.draw(canvas, mapview, shadow);
		boundCenterBottom(this.marker);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}
	

	@Override
	protected boolean onTap(int i) {
		String title = items.get(i).getSnippet();
		String temp = items.get(i).getTitle();
		// The snippet is split at commas back into address and phone; with no comma the whole
		// snippet is the address and a no-phone placeholder is shown.
		if(title.contains(",")){
			this.address = title.split(",")[0];
			this.phone = title.split(",")[1];
		}else{
			this.address = title;
			this.phone = "暂无电话";
		}
		
		// The marker titled 当前位置 (current position) gets no dialog.
		if(!"当前位置".equals(temp)){
			// Each of the three buttons ends this timed event, so closing the dialog through any
			// button closes the event too.
			UBTrackerMgr.onEventStart(context, "qpdcxfj_js_fc");
			new AlertDialog.Builder(context).setTitle("代售点介绍：").setMessage("名称："+temp+"\n地址："+address+"\n电话："+phone).setPositiveButton("短信备忘", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UBTrackerMgr.onEvent(context, "qpdcxfj_dxbw_dj");
					UBTrackerMgr.onEventEnd(context, "qpdcxfj_js_fc");
					sendMsg(temp,address,phone);
					dialog.dismiss();
				}
			}).setNeutralButton("拨打电话", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UBTrackerMgr.onEvent(context, "qpdcxfj_bddh_dj");
					UBTrackerMgr.onEventEnd(context, "qpdcxfj_js_fc");
					callPhone(phone);
					dialog.dismiss();
				}
			}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UBTrackerMgr.onEventEnd(context, "qpdcxfj_js_fc");
					dialog.dismiss();
				}
			}).create().show();
		}
		return super.onTap(i);
	}
	
	  public void callPhone(String phone) {
					// A null, blank or "0" number shows a toast instead of placing a call.
					if(phone==null||"".equals(phone.trim())||"0".equals(phone.trim())){
						 Toast.makeText(context, "电话号码为空，不能拨打电话！", Toast.LENGTH_LONG).show();
						return ;
					}
		      // ACTION_CALL dials straight away without the dialer confirmation, which on Android
		      // requires the CALL_PHONE permission.
		      Intent myIntentDial = new Intent("android.intent.action.CALL",Uri.parse("tel:" + phone));
		     context.startActivity(myIntentDial);
	    }
	
	
	public void sendMsg(String name,String address,String phone){
		
		// An empty or "0" phone is left blank in the message text.
		String str = "名称："+name+"，电话："+((phone ==null||"".equals(phone)||"0".equals(phone)) ? "":phone)+"，地址："+address;
		
		// smsto: with no number opens the SMS composer without a recipient, and the text is
		// prefilled through sms_body.
		Uri smsToUri = Uri.parse("smsto:");  
		Intent mIntent = new Intent( android.content.Intent.ACTION_SENDTO, smsToUri );  
		mIntent.putExtra( "sms_body", str);  
		context.startActivity( mIntent );  
		
	}
}
