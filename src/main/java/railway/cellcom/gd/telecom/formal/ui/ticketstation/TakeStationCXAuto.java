/*
 * Lets the user pick a city and an area from two spinners, queries a ticket pick-up station
 * service for that pair and opens the station list. City and area names come from the local SQLite
 * database through the adapter opened in onCreate and closed in onDestroy. When the database gives
 * no cities or no areas, built-in arrays are used and citys_auto is left null, which makes the
 * city listener call getZoneValue with the "NOCITY" marker. The query button starts a worker
 * thread that posts the two GBK-encoded names, parses the XML reply and stores an outcome code in
 * Result. Dismissing the progress dialog then turns that code into a toast.
 */
package railway.cellcom.gd.telecom.formal.ui.ticketstation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.AreaListInfo;
import railway.cellcom.bus.CityListInfo;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.TicketInfo;
import railway.cellcom.bus.TicketXmlParser;
import railway.cellcom.bus.db.MyDbAdapter;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

import us.melretix.bearing.BearingAgent;

public class TakeStationCXAuto extends Activity {
	private Spinner city;
	private Spinner quyu;
	/**
	 * Used as the dialog id in onCreateDialog and also passed as the Toast duration, where 1 is
	 * the long duration.
	 */
	private final static int SHOWINDETERMINATE = 1;
	//以下本地城市信息只初始化一次，不允许修改
	private static final String[] citys = new String[] {"广州", "深圳", "佛山",
			"珠海","汕头", "韶关", "惠州", "东莞", "中山", "江门", "肇庆", 
			"潮州", "长沙", "常德", "郴州", "衡阳", "益阳", "岳阳", "怀化" };

	/**
	 * Default area list, shown when the database gives nothing. It matches the first entry of
	 * citys, which is the city shown first in that case.
	 */
	private static final String[] guangzhou = new String[] { "全部",
			"越秀区", "天河区", "白云区", "海珠区", "荔湾区", "南沙区",
			"从化市", "增城市", "番禺区" };

	/**
	 * The per-city adapters are rebuilt by getZoneValue on each city change. adapter_zone is
	 * replaced whenever a Guangzhou or database area list is built.
	 */
	private ArrayAdapter<String> adapter_city;
	private ArrayAdapter<String> adapter_shenzhen;
	private ArrayAdapter<String> adapter_zhuhai;
	private ArrayAdapter<String> adapter_dongguan;
	private ArrayAdapter<String> adapter_foshan;
	private ArrayAdapter<String> adapter_zone;
	Button btn1;
	Button button01;
	ProgressDialog dialog = null;
	//城市信息
	String find_city = "";
    //区域信息
	String find_quyu = "";
	//数据结果状态
	protected int Result;
	//define the SQLite operations
	private MyDbAdapter roaddapter;
	//从数据库获取城市与区域信息
	private ArrayList<CityListInfo> citylist;
	private ArrayList<AreaListInfo> arealist;

