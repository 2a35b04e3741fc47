/*
 * onCreate builds the feature grid, refreshes device and version data, and shows the member label,
 * then runs startUp on a worker thread. startUp writes system parameters, ticket cities, the phone
 * number and, when enabled, an automatic login into the shared MyApp. When it ends, a Runnable
 * posted to the main-thread Handler flips the view, refreshes the label and may open the message
 * center. City list and phone lookup failures are only logged; any other failure makes startUp
 * return false and a toast appears.
 */
package railway.cellcom.gd.telecom.formal.ui;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.AreaListInfo;
import railway.cellcom.bus.CityListInfo;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.InfoOrderBy;
import railway.cellcom.bus.MemberLoginInfo;
import railway.cellcom.bus.MemberLoginXmlParser;
import railway.cellcom.bus.SysDatasXmlParser;
import railway.cellcom.bus.SysParam;
import railway.cellcom.bus.SysParamXmlParser;
import railway.cellcom.bus.TicketCityXmlParser;
import railway.cellcom.bus.db.MyDbAdapter;
import railway.cellcom.gd.telecom.formal.ui.arrivetime.CheCiArrivetimeCX;
import railway.cellcom.gd.telecom.formal.ui.arrivetime.ZhanzhanArrivetimeCX;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingDGJList;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingFind;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingTab;
import railway.cellcom.gd.telecom.formal.ui.member.MemberBookingInputAuto;
import railway.cellcom.gd.telecom.formal.ui.member.MemberNewsCenter;
import railway.cellcom.gd.telecom.formal.ui.member.Member_booking;
import railway.cellcom.gd.telecom.formal.ui.member.Member_login;
import railway.cellcom.gd.telecom.formal.ui.member.Member_tixing;
import railway.cellcom.gd.telecom.formal.ui.restticket.RestTicket;
import railway.cellcom.gd.telecom.formal.ui.ticketstation.SellStationCX;
import railway.cellcom.gd.telecom.formal.ui.ticketstation.TicketStation;
import railway.cellcom.gd.telecom.formal.ui.timetable.CheciCX;
import railway.cellcom.gd.telecom.formal.ui.timetable.ZhandianCX;
import railway.cellcom.gd.telecom.formal.ui.timetable.ZhanzhanCX;
import us.melretix.bearing.BearingAgent;
import us.melretix.bearing.BearingPush;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * The home screen: start-up work (device ids, system data, ticket cities, phone number, autologin,
 * analytics and push), then a grid with one entry per feature and the member status.
 */
public class Railway extends Activity {

	/** The grid: title, icon, screen. */
	static final Object[][] ENTRIES = {
			{ "火车票预订", R.drawable.booking, BookingTab.class },
			{ "站站查询", R.drawable.zhanzhan, ZhanzhanCX.class },
			{ "车次查询", R.drawable.checi, CheciCX.class },
			{ "站点查询", R.drawable.zhandian, ZhandianCX.class },
			{ "余票查询", R.drawable.yupiao, RestTicket.class },
			{ "正晚点站站", R.drawable.late, ZhanzhanArrivetimeCX.class },
			{ "正晚点车次", R.drawable.checi_query, CheCiArrivetimeCX.class },
			{ "取票点查询", R.drawable.takestation, TicketStation.class },
			{ "代售点查询", R.drawable.sellstation, SellStationCX.class },
			{ "提前预约", R.drawable.auto_ticket, MemberBookingInputAuto.class },
			{ "订单管理", R.drawable.bookingop, BookingDGJList.class },
			{ "订单查询", R.drawable.bookingfind, BookingFind.class },
			{ "会员服务", R.drawable.memberservice, Member_login.class },
			{ "会员预订", R.drawable.member_booking, Member_booking.class },
			{ "出行提醒", R.drawable.yuyue_notice, Member_tixing.class },
			{ "消息中心", R.drawable.membermsg, MemberNewsCenter.class },
			{ "更多", R.drawable.morefunction, MoreFunction.class } };

