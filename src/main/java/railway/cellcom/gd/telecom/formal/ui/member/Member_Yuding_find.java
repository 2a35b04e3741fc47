/*
 * Shows the booking lookup screen and holds a helper that submits reminder settings to the
 * member-warn service off the UI thread. In onCreate, the launching intent supplies a serializable
 * list of booking records. The helper shows a cancelable progress dialog. A worker thread then
 * posts the form, parses the XML reply and writes an outcome code into Result before each dismiss,
 * and the dismiss listener turns that code into a toast. On success the first parsed record is
 * copied into the application object and the login screen is opened for a result, tagged as a
 * reminder request.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.SimpleAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.MemberBookingInfo;
import railway.cellcom.bus.MemberWarnInfo;
import railway.cellcom.bus.MemberWarnXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;

import us.melretix.bearing.BearingAgent;

public class Member_Yuding_find extends Activity {
	Button button01;
	SimpleAdapter mSchedule;
	ArrayList<HashMap<String, String>> mylist;
	ProgressDialog dialog = null;
	/**
	 * Outcome code passed from the worker thread to the dismiss listener: -2007 shows nothing, 0
	 * is success, -11 to -18 are local failures, and any other value is a server code looked up in
	 * the error table.
	 */
	protected int Result;
	private ArrayList<MemberBookingInfo> infos = new ArrayList<MemberBookingInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_yuding_find);
	    // getSerializableExtra returns null when the extra is absent, so infos then becomes null
	    // instead of the empty list it started as.
	    infos = ( ArrayList<MemberBookingInfo>)getIntent().getSerializableExtra("");
	 

	}

	/**
	 * Type is always sent as 2, and the five arguments fill the remaining POST fields in order.
	 * The dialog must be created and shown before the thread starts, because every exit path of
	 * the thread dismisses it.
	 */
	private void askQuery(final String weather2, final String ride2, final String time1, final String time2, final String tickets) {
		dialog = new ProgressDialog(this);

		// 初始值：关闭对话框时不提示
		Result = -2007;

		dialog.setMessage("正在设置,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog1) {

				switch (Result) {
				case -2007:
					break;
				case -18:
					CommonUI.showToast(Member_Yuding_find.this, Environment.ERROR_18_Message);
					break;
				case -17:
					CommonUI.showToast(Member_Yuding_find.this, Environment.ERROR_17_Message);
					break;
				case -16:
					CommonUI.showToast(Member_Yuding_find.this, Environment.ERROR_16_Message);
					break;
				case -15:
					CommonUI.showToast(Member_Yuding_find.this, Environment.ERROR_15_Message);
					break;
				case -14:
					CommonUI.showToast(Member_Yuding_find.this, Environment.ERROR_14_Message);
					break;
				case -13:
					CommonUI.showToast(Member_Yuding_find.this, Environment.ERROR_13_Message);
					break;
				case -12:
					CommonUI.showToast(Member_Yuding_find.this, Environment.ERROR_12_Message);
					break;
				case -11:
					CommonUI.showToast(Member_Yuding_find.this, Environment.ERROR_11_Message);
					break;
				case 0:
					CommonUI.showToast(Member_Yuding_find.this, "设置成功");
					break;

				default:

					// Any code not matched above is turned into text through ERRORCODE_Key_Value,
					// keyed by its decimal string; for example, a server code -3 is looked up as
					// "-3".
					CommonUI.showToast(Member_Yuding_find.this, MyUtil
							.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));

					break;
				}
			}
		});
		dialog.show();

		Thread t = new Thread() {
			public void run() {

				InputStream is = null;
				// Catches run from narrow to broad: HttpHostConnectException is a kind of
				// SocketException, and both socket exceptions are IOExceptions. Java rejects a
				// subclass catch placed after its superclass, so this order must stay.
				try {
					is = CommonBus.httpRequestPost(Environment.URL_MEMBER_WARN,
							new String[][] { { "type", "2" }, { "weather", weather2 }, { "ride", ride2 },
							{ "arrivetime1", time1 }, { "arrivetime2", time2 }, { "get_tickets_time", tickets } });

				} catch (HttpHostConnectException hhce) {
					Result = -13;
					hhce.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (SocketException se) {
					Result = -14;
					se.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException stoe) {
					Result = -15;
					stoe.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				} catch (ClientProtocolException cpe) {
					Result = -16;
					cpe.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				} catch (IOException ioe) {
					Result = -17;
					ioe.printStackTrace();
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

				// 判断连接是否有返回
				if (is == null) {
					Result = -11;
					dialog.dismiss();

					return;
				} else{ 

					Object[] obj = null;
					try {

						// Any parse failure, whatever its type, is reported as -12.
						obj = new MemberWarnXmlParser(is).doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}

					// The parser returns the status string, the code string and the record array
					// at indexes 0, 1 and 2. On status "N" the code must be a decimal integer,
					// because parseInt throws otherwise.
					String strTemp = (String) obj[0];
					String strResult = (String) obj[1];
					MemberWarnInfo[] arrStation = (MemberWarnInfo[]) obj[2];

					// xml返回状态为N表示出错
					if ("N".equals(strTemp)) {
						// 设置提醒失败返回
						Result = Integer.parseInt(strResult);
						
						dialog.dismiss();
					} else { 

						// 跳转到登录界面
						Intent intent = new Intent(getApplicationContext(), Member_login.class);
						ArrayList<MemberWarnInfo> list = new ArrayList<MemberWarnInfo>();
						Bundle bd = new Bundle();
						// type标记为提醒
						bd.putString("type", "tixing");
						intent.putExtras(bd);
						if (arrStation != null) {
							for (MemberWarnInfo sub : arrStation) {
								list.add(sub);
							}
						}
						
						// 得到应用
						MyApp myapp = (MyApp) getApplicationContext();
						// A null or empty record array skips the copy and leaves the previous
						// MyApp values in place, yet the request still counts as success.
						if (!list.isEmpty()) {
						myapp.setResult(list.get(0).getResult());
						myapp.setWeather(list.get(0).getWeather());
						myapp.setRide(list.get(0).getRide());
						myapp.setArrivetime1(list.get(0).getArrivetime1());
						myapp.setArrivetime2(list.get(0).getArrivetime2());
						myapp.setGet_tickets_time(list.get(0).getGet_tickets_time());
						}

						// Result is set to 0 before dismiss so the listener shows the success
						// toast. The login screen is started for a result with request code 1.
						Result = 0;
						startActivityForResult(intent, 1);
						
						dialog.dismiss();
					}

				}
			}
		};
		t.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the call in onPause so the agent sees each foreground interval of this
		// screen.
		BearingAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}

}
