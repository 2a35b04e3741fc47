/*
 * Runs the remaining-ticket search screen. It takes a departure station, a destination and a
 * travel date. It checks the input, posts the query on a background thread and opens a result list
 * of trains. Picker activities return the stations through onActivityResult, and the date comes
 * from a dialog whose range is limited by the configurable start_day and end_day offsets. The
 * fields Result and dialog are shared between each worker thread and the progress dialog's dismiss
 * listener: the worker sets Result and then dismisses, and the listener turns Result into a toast.
 * Two helper flows use the same pattern: cancelBookQuery obtains linkid and serverid, and on
 * success its dismiss listener chains into askQuery.
 */
package railway.cellcom.gd.telecom.formal.ui.restticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.Info;
import railway.cellcom.bus.InfoOrderBy;
import railway.cellcom.bus.InfoXmlParser;
import railway.cellcom.bus.QueueParam;
import railway.cellcom.bus.QueueXmlParser;
import railway.cellcom.bus.ZhanZhanLikeListInfo;
import railway.cellcom.bus.ZhanZhanLikeListXmlParser;
import railway.cellcom.bus.db.DateAdapter;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.InfoSettings;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.booking.HotCity2Activity;
import railway.cellcom.gd.telecom.formal.ui.booking.HotCityListActivity;
import railway.cellcom.gd.telecom.formal.ui.timetable.TrainsList;
import railway.cellcom.gd.telecom.formal.ui.timetable.ZhanzhanCX;

import us.melretix.bearing.BearingAgent;

/**
 *
 * 余票查询.
 *
 */
public class RestTicket extends Activity   {

    /**
     * Departure station label; the value actually sent in queries is kept separately in
     * startStation.
     */
    private TextView start;
    /**
     * Destination field; it accepts free text and offers suggestions from the saved search
     * history.
     */
    private AutoCompleteTextView end;
    /**
     * Assigned nowhere in this class.
     */
    Button btn1;
    Button button01;
    /**
     * 系统shareprefrence
     */
    public static InfoSettings mInfoSettings;
    /**
     * Title string for this screen.
     */
    private static final String THIS_TITLE = "余票查询";
    /**
     * Outcome code of the running query. Each worker thread writes it before dismissing the
     * progress dialog, and the dismiss listener reads it to choose a toast. 0 means nothing to
     * show, -24 means no tickets, and other values are looked up in the error-code table.
     */
    protected int Result;
    /**
     * Shows the chosen travel date; the query button parses its text back into a digit-only date.
     */
    private TextView mDateDisplay;
    Button pickDate;
    private TextView fromBtn;
    private TextView toBtn;
    TextView tipTV;
    /**
     * Year, month (0-based) and day that seed the date picker; onCreate sets them to today plus
     * start_day.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Message returned by the departure-station picker; it is shown when a query ends with Result
     * 2018.
     */
    String tip;
    /**
     * Dialog built by showMessage; kept so its button and cancel listeners can dismiss it.
     */
    AlertDialog msgdialog = null;
    /**
     * 记录选择的是哪一天的车票
     */
    int selectDay;

    /**
     * Dialog id that onCreateDialog maps to the date picker.
     */
    static final int DATE_DIALOG_ID = 2;
    MyApp myapp;
     /**
      * Progress dialog of the most recent query. Each new query replaces it, which is how
      * isStaleQuery tells that an older worker has been superseded.
      */
     ProgressDialog dialog = null;
    /**
     * Departure station used in queries and in the booking-time check; it is empty until a default
     * city or a picker result fills it.
     */
    String startStation = "";//出发地
    /**
     * Day offsets from today that bound the selectable travel dates; onCreate replaces them when
     * the online booking-days setting has exactly two entries.
     */
    int start_day = 3;
    int end_day = 11;

    /*** 退订时用到的参数*/
    public String bookmsg = "";
    /**
     * Set by a successful cancelBookQuery from the first queue entry, then passed to askQuery
     * together with serverid.
     */
    public String linkid = ""; //用于唯一标识一次购票信息
    public String serverid = ""; //用于唯一标识一次购票信息

    /**
     * Builds the screen and wires every listener. Later steps depend on earlier ones: the
     * booking-day offsets must be loaded before the tip text, the date list and the default date
     * are computed from them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.input_yupiao);

        //UBTracker服务初始化.
        UBTrackerMgr.init(this);

        // Cast to the app's own Application subclass, which supplies the phone city, booking days,
        // booking message and per-station booking-time rules.
        myapp = (MyApp ) getApplicationContext();
        start = (TextView) findViewById(R.id.from);
        end = (AutoCompleteTextView) findViewById(R.id.to);
        mDateDisplay = (TextView) findViewById(R.id.dateDisplay);
        tipTV = (TextView) findViewById(R.id.tip);
        //设置默认显示的出发地
        String defaultCity  = myapp.getPhonecity();
        // A non-empty phone city pre-fills the departure, so a query can run without opening the
        // station picker.
        if(defaultCity!=null && !"".equals(defaultCity)){
        	startStation = defaultCity;
            start.setText(defaultCity);
            start.setTextColor(getResources().getColor(R.color.brown));
        }
        /*获取在线参数中配置的余票预定日期配置项*/
        String[] days = null;
        // MyUtil.getBookingDays splits the setting. Only a two-element result is used, and both
        // parts go through Integer.parseInt, so a non-numeric entry throws NumberFormatException
        // here.
        if(myapp.getBooking_days()!=null){
            days= MyUtil.getBookingDays(myapp.getBooking_days());
        }
        if(days!=null && days.length==2){
            start_day = Integer.parseInt(days[0]);
            end_day = Integer.parseInt(days[1]);
        }
        // The booking window in the tip uses the offsets after the online setting is applied; with
        // the defaults it spans today+3 to today+11.
        String text =  "\n余票查询功能只显示符合查询条件有余票车次。" +
        		"查询结果仅供参考，以车站实际公布信息为准! 目前广深和谐号动车组预订时间为" + MyUtil.getDateStr('d',start_day) + "至"+
                MyUtil.getDateStr('d',end_day)+"。";

