/*
 * Shows the fee terms for a train ticket that was just reserved, then takes the user through
 * paying for it, either per booking or by joining a monthly plan, before opening
 * BookingResultComfirm with the booking entity. A pay button opens managed dialog 16 or 17. That
 * dialog switches the network to CTWAP and asks the billing queue whether charging may start
 * (isBillQueue), then runs fee() or feeMonth(). A -55 from the WAP charge falls back to a server
 * lookup in wapbookQuery, and success records the deduction through orderSms. The Back key leads
 * instead to cancelling the booking through cancelBookQuery and the polling cancelBookResult. Each
 * network step runs on its own thread, stores its outcome in the shared Result field and dismisses
 * a ProgressDialog, whose dismiss listener then acts on that outcome on the main thread.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.BookingFindXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.QueueParam;
import railway.cellcom.bus.QueueXmlParser;
import railway.cellcom.bus.db.MyDbAdapter;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.charge.FeeWap;
import railway.cellcom.gd.telecom.formal.ui.charge.FeeWapMonth;
import railway.cellcom.gd.telecom.formal.ui.sms.SMSChargeProcess;

import us.melretix.bearing.BearingAgent;

/**
 * 选择预订的车次的结果
 */
public class BookingResult extends Activity {
	/** 短信扣费请求 */
	protected static final int REQUEST_ASK = 0;

	/**
	 * The one progress-dialog slot reused by every network step. Each step replaces it with a new
	 * ProgressDialog, and the dismiss listener of that dialog is where the step's outcome is acted
	 * on.
	 */
	ProgressDialog dialog = null;
	/**
	 * Outcome code shared between a worker thread and a dismiss listener: the thread writes it and
	 * then dismisses the progress dialog, and the listener reads it on the main thread. Several
	 * steps first set it to -2007, so a progress dialog the user cancels before the thread
	 * finishes is handled as no outcome. -11 to -18 stand for empty, unparsable or failed network
	 * replies.
	 */
	protected int Result;
	Button button01;
	Button button02;
	Button button03;
	TextView tip;
	TextView tip2;
	BookingEntity entity;
	MyApp myapp = null;

	/**
	 * Give-up confirmation built by bookingCancel. The cancel flows dismiss it themselves because
	 * its buttons do not close it on their own.
	 */
	AlertDialog cancelbooking;

	MyDbAdapter mDbHelper;

	/**
	 * Set by the two fee dialogs; a charge is started only when it ends up true.
	 */
	boolean isCTWAP;// 是否是ctwap

	/**
	 * Static, so the count of failed per-booking charges carries over between instances of this
	 * screen. A success resets it to 0, and reaching 5 wraps it back to 0, so between attempts it
	 * holds 0 to 4.
	 */
	public static int failnum = 0;
	WifiManager wifiManager = null;

	/**
	 * msgdialog2 is the per-booking confirmation and msgdialog3 the monthly one. Success paths
	 * dismiss them explicitly because their OK button leaves them open.
	 */
	AlertDialog msgdialog2 = null, msgdialog3 = null;
	/**
	 * Poll counter for cancelBookResult; cancelBookQuery also resets it to 0.
	 */
	int cou = 0;
	/**
	 * linkid and serverid come from the first queue entry returned by cancelBookQuery and are sent
	 * by cancelBookResult. A non-empty linkid makes bookingCancel skip the query and poll
	 * directly.
	 */
	public String linkid = "";
	public String serverid = "";
	/**
	 * Message dialog from showMessage and showMessageToWifiOrCtnet; each call overwrites it.
	 */
	AlertDialog msgdialog = null;

	/**
	 * Default billing identifiers, used by fee() when the entity's number is not "1", "2" or "3".
	 * fee() may overwrite them, and wapbookfail and wapbookQuery send whatever values are current.
	 */
	private String SID = "220101106030000003815";// 点播 SID
	private String productID = "120101106030000005506";//点播productID
	/**
	 * Both stay empty unless fee() picks one of the numbered products; they are passed to
	 * FeeWap.fee together with the identifiers.
	 */
	private String confirm = "";
	private String provision = "";

