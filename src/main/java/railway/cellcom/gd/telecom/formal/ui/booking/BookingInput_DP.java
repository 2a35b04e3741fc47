/*
 * Drives the ticket booking form for a train passed in through the CURRENT_BOOK_ENTITY extra: the
 * user picks a date from the presale list, a seat class and a ticket count, and submit posts the
 * order on a worker thread that stores a queue linkid and serverid. bookingResult then polls the
 * result endpoint on another worker thread until the order leaves the queued state, the rounds run
 * out or the user cancels. Each worker reports back only by setting the shared Result field and
 * dismissing the shared progress dialog, whose dismiss listener runs on the UI thread, reads
 * Result and picks the next screen or an error toast. A non-empty linkid makes submit skip the
 * order request and poll at once, and linkid is cleared when a poll ends in an error code.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.BookingFindXmlParser;
import railway.cellcom.bus.BookingReceipt;
import railway.cellcom.bus.BookingReceiptXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.InfoBooking;
import railway.cellcom.bus.InfoOrderBy;
import railway.cellcom.bus.QueueParam;
import railway.cellcom.bus.QueueXmlParser;
import railway.cellcom.bus.db.DateAdapter;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.member.MemberAutoBookTab;
import railway.cellcom.gd.telecom.formal.ui.member.MemberBookingInputAuto;
import railway.cellcom.gd.telecom.formal.ui.member.MemberRegisterActivity;

import us.melretix.bearing.BearingAgent;

public class BookingInput_DP extends Activity {
	
	/**
	 * Shows the chosen travel date, either as yyyy年MM月dd日 or as an entry from the date list; on
	 * submit the part before the first space is taken and 年, 月 and 日 are stripped to get yyyyMMdd.
	 */
	private TextView mDateDisplay;

	/**
	 * Selects the DatePickerDialog branch in onCreateDialog and onPrepareDialog.
	 */
	static final int DATE_DIALOG_ID = 2;

	/**
	 * Date picker state; mMonth is zero-based as in Calendar, which is why updateDisplay adds one
	 * before showing it.
	 */
	private int mYear, mMonth, mDay;

	private TextView datamsg;

	/**
	 * Shared progress dialog, replaced by each request method; the worker threads dismiss it to
	 * hand their Result to its dismiss listener.
	 */
	ProgressDialog dialog = null;

	Button pickDate, button01;

	TextView checimMustSelectTV, fromMustSelectTV, toMustSelectTV,
			toButtonTV, xibieTV, numTV;
	/**
	 * Outcome code read by the dismiss listeners: 0 is success, -11 to -18 are set here for
	 * stream, parse and network failures, 3000 marks an order still queued, and any other value is
	 * a server errorcode mapped to text through Environment.ERRORCODE_Key_Value.
	 */
	protected int Result;

	private TextView start, end, checi_Text;

	/**
	 * Presale window bounds passed to MyUtil.getDates; the defaults 3 and 11 hold unless
	 * MyUtil.getBookingDays returns exactly two entries.
	 */
	int start_day = 3;
	int end_day = 11;

	/**
	 * Form values captured on submit; the worker threads and the member registration bundle read
	 * these fields, not the views.
	 */
	String checi = "";
	String startStation = "";
	String endStation = "";
	String dates = "";
	String xb = "";

	AlertDialog msgdialog = null;

	/**
	 * Total tickets including children, as a string sent as traincount; "0" means no count has
	 * been picked and blocks submit.
	 */
	String num = "0";
	
	/**
	 * Number of child tickets included in num; e.g. picking "成人票1张,儿童票1张" gives num "2" and child
	 * "1".
	 */
	String child = "0";

	private final static String THIS_TITLE = "预  订";

	/**
	 * Full seat list; the seat dialog shows it only when checi is null.
	 */
	private static final String xibieValues[] = {  "硬座", "软座",
			"硬卧", "软卧", "一等座(高铁或动车)", "二等座(高铁或动车)" };

	/**
	 * Seat list for train numbers starting with G or D.
	 */
	private static final String g_xibieValues[] = {"一等座(高铁或动车)", "二等座(高铁或动车)"};

	/**
	 * Seat list for all other non-null train numbers, including an empty one.
	 */
	private static final String p_xibieValues[] = { "硬座", "软座",
			"硬卧", "软卧" };

	/**
	 * Ticket count choices; the list position maps to num and child in the numTV dialog listener.
	 */
	private static final String numValues[] = { "成人票1张", "成人票2张", "成人票3张",
			"成人票1张,儿童票1张","成人票2张,儿童票1张","成人票1张,儿童票2张"};

	Button btn1, btn_autobook;
	
	MyApp myapp;

	BookingEntity entity;
	
	/**
	 * Set on submit when the selected date is out of range for the D-train zone case; when true
	 * the order is not sent.
	 */
	boolean flags = false;
	
	/**
	 * Queue handle from the order response; non-empty means an order is waiting, so submit goes
	 * straight to polling with it.
	 */
	public String linkid = "";
	public String serverid = "";
	
	/**
	 * Poll round counter, written both by the poll thread and by the result dialog's dismiss
	 * listener.
	 */
	int cou = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题栏;要在setContentView之前执行
		requestWindowFeature(Window.FEATURE_PROGRESS); // 进度条;要在setContentView之前执行
		setContentView(R.layout.input_booking);
		this.setTitle(THIS_TITLE);

		// May be null when the extra is missing; then the stations keep the defaults below and
		// checi stays "", so the D-prefix checks that read entity short-circuit before touching
		// it.
		entity = (BookingEntity) getIntent()
				.getSerializableExtra("CURRENT_BOOK_ENTITY");

		String from = "广州";
		String to = "长沙";

		// Starts the event tracker before onEvent calls in the click handlers and the
		// onResume/onPause calls use it.
		UBTrackerMgr.init(this);
		// Cleared so the first submit on this screen always places a new order.
		linkid="";
		myapp = (MyApp) getApplicationContext();
		
		// 座别，票数
		xibieTV = (TextView) findViewById(R.id.xibie);
		numTV = (TextView) findViewById(R.id.num);

		start = (TextView) findViewById(R.id.from);
		end = (TextView) findViewById(R.id.to);

		checi_Text = (TextView) findViewById(R.id.checi);

		fromMustSelectTV = (TextView) findViewById(R.id.from_must_select);
		toMustSelectTV = (TextView) findViewById(R.id.to_must_select);
		toButtonTV = (TextView) findViewById(R.id.to_button);
		checimMustSelectTV = (TextView) findViewById(R.id.checi_must_select);

		mDateDisplay = (TextView) findViewById(R.id.dateDisplay);

		// A passed train locks stations and train number and hides the must-select markers; the
		// fields are disabled again below for every case.
		if (entity != null) {

			from = entity.getFromstation();
			to = entity.getTostation();
			checi = entity.getCheci();

			start.setBackgroundResource(R.drawable.editpackage_2);
			end.setBackgroundResource(R.drawable.editpackage_2);
			checi_Text.setBackgroundResource(R.drawable.editpackage_2);

			start.setEnabled(false);
			end.setEnabled(false);
			checi_Text.setEnabled(false);

			fromMustSelectTV.setVisibility(View.GONE);
			toMustSelectTV.setVisibility(View.GONE);
			toButtonTV.setVisibility(View.GONE);
			checimMustSelectTV.setVisibility(View.GONE);
		}

		Button titleLeftBtn = (Button) findViewById(R.id.title_left);
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_autobook = (Button) findViewById(R.id.btn_autobook);
		// Hidden, but the listener is still attached and runs if the button is made visible.
		btn_autobook.setVisibility(View.GONE);
		btn_autobook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1.
				// 跳转到自动预定包月会员包月界面 Y
				if (myapp.getCombo() != null
						&& "Y".equalsIgnoreCase(myapp.getCombo().trim())) {
					Intent i = new Intent(BookingInput_DP.this,
							MemberBookingInputAuto.class);
					startActivity(i);
				} else {
					// 2.
					// 非包月会员，提示进行包月 N
					showMessage(
							"温馨提示",
							"本服务仅供包月会员使用，请在首页进入会员服务页面，点击注册包月会员按钮进行包月。",
							"N");
				}
			}
		});

		// 设置颜色
		start.setTextColor(getResources().getColor(R.color.brown));

		// 获取预售期第一天
		String[] days = null;
		// Integer.parseInt throws NumberFormatException if either returned entry is not numeric.
		if (myapp.getBooking_days() != null)
			days = MyUtil.getBookingDays(myapp.getBooking_days());
		if (days != null && days.length == 2) {
			start_day = Integer.parseInt(days[0]);
			end_day = Integer.parseInt(days[1]);
		}

		// Index of the chosen date entry; read by the submit check and sent as selectDay to member
		// registration.
		selectDay = 0;
		// 保存所选日期的序号
		mDateDisplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a D train whose start and end both lie in the same six-station set, the list
				// is cut by two days, e.g. start_day 3 and end_day 11 give MyUtil.getDates(3, 9).
				int days = 0; // 设置营销售天数
				// 如果车次是以D开的,并且是发车站是两广段终点站(如广州)和到站也是本段车辆运行的终点站.(如果终点站为 到达终点站的两天前）
				if (checi.length() > 0 && "D".equalsIgnoreCase(checi.substring(0, 1))) {
					if ("广州".equalsIgnoreCase(entity.getFromstation())
							|| "广州东".equalsIgnoreCase(entity.getFromstation())
							|| "东莞".equalsIgnoreCase(entity.getFromstation())
							|| "深圳".equalsIgnoreCase(entity.getFromstation())
							|| "樟木头".equalsIgnoreCase(entity.getFromstation())
							|| "石龙".equalsIgnoreCase(entity.getFromstation())) {

						if ("广州".equalsIgnoreCase(entity.getTostation())
								|| "广州东".equalsIgnoreCase(entity.getTostation())
								|| "东莞".equalsIgnoreCase(entity.getTostation())
								|| "深圳".equalsIgnoreCase(entity.getTostation())
								|| "樟木头"
										.equalsIgnoreCase(entity.getTostation())
								|| "石龙".equalsIgnoreCase(entity.getTostation())) {

							days = 2;// 提前两天预售
						}
					}
				}

				// Final so the item listener can index the same array the dialog shows.
				final String[] dates = MyUtil.getDates(start_day, end_day
						- days);
				Builder builder = new AlertDialog.Builder(BookingInput_DP.this);
				builder.setTitle("乘车时间");
				BaseAdapter adapter = new DateAdapter(dates, BookingInput_DP.this);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						mDateDisplay.setText(dates[which]);

						// Looks for the first order rule whose station equals the startStation
						// field, which holds the value captured at the last submit ("" before
						// any).
						List<InfoOrderBy> orderbyList = myapp.getOrderbyList();

						// 记录所选择的日期序号
						selectDay = which;

						if (orderbyList != null && orderbyList.size() > 0) {
							for (int i = 0; i < orderbyList.size(); i++) {
								InfoOrderBy orderby = orderbyList.get(i);
								String orderStation = orderby.getStation();// 站点
								System.out.println("startStation===="
										+ startStation + "  orderStation="
										+ orderStation);
								if (startStation.equals(orderStation)) {
									String startDay = orderby.getStartDay(); // 起始天

									String scope = orderby.getScope();
									System.out.println("scope=" + scope);
									if (scope != null && scope.length() > 0) {
										String[] scopes = scope.split(",");
										for (int j = 0; j < scopes.length; j++) {
											String temp = scopes[j];
											System.out.println("实现：：：temp="
													+ temp + "    startDay="
													+ startDay + "   which="
													+ which);
											// A scope entry matches when its value minus startDay
											// equals the chosen index, e.g. scope "5,6" with
											// startDay "3" matches picks 2 and 3.
											if ((Integer.parseInt(temp) - Integer
													.parseInt(startDay)) == which) {

												String startTimeUn = orderby
														.getStartTimeUn(); // 解封锁开始时间

												// An empty unlock start time falls back to the
												// system lock start time; both times are read as
												// HHmm, so values shorter than four characters make
												// substring throw.
												if (startTimeUn == null
														|| "".equals(startTimeUn))
													startTimeUn = orderby
															.getStartTime(); // 系统封锁开始时间

												String stopTime = orderby
														.getStopTime();
												String startTime1 = startTimeUn
														.substring(0, 2);
												String startTime2 = startTimeUn
														.substring(2, 4);
												String stopTime1 = stopTime
														.substring(0, 2);
												String stopTime2 = stopTime
														.substring(2, 4);

												Date d = new Date();
												// Only the hour is compared: with a start of "0830"
												// the notice shows at 7:50 but not at 8:10, and
												// minutes appear only in the message text.
												if (d.getHours() < Integer
														.parseInt(startTime1)) {

													String date = dates[which]
															.split(" ")[0];

													AlertDialog.Builder builder = new AlertDialog.Builder(
															BookingInput_DP.this);
													builder.setTitle("重要提示：");
													builder.setMessage(date
															+ "，"
															+ startStation
															+ "站的车票订票时间为："
															+ startTime1
															+ ":"
															+ startTime2);
													builder.setPositiveButton(
															"确定", null);
													builder.create().show();
												}

												// Stops at the first matching scope entry.
												break;
											}
										}
									}
									// Stops at the first rule for this station whether or not a
									// scope matched.
									break;
								}
							}
						}
					}
				};
				builder.setAdapter(adapter, listener);
				builder.create().show();
			}
		});

		start.setText(from);
		end.setText(to);

		// 保存查询第一天数据
		String defaultTime = MyUtil.getDateStr('d', start_day);
		Calendar c = Calendar.getInstance();
		if (entity != null && entity.getTraindate() != null
				&& !"".equalsIgnoreCase(entity.getTraindate())) {
			defaultTime = MyUtil.getDateToYMD(entity.getTraindate());

			// Days from today to the passed train date, so the Calendar seed for the picker
			// matches the shown date.
			int d = MyUtil.daysBetween(MyUtil.currentTime("yyyyMMdd"),
					entity.getTraindate());

			c.add(Calendar.DAY_OF_MONTH, d);

			mDateDisplay.setText(defaultTime);
		} else {
			// 展现 认为是第一天
			c.add(Calendar.DAY_OF_MONTH, start_day);

			// Replaces the first two dashes in order: yyyy-MM-dd becomes yyyy年MM-dd, then
			// yyyy年MM月dd, then 日 is appended.
			mDateDisplay.setText(defaultTime.replaceFirst("-", "年")
					.replaceFirst("-", "月")
					+ "日");
		}

		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		checi_Text.setText(checi);

		// Stations and train number are never editable here, with or without a passed entity.
		start.setClickable(false);
		end.setClickable(false);
		checi_Text.setClickable(false);

		start.setEnabled(false);
		end.setEnabled(false);
		checi_Text.setEnabled(false);

		datamsg = (TextView) findViewById(R.id.datemsg);

		// 1 selects the D-train zone variant of the date range tip built by MyUtil.getStartEndDay.
		int key = 0;
		// 如果车次是以D开的,并且是发车站是两广段终点站(如广州)和到站也是本段车辆运行的终点站.(如果终点站为 到达终点站的两天前）
		if (checi.length() > 0 && "D".equalsIgnoreCase(checi.substring(0, 1))) {
			if ("广州".equalsIgnoreCase(entity.getFromstation())
					|| "广州东".equalsIgnoreCase(entity.getFromstation())
					|| "东莞".equalsIgnoreCase(entity.getFromstation())
					|| "深圳".equalsIgnoreCase(entity.getFromstation())
					|| "樟木头".equalsIgnoreCase(entity.getFromstation())
					|| "石龙".equalsIgnoreCase(entity.getFromstation())) {

				if ("广州".equalsIgnoreCase(entity.getTostation())
						|| "广州东".equalsIgnoreCase(entity.getTostation())
						|| "东莞".equalsIgnoreCase(entity.getTostation())
						|| "深圳".equalsIgnoreCase(entity.getTostation())
						|| "樟木头".equalsIgnoreCase(entity.getTostation())
						|| "石龙".equalsIgnoreCase(entity.getTostation())) {

					key = 1;
				}
			}
		}

		String datamsgTip = MyUtil.getStartEndDay(BookingInput_DP.this, key);

		datamsg.setText(datamsgTip);
		// 弹出选中窗口
		xibieTV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Builder builder = new AlertDialog.Builder(BookingInput_DP.this);
				builder.setTitle("请选择席别！");

				BaseAdapter adapter = new DateAdapter(xibieValues, BookingInput_DP.this);
				// The three branches pick the list by train prefix; the initial full-list adapter
				// is kept only when checi is null.
				if(checi!=null && (checi.toUpperCase().startsWith("G")||checi.toUpperCase().startsWith("D"))){
					adapter = new DateAdapter(g_xibieValues, BookingInput_DP.this);
				}else if(checi!=null && (!checi.toUpperCase().startsWith("G")&&!checi.toUpperCase().startsWith("D"))){
					adapter = new DateAdapter(p_xibieValues, BookingInput_DP.this);
				}else{
					adapter = new DateAdapter(xibieValues, BookingInput_DP.this);
				}
				
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						// Must repeat the adapter choice above so which indexes the same array the
						// dialog showed.
						if(checi!=null && (checi.toUpperCase().startsWith("G")||checi.toUpperCase().startsWith("D"))){
							xibieTV.setText(g_xibieValues[which]);
							// Kept in the application object so the selection is restored on the
							// next onCreate; submit clears it.
							myapp.setSelectXibie(g_xibieValues[which]);
							System.out.println("g_xibieValues[which]  "+g_xibieValues[which]);
						}else if(checi!=null && (!checi.toUpperCase().startsWith("G")&&!checi.toUpperCase().startsWith("D"))){
							xibieTV.setText(p_xibieValues[which]);
							myapp.setSelectXibie(p_xibieValues[which]);
						}else{
							xibieTV.setText(xibieValues[which]);
							myapp.setSelectXibie(xibieValues[which]);
						}

						xibieTV.setTextColor(BookingInput_DP.this.getResources()
								.getColor(R.color.brown));
					}
				};
				builder.setAdapter(adapter, listener);
				builder.create().show();
			}
		});
		// 弹出选中窗口
		numTV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The custom view adds a tip line and a child-ticket info button above the list.
				View view = getInflater().inflate(R.layout.railway_message, null);
				TextView tip = (TextView) view.findViewById(R.id.message);
				Button btn_child = (Button) view.findViewById(R.id.btn_child);
				btn_child.setVisibility(View.VISIBLE);
				
				Builder builder = new AlertDialog.Builder(BookingInput_DP.this);
				builder.setTitle("请选择张数!");
				tip.setText("根据广铁集团火车票预订规定,一张订单预订火车票不超过三张!");
				builder.setView(view);
				BaseAdapter adapter = new DateAdapter(numValues, BookingInput_DP.this);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						// Maps the list position to the total and child counts; e.g. position 5
						// gives num "3" and child "2", and any other position resets both to "0".
						switch (which) {
						case 0:
							num = "1";
							child="0";
							break;
						case 1:
							num = "2";
							child="0";
							break;
						case 2:
							num = "3";
							child="0";
							break;
						case 3:
							num = "2";
							child="1";
							break;
						case 4:
							num = "3";
							child="1";
							break;
						case 5:
							num = "3";
							child="2";
							break;
						default:
							num = "0";
							child="0";
							break;
						}

						numTV.setText(numValues[which]);
						numTV.setTextColor(BookingInput_DP.this.getResources()
								.getColor(R.color.brown));
						// Saved at application level and restored in onCreate.
						myapp.setSelectNum(numValues[which]);
					}
				};
				
				btn_child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String message = "1、儿童原则上不能单独乘车。\n" +
								"2、一名成年人旅客可以免费携带一名身高不足1.2米的儿童。如果身高不足1.2米的儿童超过一名时,一名儿童免费,其他儿童须购买儿童票。儿童身高为1.2～1.5米的,须购买儿童票;超过1.5米的,须购买全价票。\n" +
								"3、订票时不受上述限制,但在取票后,上车前,不符合规定的儿童须在开车前办理换票手续方可进站乘车。比如超1.5米的儿童买了半价坐票,须在开车前换回全价票方能上车。\n" +
								"4、根据席别不同,儿童票的优惠幅度也不同,请以票面价格为准。" ;
						showMessage("温馨提示", message, "N");
					}
				});
				
				builder.setAdapter(adapter, listener);
				builder.create().show();
			}
		});

		// 获取选中的值
		if (myapp.getSelectNum() != null && !"".equals(myapp.getSelectNum())) {
			numTV.setText(myapp.getSelectNum());
			numTV.setTextColor(BookingInput_DP.this.getResources().getColor(
					R.color.brown));
		}

		// 获取选中的值
		if (myapp.getSelectXibie() != null
				&& !"".equals(myapp.getSelectXibie())) {
			xibieTV.setText(myapp.getSelectXibie());
			xibieTV.setTextColor(BookingInput_DP.this.getResources().getColor(
					R.color.brown));
		}

		// 获取订单状态
		button01 = (Button) findViewById(R.id.Button01);
		button01.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// Tracks the submit click before any validation.
				UBTrackerMgr.onEvent(BookingInput_DP.this,
						"ypcx_cpyd_qd_dj");
				
				// Only the saved copies are cleared; the views keep the current choices for this
				// submit.
				myapp.setSelectNum("");
				myapp.setSelectXibie("");
				
				flags = false;
				
				// 如果车次是以D开的,并且是发车站是两广段终点站(如广州)和到站也是本段车辆运行的终点站.(如果终点站为 到达终点站的两天前,若选择了第一或第二天预售期的)
				if (checi.length() > 0 && "D".equalsIgnoreCase(checi.substring(0, 1))) {
					System.out.println("Sssssss1");
					if ("广州".equalsIgnoreCase(entity.getFromstation())
							|| "广州东".equalsIgnoreCase(entity.getFromstation())
							|| "东莞".equalsIgnoreCase(entity.getFromstation())
							|| "深圳".equalsIgnoreCase(entity.getFromstation())
							|| "樟木头".equalsIgnoreCase(entity.getFromstation())
							|| "石龙".equalsIgnoreCase(entity.getFromstation())) {
						System.out.println("Sssssss2");
						if ("广州".equalsIgnoreCase(entity.getTostation())
								|| "广州东".equalsIgnoreCase(entity.getTostation())
								|| "东莞".equalsIgnoreCase(entity.getTostation())
								|| "深圳".equalsIgnoreCase(entity.getTostation())
								|| "樟木头".equalsIgnoreCase(entity.getTostation())
								|| "石龙".equalsIgnoreCase(entity.getTostation())) {
							
							System.out.println("Sssssss3");
							if (selectDay==7 || selectDay==8) {
								System.out.println("Sssssss4");
								flags = true;
							}
				
						}

					}
				}
				
				if(flags){
					
					Toast.makeText(BookingInput_DP.this.getBaseContext(),
							"超出预售期范围，请重新选择出发时间。", Toast.LENGTH_SHORT)
							.show();
					
				}else{
					
					// No pending order: validate the form and place one; otherwise go straight to
					// polling the existing linkid.
					if(linkid==null || "".equals(linkid))
					{
						
						// 获取文本框的值 Y-mm-dd
						String date = mDateDisplay.getText().toString().trim()
								.split(" ")[0];

						date = date.replaceAll("年", "").replaceAll("月", "").replaceAll(
								"日", "");

						// 发站
						startStation = start.getText().toString().trim();
						endStation = end.getText().toString().trim(); // 到站
						dates = date;
						checi = checi_Text.getText().toString().trim(); // 车次
						xb = xibieTV.getText().toString().trim();

						if (date != null && date.length() > 0) {

							// Accepts four digits followed by two to four more, so six to eight
							// digits in all.
							if (date.matches("[0-9]{4}[0-9]{1,2}[0-9]{1,2}")) {

								// A non-null message means CommonBus rejected the date; it is
								// shown and nothing is sent.
								String msg = CommonBus.validateDate(date, 20);

								if (msg != null) {
									CommonUI.showToast(BookingInput_DP.this, msg);
									return;
								}

								if (startStation != null && startStation.length() > 0) {
									if (endStation != null && endStation.length() > 0) {

										// "请点击选择" is the seat view's unselected text, treated as
										// empty.
										if (xb != null && xb.length() > 0
												&& !"请点击选择".equals(xb)) {

											if (num != null && num.length() > 0
													&& !"0".equals(num)) {

												// 发送请求
												Result = 0;// 正常情况

												dialog = new ProgressDialog(BookingInput_DP.this);
												dialog
														.setMessage("正在查询,请耐心等候");
												dialog.setIndeterminate(true);
												dialog.setCancelable(true);
												// Runs when the worker dismisses or the user
												// cancels; Result 0 starts polling with the linkid
												// the worker just stored, any other value shows its
												// mapped message.
												dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
															public void onDismiss(
																	DialogInterface dialog) {
																// 输出Result对象的值
																System
																		.out
																		.println("bookingResult  返回值："
																				+ Result);
																switch (Result) {
																case 0:
																	bookingResult();
																	break;
																default:
																	CommonUI.showToast(BookingInput_DP.this, MyUtil.getDisplayStringFromStringKey(
																			Environment.ERRORCODE_Key_Value, String.valueOf(Result)),1);
																	break;
																}
															}
														});

												dialog.show();
												// Reads the captured fields, not the views, since
												// views must not be touched off the UI thread.
												new Thread() {
													public void run() {
														String fromstation = startStation;
														String tostation = endStation;
														String traindate = dates;
														String traincount = num;
														String seattype = MyUtil
																.getXiBie(xb);

														System.out
																.println("(booking  dp+++)traindate="
																		+ dates
																		+ "  seattype="
																		+ seattype
																		+ "   traincount="
																		+ traincount
																		+ "  theActionTitle================>>>");

														// 访问面向服务
														myapp = (MyApp) getApplicationContext();
														// The same seconds value is sent as timestamp and
														// hashed into authstring along with the fixed
														// prefix, Environment.MD5_KEY, the train date and
														// the IMSI.
														long seconds = System
																.currentTimeMillis() / 1000;
														String timestamp = seconds
																+ "";

														// 认证串
														String authstring = MyUtil
																.encodeMD5("gtmobile"
																		+ seconds
																		+ Environment.MD5_KEY
																		+ traindate
																		+ myapp
																				.getIMSI());

														// Only the station names are GBK-encoded; the other
														// values are sent as they are.
														String[][] params = { {
																"traindate",
																dates },
																{
																		"fromstation",
																		MyUtil
																				.encode(
																						fromstation,
																						"gbk") },
																{
																		"tostation",
																		MyUtil
																				.encode(
																						tostation,
																						"gbk") },
																		{ "child", child },
																{ "checi", checi },
																{
																		"traincount",
																		traincount },
																// 获取统一类型席别
																{ "seattype",
																		seattype },
																		
																{ "timestamp",
																		timestamp },
																{ "authstring",
																		authstring }

														};

														InputStream stream = null;

														// 网络出错
														try {
															// Catch order follows the class hierarchy:
															// HttpHostConnectException is a SocketException, and
															// all but the last are IOExceptions, so each
															// subclass must precede its superclass.
															stream = CommonBus
																	.httpRequestPost(
																			Environment.URL_BOOKING_TRAINORDER,
																			params);
														} catch (HttpHostConnectException e) {
															Result = -13;
															e.printStackTrace();
															Log.i("Railway.java->",
																	"连接网络失败HttpHostConnectException!");
															dialog.dismiss();
															return;
														} catch (SocketException e) {
															Result = -14;
															e.printStackTrace();
															Log.i("Railway.java->",
																	"连TCP连接网络失败SocketException!");
															dialog.dismiss();
															return;
														} catch (SocketTimeoutException e) {
															Result = -15;
															e.printStackTrace();
															Log.i("Railway.java->",
																	"服务器无响应超时SocketTimeoutException!");
															dialog.dismiss();
															return;
														} catch (ClientProtocolException e) {
															Result = -16;
															e.printStackTrace();
															Log.i("Railway.java->",
																	"Http协议出错!");
															dialog.dismiss();
															return;
														} catch (IOException e) {
															Result = -17;
															e.printStackTrace();
															Log.i("Railway.java->",
																	"请求服务转换时出错");
															dialog.dismiss();
															return;
														} catch (Exception e) {
															Result = -18;
															e.printStackTrace();
															Log.i("Railway.java->",
																	"未知错误!");
															dialog.dismiss();
															return;
														}

														// 解析出错
														if (stream == null) {
															Result = -11;
															dialog.dismiss();
															return;
														}

														Object[] obj = null;

														try {
															// Any parser exception becomes -12; the thread then
															// ends without reading obj.
															obj = new QueueXmlParser(
																	stream)
																	.doInBackground();
														} catch (Exception e) {
															Result = -12;
															dialog.dismiss();
															e.printStackTrace();
															return;
														}

														// Parser result: obj[0] is the Y/N state, obj[1] the
														// errorcode and obj[2] the queue entries.
														String state = (String) obj[0];
														String errorcode = (String) obj[1];

														// Integer.parseInt throws on a non-numeric
														// errorcode.
														if ("N".equals(state)) {
															Result = Integer
																	.parseInt(errorcode);
															dialog.dismiss();
														} else {

															QueueParam[] infos = (QueueParam[]) obj[2];
															List<InfoOrderBy> orderbyList = new ArrayList<InfoOrderBy>();
															
															if (infos != null) {
																// With several entries, the last one's linkid and
																// serverid remain.
																for (QueueParam info : infos) {
																	
																	linkid = info.getLinkid().trim();
																	serverid = info.getServerid().trim();

																}
															}
															// Result is still 0 here, so the dismiss listener
															// starts bookingResult.
															dialog.dismiss();
														}
													}

												}.start();

											} else {
												CommonUI.showToast(BookingInput_DP.this,
														"票数不能为空");
											}
										} else {
											CommonUI.showToast(BookingInput_DP.this,
													"席别不能为空");
										}

									} else {
										CommonUI.showToast(BookingInput_DP.this,
												"目的站不能为空");
									}
								} else {
									CommonUI.showToast(BookingInput_DP.this, "出发站不能为空");
								}

							} else {
								CommonUI.showToast(BookingInput_DP.this, "乘车日期格式不对");
							}
						} else {
							CommonUI.showToast(BookingInput_DP.this, "乘车日期不能为空");
						}
					}else{
						
						// A pending order from an earlier submit is polled again instead of
						// placing a new one.
						bookingResult();
						
					}
				}
			}
		});
	}

	/**
	 * Index into the date list last shown; 0 until a date is picked.
	 */
	int selectDay;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the member registration screen; RESULT_OK resumes polling the same linkid.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				bookingResult();
			}
			break;
		}
	}

	protected void onResume() {
		super.onResume();
		// Start and end calls pair up across onResume and onPause for the same page event.
		BearingAgent.onResume(this);
		LogMgr.showLog("埋点---->ypcx_cpyd_ym1");
		UBTrackerMgr.onEventStart(this,
				"ypcx_cpyd_ym");
	}

	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		LogMgr.showLog("埋点---->ypcx_cpyd_ym2");
		UBTrackerMgr.onEventEnd(this,
				"ypcx_cpyd_ym");
	}

	// 后台线程轮询预订结果
	public void bookingResult() {
		// Polls the order result until it is accepted, fails, times out or is cancelled, then
		// routes on Result in the dismiss listener.
		System.out.println("车票预订结果bookingResult  dp   ");
		// Local entity, separate from the field, filled by the poll thread and passed to card
		// input on success.
		final BookingEntity entity = new BookingEntity();
		// Set only by the cancel listener; read by the poll loop and the dismiss listener.
		final AtomicBoolean cancelled = new AtomicBoolean(false);

		// The worker sets Result to 3000 before polling, so 0 here only covers the time before the
		// thread starts.
		Result = 0;// 正常情况
		dialog = new ProgressDialog(BookingInput_DP.this);
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				
				// Any dismissal, including the user cancelling the progress dialog, sets cou to
				// 10. The poll loop then stops at its next count check when
				// Environment.maxThreadCount is at most 10. The switch below is skipped when the
				// user cancelled, and otherwise runs with whatever Result holds at that moment.
				cou = 10;
				if (cancelled.get()) {
					return;
				}
				
				// -1 and 3000, including running out of poll rounds, send the form to member
				// registration with request code 1; onActivityResult polls again on RESULT_OK.
				switch (Result) {
				case -1:
				case 3000:
					Intent memberIntent = new Intent(BookingInput_DP.this,
							MemberRegisterActivity.class);
					Bundle mbundle = new Bundle();
					mbundle.putString("traindate", dates);
					mbundle.putString("checi", checi);
					mbundle.putString("traincount", num);
					mbundle.putString("child", child);
					mbundle.putString("seattype", MyUtil.getXiBie(xb));
					mbundle.putString("fromstation", startStation);
					mbundle.putString("tostation", endStation);
					mbundle.putString("selectDay", String.valueOf(selectDay));
					mbundle.putString("optype", "booking");
					mbundle.putString("ifnoseat", "0");
					// proc is "1" for a null or empty checi, "2" when splitting on commas gives
					// more than one part and "3" otherwise; e.g. "D1,D2" gives "2", while "D1,"
					// gives "3" because split drops the trailing empty part.
					if (checi != null && checi.length() > 0) {
						if (checi.indexOf(",") >= 0) {
							LogMgr.showLog("进来了吗");
							String[] str = checi.split(",");
							if(str.length>1){
								mbundle.putString("proc", "2");
							}else{
								mbundle.putString("proc", "3");
							}
						} else {
							mbundle.putString("proc", "3");
						}
					} else {
						mbundle.putString("proc", "1");
					}
					mbundle.putString("checistr", checi);
					memberIntent.putExtras(mbundle);
					BookingInput_DP.this.startActivityForResult(memberIntent, 1);
					break;
				// Success: the entity holds the order number, price and seat data from the
				// receipt.
				case 0:
					Intent i = new Intent(BookingInput_DP.this,
							BookingCardInput.class);
					i.putExtra("CURRENT_BOOK_ENTITY", entity);
					startActivity(i);
					break;
				default:
					// Clears the pending order so the next submit places a new one.
					linkid="";
					CommonUI.showToast(BookingInput_DP.this, MyUtil.getDisplayStringFromStringKey(
							Environment.ERRORCODE_Key_Value, String.valueOf(Result)),1);
					break;
				}
			}
		});
		// Android runs the cancel listener before the dismiss listener, so the flag is already set
		// when the dismiss switch checks it.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancelled.set(true);
			}
		});

		dialog.show();
		new Thread() {
			public void run() {

				// Fresh counter and the queued code, so the loop condition holds on entry.
				cou = 0;
				Result = 3000;
				
				// Result 3000 means the order is still queued. The loop sleeps
				// Environment.threadStop before each request and runs at most
				// Environment.maxThreadCount rounds. It ends early when Result changes, the dialog
				// is cancelled or the thread returns.
				while (!cancelled.get() && cou < Environment.maxThreadCount && Result == 3000) {
					
					try {
						// Sleeps before every request, including the first; an interrupt is only
						// printed and the round goes on.
						Thread.sleep(Environment.threadStop);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					cou ++;
					
					long seconds = System.currentTimeMillis() / 1000;
					String timestamp = seconds + "";

					// 认证串
					String authstring = MyUtil.encodeMD5("gtmobile" + seconds
							+ Environment.MD5_KEY + linkid);

					// The result query sends only the queue handle and authentication, no form
					// data.
					String[][] params = { { "linkid", linkid },
							{ "serverid", serverid },
							{ "timestamp", timestamp },
							{ "authstring", authstring }

					};

					InputStream stream = null;

					// 网络出错
					try {
						stream = CommonBus.httpRequestPost(
								Environment.URL_BOOKING_TRAINORDERRESULT,
								params);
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
						Log.i("Railway.java->",
								"服务器无响应超时SocketTimeoutException!");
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

					// 解析出错
					if (stream == null) {
						Result = -11;
						dialog.dismiss();
						return;
					}

					Object[] obj = null;

					try {
						// Any parser exception becomes -12 and ends polling.
						obj = new BookingReceiptXmlParser(stream)
								.doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}

					String state = (String) obj[0]; // Y/N
					String errorcode = (String) obj[1]; // 错误代码

					BookingReceipt receipt = (BookingReceipt) obj[2]; // 数据
					
					Log.i("站站查询", "the return result is as follow:" + receipt);

					// "N" with 3000 means still queued and falls through to the next round; any
					// other "N" code ends polling with that code.
					if ("N".equals(state) && Integer.parseInt(errorcode) != 3000) {
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
						return;
					}

					// Form values are copied into the entity on each round so it is complete
					// whenever polling succeeds.
					entity.setCheci(checi);
					entity.setFromstation(startStation);
					entity.setTostation(endStation);
					entity.setNum(num);
					entity.setNumber(num);
					entity.setChildcount(child);
					entity
							.setSeattype(MyUtil
									.getXiBie(xb));
					LogMgr.showLog("seatType---->"+MyUtil.getXiBie(xb));
					entity.setTraindate(dates);

					// "Y" with a nonzero errorcode neither returns nor changes Result, so polling
					// goes on.
					if ("Y".equals(state)) {
						if (Integer.parseInt(errorcode) == 0) {
							Result = 0;

							if (receipt != null) {
								entity.setIdmode(receipt.getIdmode());
								entity.setOrderno(receipt.getOrderno());
								entity
										.setNoseatcount(receipt
												.getNoseatcount());
								entity.setPrice(receipt.getPrice());
								// Records the new order number and id mode in Environment.
								Environment.reflushDingDanNO(receipt.getIdmode(), receipt.getOrderno());
							}
							// Resets the date index after a successful order.
							selectDay = 0; // 预订success恢复day
							
							dialog.dismiss();
							return;
						}
					} else continue;
				}             
				//默认错误
				if(cou >= Environment.maxThreadCount){
					Result = 3000;
					dialog.dismiss();
					return;
				}       
			}
		}.start();
	}
	
	/**
	 * Runs each time the managed dialog is shown, resetting the picker to the stored date.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {

		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picked values replace the stored date and are written back to the display.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};   

	/**
	 * Builds the date picker seeded with the stored date; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener1, mYear,
					mMonth, mDay);
			break;
		}
		return dialog;
	}

	private void updateDisplay() {
		// mMonth is zero-based, so mMonth < 9 means the shown month is below 10; e.g. mMonth 8,
		// mDay 5 gives yyyy年09月05日.
		StringBuilder s = new StringBuilder().append(mYear).append("年");
		if ((mMonth) < 9) {
			s.append("0");
		}
		s.append(mMonth + 1).append("月");
		if (mDay < 10) {
			s.append("0");
		}
		s.append(mDay).append("日");
		String d = s.toString();
		mDateDisplay.setText(d);

		// Also shares the formatted date through the static CommonBus.temp_trainsdate.
		CommonBus.temp_trainsdate = mDateDisplay.getText().toString();
	}

	/**
	 * Fetches the booking list on a worker thread and opens MemberAutoBookTab with it; failures
	 * reach the dismiss listener through Result.
	 */
	public void skipBookingList() {
		Result = 0;// 正常情况
		dialog = new ProgressDialog(BookingInput_DP.this);
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Local failure codes map to fixed Environment messages, 0 shows nothing, and
				// server codes use the errorcode table.
				switch (Result) {
				case -11:// 服务器连接出错
					CommonUI.showToast(BookingInput_DP.this,
							Environment.ERROR_11_Message);
					break;
				case -12:// 数据格式错误
					CommonUI.showToast(BookingInput_DP.this,
							Environment.ERROR_12_Message);
					break;
				case -13:
					CommonUI.showToast(BookingInput_DP.this,
							Environment.ERROR_13_Message);
					break;
				case -14:
					CommonUI.showToast(BookingInput_DP.this,
							Environment.ERROR_14_Message);
					break;
				case -15:
					CommonUI.showToast(BookingInput_DP.this,
							Environment.ERROR_15_Message);
					break;
				case -16:
					CommonUI.showToast(BookingInput_DP.this,
							Environment.ERROR_16_Message);
					break;
				case -17:
					CommonUI.showToast(BookingInput_DP.this,
							Environment.ERROR_17_Message);
					break;
				case -18:
					CommonUI.showToast(BookingInput_DP.this,
							Environment.ERROR_18_Message);
					break;
				case 0:
					break;
				default:
					CommonUI.showToast(BookingInput_DP.this, MyUtil.getDisplayStringFromStringKey(
							Environment.ERRORCODE_Key_Value, String.valueOf(Result)),1);
					break;
				}
			}
		});

		dialog.show();
		new Thread() {
			public void run() {

				// One pair of empty strings is posted; the request carries no form data.
				String[][] params = { { "", "" }, };

				InputStream stream = null;
				try {
					stream = CommonBus
							.httpRequestPost(Environment.URL_BOOK_DGJ, params);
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

				// 解析出错
				if (stream == null) {
					Result = -11;
					dialog.dismiss();
					return;
				}

				Object[] obj = null;

				try {
					obj = new BookingFindXmlParser(stream).doInBackground();
				} catch (Exception e) {
					Result = -12;
					dialog.dismiss();
					return;
				}

				String state = (String) obj[0];
				String errorcode = (String) obj[1];

				InfoBooking[] receipt = (InfoBooking[]) obj[2];

				Log.i("bookingfind", "the return result is as follow:" + receipt);

				// Integer.parseInt throws on a non-numeric errorcode.
				if ("N".equals(state)) {

					Result = Integer.parseInt(errorcode);
					dialog.dismiss();
					return;
				} else {
					
					Intent i1 = new Intent(BookingInput_DP.this,
							MemberAutoBookTab.class);
					// Copies the array into an ArrayList for the Intent extra; a null array gives
					// an empty list.
					ArrayList<InfoBooking> list = new ArrayList<InfoBooking>();
					if (receipt != null) {
						for (InfoBooking info : receipt) {
							list.add(info);
						}
					}
					i1.putExtra("booking_find_list", list);
					startActivity(i1);
					dialog.dismiss();
				}
			}
		}.start();
	} 
	
	
	/**
	 * Shows message in a scrolling dialog; isclose "Y" finishes the activity on OK, anything else
	 * just closes the dialog, and msgdialog keeps the latest instance.
	 */
	public void showMessage(String about, String message, final String isclose) {
		View view = getInflater().inflate(
				R.layout.railway_message_scroll, null);
		TextView tip = (TextView) view.findViewById(R.id.message);

		Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(about);

		builder.setView(view);

		tip.setText(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if ("Y".equalsIgnoreCase(isclose)) {
					finish();
				} else {
					if (msgdialog != null) {
						msgdialog.dismiss();
					}
				}
			}
		});

		msgdialog = builder.create();

		try {
			// 通过反射替换对话框内部的mHandler
			Field field = msgdialog.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			// 获得mAlert变量的值
			Object obj = field.get(msgdialog);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			// 修改mHandler变量的值,
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Back or an outside touch closes the dialog without finishing the activity, even for
		// isclose "Y".
		msgdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (msgdialog != null) {
					msgdialog.dismiss();
				}
			}
		});

		msgdialog.show();
	}
	

	private LayoutInflater getInflater() {
		// Inflates through the application context rather than the activity.
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Share opens an SMS composer prefilled with Environment.sharestr; the other two items
		// hand off to SysUtil, and the super call's result is returned in every case.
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
            default:
                break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
}