	//从SQLite获得城市列表与区域列表
	String[] citys_auto = null;
	/**
	 * Overwritten by getZoneValue each time a database city is selected, so it holds only the
	 * latest city's areas.
	 */
	String[] areas_auto = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_station_input);
		UBTrackerMgr.init(this);
		arealist = new ArrayList<AreaListInfo>();
		//获取SQLite中保存的城市与区域数据
		roaddapter = new MyDbAdapter(this);
		roaddapter.open();
		// The order of citylist must match the spinner positions, because the city listener
		// indexes citylist with the selected position.
		citylist  = roaddapter.getCityList();
		// The first area list is always read for city id 1, whatever city the spinner shows first;
		// the city listener replaces it when a selection is made.
		int cid = 1;
		citys_auto = new String[citylist.size()];
		for(int indx = 0; indx< citylist.size();indx++){
			citys_auto[indx] = citylist.get(indx).getCityname();
		}
		System.out.println("cid:"+cid);
		arealist = roaddapter.getAreaList(cid);
		areas_auto = new String[arealist.size()];
		for(int j = 0; j<arealist.size();j++){
			areas_auto[j] = arealist.get(j).getAreaname();
		}
		
		// 初始化静态控件
		city = (Spinner) findViewById(R.id.city);//获得城市列表控件
		quyu = (Spinner) findViewById(R.id.quyu);//获得区域列表控件
		// 用适配器将城市和区域信息映射到spinner控件上
		//如果从SQLite获取不到则加载自定义城市与区域信息		
		if(citys_auto == null || citys_auto.length <= 0){
			//createthe default value
			adapter_city = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, citys);
			adapter_zone = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, guangzhou);
		}else{
			adapter_city = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, citys_auto);
			//create the area value
			if(areas_auto != null && areas_auto.length > 0){
				adapter_zone = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, areas_auto);
			}else{
				// Clearing this keeps the listener's check consistent with the built-in city list
				// now shown; otherwise positions would index citylist while showing citys.
				citys_auto = null;
				adapter_city = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, citys);
				adapter_zone = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, guangzhou);
			}	
		}
		
		adapter_city
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_zone
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_city
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_zone
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		city.setAdapter(adapter_city);
		quyu.setAdapter(adapter_zone);

		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					final int flag, long arg3) {
				// 根据所选城市切换区域列表
				UBTrackerMgr.onEvent(TakeStationCXAuto.this, "qpdcxqy_cs_dj");
				// flag is the selected spinner position. It is a valid index into citylist only
				// while adapter_city was built from citys_auto, which is what this check ensures.
				if(citys_auto != null && citys_auto.length > 0){
					TakeStationCXAuto.this.quyu
							.setAdapter((getZoneValue(citylist.get(flag).getCityname(),citylist.get(flag).getCid())));
					Log.i("get city area:", "get city area is from SQLite.");
			    } else{
							
							TakeStationCXAuto.this.quyu
									.setAdapter(getZoneValue(city.getSelectedItem().toString().trim(),"NOCITY"));
							Log.i("get city area:", "get city area is default.");
						
			   }
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Only records a tracking event on press. Returning false leaves the touch to the spinner
		// so it still opens.
		quyu.setOnTouchListener(new View.OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
		    if(event.getAction()==MotionEvent.ACTION_DOWN){ 
		    	LogMgr.showLog("埋点---->qpdcxqy_qy_dj");
				UBTrackerMgr.onEvent(TakeStationCXAuto.this, "qpdcxqy_qy_dj");
		    } 
		    			return false; 
		    }      
		});
		button01 = (Button) findViewById(R.id.Button01); // 按钮查询取票点信息
		button01.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// 读取所选城市和区域信息
				find_city = city.getSelectedItem().toString().trim();
				find_quyu = quyu.getSelectedItem().toString().trim();
				if ("".equalsIgnoreCase(find_city)) {
					Toast.makeText(TakeStationCXAuto.this, getString(R.string.city_is_empty),
							SHOWINDETERMINATE).show();// 城市不能为空
				}
				if ("".equalsIgnoreCase(find_quyu)) {
					Toast.makeText(TakeStationCXAuto.this, getString(R.string.quyu_is_empty),
							SHOWINDETERMINATE).show();// 区域不能为空
				}
				// Reset so a code left from an earlier query is not shown again; 0 means the
				// dismiss listener shows nothing.
				Result = 0;// 初始化参数
				dialog = new ProgressDialog(TakeStationCXAuto.this);
				dialog.setMessage("正在查询,请耐心等候");
				dialog.setIndeterminate(true);
				// Cancelling the dialog triggers onDismiss while Result is still 0, so no message
				// is shown; the worker thread keeps running but does not open the station list.
				dialog.setCancelable(true);
				// Shared between the cancel listener on the UI thread and the worker thread, which
				// reads it before opening the list.
				final AtomicBoolean cancelled = new AtomicBoolean(false);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						cancelled.set(true);
					}
				});
				// 响应按钮退出事件,显示不同的错误提示信息
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						// Codes -13 to -18 come from request exceptions, -11 from a null stream,
						// -12 from a parse failure and -2 from an empty result. Any other value is
						// a server error code from a reply with state "N". For example, a reply
						// code "5" becomes Result 5 and the default branch looks up key "5".
						switch (Result) {
						case -11:
							CommonUI.showToast(TakeStationCXAuto.this,
									Environment.ERROR_11_Message);
							break;
						case -12:
							CommonUI.showToast(TakeStationCXAuto.this,
									Environment.ERROR_12_Message);
							break;
						case -13:
							CommonUI.showToast(TakeStationCXAuto.this,
									Environment.ERROR_13_Message);
							break;
						case -14:
							CommonUI.showToast(TakeStationCXAuto.this,
									Environment.ERROR_14_Message);
							break;
						case -15:
							CommonUI.showToast(TakeStationCXAuto.this,
									Environment.ERROR_15_Message);
							break;
						case -16:
							CommonUI.showToast(TakeStationCXAuto.this,
									Environment.ERROR_16_Message);
							break;
						case -17:
							CommonUI.showToast(TakeStationCXAuto.this,
									Environment.ERROR_17_Message);
							break;
						case -18:
							CommonUI.showToast(TakeStationCXAuto.this,
									Environment.ERROR_18_Message);
							break;
						case -2:
							CommonUI.showToast(TakeStationCXAuto.this,
									"您选择的区域和城市没有取票点信息");
							break;
						case 0:
							break;
						default:
							CommonUI
									.showToast(
											TakeStationCXAuto.this,
											MyUtil
													.getDisplayStringFromStringKey(
															Environment.ERRORCODE_Key_Value,
															String.valueOf(Result)));
							break;
						}
					}
				});
				dialog.show();
				// 在新线程中查询取票点
				new Thread() {
					// Each failure path sets Result before calling dismiss, so the dismiss
					// listener sees the final code.
					public void run() {
						InputStream is = null;
						Object result[] = null;
						// The "全部" (all) area is sent as the city name. For example, 广州 with 全部
						// posts city=广州 and zone=广州.
						if ("全部".equals(find_quyu)) {
							find_quyu = find_city;
						}
						try {
							is = CommonBus
									.httpRequestPost(
											Environment.URL_Take_Station,
											new String[][] {
													new String[] {
															"city",
															URLEncoder
																	.encode(
																			find_city,
																			"gbk") },
													new String[] {
															"zone",
															URLEncoder
																	.encode(
																			find_quyu,
																			"gbk") } });
						} catch (HttpHostConnectException e) {
							// Catch order runs from the narrowest type to IOException and then
							// Exception. HttpHostConnectException is a SocketException, and both
							// timeout and protocol exceptions are IOExceptions, so a broader catch
							// placed earlier would take their codes.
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
						} catch (Exception e2) {
							Result = -18;
							e2.printStackTrace();
							Log.i("Railway.java->", "未知错误!");
							dialog.dismiss();
							return;
						}
						// The request can return without throwing yet give no stream; that case
						// gets its own code.
						if (is == null) {
							Result = -11;
							dialog.dismiss();
							return;
						}
						try {
							// The parser returns an array holding the state string, the error code
							// string and a TicketInfo array, in that order; any parse exception
							// maps to -12.
							result = new TicketXmlParser(is).doInBackground();
						} catch (Exception e) {
							Result = -12;
							dialog.dismiss();
							return;
						}
						Log.i("取票点查询", "the return result is as follow:"
								+ Arrays.toString(result));
						String state = (String) result[0];
						String errorcode = (String) result[1];
						TicketInfo[] ticketinfo = (TicketInfo[]) result[2];
						// A state of "N" means the server reported an error, whose code is shown
						// through the default branch of the dismiss listener.
						if ("N".equals(state)) {
							Result = Integer.parseInt(errorcode);
							dialog.dismiss();
							return;
						} else {
							Intent intent = new Intent(TakeStationCXAuto.this,
									TicketList.class);
							Bundle mBundles = new Bundle();
							intent.putExtra("ticket_title", "取票点查询");
							intent.putExtras(mBundles);
							// A null ticket array leaves this list empty, which is reported as -2
							// rather than opening an empty list.
							ArrayList<TicketInfo> stationItems = new ArrayList<TicketInfo>();
							if (ticketinfo != null) {
								for (TicketInfo dl : ticketinfo) {
									stationItems.add(dl);
								}
							}
							if (stationItems == null || stationItems.size() < 1) {
								Result = -2;
								dialog.dismiss();
								return;
							}
							intent.putExtra("ticket_list", stationItems);
							// 最后正常退出
							if (cancelled.get()) {
								return;
							}
							// Result is still 0 here, so dismissing after the start shows no
							// toast.
							startActivity(intent);
							dialog.dismiss();
						}
					}
				}.start();
			}
		});
	}

	/**
	 * Starts the page tracking event that onPause ends, so each visible period is recorded as one
	 * span.
	 */
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		UBTrackerMgr.onEventStart(this, "qpdcxqy_ym");
	}

	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		UBTrackerMgr.onEventEnd(this, "qpdcxqy_ym");
	}

	/**
	 * @description选择城市区域同步切换
	 * @param cityname 城市名称
	 * @param cid 城市id，为"NOCITY"时使用本地区域信息
	 * @return 区域列表适配器
	 */
	private ArrayAdapter getZoneValue(String cityname,String cid) {
		// A null name falls back to Guangzhou, which has a built-in list.
		if (cityname == null) {
			cityname = "广州";
		}
		
		// Built-in lists exist for six cities. Any other city gets a one-item list holding its own
		// name, so the query sends the city as the zone; for example, 潮州 shows only 潮州.
		if(cid.equalsIgnoreCase("NOCITY")){
			if ("广州".equalsIgnoreCase(cityname)) {
				adapter_zone = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, guangzhou);
				adapter_zone
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				return adapter_zone;
			} else if ("深圳".equalsIgnoreCase(cityname)) {
				String[] shenzhen = new String[] { "全部", "宝安区",
						"福田区", "龙岗区", "罗湖区", "南山区", };
				adapter_shenzhen = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, shenzhen);
				adapter_shenzhen
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				return adapter_shenzhen;
			} else if ("珠海".equalsIgnoreCase(cityname)) {
				String[] zhuhai = new String[] { "全部", "斗门区",
						"拱北区", };
				adapter_zhuhai = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, zhuhai);
				adapter_zhuhai
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				return adapter_zhuhai;
			} else if ("东莞".equalsIgnoreCase(cityname)) {
				String[] dongguan = new String[] { "全部", "万江区",
						"长安镇", "东城区", "大岭山镇", "桥头镇", "凤岗镇", "厚街镇", "寮步镇",
						"石碣镇", "樟木头镇" };
				adapter_dongguan = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, dongguan);
				adapter_dongguan
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				return adapter_dongguan;
			} else if ("佛山".equalsIgnoreCase(cityname)) {
				String[] foshan = new String[] { "全部", "南海区",
						"顺德区", "三水区", "南海区" };
				adapter_foshan = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, foshan);
				adapter_foshan
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				return adapter_foshan;
			} else if ("惠州".equalsIgnoreCase(cityname)) {
				String[] huizhou = new String[] { "全部", "小金口镇",
						"秋长镇", "陈江镇", "博罗县" };
				adapter_foshan = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, huizhou);
				adapter_foshan
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				return adapter_foshan;
			} else {

				// using the default value
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, new String[] {
								cityname });
				adapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				return adapter;
			}
		}else{
			// Precondition: cid must be a decimal integer string, or parseInt throws on the UI
			// thread.
			arealist = roaddapter.getAreaList(Integer.parseInt(cid));
			areas_auto = new String[arealist.size()];
			for(int j = 0; j<arealist.size();j++){
				areas_auto[j] = arealist.get(j).getAreaname();
				Log.i("arealist=", arealist.get(j).getAreaname());
			}
			// A city with no stored areas gets a one-item list of its own name, matching the
			// NOCITY fallback.
			if(areas_auto == null || areas_auto.length < 1){
				// using the new array
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, new String[] {
								cityname });
				adapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				return adapter;
			}else{
				adapter_zone = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, areas_auto);
				adapter_zone
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				return adapter_zone;
			}
		}	
	}

	/**
	 * Only SHOWINDETERMINATE builds a dialog; any other id returns null. The query button creates
	 * its own ProgressDialog instead of using this one.
	 */
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
		case SHOWINDETERMINATE:
			dialog = new ProgressDialog(this);
			dialog.setTitle("提醒");
			dialog.setMessage("正在执行操作,请稍候...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;
		}
		return dialog;
	}

	/**
	 * The database is closed before the superclass teardown, after which the activity no longer
	 * queries areas.
	 */
	protected void onDestroy(){
		if(roaddapter!=null){
			roaddapter.close();
		}
		super.onDestroy();
	}
	
	// 选项菜单
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true makes the inflated menu visible.
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	/**
	 * Share opens the SMS composer prefilled with the share text, and the other two items exit
	 * through SysUtil. The superclass result is returned in all cases.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			this.startActivity(it);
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
