/*
 * Collects a train-ticket booking query (start station, destination, travel day within a
 * per-station booking window, optional train number, seat class and adult/child counts), checks
 * it, and posts it to the booking server on a worker thread. The answer decides the next step: a
 * list of routes, a polling lookup through trainticketResult that opens the train list, or member
 * registration. Each background step uses the same handshake: a fresh ProgressDialog is shown, the
 * worker thread sets the shared Result field and dismisses the dialog, and the dialog's
 * OnDismissListener switches on Result on the UI thread to pick the next screen or message.
 * Station pickers, the registration screen and the system settings screen report back through
 * onActivityResult under request codes 1, 2, 3, 4 and 1310. A second chain runs from registration
 * through login, the network check and monthly billing, and it uses the same Result and dialog
 * handshake.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.VerifyIdCard;
import railway.cellcom.bus.BookingFindXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.Info;
import railway.cellcom.bus.InfoBooking;
import railway.cellcom.bus.InfoOrderBy;
import railway.cellcom.bus.InfoXmlParser;
import railway.cellcom.bus.MemberLoginInfo;
import railway.cellcom.bus.MemberLoginXmlParser;
import railway.cellcom.bus.ResultInfoXmlParser;
import railway.cellcom.bus.db.DateAdapter;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.InfoSettings;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.charge.FeeWapMonth;
import railway.cellcom.gd.telecom.formal.ui.member.MemberAutoBookTab;
import railway.cellcom.gd.telecom.formal.ui.member.MemberBookingInputAuto;
import railway.cellcom.gd.telecom.formal.ui.member.MemberRegisterActivity;
import railway.cellcom.gd.telecom.formal.ui.member.Member_login;
import railway.cellcom.gd.telecom.formal.ui.quickSearchCity.QuickSearchActivity;
import railway.cellcom.gd.telecom.formal.ui.timetable.TrainsList;
import railway.cellcom.gd.telecom.formal.ui.timetable.ZhanzhanCX;

import us.melretix.bearing.BearingAgent;

/**
 * Form state lives in the fields below. Result is the one channel from worker threads to dismiss
 * listeners, so every step stores a code in it before its dialog closes, and each listener reads
 * it only after the dismiss.
 */
public class BookingInput extends Activity{
	private TextView end;
	private AutoCompleteTextView checiinput;
	/**
	 * Built in onCreate over the default SharedPreferences. It remembers the last start station,
	 * destination and train number used in a search, and the stored train numbers feed the
	 * autocomplete on the train-number field.
	 */
	public static InfoSettings mInfoSettings;
	private TextView mDateDisplay;
	private TextView endstation;
	private TextView fromBtn;
	private TextView toBtn;
	/**
	 * mYear, mMonth and mDay hold the date shown by the DatePickerDialog (id DATE_DIALOG_ID).
	 * mMonth is zero-based, as in Calendar. onCreate seeds them with today plus start_day days.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Index of the row picked in the travel-day list: 0 is the first offered day, start_day days
	 * from today. It is passed on as "selectDay" and compared with 7 and 8 in trainticketResult.
	 */
	private int selectDay;
	/**
	 * Dialog id handled by onCreateDialog and onPrepareDialog.
	 */
	static final int DATE_DIALOG_ID = 2;
	/**
	 * Outcome code written by worker threads and read by the dismiss listeners. 0 means success.
	 * 123456 and -2007 are preset values for which the listeners do nothing. 3000 means the poll
	 * in trainticketResult is still waiting. -11 to -18 are network or parse failures. Other
	 * values are server error codes, turned into text through Environment.ERRORCODE_Key_Value.
	 */
	protected int Result;
	TextView xibieTV;//席别 
	TextView numTV;//张数 
	private TextView start;//出发站
	private ArrayAdapter<String> num_Adapter;
	String datamsgTip = "";
	private TextView datamsg;
	/**
	 * The seat-class labels. The label itself, not its index, is stored in xibieTV, and
	 * MyUtil.getXiBie turns it into the code that is sent to the server.
	 */
	private static final String[] xibieValues ={"硬座", "软座", "硬卧", "软卧", "一等座(高铁或动车)", "二等座(高铁或动车)"};
	/**
	 * Row order must match the switch in the numTV listener. num counts every ticket, child
	 * tickets included: row 3 (one adult, one child) gives num "2" and child "1".
	 */
	private static final String[] numValues ={"成人票1张", "成人票2张", "成人票3张", "成人票1张,儿童票1张",
		"成人票2张,儿童票1张", "成人票1张,儿童票2张"};
	VerifyIdCard verify;
	
