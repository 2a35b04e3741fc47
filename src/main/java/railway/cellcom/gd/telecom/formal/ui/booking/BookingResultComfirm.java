/*
 * Shows the confirmation screen for a completed booking, built from a BookingEntity passed in the
 * launching intent under "dpresult". onCreate reads the optional "title" extra and the entity,
 * then calls init, which fills the text views from the entity and writes the parsed price back
 * into it as its total. The payment button later forwards that same entity to BillDetailActivity.
 * Other buttons open the ticket-station lookup, an SMS composer with a fixed memo, or the payment
 * explanation, or leave through SysUtil. Whether a non-empty title was passed decides both the tip
 * text and what the back key does.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.payment.BillDetailActivity;
import railway.cellcom.gd.telecom.formal.ui.payment.PaymentExplainActivity;
import railway.cellcom.gd.telecom.formal.ui.ticketstation.TicketStation;

import us.melretix.bearing.BearingAgent;

public class BookingResultComfirm extends Activity {
	TextView traindateTV;
	TextView checiTV;
	TextView fromstationTV;
	TextView tostationTV;
	TextView seattypeTV;// 席别
	TextView numTV;
	TextView priceTV;


	Button msgMemoBtn;
	TextView msgtext;
	Button button01;
	Button button02;
	Button button03;
	Button paymentExplainBtn;
	TextView ordernoTV;

	String traindate = "";
	String checi;
	String fromstation;
	String tostation;
	String orderno = "";
	String msg = "";
	float price = 0;
	String seattype = "";
	String carnum;
	String title;//标题
	/**
	 * Booking result read from the intent; init changes its price and total, and the payment
	 * button passes it on with those values.
	 */
	BookingEntity entity;
	float total = 0;
	int num = 0;
	String seatnum;
	ProgressDialog dialog = null;
	protected int Result;
	private String  one_price;  
	private String yz_price;  
	private String two_price;  
	private String yw_price;  
	private String rz_price;  
	private String rw_price;   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自定义标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		// setContentView comes after both requestWindowFeature calls because Android rejects
		// feature requests once content has been added.
		setContentView(R.layout.input_booking_result_comfirm);
		
		title = getIntent().getStringExtra("title");
		// The header text is replaced only for a non-blank title; a non-empty title also shortens
		// the tip text in init and changes back-key handling.
		if(title != null && title.trim().length() >0 && !title.equalsIgnoreCase("")){
			TextView tv = (TextView) findViewById(R.id.trains_list_top0);
			tv.setText(title);
		}
		this.setTitle("预  订");
		UBTrackerMgr.init(this);
		// getSerializableExtra gives null when the extra is absent, and init reads the entity at
		// once, so callers must always pass "dpresult".
		entity = (BookingEntity) getIntent().getSerializableExtra("dpresult");
		init();
		// 短信备忘
		msgMemoBtn = (Button) findViewById(R.id.msg_memo);
		button01 = (Button) findViewById(R.id.Button01);
		button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            UBTrackerMgr.onEvent(BookingResultComfirm.this, "dpcg_qpdcx_dj");//取票、抵退查询
				Intent i = new Intent(BookingResultComfirm.this, TicketStation.class);
				startActivity(i);
			}
		});
		button02 = (Button) findViewById(R.id.Button02);
		Button payment = (Button) findViewById(R.id.payment);
		button02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(BookingResultComfirm.this, "dpcg_fhsy_dj");//首页
				SysUtil mSysUtil = new SysUtil(BookingResultComfirm.this);
				// Same SysUtil.exit used by the backindex menu item and by the back key when no
				// title was given.
				mSysUtil.exit();
			}
		});
		msgMemoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(BookingResultComfirm.this, "dpcg_dxbw_dj");//短信备忘
				Intent it = new Intent(Intent.ACTION_VIEW);
				// The memo body is fixed text and carries no order number or other entity field.
				it.putExtra("sms_body", "预订成功！您可凭所有乘车人（儿童票除外）的身份证到取票点（需现场支付5元/张费用）或到开通电话订票的火车站售票处取票。");
				// ACTION_VIEW with this MIME type opens the messaging compose screen, prefilled
				// from the sms_body extra.
				it.setType("vnd.android-dir/mms-sms");
				startActivity(it);
			}

		});
		payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BookingResultComfirm.this, BillDetailActivity.class);
				// The entity sent here already carries the total set by init.
				intent.putExtra("entity", entity);
				startActivity(intent);
			}
		});
		
		paymentExplainBtn = (Button) findViewById(R.id.payment_explain);
		paymentExplainBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BookingResultComfirm.this, PaymentExplainActivity.class);
				startActivity(intent);
			}
		});
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    	BearingAgent.onResume(this);//摇一摇
    	// onEventStart here and onEventEnd in onPause bracket the page's visible time, so both
    	// must use the same event id.
    	UBTrackerMgr.onEventStart(this, "hcpyd_dpcg_ym");//预订页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        
    	BearingAgent.onPause(this);//摇一摇
    	UBTrackerMgr.onEventEnd(this, "hcpyd_dpcg_ym");//预订页面
    }

	/**
	 * 初始化界面信息
	 */
	public void init() {
		ordernoTV = (TextView) findViewById(R.id.orderno);
		traindateTV = (TextView) findViewById(R.id.traindate);
		checiTV = (TextView) findViewById(R.id.checi);
		fromstationTV = (TextView) findViewById(R.id.fromstation);
		tostationTV = (TextView) findViewById(R.id.tostation);
		seattypeTV = (TextView) findViewById(R.id.seattype);
		msgtext = (TextView) findViewById(R.id.tip23);
		numTV = (TextView) findViewById(R.id.num);
		priceTV = (TextView) findViewById(R.id.price);
		orderno = entity.getOrderno();
		traindate = entity.getTraindate();
		checi = entity.getCheci();
		fromstation = entity.getFromstation();
		tostation = entity.getTostation();
		seattype = entity.getSeattype();
		// getNum must hold an integer string; Integer.parseInt throws NumberFormatException on
		// null or non-numeric text.
		num = Integer.parseInt(entity.getNum());
		seatnum = entity.getSeatnum();
		// A null, empty or bare "元" price is replaced in the entity by "0.1元", so the parse below
		// sees "0.1"; otherwise "123.5元" becomes 123.5 once the unit is stripped.
		if ( entity.getPrice() == null
				|| "".equalsIgnoreCase(entity.getPrice())
				|| "元".equalsIgnoreCase(entity.getPrice())) {
			entity.setPrice("0.1元");
		}
		price = Float
				.parseFloat(entity.getPrice().replace("元", ""));
		System.out.println("*******entity.getPrice()********"
				+ entity.getPrice());
		// The total is the entity's price figure as given and is stored back with setTotal before
		// it is shown.
		total = price ;
		entity.setTotal(total);
		ordernoTV.setText("订  单  号：" + orderno);
		traindateTV.setText("出发时间：" + MyUtil.getDateToYMD(traindate));
		checiTV.setText("车     次：" + checi);
		fromstationTV.setText("出发站：" + fromstation);
		tostationTV.setText("到达站：" + tostation);
		// A missing no-seat count becomes "0", so the comparisons below never parse null or empty
		// text.
		String count = entity.getNoseatcount();
		if( count == null || "".equalsIgnoreCase(count)){
			count = "0";
		}
		String xbmsg = "";
		// A non-null entity.getNumber() must parse as an integer here; null counts as 0. If every
		// ticket is no-seat, only "无座N张" shows, in red. A partial count shows the seat name plus
		// "(无座2张)" for 2 of 3.
		if(Integer.parseInt(count) == (entity.getNumber() == null ? 0 : Integer.parseInt(entity.getNumber()))){
			xbmsg = "无座"+count+"张";
			seattypeTV.setTextSize(18);
			seattypeTV.setTextColor(this.getResources().getColor(R.color.red));
		}else if("0".equalsIgnoreCase(count)){
			xbmsg = MyUtil.getXiBieName(entity.getSeattype());
		}else{
			xbmsg = MyUtil.getXiBieName(entity.getSeattype())+"(无座"+count+"张)";
		}
		seattypeTV.setText("席    别：" +xbmsg);	

		String numCount = "";
		if(entity.getNumber()==null){
			numCount = "0";
		}else{
			numCount = entity.getNumber();
		}
		String childCount = "";
		if(entity.getChildcount()==null){
			childCount = "0";
		}else{
			childCount = entity.getChildcount();
		}
		// Adults are the ticket count minus the child count, each defaulting to "0" when null; 3
		// tickets with 1 child shows 2 adults and 1 child. A non-null child count must be numeric.
		int adultCount = 0;
		if(numCount != null && !"".equalsIgnoreCase(numCount)){
			adultCount = Integer.parseInt(numCount) - Integer.parseInt(childCount);
		}
		numTV.setText("成人票数：" +adultCount +"张      儿童票数:"+ childCount+"张");		
		// A float prints with a decimal point, so a total of 245 shows as "245.0元".
		priceTV.setText("票    款：" + total + "元");
		String msg1 = "预订成功!乘车人凭订单号及所有乘车人的身份证（儿童除外）到指定取票点或开通电话订票的火车站售票处支付票款和出票服务费后取票,每人限取一份订单,取票人同时应为乘车人之一。"+entity.getLimit()+"。";
		String msg2 = "取票时请说明票源来自电话订票系统。";
		//有标题时不显示“预订成功”及限制信息
		if(title != null && title.length() > 0){
			msg1 = "乘车人凭订单号及所有乘车人的身份证（儿童除外）到指定取票点或开通电话订票的火车站售票处支付票款和出票服务费后取票,每人限取一份订单,取票人同时应为乘车人之一。";
		}
		// The orange span ends and the red span starts at msg1.length(), so the split must be
		// measured on the final msg1 chosen above.
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg1 + msg2);  
        ForegroundColorSpan fcs0 = new ForegroundColorSpan(Color.parseColor("#C36204"));// 设置颜色为橙色  
        ssb.setSpan(fcs0, 0, msg1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(Color.RED);// 设置颜色为红色  
        ssb.setSpan(fcs1, msg1.length(), msg1.length()+msg2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        msgtext.setText(ssb);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Without a title, back runs SysUtil.exit and consumes the event; with a title the
		// activity finishes and false is returned, so default back handling still sees the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) // 点击返回键
		{
			if(title == null ||title.length() <= 0 || title.trim().equalsIgnoreCase(""))
			{
				SysUtil sys = new SysUtil(this);
				sys.exit();
				return true;
			}else{
				finish();
			}

		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Share sends Environment.sharestr to the SMS composer, and backindex and exit call
		// SysUtil.exit and exitAll; each branch then falls through to the superclass.
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		/* 点击分享选项 */
		case R.id.share:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body",Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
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
}
