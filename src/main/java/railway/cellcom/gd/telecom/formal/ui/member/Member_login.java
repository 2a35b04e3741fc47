/*
 * Runs the member-service screen. When MyApp holds no username it opens the login dialog;
 * otherwise it greets the member and offers profile editing, frequent-passenger management,
 * monthly subscription, cancelling that subscription and advance booking. Most actions are managed
 * dialogs that onCreateDialog builds by numeric id and that are rebuilt each time they are shown;
 * they lead into one another through further showDialog calls. Server calls share one pattern: a
 * ProgressDialog is shown, a worker thread posts through CommonBus and parses the XML reply, the
 * thread stores an outcome code in the shared Result field, and the dismiss listener turns that
 * code into toasts, MyApp updates or the next step. Subscribing runs fee, then dialog 17,
 * isBillQueue, feeMonth and, on -55, wapbookQuery, while SMS signup and cancellation go through
 * SMSChargeProcess and return in onActivityResult.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.VerifyIdCard;
import railway.cellcom.bus.BookingAutoFindXmlParser;
import railway.cellcom.bus.BookingFindXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.InfoBookingAuto;
import railway.cellcom.bus.MemberIdcardInfo;
import railway.cellcom.bus.MemberIdcardXmlParser;
import railway.cellcom.bus.MemberLoginInfo;
import railway.cellcom.bus.MemberLoginXmlParser;
import railway.cellcom.bus.ResultInfoXmlParser;
import railway.cellcom.bus.URLXMLParser;
import railway.cellcom.bus.Urls;
import railway.cellcom.bus.db.MyDbAdapter;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.charge.FeeWapMonth;
import railway.cellcom.gd.telecom.formal.ui.sms.SMSChargeProcess;

import us.melretix.bearing.BearingAgent;

/**
 * @desc 会员登录
 *
 */