        tipTV.setText(text);
        //默认是第一天的车次
        selectDay = 0;
        // 给跳出的对话框添加内容
        mDateDisplay.setOnClickListener(new OnClickListener() {
            // Opens a list dialog of the selectable dates between start_day and end_day, with a
            // tip that states the same range.
            public void onClick(View v) {
            	UBTrackerMgr.onEvent(RestTicket.this, "ypcx_ccsj_dj");
            	LayoutInflater l = getInflater();
            	View view = l.inflate(R.layout.railway_message, null);
                TextView tip = (TextView) view.findViewById(R.id.message);

                // Declared final because the item listener below indexes it with the clicked
                // position.
                final String[] dates =  MyUtil.getDates(start_day,end_day);//可选的乘车日期范围

                AlertDialog.Builder builder = new AlertDialog.Builder(RestTicket.this);
                builder.setTitle("乘车时间");
                tip.setText("温馨提示:乘车时间选择范围为:\n"+
                		MyUtil.getDateStr('d',start_day)+"至"+MyUtil.getDateStr('d',end_day)
                );
                builder.setView(view);

                // 创建一个Adapter
                BaseAdapter adapter = new DateAdapter(dates,RestTicket.this);

                // 给跳出的对话框添加监听器
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    // Shows the picked date and records its index. It then looks for a
                    // booking-time rule for the current departure station and warns when booking
                    // for that day has not opened yet today.
                    public void onClick(DialogInterface dialogInterface, final int which) {

                        mDateDisplay.setText(dates[which]);
                        /*一个城市可能有多条订票时间配置，逐条比较*/
                        List orderbyList = myapp.getOrderbyList();
                        selectDay = which;
                        System.out.println("selectDay---->"+selectDay);
                        if(orderbyList!=null && orderbyList.size()>0){
                            for(int i=0;i<orderbyList.size();i++){
                                InfoOrderBy orderby = (InfoOrderBy)orderbyList.get(i);
                                String orderStation = orderby.getStation();
                                System.out.println("startStation===="+startStation+"  orderStation="+orderStation);
                                //判断是否为同一站
                                if(startStation.equals(orderStation)){
                                    // Base day of the rule; each scope entry minus this base is
                                    // compared with the picked index.
                                    String startDay = orderby.getStartDay();

                                    String scope = orderby.getScope();
                                    System.out.println("scope="+scope);
                                    /*判断默认出发天是否在这个站的备选天的范围内*/
                                    if(scope!=null && scope.length()>0){
                                        // Example: startDay "3" and scope "3,4,5" match which
                                        // values 0, 1 and 2, because 4 minus 3 equals 1 and so on.
                                        // Both values go through Integer.parseInt, so a
                                        // non-numeric entry throws inside this click handler.
                                        String[] scopes = scope.split(",");
                                        for(int j=0;j<scopes.length;j++){
                                            String temp = scopes[j];
                                            System.out.println("实现：：：temp="+temp+"    startDay="+startDay+
                                                    "   which="+which);
                                            if(Integer.parseInt(temp)-Integer.parseInt(startDay)==which){
                                                // An empty or missing booking time falls back to the
                                                // departure time. The value must have at least four
                                                // characters in HHMM form, or substring throws.
                                                String startTimeUn =orderby.getStartTimeUn();
                                                //未配置时使用开车时间
                                                if(startTimeUn==null || "".equals(startTimeUn))
                                                    startTimeUn = orderby.getStartTime();

                                                String stopTime =orderby.getStopTime();
                                                String startTime1 = startTimeUn.substring(0,2);
                                                String startTime2 = startTimeUn.substring(2,4);
                                                stopTime.substring(0,2);
                                                stopTime.substring(2,4);
                                                // Example: with "0830", startTime1 is "08" and
                                                // startTime2 is "30". At 07:59 or 08:29 the notice
                                                // appears; at 08:30 or later it does not.
                                                Date d = new Date();
                                                // The notice appears only while the current time is
                                                // earlier than the configured hour and minute.
                                                if((d.getHours())<Integer.parseInt(startTime1)
                                                        || (d.getHours()==Integer.parseInt(startTime1)
                                                        && d.getMinutes()<Integer.parseInt(startTime2))){
                                                    // Only the part before the first space of the list
                                                    // entry goes into the notice text.
                                                    String date = dates[which].split(" ")[0];

                                                    AlertDialog.Builder builder = new AlertDialog.Builder(RestTicket.this);
                                                    builder.setTitle("重要提示：");
                                                    builder.setMessage(date+"，"+startStation+"站的车票订票时间为："+startTime1+":"+startTime2);
                                                    builder.setPositiveButton("确定", null);
                                                    builder.create().show();
                                                }

                                                // The first matching scope entry ends the search
                                                // whether or not the notice was shown, so later
                                                // rules for the same station are never checked.
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                };

                // setAdapter makes each row clickable and passes the row position to the listener
                // as which.
                builder.setAdapter(adapter, listener);
                builder.create().show();
            }  
        });
        // add a click listener to the button
        start.setOnClickListener(new OnClickListener() {
            // Request code 1 marks the departure picker; onActivityResult uses it to update
            // startStation and tip.
            public void onClick(View v) {
                UBTrackerMgr.onEvent(RestTicket.this, "ypcx_cfzd_dj");
                Intent intent = new Intent(RestTicket.this,HotCityListActivity.class);
                startActivityForResult(intent,1);
            }
        });

        end.setOnClickListener(new OnClickListener() {
			
			// Only records a tracking event; the field itself stays editable.
			@Override
			public void onClick(View arg0) {
				UBTrackerMgr.onEvent(RestTicket.this, "ypcx_ddcs_dj");
			}
		});
        
        // add a click listener to the button
        toBtn = (TextView) findViewById(R.id.to_button);
        toBtn.setOnClickListener(new OnClickListener() {
            // Request code 2 marks the destination picker, whose result replaces the destination
            // text.
            public void onClick(View v) {
            	UBTrackerMgr.onEvent(RestTicket.this, "ypcx_rmcs_dj");
                Intent intent = new Intent(RestTicket.this,HotCity2Activity.class);
                startActivityForResult(intent,2);
            }
        });

        /**
         * 通过Shareprefrence获得最后一次的查询记录数据
         */

        // 系统SharePrefrence
        SharedPreferences mSettings = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Static, so it is replaced on every onCreate; it wraps the default shared preferences
        // that store the station history.
        mInfoSettings = new InfoSettings(mSettings);

        String[] startlist = mInfoSettings.getYuPiaoStart();
        String[] endlist = mInfoSettings.getYuPiaoEnd();

        @SuppressWarnings("unused")
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, startlist);
        // The destination history feeds the drop-down; with a threshold of 1, suggestions appear
        // after the first typed character.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, endlist);
        end.setAdapter(adapter2);
        end.setThreshold(1);

        // 获取当前的系统日期
        final Calendar c = Calendar.getInstance();
        // Moves the calendar forward to the first bookable day, so the date picker opens on the
        // same default as the text shown.
        c.add(Calendar.DAY_OF_MONTH,start_day);

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        String defaultTime = MyUtil.getDateStr('d',start_day);
        // The two replaceFirst calls turn the first and second hyphens into 年 and 月, and 日 is then
        // appended. This is the form the query button later strips back to digits.
        String defaultStr = defaultTime.replaceFirst("-","年");
        defaultStr = defaultStr.replaceFirst("-","月");
        defaultStr = defaultStr+"日";
        mDateDisplay.setText(defaultStr);

        // Any booking message held by the app is shown at start; "N" means the OK button only
        // closes the dialog and does not finish the activity.
        if(myapp.getBookmsg()!=null && !"".equalsIgnoreCase(myapp.getBookmsg()) ){
            showMessage("温馨提示",myapp.getBookmsg(),"N");
        }

        // 查询余票
        button01 = (Button) findViewById(R.id.Button01);
        button01.setOnClickListener(new OnClickListener() {
            // Checks the input in a fixed order (departure set, departure allowed, destination
            // set, date set, date format, date range) and shows a toast at the first failure. Only
            // when all pass does it save history and start the query thread.
            public void onClick(View v) {
                // 用户选择的数据
                String date = mDateDisplay.getText().toString().trim().split(" ")[0].replaceAll("年","")
                        .replaceAll("月","").replaceAll("日","");
                String end1 = end.getText().toString().trim();
                String dates = date;

                if(startStation!=null && startStation.length()>0){
                    // A departure outside MyUtil.judgeHotCity's accepted set stops the query
                    // before any network call.
                    if(!MyUtil.judgeHotCity(startStation,RestTicket.this)){
                        CommonUI.showToast(RestTicket.this, "出发站不在允许范围内,请重新选择!");
                    }else{
                       /*验证*/
                        if(end1 != null && end1.length() > 0){
                            if (date != null && date.length() > 0) {
                                // 验证日期的格式
                                String regular = "[0-9]{4}[0-9]{1,2}[0-9]{1,2}";
                                if(!date.matches(regular)){
                                    CommonUI.showToast(RestTicket.this, "乘车日期格式不对");
                                }else{
                                    //验证日期
                                    String msg = CommonBus.validateDate(date,20);
                                    if(msg!=null){
                                        CommonUI.showToast(RestTicket.this, msg);
                                    }else{
                                        // History is saved only after validation, so rejected
                                        // input never enters the suggestions.
                                        mInfoSettings.setYuPiaoStart(startStation);
                                        mInfoSettings.setYuPiaoEnd(end1);

                                            //弹出对话框
                                            Result = 0;
                                            // Assigning the field supersedes any earlier query;
                                            // its worker then sees isStaleQuery return true and
                                            // stops touching Result and the dialog.
                                            dialog = new ProgressDialog(RestTicket.this);
                                            dialog.setMessage("正在查询,请耐心等候");
                                            dialog.setIndeterminate(true);
                                            dialog.setCancelable(true);
                                            dialog.setOnDismissListener(new OnDismissListener() {

                                                // Runs on every dismiss, whether caused by the
                                                // worker or a user cancel. 2018 shows the picker's
                                                // tip, 2203 shows bookmsg once and clears it, and
                                                // other nonzero codes come from the error-code
                                                // table.
                                                public void onDismiss(DialogInterface dialog) {
                                                    switch (Result) {
                                                        case -24:
                                                        	CommonUI.showToast(RestTicket.this, "您查询的条件,没有余票信息.");
                                                            break;
                                                        case 0:
                                                            break;
                                                        case 2018:
                                                            CommonUI.showToast(RestTicket.this, tip);
                                                            break;
                                                        case 2203:
                                                            CommonUI.showToast(RestTicket.this, bookmsg);
                                                            bookmsg = "";
                                                            break;
                                                        default:
                                                            CommonUI.showToast(RestTicket.this,MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,
                                                                    String.valueOf(Result)),1);
                                                            break;
                                                    }
                                                }
                                            });
                                            dialog.show();
                                            // Captures this query's dialog so the worker can tell
                                            // later whether it is still the current, visible one.
                                            final ProgressDialog queryDialog = dialog;
                                            new Thread() {
                                                public void run() {
                                                    System.out.println("开始：：" + startStation);
                                                   
                                                    // The date is sent as digits; both stations are
                                                    // URL-encoded in GBK.
                                                    String[][] params = {
                                                            { "traindate", dates },
                                                            { "addr1", MyUtil.encode(startStation,"gbk") },
                                                            { "addr2", MyUtil.encode(end1,"gbk") }
                                                        };

                                                        // 解析xml中的数据到info返回的数据
                                                        InputStream stream;
                                                        try {
                                                            // HttpHostConnectException is a subtype of
                                                            // SocketException, so its catch must stay before the
                                                            // SocketException catch; each failure type maps to
                                                            // its own code from -13 to -18.
                                                            stream = CommonBus.httpRequestPost(
                                                                    Environment.URL_LIKE_ZHANZHAN_LIST, params);
                                                        } catch (HttpHostConnectException e) {
                                                            // Each error path first checks staleness, then sets
                                                            // Result before dismissing, because the dismiss
                                                            // listener reads Result.
                                                            if (isStaleQuery(queryDialog)) return;
                                                            Result = -13;
                                                            e.printStackTrace();
                                                            Log.i("Railway.java->",
                                                                    "连接网络失败HttpHostConnectException!");
                                                            RestTicket.this.dialog.dismiss();
                                                            return;
                                                        } catch (SocketException e) {
                                                            if (isStaleQuery(queryDialog)) return;
                                                            Result = -14;
                                                            e.printStackTrace();
                                                            Log.i("Railway.java->",
                                                                    "连TCP连接网络失败SocketException!");
                                                            RestTicket.this.dialog.dismiss();
                                                            return;
                                                        } catch (SocketTimeoutException e) {
                                                            if (isStaleQuery(queryDialog)) return;
                                                            Result = -15;
                                                            e.printStackTrace();
                                                            Log
                                                                    .i("Railway.java->",
                                                                            "服务器无响应超时SocketTimeoutException!");
                                                            RestTicket.this.dialog.dismiss();
                                                            return;
                                                        } catch (ClientProtocolException e) {
                                                            if (isStaleQuery(queryDialog)) return;
                                                            Result = -16;
                                                            e.printStackTrace();
                                                            Log.i("Railway.java->", "Http协议出错!");
                                                            RestTicket.this.dialog.dismiss();
                                                            return;
                                                        } catch (IOException e) {
                                                            if (isStaleQuery(queryDialog)) return;
                                                            Result = -17;
                                                            e.printStackTrace();
                                                            Log.i("Railway.java->", "请求服务转换时出错");
                                                            RestTicket.this.dialog.dismiss();
                                                            return;
                                                        } catch (Exception e) {
                                                            if (isStaleQuery(queryDialog)) return;
                                                            Result = -18;
                                                            e.printStackTrace();
                                                            Log.i("Railway.java->", "未知错误!");
                                                            RestTicket.this.dialog.dismiss();
                                                            return;
                                                        }

                                                        // A null stream without an exception is reported as
                                                        // -11.
                                                        if (stream == null) {
                                                            if (isStaleQuery(queryDialog)) return;
                                                            Result = -11;
                                                            RestTicket.this.dialog.dismiss();
                                                            return;
                                                        }
                                                        // 解析ZhanZhanListParser
                                                        Object[] obj;
                                                        try {
                                                            obj = new ZhanZhanLikeListXmlParser(stream)
                                                                    .doInBackground();
                                                        } catch (Exception e) {
                                                            if (isStaleQuery(queryDialog)) return;
                                                            Result = -12;
                                                            RestTicket.this.dialog.dismiss();
                                                            return;
                                                        }
                                                        // Checked again after the slow network and parse
                                                        // steps, so a cancelled or superseded query never
                                                        // opens a result screen.
                                                        if (isStaleQuery(queryDialog)) return;
                                                        // The parser returns an array of state, error code
                                                        // and the array of result items, in that order.
                                                        String state = (String) obj[0];
                                                        String errorcode = (String) obj[1];
                                                        ZhanZhanLikeListInfo[] infos = (ZhanZhanLikeListInfo[]) obj[2];
                                                        Log.i(ChargeTipForYP.class.getSimpleName(),
                                                                "the return result is as follow:"
                                                                        + Arrays.toString(infos));
                                                        // More than 50 results only logs a warning; nothing
                                                        // is dropped.
                                                        if(infos.length>50){
                                                            Log.w(ZhanzhanCX.class.getSimpleName(),
                                                                    "返回的数据超过50条,size="
                                                                            + infos.length);
                                                        }
                                                    
                                                        // An error code starting with "2203" wins over the
                                                        // state. Its message is kept in bookmsg for the
                                                        // dismiss listener to show.
                                                        if (errorcode != null && errorcode.startsWith("2203")) {
                                                    		Result= 2203;
                                                            bookmsg = MyUtil.getMessage(errorcode);
                                                            RestTicket.this.dialog.dismiss();
                                                        }else if ("N".equals(state)) {///失败
                                                            Result = Integer
                                                                    .parseInt(errorcode);
                                                            RestTicket.this.dialog
                                                                    .dismiss();
                                                        } else {
                                                        	//成功
                                                            if("Y".equalsIgnoreCase(state.trim())){
                                                            	//直达车次.
                                                            	Intent i1 = new Intent(
                                                                        RestTicket.this,
                                                                        ZhanZhanListYP.class);
                                                                Bundle mBundle = new Bundle();
                                                                
                                                                // The title and the date are joined with "|" in one
                                                                // extra.
                                                                mBundle.putString("zz_title_yp", "余票查询" + "|" + dates);
                                                                mBundle.putString("traindate", dates);
                                                                System.out.println("开始："+start.getText().toString());
                                                                mBundle.putString("from", start.getText().toString());
                                                                mBundle.putString("to", end.getText().toString());
                                                                mBundle.putString("selectDay",String.valueOf(selectDay));
                                                                i1.putExtras(mBundle);
                                                                ArrayList<ZhanZhanLikeListInfo> list = new ArrayList<ZhanZhanLikeListInfo>();
                                                                for (ZhanZhanLikeListInfo info : infos) {
                                                                    list.add(info);
                                                                }
                                                                // The list is copied from infos, so it is empty only
                                                                // when the server returned no items; that case ends
                                                                // with -24 and the no-tickets toast.
                                                                if (list == null || list.size() <= 0) {
                                                                    Result = -24;
                                                                    RestTicket.this.dialog.dismiss();
                                                                    return;
                                                                }
                                                                // Records the queried date before the result screen
                                                                // opens.
                                                                Environment.reflushYP_DATE(dates);//更新查询的时间
                                                                i1.putExtra("ZhanZhanListYP",list);
                                                                startActivity(i1);
                                                            }else if("M".equalsIgnoreCase(state.trim())){
                                                                //非直达车次
                                                        		Intent i1 = new Intent(
                                                                        RestTicket.this,
                                                                        ZhanZhanListYP.class);
                                                                Bundle mBundle = new Bundle();
                                                                // Example: three returned items give the title
                                                                // "共有3种线路" followed by "|" and the date.
                                                                mBundle.putString("zz_title_yp", "共有"+infos.length +"种线路" + "|" + dates);
                                                                mBundle.putString("traindate", dates);
                                                                mBundle.putString("from", start.getText().toString());
                                                                mBundle.putString("to", end.getText().toString());
                                                                mBundle.putString("selectDay",String.valueOf(selectDay));
                                                                i1.putExtras(mBundle);
                                                                ArrayList<ZhanZhanLikeListInfo> list = new ArrayList<ZhanZhanLikeListInfo>();
                                                                for (ZhanZhanLikeListInfo info : infos) {
                                                                    list.add(info);
                                                                }
                                                                if (list == null || list.size() <= 0) {
                                                                    Result = -24;
                                                                    RestTicket.this.dialog.dismiss();
                                                                    return;
                                                                }
                                                                Environment.reflushYP_DATE(dates);//更新查询的时间
                                                                i1.putExtra("ZhanZhanListYP",list);
                                                                startActivity(i1);
                                                            }
                                                            // Reached after a result screen starts, or for an
                                                            // unknown state; Result is still 0, so the dismiss
                                                            // shows nothing.
                                                            RestTicket.this.dialog.dismiss();
                                                        }

                                                    }
                                                
                                            }.start();
                                    }
                                }
                            }else{
                            	CommonUI.showToast(RestTicket.this, "乘车时间不能为空");
                            }
                        } else {
                            CommonUI.showToast(RestTicket.this, "到达站不能为空");
                            Animation shake = AnimationUtils.loadAnimation(RestTicket.this, R.anim.shake);
                            end.startAnimation(shake);
                        }
                    }
                }
                else{
                	CommonUI.showToast(RestTicket.this, "乘车站不能为空");
                }
            }
        });
    }

    /**
     * Starts the page-time event, which onPause ends with the same key so the pair measures the
     * visit.
     */
    protected void onResume() {
        super.onResume();
        BearingAgent.onResume(this);
        
        UBTrackerMgr.onEventStart(this, "ypcx_ym");
    }

    protected void onPause(){
        super.onPause();
        BearingAgent.onPause(this);
        
        UBTrackerMgr.onEventEnd(this, "ypcx_ym");
    }

    /**
     * Request code 1 updates the departure and its tip; code 2 fills the destination. Any other
     * code or a non-OK result changes nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String result = data.getStringExtra( "result");
            tip = data.getStringExtra("tip");
            // The picker result becomes the query departure; the label and startStation are kept
            // in step here.
            startStation = result;
            System.out.println("返回startStation："+startStation);
            start.setText(result);
            start.setTextColor(getResources().getColor(R.color.brown));
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            end.setText(result);
        } 
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches results for a queued request identified by linkid and serverid, then opens
     * TrainsList with them. Unlike the main query it has no staleness checks, so its worker always
     * writes Result and dismisses the current dialog.
     */
    private void askQuery(final String linkid,final String serverid ,final String traindate, final String startStation,final String endStation){
        Result = 0;
        dialog = new ProgressDialog(RestTicket.this);
        dialog.setMessage("正在查询,请耐心等候");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                // Only 0 and -24 get fixed handling; any other code is shown from the error-code
                // table.
                switch (Result) {
                    case -24:
                    	CommonUI.showToast(RestTicket.this, "您查询的条件,没有余票信息.");
                        break;
                    case 0:
                        break;
                    default:
                        CommonUI.showToast(RestTicket.this,MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,
                                String.valueOf(Result)),1);
                        break;
                }
            }
        });
        dialog.show();

