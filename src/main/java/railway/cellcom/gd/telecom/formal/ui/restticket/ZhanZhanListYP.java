/*
 * Lists candidate station pairs passed in through the intent and, when one is tapped, runs a
 * two-step remaining-ticket lookup. ypQuery posts the date, stations and train type, and stores
 * the returned queue ticket in linkid and serverid. askQuery then polls the result URL with that
 * ticket until the answer settles, fills list, and opens TrainsList. Each step runs on a worker
 * thread that writes Result and then dismisses a ProgressDialog, whose dismiss listener reads
 * Result on the UI thread to pick the next action. Dismissing the dialog is therefore the handoff,
 * and Result must be set first.
 */
package railway.cellcom.gd.telecom.formal.ui.restticket;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.Info;
import railway.cellcom.bus.InfoSection;
import railway.cellcom.bus.InfoXmlParser;
import railway.cellcom.bus.QueueParam;
import railway.cellcom.bus.QueueXmlParser;
import railway.cellcom.bus.ZhanZhanLikeListInfo;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.timetable.TrainsList;
import railway.cellcom.gd.telecom.formal.ui.timetable.ZhanzhanCX;

/**
 * 站站模糊匹配的余票展示
 */
public class ZhanZhanListYP extends ListActivity {

	/**
	 * Map keys for each SimpleAdapter row; fill pairs them by position with the view ids from,
	 * traintype, to and img.
	 */
	private static final String FROMO_STATION = "from_station";
	private static final String TRAINTYPE = "traintype";
	private static final String TO_STATION = "to_station";
	private static final String IMG_KEY = "img";
	private static final String THIS_TITLE = "余票查询";
	String yp_date="";
	String traindate;
	/**
	 * Compared with "7" and "8" in onListItemClick; it is also forwarded to TrainsList as
	 * selectday when flags is set.
	 */
	public String selectDay; // 余票选择天数
	String from;
	String to;
	/* 为列表填充数据源用 */
	private ArrayList<ZhanZhanLikeListInfo> infos = new ArrayList<ZhanZhanLikeListInfo>();
	private ArrayList<InfoSection> currentInfoSections = new ArrayList<InfoSection>();
	ProgressDialog dialog = null;
	/**
	 * True only for a G or D train whose departure and arrival stations are both in the six-name
	 * set and whose selectDay is 7 or 8. TrainsList then receives the extra empty=true.
	 */
	public boolean flags;
	public String bookmsg = "";
	/**
	 * Status shared by the worker threads and the dismiss listeners. -2007 means no outcome yet, 0
	 * success, 2203 a server message held in bookmsg, 3000 still queued, -11 a null response, -12
	 * a parse failure, -13 to -18 request exceptions; any other value is a server error code.
	 */
	protected int Result;// 错误码
	/**
	 * Queue ticket from ypQuery. A non-empty linkid lets a tap on the same stations skip queueing;
	 * it is cleared on success, -24, 2203 and any unlisted code.
	 */
	public String linkid = "";
	public String serverid = "";
	/**
	 * Poll counter for askQuery's loop; onKeyDown sets it to the limit so polling stops.
	 */
	int cou = 0;
	/**
	 * Arguments of the latest askQuery call, reused by onActivityResult and by the same-station
	 * check in onListItemClick.
	 */
	String mserverid;
	String mtraindate;
	String mstartStation;
	String mendStation;
	/**
	 * Filled by a successful poll and sent to TrainsList as ALL_INFO.
	 */
	ArrayList<Info> list = new ArrayList<Info>();
	/**
	 * The most recent polling thread; the next askQuery waits for it before polling.
	 */
	private Thread askThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.trains_list_yp2);
		infos.clear();
		UBTrackerMgr.init(ZhanZhanListYP.this);
		TextView topTV1 = (TextView) this.findViewById(R.id.trains_list_top1); // 上面的显示2个车站
		TextView topTV2 = (TextView) this.findViewById(R.id.trains_list_top2);
		Button titleLeftBtn = (Button) this.findViewById(R.id.title_left);
		// zz_title_yp has to be present, because only its text before the first '|' is shown; for
		// example "A|B" shows "A".
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null){
		String theActionTitle =bundle.getString("zz_title_yp");
		traindate = bundle.getString("traindate");
		selectDay=bundle.getString("selectDay");
		System.out.println("selectDay---->"+selectDay);
		from = bundle.getString("from");
		to = bundle.getString("to");
		topTV2.setText(theActionTitle.split("\\|")[0]);
		topTV1.setText(from + "-" + to);

		}
		// Replaces the cleared list with the serialized extra, which may be null; fill then shows
		// no rows.
		infos = (ArrayList<ZhanZhanLikeListInfo>) getIntent()
		.getSerializableExtra("ZhanZhanListYP");
		if (infos != null) {
			Log.d("余票站站模糊匹配列表", "the infos.size=" + infos.size());
		}
		fill(infos);
		
		System.out.println("titleLeftBtn==>>"+titleLeftBtn);
		titleLeftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZhanZhanListYP.this.finish();
			}
		});
		
	}

	protected void onResume() {
		super.onResume();
		// Starts the tracker event that onPause ends under the same key.
		UBTrackerMgr.onEventStart(ZhanZhanListYP.this, "ypcx_xzlx_ym");
	};

	protected void onPause() {
		super.onPause();
		UBTrackerMgr.onEventEnd(ZhanZhanListYP.this, "ypcx_xzlx_ym");
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Row positions match infos, because getListForSimpleAdapter adds one row per entry in
		// list order.
		ZhanZhanLikeListInfo info = infos.get(position); // 取得选项的具体信息
		flags=false;
		// Example: a D train between two listed stations with selectDay "8" sets flags to true;
		// the same trip with selectDay "3" leaves it false.
		if("G".equalsIgnoreCase(info.getTraintype())||"D".equalsIgnoreCase(info.getTraintype())){
			System.out.println("Sssssss1");
			if("广州".equalsIgnoreCase(info.getFrom_station())||
					"广州东".equalsIgnoreCase(info.getFrom_station())||
					"东莞".equalsIgnoreCase(info.getFrom_station())||
					"深圳".equalsIgnoreCase(info.getFrom_station())||
					"樟木头".equalsIgnoreCase(info.getFrom_station())||
					"石龙".equalsIgnoreCase(info.getFrom_station())
					){
				System.out.println("Sssssss2");
				if("广州".equalsIgnoreCase(info.getTo_station())||
						"广州东".equalsIgnoreCase(info.getTo_station())||
						"东莞".equalsIgnoreCase(info.getTo_station())||
						"深圳".equalsIgnoreCase(info.getTo_station())||
						"樟木头".equalsIgnoreCase(info.getTo_station())||
						"石龙".equalsIgnoreCase(info.getTo_station())
						){
					System.out.println("Sssssss3");
					if("7".equalsIgnoreCase(selectDay)||"8".equalsIgnoreCase(selectDay)) {
						System.out.println("Sssssss4");
						flags=true;
					}
				}
			}
		}
		// A non-empty linkid means a queue ticket from an earlier ypQuery is still held; for the
		// same stations the queue step is skipped and the stored serverid is polled directly.
		if(linkid!=null&&!"".equals(linkid)&&String.valueOf(mstartStation).equals(String.valueOf(info.getFrom_station()))
				&&String.valueOf(mendStation).equals(String.valueOf(info.getTo_station()))){
			// Reuses the stored ticket. askQuery polls with the linkid field, so this call only
			// needs serverid.
			askQuery(serverid, traindate, info.getFrom_station(), info.getTo_station());
		}else{
			ypQuery(traindate, info.getFrom_station(), info.getTo_station(), info
					.getTraintype());
		}

		
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When request 1 returns RESULT_OK, polling resumes with the saved arguments of the last
		// askQuery.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				askQuery(mserverid, mtraindate, mstartStation,mendStation);
			}
		}
	}

	/** 为列表填充数据 */
	private void fill(ArrayList<ZhanZhanLikeListInfo> infos) {
		// Rebuilds the whole adapter, so calling it again replaces the rows instead of adding to
		// them.
		List<Map<String, Object>> list = getListForSimpleAdapter(infos);
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.zhanzhan_like_list_item, new String[] { FROMO_STATION,
						TRAINTYPE, TO_STATION, IMG_KEY }, new int[] {
						R.id.from_station, R.id.traintype, R.id.to_station,
						R.id.img });
		getListView().setDividerHeight(0);
		setListAdapter(adapter);
	}

	private List<Map<String, Object>> getListForSimpleAdapter(
			ArrayList<ZhanZhanLikeListInfo> infos) {
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		// A null or empty list yields zero rows rather than an error.
		if (infos != null && infos.size() > 0) {
			for (ZhanZhanLikeListInfo info : infos) {
				Map<String, Object> item = new HashMap<String, Object>();
				// The list row shows the train type through CommonBus.getGrade1, while the raw
				// code stays in infos for the queries.
				item.put(TRAINTYPE, CommonBus.getGrade1(info.getTraintype())); // 车型
				item.put(FROMO_STATION, "出发站：" + info.getFrom_station()); // 出发站
				item.put(TO_STATION, "到达站：" + info.getTo_station()); // 到达站
				item.put(IMG_KEY, "详细信息");
				res.add(item);
			}
		}
		return res;
	}
	/**
	 * 进行余票查询前的排队查询
	 * 
	 * @param traindate
	 *            出发日期
	 * @param startStation
	 *            出发站
	 * @param endStation
	 *            到达站
	 * @param traintype
	 *            车型编码
	 */
	private void ypQuery(final String traindate,
			final String startStation, final String endStation,
			final String traintype) {
		dialog = new ProgressDialog(this);
		// -2007 marks "no result yet": if the user cancels before the worker finishes, the
		// listener's -2007 case does nothing.
		Result = -2007;
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on the UI thread after a dismiss by the worker or by the user. Case 0 goes
				// straight on to polling with the serverid just stored.
				switch (Result) {
				case -2007:
					break;
				case 0:
					System.out.println("无须排队,直接ing");
					askQuery(serverid, traindate, startStation, endStation);
					break;
				case 2203:
					CommonUI.showToast(ZhanZhanListYP.this, bookmsg);
					bookmsg = "";
					break;
				default:
					CommonUI.showToast(ZhanZhanListYP.this, MyUtil
							.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value, String
											.valueOf(Result)));
					break;
				}
			}
		});
		dialog.show();
		new Thread() {
			public void run() {
				MyApp myapp = (MyApp) getApplication();
				long timestamp = System.currentTimeMillis() / 1000;
				String ts = timestamp + "";
				// The hash combines a fixed prefix, the timestamp in seconds, Environment.MD5_KEY,
				// the date and the IMSI. The same ts value is sent alongside it, so both come from
				// one clock reading.
				String authstring = MyUtil.encodeMD5("gtmobile"
						+ timestamp + Environment.MD5_KEY + traindate
						+ myapp.getIMSI());
				String[][] param = {
						{ "traindate", traindate },
						{ "fromstation",
								MyUtil.encode(startStation, "gbk") },
						{ "tostation", MyUtil.encode(endStation, "gbk") },
						{ "traintype", traintype },
						{ "timestamp", ts },
						{ "authstring", authstring } };
				InputStream inputStream = null;
				try {
					inputStream = CommonBus.httpRequestPost(
							Environment.URL_YUPIAO_QUERY, param);
				} catch (HttpHostConnectException e) {
					// Each exception type maps to its own code from -13 to -18, set before dismiss
					// so the listener sees it; the catch order makes the more specific types match
					// before IOException and Exception.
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
					// 通信异常
					dialog.dismiss();
				} else {
					Object obj[];
					try {
						QueueXmlParser parser = new QueueXmlParser(inputStream);
						obj = parser.doInBackground();
					} catch (Exception ex) {
						Result = -12;
						// 数据异常，无法解析
						dialog.dismiss();
						return;
					}
					// The parser returns an array of state, error code and QueueParam entries.
					String state = (String) obj[0];
					String errorcode = (String) obj[1];
					QueueParam[] infos = (QueueParam[]) obj[2];
					// A code starting with 2203 is checked before state, so its message is shown
					// whatever the state is.
					if ((errorcode != null) && (errorcode.startsWith("2203"))) {
						Result = 2203;
						bookmsg = MyUtil.getMessage(errorcode); // 获取错误消息
						dialog.dismiss();
					} else {
						if ("N".equals(state)) {
							// With state "N" the error code itself becomes Result, and the
							// listener's default case turns it into display text.
							Result = Integer.parseInt(errorcode);
							dialog.dismiss();
						} else {
							ArrayList<QueueParam> list = new ArrayList<QueueParam>();
							if (infos != null) {
								for (QueueParam info : infos) {
									list.add(info);
								}
							}
							// Only the first QueueParam is used, and its ids are trimmed before
							// storing; an empty array counts as a parse failure (-12).
							if ((list != null) && (list.size() > 0)) {
								Result = 0; // 查询成功
								linkid = ((QueueParam) list.get(0))
										.getLinkid().trim();
			
								serverid = ((QueueParam) list.get(0))
										.getServerid().trim();
								
								dialog.dismiss();
							} else {
								Result = -12;
								dialog.dismiss();
							}
						}
					}
				}
			}
		}.start();
	}

	/**
	 * 实际执行查询操作
	 */
	private void askQuery(final String serverid, final String traindate,
			final String startStation, final String endStation) {
		// Storing the arguments first lets onActivityResult and later taps repeat this exact
		// query.
		Result = 0;
		mserverid = serverid;
		mtraindate = traindate;
		mstartStation = startStation;
		mendStation = endStation;

		// The local copy is the dialog this call's thread checks and dismisses, even after a later
		// call replaces the field.
		final ProgressDialog dialog = this.dialog = new ProgressDialog(this);
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);

		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (Result) {
				// -24 means no tickets for these conditions; clearing linkid makes the next tap
				// queue again.
				case -24:
					linkid = "";
					CommonUI.showToast(ZhanZhanListYP.this, "您查询的条件,没有余票信息.");
					break;
				case 0: // 余票有票
					// 启转余票信息界面
					MyApp myapp = (MyApp) getApplicationContext();
					System.out.println("包月：："+ myapp.getCombo());
					
					
					// 包月购票款待
					if(myapp.getCombo()!=null&&"Y".equalsIgnoreCase(myapp.getCombo())){
					
					Intent i = new Intent(ZhanZhanListYP.this, TrainsList.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("THE_ACTION_TITLE", "余票查询" + "|"
							+ startStation + "-" + endStation + "|"
							+ traindate);
					mBundle.putString("traindate", traindate);
					i.putExtras(mBundle);
					i.putExtra("ALL_INFO", (Serializable) list);
					i.putExtra("UBTracker", "ypcx");
					System.out.println("flags1---->"+flags);
					if(flags){
						i.putExtra("empty", true);
						i.putExtra("selectday", selectDay);
					}
					startActivity(i);
					}else{
						
						Intent i = new Intent(ZhanZhanListYP.this, TrainsList.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("THE_ACTION_TITLE", "余票查询" + "|"
								+ startStation + "-" + endStation + "|"
								+ traindate);
						mBundle.putString("traindate", traindate);
						i.putExtras(mBundle);
						i.putExtra("ALL_INFO", (Serializable) list);
						i.putExtra("UBTracker", "ypcx");
						System.out.println("flags2---->"+flags);
						if(flags){
							i.putExtra("empty", true);
							i.putExtra("selectday", selectDay);
						}
						startActivity(i);
							
					}
					break;
				case 2203:
					CommonUI.showToast(ZhanZhanListYP.this, bookmsg);
					bookmsg = "";
					linkid = "";
					break;
				// Reached when polling hits its limit, and also when the user cancels the progress
				// dialog mid-poll. Confirming starts a new askQuery only if linkid is still set;
				// cancelling does nothing.
				case 3000: // 进行排队
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ZhanZhanListYP.this);
					builder.setTitle(getString(R.string.queue_title_tip));
					builder.setMessage(getString(R.string.queue_message_tip));
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (linkid != null && !"".equals(linkid)) {
										try {
											askQuery(serverid, traindate,
													startStation, endStation);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								}
							});
					builder.setNegativeButton("取消", null);
					builder.create().show();
					break;
				default:
					// Any unlisted code drops the ticket, so the next tap starts over from
					// ypQuery.
					linkid="";
					CommonUI.showToast(
							ZhanZhanListYP.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value, String
											.valueOf(Result)),
							Toast.LENGTH_LONG);
					break;
				}
			}
		});
		dialog.show();
		// Captured before the field is reassigned, so the new thread joins the earlier poll and
		// not itself.
		final Thread previous = askThread;
		askThread = new Thread() {
			public void run() {
				// A poll started by an earlier call finishes before this one uses Result and cou.
				if (previous != null) {
					try {
						previous.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				try {
					InputStream inputStream = null;
					cou = 0;
					// Seeding Result with 3000 is what lets the loop run its first pass.
					Result = 3000;
					// The loop stops once Result leaves 3000, cou reaches maxThreadCount or the
					// dialog is closed. For
					// example, with a limit of 5 there are at most 5 polls, each one preceded by a
					// sleep of threadStop.
					while (cou < Environment.maxThreadCount
							&& Result == 3000 && dialog.isShowing()) {
						try {
							Thread.sleep(Environment.threadStop);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						cou++;
						long timestamp = System.currentTimeMillis() / 1000;
						String ts = timestamp + "";
						String authstring = MyUtil.encodeMD5("gtmobile"
								+ timestamp + Environment.MD5_KEY + linkid);
						String[][] param = { { "linkid", linkid },
								{ "serverid", serverid },
								{ "timestamp", ts },
								{ "authstring", authstring } };

						try {
							inputStream = CommonBus.httpRequestPost(
									Environment.URL_YUPIAO_RESULT, param);
						} catch (HttpHostConnectException e) {
							Result = -13;
							e.printStackTrace();
							Log
									.i("Railway.java->",
											"连接网络失败HttpHostConnectException!");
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
							Log.i("Railway.java->",
									"服务器无响应超时SocketTimeoutException!");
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
							// 通信异常
							Result = -11;
							dialog.dismiss();
							return;
						} else {
							Object[] obj;
							try {
								InfoXmlParser parser = new InfoXmlParser(
										inputStream);
								obj = parser.doInBackground();
							} catch (Exception e) {
								// 数据异常，无法解析
								Result = -12;
								dialog.dismiss();
								return;
							}
							String state = (String) obj[0];
							String errorcode = (String) obj[1];
							Info[] infos = (Info[]) obj[2];

							Log.i(ChargeTipForYP.class.getSimpleName(),
									"the return result is as follow:"
											+ Arrays.toString(infos));
							// Large replies are only logged; all entries are still copied into
							// list.
							if(infos.length>50){
								Log.w(ZhanzhanCX.class.getSimpleName(), "返回的数据超过50条,size=" + infos.length);
							}
							if ((errorcode != null)
									&& (errorcode.startsWith("2203"))) {
								Result = 2203;
								bookmsg = MyUtil.getMessage(errorcode); // 获取错误消息
								dialog.dismiss();
								return;
							} else {
								// "N" with 3000 keeps polling, and "N" with any other code ends
								// with that code. "Y" with 0 ends in success. "Y" with a nonzero
								// code matches no branch, so Result stays 3000 and the loop polls
								// again.
								if (("N".equals(state))
										&& (Integer.parseInt(errorcode) == 3000)) {
									Result = 3000;
								} else if (("N".equals(state))
										&& (Integer.parseInt(errorcode) != 3000)) {
									Result = Integer.parseInt(errorcode);
									dialog.dismiss();
									return;
								} else if (("Y".equals(state))
										&& (Integer.parseInt(errorcode) == 0)) {
									Result = 0;
									// The ticket is spent on success; clearing it sends the next
									// tap back through ypQuery, and list is cleared so no earlier
									// results remain.
									linkid="";
									list.clear();
									for (Info info : infos) {
										list.add(info);
									}
									dialog.dismiss();
									return;
								}
							}
						}
					}

					// Leaving Result at 3000 makes the listener show the queue prompt instead of
					// an error.
					if (cou >= Environment.maxThreadCount) {
						Result = 3000;
						dialog.dismiss();
						return;
					}
				} finally {
					// Runs on every exit, including an unchecked exception, so the dismiss
					// listener always gets its chance to read Result.
					dialog.dismiss();
				}
			}
		};
		askThread.start();
	}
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
			// Opens the SMS composer with Environment.sharestr as the message body.
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			this.startActivity(it);
			break;
		case R.id.backindex:
			// backindex calls SysUtil.exit and exit calls exitAll; the item is still passed on to
			// the superclass afterwards.
			sys.exit();
			break;
		case R.id.exit:
			sys.exitAll();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Setting cou to the limit makes a running poll stop at its next condition check. The
			// method returns true only for Back, which it consumes; every other key returns false
			// without calling super.
			cou = Environment.maxThreadCount;
			finish();
			flag=true;
		}
		return flag;
	}
}