	/**
	 * Reads the BookingEntity passed under "CURRENT_BOOK_ENTITY", fills in the fee text and wires
	 * the three buttons: per-booking charge (dialog 16), monthly plan (dialog 17) and back. The
	 * entity must be present, since its getters are called without a null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.input_booking_result);
		UBTrackerMgr.init(this);

		myapp = (MyApp) getApplicationContext();

		tip = (TextView) findViewById(R.id.tip);
		tip2 = (TextView) findViewById(R.id.tip2);

		// 接受输入的订票结果信息
		entity = (BookingEntity) this.getIntent().getSerializableExtra("CURRENT_BOOK_ENTITY");
		// A missing or empty ticket count is treated as 0. Any other non-numeric text makes
		// parseInt throw, and the screen fails to open.
		String numstr = entity.getNum();
		if(numstr==null||"".equalsIgnoreCase(entity.getNum())){
			numstr = "0";
		}
		int num = Integer.parseInt(numstr);

		// The fee is 2 per ticket: num = 3 gives "本次预订3张,共6元". The limit sentence is appended only
		// when the entity has one.
		String msg = "	  您的火车票预订成功,需要支付信息服务费2元/张,本次预订"+num+"张,共"+(num*2)+"元。请确认订票,系统将通过话费扣取。" +
						"\n"+
						"	  扣费成功后系统将下发订单号,乘车人凭订单号及所有乘车人的身份证到指定取票点取票。每人限取一份订单,取票人同时应为乘车人之一。\n"+
						"	  "+(entity.getLimit()==null?"":entity.getLimit()+"。");

		String msg2 = "\n" +
				"        温馨提示：\n"+
				"        注册成为包月会员,每月只需6元,即可以享受贴心的会员功能服务,并且可以免除预订火车票2元/张的信息服务费。\n"+
				"        春运期间安排：包月会员每月可以预订5张火车票，超出5张将按2元/张收取信息服务费。";
		tip.setText(msg);
		tip2.setText(msg2);
		button01 = (Button) findViewById(R.id.Button01);
		button02 = (Button) findViewById(R.id.Button02);
		button03 = (Button) findViewById(R.id.Button03);

		// 立即点播确认按钮
		button01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UBTrackerMgr.onEvent(BookingResult.this,"hcpyd_tysy_dj");
				// showDialog(16) goes through onCreateDialog to buildDialog16. As a managed dialog
				// it is created once and reused on later taps, so the builder code runs only the
				// first time.
				showDialog(16);
			}
		});
		// 立即包月确定按钮
		button02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UBTrackerMgr.onEvent(BookingResult.this,"hcpyd_dgby_dj");
				// Same managed-dialog path for id 17 and buildDialog17.
				showDialog(17);
			}
		});
		// 返回确定按钮
		button03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BookingResult.this.finish();
			}
		});
	}
	/**
	 * Starts the page-duration tracker event that onPause ends, keeping the two calls paired for
	 * each visit.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		UBTrackerMgr.onEventStart(this, "hcpyd_sfts_ym");
	}
	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		UBTrackerMgr.onEventEnd(this,"hcpyd_sfts_ym");
	}
	/**
	 * Handles the answer from SMSChargeProcess, which sendSms() starts with REQUEST_ASK. On
	 * RESULT_OK the extras must be present, because they are read without a check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 如果是短信扣款请求成功并返回成功
		if (requestCode == REQUEST_ASK) {
			if (resultCode == RESULT_CANCELED) {
				this.setTitle("Cancel 短信扣费请求");
			} else if (resultCode == RESULT_OK) {

				Bundle backBundle = intent.getExtras();
				boolean flag = backBundle.getBoolean("isSMSSuccess");
				// getLong returns a primitive, so the boxed result is never null and the check
				// below always passes; a missing key reads as 0.
				Long result = backBundle.getLong("result");

				if (result != null) {
					// A result of 2 with a failed charge shows dialog 1, the reply-timeout notice;
					// the failure toast below is still shown as well.
					if (result == 2 && !flag) {
						this.showDialog(1);
					}
				}
				// Only a success flag moves on to the confirmation screen, which gets the entity
				// under "dpresult".
				if (flag) {
					// 短信扣款成功!
					Intent i = new Intent(BookingResult.this,BookingResultComfirm.class);
					i.putExtra("dpresult", entity);
					BookingResult.this.startActivity(i);
				} else {
					CommonUI.showToast(this, "扣费不成功,不能继续", 1);
				}

			}
		}
	}

	/**
	 * Builds dialog 1, the notice that the SMS reply timed out and the result will arrive by text
	 * later. Its only button cancels it.
	 */
	private Dialog buildDialog(Context context) {
		View view = getInflater().inflate(R.layout.railway_shuoming, null);
		TextView tip = (TextView) view.findViewById(R.id.tip);
		tip.setTextSize(18);
		tip.setText("\n短信回复超时.\n系统稍候会将您的订票结果发送至您的手机.\n\n请留意您的短信收件箱.");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提醒");
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		return builder.create();
	}

