/*
 * Shows the details of one train picked from a station-to-station search and lets the user open
 * that train's stop list or start a booking. The train comes in as a serialized Info in the "info"
 * bundle; the date, seat type, ticket counts and bookNext flag come as plain intent extras. Every
 * network call runs on a new Thread that writes the shared Result field and then dismisses a
 * ProgressDialog; that dialog's dismiss listener runs on the UI thread and reads Result to either
 * navigate or show a toast, so Result must be assigned before dismiss is called. Booking in
 * "BOOKING" mode has two stages: bookingQuery submits the order and stores linkid/serverid, then
 * bookingResult polls the order result with them. Stop lists are cached per train and station
 * pair.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.BookingReceipt;
import railway.cellcom.bus.BookingReceiptXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.Info;
import railway.cellcom.bus.InfoSection;
import railway.cellcom.bus.InfoSectionXmlParser;
import railway.cellcom.bus.InfoXmlParser;
import railway.cellcom.bus.QueueParam;
import railway.cellcom.bus.QueueXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.member.MemberRegisterActivity;
import railway.cellcom.gd.telecom.formal.ui.timetable.ZhanzhanCX;

import us.melretix.bearing.BearingAgent;

/**
 * 站站查询的详细信息显示
 */
public class ZhanZhanDetail extends Activity{
	/**
	 * Intent extra key whose value becomes the window title in onCreate.
	 */
	public static final String THE_ACTION_TITLE = "THE_ACTION_TITLE";//传递过来的Intent上参数的key值
	/**
	 * Static, so every instance shares it; onCreate overwrites it whenever the intent has extras,
	 * including with null when the key is absent.
	 */
	static String theActionTitle = "天翼火车通";
	private static final int _DIALOG_SECTION_LIST= 2;
	
	private static final String FROMO_STATION="from_station";
	private static final String TO_STATION="to_station";
	private static final String TRAINTYPE="traintype";
	/**
	 * The train being shown; onCreate dereferences it immediately, so the "info" bundle must be
	 * present. The booking methods clone it into a BookingEntity.
	 */
	Info info;
	/**
	 * Expected as yyyyMMdd: getDate slices it by position, and bookingQuery sends it and hashes it
	 * into the request signature.
	 */
	String traindate;
	String traindate2;
	String checi;
	private String key;
	private String childcount;
	String traincount;
	String seattype;
	String fromstation;
	String tostation;
	/**
	 * Status handed from worker threads to dismiss listeners: 0 means success, -11 to -18 are
	 * local failure codes set by the catch blocks, -2007 means no outcome yet, 3000 means the
	 * order is still queued, and any other value is a server error code that is looked up in
	 * Environment.ERRORCODE_Key_Value for display.
	 */
	protected int Result;
	MyApp myapp;
	private boolean isYP;
	String yp_date = "";
	
	/**
	 * Only the value "BOOKING" (case-insensitive) takes the server order path and shows the modify
	 * button; any other value sends the entity to BookingInput_DP.
	 */
	public String bookNext ;
	/**
	 * Filled in by the stop-list click just before its worker thread starts; the thread reads it
	 * from here.
	 */
	private String[][] params;
	ProgressDialog dialog = null;
	/**
	 * Number of result polls made by the current bookingResult worker.
	 */
	int cou=0;
	/**
	 * Outcome of the last APN switch attempt in checkWifiorCtnet; onActivityResult reads it when
	 * the system settings screen returns.
	 */
	boolean isCTWAP=true;
	private final static String IMG_KEY = "img";
	String uBTracker;
	/**当前的车次*/
	private Info currentInfo=null;
	/**
	 * Maps "trainsn-from-to" to that train's stop list. A worker thread writes to it and the UI
	 * thread reads it, which is why it is a concurrent map. The stored lists hold clones, so
	 * clearing currentInfoSections later does not empty a cached entry.
	 */
	private final Map<String,ArrayList<InfoSection>> cacheInfoSectionsMap=new ConcurrentHashMap<String, ArrayList<InfoSection>>(50);
	AlertDialog addroad_dialog2 = null;
	private ArrayList<Info> infos = new ArrayList<Info>();
	/**当前的时刻*/
	private ArrayList<InfoSection> currentInfoSections=null;
	/**
	 * Holds the dialog most recently built by showMessage or showMessageToWifiOrCtnet; their
	 * button handlers dismiss through this field.
	 */
	private AlertDialog msgdialog;
	
