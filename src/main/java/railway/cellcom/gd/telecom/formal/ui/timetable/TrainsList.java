/*
 * Shows a list of train results passed in the launching Intent, grouped in an expandable list with
 * one group per value that CommonBus.getGrade returns for a train number. Tapping a train posts it
 * to a detail URL on a worker thread, merges the first returned Info into the tapped object and,
 * on success, opens ZhanZhanDetail with the query parameters passed on. onCreateDialog builds a
 * detail dialog whose buttons either start booking or fetch the train's station timetable, which
 * is cached per train and route. Each worker thread stores its outcome in the shared Result field
 * and then dismisses the progress dialog, and the dismiss listener turns Result into navigation, a
 * dialog or a toast. onResume and onPause send paired tracker start and end events, chosen by the
 * UBTracker extra.
 */
package railway.cellcom.gd.telecom.formal.ui.timetable;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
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
import railway.cellcom.UBTrackerMgr;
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
 * Lists the queried trains, grouped by train grade.
 */
public class TrainsList extends ExpandableListActivity {	

	static final String TEMP_INFO = "TEMP_INFO";
	static final String TEMP_INFO_SECTION = "TEMP_INFO_SECTION";
	public static final String CURRENT_SECTION = "CURRENT_SECTION";
	public static final String CURRENT_SECTION_YUPIAO = "CURRENT_SECTION_YUPIAO";
	/**
	 * Extra name under which onCreate reads the serialized ArrayList<Info> that fills the list.
	 */
	public static final String ALL_INFO = "ALL_INFO";
	/**
	 * Key of the action title in the Intent extras; checi_detail also forwards the title under
	 * this key.
	 */
	public static final String THE_ACTION_TITLE = "THE_ACTION_TITLE";
	static final String TRAINSN_ID = "trainsn_id";

	public final static String KEY_ROWID = "_id";
	/**
	 * Keys of the per-train row maps built by getListForSimpleAdapter.
	 */
	private static final String DEPARTTIME_KEY = "departtime";
	private static final String ARRIVETIME_KEY = "arrivetime";
	private static final String FIRSTSTATION_KEY = "firststation";
	private static final String ENDSTATION_KEY = "endstation";
	private static final String FROMTO_KEY = "from_to";
	private static final String TRAINS_KEY = "trains";
	private static final String GRADE_KEY = "grade";
	private static final String IMG_KEY = "img";
	private static final String YUPIAO_INFO_KEY = "yupiao_info";
	private static final String DEPARTTIME_FIRSTSTATION_KEY = "departtime_firststation";
	private static final String ARRIVETIME_ENDSTATION_KEY = "arrivetime_endstation";

	/**
	 * Request code that sendSms passes to startActivityForResult and that onActivityResult matches
	 * before it reads the result.
	 */
	protected static final int REQUEST_ASK = 0;

	/**
	 * Dialog ids passed to showDialog and dispatched in onCreateDialog; the detail and
	 * section-list ids are also removed in onPrepareDialog.
	 */
	private static final int _DIALOG_DETAIL = 1;

	private static final int _DIALOG_SECTION_LIST = 2;
	private static final int _DIALOG_SECTION_PRICE = 5;
	private static final int _DIALOG_ZHENGWANDIAN = 6;
	
	/**
	 * Progress dialog of the request in flight; each request makes a new one, and its worker
	 * thread dismisses it through this field to hand control to the dismiss listener.
	 */
	ProgressDialog dialog = null;
	/**
	 * Outcome code written by worker threads and read by dismiss listeners: -2007 means no answer
	 * yet, 0 means success, -11 to -18 are set for a missing stream, a parse failure or
	 * exceptions, and other values come from the server's error code.
	 */
	protected int Result;
	/**
	 * Holds the timetable dialog so that the back button in its footer can dismiss it.
	 */
	AlertDialog addroad_dialog2 = null;
	private static final int _DIALOG_SECTION_DETAIL = 4;
	Button titleLeftBtn;	
	// ---  UBTracker call back
	String uBTracker;
	
	// all the station query result set
	private ArrayList<Info> infos = new ArrayList<Info>();
	/**
	 * Train whose detail or timetable onCreateDialog builds; it is captured as a final local when
	 * the dialog is created.
	 */
	private Info currentInfo = null;

	/**
	 * Timetable rows read by TrainsSectionListAdapter at draw time; the field is final and always
	 * updated in place with clear and addAll, so the adapter keeps the same list.
	 */
	private final ArrayList<InfoSection> currentInfoSections = new ArrayList<InfoSection>();
	/**
	 * key: train number-from station-to station<br/>
	 * value: List<InfoSection>
	 */
	private final Map<String, ArrayList<InfoSection>> cacheInfoSectionsMap = new ConcurrentHashMap<String, ArrayList<InfoSection>>(50);

	/**
	 * Cache key for the timetable being fetched, built as train number-from station-to station;
	 * the worker thread stores its result under whatever this field holds when the fetch ends.
	 */
	private String key;

	/**
	 * Parameters of the timetable POST, set on the UI thread before its worker thread starts.
	 */
	private String[][] params;
	
	/**
	 * Row maps built by fill, one per train, with the route, times and a ticket summary.
	 */
	List<Map<String,Object>> list = null;

	
	/**
	 * Taken from the "empty" extra; when true, onCreate writes an explanatory message into the
	 * android.R.id.empty view.
	 */
	private boolean empty;
	
	/**
	 * Adapter over groups and children, installed once in onCreate.
	 */
	private ExpandableListAdapter adapter;
	
	// group list (train grades)
	public List<String> groups = new ArrayList<String>();
	// child list (trains of each grade)
	public List<List> children = new ArrayList<List>();
	
	ExpandableListView eListView;
	
	TextView view;	// hint shown when there is no result
	
	// received parameters
	static String theActionTitle = "\u5217\u8f66\u5546\u65c5\u901a";
	/**
	 * Query parameters from the launching Intent, passed on to the booking entity, the booking
	 * POST and the detail screen.
	 */
	String traindate;
	String traindate2;
	String checi;
	String traincount;
	String seattype;
	String fromstation;
	String tostation;
	/**
	 * Booking window as day offsets from today, with defaults 3 and 11, replaced by the
	 * application's booking days when these parse into two values.
	 */
	int start_day, end_day;
	/**
	 * The value "BOOKING" (any case) makes the detail dialog post the booking directly instead of
	 * opening BookingInput_DP.
	 */
	public String bookNext;
	private String childcount;
	
	// ---------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls have to stay
		// ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.trains_list);
		
		// Selects which tracker events onResume, onPause, the back key and the child click send;
		// null disables them.
		uBTracker = getIntent().getStringExtra("UBTracker");
		if(uBTracker != null){
			LogMgr.showLog("TrainsList=================>"+uBTracker);
		}
		titleLeftBtn = (Button) findViewById(R.id.title_left);	
		
		// Tracker manager is set up here, before any of the lifecycle methods send events.
		UBTrackerMgr.init(this);
		
