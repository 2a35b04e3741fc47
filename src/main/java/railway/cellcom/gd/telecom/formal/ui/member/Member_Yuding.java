/*
 * Collects a train booking query (travel date, departure and destination stations, optional train
 * number, seat class, ticket count) and sends it to the booking service. The departure station
 * comes back from a picker activity. Destination and train-number fields suggest entries from
 * saved history. On submit the form is validated on the UI thread, then a worker thread posts the
 * query, parses the XML reply and opens either a train list or a transfer-route list. Each request
 * gets its own progress dialog and its own one-slot result holder. The worker writes a code into
 * that holder before dismissing the dialog, and the dismiss listener turns the code into a toast.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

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
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.Info;
import railway.cellcom.bus.InfoXmlParser;
import railway.cellcom.bus.db.DateAdapter;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.InfoSettings;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingEntity;
import railway.cellcom.gd.telecom.formal.ui.booking.HotCityActivity;
import railway.cellcom.gd.telecom.formal.ui.booking.ZhanZhanListYD;
import railway.cellcom.gd.telecom.formal.ui.timetable.TrainsList;
import railway.cellcom.gd.telecom.formal.ui.timetable.ZhanzhanCX;

import us.melretix.bearing.BearingAgent;

public class Member_Yuding extends Activity {
	
	/**
	 * First segment of the pipe-separated THE_ACTION_TITLE extra handed to the result screens.
	 */
	private static final String THIS_TITLE = "选择路线";
	
	Button pickDate;
	/**
	 * Dialog id handled by onCreateDialog and onPrepareDialog; id 7 is the only other one handled
	 * there.
	 */
	static final int DATE_DIALOG_ID = 2;
	/**
	 * Written by the worker thread just before it dismisses the progress dialog. The dismiss
	 * listener reads the same code from its own request's copy to choose a toast, and 0 shows none.
	 */
	protected int Result;
	private EditText mDateDisplay;
	private int mYear;
	private int mMonth;
	private int mDay;
	private AutoCompleteTextView start;
	private AutoCompleteTextView end;
	private AutoCompleteTextView checiinput;
	private ArrayAdapter<String> xibie_Adapter;
	private ArrayAdapter<String> num_Adapter;
	ProgressDialog dialog = null;
	/**
	 * Range of selectable days counted from today; onCreate replaces both values only when the
	 * configured booking days yield exactly two numbers.
	 */
	int start_day = 3;
	int end_day = 11;
	MyApp myapp;
	/**
	 * Static, so it keeps the settings of the most recently created instance; each onCreate
	 * replaces it.
	 */
	public static InfoSettings mInfoSettings;
	/**
	 * Display labels for seat class; MyUtil.getXiBie maps the chosen label to the seattype value
	 * sent to the server.
	 */
	private static final String[] xibieValues = new String[] {
		"硬座",
		"软座",
		"硬卧",
		"软卧",
		"一等座(高铁或动车)",
		"二等座(高铁或动车)"
	};
	private static final String[] numValues = new String[] {
	         "1", "2", "3"
	};
	private Spinner xibie;
	private Spinner num_Text;
	/**
	 * Value returned as "result" by the station picker; this, not the displayed text, is what gets
	 * validated, saved and sent.
	 */
	String startStation;
	/**
	 * Display text returned as "tip" by the station picker; it is also reused as the toast for
	 * result code 2203.
	 */
	String tip;
	/**
	 * Stores the picked date in mYear/mMonth/mDay (month 0-based as DatePicker supplies it) and
	 * reformats the date field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	/**
	 * Builds a message dialog with an OK button
	 */
	private Dialog buildDialog7(Context context) {

	    AlertDialog.Builder builder = new AlertDialog.Builder(context);

	    // The dialog text is whatever message the application object currently holds, read when
	    // the dialog is built.
	    builder.setTitle(myapp.getDialogMessage());

	    builder.setPositiveButton(
	      "确定",
	      new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {
					dialog.cancel();
			}

	    });

	    return builder.create();
	} 
	Button button01;
	Button btn1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.member_yuyuedingpiao);
		setTitle("预  订");
		myapp = (MyApp) getApplicationContext();
		String checi = "";
        // Only the train number from a passed booking entity prefills the form; the station
        // getters' results are not used.
        BookingEntity entity = (BookingEntity) getIntent().getSerializableExtra("CURRENT_BOOK_ENTITY");
        if (null!=entity) {
        	entity.getFromstation();
        	entity.getTostation();
        	checi = entity.getCheci();
        }
       
		start = (AutoCompleteTextView) findViewById(R.id.from);
		end = (AutoCompleteTextView) findViewById(R.id.to);
		checiinput = (AutoCompleteTextView) findViewById(R.id.checi);
		mDateDisplay = (EditText) this.findViewById(R.id.dateDisplay);
		// 设置预定日期
		String[] days = null;
		if (myapp.getBooking_days() != null) {
			// A missing booking-days setting leaves days null, so the defaults of 3 and 11 stay in
			// force.
			days = MyUtil.getBookingDays(myapp.getBooking_days());
		}
		if (days != null && days.length == 2) {
			start_day = Integer.parseInt(days[0]);
			end_day = Integer.parseInt(days[1]);
		}
		mDateDisplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dates are regenerated on each click, so the list reflects the current day; the
				// chosen string is written verbatim into the field.
				final String[] dates = MyUtil.getDates(start_day, end_day);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Member_Yuding.this);
				builder.setTitle("乘车时间");
				BaseAdapter adapter = new DateAdapter(dates, Member_Yuding.this);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						mDateDisplay.setText(dates[i]);
					}
				};
				builder.setAdapter(adapter, listener);
				builder.create().show();
			}
		});
		xibie = (Spinner) findViewById(R.id.xibie);

		xibie_Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, xibieValues);

		xibie_Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		xibie.setAdapter(xibie_Adapter);

		xibie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Labels longer than two characters, such as the high-speed classes, get a left
				// padding of 5; the padding is never set back for short labels.
				if (xibie.getSelectedItem().toString().trim().length() > 2) {
					xibie.setPadding(5, 0, 0, 0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		/* Default travel date: today plus start_day days */
		Calendar c = Calendar.getInstance();
		// Seeds the date-picker fields with today plus start_day, so with the default 3 the picker
		// opens three days ahead.
		c.add(Calendar.DATE, start_day);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		// Assuming a dash-separated year-month-day string, the two replaceFirst calls and the
		// appended suffix turn "YYYY-MM-DD" into "YYYY年MM月DD日", the format the submit handler
		// strips again.
		String defaultTime = MyUtil.getDateStr('d', start_day);
		defaultTime = defaultTime.replaceFirst("-", "年");
		defaultTime = defaultTime.replaceFirst("-", "月");
		defaultTime = new StringBuilder(defaultTime).append("日").toString();
		mDateDisplay.setText(defaultTime);
		
		num_Text = (Spinner) findViewById(R.id.num);
		num_Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, numValues);

		num_Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		num_Text.setAdapter(num_Adapter);
		
		checiinput.setText(checi);
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mInfoSettings = new InfoSettings(mSettings);
		// The saved start history is read but unused, because the start field is filled only
		// through the picker.
		mInfoSettings.getBookingStart();
		String[] endlist = mInfoSettings.getBookingEnd();
		String[] checilist = mInfoSettings.getBookingCheci();
		// Autocomplete lists come from saved history; with threshold 1 suggestions appear after
		// one typed character.
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, endlist);
		end.setAdapter(adapter2);
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, checilist);
		checiinput.setAdapter(adapter3);
		start.setThreshold(1);
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Request code 1 is not checked in onActivityResult; any OK result is treated as a
				// station pick.
				startActivityForResult(new Intent(Member_Yuding.this, HotCityActivity.class), 1);
			}
		});
		end.setThreshold(1);
		checiinput.setThreshold(1);
		button01 = (Button) findViewById(R.id.Button01);
		button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the text before the first space and removes the 年, 月 and 日 markers, so
				// "YYYY年MM月DD日" becomes "YYYYMMDD".
				final String date = mDateDisplay.getText().toString().trim().split(" ")[0].replaceAll("年","").replaceAll("月","").replaceAll("日","");
				final String dates = date;
				final String endStation = Member_Yuding.this.end.getText().toString().trim();
				final String checi = Member_Yuding.this.checiinput.getText().toString().trim();
				final String xb = Member_Yuding.this.xibie.getSelectedItem().toString().trim();
				final String num = Member_Yuding.this.num_Text.getSelectedItem().toString().trim();
				
				if(date == null||date.length()<=0){
					CommonUI.showToast(Member_Yuding.this,"乘车日期不能为空");
				}else if(!date.matches("[0-9]{4}[0-9]{1,2}[0-9]{1,2}")){
					CommonUI.showToast(Member_Yuding.this,"乘车日期格式不对");
				}else{
					// CommonBus.validateDate returns an error message to show, or null when the
					// date passes; the 20 is passed through unchanged.
					String msg = CommonBus.validateDate(date, 20);
					if(msg != null){
						CommonUI.showToast(Member_Yuding.this,msg);
					}else{
						// Checks run in a fixed order and only the first failure is shown. The
						// train number is never required, so an empty one is sent as-is.
						if(Member_Yuding.this.startStation == null||Member_Yuding.this.startStation.length()<=0){
							CommonUI.showToast(Member_Yuding.this,"出发站不能为空");
						}else if(!MyUtil.judgeHotCity(Member_Yuding.this.startStation,Member_Yuding.this)){
							CommonUI.showToast(Member_Yuding.this,"出发站不在允许范围内，请重新选择！");
						}else if(endStation == null||endStation.length()<=0){
							CommonUI.showToast(Member_Yuding.this,"目的站不能为空");
						}else if(num == null||num.length()<=0){
							CommonUI.showToast(Member_Yuding.this,"票数不能为空");
						}else{
							// History is saved through the settings this activity created.
							mInfoSettings.setBookingStart(startStation);
							mInfoSettings.setBookingEnd(endStation);
							mInfoSettings.setBookingCheci(checi);
							// Both the field and the new holder start at 0, the code the dismiss
							// listener treats as no message.
							Result = 0;
							// One-element array so the worker thread and the dismiss listener,
							// both anonymous classes, can share a mutable code for this request
							// only.
							final int[] requestResult = new int[] { 0 };
							dialog = new ProgressDialog(Member_Yuding.this);
							dialog.setMessage("正在处理,请稍候...");
							dialog.setIndeterminate(true);
							// Being cancelable, the user can close the dialog before the worker
							// finishes; the listener then sees 0 and shows nothing, while the
							// worker keeps running.
							dialog.setCancelable(true);
							
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
								@Override
								public void onDismiss(DialogInterface dialog) {
									// Show a toast according to the result code
									switch (requestResult[0]) {
									// Codes -11 to -18 are set by this worker for local failures.
									// Any other value comes from the server's error code when the
									// state is "N".
									case 0:
										break;
									case -11:
										CommonUI.showToast(Member_Yuding.this, Environment.ERROR_11_Message);
										break;
									case -12:
										CommonUI.showToast(Member_Yuding.this, Environment.ERROR_12_Message);
										break;
									case -13:
										CommonUI.showToast(Member_Yuding.this, Environment.ERROR_13_Message);
										break;
									case -14:
										CommonUI.showToast(Member_Yuding.this, Environment.ERROR_14_Message);
										break;
									case -15:
										CommonUI.showToast(Member_Yuding.this, Environment.ERROR_15_Message);
										break;
									case -16:
										CommonUI.showToast(Member_Yuding.this, Environment.ERROR_16_Message);
										break;
									case -17:
										CommonUI.showToast(Member_Yuding.this, Environment.ERROR_17_Message);
										break;
									case -18:
										CommonUI.showToast(Member_Yuding.this, Environment.ERROR_18_Message);
										break;
									case 2203:
									// Code 2203 shows the station display text kept from the last
									// picker result.
									CommonUI.showToast(Member_Yuding.this, tip);
									break;
									default:
										// Unlisted codes are looked up in the error-code table by
										// the instance-wide Result, which this request's worker
										// set to the same value before dismissing.
										CommonUI.showToast(Member_Yuding.this, MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)), Toast.LENGTH_LONG);
										break;
									}
								}
							});
							dialog.show();
							// The worker dismisses only the dialog of its own request.
							final ProgressDialog dialog = Member_Yuding.this.dialog;
							new Thread() {
								public void run() {
									 // 设置预定查询路线对应的API方法体
									final String API_Method_BookingConfirm = Environment.URL_BOOKING_CONFIRM;

									// 设置预定查询路线对应的API请求字段
									String[][] mParams = new String[][] {
											{ "traindate", dates },
											{ "fromstation", MyUtil.encode(startStation, "gbk") },
											{ "tostation", MyUtil.encode(endStation, "gbk") },
											{ "checi", checi },
											{"traincount",num},
											{"seattype",MyUtil.getXiBie(xb)},
									};

									InfoXmlParser qsxp = null;
									InputStream input = null;
									try {
										// Station names are GBK-encoded before posting; date,
										// train number, count and mapped seat type are sent as
										// they are.
										input = CommonBus
												.httpRequestPost(
														API_Method_BookingConfirm,
														mParams);
									} catch (HttpHostConnectException e) {
										// Catch order matters: HttpHostConnectException is a
										// SocketException, and SocketException,
										// SocketTimeoutException and ClientProtocolException are
										// all IOExceptions, so each specific case comes first to
										// get its own code.
										Result = requestResult[0] = -13;
										e.printStackTrace();
										Log.i("Railway.java->","连接网络失败HttpHostConnectException!");
										dialog.dismiss();
										return;
									} catch (SocketException e) {
										Result = requestResult[0] = -14;
										e.printStackTrace();
										Log.i("Railway.java->","连TCP连接网络失败SocketException!");
										dialog.dismiss();
										return;
									} catch (SocketTimeoutException e) {
										Result = requestResult[0] = -15;
										e.printStackTrace();
										Log.i("Railway.java->","服务器无响应超时SocketTimeoutException!");
										dialog.dismiss();
										return;
									} catch (ClientProtocolException e1) {
										Result = requestResult[0] = -16;
										e1.printStackTrace();
										Log.i("Railway.java->","Http协议出错!");
										dialog.dismiss();
										return;
									} catch (IOException e1) {
										Result = requestResult[0] = -17;
										e1.printStackTrace();
										Log.i("Railway.java->","请求服务转换时出错");
										dialog.dismiss();
										return;
									} catch (Exception e2) {
										Result = requestResult[0] = -18;
										e2.printStackTrace();
										Log.i("Railway.java->","未知错误!");
										dialog.dismiss();
										return;
									}
									// A null stream without an exception is reported as -11; each
									// failure path sets the code before dismissing so the listener
									// reads it.
									if (input == null) {
										Result = requestResult[0] = -11;
										dialog.dismiss();
									} else {
										Object[] obj;
										try {
											qsxp = new InfoXmlParser(input);
											// The parser returns an array of state, error code and
											// Info records, read by position below.
											obj = qsxp.doInBackground();
										} catch (Exception e) {
											Result = requestResult[0] = -12;
											dialog.dismiss();
											e.printStackTrace();
											return;
										}

										String state = (String) obj[0];
										String errorcode = (String) obj[1];
										Info[] infos = (Info[]) obj[2];
								
										Log.d("选择路线", "the return result is as follow:"
												+ Arrays.toString(infos));
										// More than 50 results only logs a warning; all records
										// are still passed on.
										if (infos.length > 50) {
											Log.w(ZhanzhanCX.class
													.getSimpleName(),
													"返回的数据超过50条,size="
															+ infos.length);
										}
										Intent i = null;
										Bundle mBundle = new Bundle();
										System.out.println("火车票预订   ----》状态：》》》"+state);
										// "N" is compared exactly, while "Y" and "M" below are
										// trimmed and case-insensitive. For "N" the server code
										// itself, for example 2203, becomes the result code.
										if ("N".equals(state)) {
											Result = requestResult[0] = Integer.parseInt(errorcode);
											dialog.dismiss();
										} else {
											if("Y".equalsIgnoreCase(state.trim())){
												
												//跳列车(跳转到搜索列车结果列表页)
												i = new Intent(Member_Yuding.this,
												TrainsList.class);
												// The title is pipe-separated; with three results it
												// reads THIS_TITLE|start-end|共有3趟列车.
												mBundle.putString("THE_ACTION_TITLE",THIS_TITLE+"|"+startStation+"-"+endStation+"|"+"共有"+infos.length+"趟列车");
											}else if("M".equalsIgnoreCase(state.trim())){
												
												//跳多路段对话框(跳转到中转列表页)
												i = new Intent(Member_Yuding.this,
												ZhanZhanListYD.class);
												mBundle.putString("THE_ACTION_TITLE",THIS_TITLE+"|"+startStation+"-"+endStation+"|"+"共有"+infos.length+"种路线");
											}else{
												// Any state other than N, Y or M is treated like an
												// unreadable reply and reported as -12.
												Result = requestResult[0] = -12;
												dialog.dismiss();
												return;
											}
											// Runs only on a successful reply, with the same query
											// values sent to the server.
											Environment.reflushYD(dates,startStation, endStation,checi,num,xb);
											
											mBundle.putString("traindate", dates);
											mBundle.putString("checi",
													checi);
											mBundle.putString("traincount",
													num);
											mBundle.putString("seattype",
													MyUtil.getXiBie(xb));
											Log.i("*xb="+"*", xb);
											Log.i("*MyUtil.getXiBie(xb)="+"*", MyUtil.getXiBie(xb));
											i.putExtras(mBundle);
											// The array is copied into an ArrayList, which is
											// passed through the Serializable overload of
											// putExtra, so every Info must be serializable at
											// runtime.
											ArrayList<Info> list = new ArrayList<Info>();
											if (infos != null
													&& infos.length > 0) {
												for (Info info : infos) {
													list.add(info);
												}
											}
											i.putExtra("ALL_INFO", list);
											startActivity(i);
											// requestResult is still 0 here, so the dismiss listener
											// shows no toast.
											dialog.dismiss();
										}

									}
								}
							}.start();
						}
					}					
				}				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// "result" becomes the station value used for requests, while "tip" is what the field
			// shows.
			String result = data.getStringExtra("result");
			tip = data.getStringExtra("tip");
			startStation = result;
			start.setText(tip);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	// 时间选择话框
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case DATE_DIALOG_ID:
			d = new DatePickerDialog(this, mDateSetListener1, mYear, mMonth,
					mDay);
			break;
		case 7:
			d=buildDialog7(this);
			break;	
		}
		return d;
	}
	
	private void updateDisplay() {
		StringBuilder s = new StringBuilder();
		s.append(mYear).append("年");
		// mMonth is 0-based, so mMonth below 9 means a displayed month below 10: mMonth 8 gives
		// "09月" and mMonth 9 gives "10月".
		if (mMonth < 9)
			s.append("0");

		s.append((mMonth + 1)).append("月");
		if (mDay < 10)
			s.append("0");
		s.append(mDay).append("日");
		String d = s.toString();
		mDateDisplay.setText(d);// 设置文本内容
		
		// Also publishes the formatted date to a shared static on CommonBus for other screens.
		CommonBus.temp_trainsdate = mDateDisplay.getText().toString();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share:
			Intent it = new Intent(Intent.ACTION_VIEW);
			// Opens the SMS composer with the shared promotional text as the message body.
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

		// The menu is handled here, and the superclass still receives the event afterwards.
		return super.onMenuItemSelected(featureId, item);

	}
	
	
	protected void onResume() {
		super.onResume();
		// Forwards lifecycle events to BearingAgent, paired with the onPause call below.
		BearingAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}
}