	/**
	 * Empty until bookingQuery succeeds. A non-empty linkid makes the next booking attempt skip
	 * order submission and go straight to polling; a failed poll resets it to "".
	 */
	public String linkid = "";
	public String serverid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);//进度条
        UBTrackerMgr.init(this);
        currentInfoSections = new ArrayList<InfoSection>();
		msgdialog = null;
		Bundle bs = this.getIntent().getBundleExtra("info");
		info = (Info)bs.getSerializable("info");
		uBTracker = getIntent().getStringExtra("UBTracker");
		System.out.println(uBTracker+"*******************wfohqawfiqawofijsaoi*****************");
		// The same extras also carry the "info" bundle; keys that are absent leave the matching
		// fields null.
		Bundle bunde=getIntent().getExtras();
		if(bunde!=null){
			theActionTitle = bunde.getString(THE_ACTION_TITLE);
			traindate = bunde.getString("traindate");
			checi =bunde.getString("checi");
			traincount =bunde.getString("traincount");
			seattype = bunde.getString("seattype");
			childcount = bunde.getString("childcount");
			fromstation = bunde.getString("fromstation");
			tostation = bunde.getString("tostation");
			bookNext = bunde.getString("bookNext");
			setTitle(theActionTitle);
		}
		LayoutInflater inflater = getInflater();
        View layout = inflater.inflate(R.layout.trains_list_item_detail, null);

		System.out.println("traindate="+ traindate +"  seattype="+ seattype +"   traincount="+ traincount +"   "+"订票详情信息" +
				"      "+info.getFrom_station()
        		+"    "+info.getTo_station()+"   "+info.getYz_price());
        // Trains whose number starts with g or d (after trim, case-insensitive) use the _g layout,
        // which has class-seat fares instead of four berth/seat fares; for example "D7001"
        // switches layouts and "K9" does not.
        if(info.getTrainsn().trim().toLowerCase().startsWith("g") || info.getTrainsn().trim().toLowerCase().startsWith("d")){
        	layout = inflater.inflate(R.layout.trains_list_item_detail_g, null);
    		System.out.println("订票详情信息g   "+info.getFrom_station()
            		+"    "+info.getTo_station()+"   "+info.getYz_price());
        }

        setContentView(layout);
        Button titleLeftBtn = (Button)layout.findViewById(R.id.title_left);

		String str = "出发日期：";
		String str2 = getDate();
		// The label colour covers characters [0, 5) of the five-character label and the second
		// colour covers the date after it. With an empty date the second span is zero-length, and
		// the view is hidden just below.
		SpannableStringBuilder style = new SpannableStringBuilder(str+str2);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#C36204")), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), str.length(), str.length()+str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(str2 == null || str2.trim().length() == 0){
			((TextView)layout.findViewById(R.id.train_date)).setVisibility(View.GONE);
		}
		((TextView)layout.findViewById(R.id.train_date)).setText(style);
		((TextView)layout.findViewById(R.id.trains)).append(info.getTrainsn());
		((TextView)layout.findViewById(R.id.grade)).append(CommonBus.getGrade(info.getTrainsn()));
        ((TextView)layout.findViewById(R.id.from)).append(info.getFrom_station());
        ((TextView)layout.findViewById(R.id.from_time)).append(":"+ info.getDepart_time());
        ((TextView)layout.findViewById(R.id.to)).append(info.getTo_station());
        ((TextView)layout.findViewById(R.id.to_time)).append(":"+ info.getArrive_time());
        // The value "0" is treated as unknown mileage instead of being shown as 0 km.
        if("0".equals(info.getMileage())){
        	((TextView)layout.findViewById(R.id.mileage)).append(":未知");
        }else{
            ((TextView)layout.findViewById(R.id.mileage)).append(":"+ info.getMileage()+"公里");
        }
        // Prefers duration, falls back to use_time, and shows an empty value when both are null.
        String dur = "";
    	if(info.getDuration() != null){
    		dur = info.getDuration();
    	}else if(info.getUse_time() != null){
    		dur = info.getUse_time();
    	}
        
        ((TextView)layout.findViewById(R.id.use_time)).append(":"+ dur);
        Log.i("checi=", info.getTrainsn());
        if(!info.getTrainsn().trim().toLowerCase().startsWith("g") && !info.getTrainsn().trim().toLowerCase().startsWith("d")){
        	((TextView)layout.findViewById(R.id.hard_seat)).append(":"+ info.getYz_price());
            ((TextView)layout.findViewById(R.id.soft_seat)).append(":"+ info.getRz_price());
            ((TextView)layout.findViewById(R.id.hard_seat_sleep)).append(":"+ info.getYw_price());
            ((TextView)layout.findViewById(R.id.soft_seat_sleep)).append(":"+ info.getRw_price()); 
            
           // Seat types 1 to 4 each keep one fare in normal colour and grey the other three: 1
           // keeps hard_seat, 2 soft_seat, 3 hard_seat_sleep and 4 soft_seat_sleep. Any other
           // value greys nothing.
           if(seattype!=null && "1".equalsIgnoreCase(seattype)){
        	   ((TextView)layout.findViewById(R.id.soft_seat)).setTextColor(Color.GRAY);
        	   ((TextView)layout.findViewById(R.id.hard_seat_sleep)).setTextColor(Color.GRAY);
        	   ((TextView)layout.findViewById(R.id.soft_seat_sleep)).setTextColor(Color.GRAY);
           }else if(seattype!=null && "2".equalsIgnoreCase(seattype)){
        	   ((TextView)layout.findViewById(R.id.hard_seat)).setTextColor(Color.GRAY);
        	   ((TextView)layout.findViewById(R.id.hard_seat_sleep)).setTextColor(Color.GRAY);
        	   ((TextView)layout.findViewById(R.id.soft_seat_sleep)).setTextColor(Color.GRAY);
           }else if(seattype!=null && "3".equalsIgnoreCase(seattype)){
        	   ((TextView)layout.findViewById(R.id.hard_seat)).setTextColor(Color.GRAY);
        	   ((TextView)layout.findViewById(R.id.soft_seat)).setTextColor(Color.GRAY);
        	   ((TextView)layout.findViewById(R.id.soft_seat_sleep)).setTextColor(Color.GRAY);
           }else if(seattype!=null && "4".equalsIgnoreCase(seattype)){
        	   ((TextView)layout.findViewById(R.id.hard_seat)).setTextColor(Color.GRAY);
        	   ((TextView)layout.findViewById(R.id.soft_seat)).setTextColor(Color.GRAY);
        	   ((TextView)layout.findViewById(R.id.hard_seat_sleep)).setTextColor(Color.GRAY);
           }
            
        }else{
        	((TextView)layout.findViewById(R.id.one_class_seat)).append(info.getOne_price());
            ((TextView)layout.findViewById(R.id.two_class_seat)).append(info.getTwo_price());
            // On the g/d layout, 5 keeps one_class_seat and 6 keeps two_class_seat by greying the
            // other one.
            if(seattype!=null && "5".equalsIgnoreCase(seattype)){
         	   ((TextView)layout.findViewById(R.id.two_class_seat)).setTextColor(Color.GRAY);
            }else if(seattype!=null && "6".equalsIgnoreCase(seattype)){
         	   ((TextView)layout.findViewById(R.id.one_class_seat)).setTextColor(Color.GRAY);
            }

        } 
        
        Button detailbooking = (Button)layout.findViewById(R.id.detailbooking);//预订按钮
        // Not every layout may contain this button, hence the null check before hiding it.
        if(detailbooking!=null){
        	detailbooking.setVisibility(View.GONE);
        }
        Button detailcheci = (Button)layout.findViewById(R.id.detailcheci);//时刻表
        Button detailnext = (Button)layout.findViewById(R.id.detailnext);//下一步按钮
        Button bookmodify = (Button)layout.findViewById(R.id.booking_modify);//修改预订
        // Looked up on the activity rather than on the layout; this works because the layout is
        // already the content view.
        TextView datemsgTV = (TextView) findViewById(R.id.datemsg);
        int key1=0;
        // key1 becomes 1 only when the train number starts with D and both the origin and the
        // destination are among the six listed stations. It selects what MyUtil.getStartEndDay
        // returns, although the view is hidden right after. substring(0, 1) requires a non-empty
        // train number.
        if("D".equalsIgnoreCase(info.getTrainsn().substring(0, 1)) &&
        		(
					("广州").equalsIgnoreCase(info.getFrom_station()) ||
					("广州东").equalsIgnoreCase(info.getFrom_station()) ||
					("东莞").equalsIgnoreCase(info.getFrom_station())||
					("深圳").equalsIgnoreCase(info.getFrom_station())||
					("樟木头").equalsIgnoreCase(info.getFrom_station())||
					("石龙").equalsIgnoreCase(info.getFrom_station())
        		) &&
        		(
        				("广州").equalsIgnoreCase(info.getTo_station()) ||
                		("广州东").equalsIgnoreCase(info.getTo_station()) ||
                		("东莞").equalsIgnoreCase(info.getTo_station())||
                		("深圳").equalsIgnoreCase(info.getTo_station())||
                		("樟木头").equalsIgnoreCase(info.getTo_station())||
                		("石龙").equalsIgnoreCase(info.getTo_station())
        		)
        	){
        	key1=1;
        }
        datemsgTV.setText(MyUtil.getStartEndDay(this,key1));
        datemsgTV.setVisibility(View.GONE);
        if(!"BOOKING".equalsIgnoreCase(bookNext)){
        	bookmodify.setVisibility(View.GONE);
        }
        // Sends the current selection back to the booking input screen through
        // SysUtil.backBookingInput so the user can change it.
        bookmodify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UBTrackerMgr.onEvent(ZhanZhanDetail.this, "hcpyd_xgyd_dj");
				SysUtil sys = new SysUtil(ZhanZhanDetail.this);
				Bundle bundle=new Bundle();
				bundle.putString("fromstation",info.getFrom_station());
				bundle.putString("tostation",info.getTo_station());
				bundle.putString("checi",info.getTrainsn());	
				bundle.putString("traindate",traindate);
				bundle.putString("seattype",seattype);
				bundle.putString("traincount",traincount);
				bundle.putString("childcount",childcount);
				System.out.println(info.getFrom_station()+","+info.getTo_station()+","+info.getTrainsn()+","+traindate+","+seattype+","+traincount);
				sys.backBookingInput(bundle);
			}
        	
        });
		// Records a tracker event chosen by the entry source, then closes this screen.
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MyUtil.isNotNull(uBTracker)){
					if(uBTracker.equalsIgnoreCase("hcpyd")){
						UBTrackerMgr.onEvent(ZhanZhanDetail.this, "hcpyd_qxyd_dj");
					}else if(uBTracker.equalsIgnoreCase("lcskb")){
						LogMgr.showLog("埋点---->lcskb_xxxx_fh_dj");
						UBTrackerMgr.onEvent(ZhanZhanDetail.this, "lcskb_xxxx_fh_dj");
					}else if(uBTracker.equalsIgnoreCase("ypcx")){
						UBTrackerMgr.onEvent(ZhanZhanDetail.this, "ypcx_xxxx_fh_dj");
					}
				}
				finish();
			}
		});
        // Booking flow: network check, then login check, then a hot-city check for the origin,
        // then either polling an existing order (linkid set) or submitting a new one.
        detailnext.setOnClickListener(new View.OnClickListener(){//预定下一步

			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				if(MyUtil.isNotNull(uBTracker)){
					if(uBTracker.equalsIgnoreCase("hcpyd")){
						UBTrackerMgr.onEvent(ZhanZhanDetail.this, "hcpyy_xxxx_yd_dj");
					}else if(uBTracker.equalsIgnoreCase("lcskb")){
						UBTrackerMgr.onEvent(ZhanZhanDetail.this, "lcskb_yd_dj");
					}else if(uBTracker.equalsIgnoreCase("ypcx")){
						UBTrackerMgr.onEvent(ZhanZhanDetail.this, "ypcx_xxxx_yd_dj");
					}
				}
				if(info.getTrainsn().trim().toLowerCase().startsWith("g")){
					
				}
				// checkWifiorCtnet dereferences myapp, so it must be assigned here first.
				myapp=(MyApp)getApplication();
				if(checkWifiorCtnet()){	//验证是否可以联网
					if(myapp.getUsername()!=null && ! "".equalsIgnoreCase(myapp.getUsername()) ){//已登录
						System.out.println("列车时刻表预订前：fromstation  ==>>"+info.getFrom_station());
						// A non-hot departure city first goes through HotCityActivity with request
						// code 1; onActivityResult resumes booking when that screen returns
						// RESULT_OK.
						if(!MyUtil.judgeHotCity(info.getFrom_station(),ZhanZhanDetail.this)){//起点站不是热点城市
							Intent intent = new Intent(ZhanZhanDetail.this,HotCityActivity.class);//跳转到HotCityActivity
							Bundle bundle = new Bundle();
							bundle.putString("flag", "false");
							intent.putExtras(bundle);
							
							startActivityForResult(intent, 1);
						}else{
							if(linkid != null &&  !"".equals(linkid)){
								System.out.println("进来了********");
								bookingResult();
							}else{
								bookingQuery();
							}
							
						}
					}else{//未登录状态
						Intent intent = new Intent(ZhanZhanDetail.this,UserInformation.class);
				    	startActivity(intent);
					}
				}
			}
        	
        });


        detailcheci.setOnClickListener(new View.OnClickListener(){//时刻表查询

			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				if(MyUtil.isNotNull(uBTracker)){
					if(uBTracker.equalsIgnoreCase("hcpyd")){
						UBTrackerMgr.onEvent(ZhanZhanDetail.this, "hcpyd_ccxq_dj");
					}else if(uBTracker.equalsIgnoreCase("lcskb")){
						LogMgr.showLog("埋点---->lcskb_xxxx_ccxq_dj");
						UBTrackerMgr.onEvent(ZhanZhanDetail.this, "lcskb_xxxx_ccxq_dj");
					}else if(uBTracker.equalsIgnoreCase("ypcx")){
						UBTrackerMgr.onEvent(ZhanZhanDetail.this, "ypcx_ccxq_dj");
					}
				}
				 // Stored in the field because the worker thread uses the same field as the cache
				 // key when it saves the fetched list.
				 key= info.getTrainsn()+"-"+info.getFrom_station()+"-"+info.getTo_station();
				   ArrayList<InfoSection> temp=cacheInfoSectionsMap.get(key);
				   // Cache hit: copies the cached list into currentInfoSections and opens
				   // CheciActivity without a network call.
				   if(temp!=null && temp.size()>0){
					   //已经有缓存了，那么直接显示
					   currentInfoSections.clear();
					   currentInfoSections.addAll(temp);
					   Log.i(ZhanZhanDetail.class.getSimpleName(),"车次为"+info.getTrainsn()+"的时刻列表已经缓存");
					    Intent mIntent = new Intent(ZhanZhanDetail.this,
						      CheciActivity.class);
					    Bundle bundle = new Bundle();
						bundle.putSerializable("list", currentInfoSections);	
						bundle.putString("fromstation",info.getFrom_station());
						bundle.putString("tostation",info.getTo_station());
						bundle.putString("checi",info.getTrainsn());
						mIntent.putExtra("listBundle", bundle);
						// The bundle is attached both nested under "listBundle" and as flat
						// extras, so the receiver can read either form.
						mIntent.putExtras(bundle);

						ZhanZhanDetail.this.startActivity(mIntent);
				   }else{
				   params = new String[][]{{"checi",info.getTrainsn()}};
				    dialog=new ProgressDialog(ZhanZhanDetail.this);
				    // -2007 is the no-outcome sentinel: if the dialog closes while it is still
				    // set, the listener shows nothing.
				    Result=-2007;
				    dialog.setMessage("正在查询,请耐心等候");
					dialog.setIndeterminate(true);
					dialog.setCancelable(true);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// Case 0 opens CheciActivity with the freshly filled list; the
							// negative cases map to fixed messages; the default branch looks up
							// the server code.
							switch(Result){
							case 0:
								Intent mIntent = new Intent(ZhanZhanDetail.this,
										CheciActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("list", currentInfoSections);
								bundle.putString("fromstation",info.getFrom_station());
								bundle.putString("tostation",info.getTo_station());
								bundle.putString("checi",info.getTrainsn());			   
								System.out.println("   ZhanZhanDetail ==>  "+fromstation+"    "+tostation+"   checi===>"+checi);
								mIntent.putExtra("listBundle", bundle);
								mIntent.putExtras(bundle);
								ZhanZhanDetail.this.startActivity(mIntent);
								break;
							case -11:
								CommonUI.showToast(ZhanZhanDetail.this,
										Environment.ERROR_11_Message);
								break;
							case -12:
								CommonUI.showToast(ZhanZhanDetail.this,
										Environment.ERROR_12_Message);
								break;
							case -13:
								CommonUI.showToast(ZhanZhanDetail.this,
										Environment.ERROR_13_Message);
								break;
							case -14:
								CommonUI.showToast(ZhanZhanDetail.this,
										Environment.ERROR_14_Message);
								break;
							case -15:
								CommonUI.showToast(ZhanZhanDetail.this,
										Environment.ERROR_15_Message);
								break;
							case -16:
								CommonUI.showToast(ZhanZhanDetail.this,
										Environment.ERROR_16_Message);
								break;
							case -17:
								CommonUI.showToast(ZhanZhanDetail.this,
										Environment.ERROR_17_Message);
								break;
							case -18:
								CommonUI.showToast(ZhanZhanDetail.this,
										Environment.ERROR_18_Message);
								break;
							case -2007:
								break;
							default:
								CommonUI.showToast(ZhanZhanDetail.this,
										MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,String.valueOf(Result)));
							}
							
							
						}
					});
					dialog.show();
					new Thread() {
						@Override	
						public void run() {
							try {
								InputStream inputStream = null;
								try {
									//发送post请求commonBus,返回inputStream inputStream=> infoSection数据
									inputStream = CommonBus.httpRequestPost
									(Environment.URL_CHECI_SECTION, params);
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
								// A null stream from CommonBus counts as its own failure (-11),
								// separate from the exception codes.
								if (inputStream == null) {
									Result = -11;
									dialog.dismiss();
									return;
								}
								
								Object[] obj;
								try {
									// The parser returns [state, error code, array]; any parse
									// exception becomes -12.
									obj = new InfoSectionXmlParser(inputStream).doInBackground();
								} catch (Exception e) {
									Result = -12;
									dialog.dismiss();
									return;
								}
								String state = (String) obj[0];
								String errorcode = (String) obj[1];
								InfoSection[] currentInfoSections_new = (InfoSection[]) obj[2];
								Log.i(	ZhanzhanCX.class.getSimpleName(), 
										"the return result is as follow:"+
												Arrays.toString(currentInfoSections_new));
								
								// More than 30 stops is only logged; the full list is still used.
								if(currentInfoSections_new.length>30){
									Log.w(	ZhanzhanCX.class.getSimpleName(), "返回的数据超过30条,size="+
											currentInfoSections_new.length);
								}
								if ("N".equals(state)) {
									// A non-numeric error code throws NumberFormatException here,
									// and the outer catch turns it into -12.
									Result = Integer.parseInt(errorcode);
									dialog.dismiss();
								} else { 
									// The list is filled on the worker thread before dismiss, so
									// the listener sees the complete list when it reads it.
									currentInfoSections.clear();
									currentInfoSections.addAll(Arrays.asList(currentInfoSections_new));
									if(currentInfoSections!=null && currentInfoSections.size()>0){
										// Clones each stop so the cache stays independent of
										// currentInfoSections; an element whose clone fails is
										// left out of the cached copy.
										ArrayList<InfoSection> ts=new ArrayList<InfoSection>();
										for (InfoSection infoSection :currentInfoSections) {
											try {
												ts.add((InfoSection)infoSection.clone());
											} catch (CloneNotSupportedException e) {
												e.printStackTrace();
											}
										}
										//存缓存，<列车车次-出发站-到达站,ArrayList<InfoSection>>
										cacheInfoSectionsMap.put(key, ts);
										 
									}
									// An empty successful reply still yields 0, so CheciActivity
									// opens with an empty list and nothing is cached.
									Result = 0;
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
			
			}
        	
        });
	}
	@Override
    protected void onResume() {
        super.onResume();
		BearingAgent.onResume(this);
		if(MyUtil.isNotNull(uBTracker)){
			if(uBTracker.equalsIgnoreCase("hcpyd")){
				UBTrackerMgr.onEventStart(this, "hcpyd_xxxx_ym");
				LogMgr.showLog("埋点---->车票预订 zhanzhanDetail orResume");
			}else if(uBTracker.equalsIgnoreCase("lcskb")){
				LogMgr.showLog("埋点---->lcskb_xxxx_fm1");
				UBTrackerMgr.onEventStart(this, "lcskb_xxxx_fm");
			}else if(uBTracker.equalsIgnoreCase("ypcx")){
				UBTrackerMgr.onEventStart(this, "ypcx_xxxx_ym");
			}
		}
    }

    @Override
    protected void onPause() {
        super.onPause();
		BearingAgent.onPause(this);
		if(MyUtil.isNotNull(uBTracker)){
			if(uBTracker.equalsIgnoreCase("hcpyd")){
				UBTrackerMgr.onEventEnd(this, "hcpyd_xxxx_ym");
				LogMgr.showLog("埋点---->车票预订 zhanzhanDetail orResume");
			}else if(uBTracker.equalsIgnoreCase("lcskb")){
				LogMgr.showLog("埋点---->lcskb_xxxx_fm2");
				UBTrackerMgr.onEventEnd(this, "lcskb_xxxx_fm");
			}else if(uBTracker.equalsIgnoreCase("ypcx")){
				 UBTrackerMgr.onEventEnd(this, "ypcx_xxxx_ym");
			}
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from both HotCityActivity and MemberRegisterActivity; either way
		// booking resumes, polling when a linkid already exists.
		if(requestCode == 1 && resultCode == RESULT_OK){	
			if(linkid != null &&  !"".equals(linkid)){
				bookingResult();
			}else{
				bookingQuery();
			}
		} else if(requestCode == 1310 && resultCode == Activity.RESULT_CANCELED){//从设置页面返回
			LogMgr.showLog("isCTWaps--11-->"+isCTWAP);
			if(!isCTWAP){
				showMessageToWifiOrCtnet("ctnet");
			}
		}
    }
	/**
	 * Uses the application context's inflater for layouts and dialog content.
	 */
	private LayoutInflater getInflater(){	
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
        	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater;
	}
	/**
	 * 根据车次查询列车详细信息
	 */
	private void checi_detail(final Info info){
		    // Fetches full details for info's train number and merges the first returned record
		    // into the passed info through copyExtend.
		    dialog=new ProgressDialog(this);
		    // Stays -1 if an exception escapes to the outer catch, and the default branch then
		    // shows the lookup for "-1".
		    Result=-1;
		    dialog.setMessage("正在查询,请耐心等候");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					switch(Result){
					case 0:
						break;
					case -11:
						CommonUI.showToast(ZhanZhanDetail.this,
								Environment.ERROR_11_Message);
						break;
					case -12:
						CommonUI.showToast(ZhanZhanDetail.this,
								Environment.ERROR_12_Message);
						break;
					case -13:
						CommonUI.showToast(ZhanZhanDetail.this,
								Environment.ERROR_13_Message);
						break;
					case -14:
						CommonUI.showToast(ZhanZhanDetail.this,
								Environment.ERROR_14_Message);
						break;
					case -15:
						CommonUI.showToast(ZhanZhanDetail.this,
								Environment.ERROR_15_Message);
						break;
					case -16:
						CommonUI.showToast(ZhanZhanDetail.this,
								Environment.ERROR_16_Message);
						break;
					case -17:
						CommonUI.showToast(ZhanZhanDetail.this,
								Environment.ERROR_17_Message);
						break;
					case -18:
						CommonUI.showToast(ZhanZhanDetail.this,
								Environment.ERROR_18_Message);
						break;
					default:
						CommonUI.showToast(ZhanZhanDetail.this,
								MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,String.valueOf(Result)));
					}
					
					
				}
			});
			dialog.show();
			new Thread() {
				@Override	
				public void run() {
					try {
						 String[][] params = new String[][]{{"checi",info.getTrainsn()}};
		                 InputStream inputStream = null;
						 try {
							inputStream = CommonBus.httpRequestPost
							(Environment.URL_CHECI_DETAIL, params);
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
						if (inputStream == null) {
							Result = -11;
							dialog.dismiss();
							return;
						}
						
						Object[] obj;
						try {
							obj = new InfoXmlParser(inputStream).doInBackground();
						} catch (Exception e) {
							Result = -12;
							dialog.dismiss();
							return;
						}
						String state = (String) obj[0];
						String errorcode = (String) obj[1];
						Info[] temps = (Info[]) obj[2];
						 // A server-side "N" ends the thread early with the parsed error code as
						 // Result.
						 if("N".equals(state)){
							 Result = Integer.parseInt(errorcode);
							 dialog.dismiss();
							return;
						}
						if(temps!=null && temps.length>0){
							//更新info中的属性
							info.copyExtend(temps[0]);
							// Only temps[0] is merged; any extra records are just logged.
							if(temps.length>1){
								Log.w("超过数量范围","超过数量范围(over="+temps.length+")");
							}
						}
						
						if ("N".equals(state)) {
							CommonUI.showToast(ZhanZhanDetail.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
						} else { 
							Result = 0;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Runs on every path, including the early returns, so the dialog always
						// closes.
						dialog.dismiss();
					}
				}
			}.start();
		

	}
	/**
	 * Builds the booking entity from a clone of info, so later edits to info do not reach it.
	 * Outside BOOKING mode it only opens BookingInput_DP; in BOOKING mode it submits the order
	 * and, on success, calls bookingResult to start polling.
	 */
	private void bookingQuery(){
		System.out.println("排队：："+bookNext);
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
		} catch (CloneNotSupportedException e1) {
			CommonUI.showToast(this, "组合数据失败");
			return;
 		}
	   System.out.println("(booking)traindate="+ traindate +"  seattype="+ seattype +"   traincount="+ traincount +"  theActionTitle================>>>"+theActionTitle);
	   myapp=(MyApp)getApplicationContext();
	   if(!"BOOKING".equalsIgnoreCase(bookNext)){
		   	Intent i=new Intent(this,BookingInput_DP.class);
			i.putExtra("CURRENT_BOOK_ENTITY",entity);
			startActivity(i);
	   }else{
		    dialog=new ProgressDialog(this);
		    // Stays -2007 when the reply is not "N" but carries no queue record, so the dialog
		    // closes silently.
		    Result=-2007;
		    dialog.setMessage("正在查询,请耐心等候");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					switch(Result){
					// Success here means linkid and serverid are set, which bookingResult needs
					// before polling.
					case 0:
						System.out.println("预订   无须排队,直接ing  linkid==>"+linkid);
			 			bookingResult();
						break;
					case -2007:
						break;
					default:
						CommonUI.showToast(ZhanZhanDetail.this,
								MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,String.valueOf(Result)));
					}
				}
			});
			
			dialog.show();
			new Thread() {
				@Override	
				public void run() {
						MyApp myapp=(MyApp)ZhanZhanDetail.this.getApplication();
						String fromstation = info.getFrom_station();
						String tostation  = info.getTo_station();
						checi = info.getTrainsn();
						System.out.println("(booking)traindate="+ traindate +"  seattype="+ seattype +"   traincount="+ traincount +"  theActionTitle================>>>"+theActionTitle);
						
						MyApp myapp2=(MyApp)getApplicationContext();
					/*	联网获得linkid serverid */
						long time = System.currentTimeMillis()/1000;
						String timestamp=new StringBuilder(String.valueOf(time)).toString();
						String authstring = MyUtil.encodeMD5("gtmobile"+time+Environment.MD5_KEY+traindate+myapp2.getIMSI());
						// Station names are encoded with MyUtil.encode using gbk; the other values
						// are sent as they are.
						String[][] params=new String[][]{
								{"traindate",traindate},
								{"fromstation",MyUtil.encode(fromstation, "gbk")},
								{"tostation",MyUtil.encode(tostation, "gbk")},
								{"checi",checi},
								{"traincount",traincount},
								{"seattype",seattype},
								{"child",childcount},
								{"timestamp",timestamp},
								{"authstring",authstring},
						      };
						
		        InputStream inputStream = null;
					try {
					 inputStream = CommonBus.httpRequestPost
					(Environment.URL_BOOKING_TRAINORDER, params);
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
					if (inputStream == null) {
						Result = -11;
						dialog.dismiss();
						return;
					}
					
					Object[] obj;
					
					try {
						obj = new QueueXmlParser(inputStream).doInBackground();
					} catch (Exception e) {
						Result = -12;
						dialog.dismiss();
						return;
					}
					
					 String state = (String) obj[0];
					 String errorcode = (String) obj[1];
					 QueueParam[] infos= (QueueParam[]) obj[2];
					 if("N".equals(state)){
						 Result = Integer.parseInt(errorcode);
						 dialog.dismiss();
					}else{
						ArrayList<QueueParam> list = new ArrayList<QueueParam>();
						if(infos != null)
						{
							for(QueueParam info : infos){
							list.add(info);
							}
						}
						// Only the first queue record is used; its linkid and serverid are trimmed
						// before being stored for polling.
						if(list!=null && list.size()>0){
							Result = 0;
							linkid = list.get(0).getLinkid().trim();
							serverid = list.get(0).getServerid().trim();
						}
						dialog.dismiss();
					}
				}
			}.start();
	   }	
		
	
	}
		/**
		 * Polls the order result using linkid/serverid and fills the entity from the receipt.
		 * Outside BOOKING mode it behaves like bookingQuery and opens BookingInput_DP.
		 */
		public void bookingResult(){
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
			} catch (CloneNotSupportedException e1) {
				CommonUI.showToast(this, "组合数据失败");
				return;
			}
			System.out.println("(booking)traindate="+ traindate +"  seattype="+ seattype +"   traincount="+ traincount +"  theActionTitle================>>>"+theActionTitle);
			this.myapp=(MyApp)getApplicationContext();
			if(!"BOOKING".equalsIgnoreCase(bookNext)){
			   	Intent i=new Intent(this,BookingInput_DP.class);
				i.putExtra("CURRENT_BOOK_ENTITY",entity);
				startActivity(i);
			}else{
				// Set before the worker starts; the worker immediately replaces it with 3000 so
				// that the poll loop runs.
				Result = 0;
			   	dialog=new ProgressDialog(this);
				dialog.setMessage("正在查询,请耐心等候");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						switch(Result){
						// Order confirmed: BookingCardInput receives the entity, which already
						// holds the order number, price and related fields from the receipt.
						case 0:
							Intent i=new Intent(ZhanZhanDetail.this,BookingCardInput.class);
							i.putExtra("CURRENT_BOOK_ENTITY",entity);
							startActivity(i);
							break;
						// Still queued after the poll budget, or -1: hands the booking details to
						// MemberRegisterActivity with request code 1, and onActivityResult then
						// polls again because linkid is still set.
						case 3000:
						case -1:
							Intent memberIntent = new Intent(ZhanZhanDetail.this, MemberRegisterActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("traindate", traindate);
							mBundle.putString("checi", checi);
							mBundle.putString("traincount", traincount);
							mBundle.putString("child", childcount);
							mBundle.putString("seattype", seattype);
							mBundle.putString("fromstation", info.getFrom_station());
							mBundle.putString("tostation", info.getTo_station());
							mBundle.putString("optype", "booking");
							mBundle.putString("ifnoseat", "0");
							
							// proc is "1" for an empty or null train number, "2" when splitting on
							// commas gives more than one part, and otherwise "3". For example
							// "G1,G3" gives "2", while "G1," splits to just ["G1"] and gives "3".
							if(checi!=null && checi.length()>0){
								if(checi.indexOf(",")>=0){
									LogMgr.showLog("进来了吗");
									String[] str = checi.split(",");
									if(str.length>1){
										mBundle.putString("proc", "2");
									}else{
										mBundle.putString("proc", "3");
									}
								}else{
									mBundle.putString("proc", "3");
								}
							}else{
								mBundle.putString("proc", "1");
							}
							
							mBundle.putString("checistr", checi);
							memberIntent.putExtras(mBundle);
							memberIntent.putExtra("UBTracker", "hcpyd");
							startActivityForResult(memberIntent, 1);
							break;
						default:
							// Any other code ends this order, so linkid is cleared and the next
							// attempt submits a new order.
							linkid = "";
							
							
							CommonUI.showToast(ZhanZhanDetail.this,
									MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,String.valueOf(Result)),Toast.LENGTH_LONG);
						}
					}
				});
				dialog.show();
				new Thread() {
					@Override	
					public void run() {
						cou=0;
						Result = 3000;
						//3000表示仍在排队,轮询订单结果
						while(cou<Environment.maxThreadCount && Result == 3000){
							try {
								Thread.sleep(Environment.threadStop);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							cou++;
							
							long time = System.currentTimeMillis()/1000;
							String timestamp=new StringBuilder(String.valueOf(time)).toString();
							// Same signing scheme as the order request, except the linkid takes
							// the place of the train date and IMSI.
							String authstring = MyUtil.encodeMD5("gtmobile"+time+Environment.MD5_KEY+linkid);
							String[][] params=new String[][]{
									{"linkid",linkid},
									{"serverid",serverid},
									{"timestamp",timestamp},
									{"authstring",authstring},
							      };
							
			        InputStream inputStream = null;
						try {
							//发送post请求
						 inputStream = CommonBus.httpRequestPost
						(Environment.URL_BOOKING_TRAINORDERRESULT, params);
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
						if (inputStream == null) {
							Result = -11;
							dialog.dismiss();
							return;
						}
						Object[] obj;
						
						try {
							obj = new BookingReceiptXmlParser(inputStream).doInBackground();
						} catch (Exception e) {
							Result = -12;
							dialog.dismiss();
							return;
						}
						 String state= (String) obj[0];
						 String errorcode=(String) obj[1];
						 BookingReceipt info = (BookingReceipt)obj[2];
						 Log.i("站站查询", "the return result is as follow:"+info);
						 // An "N" reply with code 3000 means still queued, so Result stays 3000
						 // and the loop continues. Any other "N" code is final. A "Y" reply with a
						 // code other than 0 also leaves Result at 3000 and keeps polling.
						 if("N".equals(state) && 3000 != Integer.parseInt(errorcode)){
		                     Result = Integer.parseInt(errorcode);
		                     dialog.dismiss();
		                     return;
		             	 }else if("Y".equals(state) && 0 == Integer.parseInt(errorcode)){
		             		Result = Integer.parseInt(errorcode);
		             		cou = Environment.maxThreadCount; //结束循环
		             		// Copies the receipt into the entity and records the order number
		             		// through Environment.reflushDingDanNO before the listener reads the
		             		// entity.
		             		if(info != null){
		             			entity.setIdmode(info.getIdmode());
		             			entity.setOrderno(info.getOrderno());
		             			entity.setNoseatcount(info.getNoseatcount());
		             			entity.setPrice(info.getPrice());
		             			Environment.reflushDingDanNO(info.getIdmode(), info.getOrderno());
		             		}
		             		dialog.dismiss();
		             		return;
		             	 }
					}
					// The poll budget is used up while still queued; dismissing with 3000 sends
					// the user to the 3000 branch of the listener.
					if(cou>=Environment.maxThreadCount){
						Result = 3000;
	               	 	dialog.dismiss();
					}
			   }
		   }.start();
		}	
	}
	/**
	* 弹出提示信息对话框
	*/
	public void showMessage(String about, String message,String isclose){

		View view = getInflater().inflate(R.layout.railway_message, null);
	    TextView tip = (TextView) view.findViewById(R.id.message);
	    //AlertDialog是Android的一个组件
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);//Builder为AlertDialog内部类
	    builder.setIcon(R.drawable.icon);
	    builder.setTitle(about);//设置对话框的标题
	    builder.setView(view);//设置对话框的内容
	    tip.setText(message);
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) {

	        	if("Y".equalsIgnoreCase(isclose)){
	        		ZhanZhanDetail.this.finish();//列车通程序终结   销毁Acitivity
	        		System.exit(0);
	        	}else{
	        		if(msgdialog!=null){
	        			msgdialog.dismiss();
	        		}
	        	}
	        }
	    });
	    msgdialog=builder.create();
	    try{
        	// Replaces the private handler of the dialog's controller with a plain Handler. On
        	// platform builds that have these fields, button clicks then no longer close the
        	// dialog on their own, which is why the OK handler dismisses msgdialog explicitly. A
        	// failure here is only printed and the dialog is shown as usual.
        	Field field = msgdialog.getClass().getDeclaredField("mAlert");
        	field.setAccessible(true);//   Set whether the Accessible flag is in effect.
        	//对应  mAlert 这个变量名
        	Object obj = field.get(msgdialog);
        	field = obj.getClass().getDeclaredField("mHandler");
        	field.setAccessible(true);
        	//对应  mHandler这个变量名
        	field.set(obj, new Handler());
        }catch (Exception e){ 
               e.printStackTrace();
        }
	    msgdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if("Y".equalsIgnoreCase(isclose)){
					System.exit(0);
				}
			}
		});
	    msgdialog.show();
		
	}
	/**
	 * 判断是否联网
	 */
	public boolean checkWifiorCtnet(){
		boolean flag = true;
		isCTWAP=true;
		if(myapp.getPhonetype()!=null && "Y".equalsIgnoreCase(myapp.getPhonetype().trim())){
			if(myapp.getCombo()!=null && !"Y".equalsIgnoreCase(myapp.getCombo().trim())){
				if(MyUtil.checkWifi(this)){
					showMessageToWifiOrCtnet("wifi");
						
						// Tries the APN switch even though the result is false either way; the
						// outcome is stored in isCTWAP for the return from settings.
						if(!MyUtil.checkCTWAP(this)){
							isCTWAP=MyUtil.setAPNnew(this);
						}
						flag = false;
				}else if(!MyUtil.checkCTWAP(this) && myapp.getCombo()!=null && !"Y".equalsIgnoreCase(myapp.getCombo())){
					CommonUI.showToast(this, "本功能须在互联星空CTWAP连接状态下使用,正在自动切换,请稍候");
					flag = MyUtil.setAPNnew(this);
					if(!flag){
						showMessageToWifiOrCtnet("ctnet");
					}
				}
			}
		}else{
			showMessage("温馨提示", "尊敬的用户,本功能仅限广东天翼用户使用。", "N");
			flag = false;
		}
		
		return flag;
		
	}
	/**
	* 弹出提示信息对话框
	*/
	public void showMessageToWifiOrCtnet(final String type){
		
		String about = "温馨提示";
		String message = "";
		if("wifi".equalsIgnoreCase(type)){
			message = "尊敬的用户,本项功能需在互联星空CTWAP连接方式下使用,您当前的网络连接方式为WIFI,请手动到“设置”中,切换连接后,再登录使用。";
		}else if("ctnet".equalsIgnoreCase(type)){
			message = "尊敬的用户,本项功能需在互联星空CTWAP连接方式下使用,您当前的网络连接方式为CTNET,请手动到“设置”中,切换连接后,再登录使用。";
		}
		View view = getInflater().inflate(R.layout.railway_message, null);
	    TextView tip = (TextView) view.findViewById(R.id.message);
	    //AlertDialog是Android的一个组件
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);//Builder为AlertDialog内部类
	    builder.setIcon(R.drawable.icon);
	    builder.setTitle(about);//设置对话框的标题
	    builder.setView(view);//设置对话框的内容
	    tip.setText(message);
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) {
	        		
	        		// Works only because msgdialog is assigned further down, before the dialog is
	        		// shown.
	        		msgdialog.dismiss();
	        		UBTrackerMgr.onEvent(ZhanZhanDetail.this, "ctwap_qr");
	        		
	        		if("wifi".equalsIgnoreCase(type)){
	        			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);   
		  	    		startActivityForResult(intent, 1310);
		  	    		
	        		}else if("ctnet".equalsIgnoreCase(type)){
	        			Intent intent = new Intent(android.provider.Settings.ACTION_APN_SETTINGS);
	    	  			startActivity(intent);
	        		}
	        }
	    });
	    msgdialog=builder.create();
	    
	    try{
        	Field field = msgdialog.getClass().getDeclaredField("mAlert");
        	field.setAccessible(true);
        	Object obj = field.get(msgdialog);
        	field = obj.getClass().getDeclaredField("mHandler");
        	field.setAccessible(true);
        	field.set(obj, new Handler());
        }catch (Exception e){ 
               e.printStackTrace();
        }
	    msgdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				SysUtil sys = new SysUtil(ZhanZhanDetail.this);
		  		sys.exit();
			}
		});
	    msgdialog.show();
		
	}
	/**
	 * Slices by position: characters 0 to 3 give the year, 4 to 5 the month and the rest the day,
	 * so "12345678" becomes "1234年56月78日". A non-empty value shorter than 6 characters throws;
	 * null or blank returns "".
	 */
	public String getDate(){// 将yyyyMMdd格式的乘车日期转为"年月日"显示
		String date = "";
		String Y,M,D;
		if(traindate != null && traindate.trim().length()>0){
			Y = traindate.substring(0, 4);
			M = traindate.substring(4, 6);
			D = traindate.substring(6,traindate.length());
			date = Y + "年"+M+"月"+D+"日";
		}
		return date;
	}
	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the "hcpyd" source records an event on back; the default handling then finishes
			// the activity.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				if(MyUtil.isNotNull(uBTracker)){
					if(uBTracker.equalsIgnoreCase("hcpyd")){
						LogMgr.showLog("埋点---->hcpyd_qxyd_dj");
						UBTrackerMgr.onEvent(this, "hcpyd_qxyd_dj");
					}
				}
			}
			return super.onKeyDown(keyCode, event);
		}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sys = new SysUtil(this);
		 // Share opens the SMS composer prefilled with Environment.sharestr, backindex runs
		 // SysUtil.exit and exit runs SysUtil.exitAll; the superclass is called for every item,
		 // handled or not.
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
