/*
 * Lets the user look up a piece of baggage by its number and shows the first matching record on
 * the same screen. A click reads and saves the number, shows a progress dialog and starts a worker
 * thread that posts the number over HTTP and parses the XML reply. The thread and the dialog's
 * dismiss listener share the Result field: the thread always sets Result before it dismisses the
 * dialog, and the listener turns it into an error toast. On success the thread fills list and
 * posts mUpdateResults to the UI thread through cwjHandler.
 */
package railway.cellcom.gd.telecom.formal.ui.baggage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import railway.cellcom.bus.BaggageInfo;
import railway.cellcom.bus.BaggageXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.InfoSettings;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

import us.melretix.bearing.BearingAgent;

public class BaggageCX extends Activity {
	/**
	 * Dialog id for which onCreateDialog builds an indeterminate, cancelable progress dialog.
	 */
	private static final int SHOWINDETERMINATE = 1;
	/**
	 * Static and replaced on every onCreate; wraps the default shared preferences that hold
	 * previously entered baggage numbers.
	 */
	public static InfoSettings mInfoSettings;
	private static final String THIS_TITLE = "行包查询";
	private AutoCompleteTextView xingbaoNo;
	TextView xb_result;
	Button btn1, button01;
	/**
	 * Outcome of the last query: -1 while pending, 0 on success, -11 to -18 for local failures, or
	 * a server error code parsed from the reply; the dismiss listener reads it.
	 */
	protected int Result;
	ProgressDialog dialog = null;
	/**
	 * Trimmed input captured on the click, then read by the worker thread as the request
	 * parameter.
	 */
	String xbno = "";
	final Handler cwjHandler = new Handler();
	/**
	 * Runs on the UI thread via cwjHandler; only the first record is shown, and a null or empty
	 * address or telephone is replaced by the placeholder text; a null or empty list gives the
	 * not-found message.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			String str = "";
			if (list != null && list.size() > 0) {
				String addr = "暂无", telephone = "暂无";
				if (list.get(0).getAddress() != null && !"".equalsIgnoreCase(list.get(0).getAddress()))
					addr = list.get(0).getAddress();
				if (list.get(0).getTelephone() != null && !"".equalsIgnoreCase(list.get(0).getTelephone()))
					telephone = list.get(0).getTelephone();
				str = "行包编号:" + list.get(0).getXbno() + "\n是否到达:" + list.get(0).getIsarrive() + "\n取货地址:" + addr
						+ "\n联系电话:" + telephone;
			} else {
				str = "没有该行包的信息.";
			}
			xb_result.setText(str);
		}
	};
	Button titleleftbtn;

	public BaggageCX() {
	}

	/**
	 * Rebuilt by the worker thread on a successful reply before mUpdateResults is posted.
	 */
	ArrayList<BaggageInfo> list = null;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.baggage_input);
		UBTrackerMgr.init(this);

		xingbaoNo = (AutoCompleteTextView) findViewById(R.id.start);
		xingbaoNo.setText("");
		final SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mInfoSettings = new InfoSettings(mSettings);
		// Saved numbers feed the dropdown; a threshold of 1 opens suggestions after the first
		// typed character.
		String[] xbnolist = mInfoSettings.getXingBaoNo();
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(BaggageCX.this,
				android.R.layout.simple_dropdown_item_1line, xbnolist);
		xingbaoNo.setAdapter(adapter);
		xingbaoNo.setThreshold(1);
		xb_result = (TextView) findViewById(R.id.xb_result);
		// 返回
		titleleftbtn = (Button) this.findViewById(R.id.title_left);
		titleleftbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaggageCX.this.finish();
			}
		});

		button01 = (Button) findViewById(R.id.button01);
		button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(BaggageCX.this, "xbcx_jg_dj");
				xbno = xingbaoNo.getText().toString().trim();
				// Blank input (after trimming) only shows a toast and shakes the field; no request
				// is sent.
				if ("".equalsIgnoreCase(xbno)) {
					Toast.makeText(BaggageCX.this, getString(R.string.xbno_is_empty), Toast.LENGTH_LONG).show();
					Animation shake = AnimationUtils.loadAnimation(BaggageCX.this, R.anim.shake);
					xingbaoNo.startAnimation(shake);
				} else {
					// Saved before the request, so a number is remembered even if the query later
					// fails.
					mInfoSettings.setXingBaoNo(xbno);// 将输入框的内容放入缓存
					// Reset so an earlier outcome is not reported; if the user cancels while still
					// -1, the default branch looks up the key "-1".
					Result = -1;
					dialog = new ProgressDialog(BaggageCX.this);
					dialog.setMessage("正在查询,请耐心等候");
					dialog.setIndeterminate(true);
					dialog.setCancelable(true);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dlgi) {
							// Case 0 shows nothing because mUpdateResults already put the result
							// on screen.
							switch (Result) {
							case -11:
								CommonUI.showToast(BaggageCX.this, Environment.ERROR_11_Message);
								break;
							case -12:

								CommonUI.showToast(BaggageCX.this, Environment.ERROR_12_Message);
								break;
							case -13:

								CommonUI.showToast(BaggageCX.this, Environment.ERROR_11_Message);
								break;
							case -14:

								CommonUI.showToast(BaggageCX.this, Environment.ERROR_14_Message);
								break;
							case -15:

								CommonUI.showToast(BaggageCX.this, Environment.ERROR_15_Message);
								break;
							case -16:

								CommonUI.showToast(BaggageCX.this, Environment.ERROR_16_Message);
								break;
							case -17:

								CommonUI.showToast(BaggageCX.this, Environment.ERROR_17_Message);
								break;
							case -18:

								CommonUI.showToast(BaggageCX.this, Environment.ERROR_18_Message);
								break;
							case 0:

								break;
							// Server codes are looked up as strings, e.g. Result 3 is looked up
							// under the key "3" in ERRORCODE_Key_Value.
							default:
								CommonUI.showToast(BaggageCX.this, MyUtil.getDisplayStringFromStringKey(
										Environment.ERRORCODE_Key_Value, String.valueOf(Result)));

								break;

							}
						}

					});
					dialog.show();
					// Runs the network call and parsing off the UI thread; every exit path sets
					// Result and then dismisses the dialog.
					new Thread() {
						public void run() {
							InputStream in = null;

							try {
								in = CommonBus.httpRequestPost(Environment.URL_Baggage, new String[][] { { "xbno",
										xbno } });
							} catch (HttpHostConnectException e) {
								// HttpHostConnectException is caught before SocketException
								// because it is a subclass of it, through ConnectException.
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
								// ClientProtocolException extends IOException, so it must be
								// caught before the IOException clause.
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
							// A null stream with no exception counts as failure -11.
							if (null == in) {
								Result = -11;
								dialog.dismiss();
							} else {
								Object[] errs;
								try {
									BaggageXmlParser parser = new BaggageXmlParser(in);
									// The parser returns an array of state string, error code
									// string and BaggageInfo[]; any exception while parsing
									// becomes -12.
									errs = parser.doInBackground();

								} catch (Exception e) {
									// xml解析异常
									Result = -12;
									dialog.dismiss();
									return;
								}
								String state = (String) errs[0], errorcode = (String) errs[1];
								BaggageInfo[] info = (BaggageInfo[]) errs[2];
								// State "N" means the server reported an error; its code becomes
								// Result and reaches the default branch of the listener.
								if ("N".equals(state)) {
									// 显示错误号
									Result = Integer.parseInt(errorcode);
									dialog.dismiss();
								} else {
									Intent intent = new Intent(BaggageCX.this, BaggageResult.class);
									Bundle mBundle = new Bundle();
									mBundle.putString("Baggage_title", THIS_TITLE + "|行包编号|" + xbno);
									// A null record array leaves the list empty, so the not-found
									// message is shown.
									list = new ArrayList<BaggageInfo>();
									if (null != info) {
										for (BaggageInfo i : info) {
											list.add(i);
										}
									}
									// Result is set to 0 and the display update is queued before
									// dismissing, so the listener shows no toast.
									Result = 0;
									cwjHandler.post(mUpdateResults);
									dialog.dismiss();
								}
							}
						}
					}.start();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause pair these calls, so the "xbcx_ym" event covers the time the screen
		// is in the foreground.
		BearingAgent.onResume(this);
		UBTrackerMgr.onEventStart(this, "xbcx_ym");

	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		UBTrackerMgr.onEventEnd(this, "xbcx_ym");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		ProgressDialog progressDialog = null;
		switch (id) {
		case SHOWINDETERMINATE:
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("提醒");
			progressDialog.setMessage("正在执行操作,请稍候...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			dialog = progressDialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_index, menu);
		return true;
	}

	/**
	 * backindex calls SysUtil.exit, exit calls exitAll, share opens an SMS composer prefilled with
	 * the share text; every case still falls through to the superclass.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.backindex:
			sys.exit();
			break;
		case R.id.exit:
			sys.exitAll();
			break;
		case R.id.share:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
			break;

		}
		return super.onMenuItemSelected(featureId, item);
	}

}
