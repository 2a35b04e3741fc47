/*
 * Shows the trains passed in as a serialized Info list, grouped by train grade in an expandable
 * list. onCreate reads the intent extras, builds the grade groups and the parallel child lists,
 * and then attaches MyExpandableListAdapter, which reads those two lists directly. Tapping a train
 * sends its number to MemberBookingInputAuto's static handler and closes the screen. The managed
 * dialogs offer train detail, booking and a station timetable. Their network calls run on
 * background threads, which report back through the shared Result field that each progress
 * dialog's dismiss listener reads on the UI thread. Fetched timetables are kept in a per-activity
 * map so that repeat requests skip the network.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.Info;
import railway.cellcom.bus.InfoSection;
import railway.cellcom.bus.InfoSectionXmlParser;
import railway.cellcom.bus.InfoXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.arrivetime.ArriveTimeList;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingEntity;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingInput_DP;
import railway.cellcom.gd.telecom.formal.ui.booking.ZhanZhanDetail;
import railway.cellcom.gd.telecom.formal.ui.sms.SMSChargeProcess;

/**
 * Runs as an ExpandableListActivity, so the framework delivers group expand and child click
 * callbacks straight to the overrides below.
 */
public class MemberTrainsList extends ExpandableListActivity {

	/**
	 * Intent extra key for the serialized ArrayList of Info objects that fills the whole list.
	 */
	public static final String ALL_INFO = "ALL_INFO";
	static final String TEMP_INFO = "TEMP_INFO";
	static final String TEMP_INFO_SECTION = "TEMP_INFO_SECTION";
	static final String TRAINSN_ID = "trainsn_id";
	public static final String THE_ACTION_TITLE = "THE_ACTION_TITLE";
	public static final String CURRENT_SECTION = "CURRENT_SECTION";
	public static final String CURRENT_SECTION_YUPIAO = "CURRENT_SECTION_YUPIAO";
	public static final String KEY_ROWID = "_id";
	ProgressDialog dialog = null;
	/**
	 * Status code shared between the background threads and the progress-dialog dismiss listeners.
	 * A thread sets it just before it calls dismiss(), and the listener switches on it, so the
	 * value has to be stored before dismiss() runs.
	 */
	protected int Result;

	/**
	 * Ids passed to showDialog and handled in onCreateDialog and onPrepareDialog. Ids 5 and 6
	 * build the same charge-tip dialog.
	 */
	private final static int _DIALOG_DETAIL = 1;
	private final static int _DIALOG_SECTION_LIST = 2;
	private final static int _DIALOG_SECTION_DETAIL = 4;
	private final static int _DIALOG_SECTION_PRICE = 5;
	private final static int _DIALOG_ZHENGWANDIAN = 6;
	/**
	 * Static, so it is shared by every instance and keeps the last value written. onCreate
	 * overwrites it from the extras whenever the intent has any.
	 */
	static String theActionTitle = "列车商旅通";

	/**
	 * Bounds of the bookable day window, given as day offsets. They default to 3 and 11 and are
	 * replaced when MyApp supplies a two-part booking-days setting.
	 */
	int start_day, end_day;
	private boolean empty;
	TextView view;
	Button titleLeftBtn;

	private final static String ARRIVETIME_ENDSTATION_KEY = "arrivetime_endstation";
	private final static String DEPARTTIME_FIRSTSTATION_KEY = "departtime_firststation";
	private final static String TRAINS_KEY = "trains";
	private final static String FROMTO_KEY = "from_to";
	private final static String GRADE_KEY = "grade";
	private final static String ARRIVETIME_KEY = "arrivetime";
	private final static String ENDSTATION_KEY = "endstation";
	private final static String DEPARTTIME_KEY = "departtime";
	private final static String FIRSTSTATION_KEY = "firststation";
	private final static String IMG_KEY = "img";
	private final static String YUPIAO_INFO_KEY = "yupiao_info";

	ExpandableListView eListView;
	AlertDialog addroad_dialog2 = null;
	private Info currentInfo = null;
	private ArrayList<Info> infos = new ArrayList<Info>();

	/**
	 * Timetable rows shown by TrainsSectionListAdapter. A background thread refills this list and
	 * the adapter reads it when rows are drawn; it is final, so the adapter always sees the same
	 * list object.
	 */
	private final ArrayList<InfoSection> currentInfoSections = new ArrayList<InfoSection>();
	/**
	 * Timetable cache keyed by train, from station and to station. It is a concurrent map because
	 * background threads add entries while the UI thread reads them.
	 */
	private final Map<String, ArrayList<InfoSection>> cacheInfoSectionsMap = new ConcurrentHashMap<String, ArrayList<InfoSection>>(
			50);

	List<Map<String, Object>> list = null;
	/**
	 * When this equals "BOOKING" (ignoring case), the detail dialog's booking button posts the
	 * order directly instead of opening the booking input screen.
	 */
	public String bookNext;// 订票后处理
	/**
	 * Copied into Message.what when a train is picked, so the receiving handler can tell which
	 * input slot asked. It defaults to 1.
	 */
	public int position = 1;

	String traindate;
	String traindate2;
	String checi;
	String traincount;
	String seattype;
	String fromstation;
	String tostation;
	private String childcount;

	// group 和child的数据

