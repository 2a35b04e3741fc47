/*
 * Lets the user pick a city and one of its zones from two spinners, posts them to the
 * ticket-station query URL on a worker thread, and opens TicketList with the stations that come
 * back. Changing the city swaps in a new zone adapter built by getZoneValue. The button handler
 * resets Result to 0, shows a cancelable progress dialog and starts the thread. The thread stores
 * an outcome code in Result and then dismisses the dialog, and the dialog's dismiss listener turns
 * a nonzero Result into a toast. The options menu and the BearingAgent calls are separate from the
 * query.
 */
package railway.cellcom.gd.telecom.formal.ui.ticketstation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.TicketInfo;
import railway.cellcom.bus.TicketXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

import us.melretix.bearing.BearingAgent;

public class TakeStationCX extends Activity {
	private static final int SHOWINDETERMINATE = 1;
	/**
	 * Cities offered in the first spinner; only six of them have their own zone list in
	 * getZoneValue, and the rest fall back to a single zone entry equal to the city name.
	 */
	private static final String[] citys = {
			"广州", "深圳", "佛山", "珠海", "汕头", "韶关", "惠州", "东莞", "中山", "江门", "肇庆", "潮州", "长沙", "常德", "郴州", "衡阳", "益阳", "岳阳", "怀化"
	};
	/**
	 * Zone list for 广州, used both for the initial zone adapter and whenever that city is picked
	 * again; its first entry 全部 is replaced by the city name before the query is sent.
	 */
	private static final String[] guangzhou = {
			"全部", "越秀区", "天河区", "白云区", "海珠区", "荔湾区", "南沙区", "从化市", "增城市", "番禺区"
	};
	private ArrayAdapter<String> adapter_city;
	private ArrayAdapter<String> adapter_zone;
	private ArrayAdapter<String> adapter_shenzhen;
	private ArrayAdapter<String> adapter_zhuhai;
	private ArrayAdapter<String> adapter_dongguan;
	private ArrayAdapter<String> adapter_foshan;
	private Spinner city;
	private Spinner quyu;
	/**
	 * Outcome code shared by the worker thread and the dismiss listener: 0 for success or no
	 * outcome yet, -2 for an empty result, -11 to -18 for local failures, and otherwise the
	 * server's error code.
	 */
	protected int Result;
	Button btn1;
	Button button01;
	ProgressDialog dialog = null;
	
	/**
	 * Selections copied when the button is pressed; the worker thread reads them and may overwrite
	 * find_quyu.
	 */
	String find_city ="";
	String find_quyu ="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_station_input);

		city = (Spinner) findViewById(R.id.city);
		quyu = (Spinner) findViewById(R.id.quyu);

