/*
 * Lets the user type a train number, queries its arrival-time status from a server on a background
 * thread, and opens ArriveTimeList with the parsed entries or shows a toast on failure. The shared
 * field Result carries the outcome: each worker thread sets it and then dismisses the progress
 * dialog, and that dialog's dismiss listener reads it to choose a message or the next screen. A
 * separate charging path runs from the price dialog to fee(), which tries a WAP charge. If that
 * charge does not return 0, sendSms() starts an SMS charge. onActivityResult opens the list only
 * when the SMS charge reports success.
 */
package railway.cellcom.gd.telecom.formal.ui.arrivetime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.ArriveTimeXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.InfoArrivetime;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.InfoSettings;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.charge.FeeWap;
import railway.cellcom.gd.telecom.formal.ui.sms.SMSChargeProcess;

import us.melretix.bearing.BearingAgent;

public class CheCiArrivetimeCX extends Activity {

	/**
	 * Request code passed to startActivityForResult in sendSms and matched again in
	 * onActivityResult.
	 */
	protected static final int REQUEST_ASK = 0;
	/**
	 * Dialog ids handled by onCreateDialog.
	 */
	private static final int SHOWINDETERMINATE = 1;
	private static final int SHOWPPRICEINFO = 2;
	/**
	 * Outcome code shared between worker threads and dismiss listeners. Here 0 means nothing to
	 * report, and the negative values come from askQuery's error branches or from the server's
	 * error code.
	 */
	protected int Result;
	Button btn1;
	private AutoCompleteTextView checi_view;
	/**
	 * Trimmed train number from the last click, read later by the worker thread and result
	 * handlers to build titles and request parameters.
	 */
	String checi = "";
	/**
	 * Replaced by a new dialog on every askQuery or fee call, so the worker thread dismisses the
	 * dialog its own call created.
	 */
	ProgressDialog dialog = null;
	Button button01;
	MyApp myapp;
	public static InfoSettings mInfoSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrivetime_checi_input);
		UBTrackerMgr.init(this);
		checi_view = (AutoCompleteTextView) findViewById(R.id.checi);
		checi_view.setText("");
		// Previously queried train numbers are kept in default shared preferences through
		// InfoSettings and feed the dropdown suggestions.
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mInfoSettings = new InfoSettings(mSettings);
		String[] checilist = mInfoSettings.getZWDcheci();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, checilist);
		checi_view.setAdapter(adapter);
		// Suggestions appear after a single typed character.
		checi_view.setThreshold(1);

		button01 = (Button) findViewById(R.id.Button01);
		button01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(CheCiArrivetimeCX.this, "zwdcxycc_cx_dj");
				checi = checi_view.getText().toString().trim();
				// A whitespace-only entry trims to empty and takes the toast-and-shake branch
				// instead of querying.
				if (!"".equalsIgnoreCase(checi)) {
					// The number is saved before querying, but the adapter is built once in
					// onCreate, so it appears as a suggestion only when the activity is created
					// again.
					mInfoSettings.setZWDcheci(checi);
					askQuery();
				} else {
					CommonUI.showToast(CheCiArrivetimeCX.this, "请输入车次");
					Animation shake = AnimationUtils.loadAnimation(CheCiArrivetimeCX.this, R.anim.shake);
					checi_view.startAnimation(shake);
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		// Started and ended with the same key in onResume/onPause, so the tracker measures visible
		// time on this screen.
		UBTrackerMgr.onEventStart(this, "zwdcxycc_ym");
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		UBTrackerMgr.onEventEnd(this, "zwdcxycc_ym");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The progress dialog is only returned for SHOWINDETERMINATE; SHOWPPRICEINFO replaces
		// alertDialog with the built dialog, and unknown ids return null.
		ProgressDialog progressDialog = new ProgressDialog(this);
		AlertDialog alertDialog = progressDialog;
		switch (id) {
		case SHOWINDETERMINATE:
			progressDialog.setTitle("提醒");
			progressDialog.setMessage("正在执行操作,请稍候...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			return progressDialog;
		case SHOWPPRICEINFO:
			LayoutInflater inflater = getInflater();
			View myview = inflater.inflate(R.layout.arrive_time_tip, null);
			TextView t = (TextView) myview.findViewById(R.id.tip);
			t.setTextSize(18);
			String str = "        查询火车正晚点功能信息费为1元/次,请确认查询,系统将通过短信或wap的方式扣费。感谢您的使用,祝您旅途愉快!\n\n        温馨提示：\n        注册成为会员您将可以免费使用本功能。";
			t.setText(str);
			alertDialog = new AlertDialog.Builder(CheCiArrivetimeCX.this).setTitle("正晚点查询").setView(myview)
					.setPositiveButton("同意使用", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							// Agreeing to the fee starts the WAP charge flow.
							fee();
						}
					}).setNeutralButton("注册会员", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							SysUtil sys = new SysUtil(CheCiArrivetimeCX.this);
							// Registration is handed to SysUtil.
							sys.reg();
						}
					}).setNegativeButton("返回", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
							return;

						}

					}).create();
			break;
		default:
			alertDialog = null;
			break;
		}

		return alertDialog;
	}

	private LayoutInflater getInflater() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case REQUEST_ASK:
			// A cancelled SMS charge only changes the title; no list is opened.
			if (resultCode == RESULT_CANCELED) {
				setTitle("Cancel 短信扣费请求");
			} else if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				boolean flag = bundle.getBoolean("isSMSSuccess");
				if (flag) {
					Intent it = new Intent(this, ArriveTimeList.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("arrive_time_title", "正晚点查询:" + checi);
					it.putExtras(mBundle);
					myapp = (MyApp) getApplicationContext();
					// The list comes from whatever MyApp currently holds, not from this activity's
					// last query.
					it.putExtra("arrive_time_list", myapp.getArrivetime_list());
					startActivity(it);
				} else
					CommonUI.showToast(this, "扣费不成功，不能继续", Toast.LENGTH_LONG);
			}
			break;
		default:
			break;
		}
	}

	private void askQuery() {
		dialog = new ProgressDialog(CheCiArrivetimeCX.this);
		// Reset so a code left by an earlier query does not produce a toast when this query
		// succeeds.
		Result = 0;
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		// Runs on any dismissal, including the user cancelling. Then Result is usually still 0, so
		// no toast appears, while the worker thread keeps running and can still start
		// ArriveTimeList.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				case 0:
					break;
				case -11:
					CommonUI.showToast(CheCiArrivetimeCX.this, Environment.ERROR_11_Message);
					break;
				case -13:
					CommonUI.showToast(CheCiArrivetimeCX.this, Environment.ERROR_13_Message);
					break;
				case -12:
					CommonUI.showToast(CheCiArrivetimeCX.this, Environment.ERROR_12_Message);
					break;
				case -14:
					CommonUI.showToast(CheCiArrivetimeCX.this, Environment.ERROR_14_Message);
					break;
				case -15:
					CommonUI.showToast(CheCiArrivetimeCX.this, Environment.ERROR_15_Message);
					break;
				case -16:
					CommonUI.showToast(CheCiArrivetimeCX.this, Environment.ERROR_16_Message);
					break;
				case -17:
					CommonUI.showToast(CheCiArrivetimeCX.this, Environment.ERROR_17_Message);
					break;
				case -18:
					CommonUI.showToast(CheCiArrivetimeCX.this, Environment.ERROR_18_Message);
					break;
				case -24:
					CommonUI.showToast(CheCiArrivetimeCX.this, "您输入出车次暂无正晚点信息!");
					break;
				default:
					// Any other code is looked up by its decimal text, e.g. Result -30 is looked
					// up with key "-30" in ERRORCODE_Key_Value.
					CommonUI.showToast(CheCiArrivetimeCX.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, Result + ""));
					break;
				}
			}
		});
		dialog.show();
		new Thread() {// 开启线程执行操作
			@Override
			public void run() {
				InputStream ArriveTimeInputStream;
				try {
					String mchecinfo = "checi";
					// The request sends one form parameter, named checi, holding the entered
					// number.
					String mreqparams[][] = { { mchecinfo, checi } };
					ArriveTimeInputStream = CommonBus.httpRequestPost(Environment.URL_ARRIVE_TIME_CHECI, mreqparams);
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

				// A null response stream is reported as -11.
				if (ArriveTimeInputStream == null) {
					Result = -11;
					dialog.dismiss();
				} else {// 返回inputStream流为非空
					Object[] obj = null;
					try {
						ArriveTimeXmlParser arrivetimeDparse = new ArriveTimeXmlParser(ArriveTimeInputStream);
						// The parser returns state, error code and an InfoArrivetime array at
						// indexes 0 to 2.
						obj = arrivetimeDparse.doInBackground();
					} catch (Exception e) {
						// Any parse failure is reported as -12.
						Result = -12;
						dialog.dismiss();
						return;
					}
					String state = (String) obj[0];
					String errorcode = (String) obj[1];
					InfoArrivetime[] InfoArrivetimeList = (InfoArrivetime[]) obj[2];

					if ("N".equals(state)) {
						// The server's error code flows into the same switch, e.g. errorcode "-13"
						// shows the same message as a local connection failure.
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					} else {
						String arrive_time_title = "";
						Intent i = new Intent(CheCiArrivetimeCX.this, ArriveTimeList.class);
						Bundle mBundle = new Bundle();
						// The array is copied into an ArrayList for the intent extra; a null array
						// yields an empty list.
						ArrayList<InfoArrivetime> list = new ArrayList<InfoArrivetime>();
						myapp = (MyApp) getApplicationContext();
						if (InfoArrivetimeList != null) {
							for (InfoArrivetime t : InfoArrivetimeList) {
								list.add(t);
							}
						}
						// Pipe-separated title; with three entries it ends in "共3条信息".
						arrive_time_title = "车次查询" + "|" + "车次：" + checi + "|" + "共" + list.size() + "条信息";
						mBundle.putString("arrive_time_title", arrive_time_title);
						i.putExtras(mBundle);
						// Success leaves Result at 0, so dismissing shows nothing; an empty result
						// sets -24 for its dedicated toast.
						if (list != null && list.size() > 0) {
							i.putExtra("arrive_time_list", list);
							startActivity(i);
							dialog.dismiss();
						} else {
							Result = -24;
							dialog.dismiss();
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Runs the WAP charge on a worker thread. On dismissal, a 0 result opens the list held in
	 * MyApp, and every other code falls back to SMS charging.
	 */
	private void fee() {
		dialog = new ProgressDialog(CheCiArrivetimeCX.this);
		dialog.setMessage("正在请求操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				// Result is not reset here; the FeeWap return value or -2 overwrites it before
				// dismissal.
				switch (Result) {
				case 0:
					Intent i = new Intent(CheCiArrivetimeCX.this, ArriveTimeList.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("arrive_time_title", "正晚点查询:" + checi);
					i.putExtras(mBundle);
					myapp = (MyApp) getApplicationContext();
					i.putExtra("arrive_time_list", myapp.getArrivetime_list());
					startActivity(i);
					break;
				default:
					sendSms();
					break;
				}
				dialogInterface.dismiss();
			}
		});
		dialog.show();
		new Thread() {// 开启线程执行操作
			@Override
			public void run() {
				try {
					// FeeWap's return value becomes the outcome code read by the dismiss listener.
					Result = FeeWap.fee("YOUR_FEE_AP_ID", "YOUR_FEE_PROVIDER_ID", "", "", null);
					System.out.println(Result + "......................");
					dialog.dismiss();
				} catch (Exception e) {
					// A thrown exception is mapped to -2, which the listener treats like any
					// failed WAP charge and falls back to SMS.
					Result = -2;
					dialog.dismiss();
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 进行短信扣费
	 */
	public void sendSms() {
		// Puts the SMS text and destination into MyApp before starting SMSChargeProcess; its
		// result returns under REQUEST_ASK.
		Intent i = new Intent(this, SMSChargeProcess.class);
		myapp = (MyApp) getApplicationContext();
		myapp.setSMS_TEXT("kz");
		myapp.setSMS_NUMBERADDR("106600800");
		startActivityForResult(i, REQUEST_ASK);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share:
			// Opens an SMS compose screen prefilled with Environment.sharestr.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
			break;
		case R.id.backindex:
			// backindex and exit are delegated to SysUtil's exit and exitAll.
			sys.exit();
			break;
		case R.id.exit:
			sys.exitAll();
			break;
		}

		// The superclass is still called after handling, so its result is what this method
		// returns.
		return super.onMenuItemSelected(featureId, item);
	}

}