	private MyApp myapp;
	private TextView memberstr;
	private ViewFlipper flipper;
	/**
	 * Created during construction on the main thread, so Runnables posted from the worker run on
	 * the main looper.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An Intent with exit=true closes this screen before any layout or start-up work.
		// onNewIntent handles the same flag when the activity already exists.
		if (getIntent().getBooleanExtra("exit", false)) {
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		myapp = (MyApp) getApplicationContext();
		memberstr = (TextView) findViewById(R.id.memberstr);
		flipper = (ViewFlipper) findViewById(R.id.flipper);

		// Keys match the SimpleAdapter's from-array, so the order of ENTRIES is the order of the
		// grid cells.
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (Object[] entry : ENTRIES) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemImage", entry[1]);
			item.put("ItemTitle", entry[0]);
			items.add(item);
		}
		GridView grid = (GridView) findViewById(R.id.grid_view);
		grid.setAdapter(new SimpleAdapter(this, items, R.layout.meunitem, new String[] { "ItemImage", "ItemTitle" },
				new int[] { R.id.ItemImage, R.id.ItemTitle }));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes ENTRIES directly; for example, position 12 opens Member_login.
				// Adding a row to ENTRIES therefore adds both the cell and its target.
				startActivity(new Intent(Railway.this, (Class<?>) ENTRIES[position][2]));
			}
		});

		// Without the phone-state permission the ids cannot be read. The SecurityException is only
		// logged, and start-up carries on.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			Environment.reflushIMSI(tm.getSubscriberId(), tm.getDeviceId());
		} catch (SecurityException e) {
			LogMgr.showLog("Railway: no phone state permission");
		}
		myapp.setIMSI(Environment.IMSI);
		// The version refresh is skipped when the helper returns null; otherwise elements 0 and 1
		// are passed on.
		String[] version = CommonBus.getAppVersionName(this);
		if (version != null) {
			Environment.reflushVersion(version[0], version[1]);
		}
		UBTrackerMgr.init(this);
		BearingPush.setPushNotificationOn(this);
		// Shown now from whatever MyApp already holds, since the Application can outlive this
		// activity, and shown again after start-up.
		showMember();

		new Thread() {
			public void run() {
				final boolean ok = startUp();
				handler.post(new Runnable() {
					public void run() {
						// The second child is shown once start-up ends, whether or not it
						// succeeded.
						flipper.setDisplayedChild(1);
						showMember();
						if (!ok) {
							CommonUI.showToast(Railway.this, Environment.ERROR_14_Message);
						}
						// A launch whose push extra equals "push" goes on to the message center
						// after start-up.
						if ("push".equals(getIntent().getStringExtra("push"))) {
							startActivity(new Intent(Railway.this, MemberNewsCenter.class));
						}
					}
				});
			}
		}.start();
	}

	/** Runs on a worker thread; false when the server could not be reached. */
	private boolean startUp() {
		// Any exception the inner handlers do not catch, including a failing autologin, ends here
		// and yields false; the finally block closes the database first.
		try {
			InputStream in = CommonBus.httpRequestPost(Environment.URL_GET_SYSTEM_DATA, null);
			// A null stream means no reply, so cities, phone lookup and autologin are all skipped.
			if (in == null) {
				return false;
			}
			// The reply is buffered as bytes because two parsers read it, each through its own
			// ByteArrayInputStream over the same array.
			byte[] reply = MyUtil.convertStreamToString(in).getBytes("UTF-8");
			Object[] obj = new SysParamXmlParser(new ByteArrayInputStream(reply)).doInBackground();
			SysParam[] params = (SysParam[]) obj[2];
			// Only a Y state (any case) with at least one parameter updates Environment and MyApp,
			// and only the first parameter set is used.
			if (Environment.STATE_Y.equalsIgnoreCase((String) obj[0]) && params.length > 0) {
				SysParam p = params[0];
				Environment.reflushIp(p.getUrl(), p.getMd5key(), p.getDownurl(), p.getChargemode());
				myapp.setIsreg(p.getIsreg());
				myapp.setBooking_days(p.getBooking_days());
				myapp.setPhonetype(p.getPhonetype());
				myapp.setPhonecity(p.getPhonecity());
				myapp.setBookmsg(p.getBookmsg());
				myapp.setPlacard_type(p.getPlacard_type());
				myapp.setPlacard_content(p.getPlacard_content());
			}
			obj = new SysDatasXmlParser(new ByteArrayInputStream(reply)).doInBackground();
			myapp.setOrderbyList((List<InfoOrderBy>) obj[2]);

			MyDbAdapter db = new MyDbAdapter(this).open();
			try {
				try {
					in = CommonBus.httpRequestPost(Environment.URL_TICKET_CITYS, null);
					if (in != null) {
						obj = new TicketCityXmlParser(in).doInBackground();
						// Cities (element 2) and areas (element 3) are written together, and only
						// on a Y state.
						if (Environment.STATE_Y.equalsIgnoreCase((String) obj[0])) {
							db.InitRoadMsg(Arrays.asList((CityListInfo[]) obj[2]), Arrays.asList((AreaListInfo[]) obj[3]));
						}
					}
				} catch (Exception e) {
					// A failing city list is logged, and start-up continues.
					LogMgr.showLog("Railway city list: " + e);
				}
				try {
					String phone = CommonBus.httpPostPhone(Environment.GET_PHONE, null);
					if (phone != null && phone.trim().length() > 0) {
						myapp.setPhone_user(phone.trim());
					}
				} catch (Exception e) {
					LogMgr.showLog("Railway phone lookup: " + e);
				}
				// All three values are copied to MyApp even when autologin is off.
				String[] logins = db.getLogins();
				myapp.setLogins_username(logins[0]);
				myapp.setLogins_password(logins[1]);
				myapp.setLogins_autologin(logins[2]);
				// "y" or "Y" logs in, while "N" or null does not.
				if ("Y".equalsIgnoreCase(logins[2])) {
					memberLogin(logins[0], logins[1]);
				}
			} finally {
				db.close();
			}
			return true;
		} catch (Exception e) {
			LogMgr.showLog("Railway start-up: " + e);
			return false;
		}
	}