		start_day = 3;
		end_day = 11;
		MyApp app = (MyApp) getApplicationContext();
		String[] b_days = null;
		// Booking days from the application override the defaults only when MyUtil.getBookingDays
		// returns exactly two entries, each parsed as an int.
		if (app.getBooking_days() != null) {
			b_days = MyUtil.getBookingDays(app.getBooking_days());
		}
		if (b_days != null && b_days.length == 2) {
			start_day = Integer.parseInt(b_days[0]);
			end_day = Integer.parseInt(b_days[1]);
		}
		
		
		// Resets the current train, the result list and the timetable cache before the new
		// Intent's data is read.
		this.currentInfo = null;
		this.infos.clear();
		// clear the cached timetables
		MyUtil.clearCollection(cacheInfoSectionsMap);

		empty = getIntent().getBooleanExtra("empty", false);
		if (empty) {
			view = (TextView) findViewById(android.R.id.empty);
			// "selectday" must be a numeric string that indexes into the dates getDates returns
			// for the booking window; a missing or non-numeric value makes parseInt throw.
			int flag = Integer.parseInt(getIntent().getStringExtra("selectday"));
			String[] daydate = MyUtil.getDates(start_day, end_day);
			System.out.println("flags3---->" + empty);
			System.out.println("flags4---->" + flag);
			System.out.println("flags4---->" + daydate[flag]);

			// Keeps only the digits of the chosen date, so daysBetween receives a string
			// comparable with currentTime("yyyyMMdd"); a null entry leaves it empty.
			String onedate = "";
			if (daydate[flag] != null) {
				for (char ch : daydate[flag].toCharArray()) {
					if (ch >= '0' && ch <= '9') {
						onedate += ch;
					}
				}
			}
			System.out.println("flags4---->" + onedate);

			System.out.println("flags4---->"
					+ MyUtil.daysBetween(MyUtil.currentTime("yyyyMMdd"), onedate.trim()));
			
			// All three dates are offsets from today: with a chosen date 12 days ahead, nextDay is
			// offset 12, startDay is offset 3 (12 - 9) and endDay is offset 9 (12 - 3).
			String nextDay = MyUtil.getDateStr('d', MyUtil.daysBetween(MyUtil
					.currentTime("yyyyMMdd"), onedate.trim()));
			String startDay = MyUtil.getDateStr('d', MyUtil.daysBetween(MyUtil
					.currentTime("yyyyMMdd"), onedate.trim())-9);
			String endDay = MyUtil.getDateStr('d', MyUtil.daysBetween(MyUtil
					.currentTime("yyyyMMdd"), onedate.trim())-3);
			// Message combines the booking window bounds with nextDay, startDay and endDay
			// computed above.
			view.setText("\u3000\u3000\u5bf9\u4e0d\u8d77\uff01\u76ee\u524d\u53ea\u53ef\u9884\u8ba2" + MyUtil.getDateStr('d', start_day) + " \u81f3 "
					+ MyUtil.getDateStr('d', end_day) + "\u7684\u5e7f\u6df1\u548c\u8c10\u53f7\u52a8\u8f66\u7ec4\u8f66\u7968\uff0c\u8bf7\u5728\u6b64\u8303\u56f4\u5185\u91cd\u65b0\u9009\u62e9\u51fa\u53d1\u65e5\u671f\u3002\u5982\u9700\u9884\u8ba2"+ nextDay
							+ "\u7684\u5e7f\u6df1\u548c\u8c10\u53f7\u52a8\u8f66\u7ec4\u8f66\u7968\uff0c\u8bf7\u5728" + startDay + "\u81f3" + endDay
							+ "\n" + "\u671f\u95f4\u767b\u5f55\u5929\u7ffc\u706b\u8f66\u901a\u8fdb\u884c\u9884\u8ba2\u3002");
		}

		// 1. read the passed parameters
		Bundle bds = getIntent().getExtras();
		// Without extras all query fields stay null and the static title keeps its previous value.
		if (bds != null) {
			// The title is static, so this overwrites it for every instance; getString returns
			// null when the key is absent.
			theActionTitle = bds.getString("THE_ACTION_TITLE");
			traindate = bds.getString("traindate");
			traindate2 = bds.getString("traindate2");
			checi = bds.getString("checi");
			traincount = bds.getString("traincount");
			seattype = bds.getString("seattype");
			fromstation = bds.getString("fromstation");
			tostation = bds.getString("tostation");
			this.bookNext = bds.getString("bookNext");
			this.childcount = bds.getString("childcount");
			
			setTitle(theActionTitle);
		}
		
		System.out.println("ccccccccccccccccccccc="+childcount);
		
		// remaining tickets query uses its own layout
		if (theActionTitle != null
			&& theActionTitle.startsWith("\u4f59\u7968\u67e5\u8be2")) {
			// This title prefix replaces the whole content view with yupiao_list2, so the
			// empty-view message is written again here, because the view found earlier belongs to
			// the replaced layout.
			setContentView(R.layout.yupiao_list2);
			Button btn_left = (Button) findViewById(R.id.title_left);
			// Left button of the replacement layout only closes the screen, without the tracker
			// event sent by titleLeftBtn.
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			System.out.println("empty="+empty);
			if (empty) {
				view = (TextView) findViewById(android.R.id.empty);
				int flag = Integer.parseInt(getIntent().getStringExtra("selectday"));
				String[] daydate = MyUtil.getDates(start_day, end_day);
				System.out.println("flags3---->" + empty);
				System.out.println("flags4---->" + flag);
				System.out.println("flags4---->" + daydate[flag]);

				String onedate = "";
				if (daydate[flag] != null) {
					for (char ch : daydate[flag].toCharArray()) {
						if (ch >= '0' && ch <= '9') {
							onedate += ch;
						}
					}
				}
				System.out.println("flags4---->" + onedate);

				System.out.println("flags4---->"
						+ MyUtil.daysBetween(MyUtil.currentTime("yyyyMMdd"), onedate.trim()));
				
				String nextDay = MyUtil.getDateStr('d', MyUtil.daysBetween(MyUtil
						.currentTime("yyyyMMdd"), onedate.trim()));
				String startDay = MyUtil.getDateStr('d', MyUtil.daysBetween(MyUtil
						.currentTime("yyyyMMdd"), onedate.trim())-9);
				String endDay = MyUtil.getDateStr('d', MyUtil.daysBetween(MyUtil
						.currentTime("yyyyMMdd"), onedate.trim())-3);
				view.setText("\u3000\u3000\u5bf9\u4e0d\u8d77\uff01\u76ee\u524d\u53ea\u53ef\u9884\u8ba2" + MyUtil.getDateStr('d', start_day) + " \u81f3 "
						+ MyUtil.getDateStr('d', end_day) + "\u7684\u5e7f\u6df1\u548c\u8c10\u53f7\u52a8\u8f66\u7ec4\u8f66\u7968\uff0c\u8bf7\u5728\u6b64\u8303\u56f4\u5185\u91cd\u65b0\u9009\u62e9\u51fa\u53d1\u65e5\u671f\u3002\u5982\u9700\u9884\u8ba2"+ nextDay
								+ "\u7684\u5e7f\u6df1\u548c\u8c10\u53f7\u52a8\u8f66\u7ec4\u8f66\u7968\uff0c\u8bf7\u5728" + startDay + "\u81f3" + endDay
								+ "\u671f\u95f4\u767b\u5f55\u5929\u7ffc\u706b\u8f66\u901a\u8fdb\u884c\u9884\u8ba2\u3002");
			}
		}
		
