/*
 * Collects the inputs for an automatic train booking (departure and arrival station, travel date,
 * seat class, ticket counts and up to four preferred trains) and submits them for a server check
 * before handing over to MemberBookingCardInputAuto. onCreate fills the form from
 * CURRENT_BOOK_ENTITY and the intent extras and wires each field to a picker dialog or picker
 * activity. button01 then validates the fields in a fixed order and calls autoBookCheck.
 * autoBookCheck and queryTrainTime each show a ProgressDialog, run their HTTP request on a new
 * thread and store an outcome in the shared Result field before dismissing, so the dismiss
 * listener turns that code into a toast. Picker activities report back through onActivityResult,
 * and the public static dHandler writes train numbers it receives into the slots of the dialog
 * built by checiInput.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Timer;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.Info;
import railway.cellcom.bus.InfoXmlParser;
import railway.cellcom.bus.Seat;
import railway.cellcom.bus.db.DateAdapter;
import railway.cellcom.bus.db.SeatExpandableAdapter;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.InfoSettings;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.booking.AutoBookZhanZhanList;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingEntity;
import railway.cellcom.gd.telecom.formal.ui.booking.HotCity2Activity;
import railway.cellcom.gd.telecom.formal.ui.booking.HotCityActivity;
import railway.cellcom.gd.telecom.formal.ui.booking.HotCityListActivity;
import railway.cellcom.gd.telecom.formal.ui.quickSearchCity.QuickSearchActivity;

import us.melretix.bearing.BearingAgent;

/**
 * 自动预订输入 MemberBookingInputAuto
 */
public class MemberBookingInputAuto extends Activity {

	/**
	 * Eight seat-class labels in the same order as the two groups getlist builds: five in the
	 * first group, then three.
	 */
	private static final String[] xibieValues = { "硬座(含站票)", "硬座(不含站票)",
			"软座", "硬卧", "软卧", "二等座(含站票)", "二等座(不含站票)", "一等座" };
	/**
	 * Labels for the ticket-count dialog. Its click handler maps each index to num, the total
	 * ticket count, and child. For example, index 3 (one adult, one child) gives num "2" and child
	 * "1", and index 5 (one adult, two children) gives num "3" and child "2".
	 */
	private static final String[] numValues = { "成人票1张", "成人票2张", "成人票3张",
			"成人票1张,儿童票1张", "成人票2张,儿童票1张", "成人票1张,儿童票2张" };
	/**
	 * Rebuilt over the default SharedPreferences in each onCreate. button01 stores the last start
	 * station, end station and train list through it before submitting.
	 */
	public static InfoSettings mInfoSettings;
	/**
	 * Created in onCreate and kept static, so a message can reach the current screen's slot
	 * editors without holding the activity itself.
	 */
	public static dialogHandler dHandler;
	public static int timer = 10;
	MyApp myapp;
	TextView numTV;
	Button pickDate;
	Button btn1;
	private TextView mDateDisplay;
	TextView xibieTV;
	private ArrayAdapter<String> num_Adapter;
	private ArrayAdapter<String> xibie_Adapter;
	static final int DATE_DIALOG_ID = 2;

	/**
	 * Picker date fields, filled in onCreate as today plus start_day. mMonth is zero-based as in
	 * Calendar, which updateDisplay corrects for.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * Seat groups for the expandable seat dialog. getlist fills this in onCreate, before any click
	 * can open that dialog.
	 */
	private ArrayList<Seat> xibieList=new ArrayList<Seat>();
	ProgressDialog dialog = null;

	String datamsgTip = "";// 查询提示
	private TextView datamsg;
	String tip;

	private static final String THIS_TITLE = "选择路线";
	private TextView fromBtn;
	private TextView toBtn;
	private TextView checiinput;
	private TextView checiTextView;

	private TextView start;
	private TextView end;
	/**
	 * Station name sent to the server. It is set only when a hot-city row matches in onCreate, or
	 * when a picker or the route list returns a value. Otherwise it stays empty, and button01 then
	 * refuses to submit.
	 */
	String startStation = "";
	String endStation;
	public String bookmsg = "";

	/**
	 * Booking window in days from today. The default date is start_day days ahead, and the date
	 * dialog lists the days from start_day to end_day.
	 */
	public int start_day = 3;
	public int end_day = 33;
	public Timer nT1 = null;
	// 输入值传参
	public String from = "";
	public String to = "";
	public String che_ci = "";
	public String startdate = "";
	public String xi_bie = "";
	public String piaoshu = "";
	/**
	 * Set to "1" or "2" by the radio buttons of the train-number dialog, and only when that dialog
	 * closes with valid input.
	 */
	public String ifother = "1";

	String linkid = "";
	String serverid = "";
	public String dates = "";
	String xb = "";
	String num1 = "";
	/**
	 * Mode taken from the extras. Both "update" and "booking" restore the earlier choices in
	 * onCreate, and the value is passed on unchanged to the card-input screen.
	 */
	public String optype = "";
	public String proc_update = "";
	public String checistr = "";
	public String ifnoseat2 = "";
	public String id = "";
	private RadioButton radio_no_seat1;
	private RadioButton radio_no_seat2;
	private FrameLayout titleLayout;

	public String cardno1;

	public String cardno2;

	public String cardno3;
	Button button01;
	RadioButton radio1;
	RadioButton radio2;
	RadioButton radio3;
	
	// parms for auto_book input
	private String num = "0";
	/**
	 * Along with num, which counts all tickets including children, this holds the number of child
	 * tickets. Both stay strings because they go straight into request parameters and intent
	 * extras.
	 */
	private String child = "0";
	public LinearLayout checilayout;
	/**
	 * Set from the "hasTitle" extra. When true the title text is replaced, and this screen
	 * finishes itself after launching the card-input screen.
	 */
	boolean hasTitle = false;

