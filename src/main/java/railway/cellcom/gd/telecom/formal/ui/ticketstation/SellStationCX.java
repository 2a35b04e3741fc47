/*
 * Lets the user pick a city and a district from two linked spinners, then queries sales outlets
 * for that pair over HTTP on a background thread. Choosing a city rebuilds the district spinner's
 * adapter through getZoneValue. Pressing the button copies the selection into find_city and
 * find_quyu, resets Result, shows a cancelable progress dialog and starts a worker thread. The
 * worker either stores a nonzero code in Result or opens TicketList with the parsed results, and
 * it dismisses the dialog on each of its exit paths. The dialog's dismiss listener turns Result
 * into a toast, and the options menu offers share, back-to-index and exit-all.
 */
package railway.cellcom.gd.telecom.formal.ui.ticketstation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import railway.cellcom.MyUtil;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.TicketInfo;
import railway.cellcom.bus.TicketXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

import us.melretix.bearing.BearingAgent;

public class SellStationCX extends Activity {

	private Spinner city;
	private Spinner quyu;
	private ArrayAdapter<String> adapter_city;
	private ArrayAdapter<String> adapter_zone;
	private ArrayAdapter<String> adapter_shenzhen;
	private ArrayAdapter<String> adapter_zhuhai;
	private ArrayAdapter<String> adapter_dongguan;
	private static final int SHOWINDETERMINATE = 1;
	Button button01;
	Button btn1;
	/**
	 * Status code shared by the worker thread and the dismiss listener. 0 means no error, -11 to
	 * -18 are local failure codes, and any other value is the server's errorcode, which is looked
	 * up in Environment.ERRORCODE_Key_Value.
	 */
	protected int Result;

	/**
	 * Only the Guangzhou, Shenzhen, Zhuhai and Dongguan entries get district lists in
	 * getZoneValue; every other city yields a one-item list holding its own name.
	 */
	private static final String[] citys = new String[] { "广州", "深圳", "佛山",
			"珠海", "汕头", "韶关", "河源", "梅州", "惠州", "汕尾", "东莞", "中山", "江门", "阳江",
			"湛江", "茂名", "肇庆", "潮州", "揭阳", "云浮", "清远", "从化", "高州", "台山", "梧州" };

	private static final String[] guangzhou = new String[] { "越秀区", "天河区",
			"萝岗区", "荔湾区", "黄埔区", "花都区", "海珠区", "番禺区", "白云区" };

	ProgressDialog dialog = null;

