/*
 * Shows one place's name, phone and address, passed in as intent extras, and offers four actions
 * on them: open a map at its coordinates, dial the number, write a text message holding the
 * details, or close. onCreate copies the five extras into fields once, and each button listener
 * reads those fields only when it is clicked. onResume and onPause open and close a tracker event
 * under one shared key.
 */
package railway.cellcom.gd.telecom.formal.ui.ticketstation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import railway.cellcom.UBTrackerMgr;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.map.LocationMarkerActivity;

import us.melretix.bearing.BearingAgent;

public class TicketDetail extends Activity {
	
	/**
	 * These five fields are set only in onCreate, and each is null if the caller left that extra
	 * out.
	 */
	private String name;
	private String phone;
	private String address;
	private String lon;
	private String lat;
	
	private Button addressMapBtn;
	private Button phoneBtn;
	private Button msgBtn;
	private Button backBtn;
	
	private TextView titleTV;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Window features have to be requested before setContentView, or the framework throws, so
        // these two calls must stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.ticket_detail);
		UBTrackerMgr.init(this);
		
		addressMapBtn = (Button)findViewById(R.id.address_map);
		phoneBtn = (Button)findViewById(R.id.phone);
		msgBtn = (Button)findViewById(R.id.msg);
		backBtn = (Button)findViewById(R.id.backBtn);
		titleTV = (TextView)findViewById(R.id.title);
		
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		address = intent.getStringExtra("address");
		lon = intent.getStringExtra("lon");
		lat = intent.getStringExtra("lat");
		
		addressMapBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//进入地图界面
				UBTrackerMgr.onEvent(TicketDetail.this, "lx_ckdt_dj");
				System.out.println("点击地址进入地图  lon =  " + lon + "   lat =" + lat);
				// Both values are tested as raw strings without trimming. Only a null or exactly
				// empty lon or lat shows the toast, so a blank value such as " " is passed on to
				// the map screen.
				if(lon == null || "".equals(lon) 
				|| lat == null || "".equals(lat)){
					Toast.makeText(TicketDetail.this, "经纬度为空，不能查看地图", Toast.LENGTH_LONG).show();
				}else{
					// The map screen gets only name, lon and lat. The phone and address are not
					// passed on.
					Intent intent = new Intent(TicketDetail.this, LocationMarkerActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("lon", lon);
					intent.putExtra("lat", lat);
					startActivity(intent);
				}
			}
		});
		
		phoneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//执行拨打电话操作
				UBTrackerMgr.onEvent(TicketDetail.this, "lx_bddh_dj");
				// The number is trimmed before the test, so " 0 " and "   " both count as no
				// number. TicketList already turns null and "0" into "", and that case ends up
				// here too.
				if(phone== null || "".equals(phone.trim()) || "0".equals(phone.trim())){
					Toast.makeText(TicketDetail.this, "电话号码为空，不能拨打电话！", Toast.LENGTH_LONG).show();
				}else{
					// The CALL action places the call directly instead of opening a dialer. The
					// untrimmed phone string goes into the tel: URI.
					Intent myIntentDial = new Intent("android.intent.action.CALL",Uri.parse("tel:" + phone));
					startActivity(myIntentDial);
				}
			}
		});
		
		msgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//执行发短信操作，进入发短信功能界面
				UBTrackerMgr.onEvent(TicketDetail.this, "lx_dxbw_dj");
				// String concatenation writes any null field as the text null. The phone is not
				// checked here, so a value of "" leaves the phone part of the body empty.
				String smsBody = "名称："+name + "，电话：" + phone+"，地址："+address;
				
				Uri smsToUri = Uri.parse("smsto:");
				Intent mIntent = new Intent( android.content.Intent.ACTION_SENDTO, smsToUri );
				mIntent.putExtra("sms_body", smsBody);
				startActivity(mIntent);
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TicketDetail.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		// The key must match the one closed in onPause, or the start and end calls no longer pair
		// up.
		UBTrackerMgr.onEventStart(this, "qpdcxqy_lx_ym");
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		UBTrackerMgr.onEventEnd(this, "qpdcxqy_lx_ym");
	}

}
