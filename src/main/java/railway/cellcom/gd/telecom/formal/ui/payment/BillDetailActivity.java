/*
 * Shows the details of one booking, received as a serialized BookingEntity under the "entity"
 * extra, and lets the user pick one of four payment screens. onCreate sets up the window and
 * layout, then calls init. init binds the text views, reads the entity's fields, parses the ticket
 * count and price, and writes the resulting total back into the entity. Each payment button then
 * starts its own activity with the float total and that updated entity, so the next screen sees
 * the total init stored. Resume and pause are reported to BearingAgent.
 */
package railway.cellcom.gd.telecom.formal.ui.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingEntity;

import us.melretix.bearing.BearingAgent;

public class BillDetailActivity extends Activity {
	String traindate = "";
	String checi;
	String fromstation;
	String tostation;
	String carnum;
	String seatnum;
	BookingEntity entity;
	String orderno = "";
	String msg = "";
	Float price = 0f;
	String seattype = "";
	/**
	 * Amount shown as the total and handed to the payment screens; it stays 0 until init runs.
	 */
	float total=0;
	int num=0;
	private String rw_price;
	private String rz_price;
	private String yw_price;
	private String yz_price;
	private String two_price;
	private String one_price;
	TextView ordernoTV;
	TextView traindateTV;
	TextView checiTV;
	TextView fromstationTV;
	TextView tostationTV;
	TextView seattypeTV;
	TextView numTV;
	TextView num2TV;
	TextView priceTV;
	TextView totalTV;
	TextView postageTV;
	TextView poundageTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or Android throws, so these two
		// calls have to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.bill_detail);
		Button ICBC = (Button) findViewById(R.id.ICBC);
		Button CMBC = (Button) findViewById(R.id.CMBC);
		Button CBC = (Button) findViewById(R.id.CBC);
		Button YZF = (Button) findViewById(R.id.YIZHIFU);
		// The caller must supply this extra: init dereferences entity with no null check, so a
		// missing extra fails there.
		entity = (BookingEntity) getIntent().getSerializableExtra("entity");
		// init must run before the listeners can fire, because the listeners send the total and
		// entity that init fills in.
		init();
		// The four listeners differ only in the target activity; each sends the same "total" and
		// "entity" extras.
		ICBC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillDetailActivity.this,
						ICBCActivity.class);
				intent.putExtra("total", total);
				intent.putExtra("entity",entity);
				startActivity(intent);
			}
		});
		CMBC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillDetailActivity.this,
						CMBCActivity.class);
				intent.putExtra("total", total);
				intent.putExtra("entity",entity);
				startActivity(intent);
			}
		});
		
		CBC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillDetailActivity.this,
						CBCActivity.class);
				intent.putExtra("total", total);
				intent.putExtra("entity",entity);
				startActivity(intent);
			}
		});
		
		YZF.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillDetailActivity.this,
						YZFActivity.class);
				intent.putExtra("total", total);
				intent.putExtra("entity",entity);
				startActivity(intent);
			}
		});
	}

	public void init() {
		ordernoTV=(TextView)findViewById(R.id.orderno);
		traindateTV=(TextView)findViewById(R.id.traindate);
		checiTV=(TextView)findViewById(R.id.checi);				
		fromstationTV=(TextView)findViewById(R.id.fromstation);
		tostationTV=(TextView)findViewById(R.id.tostation);
		seattypeTV=(TextView)findViewById(R.id.seattype);
		numTV=(TextView)findViewById(R.id.num);
		num2TV=(TextView)findViewById(R.id.num2);
		priceTV=(TextView)findViewById(R.id.price);
		totalTV=(TextView)findViewById(R.id.total);
		orderno = entity.getOrderno();
		traindate = entity.getTraindate();
		checi = entity.getCheci();
		fromstation = entity.getFromstation();
		tostation = entity.getTostation();
		seattype = entity.getSeattype();
		// Integer.parseInt throws NumberFormatException when the count is null or not a whole
		// number, so the booking must carry a numeric string here.
		num = Integer.parseInt(entity.getNum());
		// fall back to a placeholder price when none was given
		if(entity.getPrice()==null||"".equalsIgnoreCase(entity.getPrice())||"元".equalsIgnoreCase(entity.getPrice())){
			entity.setPrice("0.1元");
		}
		// Strips the currency suffix before parsing, so "12.5元" becomes 12.5f; any other
		// non-numeric text makes parseFloat throw.
		price = Float.parseFloat(entity.getPrice().replace("元", ""));
		// The total is the parsed price as it stands; num is only displayed and does not enter
		// this value.
		total=price;
		ordernoTV.setText("订  单  号：" + orderno);
		traindateTV.setText("出发时间：" + MyUtil.getDateToYMD(traindate));
		checiTV.setText("车    次：" +  checi);
		fromstationTV.setText("出发站：" + fromstation);
		tostationTV.setText("到达站：" + tostation);
		seattypeTV.setText("席    别：" + MyUtil.getXiBieName(seattype));
		numTV.setText("车票数：" + num+"张");
		totalTV.setText("共    计：" + total+ "元");
		// Stored on the entity because the payment screens build their URL from entity.getTotal(),
		// not from the float extra.
		entity.setTotal(total);
	}
	
	public void getPay() {
		// Builds the payment URL from the order number and the total stored by init, and hands it
		// to whatever app handles ACTION_VIEW rather than an in-app WebView.
		Uri myBlogUri = Uri.parse(CommonBus.getYepayUrl(entity.getOrderno(),entity.getTotal(),"",null));
		Intent returnIt = new Intent(Intent.ACTION_VIEW, myBlogUri);
		startActivity(returnIt);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId,
			MenuItem item) {
		// share opens the SMS composer prefilled with Environment.sharestr; backindex and exit
		// call SysUtil.exit and SysUtil.exitAll. The super call still runs after every case.
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			this.startActivity(it);
			break;
		case R.id.backindex:
			sys.exit();
			break;
		case R.id.exit:
			sys.exitAll();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}
}