	/**
	 * The four slot editors belong to the dialog built by checiInput. They stay null until that
	 * dialog is first shown, which is why dialogHandler checks them for null.
	 */
	EditText v_checi1;
	EditText v_checi2;
	EditText v_checi3;
	EditText v_checi4;
	Button v_query1BTN;
	Button v_query2BTN;
	Button v_query3BTN;
	Button v_query4BTN;
	
	
	/**
	 * Receives the date picker's choice and renders it through updateDisplay, which also copies
	 * the text into CommonBus.temp_trainsdate.
	 */
	private OnDateSetListener mDateSetListener1 = new OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();

		}

	};
	/**
	 * Builds the managed dialog with id 7: the application's current dialog message as the title,
	 * and a single button that only cancels.
	 */
	private Dialog buildDialog7(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(myapp.getDialogMessage());

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();

					}
				});

		return builder.create();
	}

	/**
	 * Builds the form and registers every click handler. Values from CURRENT_BOOK_ENTITY are
	 * applied first and the extras after them, so the extras win. The departure text comes from
	 * the hot-city table, and the date defaults to today plus start_day.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView. The framework throws if they
		// are requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.input_booking_auto);
		setTitle("预  订");
		myapp = (MyApp) getApplicationContext();
		BookingEntity beq = (BookingEntity) getIntent().getSerializableExtra(
				"CURRENT_BOOK_ENTITY");
		// Replaced on each onCreate, so the static field always refers to a handler bound to the
		// newest instance's slot editors.
		dHandler = new dialogHandler();
		UBTrackerMgr.init(this);
		hasTitle = getIntent().getBooleanExtra("hasTitle", false);
		if (hasTitle) {
			TextView title = (TextView) this.findViewById(R.id.title);
			title.setText("提前预约修改");
		}

		// The book entity only seeds from, to and che_ci. Any of these can still be overridden by
		// the extras read below.
		if (beq != null) {
			from = beq.getFromstation();
			to = beq.getTostation();
			che_ci = beq.getCheci();

		}

		Bundle bundle = getIntent().getExtras();

		// Extras override the values from CURRENT_BOOK_ENTITY when their keys are present. For the
		// other keys a missing key yields null, including for child, which otherwise defaults to "0".
		if (bundle != null) {
			if (bundle.containsKey("fromstation")) this.from = bundle.getString("fromstation");
			if (bundle.containsKey("tostation")) this.to = bundle.getString("tostation");
			if (bundle.containsKey("checi")) this.che_ci = bundle.getString("checi");
			this.startdate = bundle.getString("traindate");
			this.xi_bie = bundle.getString("seattype");
			this.piaoshu = bundle.getString("traincount");
			optype = bundle.getString("optype");
			proc_update = bundle.getString("proc");
			checistr = bundle.getString("checistr");
			ifnoseat2 = bundle.getString("ifnoseat");
			id = bundle.getString("id");
			cardno1 = bundle.getString("cardno1");
			cardno2 = bundle.getString("cardno2");
			cardno3 = bundle.getString("cardno3");
			child=bundle.getString("child");
		}
		LogMgr.showLog("ifnoseat2==" + ifnoseat2 + ",checistr=" + checistr
				+ ",proc===" + proc_update + ",piaoshu=" + piaoshu+",child="+child);

		// from 出发地
		start = (TextView) findViewById(R.id.from);
		// Must run before the seat dialog can open, because that dialog's adapter and its
		// group-collapse loop both read xibieList.
		getlist();

		String defaultCity = myapp.getPhonecity();
		System.out.println("defaultCity==" + defaultCity);
		// The ordering table from MyUtil.getBaseInfoOrderBy is used when it is non-null and
		// non-empty. If the call throws or returns nothing, MyUtil.hotCity_startStation is used
		// instead. Each row holds a name in column 0 and extra display text in column 1.
		String[][] orderbys = null;
		try {
			orderbys = MyUtil.getBaseInfoOrderBy(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String hotCity_startStation[][] = null;

		if (orderbys != null && orderbys.length > 0) {
			hotCity_startStation = orderbys;
		} else {
			hotCity_startStation = MyUtil.hotCity_startStation;
		}

		String startTemp;
		// An incoming from value takes priority over the phone's city. The first row whose name
		// starts with it wins, and the label shown is the name followed by column 1. If no row
		// matches, startStation stays empty and the label is left untouched.
		if (from != null && !"".equalsIgnoreCase(from)) {
			for (int i = 0; i < hotCity_startStation.length; i++) {
				startTemp = hotCity_startStation[i][0];
				if (startTemp.startsWith(from)) {
					start.setText(startTemp
							+ hotCity_startStation[i][1]);
					start.setTextColor(getResources().getColor(R.color.brown));
					startStation = startTemp;
					break;
				}
			}

		} else if (defaultCity != null && !("".equals(defaultCity))) {
			// default city
			for (int i = 0; i < hotCity_startStation.length; i++) {
				startTemp = hotCity_startStation[i][0];
				if (startTemp.startsWith(defaultCity)) {
					start.setText(startTemp
							+ hotCity_startStation[i][1]);
					start.setTextColor(getResources().getColor(R.color.brown));
					startStation = startTemp;
					break;
				}
			}
		}

		// to 到达地

		end = (TextView) findViewById(R.id.to);

		// The arrival station is shown exactly as received, with no lookup in the hot-city table.
		if (to != null && !"".equalsIgnoreCase(to)) {
			end.setText(to);
			end.setTextColor(getResources().getColor(R.color.brown));
		}

		checiinput = (TextView) findViewById(R.id.checi);
		checiinput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MemberBookingInputAuto.this,
						"tqyy_zdccsrk_dj");
				// Splits the current train list on commas into the checi field. For example,
				// "G1,G2" becomes two entries, and blank text gives an empty array. The array then
				// prefills the slot dialog.
				String text = MemberBookingInputAuto.this.checiinput.getText()
						.toString();
				if (text != null && text.trim().length() > 0) {
					if (text.contains(",")) {
						checi = text.split(",");
					} else {
						checi = new String[] { text };
					}
				} else {
					checi = new String[0];
				}
				// The slot dialog's query buttons need both stations, so the dialog is refused
				// until an arrival station has been chosen.
				if (end.getText().toString() == null
						|| end.getText().toString().trim().length() <= 0) {
					Toast.makeText(MemberBookingInputAuto.this, "请先选择到达站！", Toast.LENGTH_SHORT).show();
				} else {
					checiInput(checi);
				}
			}

		});

		xibieTV = (TextView) findViewById(R.id.xibie);
		numTV = (TextView) findViewById(R.id.num);
		
		//预订日期
		mDateDisplay = (TextView) findViewById(R.id.dateDisplay);
		radio_no_seat1 = (RadioButton) findViewById(R.id.radio_no_seat1);
		radio_no_seat2 = (RadioButton) findViewById(R.id.radio_no_seat2);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);
		
		checiTextView=(TextView) findViewById(R.id.checiTextView);
		checilayout=(LinearLayout)findViewById(R.id.checiLayout);

		// In update mode the earlier train list, ticket count, seat class, no-seat flag and proc
		// choice are restored. The count label comes from MyUtil.getTicketNum(piaoshu, child), and
		// num takes piaoshu so that resubmitting keeps the same count.
		if ("update".equalsIgnoreCase(optype)) {
			if (checistr != null && !"".equalsIgnoreCase(checistr)) {
				MemberBookingInputAuto.this.checiinput.setText(checistr);
				MemberBookingInputAuto.this.checiinput.setTextColor(getResources().getColor(R.color.brown));
			}
			if (piaoshu != null && !"".equalsIgnoreCase(piaoshu)) {
				num = piaoshu;
				LogMgr.showLog("piaoshu="+piaoshu+",child="+child);
				MemberBookingInputAuto.this.numTV.setText(MyUtil.getTicketNum(piaoshu, child));
				MemberBookingInputAuto.this.numTV.setTextColor(getResources().getColor(R.color.brown));
			}
			if (xi_bie != null && !"".equalsIgnoreCase(xi_bie)) {
				MemberBookingInputAuto.this.xibieTV.setText(MyUtil
						.getNewXibieNameOther(xi_bie, ifnoseat2));
				MemberBookingInputAuto.this.xibieTV.setTextColor(getResources().getColor(R.color.brown));
			}
			if ("1".equalsIgnoreCase(ifnoseat2)) {
				radio_no_seat1.setChecked(true);
			} else if ("0".equalsIgnoreCase(ifnoseat2)) {
				radio_no_seat2.setChecked(true);
			}

			if (proc_update != null) {
				if ("1".equalsIgnoreCase(proc_update)) {
					radio1.setChecked(true);
				} else if ("2".equalsIgnoreCase(proc_update)) {
					radio2.setChecked(true);
				} else if ("3".equalsIgnoreCase(proc_update)) {
					radio3.setChecked(true);
				}
			}
		} else if ("booking".equalsIgnoreCase(optype)) {
			// Restores the same fields as the "update" branch above.
			if (checistr != null && !"".equalsIgnoreCase(checistr)) {
				MemberBookingInputAuto.this.checiinput.setText(checistr);
				MemberBookingInputAuto.this.checiinput.setTextColor(getResources().getColor(R.color.brown));
			}
			if (piaoshu != null && !"".equalsIgnoreCase(piaoshu)) {
				num = piaoshu;
				LogMgr.showLog("piaoshu="+piaoshu+",child="+child);
				MemberBookingInputAuto.this.numTV.setText(MyUtil.getTicketNum(piaoshu, child));
				MemberBookingInputAuto.this.numTV.setTextColor(getResources().getColor(R.color.brown));
			}
			if (xi_bie != null && !"".equalsIgnoreCase(xi_bie)) {
				MemberBookingInputAuto.this.xibieTV.setText(MyUtil
						.getNewXibieNameOther(xi_bie, ifnoseat2));
				MemberBookingInputAuto.this.xibieTV.setTextColor(getResources().getColor(R.color.brown));
			}
			if ("1".equalsIgnoreCase(ifnoseat2)) {
				radio_no_seat1.setChecked(true);
			} else if ("0".equalsIgnoreCase(ifnoseat2)) {
				radio_no_seat2.setChecked(true);
			}

			if (proc_update != null) {
				if ("1".equalsIgnoreCase(proc_update)) {
					radio1.setChecked(true);
				} else if ("2".equalsIgnoreCase(proc_update)) {
					radio2.setChecked(true);
				} else if ("3".equalsIgnoreCase(proc_update)) {
					radio3.setChecked(true);
				}
			}

		}
		
		// The train-list row is shown only for the radio2 and radio3 modes. It starts hidden when
		// radio1 is restored, and each radio's click handler toggles it from then on.
		if(radio1.isChecked()){
			checilayout.setVisibility(View.GONE);
		}
		radio1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checilayout.setVisibility(View.GONE);
			}
		});
		radio2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checilayout.setVisibility(View.VISIBLE);
			}
		});
		radio3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MemberBookingInputAuto.this, "tqyy_zdccdxk_dj");
				checilayout.setVisibility(View.VISIBLE);
			}
		});
		

		// Opens a list of the dates from start_day to end_day ahead. Above the list is a tip
		// comparing the normal booking range with this screen's reservation range. The chosen
		// entry is written verbatim into mDateDisplay.
		mDateDisplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				UBTrackerMgr.onEvent(MemberBookingInputAuto.this, "tqyy_cfsj_dj");

				View v2 = getInflater().inflate(R.layout.railway_message, null);
				final TextView tip = (TextView) v2.findViewById(R.id.message);
				final String[] dates = MyUtil.getDatesAuto(start_day, end_day);

				System.out.println("start_day=" + start_day + "  end_day="
						+ end_day + "  dates=>" + dates.length);
				AlertDialog.Builder builder1 = new AlertDialog.Builder(
						MemberBookingInputAuto.this);
				builder1.setTitle("乘车时间");

				// Fallback normal booking range of 3 to 4 days ahead. It is used when
				// MyUtil.getBookingDays does not give exactly two values for the application's
				// booking days.
				int start = 3, end = 4;
				String[] bookingDays = null;
				if (MemberBookingInputAuto.this.myapp.getBooking_days() != null) {
					bookingDays = MyUtil
							.getBookingDays(MemberBookingInputAuto.this.myapp
									.getBooking_days());
				}
				System.out.println("订票时间：：："
						+ MemberBookingInputAuto.this.myapp.getBooking_days());
				if (bookingDays != null && bookingDays.length == 2) {
					start = Integer.parseInt(bookingDays[0]);
					end = Integer.parseInt(bookingDays[1]);
				}
				tip.setText("温馨提示:\n" + "普通订票时间范围:\n"
						+ MyUtil.getDateStr('d', start) + "至"
						+ MyUtil.getDateStr('d', end) + "\n"
						+ "预约订票时间范围:\n"
						+ MyUtil.getDateStr('d', start_day) + "至"
						+ MyUtil.getDateStr('d', end_day));
				builder1.setView(v2);
				BaseAdapter mAdapter = new DateAdapter(dates,
						MemberBookingInputAuto.this);
				// which indexes the same dates array that feeds DateAdapter, so the text shown
				// always matches the row that was tapped.
				DialogInterface.OnClickListener click1 = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDateDisplay.setText(dates[which]);

					}

				};

				builder1.setAdapter(mAdapter, click1);
				AlertDialog dialog1 = builder1.create();
				dialog1.show();
			}

		});

		// Both departure pickers use request code 1, so onActivityResult handles them alike. The
		// list variant is chosen when the application holds a non-empty ordering list.
		start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MemberBookingInputAuto.this, "tqyy_cfzd_dj");
				Intent intent;
				if (myapp != null && myapp.getOrderbyList() != null && myapp.getOrderbyList().size() > 0) {
					intent = new Intent(MemberBookingInputAuto.this,
							HotCityListActivity.class);
				} else {
					intent = new Intent(MemberBookingInputAuto.this,
							HotCityActivity.class);
				}
				startActivityForResult(intent, 1);
			}
		});

		// QuickSearchActivity replies with result code 3 rather than RESULT_OK, and
		// onActivityResult matches that pairing for request code 4.
		end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MemberBookingInputAuto.this, "tqyy_ddcs_dj");
				Intent intent = new Intent(MemberBookingInputAuto.this,
						QuickSearchActivity.class);
				startActivityForResult(intent, 4);
				MyUtil.startAnimation(MemberBookingInputAuto.this);
			}
		});

		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Seat dialog built from xibieList. Choosing a child sets the seat label and may preset
		// the no-seat radios from MyUtil.newXibie.
		xibieTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(
						MemberBookingInputAuto.this);
				builder1.setTitle("请选择席别！");
				View v2 = LayoutInflater.from(MemberBookingInputAuto.this)
						.inflate(R.layout.seat_layout, null);
				final ExpandableListView elistview = (ExpandableListView) v2
						.findViewById(R.id.elistview);
				SeatExpandableAdapter seatAdapter = new SeatExpandableAdapter(
						MemberBookingInputAuto.this, xibieList, elistview);
				elistview.setDividerHeight(1);
				elistview.setAdapter(seatAdapter);
				// Both groups are expanded before the expand listener below is attached, so they
				// start out open together. Only later expansions collapse the other group.
				elistview.expandGroup(0);
				elistview.expandGroup(1);

				elistview
						.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							@Override
							public boolean onChildClick(
									ExpandableListView parent, View v,
									int groupPosition, int childPosition,
									long id) {
								xibieTV.setText(xibieList.get(groupPosition)
										.getChildlist().get(childPosition));
								xibieTV.setTextColor(getResources().getColor(R.color.brown));
								// MyUtil.newXibie returns 1 to check the first no-seat radio and 0
								// to check the second. Any other value leaves the radios as they
								// are.
								int ifnoseat=MyUtil.newXibie(groupPosition, childPosition);
								if(ifnoseat==1){
									radio_no_seat1.setChecked(true);
								}else if(ifnoseat==0){
									radio_no_seat2.setChecked(true);
								}
								// alertDialog3 is assigned right after this listener is set, so it
								// is non-null by the time a child can be clicked.
								alertDialog3.dismiss();
								return false;
							}
						});

				// 只保留一个分组展开
				elistview
						.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
							@Override
							public void onGroupExpand(int groupPosition) {
								// Expanding one group collapses every other index. For example,
								// expanding group 1 collapses group 0.
								for (int i = 0; i < xibieList.size(); i++) {
									if (groupPosition != i)
										elistview.collapseGroup(i);
								}
							}
						});
				builder1.setView(v2);
				alertDialog3 = builder1.create();
				alertDialog3.show();

			}

		});

		// Ticket-count dialog. num and child are only changed when a row is clicked, so dismissing
		// the dialog keeps the previous counts.
		numTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View v2 = getInflater().inflate(R.layout.railway_message, null);
				TextView tip = (TextView) v2.findViewById(R.id.message);
				Button btn_child = (Button) v2.findViewById(R.id.btn_child);
				btn_child.setVisibility(View.VISIBLE);
				
				AlertDialog.Builder builder1 = new AlertDialog.Builder(
						MemberBookingInputAuto.this);
				builder1.setTitle("请选择张数!");
				tip.setText("根据广铁集团火车票预订规定,一张订单预订火车票不超过三张!");
				builder1.setView(v2);
				BaseAdapter mAdapter = new DateAdapter(numValues,
						MemberBookingInputAuto.this);
				DialogInterface.OnClickListener click1 = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The default branch is not reached while numValues has six entries. It
						// resets both counts to "0".
						switch (which) {
						case 0:
							num = "1";
							child = "0";
							break;
						case 1:
							num = "2";
							child = "0";
							break;
						case 2:
							num = "3";
							child = "0";
							break;
						case 3:
							num = "2";
							child = "1";
							break;
						case 4:
							num = "3";
							child = "1";
							break;
						case 5:
							num = "3";
							child = "2";
							break;
						default:
							num = "0";
							child = "0";
							break;
						}
						numTV.setText(numValues[which]);
						numTV.setTextColor(getResources().getColor(R.color.brown));
						
						LogMgr.showLog("num1--->"+num);
						LogMgr.showLog("child1--->"+child);
					}
					
				};
				// The child-ticket rules open with mode "M", so closing them only dismisses that
				// message and leaves this screen open.
				btn_child.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String message="1、儿童原则上不能单独乘车。\n"
									+"2、一名成年人旅客可以免费携带一名身高不足1.2米的儿童。如果身高不足1.2米的儿童超过一名时,一名儿童免费,其他儿童须购买儿童票。儿童身高为1.2～1.5米的,须购买儿童票;超过1.5米的,须购买全价票。\n"
									+"3、订票时不受上述限制,但在取票后,上车前,不符合规定的儿童须在开车前办理换票手续方可进站乘车。比如超1.5米的儿童买了半价坐票,须在开车前换回全价票方能上车。\n"
									+"4、根据席别不同,儿童票的优惠幅度也不同,请以票面价格为准。";
						showMessage("温馨提示", message, "M");

					}
				});
				builder1.setAdapter(mAdapter, click1);
				AlertDialog dialog1 = builder1.create();
				dialog1.show();
			}

		});

		// This older departure button always opens HotCityActivity. It shares request code 1 with
		// the departure label.
		fromBtn = (TextView) findViewById(R.id.from_button);

		fromBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberBookingInputAuto.this,
						HotCityActivity.class);
				startActivityForResult(intent, 1);

			}
		});
		// Request code 2 returns the arrival name under "result", which onActivityResult shows
		// without further lookup.
		toBtn = (TextView) findViewById(R.id.to_button);

		toBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MemberBookingInputAuto.this, "tqyy_ymcs_dj");
				Intent intent = new Intent(
						MemberBookingInputAuto.this,
						HotCity2Activity.class);
				startActivityForResult(intent, 2);

			}
		});

		// get the current date
		final Calendar c = Calendar.getInstance();

		// mYear, mMonth and mDay seed the managed date picker with the same day the default label
		// shows.
		c.add(Calendar.DATE, start_day);
		mYear = c.get(Calendar.YEAR);

		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DATE);
		String defaultTime = MyUtil.getDateStr('d', start_day);
		// An incoming traindate is shown through MyUtil.getDateToYMD. Otherwise the first two
		// hyphens of MyUtil.getDateStr's text become the year and month markers, and the day
		// marker is appended.
		if(startdate!=null&&!"".equalsIgnoreCase(startdate)){
			mDateDisplay.setText(MyUtil.getDateToYMD(startdate));
		}else{
			mDateDisplay.setText(new StringBuilder().append(
					defaultTime.replaceFirst("-", "年").replaceFirst("-", "月"))
					.append("日"));
		}
		
		datamsg = (TextView) findViewById(R.id.datemsg);

		// 最近历史查询
		SharedPreferences mSettings = PreferenceManager
				.getDefaultSharedPreferences(MemberBookingInputAuto.this);
		// Reads back the stored booking history. The same settings object is written in button01
		// after a successful validation.
		mInfoSettings = new InfoSettings(mSettings);
		mInfoSettings.getBookingStart();
		String[] endlist = mInfoSettings.getBookingEnd();
		mInfoSettings.getBookingCheci();
		new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, endlist);
		
		 button01 = (Button) findViewById(R.id.Button01);

		// Submit handler. It checks, in this order: date, date format, departure, permitted
		// departure, arrival, seat class, ticket count, the Wuhan seat rule and the train list.
		// Each failure shows a message and stops.
		button01.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String date = mDateDisplay.getText().toString().trim();
				// Stripping the year, month and day markers leaves digits only. That is the form
				// sent as traindate and checked by the regex below.
				date = date.replaceAll("年", "").replaceAll("月", "")
						.replaceAll("日", "");

				endStation = end.getText().toString().trim();

				dates = date;

				String checi = MemberBookingInputAuto.this.checiinput.getText()
						.toString().trim();
				xb = MemberBookingInputAuto.this.xibieTV.getText().toString()
						.trim();
				num1 = MemberBookingInputAuto.this.numTV.getText().toString().trim();

				if (date != null && date.length() > 0) {

					// Accepts a four-digit year followed by one or two digits each for month and
					// day, so six to eight digits in total. An eight-digit string from
					// updateDisplay passes.
					if (!date.matches("[0-9]{4}[0-9]{1,2}[0-9]{1,2}")) {
						CommonUI.showToast(MemberBookingInputAuto.this,
								"乘车日期格式不对");
						return;
					}

					// The Hong Kong to Kowloon rewrite is written back to the field before
					// MyUtil.judgeHotCity runs. The rewritten name is what gets checked, stored in
					// history and sent.
					if (startStation != null && startStation.length() > 0) {
						// 香港按九龙处理
						if ("香港".equalsIgnoreCase(startStation)) {
							startStation = "九龙";
						}
						if (MyUtil.judgeHotCity(startStation,
								MemberBookingInputAuto.this)) {
							if (endStation != null && endStation.length() > 0) {
								// 香港按九龙处理
								if ("香港".equalsIgnoreCase(endStation)) {
									endStation = "九龙";
								}
								// The label still holding "请点击选择" means nothing was chosen. The
								// same placeholder check guards the ticket count.
								if (xb != null && xb.length() > 0
										&& !"请点击选择".equals(xb)) {

									// When the destination is 武汉, any seat code from
									// MyUtil.getXiBie other than "5" or "6" is refused with a
									// toast. Other destinations skip this check.
									if (num1 != null && num1.length() > 0
											&& !"请点击选择".equals(num1)) {
										/* 武汉高铁线 */
										if (("武汉".equalsIgnoreCase(endStation))
												&& (!"5"
														.equalsIgnoreCase(MyUtil
																.getXiBie(xb)))&&(!"6"
																		.equalsIgnoreCase(MyUtil
																				.getXiBie(xb)))) {
											CommonUI.showToast(
													MemberBookingInputAuto.this,
													"武汉是高铁车站,席别请选择“一等座”“二等座”");
										} else {

											String checis = null;
											String proc = "";

											// proc is "1" for radio1 and "3" for radio3. In radio3
											// mode the train list must be non-empty and pass
											// MyUtil.checkCheci. Otherwise proc stays empty and
											// checis stays null.
											if (radio1.isChecked()) {
												proc = "1";
											} else if (radio3.isChecked()) {
												if ("".equals(checi)||checi.length()<0) {
													CommonUI.showToast(MemberBookingInputAuto.this,	"你选择的是指定车次，车次不能为空！多个车次以','号隔开");
													return;
												}
												proc = "3";
												checis = checi;
												if (!MyUtil.checkCheci(MemberBookingInputAuto.this, checis, MyUtil.getXiBie(xb))) {
													return;
												}
											}

											// History is saved only after every check has passed,
											// but before the server request, so a later server
											// refusal still leaves the history updated.
											mInfoSettings
											.setBookingStart(startStation);
											mInfoSettings
											.setBookingEnd(endStation);
											mInfoSettings
											.setBookingCheci(checi);
											// Defaults to 0 when neither no-seat radio is checked.
											int ifnoseat=0;
											if(MemberBookingInputAuto.this.radio_no_seat1.isChecked()){
												ifnoseat=1;
											}else if(MemberBookingInputAuto.this.radio_no_seat2.isChecked()){
												ifnoseat=0;
											}
											LogMgr.showLog("num1--->"+num);
											LogMgr.showLog("child1--->"+child);
											// num and child are the fields set by the count dialog
											// or restored in onCreate. They are not parsed from
											// the count label.
											autoBookCheck(date,	startStation,
													endStation,checis,ifnoseat,
													num, xb, proc,
													optype, id, cardno1,
													cardno2, cardno3,child);
										}
									} else {

										CommonUI.showToast(
												MemberBookingInputAuto.this,
												"票数不能为空");

									}
								} else {
									CommonUI.showToast(
											MemberBookingInputAuto.this,
											"席别不能为空");
								}

							} else {
								CommonUI.showToast(MemberBookingInputAuto.this,
										"目的站不能为空");
							}
						} else {
							showMessage("温馨提示", "出发站不在允许范围内,请重新选择!", "N");
						}
					} else {
						CommonUI.showToast(MemberBookingInputAuto.this,
								"出发站不能为空");
					}

				} else {
					CommonUI.showToast(MemberBookingInputAuto.this,
							"乘车日期不能为空");
				}
			}

		});
	}
	
	/**
	 * The page event started here is ended in onPause, so the two calls stay paired across the
	 * screen's visible time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		UBTrackerMgr.onEventStart(this, "tqyy_ym");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		UBTrackerMgr.onEventEnd(this, "tqyy_ym");
	}

	/**
	 * Outcome code shared between the request threads and the dismiss listeners. 0 means nothing
	 * to report, negative values mark local failures, and positive values are server error codes.
	 */
	protected int Result;
	
	/**
	 * Posts the booking fields to URL_BOOKING_AUTO_CHECK on a new thread. Depending on the
	 * returned state it reports an error, opens the card-input screen or opens the route list.
	 * Result must be set before dialog.dismiss(), because the dismiss listener reads it to pick
	 * the message.
	 */
	public void autoBookCheck(final String date, final String startStation,
			final String endStation, final String checi, final int ifnoseat,
			final String num, final String xb, final String proc,
			final String optype, final String id, final String cardno1,
			final String cardno2, final String cardno3,final String child) {
		// Reset so that a code left by an earlier request is not shown again. The "Y" path leaves
		// it at 0, so no toast follows a successful check.
		Result = 0;
		dialog = new ProgressDialog(MemberBookingInputAuto.this);
		dialog.setMessage("正在处理,请耐心等候");
		dialog.setIndeterminate(true);
		// Cancelling only dismisses the progress dialog. The thread keeps running and may still
		// start the next screen.
		dialog.setCancelable(true);
		// 3004 and 3005 show bookmsg as set by the thread and then clear it. Any other non-zero
		// code is looked up in Environment.ERRORCODE_Key_Value.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
					System.out.println("Result==" + Result);
					switch (Result) {
					case 0:
						break;
					case 3004:
						CommonUI.showToast(MemberBookingInputAuto.this, bookmsg);
						bookmsg = "";
						break;
					case 3005:
						CommonUI.showToast(MemberBookingInputAuto.this, bookmsg);
						bookmsg = "";
						break;
					default:
						CommonUI.showToast(MemberBookingInputAuto.this, MyUtil
								.getDisplayStringFromStringKey(
										Environment.ERRORCODE_Key_Value, String
												.valueOf(Result)), Toast.LENGTH_LONG);
						break;
					}
			}
			
		});
		dialog.show();

		new Thread() {
			public void run() {

				// Timestamp in whole seconds. It is sent as "timestamp" and also mixed into the
				// digest, so the two must come from the same value.
				long timestamp = System.currentTimeMillis() / 1000;
				String timestamp2 = timestamp + "";
				String signature = Environment.MD5_KEY;
				String user_numver = "gtmobile";
				// authstring is the MD5 of the fixed user name, the timestamp,
				// Environment.MD5_KEY, the date and the IMSI, joined in that order. Changing the
				// order or any member changes the digest.
				String md5_string = MyUtil.encodeMD5(user_numver + timestamp
						+ signature + date + myapp.getIMSI());
				// Station names are encoded with MyUtil.encode using the GBK charset name. The
				// seat label is converted to its code through MyUtil.getXiBie.
				String[][] param = {
						{ "traindate", date },
						{ "fromstation", MyUtil.encode(startStation, "gbk") },
						{ "tostation", MyUtil.encode(endStation, "gbk") },
						{ "checistr", checi }, 
						{ "ifnoseat", String.valueOf(ifnoseat) },
						{ "traincount", num },
						{ "child", child },
						{ "seattype", MyUtil.getXiBie(xb) },
						{ "proc", String.valueOf(proc) },
						{ "timestamp", timestamp2 },
						{ "authstring", md5_string } };

				InputStream is = null;
				// HttpHostConnectException extends SocketException, and all of these extend
				// IOException. The catch order therefore runs from narrow to wide, or Java rejects
				// the later catches as unreachable. The outcomes are -13 for connect, -14 for
				// socket, -15 for timeout, -16 for protocol, -17 for other I/O and -18 for
				// anything else.
				try {
					is = CommonBus.httpRequestPost(
							Environment.URL_BOOKING_AUTO_CHECK, param);
				} catch (HttpHostConnectException e2) {
					Result = -13;
					e2.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (SocketException e1) {
					Result = -14;
					e1.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e) {
					Result = -15;
					e.printStackTrace();
					Log
							.i("Railway.java->",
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
				
				// A null stream is reported as -11.
				if (is == null) {
					Result = -11;
					dialog.dismiss();
					return;
				}
				
				Object[] obj = null;
				try {
					// Any parse failure is reported as -12. The parser's array holds the state,
					// the error code and the Info entries, in that order.
					obj = new InfoXmlParser(is).doInBackground();
				} catch (Exception e) {
					Result = -12;
					dialog.dismiss();
					return;
				}

				String state = (String) obj[0];
				String errorcode = (String) obj[1];
				Info[] autobook_zhanZhanList = (Info[]) obj[2];
				
				// "N" is matched with exact case. Codes beginning with 3005 or 3004 keep the text
				// from MyUtil.getMessage. Other numeric codes become Result, and everything else
				// becomes -1.
				if ("N".equals(state)) {
					if (errorcode != null && errorcode.startsWith("3005")) {
						Result = 3005;
						bookmsg = MyUtil.getMessage(errorcode);
					} else if (errorcode != null && errorcode.startsWith("3004")) {
						Result = 3004;
						bookmsg = MyUtil.getMessage(errorcode);
					} else if (errorcode != null) {
						if (MyUtil.isNumeric(errorcode)) {
							// 错误代码
							Result = Integer.parseInt(errorcode);

						}else{
							Result = -1;
						}
					} else {
						Result = -1;
					}

					dialog.dismiss();
				} else if ("Y".equalsIgnoreCase(state.trim())) {
					// "Y" passes the form on. "num" carries the count label's text, while
					// "traincount" and "childcount" carry the numeric strings. "ifnoseat" is only
					// added when one of the no-seat radios is checked.
					Intent intent = new Intent(
							MemberBookingInputAuto.this,
							MemberBookingCardInputAuto.class);
					intent.putExtra("num", MemberBookingInputAuto.this.numTV
							.getText().toString().trim());
					intent.putExtra("date", date);
					intent.putExtra("startStation",
							startStation);
					intent.putExtra("endStation",
							endStation);
					intent.putExtra("xb",
							xb);
					if (radio_no_seat1.isChecked()) {
						intent.putExtra("ifnoseat", 1);
					} else if (radio_no_seat2
							.isChecked()) {
						intent.putExtra("ifnoseat", 0);
					}
					intent.putExtra("traincount",
							num);
					intent.putExtra("childcount",
							child);
					intent.putExtra("checistr", checi);
					intent.putExtra("proc", proc);
					intent.putExtra("optype", optype);
					intent.putExtra("id", id);
					intent.putExtra("cardno1", cardno1);
					intent.putExtra("cardno2", cardno2);
					intent.putExtra("cardno3", cardno3);

					startActivity(intent);
					// In modify mode this screen closes once the card-input screen is started.
					if(hasTitle){
						finish();
					}
				}else if ("M".equalsIgnoreCase(state.trim())) {
					// 多条线路，跳到站站列表页面选择
					ArrayList<Info> list = new ArrayList<Info>();
					// "M" means the server returned several routes. They are copied into a list
					// for AutoBookZhanZhanList, and the chosen route comes back under request code
					// 1001.
					if (autobook_zhanZhanList != null&& autobook_zhanZhanList.length > 0) {
						for (Info info : autobook_zhanZhanList) {
							list.add(info);
						}
					}
					Intent i = new Intent(MemberBookingInputAuto.this,AutoBookZhanZhanList.class);
					i.putExtra("THE_ACTION_TITLE","选择路线|"+startStation+"-"+endStation+"|共"+list.size()+"条信息");
					i.putExtra("auto_book_zhanzhan_list", list);
					startActivityForResult(i, 1001);
					dialog.dismiss();
					return;
				}

				// Reached after the "Y" branch and for any state other than "N", "Y" or "M".
				// Result is still 0, so no toast appears.
				dialog.dismiss();
			}
		}.start();

	}
	/**
	 * Last split of the train-list label, filled by its click handler and passed to checiInput.
	 */
	String [] checi;
	private AlertDialog alertDialog2;
	private AlertDialog alertDialog3;
	DisplayMetrics dm;
	/**
	 * Request codes: 1 comes from the departure pickers, 2 from HotCity2Activity, 1001 from the
	 * route list, and 4 from QuickSearchActivity, which answers with result code 3.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {// 出发站
			// "result" becomes the station name sent to the server, while "tip" is only the label
			// shown on screen.
			String result = data.getStringExtra("result");
			String tip1 = data.getStringExtra("tip");

			startStation = result;
			tip = tip1;

			start.setText(tip1);
			start.setTextColor(getResources().getColor(R.color.brown));
		} else if (requestCode == 2 && resultCode == RESULT_OK) {// 目的站
			String result = data.getStringExtra("result");

			end.setText(result);
		}else if (requestCode == 1001 && resultCode == RESULT_OK) {
			// The route list returns "start,end". str[0] becomes startStation and str[1] the
			// arrival label. The card-input screen is then launched at once, without another
			// server check.
			String result = data.getStringExtra("result");
			String tip1 = data.getStringExtra("tip");
			String [] str=result.split(",");
			startStation=str[0];
			
			tip = tip1;

			start.setText(tip);
			end.setText(str[1]);
			
			// Rebuilds the extras from the current form. xb is the seat label captured by button01
			// before autoBookCheck, and the date is stripped to digits the same way button01 does
			// it.
			Intent intent = new Intent(MemberBookingInputAuto.this,
					MemberBookingCardInputAuto.class);
			intent.putExtra("num", numTV
					.getText().toString().trim());
			String date = mDateDisplay.getText().toString().trim();

			date = date.replaceAll("年", "").replaceAll("月", "")
					.replaceAll("日", "");
			intent.putExtra("date", date);
			intent.putExtra("startStation",
					str[0]);
			intent.putExtra("endStation",
					str[1]);
			intent.putExtra("xb",
					xb);
			intent.putExtra("hasTitle", hasTitle);
			if (radio_no_seat1.isChecked()) {
				intent.putExtra("ifnoseat", 1);
			} else if (radio_no_seat2
					.isChecked()) {
				intent.putExtra("ifnoseat", 0);
			}
			intent.putExtra("checistr", checiinput.getText().toString());
			
			// Unlike button01, this path maps radio2 to "2". When no radio is checked, proc stays
			// empty.
			String proc = "";
			if (radio1.isChecked()) {
				proc = "1";
			} else if (radio2.isChecked()) {
				proc = "2";
			} else if (radio3.isChecked()) {
				proc = "3";
			}
			intent.putExtra("proc", proc);
			intent.putExtra("optype", optype);
			intent.putExtra("id", id);
			intent.putExtra("cardno1", cardno1);
			intent.putExtra("cardno2", cardno2);
			intent.putExtra("cardno3", cardno3);
			intent.putExtra("traincount", num);
			intent.putExtra("childcount", child);

			startActivity(intent);
			// Same rule as the "Y" path: in modify mode this screen finishes after starting the
			// next one.
			if(hasTitle){
				finish();
			}
			
			
		}else if (requestCode == 4 && resultCode == 3) { // 返回的目的站city

			// Only the label changes here. startStation is untouched, and button01 reads the
			// arrival name from this label.
			String toCity = data.getStringExtra("toCity");
			end.setText(toCity);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resets the managed date picker to the current mYear, mMonth and mDay each time it is shown,
	 * since onCreateDialog builds it only once.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog1) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog1).updateDate(mYear, mMonth, mDay);

			break;

		}
	}

	/**
	 * Managed dialogs: id 2 (DATE_DIALOG_ID) is a date picker wired to mDateSetListener1, and id 7
	 * is the message dialog from buildDialog7. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:

			dialog = new DatePickerDialog(this, mDateSetListener1, mYear,
					mMonth, mDay);

			break;

		case 7:
			dialog = buildDialog7(this);
		}

		return dialog;
	}

	/**
	 * Formats the picker date as year, month and day with their markers, padding month and day to
	 * two digits.
	 */
	private void updateDisplay() {

		StringBuilder s = new StringBuilder();
		s.append(mYear).append("年");
		// mMonth is zero-based, so mMonth below 9 means a displayed month below 10. For example,
		// mMonth 8 prints "09" and mMonth 9 prints "10".
		if (mMonth < 9) {
			s.append("0");
		}
		s.append(mMonth + 1).append("月");
		if (mDay < 10)
			s.append("0");
		s.append(mDay).append("日");

		String d = s.toString();

		mDateDisplay.setText(d);
		CommonBus.temp_trainsdate = mDateDisplay.getText().toString();

	}

	/**
	 * Shows four ordered slots for preferred train numbers, prefilled from checi_Ary_p. Each
	 * slot's query button lists the trains between the two stations. On confirm the slots are
	 * validated and joined with commas into the train-list label.
	 */
	private void checiInput(final String [] checi_Ary_p) {
		View v2 = getInflater().inflate(R.layout.auto_book_checi_input, null);
		
		LogMgr.showLog("startStation-----"+">" + startStation);
		// Read here because checkFromAndTo and queryTrainTime use the endStation field rather than
		// the label.
		endStation=MemberBookingInputAuto.this.end.getText().toString().trim();
		
		v_checi1=(EditText)v2.findViewById(R.id.checi1);
		v_checi1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(MemberBookingInputAuto.this, "zdcc_sr_dj");
			}
		});
		v_checi1.setFocusable(true);
		v_query1BTN=(Button)v2.findViewById(R.id.btn_query1);
		v_query1BTN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v_checi1.requestFocus();
				UBTrackerMgr.onEvent(MemberBookingInputAuto.this, "zdcc_cx_dj");
				// checkFromAndTo may rewrite the station fields from Hong Kong to Kowloon before
				// the query uses them. Only slot 1's query also records a tracking event.
				boolean flag=checkFromAndTo(startStation,endStation);
				if(flag){
					queryTrainTime( startStation, endStation, 1);
				}
			}
		});
		v_checi2=(EditText)v2.findViewById(R.id.checi2);
		v_checi2.setFocusable(true);
		v_query2BTN=(Button)v2.findViewById(R.id.btn_query2);
		v_query2BTN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v_checi2.requestFocus();
				boolean flag=checkFromAndTo(startStation,endStation);
				if(flag){
					queryTrainTime( startStation, endStation, 2);
				}
			}
		});
		v_checi3=(EditText)v2.findViewById(R.id.checi3);
		v_checi3.setFocusable(true);
		v_query3BTN=(Button)v2.findViewById(R.id.btn_query3);
		v_query3BTN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v_checi3.requestFocus();
				boolean flag=checkFromAndTo(startStation,endStation);
				if(flag){
					queryTrainTime( startStation, endStation, 3);
				}
			}
		});
		v_checi4=(EditText)v2.findViewById(R.id.checi4);
		v_checi4.setFocusable(true);
		v_query4BTN=(Button)v2.findViewById(R.id.btn_query4);
		v_query4BTN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v_checi4.requestFocus();
				boolean flag=checkFromAndTo(startStation,endStation);
				if(flag){
					queryTrainTime( startStation, endStation, 4);
				}
			}
		});
		// Only arrays of one to four entries prefill the slots. An array of five or more matches
		// no case, leaving all slots empty.
		if(checi_Ary_p!=null&&checi_Ary_p.length>0){
			switch (checi_Ary_p.length) {
			case 1:
				v_checi1.setText(checi_Ary_p[0]);
				break;
			case 2:
				v_checi1.setText(checi_Ary_p[0]);
				v_checi2.setText(checi_Ary_p[1]);
				break;
			case 3:
				v_checi1.setText(checi_Ary_p[0]);
				v_checi2.setText(checi_Ary_p[1]);
				v_checi3.setText(checi_Ary_p[2]);
				break;
			case 4:
				v_checi1.setText(checi_Ary_p[0]);
				v_checi2.setText(checi_Ary_p[1]);
				v_checi3.setText(checi_Ary_p[2]);
				v_checi4.setText(checi_Ary_p[3]);
				break;
			}
		}
		// These radio buttons sit inside the dialog layout and are separate from the form's radio1
		// and radio2 fields. They decide ifother when the dialog closes.
		final RadioButton v_radio1=(RadioButton)v2.findViewById(R.id.radio1);
		final RadioButton v_radio2=(RadioButton)v2.findViewById(R.id.radio2);

		AlertDialog.Builder builder2 = new AlertDialog.Builder(
				MemberBookingInputAuto.this);
		builder2.setTitle("请按优先顺序输入车次");
		builder2.setView(v2);
		// closeFlag decides whether the dialog closes. With the button handler replaced below,
		// invalid input keeps the dialog open for correction.
		builder2.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						UBTrackerMgr.onEvent(MemberBookingInputAuto.this, "zdcc_qd_dj");
						
						boolean closeFlag = true;
						String checi1 = v_checi1.getText().toString();
						String checi2 = v_checi2.getText().toString();
						String checi3 = v_checi3.getText().toString();
						String checi4 = v_checi4.getText().toString();
					
						// All four slots blank gives a toast. closeFlag stays true, so the dialog
						// still closes and the label keeps its old text.
						if (checi1.trim().length() <1
								&&checi2.trim().length() <1
								&&checi3.trim().length() <1
								&&checi4.trim().length() <1){
							CommonUI.showToast(MemberBookingInputAuto.this, "请在车次1输入指定车次！");
						}else{
							 String checistr = "";
							 
							 	if (checi1.trim().length() >0) {
							 		// A slot is accepted when its trimmed length is at most two,
							 		// or its first character passes MyUtil.isEnglish, and in both
							 		// cases everything after the first character passes
							 		// MyUtil.isNumeric.
							 		if((checi1.trim().length()<=2
							 				||MyUtil.isEnglish(MemberBookingInputAuto.this,checi1.substring(0,1)))
							 				&&MyUtil.isNumeric(checi1.substring(1, checi1.length()))){
							 			checistr+=checi1.trim() + ",";
							 			if (checi2.trim().length() >0) {
								 			if((checi2.trim().length()<=2
									 				||MyUtil.isEnglish(MemberBookingInputAuto.this,checi2.substring(0,1)))
									 				&&MyUtil.isNumeric(checi2.substring(1, checi2.length()))){
									 			// Duplicates are dropped only when equal, ignoring
									 			// case, to the slot just before. For example,
									 			// "G1","G1","G2" gives "G1,G2".
									 			if(!checi1.equalsIgnoreCase(checi2)){
								 					checistr+=checi2.trim() + ",";
									 			}
									 		}else{
									 			Toast.makeText(MemberBookingInputAuto.this, "车次2的指定车次有误！",Toast.LENGTH_SHORT).show();
								 				return;
									 		}
								 		}
							 			if (checi3.trim().length() >0) {
								 			if((checi3.trim().length()<=2
									 				||MyUtil.isEnglish(MemberBookingInputAuto.this,checi3.substring(0,1)))
									 				&&MyUtil.isNumeric(checi3.substring(1, checi3.length()))){
									 			if(!checi2.equalsIgnoreCase(checi3)){
								 					checistr+=checi3.trim() + ",";
									 			}
									 		}else{
									 			Toast.makeText(MemberBookingInputAuto.this, "车次3的指定车次有误！",Toast.LENGTH_SHORT).show();
								 				return;
									 		}
								 		}

							 			if (checi4.trim().length() >0) {
								 			// Slot 4 uses the same length limit of two as the
								 			// other slots.
								 			if((checi4.trim().length()<=2
									 				||MyUtil.isEnglish(MemberBookingInputAuto.this,checi4.substring(0,1)))
									 				&&MyUtil.isNumeric(checi4.substring(1, checi4.length()))){
									 			if(!checi3.equalsIgnoreCase(checi4)){
								 					checistr+=checi4.trim() + ",";
									 			}
									 		}else{
									 			Toast.makeText(MemberBookingInputAuto.this, "车次4的指定车次有误！",Toast.LENGTH_SHORT).show();
								 				return;
									 		}
								 		}
								 			
								 		// 去掉末尾的逗号
								 		if (checistr.endsWith(",") && closeFlag) {
								 			checistr = checistr.substring(0, checistr.length() - 1);
								 			LogMgr.showLog("after-checistr=" + checistr);
								 		}
							 		}else{
							 			Toast.makeText(MemberBookingInputAuto.this, "车次1的指定车次有误！",Toast.LENGTH_SHORT).show();
							 			return;
							 		}
							 	} else {
								 	// Slot 1 empty while a later slot is filled: the dialog stays
								 	// open and nothing is written.
								 	closeFlag = false;
							 		Toast.makeText(MemberBookingInputAuto.this, "请在车次1输入指定车次！",Toast.LENGTH_SHORT).show();

							 	}
								
								// ifother and the label are only updated when every filled slot
								// has passed the checks.
								if (closeFlag){
									if(v_radio1.isChecked()){
										ifother = "1";
									}else if(v_radio2.isChecked()){
										ifother = "2";
									}
								}
							 	if(closeFlag){
									MemberBookingInputAuto.this.checiinput.setText(checistr);
								}
							}
						if(closeFlag){
							dialog.cancel();
						}
					}
				});
		builder2.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		alertDialog2 = builder2.create();
		 
		 // 替换对话框内部的按钮Handler
		 try {
		     // Swaps the AlertController's internal handler for a plain Handler. The framework's
		     // automatic dismiss after a button click is then never handled, so only the explicit
		     // dialog.cancel() calls close the dialog. If reflection fails, the exception is
		     // printed and every button click closes the dialog as usual.
		     Field field = alertDialog2.getClass().getDeclaredField("mAlert");
		     field.setAccessible(true);
		     Object obj = field.get(alertDialog2);

		     field = obj.getClass().getDeclaredField("mHandler");
		     field.setAccessible(true);
		     field.set(obj, new Handler());
		 } catch (Exception e) {
		     e.printStackTrace();
		 }
		
		// Set on the builder after create(), so it does not reach alertDialog2.
		builder2.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
			}
		});

		alertDialog2.show();

	}
	
	/**
	 * Writes the "checi" string from the message data into the slot whose number equals msg.what.
	 * These numbers match the position passed to queryTrainTime. Slots whose editor has not been
	 * created yet are skipped.
	 */
	public class dialogHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String checi = msg.getData().getString("checi");
			switch (msg.what) {
			case 1:
				if (v_checi1 != null) {
					v_checi1.setText(checi);
				}
				break;
			case 2:
				if (v_checi2 != null) {
					v_checi2.setText(checi);
				}
				break;
			case 3:
				if (v_checi3 != null) {
					v_checi3.setText(checi);
				}
				break;
			case 4:
				if (v_checi4 != null) {
					v_checi4.setText(checi);
				}
				break;
			}
		}
	}
	/**
	 * Inflates with the application context rather than the activity.
	 */
	private LayoutInflater getInflater() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	/**
	 * isclose controls what happens after the message. "Y" finishes on OK, and "M" only dismisses.
	 * For any other value OK calls cancel(), which fires the cancel listener and finishes the
	 * activity, so "N" also closes this screen.
	 */
	public void showMessage(String about, String message,
			final String isclose) {

		View v2 = getInflater().inflate(R.layout.railway_message, null);
		TextView tip = (TextView) v2.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(about);
		builder.setView(v2);
		tip.setText(message);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						if ("Y".equalsIgnoreCase(isclose)) {
							finish();
						} else if ("M".equalsIgnoreCase(isclose)) {
							dialog.dismiss();
						} else {
							dialog.cancel();
						}

					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if ("M".equalsIgnoreCase(isclose)) {
					dialog.dismiss();
				}else{
					finish();
				}
			}
		});
		builder.create().show();

	}
	
	/**
	 * Two seat groups: five classes for ordinary trains, then three for high-speed trains. Group
	 * and child positions feed MyUtil.newXibie in the seat dialog.
	 */
	private void getlist() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("硬座(含站票)");
		list.add("硬座(不含站票)");
		list.add("软座");
		list.add("硬卧");
		list.add("软卧");
		xibieList.add(new Seat("普速列车", list));
		list = new ArrayList<String>();
		list.add("二等座(含站票)");
		list.add("二等座(不含站票)");
		list.add("一等座");
		xibieList.add(new Seat("高速列车", list));
	}

	/**
	 * Usage notice. Choosing the negative button stores "agreement" as true in the default
	 * SharedPreferences.
	 */
	private void showUsingNotice() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("使用须知");
		builder.setMessage(Html.fromHtml(getString(R.string.yuyue_notice3)));
		builder.setPositiveButton("已了解", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
		builder.setNegativeButton("不再显示", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(MemberBookingInputAuto.this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("agreement", true);
				editor.commit();
				dialog.dismiss();
			}});
		builder.create().show();
		
	}

	/**
	 * 查询班次
	 */
	public void queryTrainTime(final String from, final String to, final int position) {
		// Lists trains between two stations for the slot numbered position. The error handling has
		// the same shape as autoBookCheck, with its own toast texts for -11 through -18.
		Result = 0;

		dialog = new ProgressDialog(MemberBookingInputAuto.this);
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
					switch (Result) {
					case -18:
						CommonUI.showToast(MemberBookingInputAuto.this,
								Environment.ERROR_18_Message);
						break;
					case -17:
						CommonUI.showToast(MemberBookingInputAuto.this,
								Environment.ERROR_17_Message);
						break;
					case -16:
						CommonUI.showToast(MemberBookingInputAuto.this,
								Environment.ERROR_16_Message);
						break;
					case -15:
						CommonUI.showToast(MemberBookingInputAuto.this,
								Environment.ERROR_15_Message);
						break;
					case -14:
						CommonUI.showToast(MemberBookingInputAuto.this,
								Environment.ERROR_14_Message);
						break;
					case -13:
						CommonUI.showToast(MemberBookingInputAuto.this,
								Environment.ERROR_13_Message);
						break;
					case -12:
						CommonUI.showToast(MemberBookingInputAuto.this,
								Environment.ERROR_12_Message);
						break;
					case -11:
						CommonUI.showToast(MemberBookingInputAuto.this,
								Environment.ERROR_11_Message);
						break;
					case 0:
						break;
					default:
						CommonUI.showToast(MemberBookingInputAuto.this, MyUtil
								.getDisplayStringFromStringKey(
										Environment.ERRORCODE_Key_Value, String
												.valueOf(Result)), Toast.LENGTH_LONG);
						break;
					}
				
			}
			
		});
		dialog.show();
		
		new Thread() {

			@Override
			public void run() {
				
				// Sends both station names encoded with MyUtil.encode using the GBK charset name,
				// under addr1 and addr2.
				String[][]param={
						{ "addr1", MyUtil.encode(from, "gbk") },
						{ "addr2", MyUtil.encode(to, "gbk") }
				};
				
				InputStream is = null;
				try {
					is = CommonBus.httpRequestPost(
							Environment.URL_ZHANZHAN_CHECI, param);
				}catch (HttpHostConnectException e2) {
					Result = -13;
					e2.printStackTrace();
					Log
							.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				}catch (SocketException e1) {
					Result = -14;
					e1.printStackTrace();
					Log
							.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e) {
					Result = -15;
					e.printStackTrace();
					Log
							.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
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
				
				if (is == null) {
					Result = -11;
					dialog.dismiss();
					return;
				}
				
				Object[] obj = null;
				try {
					obj = new InfoXmlParser(is).doInBackground();
				} catch (Exception e) {
					Result = -12;
					dialog.dismiss();
					return;
				}
				
				String state = (String) obj[0];
				String errorcode = (String) obj[1];
				Info[] zhanZhanList = (Info[]) obj[2];// 查询班次
				
				Log.d(MemberBookingInputAuto.class.getSimpleName(),
						"the return result is as follow:"+ Arrays.toString(zhanZhanList));
				if(zhanZhanList != null && zhanZhanList.length > 50){
					Log.w(MemberBookingInputAuto.class.getSimpleName(),
							"返回的数据超过50条,size=" + zhanZhanList.length);
				}
				// "N" parses a numeric errorcode as an int, otherwise -1. Any other state lists the
				// trains, and the 50-entry threshold above only logs.
				if ("N".equals(state)) {
					Result = (errorcode != null && MyUtil.isNumeric(errorcode)) ? Integer.parseInt(errorcode) : -1;

					dialog.dismiss();
				}
				else if (!("N".equals(state))) {
					// Opens MemberTrainsList with the entries as "ALL_INFO" and the slot number as
					// "position". Result stays 0, so dismissing the progress dialog shows no
					// toast.
					Intent i = new Intent(MemberBookingInputAuto.this,MemberTrainsList.class);
					Bundle mBundle = new Bundle();
					System.out.println("站站列车：：:站站查询|"+ startStation + "-" + endStation+ "|共有" + zhanZhanList.length + "趟列车");
					mBundle.putString("THE_ACTION_TITLE", "站站查询|"+ startStation + "-" + endStation+ "|共有" + zhanZhanList.length + "趟列车");
					i.putExtras(mBundle);

					ArrayList<Info> list = new ArrayList<Info>();
					if (zhanZhanList != null&& zhanZhanList.length > 0) {
						for (Info info : zhanZhanList) {
							list.add(info);
						}
					}
					i.putExtra("ALL_INFO", list);
					i.putExtra("position", position);
					MemberBookingInputAuto.this.startActivity(i);
					dialog.dismiss();
					return;
				}
				
			}
		}.start();
	}//查询班次

	/**
	 * 检查出发站和目的站
	 */
	public boolean checkFromAndTo(String startStation1,String endStation1) {
		// Works on the startStation and endStation fields, not on its arguments; its callers pass
		// those same fields. It applies the Hong Kong to Kowloon rewrite and the
		// MyUtil.judgeHotCity check, and shows a toast on each failure. It returns true only when
		// both stations pass.
		boolean c=false;
		if(startStation != null && startStation.length() > 0) {
			if ("香港".equalsIgnoreCase(startStation)) {
				startStation = "九龙";
			}
			if(MyUtil.judgeHotCity(startStation, this)) {
				if(endStation != null&& endStation.length() > 0) {
					if ("香港".equalsIgnoreCase(endStation)) {
						endStation = "九龙";
					}
					c=true;
				} else {
					CommonUI.showToast(this,"目的站不能为空");
				}
			} else {
				CommonUI.showToast(this, "出发站不在允许范围内,请重新选择!");
			}
		} else {
			CommonUI.showToast(this,"出发站不能为空");
		}
		return c;
	}
	
	/**
	 * Inflates the main_index menu, which has share, back-to-index and exit items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	/**
	 * Share opens the SMS composer with Environment.sharestr as its body. The other two items hand
	 * over to SysUtil.exit and SysUtil.exitAll.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share: {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
		}

			break;
		case R.id.backindex: {
			sys.exit();
		}
			break;
		case R.id.exit:
            sys.exitAll(); 
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}
}
