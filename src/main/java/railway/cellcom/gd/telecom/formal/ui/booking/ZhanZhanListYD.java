/*
 * Shows the candidate station pairs from a fuzzy station-to-station booking match and, when one is
 * tapped, runs a two-stage ticket query against the booking server before opening the train list.
 * onCreate fills the list from the Info objects passed as ALL_INFO. onListItemClick calls
 * trainticketQuery, whose worker thread posts the query and stores linkid and serverid; the
 * progress dialog's dismiss listener then reads the shared Result code to choose the next step. A
 * Result of 0 leads to trainticketResult, which polls the result URL and collects train rows into
 * the list field. If polling ends still pending, the member screen opens for request 1, and
 * onActivityResult repeats the poll with the saved arguments.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.Info;
import railway.cellcom.bus.InfoSection;
import railway.cellcom.bus.InfoXmlParser;
import railway.cellcom.bus.QueueParam;
import railway.cellcom.bus.QueueXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.member.MemberRegisterActivity;
import railway.cellcom.gd.telecom.formal.ui.timetable.TrainsList;

public class ZhanZhanListYD extends ListActivity {
	/**
	 * Keys shared by the row maps built in getListForSimpleAdapter and the key array in fill; each
	 * key is bound to the view id at the same position in that array.
	 */
	private static final String TRAINTYPE = "traintype";
	private static final String FROMO_STATION = "from_station";
	private static final String TO_STATION = "to_station";
	private static final String IMG_KEY = "img";

	Button titleLeftBtn;

	/**
	 * Outcome code shared between the worker threads and the dismiss listeners: -2007 means no
	 * answer yet, 0 success, 3000 still pending, -11 to -18 are local network or parse failures,
	 * and other values are server error codes.
	 */
	protected int Result;

	/**
	 * The m-prefixed fields hold the last arguments of trainticketResult so onActivityResult can
	 * repeat the poll after the member screen returns; error keeps the last errorcode read while
	 * polling.
	 */
	String traindate, checi, traincount, seattype, traindate2,
			mserverid, mfromstation, mtostation, error, selectDay;

	String yp_date = "";

	ProgressDialog dialog = null;
	AlertDialog msgdialog3 = null;
	AlertDialog msgdialog = null;

	MyApp myapp;
	/**
	 * Set by onListItemClick and read only when the query answers 2203, where it adds the empty
	 * and selectday extras.
	 */
	boolean flags;
	String startStation, endStation;

	/**
	 * Rows shown in the list, in display order; onListItemClick indexes it by position, so it must
	 * stay in step with the adapter built by fill.
	 */
	private ArrayList<Info> infos = new ArrayList<Info>();
	private ArrayList<InfoSection> currentInfoSections = new ArrayList<InfoSection>();

	/**
	 * linkid and serverid carry the query reply into the polling requests; linkid is cleared once
	 * polling succeeds or ends with a server error.
	 */
	public String linkid = "";

	public String serverid = "", childcount = "";

	/**
	 * Number of polling attempts made by trainticketResult; onKeyDown sets it to the limit so the
	 * loop stops before its next request.
	 */
	int cou = 0;

	/**
	 * One Intent reused for every trip to the member screen; its class and extras are set again
	 * each time.
	 */
	Intent memberIntent = new Intent();

	/**
	 * Train rows collected by polling; cleared on each tap and passed to TrainsList as ALL_INFO.
	 */
	ArrayList<Info> list = new ArrayList<Info>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		this.setContentView(R.layout.trains_list_yd);
		UBTrackerMgr.init(this);
		titleLeftBtn = (Button) this.findViewById(R.id.title_left);
		myapp = (MyApp) this.getApplicationContext();
		infos.clear();
		String theActionTitle = null;
		// Without extras every field read here stays null and is later sent to the server as null.
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			theActionTitle = bundle.getString("THE_ACTION_TITLE");
			traindate = bundle.getString("traindate");
			checi = bundle.getString("checi");
			traincount = bundle.getString("traincount");
			seattype = bundle.getString("seattype");
			traindate2 = bundle.getString("traindate2");
			childcount = bundle.getString("childcount");
			selectDay = bundle.getString("selectDay");
		}

		// Replaces the empty list created with the object; if the extra is absent, infos becomes
		// null and fill shows an empty list, so no row can be tapped.
		infos = (ArrayList<Info>) this.getIntent().getSerializableExtra(
				"ALL_INFO");
		
		if(infos != null){
			Log.d("订票站站模糊匹配", "the infos.size="+infos.size());
			LogMgr.showLog("=========================="+String.valueOf(infos.size()));
			
		}
		
		System.out.println("余票查询  " + theActionTitle);

		TextView topTV0 = (TextView) this.findViewById(R.id.trains_list_top0);
		TextView topTV1 = (TextView) this.findViewById(R.id.trains_list_top1);
		TextView topTV2 = (TextView) this.findViewById(R.id.trains_list_top2);

		// The title must hold at least two '|' separators, as in "A|B|C", because all three parts
		// are read.
		if (null != theActionTitle) {
			String[] strs = theActionTitle.split("\\|");
			topTV0.setText(strs[0]);
			topTV1.setText(strs[1]);
			topTV2.setText(strs[2]);
		}

		// Removes the gaps between rows; the item layout supplies its own spacing.
		this.getListView().setDividerHeight(0);

		fill(infos);

		// The title-bar button records the same give-up event as the Back key before closing the
		// screen.
		titleLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(ZhanZhanListYD.this, "hcpyd_fqlu_dj");
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		UBTrackerMgr.onEventStart(this, "hcpyd_xzlx_ym");
		LogMgr.showLog("zhanzhanListYd onResume---->hcpyd_xzlx_ym");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UBTrackerMgr.onEventEnd(this, "hcpyd_xzlx_ym");
		LogMgr.showLog("zhanzhanListYd onPause---->hcpyd_xzlx_ym");
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		UBTrackerMgr.onEvent(this, "hcpyd_lx_dj");
		Info info = infos.get(position);
		String fromstation = info.getFrom_station();
		String tostation = info.getTo_station();
		// Reset on every tap so a match from an earlier row cannot carry over into this query.
		flags = false;
		Environment.reflushYD(null, fromstation, tostation, info.getTrainsn(),
				null, null);
		System.out.println("traintype-->" + info.getTraintype());
		System.out.println("fromStation-->" + info.getFrom_station());
		System.out.println("ToStation-->" + info.getTo_station());
		System.out.println("seattype-->" + seattype);
		System.out.println("selectDay-->" + selectDay);
		startStation = info.getFrom_station();
		endStation = info.getTo_station();

		// 动车在以下站点之间、指定席别与日期时置 flags
		if ("D".equalsIgnoreCase(info.getTraintype())) {
			System.out.println("Sssssss1");
			if ("广州".equalsIgnoreCase(info.getFrom_station())
					|| "广州东".equalsIgnoreCase(info.getFrom_station())
					|| "东莞".equalsIgnoreCase(info.getFrom_station())
					|| "深圳".equalsIgnoreCase(info.getFrom_station())
					|| "樟木头".equalsIgnoreCase(info.getFrom_station())
					|| "石龙".equalsIgnoreCase(info.getFrom_station())
			) {
				System.out.println("Sssssss2");
				if ("广州".equalsIgnoreCase(info.getTo_station())
						|| "广州东".equalsIgnoreCase(info.getTo_station())
						|| "东莞".equalsIgnoreCase(info.getTo_station())
						|| "深圳".equalsIgnoreCase(info.getTo_station())
						|| "樟木头".equalsIgnoreCase(info.getTo_station())
						|| "石龙".equalsIgnoreCase(info.getTo_station())) {

					System.out.println("Sssssss3");
					if ("5".equalsIgnoreCase(seattype)
							|| "6".equalsIgnoreCase(seattype)) {
						System.out.println("Sssssss4");
						if ("7".equalsIgnoreCase(selectDay)
								|| "8".equalsIgnoreCase(selectDay)) {
							System.out.println("Sssssss5");
							flags = true;

						}

					}
				}
			}
		}
		System.out.println("flags-->" + flags);

		// Clears rows from any earlier query before polling refills the list.
		list.clear();
		trainticketQuery(traindate, fromstation, tostation, checi, traincount,
				seattype);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {// 登录返回
			if (resultCode == Activity.RESULT_OK) {
				// Replays polling with the arguments saved at the start of the last
				// trainticketResult call; a cancelled member screen leaves nothing to do.
				trainticketResult(mserverid, mfromstation, mtostation);
			}
		}
	}

	/**
	 * Binds the mapped rows to zhanzhan_like_list_item and installs the adapter, replacing any
	 * earlier one.
	 */
	private void fill(ArrayList<Info> infos) {

		List<Map<String, Object>> list = getListForSimpleAdapter(infos);

		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.zhanzhan_like_list_item, new String[] { FROMO_STATION,
						TRAINTYPE, TO_STATION, IMG_KEY }, new int[] {
						R.id.from_station, R.id.traintype, R.id.to_station,
						R.id.img });

		this.setListAdapter(adapter);
	}

	/**
	 * Builds one map per Info: the grade from CommonBus.getGrade, labelled station names and a
	 * fixed details caption. Null or empty input yields an empty list rather than null, so the
	 * adapter always receives data.
	 */
	private List<Map<String, Object>> getListForSimpleAdapter(
			ArrayList<Info> infos) {

		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		if (null == infos || 0 == infos.size()) {
			return res;
		} else {
			for (Info info : infos) {
				Map<String, Object> item = new HashMap<String, Object>();

				item.put(TRAINTYPE, CommonBus.getGrade(info.getTraintype()));
				item.put(FROMO_STATION, "出发站:" + info.getFrom_station());
				item.put(TO_STATION, "到达站:" + info.getTo_station());
				item.put(IMG_KEY, "详细信息");
				res.add(item);
			}
			return res;
		}
	}

	/**
	 * Shows a cancellable progress dialog, posts the first-stage query on a worker thread, and
	 * leaves the next step to the dismiss listener, which runs once the thread has set Result and
	 * dismissed the dialog.
	 */
	private void trainticketQuery(final String traindate,
			final String fromstation, final String tostation,
			final String checi, final String traincount, final String seattype) {

		dialog = new ProgressDialog(this);
		// -2007 marks that no answer has arrived; if the user cancels the dialog first, the
		// listener finds this value and does nothing.
		Result = -2007;
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {

				switch (Result) {
				case -2007:
					break;
				case 0:
					System.out.println("无须排队ing");
					// Success moves straight to polling, using the serverid the thread stored in
					// the field just before dismissing.
					trainticketResult(serverid, fromstation, tostation);
					break;

				case 2203:
					// 2203 opens the train list titled with a count of 0 and the rows collected so
					// far, adding the empty marker and the chosen day only when flags was set by
					// the tap.
					Bundle mBundle = new Bundle();
					Intent i = new Intent(ZhanZhanListYD.this, TrainsList.class);
					mBundle.putString("THE_ACTION_TITLE", "车票预订" + "|"
							+ fromstation + "-" + tostation + "|共有" + 0
							+ "趟列车");
					mBundle.putString("traindate", traindate);
					mBundle.putString("checi", checi);
					mBundle.putString("traincount", traincount);
					mBundle.putString("childcount", childcount);
					mBundle.putString("seattype", seattype);
					mBundle.putString("fromstation", fromstation);
					mBundle.putString("tostation", tostation);
					mBundle.putString("bookNext", "BOOKING");
					mBundle.putString("traindate2", traindate2);
					i.putExtras(mBundle);
					i.putExtra("ALL_INFO", list);
					if (flags) {
						i.putExtra("empty", true);
						i.putExtra("selectday", selectDay);
					}
					i.putExtra("UBTracker", "hcpyd");
					startActivity(i);

				default:
					CommonUI.showToast(
							ZhanZhanListYD.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)));
					break;

				}
			}
		});
		dialog.show();

		new Thread() {
			public void run() {

				MyApp myapp = (MyApp) ZhanZhanListYD.this.getApplication();

				// Timestamp in whole seconds. The same value is hashed into authstring with the
				// key, the travel date and the device IMSI, so the two must come from one reading
				// of the clock.
				long seconds = System.currentTimeMillis() / 1000;
				String timestamp = new StringBuilder(String.valueOf(seconds))
						.toString();
				String authstring = MyUtil.encodeMD5("gtmobile" + seconds
						+ Environment.MD5_KEY + traindate + myapp.getIMSI());
				System.out.println("查询===》》traindate=" + traindate + "   "
						+ fromstation + "   " + tostation + "   " + checi
						+ "   " + traincount + "   " + seattype);
				// Station names are encoded as GBK before posting; the other values are sent as
				// they are.
				String[][] params = { { "traindate", traindate },
						{ "fromstation", MyUtil.encode(fromstation, "gbk") },
						{ "tostation", MyUtil.encode(tostation, "gbk") },
						{ "checi", checi }, { "seattype", seattype },
						{ "child", childcount }, { "traincount", traincount },
						{ "timestamp", timestamp }, { "authstring", authstring } };

				InputStream stream;
				// Each failure kind gets its own negative code. The specific exception types come
				// before IOException and Exception, which would otherwise catch them first.
				try {
					stream = CommonBus.httpRequestPost(
							Environment.URL_BOOKING_YUPIAO_QUERY, params);
				} catch (HttpHostConnectException e) {
					Result = -13; // 连接网络失败！
					e.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (SocketException e) {
					Result = -14; // 连TCP连接网络失败！
					e.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e) {
					Result = -15; // 服务器无响应超时！
					e.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				} catch (ClientProtocolException e) {
					Result = -16; // Http协议出错!
					e.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				} catch (IOException e) {
					Result = -17; // 请求服务转换时出错！
					e.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				} catch (Exception e) {
					Result = -18; // 未知错误！
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				if (null == stream) {
					Result = -11; // 获取xml为空！

					dialog.dismiss();
				} else {
					String state;
					String errorcode;

					Object[] obj;
					try {
						// The parser returns an array of reply state, error code and QueueParam
						// entries, read by position below.
						obj = new QueueXmlParser(stream).doInBackground(); // 解析返回状态
					} catch (Exception e) {
						Result = -12; // 解析xml出错！

						dialog.dismiss();
						return;
					}

					state = (String) obj[0];
					errorcode = (String) obj[1];
					QueueParam[] infos = (QueueParam[]) obj[2];

					// State N means the server refused; its numeric error code becomes Result for
					// the listener to show or act on, such as 2203.
					if ("N".equals(state)) {
						Result = Integer.parseInt(errorcode);

						dialog.dismiss();
					} else {
						// This local list and the infos array hide the fields of the same names.
						// Only the first entry's linkid and serverid are kept.
						ArrayList<QueueParam> list = new ArrayList<QueueParam>();
						if (infos != null && infos.length > 0) {
							for (final QueueParam info : infos) {
								list.add(info);
							}
						}
						// When the state is not "N" and there are no entries, the reply is
						// unusable (-12).
						if (null != list && list.size() > 0) {
							Result = 0;
							linkid = list.get(0).getLinkid().trim();
							serverid = list.get(0).getServerid().trim();
							dialog.dismiss();
						} else {
							Result = -12;
							dialog.dismiss();
						}
					}
				}

			}
		}.start();

	}

	
	/**
	 * Polls the booking result for the linkid and serverid from the query. When polling ends, the
	 * dismiss listener either opens the train list, sends the user to the member screen, or shows
	 * the error text for Result.
	 */
	private void trainticketResult(final String serverid,
			final String fromstation, final String tostation) {
		// The worker sets Result to 3000 as soon as it starts, so this 0 only lasts until the
		// thread runs.
		Result = 0;
		// Saved so that onActivityResult can call this method again with the same values after the
		// member screen.
		mserverid = serverid;
		mfromstation = fromstation;
		mtostation = tostation;
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				System.out.println("预订余票查询  Result  ==>>>" + Result);

				Bundle mBundle = new Bundle();
				switch (Result) {

				case -1:
				// -1 and 3000 both lead to the member screen for request 1, carrying the query
				// values and a proc mode.
				case 3000:
					memberIntent.setClass(ZhanZhanListYD.this,
							MemberRegisterActivity.class);

					mBundle.clear();
					mBundle.putString("traindate", traindate);
					mBundle.putString("checi", checi);
					mBundle.putString("traincount", traincount);
					mBundle.putString("child", childcount);
					mBundle.putString("seattype", seattype);
					mBundle.putString("fromstation", fromstation);
					mBundle.putString("tostation", tostation);
					mBundle.putString("optype", "booking");

					// proc: no train numbers gives 1; "T1,T2" splits into two parts and gives 2;
					// "T1" or "T1," gives 3, because split drops a trailing empty part.
					if (null != checi && checi.length() > 0) {
						if (checi.indexOf(",") >= 0) {
							LogMgr.showLog("进来了吗");
							String[] str = checi.split(",");
							if (str.length > 1) {
								mBundle.putString("proc", "2");
							} else {
								mBundle.putString("proc", "3");
							}
						} else {
							mBundle.putString("proc", "3");
						}
					} else {
						mBundle.putString("proc", "1");
					}
					mBundle.putString("ifnoseat", "0");

					memberIntent.putExtras(mBundle);
					startActivityForResult(memberIntent, 1);
					break;

				case 0:
					mBundle.clear();
					// The title count is list.size(), the number of rows the poll appended. For
					// three rows it reads "共有3趟列车".
					Intent i = new Intent(ZhanZhanListYD.this, TrainsList.class);
					mBundle.putString("THE_ACTION_TITLE", "车票预订" + "|"
							+ fromstation + "-" + tostation + "|共有"
							+ list.size() + "趟列车");
					mBundle.putString("traindate", traindate);
					mBundle.putString("checi", checi);
					mBundle.putString("traincount", traincount);
					mBundle.putString("childcount", childcount);
					mBundle.putString("seattype", seattype);
					mBundle.putString("fromstation", fromstation);
					mBundle.putString("tostation", tostation);
					mBundle.putString("bookNext", "BOOKING");
					mBundle.putString("traindate2", traindate2);
					i.putExtras(mBundle);
					i.putExtra("ALL_INFO", list);
					i.putExtra("UBTracker", "hcpyd");
					startActivity(i);
					break;

				default:
					// A final error clears linkid, so a later poll without a new query has no link
					// to send.
					linkid = "";
					CommonUI.showToast(
							ZhanZhanListYD.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)));
					break;
				}
			}
		});

		dialog.show();

		new Thread() {
			@Override
			public void run() {
				try {
					// Both counters restart on every call. Example with a limit of 3: three
					// pending replies give cou values 1, 2 and 3, then the loop exits with Result
					// 3000.
					cou = 0;
					Result = 3000;
					while (cou < Environment.maxThreadCount
							&& Result == 3000) {// 等待
						try {
							// Waits before each request, so even the first reply arrives at least
							// one threadStop interval after the call.
							Thread.sleep(Environment.threadStop);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						cou++;
						long seconds = System.currentTimeMillis() / 1000;
						String timestamp = new StringBuilder(String
								.valueOf(seconds)).toString();
						System.out.println("运行到这里了吗？");
						// The polling authstring hashes linkid where the query hashed the date and
						// IMSI.
						String authstring = MyUtil.encodeMD5("gtmobile"
								+ seconds + Environment.MD5_KEY + linkid);
						String[][] params = { { "linkid", linkid },
								{ "serverid", serverid },
								{ "timestamp", timestamp },
								{ "authstring", authstring } };
						InputStream stream = null;
						Log.i("ZhanZhanListYD.java->traindate=", traindate);
						Log.i("ZhanZhanListYD.java->checi=", checi);
						Log.i("ZhanZhanListYD.java->traincount=", traincount);
						Log.i("ZhanZhanListYD.java->seattype=", seattype);
						try {
							stream = CommonBus.httpRequestPost(
									Environment.URL_BOOKING_YUPIAO_RESULT,
									params);
						} catch (HttpHostConnectException e) {
							Result = -13; // 连接网络失败！
							e.printStackTrace();
							Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
							dialog.dismiss();
							return;
						} catch (SocketException e) {
							Result = -14; // 连TCP连接网络失败！
							e.printStackTrace();
							Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
							dialog.dismiss();
							return;
						} catch (SocketTimeoutException e) {
							Result = -15; // 服务器无响应超时！
							e.printStackTrace();
							Log.i("Railway.java->",
									"服务器无响应超时SocketTimeoutException!");
							dialog.dismiss();
							return;
						} catch (ClientProtocolException e) {
							Result = -16; // Http协议出错!
							e.printStackTrace();
							Log.i("Railway.java->", "Http协议出错!");
							dialog.dismiss();
							return;
						} catch (IOException e) {
							Result = -17; // 请求服务转换时出错！
							e.printStackTrace();
							Log.i("Railway.java->", "请求服务转换时出错");
							dialog.dismiss();
							return;
						} catch (Exception e) {
							Result = -18; // 未知错误！
							e.printStackTrace();
							Log.i("Railway.java->", "未知错误!");
							dialog.dismiss();
							return;
						}
						if (null == stream) {
							Result = -11; // 获取xml为空！
							dialog.dismiss();
							return;
						} else {

							Object[] obj;
							try {
								obj = new InfoXmlParser(stream) // 解析返回状态
										.doInBackground();
							} catch (Exception e) {
								Result = -12; // 解析xml出错！
								dialog.dismiss();
								e.printStackTrace();
								return;
							}

							String state = (String) obj[0];
							String errorcode = (String) obj[1];
							error = errorcode;
							// N with a code other than 3000 ends polling with that code. Y with 0
							// is success. Any other reply, including N with 3000, counts as still
							// pending.
							if ("N".equals(state)
									&& Integer.parseInt(errorcode) != 3000) {
								Result = Integer.parseInt(errorcode);
								dialog.dismiss();
								return;
							} else if ("Y".equals(state)
									&& Integer.parseInt(errorcode) == 0) {
								Result = 0;
								linkid = "";
							} else {
								// Result is still 3000 here, so the loop tries again until cou
								// reaches the limit.
								continue;
							}

							if (cou <= Environment.maxThreadCount) {

								// Rows from the reply are appended to the list field for the
								// listener's case 0.
								Info[] infos = (Info[]) obj[2];

								if (infos != null && infos.length > 0) {
									for (final Info info : infos) {
										// Rows are appended to the field list, which
										// onListItemClick clears before each new query.
										list.add(info);
									}
								}
								dialog.dismiss();
							} else {// 超时
								dialog.dismiss();
							}
							return;
						}
					}
					// Reached only when every attempt stayed pending or a Back press raised cou;
					// Result 3000 sends the listener to the member screen.
					if (cou >= Environment.maxThreadCount) {
						Result = 3000;
						dialog.dismiss();
					}
				} finally {
					// Runs on every exit path, including the returns above, so the dialog cannot
					// stay open after the thread ends.
					dialog.dismiss();
				}
			}
		}.start();
	}

	// 提示切换到 CTWAP 连接方式
	public void showMessageToWifiOrCtnet(final String type) {

		// Any type other than wifi or ctnet leaves the message empty, and the OK button then only
		// dismisses the dialog.
		String about = "温馨提示";
		String message = "";
		if ("wifi".equalsIgnoreCase(type)) {
			message = "尊敬的用户,本项功能需在互联星空CTWAP连接方式下使用,您当前的网络连接方式为WIFI,请手动到“设置”中,切换连接后,再登录使用。";
		} else if ("ctnet".equalsIgnoreCase(type)) {
			message = "尊敬的用户,本项功能需在互联星空CTWAP连接方式下使用,您当前的网络连接方式为CTNET,请手动到“设置”中,切换连接后,再登录使用。";
		}

		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.railway_message, null);
		TextView tip = (TextView) view.findViewById(R.id.message);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(about);
		builder.setView(view);
		tip.setText(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Dismisses explicitly, because the handler swap below stops the button from
				// closing the dialog by itself.
				msgdialog.dismiss();
				if ("wifi".equalsIgnoreCase(type)) {
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					startActivity(intent);
				} else if ("ctnet".equalsIgnoreCase(type)) {
					Intent intent = new Intent(android.provider.Settings.ACTION_APN_SETTINGS);
					startActivity(intent);
				}
			}
		});
		msgdialog = builder.create();
		try {
			// Replaces the internal handler inside the dialog's controller with a plain Handler.
			// Button clicks are then no longer followed by the automatic dismissal. If the fields
			// are not found, the exception is printed and the dialog keeps its default behaviour.
			Field field = msgdialog.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			Object obj = field.get(msgdialog);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cancelling this prompt, for example with Back, leaves the screen through SysUtil.exit
		// instead of only closing the dialog.
		msgdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						SysUtil sys = new SysUtil(ZhanZhanListYD.this);
						sys.exit();
					}
				});
		msgdialog.show();
	}

	/**
	 * Uses the application context's inflater for the dialog bodies, not this activity's own
	 * inflater.
	 */
	private LayoutInflater getInflater() {
		LayoutInflater inflater = (LayoutInflater) this
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	/**
	 * Shows a message dialog whose OK action depends on isclose: Y finishes and ends the process,
	 * W opens system settings first and then ends the process, and any other value just dismisses.
	 */
	public void showMessage(String about, String message, final String isclose) {
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.railway_message, null);
		TextView tip = (TextView) view.findViewById(R.id.message);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(about);
		builder.setView(view);
		tip.setText(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if ("Y".equalsIgnoreCase(isclose)) {
					ZhanZhanListYD.this.finish();
					System.exit(0);
				} else if ("W".equalsIgnoreCase(isclose)) {
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					startActivity(intent);
					ZhanZhanListYD.this.finish();
					System.exit(0);
				} else if (null != msgdialog) {
					msgdialog.dismiss();
				}
			}
		});
		// The dialog is stored in msgdialog, replacing any earlier one, so the OK branch dismisses
		// the dialog shown most recently.
		msgdialog = builder.create();
		try {
			// Same handler swap as in showMessageToWifiOrCtnet, so OK closes the dialog only
			// through the explicit branches above.
			Field field = msgdialog.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			Object obj = field.get(msgdialog);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cancelling always ends the process, whatever isclose was.
		msgdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						System.exit(0);
					}
				});
		msgdialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back raises cou to the limit so an active poll stops before its next request, then
		// closes the screen. Other keys return false and are left to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UBTrackerMgr.onEvent(this, "hcpyd_fqlu_dj");
			cou = Environment.maxThreadCount;
			finish();
			return true;
		}
		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the main_index menu, whose items onMenuItemSelected handles.
		getMenuInflater().inflate(R.menu.main_index, menu);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Share opens the SMS composer prefilled with Environment.sharestr. Every item, handled or
		// not, is also passed to the superclass, whose answer is returned.
		SysUtil sys = new SysUtil(this);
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

		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

}
