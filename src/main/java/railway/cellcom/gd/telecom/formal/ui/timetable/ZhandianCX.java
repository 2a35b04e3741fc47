/*
 * Runs the station-lookup screen: the user types a station name (with suggestions from stored
 * names) or picks one from a hot-city screen, and the name is posted, GBK-encoded, to the server
 * on a worker thread. The XML reply is parsed into Info records, which open TrainsList. Otherwise
 * a numeric code is left in the shared Result field. Every outcome ends with dismissing the
 * progress dialog, and its dismiss listener turns Result into a toast, so Result must be set
 * before each dismiss. Tracking events mark clicks and page visibility.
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
import android.widget.TextView;
import android.widget.Toast;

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
import railway.cellcom.gd.telecom.formal.ui.booking.HotCity2Activity;

import us.melretix.bearing.BearingAgent;

/**
 * 站点查询
 * 
 */
public class ZhandianCX extends Activity
{
	/**
	 * Opens the hot-city picker; its answer comes back through onActivityResult with request code
	 * 2.
	 */
	private TextView fromBtn;
	private AutoCompleteTextView zhandianInput;
	/**
	 * Static and rebuilt on each onCreate; it supplies the suggestion list and is given the
	 * searched name on every query.
	 */
	public static InfoSettings mInfoSettings;
	public static final String ZHANDIAN_INPUT = "zhandian_input";
	Button btn1,button01;
	// 需要用到的线程返回的数据
	protected int Result;
	// 进度对话框
	ProgressDialog dialog = null;
	/**
	 * Wires the input's suggestions and the three click handlers; no query runs until the search
	 * button is pressed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_zhandian);
		setTitle("站点查询");
		UBTrackerMgr.init(this);
		zhandianInput = (AutoCompleteTextView) findViewById(R.id.zhandian_input);
		zhandianInput.setText("");
		zhandianInput.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(ZhandianCX.this, "lcskzd_zd_dj");
			}
			
		});
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mInfoSettings = new InfoSettings(mSettings);
		String [] zhandianlist = mInfoSettings.getTimeZhanDian();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,zhandianlist);
		zhandianInput.setAdapter(adapter);
		// A threshold of 1 shows suggestions after the first typed character.
		zhandianInput.setThreshold(1);
		
		fromBtn = (TextView) findViewById(R.id.from_button);
		fromBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UBTrackerMgr.onEvent(ZhandianCX.this, "lcskzd_rmcs_dj");
				Intent intent = new Intent(ZhandianCX.this, HotCity2Activity.class);
				// Request code 2 must match the check in onActivityResult, or the picked name is
				// ignored.
				startActivityForResult(intent, 2);
				
			}
		});
		button01=(Button)this.findViewById(R.id.Button01);
		button01.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(ZhandianCX.this, "lcskzd_cx_dj");
				// Trimming makes whitespace-only input count as empty, so it takes the
				// prompt-and-shake branch.
				final String zhandian = zhandianInput.getText().toString().trim();
				
				if (null != zhandian && zhandian.length() > 0)
				{
				    // The name is saved before the request runs, so it is stored even when the
				    // query fails. Result is then reset to 0 so a successful run dismisses with no
				    // toast.
				    mInfoSettings.setTimeTimeTimeZhanDian(zhandian);
					// 重置
					Result = 0;
					
					// 提示信息
					dialog = new ProgressDialog(ZhandianCX.this);
					dialog.setMessage("正在查询,请耐心等候");
					dialog.setIndeterminate(true);
					// Cancelling also dismisses, so the listener toasts whatever Result holds then
					// (0 gives nothing) while the thread keeps running and may still open
					// TrainsList.
					dialog.setCancelable(true);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							// Negative codes are set by the worker thread below. For example, a
							// connection refusal stores -13 and shows ERROR_13_Message. Any other
							// nonzero value comes from the server's error code and is looked up as
							// a string key in ERRORCODE_Key_Value, shown as a long toast.
							switch (Result)
							{
							case -17:
								CommonUI.showToast(ZhandianCX.this, Environment.ERROR_17_Message);
								break;
							case -16:
								CommonUI.showToast(ZhandianCX.this, Environment.ERROR_16_Message);
								break;
							case -15:
								CommonUI.showToast(ZhandianCX.this, Environment.ERROR_15_Message);
								break;
							case -14:
								CommonUI.showToast(ZhandianCX.this, Environment.ERROR_14_Message);
								break;
							case -13:
								CommonUI.showToast(ZhandianCX.this, Environment.ERROR_13_Message);
								break;
							case -12:
								CommonUI.showToast(ZhandianCX.this, Environment.ERROR_12_Message);
								break;
							case -11:
								CommonUI.showToast(ZhandianCX.this, Environment.ERROR_11_Message);
								break;
							case -18:
								CommonUI.showToast(ZhandianCX.this, Environment.ERROR_18_Message);
								break;
							case 0:
								break;
							default:
								CommonUI.showToast(ZhandianCX.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,
										String.valueOf(Result)),Toast.LENGTH_LONG);
								break;
							}
						}
					});
					dialog.show();
					// The network call and parsing run off the UI thread; each exit path writes
					// Result and then dismisses the dialog.
					new Thread()
					{
						@Override
						public void run() {
							
							
							// The station name goes as the single form field "addr".
							String[][] params = {{"addr",MyUtil.encode(zhandian, "gbk")}
							};
							
							InputStream inputStream = null;
							// Catch order matters: HttpHostConnectException is a SocketException,
							// and the socket, timeout and protocol exceptions are IOExceptions.
							// Each must come before its parent, or it would get the wider code.
							try {
								// 根据查询的数据返回
								inputStream = CommonBus.httpRequestPost(Environment.URL_ZHANDIAO_CHECI, params);
							} catch (HttpHostConnectException e) {
								Result = -13;		// -13 连接网络失败HttpHostConnectException!
								e.printStackTrace();
								Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
								// 关闭进度对话框
								dialog.dismiss();
								return;
							} catch (SocketException e) {
								Result = -14;		// -14 连TCP连接网络失败SocketException!
								e.printStackTrace();
								Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
								// 关闭进度对话框
								dialog.dismiss();
								return;
							} 
							catch (SocketTimeoutException e) {
								Result = -15;		// -15 服务器无响应SocketTimeoutException!
								e.printStackTrace();
								Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
								// 关闭进度对话框
								dialog.dismiss();
								return;
							} catch (ClientProtocolException e) {
								Result = -16;		// -16 Http协议出错Message
								e.printStackTrace();
								Log.i("Railway.java->", "Http协议出错!");
								// 关闭进度对话框
								dialog.dismiss();
								return;
							} catch (IOException e) {
								Result = -17;		// -17 请求服务转换时出错Message
								e.printStackTrace();
								Log.i("Railway.java->", "请求服务转换时出错");
								// 关闭进度对话框
								dialog.dismiss();
								return;
							} catch (Exception e) {
								Result = -18;		// -18 操作失败Message
								e.printStackTrace();
								Log.i("Railway.java->", "未知错误!");
								// 关闭进度对话框
								dialog.dismiss();
								return;
							}
							
							// A null stream with no exception still counts as a failure, code -11.
							if (null == inputStream)
							{
								Result = -11;		// -11 请求服务器未返回数据Message
								// 关闭进度对话框
								dialog.dismiss();
							}
							else
							{
								// 分析返回字段：状态、错误代码、结果列表
								Object[] obj = null;
								// Any parse failure maps to -12 and stops before obj is read.
								try
								{
									InfoXmlParser stationTimeXmltimetableParser = new InfoXmlParser(inputStream);
									obj = stationTimeXmltimetableParser.doInBackground();
								}
								catch (Exception e)
								{
									Result = -12;
									// 关闭进度对话框
									dialog.dismiss();
									return;
								}
								// The parser's array holds state, then error code, then the Info
								// array.
								String state = (String) obj[0];
								String errorcode = (String) obj[1];
								Info[] results = (Info[]) obj[2];
								Log.d(this.getClass().getSimpleName(),"the return result is as follow:"+Arrays.toString(results));
								// More than 50 results only logs a warning; all of them are still
								// passed on.
								if (results.length > 50) {
									Log.w(ZhanzhanCX.class.getSimpleName(), "返回的数据超过50条,"+
											"size=" + results.length);
								}
								// Every state except "N" is treated as success, even when results
								// is empty.
								if (!"N".equals(state))
								{
									Intent i = new Intent(ZhandianCX.this, TrainsList.class);
									Bundle mBundle = new Bundle();
									// With three results for a name such as "A", the title is
									// "站点查询|A|共有3趟列车".
									mBundle.putString("THE_ACTION_TITLE", "站点查询|"+zhandian+"|共有"+results.length+"趟列车");
									i.putExtras(mBundle);
									// Copied into an ArrayList so the whole set rides in one extra
									// under "ALL_INFO".
									ArrayList<Info> list = new ArrayList<Info>();
									for (Info r : results) {
										list.add(r);
									}
									i.putExtra("ALL_INFO", list);
									startActivity(i);
									// 关闭进度对话框
									dialog.dismiss();
								}
								else
								{
									// On "N", the server's code string becomes Result. A value
									// such as "1001" falls to the default branch of the dismiss
									// listener.
									Result = Integer.parseInt(errorcode);
									// 关闭进度对话框
									dialog.dismiss();
								}
								
							}
						}
					}.start();
				}
				else
				{
					// Empty input never starts a request; the user gets a prompt and the field
					// shakes.
					CommonUI.showToast(ZhandianCX.this, "请输入站点");
					Animation shake = AnimationUtils.loadAnimation(ZhandianCX.this, R.anim.shake); 
					zhandianInput.startAnimation(shake);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		// Begins the page-time event that onPause ends under the same key.
		UBTrackerMgr.onEventStart(this, "lcskbzd_ym");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		UBTrackerMgr.onEventEnd(this, "lcskbzd_ym");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled or unrelated result leaves the typed text unchanged.
		if (requestCode == 2 && resultCode == RESULT_OK)
		{
			String result = data.getStringExtra("result");
			zhandianInput.setText(result);
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// 菜单按钮选项
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// The same main_index menu supplies the three items handled below.
			getMenuInflater().inflate(R.menu.main_index, menu);
			return true;
		}
		// 菜单按钮响应事件
		@Override
		public boolean onMenuItemSelected(int featureId, MenuItem item) {
			// backindex calls exit, exit calls exitAll, and share opens an SMS composer prefilled
			// with Environment.sharestr.
			SysUtil sys = new SysUtil(this);
			switch (item.getItemId()) 
			{ 
				case R.id.backindex:{
					sys.exit();
					break;
				}
				case R.id.exit:{
					sys.exitAll();
					break;
				}
				case R.id.share:{
					Intent it = new Intent(Intent.ACTION_VIEW); 
					it.putExtra("sms_body",Environment.sharestr); 
					it.setType("vnd.android-dir/mms-sms"); 
					startActivity(it);
					break;
				}
			}
			// The superclass still runs after each handled item, so its own handling is kept.
			return super.onMenuItemSelected(featureId, item);
		}
	
}
