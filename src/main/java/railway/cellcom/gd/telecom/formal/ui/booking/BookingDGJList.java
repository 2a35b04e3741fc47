/*
 * Queries the server for a booking list from a screen with one button, keeping the work off the UI
 * thread, and reports the outcome. A click creates a cancelable progress dialog and starts a
 * worker thread. The worker posts to Environment.URL_BOOK_DGJ and parses the reply with
 * BookingFindXmlParser. It then either opens MemberAutoBookTab with the bookings or stores an
 * error code. The worker and the dialog's dismiss listener share that code through a one-element
 * array, and the listener turns it into a toast.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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
import railway.cellcom.bus.BookingFindXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.InfoBooking;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.member.MemberAutoBookTab;

import us.melretix.bearing.BearingAgent;

public class BookingDGJList extends Activity {
	/**
	 * Holds only the latest click's dialog, because each click replaces it; the worker therefore
	 * uses its own captured copy.
	 */
	ProgressDialog dialog = null;
	// 查询结果码: 0 正常, -11 ~ -18 为本地错误, 其他为服务器返回的错误码
	protected int Result;
	Button button01;
	TextView textViewOrderNo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_booking_dgj_find);
        setTitle("订购夹查询");

        textViewOrderNo = (TextView) findViewById(R.id.TextViewOrderNo);
        button01 = (Button) findViewById(R.id.Button01);
        button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Result = 0;
				dialog = new ProgressDialog(BookingDGJList.this);
				// Captured as a final local so the worker dismisses this click's dialog even if a
				// later click has replaced the field.
				final ProgressDialog dlg = dialog;
				// A one-element array because anonymous classes can only capture final locals; the
				// worker writes the code and the dismiss listener reads it.
				final int[] code = { 0 };
				dialog.setMessage("正在查询,请耐心等候");
				dialog.setIndeterminate(true);
				// Cancelling also dismisses the dialog, so onDismiss reads the code as it stands
				// then, which is 0 with no toast if the worker has not finished.
				dialog.setCancelable(true);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					public void onDismiss(DialogInterface dialog) {
						Result = code[0];
						// Codes -11 to -18 map to fixed local messages and 0 shows nothing. Any
						// other value is a server code: 5, for example, is looked up as key "5" in
						// Environment.ERRORCODE_Key_Value and shown as a long toast.
						switch (Result) {
						case -11:
							CommonUI.showToast(BookingDGJList.this, Environment.ERROR_11_Message);
							break;
						case -12:
							CommonUI.showToast(BookingDGJList.this, Environment.ERROR_12_Message);
							break;
						case -13:
							CommonUI.showToast(BookingDGJList.this, Environment.ERROR_13_Message);
							break;
						case -14:
							CommonUI.showToast(BookingDGJList.this, Environment.ERROR_14_Message);
							break;
						case -15:
							CommonUI.showToast(BookingDGJList.this, Environment.ERROR_15_Message);
							break;
						case -16:
							CommonUI.showToast(BookingDGJList.this, Environment.ERROR_16_Message);
							break;
						case -17:
							CommonUI.showToast(BookingDGJList.this, Environment.ERROR_17_Message);
							break;
						case -18:
							CommonUI.showToast(BookingDGJList.this, Environment.ERROR_18_Message);
							break;
						case 0:
							break;
						default:
							CommonUI.showToast(BookingDGJList.this,
									MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String
											.valueOf(Result)), Toast.LENGTH_LONG);
							break;
						}
					}

				});
				dialog.show();

				// Network and parsing stay off the UI thread. Dialog.dismiss() called from here is
				// handed to the dialog's own thread, so onDismiss and its toasts run on the UI
				// thread.
				new Thread() {
					@Override
					public void run() {
						InputStream is;
						// One pair of empty strings is the only parameter this query sends.
						String[][] params = { { "", "" } };
						// The catch order is required: HttpHostConnectException is a
						// SocketException, and every specific type is an IOException or Exception,
						// so the broader catches must come last.
						try {
							// 参数到url里面去检索
							is = CommonBus.httpRequestPost(Environment.URL_BOOK_DGJ, params);
						} catch (HttpHostConnectException e) {
							code[0] = -13;
							e.printStackTrace();
							Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
							// Every exit path sets this request's code before dismiss(), because
							// onDismiss reads it to pick the toast. Dismissing first would read a
							// stale code.
							dlg.dismiss();
							return;
						} catch (SocketException e) {
							code[0] = -14;
							e.printStackTrace();
							Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
							dlg.dismiss();
							return;
						} catch (SocketTimeoutException e) {
							code[0] = -15;
							e.printStackTrace();
							Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
							dlg.dismiss();
							return;
						} catch (ClientProtocolException e) {
							code[0] = -16;
							e.printStackTrace();
							Log.i("Railway.java->", "Http协议出错!");
							dlg.dismiss();
							return;
						} catch (IOException e) {
							code[0] = -17;
							e.printStackTrace();
							Log.i("Railway.java->", "请求服务转换时出错");
							dlg.dismiss();
							return;
						} catch (Exception e) {
							code[0] = -18;
							e.printStackTrace();
							Log.i("Railway.java->", "未知错误!");
							dlg.dismiss();
							return;
						}
						// A null stream with no exception still counts as a failure.
						if (is == null) {
							code[0] = -11;
							dlg.dismiss();
							return;

						}
						Object[] obj;
						try {
							obj = new BookingFindXmlParser(is).doInBackground();
						} catch (Exception e1) {
							code[0] = -12;
							dlg.dismiss();
							return;
						}
						// The parser's array holds the result flag, the server's error code text
						// and the bookings, in that order.
						String booking_result = (String) obj[0];
						String errorString = (String) obj[1];
						InfoBooking[] info = (InfoBooking[]) obj[2];
						Log.i("bookingfind", "the return result is as follow:" + info);
						// Only "N" counts as a refusal, and any other flag, null included, takes
						// the success path. For "N" with "7", the code becomes 7 and the default
						// toast branch looks up "7".
						if ("N".equals(booking_result)) {
							code[0] = Integer.parseInt(errorString);
							dlg.dismiss();
						} else {
								Intent oInt = new Intent(BookingDGJList.this, MemberAutoBookTab.class);
								// Copied into an ArrayList so the list travels through the
								// Serializable putExtra overload; a null array gives an empty
								// list.
								ArrayList<InfoBooking> infoArrayList = new ArrayList<InfoBooking>();
								if (info != null) {
									for (InfoBooking in : info) {
										infoArrayList.add(in);
									}
								}

								oInt.putExtra("booking_find_list", infoArrayList);
								startActivity(oInt);

							// Dismissed after the new activity starts, with the code still 0, so
							// no toast follows.
							dlg.dismiss();
						}
					}
				}.start();
			}
		});
    }
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuFlater = getMenuInflater();
		menuFlater.inflate(R.menu.main_index, menu);
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sysUtil = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share:
			// Opens the messaging app with Environment.sharestr prefilled as the SMS body.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// 添加短信内容
			intent.putExtra("sms_body", Environment.sharestr);
			// 设置消息的类型
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
			break;
		case R.id.backindex:
			sysUtil.exit();
			break;
		case R.id.exit:
			sysUtil.exitAll();
			break;
		default:
			break;
		}
			// Returns the superclass result for every item, handled or not.
			return super.onMenuItemSelected(featureId, item);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so BearingAgent sees each visible period of this screen.
		BearingAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}
}
