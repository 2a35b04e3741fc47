/*
 * Screen for a station-to-station train search: the user enters a departure and an arrival name,
 * either typed with autocomplete or picked on HotCity2Activity, then presses the search button.
 * The button stores both names in InfoSettings, shows a progress dialog and starts a thread that
 * posts the GBK-encoded names to the server and parses the XML reply. The thread and the dialog
 * share the Result field: the worker writes a status code and then dismisses the dialog, and the
 * dismiss listener turns that code into a toast. On success the parsed trains go to TrainsList.
 * Lifecycle hooks and the options menu report tracking events, share the app by SMS or exit.
 */
package railway.cellcom.gd.telecom.formal.ui.timetable;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.Info;
import railway.cellcom.bus.InfoXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.InfoSettings;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.booking.HotCity2Activity;

import us.melretix.bearing.BearingAgent;

public class ZhanzhanCX extends Activity {

	AutoCompleteTextView start;
	AutoCompleteTextView end;

	/**
	 * Static and replaced on every onCreate; it wraps the default SharedPreferences and supplies
	 * both the suggestion lists and the storage for searched names.
	 */
	public static InfoSettings mInfoSettings;
	/**
	 * A new dialog is made for each search, and its dismiss listener is where the outcome of that
	 * search reaches the user.
	 */
	ProgressDialog dialog = null;
	MyApp myapp;

	Button btn1;
	Button button01;

	private TextView fromBtn;