	private LayoutInflater getInflater() {
		LayoutInflater inflater = (LayoutInflater) this.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	/**
	 * Maps showDialog ids to builders: 1 is the timeout notice, 16 the per-booking charge and 17
	 * the monthly plan. Any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 1:
			dialog = buildDialog(BookingResult.this);
			break;

		case 16:
			dialog = buildDialog16(BookingResult.this);
			break;
		case 17:
			dialog = buildDialog17(BookingResult.this);

		}

		return dialog;

	}
	/**
	 * Per-booking confirmation. On OK it turns Wi-Fi off if it is on and makes sure CTWAP is in
	 * use, trying MyUtil.setAPNnew when it is not. It then checks the billing queue with type
	 * "dianbo". If the switch fails, the user is pointed to the APN settings instead.
	 */
	private Dialog buildDialog16(Context context) {
		isCTWAP = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.waring);
		builder.setMessage(getText(R.string.booking_dianbo));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				UBTrackerMgr.onEvent(BookingResult.this, "hcpyd_tysyfc_qd_dj");
				wifiManager = (WifiManager) BookingResult.this.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
					Log.i("wifi->", " BookingResult.java wifi is open so close!");
				}
				isCTWAP = true;
				// isCTWAP is reset to true first, so it stays true only if CTWAP is already active
				// or setAPNnew succeeds.
				if (!MyUtil.checkCTWAP(BookingResult.this)) {// 不是ctwap
					isCTWAP = MyUtil.setAPNnew(BookingResult.this);
					if (!isCTWAP) {
						showMessageToWifiOrCtnet("ctnet");
					}
				}
				if (isCTWAP) {
					isBillQueue("dianbo");
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				UBTrackerMgr.onEvent(BookingResult.this, "hcpyd_tysyfc_qx_dj");
				if (msgdialog2 != null) {
					msgdialog2.dismiss();
				} else {
					dialog.dismiss();
				}
			}
		});
		this.msgdialog2 = builder.create();
		try {
			// Reflection swaps the dialog's private AlertController handler for a plain Handler.
			// Button taps still reach the listeners, but the automatic dismiss after a tap is no
			// longer handled, so the dialog stays open until code dismisses it. If the private
			// fields are not found, the exception is printed and the dialog keeps its normal
			// behaviour.
			Field field = this.msgdialog2.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			Object obj = field.get(this.msgdialog2);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				BookingResult.this.finish();
				System.exit(0);
			}
		});
		return this.msgdialog2;
	}

	/**
	 * Monthly-plan confirmation with the same network setup as buildDialog16, but using type
	 * "baoyue" and showing no APN hint when the switch fails. It also opens a "zcbyhy_fc" tracker
	 * event, which is ended by OK, Cancel or a cancel of the dialog.
	 */
	private Dialog buildDialog17(Context context) {
		isCTWAP = true;
		LogMgr.showLog("埋点---->zcbyhy_fc");
		UBTrackerMgr.onEventStart(context, "zcbyhy_fc");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.waring);
		builder.setMessage(getText(R.string.booking2));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				LogMgr.showLog("埋点---->zcbyhy_qd_dj");
				UBTrackerMgr.onEvent(BookingResult.this, "zcbyhy_qd_dj");
				UBTrackerMgr.onEventEnd(BookingResult.this, "zcbyhy_fc");
				wifiManager = (WifiManager) BookingResult.this.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
					Log.i("wifi->", " BookingResult.java wifi is open so close!");
				}
				isCTWAP = true;
				if (!MyUtil.checkCTWAP(BookingResult.this)) {// 不是ctwap
					isCTWAP = MyUtil.setAPNnew(BookingResult.this);
				}
				if (isCTWAP) {
					isBillQueue("baoyue");
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				UBTrackerMgr.onEventEnd(BookingResult.this, "zcbyhy_fc");
				if (msgdialog3 != null) {
					msgdialog3.dismiss();
				} else {
					msgdialog3.dismiss();
				}
			}
		});
		// Same handler swap as in buildDialog16, so OK leaves this dialog up until feeMonth
		// succeeds and dismisses it.
		this.msgdialog3 = builder.create();
		try {
			Field field = this.msgdialog3.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			Object obj = field.get(this.msgdialog3);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				UBTrackerMgr.onEventEnd(BookingResult.this, "zcbyhy_fc");
				BookingResult.this.finish();
				System.exit(0);
			}
		});
		return this.msgdialog3;
	}

	/**
	 * Per-booking charge: shows a progress dialog, runs FeeWap.fee on a worker thread and branches
	 * on Result once the dialog is dismissed. 0 records the deduction with orderSms and opens the
	 * confirmation screen. -55 asks the server through wapbookQuery. -2 and every other code show
	 * a failure message with "N", so the screen stays open for a retry.
	 */
	private void fee() {
		dialog = new ProgressDialog(BookingResult.this);
		dialog.setMessage("正在请求操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);

		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// This runs on the main thread even though the worker calls dismiss, because
				// Dialog.dismiss posts itself to the dialog's own thread when called from
				// elsewhere.
				switch (Result) {
				case -2:
					showMessage("温馨提示", "请选择互联星空进行计费", "N");
					break;
				case -1:// 短信扣款不成功
					showMessage("温馨提示",
							"        扣费失败,请确保您当前的话费余额是否足够!请在10分钟内重新点击“同意使用”按钮,否则车票将返回票库。",
							"N");
					break;

				case 0:
					// 短信扣款成功
					if (msgdialog2 != null) {
						msgdialog2.dismiss();
					}

					myapp = (MyApp) getApplicationContext();
					orderSms(entity.getOrderno(), myapp.getPhone_user(), "Y");//充扣款记录

					Intent i = new Intent(BookingResult.this, BookingResultComfirm.class);
					i.putExtra("dpresult", entity);
					BookingResult.this.startActivity(i);
					break;
				case -55:// 点播计费wap计费不成功
					wapbookQuery("dianbo");
					break;
				default:// 短信扣款不成功
					showMessage("温馨提示",
							"        扣费失败,请确保您当前的话费余额是否足够!请在10分钟内重新点击“同意使用”按钮,否则车票将返回票库。",
							"N");
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();

		new Thread() {
			public void run() {
				// 根据 number 选择对应的计费产品
				if(entity!=null){
					// Picks the billing product from the entity's number after trimming. Only "1",
					// "2" and "3" are mapped; any other value, or null, keeps the current
					// identifiers and leaves confirm and provision as they were.
					if(entity.getNumber()!=null&&"1".equalsIgnoreCase(entity.getNumber().trim())){
						SID= "220101106030000004407";
						productID="120101106030000005545";
						confirm="http://203.0.113.10/unicom/ticket/confirm3.jsp";
						provision="http://203.0.113.10/unicom/ticket/provision6.jsp";
					}else if(entity.getNumber()!=null&&"2".equalsIgnoreCase(entity.getNumber().trim())){
						SID= "220101106030000004408";
						productID="120101106030000005546";
						confirm="http://203.0.113.10/unicom/ticket/confirm4.jsp";
						provision="http://203.0.113.10/unicom/ticket/provision7.jsp";
					}else if(entity.getNumber()!=null&&"3".equalsIgnoreCase(entity.getNumber().trim())){
						SID= "220101106030000004409";
						productID="120101106030000005547";
						confirm="http://203.0.113.10/unicom/ticket/confirm5.jsp";
						provision="http://203.0.113.10/unicom/ticket/provision8.jsp";
					}
				}

				// Result is written before any dismiss, so the listener always sees this call's
				// code.
				Result = FeeWap.fee(SID, productID,confirm,provision, entity);
				System.out.println("Result="+Result+",entity.getGotostr()="+entity.getGotostr());
				// Every failure reports the step reached through wapbookfail. Example: the fifth
				// failure in a row raises failnum to 5, and the check below sets it back to 0.
				if(Result!=0){//失败的时候发送统计
					failnum++;
					System.out.println("wapbook is error:"+failnum);
					wapbookfail();
					if(failnum>=5){
						failnum = 0;
					}

					if(Result==-55){
						dialog.dismiss();
						return;
					}
				}else{
					failnum = 0;
				}
				dialog.dismiss();
			}
		}.start();
	}

	/**
	 * Monthly counterpart of fee(). On 0 it records the deduction, marks the user as a monthly
	 * member in MyApp, opens the confirmation screen and toasts success. -55 falls back to
	 * wapbookQuery("baoyue"), and other codes only toast. Any exception from FeeWapMonth.fee is
	 * turned into -2.
	 */
	private void feeMonth() {
		dialog = new ProgressDialog(BookingResult.this);
		dialog.setMessage("正在操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);

		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				case -2:
					CommonUI.showToast(BookingResult.this, "请选择互联星空进行计费");
					break;
				case -1:// 短信扣款不成功
					CommonUI.showToast(BookingResult.this, "计费失败");
					break;

				case 0:
					// 包月扣款成功
					if (msgdialog3 != null) {
						msgdialog3.dismiss();
					}

					myapp = (MyApp) getApplicationContext();
					orderSms(entity.getOrderno(), myapp.getPhone_user(), "Y");//充扣款记录

					myapp = (MyApp) getApplicationContext();
					myapp.setCombo("Y");
					myapp.setComboetime("包月用户");

					Intent i = new Intent(BookingResult.this, BookingResultComfirm.class);
					i.putExtra("dpresult", entity);
					BookingResult.this.startActivity(i);

					CommonUI.showToast(BookingResult.this, "包月成功");
					break;
				case -55:// 包月计费wap计费不成功
					wapbookQuery("baoyue");
					break;
				default:// 短信扣款不成功
					CommonUI.showToast(BookingResult.this, "服务器忙,请稍候再试");
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();

		new Thread() {
			public void run() {
				try {
					Result = FeeWapMonth.fee(entity);
					System.out.println("feeMonth()->Result:"+Result+",entity.getGotostr()="+entity.getGotostr());
					if(Result==0){//正常
					}else if(Result==-55){
						dialog.dismiss();
						return;
					}
					dialog.dismiss();
				} catch (Exception e) {
					Result = -2;
					dialog.dismiss();
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Puts an SMS body of "kd" plus the entity's link id, and the target number, into MyApp for
	 * SMSChargeProcess. It then starts that screen and waits for its answer in onActivityResult
	 * under REQUEST_ASK.
	 */
	public void sendSms() {

		final MyApp myapp = (MyApp) getApplicationContext();
		myapp.setSMS_TEXT("kd" + entity.getLinkid());
		myapp.setSMS_NUMBERADDR("106600000");
		Intent i = new Intent(BookingResult.this, SMSChargeProcess.class);
		BookingResult.this.startActivityForResult(i, REQUEST_ASK);
	}

	/**
	 * Records a deduction for the order and phone with the server on a worker thread, without any
	 * feedback to the screen.
	 */
	private void orderSms(final String order, final String phone, final String flag) {
		new Thread() {
			@Override
			public void run() {
				String str = "";
				int time = 60000;
				long btime = System.currentTimeMillis();

				// 结果为空时每8秒重试,最多60秒;结果为null时停止
				while(str!=null && "".equalsIgnoreCase(str) && System.currentTimeMillis() - btime < time){
					try {
						str = CommonBus.httpPostQuery(Environment.URL_ORDER_SMS, new String[][] { { "order", order },
								{ "phone", phone }, { "flag", flag } });
						if(str==null || "".equalsIgnoreCase(str)){
							sleep(8000);
							Log.i("sellp", "sellp 8000ms");
						}
					} catch (Exception e) {
						// An exception while still inside the window retries at once without
						// sleeping. Only after the window has passed is it printed and the loop
						// left.
						if(!(str!=null && "".equalsIgnoreCase(str) && System.currentTimeMillis() - btime < time)){
							e.printStackTrace();
							break;
						}
					}
				}
			};
		}.start();
	}

	/**
	 * Shows a titled message. An isclose of "Y" makes OK finish the screen; any other value only
	 * dismisses the message. The explicit dismiss is needed because the handler swap below stops
	 * the button from closing it.
	 */
	public void showMessage(String about, String message, final String isclose) {
		View view = getInflater().inflate(R.layout.railway_message, null);
		TextView tip = (TextView) view.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(BookingResult.this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(about);
		builder.setView(view);
		tip.setText(message);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if ("Y".equalsIgnoreCase(isclose)) {
					BookingResult.this.finish();
				} else {
					if (msgdialog != null) {
						msgdialog.dismiss();
					}
				}
			}
		});
		msgdialog = builder.create();
		try {
			Field field = msgdialog.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			Object obj = field.get(msgdialog);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				msgdialog.dismiss();
			}
		});
		msgdialog.show();
	}

	/**
	 * Key code 4 is the Back key. It opens the give-up confirmation instead of leaving, and
	 * returning true consumes the key. Other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键弹出放弃订票确认框
		boolean bool = false;

		if (keyCode == 4) {
			bookingCancel();
			return true;
		}
		return bool;
	}

	/**
	 * Asks the user to confirm giving up the booking. On OK, if an earlier attempt left a link id,
	 * it goes straight to polling cancelBookResult; otherwise it first runs cancelBookQuery to
	 * obtain one.
	 */
	public void bookingCancel() {
		View view = getInflater().inflate(R.layout.railway_message, null);
		TextView tip = (TextView) view.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(BookingResult.this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("温馨提示");
		builder.setView(view);
		tip.setText("尊敬的用户,您现在使用“放弃订票”的功能,点击确定后系统将自动把您的车票收回票库,请慎重考虑!");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (cancelbooking != null) {
					cancelbooking.dismiss();
				}

				if ((linkid != null && !"".equals(linkid))) {
					cancelBookResult(serverid);
				} else {
					cancelBookQuery();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (cancelbooking != null) {
					cancelbooking.dismiss();
				} else {
					dialog.dismiss();
				}
			}
		});
		cancelbooking = builder.create();
		try {
			Field field = cancelbooking.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			Object obj = field.get(cancelbooking);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				System.exit(0);
			}
		});
		cancelbooking.show();

	}

	// 退订接口
	public void cancelBooking_back() {
		// Posts the order and card numbers to URL_BOOK_OP and maps the reply to Result. On 0 it
		// toasts, finishes and exits through SysUtil; other codes toast their message. -2007 stays
		// silent when the user cancels the progress dialog.
		Result = -2007;
		dialog = new ProgressDialog(BookingResult.this);
		dialog.setMessage("正在操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);

		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				case 0:
					if (cancelbooking != null) {
						cancelbooking.dismiss();
					}

					CommonUI.showToast(BookingResult.this, "订单取消成功");
					BookingResult.this.finish();
					SysUtil sys = new SysUtil(BookingResult.this);
					sys.exit();
					break;
				case -18:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_18_Message);
					break;
				case -17:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_17_Message);
					break;
				case -16:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_16_Message);
					break;
				case -15:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_15_Message);
					break;
				case -14:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_14_Message);
					break;
				case -13:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_13_Message);
					break;
				case -12:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_12_Message);
					break;
				case -11:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_11_Message);
					break;
				case -2007:
					break;
				default:
					CommonUI.showToast(BookingResult.this, MyUtil.getDisplayStringFromStringKey(
							Environment.ERRORCODE_Key_Value, String.valueOf(Result)), 1);
					break;
				}
			}
		});
		dialog.show();

		new Thread() {
			public void run() {
				String[][] params;
				// Idmode "Y" sends all three card numbers; otherwise the second and third are sent
				// as null.
				if (entity.getIdmode() != null && "Y".equalsIgnoreCase(entity.getIdmode())) {
					params = new String[][] { { "orderno", entity.getOrderno() }, { "cardno", entity.getCard() },
							{ "cardno2", entity.getCard2() }, { "cardno3", entity.getCard3() } };
				} else {
					params = new String[][] { { "orderno", entity.getOrderno() }, { "cardno", entity.getCard() },
							{ "cardno2", null }, { "cardno3", null } };
				}

				InputStream stream;
				try {
					stream = CommonBus.httpRequestPost(Environment.URL_BOOK_OP, params);

				} catch (HttpHostConnectException e) {
					Result = -13;
					e.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (SocketException e) {
					Result = -14;
					e.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e) {
					Result = -15;
					e.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				} catch (ClientProtocolException e) {
					Result = -16;
					e.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				} catch (IOException e) {
					Result = -17;
					e.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				// -11 means no response body; -12 below means a reply the parser could not read.
				if (stream == null) {
					Result = -11;
					dialog.dismiss();
					return;
				}

				Object[] obj;
				try {
					obj = new BookingFindXmlParser(stream).doInBackground();

				} catch (Exception e) {
					Result = -12;
					dialog.dismiss();
					return;
				}
				String state = (String) obj[0];
				String errorcode = (String) obj[1];

				// A state of "N" turns the reply's error code into Result, shown through the error
				// table; any other state counts as success.
				if ("N".equals(state)) {
					Result = Integer.parseInt(errorcode);
					dialog.dismiss();
					return;
				} else {
					Result = 0;
					dialog.dismiss();
					return;
				}

			}
		}.start();

	}

	// 查询计费排队状态,成功后进行点播或包月计费
	public void isBillQueue(final String type) {

		// Queue check before charging. A reply state of "N" becomes Result 1 and asks the user to
		// retry later. Any other state gives 0 and starts fee() or feeMonth(), chosen by type.
		// Network and parse failures use the same -11 to -18 codes as the other requests.
		Result = -2007;
		dialog = new ProgressDialog(BookingResult.this);
		dialog.setMessage("正在操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);

		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				case 0:
					if ("dianbo".equalsIgnoreCase(type)) {
						fee();
					} else if ("baoyue".equalsIgnoreCase(type)) {
						feeMonth();
					}
					break;
				case 1:
					showMessage("温馨提示", "计费正在排队中,请稍候再试", "N");
					break;
				case -18:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_18_Message);
					break;
				case -17:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_17_Message);
					break;
				case -16:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_16_Message);
					break;
				case -15:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_15_Message);
					break;
				case -14:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_14_Message);
					break;
				case -13:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_13_Message);
					break;
				case -12:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_12_Message);
					break;
				case -11:
					CommonUI.showToast(BookingResult.this, Environment.ERROR_11_Message);
					break;
				case -2007:
					break;
				default:
					CommonUI.showToast(BookingResult.this, MyUtil.getDisplayStringFromStringKey(
							Environment.ERRORCODE_Key_Value, String.valueOf(Result)), 1);
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				String[][] params;
				if (entity.getIdmode() != null && "Y".equalsIgnoreCase(entity.getIdmode())) {
					params = new String[][] { { "orderno", entity.getOrderno() }, { "cardno", entity.getCard() },
							{ "cardno2", entity.getCard2() }, { "cardno3", entity.getCard3() } };
				} else {
					params = new String[][] { { "orderno", entity.getOrderno() }, { "cardno", entity.getCard() },
							{ "cardno2", null }, { "cardno3", null } };
				}

				InputStream stream;
				try {
					stream = CommonBus.httpRequestPost(Environment.URL_BILL_QUEUE, params);

				} catch (HttpHostConnectException e) {
					Result = -13;
					e.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (SocketException e) {
					Result = -14;
					e.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e) {
					Result = -15;
					e.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				} catch (ClientProtocolException e) {
					Result = -16;
					e.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				} catch (IOException e) {
					Result = -17;
					e.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				if (stream == null) {
					Result = -11;
					dialog.dismiss();
					return;
				}

				Object[] os;
				try {
					os = new BookingFindXmlParser(stream).doInBackground();

				} catch (Exception e) {
					Result = -12;
					dialog.dismiss();
					return;
				}
				// Only the state is read here; the error code in the reply is not used.
				String state = (String) os[0];

				if ("N".equals(state)) {
					Result = 1;
					dialog.dismiss();
					return;
				} else {
					Result = 0;
					dialog.dismiss();
					return;
				}

			}
		}.start();
	}

	/**
	 * 发送短信
	 *
	 * @param phoneNumber
	 * @param message
	 */
	public void sendSms(String phoneNumber, String message) {
		// Sends a text directly through SmsManager and reacts to the platform's sent broadcast.
		// Success records the deduction and opens the confirmation screen, and each radio error
		// shows a message that finishes the screen on OK. Delivery reports only produce a toast.
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		// 获取电话服务
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		// 获取SIM卡的IMSI码
		if (tm != null) {
			tm.getSubscriberId();
		}
		// Both PendingIntents use request code 0, but their actions differ, so they stay separate
		// broadcasts.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);
		// Receivers are registered before sendTextMessage so that the sent and delivered results
		// are not missed.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:// 发送成功
					if (msgdialog2 != null) {
						msgdialog2.dismiss();
					}

					myapp = (MyApp) getApplicationContext();
					orderSms(entity.getOrderno(), myapp.getPhone_user(), "Y");//充扣款记录

					Intent i = new Intent(BookingResult.this, BookingResultComfirm.class);
					i.putExtra("dpresult", entity);
					BookingResult.this.startActivity(i);
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:// 普通错误
					showMessage("温馨提示", "失败:一般故障!请稍候再试!", "Y");
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:// 无网络服务
					showMessage("温馨提示", "失败:手机无网络服务!", "Y");
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					showMessage("温馨提示", "失败,请稍候再试!", "Y");
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:// 无线电关闭
					showMessage("温馨提示", "失败,请稍候再试!", "Y");
					break;
				}
			}
		}, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(), "SMS delivered", Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(getBaseContext(), "SMS not delivered", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(DELIVERED));

		// 获取短信管理器
		android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
		// 发送
		smsManager.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);

	}

	// 查询接口
	private void cancelBookQuery() {
		// Looks up the cancellation queue entry for this order with a signed request. On "Y" with
		// at least one entry, it keeps the first entry's link and server ids and moves on to
		// cancelBookResult. On "N" it shows the message for the error code.
		dialog = new ProgressDialog(BookingResult.this);
		Result = -2007;
		dialog.setMessage("正在处理,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				case -2007:
					break;
				case 0:
					System.out.println("无须排队，直接退订ing");
					// 发送退票申请,调用退票结果
					cancelBookResult(serverid);
					break;
				default:
					CommonUI.showToast(BookingResult.this, MyUtil.getDisplayStringFromStringKey(
							Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
					break;
				}
			}
		});
		dialog.show();

		new Thread() {
			public void run() {
				// 返回值
				cou = 0;
				String state;// Y,N,i
				String errorcode;// i,

				// 发送参数
				String timestamp, authstring;
				// The timestamp is in whole seconds, e.g. 12 345 678 ms gives "12345". The MD5
				// covers a fixed prefix, that timestamp, Environment.MD5_KEY and the order number,
				// in that order.
				long micKey = System.currentTimeMillis() / 1000;
				timestamp = micKey + "";
				authstring = MyUtil.encodeMD5("gtmobile" + micKey + Environment.MD5_KEY + entity.getOrderno());
				String[][] params;
				if (entity.getIdmode() != null && "Y".equalsIgnoreCase(entity.getIdmode())) {
					params = new String[][] { { "orderno", entity.getOrderno() }, { "cardno", entity.getCard() },
							{ "cardno2", entity.getCard2() }, { "cardno3", entity.getCard3() },
							{ "timestamp", timestamp }, { "authstring", authstring } };
				} else {
					params = new String[][] { { "orderno", entity.getOrderno() }, { "cardno", entity.getCard() },
							{ "cardno2", null }, { "cardno3", null }, { "timestamp", timestamp }, { "authstring", authstring } };
				}

				InputStream stream;
				try {
					stream = CommonBus.httpRequestPost(Environment.URL_BOOK_OP_Query, params);

				} catch (HttpHostConnectException e) {
					Result = -13;
					e.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (SocketException e) {
					Result = -14;
					e.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e) {
					Result = -15;
					e.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				} catch (ClientProtocolException e) {
					Result = -16;
					e.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				} catch (IOException e) {
					Result = -17;
					e.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				if (stream == null) {
					Result = -11;
					dialog.dismiss();
					return;
				}

				Object[] obj;
				try {
					obj = new QueueXmlParser(stream).doInBackground();

				} catch (Exception e) {
					Result = -12;
					dialog.dismiss();
					return;
				}
				state = (String) obj[0];
				errorcode = (String) obj[1];
				final QueueParam[] infos = (QueueParam[]) obj[2];

				if ("N".equals(state)) {
					Result = Integer.parseInt(errorcode);
					dialog.dismiss();
					return;
				} else {
					ArrayList<QueueParam> list = new ArrayList<QueueParam>();
					if (infos != null) {
						for (QueueParam info : infos) {
							list.add(info);
						}
					}
					// A "Y" state with no entries leaves Result at -2007, so the dismiss does
					// nothing and the user sees no message.
					if (list != null && list.size() > 0) {
						Result = 0;
						linkid = list.get(0).getLinkid().trim();
						serverid = list.get(0).getServerid().trim();
						dialog.dismiss();
						return;
					}
					dialog.dismiss();
				}

			}
		}.start();

	}

	// 退票结果接口
	private void cancelBookResult(final String serverid) {
		// Polls URL_BOOK_OP_Result until the cancellation finishes. 0 toasts success, finishes and
		// exits through SysUtil. Every other code shows its message and exits too; linkid is
		// cleared except for 3000 (still queued), so a later Back press resumes polling instead of
		// querying again.
		dialog = new ProgressDialog(BookingResult.this);
		Result = -2007;
		dialog = new ProgressDialog(BookingResult.this);
		dialog.setMessage("正在处理,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				case 0:// 退票成功并完成
					CommonUI.showToast(BookingResult.this, "订单取消成功");
					BookingResult.this.finish();
					SysUtil sys = new SysUtil(BookingResult.this);
					sys.exit();
					break;
				case -2007:
					break;
				default:// 退票失败
					if (Result != 3000) {
						linkid = "";
					}
					CommonUI.showToast(BookingResult.this, MyUtil.getDisplayStringFromStringKey(
							Environment.ERRORCODE_Key_Value, String.valueOf(Result)), 1);
					BookingResult.this.finish();
					SysUtil sys2 = new SysUtil(BookingResult.this);
					sys2.exit();
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				try {
					cou = 0;
					String state;// Y,N
					String errorcode;// i

					// 发送参数
					String timestamp, authstring;
					// Starting at 3000 lets the loop run. Each pass waits Environment.threadStop
					// before its request, so at most Environment.maxThreadCount requests are made.
					Result = 3000;

					// 3000 表示仍在排队,轮询直到完成或达到最大次数
					for (; cou < Environment.maxThreadCount && Result == 3000; cou++) {

						try {
							Thread.sleep(Environment.threadStop);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						long micKey = System.currentTimeMillis() / 1000;
						timestamp = micKey + "";
						// Signed the same way as in cancelBookQuery, but over the link id instead
						// of the order number.
						authstring = MyUtil.encodeMD5("gtmobile" + micKey + Environment.MD5_KEY + linkid);

						String[][] params = { { "linkid", linkid }, { "serverid", serverid },
								{ "timestamp", timestamp }, { "authstring", authstring } };

						InputStream stream;
						try {
							stream = CommonBus.httpRequestPost(Environment.URL_BOOK_OP_Result, params);

						} catch (HttpHostConnectException e) {
							Result = -13;
							e.printStackTrace();
							Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
							dialog.dismiss();
							return;
						} catch (SocketException e) {
							Result = -14;
							e.printStackTrace();
							Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
							dialog.dismiss();
							return;
						} catch (SocketTimeoutException e) {
							Result = -15;
							e.printStackTrace();
							Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
							dialog.dismiss();
							return;
						} catch (ClientProtocolException e) {
							Result = -16;
							e.printStackTrace();
							Log.i("Railway.java->", "Http协议出错!");
							dialog.dismiss();
							return;
						} catch (IOException e) {
							Result = -17;
							e.printStackTrace();
							Log.i("Railway.java->", "请求服务转换时出错");
							dialog.dismiss();
							return;
						} catch (Exception e) {
							Result = -18;
							e.printStackTrace();
							Log.i("Railway.java->", "未知错误!");
							dialog.dismiss();
							return;
						}
						if (stream == null) {
							Result = -11;
							dialog.dismiss();
							return;
						}

						Object[] obj;
						try {
							obj = new BookingFindXmlParser(stream).doInBackground();

						} catch (Exception e) {
							Result = -12;
							dialog.dismiss();
							return;
						}
						state = (String) obj[0];
						errorcode = (String) obj[1];

						// "N" with 3000, and "Y" with a non-zero code, fall through to another
						// pass. "N" with any other code ends with that code, and "Y" with 0 ends
						// in success and clears linkid. Example: replies N/3000, N/3000, Y/0
						// succeed on the third pass.
						if ("N".equals(state) && Integer.parseInt(errorcode) != 3000) {
							Result = Integer.parseInt(errorcode);
							dialog.dismiss();
							return;
						} else {
							if ("Y".equals(state) && Integer.parseInt(errorcode) == 0) {
								Result = 0;
								linkid = "";
								dialog.dismiss();
								return;
							}
						}

					}

					// Running out of passes leaves Result at 3000, so the listener keeps linkid
					// for a later retry.
					if (cou >= Environment.maxThreadCount) {
						Result = 3000;
						dialog.dismiss();
						return;
					}
				} finally {
					// Dismisses once more on every way out of the thread, including an unexpected
					// exception; dismissing a dialog that is already gone has no effect.
					dialog.dismiss();
				}

			}
		}.start();

	}

	/**
	 * 发送wap订票失败统计
	 */
	private void wapbookfail() {

		// Reports a failed per-booking charge in the background, sending the current billing
		// identifiers, the order number and the entity's step string; the reply is only logged.
		new Thread() {
			public void run() {

				String str;
				str = CommonBus.httpPostQuery(Environment.URL_WAPBOOKFAIL, new String[][] { { "sid", SID },
						{ "productID", productID }, { "orderno", entity.getOrderno() },
						{ "failstep", entity.getGotostr() } });
				LogMgr.showLog("str="+str, 113);
				return;
			}
		}.start();

	}

	/**
	 * 查询wap计费的结果(点播或包月)
	 */
	private void wapbookQuery(final String type) {
		// Asks URL_WAPBOOK_SELECT whether a charge of the given type went through after FeeWap
		// returned -55. A reply of "Y", in any case, is success and follows the same path as
		// fee()'s success. Anything else, including null, becomes 1 and shows the failure message.
		dialog = new ProgressDialog(this);
		Result = -2007;
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				case 0:
					// 成功
					if (msgdialog2 != null) {
						msgdialog2.dismiss();
					}

					myapp = (MyApp) getApplicationContext();
					orderSms(entity.getOrderno(), myapp.getPhone_user(), "Y");//充扣款记录

					Intent i = new Intent(BookingResult.this, BookingResultComfirm.class);
					i.putExtra("dpresult", entity);
					BookingResult.this.startActivity(i);
					break;
				case -2007:
					// 取消
					break;
				case 1:
					// 不成功
					showMessage("温馨提示", "        扣费失败,请确保您当前的话费余额是否足够!请在10分钟内重新点击“同意使用”按钮,否则车票将返回票库。", "N");
					break;

				default:
					// 不成功
					showMessage("温馨提示", "        扣费失败,请确保您当前的话费余额是否足够!请在10分钟内重新点击“同意使用”按钮,否则车票将返回票库。", "N");
					CommonUI.showToast(BookingResult.this, MyUtil.getDisplayStringFromStringKey(
							Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
					break;
				}
			}
		});
		dialog.show();

		new Thread() {
			public void run() {
				String str;
				// productID is the field, so for per-booking charges it is the one fee() chose for
				// the entity's number.
				str = CommonBus.httpPostQuery(Environment.URL_WAPBOOK_SELECT, new String[][] { { "productID",
						productID }, { "type", type } });
				System.out.println("str============" + str);
				if (str != null && "Y".equalsIgnoreCase(str)) {
					// 成功
					Result = 0;
					dialog.dismiss();
				} else {
					// 失败
					Result = 1;
					dialog.dismiss();
				}
				return;
			}
		}.start();

	}

	/**
	 * Tells the user that the feature needs a CTWAP connection. "wifi" opens the system settings
	 * and "ctnet" the APN settings; any other type shows an empty message whose OK only closes it.
	 * Cancelling this dialog exits through SysUtil.
	 */
	public void showMessageToWifiOrCtnet(final String type) {
		String about = "温馨提示";
		String message = "";
		if ("wifi".equalsIgnoreCase(type)) {
			message = "尊敬的用户,本项功能需在互联星空CTWAP连接方式下使用,您当前的网络连接方式为WIFI,请手动到“设置”中,切换连接后,再登录使用。";
		} else if ("ctnet".equalsIgnoreCase(type)) {
			message = "尊敬的用户,本项功能需在互联星空CTWAP连接方式下使用,您当前的网络连接方式为CTNET,请手动到“设置”中,切换连接后,再登录使用。";
		}
		View view = getInflater().inflate(R.layout.railway_message, null);
		TextView tip = (TextView) view.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(BookingResult.this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(about);
		builder.setView(view);
		tip.setText(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				UBTrackerMgr.onEvent(BookingResult.this, "ctwap_qr");
				if ("wifi".equalsIgnoreCase(type)) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					BookingResult.this.startActivityForResult(intent, 1310);

				} else if ("ctnet".equalsIgnoreCase(type)) {
					Intent intent = new Intent("android.settings.APN_SETTINGS");
					BookingResult.this.startActivity(intent);
				}

				if (msgdialog != null) {
					msgdialog.dismiss();
				}
			}
		});
		msgdialog = builder.create();
		try {
			Field field = msgdialog.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			Object obj = field.get(msgdialog);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		msgdialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				SysUtil sys = new SysUtil(BookingResult.this);
				sys.exit();
			}
		});
		msgdialog.show();
	}
}