	ProgressDialog dialog = null;
	AlertDialog msgdialog3 = null;
	public MyApp myapp = null;
	/**
	 * Bare station name, without the "(订票时间：…)" suffix shown in the start view. It is matched
	 * against InfoOrderBy.getStation() to find booking hours and the booking window, and it is the
	 * start value sent with a search.
	 */
	String startStation = "";
	String endStation;
	String tip;
	private static final String THIS_TITLE = "选择路线";
	/**
	 * Message for a 2203 error. The worker sets it, and the dismiss listener shows it and then
	 * clears it.
	 */
	public String bookmsg = "";
	/**
	 * 起始天数
	 */
	public int start_day = 3;
	/**
	 * 结束天数
	 */
	public int end_day = 11;
	public static int timer = 10;
	public Timer nT1 = null;
	/**
	 * from, to, che_ci, startdate, xi_bie, piaoshu and childcount prefill the form from intent
	 * extras. At search time from is parsed again from the start view's text.
	 */
	public String from = "";//出发站
	public String to = "";//到达站
	public String che_ci = "";//车次
	public String startdate = "";//日期
	public String xi_bie = "";//席别
	public String piaoshu = "";//票数 num
	public String childcount = "0";//儿童票数
	public String selectDate = "";
	/**
	 * linkid and serverid come back from the booking confirm request when it finds one exact
	 * match. trainticketResult sends them in each poll. linkid is reset to "" once a result has
	 * been handled.
	 */
	String linkid = "";
	String serverid = "";
	/**
	 * Date of the current search as digits only (for example yyyyMMdd), kept so that a later poll
	 * or registration handoff reuses the same value.
	 */
	String dates = "";
	String xb= "";
	/**
	 * Ticket counts as strings, set by the numTV dialog or taken from the intent. "0" means
	 * nothing has been picked yet.
	 */
	String num = "0";
	String child = "0";
	/**
	 * 提示用的AlertDialog
	 */
	AlertDialog msgdialog = null;
	/**
	 * Reused intent. trainticketResult points it at MemberRegisterActivity and starts it under
	 * request 4, and feeMonth starts it again after billing succeeds.
	 */
	Intent memberIntent = new Intent();
	/**
	 * Poll attempt counter for trainticketResult. onKeyDown sets it to Environment.maxThreadCount
	 * so the loop condition fails at its next check.
	 */
	int cou = 0;
	/**
	 * Train-number text of the last exact search, kept so that request 4 in onActivityResult can
	 * run the poll again.
	 */
	String checis = "";
	public Info[] infos;
	/**
	 * Results filled by the poll thread and sent to TrainsList as ALL_INFO. It is cleared just
	 * before each successful fill, so it holds only the latest answer.
	 */
	ArrayList<Info> list = new ArrayList<Info>();
	/**
	 * Copies the picked date into mYear, mMonth and mDay and then rewrites the date text through
	 * updateDisplay.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 =
        new DatePickerDialog.OnDateSetListener() {
    		@Override
    		public void onDateSet(DatePicker view, int year,  
											int monthOfYear, int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					updateDisplay();
					
				}
    };
    
    /**
     * Dialog id 7: one OK button that only cancels, titled with the message stored in the app
     * object.
     */
    private Dialog buildDialog7(Context context) { 
        AlertDialog.Builder builder = new AlertDialog.Builder(context); 
        builder.setTitle(myapp.getDialogMessage()); 
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
           @Override 
            public void onClick(DialogInterface dialog,int whichButton)  
            { 
                 dialog.cancel(); 
            } 
        });        
        return builder.create(); 
    }

    private AlertDialog alertDialog2;
    /**
     * Dialog id 8: a form for real name and ID card number, shown with the phone number the app
     * already holds. A valid form is sent through memberReg.
     */
    private Dialog buildDialog8(Context context) { 
        View view = getInflater().inflate(R.layout.reg, null); 
        myapp = (MyApp) getApplicationContext(); 
        verify = new VerifyIdCard();
        final EditText v_realname = (EditText) view.findViewById(R.id.realname);
        final EditText v_idcard = (EditText) view.findViewById(R.id.idcard);
        final TextView v_phone = (TextView) view.findViewById(R.id.phone);
        final TextView msg = (TextView) view.findViewById(R.id.regmsg);
        // The phone field is a TextView filled from the app object, so the user cannot type a
        // number here.
        v_phone.setText(myapp.getPhone_user());
        msg.setText("        尊敬的用户："+
            	"\n\t\t目前火车购票实行实名制，为保障您的权益，提供更贴心的服务，现需要您填写真实的个人资料。"+
            	"如您提供的资料不真实或不完整，不准确，造成无法顺利订票或取票，本软件不承担相关责任。");
        AlertDialog.Builder builder = new AlertDialog.Builder(context); 
        builder.setTitle("完善会员资料"); 
        builder.setView(view); 
        builder.setPositiveButton("注册", new DialogInterface.OnClickListener() { 
           @Override 
            public void onClick(DialogInterface dialog,int whichButton)  
            { 
        	    /**
        	     * 准备调用后台接口，进行注册
        	     */
        	    String username = "none";
        	    // Registration sends a fixed default password and "none" as username and email.
        	    // Only the real name, ID card and phone come from the form.
        	    String password = "123456";//用默认密码
        	    String realname = v_realname.getText().toString().trim();
        	    String idcard = v_idcard.getText().toString().trim();
        	    String email = "none";
        	    String phone = v_phone.getText().toString().trim();
        	    // Checks run in order: name, ID format (VerifyIdCard.verify), phone. A failed name
        	    // or ID only shows a toast and leaves the form open for correction. A missing
        	    // phone shows a message whose "Y" flag finishes the activity when confirmed.
        	    if(realname==null || realname.length()<=0){
	        		CommonUI.showToast(BookingInput.this, "姓名不能为空");		
        	    }else if(!verify.verify(idcard)){
        	    	CommonUI.showToast(BookingInput.this, "身份证号码格式不对");	
        	    }else if(phone==null || phone.length()<=0){
        	    	showMessage("温馨提示","客户端无法获取手机号码,请检查网络设置后重启客户端","Y");
	        		dialog.dismiss();
        	    }else{
        	    	memberReg(username, password, realname, idcard, email, phone);
        	    	dialog.dismiss();
        	    }
            } 
        });        
        // Create the dialog before the reflection below, which works on the created dialog object.
        alertDialog2 = builder.create();
        
        // Replaces the dialog controller's internal Handler with a plain one through reflection,
        // so a button click no longer closes the dialog by itself. The dialog then closes only
        // through the explicit dismiss calls in the listener. If a field is not found, the
        // exception is printed and the dialog keeps its default behavior.
        try { 
            Field field = alertDialog2.getClass().getDeclaredField("mAlert"); 
            field.setAccessible(true); 
            Object obj = field.get(alertDialog2); 
            field = obj.getClass().getDeclaredField("mHandler"); 
            field.setAccessible(true); 
            field.set(obj, new Handler());
        } catch (Exception e) { 
            e.printStackTrace(); 
        }

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() { 
              
            @Override 
            public void onCancel(DialogInterface dialog) { 
                dialog.cancel();
            } 
        });
        
        return alertDialog2; 
    }
    
	/**
	 * Prefills the form from extras, the phone's home city and the stored booking windows, then
	 * wires every picker and the search button. The search flow runs inside button01's listener.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.input_booking);
        
        setTitle("预  订");
        
        myapp = (MyApp) getApplicationContext();
        // A serialized BookingEntity gives start, destination and train number. When any extras
        // exist, the named strings read below replace those values, and a missing key yields null.
        BookingEntity entity = (BookingEntity) getIntent().getSerializableExtra("CURRENT_BOOK_ENTITY");
        //统计
        UBTrackerMgr.init(this);
        
        if(entity != null){
        	from = entity.getFromstation();
        	to = entity.getTostation();
        	che_ci = entity.getCheci();
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
        	from = bundle.getString("fromstation");
        	to = bundle.getString("tostation");
        	che_ci = bundle.getString("checi");
        	startdate = bundle.getString("traindate");
        	xi_bie = bundle.getString("seattype");
        	piaoshu = bundle.getString("traincount");
        	childcount = bundle.getString("childcount");
        }
        start = (TextView) findViewById(R.id.from);//出发站
    	endstation = (TextView) findViewById(R.id.to);
    	
    	// Phone's home city, used to choose a default start station.
    	String defaultCity = myapp.getPhonecity();//获取归属地
    	System.out.println("defaultCity=="+defaultCity);
		String[][] orderbys = null;
		try {
			orderbys = MyUtil.getBaseInfoOrderBy(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rows are {station name, display suffix}. Server-supplied rows from getBaseInfoOrderBy
		// are used when there are any; otherwise the built-in list is used.
		String[][] hotCityStartStation = null;
		if(null != orderbys && orderbys.length >0){
			hotCityStartStation = orderbys;
		}else{
			hotCityStartStation = MyUtil.hotCity_startStation;
		}
		
    	// The first row whose name starts with the home city becomes the default. The row's suffix
    	// is shown after the name, and startStation keeps only the name.
    	if(defaultCity != null && !"".equals(defaultCity)){
			for(int i=0; i<hotCityStartStation.length; i++){
				String startTemp = hotCityStartStation[i][0];
				if(startTemp.startsWith(defaultCity)){
					start.setText(startTemp+hotCityStartStation[i][1]);
					start.setTextColor(getResources().getColor(R.color.brown));
					startStation = startTemp;
					break;
				}
			}
		}
    	// An explicit start station from the intent replaces the displayed text but leaves
    	// startStation alone. The search parses the text again, so the text wins.
    	if(from != null && !"".equalsIgnoreCase(from)){
    		start.setText(from);
    		start.setTextColor(getResources().getColor(R.color.brown));
    	}
    	// end and endstation are both bound to R.id.to, so they are the same view.
    	end = (TextView) findViewById(R.id.to);
    	if(to != null && !"".equalsIgnoreCase(to)){
    		end.setText(to);
    		end.setTextColor(getResources().getColor(R.color.brown));
    	}
    	checiinput = ((AutoCompleteTextView) findViewById(R.id.checi));
    	if(che_ci != null && !"".equalsIgnoreCase(che_ci)){
    		checiinput.setText(che_ci);
    		checiinput.setTextColor(getResources().getColor(R.color.brown));
    	}
    	xibieTV = ((TextView) findViewById(R.id.xibie));
    	numTV = ((TextView) findViewById(R.id.num));
    	mDateDisplay = (TextView) findViewById(R.id.dateDisplay);
    	
    	// booking_days is used only when it parses into exactly two entries. Integer.parseInt
    	// throws on a non-numeric entry.
    	String[] days = null;
    	if(myapp.getBooking_days() != null){
    		days = MyUtil.getBookingDays(myapp.getBooking_days());
    	}
    	System.out.println("订票时间：：："+myapp.getBooking_days());
    	if(days != null && days.length == 2){
    		start_day = Integer.parseInt(days[0]);
    		end_day = Integer.parseInt(days[1]);
    		System.out.println("start_day---->"+start_day);
    		System.out.println("end_day---->"+end_day);
    	}
    	// Must follow the booking_days parse so that a per-station window for startStation
    	// replaces the app-wide one.
    	initStartEndDay();
    	selectDay = 0;
    	// Travel-day picker. It lists the days from start_day to end_day and, after a pick, shows
    	// that station's booking hours for the chosen day.
    	mDateDisplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UBTrackerMgr.onEvent(BookingInput.this, "hcpyd_cfsj_dj");
				View view = getInflater().inflate(R.layout.railway_message, null);
				final TextView tip = (TextView) view.findViewById(R.id.message);
				
				// Row texts of the form "date, a space, extra text". Only the part before the
				// first space is used as the date later.
				final String[] dates = MyUtil.getDates(start_day, end_day);
			    AlertDialog.Builder builder = new AlertDialog.Builder(BookingInput.this);
			    builder.setTitle("乘车时间");
			    System.out.println("乘车时间："+start_day+"   -   "+end_day);
			    tip.setText("温馨提示:乘车时间选择范围为:\n"+MyUtil.getDateStr('d', start_day)+"至"+MyUtil.getDateStr('d', end_day));
			    builder.setView(view);
			    BaseAdapter adapter = new DateAdapter(dates, BookingInput.this);
			    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialogInterface, int which) {
				    	//根据which=0,1,2,3,来获取乘车时间
				    	System.out.println("select_day---->"+selectDay);
				    	// which is the row index, 0 for the day start_day days from today, and it
				    	// becomes selectDay.
				    	mDateDisplay.setText(dates[which]);
						
						selectDay = which;
						String startTime1,stopTime1,startTime2,stopTime2;
						List<InfoOrderBy> orderbyList = myapp.getOrderbyList();
						// Finds the InfoOrderBy entry for startStation. With no entries at all the
						// picker only sets the date.
						if(null != orderbyList && orderbyList.size()>0){
							for(int i=0; i<orderbyList.size(); i++){
								InfoOrderBy orderby = orderbyList.get(i);
								String orderStation = orderby.getStation();
								System.out.println("startStation===="+startStation+"  orderStation="+orderStation);
								if(startStation.equals(orderStation)){
									String startDay = orderby.getStartDay();
									String scope = orderby.getScope();
									System.out.println("scope="+scope);
									if(scope != null && scope.length()>0){
										// scope lists day values separated by commas. A value
										// matches the chosen row when value minus getStartDay()
										// equals which. Example: startDay "3" and scope "5,6";
										// picking row 2 matches because 5 − 3 = 2.
										String[] scopes = scope.split(",");
										boolean flag = false;
										for(int j=0; j<scopes.length; j++){
											String temp = scopes[j];
											System.out.println("实现：：：temp="+temp+"    startDay="+startDay+"   which="+which);
											int days = Integer.parseInt(temp)-Integer.parseInt(startDay);
											if(days == which){
												String startTimeUn = orderby.getStartTimeUn();
												// Matched days use getStartTimeUn(), or
												// getStartTime() when that is empty. Times are
												// "HHmm" strings: "0830" gives "08" and "30", shown
												// as 08:30. A string shorter than four characters
												// throws.
												if(startTimeUn == null || "".equals(startTimeUn)){
													startTimeUn = orderby.getStartTime();
												}
												String stopTime = orderby.getStopTime();
												startTime1 = startTimeUn.substring(0, 2);
												startTime2 = startTimeUn.substring(2, 4);
												stopTime1 = stopTime.substring(0, 2);
												stopTime2 = stopTime.substring(2, 4);
												
												Date d = new Date();
												// Only when the current hour is before the opening
												// hour does the code put the hours into the start
												// text and warn that booking for that day opens
												// later.
												if(d.getHours()<Integer.parseInt(startTime1)){
													String date = dates[which].split(" ")[0];
													String tempResult = orderby.getStation()+"(订票时间："+startTime1+":"+startTime2+"—"+stopTime1+":"+stopTime2+")";
													System.out.println("tempResult=>>"+tempResult);
													start.setText(tempResult);
													AlertDialog.Builder builder = new AlertDialog.Builder(BookingInput.this);
												    builder.setTitle("重要提示：");
												    builder.setMessage(date+"，"+startStation+"站的车票订票时间为："+startTime1+":"+startTime2);
												    builder.setPositiveButton("确定", null);
												    builder.create().show();
												}
												
												flag = true;
												break;
											}
										}
										// No scope day matched, so the start text shows the
										// station's regular hours from getStartTime() and
										// getStopTime().
										if(!flag){
											String startTime = orderby.getStartTime();
											String stopTime = orderby.getStopTime();
											startTime1 = startTime.substring(0, 2);
											startTime2 = startTime.substring(2, 4);
											stopTime1 = stopTime.substring(0, 2);
											stopTime2 = stopTime.substring(2, 4);
											String tempResult = orderby.getStation()+"(订票时间："+startTime1+":"+startTime2+"—"+stopTime1+":"+stopTime2+")";
											System.out.println("tempResult=>>"+tempResult);
											start.setText(tempResult);
										}
										// Stop after the first station that matches. An empty
										// scope for that station leaves the start text unchanged.
										return;
									}else{
										break;
									}
								}
							}
						}else{
							return ;
						}
				    }};
				    builder.setAdapter(adapter, listener);
				    builder.create().show();
			}
		});
    	
    	// Request 1. The list screen is used when the app holds per-station booking data,
    	// otherwise the hot-city screen. Both return "result" (the name) and "tip" (the display
    	// text).
    	start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//统计
				UBTrackerMgr.onEvent(BookingInput.this, "hcpyd_cfzd_dj");
				Intent intent = null;
				if(myapp != null && myapp.getOrderbyList() != null && myapp.getOrderbyList().size()>0){
					intent = new Intent(BookingInput.this, HotCityListActivity.class);
				}else{
					intent = new Intent(BookingInput.this, HotCityActivity.class);
				}
				startActivityForResult(intent, 1);
			}
		});
    	// Request 3. onActivityResult accepts the answer only with result code 3, reading the
    	// "toCity" extra.
    	endstation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UBTrackerMgr.onEvent(BookingInput.this, "hcpyd_dacs_dj");
				Intent intent = new Intent(BookingInput.this, QuickSearchActivity.class);
				startActivityForResult(intent, 3);
				MyUtil.startAnimation(BookingInput.this);
			}
		});
    	xibieTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				AlertDialog.Builder builder = new AlertDialog.Builder(BookingInput.this);
			    builder.setTitle("请选择席别！");
			    BaseAdapter adapter = new DateAdapter(xibieValues, BookingInput.this);
			    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				    // Stores the label text, not the index. The search later maps it to a code
				    // through MyUtil.getXiBie.
				    public void onClick(DialogInterface dialogInterface, int which) {
				    	xibieTV.setText(xibieValues[which]);
				    	xibieTV.setTextColor(getResources().getColor(R.color.brown));
				    }
				   };
			    builder.setAdapter(adapter, listener);
			    builder.create().show();
			}
		});
    	// Ticket-count picker. Its message view also has a child-ticket rules button.
    	numTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				View view = getInflater().inflate(R.layout.railway_message, null);
				final TextView tip = (TextView) view.findViewById(R.id.message);
				Button btn_child = (Button) view.findViewById(R.id.btn_child);
				btn_child.setVisibility(View.VISIBLE);
				AlertDialog.Builder builder = new AlertDialog.Builder(BookingInput.this);
			    builder.setTitle("请选择张数!");
			    tip.setText("根据广铁集团火车票预订规定,一张订单预订火车票不超过三张!");
			    builder.setView(view);
			    
			    BaseAdapter adapter = new DateAdapter(numValues, BookingInput.this);
			    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialogInterface, int which) {
				    	// Turns the row into total tickets (num) and child tickets (child). Row 5,
				    	// one adult and two children, gives num "3" and child "2". The default
				    	// case is not reached by the six rows.
				    	switch(which){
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
				    	System.out.println("which="+which+",num="+num+",child="+child);
				    }};
				    // Shows the child-ticket rules in a message whose "N" flag only closes it.
				    btn_child.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String message = "1、儿童原则上不能单独乘车。\n"
									+ "2、一名成年人旅客可以免费携带一名身高不足1.2米的儿童。如果身高不足1.2米的儿童超过一名时,一名儿童免费,其他儿童须购买儿童票。"
									+"儿童身高为1.2～1.5米的,须购买儿童票;超过1.5米的,须购买全价票。\n"
									+ "3、订票时不受上述限制,但在取票后,上车前,不符合规定的儿童须在开车前办理换票手续方可进站乘车。比如超1.5米的儿童买了半价坐票,须在开车前换回全价票方能上车。\n"
									+ "4、根据席别不同,儿童票的优惠幅度也不同,请以票面价格为准。";
							showMessage("温馨提示", message,"N");
						}
					});
			    builder.setAdapter(adapter, listener);
			    builder.create().show();
			}
		});
    	// Request 1 again, always through the hot-city screen.
    	fromBtn = (TextView) findViewById(R.id.from_button);
    	fromBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BookingInput.this, HotCityActivity.class);
				startActivityForResult(intent, 1);
			}
		});
    	// Request 2. Only the destination text is updated from "result".
    	toBtn = (TextView) findViewById(R.id.to_button);
    	toBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogMgr.showLog("埋点---->hcpyd_rmcs_dj");
				UBTrackerMgr.onEvent(BookingInput.this, "hcpyd_rmcs_dj");
				Intent intent = new Intent(BookingInput.this, HotCity2Activity.class);
				startActivityForResult(intent, 2);
			}
		});
    	// Seeds the DatePickerDialog date with today plus start_day days.
    	final Calendar c = Calendar.getInstance();
    	c.add(Calendar.DAY_OF_MONTH, start_day);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        String defaultTime = MyUtil.getDateStr('d', start_day);
        // Uses a date from the intent when given. Otherwise the hyphenated default is turned into
        // the 年/月/日 form, so year-month-day becomes year年month月day日.
        if(startdate != null && !"".equalsIgnoreCase(startdate)){
        	mDateDisplay.setText(MyUtil.getDateToYMD(startdate));
        }else{
        	mDateDisplay.setText(defaultTime.replaceFirst("-", "年").replaceFirst("-", "月")+"日");
        }
        datamsg = (TextView) findViewById(R.id.datemsg);
         datamsgTip = "温馨提示:车票预订功能实行错峰订票,各站订票时间不同;查询结果只显示当前有余票的车次。"+
                 "目前广深和谐号动车组预订时间为"+MyUtil.getDateStr('d', start_day)+"至"+MyUtil.getDateStr('d', end_day)+"。";
         System.out.println(datamsgTip);
     	datamsg.setText(datamsgTip);
    	
    	// Remembered entries from earlier searches. The train-number list backs the autocomplete
    	// adapter.
    	SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        mInfoSettings = new InfoSettings(mSettings);
        mInfoSettings.getBookingStart();
        String[] endlist = mInfoSettings.getBookingEnd();
		String[] checilist = mInfoSettings.getBookingCheci();
		new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				endlist);
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				checilist);
		checiinput.setAdapter(adapter3);
		
		// The intent carries a seat code and ticket counts, so they are turned back into display
		// text.
		if(xi_bie != null && !"".equalsIgnoreCase(xi_bie)){
			xibieTV.setText(MyUtil.getXiBieName(xi_bie));
			xibieTV.setTextColor(getResources().getColor(R.color.brown));
		}
		if(piaoshu != null && !"".equalsIgnoreCase(piaoshu)){
			num = piaoshu;
			if(childcount != null && !"".equalsIgnoreCase(childcount)){
				child = childcount;
			}
			numTV.setText(MyUtil.getTicketValues(num, child));
			numTV.setTextColor(getResources().getColor(R.color.brown));
		}
		// Suggestions appear after the first typed character.
		checiinput.setThreshold(1);
		
		// Hidden at start. When clicked, it opens auto booking only for a monthly member (combo
		// "Y"); otherwise it shows a message whose "M" flag leads to the login screen.
		btn_autobook = ((Button) findViewById(R.id.btn_autobook));
		btn_autobook.setVisibility(View.GONE);
		btn_autobook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(myapp.getCombo() != null && "Y".equalsIgnoreCase(myapp.getCombo().trim())){//已包月
					Intent i = new Intent(BookingInput.this, MemberBookingInputAuto.class);
					startActivity(i);
				}else{
					showMessage("温馨提示", "本服务仅供包月会员使用，请在首页进入会员服务页面，点击注册包月会员按钮进行包月。", "M");
				}
			}
		});
		
		// A booking notice held by the app object is shown each time the screen is created.
		if(myapp.getBookmsg() != null && !"".equalsIgnoreCase(myapp.getBookmsg())){
			showMessage("温馨提示", myapp.getBookmsg(),"N");
		}
		// Search button: validates the form, saves the entries, then posts the query on a worker
		// thread.
		button01 = (Button) findViewById(R.id.Button01);
		button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Animation shake = AnimationUtils.loadAnimation(BookingInput.this, R.anim.shake);
				// Keeps the text before the first space and drops 年, 月 and 日, so "yyyy年MM月dd日 …"
				// becomes "yyyyMMdd". The regex then allows 4 + 1–2 + 1–2 digits, that is 6 to 8
				// digits.
				String date = mDateDisplay.getText().toString().trim().split(" ")[0].replaceAll("年", "").replaceAll("月", "").replaceAll("日", "");
				endStation = end.getText().toString().trim();// 目的站
				dates = date;
				
				String checi = checiinput.getText().toString().trim();// 车次
				xb = xibieTV.getText().toString().trim();// 席别
				
				// The start text may end with "(订票时间：…)", added by the travel-day picker or the
				// station picker tip, so only the part before "(" is the station.
				String startTextTemp = start.getText().toString().trim();
				if(startTextTemp.contains("(")){
					from = startTextTemp.substring(0, startTextTemp.indexOf("(")).trim();// 出发站
				}else{
					from = startTextTemp.trim();
				}
				
				if(date == null || date.length() <= 0){
					CommonUI.showToast(BookingInput.this, "乘车日期不能为空");		
				}else if(!(date.matches("[0-9]{4}[0-9]{1,2}[0-9]{1,2}"))){
					CommonUI.showToast(BookingInput.this, "乘车日期格式不对");	
				}else{
					// validateDate returns null when the date is acceptable and a message
					// otherwise, with 20 passed as the second argument.
					String msg = CommonBus.validateDate(date, 20);
					if(msg != null){
						CommonUI.showToast(BookingInput.this, msg);
					}
					else{
						if(from != null && !"".equalsIgnoreCase(from)){
							startStation = from;
						}
						if( startStation == null || startStation.length() <= 0){
							CommonUI.showToast(BookingInput.this, "出发站不能为空");	
						}else{
							// 香港 is replaced by 九龙 before the permission check and before sending,
							// and the destination gets the same mapping below.
							if("香港".equalsIgnoreCase(startStation)){
								startStation = "九龙";
							}
							// The start station must pass MyUtil.judgeHotCity. Otherwise the user
							// is told to pick another.
							if(!MyUtil.judgeHotCity(startStation, BookingInput.this)){
								showMessage("温馨提示", "出发站不在允许范围内,请重新选择!", "N");
							}else if( endStation == null || endStation.length() <= 0){
								CommonUI.showToast(BookingInput.this, "目的站不能为空");	
								end.startAnimation(shake);
							}else{
								if("香港".equalsIgnoreCase(endStation)){
									endStation = "九龙";
								}
								// "请点击选择" is the view's placeholder text, so it counts as no
								// choice.
								if(xb == null || xb.length() <= 0 || "请点击选择".equals(xb)){
									CommonUI.showToast(BookingInput.this, "席别不能为空");	
									xibieTV.startAnimation(shake);
								}
								else if(num == null || num.length() <= 0 || "请点击选择".equals(num)){
									CommonUI.showToast(BookingInput.this, "票数不能为空");	
									numTV.startAnimation(shake);
								}
								else if("武汉".equalsIgnoreCase(endStation) && (!"5".equalsIgnoreCase(MyUtil.getXiBie(xb)) && !"6".equalsIgnoreCase(MyUtil.getXiBie(xb)))){//武汉高铁车站只能订一等座、二等座
									CommonUI.showToast(BookingInput.this, "武汉是高铁车站,席别请选择“一等座”“二等座”");
								}else{
								// 记录查询信息
								mInfoSettings.setBookingStart(startStation);
								mInfoSettings.setBookingEnd(endStation);
								mInfoSettings.setBookingCheci(checi);
								/**
				        	     * 准备调用后台接口，进行查询
				        	     */
								System.out.println("来到这里了吗？");
							// 123456 makes the dismiss listener do nothing, which covers a user
							// cancelling the dialog before the worker has stored an outcome.
							Result = 123456;
							dialog = new ProgressDialog(BookingInput.this);
							dialog.setMessage("正在查询,请耐心等候");
							dialog.setIndeterminate(true);
							dialog.setCancelable(true);//设为true可取消
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								public void onDismiss(DialogInterface dialog) {
									// Runs on the UI thread after the worker dismisses the dialog.
									// Code 0 means one exact match was found, and the match is
									// then looked up through trainticketResult using linkid and
									// serverid.
									switch(Result){
										case 0:
											try {
												trainticketResult(dates, checi, num, child, MyUtil.getXiBie(xb), startStation, endStation, dates);
											} catch (Exception e) {
												e.printStackTrace();
											}
											break;
										case 123456:

											break;
										case -24:
											CommonUI.showToast(BookingInput.this, "该类型座位剩余票数不满足您预订的张数,请重新选择");
											break;	
										case 2203:
											CommonUI.showToast(BookingInput.this, bookmsg);
											bookmsg = "";
											linkid = "";
											break;
										default:
										CommonUI.showToast(BookingInput.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)), 1);
									}
								}
							});
							dialog.show();
							// The worker must not touch views. It only sets Result, linkid,
							// serverid and bookmsg, or starts the route list itself.
							new Thread() {
								public void run() {
									// Station names are GBK-encoded. The seat label is sent as its
									// code.
									String[][] params = new String[][] { 
											new String[] { "traindate", dates },// 乘车日期
											new String[] { "fromstation", MyUtil.encode(startStation, "gbk") },// 出发站
											new String[] { "tostation", MyUtil.encode(endStation, "gbk") },// 目的站
											new String[] { "checi", checi },// 车次号
											new String[] { "traincount", num },// 票数
											new String[] { "child", child },// 儿童票数
											new String[] { "seattype", MyUtil.getXiBie(xb) } };// 席别
									InputStream stream = null;
									try {
										// Catch order is required by Java:
										// HttpHostConnectException and SocketTimeoutException are
										// narrower than SocketException and IOException. Each
										// failure maps to one code from -13 to -18, and the worker
										// returns right after dismissing.
										stream = CommonBus.httpRequestPost(Environment.URL_BOOKING_CONFIRM, params);
									}catch(HttpHostConnectException e){
										Result = -13;//连接网络失败HttpHostConnectException!
										e.printStackTrace();
										Log.i("Railway.java->","连接网络失败HttpHostConnectException!");
										dialog.dismiss();
										return;
									}catch(SocketException e){
										Result = -14;//连TCP连接网络失败SocketException!
										e.printStackTrace();
										Log.i("Railway.java->","连TCP连接网络失败SocketException!");
										dialog.dismiss();
										return;
									}catch(SocketTimeoutException e){
										Result = -15;//服务器无响应超时(timeout)SocketTimeoutException!
										e.printStackTrace();
										Log.i("Railway.java->","服务器无响应超时SocketTimeoutException!");
										dialog.dismiss();
										return;
									}catch(ClientProtocolException e){
										Result = -16;//http协议异常
										e.printStackTrace();
										Log.i("Railway.java->","Http协议出错!");
										dialog.dismiss();
										return;
									}catch(IOException e){
										Result = -17;//请求服务转换时出错
										e.printStackTrace();
										Log.i("Railway.java->","请求服务转换时出错");
										dialog.dismiss();
										return;
									}catch(Exception e){
										Result = -18;//未知错误
										e.printStackTrace();
										Log.i("Railway.java->","未知错误!");
										dialog.dismiss();
										return;
									}
									if (stream == null) {
										Result = -11;// 后台服务器忙,请稍候再查询
										dialog.dismiss();
										return;
									}
									Object[] obj;
									try {
										// 解析服务器返回的XML
										obj = new InfoXmlParser(stream).doInBackground();
									} catch (Exception e) {
										Result = -12;// 解析数据失败
										dialog.dismiss();
										e.printStackTrace();
										return;
									}
										String state = (String) obj[0];
										String errorcode = (String) obj[1];
										// Any errorcode starting with "2203" is shown as its own
										// message from MyUtil.getMessage.
										if(errorcode != null && errorcode.startsWith("2203")){
											Result = 2203;
											bookmsg = MyUtil.getMessage(errorcode);
											dialog.dismiss();
											return;
										}
										Info[] infos = (Info[]) obj[2];
										Log.d(THIS_TITLE, "the return result is as follow:" + Arrays.toString(infos));
										if (infos.length > 50) {
											Log.w(ZhanzhanCX.class.getSimpleName(), "返回的数据超过50条,size=" + infos.length);
										}
										Bundle mBundle = new Bundle();

										System.out.println("火车票预订   ----》状态：》》》" + state);
										// State "N" carries a numeric error code. "Y" means one
										// exact match, with its linkid. "M" means several routes,
										// listed right away.
										if ("N".equals(state) ) {
							                Result = Integer.parseInt(errorcode);
						                    dialog.dismiss();
						                } else if("Y".equalsIgnoreCase(state.trim())){
						                	try {
						                		if(infos != null && infos.length > 0){
						                			// With several Info entries, the last one's linkid
						                			// and serverid are kept.
						                			for (Info info : infos) {
						                				linkid = info.getLinkid();
						                				serverid = info.getServerid();
						                			}
						                		}
						                		System.out.println("linkid==>>>>"+linkid);
						                		// An empty linkid gives -1, which the listener above
						                		// reports through the error-code table.
						                		if(null != linkid && !"".equals(linkid)){
						                			Result = 0;
						                			dialog.dismiss();
						                			System.out.println("linkid==>"+linkid);
						                		}else{//返回失败，异常错误
						                			Result = -1;
							                	    dialog.dismiss();
						                		}
							                } catch (Exception e) {
							                	dialog.dismiss();
							                	Result = -11;//表示解析异常展示的
							                	System.out.println("解析异常：：");
							                	e.printStackTrace();
							                }
						                  
						                } else if("M".equalsIgnoreCase(state.trim())){
						                	System.out.println("在这里运行的吗？");
											Intent listIntent = new Intent(BookingInput.this, ZhanZhanListYD.class);
											mBundle.putString("THE_ACTION_TITLE", "选择路线|" + startStation + "-" + endStation + "|共有"
													+ infos.length + "种路线");
											Result = 123456;
											// Stores the current query through
											// Environment.reflushYD before the list screen opens.
											Environment.reflushYD(dates,startStation,endStation,checi,num,xb);
											mBundle.putString("traindate", dates);// 乘车日期
											mBundle.putString("checi", checi);// 车次号
											mBundle.putString("traincount", num);// 票数
											mBundle.putString("childcount", child);// 儿童票数
											mBundle.putString("seattype", MyUtil.getXiBie(xb));// 席别
											mBundle.putString("selectDay", String.valueOf(selectDay));
											Log.i("*xb=*", xb);
											Log.i("*MyUtil.getXiBie(xb)=*", MyUtil.getXiBie(xb));
											
											listIntent.putExtras(mBundle);
											

											ArrayList<Info>  list = new ArrayList<Info>();
											if (infos != null && infos.length > 0) {
												for (Info info : infos) {
													list.add(info);
												}
											}
											// An empty route list is an error (-24) unless
											// errorcode is "3", in which case the list still
											// opens, even when empty.
											if(!("3".equalsIgnoreCase(errorcode)) && (list == null || list.size() < 1)){
												Result = -24;//该类型座位剩余票数不满足您预订的张数,请重新选择
												dialog.dismiss();
											}else{
												listIntent.putExtra("ALL_INFO", list);
												startActivity(listIntent);
												dialog.dismiss();
												linkid = "";
											}
										}
								}
							}.start();
							}
							}
						}
					}
				}
			}
		});
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	BearingAgent.onResume(this);
    	UBTrackerMgr.onEventStart(this, "hcpyd_ym");
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	BearingAgent.onPause(this);
    	UBTrackerMgr.onEventEnd(this, "hcpyd_ym");
    }
    
	// 车票预订结果
	public void trainticketResult(final String traindate, final String checi, final String traincount,
			final String childcount, final String seattype, final String fromstation, final String tostation,
			final String traindate2) throws Exception {
		// Sets Result to 0 before the dialog is shown. The worker sets 3000 once it starts.
		Result = 0;
		checis = checi;
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);// 设为true可取消
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				System.out.println("精确查询，返回来linkid，，解析得到linkid再查询  Result  ==>>>"+Result);
				Bundle mBundle = new Bundle();
				switch (Result) {
				case 0:
					Intent i = new Intent(BookingInput.this, TrainsList.class);
					LogMgr.showLog("startStation-->"+startStation+", endStation-->"+endStation);
					mBundle.clear();
					mBundle.putString("THE_ACTION_TITLE", "选择路线|" + startStation + "-" + endStation + "|共有"
							+ list.size() + "趟列车");
					mBundle.putString("traindate", traindate);// 乘车日期
					mBundle.putString("checi", checi);// 车次号
					mBundle.putString("traincount", traincount);// 票数
					mBundle.putString("childcount", BookingInput.this.child);// 儿童票数
					mBundle.putString("seattype", seattype);// 席别
					mBundle.putString("fromstation", fromstation);// 始发站
					mBundle.putString("tostation", tostation);// 终点站
					mBundle.putString("traindate2", traindate2);// 乘车日期
					mBundle.putString("bookNext", "BOOKING");
					// The "empty" flag and the chosen day go along only when start and destination
					// are both among these six stations, the seat code is "5" or "6", and the
					// chosen row is 7 or 8.
					if("广州".equalsIgnoreCase(fromstation) || "广州东".equalsIgnoreCase(fromstation)
							|| "东莞".equalsIgnoreCase(fromstation) || "深圳".equalsIgnoreCase(fromstation) ||
							"樟木头".equalsIgnoreCase(fromstation) || "石龙".equalsIgnoreCase(fromstation)){
						System.out.println("Sssssss1");
						if("广州".equalsIgnoreCase(tostation) || "广州东".equalsIgnoreCase(tostation)
								|| "东莞".equalsIgnoreCase(tostation) || "深圳".equalsIgnoreCase(tostation) ||
								"樟木头".equalsIgnoreCase(tostation)|| "石龙".equalsIgnoreCase(tostation)){
							System.out.println("Sssssss2");
							if("5".equalsIgnoreCase(seattype) || "6".equalsIgnoreCase(seattype)){
								System.out.println("Sssssss3");
								if(7==selectDay || 8 == selectDay){
									System.out.println("Sssssss4");
									i.putExtra("empty", true);
									i.putExtra("selectday", String.valueOf(selectDay));
								}
							}
						}
					}
					i.putExtras(mBundle);
					i.putExtra("ALL_INFO", list);
					i.putExtra("UBTracker", "hcpyd");//统计
					startActivity(i);
					linkid = "";
					break;
				// 3000 here means the attempts ran out while still waiting. It falls through into
				// the -1 case and opens member registration with the query.
				case 3000:

				case -1:{
					memberIntent.setClass(BookingInput.this, MemberRegisterActivity.class);
					mBundle.clear();
					mBundle.putString("traindate", dates);// 乘车日期
					mBundle.putString("checi", checi);// 车次号
					mBundle.putString("traincount", num);// 票数
					mBundle.putString("child", child);// 儿童票数
					mBundle.putString("seattype", MyUtil.getXiBie(xb));// 席别
					mBundle.putString("fromstation", startStation);// 始发站
					mBundle.putString("tostation", endStation);// 终点站
					mBundle.putString("optype", "booking");
					mBundle.putString("ifnoseat", "0");
					
					
					// proc says what kind of query was made: "1" with no train number, "2" for a
					// comma list with two or more parts, "3" for one train. "A1,A2" gives "2",
					// while "A1," splits to one part and gives "3".
					if(checi != null && checi.length()>0){
						if (checi.indexOf(",") >= 0) {
							LogMgr.showLog("进来了吗");
							String[] parts = checi.split(",");
							if (parts.length > 1) {// 方式二:多车次查询
								mBundle.putString("proc", "2");
							} else {// 方式三:单车次查询
								mBundle.putString("proc", "3");
							}
						} else {// 方式三:单车次查询
							mBundle.putString("proc", "3");
						}
					}else{
						mBundle.putString("proc", "1");
					}
					mBundle.putString("checistr", checi);
					
					memberIntent.putExtras(mBundle);
					memberIntent.putExtra("UBTracker", "hcpyd");
					// Request 4. onActivityResult runs the poll again when registration returns
					// -1, the value of RESULT_OK.
					startActivityForResult(memberIntent, 4);
					break;
				}
				default:
					linkid = "";
					CommonUI.showToast(BookingInput.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				try {
				// Attempts restart from 0. Result 3000 keeps the loop going until another value is
				// set.
				cou = 0;
				Result = 3000;
				
				while(cou < Environment.maxThreadCount && Result == 3000){
					try {
						// The sleep comes before every request, the first included, so the first
						// poll also waits Environment.threadStop milliseconds.
						Thread.sleep(Environment.threadStop);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					cou++;

			        // Seconds since the epoch. authstring is the MD5 of "gtmobile", then the
			        // timestamp, then Environment.MD5_KEY, then linkid, and the server checks it.
			        long timestamp = System.currentTimeMillis();
			        timestamp = timestamp/1000;
			        String timestampString = String.valueOf(timestamp);
			        //MD5加密以下字符串:  gtmobile+时间戳+密钥+linkid
		        	String tempStr = "gtmobile"+ timestamp +Environment.MD5_KEY +linkid;  
		        	String authstring = MyUtil.encodeMD5(tempStr);
					
					String[][] params = { 
							new String[] { "linkid", linkid},// 车次信息ID linkid
							new String[] { "serverid", serverid},// 服务器ID
							new String[] { "timestamp", timestampString},// 时间戳
							new String[] { "authstring", authstring }// 校验串
						};
					// 将请求发送到服务器,并接收返回的输入流
					InputStream stream = null;
					try {
						stream = CommonBus.httpRequestPost(Environment.URL_BOOKING_YUPIAO_RESULT, params);
					}catch(HttpHostConnectException e){
						Result = -13;//连接网络失败HttpHostConnectException!
						e.printStackTrace();
						Log.i("Railway.java->","连接网络失败HttpHostConnectException!");
						dialog.dismiss();
						return;
					}catch(SocketException e){
						Result = -14;//连TCP连接网络失败SocketException!
						e.printStackTrace();
						Log.i("Railway.java->","连TCP连接网络失败SocketException!");
						dialog.dismiss();
						return;
					}catch(SocketTimeoutException e){
						Result = -15;//服务器无响应超时(timeout)SocketTimeoutException!
						e.printStackTrace();
						Log.i("Railway.java->","服务器无响应超时SocketTimeoutException!");
						dialog.dismiss();
						return;
					}catch(ClientProtocolException e){
						Result = -16;//http协议异常
						e.printStackTrace();
						Log.i("Railway.java->","Http协议出错!");
						dialog.dismiss();
						return;
					}catch(IOException e){
						Result = -17;//请求服务转换时出错
						e.printStackTrace();
						Log.i("Railway.java->","请求服务转换时出错");
						dialog.dismiss();
						return;
					}catch(Exception e){
						Result = -18;//未知错误
						e.printStackTrace();
						Log.i("Railway.java->","未知错误!");
						dialog.dismiss();
						return;
					}
					
					Object[] obj;
					try {
						// 解析服务器返回的XML
						obj = new InfoXmlParser(stream).doInBackground();
					} catch (Exception e) {
						Result = -12;// 解析数据失败
						dialog.dismiss();
						e.printStackTrace();
						return;
					}
						String state = (String) obj[0];
						String errorcode = (String) obj[1];
						// "N" with code 3000 means not ready yet, so the loop continues. "N" with
						// any other code ends with that code. "Y" with code 0 fills list and ends
						// with 0. Any other pair also continues. A non-numeric errorcode throws
						// out of run, and the finally block dismisses with Result still 3000.
						if ("N".equals(state) && Integer.parseInt(errorcode) != 3000) {
							Result = Integer.parseInt(errorcode);
							dialog.dismiss();
							return;
						} else if ("Y".equals(state) && Integer.parseInt(errorcode) == 0) {
							Info[] infos = (Info[]) obj[2];
							list.clear();
							if(infos != null && infos.length>0 ){
								for (Info info : infos) {
									list.add(info);
								}
							}
							Result = 0;
							dialog.dismiss();
							return;
						}
				}
				// Attempts are used up, or onKeyDown raised cou. Result 3000 sends the listener to
				// registration.
				if(cou >= Environment.maxThreadCount){
					Result = 3000;
					dialog.dismiss();
				}

				} finally {
					dialog.dismiss();
				}
			}
		}.start();
	}
	/**
	 * Picks up values returned by the pickers and by registration. Each branch checks its own
	 * result code.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				// "result" is the bare station name and "tip" is the display text, which may
				// include booking hours. The booking window is recomputed for the new station.
				String result = data.getStringExtra("result");
				tip = data.getStringExtra("tip");
				startStation = result;
				start.setText(tip);
				start.setTextColor(getResources().getColor(R.color.brown));
				initStartEndDay();
			}
		}else if(requestCode == 2){
			if(resultCode == RESULT_OK){
				String result = data.getStringExtra("result");
				end.setText(result);
			}
		}else if(requestCode == 3 && resultCode == 3){//QuickSearchActivity
			String toCity = data.getStringExtra("toCity");
			endstation.setText(toCity);
		}else if(requestCode == 4 && resultCode == -1){
			try {
				// Runs the poll again with the stored search values after registration reports
				// RESULT_OK.
				trainticketResult(dates, checis, num, childcount, MyUtil.getXiBie(xb), startStation, endStation, dates);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode == 1310 && resultCode == 0){
			LogMgr.showLog("isCTWaps--11-->"+isCTWAP);
			if(!isCTWAP){
				showMessageToWifiOrCtnet("ctnet");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * onCreateDialog creates the picker only once, so its date is reset to mYear, mMonth and mDay
	 * each time it is shown.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        default:
        	break;
		}
	}

	/**
	 * Ids 2, 7 and 8 have dialogs. Any other id gets null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener1, mYear, mMonth, mDay);
			break;
		case 7:
            dialog = buildDialog7(BookingInput.this); 
            break; 
		case 8:
            dialog = buildDialog8(BookingInput.this); 
            break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * Formats as year年MM月dd日 with two-digit month and day. mMonth is zero-based, so mMonth < 9
	 * means the shown month is below 10: mMonth 8 gives "09" and mMonth 9 gives "10".
	 */
	private void updateDisplay() {
		StringBuilder s = new StringBuilder();
		s.append(mYear).append("年");
		if(mMonth<9){
			s.append("0");
		}
		s.append(mMonth + 1).append("月");
		if(mDay<10){
			s.append("0");
		}
		s.append(mDay).append("日");
		
		String d = s.toString();
		mDateDisplay.setText(d);
		
		// 出发日期
		CommonBus.temp_trainsdate = mDateDisplay.getText().toString();

	}
	Button btn1;
	Button btn_autobook;
	Button pickDate;
	Button button01;

    /**
	 * 自动订票跳转(查询)
	 */
	public void skipBookingList() {
		Result = 0;
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);//设为true可取消
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				switch(Result){
					case 0:

						break;
					default:
					CommonUI.showToast(BookingInput.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)), 1);
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				
				// The request carries a single pair with an empty name and an empty value.
				String[][] params = new String[][] { 
												new String[] { "", "" }
											};
			// 将请求发送到服务器,并接收返回的输入流
				InputStream stream = null;
				try {
					stream = CommonBus.httpRequestPost(Environment.URL_BOOK_DGJ, params);
				}catch(HttpHostConnectException e){
					Result = -13;//连接网络失败HttpHostConnectException!
					e.printStackTrace();
					Log.i("Railway.java->","连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				}catch(SocketException e){
					Result = -14;//连TCP连接网络失败SocketException!
					e.printStackTrace();
					Log.i("Railway.java->","连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				}catch(SocketTimeoutException e){
					Result = -15;//服务器无响应超时(timeout)SocketTimeoutException!
					e.printStackTrace();
					Log.i("Railway.java->","服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				}catch(ClientProtocolException e){
					Result = -16;//http协议异常
					e.printStackTrace();
					Log.i("Railway.java->","Http协议出错!");
					dialog.dismiss();
					return;
				}catch(IOException e){
					Result = -17;//请求服务转换时出错
					e.printStackTrace();
					Log.i("Railway.java->","请求服务转换时出错");
					dialog.dismiss();
					return;
				}catch(Exception e){
					Result = -18;//未知错误
					e.printStackTrace();
					Log.i("Railway.java->","未知错误!");
					dialog.dismiss();
					return;
				}
				if(stream == null){
					Result = -11;//后台服务器出错,请稍候再试
					dialog.dismiss();
				}else{
						InfoBooking[] receipt = null;
						String state = null;
						String errorcode = "";
						// 解析服务器返回的XML
						Object[] obj;
						try{
							obj = new BookingFindXmlParser(stream).doInBackground();
						}catch (Exception e) {
							Result = -12;
							dialog.dismiss();
							return;
						}
						state = (String) obj[0];
						errorcode = (String) obj[1];
						receipt = (InfoBooking[]) obj[2];
						Log.i("bookingfind", "the return result is as follow:" + receipt);
										
						// "N" puts the numeric error code into Result for the toast. A success
						// opens the tab from the worker and sets 0, so the listener stays silent.
						if ("N".equals(state)) {// 返回错误状态
							Result = Integer.parseInt(errorcode);
							dialog.dismiss();
						}else{			
							Intent i1 = new Intent(BookingInput.this, MemberAutoBookTab.class);
							ArrayList<InfoBooking> list = new ArrayList<InfoBooking>();
							if (receipt != null) {
								for(InfoBooking info : receipt){
									list.add(info);
								}
							}
							i1.putExtra("booking_find_list", list);
							startActivity(i1);
							Result = 0;
							dialog.dismiss();
						}
				}
			}
			}.start();
	}
	
	/**
	 * Inflater taken from the application context, used for every custom dialog view here.
	 */
	private LayoutInflater getInflater(){
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}
	
	/**
	 * Scrollable message dialog. isclose picks what OK does: "Y" finishes the activity, "M" opens
	 * the login screen, and anything else only closes the message. Only the latest one is tracked
	 * in msgdialog.
	 */
	public void showMessage(String about,String message,final String isclose) {
		View view = getInflater().inflate(R.layout.railway_message_scroll, null);
		final TextView tip = (TextView) view.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setIcon(R.drawable.icon);
		builder.setTitle(about);
		builder.setView(view);
		tip.setText(message);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if("Y".equalsIgnoreCase(isclose)){
						finish();
					}
					else if("M".equalsIgnoreCase(isclose)){
						if(msgdialog != null){
							msgdialog.dismiss();
						}
						// 登陆
						Intent i = new Intent(BookingInput.this, Member_login.class);
						startActivity(i);
					}
					
					else{
						if(msgdialog != null){
							msgdialog.dismiss();
						}
					}
				}
		});
		msgdialog = builder.create();
		
		// Same reflection as in buildDialog8, so OK closes the dialog only through the branches
		// above. The "Y" branch ends the activity instead.
		try { 
            Field field = msgdialog.getClass().getDeclaredField("mAlert"); 
            field.setAccessible(true); 
            Object obj = field.get(msgdialog); 
            field = obj.getClass().getDeclaredField("mHandler"); 
            field.setAccessible(true); 
            field.set(obj, new Handler());
        } catch (Exception e) { 
            e.printStackTrace(); 
        }

        // Back or an outside touch closes the message without running any OK branch.
        msgdialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 
              
            @Override 
            public void onCancel(DialogInterface dialog) { 
                if(msgdialog != null){
                    msgdialog.dismiss();
                }
            } 
        });
		msgdialog.show();
	}
	/**
	 * 会员包月
	 */
	private void fee(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);//设为true可取消
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				switch(Result){
					case 0:
						//计费成功,开通自动订票功能
						wapSecondConfirm(BookingInput.this);
						break;
					case -1:
						//计费失败
						CommonUI.showToast(BookingInput.this, "计费失败");
						break;
					case -2:
						//请选择互联星空进行计费
						CommonUI.showToast(BookingInput.this, "请选择互联星空进行计费");
						break;
					default:
						CommonUI.showToast(BookingInput.this, "服务器忙,请稍候再试");
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				try {
					Thread.sleep(3000);
					Result  =  0;
					dialog.dismiss();
				}catch(Exception e){
					Result  =  -2;
					dialog.dismiss();
					e.printStackTrace();
				}
				
			}
		}.start();

	}
    
	
	
	
	/**
	 * Asks the billing queue whether a charge is already pending. A free queue continues to
	 * feeMonth, and a busy one shows a please-wait message. The preset -2007 keeps a user cancel
	 * silent.
	 */
	public void isBillQueue(final String type){
		Result = -2007;
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);//设为true可取消
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				switch(Result){
				case 1://正在计费
					showMessage("温馨提示","计费正在排队中,请稍候再试","N");
					break;
				case -2007://取消按钮
					break;
				case 0://操作正常
					feeMonth();
					break;
				case -11://服务器忙,请稍候再查询
					CommonUI.showToast(BookingInput.this,Environment.ERROR_11_Message);
					break;
				case -12://解析返回信息错误
					CommonUI.showToast(BookingInput.this,Environment.ERROR_12_Message);
					break;
				case -13://联机网络失败HttpHostConnectException!
					CommonUI.showToast(BookingInput.this,Environment.ERROR_13_Message);
					break;
				case -14://连TCP连接网络失败SocketException!
					CommonUI.showToast(BookingInput.this,Environment.ERROR_14_Message);
					break;
				case -15://连服务器超时SocketTimeoutException!
					CommonUI.showToast(BookingInput.this,Environment.ERROR_15_Message);
					break;
				case -16://Http协议异常
					CommonUI.showToast(BookingInput.this,Environment.ERROR_16_Message);
					break;
				case -17://请求服务转换时错误
					CommonUI.showToast(BookingInput.this,Environment.ERROR_17_Message);
					break;
				case -18://未知异常
					CommonUI.showToast(BookingInput.this,Environment.ERROR_18_Message);
					break;
				default:
					CommonUI.showToast(BookingInput.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)), 1);
					
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				// The request is posted with null parameters.
				String[][] params = null;
				
				InputStream stream = null;
				try {
					stream = CommonBus.httpRequestPost(Environment.URL_BILL_QUEUE, params);
				}catch(HttpHostConnectException e){
					Result = -13;//连接网络失败HttpHostConnectException!
					e.printStackTrace();
					Log.i("Railway.java->","连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				}catch(SocketException e){
					Result = -14;//连TCP连接网络失败SocketException!
					e.printStackTrace();
					Log.i("Railway.java->","连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				}catch(SocketTimeoutException e){
					Result = -15;//服务器无响应超时(timeout)SocketTimeoutException!
					e.printStackTrace();
					Log.i("Railway.java->","服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				}catch(ClientProtocolException e){
					Result = -16;//http协议异常
					e.printStackTrace();
					Log.i("Railway.java->","Http协议出错!");
					dialog.dismiss();
					return;
				}catch(IOException e){
					Result = -17;//请求服务转换时出错
					e.printStackTrace();
					Log.i("Railway.java->","请求服务转换时出错");
					dialog.dismiss();
					return;
				}catch(Exception e){
					Result = -18;//未知错误
					e.printStackTrace();
					Log.i("Railway.java->","未知错误!");
					dialog.dismiss();
					return;
				}
				if(stream == null){
					Result = -11;//后台服务器忙,请稍候再试
					dialog.dismiss();
				}else{
						String state = null;
						Object[] obj;
						try{
							obj = new BookingFindXmlParser(stream).doInBackground();
						}catch (Exception e) {
							Result = -12;//解析出错
							dialog.dismiss();
							return;
						}
						state = (String) obj[0];
							
						// Only the parsed state is read. "N" means billing is queued (1), and any
						// other state lets billing go ahead (0).
						if("N".equals(state)){
							Result = 1;//计费排队中
							dialog.dismiss();
						}else{
							Result = 0;//计费
							dialog.dismiss();
						}
				}
			}
		}.start();
	}

	
	
	//包月计费
	private void feeMonth(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在操作,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);//设为true可取消
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				switch(Result){
					case 0:
						//计费成功,开通自动订票功能
						if(msgdialog3 != null){
							msgdialog3.dismiss();
						}
						// Membership is recorded only in the app object. The server state is not
						// read back here.
						myapp = (MyApp) getApplicationContext();
						myapp = (MyApp) getApplicationContext();
						myapp.setCombo("Y");
						myapp.setComboetime("包月用户");
						CommonUI.showToast(BookingInput.this, "包月成功");
						startActivity(memberIntent);
						break;
					case -55://-55,向wap服务器查询用户包月状态
						wapbookQuery("baoyue");
						break;
					case -1:
						//计费失败
						CommonUI.showToast(BookingInput.this, "计费失败");
						break;
					case -2:
						//请选择互联星空进行计费
						CommonUI.showToast(BookingInput.this, "请选择互联星空进行计费");
						break;
					default:
						CommonUI.showToast(BookingInput.this, "服务器忙,请稍候再试");
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				try {
					//计费
					Result  =  FeeWapMonth.fee(null);
					System.out.println(Result+"......................");
					if(Result != 0 && Result == -55){
						dialog.dismiss();
					}else{
						dialog.dismiss();
					}
				}catch(Exception e){
					Result  =  -2;
					dialog.dismiss();
					e.printStackTrace();
				}
				
			}
		}.start();
	}
	
	/**
	 * 查询包月状态
	 * 
	 * @param type
	 */
	private void wapbookQuery(String type) {
		dialog = new ProgressDialog(this);
		Result = -2007;
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);//设为true可取消
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				switch(Result){
				// Active plan: close the confirm dialog, mark the user as a member and open auto
				// booking.
				case 0:
					if(msgdialog3 != null){
						msgdialog3.dismiss();
					}
					myapp = (MyApp) getApplicationContext();
					myapp = (MyApp) getApplicationContext();
					myapp.setCombo("Y");
					myapp.setComboetime("包月用户");
					CommonUI.showToast(BookingInput.this, "包月成功");
					Intent i = new Intent(BookingInput.this, MemberBookingInputAuto.class);
					startActivity(i);
					break;
				case -2007://取消按钮
					break;
				// Any other reply, null included, becomes 1 and gives the balance warning.
				case 1:
					showMessage("温馨提示", "        扣费失败,请确保您当前的话费余额是否足够!", "N");
					break;
				default:
					showMessage("温馨提示", "        扣费失败,请确保您当前的话费余额是否足够!", "N");
					CommonUI.showToast(BookingInput.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				
				String[][] params = new String[][] { 
												new String[] { "productID", "" },
												new String[] { "type", "baoyue" }// "baoyue":包月
											};
				// 将请求发送到服务器,返回结果字符串
				String str = null;
				str = CommonBus.httpPostQuery(Environment.URL_WAPBOOK_SELECT, params);
				System.out.println("str============"+str);
				if(str != null && "Y".equalsIgnoreCase(str)){
					Result = 0;
					dialog.dismiss();
				}else{
					Result = 1;
					dialog.dismiss();
				}
			}
			}.start();
	}
	/**
	 * True when the current connection is taken to be the WAP access point. It is set at the start
	 * of showMessage1, updated by MyUtil.setAPNnew, and read again on return from settings under
	 * request 1310.
	 */
	boolean isCTWAP;//true  CTWAP
	/**
	 * Network check before billing. With wifi on, it shows the wifi message and tries to switch
	 * the APN, but billing does not start. Without wifi, it switches the APN if needed and calls
	 * fee() only when isCTWAP ends up true.
	 */
	public void showMessage1(){
		isCTWAP = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setTitle(getString(R.string.queue_title_tip));
		builder.setMessage(getString(R.string.member_notice));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog1,int which){
				if(MyUtil.checkWifi(BookingInput.this)){
					showMessageToWifiOrCtnet("wifi");
					if(!MyUtil.checkCTWAP(BookingInput.this)){//判断是否为CTWAP
						isCTWAP =  MyUtil.setAPNnew(BookingInput.this);
					}
				}else{//无Wifi,判断是否为ctwap,ctnet是否打开
					if(!MyUtil.checkCTWAP(BookingInput.this)){
						CommonUI.showToast(BookingInput.this, "本功能须在互联星空CTWAP连接状态下使用,正在自动切换,请稍候");
						isCTWAP =  MyUtil.setAPNnew(BookingInput.this);
						//切换不成功则提示到APN设置中手动切换
						if(!isCTWAP){
							showMessageToWifiOrCtnet("ctnet");
						}
					}
					if(isCTWAP){
						fee();
					}
				}
				dialog1.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * type "wifi" opens the system settings under request 1310 so that the return is checked.
	 * "ctnet" opens the APN settings without waiting for a result.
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
		final TextView tip = (TextView) view.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setIcon(R.drawable.icon);
		builder.setTitle(about);
		builder.setView(view);
		tip.setText(message);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					msgdialog.dismiss();
					UBTrackerMgr.onEvent(BookingInput.this, "ctwap_qr");
					if("wifi".equalsIgnoreCase(type)){
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivityForResult(intent,1310);
					}else if("ctnet".equalsIgnoreCase(type)){
						Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
						startActivity(intent);
					}
				}
		});
		msgdialog = builder.create();
		
		// Same reflection as in showMessage, so OK closes the dialog only through its own dismiss
		// call.
		try { 
            Field field = msgdialog.getClass().getDeclaredField("mAlert"); 
            field.setAccessible(true); 
            Object obj = field.get(msgdialog); 
            field = obj.getClass().getDeclaredField("mHandler"); 
            field.setAccessible(true); 
            field.set(obj, new Handler());
        } catch (Exception e) { 
            e.printStackTrace(); 
        }

        // Cancelling this message runs SysUtil.exit() rather than just closing the dialog.
        msgdialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 
              
            @Override 
            public void onCancel(DialogInterface dialog) { 
            	SysUtil sys = new SysUtil(BookingInput.this);
				sys.exit();
            } 
        });
		msgdialog.show();
	}
	
	
	/**
	 * Second confirmation before billing. OK starts the queue check, and Cancel closes the dialog.
	 * msgdialog3 is also closed by feeMonth and wapbookQuery on success.
	 */
	private void wapSecondConfirm(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.waring);
		builder.setMessage(getText(R.string.booking2));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog,int whichButton)
			{
				myapp = (MyApp) getApplicationContext();
				isBillQueue("baoyue");
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				if(msgdialog3 != null){
					msgdialog3.dismiss();
				}
			}
		});
		msgdialog3 = builder.create();
		
		try { 
            Field field = msgdialog3.getClass().getDeclaredField("mAlert"); 
            field.setAccessible(true); 
            Object obj = field.get(msgdialog3); 
            field = obj.getClass().getDeclaredField("mHandler"); 
            field.setAccessible(true); 
            field.set(obj, new Handler());
        } catch (Exception e) { 
            e.printStackTrace(); 
        }

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() { 
              
            @Override 
            public void onCancel(DialogInterface dialog) { 
            	finish();
            	System.exit(0);
            } 
        });
		msgdialog3.show();
	}

	/**
	 * Registers a member from the dialog 8 form. On success the listener logs in with the entered
	 * real name as username and the default password, and marks this as a first registration.
	 */
	private void memberReg(String username,String password,String realname,String idcard,String email,String phone){
		dialog = new ProgressDialog(this);
		Result = -2007;
		dialog.setMessage("正在处理,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);//设为true可取消
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				switch(Result){
					case -2007://取消按钮
						break;
					case 0:
						myapp = (MyApp) getApplicationContext();
						myapp.setLogins_username(realname);
						myapp.setLogins_password(password);
						myapp.setFirstreg("Y");//第一次注册
						memberLogin(myapp.getLogins_username(), myapp.getLogins_password(), null, "E");
						break;
					case -14://注册的用户名已存在
						CommonUI.showToast(BookingInput.this, "注册的用户名已存在");
						break;
					case -13://注册失败
						CommonUI.showToast(BookingInput.this, "注册失败");
						break;
					case -12://解析出错
						CommonUI.showToast(BookingInput.this, "解析数据失败");
						break;
					case -11://网络错误
						CommonUI.showToast(BookingInput.this, "服务器忙,请稍候再查询");
						break;
					default:
						CommonUI.showToast(BookingInput.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				// 将请求发送到服务器,并接收返回的输入流
				InputStream stream = null;
				try{
					// Username and real name are URL-encoded as GBK. The ID card is upper-cased,
					// so a trailing "x" is sent as "X". Any exception from the request gives -12.
					stream = CommonBus.httpRequestPost(Environment.URL_MEMBER_REG, new String[][] {
							new String[] { "username", URLEncoder.encode(username, "gbk") },// 用户名
							new String[] { "password", password },// 密码
							new String[] { "realname", URLEncoder.encode(realname, "gbk") },// 真实姓名
							new String[] { "idcard", idcard.toUpperCase()},// 身份证,转化为大写字母
							new String[] { "email", email },//email
							new String[] { "phone", phone } });// 手机号码
					if (stream == null) {
						Result = -11;// 服务器忙
						dialog.dismiss();
						return;
					}
				}catch(Exception e){
					Result  =  -12;
					dialog.dismiss();
					return;
				}
				
				try {
					// 解析服务器返回的结果
					Object[] obj = new ResultInfoXmlParser(stream).doInBackground();
					String state = (String) obj[0];
					String errorcode = (String) obj[1];
					// On success the errorcode field holds the new member id, which is stored with
					// setMid.
					if (state != null && "Y".equalsIgnoreCase(state)){// 注册成功
						Result = 0;
						myapp.setMid(errorcode);
						
						dialog.dismiss();
					}else if("N".equals(state)){
						Result = Integer.parseInt(errorcode);// 注册失败
						dialog.dismiss();
						return;
					}else{
						Result = -13;// 注册失败
						dialog.dismiss();
					}
				}catch (Exception e) {
					e.printStackTrace();
					Result = -12;
					dialog.dismiss();
				}
			}
			}.start();
	}
	/**
	 * Logs in and copies the profile into the app object. Success shows any placard notice and
	 * then starts the network and billing check in showMessage1. The dialog cannot be cancelled,
	 * so only the worker closes it.
	 */
	private void memberLogin(final String username,final String password,final String ispass,final String islogin){
		dialog = new ProgressDialog(this);
		Result = -2007;
		dialog.setMessage("正在登录,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				switch(Result){
					case -2007://取消按钮
						break;
					case 0:
						System.out.println("登录成功");
						myapp = (MyApp) getApplication();
							//验证包月用户是否有公告，有则进行提示信息
							if(myapp.getPlacard_type() != null && !"F".equalsIgnoreCase(myapp.getPlacard_type())){
								if("Y".equalsIgnoreCase(myapp.getPlacard_type())){
									showMessage("温馨提示", myapp.getPlacard_content(), "N");
								}else if("N".equalsIgnoreCase(myapp.getPlacard_type())){
									showMessage("温馨提示", myapp.getPlacard_content(), "Y");
								}
							}
							
							showMessage1();
						break;
					case -1:
					{
						myapp = (MyApp) getApplication();
						myapp.setCancelgetphone("Y");
						showDialog(4);
						break;
					}
					case -18:
						CommonUI.showToast(BookingInput.this,Environment.ERROR_18_Message);
						break;
					case -17:
						CommonUI.showToast(BookingInput.this,Environment.ERROR_17_Message);
						break;
					case -16:
						CommonUI.showToast(BookingInput.this,Environment.ERROR_16_Message);
						break;
					case -15:
						CommonUI.showToast(BookingInput.this,Environment.ERROR_15_Message);
						break;
					case -14:
						CommonUI.showToast(BookingInput.this,Environment.ERROR_14_Message);
						break;
					case -13:
						CommonUI.showToast(BookingInput.this,Environment.ERROR_13_Message);
						break;
					case -12:
						CommonUI.showToast(BookingInput.this,Environment.ERROR_12_Message);
						break;
					case -11:
						CommonUI.showToast(BookingInput.this,Environment.ERROR_11_Message);
						break;
					case -2://没有手机号码，需要用户自己填写手机号码
					{
						showDialog(13);
						break;
					}
					default:
						System.out.println("默认不登录"+username+"   "+Result);
						showMessage("温馨提示", MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)), "Y");
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				// 将请求发送到服务器,并接收返回的输入流
				InputStream stream = null;
				try{
					// The username is URL-encoded as GBK and the password is sent as given.
					stream = CommonBus.httpRequestPost(Environment.URL_MEMBER_LOGIN, new String[][] {
							new String[] { "username", URLEncoder.encode(username,"gbk") },// 用户名
							new String[] { "password", password }// 密码
						});
				}catch(HttpHostConnectException e){
					Result = -13;//连接网络失败HttpHostConnectException!
					e.printStackTrace();
					Log.i("Railway.java->","连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				}catch(SocketException e){
					Result = -14;//连TCP连接网络失败SocketException!
					e.printStackTrace();
					Log.i("Railway.java->","连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				}catch(SocketTimeoutException e){
					Result = -15;//服务器无响应超时(timeout)SocketTimeoutException!
					e.printStackTrace();
					Log.i("Railway.java->","服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				}catch(ClientProtocolException e){
					Result = -16;//http协议异常
					e.printStackTrace();
					Log.i("Railway.java->","Http协议出错!");
					dialog.dismiss();
					return;
				}catch(IOException e){
					Result = -17;//请求服务转换时出错
					e.printStackTrace();
					Log.i("Railway.java->","请求服务转换时出错");
					dialog.dismiss();
					return;
				}catch(Exception e){
					Result = -18;//未知错误
					e.printStackTrace();
					Log.i("Railway.java->","未知错误!");
					dialog.dismiss();
					return;
				}
				if (stream == null) {
					Result = -11;// 服务器忙
					dialog.dismiss();
					return;
				}
				
				Object[] obj;
				try {
					// 解析服务器返回的结果
					obj = new MemberLoginXmlParser(stream).doInBackground();
				}catch (Exception e) {
					Result = -12;
					dialog.dismiss();
					return;
				}
					String state = (String) obj[0];
					String errorcode = (String) obj[1];
					MemberLoginInfo[] infos = (MemberLoginInfo[]) obj[2];
					
					if (state != null && "Y".equalsIgnoreCase(state)){// 登录成功
					
						Result = 0;
						ArrayList<MemberLoginInfo> list = new ArrayList<MemberLoginInfo>();
						if (infos != null) {
							for(MemberLoginInfo info : infos){
								list.add(info);
							}
						}
						// The profile is taken from the first MemberLoginInfo entry.
						myapp = (MyApp) getApplicationContext();
						myapp.setMid(list.get(0).getMid());
						myapp.setUsername(list.get(0).getUsername());
						myapp.setPassword(password);
						myapp.setIdcard(list.get(0).getIdcard());
						myapp.setRealname(list.get(0).getRealname());
						myapp.setEmail(list.get(0).getEmail());
						myapp.setPhone_user(list.get(0).getPhone());
						myapp.setMoney(list.get(0).getMoney());
						myapp.setLogtime(list.get(0).getLogtime());
						myapp.setCombo(list.get(0).getCombo());
						myapp.setComboetime(list.get(0).getComboetime());
						Log.i("Railway.memberLogin","会员状态:"+myapp.getCombo());
						// A monthly plan already requested but not yet reported as "Y" by the
						// server is shown as active locally, and the request flag is cleared.
						if((myapp.getCombo()==null || !"Y".equalsIgnoreCase(myapp.getCombo())) && myapp.getCombo_request() != null && "Y".equalsIgnoreCase(myapp.getCombo_request())){
							// 已请求包月,设为包月会员
							myapp.setCombo("Y");
							myapp.setComboetime("包月会员");
							myapp.setCombo_request("N");
						}
						dialog.dismiss();
					}else if("N".equals(state)){
						Result = Integer.parseInt(errorcode);// 登录失败
						dialog.dismiss();
					}
			}
			}.start();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	/**
	 * share opens an SMS composer prefilled with Environment.sharestr. backindex and exit call
	 * SysUtil.exit() and exitAll().
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
			case R.id.share:
				Intent shareIntent = new Intent(Intent.ACTION_VIEW);
				shareIntent.putExtra("sms_body", Environment.sharestr);
				shareIntent.setType("vnd.android-dir/mms-sms");
				startActivity(shareIntent);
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
	
	/**
	 * Back raises cou to the limit so a running poll stops at its next check, then finishes the
	 * activity. Other keys return false without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			cou = Environment.maxThreadCount;
			finish();
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Narrows start_day and end_day to the booking window of the InfoOrderBy entry for
	 * startStation. The first matching entry decides, and it is used only when both its start and
	 * stop day are non-empty. Otherwise the current values are kept.
	 */
	public void initStartEndDay(){
		
		List<InfoOrderBy> orderbyList = myapp.getOrderbyList();
		if(null != orderbyList && orderbyList.size()>0){
			for(int i=0; i<orderbyList.size(); i++){
				InfoOrderBy orderby = orderbyList.get(i);
				String orderStation = orderby.getStation();
				System.out.println("startStation="+startStation+"   orderStation="+orderStation);
				if(startStation.equals(orderStation)){
					//该车站有订票日期时，使用该车站的订票日期
					if(orderby.getStartDay() != null && !"".equals(orderby.getStartDay()) 
							&& orderby.getStopDay() != null && !"".equals(orderby.getStopDay())){
						start_day = Integer.parseInt(orderby.getStartDay());
						end_day = Integer.parseInt(orderby.getStopDay());
						System.out.println("值："+start_day+"   end===>>"+end_day);
					}
					break;
				}
			}
		}
		
	}
}
