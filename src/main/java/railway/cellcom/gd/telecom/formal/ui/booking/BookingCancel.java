/*
 * Lets a user cancel an existing booking by entering its order number and up to three ID card
 * numbers, then runs a two-phase server exchange. onCreate reads the booking passed in the intent,
 * decides how many ID rows to show and wires the submit button. The first submit calls
 * cancelBookQuery, which stores the returned linkid and serverid; that phase's dialog dismissal
 * then starts cancelBookResult, which polls until a final code arrives. Both phases report through
 * the shared Result field, which each progress dialog's dismiss listener reads on the UI thread to
 * pick a toast, a retry prompt or finish.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.VerifyIdCard;
import railway.cellcom.bus.BookingFindXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.InfoBooking;
import railway.cellcom.bus.QueueParam;
import railway.cellcom.bus.QueueXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.InfoSettings;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

import us.melretix.bearing.BearingAgent;

/**
 * 取消已存在的预定信息
 */
public class BookingCancel extends Activity {
	Button button01;
	public static InfoSettings mInfoSettings;
	MyApp myapp;
	ProgressDialog dialog = null;
	/**
	 * Status shared between the worker threads and the dismiss listeners: -2007 means no outcome
	 * yet, 0 success, 3000 still queued, -11 to -18 local network or parse failures, and any other
	 * value is a server error code shown through the error-code table.
	 */
	protected int Result;
	AutoCompleteTextView orderno_input;
	TextView textViewOrderNo;
	AutoCompleteTextView cardno_input;
	AutoCompleteTextView cardno2_input;
	AutoCompleteTextView cardno3_input;
	TextView textViewCardNo;
	TextView textViewCardNo2;
	TextView textViewCardNo3;
	/**
	 * Copied from the incoming booking; "Y" in any case means every adult on the order needs their
	 * own ID card field, otherwise only the first field is used.
	 */
	String idmode = "";
	String ticketcount = "";

	private VerifyIdCard verify = new VerifyIdCard();

	private Button btn_idcard1;
	private Button btn_idcard2;
	private Button btn_idcard3;

	private LinearLayout lin2;
	private LinearLayout lin3;

	/**
	 * Set by the query phase; while non-empty, the submit button skips the query and polls
	 * directly with serverid. Cleared on success and on any non-queue error so the next press
	 * queries again.
	 */
	public String linkid = "";
	public String serverid = "";

	/**
	 * Poll attempt counter; volatile because the back key writes it on the UI thread to stop the
	 * polling loop running on a worker thread.
	 */
	volatile int cou = 0;