	private ExpandableListAdapter adapter;
	/**
	 * groups and children are parallel: children.get(i) holds the Info objects whose grade string
	 * equals groups.get(i).
	 */
	public List<String> groups = new ArrayList<String>();
	public List<List> children = new ArrayList<List>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.trains_list);
		this.titleLeftBtn = (Button) this.findViewById(R.id.title_left);
		// Default window, used when MyApp has no booking-days value or MyUtil.getBookingDays does
		// not return exactly two parts.
		start_day = 3;
		end_day = 11;

		MyApp myapp = (MyApp) getApplicationContext();
		String[] days = null;
		if (myapp.getBooking_days() != null) {
		days = MyUtil.getBookingDays(myapp.getBooking_days());
		}
		// Both parts must parse as integers; a non-numeric part throws NumberFormatException and
		// stops onCreate.
		if (null != days && days.length == 2) {
			start_day = Integer.parseInt(days[0]);
			end_day = Integer.parseInt(days[1]);
		}
		// Starts from a blank state: no selected train, no infos and an empty timetable cache.
		this.currentInfo = null;
		this.infos.clear();
		MyUtil.clearCollection(this.cacheInfoSectionsMap);

		// The caller sets "empty" when the chosen date is outside the bookable window. The empty
		// view then explains the window instead of showing trains.
		this.empty = this.getIntent().getBooleanExtra("empty", false);
		 position=this.getIntent().getIntExtra("position", 1);
		
		if (empty) {

			view = (TextView) findViewById(android.R.id.empty);

			// selectday indexes the date labels for the window; it must be a numeric string within
			// range of days2, or parsing or indexing fails.
			int selectday = Integer.parseInt(this.getIntent()
					.getStringExtra("selectday"));
			String[] days2 = MyUtil.getDates(start_day, end_day);
			System.out.println("flags3---->" + empty);
			System.out.println("flags4---->" + selectday);

			System.out.println("flags4---->" + days2[selectday]);
			char[] date_char_array = null;
			String date = "";
			// Keeps only the digit characters of the label, giving the compact yyyyMMdd form that
			// MyUtil.daysBetween is called with here.
			if (days2[selectday] != null) {
				date_char_array = (days2[selectday]).toCharArray();
				for (int j = 0; j < date_char_array.length; j++) {
					if (date_char_array[j] >= '0' && date_char_array[j] <= '9') {
						date = date + date_char_array[j];

					}
				}
			}

			System.out.println("flags4---->" + date);
			System.out.println("flags4---->"
					+ MyUtil.daysBetween(MyUtil.currentTime("yyyyMMdd"), date
							.trim()));

			// date3 is the chosen day. date4 and date5 are 9 and 3 days earlier and bound the span
			// in which it can be booked. For a day 20 days ahead, the offsets passed are 20, 11
			// and 17.
			String date3 = MyUtil.getDateStr('d', MyUtil.daysBetween(
					MyUtil.currentTime("yyyyMMdd"), date.trim()));

			String date4 = MyUtil.getDateStr('d', MyUtil.daysBetween(
					MyUtil.currentTime("yyyyMMdd"), date.trim()) - 9);
			String date5 = MyUtil.getDateStr('d', MyUtil.daysBetween(
					MyUtil.currentTime("yyyyMMdd"), date.trim()) - 3);
			view.setText("　　对不起！目前只可预订" + MyUtil.getDateStr('d', start_day)+ " 至 " + MyUtil.getDateStr('d', end_day)+ "的广深和谐号动车组车票，请在此范围内重新选择出发日期。"
					+ "如需预订" + date3 + "的广深和谐号动车组车票，请在"+date4+"至"+date5+"\n期间登录天翼火车通进行预订。");
		}
		
		
		// Booking parameters are carried as plain string extras and echoed back in the detail
		// dialog and in the booking request.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			theActionTitle = bundle.getString(THE_ACTION_TITLE);
			traindate = bundle.getString("traindate");
			traindate2 = bundle.getString("traindate2");
			checi = bundle.getString("checi");

			traincount = bundle.getString("traincount");
			seattype = bundle.getString("seattype");
			fromstation = bundle.getString("fromstation");
			tostation = bundle.getString("tostation");
			bookNext = bundle.getString("bookNext");
			childcount = bundle.getString("childcount");
			this.setTitle(theActionTitle);
		}
		
		
		
		System.out.println("ccccccccccccccccccccc="+childcount);
		
		// Titles starting with "余票查询" switch to the ticket-availability layout. The back button
		// then has to be wired again because setContentView replaced the view tree; the empty-date
		// notice is rebuilt against the new layout in the same way.
		if(theActionTitle!=null && theActionTitle.startsWith("余票查询")){
			
			setContentView(R.layout.yupiao_list2);
			 Button titleLeftBtn2 = (Button) this.findViewById(R.id.title_left);
			 titleLeftBtn2.setOnClickListener(
			new Button.OnClickListener() {

				@Override
				public void onClick(View v) {

					MemberTrainsList.this.finish();

				}

			});
			System.out.println("empty="+empty);
		 if(empty){
			
			view = (TextView) findViewById(android.R.id.empty);

			int selectday = Integer.parseInt(this.getIntent()
					.getStringExtra("selectday"));
			String[] days2 = MyUtil.getDates(start_day, end_day);
			System.out.println("flags3---->" + empty);
			System.out.println("flags4---->" + selectday);

			System.out.println("flags4---->" + days2[selectday]);
			char[] date_char_array = null;
			String date = "";
			if (days2[selectday] != null) {
				date_char_array = (days2[selectday]).toCharArray();
				for (int j = 0; j < date_char_array.length; j++) {
					if (date_char_array[j] >= '0' && date_char_array[j] <= '9') {
						date = date + date_char_array[j];

					}
				}
			}

			System.out.println("flags4---->" + date);
			System.out.println("flags4---->"
					+ MyUtil.daysBetween(MyUtil.currentTime("yyyyMMdd"), date
							.trim()));

			String date3 = MyUtil.getDateStr('d', MyUtil.daysBetween(
					MyUtil.currentTime("yyyyMMdd"), date.trim()));

			String date4 = MyUtil.getDateStr('d', MyUtil.daysBetween(
					MyUtil.currentTime("yyyyMMdd"), date.trim()) - 9);
			String date5 = MyUtil.getDateStr('d', MyUtil.daysBetween(
					MyUtil.currentTime("yyyyMMdd"), date.trim()) - 3);
			view.setText("　　对不起！目前只可预订" + MyUtil.getDateStr('d', start_day)+ " 至 " + MyUtil.getDateStr('d', end_day)+ "的广深和谐号动车组车票，请在此范围内重新选择出发日期。"
					+ "如需预订" + date3 + "的广深和谐号动车组车票，请在"+date4+"至"+date5+"期间登录天翼火车通进行预订。");
		}
		
		 
		 }
		
		
		// Replaces the list cleared above with the one from the intent. It may be null, which init
		// and getListForSimpleAdapter both tolerate.
		this.infos = (ArrayList<Info>) this.getIntent().getSerializableExtra(
				ALL_INFO);
		if (this.infos != null) {
			Log.d("站站查询", "the infos.size=" + this.infos.size());
		}

		System.out.println("MemberTrainsList  余票查询  " + theActionTitle);
		TextView topTV0 = (TextView) this.findViewById(R.id.trains_list_top0);
		TextView topTV1 = (TextView) this.findViewById(R.id.trains_list_top1);

		TextView topTV2 = (TextView) this.findViewById(R.id.trains_list_top2);

		if (theActionTitle != null) {
			// A title of the form "a|b|c" splits into exactly three parts, and the middle one,
			// "b", is shown in the second header line; other shapes leave that line unchanged.
			String[] strN = theActionTitle.split("\\|");
			if (strN.length == 3) {
				topTV1.setText(strN[1]);
			}

		}

		// fill and init must run before the adapter is created, because the adapter reads groups
		// and children directly and has no refresh of its own.
		fill(infos, theActionTitle);

		 init();
		
		adapter = new MyExpandableListAdapter();
		setListAdapter(adapter);
		registerForContextMenu(getExpandableListView());

		eListView = this.getExpandableListView();

		// A divider height of 0 removes the separators between rows.
		eListView.setDividerHeight(0);

		// The header reports the number of distinct grades, not the number of trains.
		topTV2.setText("共有" + groups.size() + "种列车等级");
		
		// With only one grade, the group is opened right away so the trains are visible without an
		// extra tap.
		if(groups!=null && groups.size()==1){
			eListView.expandGroup(0);
		}
		

		titleLeftBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				MemberTrainsList.this.finish();

			}

		});

	}
	
	