		// Replaces the list cleared above with the one from the Intent; it is null when the extra
		// is missing, which later code checks.
		infos = 
			(ArrayList<Info>) getIntent().getSerializableExtra(ALL_INFO);
		if(infos != null){
			Log.d("\u7ad9\u7ad9\u67e5\u8be2", "the infos.size="+infos.size());
		}
		
		LogMgr.showLog("====TrainsList=======infos===============>"+String.valueOf(infos != null ? infos.size() : 0));
		
		System.out.println("TrainsList  \u4f59\u7968\u67e5\u8be2  " + theActionTitle);
		
		// 2.show the title result infomation
		
		TextView titleTV0 = (TextView) this
				.findViewById(R.id.trains_list_top0);
		TextView titleTV1 = (TextView) this
				.findViewById(R.id.trains_list_top1);
		TextView titleTV2 = (TextView) this
				.findViewById(R.id.trains_list_top2);		
	
		if (theActionTitle != null) {
			// A title of three '|' separated parts shows its middle part, so "A|B-C|D" puts "B-C"
			// into the second title line.
			String[] theActionTitles = theActionTitle.split("\\|");
			if (theActionTitles.length == 3) {	// "title|from-to|date"
				titleTV1.setText(theActionTitles[1]);
			}
		}
		
		
		this.fill(infos, theActionTitle);
		
		// build the groups and children from the result set
		init();
		
		
		// Adapter and list are set up after init, because the adapter reads groups and children
		// directly.
		adapter = new MyExpandableListAdapter();
		setListAdapter(adapter);
		registerForContextMenu(getExpandableListView());
		eListView = getExpandableListView();
		// Divider height 0 removes separators between rows.
		eListView.setDividerHeight(0);
		
		titleTV2.setText("\u5171\u6709" + groups.size() + "\u79cd\u5217\u8f66\u7b49\u7ea7");
		