        new Thread(){
            public void run(){
                //获取查询结果的子线程
                long ct = System.currentTimeMillis();
                ct = ct/1000;
                String cts = ""+ct;

                // MD5 over a fixed prefix, the seconds, the shared key and linkid, concatenated in
                // that order; changing the order changes the signature.
                String authstring = MyUtil.encodeMD5("gtmobile" + ct +Environment.MD5_KEY+ linkid);
                String[][] params = {
                        { "linkid",linkid },
                        { "serverid",serverid },{"timestamp",cts},{"authstring",authstring}
                };


                // 解析xml中的数据到info返回的数据
                InputStream stream;
                try {
                    stream = CommonBus.httpRequestPost(Environment.URL_YUPIAO_RESULT, params);
                } catch (HttpHostConnectException e) {
                    Result = -13;
                    e.printStackTrace();
                    Log.i("Railway.java->",
                            "连接网络失败HttpHostConnectException!");
                    RestTicket.this.dialog.dismiss();
                    return;
                } catch (SocketException e) {
                    Result = -14;
                    e.printStackTrace();
                    Log.i("Railway.java->",
                            "连TCP连接网络失败SocketException!");
                    RestTicket.this.dialog.dismiss();
                    return;
                } catch (SocketTimeoutException e) {
                    Result = -15;
                    e.printStackTrace();
                    Log
                            .i("Railway.java->",
                                    "服务器无响应超时SocketTimeoutException!");
                    RestTicket.this.dialog.dismiss();
                    return;
                } catch (ClientProtocolException e) {
                    Result = -16;
                    e.printStackTrace();
                    Log.i("Railway.java->", "Http协议出错!");
                    RestTicket.this.dialog.dismiss();
                    return;
                } catch (IOException e) {
                    Result = -17;
                    e.printStackTrace();
                    Log.i("Railway.java->", "请求服务转换时出错");
                    RestTicket.this.dialog.dismiss();
                    return;
                } catch (Exception e) {
                    Result = -18;
                    e.printStackTrace();
                    Log.i("Railway.java->", "未知错误!");
                    RestTicket.this.dialog.dismiss();
                    return;
                }

                if (stream == null) {
                    Result = -11;
                    RestTicket.this.dialog.dismiss();
                    return;
                }
                // 解析InfoListParser
                Object[] obj;
                try {
                    // Parses the reply into state, error code and an Info array, the same layout
                    // as the other parsers.
                    obj = new InfoXmlParser(stream).doInBackground();
                } catch (Exception e) {
                    Result = -12;
                    RestTicket.this.dialog.dismiss();
                    return;
                }
                String state = (String) obj[0];
                String errorcode = (String) obj[1];
                Info[] infos = (Info[]) obj[2];
                Log.i(ChargeTipForYP.class.getSimpleName(),
                        "the return result is as follow:"
                                + Arrays.toString(infos));
                if(infos.length>50){
                    //just info
                    Log.w(ZhanzhanCX.class.getSimpleName(),
                            "返回的数据超过50条,size="
                                    + infos.length);
                }

                // Any state other than "N" counts as success; items are copied into a list and
                // passed to TrainsList under "ALL_INFO".
                if (!"N".equals(state)) //成功
                {
                    Result = 0;

                    Intent i1 = new Intent(
                            RestTicket.this,
                            TrainsList.class);
                    Bundle mBundle = new Bundle();
                    // Example title: "余票查询|" + from + "|" + to + ":" + date.
                    mBundle.putString("THE_ACTION_TITLE", "余票查询"+"|"+startStation+"|"+endStation+":"+traindate );
                    mBundle.putString("traindate", traindate);
                    i1.putExtras(mBundle);
                    ArrayList<Info> list = new ArrayList<Info>();
                    MyApp applicationContext = (MyApp) RestTicket.this
                            .getApplicationContext();
                    for(Info info : infos){
                        list.add(info);
                    }
                    // An empty result gives -24 instead of opening an empty list.
                    if(list==null || list.size()<=0){
                        Result = -24;
                        RestTicket.this.dialog.dismiss();
                        return;
                    }else {
                        mBundle.putString("THE_ACTION_TITLE", "余票查询"+"|"+startStation+"|"+endStation+":"+traindate);
                        mBundle.putString("traindate",traindate);
                        i1.putExtras(mBundle);
                        i1.putExtra("ALL_INFO",list);
                        i1.putExtra("UBTracker", "ypcx");
                        startActivity(i1);
                        RestTicket.this.dialog.dismiss();
                        return;
                    }
                }else if("N".equals(state)){
                    //错误
                    Result = Integer
                            .parseInt(errorcode);
                    RestTicket.this.dialog
                            .dismiss();
                }
            }
        }.start();
    }


    // 跳出一个日期对话框
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID yields a dialog, a date picker seeded with mYear, mMonth and mDay;
        // any other id returns null.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener1,
                        mYear, mMonth, mDay);
        }
        return null;
    }

    /**
     * True when a newer query has replaced the dialog field, or when this query's dialog is no
     * longer showing, for example after the user cancels it.
     */
    private boolean isStaleQuery(ProgressDialog queryDialog) {
        return dialog != queryDialog || !queryDialog.isShowing();
    }

    // 取得系统Inflater
    private LayoutInflater getInflater() {
        // Uses the application context's inflater service for the dialog layouts.
        LayoutInflater lInflater = (LayoutInflater) this.getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        return lInflater;
    }

    // 修改显示的日期
    private void updateDisplay() {
        // Writes the picked date in the same 年/月/日 form the query button parses, and copies it
        // into CommonBus.temp_trainsdate.
        final StringBuilder s = new StringBuilder();
        s.append(mYear).append("年");
        // mMonth is 0-based, so a value below 9 means a displayed month below 10. Example: mMonth
        // 8 becomes "09", while mMonth 9 becomes "10".
        if (mMonth < 9) {
            s.append("0");
        }
        s.append(mMonth + 1).append("月");
        if (mDay < 10) {
            s.append("0");
        }
        s.append(mDay).append("日");
        String d = s.toString();
        mDateDisplay.setText(d);
        CommonBus.temp_trainsdate = mDateDisplay.getText().toString();
    }

    // 定义一个监听器，用于获取DatePicker变化的选择
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        // Stores the date picker's choice in the seed fields and refreshes the display.
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };


    /**
     * Asks the queue service for a request handle for the given date and stations. On success its
     * dismiss listener calls askQuery with the linkid and serverid this worker stored.
     */
    private void cancelBookQuery(final String traindate, final String startStation,
                                 final String endStation) {
        dialog = new ProgressDialog(this);
        // Starting at -2007 means a dismiss before the worker finishes, such as a user cancel,
        // shows nothing and does not chain.
        Result = -2007;
        dialog.setMessage("正在处理,请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        dialog.setOnDismissListener(new OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                switch (Result) {
                    case -2007:
                        break;
                    case 0:
                        System.out.println("无须排队，直接退订ing");
                        // Reads the linkid and serverid fields, which the worker set just before
                        // dismissing.
                        askQuery(linkid,serverid,traindate,startStation,endStation);
                        break;
                    default:
                        CommonUI.showToast(RestTicket.this,MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value,
                                String.valueOf(Result)));
                        break;
                }
            }
        });
        dialog.show();

        new Thread() {
            public void run() {
                long ct = System.currentTimeMillis();
                ct = ct/1000;
                String cts = ""+ct;

                // Signs the prefix, the seconds, the shared key, the date and the unencoded
                // departure; the request itself sends both stations GBK-encoded.
                String authstring = MyUtil.encodeMD5("gtmobile" + cts +Environment.MD5_KEY+ traindate+startStation);


                String[][] params2 = {
                        { "traindate", traindate },
                        { "fromstation", MyUtil.encode(startStation,"gbk")  },
                        { "tostation", MyUtil.encode(endStation,"gbk") },
                        { "timestamp",cts},
                        { "authstring",authstring}

                };

                // 解析xml中的数据到info返回的数据
                InputStream stream;
                try {
                    stream = CommonBus.httpRequestPost(Environment.URL_YUPIAO_QUERY, params2);

                } catch (HttpHostConnectException e) {
                    Result = -13;
                    e.printStackTrace();
                    Log.i("Railway.java->",
                            "连接网络失败HttpHostConnectException!");
                    RestTicket.this.dialog.dismiss();
                    return;
                } catch (SocketException e) {
                    Result = -14;
                    e.printStackTrace();
                    Log.i("Railway.java->",
                            "连TCP连接网络失败SocketException!");
                    RestTicket.this.dialog.dismiss();
                    return;
                } catch (SocketTimeoutException e) {
                    Result = -15;
                    e.printStackTrace();
                    Log
                            .i("Railway.java->",
                                    "服务器无响应超时SocketTimeoutException!");
                    RestTicket.this.dialog.dismiss();
                    return;
                } catch (ClientProtocolException e) {
                    Result = -16;
                    e.printStackTrace();
                    Log.i("Railway.java->", "Http协议出错!");
                    RestTicket.this.dialog.dismiss();
                    return;
                } catch (IOException e) {
                    Result = -17;
                    e.printStackTrace();
                    Log.i("Railway.java->", "请求服务转换时出错");
                    RestTicket.this.dialog.dismiss();
                    return;
                } catch (Exception e) {
                    Result = -18;
                    e.printStackTrace();
                    Log.i("Railway.java->", "未知错误!");
                    RestTicket.this.dialog.dismiss();
                    return;
                }

                if (stream == null) {
                    Result = -11;
                    RestTicket.this.dialog.dismiss();
                    return;
                }
                // 解析QueueParser
                Object[] obj;
                try {
                    obj = new QueueXmlParser(stream).doInBackground();
                } catch (Exception e) {
                    Result = -12;
                    RestTicket.this.dialog.dismiss();
                    return;
                }
                String state = (String) obj[0];
                String errorcode = (String) obj[1];
                QueueParam[] infos = (QueueParam[]) obj[2];
                // "N" turns the numeric error code into Result; otherwise the first queue entry
                // supplies the trimmed linkid and serverid.
                if ("N".equals(state)) {
                    Result = Integer.parseInt(errorcode);
                    RestTicket.this.dialog.dismiss();
                }
                else {
                    List<QueueParam> list = new ArrayList<QueueParam>();
                    if (infos != null) {
                        for (QueueParam info : infos) {
                            list.add(info);
                        }
                    }
                    if (list != null && list.size() > 0) {
                        Result = 0;
                        linkid = list.get(0).getLinkid().trim();
                        serverid=list.get(0).getServerid().trim();
                        RestTicket.this.dialog.dismiss();
                    } else {
                        Result = -12;
                        RestTicket.this.dialog.dismiss();
                    }
                }
            }
        }.start();
    }

    /**
     * Shows an alert with the given title and message. isclose "Y" (any case) makes OK finish the
     * activity; anything else only closes the dialog.
     */
    public void showMessage(String about,String message,final String isclose){
        final LayoutInflater l = getInflater();
        View view = l.inflate(R.layout.railway_message, null);
        TextView tip = (TextView) view.findViewById(R.id.message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon);
        builder.setTitle(about);
        builder.setView(view);
        tip.setText(message);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        if("Y".equalsIgnoreCase(isclose)){
                            //直接返回
                            RestTicket.this.finish();
                        }else{
                            if (msgdialog != null)
                                msgdialog.dismiss();
                        }

                    }
                });
        // Must run after create(), since the alert's internal fields exist only once the dialog is
        // built.
        msgdialog = builder.create();
        try {
            // Swaps the alert controller's internal handler for a plain Handler, so the framework
            // no longer closes the dialog by itself after a button press; the OK listener
            // dismisses or finishes explicitly instead. If reflection fails, the error is printed
            // and the dialog is shown unchanged.
            Field field = msgdialog.getClass().getDeclaredField("mAlert");
            field.setAccessible(true);
            Object obj = field.get(msgdialog);
            field = obj.getClass().getDeclaredField("mHandler");
            field.setAccessible(true);
            field.set(obj, new Handler());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelling with the back key also dismisses the dialog through the stored reference.
        msgdialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (msgdialog != null)
                    msgdialog.dismiss();
            }
        });
        msgdialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
           // Returning true lets the inflated menu appear.
           MenuInflater inflater = getMenuInflater();  
             //读取配置文件，载入菜单  
           inflater.inflate(R.menu.main_index, menu);  
           return true;  
       }  
    
    @Override   
    public boolean onMenuItemSelected(int featureId, MenuItem item) {   
    	// SysUtil handles both exit actions.
    	SysUtil sys = new SysUtil(this);
         switch (item.getItemId()) {   
        	 case R.id.share://分享 短信
        	 {
        		// Opens the messaging app with the share text pre-filled as the body.
        		Intent it = new Intent(Intent.ACTION_VIEW);   
      		    it.putExtra("sms_body", Environment.sharestr);   
      		    it.setType("vnd.android-dir/mms-sms");   
      		    RestTicket.this.startActivity(it); 
        	 }
        		 break;
             // 返回首页.   
             case R.id.backindex:
            	 sys.exit();
             	break;
             //完全退出
             case R.id.exit:
            	 sys.exitAll();
             	 break;
             default:          
                 break;   
          }   
         // Every branch falls through to the framework after its own action.
         return super.onMenuItemSelected(featureId, item);   
     }

  
}
