/*
 * Collects up to three adult passenger ID card numbers for an advance train-ticket reservation,
 * then submits either a new reservation or an update to an existing one. Trip details arrive
 * through the launching Intent and are shown read-only, and the adult count derived from them
 * decides how many ID rows stay visible and which get validated. Confirming the notice dialog runs
 * that validation, saves the first number for autocomplete, and starts a background thread that
 * posts the request and parses the XML reply. The thread leaves its outcome in the shared Result
 * field and dismisses the progress dialog. The dialog's dismiss listener then reads Result and
 * shows a success dialog, a message or a toast. ID numbers can also be picked on a separate
 * selection screen, whose answer comes back through onActivityResult.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.VerifyIdCard;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.QueueParam;
import railway.cellcom.bus.QueueXmlParser;
import railway.cellcom.bus.db.MyDbAdapter;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.InfoSettings;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.booking.MemberIdcardSelect;

import us.melretix.bearing.BearingAgent;

public class MemberBookingCardInputAuto extends Activity {
	MyDbAdapter mDbHelper;
	/**
	 * Static, so it is shared across instances; it is rebuilt in each onCreate from the default
	 * preferences and used both to fill the autocomplete list and to store the submitted first ID
	 * number.
	 */
	static InfoSettings mInfoSettings;
	AutoCompleteTextView card_input;
	EditText card_input2;
	EditText card_input3;
	Button button01, button02;
	/**
	 * Progress dialog of the running submit or update; it is recreated per request and dismissed
	 * by the worker thread, which triggers the listener that reports the outcome.
	 */
	ProgressDialog dialog = null;
	int cou = 0;
	private VerifyIdCard verify = new VerifyIdCard();
	public String linkid = "";
	public String serverid = "";
	private boolean hasTitle;
	/**
	 * Outcome code handed from the worker thread to the dismiss listener: -2007 means no outcome
	 * yet, 0 means success, negative values mark network or parse failures, and other values come
	 * from the server error code.
	 */
	protected int Result;
	String num = "", date = "", startStation = "", endStation = "", xb = "";
	TextView traindateTV, fromstationTV, tostationTV, seattypeTV, numTV, radioNoSeatTV;
	/**
	 * An optype of "update" switches both the prefill of the ID fields and the submit path to the
	 * update request; id is only sent on that path.
	 */
	String proc = "", checistr = "", optype = "", id = "", cardno1, cardno2, cardno3;
	int ifnoseat = 0;
	MyApp myapp;
	private Button btn_idcard1;
	private Button btn_idcard2;
	private Button btn_idcard3;
	private String numCount;
	private String childCount;
	/**
	 * Number of adult passengers; it sets how many ID fields are shown and checked.
	 */
	private int adultCount;
	/**
	 * Dialog built by showMessage, kept in a field so its own button and cancel handlers can
	 * dismiss it.
	 */
	AlertDialog msgdialog = null;
	TextView textViewCard2 ;
	TextView textViewCard3 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.input_booking_card_auto);
		UBTrackerMgr.init(this);
		myapp = (MyApp) getApplicationContext();
		Intent intent = getIntent();
		hasTitle = intent.getBooleanExtra("hasTitle", false);
		num = intent.getStringExtra("num");
		
		numCount = intent.getStringExtra("traincount");
		childCount = intent.getStringExtra("childcount");
		if(numCount!=null&&!"".equalsIgnoreCase(numCount)){
			// Adults are total tickets minus children; for example, traincount "3" and childcount
			// "1" give 2.
			adultCount = Integer.parseInt(numCount)-Integer.parseInt(childCount);
		}
		LogMgr.showLog("traincount="+numCount+",childCount="+childCount+",adultCount="+adultCount);
		// When the subtraction gives less than one, or traincount is missing so the count stays 0,
		// the count falls back to three minus children; for example, traincount "1" with
		// childcount "1" gives 0, then 3-1 = 2.
		if(adultCount<1){
			adultCount = 3-Integer.parseInt(childCount);
			LogMgr.showLog("adultCount<1,so 3-childCount="+adultCount);
		}
		date = intent.getStringExtra("date");
		startStation = intent.getStringExtra("startStation");
		endStation = intent.getStringExtra("endStation");
		xb = intent.getStringExtra("xb");
		ifnoseat = intent.getIntExtra("ifnoseat", 0);
		proc = intent.getStringExtra("proc");
		checistr = intent.getStringExtra("checistr");
		optype = intent.getStringExtra("optype");
		id = intent.getStringExtra("id");

		cardno1 = intent.getStringExtra("cardno1");
		cardno2 = intent.getStringExtra("cardno2");
		cardno3 = intent.getStringExtra("cardno3");
		traindateTV = ((TextView) findViewById(R.id.traindate));
		fromstationTV = ((TextView) findViewById(R.id.fromstation));
		tostationTV = ((TextView) findViewById(R.id.tostation));
		seattypeTV = ((TextView) findViewById(R.id.seattype));
		numTV = ((TextView) findViewById(R.id.num));
		radioNoSeatTV = ((TextView) findViewById(R.id.radio_no_seat));
		textViewCard2 = 	((TextView) findViewById(R.id.TextViewCard2));
		textViewCard3 = 	((TextView) findViewById(R.id.TextViewCard3));
		card_input = ((AutoCompleteTextView) findViewById(R.id.card_input));
		card_input2 = ((EditText) findViewById(R.id.card_input2));
		card_input3 = ((EditText) findViewById(R.id.card_input3));
		btn_idcard1 = (Button) findViewById(R.id.btn_idcard1);
		btn_idcard2 = (Button) findViewById(R.id.btn_idcard2);
		btn_idcard3 = (Button) findViewById(R.id.btn_idcard3);
		// Each of the three pick buttons opens the same ID selection screen with its own request
		// code (20, 21, 22), which onActivityResult uses to route the chosen number back to the
		// matching field.
		btn_idcard1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MemberBookingCardInputAuto.this, "tqyy_ydxxqr_cydprxx_dj");
				Intent intent = new Intent(MemberBookingCardInputAuto.this, MemberIdcardSelect.class);
				MemberBookingCardInputAuto.this.startActivityForResult(intent, 20);
			}
		});
		btn_idcard2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MemberBookingCardInputAuto.this, "tqyy_ydxxqr_cydprxx_dj");
				Intent intent = new Intent(MemberBookingCardInputAuto.this, MemberIdcardSelect.class);
				MemberBookingCardInputAuto.this.startActivityForResult(intent, 21);
			}
		});

		btn_idcard3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MemberBookingCardInputAuto.this, "tqyy_ydxxqr_cydprxx_dj");
				Intent intent = new Intent(MemberBookingCardInputAuto.this, MemberIdcardSelect.class);
				MemberBookingCardInputAuto.this.startActivityForResult(intent, 22);
			}
		});

		// Tapping a field clears it so a new number can be typed or picked from the suggestions.
		card_input.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogMgr.showLog("埋点---->tqyy_ydxxqr_sfz_dj2");
				UBTrackerMgr.onEvent(MemberBookingCardInputAuto.this, "tqyy_ydxxqr_sfz_dj");
				card_input.setText("");
			}
		});
		// Fires on both gaining and losing focus, logging the same event each time.
		card_input.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogMgr.showLog("埋点---->tqyy_ydxxqr_sfz_dj1");
				UBTrackerMgr.onEvent(MemberBookingCardInputAuto.this, "tqyy_ydxxqr_sfz_dj");
			}
		});
		card_input2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MemberBookingCardInputAuto.this, "tqyy_ydxxqr_sfz_dj");
				card_input2.setText("");
			}
		});
		card_input3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MemberBookingCardInputAuto.this, "tqyy_ydxxqr_sfz_dj");
				card_input3.setText("");
			}
		});
		// Compares the count as text: one adult hides the second and third ID rows, two hides only
		// the third, and any other count leaves all three visible.
		if("1".equalsIgnoreCase(adultCount+"")){
			textViewCard2.setVisibility(TextView.GONE);
			textViewCard3.setVisibility(TextView.GONE);
			card_input2.setVisibility(TextView.GONE);
			card_input3.setVisibility(TextView.GONE);
			btn_idcard2.setVisibility(Button.GONE);
			btn_idcard3.setVisibility(Button.GONE);
		}else if("2".equalsIgnoreCase(adultCount+"")){
			textViewCard3.setVisibility(TextView.GONE);
			card_input3.setVisibility(TextView.GONE);
			btn_idcard3.setVisibility(Button.GONE);
		}

		// In update mode the fields are prefilled with the card numbers passed in; otherwise only
		// the first field gets the ID number held by the application object, if there is one.
		if (optype != null && "update".equalsIgnoreCase(optype)) {
			if (cardno1 != null && !"".equalsIgnoreCase(cardno1)) {
				card_input.setText(cardno1);
			}
			if (cardno2 != null && !"".equalsIgnoreCase(cardno2)) {
				card_input2.setText(cardno2);
			}
			if (cardno3 != null && !"".equalsIgnoreCase(cardno3)) {
				card_input3.setText(cardno3);
			}
		} else {
			if (myapp.getIdcard() != null && !"".equalsIgnoreCase(myapp.getIdcard())) {
				card_input.setText(myapp.getIdcard());
			}
		}

		traindateTV.setText("出发时间：" + date);
		fromstationTV.setText("出  发  站：" + startStation);
		tostationTV.setText("到  达  站：" + endStation);
		seattypeTV.setText("席       别：" + xb);
		numTV.setText("成  人  票：" + adultCount+ "张      儿  童  票：" + childCount+ "张");
		radioNoSeatTV.setText("是否接受站票：" + (1 == ifnoseat ? "是" : "否"));

		// 读取已保存的身份证号
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mInfoSettings = new InfoSettings(mSettings);
		// Saved numbers feed the autocomplete list, and a threshold of 1 makes suggestions appear
		// after one typed character.
		String[] CardNolist = mInfoSettings.getCardNo();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, CardNolist);
		card_input.setAdapter(adapter);
		card_input.setThreshold(1);

		button01 = (Button) findViewById(R.id.Button01);
		button02 = (Button) findViewById(R.id.Button02);
		
		button02.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MemberBookingCardInputAuto.this, "tqyy_ydxxqr_fh_dj");
				finish();
			}
		});

		button01.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MemberBookingCardInputAuto.this, "tqyy_ydxxqr_tj_dj");
				// Submission only starts after the user confirms the notice dialog.
				showNotice();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 埋点API
		BearingAgent.onResume(this);
		// Starts the page timing event; onPause ends the same key, so the two calls must stay
		// paired.
		UBTrackerMgr.onEventStart(this, "tqyy_ydxxqr_ym");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 埋点API
		BearingAgent.onPause(this);
		UBTrackerMgr.onEventEnd(this, "tqyy_ydxxqr_ym");
	}

	// 提示框
	public void showDialog() {
		// Shown only after a successful new reservation; its OK button opens the reservation tab
		// with gotodplist set to "yes" and closes this screen, so going back does not return to
		// the filled form.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setMessage("　　我们已接受您的预约，订票成功后将短信通知您。\n　　您也可以在首页“订单管理”中查看预约订单状态或已成功订票的订单详情。");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent i = new Intent(MemberBookingCardInputAuto.this, MemberAutoBookTab.class);
				i.putExtra("gotodplist", "yes");
				startActivity(i);
				MemberBookingCardInputAuto.this.finish();
			}
		});
		builder.create().show();
	}
	
	
	// 提交提示框
	public void showNotice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setMessage("预约订单提交后，将不能进行修改，是否确认提交？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				UBTrackerMgr.onEvent(MemberBookingCardInputAuto.this, "tqyy_qryd_dj");
				// 获得三个身份证输入框的内容
				String card = card_input.getText().toString().trim();
				String card2 = card_input2.getText().toString().trim();
				String card3 = card_input3.getText().toString().trim();

				// Validation depends on adultCount. With 2 adults the second number must be
				// present, pass VerifyIdCard and differ from the first. With 3 adults the second
				// and third are checked the same way, and all three must be pairwise distinct. Any
				// failure shows a toast and returns before anything is saved or sent. Numbers in
				// hidden fields are never checked.
				if (adultCount == 2) {
					if (card2 != null && card2.length() > 0) {
						if(!verify.verify(card2)){
							CommonUI.showToast(MemberBookingCardInputAuto.this, "身份证号码2格式不对");
							return;
						}
					} else{
						CommonUI.showToast(MemberBookingCardInputAuto.this, "身份证号码2不能为空");
						return;
					}
					if (card2.equals(card)) {
						CommonUI.showToast(MemberBookingCardInputAuto.this, "身份证号码重复");
						return;
					}
				} else if (adultCount == 3) {
					if (card2 != null && card2.length() > 0) {
						if(!verify.verify(card2)){
							CommonUI.showToast(MemberBookingCardInputAuto.this, "身份证号码2格式不对");
							return;
						}
					} else{
						CommonUI.showToast(MemberBookingCardInputAuto.this, "身份证号码2不能为空");
						return;
					}
					
					if (card3 != null && card3.length() > 0) {
						if(!verify.verify(card3)){
							CommonUI.showToast(MemberBookingCardInputAuto.this, "身份证号码3格式不对");
							return;
						}
					} else {
						CommonUI.showToast(MemberBookingCardInputAuto.this, "身份证号码3不能为空");
						return;
					}
					if (card2.equals(card) || card2.equals(card3) || card3.equals(card)) {
						CommonUI.showToast(MemberBookingCardInputAuto.this, "身份证号码重复");
						return;
					} 
				} 
								
				// Only the first number is remembered for autocomplete, and it is stored in upper
				// case, so a lowercase letter typed in it is saved as a capital.
				mInfoSettings.setCardNo(card.toUpperCase());

				// Hidden fields are sent with whatever text they hold, so the request always
				// carries all three card parameters.
				if (optype != null && "update".equalsIgnoreCase(optype)) {
					updateBookingAuto(card, card2, card3);
				} else {
					bookingAuto(card, card2, card3);
				}
				// This dismisses the confirmation dialog passed to the handler, not the progress
				// dialog field of the same name.
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	//提交预约申请
	private void bookingAuto(final String cardno, final String cardno2, final String cardno3) {
		// A fresh progress dialog is made per request because the dismiss listener below is tied
		// to this request's outcome handling.
		dialog = new ProgressDialog(this);
		// Reset before the dialog is shown, so that a user cancel (the dialog is cancelable)
		// dismisses with -2007 and the listener shows nothing.
		Result = -2007;
		dialog.setMessage("正在操作,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				System.out.println("提交订购排队  Result==>>" + Result);
				// Runs after the worker's dismiss. A code of 0 shows the success dialog, 910 shows
				// a scrollable message that leaves the screen open, and any other code is looked
				// up in the error-code table and shown as a toast.
				switch (Result) {
				case -2007:
					break;
				case 0:
					showDialog();
					break;
				case 910:
					showMessage("温馨提示", "　　您好！您所发出的预约请求已超出3个的上限，请耐心等待系统自动完成订票，或者前往“订单管理”的“提前预约订单”页面中取消不需要的预约订单。", "N");
					break;
				default:
					CommonUI.showToast(MemberBookingCardInputAuto.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
					break;
				}
			}
		});
		dialog.show();

		// Network work runs off the UI thread, and every exit path sets Result before dismissing
		// the dialog, because the dismiss listener reads it.
		new Thread() {
			public void run() {
				MyApp myapp = (MyApp) getApplication();
				long time = System.currentTimeMillis() / 1000;
				String timestamp = time + "";
				// The hash covers a fixed prefix, the seconds timestamp, the key constant, the
				// travel date and the device IMSI; the same seconds value is sent as timestamp, so
				// both fields come from one clock reading.
				String authstring = MyUtil.encodeMD5("gtmobile" + time + Environment.MD5_KEY + date + myapp.getIMSI());
				// Station names are GBK-encoded and the seat type name is converted by
				// MyUtil.getXiBie before sending; the other values are sent as they are.
				String[][] param = { { "traindate", date }, { "fromstation", MyUtil.encode(startStation, "gbk") }, { "tostation", MyUtil.encode(endStation, "gbk") },
						{ "checistr", checistr }, { "ifnoseat", String.valueOf(ifnoseat) }, { "traincount", numCount }, { "child", childCount }, { "seattype", MyUtil.getXiBie(xb) },
						{ "proc", String.valueOf(proc) }, { "cardno", cardno }, { "cardno2", cardno2 }, { "cardno3", cardno3 },
						// 加入时间戳和身份验证字段
						{ "timestamp", timestamp }, { "authstring", authstring } };
				InputStream result = null;

				try {
					result = CommonBus.httpRequestPost(Environment.URL_BOOK_AUTO, param);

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

				// A null stream maps to -11, and a parser failure maps to -12.
				if (result == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] responseValue = null;
					try {
						QueueXmlParser qParser = new QueueXmlParser(result);
						responseValue = qParser.doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}
					// The parser returns state, error code and a queue list in that order; a state
					// of "N" turns the server error code into Result, and any other state counts
					// as success.
					String state = (String) responseValue[0];
					String errorcode = (String) responseValue[1];
					QueueParam[] qpList = (QueueParam[]) responseValue[2];
					if ("N".equals(state)) {
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					} else {
						Result = 0;
						dialog.dismiss();
					}

				}

			}
		}.start();

	}
	//修改预约信息
	private void updateBookingAuto(final String cardno, final String cardno2, final String cardno3) {
		// Same flow as bookingAuto, but it posts to the update URL, adds the record id, and on
		// success shows a toast instead of the notice dialog.
		dialog = new ProgressDialog(this);
		Result = -2007;
		dialog.setMessage("正在处理,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				System.out.println("提交订购排队  Result==>>" + Result);
				switch (Result) {
				case -2007:
					break;
				case 0:
					CommonUI.showToast(MemberBookingCardInputAuto.this, "修改成功");
					dialog.dismiss();
					MemberBookingCardInputAuto.this.finish();
					// Only when launched with hasTitle does a successful update reopen the
					// reservation tab; otherwise the screen just closes back to its caller.
					if (hasTitle) {
						Intent i = new Intent(MemberBookingCardInputAuto.this, MemberAutoBookTab.class);
						i.putExtra("gotodplist", "yes");
						startActivity(i);
					}
					break;
				default:
					CommonUI.showToast(MemberBookingCardInputAuto.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));

					break;
				}
			}
		});
		dialog.show();

		new Thread() {
			public void run() {
				MyApp myapp = (MyApp) getApplication();
				long time = System.currentTimeMillis() / 1000;
				String timestamp = time + "";
				String authstring = MyUtil.encodeMD5("gtmobile" + time + Environment.MD5_KEY + date + myapp.getIMSI());
				String[][] param = { { "traindate", date }, { "fromstation", MyUtil.encode(startStation, "gbk") }, { "tostation", MyUtil.encode(endStation, "gbk") },
						{ "checistr", checistr }, { "ifnoseat", String.valueOf(ifnoseat) }, { "traincount", numCount }, { "child", childCount }, { "seattype", MyUtil.getXiBie(xb) },
						{ "proc", String.valueOf(proc) }, { "cardno", cardno }, { "cardno2", cardno2 }, { "cardno3", cardno3 }, { "id", id },
						// 加入时间戳和身份验证字段
						{ "timestamp", timestamp }, { "authstring", authstring } };
				InputStream result = null;
				try {
					result = CommonBus.httpRequestPost(Environment.URL_BOOKING_AUTO_UPDATE_QUERY, param);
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

				if (result == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] responseValue = null;
					try {
						QueueXmlParser qParser = new QueueXmlParser(result);
						responseValue = qParser.doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}
					String state = (String) responseValue[0];
					String errorcode = (String) responseValue[1];
					QueueParam[] qpList = (QueueParam[]) responseValue[2];
					if ("N".equals(state)) {
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					} else {
						Result = 0;
						dialog.dismiss();
					}

				}

			}
		}.start();
	}

	/**
	 * Each request code fills its own field, and only a result code of 20 from the selection
	 * screen counts; any other result leaves the fields untouched.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 20 && resultCode == 20) {
			String idcard = data.getStringExtra("idcard");
			card_input.setText(idcard);
		} else if (requestCode == 21 && resultCode == 20) {
			String idcard = data.getStringExtra("idcard");
			card_input2.setText(idcard);
		} else if (requestCode == 22 && resultCode == 20) {
			String idcard = data.getStringExtra("idcard");
			card_input3.setText(idcard);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	

	/**
	 * 生成提示信息
	 * @param about 对话框标题
	 * @param message 提示信息
	 * @param isclose 是否结束当前Activity ： Y， 结束 ； N， 不结束
	 */
	public void showMessage(String about, String message, final String isclose) {
		LayoutInflater li = getInflater();
		View messageView = li.inflate(R.layout.railway_message_scroll, null);
		TextView tip = (TextView) messageView.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(about);
		builder.setView(messageView);
		tip.setText(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// "Y" closes the activity; otherwise the dialog is dismissed explicitly, which is
				// needed when the handler swap below keeps the button from closing it.
				if("Y".equalsIgnoreCase(isclose)){
					MemberBookingCardInputAuto.this.finish();
				}else{
					if (msgdialog != null) {
						msgdialog.dismiss();
					}
				}
			}
		});
		msgdialog = builder.create();
		// 通过反射替换对话框内部的mHandler，使点击按钮后对话框不自动关闭
		try {
			Field field = msgdialog.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			// 获得mAlert变量的值
			Object obj = field.get(msgdialog);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			// 修改mHandler变量的值
			field.set(obj, new Handler());
		} catch (Exception e) {
			// If the reflection fails, the error is only logged and the dialog still shows with
			// its normal closing behaviour.
			e.printStackTrace();
		}

		// A cancel from back or an outside touch is routed through dismiss on the stored dialog.
		msgdialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (msgdialog != null) {
					msgdialog.dismiss();
				}
			}
		});
		msgdialog.show();
	}

	private LayoutInflater getInflater() {
		// Uses the application context's inflater; the inflated layout supplies the message
		// TextView.
		LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li;
	}

	// ----------------menu-----------------//

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Menu choices go to SysUtil to return home or exit the app, while share opens the SMS
		// composer prefilled with Environment.sharestr.
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.backindex:
			sys.exit();
			break;
		case R.id.exit:
			sys.exitAll();
			break;
		case R.id.share:
			Intent it1 = new Intent(Intent.ACTION_VIEW);
			it1.putExtra("sms_body", Environment.sharestr);
			it1.setType("vnd.android-dir/mms-sms");
			startActivity(it1);
			break;
		default:
			break;

		}
		// The super call still runs after every handled item.
		return super.onMenuItemSelected(featureId, item);
	}

}
