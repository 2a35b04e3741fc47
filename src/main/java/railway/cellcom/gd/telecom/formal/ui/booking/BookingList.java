/*
 * Shows the user's ticket orders in a list and handles the actions on them: refunding, an SMS
 * note, member sign-up, and a reload from the server. The order list arrives in the starting
 * Intent or is fetched by skipBookingList. That fetch runs on a worker thread and reports back
 * only through the Result and infos fields, which the progress dialog's dismiss listener reads to
 * redraw the list or show an error toast. A tap on an order copies it into the info and entity
 * fields. The menu dialog built by buildDialog1 reads those fields when an entry is picked.
 * Network checks decide whether the member sign-up screen may open, and a refresh follows an OK
 * result from either child screen opened with request code 1130.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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
import railway.cellcom.bus.BookingFindXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.InfoBooking;
import railway.cellcom.bus.db.BookListAdapter;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.member.MemberRegisterActivity;

/**
 * Handles the order list, the per-order menu dialog, the network prompts and the options menu; the
 * nested adapter has no rows.
 */
public class BookingList extends ListActivity {

	private static final String GRADE_KEY = "grade";

	private static final String IMG_KEY = "img";
	BookingEntity entity = null;
	ProgressDialog dialog = null;

	private static final String BOOKING_ORDERNO = "orderno";

	private static final String BOOKING_ORDERSTATE = "orderstate";

	private static final String BOOKING_TRAINCODE = "traincode"; // 车次

	private static final String BOOKING_FROM_TO_STATION = "from_to_station"; // 乘车站

	private static final String BOOKING_SEATTYPE_COUNT = "seattype"; // 席别和张数

	private static final String BOOKING_TICKETPRICE = "ticketprice"; // 票价

	private static final String BOOKING_NOSEATCOUNT = "noseatcount";// 无座票的数目

	private static final String CHILDCOUNT = "childcount"; // 儿童票数

	private static final String BOOKING_DATE = "bookingdate"; // 订票日期

	private static final String YEPAY_STATUS = "yepaystatus"; // 票款状态
	/**
	 * Orders now shown; a successful reload on the worker thread replaces it with a new list, and
	 * the UI then redraws from it.
	 */
	private ArrayList<InfoBooking> infos = new ArrayList<InfoBooking>();
	InfoBooking info = null;
	/**
	 * Set false when a reload fails, so the next onResume tries again; set true when a reload
	 * succeeds.
	 */
	boolean hasList = true;
	/**
	 * Outcome of the last reload: 0 on success, a negative code for local failures, or the
	 * server's error code; the dismiss listener looks it up in Environment.ERRORCODE_Key_Value.
	 */
	protected int Result;
	AlertDialog alertDialog_book;// 进行买票操作的对话框
	/**
	 * Set by checkWifiorCtnet from setAPNnew when on WIFI; onActivityResult reads it after the
	 * settings screen returns.
	 */
	boolean isCTWAP = true;
	/**
	 * Shared by showMessage and showMessageToWifiOrCtnet; it holds the dialog created last, and
	 * that is the one the button listeners dismiss.
	 */
	AlertDialog msgdialog;// 提示对话框
	MyApp myapp;
	Button noticeBTN;

