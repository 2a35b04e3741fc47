/*
 * Shows the member booking screen. The first button opens Member_Yuding, and the options menu
 * offers SMS sharing, returning to the index, or exiting through SysUtil. It also holds a
 * reminder-setting helper that posts form fields to the member-warn service on a worker thread
 * behind a cancelable progress dialog. The thread records an outcome code in Result before each
 * dismiss, and the dismiss listener converts that code into a toast. A successful reply copies its
 * first record into the application object and opens the login screen tagged as a reminder, while
 * a reply with no records counts as a parse failure.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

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
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

import us.melretix.bearing.BearingAgent;

public class Member_booking extends Activity {
	Button button01;
	Button button02;
	ProgressDialog dialog = null;
	/**
	 * Outcome code shared by the worker thread and the dismiss listener: -2007 shows nothing, 0 is
	 * success, -11 to -18 are local failures, and other values are server codes.
	 */
	protected int Result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_booking);

		button01 = (Button) findViewById(R.id.Button01);
		button02 = (Button) findViewById(R.id.Button02);

		button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Member_Yuding is started with no extras, and this screen stays beneath it on the
				// back stack.
				Intent intent = new Intent(Member_booking.this, Member_Yuding.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Type is fixed at 2, and the five arguments become the weather, ride, arrivetime1,
	 * arrivetime2 and get_tickets_time fields. Every early return in the thread sets Result and
	 * then dismisses, because the dismiss listener is the only place the outcome is shown to the
	 * user.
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
					CommonUI.showToast(Member_booking.this, Environment.ERROR_18_Message);
					break;
				case -17:
					CommonUI.showToast(Member_booking.this, Environment.ERROR_17_Message);
					break;
				case -16:
					CommonUI.showToast(Member_booking.this, Environment.ERROR_16_Message);
					break;
				case -15:
					CommonUI.showToast(Member_booking.this, Environment.ERROR_15_Message);
					break;
				case -14:
					CommonUI.showToast(Member_booking.this, Environment.ERROR_14_Message);
					break;
				case -13:
					CommonUI.showToast(Member_booking.this, Environment.ERROR_13_Message);
					break;
				case -12:
					CommonUI.showToast(Member_booking.this, Environment.ERROR_12_Message);
					break;
				case -11:
					CommonUI.showToast(Member_booking.this, Environment.ERROR_11_Message);
					break;
				case 0:
					CommonUI.showToast(Member_booking.this, "设置成功");
					break;

				default:

					// Codes without a case are looked up in ERRORCODE_Key_Value by their decimal
					// string; for example, a server code -3 becomes the key "-3".
					CommonUI.showToast(Member_booking.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));

					break;
				}
			}
		});
		dialog.show();

		Thread t = new Thread() {
			public void run() {

				InputStream is = null;
				// Catch order goes from narrow to broad: HttpHostConnectException is a
				// SocketException, and SocketException and SocketTimeoutException are both
				// IOExceptions. Java rejects a subclass catch placed after its superclass.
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
					// The request returned no stream and threw nothing, so this case gets its own
					// code, -11.
					Result = -11;
					dialog.dismiss();

					return;
				} else {

					Object[] obj = null;
					try {

						obj = new MemberWarnXmlParser(is).doInBackground();
					} catch (Exception e) {

						// The parser's message is logged before the failure is collapsed into the
						// generic -12.
						Log.d("正晚点车次查询", "正晚点车次查询 获取时异常：" + e.getMessage());
						Result = -12;
						dialog.dismiss();
						return;
					}

					// Index 0 holds the status, index 1 the code and index 2 the record array. On
					// status "N" the code must be a decimal integer for parseInt. A server code
					// that equals a local one, such as -12, shows the same message as the local
					// failure.
					String strTemp = (String) obj[0];
					String strResult = (String) obj[1];
					MemberWarnInfo[] arrStation = (MemberWarnInfo[]) obj[2];

					// xml返回状态为N表示出错
					if ("N".equals(strTemp)) {
						// 设置失败返回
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

						// A null or empty record array is reported as -12, so MyApp is never
						// updated from a reply that carries no records.
						if (list.isEmpty()) {
							Result = -12;
							dialog.dismiss();
							return;
						}

						// 得到应用
						MyApp myapp = (MyApp) getApplicationContext();
						// Only the first record is used, and any further records in the reply are
						// ignored.
						myapp.setResult(list.get(0).getResult());
						myapp.setWeather(list.get(0).getWeather());
						myapp.setRide(list.get(0).getRide());
						myapp.setArrivetime1(list.get(0).getArrivetime1());
						myapp.setArrivetime2(list.get(0).getArrivetime2());
						myapp.setGet_tickets_time(list.get(0).getGet_tickets_time());

						startActivity(intent);
						// Result must become 0 before dismiss, because the listener reads it at
						// that moment to choose the success toast.
						Result = 0;
						dialog.dismiss();
					}

				}
			}
		};
		t.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	// 菜单项点击事件
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// SysUtil is built for every selected item, including share, though only the back and exit
		// items call it.
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			// The SMS-composer MIME type routes the intent to the system messaging app, with
			// sms_body prefilled from the share text.
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
			break;
		case R.id.backindex:

			sys.exit();
			break;
		case R.id.exit:
			sys.exitAll();
			break;

		}
		// Always delegates to super, whether or not an item matched, so the return value comes
		// from Activity.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so the agent sees each foreground interval of this screen.
		BearingAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}

}
