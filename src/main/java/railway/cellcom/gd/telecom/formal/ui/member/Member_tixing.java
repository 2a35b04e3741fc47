/*
 * Lets a member pick five reminder settings from spinners and posts them to the member-warning
 * service. onCreate fills the spinners from fixed option arrays and, for a registered user,
 * preselects the indexes saved in MyApp. The button passes each selected index as a string to
 * askQuery. askQuery shows a progress dialog, runs the POST and XML parse on a worker thread and
 * stores an outcome code in Result; the dialog's dismiss listener turns that code into a toast, so
 * Result must be set before each dismiss. On success the returned settings are copied into MyApp
 * and Member_login is started.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.MemberWarnInfo;
import railway.cellcom.bus.MemberWarnXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.InfoSettings;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;

import us.melretix.bearing.BearingAgent;

public class Member_tixing extends Activity {
	/**
	 * The position in each option array is the value sent to the server and stored in MyApp, so
	 * index 0 (关闭) means off and reordering entries changes what a stored value means.
	 */
	private static final String[] v_weather={"关闭","开启"};
	private static final String[] v_ride={"关闭","开车前1小时","开车前2小时","开车前3小时"};
	private static final String[] v_arrivetime1={"关闭","全程","早8:00至晚20:00","晚20:00至早8:00"};
	/**
	 * Same labels as v_arrivetime1, kept as a separate array for the second arrival-time spinner.
	 */
	private static final String[] v_arrivetime2={"关闭","全程","早8:00至晚20:00","晚20:00至早8:00"};
	private static final String[] v_get_tickets_time={"关闭","离取票时间1小时","离取票时间2小时","离取票时间3小时"};
	private ArrayAdapter<String> adapter_weather,adapter_ride,adapter_arrivetime1,
	adapter_arrivetime2,adapter_get_tickets_time;
	ProgressDialog dialog=null;
	Spinner weather,ride,arrivetime1,arrivetime2,get_tickets_time;
	Button button01;
	String type="";
	/**
	 * Outcome code shared by the worker thread and the dismiss listener: -2007 means nothing to
	 * show, 0 success, -11 to -18 local failures, any other value a server error code.
	 */
	protected int Result;
	public static InfoSettings mInfoSettings;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 1:
				dialog = buildDialog1(Member_tixing.this);
				break;
		}
		return dialog;
	}
	
	/**
	 * Builds a yes/no confirmation whose 否 button cancels the dialog.
	 */
	private Dialog buildDialog1(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("确定要设置服务提醒吗?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		return builder.create();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_tixing);
		weather=(Spinner)findViewById(R.id.weather);
		ride=(Spinner)findViewById(R.id.ride);
		arrivetime1=(Spinner)findViewById(R.id.arrivetime1);
		arrivetime2=(Spinner)findViewById(R.id.arrivetime2);
		get_tickets_time=(Spinner)findViewById(R.id.get_tickets_time);
		//将可选内容与ArrayAdapter连接起来
		 adapter_weather = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, v_weather);
		 adapter_ride = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, v_ride);
		 adapter_arrivetime1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, v_arrivetime1);
		 adapter_arrivetime2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, v_arrivetime2);
		 adapter_get_tickets_time = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, v_get_tickets_time);
		//设置下拉列表的风格
		 adapter_weather.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 adapter_ride.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		 adapter_arrivetime1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 adapter_arrivetime2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 adapter_get_tickets_time.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//将adapter 添加到spinner中
		 weather.setAdapter(adapter_weather); 
		 ride.setAdapter(adapter_ride);
		 arrivetime1.setAdapter(adapter_arrivetime1); 
		 arrivetime2.setAdapter(adapter_arrivetime2);
		 get_tickets_time.setAdapter(adapter_get_tickets_time);
		 // Saved selections are applied only when the registration flag equals "Y", ignoring case.
		 // Each stored value is parsed as a spinner index, so a saved ride of "2" selects 开车前2小时;
		 // a non-numeric value throws NumberFormatException.
		 MyApp myapp = (MyApp) getApplicationContext();
		if(myapp.getIsreg()!=null&&"Y".equalsIgnoreCase(myapp.getIsreg())){
			 if(myapp.getWeather()!=null&&myapp.getWeather()!="0"){
					weather.setSelection(Integer.parseInt(myapp.getWeather()), true);
			 }
			 if(myapp.getRide()!=null&&myapp.getRide()!="0"){
					ride.setSelection(Integer.parseInt(myapp.getRide()), true);
			 }
			 if(myapp.getArrivetime1()!=null&&myapp.getArrivetime1()!="0"){
					arrivetime1.setSelection(Integer.parseInt(myapp.getArrivetime1()), true);
			 }
			 if(myapp.getArrivetime2()!=null&&myapp.getArrivetime2()!="0"){
					arrivetime2.setSelection(Integer.parseInt(myapp.getArrivetime2()), true);
			 }
			 if(myapp.getGet_tickets_time()!=null&&myapp.getGet_tickets_time()!="0"){
					get_tickets_time.setSelection(Integer.parseInt(myapp.getGet_tickets_time()), true);
			 }
		}
		button01 = (Button) findViewById(R.id.Button01);
		button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// For an ArrayAdapter-backed spinner the selected item id is its position, so the
				// values sent are indexes such as "0" to "3", not the labels.
				String weatherValue  = weather.getSelectedItemId()+"";
				String rideValue = ride.getSelectedItemId()+"";
				String arrivetime1value=arrivetime1.getSelectedItemId()+"";
				String arrivetime2value=arrivetime2.getSelectedItemId()+"";
				String get_tickets_timevalue=get_tickets_time.getSelectedItemId()+"";
				askQuery(weatherValue, rideValue, arrivetime1value,
						arrivetime2value,get_tickets_timevalue);
			}
		});

	}
	private void askQuery(final String weatherValue,final String rideValue,final String time1,
			final String time2,final String tickets) {
		// A new progress dialog is made per request. Result is reset to -2007 first, so a user
		// cancel (the dialog is cancelable) dismisses it without a toast.
		dialog = new ProgressDialog(Member_tixing.this);
		Result = -2007;
		dialog.setMessage("正在设置,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dg) {
				// Code 0 shows success, -11 to -18 show fixed Environment messages, and any other
				// code is looked up by its string form in Environment.ERRORCODE_Key_Value.
				switch (Result) {
				case -2007:
					break;
				case 0:
					CommonUI.showToast(Member_tixing.this, "设置成功");
					break;
				case -11:
					CommonUI.showToast(Member_tixing.this, Environment.ERROR_11_Message);
					break;
				case -12:
					CommonUI.showToast(Member_tixing.this, Environment.ERROR_12_Message);
					break;
				case -13:
					CommonUI.showToast(Member_tixing.this, Environment.ERROR_13_Message);
					break;
				case -14:
					CommonUI.showToast(Member_tixing.this, Environment.ERROR_14_Message);
					break;
				case -15:
					CommonUI.showToast(Member_tixing.this, Environment.ERROR_15_Message);
					break;
				case -16:
					CommonUI.showToast(Member_tixing.this, Environment.ERROR_16_Message);
					break;
				case -17:
					CommonUI.showToast(Member_tixing.this, Environment.ERROR_17_Message);
					break;
				case -18:
					CommonUI.showToast(Member_tixing.this, Environment.ERROR_18_Message);
					break;
				default:
					CommonUI.showToast(Member_tixing.this,MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
				}
			}
		});
		dialog.show();
		// Network and parsing run off the UI thread; each exit path sets Result and then dismisses
		// the dialog, which fires the listener above.
		new Thread() {
			public void run() {
				InputStream in = null;
				// The request always carries type "2", followed by the five settings as name/value
				// pairs.
				try {
					in = CommonBus.httpRequestPost(Environment.URL_MEMBER_WARN,
							new String[][] { { "type", "2" },{"weather",weatherValue},{"ride",rideValue},
							{"arrivetime1",time1},{"arrivetime2",time2},{"get_tickets_time",tickets}});

				}
				catch (HttpHostConnectException e) {
					// Catch order matters: the specific exceptions come before IOException and
					// Exception, so each failure kind keeps its own code from -13 to -18.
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
					// A null stream with no exception is reported as -11.
					if (in == null) {
						Result = -11;
						dialog.dismiss();
					} else {
						// 解析
						Object[] obj = null;
						// Any exception while parsing becomes -12.
						try {
							MemberWarnXmlParser xmlparser = new MemberWarnXmlParser(
									in);
							obj = xmlparser.doInBackground();
						} catch (Exception e1) {
							Result = -12;
							dialog.dismiss();
							return;
						}
						// The parser result is positional: index 0 is the state flag, 1 the error
						// code, 2 the MemberWarnInfo array.
						String state = (String) obj[0];
						String errorcode = (String) obj[1];
						MemberWarnInfo[] loginInfos = (MemberWarnInfo[]) obj[2];
						// State "N" means the server refused. Its error code string becomes
						// Result, so a code of "5" shows the message mapped to "5" through the
						// default branch.
						if ("N".equals(state)) {
							Result = Integer.parseInt(errorcode);
							dialog.dismiss();
							return;
						} else {
							// Any state other than "N" counts as success, and Member_login is
							// started with type "tixing" and request code 1.
							Intent i = new Intent(getApplicationContext(),Member_login.class);
							ArrayList<MemberWarnInfo> aList = new ArrayList<MemberWarnInfo>();
							Bundle b = new Bundle();
							b.putString("type", "tixing");
							i.putExtras(b);
							if (loginInfos != null) {
								for (MemberWarnInfo loginInfo : loginInfos) {
									aList.add(loginInfo);
								}
							}
							// Only the first returned record refreshes the settings cached in
							// MyApp, so the next onCreate preselects them; an empty or null array
							// leaves the cache unchanged.
							if (!aList.isEmpty()) {
							MyApp myapp = (MyApp) getApplicationContext();
							myapp.setResult(aList.get(0).getResult());
							myapp.setWeather(aList.get(0).getWeather());
							myapp.setRide(aList.get(0).getRide());
							myapp.setArrivetime1(aList.get(0).getArrivetime1());
							myapp.setArrivetime2(aList.get(0).getArrivetime2());
							myapp.setGet_tickets_time(aList.get(0).getGet_tickets_time());
							}
							// Result is set to 0 before the dismiss so that the listener shows the
							// success toast.
							Result = 0;
							startActivityForResult(i, 1);
							dialog.dismiss();
							return;
						}

					}
				}
			}.start();
		}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume and pause is passed on to BearingAgent.
		BearingAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}
}