	/**
	 * Sends the username URL-encoded in GBK and the password as given. A null stream returns
	 * quietly, and parse or network failures propagate to startUp.
	 */
	private void memberLogin(String username, String password) throws Exception {
		InputStream stream = CommonBus.httpRequestPost(Environment.URL_MEMBER_LOGIN, new String[][] {
				{ "username", URLEncoder.encode(username, "gbk") }, { "password", password } });
		if (stream == null) {
			return;
		}
		Object[] obj = new MemberLoginXmlParser(stream).doInBackground();
		MemberLoginInfo[] infos = (MemberLoginInfo[]) obj[2];
		// MyApp changes only when the state is Y and at least one record came back, and only the
		// first record is used.
		if ("Y".equalsIgnoreCase((String) obj[0]) && infos.length > 0) {
			MemberLoginInfo info = infos[0];
			myapp.setMid(info.getMid());
			myapp.setUsername(info.getUsername());
			// The password comes from the argument, not the reply.
			myapp.setPassword(password);
			myapp.setIdcard(info.getIdcard());
			myapp.setRealname(info.getRealname());
			myapp.setEmail(info.getEmail());
			// Replaces the number found by the earlier phone lookup.
			myapp.setPhone_user(info.getPhone());
			myapp.setMoney(info.getMoney());
			myapp.setLogtime(info.getLogtime());
			myapp.setCombo(info.getCombo());
			myapp.setComboetime(info.getComboetime());
		}
	}

	/**
	 * A null or blank username counts as a guest. Otherwise the name gets the monthly suffix when
	 * combo is Y in any case, or the plain member suffix.
	 */
	private void showMember() {
		String username = myapp.getUsername();
		if (username == null || username.trim().length() == 0) {
			memberstr.setText("您好,游客!请登录会员服务");
		} else {
			memberstr.setText("您好," + username + ("Y".equalsIgnoreCase(myapp.getCombo()) ? "(包月会员)" : "(会员)"));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the label on return from another screen that may have changed the login.
		showMember();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets another screen close this one by sending an Intent with exit=true.
		if (intent.getBooleanExtra("exit", false)) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.about:
			startActivity(new Intent(this, MoreFunction.class));
			break;
		case R.id.share:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
			break;
		case R.id.exit:
			finish();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