public class Member_login extends Activity {
	/**
	 * Request code for every launch of SMSChargeProcess (signup, cancel, registration charge);
	 * onActivityResult handles its reply under this code, while 1310 is used for the system
	 * settings screen opened from the network notice.
	 */
	protected static final int REQUEST_ASK = 0;
	// 退订页面地址获取结果
	private static int getURL_result = -1;
	/**
	 * Only button03 and button05 among these are looked up in onCreate. button05 starts the
	 * monthly subscription flow and button03 opens the account maintenance dialog 4.
	 */
	Button button01, button02, button03, button04, button05;
	/**
	 * Shown only when MyApp's combo flag is "Y". Its click asks the server for the cancellation
	 * page address and opens that address in a browser.
	 */
	Button btn_member_cancel; // 会员取消
	/**
	 * Made visible once a username is known; opens dialog 18, which adds or looks up frequent
	 * passengers.
	 */
	Button btn_member_idcard; // 常用订票人信息
	Button btn_member_xxzx;//个人消息中心
	/**
	 * Opens the advance-booking input screen, going through the usage notice first until the
	 * "agreement" preference is set.
	 */
	Button autoTicketBtn;
	/**
	 * loginname holds the welcome text with the last login time. qxinfo holds the subscription
	 * notice, which the success paths of onActivityResult, sendSms, feeMonth and wapbookQuery
	 * rewrite.
	 */
	TextView loginname, qxinfo;
	/**
	 * Login dialog (id 16). memberLogin dismisses it from its worker thread once the server
	 * accepts the credentials, because the handler replacement stops its buttons from closing it.
	 */
	AlertDialog alertDialog1;
	/**
	 * Profile, password and password-recovery dialogs, kept as fields so memberUpdate and
	 * memberGetPass can close them after a successful request.
	 */
	AlertDialog alertDialog_updatepass, alertDialog_updateinfo,
			alertDialog_getpass;
	// update password,update info,get password
	AlertDialog alertDialog2;
	/**
	 * Outcome code shared between each worker thread and the dismiss listener of its progress
	 * dialog: the thread writes it just before calling dismiss, and the listener switches on it.
	 * -2007 means no outcome yet, 0 means success, -11 to -18 mean local network or parse
	 * failures, and other values are server error codes.
	 */
	protected int Result;
	/**
	 * Progress dialog used only by the cancellation-page fetch. Its outcome is kept in the static
	 * getURL_result, not in Result.
	 */
	ProgressDialog proDialog = null;
	/**
	 * Local database adapter for the saved login name, password and auto-login flag. onCreate
	 * opens it and onDestroy closes it.
	 */
	private MyDbAdapter roaddapter;
	/**
	 * Identity-card check applied before each profile update, registration, passenger add and
	 * password-recovery request.
	 */
	private VerifyIdCard verify = new VerifyIdCard();
	/**
	 * Application object used as the session store (member id, names, subscription flag, SMS text
	 * and number). Many handlers reassign it from getApplicationContext, which returns the same
	 * Application instance each time.
	 */
	MyApp myapp = null;
	/**
	 * Progress dialog for all other server calls. Each call assigns a fresh ProgressDialog here
	 * before starting its worker thread, and the thread reads the field when it dismisses.
	 */
	ProgressDialog dialog = null;
	/**
	 * "Y"/"N" flags for remembering the password and for auto-login. buildDialog16 resets them to
	 * "N" on each build, and the login button raises them to "Y" from the checkboxes.
	 */
	String ispass = "N";
	String islogin = "N";
	String pid = "";
	/**
	 * Checkboxes of the login dialog, kept as fields so the positive button can read them after
	 * the dialog has been built.
	 */
	CheckBox ch_pass, ch_login;
	/**
	 * msgdialog3 is the subscription confirmation (dialog 17), closed by its own negative button
	 * or after a successful charge. msgdialog is the network-mode notice built by
	 * showMessageToWifiOrCtnet.
	 */
	AlertDialog msgdialog3 = null, msgdialog = null;
	/**
	 * Result of the last CTWAP check or APN switch. Each click resets it to true, so an
	 * already-correct connection needs no switch; onActivityResult reads it again when the
	 * settings screen returns under request code 1310.
	 */
	boolean isCTWAP = true;
	/**
	 * Chooser built by showAutoTicketDialog; its list items dismiss it before navigating.
	 */
	AlertDialog dialogTicket = null;// 抢票

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window features are requested before setContentView, because the platform rejects
		// requestWindowFeature once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.member_login);
		// Initialises the tracker used by the UBTrackerMgr.onEvent calls in the click handlers
		// below.
		UBTrackerMgr.init(this);
		myapp = (MyApp) getApplicationContext();
		roaddapter = new MyDbAdapter(Member_login.this);
		// The adapter stays open for the Activity's lifetime: buildDialog7 and the login success
		// path write to it, and onDestroy closes it.
		roaddapter.open();
		button03 = (Button) findViewById(R.id.Button03);
		button05 = (Button) findViewById(R.id.Button05);
		btn_member_cancel = (Button) findViewById(R.id.btn_member_cancel);
		btn_member_idcard = (Button) findViewById(R.id.btn_member_idcards);
		autoTicketBtn = (Button) findViewById(R.id.auto_ticket);
		btn_member_xxzx = (Button) findViewById(R.id.btn_member_xxzx);
		loginname = (TextView) findViewById(R.id.TextView01);
		qxinfo = (TextView) findViewById(R.id.qxinfo);
		// Subscribe button. Over Wi-Fi it only shows the Wi-Fi notice and may try an APN switch,
		// but never charges. On mobile data it switches to CTWAP if needed, calls fee() only when
		// CTWAP is in effect, and shows the CTNET notice when the switch fails.
		button05.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				UBTrackerMgr.onEvent(Member_login.this, "hyfw_zcbyhy_dj");// 新增包月用户
				isCTWAP = true;
				// In the Wi-Fi branch the notice's confirm button opens system settings with
				// request code 1310, so the return comes back to onActivityResult.
				if (MyUtil.checkWifi(Member_login.this)) {
					showMessageToWifiOrCtnet("wifi");
					if (!MyUtil.checkCTWAP(Member_login.this)) {
						isCTWAP = MyUtil.setAPNnew(Member_login.this);
					}
				} else {
					if (!MyUtil.checkCTWAP(Member_login.this)) {
						CommonUI.showToast(
								Member_login.this,
								"本功能须在互联星空CTWAP连接状态下使用,正在自动切换,请稍候");
						isCTWAP = MyUtil.setAPNnew(Member_login.this);
						if (!isCTWAP) {
							showMessageToWifiOrCtnet("ctnet");
						}
					}
					// isCTWAP is true here either because CTWAP was already active (the flag was
					// reset to true above) or because setAPNnew succeeded.
					if (isCTWAP) {
						fee();
					}
				}
			}
		});
		// A non-empty username in MyApp means a login already happened in this process. Otherwise
		// the login dialog 16 is shown at once.
		if (myapp.getUsername() != null
				&& !"".equalsIgnoreCase(myapp.getUsername())) {
			loginname.setText("欢迎回来," + myapp.getUsername()
					+ "!欢迎使用天翼火车通!\n\n您上次登录的时间:"
					+ myapp.getLogtime().trim());
			btn_member_idcard.setVisibility(View.VISIBLE);
			// A combo of "Y" (trimmed, case ignored) marks a monthly member: the subscribe button
			// is hidden and the cancel button shown. For any other value the notice and the cancel
			// button are hidden, and the subscribe button keeps its layout visibility.
			if (myapp.getCombo() != null
					&& "Y".equalsIgnoreCase(myapp.getCombo().trim())) {
				qxinfo.setText("温馨提示：\n        您的会员服务为包月类型,每月到期将自动续费。");
				button05.setVisibility(View.GONE);
				btn_member_cancel.setVisibility(View.VISIBLE);
			} else {
				qxinfo.setVisibility(View.GONE);
				btn_member_cancel.setVisibility(View.GONE);
			}
		} else {
			showDialog(16);
		}
		button03.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				UBTrackerMgr.onEvent(Member_login.this, "hyfw_hyxxgl_dj");// 会员服务——会员信息管理
				showDialog(4);
			}
		});
		// Cancel-subscription button. It runs the same network checks as the subscribe button and
		// then, on CTWAP, fetches the cancellation page address on a background thread and opens
		// it in a browser.
		btn_member_cancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				UBTrackerMgr.onEvent(Member_login.this, "hyfw_zcbyhy_dj");
				isCTWAP = true;
				if (MyUtil.checkWifi(Member_login.this)) {
					showMessageToWifiOrCtnet("wifi");
					if (!MyUtil.checkCTWAP(Member_login.this)) {
						isCTWAP = MyUtil.setAPNnew(Member_login.this);
					}
				} else {
					if (!MyUtil.checkCTWAP(Member_login.this)) {
						CommonUI.showToast(
								Member_login.this,
								"本功能须在互联星空CTWAP连接状态下使用,正在自动切换,请稍候");
						isCTWAP = MyUtil.setAPNnew(Member_login.this);
						if (!isCTWAP) {
							showMessageToWifiOrCtnet("ctnet");
						}
					}
					if (isCTWAP) {
						proDialog = new ProgressDialog(Member_login.this);
						proDialog.setMessage("页面加载，请稍后...");
						proDialog.setIndeterminate(true);
						proDialog.setCancelable(true);
						// The dismiss listener reports the outcome the thread stored in
						// getURL_result: 0 page opened, 1 no usable address or parse failure, 2 no
						// stream or request exception; -1 shows nothing.
						proDialog
								.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										switch (getURL_result) {
										case -1:
											break;
										case 0:
											Toast.makeText(
													Member_login.this,
													"页面加载成功！",
													Toast.LENGTH_SHORT).show();
											proDialog.dismiss();
											break;
										case 1:
											Toast.makeText(
													Member_login.this,
													"页面加载失败，请重新尝试！",
													Toast.LENGTH_SHORT).show();
											proDialog.dismiss();
											break;
										case 2:
											Toast.makeText(
													Member_login.this,
													"网络连接失败，请稍后再试！",
													Toast.LENGTH_SHORT).show();
											proDialog.dismiss();
											break;
										default:
											proDialog.dismiss();
										}
									}
								});
						proDialog.show();
						new Thread() {
							public void run() {
								// The endpoint receives one empty name/value pair; the address
								// comes only from the reply.
								String[][] params = { { "", "" } };
								InputStream stream = null;
								try {
									stream = CommonBus.httpRequestPost(
											Environment.URL_MENBER_CANCEL,
											params);
									// A null stream from CommonBus is handled like a connection
									// failure (code 2).
									if (stream == null) {
										getURL_result = 2;
										proDialog.dismiss();
										return;
									}
								} catch (IllegalStateException e) {
									e.printStackTrace();
									getURL_result = 2;
									proDialog.dismiss();
									return;
								} catch (IOException e) {
									e.printStackTrace();
									getURL_result = 2;
									proDialog.dismiss();
									return;
								}
								Object[] obj = null;
								try {
									obj = new URLXMLParser(stream)
											.doInBackground();
								} catch (Exception e) {
									e.printStackTrace();
									getURL_result = 1;
									proDialog.dismiss();
									return;
								}
								ArrayList<Urls> list = new ArrayList<Urls>();
								// URLXMLParser returns an Object array whose third slot holds the
								// Urls array; a null array leaves the list empty.
								Urls[] receipt = (Urls[]) obj[2];
								Log.i("bookingfind", "the return result is as follow:" + receipt);
								if (receipt != null) {
									for (Urls info : receipt) {
										list.add(info);
									}
								}

								// Only the first returned address is used; an empty list gives no
								// Uri and outcome 1. For example, a reply with two Urls opens only
								// the first.
								Uri myBlogUri = list.isEmpty() ? null : Uri.parse(list.get(0).getUrl());
								System.out.println("获取到的URL---------------->"
										+ myBlogUri);
								if (myBlogUri == null) {
									getURL_result = 1;
									proDialog.dismiss();
								} else {
									// The browser is started from the worker thread through
									// ACTION_VIEW, and the progress dialog is dismissed afterwards
									// with outcome 0.
									Intent returnIt = new Intent(
											Intent.ACTION_VIEW, myBlogUri);
									startActivity(returnIt);
									getURL_result = 0;
									proDialog.dismiss();
								}
							}
						}.start();
					}
				}
			}
		});
		// Advance-booking button. It reads the "agreement" flag from the default
		// SharedPreferences: false, which is also the default when the key is absent, shows the
		// usage notice; true goes straight to MemberBookingInputAuto.
		autoTicketBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(Member_login.this, "hyfw_tqyy_dj");//会员服务——抢票预约
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(Member_login.this);
				boolean using_notice_flag = settings.getBoolean("agreement",
						false);
				if (!using_notice_flag) {
					showUsingNotice();
				} else {
					Intent i = new Intent(Member_login.this,
							MemberBookingInputAuto.class);
					startActivity(i);
				}
			}
		});
		btn_member_idcard.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				UBTrackerMgr.onEvent(Member_login.this, "hyfw_cydprxxgl_dj");//会员服务——	常用订票人信息管理
				showDialog(18);// 选择查询、添加订票人
			}
		});

		// The message-center button is hidden here but keeps its listener, which opens
		// MemberNewsCenter with flag "xxzx" if the button is ever made visible.
		btn_member_xxzx.setVisibility(View.GONE);//隐藏消息中心通道
		btn_member_xxzx.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				/** 点击进入消息提醒页面 **/
				 Intent intent = new Intent(Member_login.this,
				 MemberNewsCenter.class);
				 intent.putExtra("flag", "xxzx");
				 startActivity(intent);
			}
		});
	}

	/**
	 * Inflater taken from the application context; every dialog layout in this class is inflated
	 * through it.
	 */
	private LayoutInflater getInflater() {
		Context mContext = Member_login.this.getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	/**
	 * Maps each managed dialog id to its builder; ids 13 to 15 and any other unlisted id return
	 * null. Id 10 is built inline, with its title read from MyApp's dialog message, which sendSms
	 * sets just before showDialog(10).
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1:
			dialog = buildDialog1(Member_login.this);
			break;
		case 2:
			dialog = buildDialog2(Member_login.this);
			break;
		case 3:
			dialog = buildDialog3(Member_login.this);
			break;
		case 4:
			dialog = buildDialog4(Member_login.this);
			break;
		case 5:
			dialog = buildDialog5(Member_login.this);
			break;
		case 6:
			dialog = buildDialog6(Member_login.this);
			break;
		case 7:
			dialog = buildDialog7(Member_login.this);
			break;
		case 8:
			dialog = buildDialog8(Member_login.this);
			break;
		case 9:
			dialog = buildDialog9(Member_login.this);
			break;
		case 10:
			dialog = new AlertDialog.Builder(this).setTitle(myapp.getDialogMessage())
					.setPositiveButton("确定", null).create();
			break;
		case 11:
			dialog = buildDialog11(Member_login.this);
			break;
		case 12:
			dialog = buildDialog12(Member_login.this);
			break;
		case 16:
			dialog = buildDialog16(Member_login.this);
			break;
		case 17:
			dialog = buildDialog17(Member_login.this);
			break;
		case 18:
			dialog = buildDialog18(Member_login.this);
			break;
		case 19:
			dialog = buildDialog19(Member_login.this);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// 每次显示前移除，下次重新创建
		switch (id) {
		case 1:
			removeDialog(1);
			break;
		case 2:
			removeDialog(2);
			break;
		case 3:
			removeDialog(3);
			break;
		case 4:
			removeDialog(4);
			break;
		case 5:
			removeDialog(5);
			break;
		case 6:
			removeDialog(6);
			break;
		case 7:
			removeDialog(7);
			break;
		case 8:
			removeDialog(8);
			break;
		case 9:
			removeDialog(9);
			break;
		case 10:
			removeDialog(10);
			break;
		case 11:
			removeDialog(11);
			break;
		case 16:
			removeDialog(16);
			break;
		case 17:
			removeDialog(17);
			break;
		case 18:
			removeDialog(18);
			break;
		default:
			break;
		}
	}

	/**
	 * Service description with an agree button that starts the SMS signup: it sets MyApp's SMS
	 * text to "kt", chooses the short number from the SIM's IMSI prefix, and launches
	 * SMSChargeProcess for REQUEST_ASK.
	 */
	private Dialog buildDialog1(Context context) {
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.railway_shuoming, null);
		TextView tip = (TextView) view.findViewById(R.id.tip);
		tip.setTextSize(15);
		tip.setText("\n 《列车商旅通》会员服务功能除了可以不限次的使用火车票预订,查询列车时刻、余票、正晚点、行包等非会员的功能服务外,还可以获得针对会员个性化服务的乘车时间提醒、正晚点提醒、列车准点提醒及取票时间提醒等服务.\n 会员资费说明： 6元/月 \n 客服电话：10000\n 内容服务提供：示例内容公司\n 技术运营支持：示例技术公司");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("会员服务说明");
		builder.setView(view);

		builder.setPositiveButton("同意",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i = new Intent(Member_login.this,
								SMSChargeProcess.class);
						MyApp myapp = (MyApp) getApplicationContext();
						String IMSI = myapp.getIMSI();
						myapp.setSMS_TEXT("kt");
						// Prefixes 46000 and 46002 select one number and 46001 selects another. A
						// null or empty IMSI, or any other prefix, only shows a toast, and
						// SMSChargeProcess is still started below without this handler setting a
						// number.
						if (IMSI != null && !"".equalsIgnoreCase(IMSI)
								&& (IMSI.startsWith("46000") || IMSI.startsWith("46002")))
							myapp.setSMS_NUMBERADDR("106600800");
						else if (IMSI != null && !"".equalsIgnoreCase(IMSI)
								&& IMSI.startsWith("46001"))
							myapp.setSMS_NUMBERADDR("10629100");
						else {
							CommonUI.showToast(Member_login.this, "请用移动或联通卡");
						}

						startActivityForResult(i, REQUEST_ASK);
					}
				});
		builder.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		return builder.create();

	}

	/**
	 * @desc 包月提醒
	 */
	private Dialog buildDialog2(Context context) {
		// Informational rules for monthly membership; the only button closes it.
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.railway_shuoming, null);
		TextView tip = (TextView) view.findViewById(R.id.tip);
		tip.setTextSize(15);
		tip.setText("\n 针对包月会员,可以享受不限次数的火车票预订服务,不限次数的查询服务及会员个性化服务;\n 资费：3元/月\n客服电话： 10000");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("会员规则");
		builder.setView(view);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		return builder.create();
	}

	/**
	 * Cancellation confirmation: OK sets the SMS text to "ZX", chooses the short number by IMSI
	 * prefix as buildDialog1 does, and launches SMSChargeProcess for REQUEST_ASK.
	 */
	private Dialog buildDialog3(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.waring);
		builder.setMessage(getText(R.string.cancel_member));
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/**
						 * 按照充值流程短信取消
						 */
						MyApp myapp = (MyApp) getApplicationContext();
						myapp.setSMS_TEXT("ZX");
						String IMSI = myapp.getIMSI();
						if (null != IMSI && !"".equalsIgnoreCase(IMSI)
								&& (IMSI.startsWith("46000")
								|| IMSI.startsWith("46002")))
							myapp.setSMS_NUMBERADDR("106600800");
						else if (IMSI != null && !"".equalsIgnoreCase(IMSI)
								&& IMSI.startsWith("46001"))
							myapp.setSMS_NUMBERADDR("10629100");
						else {
							CommonUI.showToast(Member_login.this, "请用移动或联通卡");
						}
						Intent i = new Intent(Member_login.this,
								SMSChargeProcess.class);
						startActivityForResult(i, REQUEST_ASK);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		return builder.create();
	}

	/**
	 * Account maintenance list with a single entry; tapping it opens the profile editor (dialog
	 * 5).
	 */
	@SuppressWarnings("deprecation")
	private Dialog buildDialog4(Context context) {
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.member_setting, null);
		ListView listView = (ListView) view.findViewById(R.id.ListView);
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
		// The loop runs only for i == 0, so the list has exactly one row.
		for (int i = 0; i < 1; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 0)
				map.put("ItemTitle", "修改个人信息 ");
			mylist.add(map);

		}
		// SimpleAdapter binds one key per target id, so only ItemTitle is bound and the "btn_up"
		// and "btn_down" keys are ignored.
		SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,
				R.layout.memberupdate_list, new String[] { "ItemTitle",
						"btn_up", "btn_down" }, new int[] { R.id.ItemTitle });
		listView.setAdapter(mSchedule);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				UBTrackerMgr.onEvent(Member_login.this, "hyfw_xggrxx_dj");//会员服务——修改个人信息
				if (position == 0) {
					showDialog(5); // 修改会员资料
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("账号维护");
		builder.setView(view);
		builder.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		return builder.create();

	}

	/**
	 * @desc 修改个人信息
	 */
	private Dialog buildDialog5(Context context) {
		// Profile editor, filled from MyApp each time it is built. Username and phone are
		// read-only TextViews; real name, identity card and email can be edited.
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.userinfo_update, null);
		final TextView v_username = (TextView) view
				.findViewById(R.id.username);
		final EditText v_realname = (EditText) view
				.findViewById(R.id.realname);
		final EditText v_idcard = (EditText) view.findViewById(R.id.idcard);
		final EditText v_email = (EditText) view.findViewById(R.id.email);
		final TextView v_phone = (TextView) view.findViewById(R.id.phone);
		TextView msg = (TextView) view.findViewById(R.id.updateinfo);
		msg.setText("        尊敬的客户：\n        火车票预订功能实行实名制,为了保障您的权益和提供更贴心的服务,手机订票的相关服务仅对本软件注册会员提供,为保证订票流程的正常进行,会员需填写真实的个人资料,如因客户资料不真实或者不完整造成订票或取票流程无法顺利完成,本软件不承担相关责任。");
		myapp = (MyApp) getApplicationContext();
		v_username.setText(myapp.getUsername());
		v_realname.setText(myapp.getRealname());
		// The stored identity card is shown in upper case, so a value ending in a lower-case x
		// shows with X; a null value shows as empty.
		v_idcard.setText(myapp.getIdcard() != null ? myapp.getIdcard()
				.toUpperCase() : "");
		v_email.setText(myapp.getEmail());
		v_phone.setText(myapp.getPhone_user());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("修改个人信息");
		builder.setView(view);
		builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {// 确认修改
					public void onClick(DialogInterface dialog, int whichButton) {
						UBTrackerMgr.onEvent(Member_login.this, "hyfw_qrxg_dj");//会员服务——确认修改
						String username = v_username.getText().toString()
								.trim();
						String realname = v_realname.getText().toString()
								.trim();
						String idcard = v_idcard.getText().toString().trim();
						String email = v_email.getText().toString().trim();
						String phone = v_phone.getText().toString().trim();
						// Checks run in this order: non-empty real name, valid identity card,
						// non-empty phone. The first failure shows its toast and nothing is sent.
						// Both passwords are passed as null, so memberUpdate keeps the stored
						// password.
						if (realname != null && realname.length() > 0) {
							if (!verify.verify(idcard)) {
								CommonUI.showToast(Member_login.this, "身份证号码格式不对");
							} else {
								if (phone != null && phone.length() > 0) {

									myapp = (MyApp) getApplicationContext();
									memberUpdate(myapp.getMid(), username, null,
											null, realname, idcard, email,
											phone);
								} else {
									CommonUI.showToast(Member_login.this,
											"手机不能为空");
								}
							}
						} else {
							CommonUI.showToast(Member_login.this, "姓名不能为空");
						}
					}
				});
		builder.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		alertDialog_updateinfo = builder.create();
		// The private mHandler of the dialog's AlertController is replaced after create(), when
		// the button click messages are already bound to the original handler. Click listeners
		// therefore still run, but the automatic dismiss after each click is not acted on: the
		// form stays open on validation errors and memberUpdate closes it on success. If the
		// lookup throws, the trace is printed and the dialog closes on clicks as usual.
		try {
			Field field = alertDialog_updateinfo.getClass().getDeclaredField(
					"mAlert");
			field.setAccessible(true);
			Object obj = field.get(alertDialog_updateinfo);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
			}
		});
		return alertDialog_updateinfo;
	}

	/**
	 * Password form: the positive button checks, in order, a non-empty old password, a non-empty
	 * new password and a matching repeated entry, showing a toast for the first check that fails.
	 */
	private Dialog buildDialog6(Context context) {
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.password_update, null);
		final EditText v_password1 = (EditText) view
				.findViewById(R.id.password1); // 旧密码
		final EditText v_password2 = (EditText) view
				.findViewById(R.id.password2); // 新密码
		final EditText v_password3 = (EditText) view
				.findViewById(R.id.password3); // 重复新密码
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("修改密码");
		builder.setView(view);
		builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String password1 = v_password1.getText().toString().trim();
				String password2 = v_password2.getText().toString().trim();
				String password3 = v_password3.getText().toString().trim();
				if (password1 != null && password1.length() > 0) {
					if (password2 != null && password2.length() > 0) {
						if (!password2.equals(password3)) {
							CommonUI.showToast(Member_login.this, "两次密码不一致");
						}
					} else {
						CommonUI.showToast(Member_login.this, "新密码不能为空");
					}
				} else {
					CommonUI.showToast(Member_login.this, "旧密码不能为空");
				}
			}
		});
		builder.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		alertDialog_updatepass = builder.create();
		try {
			Field field = alertDialog_updatepass.getClass().getDeclaredField(
					"mAlert");
			field.setAccessible(true);
			Object obj = field.get(alertDialog_updatepass);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
			}
		});
		return alertDialog_updatepass;
	}

	// 登录选项
	private Dialog buildDialog7(Context context) {
		// Login options with one auto-login checkbox that mirrors the flag stored by the database
		// adapter.
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.login_setting, null);
		final CheckBox chk = (CheckBox) view.findViewById(R.id.ch_autologin);
		// getLogins is read as an array whose index 2 holds the auto-login flag; the box is ticked
		// only for "Y", case ignored.
		String logins[] = roaddapter.getLogins();
		if (logins[2] != null && "Y".equalsIgnoreCase(logins[2])) {
			// 设置自动登录选中
			chk.setChecked(true);
		} else {
			chk.setChecked(false);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("登录选项");
		builder.setView(view);
		builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String flag;
				if (chk.isChecked())
					flag = "Y";
				else
					flag = "N";
				myapp = (MyApp) getApplicationContext();
				// Saves the current MyApp username and password together with the new flag, so the
				// checkbox is the only value the user changes here.
				roaddapter.saveLoginInfo(myapp.getUsername(),
						myapp.getPassword(), flag);
				CommonUI.showToast(Member_login.this, "修改成功");
				dialog.cancel();
			}
		});
		builder.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
			}
		});
		return builder.create();
	}

	// 注册会员
	private Dialog buildDialog8(Context context) {
		// Registration form; the server request is sent only when every check passes.
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.reg, null);
		final EditText v_password = (EditText) view
				.findViewById(R.id.password); // 密码
		final EditText v_password2 = (EditText) view
				.findViewById(R.id.password2); // 密码
		final EditText v_realname = (EditText) view
				.findViewById(R.id.realname); // 姓名
		final EditText v_idcard = (EditText) view.findViewById(R.id.idcard); // 身份证号
		final EditText v_phone = (EditText) view.findViewById(R.id.phone); // 手机
		TextView msg = (TextView) view.findViewById(R.id.regmsg);
		msg.setText("      尊敬的用户：\n\t目前火车购票实行实名制，为保障您的权益，提供更贴心的服务，现需要您填写真实的个人资料。如您提供的资料不真实或不完整，不准确，造成无法顺利订票或取票，本软件不承担相关责任。");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("完善会员资料");
		builder.setView(view);
		builder.setPositiveButton("注册",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Username and email are not asked for; both are sent as the literal
						// "none".
						String username = "none";
						String password = v_password.getText().toString()
								.trim();
						String password2 = v_password2.getText().toString()
								.trim();
						String realname = v_realname.getText().toString()
								.trim();
						String idcard = v_idcard.getText().toString().trim();
						String email = "none";
						String phone = v_phone.getText().toString().trim();
						// Checks run in this order: real name, password, repeated password,
						// identity card, phone. Each failure shows one toast and stops the submit.
						if (realname != null && realname.length() > 0) {
							if (password != null && password.length() > 0) {
								if (!password.equals(password2)) {
									Log.i("pwd1,pwd2", "password mismatch");
									CommonUI.showToast(Member_login.this,
											"两次密码不一致");
								} else {
									if (!verify.verify(idcard)) {
										CommonUI.showToast(Member_login.this,
												"身份证号码格式不对");
									} else {
										if (phone != null && phone.length() > 0) {
											memberReg(username, password,
													realname, idcard, email,
													phone);
										} else {
											CommonUI.showToast(
													Member_login.this, "手机不能为空");
										}
									}
								}
							} else {
								CommonUI.showToast(Member_login.this, "密码不能为空");
							}
						} else {
							CommonUI.showToast(Member_login.this, "姓名不能为空");
						}
					}
				});
		builder.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		alertDialog2 = builder.create();
		// Same handler replacement as in buildDialog5, so the form stays open after a validation
		// toast; memberLogin's success path dismisses it through alertDialog2.
		try {
			Field field = alertDialog2.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			// 获得mAlert变量的值
			Object obj = field.get(alertDialog2);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			// 修改mHandler变量的值
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
			}
		});
		return alertDialog2;
	}

	/**
	 * Static service agreement text with a single close button.
	 */
	private Dialog buildDialog9(Context context) {
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.railway_shuoming, null);
		TextView tip = (TextView) view.findViewById(R.id.tip);
		tip.setTextSize(15);
		tip.setText("    1、《天翼火车通》软件是由示例运输企业与示例运营商合作推出的铁路信息服务软件，示例运营商用户可用。"
				+ "2、火车票预订功能实行实名制，为了保障您的权益和提供更贴心的服务，手机订票的相关服务仅对本软件注册会员提供，"
				+ "为保证订票流程的正常进行，会员需填写真实的个人资料，如因客户资料不真实或者不完整造成订票或取票流程无法顺利完成，"
				+ "本软件不承担相关责任。"
				+ "3、您可以在首页登录界面或者会员服务功能模块注册成为会员，服务费6元/月。"
				+ "4、您可以使用“游客”或“会员”身份登录本软件，功能使用权限如下表所示："
				+ "功能\t游客\t包月会员"
				+ "列车时刻查询\t免费\t免费"
				+ "代售点查询\t免费\t免费"
				+ "行包查询\t1元/次\t免费"
				+ "正晚点查询\t1元/次\t免费"
				+ "余票查询\t1元/次\t免费"
				+ "火车票预订\t×\t免费"
				+ "车票系统提前预定\t×\t√"
				+ "各种会员提醒功能\t×\t√"
				+ "注册资费\t免费\t6元/月"
				+ "5、会员可预订示例运输企业管辖范围内广东、湖南、海南三省出发的火车票。");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("业务使用协议");
		builder.setView(view);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		return builder.create();
	}

	/**
	 * @desc 查询并显示常用订票人信息
	 */
	private void memberIdcardQuery() {
		// Frequent-passenger lookup. Result starts at 0, so cancelling the wait shows nothing; any
		// other code is converted to text through the ERRORCODE table, keyed by its decimal string
		// (for example -13 looks up "-13").
		dialog = new ProgressDialog(Member_login.this);
		Result = 0;
		dialog.setMessage("正在查询,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog1) {
				switch (Result) {
				case 0:
					break;
				default:
					CommonUI.showToast(
							Member_login.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)));
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				InputStream stream = null;
				// The exception hierarchy fixes this catch order: HttpHostConnectException is a
				// SocketException, and each specific type must precede IOException and Exception,
				// or javac rejects the later catch as unreachable.
				try {
					stream = CommonBus.httpRequestPost(
							Environment.URL_MEMBER_IDCARD_SELECT,
							new String[][] { { "1", "1" } });
				} catch (HttpHostConnectException e1) {
					Result = -13;
					e1.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (java.net.SocketException e) {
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
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				// A null stream without an exception gives -11; a parser exception gives -12.
				if (stream == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj;
					try {
						System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
						obj = new MemberIdcardXmlParser(stream)
								.doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}
					System.out.println("bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
					// The parser result holds the state "Y"/"N" in [0], the error code as text in
					// [1] and the MemberIdcardInfo array in [2].
					String state = ((String) obj[0]);
					String errorcode = ((String) obj[1]);
					MemberIdcardInfo infos[] = (MemberIdcardInfo[]) obj[2];
					// A state of "N" turns the server's error code into Result. Any other state
					// opens MemberIdcardList with the records, possibly none, as an extra, and
					// dismisses with Result still 0.
					if ("N".equals(state)) {
						System.out.println("ccccccccccccccccccccccccccccccccc");
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					} else {
						System.out.println("ddddddddddddddddddddddddddddddddddddddd");
						ArrayList<MemberIdcardInfo> list = new ArrayList<MemberIdcardInfo>();
						if (infos != null) {
							for (MemberIdcardInfo info : infos) {
								list.add(info);
							}
						}
						System.out.println("eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
						System.out.println("list============" + list.size());
						Intent i = new Intent(Member_login.this,
								MemberIdcardList.class);
						i.putExtra("member_idcard_list", list);
						startActivity(i);
						dialog.dismiss();
					}
				}
			}
		}.start();
	}

	/**
	 * Handles the reply from SMSChargeProcess (REQUEST_ASK) and the return from system settings
	 * (1310).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case REQUEST_ASK:
			if (resultCode == Activity.RESULT_CANCELED) { // 取消短信扣费，即按返回键
				setTitle("Cancel 短信扣费请求");
			} else if (resultCode == Activity.RESULT_OK) { // 短信操作成功
				// On RESULT_OK the extras carry isSMSSuccess, and MyApp's booking status picks the
				// branch: "booking_request" shows dialog 12; "booking_success" and
				// "booking_successing" mark the member as monthly and hide the subscribe button;
				// any other status, or a failed SMS, sets combo to "N".
				Bundle bundle = intent.getExtras();
				boolean flag = bundle.getBoolean("isSMSSuccess");
				myapp = (MyApp) getApplicationContext();
				String booking = myapp.getBook_status();
				System.out.println("BOOKINF------------" + booking);
				System.out.println("AAAAAAAAAAAAAAAAAAAAAAAAA");
				if (flag == true) {
					System.out.println("BBBBBBBBBBBBBBBBBBBBBBBBb");
					if ("booking_request".equalsIgnoreCase(booking)) {
						System.out.println("CCCCCCCCCCCCCCCCCCCCCCCCCcc");
						showDialog(12);// 提醒不能预定
					} else if ("booking_success".equalsIgnoreCase(booking)) {
						System.out.println("DDDDDDDDDDDDDDDDDDDDDDDDDD");
						myapp = (MyApp) getApplicationContext();
						myapp.setCombo("Y");
						myapp.setComboetime("包月会员");
						qxinfo.setText("温馨提示：\n        您的会员服务为包月类型,每月到期将自动续费,若想退订请点击下方“退订包月会员”按钮退订，详情请咨询客服。\n        客服电话：10000");
						button05.setVisibility(View.GONE);
					} else if ("booking_successing".equalsIgnoreCase(booking)) {
						myapp.setCombo("Y");
						myapp.setComboetime("包月会员");
						qxinfo.setText("温馨提示：\n        您的会员服务为包月类型,每月到期将自动续费,若想退订请联系客服。\n        客服电话：10000");
						button05.setVisibility(View.GONE);
					} else {
						System.out
								.println("ddddddddddddddddddddddddddddd");
						myapp = (MyApp) getApplicationContext();
						myapp.setCombo("N");
					}
				} else {
					System.err.println("EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
					myapp = (MyApp) getApplicationContext();
					myapp.setCombo("N");
				}

			}
			break;
		// Settings screen opened from the Wi-Fi notice. On return with RESULT_CANCELED and no
		// working CTWAP, the CTNET notice is shown next.
		case 1310:
			if(resultCode == Activity.RESULT_CANCELED){
				LogMgr.showLog("isCTWaps--11-->"+isCTWAP);
				if(!isCTWAP){ // CTWAP无效时
					showMessageToWifiOrCtnet("ctnet");
				}
			}
			break;
		}
	}

	/**
	 * Sends one SMS with sent and delivered PendingIntents and registers a receiver for each. The
	 * result code of the sent broadcast decides between marking the subscription locally and
	 * showing dialog 10 with an error text.
	 */
	public void sendSms(String phoneNumber, String message, String optype) {

		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		TelephonyManager tm;
		tm = (TelephonyManager) this.getBaseContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		if (tm != null)
			tm.getSubscriberId();

		// Both PendingIntents use request code 0 but different action strings, and each receiver's
		// IntentFilter tells the two broadcasts apart by action.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent(DELIVERED), 0);

		// On RESULT_OK, comboQuery("2") starts polling the server in the background while the
		// local state becomes monthly at once, without waiting for that poll.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					// 返回成功
					// 重新进行查询是否包月成功
					comboQuery("2");
					myapp = (MyApp) getApplicationContext();
					myapp.setCombo("Y");
					myapp.setComboetime("包月会员");
					qxinfo.setText("温馨提示：\n        您的会员服务为包月类型,每月到期将自动续费,若想退订请联系客服。\n        客服电话：10000");
					button05.setVisibility(View.GONE);
					break;
				// Each failure code stores a message in MyApp and calls showDialog(10). Because
				// onPrepareDialog removes id 10, the dialog is rebuilt and its title shows the new
				// message.
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					myapp = (MyApp) getApplicationContext();
					myapp.setDialogMessage("失败:一般故障!请稍候再试!");
					showDialog(10);
					// 显示对话框
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					myapp = (MyApp) getApplicationContext();
					myapp.setDialogMessage("失败:手机无网络服务!");
					showDialog(10);
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					myapp = (MyApp) getApplicationContext();
					myapp.setDialogMessage("失败,请稍候再试!");
					showDialog(10);
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					myapp = (MyApp) getApplicationContext();
					myapp.setDialogMessage("失败,请稍候再试!");
					showDialog(10);
					// 显示对话框
					break;
				}
			}
		}, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		registerReceiver(new BroadcastReceiver() {
			// Delivery-report receiver: shows a short toast for delivered or not delivered and
			// changes no state.
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(), "SMS delivered",
							Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(getBaseContext(), "SMS not delivered",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(DELIVERED));

		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);

	}

	/**
	 * Login: posts the username URL-encoded as GBK together with the password, and on success
	 * copies the first returned member record into MyApp. The dismiss listener then saves the
	 * credentials according to the checkboxes, closes the login-related dialogs and finishes the
	 * Activity.
	 */
	private void memberLogin(final String username, final String password,
			final String ispass, final String islogin) {

		dialog = new ProgressDialog(Member_login.this);
		// -2007 is the no-outcome value. If the user backs out of the progress dialog before the
		// worker finishes, the listener stays silent, and the worker's later dismiss of the
		// already dismissed dialog does not call the listener again.
		Result = -2007;
		dialog.setMessage("正在登录,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog1) {
				switch (Result) {
				case -2007:
					break;
				case 0:
					// With remember checked, name and password are stored; otherwise only the
					// auto-login flag is stored, with null credentials.
					if ("Y".equalsIgnoreCase(ispass)) {
						roaddapter.saveLoginInfo(username, password, islogin);
					} else {
						roaddapter.saveLoginInfo(null, null, islogin);
					}
					if (alertDialog2 != null)
						alertDialog2.dismiss();
					if (alertDialog1 != null)
						alertDialog1.dismiss();
					// 销毁掉活动
					finish();
					break;
				case -13:
					CommonUI.showToast(Member_login.this, "登录失败");
					break;
				// default comes before -11 and -12 in the source, but a switch matches by value,
				// so -11 and -12 still reach their own cases.
				default:
					CommonUI.showToast(
							Member_login.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)));
					break;
				case -11:
					CommonUI.showToast(Member_login.this, "服务器忙,请稍候再查询");
					break;
				case -12:
					CommonUI.showToast(Member_login.this, "解析数据失败");
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				InputStream stream = null;
				try {
					// URLEncoder with "gbk" turns each two-byte Chinese character of the username
					// into two %XX pairs; the password gets no encoding step here.
					stream = CommonBus.httpRequestPost(
							Environment.URL_MEMBER_LOGIN, new String[][] {
									{ "username",
											URLEncoder.encode(username, "gbk") },
									{ "password", password } });
				} catch (HttpHostConnectException e1) {
					Result = -13;
					e1.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (java.net.SocketException e) {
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
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				if (stream == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj;
					try {
						obj = new MemberLoginXmlParser(stream)
								.doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}
					String state = ((String) obj[0]);
					String errorcode = ((String) obj[1]);
					MemberLoginInfo infos[] = (MemberLoginInfo[]) obj[2];
					// A state of "Y" sets Result to 0, copies the first record into MyApp, marks
					// the session as logged in and closes the login dialog; this relies on the
					// parser returning at least one record. A state of "N" parses the error code
					// into Result.
					if (state != null && "Y".equalsIgnoreCase(state)) {
						Result = 0;
						ArrayList<MemberLoginInfo> list = new ArrayList<MemberLoginInfo>();
						if (infos != null) {
							for (MemberLoginInfo info : infos) {
								list.add(info);
							}
						}
						// 保存数据到缓存中
						myapp = (MyApp) getApplicationContext();
						myapp.setMid(list.get(0).getMid());
						myapp.setUsername(list.get(0).getUsername());
						myapp.setIdcard(list.get(0).getIdcard());
						myapp.setRealname(list.get(0).getRealname());
						myapp.setEmail(list.get(0).getEmail());
						myapp.setMoney(list.get(0).getMoney());
						myapp.setLogtime(list.get(0).getLogtime());
						myapp.setCombo(list.get(0).getCombo());
						myapp.setComboetime(list.get(0).getComboetime());
						myapp.setIslogin("Y");
						alertDialog1.dismiss();
						dialog.dismiss();
					} else if ("N".equals(state)) {
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					}
				}
			}
		}.start();
	}

	/**
	 * Profile update: posts every field, with username and real name GBK-encoded, and reads the
	 * reply with MemberLoginXmlParser. On success it writes the sent values back into MyApp and
	 * closes whichever edit dialogs exist.
	 */
	private void memberUpdate(final String mid, final String username,
			final String oldpass, final String newpass, final String realname,
			final String idcard, final String email, final String phone) {
		dialog = new ProgressDialog(Member_login.this);
		// Uses the same -2007 no-outcome value as memberLogin. Each local failure code from -11 to
		// -18 has its own Environment message, and server codes go through the lookup table.
		Result = -2007;
		dialog.setMessage("正在处理,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog1) {
				switch (Result) {
				case -2007:
					break;
				case 0:
					CommonUI.showToast(Member_login.this, "修改成功");
					break;
				case -11:
					CommonUI.showToast(Member_login.this, Environment.ERROR_11_Message);
					break;
				case -12:
					CommonUI.showToast(Member_login.this, Environment.ERROR_12_Message);
					break;
				case -13:
					CommonUI.showToast(Member_login.this, Environment.ERROR_13_Message);
					break;
				case -14:
					CommonUI.showToast(Member_login.this, Environment.ERROR_14_Message);
					break;
				case -15:
					CommonUI.showToast(Member_login.this, Environment.ERROR_15_Message);
					break;
				case -16:
					CommonUI.showToast(Member_login.this, Environment.ERROR_16_Message);
					break;
				case -17:
					CommonUI.showToast(Member_login.this, Environment.ERROR_17_Message);
					break;
				case -18:
					CommonUI.showToast(Member_login.this, Environment.ERROR_18_Message);
					break;
				default:
					CommonUI.showToast(
							Member_login.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)));
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				InputStream stream = null;
				try {
					stream = CommonBus
							.httpRequestPost(
									Environment.URL_MEMBER_UPDATEINFO,
									new String[][] { { "mid", mid },
											{ "username",
													URLEncoder.encode(username,
															"gbk") },
											{ "oldpass", oldpass },
											{ "newpass", newpass },
											{ "realname",
													URLEncoder.encode(realname,
															"gbk") },
											{ "idcard", idcard },
											{ "email", email },
											{ "phone", phone } });
				} catch (HttpHostConnectException e1) {
					Result = -13;
					e1.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (java.net.SocketException e) {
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
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				if (stream == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj;
					try {
						obj = new MemberLoginXmlParser(stream)
								.doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}
					String state = ((String) obj[0]);
					String errorcode = ((String) obj[1]);
					MemberLoginInfo infos[] = (MemberLoginInfo[]) obj[2];
					if ("N".equals(state)) {
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					} else if (state != null && "Y".equalsIgnoreCase(state)) {
						Result = 0;
						ArrayList<MemberLoginInfo> list = new ArrayList<MemberLoginInfo>();
						if (infos != null) {
							for (MemberLoginInfo info : infos) {
								list.add(info);
							}
						}
						// 保存数据到缓存中
						myapp = (MyApp) getApplicationContext();
						myapp.setMid(mid);
						myapp.setUsername(username);
						// A null newpass, which the profile editor always sends, keeps the
						// password already held in MyApp.
						myapp.setPassword(newpass != null ? newpass : myapp.getPassword());
						myapp.setIdcard(idcard);
						myapp.setRealname(realname);
						myapp.setEmail(email);
						myapp.setPhone_user(phone);
						// These dismiss calls are what close the edit dialogs after a successful
						// save, since the handler replacement in their builders stops button
						// clicks from closing them.
						if (alertDialog_updateinfo != null)// 自动关闭dialog
							alertDialog_updateinfo.dismiss();
						if (alertDialog_updatepass != null)// 自动关闭dialog
							alertDialog_updatepass.dismiss();
						dialog.dismiss();
					}
				}
			}
		}.start();
	}

	/**
	 * Closes the database adapter opened in onCreate before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		if (roaddapter != null)
			roaddapter.close();
		super.onDestroy();
	}

	/**
	 * @desc 添加常用订票信息
	 */
	private void memberIdcardInsert(final String username, final String idcard) {
		// Adds one frequent passenger by sending the name, the identity card and id "-1". Success
		// closes alertDialog2 and shows a toast.
		dialog = new ProgressDialog(Member_login.this);
		Result = -2007;
		dialog.setMessage("正在处理,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog1) {
				switch (Result) {
				case -2007:
					break;
				case 0:
					if (alertDialog2 != null)
						alertDialog2.dismiss();// 自动关闭dialog
					CommonUI.showToast(Member_login.this, "添加成功");
					break;
				case -11:
					CommonUI.showToast(Member_login.this, Environment.ERROR_11_Message);
					break;
				case -12:
					CommonUI.showToast(Member_login.this, Environment.ERROR_12_Message);
					break;
				case -13:
					CommonUI.showToast(Member_login.this, Environment.ERROR_13_Message);
					break;
				case -14:
					CommonUI.showToast(Member_login.this, Environment.ERROR_14_Message);
					break;
				case -15:
					CommonUI.showToast(Member_login.this, Environment.ERROR_15_Message);
					break;
				case -16:
					CommonUI.showToast(Member_login.this, Environment.ERROR_16_Message);
					break;
				case -17:
					CommonUI.showToast(Member_login.this, Environment.ERROR_17_Message);
					break;
				case -18:
					CommonUI.showToast(Member_login.this, Environment.ERROR_18_Message);
					break;
				default:
					CommonUI.showToast(
							Member_login.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)));
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				InputStream stream = null;
				try {
					stream = CommonBus
							.httpRequestPost(
									Environment.URL_MEMBER_IDCARD_INSERT_UPDATE,
									new String[][] {
											{ "username",
													URLEncoder.encode(username,
															"gbk") },
											{ "idcard", idcard }, { "id", "-1" } });
				} catch (HttpHostConnectException e1) {
					Result = -13;
					e1.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (java.net.SocketException e) {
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
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				if (stream == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj;
					try {
						// Only the state in [0] and the code in [1] of ResultInfoXmlParser's
						// result are read here.
						obj = new ResultInfoXmlParser(stream).doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}
					String state = ((String) obj[0]);
					String errorcode = ((String) obj[1]);
					if (state != null && "Y".equalsIgnoreCase(state)) {
						Result = 0;
						dialog.dismiss();
					} else if ("N".equals(state)) {
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					}
				}
			}
		}.start();
	}

	/**
	 * @desc 注册会员
	 */
	private void memberReg(final String username, final String password,
			final String realname, final String idcard, final String email,
			final String phone) {
		// Registration. On "Y" the code slot of the reply carries the new member id, which is
		// stored as MyApp's mid. The dismiss listener then saves the entered name and password as
		// the last-used login, marks a first registration, and starts SMSChargeProcess with "zc"
		// plus the trimmed id.
		dialog = new ProgressDialog(Member_login.this);
		Result = -2007;
		dialog.setMessage("正在处理,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog1) {
				switch (Result) {
				case -2007:
					break;
				case 0:
					myapp = (MyApp) getApplicationContext();
					myapp.setLogins_username(username);
					myapp.setLogins_password(password);
					myapp.setFirstreg("Y");
					// 短信提交计费
					Intent i = new Intent(Member_login.this, SMSChargeProcess.class);
					// For example, a stored id of " 1024" gives the SMS text "zc1024".
					myapp.setSMS_TEXT("zc" + myapp.getMid().trim());
					myapp.setSMS_NUMBERADDR("10660080");
					startActivityForResult(i, REQUEST_ASK);
					break;
				case -11:
					CommonUI.showToast(Member_login.this, Environment.ERROR_11_Message);
					break;
				case -12:
					CommonUI.showToast(Member_login.this, Environment.ERROR_12_Message);
					break;
				case -13:
					CommonUI.showToast(Member_login.this, Environment.ERROR_13_Message);
					break;
				case -14:
					CommonUI.showToast(Member_login.this, Environment.ERROR_14_Message);
					break;
				case -15:
					CommonUI.showToast(Member_login.this, Environment.ERROR_15_Message);
					break;
				case -16:
					CommonUI.showToast(Member_login.this, Environment.ERROR_16_Message);
					break;
				case -17:
					CommonUI.showToast(Member_login.this, Environment.ERROR_17_Message);
					break;
				case -18:
					CommonUI.showToast(Member_login.this, Environment.ERROR_18_Message);
					break;
				default:
					CommonUI.showToast(
							Member_login.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)));
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				InputStream stream = null;
				try {
					stream = CommonBus
							.httpRequestPost(
									Environment.URL_MEMBER_REG,
									new String[][] {
											{ "username",
													URLEncoder.encode(username,
															"gbk") },
											{ "password", password },
											{ "realname",
													URLEncoder.encode(realname,
															"gbk") },
											{ "idcard", idcard },
											{ "email", email },
											{ "phone", phone } });
				} catch (HttpHostConnectException e1) {
					Result = -13;
					e1.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (java.net.SocketException e) {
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
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				if (stream == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj;
					try {
						obj = new ResultInfoXmlParser(stream).doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}
					String state = ((String) obj[0]);
					String errorcode = ((String) obj[1]);
					if (state != null && "Y".equalsIgnoreCase(state)) {
						Result = 0;
						// The id is set on the worker thread before dismiss, so the listener reads
						// it when it composes the SMS text.
						myapp.setMid(errorcode);
						dialog.dismiss();
					} else if ("N".equals(state)) {
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					}
				}
			}
		}.start();
	}

	/**
	 * @desc 找回密码
	 */
	private void memberGetPass(final String idcard, final String phone,
			final String type) {

		// Password recovery: posts the identity card, the phone and type "1". On success it closes
		// the recovery form and tells the user the password was sent to the phone.
		dialog = new ProgressDialog(Member_login.this);
		Result = -2007;
		dialog.setMessage("正在处理,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog1) {
				switch (Result) {
				case -2007:
					break;
				case 0:
					if (alertDialog_getpass != null)
						alertDialog_getpass.dismiss();// 销毁对话框
					CommonUI.showToast(Member_login.this, "密码已发送至手机,请查收!");
					break;
				case -11:
					CommonUI.showToast(Member_login.this, Environment.ERROR_11_Message);
					break;
				case -12:
					CommonUI.showToast(Member_login.this, Environment.ERROR_12_Message);
					break;
				case -13:
					CommonUI.showToast(Member_login.this, Environment.ERROR_13_Message);
					break;
				case -14:
					CommonUI.showToast(Member_login.this, Environment.ERROR_14_Message);
					break;
				case -15:
					CommonUI.showToast(Member_login.this, Environment.ERROR_15_Message);
					break;
				case -16:
					CommonUI.showToast(Member_login.this, Environment.ERROR_16_Message);
					break;
				case -17:
					CommonUI.showToast(Member_login.this, Environment.ERROR_17_Message);
					break;
				case -18:
					CommonUI.showToast(Member_login.this, Environment.ERROR_18_Message);
					break;
				default:
					CommonUI.showToast(
							Member_login.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)));
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				InputStream stream = null;
				try {
					stream = CommonBus.httpRequestPost(
							Environment.URL_MEMBER_GETPASS, new String[][] {
									{ "idcard", idcard }, { "phone", phone },
									{ "type", "1" } });
				} catch (HttpHostConnectException e1) {
					Result = -13;
					e1.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (java.net.SocketException e) {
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
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				if (stream == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj;
					try {
						obj = new ResultInfoXmlParser(stream).doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}
					String state = ((String) obj[0]);
					String errorcode = ((String) obj[1]);
					if (state != null && "Y".equalsIgnoreCase(state)) {
						Result = 0;
						dialog.dismiss();
					} else if ("N".equals(state)) {
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					}
				}
			}
		}.start();
	}

	/**
	 * Password-recovery form. Unlike the other forms, both fields are read without trimming.
	 */
	private Dialog buildDialog11(Context context) {
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.findpass, null);
		TextView tip = (TextView) view.findViewById(R.id.title);
		final EditText v_idcard = (EditText) view.findViewById(R.id.passidcard);
		final EditText v_phone = (EditText) view.findViewById(R.id.passphone);
		tip.setTextSize(11);
		tip.setText("        请输入您的手机号码,我们将向您的手机发送密码.");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("找回密码");
		builder.setView(view);
		builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {// 提交
					public void onClick(DialogInterface dialog, int whichButton) {
						String phone = v_phone.getText().toString();
						String idcard = v_idcard.getText().toString();
						// The identity card must be non-empty and pass VerifyIdCard before the
						// phone is checked; memberGetPass runs only after both checks pass.
						if (idcard != null && idcard.length() >= 1) {
							if (!verify.verify(idcard)) {
								CommonUI.showToast(Member_login.this, "身份证号码格式不对");
							} else {
								if (phone != null && phone.length() >= 1) {

									memberGetPass(idcard, phone, "1");
								} else {
									CommonUI.showToast(Member_login.this,
											"请输入接收密码的手机号");
								}
							}
						} else {
							CommonUI.showToast(Member_login.this, "请输入注册的身份证号码");
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		// Same handler replacement as the other forms, so the form stays open after a failed
		// check; memberGetPass closes it on success through alertDialog_getpass.
		alertDialog_getpass = builder.create();
		try {
			Field field = alertDialog_getpass.getClass().getDeclaredField(
					"mAlert");
			field.setAccessible(true);
			// 获得mAlert变量的值
			Object obj = field.get(alertDialog_getpass);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			// 修改mHandler变量的值
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alertDialog_getpass;
	}

	/**
	 * 不支持预订
	 * 
	 * @param context
	 * @return
	 */
	private Dialog buildDialog12(Context context) {
		// Shown after an SMS success while the booking status is "booking_request". Confirming
		// sends "Y" by SMS to MyApp's booking phone; declining or backing out finishes the
		// Activity and ends the process with System.exit(0).
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.waring);
		builder.setMessage(getText(R.string.booking));
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String message = "combo";
						sendSms(myapp.getBook_phone(), "Y", message);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
						System.exit(0);
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
				System.exit(0);
			}
		});
		return builder.create();
	}

	/**
	 * 登录界面
	 * 
	 * @param context
	 * @return
	 */
	private Dialog buildDialog16(Context context) {
		// Login dialog filled from the last saved name, password and auto-login flag in MyApp. It
		// also has buttons that open registration (8), login options (7) and password recovery
		// (11).
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.login, null);
		TextView tip = (TextView) view.findViewById(R.id.title);
		TextView tip2 = (TextView) view.findViewById(R.id.title2);
		final EditText username = (EditText) view.findViewById(R.id.username);
		final EditText password = (EditText) view.findViewById(R.id.password);
		final Button btn_reg = (Button) view.findViewById(R.id.btn_reg);
		Button btn_pass = (Button) view.findViewById(R.id.btn_pass);
		Button btn_info = (Button) view.findViewById(R.id.btn_info);
		ch_pass = (CheckBox) view.findViewById(R.id.ch_pass);
		ch_login = (CheckBox) view.findViewById(R.id.ch_login);
		// Reset on each build so a checkbox state from an earlier submit does not carry over; only
		// the login button raises them, from the checkboxes.
		ispass = "N";
		islogin = "N";
		// 获取上次登录用户登录信息
		final String user = myapp.getLogins_username();
		final String pass = myapp.getLogins_password();
		final String login = myapp.getLogins_autologin();
		// A saved username both fills the field and ticks the remember box; a saved password fills
		// the password field.
		if (user != null && !"".equalsIgnoreCase(user)) {
			username.setText(user);
			// 设置记住用户名选中
			ch_pass.setChecked(true);
		}
		if (pass != null && !"".equalsIgnoreCase(pass)) {
			password.setText(pass);

		}
		if ("Y".equalsIgnoreCase(login)) {
			// 设置自动登录选中
			ch_login.setChecked(true);
		}
		tip.setTextSize(11);
		tip.setText("        尊敬的客户：\n        目前火车购票实行实名制,为了保障您的权益和提供更贴心的服务,手机订票服务仅对本软件注册会员提供,为保证订票流程的正常进行,会员需填写真实的个人资料,如因客户资料不真实或者不完整造成订票或取票流程无法顺利完成,后果自负。");
		tip2.setText("    更多便捷会员服务请登录铁旅在线：\n    http://www.portal.example/");
		username.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String user = username.getText().toString();
				password.getText().toString();
				// Tapping the field clears it while it still holds the placeholder text; the login
				// button rejects that same text as a username.
				if (user != null && "邮箱/手机/用户名".equalsIgnoreCase(user)) {
					username.setText("");
				}
			}
		});
		btn_reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(8); // 注册会员
			}
		});
		btn_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(7);
			}
		});
		btn_pass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(11);
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("会员登录");
		builder.setView(view);
		builder.setPositiveButton("会员登录",
				new DialogInterface.OnClickListener() {// 登录
					public void onClick(DialogInterface dialog, int whichButton) {
						String user = username.getText().toString().trim();
						String pass = password.getText().toString().trim();
						if (user != null && user.length() > 0
								&& !"邮箱/手机/用户名".equalsIgnoreCase(user)) {
							if (pass != null && pass.length() > 0) {
								// ch_pass decides whether memberLogin's success path stores the
								// name and password; ch_login is passed on as the auto-login flag.
								if (ch_pass.isChecked()) {
									ispass = "Y";// 是否保存密码
								}
								if (ch_login.isChecked()) {
									islogin = "Y";// 是否自动登录
								}
								memberLogin(user, pass, ispass, islogin);
							} else {
								CommonUI.showToast(Member_login.this, "密码不能为空");
							}
						} else {
							CommonUI.showToast(Member_login.this, "用户名不能为空");
						}
					}
				});
		// Guest login marks the session as non-subscribed and closes the dialog without contacting
		// the server.
		builder.setNeutralButton("游客登录",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						myapp = (MyApp) getApplicationContext();
						myapp.setCombo("N");
						dialog.cancel();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		alertDialog1 = builder.create();
		// The handler replacement keeps the login form open after the login button is pressed;
		// memberLogin dismisses alertDialog1 once the server accepts the credentials.
		try {
			Field field = alertDialog1.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			// 获得mAlert变量的值
			Object obj = field.get(alertDialog1);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			// 修改mHandler变量的值
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				showDialog(4);
			}
		});
		return alertDialog1;
	}

	/**
	 * 是否判断包月提醒
	 * 
	 * @param context
	 * @return
	 */
	private Dialog buildDialog17(Context context) {
		// Subscription confirmation reached from fee(). Confirming makes the notice text visible
		// and checks the billing queue through isBillQueue; cancelling dismisses msgdialog3
		// itself, because the handler replacement stops buttons from closing it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.waring);
		builder.setMessage(getText(R.string.booking2));
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						UBTrackerMgr.onEvent(Member_login.this, "hyfw_zcbyhy_qd_dj");// 新增包月用户
						qxinfo.setVisibility(View.VISIBLE);
						isBillQueue("baoyue");

					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						UBTrackerMgr.onEvent(Member_login.this, "hyfw_zcbyhy_qx_dj");// 新增包月用户
						if (msgdialog3 != null)
							msgdialog3.dismiss();
					}
				});

		msgdialog3 = builder.create();
		try {
			Field field = msgdialog3.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			// 获得mAlert变量的值
			Object obj = field.get(msgdialog3);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			// 修改mHandler变量的值
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
				System.exit(0);
			}
		});

		return msgdialog3;
	}

	/**
	 * 常用订票人信息管理
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private Dialog buildDialog18(Context context) {
		// Two-row menu: row 0 opens the add-passenger dialog 19 and row 1 runs memberIdcardQuery.
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.member_setting, null);
		ListView listView = (ListView) view.findViewById(R.id.ListView);
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 2; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 0) {
				map.put("ItemTitle", "添加常用订票人信息");
			}
			if (i == 1) {
				map.put("ItemTitle", "查询常用订票人信息 ");
			}
			mylist.add(map);
		}
		SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,
				R.layout.memberupdate_list, new String[] { "ItemTitle",
						"btn_up", "btn_down" }, new int[] { R.id.ItemTitle });
		listView.setAdapter(mSchedule);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (position == 0) {// 添加常用订票人信息
					UBTrackerMgr.onEvent(Member_login.this, "hyfw_tjdprxx_dj");//会员服务——添加订票人信息
					showDialog(19);
				}
				if (position == 1) {// 查询常用订票人信息
					UBTrackerMgr.onEvent(Member_login.this, "hyfw_cxdprxx_dj");//会员服务——查询订票人信息
					memberIdcardQuery();
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("常用订票人信息管理");
		builder.setView(view);
		builder.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		return builder.create();

	}

	/**
	 * @desc 添加订票人信息
	 */
	private Dialog buildDialog19(Context context) {
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.member_idcards_add, null);
		final EditText v_username = (EditText) view
				.findViewById(R.id.username);
		final EditText v_idcard = (EditText) view.findViewById(R.id.idcard);
		TextView msg = (TextView) view.findViewById(R.id.regmsg);
		msg.setText("     最多可添加10个常用订票人信息。");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("添加订票人信息");
		builder.setView(view);
		// Requires a non-empty name and a valid identity card before calling memberIdcardInsert;
		// otherwise a toast is shown and the form stays open.
		builder.setPositiveButton("添加", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				UBTrackerMgr.onEvent(Member_login.this, "hyfw_tjdpr_dj");//会员服务——添加订票人
				String username = v_username.getText().toString().trim();
				String idcard = v_idcard.getText().toString().trim();
				if (username != null && username.length() > 0) {
					if (!verify.verify(idcard)) {
						CommonUI.showToast(Member_login.this, "身份证号码格式不对");
					} else {
						memberIdcardInsert(username, idcard);
					}
				} else {
					CommonUI.showToast(Member_login.this, "用户名不能为空");
				}
			}
		});
		builder.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		// Shares alertDialog2 with the registration form, so memberIdcardInsert closes whichever
		// of the two was built last.
		alertDialog2 = builder.create();
		try {
			Field field = alertDialog2.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			// 获得mAlert变量的值
			Object obj = field.get(alertDialog2);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			// 修改mHandler变量的值
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
			}
		});
		return alertDialog2;
	}

	/**
	 * Polls the combo endpoint with the given flag while the reply is an empty string and less
	 * than 60 seconds have passed, sleeping 2 seconds after each empty or null reply; the reply
	 * itself is not used. With instant replies that is at most 30 requests, sent at 0, 2, …, 58
	 * seconds.
	 */
	private void comboQuery(final String flag) {
		new Thread() {
			public void run() {
				try {
					String str = "";
					int time = 60 * 1000;
					long btime = System.currentTimeMillis();
					// A null reply also ends the loop, after its sleep, because str != null fails.
					// For example, replies "", "", "Y" give three requests and two sleeps.
					while (str != null && "".equalsIgnoreCase(str)
							&& System.currentTimeMillis() - btime < time) {
						str = CommonBus.httpPostQuery(
								Environment.URL_TRAIN_COMBO_REQUEST,
								new String[][] { { "flag", flag } });
						if (str == null || "".equalsIgnoreCase(str)) {
							sleep(2 * 1000);
							Log.i("sellp", "comboQuery sellp 2000ms");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Shows the progress dialog for 3 seconds and then reports 0, and the dismiss listener opens
	 * dialog 17. Result becomes -2 only if the sleep throws; other codes show the busy toast.
	 */
	private void fee() {

		dialog = new ProgressDialog(Member_login.this);
		dialog.setMessage("正在操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				case -2:
					CommonUI.showToast(Member_login.this, "请选择互联星空进行计费");
					break;
				case -1:
					CommonUI.showToast(Member_login.this, "计费失败");
					break;
				case 0:
					showDialog(17); // 是否判断提醒
					break;
				default:
					CommonUI.showToast(Member_login.this, "服务器忙,请稍候再试");
					break;
				}

				dialog.dismiss();
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				try {
					Thread.sleep(3 * 1000);
					// 测试，计费成功
					Result = 0;
					dialog.dismiss();
				} catch (Exception e) {
					// 计费失败
					Result = -2;
					dialog.dismiss();
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 排队查询
	 * 
	 * @param
	 * @return
	 */
	public void isBillQueue(final String type) {

		// Billing-queue check with no posted parameters. A reply state of "N" means charging is
		// queued (Result 1, message dialog); any other state allows the charge (Result 0,
		// feeMonth).
		Result = -2007;
		dialog = new ProgressDialog(Member_login.this);
		dialog.setMessage("正在操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				case -2007:
					break;
				case 1:
					showMessage("温馨提示", "计费正在排队中,请稍候再试", "N");
					break;
				case 0:
					feeMonth();
					break;
				case -11:
					CommonUI.showToast(Member_login.this, Environment.ERROR_11_Message);
					break;
				case -12:
					CommonUI.showToast(Member_login.this, Environment.ERROR_12_Message);
					break;
				case -13:
					CommonUI.showToast(Member_login.this, Environment.ERROR_13_Message);
					break;
				case -14:
					CommonUI.showToast(Member_login.this, Environment.ERROR_14_Message);
					break;
				case -15:
					CommonUI.showToast(Member_login.this, Environment.ERROR_15_Message);
					break;
				case -16:
					CommonUI.showToast(Member_login.this, Environment.ERROR_16_Message);
					break;
				case -17:
					CommonUI.showToast(Member_login.this, Environment.ERROR_17_Message);
					break;
				case -18:
					CommonUI.showToast(Member_login.this, Environment.ERROR_18_Message);
					break;
				default:
					CommonUI.showToast(
							Member_login.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)), Toast.LENGTH_LONG);
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				InputStream stream = null;

				try {
					stream = CommonBus.httpRequestPost(
							Environment.URL_BILL_QUEUE,
							(String[][]) null);

				} catch (HttpHostConnectException e1) {
					Result = -13;
					e1.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (java.net.SocketException e) {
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
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				if (stream == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj;
					try {
						obj = new BookingFindXmlParser(stream)
								.doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}

					// Only the state slot of BookingFindXmlParser's result is read.
					String state = ((String) obj[0]);
					if ("N".equals(state)) {
						Result = (1);// 计费排队中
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
	 * Charges through FeeWapMonth.fee. 0 marks the member as monthly, shows the cancel button and
	 * closes dialog 17; -55 hands over to wapbookQuery to confirm the charge on the server; -2
	 * covers an exception; -1 and other codes show toasts.
	 */
	private void feeMonth() {

		dialog = new ProgressDialog(Member_login.this);
		dialog.setMessage("正在操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				case -55:
					// 查询是否包月成功
					wapbookQuery("baoyue");
					break;
				case -2:
					CommonUI.showToast(Member_login.this, "请选择互联星空进行计费");
					break;
				case -1:
					CommonUI.showToast(Member_login.this, "计费失败");
					break;
				case 0:
					if (msgdialog3 != null) {
						msgdialog3.dismiss();
					}
					myapp = (MyApp) getApplicationContext();
					myapp = (MyApp) getApplicationContext();
					myapp.setCombo("Y");
					myapp.setComboetime("包月用户");
					qxinfo.setText("温馨提示：\n        您的会员服务为包月类型,每月到期将自动续费,若想退订请联系客服。\n        客服电话：10000");
					button05.setVisibility(View.GONE);
					btn_member_cancel.setVisibility(View.VISIBLE);
					CommonUI.showToast(Member_login.this, "包月成功");
					break;
				default:
					CommonUI.showToast(Member_login.this, "服务器忙,请稍候再试");
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				try {
					// The return value of FeeWapMonth.fee is stored directly as Result, so its
					// codes are the cases of the listener above.
					Result = FeeWapMonth.fee(null);

					System.out.println(Result + "......................");
					if (Result != 0 && Result == -55) {
						dialog.dismiss();
					} else {
						dialog.dismiss();
					}
				} catch (Exception e) {
					// 计费失败
					Result = -2;
					dialog.dismiss();
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Message dialog: its button finishes the Activity when isclose is "Y" (case ignored) and
	 * otherwise just closes. Backing out of it ends the process with System.exit(0).
	 */
	public void showMessage(String about, String message, final String isclose) {
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.railway_message, null);
		TextView tip = (TextView) view.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(Member_login.this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(about);
		builder.setView(view);
		tip.setText(message);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if ("Y".equalsIgnoreCase(isclose)) {
							finish();
						} else {
							dialog.cancel();
						}
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				System.exit(0);
			}
		});

		builder.create().show();
	}

	/**
	 * @desc 抢票
	 */
	private void showAutoTicketDialog() {

		// Two-item chooser: the first opens MemberBookingInputAuto and the second loads the order
		// list through skipBookingList; both dismiss dialogTicket first.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.member_setting, null);
		ListView listView = (ListView) view.findViewById(R.id.ListView);
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemTitle", "会员抢票入口");
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemTitle", "抢票订单管理");
		mylist.add(map);
		mylist.add(map2);
		SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,
				R.layout.memberupdate_list, new String[] {
						"ItemTitle" }, new int[] {
						R.id.ItemTitle });
		listView.setAdapter(mSchedule);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 0 跳转到抢票入口
				if (position == 0) {
					dialogTicket.dismiss();
					Intent intent = new Intent(Member_login.this,
							MemberBookingInputAuto.class);
					startActivity(intent);
				} else if (position == 1) {
					// 抢票订单管理页面
					dialogTicket.dismiss();
					skipBookingList();
				}

			}
		});
		builder.setIcon(R.drawable.icon);
		builder.setTitle("请选择操作");
		builder.setView(view);

		builder.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		dialogTicket = builder.create();
		dialogTicket.show();
	}

	/**
	 * 查询抢票订单列表
	 */
	public void skipBookingList() {
		// Loads the advance-booking orders. The progress dialog cannot be cancelled, so it closes
		// only when the worker dismisses it; 0 means success and any other code is looked up in
		// the error table.
		Result = 0;
		dialog = new ProgressDialog(Member_login.this);
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		// Because the user cannot close this dialog, onDismiss runs only from the worker thread's
		// dismiss calls.
		dialog.setCancelable(false);
		// 设置消隐监听器
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog1) {
				switch (Result) {
				case 0:
					break;
				default:
					CommonUI.showToast(
							Member_login.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)), Toast.LENGTH_LONG);
					break;
				}
			}
		});
		dialog.show();

		new Thread() {

			public void run() {
				// The timestamp is in whole seconds: 98765432100 ms becomes "98765432". authstring
				// is the MD5 of "gtmobile", that number and Environment.MD5_KEY joined in that
				// order.
				long timestamp_long = System.currentTimeMillis() / 1000;
				String timestamp = timestamp_long + "";
				// md5加密authstring
				String authstring = MyUtil.encodeMD5("gtmobile" + timestamp_long
						+ Environment.MD5_KEY);
				String params[][] = { { "timestamp", timestamp },// 时间戳
						{ "authstring", authstring }// 验证口令
				};
				InputStream stream = null;
				try {
					stream = CommonBus.httpRequestPost(
							Environment.URL_BOOK_AUTO_LIST, params);
				} catch (HttpHostConnectException e1) {
					Result = -13;
					e1.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (java.net.SocketException e) {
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
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				if (stream == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj;
					try {
						obj = new BookingAutoFindXmlParser(stream)
								.doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}
					String state = ((String) obj[0]);
					String errorcode = ((String) obj[1]);
					InfoBookingAuto receipt[] = (InfoBookingAuto[]) obj[2];
					Log.i("bookingfind", "the return result is as follow:"
							+ receipt);
					// A state of "N" takes the server error code. Otherwise MemberAutoBookTab
					// opens with gotodplist "yes" and the order list, possibly empty.
					if ("N".equals(state)) {
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					} else {
						Intent i = new Intent(Member_login.this,
								MemberAutoBookTab.class);
						i.putExtra("gotodplist", "yes");
						ArrayList<InfoBookingAuto> list = new ArrayList<InfoBookingAuto>();
						if (receipt != null) {
							for (InfoBookingAuto info : receipt) {
								list.add(info);
							}
						}
						i.putExtra("booking_auto_find_list", list);
						startActivity(i);
						dialog.dismiss();
					}
				}
			}
		}.start();
	}

	/**
	 * Network-mode notice for "wifi" or "ctnet". Confirming opens system settings for result 1310
	 * or the APN settings; backing out calls SysUtil.exit. Any other type leaves the message
	 * empty.
	 */
	public void showMessageToWifiOrCtnet(final String type) {
		String about = "温馨提示";
		String message = "";
		if ("wifi".equalsIgnoreCase(type)) {
			message = "尊敬的用户,本项功能需在互联星空CTWAP连接方式下使用,您当前的网络连接方式为WIFI,请手动到“设置”中,切换连接后,再登录使用。";
		} else if ("ctnet".equalsIgnoreCase(type)) {
			message = "尊敬的用户,本项功能需在互联星空CTWAP连接方式下使用,您当前的网络连接方式为CTNET,请手动到“设置”中,切换连接后,再登录使用。";
		}
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.railway_message, null);
		TextView tip = (TextView) view.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(Member_login.this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(about);
		builder.setView(view);
		tip.setText(message);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					// msgdialog is dismissed here explicitly because the handler replacement below
					// stops the button from closing it.
					public void onClick(DialogInterface dialog, int whichButton) {
						msgdialog.dismiss();
						/** 统计 */
						UBTrackerMgr.onEvent(Member_login.this, "ctwap_qr");// 会员计费操作确认关闭
						if ("wifi".equalsIgnoreCase(type)) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							startActivityForResult(intent, 1310);

						} else if ("ctnet".equalsIgnoreCase(type)) {
							Intent intent = new Intent(
									"android.settings.APN_SETTINGS");
							startActivity(intent);
						}
					}
				});
		msgdialog = builder.create();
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
			e.printStackTrace();
		}
		// Set on the created dialog, so backing out of the notice calls SysUtil.exit().
		msgdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				SysUtil sys = new SysUtil(Member_login.this);
				sys.exit();
			}
		});

		msgdialog.show();
	}

	// -----------------计费查询----------------------
	private void wapbookQuery(final String type) {
		// Confirms a monthly charge on the server by posting type "baoyue" with an empty
		// productID. A reply of "Y" (case ignored) is success (0); anything else, null included,
		// is 1 and shows the low-balance message.
		dialog = new ProgressDialog(Member_login.this);
		Result = -2007;
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog1) {
				switch (Result) {
				case -2007:
					break;
				case 0:
					if (msgdialog3 != null) {
						msgdialog3.dismiss();
					}
					myapp = (MyApp) getApplicationContext();
					myapp = (MyApp) getApplicationContext();
					myapp.setCombo("Y");
					myapp.setComboetime("包月用户");
					qxinfo.setText("温馨提示：\n        您的会员服务为包月类型,每月到期将自动续费,若想退订请联系客服。\n        客服电话：10000");
					button05.setVisibility(View.GONE);
					btn_member_cancel.setVisibility(View.VISIBLE);
					CommonUI.showToast(Member_login.this, "包月成功");
					break;
				case 1:
					showMessage("温馨提示",
							"        扣费失败,请确保您当前的话费余额是否足够!", "N");
					break;
				default:
					showMessage("温馨提示",
							"        扣费失败,请确保您当前的话费余额是否足够!", "N");
					CommonUI.showToast(
							Member_login.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)));
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {

				String params[][] = { { "productID", "" }, { "type", "baoyue" }, };
				String str = CommonBus.httpPostQuery(
						Environment.URL_WAPBOOK_SELECT, params);
				System.out.println("str============" + str);

				// httpPostQuery returns the reply as a plain string, so no XML parser is involved
				// here.
				if (str != null && "Y".equalsIgnoreCase(str)) {
					Result = 0;
					dialog.dismiss();
				} else {
					Result = 1;
					dialog.dismiss();
				}

			}
		}.start();

	}

	// 弹出使用条款提示
	private void showUsingNotice() {
		// Usage notice with HTML text from R.string.yuyue_notice3. "已了解" opens
		// MemberBookingInputAuto this time only; "不再显示" stores agreement=true first, so later
		// clicks skip the notice.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("使用须知");
		builder.setMessage(Html.fromHtml(getString(R.string.yuyue_notice3)));

		builder.setPositiveButton("已了解",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i3 = new Intent(Member_login.this,
								MemberBookingInputAuto.class);
						startActivity(i3);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("不再显示",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Writes the same "agreement" key that the advance-booking button reads in
						// onCreate.
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(Member_login.this);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("agreement", true);
						editor.commit();
						Intent i3 = new Intent(Member_login.this,
								MemberBookingInputAuto.class);
						startActivity(i3);
						dialog.dismiss();
					}
				});
		builder.create().show();

	}
	
	/**
	 * Options menu inflated from R.menu.main_index and handled in onMenuItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sys = new SysUtil(Member_login.this);
		switch (item.getItemId()) {
		// Opens the SMS composer through the mms-sms MIME type, with Environment.sharestr as the
		// message body.
		case R.id.share:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
			break;
		// backindex calls SysUtil.exit and exit calls SysUtil.exitAll; the superclass still
		// receives the selection afterwards.
		case R.id.backindex:
		    // 返回主界面
			sys.exit(); 
			break;
		case R.id.exit:
		    // 退出
			sys.exitAll(); 
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * The BearingAgent onResume and onPause calls are paired with the lifecycle callbacks, each
	 * made after the superclass call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		LogMgr.showLog("埋点---->member_login onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		LogMgr.showLog("埋点---->member_login onPause");
	}

}