	/**
	 * Ticket count minus child count, for example ticketcount "3" and childcount "1" give 2, which
	 * shows two ID rows. Stays 0 when no booking or ticket count is supplied.
	 */
	private int adultCount = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 7:
			dialog = buildDialog7(BookingCancel.this);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;

	}

	private Dialog buildDialog7(Context context) {
		// 自定义弹出框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The title is read from the application object each time the dialog is built, so it shows
		// whatever message MyApp holds at that moment.
		myapp = (MyApp) this.getApplicationContext();
		builder.setTitle(myapp.getDialogMessage());

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		return builder.create();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.input_booking_cancel);
		textViewOrderNo = (TextView) this.findViewById(R.id.TextViewOrderNo);
		orderno_input = (AutoCompleteTextView) this
				.findViewById(R.id.orderno_input);
		textViewCardNo = (TextView) this.findViewById(R.id.TextViewCardNo);
		cardno_input = (AutoCompleteTextView) this
				.findViewById(R.id.cardno_input);

		textViewCardNo2 = (TextView) this.findViewById(R.id.TextViewCardNo2);
		cardno2_input = (AutoCompleteTextView) this
				.findViewById(R.id.cardno2_input);
		textViewCardNo3 = (TextView) this.findViewById(R.id.TextViewCardNo3);
		cardno3_input = (AutoCompleteTextView) this
				.findViewById(R.id.cardno3_input);

		btn_idcard1 = (Button) findViewById(R.id.btn_idcard1);
		btn_idcard2 = (Button) findViewById(R.id.btn_idcard2);
		btn_idcard3 = (Button) findViewById(R.id.btn_idcard3);

		lin2 = (LinearLayout) findViewById(R.id.lin2);
		lin3 = (LinearLayout) findViewById(R.id.lin3);

		Button titleLeftBtn = (Button) findViewById(R.id.title_left);
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Without this extra, idmode stays empty and adultCount stays 0, so the else branch below
		// hides rows 2 and 3.
		InfoBooking infos = (InfoBooking) getIntent().getSerializableExtra(
				"booking_cancel_list");

		if (infos != null) {
			orderno_input.setText(infos.getOrderno());
			idmode = infos.getIdmode();
			ticketcount = infos.getTicketcount();
			// A missing child count counts as zero; a non-numeric ticket or child count would make
			// parseInt throw here and abort onCreate.
			String s = infos.getChildcount() == null ? "0" : infos
					.getChildcount();
			if (ticketcount != null && !"".equalsIgnoreCase(ticketcount)) {
				adultCount = Integer.parseInt(ticketcount)
						- Integer.parseInt(s);
			}
			System.out.println("idmode=" + idmode + "&ticketcount="
					+ ticketcount);
		}

		// With idmode "Y", adultCount 1 hides rows 2 and 3 and adultCount 2 hides row 3; any other
		// count, including 0 or 3, leaves all three rows visible.
		if (idmode != null && "Y".equalsIgnoreCase(idmode)) {
			if (adultCount == 1) {
				textViewCardNo2.setVisibility(View.GONE);
				textViewCardNo3.setVisibility(View.GONE);
				cardno2_input.setVisibility(View.GONE);
				cardno3_input.setVisibility(View.GONE);

				lin2.setVisibility(View.GONE);
				lin3.setVisibility(View.GONE);
			} else if (adultCount == 2) {
				textViewCardNo3.setVisibility(View.GONE);
				cardno3_input.setVisibility(View.GONE);

				lin3.setVisibility(View.GONE);
			}
		} else {
			textViewCardNo2.setVisibility(View.GONE);
			textViewCardNo3.setVisibility(View.GONE);
			cardno2_input.setVisibility(View.GONE);
			cardno3_input.setVisibility(View.GONE);

			lin2.setVisibility(View.GONE);
			lin3.setVisibility(View.GONE);
		}

		SharedPreferences mSettings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The static settings holder is rebuilt from default preferences on every onCreate; the
		// two getter results below are discarded.
		mInfoSettings = new InfoSettings(mSettings);
		mInfoSettings.getBookingDD_Cancel_No();
		mInfoSettings.getBookingDD_Cancel_CardNo();

		orderno_input.setThreshold(1);
		cardno_input.setThreshold(1);
		cardno2_input.setThreshold(1);
		cardno3_input.setThreshold(1);

		// Request codes 20, 21 and 22 tie each picker launch to the first, second and third ID
		// field in onActivityResult.
		btn_idcard1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookingCancel.this,
						MemberIdcardSelect.class);
				startActivityForResult(intent, 20);
			}
		});

		btn_idcard2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookingCancel.this,
						MemberIdcardSelect.class);
				startActivityForResult(intent, 21);
			}
		});

		btn_idcard3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookingCancel.this,
						MemberIdcardSelect.class);
				startActivityForResult(intent, 22);
			}
		});

		button01 = (Button) findViewById(R.id.Button01);
		// 初始化UI的listener
		button01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String orderno = orderno_input.getText().toString().trim();

				String cardno = cardno_input.getText().toString().trim();

				String cardno2 = cardno2_input.getText().toString().trim();
				String cardno3 = cardno3_input.getText().toString().trim();

				// Checks stop at the first failure with a toast, so only one problem is reported
				// per press.
				if (orderno == null || orderno.length() <= 0) {
					CommonUI.showToast(BookingCancel.this, "订单号不能为空");
					return;
				}
				if (cardno_input == null || cardno_input.length() <= 0) {
					CommonUI.showToast(BookingCancel.this, "请输入身份证号码");
					return;
				}
				if (!verify.verify(cardno)) {
					CommonUI.showToast(BookingCancel.this, "身份证号码格式不对");
					return;
				}
				// Extra IDs are validated only in "Y" mode and only for two or three adults; other
				// counts send whatever rows 2 and 3 contain without checking them.
				if (idmode != null && "Y".equalsIgnoreCase(idmode)) {
					if (adultCount == 2) {
						if (cardno2 == null || cardno2.length() <= 0) {
							CommonUI.showToast(BookingCancel.this, "身份证号码2不能为空");
							return;
						} else {
							if (!verify.verify(cardno2)) {
								CommonUI.showToast(BookingCancel.this,
										"身份证号码2格式不对");
								return;
							}
						}
					} else if (adultCount == 3) {
						if (cardno2 == null || cardno2.length() <= 0) {
							CommonUI.showToast(BookingCancel.this, "身份证号码2不能为空");
							return;
						} else {
							if (!verify.verify(cardno2)) {
								CommonUI.showToast(BookingCancel.this,
										"身份证号码2格式不对");
								return;
							}
						}
						if (cardno3 == null || cardno3.length() <= 0) {
							CommonUI.showToast(BookingCancel.this, "身份证号码3不能为空");
							return;
						} else {
							if (!verify.verify(cardno3)) {
								CommonUI.showToast(BookingCancel.this,
										"身份证号码3格式不对");
								return;
							}
						}
					}
				}

				// Saves the entered values to preferences before any request is sent, so they
				// persist even if the cancellation fails.
				mInfoSettings.setBookingDD_Cancel_No(orderno);
				mInfoSettings.setBookingDD_Cancel_CardNo(cardno);
				mInfoSettings.setBookingDD_Cancel_CardNo(cardno2);
				mInfoSettings.setBookingDD_Cancel_CardNo(cardno3);

				// An empty linkid means no queue entry has been obtained yet; otherwise a previous
				// query succeeded, so polling resumes with the stored serverid.
				if (linkid == null || "".equals(linkid)) {
					cancelBookQuery(orderno, cardno, cardno2, cardno3);
				} else {
					cancelBookResult(serverid);
				}
			}
		});
	}

	// 取消预订
	private void cancelBookQuery(final String orderno, final String cardno,
			final String cardno2, final String cardno3) {

		dialog = new ProgressDialog(this);
		// The sentinel makes the listener do nothing if the user cancels the dialog before the
		// worker has set an outcome.
		Result = -2007;
		dialog.setMessage("正在处理,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		// Runs on the UI thread when the worker dismisses the dialog: 0 chains into polling, -2007
		// is silent, anything else is shown as a toast.
		dialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				case -2007:
					break;
				case 0: {
					System.out.println("无须排队，直接退订ing");

					cancelBookResult(serverid);

				}
					break;
				default: {
					CommonUI.showToast(BookingCancel.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value, Result
											+ ""));
				}
				}
			}
		});
		dialog.show();

		new Thread() {
			public void run() {
				cou = 0;
				long lg = System.currentTimeMillis() / 1000;
				String timestamp = lg + "";
				// The same seconds value goes into both the timestamp parameter and the MD5 input,
				// together with the fixed prefix, key and order number.
				String authstring = MyUtil.encodeMD5("gtmobile" + lg
						+ Environment.MD5_KEY + orderno);
				String[][] params = { { "orderno", orderno },
						{ "cardno", cardno }, { "cardno2", cardno2 },
						{ "cardno3", cardno3 }, { "timestamp", timestamp },
						{ "authstring", authstring } };
				InputStream in = null;
				// Each failure gets its own negative code and dismisses the dialog, which reports
				// it. The specific socket and protocol exceptions are caught before IOException so
				// that their codes are not masked.
				try {
					in = CommonBus.httpRequestPost(
							Environment.URL_BOOK_OP_Query, params);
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
				if (in == null) {
					Result = -11;
					dialog.dismiss();
					return;
				}
				Object[] result;
				try {
					QueueXmlParser xmlParser = new QueueXmlParser(in);
					// The parser returns an array holding the success flag, then the error code,
					// then the QueueParam entries.
					result = xmlParser.doInBackground();
				} catch (Exception e) {
					Result = -12;
					dialog.dismiss();
					return;
				}
				String success = (String) result[0];
				String errorcode = (String) result[1];
				QueueParam[] queueParams = (QueueParam[]) result[2];
				if ("N".equals(success)) {
					// A non-numeric error code would throw from parseInt on this worker thread,
					// leaving Result at -2007 and the dialog open.
					Result = Integer.parseInt(errorcode);
					dialog.dismiss();
				} else {
					ArrayList<QueueParam> resultlist = new ArrayList<QueueParam>();
					if (queueParams != null) {
						for (QueueParam queueParam : queueParams) {
							resultlist.add(queueParam);
						}
					}
					// Only the first queue entry is used. A "Y" reply with no entries leaves
					// Result at -2007, so the dismissal shows nothing.
					if (resultlist != null && resultlist.size() > 0) {
						Result = 0;
						linkid = resultlist.get(0).getLinkid().trim();
						serverid = resultlist.get(0).getServerid().trim();
						dialog.dismiss();
					} else {
						dialog.dismiss();
					}
				}
			}
		}.start();
	}

	// 轮询退订结果
	private void cancelBookResult(final String serverid) {
		dialog = new ProgressDialog(this);
		// Reset so the listener stays silent if the dialog is cancelled before the polling thread
		// starts.
		Result = -2007;
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在处理,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// 0 reports success, returns RESULT_OK to the caller and closes the screen. 3000
				// asks whether to keep waiting, and confirming restarts polling only while linkid
				// is still set. Any other code clears linkid and shows the mapped error for
				// longer.
				switch (Result) {
				case -2007:
					break;
				case 0:
					CommonUI.showToast(BookingCancel.this, "订单取消成功");
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 3000:
					AlertDialog.Builder builder = new AlertDialog.Builder(
							BookingCancel.this);
					builder.setTitle(getString(R.string.queue_title_tip));
					builder.setMessage(getString(R.string.queue_message_tip));
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									System.out.println("dialog1 dismiss ");
									dialog.dismiss();

									if (linkid != null && !"".equals(linkid)) {
										try {
											cancelBookResult(serverid);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
					builder.setNegativeButton("取消", null);
					builder.create().show();
					break;
				default:
					linkid = "";
					CommonUI.showToast(BookingCancel.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value, Result
											+ ""), 1);
				}
			}
		});
		dialog.show();

		new Thread() {
			public void run() {
				try {
					cou = 0;
					// Primes the loop condition; the loop continues only while the server keeps
					// answering "still queued".
					Result = 3000;
					// At most maxThreadCount requests are made, each preceded by a sleep of
					// threadStop milliseconds, so the first request is also delayed.
					while (cou < Environment.maxThreadCount && Result == 3000) {
						try {
							Thread.sleep(Environment.threadStop);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						++cou;

						long lg = System.currentTimeMillis() / 1000;
						String timestamp = lg + "";
						// This phase hashes linkid instead of the order number, following the same
						// timestamp scheme as the query.
						String authstring = MyUtil.encodeMD5("gtmobile" + lg
								+ Environment.MD5_KEY + linkid);
						String[][] params = { { "linkid", linkid },
								{ "serverid", serverid },
								{ "timestamp", timestamp },
								{ "authstring", authstring } };
						InputStream in = null;
						try {
							in = CommonBus.httpRequestPost(
									Environment.URL_BOOK_OP_Result, params);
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
						if (in == null) {
							Result = -11;
							dialog.dismiss();
							return;
						}
						Object[] result;
						try {
							BookingFindXmlParser xmlParser = new BookingFindXmlParser(
									in);
							result = xmlParser.doInBackground();
						} catch (Exception e) {
							Result = -12;
							dialog.dismiss();
							return;
						}
						String success = (String) result[0];
						String errorcode = (String) result[1];
						// "N" with code 3000 means still queued, and "Y" with a non-zero code also
						// falls through, so both cases simply loop again.
						if ("N".equals(success)
								&& Integer.parseInt(errorcode) != 3000) {
							Result = Integer.parseInt(errorcode);
							dialog.dismiss();
							return;
						}
						if ("Y".equals(success)
								&& Integer.parseInt(errorcode) == 0) {
							Result = 0;
							linkid = "";
							dialog.dismiss();
							return;
						}
					}
					// Running out of attempts, or the back key forcing cou to the limit, ends with
					// 3000, so the listener offers to keep waiting.
					if (cou >= Environment.maxThreadCount) {
						Result = 3000;
						dialog.dismiss();
					}
				} finally {
					// The finally block dismisses the dialog on every exit path, including an
					// exception from parseInt, which would otherwise leave the progress dialog
					// showing.
					dialog.dismiss();
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker must answer with result code 20 and an "idcard" extra. Any other result code,
		// such as a plain back press, leaves the fields untouched.
		if (requestCode == 20 && resultCode == 20) {
			String idcard = data.getStringExtra("idcard");
			cardno_input.setText(idcard);
		} else if (requestCode == 21 && resultCode == 20) {
			String idcard = data.getStringExtra("idcard");
			cardno2_input.setText(idcard);
		} else if (requestCode == 22 && resultCode == 20) {
			String idcard = data.getStringExtra("idcard");
			cardno3_input.setText(idcard);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 监听返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Setting cou to the limit makes a running poll loop exit after its current pass instead
		// of continuing after the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cou = Environment.maxThreadCount;
			this.finish();
			return true;
		}

		// Keys other than back are reported as unhandled without calling super.
		return false;
	}

	// 创建右上角菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_index, menu);
		return true;
	}

	// 监听右上角菜单事件
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Share opens the SMS composer prefilled with the shared text; the other two items
		// delegate to SysUtil's exit methods.
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share:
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
		}

		// Delegates to the superclass after the switch runs, for every item, handled or not.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// BearingAgent calls are paired with the lifecycle: resume here and pause in onPause.
		BearingAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}
}
