/*
 * Screen that takes one to three passenger ID numbers for a booking handed over in the Intent,
 * then submits it in two stages on background threads. Submit validates the numbers, then calls
 * one of two methods. bookQuery posts the order and cards and keeps the returned linkid and
 * serverid. When a linkid is already held, submit goes straight to bookResult, which polls the
 * result URL until the server reports success, an error, or the retry limit. Workers report back
 * through the shared Result field, then dismiss a ProgressDialog whose dismiss listener picks the
 * next step, so Result must be set before each dismiss. On success it requests an SMS and opens a
 * result screen.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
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
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.VerifyIdCard;
import railway.cellcom.bus.BookedReceipt;
import railway.cellcom.bus.BookedReceiptXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.QueueParam;
import railway.cellcom.bus.QueueXmlParser;
import railway.cellcom.bus.db.MyDbAdapter;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.InfoSettings;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

import us.melretix.bearing.BearingAgent;

public class BookingCardInput extends Activity {

	private TextView traindateTV, checiTV, fromstationTV, tostationTV,
			seattypeTV, numTV, priceTV, tip, textViewCard1, textViewCard2, textViewCard3;

	/**
	 * Booking read from the Intent extra CURRENT_BOOK_ENTITY. Submit writes the upper-cased card
	 * numbers into it, and a successful poll adds linkid, price and limit before it is handed to
	 * the next screen.
	 */
	private BookingEntity entity;

	/**
	 * First ID input; the only one shown in every mode, and it autocompletes from card numbers
	 * saved in InfoSettings.
	 */
	private AutoCompleteTextView card_input;
	private EditText card_input2;
	private EditText card_input3;

	private Button btn_idcard1;
	private Button btn_idcard2;
	private Button btn_idcard3;
	private Button button01;
	private Button button02;
	/**
	 * Static, so each onCreate replaces it; holds the saved card numbers used for autocomplete and
	 * updated on submit.
	 */
	private static InfoSettings mInfoSettings;

	private MyDbAdapter mDbHelper;
	/**
	 * Outcome code shared by the worker threads and the dismiss listeners. -2007 means no answer
	 * yet, 0 success or go on, 3000 still queued, and -11 to -18 local network or parse failures.
	 * Any other value is a server code shown through Environment.ERRORCODE_Key_Value.
	 */
	protected int Result;

	private MyApp myapp;

	private ProgressDialog dialog = null;
	/**
	 * Poll attempts in the current bookResult loop; returnHome sets it to the limit so the loop
	 * stops at its next check.
	 */
	private int cou = 0;
	/**
	 * Each bookResult call increments it. A polling thread keeps the value it started with and
	 * leaves its loop once a newer call has moved it on, so only the latest poll keeps running.
	 */
	private volatile int pollRound = 0;
	/**
	 * Set when the user confirms leaving; a poll that succeeds afterwards sends no SMS and opens
	 * no result screen.
	 */
	private volatile boolean abandoned = false;

	private VerifyIdCard verify = new VerifyIdCard();

	/**
	 * Booking reference and server from a successful bookQuery. While linkid is non-empty, submit
	 * skips the query and polls directly; it is cleared on success or on any bookResult error.
	 */
	public String linkid = "", serverid = "";

	/**
	 * Ticket count minus child tickets; decides how many ID inputs are shown and checked.
	 */
	private int adultCount = 0;
	private int selectDay = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.input_booking_card);

		myapp = (MyApp) getApplicationContext();
		UBTrackerMgr.init(this);
		// The extra is required: entity is dereferenced on the next line.
		entity = (BookingEntity) getIntent()
				.getSerializableExtra("CURRENT_BOOK_ENTITY");
		Log.i(BookingCardInput.class.getSimpleName(), entity.toString());

		System.out.println("aaaaaaaaaaaaaaaaaaaaentity=" + entity.getNumber()
				+ "," + entity.getChildcount());

		traindateTV = (TextView) findViewById(R.id.traindate);
		checiTV = (TextView) findViewById(R.id.checi);
		fromstationTV = (TextView) findViewById(R.id.fromstation);
		tostationTV = (TextView) findViewById(R.id.tostation);
		seattypeTV = (TextView) findViewById(R.id.seattype);
		numTV = (TextView) findViewById(R.id.num);
		priceTV = (TextView) findViewById(R.id.price);
		tip = (TextView) findViewById(R.id.tip);

		textViewCard1 = (TextView) findViewById(R.id.TextViewCard1);
		textViewCard2 = (TextView) findViewById(R.id.TextViewCard2);
		textViewCard3 = (TextView) findViewById(R.id.TextViewCard3);
		card_input = (AutoCompleteTextView) findViewById(R.id.card_input);
		card_input2 = (EditText) findViewById(R.id.card_input2);
		card_input3 = (EditText) findViewById(R.id.card_input3);
		btn_idcard1 = (Button) findViewById(R.id.btn_idcard1);
		btn_idcard2 = (Button) findViewById(R.id.btn_idcard2);
		btn_idcard3 = (Button) findViewById(R.id.btn_idcard3);

		// The three pick buttons open MemberIdcardSelect with request codes 20, 21 and 22;
		// onActivityResult uses the code to choose which input gets the chosen number.
		btn_idcard1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(BookingCardInput.this, "hcpyd_cydpr_dj");
				Intent intent = new Intent(BookingCardInput.this,
						MemberIdcardSelect.class);
				startActivityForResult(intent, 20);
			}
		});

		// Tapping or focusing the first input clears it, including a number pre-filled from MyApp
		// below.
		card_input.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogMgr.showLog("埋点---->hcpyd_sfzsrk_dj2");
				UBTrackerMgr.onEvent(BookingCardInput.this, "hcpyd_sfzsrk_dj");
				card_input.setText("");
			}
		});

		card_input.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					LogMgr.showLog("埋点---->hcpyd_sfzsrk_dj1");
					UBTrackerMgr.onEvent(BookingCardInput.this, "hcpyd_sfzsrk_dj");
					card_input.setText("");
				}
			}
		});

		btn_idcard2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(BookingCardInput.this, "hcpyd_cydpr_dj");
				Intent intent = new Intent(BookingCardInput.this,
						MemberIdcardSelect.class);
				startActivityForResult(intent, 21);
			}
		});

		card_input2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(BookingCardInput.this, "hcpyd_sfzsrk_dj");
			}
		});

		btn_idcard3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(BookingCardInput.this, "hcpyd_cydpr_dj");
				Intent intent = new Intent(BookingCardInput.this,
						MemberIdcardSelect.class);
				startActivityForResult(intent, 22);
			}
		});

		card_input3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(BookingCardInput.this, "hcpyd_sfzsrk_dj");
			}
		});

		// Pre-fill the first card from the app-wide value when one is set.
		if (myapp.getIdcard() != null
				&& !"".equalsIgnoreCase(myapp.getIdcard())) {
			card_input.setText(myapp.getIdcard());
		}

		// Number of no-seat tickets, taken as 0 when absent.
		String count = entity.getNoseatcount();
		if (count == null || "".equalsIgnoreCase(count))
			count = "0";

		String idmode = entity.getIdmode();

		String num = entity.getNum();
		// A missing total or child count is treated as 0.
		String numCount = entity.getNumber() == null ? "0" : entity.getNumber();
		String childCount = entity.getChildcount() == null ? "0" : entity
				.getChildcount();
		// Example: number "3" and childcount "1" give adultCount 2. Non-numeric text makes
		// parseInt throw.
		if (numCount != null && !"".equalsIgnoreCase(numCount)) {
			adultCount = Integer.parseInt(numCount)
					- Integer.parseInt(childCount);
		}
		System.out.println("*********idmode,num=============" + idmode + ","
				+ num);

		// Only idmode "Y" asks for one ID per adult: 1 adult shows one input, 2 show two, any
		// other count keeps all three. Without "Y" only the first input is shown.
		if (idmode == null || !"Y".equalsIgnoreCase(idmode)) {
			textViewCard2.setVisibility(View.GONE);
			textViewCard3.setVisibility(View.GONE);
			card_input2.setVisibility(View.GONE);
			card_input3.setVisibility(View.GONE);
			btn_idcard2.setVisibility(View.GONE);
			btn_idcard3.setVisibility(View.GONE);
		} else {
			if ("1".equalsIgnoreCase(adultCount + "")) {
				textViewCard2.setVisibility(View.GONE);
				textViewCard3.setVisibility(View.GONE);
				card_input2.setVisibility(View.GONE);
				card_input3.setVisibility(View.GONE);
				btn_idcard2.setVisibility(View.GONE);
				btn_idcard3.setVisibility(View.GONE);
			} else if ("2".equalsIgnoreCase(adultCount + "")) {
				textViewCard3.setVisibility(View.GONE);
				card_input3.setVisibility(View.GONE);
				btn_idcard3.setVisibility(View.GONE);
			}
		}


		String xbmsg;
		Log.i("entity.getSeattype()=", entity.getSeattype());
		// With every ticket no-seat, the seat line shows just the no-seat count, enlarged and red.
		// With none it shows the seat name from MyUtil.getXiBieName. Otherwise it shows the name
		// followed by the count, e.g. count "2" of number "3" gives the name plus "(无座2张)". This
		// compares against getNumber() itself, not the defaulted numCount.
		if (Integer.parseInt(count) == Integer
				.parseInt(entity.getNumber())) {
			xbmsg = "无座" + count + "张";

			seattypeTV.setTextSize(18.0f);
			seattypeTV.setTextColor(getResources().getColor(R.color.red));
		} else if ("0".equalsIgnoreCase(count)) {
			xbmsg = MyUtil.getXiBieName(entity.getSeattype());
		} else {
			xbmsg = MyUtil.getXiBieName(entity.getSeattype()) + "(无座" + count
					+ "张)";
		}

		traindateTV.setText("出发时间：" + MyUtil.getDateToYMD(entity.getTraindate()));
		checiTV.setText("车        次：" + entity.getCheci());
		fromstationTV.setText("出  发  站：" + entity.getFromstation());
		tostationTV.setText("到  达  站：" + entity.getTostation());
		seattypeTV.setText("席        别：" + xbmsg);
		numTV.setText("成  人  票：" + adultCount + "张      儿  童  票：" + childCount + "张");
		priceTV.setText("票        价：" + entity.getPrice() + "元");

		// Saved card numbers feed the autocomplete list; threshold 1 offers matches after the
		// first typed character.
		SharedPreferences mSettings = PreferenceManager
				.getDefaultSharedPreferences(this);
		mInfoSettings = new InfoSettings(mSettings);
		String[] CardNolist = mInfoSettings.getCardNo();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, CardNolist);

		card_input.setAdapter(adapter);
		card_input.setThreshold(1);

		button01 = (Button) findViewById(R.id.Button01);
		button02 = (Button) findViewById(R.id.Button02);
		
		// Button02 asks for confirmation before leaving, as the back key does.
		button02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(BookingCardInput.this, "hcpyd_fhsy_dj");
				BookingCardInput.this.returnHome();
			}
		});
		// Submit: validates the numbers, saves the first, copies all three into entity and starts
		// either the query or the poll.
		button01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(BookingCardInput.this, "hcpyd_tjyd_dj");
				String card = card_input.getText().toString().trim();
				String card2 = card_input2.getText().toString().trim();
				String card3 = card_input3.getText().toString().trim();

				// The first card is required in every mode; an empty one stops submit with a
				// message.
				if (card != null && card.length() > 0) {
					// 身份证验证;
					if (!verify.verify(card)) {
						CommonUI.showToast(BookingCardInput.this, "身份证号码1格式不对");
						return;
					}
					// Saved for future autocomplete as soon as it passes, even if a later card
					// then fails.
					mInfoSettings.setCardNo(card.toUpperCase());

					// Extra cards are checked only for idmode "Y" with 2 or 3 adults: each must be
					// non-empty and pass verify. Duplicates are compared ignoring case, so numbers
					// differing only in letter case count as the same; with 3 cards every pair is
					// compared.
					if (entity.getIdmode() != null
							&& "Y".equalsIgnoreCase(entity.getIdmode())) {
						// 共两张身份证
						if (adultCount == 2) {
							if (card2 == null || card2.length() <= 0) {
								CommonUI.showToast(BookingCardInput.this,
										"身份证号码2不能为空");
								return;
							} else {
								if (!verify.verify(card2)) {
									CommonUI.showToast(BookingCardInput.this,
											"身份证号码2格式不对");
									return;
								}
								// 身份证重复
								if (card2.equalsIgnoreCase(card)) {
									CommonUI.showToast(BookingCardInput.this,
											"身份证号码重复");
									return;
								}
							}
						}
						// 共三张身份证
						else if (adultCount == 3) {
							if (card2 == null || card2.length() <= 0) {
								CommonUI.showToast(BookingCardInput.this,
										"身份证号码2不能为空");
								return;
							} else {
								if (!verify.verify(card2)) {
									CommonUI.showToast(BookingCardInput.this,
											"身份证号码2格式不对");
									return;
								}

								if (card3 == null || card3.length() <= 0) {
									CommonUI.showToast(BookingCardInput.this,
											"身份证号码3不能为空");
									return;
								} else {
									if (!verify.verify(card3)) {
										CommonUI.showToast(
												BookingCardInput.this,
												"身份证号码3格式不对");
										return;
									}

									// 身份证重复
									if (card2.equalsIgnoreCase(card)
											|| card2.equalsIgnoreCase(card3)
											|| card3.equalsIgnoreCase(card)) {
										CommonUI.showToast(
												BookingCardInput.this, "身份证号码重复");
										return;
									}
								}
							}
						}
					}

					// Stored upper-cased; a hidden input contributes whatever text it holds,
					// normally empty.
					entity.setCard(card.toUpperCase());

					entity.setCard2(card2.toUpperCase());

					entity.setCard3(card3.toUpperCase());
					// 如果已经做过票查询那么直接进行订票否则进行票查询。
					if (linkid != null && !"".equals(linkid)) {
						// A held linkid means a query already succeeded, so this polls for that
						// booking. bookResult sends only linkid and serverid, so cards edited
						// since then are not re-sent.
						bookResult();
					} else {
						bookQuery(entity.getOrderno(), entity.getCard(), card2.toUpperCase(),
								card3.toUpperCase());
					}
				} else {
					CommonUI.showToast(BookingCardInput.this, "身份证号码1不能为空");
					return;
				}

			}
		});

	}

	/**
	 * Analytics page timing: started here and ended in onPause under the same event id.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		UBTrackerMgr.onEventStart(this, "hcpyd_ydxxqr_ym");
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		UBTrackerMgr.onEventEnd(this, "hcpyd_ydxxqr_ym");
	}

	/**
	 * 订票成功后,下发短信通知
	 */
	private void orderSms(final String order, final String phone,
			final String flag) {
		System.out.println(" 订票成功后,下发短信通知");
		// Runs off the UI thread; nothing waits for it or reads its reply.
		new Thread() {
			public void run() {
				String sellp = "";
				// Retries while the reply is empty and under 60 seconds have passed, sleeping 2
				// seconds after each empty or null reply. A null reply ends the loop after that
				// sleep, and so does any non-empty reply.
				long btime = System.currentTimeMillis();
				// 重试一分钟，直到服务器有返回
				while (sellp != null && "".equalsIgnoreCase(sellp)
						&& ((System.currentTimeMillis() - btime) < 60000)) {
					try {
						sellp = CommonBus
								.httpPostQuery(Environment.URL_ORDER_SMS,
										new String[][] { { "order", order },
												{ "phone", phone },
												{ "flag", flag } });
						if (sellp == null || "".equalsIgnoreCase(sellp)) {
							this.sleep(2000);
							Log.i("sellp", "sellp 2000ms");
						}
					} catch (Exception e) {
						// An exception within the minute retries at once without the 2-second
						// pause; after the minute it is printed and the loop condition ends the
						// loop.
						if (sellp != null
								&& "".equalsIgnoreCase(sellp)
								&& ((System.currentTimeMillis() - btime) < 60000)) {
							continue;
						}
						e.printStackTrace();
					}
				}

			}
		}.start();

	}

	/**
	 * 等待查询结果
	 */
	private void bookQuery(final String orderno, final String cardno,
			final String cardno2, final String cardno3) {

		dialog = new ProgressDialog(this);
		// 设置ProgressDialog 提示信息
		dialog.setMessage("正在查询,请耐心等候");
		// 设置ProgressDialog 的进度条是否不明确
		dialog.setIndeterminate(true);
		// 设置ProgressDialog 是否可以按退回按键取消
		dialog.setCancelable(true);
		// -2007 marks no answer yet: if the user cancels the dialog before the worker finishes,
		// the listener sees -2007 and does nothing.
		Result = -2007;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {

				System.out.println("提交订购排队  Result==>>" + Result);
				// Runs on the UI thread when the dialog is dismissed: 0 moves straight on to
				// polling, and any code except -2007 is shown as a message.
				switch (Result) {
				case 0:
					System.out.println("提交预订   无须排队,直接订购ding");
					bookResult();
					break;

				case -2007:
					break;
				default:
					CommonUI.showToast(BookingCardInput.this, MyUtil
							.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value, Result
											+ ""));
					break;
				}
			}
		});
		dialog.show();

		new Thread() {
			public void run() {
				QueueParam[] info = null;

				// Requests are signed: authstring is the MD5 of "gtmobile", the Unix time in
				// seconds, Environment.MD5_KEY and the order number, and timestamp carries that
				// same seconds value.
				long time = System.currentTimeMillis() / 1000;
				String timestamp = time + "";

				String nstr = "gtmobile" + time + Environment.MD5_KEY + orderno;
				String authstring = MyUtil.encodeMD5(nstr);

				String[][] data = {

				{ "orderno", orderno }, { "cardno1", cardno },
						{ "cardno2", cardno2 }, { "cardno3", cardno3 },
						{ "timestamp", timestamp },
						{ "authstring", authstring } };
				InputStream in;
				// Each failure kind sets its own code (-13 host connect, -14 socket, -15 timeout,
				// -16 protocol, -17 other I/O, -18 anything else), then dismisses so the listener
				// shows it. The specific types must come before IOException and Exception, since
				// Java rejects an unreachable catch.
				try {
					in = CommonBus.httpRequestPost(Environment.URL_BOOK_QUERY,
							data);
				} catch (HttpHostConnectException e1) {
					Result = -13;
					e1.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (SocketException e1) {
					Result = -14;
					e1.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e1) {
					Result = -15;
					e1.printStackTrace();
					Log.i("Railway.java->",
							"服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				} catch (ClientProtocolException e1) {
					Result = -16;
					e1.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				} catch (IOException e1) {
					Result = -17;
					e1.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				} catch (Exception e1) {
					Result = -18;
					e1.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}

				// -11 means no response stream; -12 below means the reply could not be parsed.
				if (in == null) {
					Result = -11;
					dialog.dismiss();
					return;
				}
				Object[] os;
				try {
					os = new QueueXmlParser(in).doInBackground();
				} catch (Exception e) {
					Result = -12;
					dialog.dismiss();
					return;
				}
				// Parser result: [0] the "Y"/"N" flag, [1] the result code, [2] the queue entries.
				String istrue = (String) os[0];

				String result_code = (String) os[1];
				info = (QueueParam[]) os[2];

				// On "N" the server code becomes Result, but a non-empty entry list below
				// overrides it with 0. A "Y" reply with no entries leaves -2007, so the listener
				// shows nothing.
				if ("N".equals(istrue)) {
					Result = Integer.parseInt(result_code);
				}

				ArrayList<QueueParam> ss = new ArrayList<QueueParam>();

				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						ss.add(info[i]);
					}
				}
				// The first entry supplies linkid and serverid for bookResult, and Result 0 makes
				// the dismiss listener start polling.
				if (ss != null && ss.size() > 0) {
					Result = 0;
					// 预订信息编号
					linkid = ss.get(0).getLinkid().trim();

					serverid = ss.get(0).getServerid().trim();
				}
				// Dismisses through the field, so it closes whatever dialog the field holds at
				// this moment.
				dialog.dismiss();

			}
		}.start();
	}

	/**
	 * 预定 结果查询
	 * 
	 */
	private void bookResult() {

		// Reset so that cancelling before the worker sets 3000 is treated as nothing to report.
		Result = 0;
		dialog = new ProgressDialog(this);

		dialog = new ProgressDialog(this);
		// 设置ProgressDialog 提示信息
		dialog.setMessage("正在查询,请耐心等候");
		// 设置ProgressDialog 的进度条是否不明确
		dialog.setIndeterminate(true);
		// 设置ProgressDialog 是否可以按退回按键取消
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {

				System.out.println("提交预订返回值：：" + Result);
				// 3000 covers three cases: the server still queued, the limit reached, or the
				// dialog cancelled mid-poll. It offers a retry that calls bookResult again while
				// linkid is held. 0 needs nothing, since success already opened the next screen.
				// Any other code clears linkid, so the next submit starts with a fresh bookQuery,
				// and shows the message.
				switch (Result) {

				case 3000:
					// 排队中
					AlertDialog.Builder adb = new AlertDialog.Builder(
							BookingCardInput.this);
					adb.setTitle(getString(R.string.queue_title_tip));
					adb.setMessage(getString(R.string.queue_message_tip));

					adb.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (linkid != null && !"".equals(linkid)) {
										try {
											bookResult();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
					adb.setNegativeButton("取消", null);
					adb.create().show();
					break;

				case 0:
					break;

				default:
					linkid = "";
					CommonUI.showToast(BookingCardInput.this, MyUtil
							.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value, Result
											+ ""), 1);
					break;

				}
			}
		});
		dialog.show();

		new Thread() {
			// Captures the dialog this call created, so this thread's dismisses close that one
			// even after a newer call replaces the field.
			private final ProgressDialog dialog = BookingCardInput.this.dialog;
			// Claims a new round; any older polling thread sees pollRound change and leaves its
			// loop.
			private final int round = ++pollRound;

			public void run() {
				try {

					InputStream in = null;
					cou = 0;

					// Set to 3000 so the loop starts; it stays 3000 while the server keeps
					// reporting the booking as queued.
					Result = 3000;
					// 排队中则继续轮询，直到达到最大次数
					while (cou < Environment.maxThreadCount
							&& Result == 3000 && round == pollRound) {
						try {
							// Waits Environment.threadStop before every request, the first
							// included.
							this.sleep(Environment.threadStop);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						cou++;
						long time = System.currentTimeMillis() / 1000;
						String timestamp = time + "";

						// Same signature scheme as bookQuery, with linkid in place of the order
						// number.
						String nstr = "gtmobile" + time + Environment.MD5_KEY
								+ linkid;
						String authstring = MyUtil.encodeMD5(nstr);

						String[][] data = { { "linkid", linkid },
								{ "serverid", serverid },
								{ "timestamp", timestamp },
								{ "authstring", authstring } };
						try {
							in = CommonBus.httpRequestPost(
									Environment.URL_BOOK_RESULT, data);
						} catch (HttpHostConnectException e1) {
							Result = -13;
							e1.printStackTrace();
							Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
							dialog.dismiss();
							return;
						} catch (SocketException e1) {
							Result = -14;
							e1.printStackTrace();
							Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
							dialog.dismiss();
							return;
						} catch (SocketTimeoutException e1) {
							Result = -15;
							e1.printStackTrace();
							Log.i("Railway.java->",
									"服务器无响应超时SocketTimeoutException!");
							dialog.dismiss();
							return;
						} catch (ClientProtocolException e1) {
							Result = -16;
							e1.printStackTrace();
							Log.i("Railway.java->", "Http协议出错!");
							dialog.dismiss();
							return;
						} catch (IOException e1) {
							Result = -17;
							e1.printStackTrace();
							Log.i("Railway.java->", "请求服务转换时出错");
							dialog.dismiss();
							return;
						} catch (Exception e1) {
							Result = -18;
							e1.printStackTrace();
							Log.i("Railway.java->", "未知错误!");
							dialog.dismiss();
							return;
						}

						if (in == null) {
							Result = -11;
							dialog.dismiss();
							return;
						}
						BookedReceipt book;
						Object[] os;
						try {
							os = new BookedReceiptXmlParser(in)
									.doInBackground();
						} catch (Exception e) {
							e.printStackTrace();
							Result = -12;
							dialog.dismiss();
							return;
						}
						String istrue = (String) os[0];

						String result_code = (String) os[1];
						book = (BookedReceipt) os[2];
						Log.i("站站查询", "the return result is as follow:" + book);
						// An "N" reply with a code other than 3000 ends polling with that code.
						// "N" with 3000, or "Y" with a non-zero code, leaves Result at 3000 and
						// polls again.
						if ("N".equals(istrue)
								&& Integer.parseInt(result_code) != 3000) {
							Result = Integer.parseInt(result_code);
							dialog.dismiss();
							return;
						}

						// A "Y" reply with code 0 is success: linkid is cleared so a later submit
						// runs a fresh query, and the receipt's linkid, price and limit go into
						// entity.
						if ("Y".equals(istrue)
								&& Integer.parseInt(result_code) == 0) {
							// 购票成功
							linkid = "";
							Result = 0;

							entity.setLinkid(book.getLinkid());
							entity.setPrice(book.getPrice());
							entity.setLimit(book.getLimit());
							System.out.println("**********receipt.getPrice()="
									+ book.getPrice());

							MyApp myapp = (MyApp) getApplicationContext();
							// 所有流程走完（即如果未出现出票排队的情况下）最后下发确认短信给用户
							if (!abandoned) {
								// Users whose combo is "Y" go to BookingResultComfirm with SMS
								// flag "Y"; all others go to BookingResult with flag "N". Both
								// screens get the updated entity, under different extra keys.
								if (myapp.getCombo() != null
										&& "Y".equalsIgnoreCase(myapp
												.getCombo())) {
									System.out.println("包月会员直接显示");
									// 下发短信通知
									orderSms(entity.getOrderno(),
											myapp.getPhone_user(), "Y");
									Intent i = new Intent(
											BookingCardInput.this,
											BookingResultComfirm.class);
									i.putExtra("dpresult", entity);
									startActivity(i);
								} else {
									System.out.println("非包月会员计费提示");
									// 下发短信通知
									orderSms(entity.getOrderno(),
											myapp.getPhone_user(), "N");
									Intent i = new Intent(
											BookingCardInput.this,
											BookingResult.class);
									i.putExtra("CURRENT_BOOK_ENTITY", entity);
									startActivity(i);
								}
							}
							dialog.dismiss();
							return;
						}

					}

					// Reaching the limit reports 3000, so the listener offers to keep waiting.
					if (cou >= Environment.maxThreadCount) {
						Result = 3000;
						dialog.dismiss();
						return;
					}
				} finally {
					dialog.dismiss();
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 20 from MemberIdcardSelect carries a chosen number in the "idcard"
		// extra; the request code picks the input it fills.
		if (requestCode == 20
				&& resultCode == 20) {

			String idcard = data.getStringExtra("idcard");
			card_input.setText(idcard);
		} else if (requestCode == 21
				&& resultCode == 20) {
			String idcard = data.getStringExtra("idcard");
			card_input2.setText(idcard);
		} else if (requestCode == 22
				&& resultCode == 20) {
			String idcard = data.getStringExtra("idcard");
			card_input3.setText(idcard);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the leave confirmation instead of finishing; every other key returns false
		// without calling super.
		boolean f = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnHome();
			f = true;
		}
		return f;
	}

	/**
	 * 放弃提交预订'并退回首页
	 */
	public void returnHome() {
		AlertDialog.Builder adb = new AlertDialog.Builder(
				BookingCardInput.this);
		adb.setTitle("温馨提示：");
		adb.setMessage("放弃'提交预订'吗？确定将返回首页！");
		adb.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming pushes cou to the limit so any poll stops at its next check.
						// abandoned ensures a late success opens nothing. Then the app exits
						// through SysUtil; cancelling leaves everything running.
						cou = Environment.maxThreadCount;
						abandoned = true;
						SysUtil sys = new SysUtil(BookingCardInput.this);
						sys.exit();
					}
				});
		adb.setNegativeButton("取消", null);
		adb.create().show();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// share opens the SMS composer pre-filled with Environment.sharestr; backindex calls
		// SysUtil.exit and exit calls exitAll. The item is passed on to super in every case.
		SysUtil sys = new SysUtil(BookingCardInput.this);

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

		return super.onMenuItemSelected(featureId, item);
	}

}