		// expand the only group
		if (groups != null && groups.size() == 1) {
			// A single grade group is opened at once so its trains are visible without a tap.
			eListView.expandGroup(0);
		}
		
		
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	        	// For the "lcskb" flow, leaving through the title button sends a click event
	        	// first; the back key sends the same event in onKeyDown.
	        	if(MyUtil.isNotNull(uBTracker) && uBTracker.equalsIgnoreCase("lcskb")){
	        		UBTrackerMgr.onEvent(TrainsList.this, "lcskb_fqxz_dj");
	        	}
				finish();
			}
		});
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// Each start event here has a matching end event in onPause with the same name, so both
		// methods must make the same choice.
		if(MyUtil.isNotNull(uBTracker)){
        	if(uBTracker.equalsIgnoreCase("hcpyd")){
        		// For "hcpyd" the page event depends on whether any trains arrived; onPause tests
        		// infos the same way to end the same event.
        		if(infos != null && infos.size() >0){
        			// have train data result
        			UBTrackerMgr.onEventStart(this, "hcpyd_xzcc_ym");
        		}else{
        			// have no train data result
        			System.out.println("\u9009\u62e9\u8f66\u6b21\u65e0\u7ed3\u679c*************hcpyd_xzcjwjg_ym");
        			UBTrackerMgr.onEventStart(this, "hcpyd_xzcjwjg_ym");
        			LogMgr.showLog("zhanzhanListYd onResume---->hcpyd_xzcjwjg_ym");
        		}
        	}else if(uBTracker.equalsIgnoreCase("ypcx")){
       			UBTrackerMgr.onEventStart(this, "ypcx_ypxs_ym");
        	}else if(uBTracker.equalsIgnoreCase("lcskb")){
        		UBTrackerMgr.onEventStart(this, "lcskb_xzcc_ym");
        	}
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		if(MyUtil.isNotNull(uBTracker)){
        	if(uBTracker.equalsIgnoreCase("hcpyd")){
        		if(infos != null && infos.size() >0){
        			// have train data result
        			UBTrackerMgr.onEventEnd(this, "hcpyd_xzcc_ym");
        		}else{
        			// have no train data result
        			UBTrackerMgr.onEventEnd(this, "hcpyd_xzcjwjg_ym");
        			LogMgr.showLog("zhanzhanListYd onPause---->hcpyd_xzcjwjg_ym");
        		}
        		
        	}else if(uBTracker.equalsIgnoreCase("ypcx")){
        		UBTrackerMgr.onEventEnd(this, "ypcx_ypxs_ym");
        	}else if(uBTracker.equalsIgnoreCase("lcskb")){
        		UBTrackerMgr.onEventEnd(this, "lcskb_xzcc_ym");
        	}
        }
	}
	
	
	/**
	 * Builds groups as the distinct grade strings in first-seen order, and children as a parallel
	 * list whose index i holds the trains of groups[i]; grades X, Y, X give groups [X, Y] and
	 * children [[first, third], [second]]. Both lists are appended to, not cleared.
	 */
	public void init() {
		// distinct train grades
		String temp1;
		List<String> temp_1 = new ArrayList<String>();
		
		if(infos != null && infos.size() >0){
			for(Info info:infos){
				// Concatenation with "" turns the grade into a String, so a null grade becomes the
				// group "null".
				temp1 = "" + CommonBus.getGrade(info.getTrainsn());
				// Linear scan marks the grade as already seen; the work grows with trains times
				// grades, which keeps the first-seen order.
				boolean aa = false;
				for(int j=0; j<temp_1.size();j++){
					if(temp1.equals(temp_1.get(j))){
						aa =true;
						break;
					}
				}
				if(!aa){
					temp_1.add(temp1);
				}
			}
		}
		

		for(int j=0; j<temp_1.size();j++){
			groups.add((String)temp_1.get(j));
			System.out.println("\u7c7b\u578b\uff1a"+temp_1.get(j));
		}

		// temp_1 is empty when infos is null or empty, so this loop never reads infos in that
		// case.
		for(int j=0; j<temp_1.size();j++){
			List temp=new ArrayList();
			for(Info info:infos){
				temp1 = "" + CommonBus.getGrade(info.getTrainsn());
				if(temp_1.get(j).equals(temp1)){
					temp.add(info);
				}
			}
			children.add(temp);
		}
	}
	
	@Override
	public void onGroupCollapse(int groupPosition) {
		super.onGroupCollapse(groupPosition);
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapsing every other group keeps at most one group open at a time.
		super.onGroupExpand(groupPosition);
		// keep only one group expanded
		for (int i = 0; i < groups.size(); i++) {
			if(i!=groupPosition){
			eListView.collapseGroup(i);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		if(MyUtil.isNotNull(uBTracker) && uBTracker.equalsIgnoreCase("hcpyd")){
			LogMgr.showLog("=========TrainsList onChildClick");
			UBTrackerMgr.onEvent(this, "hcpyd_xzcc_dj");
		}
		
		// children is indexed in step with groups, so the group and child positions map straight
		// to the Info shown in that row.
		Info child = (Info) children.get(groupPosition).get(childPosition);
		System.out.println("trainsList \u5d4c\u5957\u5217\u8868\u88ab\u70b9\u51fb\uff0c\u9876\u5c42\u5217\u8868\u5b9a\u4f4d" + groupPosition + "\u4e8c\u5c42\u5217\u8868\u5b9a\u4f4d"
				+ childPosition + "   \u503c\uff1a" + child.getTrainsn());

		// Only starts the detail request; the detail screen opens later from the progress dialog's
		// dismiss listener.
		this.checi_detail(child);
		
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Removing these ids makes the next showDialog call onCreateDialog again instead of
		// reusing the stored dialog, so the view is rebuilt from the current train and timetable.
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case _DIALOG_DETAIL:
			removeDialog(_DIALOG_DETAIL);
			break;
		case _DIALOG_SECTION_LIST:
			removeDialog(_DIALOG_SECTION_LIST);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Captured as final so the button listeners and worker threads below keep using the train
		// this dialog was built for.
		final Info info = this.currentInfo;
		LayoutInflater inflater = getInflater();
		AlertDialog createdDialog = null;
		switch (id) {
		case _DIALOG_DETAIL:{
			View layout = inflater.inflate(
					R.layout.trains_list_item_detail, null);
            System.out.println("\u8ba2\u7968\u8be6\u60c5\u4fe1\u606f");
            // Train numbers starting with 'g' (any case) get a layout with first and second class
            // prices instead of seat and sleeper prices.
            if( info.getTrainsn().trim().toLowerCase().startsWith("g") ){
            	layout = inflater.inflate(R.layout.trains_list_item_detail_g, null);
            	System.out.println("\u8ba2\u7968\u8be6\u60c5\u4fe1\u606fg");
            }
			
			((TextView) layout.findViewById(R.id.trains))
					.append(":" + info.getTrainsn());
			

			// For this title prefix the route ends at the train's to_station; otherwise it ends at
			// its end_station.
			if (theActionTitle.startsWith("\u8f66\u6b21\u67e5\u8be2")) {
				((TextView) layout.findViewById(R.id.from_to)).append(":"
						+ info.getFrom_station() + "-"
						+ info.getTo_station());
			} else {
				((TextView) layout.findViewById(R.id.from_to)).append(":"
						+ info.getFrom_station() + "-"
						+ info.getEnd_station());
			}
			((TextView) layout.findViewById(R.id.grade)).append(":" + CommonBus.getGrade(info.getTrainsn())
					);
			((TextView) layout.findViewById(R.id.from)).append(":"
					+ info.getFrom_station());
			((TextView) layout.findViewById(R.id.from_time)).append(":"
					+ info.getDepart_time());
			((TextView) layout.findViewById(R.id.to)).append(":"
					+ info.getTo_station());
			((TextView) layout.findViewById(R.id.to_time)).append(":"
					+ info.getArrive_time());
			
			((TextView) layout.findViewById(R.id.mileage))
			.append(":" + info.getMileage());
			
			// Duration is preferred, then use_time, and an empty string is shown when both are
			// null.
			String dur = "";
			if (info.getDuration() != null) {
				dur = info.getDuration();
			} else if(info.getUse_time() != null){
				
				dur = info.getUse_time();
			}
			
			((TextView) layout.findViewById(R.id.use_time))
					.append(":" + dur);

			Log.i("checi=", info.getTrainsn());
			if( info.getTrainsn().trim().toLowerCase().startsWith("g") ){
				// first and second class seats
				((TextView) layout.findViewById(R.id.one_class_seat)).append(info.getOne_price());
				((TextView) layout.findViewById(R.id.two_class_seat)).append(info.getTwo_price());
			}else{	// other trains: hard/soft seats and sleepers
				((TextView) layout.findViewById(R.id.hard_seat)).append(":"
						+ info.getYz_price());
				((TextView) layout.findViewById(R.id.soft_seat)).append(":"
						+ info.getRz_price());
				
				((TextView) layout.findViewById(R.id.hard_seat_sleep)).append(":"
						+ info.getYw_price());
				((TextView) layout.findViewById(R.id.soft_seat_sleep)).append(":"
						+ info.getRw_price());
			}
			if( theActionTitle.startsWith("\u8f66\u7968\u9884\u8ba2") ){
				// childcount must be empty, null or numeric; a positive count adds the child
				// ticket count to the summary line.
				if(this.childcount !=  null && !"".equalsIgnoreCase(this.childcount) && Integer.parseInt(this.childcount) > 0){
					((TextView) layout.findViewById(R.id.yudinginfo))
					.append("\u60a8\u7684\u9884\u8ba2\u4fe1\u606f\u4e3a:\u65e5\u671f:"+this.traindate+",\u5e2d\u522b:"
							+MyUtil.getXiBieName(this.seattype)+",\u6210\u4eba\u7968\u6570:"+this.traincount+",\u513f\u7ae5\u7968\u6570:"+this.childcount);
				}else{
					((TextView) layout.findViewById(R.id.yudinginfo))
					.append("\u60a8\u7684\u9884\u8ba2\u4fe1\u606f\u4e3a:\u65e5\u671f:"+this.traindate+",\u5e2d\u522b:"
							+MyUtil.getXiBieName(this.seattype)+",\u6210\u4eba\u7968\u6570:"+this.traincount);
				}
			}
			Button detailbooking = (Button) layout.findViewById(R.id.detailbooking);
			Button detailcheci = (Button) layout.findViewById(R.id.detailcheci);
			
			detailbooking.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Booking uses a clone of the train, so changes to the entity's Info leave the
					// listed train unchanged.
					BookingEntity curEntity = new BookingEntity();
					try {
						Info cloneInfo = (Info) info.clone();
						curEntity.setSelectedInfo(cloneInfo);					
						curEntity.setCheci(info.getTrainsn());
						curEntity.setFromstation(info.getFrom_station());
						curEntity.setTostation(info.getTo_station());
						
						
						curEntity.setTraindate(traindate);
						curEntity.setSeattype(seattype);
						curEntity.setNumber(traincount);
						curEntity.setNum(traincount);
						curEntity.setChildcount(childcount);
					} catch (CloneNotSupportedException e) {
						// A failed clone shows a toast and stops before any page opens or request
						// is sent.
						CommonUI.showToast(TrainsList.this, "\u7ec4\u5408\u6570\u636e\u5931\u8d25");
						return;
					}
					
					// Any bookNext other than "BOOKING" opens the booking input page with the
					// entity; "BOOKING" posts the booking from here.
					if (!"BOOKING".equalsIgnoreCase(bookNext)) {
						Intent intent = new Intent(TrainsList.this,	BookingInput_DP.class);
						intent.putExtra("CURRENT_BOOK_ENTITY", curEntity);
						startActivity(intent);
					} else {
						// Result starts at 0, which the dismiss listener treats as nothing to
						// report, so cancelling the dialog early shows no toast.
						Result = 0;
						// 1. show the booking progress
				       	dialog = new ProgressDialog(TrainsList.this);
						dialog.setMessage("\u6b63\u5728\u9884\u8ba2,\u8bf7\u7a0d\u5019...");
						dialog.setIndeterminate(true);
						dialog.setCancelable(true);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								switch (Result) {
								case 0:
								break;
								default:
								CommonUI.showToast(TrainsList.this,
								MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)), 1);
								break;
								}
							}
						});
							dialog.show();
							Thread dialogShow = new Thread() {
								@Override
								public void run() {
									// Station names are encoded as GBK, and the child and adult
									// counts are sent as received.
									String params[][] = {{"traindate", traindate},
											{"fromstation", MyUtil.encode(info.getFrom_station(),"gbk")},
											{"tostation", MyUtil.encode(info.getTo_station(),"gbk")},
											{"checi",curEntity.getCheci()},
											{"seattype", seattype},
											{"child", childcount}, {"traincount", traincount}};
									
									System.out.println("traindate="+traindate+"   checi=>"+checi+"   traincount=>"+traincount);
									// Catch order matters: HttpHostConnectException is a
									// SocketException, and all of the next four are IOExceptions,
									// so each code from -13 to -16 is only reachable above the -17
									// IOException case; -18 takes everything else.
									try {
										// The response stream returned by the post is not read
										// here; only whether the call throws decides the code.
										CommonBus.httpRequestPost(Environment.URL_BOOKING, params);
									} catch (HttpHostConnectException e) {
										Result = -13;
										e.printStackTrace();
										Log.i("Railway.java->", "\u8fde\u63a5\u7f51\u7edc\u5931\u8d25HttpHostConnectException!");
										dialog.dismiss();
										return;
									} catch (SocketException e) {
										Result = -14;
										e.printStackTrace();
										Log.i("Railway.java->", "\u8fdeTCP\u8fde\u63a5\u7f51\u7edc\u5931\u8d25SocketException!");
										dialog.dismiss();
										return;
									} catch (SocketTimeoutException e) {
										Result = -15;
										e.printStackTrace();
										Log.i("Railway.java->", "\u670d\u52a1\u5668\u65e0\u54cd\u5e94\u8d85\u65f6SocketTimeoutException!");
										dialog.dismiss();
										return;
									}catch (ClientProtocolException e) {
										Result = -16;
										e.printStackTrace();
										Log.i("Railway.java->", "Http\u534f\u8bae\u51fa\u9519!");
										dialog.dismiss();
										return;
									}catch (IOException e) {
										Result = -17;
										e.printStackTrace();
										Log.i("Railway.java->", "\u8bf7\u6c42\u670d\u52a1\u8f6c\u6362\u65f6\u51fa\u9519"); 
										dialog.dismiss();
										return;
									}catch (Exception e) {
										Result = -18;
										e.printStackTrace();
										Log.i("Railway.java->", "\u672a\u77e5\u9519\u8bef!");
										dialog.dismiss();
										return;
									}
									// A post that returns normally sets -11, which the dismiss
									// listener also turns into a toast looked up from the error
									// table.
									Result = -11;
									dialog.dismiss();
									
									return;
								}
							};
							dialogShow.start();
						}
				}
			});
			
			detailcheci.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cache key combining train number with from and to station, so the same train
					// on another route is fetched again.
					key = info.getTrainsn() + "-" + info.getFrom_station() + "-"
							+ info.getTo_station();
					ArrayList<InfoSection> infoSections = cacheInfoSectionsMap.get(key);
					// A cached, non-empty timetable is copied into currentInfoSections and shown
					// without a network call.
					if(infoSections != null && infoSections.size() > 0){
						// show the cached timetable
						currentInfoSections.clear();
						currentInfoSections.addAll(infoSections);
						Log.i(TrainsList.class.getSimpleName(), "\u8f66\u6b21\u4e3a" + info.getTrainsn() +"\u7684\u65f6\u523b\u5217\u8868\u5df2\u7ecf\u7f13\u5b58");
						showDialog(TrainsList._DIALOG_SECTION_LIST);
					}else{
						// request the timetable of the train
						params = new String[][] { { "checi", info.getTrainsn() } };
						dialog = new ProgressDialog(TrainsList.this);
						// -2007 marks no answer yet; the dismiss listener ignores it, so
						// cancelling before the worker finishes shows nothing.
						Result = -2007;
						dialog.setMessage("\u6b63\u5728\u67e5\u8be2,\u8bf7\u8010\u5fc3\u7b49\u5019");
						dialog.setIndeterminate(true);
						dialog.setCancelable(true);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								switch (Result) {
								case -2007:
									break;
								case 0:
									// Only a successful fetch opens the timetable list; it reads
									// currentInfoSections, which the worker filled before
									// dismissing.
									showDialog(TrainsList._DIALOG_SECTION_LIST);						
									break;
								default:
									CommonUI
									.showToast(
											TrainsList.this,
											MyUtil
													.getDisplayStringFromStringKey(
															Environment.ERRORCODE_Key_Value, String
																	.valueOf(Result)));
									break;
								}
							}
						});
						dialog.show();
						Thread dialogShow = new Thread() {
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								InputStream is = null;
								try {
									is = CommonBus
										.httpRequestPost(
												Environment.URL_CHECI_SECTION,
												params);
								} catch (HttpHostConnectException e) {
									Result = -13;
									e.printStackTrace();
									Log.i("Railway.java->", "\u8fde\u63a5\u7f51\u7edc\u5931\u8d25HttpHostConnectException!");
									dialog.dismiss();
									return;
								} catch (SocketException e) {
									Result = -14;
									e.printStackTrace();
									Log.i("Railway.java->", "\u8fdeTCP\u8fde\u63a5\u7f51\u7edc\u5931\u8d25SocketException!");
									dialog.dismiss();
									return;
								} catch (SocketTimeoutException e) {
									Result = -15;
									e.printStackTrace();
									Log.i("Railway.java->", "\u670d\u52a1\u5668\u65e0\u54cd\u5e94\u8d85\u65f6SocketTimeoutException!");
									dialog.dismiss();
									return;
								}catch (ClientProtocolException e) {
									Result = -16;
									e.printStackTrace();
									Log.i("Railway.java->", "Http\u534f\u8bae\u51fa\u9519!");
									dialog.dismiss();
									return;
								}catch (IOException e) {
									Result = -17;
									e.printStackTrace();
									Log.i("Railway.java->", "\u8bf7\u6c42\u670d\u52a1\u8f6c\u6362\u65f6\u51fa\u9519"); 
									dialog.dismiss();
									return;
								}catch (Exception e) {
									Result = -18;
									e.printStackTrace();
									Log.i("Railway.java->", "\u672a\u77e5\u9519\u8bef!");
									dialog.dismiss();
									return;
								}
								
								// A null stream without an exception still counts as a failure,
								// with code -11.
								if(is == null){
									Result = -11;
									dialog.dismiss();
									return;
								}
								// 2. parse the xml response
								Object[] obj = null;
								try {
									// Any parser exception becomes -12; the parser returns an
									// array of status, error code and InfoSection[].
									obj = (Object[]) new InfoSectionXmlParser(
										is).doInBackground();
								} catch (Exception e) {
									Result = -12;
									dialog.dismiss();
									return;
								}

								// 3. state, error code, timetable
								String s = (String) obj[0];
								String errorcode = (String) obj[1];
								InfoSection[] currentInfoSections_new = (InfoSection[]) obj[2];
								Log.i(ZhanzhanCX.class.getSimpleName(),
										"the return result is as follow:"
												+ Arrays
														.toString(currentInfoSections_new));
								// More than 30 stations only logs a warning; all of them are still
								// shown.
								if (currentInfoSections_new.length > 30) {
									Log.w(ZhanzhanCX.class.getSimpleName(),
											"\u8fd4\u56de\u7684\u6570\u636e\u8d85\u8fc730\u6761,size="
													+ currentInfoSections_new.length);
								}
								// "N" in obj[0] marks a failed query, with obj[1] as the code of
								// its message, which the dismiss listener shows. Any other status
								// is taken as success.
								if ("N".equals(s)) {
									// errorcode must be numeric here, or parseInt throws on the
									// worker thread.
									Result = Integer.parseInt(errorcode);
									dialog.dismiss();
								} else {
									currentInfoSections.clear();
									currentInfoSections
											.addAll(Arrays
													.asList(currentInfoSections_new));
									// cache the timetable under the train key
									if (currentInfoSections != null
											&& currentInfoSections.size() > 0) {
										// The cache gets its own list of cloned sections, so later
										// changes to currentInfoSections or to those section
										// objects leave the cached entry intact; a section whose
										// clone fails is left out.
										ArrayList<InfoSection> tempInfoSections = new ArrayList<InfoSection>();
										for (InfoSection infoSection : currentInfoSections) {
											try {
												tempInfoSections.add((InfoSection) infoSection.clone());
											} catch (CloneNotSupportedException e) {
												e.printStackTrace();
											}
										}
										// Stores under the key field, which was set when this
										// fetch's button was pressed.
										cacheInfoSectionsMap.put(key, tempInfoSections);
									}	
		
									// Result is set to 0 before dismiss so the listener sees
									// success and opens the list.
									Result = 0;
									dialog.dismiss();
								}
							}
						};
						dialogShow.start();
					}
				}
			});
			createdDialog = new AlertDialog.Builder(this).setView(layout).create();
			break;
		}
		case _DIALOG_SECTION_LIST:
			{	
				// Header shows the train number only when a current train exists.
				String title = "";
				if (info != null) {
					title += "\u8f66\u6b21\u65f6\u523b\u8be6\u60c5" + info.getTrainsn();		
				}	
				// 1. timetable list of the train
				final ListView curTrainsSectionList = new ListView(this);
				curTrainsSectionList.setBackgroundResource(R.drawable.wallpaper);
				final LinearLayout footerLL = new LinearLayout(this);
				footerLL.setOrientation(LinearLayout.HORIZONTAL);
				footerLL.setGravity(Gravity.CENTER);
				Button back = new Button(this);
				back.setBackgroundResource(R.drawable.back);
				footerLL.addView(back);
				back.setGravity(Gravity.CENTER);	
				// list header
				TextView header = new TextView(this);
				header.setText(title);		
				header.setTextColor(Color.WHITE);
				header.setTextSize(18);
				header.setBackgroundResource(R.drawable.top);
				header.setGravity(Gravity.CENTER);
				curTrainsSectionList.addHeaderView(header);
				curTrainsSectionList.addFooterView(footerLL);
				// addroad_dialog2 is assigned further down, before the dialog can be shown, so the
				// button always finds it.
				back.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {			
							addroad_dialog2.dismiss();			
						}
					});
				// The adapter reads currentInfoSections whenever it draws, so it shows whatever
				// the cache hit or the fetch put there.
				curTrainsSectionList.setAdapter(new TrainsSectionListAdapter(this));
				curTrainsSectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View listItem, int position, long id) {										
					}
				});
				curTrainsSectionList.setDividerHeight(0);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(curTrainsSectionList);
				addroad_dialog2 = builder.create();
				createdDialog = addroad_dialog2;
				break;
			}
		// Both ids fall through to the same charge tip dialog, whose text depends only on
		// Environment.ChargeMode.
		case _DIALOG_SECTION_PRICE:
		case _DIALOG_ZHENGWANDIAN:
			{
				LayoutInflater infalter = getInflater();
				View layout = infalter.inflate(R.layout.arrive_time_tip, null);
				TextView tipTV = (TextView) layout.findViewById(R.id.tip);
				tipTV.setTextSize(18);
				
				String tipStr = "";
				if (Environment.ChargeMode != null
						&& "sms".equalsIgnoreCase(Environment.ChargeMode)) {
					// 查询火车正晚点功能信息费为1元/次，请确认查询，系统将通过短信的方式扣费。感谢您的使用，祝您旅途愉快！
					tipStr = "\u67e5\u8be2\u706b\u8f66\u6b63\u665a\u70b9\u529f\u80fd\u4fe1\u606f\u8d39\u4e3a1\u5143/\u6b21\uff0c\u8bf7\u786e\u8ba4\u67e5\u8be2\uff0c\u7cfb\u7edf\u5c06\u901a\u8fc7\u77ed\u4fe1\u7684\u65b9\u5f0f\u6263\u8d39\u3002\u611f\u8c22\u60a8\u7684\u4f7f\u7528\uff0c\u795d\u60a8\u65c5\u9014\u6109\u5feb\uff01";
				} else {
					// 查询火车正晚点功能信息费为1元/次，请确认查询，系统将通过话费扣取。感谢您的使用，祝您旅途愉快！
					tipStr = "\u67e5\u8be2\u706b\u8f66\u6b63\u665a\u70b9\u529f\u80fd\u4fe1\u606f\u8d39\u4e3a1\u5143/\u6b21\uff0c\u8bf7\u786e\u8ba4\u67e5\u8be2\uff0c\u7cfb\u7edf\u5c06\u901a\u8fc7\u8bdd\u8d39\u6263\u53d6\u3002\u611f\u8c22\u60a8\u7684\u4f7f\u7528\uff0c\u795d\u60a8\u65c5\u9014\u6109\u5feb\uff01";
				}
				tipTV.setText(tipStr);
				createdDialog =
					new AlertDialog.Builder(this).setView(
						layout).create();
			}
			break;
		default:
			// Unknown ids return null.
			createdDialog = null;
			break;
		}
		return createdDialog;
	}

	private LayoutInflater getInflater() {
		// Inflater comes from the application context, not from the activity.
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		return layoutInflater;
	}
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the result list, timetable rows and cache when the screen is destroyed.
		if (infos != null) {
			MyUtil.clearCollection(infos);
		}
		if (currentInfoSections != null) {
			MyUtil.clearCollection(currentInfoSections);
		}
		if (cacheInfoSectionsMap != null) {
			MyUtil.clearCollection(cacheInfoSectionsMap);
		}
		
	}

	private void fill(ArrayList<Info> infos, String title) {
		// Stores the row maps in list; it returns an empty list when infos is null or empty.
		list = getListForSimpleAdapter(infos, title);
		
	}

	private List<Map<String, Object>> getListForSimpleAdapter(
			ArrayList<Info> infos, String title) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		
		// 1. nothing to show
		if (infos == null || infos.size() <= 0) {
			return result;
		}
		
		// 2. one row per train
		for (Info info : infos) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Titles starting with this prefix show the route up to end_station; all others show
			// it up to to_station.
			if (title != null && !"".equalsIgnoreCase(title) && title.trim().startsWith("\u7ad9\u70b9\u67e5\u8be2")) {
				map.put(FROMTO_KEY, info.getFrom_station() + " - " + info.getEnd_station());
			} else {
				map.put(FROMTO_KEY, info.getFrom_station() + " - " + info.getTo_station());
			}
			map.put(TRAINS_KEY, info.getTrainsn());
			map.put(GRADE_KEY, CommonBus.getGrade(info.getTrainsn()) );
			
			map.put(DEPARTTIME_KEY, info.getDepart_time());
			map.put(ARRIVETIME_KEY, info.getArrive_time());
			
			map.put(FIRSTSTATION_KEY, info.getFrom_station());
			map.put(ENDSTATION_KEY, info.getTo_station());
			
			map.put(IMG_KEY, "\u8be6\u7ec6\u4fe1\u606f");

			// Unlike the null check above, title is used directly here, so it must not be null
			// once infos has entries.
			if(title.contains("\u4f59\u7968\u67e5\u8be2")){
				String ss = "";
				// Train numbers starting with 'g' list two ticket counts, all others list four;
				// getChildView applies the two-count form to 'd' as well.
				if( info.getTrainsn().trim().toLowerCase().startsWith("g") ){
					ss += "\u4e00\u7b49\u7968(" + info.getIsone() + ")";
					ss += ",\u4e8c\u7b49\u7968(" + info.getIstwo() + ")";
				}else{
					ss += "\u786c\u5ea7(" + info.getIsyz() + ")";
					ss += ",\u8f6f\u5ea7(" + info.getIsrz() + ")";
					ss += ",\u786c\u5367(" + info.getIsyw() + ")";
					ss += ",\u8f6f\u5367(" + info.getIsrw() + ")";
				}
				map.put(YUPIAO_INFO_KEY, ss);
			}
			else
				{
				map.put(YUPIAO_INFO_KEY, "");
			}
			
			result.add(map);
		}
		
		return result;
	}

	
	// result of the SMS charge process
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only handles the request started by sendSms; other request codes are ignored.
		if (requestCode == REQUEST_ASK) {
			if (resultCode == RESULT_CANCELED) {
				this.setTitle("Cancel \u77ed\u4fe1\u6263\u8d39\u8bf7\u6c42");
			} else if (resultCode == RESULT_OK) {	
				// With RESULT_OK the extras must be present, and isSMSSuccess decides whether the
				// arrival time list opens.
				boolean smsIsSuccess = data.getExtras().getBoolean(
						"isSMSSuccess");
				if (smsIsSuccess) {
					Intent intent = new Intent(this, ArriveTimeList.class);
					Bundle bundle = new Bundle();
					bundle.putString("arrive_time_title", "\u6b63\u665a\u70b9\u67e5\u8be2:");
					intent.putExtras(bundle);
					
					MyApp myapp = (MyApp) getApplicationContext();
					// The list shown comes from the application object, not from the returned
					// Intent.
					intent.putExtra("arrive_time_list", myapp
							.getArrivetime_list());
					startActivity(intent);
				} else {
					CommonUI.showToast(this, "\u6263\u8d39\u4e0d\u6210\u529f\uff0c\u4e0d\u80fd\u7ee7\u7eed",
							1);
				}
			}
		} 
	}
	
	/**
	 * Stores the message text and number on the application object, then starts SMSChargeProcess
	 * for a result that onActivityResult handles.
	 */
	public void sendSms() {
		Intent intent = new Intent(this, SMSChargeProcess.class);
		MyApp myapp = (MyApp) getApplicationContext();
		myapp.setSMS_TEXT("dkz");
		myapp.setSMS_NUMBERADDR("106600800");
		startActivityForResult(intent, REQUEST_ASK);
	}

	/**
	 * Posts the train with its encoded stations to the detail URL on a worker thread, merges the
	 * reply into the tapped Info and, on success, opens ZhanZhanDetail from the dismiss listener.
	 */
	private void checi_detail(final Info info) {
		dialog = new ProgressDialog(TrainsList.this);
		// Same sentinel as the timetable fetch: the dismiss listener ignores -2007, so cancelling
		// early does nothing.
		Result = -2007;
		dialog.setMessage("\u6b63\u5728\u67e5\u8be2,\u8bf7\u8010\u5fc3\u7b49\u5019");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				case -2007:
					break;
				case 0:
				{
					// open the train detail page
					Intent intent = new Intent(TrainsList.this, ZhanZhanDetail.class);	
					
					Bundle bundle = new Bundle();
					// The Info sent is the tapped object, already extended by the worker thread
					// with the first reply entry.
					bundle.putSerializable("info", info);
				
					System.out.println("traindate="+traindate+"  seattype="+seattype+
							"   traincount="+traincount+"   ==>"+theActionTitle+"from_station="+info.getFrom_station()+"info_station="+info.getTo_station());
					
					bundle.putString("THE_ACTION_TITLE", theActionTitle);
					bundle.putString("bookNext", bookNext);
					intent.putExtras(bundle);
					intent.putExtra("traindate", traindate);
					intent.putExtra("traindate2", traindate2);
					intent.putExtra("checi", checi);
					intent.putExtra("traincount", traincount);
					intent.putExtra("childcount", childcount);
					intent.putExtra("seattype", seattype);
					
					// This replaces the "info" extra added by putExtras with the whole bundle, so
					// the receiver finds the Info inside that bundle.
					intent.putExtra("info", bundle);
					
					// The tracker flow is passed on only when set.
					if(MyUtil.isNotNull(uBTracker)){
						intent.putExtra("UBTracker", uBTracker);
					}
					TrainsList.this.startActivity(intent);
					
					break;	
				}	
				default:
					CommonUI.showToast(
							TrainsList.this,
									MyUtil
											.getDisplayStringFromStringKey(
													Environment.ERRORCODE_Key_Value, String
															.valueOf(Result)));
					break;
				}
				
			}
		});
		dialog.show();
		Thread dialogShow = new Thread() {
			@Override
			public void run() {
		 		 
				String params[][] = null;
				try {
					// Station names are URL-encoded as GBK; if the encoding is unsupported, params
					// stays null and is posted as null.
					params = new String[][] { { "checi", info.getTrainsn() },
							{ "from_station",URLEncoder.encode(info.getFrom_station(),	"gbk") },
							{ "to_station",URLEncoder.encode(info.getTo_station(), "gbk") } };
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				InputStream is = null;
				try {
					is = CommonBus.httpRequestPost(
							Environment.URL_CHECI_DETAIL, params);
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
				}catch (ClientProtocolException e) {
					Result = -16;
					e.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				}catch (IOException e) {
					Result = -17;
					e.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");	
					dialog.dismiss();
					return;
				}catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				if(is == null){
					Result = -11;
					dialog.dismiss();
					return;
				}
				// 使用xmlparse解析
				Object[] obj = null;
				try {
					obj = (Object[]) new InfoXmlParser(
							is).doInBackground();
				} catch (Exception e) {
					Result = -12;
					e.printStackTrace();
					dialog.dismiss();
					return;
				}
	
				// state, error code, train details
				String s = (String) obj[0];
				String errorcode = (String) obj[1];
				Info[] infoSet = (Info[]) obj[2];

				// Only the first returned Info is merged into the tapped train; further entries
				// are logged and dropped.
				if (infoSet != null && infoSet.length > 0) {
					info.copyExtend(infoSet[0]);
					if (infoSet.length > 1) {
						Log.w("\u8d85\u8fc7\u6570\u91cf\u8303\u56f4", "\u8d85\u8fc7\u6570\u91cf\u8303\u56f4(over="
								+ infoSet.length + ")");
					}
				}
				// "N" sets the server's error code; any other status counts as success, even when
				// no Info came back.
				if ("N".equals(s)) {
					Result = Integer.parseInt(errorcode);
					dialog.dismiss();
				} else {
					Result = 0;
					dialog.dismiss();
				}

			}
		};
		dialogShow.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// For the "lcskb" flow the back key sends the same click event as the title button; super
		// still handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(MyUtil.isNotNull(uBTracker) && uBTracker.equalsIgnoreCase("lcskb")){
				UBTrackerMgr.onEvent(this, "lcskb_fqxz_dj");
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// backindex calls exit and exit calls exitAll on SysUtil; the menu comes from main_index.
		SysUtil su = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.backindex:
			su.exit();
			break;
		case R.id.exit:
			su.exitAll();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * Adapter showing train grades as groups and the trains as children.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	    
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Same lookup as onChildClick: children[group][child].
			return children.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which stay fixed because groups and children are built
			// once.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return children.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			// Each call inflates a new row and ignores convertView.
			View v = LayoutInflater.from(TrainsList.this).inflate(
					R.layout.expand_trains_list, null);
			TextView from_to = (TextView) v.findViewById(R.id.from_to);
			TextView trains = (TextView) v.findViewById(R.id.trains);
			TextView departtime = (TextView) v
					.findViewById(R.id.departtime);
			TextView firststation = (TextView) v
					.findViewById(R.id.firststation);
			TextView arrivetime = (TextView) v
					.findViewById(R.id.arrivetime);
			TextView endstation = (TextView) v
					.findViewById(R.id.endstation);
			TextView yupiaoInfo = (TextView) v
					.findViewById(R.id.yupiao_info);

			Info info= ((Info) children.get(groupPosition)
					.get(childPosition));
			// Route shows from_station and to_station joined by two box-drawing dashes.
			String fromto = info.getFrom_station()+"\u2500\u2500"+info.getTo_station();
			String departT = info.getDepart_time();
			String trainNum = info.getTrainsn();
			String firstStation=info.getFrom_station();
			String arriveT = info.getArrive_time();
			String endStation=info.getTo_station();
			
			from_to.setText(fromto);
			trains.setText(trainNum);
			departtime.setText(departT);
			firststation.setText(firstStation);
			arrivetime.setText(arriveT);
			endstation.setText(endStation);

			// Uses the static title; rows of other titles hide the ticket line with GONE so it
			// takes no space.
			if(theActionTitle.contains("\u4f59\u7968\u67e5\u8be2")){
				String ss = "";
				// Numbers starting with 'g' or 'd' list first and second class counts; others list
				// four seat and sleeper counts.
				if( info.getTrainsn().trim().toLowerCase().startsWith("g") || info.getTrainsn().trim().toLowerCase().startsWith("d")){
					ss += "\u4e00\u7b49\u5ea7(" + info.getIsone() + ")";
					ss += ",\u4e8c\u7b49\u5ea7(" + info.getIstwo() + ")";
				}else{
					ss += "\u786c\u5ea7(" + info.getIsyz() + ")";
					ss += ",\u8f6f\u5ea7(" + info.getIsrz() + ")";
					ss += ",\u786c\u5367(" + info.getIsyw() + ")";
					ss += ",\u8f6f\u5367(" + info.getIsrw() + ")";
				}
				yupiaoInfo.setText(ss);
			}else{
				yupiaoInfo.setText("");
				yupiaoInfo.setVisibility(View.GONE);
			}
			
			return v;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(TrainsList.this).inflate(
					R.layout.group_arrive_time, null);
		
			// Group row shows only the grade string taken from groups.
			TextView grade = (TextView)v.findViewById(R.id.name);

			String p=groups.get(groupPosition);
			grade.setText(p);

			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for onChildClick to be called.
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}


	/***
	 * Adapter for the timetable (stations) of a train.
	 */
	public class TrainsSectionListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public TrainsSectionListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Count is read live from the activity's list, so the dialog reflects the latest clear
			// and addAll.
			int cnt = TrainsList.this.currentInfoSections.size();
			return cnt;
		}
	
		@Override
		public Object getItem(int position) {	
			// Returns the position itself; getView reads the section straight from
			// currentInfoSections.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View myContactView, ViewGroup parent) {
			View view = inflater.inflate(
					R.layout.trains_section_list_item, null);
			InfoSection currentInfoSection = TrainsList.this.currentInfoSections.get(position);
			// A null entry shows a toast and leaves that row with its layout's default content.
			if (currentInfoSection == null) {
				CommonUI.showToast(TrainsList.this, "\u6ca1\u6709\u8f66\u6b21\u65f6\u523b\u4fe1\u606f");
			} else {
				TextView order = (TextView) view
						.findViewById(R.id.checi_list_id);
				TextView stationname = (TextView) view
						.findViewById(R.id.checi_list_stationname);
				TextView arrivetime = (TextView) view
						.findViewById(R.id.checi_list_arrivetime);
				TextView leavetime = (TextView) view
						.findViewById(R.id.checi_list_leavetime);
				
				// Row numbers are adapter positions starting at 0; the header view is not counted.
				order.setText("" + position);
				stationname.setText("" + currentInfoSection.getStationname());	
				arrivetime.setText("" + currentInfoSection.getArrive_time());
				leavetime.setText(""
								+ currentInfoSection.getLeave_time());
				
				// alternate row colors
				if (position % 2 == 0) {
					order.setTextColor(Color.BLACK);
					stationname.setTextColor(Color.BLACK);
					arrivetime.setTextColor(Color.BLACK);
					leavetime.setTextColor(Color.BLACK);
				} else {
					order.setTextColor(Color.rgb(252, 102, 2));
					stationname.setTextColor(Color.rgb(252, 102, 2));
					arrivetime.setTextColor(Color.rgb(252, 102, 2));
					leavetime.setTextColor(Color.rgb(252, 102, 2));
				}
			}
			return view;
		}
	}
}
