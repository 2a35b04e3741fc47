/*
 * Shows a fee notice for a remaining-ticket query, with the departure station, arrival station and
 * date taken from the launching intent, and lets the user pay, register or leave. Paying runs
 * FeeWap.fee on a worker thread while a progress dialog is shown. The dialog's dismiss listener
 * reads the shared Result field and either opens TrainsList (Result 0) or falls back to SMS
 * charging through SMSChargeProcess. The SMS path comes back through onActivityResult under
 * REQUEST_ASK, and a successful SMS charge opens the same TrainsList screen. Both paths forward a
 * copy of the ALL_INFO list that came with the intent that started this activity.
 */
package railway.cellcom.gd.telecom.formal.ui.restticket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import railway.cellcom.Environment;
import railway.cellcom.bus.Info;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingEntity;
import railway.cellcom.gd.telecom.formal.ui.charge.FeeWap;
import railway.cellcom.gd.telecom.formal.ui.sms.SMSChargeProcess;
import railway.cellcom.gd.telecom.formal.ui.timetable.TrainsList;

import us.melretix.bearing.BearingAgent;

public class ChargeTipForYP extends Activity {
	protected static final int REQUEST_ASK = 0;
	private static final String THIS_TITLE = "余票查询";
	TextView tip;
	ProgressDialog dialog = null;
	/**
	 * Written by the fee worker thread and read by the dialog's dismiss listener: 0 opens the
	 * train list, -2 marks an exception, and any nonzero value starts the SMS fallback.
	 */
	protected int Result;
	String traindate = "";
	String startStation = "";
	String endStation = "";
	BookingEntity entity;
	Button button01;
	Button button02;
	Button button03;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.input_booking_result);
		setTitle("余票查询|收费提示");
		tip = (TextView) findViewById(R.id.tip);
		// Without extras the three fields stay empty strings. With extras, a missing key makes the
		// field null, and string concatenation then shows it as "null" in the message and in the
		// next screen's title.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			traindate = bundle.getString("traindate");
			startStation = bundle.getString("yupiao_startStation");
			endStation = bundle.getString("yupiao_endStation");
		}
		String msg = "\n\n\n出发站:"+startStation+"\n" + "到达站:"+endStation+"\n" + "日期:"+traindate
				+ "\n"
				+ "\n        查询火车票余票功能信息费为1元/次,请确认查询,系统将通过短信或wap的方式扣费。"
				+ "\n感谢您的使用，祝您旅途愉快！" + "\n" + "\n        温馨提示："
				+ "\n注册成为会员您将可以免费使用本功能。";
		this.tip.setTextSize(15);
		this.tip.setText(msg);

		// Button01 starts the charge, Button02 goes to registration through SysUtil.reg, and
		// Button03 closes this screen.
		button01 = (Button) findViewById(R.id.Button01);
		button02 = (Button) findViewById(R.id.Button02);
		button03 = (Button) findViewById(R.id.Button03);

		button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fee();

			}
		});
		button02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SysUtil sys = new SysUtil(ChargeTipForYP.this);
				sys.reg();
			}
		});
		button03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ChargeTipForYP.this.finish();
			}
		});

	}

	// 响应startactivityforresult时的返回值
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the SMS charge started by sendSms is handled here. On RESULT_OK, the returned
		// intent's extras carry the isSMSSuccess boolean.
		if (requestCode == REQUEST_ASK) {
			if (resultCode == RESULT_CANCELED) {
				// Cancel 取消发送
				setTitle("Cancel 短信扣费请求");
			} else if (resultCode == RESULT_OK) {
				boolean flag = intent.getExtras().getBoolean("isSMSSuccess");
				if (flag) {// 短信扣费成功，打开余票列表并带上信息列表
					Intent i = new Intent(ChargeTipForYP.this, TrainsList.class);
					Bundle mBundle = new Bundle();
					// The title is built as the query label, then "|start-end:date", the same
					// format the WAP success path uses.
					mBundle.putString("THE_ACTION_TITLE", THIS_TITLE + "|"
							+ startStation + "-" + endStation + ":" + traindate);
					mBundle.putString("traindate", traindate);
					i.putExtras(mBundle);
					@SuppressWarnings("unchecked")
					ArrayList<Info> infos = (ArrayList<Info>) getIntent()
							.getSerializableExtra("ALL_INFO");
					// The ALL_INFO list from this activity's own launching intent is copied item
					// by item into a new list. If that extra is absent, an empty list is
					// forwarded, not null.
					ArrayList<Info> list = new ArrayList<Info>();
					if (infos != null) {
						for (Info info : infos) {
							list.add(info);
						}
					}
					i.putExtra("ALL_INFO", list);
					startActivity(i);
				} else {
					CommonUI.showToast(ChargeTipForYP.this, "扣费不成功，不能继续", Toast.LENGTH_LONG);
				}
			}
		}

	}

	/** 支付 */
	private void fee() {
		// A new dialog is made on each call and kept in the field so the worker thread can dismiss
		// it from its run method.
		dialog = new ProgressDialog(ChargeTipForYP.this);
		dialog.setMessage("正在请求操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// This runs on the UI thread after the worker's dismiss. The worker must therefore
				// assign Result before calling dismiss, or the listener would read the previous
				// value.
				switch (Result) {
				case 0:
					Intent i = new Intent(ChargeTipForYP.this, TrainsList.class);

					Bundle mBundle = new Bundle();
					mBundle.putString("THE_ACTION_TITLE", THIS_TITLE + "|"
							+ startStation + "-" + endStation + ":" + traindate);
					mBundle.putString("traindate", ChargeTipForYP.this.traindate);
					i.putExtras(mBundle);
					@SuppressWarnings("unchecked")
					ArrayList<Info> infos = (ArrayList<Info>) getIntent()
							.getSerializableExtra("ALL_INFO");
					ArrayList<Info> list = new ArrayList<Info>();
					if (infos != null) {
						for (Info info : infos) {
							list.add(info);
						}
					}
					i.putExtra("ALL_INFO", list);
					startActivity(i);
					break;
				default:
					sendSms();
				}
				// Inside the listener, dialog is the callback parameter, which shadows the field.
				dialog.dismiss();
			}
		});
		dialog.show();

		// The charge call runs off the UI thread. Both its normal and exception paths dismiss the
		// dialog, and that dismissal is the only way the result reaches the listener above.
		new Thread() {
			@Override
			public void run() {
				try {
					Result = FeeWap.fee("220101106030000003815",
							"120101106030000004493",
							"", "", null);
					System.out.println(Result + "......................");
					dialog.dismiss();
				} catch (Exception e) {
					// A thrown exception is mapped to -2, which falls into the default branch and
					// leads to sendSms.
					Result = -2;
					dialog.dismiss();
					e.printStackTrace();
				}

			}
		}.start();
	}

	/*************************************************************
	 * 功能：兼容wap不成功时使用短信进行扣费
	 *************************************************************/
	public void sendSms() {
		// The SMS text and destination number go through the MyApp application object, not through
		// intent extras, so they must be set before SMSChargeProcess starts. Its result returns to
		// onActivityResult under REQUEST_ASK.
		Intent i = new Intent(ChargeTipForYP.this, SMSChargeProcess.class);
		MyApp myapp = (MyApp) getApplicationContext();
		myapp.setSMS_TEXT("ky");// 设置短信正文
		myapp.setSMS_NUMBERADDR("106600800");// 设置短信发送对方号码
		
		startActivityForResult(i, REQUEST_ASK);
	}

	/** 创建设置菜单列表 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	/** 处理菜单的选择事件 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// A new SysUtil is built for each selection. The super call runs for every item, including
		// the three handled here.
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.backindex:// 返回首页
			sys.exit();
			break;
		case R.id.exit:// 退出
			sys.exitAll();
			break;
		case R.id.share:// 分享
			// Share opens the system SMS composer with Environment.sharestr as the prefilled body.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// BearingAgent is told about each resume and its matching pause.
		BearingAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}

}
