/*
 * Shows one train car's seat map as a grid and highlights the seats already picked, using the seat
 * list and booking entity passed in the launching Intent. onCreate reads the first SeatInfo, uses
 * its seat type to choose the grid labels in init, and ImageAdapter draws those labels. A
 * horizontal fling on the outer layout calls seatQuery, which fetches a new seat list on a worker
 * thread and restarts this activity with it. The worker reports its outcome through the shared
 * Result field, which the progress dialog's dismiss listener turns into a toast. Tapping a seat or
 * the next button opens BookingChangeSeatBig with the same extras.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.SeatInfo;
import railway.cellcom.bus.SeatXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

import us.melretix.bearing.BearingAgent;


public class BookingChangeSeat extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener {
	 ArrayList<HashMap<String, String>> mylist;
	String trainsn;
	String num;
	String seattype;
	
	/**
	 * Starts as one empty entry so the adapter's highlight loop has something to scan even when no
	 * seat list arrives; the length check there skips it.
	 */
	private String selectSeat[] = {""};
	
	/**
	 * Written by the seatQuery worker thread just before it dismisses the dialog, then read by the
	 * dismiss listener: -1 means no outcome was set, -11 means no response, -12 means a request or
	 * parse failure, 0 means success, and any other value is a server error code.
	 */
	protected int Result;
	public String seatStr;
	MyApp myapp;
	ListView listView;
	BookingEntity entity;
	TextView changeSeatTitle;
	TextView seatTitle;
	
	Button btnPrevious ;
	Button btnNext;
	ProgressDialog dialog = null;
	/**
	 * Static, so its value is shared by every instance of this screen; the previous button resets
	 * it to 1, and the grid click only prints it.
	 */
	public static int seatNum = 1 ;
	ArrayList<SeatInfo> seatlist;
	GestureDetector mGestureDetector;
    //屏幕垂直偏移量
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
    // grid cell labels; an empty string is a blank cell
    private String[] mImageIds={"1", "2", "" ,"" ,"3" ,"4" ,"5" ,"6" ,"7","","8" ,"9" ,"10" ,"11" ,"12" ,"","13" ,"14" ,"15" ,"16" ,"17" ,"","18" ,"19" ,"20" ,"21" ,"22" ,"","23" ,"24" ,"25" ,"26" ,"27" ,"","28" ,"29" ,"30" ,"31" ,"32" ,"","33" ,"34" ,"35" ,"36" ,"37" ,"","38" ,"39" ,"40" ,"41" ,"42" ,"","43" ,"44" ,"45" ,"46" ,"47" ,"","48" ,"49" ,"50" ,"51" ,"52" ,"","53" ,"54" ,"55" ,"56" ,"57" ,"","58" ,"59" ,"60" ,"61" ,"62" ,"","63" ,"64" ,"65" ,"66" ,"67" ,"","68" ,"69" ,"70" ,"71" ,"72" ,"","73" ,"74" ,"75" ,"76" ,"77" ,"","78" ,"79" ,"80" ,"81" ,"82" ,"","83" ,"84" ,"85" ,"86" ,"87" ,"","88" ,"89" ,"90" ,"91" ,"92" ,"","93" ,"94" ,"95" ,"96" ,"97" ,"","98" ,"99" ,"100" ,"101" ,"102" ,"","103" ,"104" ,"105" ,"106" ,"107" ,"","108" ,"109" ,"110" ,"111" ,"112" ,"","113" ,"114" ,"115" ,"116" ,"117" ,"","118" ,"119" ,"120" ,"121" ,"122" ,"","123" ,"124" ,"125" ,"126" ,"" ,"","127" ,"128"};
    
    
    private Integer[] blankSpace = {2, 3, 9, 15, 21, 27, 33, 39, 45, 51, 57, 63, 69, 75, 81, 87, 93, 99, 105, 111, 117, 123}; 
    
    /**
     * Sized from the default label array when the instance is created, so its length does not
     * follow the array that init installs.
     */
    private boolean[] isSelected = new boolean[mImageIds.length]; 
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.booking_changeseat);
		
 		// The gesture detector only sees events that onTouch forwards from the outer layout.
 		// Marking that layout long-clickable makes it keep the touch stream, so flings can reach
 		// onFling.
 		mGestureDetector = new GestureDetector(this);
 		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        ll.setOnTouchListener(this);
        ll.setLongClickable(true);
		
		seatlist = (ArrayList<SeatInfo>) getIntent().getSerializableExtra("seatList");
		entity = (BookingEntity) getIntent().getSerializableExtra(
				"CURRENT_BOOK_ENTITY");
		// Only the first SeatInfo is read; every header value and the highlighted seats come from
		// it.
		if(seatlist!=null)
		{
			trainsn = seatlist.get(0).getTrainsn();
			num = seatlist.get(0).getNum();
			seattype = seatlist.get(0).getSeattype();
			// The selected seats arrive as one comma-separated string. For example, "5,12" becomes
			// {"5","12"}, and each part must equal a grid label exactly to be highlighted.
			String str[]=seatlist.get(0).getSelect().split(",");
			if(str!=null)
			{
				selectSeat=new String[str.length];
			for(int i=0;i<str.length;i++)
			{
				selectSeat[i]=str[i];
			} 
			}
			// Copies the car number and seat type into the booking entity, so the next screen
			// receives them inside CURRENT_BOOK_ENTITY.
			entity.setCarnum(num);
			entity.setSeattype(seattype);
		}
		System.out.println("trainsn=" + trainsn + ",num=" + num + ",seattype="+seattype);
		// Must run before the adapter is created, because the adapter reads mImageIds each time it
		// draws a cell.
		init(seattype.trim());
		changeSeatTitle = (TextView) findViewById(R.id.change_seat_title);
		changeSeatTitle.setText("您选择了" + trainsn + "的" + num + "号"
				+ MyUtil.getXiBieName(seattype) + "车厢,请选座:");
		seatTitle = (TextView) findViewById(R.id.seatTitle);

		btnPrevious = (Button) findViewById(R.id.previous);
		btnNext = (Button) findViewById(R.id.next);

		btnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the shared static counter before leaving, so the next instance starts
				// from 1.
				seatNum = 1;
				finish();
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(BookingChangeSeat.this,
						BookingChangeSeatBig.class);
				i.putExtra("CURRENT_BOOK_ENTITY", entity);
				i.putExtra("seatList", seatlist);
				startActivity(i);
			}
		});

		GridView gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setAdapter(new ImageAdapter(this));

		// The tapped position is only logged; the tap opens the same screen with the same extras
		// as the next button.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position=>seatNum" + position + "=>" + seatNum);
				Intent i = new Intent(BookingChangeSeat.this,
						BookingChangeSeatBig.class);
				i.putExtra("CURRENT_BOOK_ENTITY", entity);
				i.putExtra("seatList", seatlist);
				startActivity(i);
			}
		});

	}

	/**
	 * Replaces the default label array with the layout for seat type "1" to "6"; any other type
	 * keeps the default. An empty string is a blank cell. Labels follow each array's own order, so
	 * a cell's position is not its seat number: in type "2", positions 7 and 8 show "7" and "6".
	 * Types "3" and "4" labels carry a suffix, so selections must include that same suffix to
	 * match.
	 */
	private void init(String seatType){
		if(seatType!=null)
		if("1".equalsIgnoreCase(seatType)){
			mImageIds=new String[]{"1", "2", "" ,"" ,"" ,"3" ,"4" ,"5" ,"6" ,"7","","","8","9","10","11","12","","","13" ,"14" ,"15" ,"16" ,"17" ,"","","18" ,"19" ,"20" ,"21" ,"22" ,"","","23" ,"24" ,"25" ,"26" ,"27" ,"","","28" ,"29" ,"30" ,"31" ,"32" ,"","","33" ,"34" ,"35" ,"36" ,"37" ,"","","38" ,"39" ,"40" ,"41" ,"42" ,"","","43" ,"44" ,"45" ,"46" ,"47" ,"","","48" ,"49" ,"50" ,"51" ,"52" ,"","","53" ,"54" ,"55" ,"56" ,"57" ,"","","58" ,"59" ,"60" ,"61" ,"62" ,"","","63" ,"64" ,"65" ,"66" ,"67" ,"","","68" ,"69" ,"70" ,"71" ,"72" ,"","","73" ,"74" ,"75" ,"76" ,"77" ,"","","78" ,"79" ,"80" ,"81" ,"82" ,"","","83" ,"84" ,"85" ,"86" ,"87" ,"","","88" ,"89" ,"90" ,"91" ,"92" ,"","","93" ,"94" ,"95" ,"96" ,"97" ,"","","98" ,"99" ,"100" ,"101" ,"102" ,"","","103" ,"104" ,"105" ,"106" ,"107" ,"","","108" ,"109" ,"110" ,"111" ,"112" ,"","","113" ,"114" ,"115" ,"116" ,"117" ,"","","118" ,"119" ,"120" ,"121" ,"122" ,"","","123" ,"124" ,"125" ,"126" ,"" ,"","","127" ,"128"};
	        
		}else if("2".equalsIgnoreCase(seatType)){
			mImageIds=new String[]{"1", "" ,"" ,"" ,"" ,"2" ,"3" ,"7" ,"6" ,"","" ,"" ,"5" ,"4" ,"11" ,"10" ,"","" ,"" ,"9" ,"8" ,"15" ,"14" ,"","" ,"" ,"13" ,"12" ,"19" ,"18" ,"","" ,"" ,"17" ,"16" ,"23" ,"22" ,"","" ,"" ,"21" ,"20" ,"27" ,"26" ,"","" ,"" ,"25" ,"24" ,"31" ,"30" ,"","" ,"" ,"29" ,"28" ,"35" ,"34" ,"","" ,"" ,"33" ,"32" ,"39" ,"38" ,"","" ,"" ,"37" ,"36" ,"43" ,"42" ,"","" ,"" ,"41" ,"40" ,"47" ,"46" ,"","" ,"" ,"45" ,"44" ,"51" ,"50" ,"","" ,"" ,"49" ,"48" ,"55" ,"54" ,"","" ,"" ,"53" ,"52" ,"59" ,"58" ,"","" ,"" ,"57" ,"56" ,"63" ,"62" ,"","" ,"" ,"61" ,"60" ,"67" ,"66" ,"","" ,"" ,"65" ,"64" ,"71" ,"70" ,"","" ,"" ,"69" ,"68" ,"75" ,"74" ,"","" ,"" ,"73" ,"72" ,"78" ,"" ,"","" ,"" ,"77" ,"76"};
	        
		}else if("3".equalsIgnoreCase(seatType)){
			mImageIds =  new String[]{"1上", "1中", "1下" ,"" ,"" ,"" ,"" ,"2上", "2中", "2下" ,"" ,"" ,"" ,"" ,"3上", "3中", "3下" ,"" ,"" ,"" ,"" ,"4上", "4中", "4下" ,"" ,"" ,"" ,"" ,"5上", "5中", "5下" ,"" ,"" ,"" ,"" ,"6上", "6中", "6下" ,"" ,"" ,"" ,"" ,"7上", "7中", "7下" ,"" ,"" ,"" ,"" ,"8上", "8中", "8下" ,"" ,"" ,"" ,"" ,"9上", "9中", "9下" ,"" ,"" ,"" ,"" ,"10上", "10中", "10下" ,"" ,"" ,"" ,"" ,"11上", "11中", "11下" ,"" ,"" ,"" ,"" ,"12上", "12中", "12下" ,"" ,"" ,"" ,"" ,"13上", "13中", "13下" ,"" ,"" ,"" ,"" ,"14上", "14中", "14下" ,"" ,"" ,"" ,"" ,"15上", "15中", "15下" ,"" ,"" ,"" ,"" ,"16上", "16中", "16下" ,"" ,"" ,"" ,"" ,"17上", "17中", "17下" ,"" ,"" ,"" ,"" ,"18上", "18中", "18下" ,"" ,"" ,"" ,"" ,"19上", "19中", "19下" ,"" ,"" ,"" ,"" ,"20上", "20中", "20下" ,"" ,"" ,"" ,"" ,"21上", "21中", "21下" ,"" ,"" ,"" ,"" ,"22上", "22中", "22下" ,"" ,"" ,"" ,""};
			    
			
		}else if("4".equalsIgnoreCase(seatType)){
			mImageIds =  new String[]{"1上", "1下" ,"" ,"" ,"" ,"" ,"" ,"2上", "2下" ,"" ,"" ,"" ,"","" ,"3上", "3下" ,"" ,"" ,"" ,"" ,"","4上", "4下" ,"" ,"" ,"" ,"" ,"" ,"5上", "5下" ,"" ,"" ,"" ,"" ,"" ,"6上", "6下" ,"" ,"" ,"" ,"" ,"" ,"7上", "7下" ,"" ,"" ,"" ,"" ,"" ,"8上", "8下" ,"" ,"" ,"" ,"" ,"" ,"9上", "9下" ,"" ,"" ,"" ,"" ,"" ,"10上", "10下" ,"" ,"" ,"" ,"" ,"" ,"11上", "11下" ,"" ,"" ,"" ,"" ,"" ,"12上", "12下" ,"" ,"" ,"" ,"" ,"" ,"13上", "13下" ,"" ,"" ,"" ,"" ,"" ,"14上", "14下" ,"" ,"" ,"" ,"" ,"" ,"15上","15下" ,"" ,"" ,"" ,"" ,"" ,"16上", "16下" ,"" ,"" ,"" ,"" ,"" ,"17上", "17下" ,"" ,"" ,"" ,"" ,"" ,"18上", "18下" ,"" ,"" ,"" ,"" ,"" ,"19上", "19下" ,"" ,"" ,"" ,"" ,"" ,"20上", "20下" ,"" ,"" ,"" ,"" ,"" ,"21上", "21下" ,"" ,"" ,"" ,"" ,"" ,"22上", "22下" ,"" ,"" ,"" ,"" ,""};
			    

		}else if("5".equalsIgnoreCase(seatType)){
			mImageIds= new String[]{"1", "2" ,"" ,"" ,"" ,"3" ,"4" ,"5" ,"6" ,"","" ,"" ,"7" ,"8" ,"9" ,"10" ,"","" ,"" ,"11" ,"12" ,"13" ,"14" ,"","" ,"" ,"15" ,"16" ,"17" ,"18" ,"","" ,"" ,"19" ,"20" ,"21" ,"22" ,"","" ,"" ,"23" ,"24" ,"25" ,"26" ,"","" ,"" ,"27" ,"28" ,"29" ,"30" ,"","" ,"" ,"31" ,"32" ,"33" ,"34" ,"","" ,"" ,"35" ,"36" ,"37" ,"38" ,"","" ,"" ,"39" ,"40" ,"41" ,"42" ,"","" ,"" ,"43" ,"44" ,"45" ,"46" ,"","" ,"" ,"47" ,"48" ,"49" ,"50" ,"","" ,"" ,"51" ,"52" ,"53" ,"54" ,"","" ,"" ,"55" ,"56" ,"57" ,"58" ,"","" ,"" ,"59" ,"60" ,"61" ,"62" ,"","" ,"" ,"63" ,"64" ,"65" ,"66" ,"","" ,"" ,"67" ,"68" ,"69" ,"70" ,"","" ,"" ,"71" ,"72" ,"73" ,"74" ,"","" ,"" ,"75" ,"76" ,"77" ,"78" ,"","" ,"" ,"79" ,"80"};
			    
		}else if("6".equalsIgnoreCase(seatType)){
			mImageIds=new String[]{"1", "2" ,"3" ,"" ,"4" ,"5" ,"6" ,"7" ,"8" ,"9" ,"" ,"10" ,"11" ,"12" ,"13" ,"14" ,"15" ,"" ,"16" ,"17" ,"18" ,"19" ,"20" ,"21" ,"" ,"22" ,"23" ,"24" ,"25" ,"26" ,"27" ,"" ,"28" ,"29" ,"30" ,"31" ,"32" ,"33" ,"" ,"34" ,"35" ,"36" ,"37" ,"38" ,"39" ,"" ,"40" ,"41" ,"42" ,"43" ,"44" ,"45" ,"" ,"46" ,"47" ,"48" ,"49" ,"50" ,"51" ,"" ,"52" ,"53" ,"54" ,"55" ,"56" ,"57" ,"" ,"58" ,"59" ,"60" ,"61" ,"62" ,"63" ,"" ,"64" ,"65" ,"66" ,"67" ,"68" ,"69" ,"" ,"70" ,"71" ,"72" ,"73" ,"74" ,"75" ,"" ,"76" ,"77" ,"78" ,"79" ,"80" ,"81" ,"" ,"82" ,"83" ,"84" ,"85" ,"86" ,"87" ,"" ,"88" ,"89" ,"90" ,"91" ,"92" ,"93" ,"" ,"94" ,"95" ,"96" ,"97" ,"98" ,"99" ,"" ,"100" ,"101" ,"102" ,"103" ,"104" ,"105" ,"" ,"106" ,"107" ,"108" ,"109" ,"110" ,"111" ,"" ,"112" ,"113" ,"114" ,"115" ,"116" ,"117" ,"" ,"118" ,"119" ,"120" };
		}
		
		
		for(int i=0;i<isSelected.length;i++){
			isSelected[i]=false;
		}
		
	}
	

	/**
	 * Shows a cancelable progress dialog, then makes the HTTP request and parses the result on a
	 * plain thread. Every exit path sets Result before dismissing, so the dismiss listener picks
	 * the message.
	 */
	private void seatQuery(final String checi, final String seattype,
			final String num, final String flag) {

		dialog = new ProgressDialog(BookingChangeSeat.this);
		// Resets Result so a value left by an earlier query cannot be reported.
		Result = -1;
		dialog.setMessage("正在获取座位信息,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				case -11:
					CommonUI.showToast(BookingChangeSeat.this, "服务器忙,请稍候再查询");
					break;
				case -12:
					CommonUI.showToast(BookingChangeSeat.this, "解析数据失败");
					break;
				case 0:
					break;
				default:
					// Any code other than -11, -12 or 0 is turned into text through the error-code
					// table. This includes -1, which stays set when the reply flag is neither "Y"
					// nor "N".
					CommonUI.showToast(BookingChangeSeat.this, MyUtil
							.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)));
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				try {
					InputStream is = null;
					try {
						is = CommonBus
								.httpRequest(
										Environment.URL_GET_Seat,
										new String[][] { { "trainsn", checi },
												{ "seattype", seattype },
												{ "num", num }, { "flag", flag } });
						if (is == null) {
							Result = -11;
							dialog.dismiss();
							return;
						}
					} catch (Exception e) {
						Log.d("正晚点车次查询", "正晚点车次查询 获取时异常：" + e.getMessage());
						Result = -12;
						dialog.dismiss();
						return;
					}

					// The parser returns a three-slot array: the success flag, the error code, and
					// the SeatInfo array.
					Object[] readXmlResult = new SeatXmlParser(is)
							.doInBackground();
					String isSucceed = (String) readXmlResult[0];
					String errorCode = (String) readXmlResult[1];
					SeatInfo[] result = (SeatInfo[]) readXmlResult[2];
					if ("N".equals(isSucceed)) {
						// 失败
						Result = Integer.parseInt(errorCode);
						dialog.dismiss();
					} else {
						// 成功
						if ("Y".equals(isSucceed))
							Result = 0;

						ArrayList<SeatInfo> list = new ArrayList<SeatInfo>();
						if (result != null) {
							for (SeatInfo info : result) {
								list.add(info);
							}
						}
						// An empty or null result dismisses the dialog and keeps the current
						// screen. After a "Y" reply, Result is 0, so no toast appears.
						if (list.isEmpty()) {
							dialog.dismiss();
							return;
						}
						// Loads the new seat list by finishing this instance and starting a fresh
						// one with the same entity, so onCreate rebuilds the title and grid from
						// the new first SeatInfo.
						Intent i = new Intent(BookingChangeSeat.this,
								BookingChangeSeat.class);
						finish();
						i.putExtra("CURRENT_BOOK_ENTITY", entity);
						i.putExtra("seatList", list);
						startActivity(i);
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Result = -12;
					dialog.dismiss();
				}
			}
		}.start();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// A fling that drifts more than 250 pixels vertically is ignored.
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
			return false;
		}

		try {
			// Right-to-left sends flag "L". For example, a fling from x=400 to x=250 covers 150
			// pixels, which passes the 120 minimum; at 300 px/s it also beats the 200 px/s speed
			// limit.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				seatQuery(trainsn, seattype, num, "L");
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Left to right swipe action
				seatQuery(trainsn, seattype, num, "R");

			}
		} catch (Exception e) {
		}
		// Always returns false, so the fling is never reported as consumed.
		return false;

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Routes the outer layout's touches into the gesture detector; the detector's result
		// decides whether the touch counts as handled.
		return mGestureDetector.onTouchEvent(event);

	}

	// Menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		SysUtil sys = new SysUtil(this);

		// share opens a message composer with Environment.sharestr as the body. backindex and exit
		// call two different SysUtil exit methods. Every case then falls through to the
		// superclass.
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

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle event to BearingAgent; onPause does the same when the screen
		// leaves the foreground.
		BearingAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}
	
	/**
	 * Adapts mImageIds to the grid, one TextView per label. getItem and getItemId return
	 * placeholders, so click handlers must not depend on them.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return mImageIds.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// Recycled cells are reused, so every property is set again below; otherwise a yellow
			// or blank background could carry over from another position.
			if (convertView == null) {
				textView = new TextView(mContext);
			} else {
				textView = (TextView) convertView;
			}

			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextSize(8);
			textView.setText(String.valueOf(mImageIds[position]));
			// Empty labels get the blank-cell color. The highlight loop below can't match them,
			// because its length check skips empty selections.
			if ("".equalsIgnoreCase(textView.getText().toString()))
				textView.setBackgroundColor(mContext.getResources().getColor(R.color.seatspace));
			
			// highlight the seats already selected
			for(int i=0;i<selectSeat.length;i++)
			{
			// Exact string match against each selected seat. A cell turns yellow if any entry
			// equals its label; a selection that matches no label changes nothing.
			if (selectSeat[i].length() > 0 && mImageIds[position].equals(selectSeat[i]+"" ))
			{
				textView.setBackgroundColor(Color.YELLOW);
			}
			
			}

			return textView;
		}
	}

}