		adapter_city = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, citys);

		adapter_zone = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, guangzhou);

		adapter_city.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		adapter_zone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_city.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		adapter_zone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		city.setAdapter(adapter_city);

		// Starts with the 广州 zones, matching the first entry of citys.
		quyu.setAdapter(adapter_zone);

		city.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each city change builds a fresh adapter, so the zone choices always belong to
				// the current city; for example picking 珠海 leaves 全部, 斗门区 and 拱北区.
				quyu.setAdapter(getZoneValue((String)city.getSelectedItem().toString().trim()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		button01 = (Button) findViewById(R.id.Button01);
		button01.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				find_city = city.getSelectedItem().toString().trim();
				find_quyu = quyu.getSelectedItem().toString().trim();
				if("".equalsIgnoreCase(find_city)){
					Toast.makeText(TakeStationCX.this, getString(R.string.city_is_empty), Toast.LENGTH_LONG).show();
				}
				if("".equalsIgnoreCase(find_quyu)){
					Toast.makeText(TakeStationCX.this, getString(R.string.quyu_is_empty), Toast.LENGTH_LONG).show();
				}
				
				// Result must be reset before the dialog is shown, because the dismiss listener
				// reads whatever value is left over from an earlier query.
				Result = 0;
				dialog = new ProgressDialog(TakeStationCX.this);
				dialog.setMessage("正在查询,请耐心等候");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				// Runs on every dismissal, including the user cancelling with back; in that case
				// Result is usually still 0 and no toast appears.
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						switch (Result) {
						case 0:
							break;
						case -2:
							CommonUI.showToast(TakeStationCX.this, "您选择的区域和城市没有取票点信息");
							break;
						case -11:
							CommonUI.showToast(TakeStationCX.this, Environment.ERROR_11_Message);
							break;
						case -12:
							CommonUI.showToast(TakeStationCX.this, Environment.ERROR_12_Message);
							break;
						case -13:
							CommonUI.showToast(TakeStationCX.this, Environment.ERROR_13_Message);
							break;
						case -14:
							CommonUI.showToast(TakeStationCX.this,Environment.ERROR_14_Message);
							break;
						case -15:
							CommonUI.showToast(TakeStationCX.this,Environment.ERROR_15_Message);
							break;
						case -16:
							CommonUI.showToast(TakeStationCX.this,Environment.ERROR_16_Message);
							break;
						case -17:
							CommonUI.showToast(TakeStationCX.this,Environment.ERROR_17_Message);
							break;
						case -18:
							CommonUI.showToast(TakeStationCX.this,Environment.ERROR_18_Message);
							break;
						default:
							// Codes not listed above come from the server's error code in the N
							// branch and are looked up as a string key in
							// Environment.ERRORCODE_Key_Value.
							CommonUI.showToast(TakeStationCX.this,MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, String.valueOf(Result)));
							break;
					  }
					}
				});

				dialog.show();
			
				new Thread() {
					public void run() {
						// A 全部 zone is sent as the city name itself; for example 深圳 with 全部 posts
						// city=深圳 and zone=深圳, both URL-encoded as GBK.
						if("全部".equals(find_quyu)){
							find_quyu = find_city;
						}
						InputStream inputstream;
						Object obj[];
						try {
							String[][] parmars_Station = new String[2][2];
							parmars_Station[0][0] = "city";
							parmars_Station[0][1] = URLEncoder.encode(find_city, "gbk");
							parmars_Station[1][0] = "zone";
							parmars_Station[1][1] = URLEncoder.encode(find_quyu, "gbk");
							//select station url-> base url + controlor mapping;
							inputstream = CommonBus.httpRequestPost(Environment.URL_Take_Station,
									parmars_Station);
							
							//phone can't connect to net;
						} catch (HttpHostConnectException e) {
							// HttpHostConnectException is a SocketException subclass, so it must
							// be caught before the SocketException clause, otherwise that clause
							// would swallow it and the code would not compile.
							Result = -13;
							e.printStackTrace();
							Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
							// Each failure path sets Result before calling dismiss, so the dismiss
							// listener sees the matching code, and then returns so later steps
							// never touch the unassigned stream.
							dialog.dismiss();
							return;
						} catch (SocketException e) {
							//if station can't connect to net;
							Result = -14;
							e.printStackTrace();
							Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
							dialog.dismiss();
							return;
						}
						//the server did not respond in time;
						catch (SocketTimeoutException e) {
							Result = -15;
							e.printStackTrace();
							Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
							dialog.dismiss();
							return;
						}
						catch (ClientProtocolException e2) {
							Result = -16;
							e2.printStackTrace();
							Log.i("Railway.java->", "Http协议出错!");
							dialog.dismiss();
							return;	
						}
						catch (IOException e2) {
							// ClientProtocolException and SocketTimeoutException are both
							// IOException subclasses, which is why they are caught above this
							// general IOException clause.
							Result = -17;
							e2.printStackTrace();
							Log.i("Railway.java->", "请求服务转换时出错");
							dialog.dismiss();
							return;
						}
						
						catch (Exception e) {
							Result = -18;
							e.printStackTrace();
							Log.i("Railway.java->", "未知错误!");
							dialog.dismiss();
							return;	
						}
						//no response stream.
						if (inputstream == null) {
							// A null stream from CommonBus.httpRequestPost is treated as no
							// response and reported as -11.
							Result = -11;
							dialog.dismiss();
							return;
							
						}
						else{
							try {
								// Any exception while parsing becomes -12.
								obj = new TicketXmlParser(inputstream).doInBackground();
							} catch (Exception e) {
								Result = -12;
								dialog.dismiss();
								return;	
							}
						}
						Log.i("取票点查询","the return result is as follow:"+Arrays.toString(obj));
						// The parser result is read by position: index 0 is the state string, 1
						// the error code and 2 the station array.
						String state = (String)obj[0];
						String errorcode = (String)obj[1];
						TicketInfo[] ticketInfo = (TicketInfo[]) obj[2];
						if("N".equals(state)){
							// A state of N means the server rejected the query; its error code
							// becomes Result and reaches the default toast case unless it matches
							// one of the listed numbers.
							Result = Integer.parseInt(errorcode);
							dialog.dismiss();
						}
						else{	
							Intent i = new Intent(TakeStationCX.this,
									TicketList.class);
							Bundle mBundle = new Bundle();
							i.putExtra("ticket_title","取票点查询");
							i.putExtras(mBundle);
							ArrayList<TicketInfo> ticekt_list = new ArrayList<TicketInfo>();
							// A null station array leaves the list empty, which is then reported
							// as -2.
							if(ticketInfo!=null){
								for(TicketInfo info:ticketInfo){
									ticekt_list.add(info);
								}
							}
							
							if(ticekt_list == null || ticekt_list.size()< 1)
							{
								Result = -2;
								dialog.dismiss();
							}
							else{
								// The ArrayList goes through the Serializable putExtra overload;
								// Result stays 0 here, so dismissing the dialog shows no toast.
								i.putExtra("ticket_list", ticekt_list);
								startActivity(i);
								dialog.dismiss();
							}
							
						}
						
					}
						
				}.start();
					
			}
		});
	}
	
	/**
	 * Builds a new zone adapter for the given city name, treating null as 广州; each listed city's
	 * array starts with 全部, and any other city gets a one-item list holding its own name, so its
	 * query sends the city as the zone.
	 */
	private ArrayAdapter getZoneValue(String cityname){
		if(cityname == null)
			cityname = "广州";
		if("广州".equalsIgnoreCase(cityname)){
			 adapter_zone = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, guangzhou);
			 adapter_zone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 return adapter_zone;
		}
		else if("深圳".equalsIgnoreCase(cityname)){
			String[] shenzhen = {
					"全部", "宝安区", "福田区", "龙岗区", "罗湖区", "南山区"
			};
			adapter_shenzhen = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, shenzhen);
			adapter_shenzhen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 return adapter_shenzhen;
		}
		else if("珠海".equalsIgnoreCase(cityname)){
			String[] zhuhai = new String[]{
					"全部","斗门区","拱北区"
			};
			adapter_zhuhai = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, zhuhai);
			adapter_zhuhai.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			return adapter_zhuhai;
		}else if("东莞".equalsIgnoreCase(cityname)){
			String[] dongguan = new String[]{
					"全部","万江区","长安镇","东城区","大岭山镇","桥头镇","凤岗镇","厚街镇","寮步镇","石碣镇","樟木头镇"
			};
			adapter_dongguan = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, dongguan);
			adapter_dongguan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			return adapter_dongguan;
		}else if("佛山".equalsIgnoreCase(cityname)){
			String[] foshan = new String[]{
					"全部","南海区","顺德区","三水区","南海区"
			};
			adapter_foshan = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, foshan);
			adapter_foshan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			return adapter_foshan;
		}else if("惠州".equalsIgnoreCase(cityname)){
			String[] huizhou = new String[]{
					"全部","小金口镇","秋长镇","陈江镇","博罗县"
			};
			adapter_foshan = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, huizhou);
			adapter_foshan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			return adapter_foshan;
		}
		
		
		else{
			ArrayAdapter<String> adapter_other_City = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, new String[]{cityname});
			adapter_other_City.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			return adapter_other_City;
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch(id){
		case SHOWINDETERMINATE:
			dialog = new ProgressDialog(this);
			dialog.setTitle("提醒");
			dialog.setMessage("正在执行操作,请稍候...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			break;
		default:
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflator = getMenuInflater();
		inflator.inflate(R.menu.main_index, menu);
	    return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share:
			// Opens the SMS composer with Environment.sharestr prefilled as the message body.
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
	    // BearingAgent is notified in both onResume and onPause, keeping the two calls paired for
	    // each period the activity is in the foreground.
	    BearingAgent.onResume(this);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    BearingAgent.onPause(this);
	}
}
