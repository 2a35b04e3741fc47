/*
 * An activity for querying train delays between two stations. The user types a departure and an
 * arrival station, with suggestions drawn from InfoSettings, or picks each one from
 * HotCity2Activity. A background thread then posts both names to the server and parses the XML
 * reply, and ArriveTimeList is opened with the results. The fields Result, dialog and addrs link
 * the click handler, the worker thread and the dismiss listener: the thread sets Result and then
 * dismisses the progress dialog, and the listener turns Result into a toast. A charging path (fee,
 * then sendSms, then onActivityResult with REQUEST_ASK) opens ArriveTimeList with the list held by
 * MyApp, and it reads addrs, which the query button fills.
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
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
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
import railway.cellcom.gd.telecom.formal.ui.booking.HotCity2Activity;
import railway.cellcom.gd.telecom.formal.ui.charge.FeeWap;
import railway.cellcom.gd.telecom.formal.ui.sms.SMSChargeProcess;

import us.melretix.bearing.BearingAgent;

public class ZhanzhanArrivetimeCX extends Activity {
	/**
	 * Status code that the worker threads write and the dismiss listeners read; 0 means success
	 * and any other value picks an error message or a fallback action.
	 */
	protected int Result;
	/**
	 * Dialog ids handled in onCreateDialog: 1 is the plain progress dialog and 2 is the fee
	 * notice.
	 */
	private static final int SHOWINDETERMINATE = 1;
	private static final int SHOWPPRICEINFO = 2;
	private AutoCompleteTextView addr1;
	private AutoCompleteTextView addr2;
	private TextView fromBtn;
	private TextView toBtn;
	Button button01;
	Button btn1;

	// 进度
	ProgressDialog dialog = null;
	/**
	 * Static, so every instance of this activity shares it, and each onCreate replaces it with one
	 * built on the default shared preferences.
	 */
	public static InfoSettings mInfoSettings;
	MyApp myapp;// 定义MyApp实例变量

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.arrivetime_zhanzhan_input);
		UBTrackerMgr.init(this);
		addr1 = (AutoCompleteTextView) this.findViewById(R.id.addr1);
		addr2 = (AutoCompleteTextView) this.findViewById(R.id.addr2);
		addr1.setText("");// 初始化清空
		addr2.setText("");
		SharedPreferences mSettings = PreferenceManager
				.getDefaultSharedPreferences(this);
		mInfoSettings = new InfoSettings(mSettings);
		String[] startlist = mInfoSettings.getZWDstart();
		String[] endlist = mInfoSettings.getZWDend();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, startlist);
		addr1.setAdapter(adapter);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, endlist);
		addr2.setAdapter(adapter2);
		// A threshold of 1 makes suggestions appear after the first typed character.
		addr1.setThreshold(1);
		addr2.setThreshold(1);

		addr1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(ZhanzhanArrivetimeCX.this,
						"zwdcxyzz_cfz_dj");
			}
		});
		addr2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogMgr.showLog("埋点---->zwdcxyzz_ddz_dj2");
				UBTrackerMgr.onEvent(ZhanzhanArrivetimeCX.this,
						"zwdcxyzz_ddz_dj");
			}
		});
		// Focus changes fire both when the field gains focus and when it loses it, so this event
		// is logged in both cases.
		addr2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogMgr.showLog("埋点---->zwdcxyzz_ddz_dj1");
				UBTrackerMgr.onEvent(ZhanzhanArrivetimeCX.this,
						"zwdcxyzz_ddz_dj");
			}
		});
		// from,,,
		fromBtn = (TextView) findViewById(R.id.from_button);
		fromBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(ZhanzhanArrivetimeCX.this,
						"zwdcxyzz_cfzrmcs_dj");
				Intent intent = new Intent(ZhanzhanArrivetimeCX.this,
						HotCity2Activity.class);
				// Request code 2 routes the picked name into addr1 in onActivityResult; code 3
				// below routes it into addr2.
				startActivityForResult(intent, 2);
			}
		});
		// to,...
		toBtn = (TextView) findViewById(R.id.to_button);
		toBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(ZhanzhanArrivetimeCX.this,
						"zwdcxyzz_ddzrmcs_dj");
				Intent intent = new Intent(ZhanzhanArrivetimeCX.this,
						HotCity2Activity.class);
				startActivityForResult(intent, 3);

			}
		});

		// 查询按钮点击事件
		button01 = (Button) findViewById(R.id.Button01);
		button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(ZhanzhanArrivetimeCX.this,
						"zwdcxyzz_cx_dj");
				String addr_from = addr1.getText().toString().trim();
				String addr_to = addr2.getText().toString().trim();
				final Animation shake = AnimationUtils.loadAnimation(
						ZhanzhanArrivetimeCX.this, R.anim.shake);
				// Both inputs are trimmed, so whitespace-only text counts as empty. The start
				// station is checked first, so a click only ever shakes one field.
				if ("".equalsIgnoreCase(addr_from)) {
					CommonUI.showToast(ZhanzhanArrivetimeCX.this, "请输入起始站");
					addr1.startAnimation(shake);
				} else if ("".equalsIgnoreCase(addr_to)) {
					CommonUI.showToast(ZhanzhanArrivetimeCX.this, "请输入终点站");
					addr2.startAnimation(shake);
				} else {
					// addrs must be set before askQuery because the worker thread and every later
					// list title read addrs[0] and addrs[1].
					addrs = new String[] { addr_from, addr_to };
					// Stores the pair through the same InfoSettings whose getZWDstart and
					// getZWDend lists feed the suggestions in onCreate.
					mInfoSettings.setZWDstart(addr_from);
					mInfoSettings.setZWDend(addr_to);
					askQuery();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		UBTrackerMgr.onEventStart(this, "zwdcxyzz_ym");

	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		UBTrackerMgr.onEventEnd(this, "zwdcxyzz_ym");
	}

	// 程序的对话框。
	// id: 1-进度对话框
	// id: 2-资费提示对话框
	@Override
	protected Dialog onCreateDialog(int id) {

		// A progress dialog is built for every id but is returned only for SHOWINDETERMINATE; any
		// unknown id returns null.
		ProgressDialog mDialog = new ProgressDialog(this);
		mDialog.setTitle("提醒");
		AlertDialog dialog = null;
		switch (id) {
		case SHOWINDETERMINATE:
			mDialog.setTitle("提醒");
			mDialog.setMessage("正在执行操作,请稍候...");
			mDialog.setIndeterminate(true);
			mDialog.setCancelable(true);
			dialog = mDialog;
			break;
		case SHOWPPRICEINFO:
		{
			View tipsView1 = getInflater().inflate(R.layout.arrive_time_tip,
					null);
			TextView tip = (TextView) tipsView1.findViewById(R.id.tip);
			tip.setTextSize(18);
			String msg = "        查询火车正晚点功能信息费为1元/次，请确认查询，系统将通过短信或wap的方式扣费。感谢您的使用,祝您旅途愉快!\n\n"
					+
					"        温馨提示：\n        " +
					"注册成为会员您将可以免费使用本功能。";
			tip.setText(msg);
			dialog = new AlertDialog.Builder(this)
					.setTitle("正晚点查询")
					.setView(tipsView1)
					.setPositiveButton("同意使用",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Before charging, it asks for the mobile network feature
									// named "CTWAP", then starts fee().
									ConnectivityManager cm = (ConnectivityManager) ZhanzhanArrivetimeCX.this
											.getSystemService(Context.CONNECTIVITY_SERVICE);
									cm.startUsingNetworkFeature(
											ConnectivityManager.TYPE_MOBILE,
											"CTWAP");
									// 在子线程中进行操作，在主线程中切换到另一个Activity
									fee();
								}
							})
					.setNeutralButton("注册会员",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SysUtil sys = new SysUtil(
											ZhanzhanArrivetimeCX.this);
									// The registration flow is delegated to SysUtil.
									sys.reg();
								}
							})
					.setNegativeButton("返回",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancel.

								}
							}).create();
		}
			break;
		default:
			break;
		}
		return dialog;
	}

	private LayoutInflater getInflater() {
		LayoutInflater factory = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return factory;
	}

	/**
	 * Request code used by sendSms; it differs from the picker codes 2 and 3, so onActivityResult
	 * can tell the SMS charge result apart.
	 */
	protected static final int REQUEST_ASK = 0;
	String[] addrs = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// from,,,
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// HotCity2Activity returns the chosen station in the "result" extra; it is shown in
			// brown to set it apart from typed text.
			String result = intent.getStringExtra("result");
			// 把结果显示到输入框中
			addr1.setText(result);
			addr1.setTextColor(getResources().getColor(R.color.brown));
		}
		// to,,,
		else if (requestCode == 3 && resultCode == RESULT_OK) {

			String result = intent.getStringExtra("result");
			// 把结果显示到输入框中
			addr2.setText(result);
			addr2.setTextColor(getResources().getColor(R.color.brown));
		} else if (requestCode == REQUEST_ASK) {
			if (resultCode == Activity.RESULT_CANCELED) {
				// 返回键
				setTitle("Cancel" + " 短信扣费请求");
			} else if (resultCode == Activity.RESULT_OK) {
				// SMSChargeProcess reports through the isSMSSuccess extra. On true, the list
				// stored in MyApp is shown under a title built from addrs.
				boolean flag = intent.getExtras().getBoolean("isSMSSuccess");

				if (flag) {

					Intent i = new Intent(this, ArriveTimeList.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("arrive_time_title", "正晚点查询:"
							+ addrs[0].toString() + "-" + addrs[1].toString());
					i.putExtras(mBundle);
					myapp = ((MyApp) getApplicationContext());
					i.putExtra("arrive_time_list", myapp.getArrivetime_list());
					startActivity(i);
				} else {
					CommonUI.showToast(ZhanzhanArrivetimeCX.this,
							"扣费不成功，不能继续", Toast.LENGTH_LONG);
				}

			}
		}
	}

	/*
	 * 子线程中进行查询，主线程中切换到新的Activity
	 */
	private void askQuery() {
		// Each query makes a new dialog, and Result is reset to 0 so that an error code from an
		// earlier run cannot produce a toast.
		dialog = new ProgressDialog(this);
		Result = 0;
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// This runs whenever the dialog closes, whether the worker thread dismissed it or
				// the user cancelled it (it is cancelable). On a cancel, Result is still 0, so
				// nothing is shown.
				switch (Result) {
				case 0:
					break;
				case -11:
					CommonUI.showToast(ZhanzhanArrivetimeCX.this,
							Environment.ERROR_11_Message);
					break;
				case -12:
					CommonUI.showToast(ZhanzhanArrivetimeCX.this,
							Environment.ERROR_12_Message);
					break;
				case -13:
					CommonUI.showToast(ZhanzhanArrivetimeCX.this,
							Environment.ERROR_13_Message);
					break;
				case -14:
					CommonUI.showToast(ZhanzhanArrivetimeCX.this,
							Environment.ERROR_14_Message);
					break;
				case -15:
					CommonUI.showToast(ZhanzhanArrivetimeCX.this,
							Environment.ERROR_15_Message);
					break;
				case -16:
					CommonUI.showToast(ZhanzhanArrivetimeCX.this,
							Environment.ERROR_16_Message);
					break;
				case -17:
					CommonUI.showToast(ZhanzhanArrivetimeCX.this,
							Environment.ERROR_17_Message);
					break;
				case -18:
					CommonUI.showToast(ZhanzhanArrivetimeCX.this,
							Environment.ERROR_18_Message);
					break;
				case -24:
					CommonUI.showToast(ZhanzhanArrivetimeCX.this,
							"您输入出发站和到达站暂无正晚点信息!");
					break;
				// Any other code comes from the server's errorcode. For example, "-30" is parsed
				// to -30, and its message is looked up in Environment.ERRORCODE_Key_Value under
				// the key "-30".
				default:
					CommonUI.showToast(
							ZhanzhanArrivetimeCX.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)));

					break;
				}
			}
		});
		dialog.show();
		new Thread() {

			public void run() {

				InputStream is = null;
				// Both station names are URL-encoded as GBK. The catches run from subclass to
				// superclass: HttpHostConnectException is a SocketException and
				// ClientProtocolException is an IOException, so each keeps its own code from -13
				// to -18 before the broader catches.
				try {
					is = CommonBus
							.httpRequestPost(
									Environment.URL_ARRIVE_TIME_ZHANZHAN,
									new String[][] {
											{
													"addr1",
													URLEncoder.encode(
															addrs[0].toString(),
															"gbk") },
											{
													"addr2",
													URLEncoder.encode(
															addrs[1].toString(),
															"gbk") } });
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
					Log.i("Railway.java->",
							"服务器无响应超时SocketTimeoutException!");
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

				// A null stream with no exception is reported as -11.
				if (is == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj = null;
					try {
						// The parser returns an array of state, error code and an InfoArrivetime
						// array. Any parse exception becomes -12.
						obj = new ArriveTimeXmlParser(is).doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}
					String state = (String) obj[0];
					String errorcode = (String) obj[1];

					InfoArrivetime[] infos = (InfoArrivetime[]) obj[2];
					// State "N" marks a server-side failure. The error code is parsed into Result,
					// so the listener shows either a fixed message or the looked-up one.
					if ("N".equals(state)) {
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					} else {
						myapp = (MyApp) getApplicationContext();
						Intent i = new Intent(ZhanzhanArrivetimeCX.this,
								ArriveTimeList.class);

						Bundle mBundle = new Bundle();
						ArrayList<InfoArrivetime> list = new ArrayList<InfoArrivetime>();
						// infos may be null; in that case the list stays empty and the query ends
						// in -24 below.
						if (infos != null)
							for (InfoArrivetime info : infos)
								list.add(info);
						// Example: stations 广州 and 深圳 with 3 results give the title
						// "站站查询|【广州-深圳】|共3条信息".
						mBundle.putString("arrive_time_title", "站站查询" + "|【"
								+ addrs[0].toString() + "-" + addrs[1].toString()
								+ "】|共" + list.size() + "条信息");
						i.putExtras(mBundle);
						// An empty result does not open the list screen; it sets -24 so the
						// listener shows the no-data toast.
						if (list != null && list.size() > 0) {
							i.putExtra("arrive_time_list", list);
							// The list is started before dismissing, and Result stays 0, so the
							// listener shows nothing.
							startActivity(i);
							dialog.dismiss();
						} else {
							Result = -24;
							dialog.dismiss();
						}

					}
				}

			};
		}.start();

	}

	/*
	 * 子线程中进行fee方法，主线程中切换到新的Activity
	 */
	private void fee() {
		dialog = new ProgressDialog(this);
		Result = 0;
		dialog.setMessage("正在请求操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// A Result of 0 from FeeWap means the charge succeeded, so the list held in MyApp
				// is shown. Any other value, including -2 from an exception, falls back to SMS
				// charging.
				switch (Result) {
				case 0:
					Intent i = new Intent(ZhanzhanArrivetimeCX.this,
							ArriveTimeList.class);

					Bundle mBundle = new Bundle();
					mBundle.putString("arrive_time_title", "正晚点查询:"
							+ addrs[0].toString() + "-" + addrs[1].toString());
					i.putExtras(mBundle);

					myapp = ((MyApp) getApplicationContext());
					i.putExtra("arrive_time_list", myapp.getArrivetime_list());
					startActivity(i);
					break;

				default:
					sendSms();
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {

				try {
					// The status returned by FeeWap.fee becomes Result, which the dismiss listener
					// reads.
					Result = FeeWap.fee("220101106030000003815",
							"120101106030000004493", "", "", null);
					System.out
							.println(Result + "......................");
				} catch (Exception e) {
					Result = -2;
					dialog.dismiss();
					e.printStackTrace();
				}
				// Dismissing after both outcomes is what triggers the listener's choice between
				// showing the list and calling sendSms.
				dialog.dismiss();
			}

		}.start();
	}

	/*
	 * 短信辅助
	 */
	public void sendSms() {

		// Puts the message text and destination number on MyApp, then starts SMSChargeProcess with
		// REQUEST_ASK so its outcome arrives in onActivityResult.
		Intent i = new Intent(ZhanzhanArrivetimeCX.this, SMSChargeProcess.class);
		myapp = ((MyApp) ZhanzhanArrivetimeCX.this.getApplicationContext());
		myapp.setSMS_TEXT("kz");
		myapp.setSMS_NUMBERADDR("106600800");
		startActivityForResult(i, REQUEST_ASK);

	}

	/*
	 * 设置菜单 设置手机自带的菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_index, menu);
		return true;
	}

	/**
	 * Share opens the SMS composer prefilled with Environment.sharestr; the backindex and exit
	 * items go to SysUtil.exit and SysUtil.exitAll. The superclass is called for every item
	 * afterwards.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			ZhanzhanArrivetimeCX.this.startActivity(it);
			break;

		case R.id.backindex:
			sys.exit();
			break;
		case R.id.exit:
			sys.exitAll();
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

}