/**
 * Builds the two-level data. Grades are collected in the order they are first seen, with
 * duplicates skipped by a linear scan, and each grade's trains are then gathered into a child
 * list. For example, trains with grades G, D, G give groups [G, D] and children [[first, third],
 * [second]]. Each call appends to groups and children, so it is meant to run once per onCreate.
 */
public void init(){
	List<String> temp = new ArrayList<String>();
		// A null or empty infos list leaves temp empty. The second loop then never touches infos,
		// so the result is no groups.
		if(this.infos!=null && this.infos.size()>0){
	for (Info info : infos) {
			String trains=info.getTrainsn();
			// The grade is compared as its string form, so two trains fall into the same group
			// only when those strings are equal.
			String s1=""+CommonBus.getGrade(trains);
			
			String s2 =""+s1;
			boolean flags = false;
			for (int j = 0; j < temp.size(); j++) {
				if (s2.equals(temp.get(j))) {
					flags = true;
					break;
				}
			}
			if (!flags) {
				temp.add(s2);
			}
	}
		}
		for (int i = 0; i < temp.size(); i++) {

			groups.add(temp.get(i));
			System.out.println("类型：" + temp.get(i));

		}

		for (int i = 0; i < temp.size(); i++) {
			List<Info> children_temp = new ArrayList<Info>();

			for (Info info : infos) {
				String trains=info.getTrainsn();
				String s1=""+CommonBus.getGrade(trains);
				String s2 =""+s1;
				
				if (temp.get(i).equals(s2)) {
					children_temp.add(info);
				}
			}
			children.add(children_temp);
		}

	
}




@Override
public void onGroupCollapse(int groupPosition) {
	super.onGroupCollapse(groupPosition);
}




/**
 * Acts as an accordion: opening one grade collapses every other group, so at most one stays open.
 */
@Override
public void onGroupExpand(int groupPosition) {
	super.onGroupExpand(groupPosition);
	for (int i = 0; i < groups.size(); i++) {
		if (i != groupPosition){
			eListView.collapseGroup(i);
		}
	}
}