	/**
	 * Copied from the spinners on each click and read by the worker thread when it builds the
	 * request parameters.
	 */
	String find_city = "";
	String find_quyu = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_station_input);

		city = (Spinner) findViewById(R.id.city);
		quyu = (Spinner) findViewById(R.id.quyu);

		adapter_city = new ArrayAdapter<String>(SellStationCX.this,
				android.R.layout.simple_spinner_item, citys);
		adapter_zone = new ArrayAdapter<String>(SellStationCX.this,
				android.R.layout.simple_spinner_item, guangzhou);

		adapter_city
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_zone
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		city.setAdapter(adapter_city);
		quyu.setAdapter(adapter_zone);

		// Swaps in a fresh district adapter on every city selection, so the district choices
		// follow the current city.
		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				quyu.setAdapter(getZoneValue(city.getSelectedItem().toString()
						.trim()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		button01 = (Button) findViewById(R.id.Button01);
		button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				find_city = city.getSelectedItem().toString().trim();
				find_quyu = quyu.getSelectedItem().toString().trim();
				if ("".equalsIgnoreCase(find_city))
					Toast.makeText(SellStationCX.this,
							getString(R.string.city_is_empty),
							Toast.LENGTH_LONG).show();
				if ("".equalsIgnoreCase(find_quyu))
					Toast.makeText(SellStationCX.this,
							getString(R.string.quyu_is_empty),
							Toast.LENGTH_LONG).show();

				// Reset before each query so that an earlier query's error code is not shown again
				// when this query's dialog is dismissed.
				Result = 0;

				dialog = new ProgressDialog(SellStationCX.this);
				dialog.setMessage("正在查询,请耐心等候");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				// Set when the user backs out of the dialog. The worker reads it only just before
				// launching TicketList, so the network request and parsing still run to the end.
				final AtomicBoolean canceled = new AtomicBoolean(false);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						canceled.set(true);
					}
				});

				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Example: a reply with state "N" and errorcode "203" sets Result to 203,
						// which reaches the default branch and is shown as the message stored
						// under key "203".
						switch (Result) {
						case 0:
							break;
						case -11:
							CommonUI.showToast(SellStationCX.this,
									Environment.ERROR_11_Message);
							break;
						case -12:
							CommonUI.showToast(SellStationCX.this,
									Environment.ERROR_12_Message);
							break;
						case -13:
							CommonUI.showToast(SellStationCX.this,
									Environment.ERROR_13_Message);
							break;
						case -14:
							CommonUI.showToast(SellStationCX.this,
									Environment.ERROR_14_Message);
							break;
						case -15:
							CommonUI.showToast(SellStationCX.this,
									Environment.ERROR_15_Message);
							break;
						case -16:
							CommonUI.showToast(SellStationCX.this,
									Environment.ERROR_16_Message);
							break;
						case -17:
							CommonUI.showToast(SellStationCX.this,
									Environment.ERROR_17_Message);
							break;
						case -18:
							CommonUI.showToast(SellStationCX.this,
									Environment.ERROR_18_Message);
							break;
						default:
							CommonUI.showToast(SellStationCX.this, MyUtil
									.getDisplayStringFromStringKey(
											Environment.ERRORCODE_Key_Value,
											String.valueOf(Result)));
							break;
						}
					}
				});

				dialog.show();
				// Runs the network call off the UI thread; every path through run() ends with
				// dialog.dismiss(), so the listener above always gets to report Result.
				new Thread() {
					@Override
					public void run() {
						InputStream promptInputStream = null;
						try {
							// Posts to Environment.URL_Sess_Station with the city and district
							// URL-encoded as GBK, under the parameter names "city" and "zone".
							promptInputStream = CommonBus.httpRequestPost(
									Environment.URL_Sess_Station,
									new String[][] {
											{
													"city",
													URLEncoder.encode(find_city,
															"gbk") },
											{
													"zone",
													URLEncoder.encode(find_quyu,
															"gbk") } });
						} catch (HttpHostConnectException e1) {
							// Each catch records its own code from -13 to -18.
							// HttpHostConnectException is a SocketException, so it must stay above
							// that catch, and each IOException subclass must stay above the
							// IOException catch for its code to be reachable.
							Result = -13;
							e1.printStackTrace();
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
						// A null stream that arrives without an exception is reported as -11.
						if (promptInputStream == null) {
							Result = -11;
							dialog.dismiss();
						} else {
							// 解析返回的数据流
							Object[] obj = null;
							try {
								// The parser returns a three-slot array: [0] is the state flag,
								// [1] the error code string and [2] the TicketInfo array. Any
								// exception while parsing becomes -12.
								obj = new TicketXmlParser(promptInputStream)
										.doInBackground();
							} catch (Exception e) {
								Result = -12;
								dialog.dismiss();
								return;
							}
							String state = (String) obj[0];
							String errorcode = (String) obj[1];
							TicketInfo[] tktInfos = (TicketInfo[]) obj[2];

							Log.i("state_errorcode", state + "_" + errorcode);
							Log.i("代售点查询", "the return result is as follow:"
									+ Arrays.toString(tktInfos));

							// State "N" marks a server-side rejection; its numeric errorcode
							// becomes Result and is shown through the default branch of the
							// dismiss listener.
							if ("N".equals(state)) {
								Result = Integer.parseInt(errorcode);
								dialog.dismiss();
							} else {
								Intent it = new Intent(SellStationCX.this,
										TicketList.class);
								Bundle mBundle = new Bundle();
								mBundle.putString("ticket_title", "代售点查询");
								it.putExtras(mBundle);
								// The array is copied into an ArrayList for the "ticket_list"
								// extra. A null array gives an empty list, and TicketList still
								// opens.
								ArrayList<TicketInfo> tktInfolist = new ArrayList<TicketInfo>();
								if (tktInfos != null) {
									for (TicketInfo tktInfo : tktInfos) {
										tktInfolist.add(tktInfo);
									}
								}
								it.putExtra("ticket_list", tktInfolist);
								// A cancelled query discards its results and opens no screen, but
								// the dialog is still dismissed below.
								if (!canceled.get()) {
									startActivity(it);
								}
								dialog.dismiss();
							}
						}
					}
				}.start();
			}
		});

	}

	/**
	 * Fills the given spinner from the R.array.ticketNums resource and attaches a listener whose
	 * callbacks do nothing.
	 */
	private void appendAdapter(Spinner s) {
		ArrayAdapter<CharSequence> adapter_num = ArrayAdapter
				.createFromResource(this, R.array.ticketNums,
						android.R.layout.simple_spinner_item);

		adapter_num
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter_num);
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Builds a new adapter for each call and, for the four known cities, also stores it in that
	 * city's field. A null name falls back to Guangzhou. Example: "佛山" matches none of the
	 * branches and returns a one-item adapter containing "佛山".
	 */
	private ArrayAdapter getZoneValue(String cityname) {
		if (cityname == null) {
			cityname = "广州";
		}
		if ("广州".equalsIgnoreCase(cityname)) {
			adapter_zone = new ArrayAdapter<String>(SellStationCX.this,
					android.R.layout.simple_spinner_item, guangzhou);
			adapter_zone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			return adapter_zone;
		} else if ("深圳".equalsIgnoreCase(cityname)) {
			String[] shenzhen = new String[] { "宝安区", "福田区", "龙岗区", "罗湖区", "南山区",
					"盐田区"};
			adapter_shenzhen = new ArrayAdapter<String>(SellStationCX.this,
					android.R.layout.simple_spinner_item, shenzhen);
			adapter_shenzhen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			return adapter_shenzhen;
		} else if ("珠海".equalsIgnoreCase(cityname)) {
			String[] zhuhai = new String[] { "翠香区", "斗门区", "拱北区", "吉大区", "前山区",
					"香洲区" };
			adapter_zhuhai = new ArrayAdapter<String>(SellStationCX.this,
					android.R.layout.simple_spinner_item, zhuhai);
			adapter_zhuhai.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			return adapter_zhuhai;
		} else if("东莞".equalsIgnoreCase(cityname)) {
			String[] dongguan = new String[] {"茶山镇","长安镇","常平镇","大朗镇","大岭山镇","东城区","东坑镇","凤岗镇","高步镇","横沥镇","厚街镇","虎门镇","黄江镇","寮步镇","南城区"
					,"企石镇","桥头镇","清溪镇","石揭镇","石龙镇","石排镇","塘夏镇","塘厦镇","莞城区","万江区","望牛墩镇","谢岗镇","樟木头镇","中堂镇"};
			adapter_dongguan = new ArrayAdapter<String>(SellStationCX.this,
					android.R.layout.simple_spinner_item, dongguan);
			adapter_dongguan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			return adapter_dongguan;
		}
		else {
			// Any city without its own list gets a single entry equal to the city name, so the
			// district spinner is never empty and the query sends the city name as the zone.
			ArrayAdapter<String> dumbadapter = new ArrayAdapter<String>(
					SellStationCX.this, android.R.layout.simple_spinner_item,
					new String[] { cityname });
			dumbadapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			return dumbadapter;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Created on every menu selection, although only the backindex and exit items use it.
		SysUtil sys = new SysUtil(this);

		switch (item.getItemId()) {
		case R.id.share:
			// Opens the SMS composer with Environment.sharestr prefilled, passing it through the
			// "sms_body" extra and the vnd.android-dir/mms-sms type.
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
		default:
			break;
		}

		// Every selection, handled or not, is still passed to the superclass.
		return super.onMenuItemSelected(featureId, item);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the BearingAgent.onPause call below, so each visible period of this screen
		// is reported with both a start and an end.
		BearingAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}
}