	private TextView toBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_zhanzhan);
		setTitle("站站查询");
		UBTrackerMgr.init(this);

		start = (AutoCompleteTextView) findViewById(R.id.start);
		end = (AutoCompleteTextView) findViewById(R.id.end);
		start.setText("");
		end.setText("");
		myapp = (MyApp) getApplicationContext();
		// A non-empty phone city from MyApp pre-fills the departure field; the brown colour marks
		// that pre-filled value.
		String defaultCity = myapp.getPhonecity();

		if (defaultCity != null && !"".equals(defaultCity)) {
			start.setText(defaultCity);
			start.setTextColor(this.getResources().getColor(R.color.brown));
		}

		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mInfoSettings = new InfoSettings(mSettings);

		String[] startlist = mInfoSettings.getTimeStart();
		String[] endlist = mInfoSettings.getTimeEnd();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				startlist);
		start.setAdapter(adapter);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				endlist);
		end.setAdapter(adapter2);
		// With a threshold of 1, suggestions from the saved lists appear after the first typed
		// character.
		start.setThreshold(1);
		end.setThreshold(1);

		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(ZhanzhanCX.this, "lcskb_cfcs_dj");
			}
		});
		end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(ZhanzhanCX.this, "lcskb_ddcs_dj");
			}
		});
		fromBtn = (TextView) findViewById(R.id.from_button);
		fromBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				UBTrackerMgr.onEvent(ZhanzhanCX.this, "lcskb_vfrmcs_dj");

				Intent intent = new Intent(ZhanzhanCX.this, HotCity2Activity.class);
				// Request code 2 sends the picked name to the departure field in onActivityResult;
				// code 3 below fills the arrival field.
				startActivityForResult(intent, 2);
			}
		});
		toBtn = (TextView) findViewById(R.id.to_button);
		toBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				UBTrackerMgr.onEvent(ZhanzhanCX.this, "lcskb_ddrmcs_dj");

				Intent intent = new Intent(ZhanzhanCX.this, HotCity2Activity.class);
				startActivityForResult(intent, 3);
			}
		});

		button01 = (Button) findViewById(R.id.Button01);
		button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String startStation = start.getText().toString().trim();
				String endStation = end.getText().toString().trim();
				if (startStation != null && startStation.length() > 0) {
					if (endStation != null && endStation.length() > 0) {

						mInfoSettings.setTimeStart(startStation);
						mInfoSettings.setTimeEnd(endStation);
						// Reset so a code left by an earlier search is not shown again; 0 makes
						// the dismiss listener show nothing.
						Result = 0;
						dialog = new ProgressDialog(ZhanzhanCX.this);
						dialog.setMessage("正在查询,请耐心等候");
						dialog.setIndeterminate(true);
						dialog.setCancelable(true);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								// Codes -11 to -18 come from this class's worker: -11 no response
								// stream, -12 parse failure, -13 to -18 the network exceptions.
								// Any other value is a server error code, and its text is looked
								// up in Environment.ERRORCODE_Key_Value.
								switch (Result) {
								case 0:
									break;
								case -11:
									CommonUI.showToast(ZhanzhanCX.this, Environment.ERROR_11_Message);
									break;
								case -12:
									CommonUI.showToast(ZhanzhanCX.this, Environment.ERROR_12_Message);
									break;
								case -13:
									CommonUI.showToast(ZhanzhanCX.this, Environment.ERROR_13_Message);
									break;
								case -14:
									CommonUI.showToast(ZhanzhanCX.this, Environment.ERROR_14_Message);
									break;
								case -15:
									CommonUI.showToast(ZhanzhanCX.this, Environment.ERROR_15_Message);
									break;
								case -16:
									CommonUI.showToast(ZhanzhanCX.this, Environment.ERROR_16_Message);
									break;
								case -17:
									CommonUI.showToast(ZhanzhanCX.this, Environment.ERROR_17_Message);
									break;
								case -18:
									CommonUI.showToast(ZhanzhanCX.this, Environment.ERROR_18_Message);
									break;
								default:
									CommonUI.showToast(
											ZhanzhanCX.this,
											MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,
													String.valueOf(Result)), 1);

									break;
								}

							}
						});
						dialog.show();

						// Runs the request off the UI thread. Every exit path sets Result first
						// and then dismisses the dialog, so the listener reads the final code.
						Thread loadThread = new Thread() {
							@Override
							public void run() {
								InputStream is;
								InfoXmlParser parser;
								Object[] obj;

								// The server expects the two names as addr1 and addr2, each
								// encoded as GBK.
								String[][] params = new String[][] {
										{ "addr1", MyUtil.encode(startStation, "gbk") },
										{ "addr2", MyUtil.encode(endStation, "gbk") }

								};

								// HttpHostConnectException and SocketException must come before
								// IOException, and ClientProtocolException is also an IOException.
								// Listing a subclass after its parent would be a compile error, so
								// the order decides which code from -13 to -17 is set. Anything
								// else falls to -18.
								try {
									is = CommonBus.httpRequestPost(Environment.URL_ZHANZHAN_CHECI, params);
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

								// A null stream with no exception still counts as a failure, with
								// code -11.
								if (is == null) {
									Result = -11;
									dialog.dismiss();
								} else {

									try {

										parser = new InfoXmlParser(is);
										// The parser's array is read by position: [0] state, [1]
										// error code, [2] the Info results.
										obj = parser.doInBackground();
									} catch (Exception e) {
										Result = -12;
										dialog.dismiss();
										return;
									}
									String state = (String) obj[0];
									String errorcode = (String) obj[1];
									Info[] infos = (Info[]) obj[2];
									Log.d(ZhanzhanCX.class.getSimpleName(), "the return result is as follow:"
											+ Arrays.toString(infos));
									// More than 50 results only logs a warning; all results are
									// still passed on.
									if (infos.length > 50) {
										Log.w(ZhanzhanCX.class.getSimpleName(), "返回的数据超过50条,size="
												+ infos.length);
									}
									// Any state other than "N" counts as success, including a null
									// state.
									if (!"N".equals(state)) {
										Intent i = new Intent(ZhanzhanCX.this, TrainsList.class);
										Bundle mBundle = new Bundle();

										System.out.println("站站列车：：:"+ "站站查询" + "|" + startStation
												+ "-" + endStation + "|共有" + infos.length + "趟列车");

										// For example, 广州 to 北京 with 12 results gives the title
										// "站站查询|广州-北京|共有12趟列车".
										mBundle.putString("THE_ACTION_TITLE", "站站查询" + "|" + startStation + "-"
												+ endStation + "|共有" + infos.length + "趟列车");
										i.putExtras(mBundle);

										// Copies into an ArrayList so the results travel in the
										// Intent through the Serializable overload of putExtra.
										ArrayList<Info> list = new ArrayList<Info>();
										for (Info info : infos) {
											list.add(info);
										}
										i.putExtra("ALL_INFO", list);
										i.putExtra("UBTracker", "lcskb");
										startActivity(i);
										// Result is still 0 here, so the dismiss listener shows no
										// toast after a successful search.
										dialog.dismiss();
									} else {
										// The server's code becomes Result. For example, "-20"
										// gives -20, which the listener shows through the default
										// lookup branch.
										Result = Integer.parseInt(errorcode);
										dialog.dismiss();
									}

								}
							}
						};
						loadThread.start();
					} else {
						CommonUI.showToast(ZhanzhanCX.this, "到达城市不能为空");
						Animation shake = AnimationUtils.loadAnimation(ZhanzhanCX.this, R.anim.shake);
						end.startAnimation(shake);
					}
				} else {
					CommonUI.showToast(ZhanzhanCX.this, "出发城市不能为空");
					Animation shake = AnimationUtils.loadAnimation(ZhanzhanCX.this, R.anim.shake);
					start.startAnimation(shake);

				}

			}
		});
	}

	/**
	 * Written by the worker thread and read by the dismiss listener on the UI thread.
	 */
	protected int Result;

	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		// Starts the "lcskb_ym" page event; onPause ends it with the same key, so the pair
		// brackets each visible period.
		UBTrackerMgr.onEventStart(this, "lcskb_ym");
	}

	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		UBTrackerMgr.onEventEnd(this, "lcskb_ym");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the two picker requests is used, and each writes the returned
		// "result" extra into its own field.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			String result = data.getStringExtra("result");
			start.setText(result);
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			String result = data.getStringExtra("result");
			end.setText(result);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_index, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// SysUtil is built for every selection but used only by the back and exit items.
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share:
			// Opens the SMS composer with Environment.sharestr as the pre-filled message body.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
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
		// Every item, handled or not, still passes to the superclass, and its return value becomes
		// this method's result.
		return super.onMenuItemSelected(featureId, item);
	}
}