	/**
	 * Window features must be requested before setContentView, or the framework throws, so the two
	 * requestWindowFeature calls come first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.booking_find_list);
		infos.clear();
		UBTrackerMgr.init(this);
		myapp = (MyApp) getApplicationContext();
		
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {

			String theActionTitle = bundle.getString("arrive_time_title");

			setTitle(theActionTitle);

		}

		// Replaces the list cleared above; without this extra infos becomes null, and onResume
		// then starts a server fetch.
		infos = (ArrayList<InfoBooking>) getIntent().getSerializableExtra(
				"booking_find_list");
		if (infos != null && infos.size() > 0) {
			Log.d("订单查询", "the infos.size=" + infos.size());
			fill2(infos);
		}

		getListView().setDividerHeight(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		// On the first resume hasList is still true, so a fetch happens only when no list came in
		// the Intent or the last fetch failed.
		if (infos == null || !hasList) {
			skipBookingList();
			if(infos!=null)
			System.out.println("订单查询,the infos.size=" + infos.size());
		}
		UBTrackerMgr.onEventStart(this, "ddglyd_ym");
	}
	@Override
	protected void onPause() {
		super.onPause();
		UBTrackerMgr.onEventEnd(this, "ddglyd_ym");
	}	

	/**
	 * The adapter gets the list view itself, and the click listener set here reacts only to order
	 * type "2" entries whose isflag is "Y", and only when the app's combo flag is not "Y".
	 */
	private void fill2(ArrayList<InfoBooking> info) {
		BookListAdapter adapter = new BookListAdapter(this, info, getListView());
		getListView().setAdapter(adapter);

		getListView().setOnItemClickListener(new OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LogMgr.showLog("odertype--->"+infos.get(arg2).getOrdertype()+",combo---->"+myapp.getCombo());
				if(infos.get(arg2).getOrdertype().equals("2") && !myapp.getCombo().equalsIgnoreCase("Y") && "Y".equalsIgnoreCase(infos.get(arg2).getIsflag())){
					LogMgr.showLog("ordertype---->"+infos.get(arg2).getOrdertype());
					// The sign-up screen opens only if checkWifiorCtnet returns true. Request code
					// 1130 makes an OK result trigger skipBookingList.
					if(checkWifiorCtnet()){
					UBTrackerMgr.onEvent(BookingList.this, "ddglyd_zcby_dj");
					Bundle bundle = new Bundle();
					Intent intent = new Intent(BookingList.this,
							MemberRegisterActivity.class);
					intent.putExtra("needMember", true);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1130);
					}
				}
			}
		});
	}

	/**
	 * Copies the order at pos into the shared info and entity fields, which the dialog with id 1
	 * reads when an entry is chosen.
	 */
	public void onclickVoid(int pos) {
		info = infos.get(pos);
		entity = new BookingEntity();
		entity.setOrderno(info.getOrderno());
		entity.setTraindate(info.getTraindate());
		entity.setCheci(info.getTraincode());
		entity.setFromstation(info.getFrom_station());
		entity.setTostation(info.getTo_station());
		entity.setSeattype(info.getSeattype());
		entity.setNum(info.getTicketcount());
		entity.setNumber(info.getTicketcount());
		entity.setPrice(info.getTicketprice());
		entity.setNoseatcount(info.getNoseatcount());
		// The defaults below patch info only; entity already holds the raw count and price,
		// possibly null or empty.
		if (info.getTicketcount() == null
				|| "".equalsIgnoreCase(info.getTicketcount())) {
			info.setTicketcount("1");
		}
		if (info.getTicketprice() == null
				|| "".equalsIgnoreCase(info.getTicketprice())) {
			info.setTicketprice("0.1元");
		}
		// The total is the ticket count times the price with the "元" suffix removed; for example
		// "2" and "45.5元" give 2 × 45.5 = 91.0.
		float total = Integer.parseInt(info.getTicketcount())
				* Float.parseFloat(info.getTicketprice().replace("元", ""));
		entity.setTotal(total);
		System.out.println("info.getIsflag()===" + info.getIsflag());
		LogMgr.showLog("Orderstate--___---->" + info.getOrderstate());
		// The menu dialog opens only for orders in state "Y" whose isflag is not "N" and whose
		// status is not "3"; every other case shows nothing.
		if (info.getOrderstate() != null && "Y".equalsIgnoreCase(info.getOrderstate())) {
			if ((info.getIsflag() != null && "N".equalsIgnoreCase(info
					.getIsflag().trim()))
					|| "3".equalsIgnoreCase(info.getStatus())) {
				// 不需要操作按钮
			} else {// 其它状态
				LogMgr.showLog("Orderstate------>" + info.getOrderstate());
				showDialog(1);
			}
		} else {
			if (info.getIsflag() == null
					|| !"N".equalsIgnoreCase(info.getIsflag().trim())) {
				if (info.getStatus() != null) {
					if ("3".equalsIgnoreCase(info.getStatus().trim())) {// 状态
						// 3:进行退票等操作按钮

					} else {// 对其它状态作处理

					}
				}
			}
		}
	}

	/**
	 * Fills info and entity the same way onclickVoid does, with the same defaults and total; none
	 * of its branches shows a dialog.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		info = infos.get(position);
		entity = new BookingEntity();
		entity.setOrderno(info.getOrderno());
		entity.setTraindate(info.getTraindate());
		entity.setCheci(info.getTraincode());
		entity.setFromstation(info.getFrom_station());
		entity.setTostation(info.getTo_station());
		entity.setSeattype(info.getSeattype());
		entity.setNum(info.getTicketcount());
		entity.setNumber(info.getTicketcount());
		entity.setPrice(info.getTicketprice());
		entity.setNoseatcount(info.getNoseatcount());
		if (info.getTicketcount() == null
				|| "".equalsIgnoreCase(info.getTicketcount())) {
			info.setTicketcount("1");
		}
		if (info.getTicketprice() == null
				|| "".equalsIgnoreCase(info.getTicketprice())) {
			info.setTicketprice("0.1元");
		}
		float total = Integer.parseInt(info.getTicketcount())
				* Float.parseFloat(info.getTicketprice().replace("元", ""));
		entity.setTotal(total);
		System.out.println("info.getIsflag()===" + info.getIsflag());
		if (info.getOrderstate() != null && "Y".equalsIgnoreCase(info.getOrderstate())) {
			if ((info.getIsflag() == null || "N".equalsIgnoreCase(info
					.getIsflag().trim()))) {

			} else if ("3".equalsIgnoreCase(info.getStatus())) {
				// 不需要操作按钮
			} else {// 其它状态
			}
		} else {
			if (info.getIsflag() == null
					|| !"N".equalsIgnoreCase(info.getIsflag().trim())) {
				if (info.getStatus() != null) {
					if ("3".equalsIgnoreCase(info.getStatus().trim())) {// 状态
						// 3:进行退票等操作按钮

					} else {// 对其它状态作处理

					}
				}
			}
		}
	}

	/**
	 * showDialog creates each id once and then reuses it, so these builders run only on the first
	 * request. Ids other than 1, 4 and 7 give null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case 1: // 所有订单都能进入的
			dialog = buildDialog1(this);
			break;
		case 4:
			dialog = buildDialog4(this);
			break;
		case 7:
			dialog = buildDialog7(this);
			break;
		}
		return dialog;
	}

	/**
	 * 漂浮菜单的实现
	 */

	private Dialog buildDialog1(Context context) {

		// The dialog is built once, so its item listener reads info and entity at click time
		// instead of capturing them here; that way it always acts on the order selected last.
		View myview = getInflater().inflate(R.layout.member_setting, null);
		ListView listitem = (ListView) myview.findViewById(R.id.ListView);

		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
		// Two rows: index 0 is the refund entry and index 1 the SMS note; the click handler below
		// relies on that order.
		for (int i = 0; i < 2; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 0) {
				map.put("ItemTitle", "退订订单");
			}
			if (i == 1) {
				map.put("ItemTitle", "短信备忘 ");
			}
			mylist.add(map);
		}
		// Only ItemTitle is bound, because the to array has one view id; the btn_up and btn_down
		// keys are ignored.
		SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,
				R.layout.memberupdate_list, new String[] { "ItemTitle",
						"btn_up", "btn_down" }, new int[] { R.id.ItemTitle });
		listitem.setAdapter(mSchedule);

		listitem.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Opens the cancel screen with the selected order; request code 1130 reloads the
				// list if it returns OK.
				if (arg2 == 0) {
					Intent i = new Intent(BookingList.this,
							railway.cellcom.gd.telecom.formal.ui.booking.BookingCancel.class);
					i.putExtra("booking_cancel_list", info);
					startActivityForResult(i, 1130);
				}
				// Builds an SMS text from entity and opens the messaging app with it prefilled;
				// nothing is sent from here.
				if (arg2 == 1) {
					String count = entity.getNoseatcount();
					if (count == null || "".equalsIgnoreCase(count)) {
						count = "0";
					}
					String xbmsg = "";
					System.out.println("entity.getSeattype()==="
							+ entity.getSeattype());
					String number = entity.getNumber();
					if (number == null || "".equalsIgnoreCase(number)) {
						number = "1";
					}
					// A missing standing count counts as 0 and a missing ticket count as 1. Counts
					// "2" and "2" give "无座2张". Counts "0" and "3" give the seat name plus "3张".
					// Counts "1" and "3" give the seat name, "(无座1张)" and "3张".
					if (Integer.parseInt(count) == Integer.parseInt(number)) {
						xbmsg = "无座" + count + "张";
					} else if (Integer.parseInt(count) == 0) {
						xbmsg = MyUtil.getXiBieName(entity.getSeattype())
								+ entity.getNumber() + "张";
					} else {
						xbmsg = MyUtil.getXiBieName(entity.getSeattype())
								+ "(无座" + count + "张)" + entity.getNumber() + "张";
					}

					Intent it = new Intent(Intent.ACTION_VIEW);
					// The train date is read as yyyyMMdd: characters 4–5 give the month and 6–7
					// the day, so it needs at least eight characters.
					String traindate = entity.getTraindate();
					String date = traindate.substring(4, 6) + "月"
							+ traindate.substring(6, 8) + "日";
					String str = "订单号" + entity.getOrderno() + "," + date + "由"
							+ entity.getFromstation() + "出发到"
							+ entity.getTostation() + entity.getCheci()
							+ "次列车" + xbmsg + ",价格:" + entity.getPrice()
							+ "元,票源来自电话订票系统。[天翼火车通]";
					it.putExtra("sms_body", str);
					it.setType("vnd.android-dir/mms-sms");
					startActivity(it);

				}
				// Dismissed by hand here because the handler swap below stops the dialog from
				// closing itself.
				if (alertDialog_book != null)
					alertDialog_book.dismiss();
			}

		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("请选择操作");
		builder.setView(myview);
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}

		});
		alertDialog_book = builder.create();
		// Uses reflection to put a fresh Handler in place of the dialog controller's private
		// mHandler. The dismiss message posted after a button press then goes unhandled, so the
		// dialog stays open until code dismisses it. If the fields are missing, the exception is
		// printed and the dialog keeps its default behavior.
		try {
			Field field = alertDialog_book.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
            // 获得mAlert变量的Object
            Object obj = field.get(alertDialog_book);
            field = obj.getClass()
                    .getDeclaredField("mHandler");
           // 修改mHandler变量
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
		return alertDialog_book;
	}

	/**
	 * Confirm dialog for leaving: the positive button finishes only this activity.
	 */
	private Dialog buildDialog4(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("确定要退出本程序吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		return builder.create();
	}

	/**
	 * The title is read from MyApp only when the dialog is first created; later showDialog(7)
	 * calls reuse that title.
	 */
	private Dialog buildDialog7(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		myapp = (MyApp) getApplicationContext();
		builder.setTitle(myapp.getDialogMessage());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		return builder.create();
	}

	/**
	 * Gets the inflater from the application context rather than the activity.
	 */
	private LayoutInflater getInflater() {
		LayoutInflater vi = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return vi;
	}

	/**
	 * Binds rows by position: each key in from fills the view at the same index in to, for example
	 * BOOKING_ORDERNO fills R.id.orderno.
	 */
	private void fill(ArrayList<InfoBooking> infos) {
		List<Map<String, Object>> list = getListForSimpleAdapter(infos);

		SimpleAdapter adapter = new SimpleAdapter(this,// context
				list, // data
				R.layout.booking_find_list_item2, // resource layout
				new String[] { BOOKING_ORDERNO, BOOKING_ORDERSTATE,
						BOOKING_TRAINCODE, BOOKING_FROM_TO_STATION,
						BOOKING_SEATTYPE_COUNT, GRADE_KEY, BOOKING_TICKETPRICE,
						BOOKING_NOSEATCOUNT, CHILDCOUNT, BOOKING_DATE,
						YEPAY_STATUS, IMG_KEY }, // from
				new int[] { R.id.orderno, R.id.bookingstate, R.id.traincode,
						R.id.from_to, R.id.seattype_count, R.id.grade,
						R.id.ticketprice, R.id.noseatcount, R.id.ticketstr,
						R.id.bookingdate, R.id.yepaystatus, R.id.img } // to
		);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Turns each order into one row map for fill; keys left unset, such as the state of an order
	 * that is neither "Y" nor "N", show as empty text.
	 */
	private List<Map<String, Object>> getListForSimpleAdapter(
			ArrayList<InfoBooking> infos) {
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		// A null or empty list gives an empty result instead of failing.
		if (infos == null || infos.size() <= 0) {
			return res;
		}
		for (InfoBooking info : infos) {
			Map<String, Object> item = new HashMap<String, Object>();

			item.put(BOOKING_ORDERNO, "订单号:" + info.getOrderno() + " 出发日期:"
					+ info.getTraindate());
			// Only successful orders ("Y") get a payment status line: status 0 or -1 is unpaid, 1
			// submitted, 2 submit failed, 3 paid, 4 failed, and anything else or null is unknown.
			if (info.getOrderstate() != null
					&& "Y".equalsIgnoreCase(info.getOrderstate())) {
				item.put(BOOKING_ORDERSTATE, "成功");
				item.put(BOOKING_DATE, "订票日期:" + info.getOrdertime());

				if (info.getStatus() != null
						&& ("0".equalsIgnoreCase(info.getStatus().trim()) || "-1"
								.equalsIgnoreCase(info.getStatus()))) {
					item.put(YEPAY_STATUS, "票款状态:未支付");
				} else if (info.getStatus() != null
						&& "1".equalsIgnoreCase(info.getStatus().trim())) {
					item.put(YEPAY_STATUS, "票款状态:支付请求已提交,请等待结果");
				} else if (info.getStatus() != null
						&& "2".equalsIgnoreCase(info.getStatus().trim())) {
					item.put(YEPAY_STATUS, "票款状态:支付请求提交失败");
				} else if (info.getStatus() != null
						&& "3".equalsIgnoreCase(info.getStatus().trim())) {
					item.put(YEPAY_STATUS, "票款状态:支付成功");
				} else if (info.getStatus() != null
						&& "4".equalsIgnoreCase(info.getStatus().trim())) {
					item.put(YEPAY_STATUS, "票款状态:支付失败");
				} else {
					item.put(YEPAY_STATUS, "票款状态:未知错误");
				}
			} else if (info.getOrderstate() != null
					&& "N".equalsIgnoreCase(info.getOrderstate())) {
				item.put(BOOKING_ORDERSTATE, "取消");
				item.put(BOOKING_DATE, "订票日期:" + info.getOrdertime());
			}
			item.put(BOOKING_TRAINCODE, info.getTraincode());
			item.put(BOOKING_FROM_TO_STATION, info.getFrom_station() + "-"
					+ info.getTo_station());

			item.put(BOOKING_SEATTYPE_COUNT,
					MyUtil.getDisplayStringFromStringKey(
							Environment.SEATTYPE_Key_Value, info.getSeattype())
							+ info.getTicketcount() + "张");

			// Grade is added only when a train code exists, so CommonBus.getGrade never gets null.
			if (info.getTraincode() != null) {
				item.put(GRADE_KEY, CommonBus.getGrade(info.getTraincode()));
			}

			item.put(BOOKING_TICKETPRICE, "价格:" + info.getTicketprice());
			// A null or empty standing count shows as 0.
			String noseatcount = info.getNoseatcount();
			if (noseatcount == null || "".equals(noseatcount)) {
				noseatcount = "0";
			}
			item.put(BOOKING_NOSEATCOUNT, "站票" + noseatcount + "张");
			String numCount = info.getTicketcount();
			String childcount = info.getChildcount();
			if (info.getChildcount() == null) {
				childcount = "0";
			} else {
				childcount = info.getChildcount();
			}
			System.out.println("childcount--->" + childcount);
			// Adults are the total minus the children; "3" tickets with "1" child show 2 adults
			// and 1 child. A missing total leaves the adult count at 0.
			int count = 0;
			if (numCount != null && !"".equalsIgnoreCase(numCount)) {
				count = Integer.parseInt(numCount) - Integer.parseInt(childcount);
			}
			item.put(CHILDCOUNT, "成人票数:" + count + "张,儿童票数:" + childcount
					+ "张");
			res.add(item);
		}
		return res;
	}

	/**
	 * 1130 with OK comes from the cancel or sign-up screen and reloads the list. 1310 comes from
	 * the settings screen opened by the WIFI prompt; when the APN switch made there had failed,
	 * the CTNET prompt appears next.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogMgr.showLog("requestCode1--->" + requestCode + " ,resultCode1--->"
				+ resultCode);
		if (requestCode == 1130
				&& resultCode == RESULT_OK) {
			skipBookingList();
		} else if (requestCode == 1310
				&& resultCode == RESULT_CANCELED) {// 如果设置无效
			LogMgr.showLog("isCTWaps--11-->" + isCTWAP);
			if (!isCTWAP) {
				showMessageToWifiOrCtnet("ctnet");
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a modal progress dialog, then fetches orders on a new thread. The thread sets Result
	 * and infos before each dismiss call, so the dismiss listener always finds the outcome ready.
	 */
	public void skipBookingList() {
		// Reset so that a failure from an earlier run is not reported again after a success.
		Result = 0;
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在更新,请耐心等候");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		// On success, fill2 redraws only when the new list has entries; an empty result leaves the
		// old adapter in place.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				System.out.println("Result==" + Result);
				switch (Result) {
				case 0:
					hasList = true;
					if (infos != null && infos.size() > 0) {
						fill2(infos);
					}
					break;

				default:
					hasList = false;
					CommonUI.showToast(
							BookingList.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value, String
											.valueOf(Result)),
							Toast.LENGTH_LONG);
					break;
				}

			}
		});
		dialog.show();
		new Thread() {
			public void run() {

				InputStream inputstream = null;

				// The request is sent with a single empty name/value pair.
				String[][] params = { { "", "" } };
				// Each failure type maps to its own code: -13 host connect, -14 socket, -15
				// timeout, -16 protocol, -17 other IO, -18 anything else. The specific catches
				// must stay above their superclasses, or the code will not compile.
				try {
					inputstream = CommonBus.httpRequestPost(Environment.URL_BOOK_DGJ, params);
				} catch (HttpHostConnectException e) {
					Result = -13;
					e.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (SocketException e2) {
					Result = -14;
					e2.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e3) {
					Result = -15;
					e3.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				} catch (ClientProtocolException e4) {
					Result = -16;
					e4.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				} catch (IOException e5) {
					Result = -17;
					e5.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				} catch (Exception e6) {
					Result = -18;
					e6.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				// A null stream gives -11 and a parser exception gives -12.
				if (inputstream == null) {
					Result = -11;
					dialog.dismiss();
				} else {
					Object[] obj;
					try {
						obj = new BookingFindXmlParser(inputstream)
								.doInBackground();
					} catch (Exception e2) {
						Result = -12;
						dialog.dismiss();
						return;
					}
					// The parser returns state, error code and the order array at indexes 0, 1 and
					// 2.
					String state = (String) obj[0];
					String errorcode = (String) obj[1];
					InfoBooking[] bi = (InfoBooking[]) obj[2];
					Log.i("bookingfind", "the return result is as follow:" + bi);
					// A state of "N" turns the server's error code into Result, which must be
					// numeric text.
					if ("N".equals(state)) {// 不成功则弹出错误码
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
					} else {
						// 弹出封装的结果
						infos = new ArrayList<InfoBooking>();
						// A null array leaves infos as a new empty list, and Result stays 0.
						if (bi != null) {
							for (InfoBooking info1 : bi) {
								infos.add(info1);
							}
						}

						dialog.dismiss();
					}

				}

			}
		}.start();
	}

	/**
	 * type picks the message: "wifi" or "ctnet". Any other value leaves the text empty.
	 */
	public void showMessageToWifiOrCtnet(final String type) {
		String about = "温馨提示";
		String message = "";
		if ("wifi".equalsIgnoreCase(type)) {
			message = "尊敬的用户,本项功能需在互联星空CTWAP连接方式下使用,您当前的网络连接方式为WIFI,请手动到“设置”中,切换连接后,再登录使用。";
		} else if ("ctnet".equalsIgnoreCase(type)) {
			message = "尊敬的用户,本项功能需在互联星空CTWAP连接方式下使用,您当前的网络连接方式为CTNET,请手动到“设置”中,切换连接后,再登录使用。";
		}

		View myview = getInflater().inflate(R.layout.railway_message, null);
		final TextView tip = (TextView) myview.findViewById(R.id.message);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(about);
		builder.setView(myview);
		tip.setText(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				UBTrackerMgr.onEvent(BookingList.this, "ctwap_qr");
				// WIFI opens general settings for a result under 1310, while CTNET opens APN
				// settings with no result expected.
				if ("wifi".equalsIgnoreCase(type)) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivityForResult(intent, 1310);

				} else if ("ctnet".equalsIgnoreCase(type)) {
					Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
					startActivity(intent);
				}
				if (msgdialog != null) {
					msgdialog.dismiss();
				}
			}
		});
		msgdialog = builder.create();
		// Same handler swap as in buildDialog1, which is why the positive button dismisses
		// msgdialog itself.
		try {
			Field field = msgdialog.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			// 获得mAlert变量的Object
			Object obj = field.get(msgdialog);
			field = obj.getClass().getDeclaredField("mHandler");
			// 修改mHandler变量
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Backing out of this prompt calls SysUtil.exit instead of just closing it.
		msgdialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				SysUtil sys = new SysUtil(BookingList.this);
				sys.exit();
			}
		});
		msgdialog.show();
	}

	/**
	 * 检测当前网络,非广东天翼用户或WIFI下给出提示,不在CTWAP下则尝试自动切换APN
	 * 
	 * @return 是否可以继续使用本功能
	 */
	public boolean checkWifiorCtnet() {
		// Resets isCTWAP each call, so onActivityResult only sees the result of this check.
		boolean flag = true;
		isCTWAP = true;
		// Three outcomes. A phonetype other than "Y" blocks the feature with a notice. WIFI shows
		// a prompt, tries setAPNnew when not on CTWAP, and still returns false. Without WIFI and
		// without CTWAP, the result is whatever setAPNnew returns.
		if (myapp.getPhonetype() == null
				|| !"Y".equalsIgnoreCase(myapp.getPhonetype().trim())) {
			showMessage("温馨提示",
					"尊敬的用户,本功能仅限广东天翼用户使用。", "N");
			flag = false;
		} else if (MyUtil.checkWifi(BookingList.this)) {
			showMessageToWifiOrCtnet("wifi");
			if (!MyUtil.checkCTWAP(BookingList.this)) {
				isCTWAP = MyUtil.setAPNnew(BookingList.this);
			}
			flag = false;
		} else if (!MyUtil.checkCTWAP(BookingList.this)) {
			CommonUI.showToast(BookingList.this,
					"本功能须在互联星空CTWAP连接状态下使用,正在自动切换,请稍候");
			// If the automatic switch fails, the CTNET prompt asks the user to change the APN by
			// hand.
			flag = MyUtil.setAPNnew(BookingList.this);
			if (!flag) {
				showMessageToWifiOrCtnet("ctnet");

			}
		}
		return flag;
	}
	/**
	 * Shows a message in the railway_message layout. The positive button just closes it, but
	 * backing out ends the whole process with System.exit.
	 */
	public void showMessage(String about, String message, final String isclose) {

		View myview = getInflater().inflate(R.layout.railway_message, null);
		TextView tip = (TextView) myview.findViewById(R.id.message);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(about);
		builder.setView(myview);
		tip.setText(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (msgdialog != null) {
					msgdialog.dismiss();
				}
			}
		});
		msgdialog = builder.create();
		// Same handler swap as above, so the button listener closes the dialog itself.
		try {
			Field field = msgdialog.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			// 获得mAlert变量的Object
			Object obj = field.get(msgdialog);
			field = obj.getClass().getDeclaredField("mHandler");
			// 修改mHandler变量
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		msgdialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				System.exit(0);
			}
		});
		msgdialog.show();
	}
	/**
	 * Shows a titled dialog with an empty body whose button does nothing beyond closing.
	 */
	private void showMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("取票须知");
		builder.setMessage("");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}

		}); // 确定
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	// 创建选项菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The items in R.menu.main_index are handled in onMenuItemSelected.
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	// 选项菜单响应函数
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Share prefills an SMS with Environment.sharestr, backindex calls SysUtil.exit and exit
		// calls exitAll. The super call runs for every item.
		SysUtil sys = new SysUtil(BookingList.this);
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

	/**
	 * getCount returns 0, so a list using this adapter shows no rows.
	 */
	public class TrainsSectionListAdapter extends BaseAdapter {
		private LayoutInflater inflater; // 视图容器

		public TrainsSectionListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new row on every call and ignores convertView.
			convertView = inflater.inflate(R.layout.trains_section_list_item,
					null);
			return convertView;
		}
	}

}
