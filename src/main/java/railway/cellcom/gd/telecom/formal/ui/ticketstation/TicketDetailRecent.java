/*
 * Shows a place's name, phone and address, taken from intent extras, as one red message line, and
 * offers dialing or texting them. Unlike TicketDetail it reads no coordinates, has no map or back
 * button, and makes no tracker event calls. Its lifecycle methods only forward to BearingAgent.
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

import railway.cellcom.gd.telecom.formal.ui.R;

import us.melretix.bearing.BearingAgent;

public class TicketDetailRecent extends Activity {
	
	private String name;
	private String phone;
	private String address;
	
	private Button phoneBtn;
	private Button msgBtn;
	
	private TextView titleTV;
	
	private TextView Message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.ticket_detail_recent);
		
		phoneBtn = (Button)findViewById(R.id.phone);
		msgBtn = (Button)findViewById(R.id.msg);
		titleTV = (TextView)findViewById(R.id.title);
		Message = (TextView)findViewById(R.id.message);
		
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		address = intent.getStringExtra("address");
		
		// The line is built once in onCreate, and a missing extra appears as the text null.
		Message.setText( "名称："+name + "，电话：" + phone + "，地址：" + address);
		Message.setTextColor(getResources().getColor(R.color.red));
		
		phoneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//执行拨打电话操作
				if(phone== null || "".equals(phone.trim()) || "0".equals(phone.trim())){
					Toast.makeText(TicketDetailRecent.this, "电话号码为空，不能拨打电话！", Toast.LENGTH_LONG).show();
				}else{
					Intent myIntentDial = new Intent("android.intent.action.CALL",Uri.parse("tel:" + phone));
					startActivity(myIntentDial);
				}
			}
		});
		
		msgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//执行发短信操作，进入发短信功能界面
				if (phone == null || "".equals(phone) || "0".equals(phone)) {
					phone = "";
				}
				
				String smsBody = "名称："+name + "，电话：" + phone+"，地址："+address;
				
				Uri smsToUri = Uri.parse("smsto:");
				Intent mIntent = new Intent( android.content.Intent.ACTION_SENDTO, smsToUri );
				mIntent.putExtra("sms_body", smsBody);
				startActivity(mIntent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}

}
