/*
 * Looks up an order by number. The screen offers past numbers as autocomplete suggestions, and on
 * a click it checks and normalizes the input before saving it through InfoSettings. Only when
 * MyApp's combo flag is "Y" does it show a cancelable progress dialog and start a worker thread.
 * The worker posts the number to Environment.URL_BOOK_FIND, parses the reply with
 * BookingFindXmlParser, and either opens MemberAutoBookTab or records an error code. The dismiss
 * listener turns that code into a toast; without the flag, managed dialog 7 shows the message set
 * on MyApp.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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
import railway.cellcom.bus.BookingFindXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.InfoBooking;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.InfoSettings;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.member.MemberAutoBookTab;

import us.melretix.bearing.BearingAgent;

public class BookingFind extends Activity {
	/**
	 * Holds only the latest query's dialog; each click replaces it, and the worker keeps its own
	 * reference.
	 */
	ProgressDialog dialog = null;
	// 查询结果码: 0 正常, -11 ~ -18 为本地错误, 其他为服务器返回的错误码
	protected int Result;
	Button button01;
	/**
	 * Assigned from the application context both when dialog 7 is built and on each click.
	 */
	MyApp myapp;
	TextView textViewOrderNo;
	/**
	 * Static, so every BookingFind shares one instance, and each onCreate replaces it with one
	 * built on the default SharedPreferences.
	 */
	public static InfoSettings mInfoSettings;
	AutoCompleteTextView orderno_input;
	
	/**
	 * Only id 7 is built here; other ids get null. The Activity keeps the dialog built for an id
	 * and reuses it on later showDialog calls, so the title is read from MyApp only when that
	 * dialog is first built.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch(id) {
		case 7:
			dialog = buildDialog7(this);
			break;
		default:
			dialog = null;
		}
		
		return dialog;
	}
	private Dialog buildDialog7(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		myapp =(MyApp)this.getApplicationContext();
		builder.setTitle(myapp.getDialogMessage());
	
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// The button only closes the dialog; nothing else runs.
				dialog.cancel();
			}
		});
		
		return builder.create();
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_booking_find);
        setTitle("订单查询");

        textViewOrderNo = (TextView) findViewById(R.id.TextViewOrderNo);
        orderno_input = (AutoCompleteTextView) findViewById(R.id.orderno_input);
        orderno_input.setText("");
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(BookingFind.this);
		mInfoSettings = new InfoSettings(mSettings);
		// Past order numbers feed the drop-down. Threshold 1 lists matches after one typed character.
		String dg_no[] = mInfoSettings.getBookingDD_find();
		ArrayAdapter<String> adapter;
		adapter = new ArrayAdapter<String>(BookingFind.this, android.R.layout.simple_dropdown_item_1line, dg_no);
		orderno_input.setAdapter(adapter);
		orderno_input.setThreshold(1);
		
        button01 = (Button) findViewById(R.id.Button01);
        button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// Input that is empty or only spaces is rejected before anything is saved or
					// sent.
					if(orderno_input.getText().toString().trim() == null || orderno_input.getText().toString().trim().length() <= 0){
					CommonUI.showToast(BookingFind.this, "订单号不能为空");
					}else{
						// Only a leading lowercase q uppercases the whole text; other input just
						// gets "Q" in front. So "q12ab" becomes "Q12AB", "12ab" becomes "Q12ab",
						// and "Q12ab" is left as it is.
						if(orderno_input.getText().toString().trim().startsWith("q")){
							//是小写q开头的，转为大写
							orderno_input.setText(orderno_input.getText().toString().trim().toUpperCase());
							
						}else{
							if(orderno_input.getText().toString().trim().startsWith("Q"))	{
								
							}else{
								orderno_input.setText("Q"+orderno_input.getText().toString().trim());
							}
						}
						// Read after the field was rewritten, so the query uses the normalized
						// number.
						final String orderno = orderno_input.getText().toString().trim();
						// Saved before the membership check, so the number becomes a suggestion
						// even when no query runs.
						mInfoSettings.setBookingDD_find(orderno_input.getText().toString().trim());
						myapp = (MyApp)getApplicationContext();
						// The flag is trimmed and compared ignoring case, so " y " passes; null or
						// any other value leads to the member dialog.
						if(myapp.getCombo()!=null && "Y".equalsIgnoreCase((myapp.getCombo()).trim())){
							Result = 0;
							// A one-element array so the worker can write the code that the
							// dismiss listener, also an anonymous class, reads back.
							final int[] queryResult = { 0 };
							dialog = new ProgressDialog(BookingFind.this);
							dialog.setMessage("正在查询,请耐心等候");
							dialog.setIndeterminate(true);
							// Cancelling dismisses early, so onDismiss reads the code as it stands
							// then, which is 0 with no toast if the worker is still running.
							dialog.setCancelable(true);
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
								public void onDismiss(DialogInterface dialog) {
									Result = queryResult[0];
									// Codes -11 to -18 map to fixed local messages and 0 shows
									// nothing. Any other value, such as 5, is looked up as key "5"
									// in Environment.ERRORCODE_Key_Value and shown as a long
									// toast.
									switch (Result) {
									case -11:
										CommonUI.showToast(BookingFind.this, Environment.ERROR_11_Message);
										break;
									case -12:
										CommonUI.showToast(BookingFind.this, Environment.ERROR_12_Message);
										break;
									case -13:
										CommonUI.showToast(BookingFind.this, Environment.ERROR_13_Message);
										break;
									case -14:
										CommonUI.showToast(BookingFind.this, Environment.ERROR_14_Message);
										break;
									case -15:
										CommonUI.showToast(BookingFind.this, Environment.ERROR_15_Message);
										break;
									case -16:
										CommonUI.showToast(BookingFind.this, Environment.ERROR_16_Message);
										break;
									case -17:
										CommonUI.showToast(BookingFind.this, Environment.ERROR_17_Message);
										break;
									case -18:
										CommonUI.showToast(BookingFind.this, Environment.ERROR_18_Message);
										break;
									case 0:
										break;
									default:
										CommonUI.showToast(
												BookingFind.this,
												MyUtil.getDisplayStringFromStringKey(
														Environment.ERRORCODE_Key_Value, String
																.valueOf(Result)), Toast.LENGTH_LONG);
										break;
									}
								}
			
							});
							dialog.show();
			
							// Keeps network and parsing off the UI thread; dismiss() called from
							// here is handed to the dialog's thread, so onDismiss and its toasts
							// run on the UI thread.
							new Thread() {
								// This query's own dialog, so a later query's dialog is left alone.
								final ProgressDialog dialog = BookingFind.this.dialog;
								@Override
								public void run() {
									InputStream is;
									// The normalized number is the only parameter sent, under the
									// name "orderno".
									String[][] params = { { "orderno", orderno } };
									// Narrower exceptions must be caught first:
									// HttpHostConnectException is a SocketException, and each
									// specific type is also an IOException or Exception.
									try {
										// 参数到url里面去检索
										is = CommonBus.httpRequestPost(Environment.URL_BOOK_FIND, params);
									} catch (HttpHostConnectException e) {
										queryResult[0] = -13;
										e.printStackTrace();
										Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
										// Every exit sets queryResult before dismiss(), because
										// onDismiss reads it to pick the toast.
										dialog.dismiss();
										return;
									} catch (SocketException e) {
										queryResult[0] = -14;
										e.printStackTrace();
										Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
										dialog.dismiss();
										return;
									} catch (SocketTimeoutException e) {
										queryResult[0] = -15;
										e.printStackTrace();
										Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
										dialog.dismiss();
										return;
									} catch (ClientProtocolException e) {
										queryResult[0] = -16;
										e.printStackTrace();
										Log.i("Railway.java->", "Http协议出错!");
										dialog.dismiss();
										return;
									} catch (IOException e) {
										queryResult[0] = -17;
										e.printStackTrace();
										Log.i("Railway.java->", "请求服务转换时出错");
										dialog.dismiss();
										return;
									} catch (Exception e) {
										queryResult[0] = -18;
										e.printStackTrace();
										Log.i("Railway.java->", "未知错误!");
										dialog.dismiss();
										return;
									}
									// A null stream without an exception is still treated as a
									// failure.
									if (is == null) {
										queryResult[0] = -11;
										dialog.dismiss();
										return;
			
									}
									Object[] obj;
									try {
										// Any parser exception becomes -12 and the reply is
										// dropped.
										obj = new BookingFindXmlParser(is).doInBackground();
									} catch (Exception e1) {
										queryResult[0] = -12;
										dialog.dismiss();
										return;
									}
									// The parser's array holds the result flag, the server error
									// code text and the bookings, in that order.
									String booking_result = (String) obj[0];
									String errorString = (String) obj[1];
									InfoBooking[] info = (InfoBooking[]) obj[2];
									Log.i("bookingfind", "the return result is as follow:" + info);
									// Only "N" is a refusal, and every other flag, null included,
									// is treated as success. For "N" with "7", the code becomes 7
									// and the toast looks up key "7".
									if ("N".equals(booking_result)) {
										queryResult[0] = Integer.parseInt(errorString);
										dialog.dismiss();
									} else {
											Intent oInt = new Intent(BookingFind.this, MemberAutoBookTab.class);
											// Copied into an ArrayList so the list passes through
											// the Serializable putExtra overload; a null array
											// yields an empty list.
											ArrayList<InfoBooking> infoArrayList = new ArrayList<InfoBooking>();
											if (info != null) {
												for (InfoBooking in : info) {
													infoArrayList.add(in);
												}
											}
			
											oInt.putExtra("booking_find_list", infoArrayList);
											startActivity(oInt);
			
										// Dismissed after the new activity starts, with the code
										// still 0, so no toast is shown.
										dialog.dismiss();
									}
								}
							}.start();
						}else{
							// Set before showDialog, because dialog 7 reads its title from MyApp
							// when it is first built.
							myapp.setDialogMessage("请先注册会员!");
							showDialog(7);
						}
					}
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