@Override
public boolean onChildClick(ExpandableListView parent, View v,
		int groupPosition, int childPosition, long id) {
	// Positions index straight into the parallel children list, so they stay valid only while
	// groups and children keep the order built by init.
	Info info=(Info) children.get(groupPosition).get(childPosition);
	System.out.println("MemberTrainsList 嵌套列表被点击，顶层列表定位" + groupPosition
			+ "二层列表定位" + childPosition 
			+"   值："+info.getTrainsn()
			);
	// Sends the chosen train number in a Bundle under "checi" to MemberBookingInputAuto's static
	// handler. Message.what carries the position extra so the receiver knows which field to fill,
	// and then this screen finishes.
	Message msg=new Message();
	msg.what=position;
	Bundle mBundle = new Bundle();
	mBundle.putString("checi", info.getTrainsn());
	msg.setData(mBundle);
	MemberBookingInputAuto.dHandler.sendMessage(msg);
	this.finish();
	return super.onChildClick(parent, v, groupPosition, childPosition, id);
}







	/**
	 * Dialogs 1 and 2 are removed from the managed set each time they are prepared. The next
	 * showDialog therefore calls onCreateDialog again, which rebuilds the content from the current
	 * train and the current timetable rather than reusing a stale copy.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
		case _DIALOG_DETAIL:
			this.removeDialog(1);

			break;

		case _DIALOG_SECTION_LIST:
			this.removeDialog(2);
			break;

		case _DIALOG_SECTION_DETAIL:
			break;

		}
	}

	/**
	 * Builds each dialog from currentInfo as it is when called. The button listeners close over
	 * that Info, so later changes to currentInfo do not reach a dialog that already exists.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog1 = null;
		final Info info = this.currentInfo;
		final LayoutInflater inflater = this.getInflater();

		switch (id) {
		case _DIALOG_DETAIL: {
			View layout = inflater.inflate(R.layout.trains_list_item_detail,
					null);
			 System.out.println("订票详情信息");
			 // Train numbers beginning with "g" (ignoring case and surrounding spaces) use the
			 // layout with first- and second-class prices; all others show the four hard and soft
			 // seat and sleeper prices.
			 if(info.getTrainsn().trim().toLowerCase().startsWith("g")){
				 layout = inflater.inflate(
							R.layout.trains_list_item_detail_g, null);
				 System.out.println("订票详情信息g");	 
			 }
			((TextView) layout.findViewById(R.id.trains)).append(":"
					+ info.getTrainsn());
			// Train-number searches show the queried from and to stations; other searches pair the
			// from station with the train's end station.
			if(theActionTitle.startsWith("车次查询")){
            	((TextView) layout.findViewById(R.id.from_to)).append(":" + info.getFrom_station() +"-"+ info.getTo_station());
            }else{
            	((TextView) layout.findViewById(R.id.from_to)).append(":"
    					+ info.getFrom_station() +"-"+ info.getEnd_station()
    					);
            }
			((TextView) layout.findViewById(R.id.grade)).append(":"
					+ CommonBus.getGrade(info.getTrainsn()));

			((TextView) layout.findViewById(R.id.from)).append(":"
					+ info.getFrom_station());
			((TextView) layout.findViewById(R.id.from_time)).append(":"
					+ info.getDepart_time());
			((TextView) layout.findViewById(R.id.to)).append(":"
					+ info.getTo_station());
			((TextView) layout.findViewById(R.id.to_time)).append(":"
					+ info.getArrive_time());
			((TextView) layout.findViewById(R.id.mileage)).append(":"
					+ info.getMileage());
			// Duration is preferred, with use_time as the fallback. When both are null the field
			// shows just the colon.
			String dur="";
			if(info.getDuration()!=null){
			dur =info.getDuration();
			}else if(info.getUse_time()!=null){
			dur =info.getUse_time(); 	
			}
			((TextView) layout.findViewById(R.id.use_time)).append(":"+dur);
			Log.i("checi=",info.getTrainsn());
			//g开头二等座，一等座票价
			if(info.getTrainsn().trim().toLowerCase().startsWith("g")){
				((TextView) layout.findViewById(R.id.one_class_seat)).append(info.getOne_price());
				((TextView) layout.findViewById(R.id.two_class_seat)).append(info.getTwo_price());
			}else{
				((TextView) layout.findViewById(R.id.hard_seat)).append(":"
						+ info.getYz_price());
				((TextView) layout.findViewById(R.id.soft_seat)).append(":"
						+ info.getRz_price());
				((TextView) layout.findViewById(R.id.hard_seat_sleep))
						.append(":" + info.getYw_price());
				((TextView) layout.findViewById(R.id.soft_seat_sleep))
						.append(":" + info.getRw_price());
			}
			 
			// The order summary appears only for booking flows. The child count is added only when
			// it is a non-empty string that parses to a number above zero; a non-numeric value
			// throws.
			if(theActionTitle.startsWith("车票预订")){
				
				if(childcount!=null &&!"".equalsIgnoreCase(childcount) && Integer.parseInt(childcount)>0){
				((TextView) layout.findViewById(R.id.yudinginfo)).append("您的预订信息为:日期:"+traindate+",席别:"+MyUtil.getXiBieName(seattype)+",成人票数:"+traincount+",儿童票数:"+childcount);
				}else{
					((TextView) layout.findViewById(R.id.yudinginfo)).append("您的预订信息为:日期:"+traindate+",席别:"+MyUtil.getXiBieName(seattype)+",成人票数:"+traincount);
				}
			}
			
			Button detailbooking = (Button) layout
					.findViewById(R.id.detailbooking);
			Button detailcheci = (Button) layout.findViewById(R.id.detailcheci);
			detailbooking.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies the train and the order parameters into a BookingEntity. The Info is
					// cloned so the booking keeps its own copy. If cloning is not supported, a
					// toast is shown and nothing is booked.
					final BookingEntity entity = new BookingEntity();
					try {
						entity.setSelectedInfo((Info) info.clone());
						entity.setCheci(info.getTrainsn());
						entity.setFromstation(info.getFrom_station());
						entity.setTostation(info.getTo_station());
						entity.setTraindate(traindate);
						entity.setSeattype(seattype);
						entity.setNumber(traincount);
						entity.setNum(traincount);
						entity.setChildcount(childcount);
					} catch (CloneNotSupportedException e) {
						CommonUI.showToast(MemberTrainsList.this, "组合数据失败");
						return;
					}
					// Any bookNext other than "BOOKING" hands the entity to BookingInput_DP for
					// manual input; "BOOKING" posts the order from here.
					if (!"BOOKING".equalsIgnoreCase(bookNext)) {
						Intent i = new Intent(MemberTrainsList.this,
								BookingInput_DP.class);
						i.putExtra("CURRENT_BOOK_ENTITY", entity);
						startActivity(i);
					} else {
						// 0 means the user dismissed the progress dialog before the request
						// finished, so the listener shows nothing. Any other code is turned into a
						// message through the ERRORCODE mapping.
						Result = 0;
						dialog = new ProgressDialog(
								MemberTrainsList.this);

						dialog.setMessage("正在预订,请稍候...");

						dialog.setIndeterminate(true);
						dialog.setCancelable(true);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								switch (Result) {
								case 0: {
									break;
								}
								default: {
									CommonUI.showToast(
											MemberTrainsList.this,
											MyUtil
													.getDisplayStringFromStringKey(
															Environment.ERRORCODE_Key_Value,
															String
																	.valueOf(Result)),
											Toast.LENGTH_LONG);
									break;
								}
								}
							}
						});
						dialog.show();

						// The POST runs off the UI thread. Station names are sent as GBK-encoded
						// form values alongside the stored date, seat type and ticket counts.
						new Thread() {
							@Override
							public void run() {
								String[][] params = new String[][] {
										{ "traindate", traindate },
										{ "fromstation",
												MyUtil.encode(info
														.getFrom_station(),
														"gbk") },
										{ "tostation",
												MyUtil.encode(info
														.getTo_station(), "gbk") },
										{ "checi", entity.getCheci() },
										{ "seattype", seattype },
										{ "child",childcount },
										{ "traincount", traincount }  };

								System.out.println("traindate="+traindate+"   checi=>"+checi+"   traincount=>"+traincount);
								try {
									// Only the response stream is closed; its content is not read.
									// Reaching the end of the try without an exception sets Result
									// to -11, and the toast shows whatever message the mapping has
									// for -11.
									InputStream is = CommonBus.httpRequestPost(
											Environment.URL_BOOKING,params);
									if (is != null) {
										is.close();
									}
								} catch (HttpHostConnectException e) {
									// Catch order matters. HttpHostConnectException is a subclass
									// of SocketException, so it has to be caught first to get its
									// own code. The codes run -13 connect, -14 socket, -15
									// timeout, -16 protocol, -17 other I/O and -18 anything else.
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

								Result = -11;
								dialog.dismiss();

							}
						}.start();
					}
				}
			});
			detailcheci.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The cache key joins train number, from station and to station, but the
					// request sends only checi. The worker thread stores its result under this
					// click's own key.
					final String key = info.getTrainsn()+"-"+info.getFrom_station()+"-"+info.getTo_station();
					java.util.ArrayList<InfoSection> citySect = cacheInfoSectionsMap
							.get(key);
					// Cache hit: the stored copy is loaded into currentInfoSections and the
					// timetable dialog is shown without a request. An empty cached list is treated
					// as a miss.
					if (citySect != null && citySect.size() > 0) {
						MemberTrainsList.this.currentInfoSections.clear();
						MemberTrainsList.this.currentInfoSections.addAll(citySect);
						 Log.i(MemberTrainsList.class.getSimpleName(), "车次为" + info.getTrainsn() + "的时刻列表已经缓存");
			              MemberTrainsList.this.showDialog(_DIALOG_SECTION_LIST);
					} else {
						final String[][] params = new String[][] { {"checi",info.getTrainsn()}};
						final ProgressDialog dialog = new ProgressDialog(MemberTrainsList.this);
						// -2007 marks "no result yet". If the user cancels, the listener sees
						// -2007 and does nothing. The thread keeps running, but its own later
						// dismiss() on a dialog that is already closed does not fire the listener
						// again, although it can still fill the cache.
						Result = -2007;
						dialog.setMessage("正在查询,请耐心等候");
						dialog.setIndeterminate(true);
						dialog.setCancelable(true);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								switch (Result) {
								case -2007: {
									break;
								}
								case 0: {
									MemberTrainsList.this.showDialog(_DIALOG_SECTION_LIST);
									break;
								}
								default: {
									CommonUI.showToast(MemberTrainsList.this,
											MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,String.valueOf(Result)));
									break;
								}
								}
							}
						});
						dialog.show();

						// The thread fetches the timetable for this train only, parses it, and
						// reports through Result: 0 opens the timetable dialog, and the negative
						// codes or server error codes produce a toast.
						new Thread() {
							@Override
							public void run() {
								InputStream is = null;

								try {
									is = CommonBus.httpRequestPost(Environment.URL_CHECI_SECTION,params);
								} catch (HttpHostConnectException e1) {
									Result = -13;
									e1.printStackTrace();
									Log.i("Railway.java->","连接网络失败HttpHostConnectException!");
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
								} catch (Exception e1) {
									Result = -18;
									e1.printStackTrace();
									Log.i("Railway.java->", "未知错误!");
									dialog.dismiss();

									return;
								}

								// A null stream is reported as -11, and a parser exception as -12.
								if (is == null) {
									Result = -11;
									dialog.dismiss();
								} else {
									Object[] obj;
									try {
										obj = new InfoSectionXmlParser(is)
												.doInBackground();
									} catch (Exception e) {
										Result = -12;
										dialog.dismiss();
										return;
									}

									// The parser returns an array: [0] is the state flag, [1] the
									// server error code and [2] the InfoSection rows.
									String state = (String) obj[0];
									String errorcode = (String) obj[1];
									InfoSection[] currentInfoSections_new = (InfoSection[]) obj[2];

									LogMgr.showLog("the return result is as follow:"
											+ Arrays.toString(currentInfoSections_new));
									// More than 30 rows is only logged; all of them are still
									// shown.
									if (currentInfoSections_new.length > 30) {
										LogMgr.showLog("返回的数据超过30条,size="
												+ currentInfoSections_new.length);
									}
									// State "N" means the server refused. Its error code must be
									// numeric and becomes Result, so the toast shows the mapped
									// message for that code.
									if ("N".equals(state)) {// 失败;

										Result = Integer.parseInt(errorcode);
										dialog.dismiss();
									} else {
										MemberTrainsList.this.currentInfoSections.clear();
										MemberTrainsList.this.currentInfoSections
										.addAll(Arrays.asList(currentInfoSections_new));
										// Caches a separate list of cloned sections, so clearing
										// or refilling currentInfoSections later leaves the entry
										// intact. A section that cannot be cloned is left out of
										// the cached copy only. Nothing is cached when the list is
										// empty.
										if (currentInfoSections != null && currentInfoSections.size() > 0) {

											ArrayList<InfoSection> clone = new ArrayList<InfoSection>();
											for (InfoSection temp : currentInfoSections) {
												try {
													clone.add((InfoSection) temp.clone());
												} catch (CloneNotSupportedException e) {
													e.printStackTrace();
												}
											}
											cacheInfoSectionsMap.put(key, clone);
										}
										Result = 0;
										dialog.dismiss();
									}

								}

							}
						}.start();
					}
				}
			});

			dialog1 = (new AlertDialog.Builder(this)).setView(layout).create();
			break;
		}
		case _DIALOG_SECTION_LIST: {
			// The header reads the timetable title plus the train number, or stays blank when
			// there is no current train.
			String title = "";
			if (info != null) {
				title += "车次时刻详情" + info.getTrainsn();
			}
			ListView curTrainsSectionList = new ListView(MemberTrainsList.this);

			curTrainsSectionList.setBackgroundResource(R.drawable.wallpaper);

			LinearLayout footerLL = new LinearLayout(MemberTrainsList.this);

			footerLL.setOrientation(LinearLayout.HORIZONTAL);
			footerLL.setGravity(Gravity.CENTER);

			Button back = new Button(this);
			back.setBackgroundResource(R.drawable.back);
			footerLL.addView(back);
			back.setGravity(Gravity.CENTER);
			

			TextView headTV = new TextView(MemberTrainsList.this);
			headTV.setText(title);
			headTV.setTextColor(Color.WHITE);
			headTV.setTextSize(18);
			headTV.setBackgroundResource(R.drawable.top);
			//车次时刻表 标题居中
			headTV.setGravity(Gravity.CENTER);

			curTrainsSectionList.addHeaderView(headTV);
			curTrainsSectionList.addFooterView(footerLL);
			
			// Reads the addroad_dialog2 field when clicked. That field is set to the newest
			// timetable dialog below, so the back button closes that one.
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addroad_dialog2.dismiss();
				}
			});

			// The adapter reads currentInfoSections live rather than a snapshot, so the rows
			// reflect whatever that list holds when drawn.
			curTrainsSectionList.setAdapter(new TrainsSectionListAdapter(this));
			curTrainsSectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View listItem,
						int position, long id) {
				}
			});
			curTrainsSectionList.setDividerHeight(0);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(curTrainsSectionList);
			addroad_dialog2 = builder.create();
			dialog1 = addroad_dialog2;

			break;
		}
		case _DIALOG_SECTION_PRICE:
		// Both ids show the same notice that a late-train query is charged per use. The wording
		// depends on whether Environment.ChargeMode is "sms", ignoring case, or anything else,
		// including null.
		case _DIALOG_ZHENGWANDIAN: {
			View viewTemp = this.getInflater().inflate(R.layout.arrive_time_tip,
					null);
			TextView tip = (TextView) viewTemp.findViewById(R.id.tip);
			tip.setTextSize(18);
			String msg = "查询火车正晚点功能信息费为1元/次，请确认查询，系统将通过";
			if (null != Environment.ChargeMode
					&& "sms".equalsIgnoreCase(Environment.ChargeMode)) {
				msg += "短信的方式扣费。";
			} else {
				msg += "话费扣取。";
			}
			msg += "感谢您的使用，祝您旅途愉快！";
			tip.setText(msg);
			dialog1 = (new AlertDialog.Builder(this)).setView(viewTemp).create();
			break;
		}
		default:
			dialog1 = null;
		}

		return dialog1;
	}

	/**
	 * Uses the application context's inflater, so inflated layouts are not tied to this activity's
	 * theme.
	 */
	private LayoutInflater getInflater() {
		LayoutInflater inflater = (LayoutInflater) MemberTrainsList.this
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	/**
	 * Hands the train list, the timetable rows and the cache to MyUtil.clearCollection once the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clear something
		if (this.infos != null) {

			MyUtil.clearCollection(this.infos);
		}
		if (this.currentInfoSections != null) {

			MyUtil.clearCollection(this.currentInfoSections);
		}
		if (this.cacheInfoSectionsMap != null) {

			MyUtil.clearCollection(this.cacheInfoSectionsMap);
		}
	}

	private void fill(ArrayList<Info> infos, String theActionTitle) {

		list = getListForSimpleAdapter(infos, theActionTitle);
	}

	/**
	 * Builds one map per train using the *_KEY names. Station searches pair the from station with
	 * the end station; other searches use the to station. The result goes into the list field,
	 * while the expandable adapter reads children instead.
	 */
	private List<Map<String, Object>> getListForSimpleAdapter(
			ArrayList<Info> infos, String theActionTitle) {

		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		if (infos != null && infos.size() > 0) {
			for (Info info : infos) {
				Map<String, Object> item = new HashMap<String, Object>();
				if(theActionTitle!=null && !"".equalsIgnoreCase(theActionTitle) && theActionTitle.trim().startsWith("站点查询")){
				item.put(FROMTO_KEY, info.getFrom_station() + " - "
						+ info.getEnd_station());
				}else{
					item.put(FROMTO_KEY, info.getFrom_station() + " - "
							+ info.getTo_station());	
				}
				item.put(TRAINS_KEY, info.getTrainsn());
				item.put(GRADE_KEY, CommonBus.getGrade(info.getTrainsn()));
				item.put(DEPARTTIME_KEY, info.getDepart_time());
				item.put(ARRIVETIME_KEY, info.getArrive_time());
				item.put(FIRSTSTATION_KEY, info.getFrom_station());
				item.put(ENDSTATION_KEY, info.getTo_station());

				item.put(IMG_KEY, "详细信息");
				// For availability searches, "g" trains list first- and second-class counts, and
				// other trains list hard seat, soft seat, hard sleeper and soft sleeper counts.
				// Other searches store an empty string.
				if(theActionTitle.contains("余票查询")){
					String ss="";
				    if(info.getTrainsn().trim().toLowerCase().startsWith("g")){
				    	ss+="一等票("+info.getIsone()+")";
				    	ss+=",二等票("+info.getIstwo()+")";
				    }else{
				    	ss+="硬座("+info.getIsyz()+")";
				    	ss+=",软座("+info.getIsrz()+")";
				    	ss+=",硬卧("+info.getIsyw()+")";
				    	ss+=",软卧("+info.getIsrw()+")";
				    }
				    item.put(YUPIAO_INFO_KEY, ss);
				}else{
					item.put(YUPIAO_INFO_KEY, "");
				}
				res.add(item);

			}
			return res;
		} else {
			return res;
		}
	}

	/**
	 * Request code that links sendSms's startActivityForResult call to the branch in
	 * onActivityResult.
	 */
	protected static final int REQUEST_ASK = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case REQUEST_ASK: {
			switch (resultCode) {
			case Activity.RESULT_OK: {
				// The SMS charge screen must return an "isSMSSuccess" extra. Only true opens
				// ArriveTimeList with the arrive-time list held by MyApp; false shows a toast and
				// stops.
				boolean flag = intent.getExtras().getBoolean("isSMSSuccess");
				
				if (flag) {// 短信扣费标志

					Intent i = new Intent(this, ArriveTimeList.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("arrive_time_title","正晚点查询:");
					i.putExtras(mBundle);

					i.putExtra("arrive_time_list", ((MyApp) getApplicationContext()).getArrivetime_list());
					startActivity(i);
				} else {
					CommonUI.showToast(this, "扣费不成功，不能继续", Toast.LENGTH_LONG);
				}
				break;

			}
			// Cancelling the charge screen only changes the window title.
			case Activity.RESULT_CANCELED: {
				this.setTitle("Cancel 短信扣费请求");
				break;
			}
			}
			break;
		}

		}

	}

	/**
	 * Stores the SMS text and destination on MyApp, which the charge activity is expected to read,
	 * and then waits for its verdict in onActivityResult.
	 */
	public void sendSms() {

		Intent i = new Intent(this, SMSChargeProcess.class);

		MyApp myapp = (MyApp) getApplicationContext();
		myapp.setSMS_TEXT("dkz");
		myapp.setSMS_NUMBERADDR("106600800");

		startActivityForResult(i, REQUEST_ASK);
	}

	/**
	 * Fetches full details for one train and its from and to stations, then opens ZhanZhanDetail.
	 * It uses the same pattern as the timetable fetch: -2007 while pending, 0 on success, and the
	 * negative codes or server codes are shown as a toast.
	 */
	private void checi_detail(final Info info) {

		dialog = new ProgressDialog(MemberTrainsList.this);
		Result = -2007;
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);

		dialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						switch (Result) {
						case -2007: {
							break;
						}
						case 0: {
							// 进入站站查询
							Intent intent = new Intent(MemberTrainsList.this,
									ZhanZhanDetail.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("info", info);
							System.out.println("traindate=" + traindate
									+ "  seattype=" + seattype + "   traincount="
									+ traincount + "   ==>" + theActionTitle
									+ "from_station=" + info.getFrom_station()
									+ "info_station=" + info.getTo_station());

							bundle.putString("THE_ACTION_TITLE",
									theActionTitle);
							bundle.putString("bookNext", bookNext);

							intent.putExtras(bundle);

							intent.putExtra("traindate", traindate);
							intent.putExtra("traindate2", traindate2);
							intent.putExtra("checi", checi);

							intent.putExtra("traincount", traincount);
							intent.putExtra("childcount", childcount);
							intent.putExtra("seattype", seattype);
							// The same Bundle is attached twice, once as the intent's extras and
							// once nested under "info", so the receiver can read either form.
							intent.putExtra("info", bundle);

							startActivity(intent);
							break;
						}
						default: {
							CommonUI.showToast(MemberTrainsList.this,MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,String.valueOf(Result)));
							break;
						}
						}
					}
				});
		dialog.show();
		new Thread() {
			@Override
			public void run() {

				String[][] params = null;

				try {
					// Station names are URL-encoded as GBK before being sent.
					params = new String[][] {

					{ "checi", info.getTrainsn() },
							{
									"from_station",
									URLEncoder
											.encode(info.getFrom_station(),
													"gbk") },
							{
									"to_station",
									URLEncoder.encode(info.getTo_station(),
											"gbk") }

					};
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				InputStream is = null;

				try {
					is = CommonBus.httpRequestPost(Environment.URL_CHECI_DETAIL,
							params);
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
				} catch (Exception e1) {
					Result = -18;
					e1.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();

					return;
				}

				if (is == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj;
					try {
						obj = new InfoXmlParser(is)
								.doInBackground();
					} catch (Exception e) {
						Result = -12;
						e.printStackTrace();
						dialog.dismiss();
						return;
					}

					// Same array shape as the timetable parse: state flag, error code, then the
					// Info results.
					String state = (String) obj[0];

					String errorcode = (String) obj[1];
					Info[] temps = (Info[]) obj[2];
					if (temps != null && temps.length > 0) {
						// The first returned Info is merged into the selected one through
						// copyExtend before the state is checked, so the ZhanZhanDetail screen
						// receives the enriched object. Any extra results are only logged.
						info.copyExtend(temps[0]);
						if (temps.length > 1) {
							Log
									.w("超过数量范围", "超过数量范围(over="
											+ temps.length + ")");
						}
					}

					if ("N".equals(state)) {// 失败;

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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_index, menu);
		return true;
	}

	/**
	 * backindex calls SysUtil.exit and exit calls SysUtil.exitAll. The call to super still runs
	 * afterwards.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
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
	

	// 时刻表Adapter
	public class TrainsSectionListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public TrainsSectionListAdapter(final Context context) {
			super();
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * The count follows currentInfoSections live, so a refill shows up the next time the list
		 * redraws.
		 */
		@Override
		public int getCount() {
			int cnt = currentInfoSections.size();
			return cnt;
		}

		@Override
		public Object getItem(final int position) {
			// Returns the position, not the InfoSection; getView reads the row itself.
			return position;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View myContactView,
				final ViewGroup parent) {
			// A new row view is inflated on every call and the recycled view is ignored.
			View view = this.inflater.inflate(R.layout.trains_section_list_item,
					null);

			InfoSection infoSection = currentInfoSections.get(position);
			// A null row shows a toast and leaves the inflated row blank.
			if (infoSection == null) {
				CommonUI.showToast(MemberTrainsList.this,"没有车次时刻信息");
			} else {

				TextView idTV = (TextView) view.findViewById(R.id.checi_list_id);
				TextView stationnameTV = (TextView) view
						.findViewById(R.id.checi_list_stationname);
				TextView arrivetimeTV = (TextView) view
						.findViewById(R.id.checi_list_arrivetime);
				TextView leavetimeTV = (TextView) view
						.findViewById(R.id.checi_list_leavetime);

				// The number shown is the zero-based position, so the first stop is labelled 0.
				idTV.setText(""+position);
				stationnameTV.setText(""+infoSection.getStationname());
				arrivetimeTV.setText(""+infoSection.getArrive_time());
				leavetimeTV.setText(""+infoSection.getLeave_time());

				// Even rows are black and odd rows orange, RGB(252, 102, 2), so adjacent stops
				// alternate.
				if (position % 2 == 0) {
					idTV.setTextColor(Color.BLACK);
					stationnameTV.setTextColor(Color.BLACK);
					arrivetimeTV.setTextColor(Color.BLACK);
					leavetimeTV.setTextColor(Color.BLACK);
				} else {
					idTV.setTextColor(Color.rgb(252, 102, 2));
					stationnameTV.setTextColor(Color.rgb(252, 102, 2));
					arrivetimeTV.setTextColor(Color.rgb(252, 102, 2));
					leavetimeTV.setTextColor(Color.rgb(252, 102, 2));
				}
			}

			return view;
		}
	}
	
	
	/**
	 * Serves the groups and children lists built by init. Ids are just positions, so hasStableIds
	 * holds only as long as those lists are not reordered while shown.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		
		 //获取指定组位置、指定子列表项处的子列表项数据
	     // groupPosition代表组的位置、childPosititon代表子列表项的位置
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}
 
	      /**
	       * 获取指定子列表项的ID
	       * @param   childPosition 子列表项位置
           * @return   返回一个long型的子列表项ID
	       */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
 
	      /**
	       * 获取指定组中的子列表项个数
	       */	
		@Override
		public int getChildrenCount(int groupPosition) {
			// Throws if groupPosition is beyond children, so groups and children must keep the
			// same length.
			return children.get(groupPosition).size();
		}
 
      /**
       * 获取显示指定组位置、指定子列表项位置的视图
       * @param  parent 父视图 
       * @return 返回一个View对象
       */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// 加载子列表项的布局view实例
			View v = LayoutInflater.from(MemberTrainsList.this).inflate(
					R.layout.expand_trains_list, null);
			TextView fromToTV = (TextView) v.findViewById(R.id.from_to);
			TextView trainsTV = (TextView) v.findViewById(R.id.trains);
			TextView departtimeTV = (TextView) v.findViewById(R.id.departtime);
			TextView firststationTV = (TextView) v.findViewById(R.id.firststation);
			TextView arrivetimeTV = (TextView) v.findViewById(R.id.arrivetime);
			TextView endstationTV = (TextView) v.findViewById(R.id.endstation);
			TextView yupiaoInfoTV = (TextView) v.findViewById(R.id.yupiao_info);

			// Child rows are always built from a fresh layout, and the row shows the from and to
			// stations whatever the search type.
			Info info = (Info) children.get(groupPosition).get(childPosition);

			String fromTo = info.getFrom_station() + "──"
					+ info.getTo_station();

			String departtime =  info.getDepart_time();
			String trainsn = info.getTrainsn();
			String firststation =  info.getFrom_station();
			String arrivetime = info.getArrive_time();
			String endstation =  info.getTo_station();
			 
			fromToTV.setText(fromTo);
			trainsTV.setText(trainsn);
			departtimeTV.setText(departtime);
			firststationTV.setText(firststation);
			arrivetimeTV.setText(arrivetime);
			endstationTV.setText(endstation);
			if(theActionTitle.contains("余票查询")){
				String ss="";
			    	// Trains beginning with "g" or "d" show first- and second-class seat counts;
			    	// all others show the four hard and soft seat and sleeper counts.
			    	if(info.getTrainsn().trim().toLowerCase().startsWith("g") || info.getTrainsn().trim().toLowerCase().startsWith("d")){
			    	ss+="一等座("+info.getIsone()+")";
			    	ss+=",二等座("+info.getIstwo()+")";
			    }else{
			    	ss+="硬座("+info.getIsyz()+")";
			    	ss+=",软座("+info.getIsrz()+")";
			    	ss+=",硬卧("+info.getIsyw()+")";
			    	ss+=",软卧("+info.getIsrw()+")";
			    }
			    yupiaoInfoTV.setText(ss);
			}else{
				// Outside availability searches the availability line is hidden entirely, not just
				// emptied.
				yupiaoInfoTV.setText("");
				yupiaoInfoTV.setVisibility(View.GONE);
			}
			return v;
		}
 
     
		 //获取指定组位置处的组数据
	     // groupPosition代表组位置
		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}
 
	      /**
	       * 获取组个数
	       */	
		@Override
		public int getGroupCount() {
			return groups.size();
		}
 
	      /**
	       * 获取指定组位置处的组ID
	       * @param   groupPosition 组位置
           * @return   返回一个long型的组ID
	       */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
 
	      /**
	       * 获取显示指定组位置数据的视图
	       * @param  groupPosition 组位置 
	       *             isExpanded 该组是展开状态还是伸缩状态
	       *             parent 父视图
	       * @return 返回一个View对象
    	   */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// 加载组列表项的布局view实例
			View v = LayoutInflater.from(MemberTrainsList.this).inflate(
					R.layout.group_arrive_time, null);
			TextView nameTV = (TextView) v.findViewById(R.id.name);
			
			String name = groups.get(groupPosition);

			nameTV.setText(name);
			return v;
		}
 
	      // 返回子项目id是否是可选状态，如果你希望点击相应列表项会有所反应，就需要设置子项目id为可选状态
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must return true, or onChildClick never fires and a train cannot be picked.
			return true;
		}
 
	      // 判断组和子项目的id是否唯一，如果唯一那么就返回true
		@Override
		public boolean hasStableIds() {
			return true;
		}
	}


}
