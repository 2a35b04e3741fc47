/*
 * Runs a train-number timetable query: onCreate fills an autocomplete field from stored train
 * numbers, and the search button sends the entered number to Environment.URL_CHECI_DETAIL on a new
 * thread. The thread parses the reply with InfoXmlParser. On a hit it opens TrainsList with the
 * results. The thread and the progress dialog's dismiss listener share the Result field. The
 * thread always stores a code in Result before dismissing the dialog, and the listener turns that
 * code into a toast. onResume and onPause bracket the visible time with paired tracker calls.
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
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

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
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

import us.melretix.bearing.BearingAgent;

public class CheciCX extends Activity {
	ProgressDialog dialog = null;
	
	/**
	 * Outcome code written by the worker thread and read by the dismiss listener. 0 means success
	 * or not yet finished. -11 to -18 are local failures. Any other value is an error code sent
	 * back by the server.
	 */
	protected int Result;// 联网交互检查标记
	private AutoCompleteTextView checiInput;
	/**
	 * Static, so it is replaced each time an instance of this activity runs onCreate.
	 */
	public static InfoSettings mInfoSettings;
	Button button01, btn1;
	public static final String CHECI_VALUE = "CHECI_VALUE";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_checi);
		setTitle("车次查询");
		
		UBTrackerMgr.init(this);
		
		checiInput =  (AutoCompleteTextView) findViewById(R.id.checi_input);
		checiInput.setText("");
		
		// 从preference文件中读取checi
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mInfoSettings = new InfoSettings(mSettings);
		
		String[] checilist =mInfoSettings.getTimeCheci();//读入preference文件中的若干个的车次
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, checilist);
		checiInput.setAdapter(adapter);
		// With a threshold of 1, suggestions from checilist appear after the first typed
		// character.
		checiInput.setThreshold(1);// 测试输入提示中设置每输入几个字母就开始显示提示

		button01 = (Button) findViewById(R.id.Button01);
		button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UBTrackerMgr.onEvent(CheciCX.this, "lcskbcc_cx_dj");
				final String checi = checiInput.getText().toString().trim();
				// The input is trimmed before the check, so input of only spaces counts as empty
				// and gets the toast plus shake instead of a request.
				if (checi == null || checi.length() <= 0) {
					CommonUI.showToast(CheciCX.this, "请输入车次");
					Animation shake = AnimationUtils.loadAnimation(CheciCX.this, R.anim.shake);
					checiInput.startAnimation(shake);
				} else {
					// Passes the entered number to mInfoSettings before the request, whatever its
					// outcome.
					mInfoSettings.setTimeTimeCheci(checi);
					// Reset for each search so that a failure code from an earlier attempt does
					// not produce a toast after this one.
					Result = 0;
					// call proghress dialog
					dialog = new ProgressDialog(CheciCX.this);
					dialog.setMessage("正在查询,请耐心等候");
					dialog.setIndeterminate(true);
					// Cancelling by hand also fires the dismiss listener. If the thread has not
					// yet set Result, it is still 0 and no toast is shown.
					dialog.setCancelable(true);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							// Cases -11 to -18 map to fixed Environment messages. Case 0 stays
							// silent because success already started TrainsList.
							switch (Result) {
							case -18:
								CommonUI.showToast(CheciCX.this,
										Environment.ERROR_18_Message);
								break;
							case -17:
								CommonUI.showToast(CheciCX.this,
										Environment.ERROR_17_Message);
								break;
							case -16:
								CommonUI.showToast(CheciCX.this,
										Environment.ERROR_16_Message);
								break;
							case -15:
								CommonUI.showToast(CheciCX.this,
										Environment.ERROR_15_Message);
								break;
							case -14:
								CommonUI.showToast(CheciCX.this,
										Environment.ERROR_14_Message);
								break;
							case -13:
								CommonUI.showToast(CheciCX.this,
										Environment.ERROR_13_Message);
								break;
							case -12:
								CommonUI.showToast(CheciCX.this,
										Environment.ERROR_12_Message);
								break;
							case -11:
								CommonUI.showToast(CheciCX.this,
										Environment.ERROR_11_Message);
								break;
							case 0:
								// 在此处不做对话框的关闭原因是在子线程中已经将它关闭掉了
								break;
							// Server error codes, for example a Result of 3 looked up as "3", are
							// turned into text through Environment.ERRORCODE_Key_Value.
							default:
								CommonUI.showToast(
										CheciCX.this,
										MyUtil.getDisplayStringFromStringKey(
												Environment.ERRORCODE_Key_Value,
												String.valueOf(Result)),
										1);
								break;
							}
						}
					});
					dialog.show();
					// 另开一个线程向服务器递交请求
					new Thread() {
						@Override
						public void run() {
							/*
							 * 异步任务块开始
							 */

							Object[] obj;// 返回状态地图对象
							// 准备参数
							String[][] postParams = { { "checi", checi } };
							// 建立网络连接
							InputStream in;
							// The catch order matters: HttpHostConnectException is a
							// SocketException, and SocketTimeoutException and
							// ClientProtocolException are IOExceptions. They must be caught before
							// their parents so each keeps its own code.
							try {
								in = CommonBus.httpRequestPost(Environment.URL_CHECI_DETAIL,postParams);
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
							// A null stream without an exception is reported as -11. The parser is
							// never reached.
							if (in == null) {
								Result = -11;
								dialog.dismiss();
							} else {
								try {
									obj = new InfoXmlParser(in).doInBackground();
								} catch (Exception e1) {
									Result = -12;
									dialog.dismiss();
									return;
								}

								// 该obj为一个大小为3的Object数组，第一位为state表示是否查到,N表示未查到
								String state = (String) obj[0];
								String errorcode = (String) obj[1];
								Info[] info = (Info[]) obj[2];

								Log.i("站站查询", "the return result is as follow:" + Arrays.toString(info));

								// Any state other than "N", including null, is treated as found,
								// and the array in obj[2] is used.
								if (!"N".equals(state)) {
									/*
									 * 带回数据时跳转到另外一个数据展现列表页
									 */
									Intent intent = new Intent(CheciCX.this,TrainsList.class);
									Bundle mBundle = new Bundle();
									// For input "T1" with 3 results, the title becomes
									// "车次查询|T1|共有3趟列车".
									mBundle.putString("THE_ACTION_TITLE","车次查询|" + checi + "|共有" + info.length+ "趟列车");
									intent.putExtras(mBundle);
									// The array is copied into an ArrayList so it can be passed
									// under the single extra key "ALL_INFO".
									ArrayList<Info> list = new ArrayList<Info>();
									for (Info i : info) {
										list.add(i);
									}
									intent.putExtra("ALL_INFO", list);
									startActivity(intent);

									// Result is still 0 here, so dismissing shows no toast.
									dialog.dismiss();
								} else {
									/*
									 * 未查询到要找的车次！
									 */
									Result = Integer.parseInt(errorcode);
									// The server's error code has already been parsed into Result,
									// so this dismiss reaches the listener's default branch for a
									// looked-up message.
									dialog.dismiss();
								}
							}
							/*
							 * 异步任务块结束
							 */
						}
					}.start();
				}
			}
		});
	}
	/** Called when the activity is resumed */
	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		// Starts the "lcskbcc_ym" page event, which onPause ends with the same key.
		UBTrackerMgr.onEventStart(this, "lcskbcc_ym");
	}
	
	/** Called when the activity is paused */
	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		UBTrackerMgr.onEventEnd(this, "lcskbcc_ym");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// backindex calls sys.exit and exit calls sys.exitAll. share opens an SMS composer
		// prefilled with Environment.sharestr. Every item still falls through to the superclass.
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId())
		{
		case R.id.backindex:
			sys.exit();
			break;
		case R.id.exit:
			sys.exitAll();
			break;
		case R.id.share:
			Intent it =  new Intent(Intent.ACTION_VIEW);
	        it.putExtra("sms_body", Environment.sharestr);
	        it.setType("vnd.android-dir/mms-sms");
	        startActivity(it);
			break;
		default:
			// 直接return 系统默认
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
