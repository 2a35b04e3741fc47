/*
 * Shows a member's automatic booking requests as a list and offers a menu per row to edit, pause,
 * resume or delete a request. The rows first come from an Intent extra; skipBookingList then
 * reloads them from the server on every resume. Its worker thread posts a timestamp and MD5 auth
 * string, parses the XML reply into infos and stores an outcome code in Result before dismissing a
 * progress dialog, whose dismiss listener draws the rows or shows an error toast. A row click
 * stores the row in info and picks a menu from its status and active flag. Menu entries open the
 * edit screen for a result, leave for another screen, or call updateBooking, which posts a new
 * active code and, on success, either reloads or patches info and redraws with fill.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.BookingAutoFindXmlParser;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.InfoBookingAuto;
import railway.cellcom.bus.db.MemberBookingAutoListAdapter;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingEntity;

/**
 * Extends ListActivity, so the layout's list is reached through getListView and setListAdapter.
 */
public class MemberBookingListAuto extends ListActivity {
	/**
	 * Latest menu built by buildDialog1, 2, 3 or 5; each menu's item listener dismisses it through
	 * this field after acting, and each build overwrites it.
	 */
	AlertDialog alertDialog_book;
	/**
	 * Progress dialog of the latest reload or update; updateBooking's worker dismisses through
	 * this field.
	 */
	ProgressDialog dialog = null;
	BookingEntity entity = null;
	/**
	 * Rows on screen, indexed by list position in onListItemClick; the reload worker replaces the
	 * whole list rather than editing it.
	 */
	private ArrayList<InfoBookingAuto> infos = new ArrayList<InfoBookingAuto>();
	MyApp myapp;
	/**
	 * Outcome of the latest reload or update: 0 for success, a local negative code for a network
	 * or parse failure, or a code from the server; written by the worker thread before it
	 * dismisses the progress dialog and read by the dismiss listener.
	 */
	protected int Result;
	/**
	 * Row last clicked; the menus and updateBooking's success path act on it.
	 */
	InfoBookingAuto info = null;
	LinearLayout layout_youxiancheci;

	/**
	 * Ids passed to showDialog. onPrepareDialog removes ids 1 to 5 so they are rebuilt on the next
	 * show. Id 7 stays cached by the activity, so it keeps the title it read when first built.
	 */
	static final private int DIALOG_BOKING = 1;
	static final private int DIALOG_BOKING_MODIFY = 2;
	static final private int DIALOG_BOKING_STOP = 3;
	static final private int DIALOG_BOKING_END = 7;
	static final private int DIALOG_booking_ERROR = 4;
	static final private int DIALOG_BOKING_DEL = 5;

	/**
	 * Map keys that getListForSimpleAdapter writes and fill binds to row views.
	 */
	private static final String BOOKING_NOSEATCOUNT = "noseatcount";
	private static final String BOOKING_FROM_STATION = "from";
	private static final String BOOKING_TO_STATION = "to";
	private static final String BOOKING_TRAINDATE = "traindate";
	private static final String BOOKING_SEATTYPE_COUNT = "seattype";
	private static final String AUTO_BOOKING_CHECI = "autobookingcheci";
	private static final String AUTO_TICKETS = "autotickets";
	private static final String GRADE_KEY = "grade";
	private static final String BOOKING_ORDERNO = "orderno";
	private static final String BOOKING_ORDERSTATE = "orderstate";
	private static final String BOOKING_TICKETPRICE = "ticketprice";
	private static final String BOOKING_DATE = "bookingdate";
	private static final String BOOKING_TRAINCODE = "traincode";
	private static final String IMG_KEY = "img";
	private static final String YEPAY_STATUS = "yepaystatus";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so both calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.auto_booking_find_list);
		infos.clear();
		UBTrackerMgr.init(this);

		// The title extra is optional; without a bundle the activity keeps its default title.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String theActionTitle = bundle.getString("arrive_time_title");
			setTitle(theActionTitle);
		}
		// Replaces the list created at field init. When the extra is absent, infos becomes an
		// empty list and nothing is drawn until a reload assigns a new list.
		infos = (ArrayList<InfoBookingAuto>) getIntent().getSerializableExtra(
				"booking_auto_find_list");
		// The list from the intent is drawn at once; onResume then starts a server reload that
		// replaces it.
		if (infos != null) {
			Log.d("订单查询", "the infos.size=" + infos.size());
			fill2(infos);
		} else {
			infos = new ArrayList<InfoBookingAuto>();
		}
		myapp = (MyApp) getApplicationContext();
		getListView().setDividerHeight(0);
	}

	/**
	 * Status "Y" is checked before the active flag. Rows with active "1" and "2" get menus whose
	 * second entry sends the other of the two codes, and any other row gets the two-entry menu.
	 * Example: a row with status "N" and active "2" shows DIALOG_BOKING_STOP, whose second entry
	 * calls updateBooking with "1".
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		// Kept in the field because the dialogs are built later by onCreateDialog and read it only
		// when an entry is clicked.
		info = infos.get(position);
		if ("Y".equalsIgnoreCase(info.getStatus())) {
			showDialog(DIALOG_BOKING);
		} else if ("1".equals(info.getActvice())) {
			showDialog(DIALOG_BOKING_MODIFY);
		} else if ("2".equals(info.getActvice())) {
			showDialog(DIALOG_BOKING_STOP);
		} else {
			showDialog(DIALOG_BOKING_DEL);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_BOKING: {
			dialog = buildDialog1(MemberBookingListAuto.this);
		}
			break;
		case DIALOG_BOKING_MODIFY: {
			dialog = buildDialog2(MemberBookingListAuto.this);
		}
			break;
		case DIALOG_BOKING_STOP: {
			dialog = buildDialog3(MemberBookingListAuto.this);
		}
			break;
		case DIALOG_BOKING_END: {
			dialog = buildDialog7(MemberBookingListAuto.this);
		}
			break;
		case DIALOG_BOKING_DEL: {
			dialog = buildDialog5(MemberBookingListAuto.this);
		}
			break;
		case DIALOG_booking_ERROR: {
			dialog = buildDialog4(MemberBookingListAuto.this);
		}
			break;
		}
		return dialog;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_BOKING:
			removeDialog(DIALOG_BOKING);
			break;
		case DIALOG_BOKING_MODIFY:
			removeDialog(DIALOG_BOKING_MODIFY);
			break;
		case DIALOG_BOKING_STOP:
			removeDialog(DIALOG_BOKING_STOP);
			break;
		case DIALOG_booking_ERROR:
			removeDialog(DIALOG_booking_ERROR);
			break;
		case DIALOG_BOKING_DEL:
			removeDialog(DIALOG_BOKING_DEL);
			break;
		}
	}

	/**
	 * 预约单操作菜单
	 * 
	 * @param context
	 * @return
	 */
	private Dialog buildDialog1(Context context) {
		LayoutInflater inflater = getInflater();
		final View v = inflater.inflate(R.layout.member_setting, null);
		ListView listView = (ListView) v.findViewById(R.id.ListView);
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
		// Two entries whose positions the item listener below relies on: index 0 opens
		// MemberAutoBookTab, index 1 deletes through updateBooking with "3".
		for (int i = 0; i < 2; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 0) {
				map.put("ItemTitle", "订单管理");
			}
			if (i == 1) {
				map.put("ItemTitle", "删 除");
			}
			mylist.add(map);
		}
		// SimpleAdapter binds only as many keys as there are view ids, so only ItemTitle reaches a
		// view here.
		SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,
				R.layout.memberupdate_list, new String[] { "ItemTitle",
						"btn_up", "btn_down" }, new int[] { R.id.ItemTitle});
		listView.setAdapter(mSchedule);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (position == 0) {
					Intent i = new Intent(MemberBookingListAuto.this,
							MemberAutoBookTab.class);

					startActivity(i);
					// This screen is finished after starting MemberAutoBookTab, so Back from there
					// does not return to it.
					finish();
				}
				if (position == 1) {
					// Code "3" makes updateBooking's success path reload the whole list instead of
					// patching the row.
					updateBooking(info.getId(), "3");
				}
				// Runs after every entry, and after updateBooking has already shown its progress
				// dialog.
				if (alertDialog_book != null) {
					alertDialog_book.dismiss();
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("请选择操作");
		builder.setView(v);
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		alertDialog_book = builder.create();
		// Reaches the dialog's private mAlert object by reflection and replaces its mHandler with
		// a new Handler made on this thread; if either field is missing or inaccessible, the
		// exception is printed and the dialog is returned as created.
		try {
			Field field = alertDialog_book.getClass().getDeclaredField(
					"mAlert");
			field.setAccessible(true);
			Object obj = field.get(alertDialog_book);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
			}
		});
		return alertDialog_book;
	}

	/**
	 * 预约单操作菜单
	 * 
	 * @param context
	 * @return
	 */
	private Dialog buildDialog2(Context context) {
		LayoutInflater inflater = getInflater();
		final View v = inflater.inflate(R.layout.member_setting, null);
		ListView listView = (ListView) v.findViewById(R.id.ListView);
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
		// Three entries: 0 opens MemberBookingInputAuto to edit the row, 1 sends active code "2",
		// 2 deletes with "3".
		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 0) {
				map.put("ItemTitle", "修改预约");
			}
			if (i == 1) {
				map.put("ItemTitle", "停止预约");
			}
			if (i == 2) {
				map.put("ItemTitle", "删除信息");
			}
			mylist.add(map);
		}
		SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,
				R.layout.memberupdate_list, new String[] { "ItemTitle",
						"btn_up", "btn_down" }, new int[] { R.id.ItemTitle });
		listView.setAdapter(mSchedule);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (position == 0) {
					// Copies every editable field of the clicked row into extras; request code
					// 1130 is what onActivityResult checks before reloading.
					Intent i = new Intent(MemberBookingListAuto.this,
							MemberBookingInputAuto.class);
					i.putExtra("optype", "update");
					i.putExtra("fromstation", info.getFromname());
					i.putExtra("tostation", info.getToname());
					i.putExtra("checi", info.getTraincode());
					i.putExtra("traindate", info.getTraindate());
					i.putExtra("seattype", info.getSeat());
					i.putExtra("traincount", info.getAdult());
					i.putExtra("proc", info.getProctype());
					i.putExtra("checistr", info.getTraincodepri());
					i.putExtra("ifnoseat", info.getIfnoseat());
					i.putExtra("cardno1", info.getCardno1());
					i.putExtra("cardno2", info.getCardno2());
					i.putExtra("cardno3", info.getCardno3());
					i.putExtra("id", info.getId());
					i.putExtra("child", info.getChild());
					i.putExtra("hasTitle", true);
					startActivityForResult(i, 1130);
				}
				if (position == 1) {
					// Sends "2", the active code that maps this row to the DIALOG_BOKING_STOP menu
					// on its next click.
					updateBooking(info.getId(), "2");
				}
				if (position == 2) {
					updateBooking(info.getId(), "3");
				}
				if (alertDialog_book != null) {
					alertDialog_book.dismiss();
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("请选择操作");
		builder.setView(v);
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		// Same handler replacement by reflection as in buildDialog1.
		alertDialog_book = builder.create();
		try {
			Field field = alertDialog_book.getClass().getDeclaredField(
					"mAlert");
			field.setAccessible(true);
			Object obj = field.get(alertDialog_book);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
			}
		});
		return alertDialog_book;
	}

	/**
	 * 预约单操作菜单
	 * 
	 * @param context
	 * @return
	 */
	private Dialog buildDialog3(Context context) {
		LayoutInflater inflater = getInflater();
		final View v = inflater.inflate(R.layout.member_setting, null);
		ListView listView = (ListView) v.findViewById(R.id.ListView);
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
		// Same entries as buildDialog2 except that entry 1 sends active code "1" instead of "2".
		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 0) {
				map.put("ItemTitle", "修改预约");
			}
			if (i == 1) {
				map.put("ItemTitle", "开始预约");
			}
			if (i == 2) {
				map.put("ItemTitle", "删除信息");
			}
			mylist.add(map);
		}
		SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,
				R.layout.memberupdate_list, new String[] { "ItemTitle",
						"btn_up", "btn_down" }, new int[] { R.id.ItemTitle });
		listView.setAdapter(mSchedule);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (position == 0) {
					Intent i = new Intent(MemberBookingListAuto.this,
							MemberBookingInputAuto.class);
					i.putExtra("optype", "update");
					i.putExtra("fromstation", info.getFromname());
					i.putExtra("tostation", info.getToname());
					i.putExtra("checi", info.getTraincode());
					i.putExtra("traindate", info.getTraindate());
					i.putExtra("seattype", info.getSeat());
					i.putExtra("traincount", info.getAdult());
					i.putExtra("proc", info.getProctype());
					i.putExtra("checistr", info.getTraincodepri());
					i.putExtra("ifnoseat", info.getIfnoseat());
					i.putExtra("cardno1", info.getCardno1());
					i.putExtra("cardno2", info.getCardno2());
					i.putExtra("cardno3", info.getCardno3());
					i.putExtra("id", info.getId());
					i.putExtra("child", info.getChild());
					i.putExtra("hasTitle", true);
					startActivityForResult(i, 1130);
				}
				if (position == 1) {
					// Sends "1", the active code that maps this row to the DIALOG_BOKING_MODIFY
					// menu on its next click.
					updateBooking(info.getId(), "1");
				}
				if (position == 2) {
					updateBooking(info.getId(), "3");
				}
				if (alertDialog_book != null) {
					alertDialog_book.dismiss();
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("请选择操作");
		builder.setView(v);
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		alertDialog_book = builder.create();
		try {
			Field field = alertDialog_book.getClass().getDeclaredField(
					"mAlert");
			field.setAccessible(true);
			Object obj = field.get(alertDialog_book);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
			}
		});
		return alertDialog_book;
	}

	/**
	 * 预约单操作菜单
	 * 
	 * @param context
	 * @return
	 */
	private Dialog buildDialog5(Context context) {
		LayoutInflater inflater = getInflater();
		final View v = inflater.inflate(R.layout.member_setting, null);
		ListView listView = (ListView) v.findViewById(R.id.ListView);
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
		// Only the edit and delete entries; delete sends "3" as in the other menus.
		for (int i = 0; i < 2; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 0) {
				map.put("ItemTitle", "修改预约");
			}
			if (i == 1) {
				map.put("ItemTitle", "删除信息");
			}
			mylist.add(map);
		}
		SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,
				R.layout.memberupdate_list, new String[] { "ItemTitle",
						"btn_up", "btn_down" }, new int[] { R.id.ItemTitle });
		listView.setAdapter(mSchedule);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (position == 0) {
					Intent i = new Intent(MemberBookingListAuto.this,
							MemberBookingInputAuto.class);
					i.putExtra("optype", "update");
					i.putExtra("fromstation", info.getFromname());
					i.putExtra("tostation", info.getToname());
					i.putExtra("checi", info.getTraincode());
					i.putExtra("traindate", info.getTraindate());
					i.putExtra("seattype", info.getSeat());
					i.putExtra("traincount", info.getAdult());
					i.putExtra("proc", info.getProctype());
					i.putExtra("checistr", info.getTraincodepri());
					i.putExtra("ifnoseat", info.getIfnoseat());
					i.putExtra("cardno1", info.getCardno1());
					i.putExtra("cardno2", info.getCardno2());
					i.putExtra("cardno3", info.getCardno3());
					i.putExtra("id", info.getId());
					i.putExtra("child", info.getChild());
					i.putExtra("hasTitle", true);
					startActivityForResult(i, 1130);
				}
				if (position == 1) {
					updateBooking(info.getId(), "3");
				}
				if (alertDialog_book != null) {
					alertDialog_book.dismiss();
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("请选择操作");
		builder.setView(v);
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		alertDialog_book = builder.create();
		try {
			Field field = alertDialog_book.getClass().getDeclaredField(
					"mAlert");
			field.setAccessible(true);
			Object obj = field.get(alertDialog_book);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
			}
		});
		return alertDialog_book;
	}

	/**
	 * 退出系统dialog
	 */
	private Dialog buildDialog4(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("确定要退出本程序吗?");
		// Only the positive button finishes this activity; the negative one just cancels the
		// dialog.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				MemberBookingListAuto.this.finish();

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
	 * 弹出提示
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
	 * get LayoutInflater
	 * 
	 * @return LayoutInflater
	 */
	private LayoutInflater getInflater() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	/**
	 * 自定义Adapter
	 * @param infos
	 */
	private void fill2(ArrayList<InfoBookingAuto> infos) {
		// Hands the list view itself to the adapter along with the rows; called from onCreate and
		// after a successful reload.
		MemberBookingAutoListAdapter adapter = new MemberBookingAutoListAdapter(
				this, infos, getListView());
		getListView().setAdapter(adapter);
	}

	/**
	 * Redraws with a SimpleAdapter over the maps from getListForSimpleAdapter instead of the
	 * adapter fill2 sets; used after a state change that is not a deletion.
	 */
	private void fill(ArrayList<InfoBookingAuto> infos) {
		List<Map<String, Object>> list = getListForSimpleAdapter(infos);
		// 创建一个simpleAdapter
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.booking_auto_find_list_item2, new String[] {
						"traincode",
						"grade"
						,BOOKING_FROM_STATION,BOOKING_TICKETPRICE,
						BOOKING_TO_STATION
						,BOOKING_ORDERNO,
						BOOKING_TRAINDATE,
						BOOKING_SEATTYPE_COUNT,BOOKING_NOSEATCOUNT, AUTO_BOOKING_CHECI,BOOKING_ORDERSTATE,
												BOOKING_DATE, IMG_KEY, AUTO_TICKETS

				}, new int[] { R.id.traincode,R.id.grade
					,R.id.from,R.id.ticketprice,R.id.to,R.id.orderno,
						R.id.traindate,
						R.id.seattype_count, R.id.noseatcount,// 抢票相关信息
						R.id.autocheci, R.id.bookingstate, R.id.bookingdate, R.id.img, R.id.autotickets });
		// 将adpter装入到list中
		setListAdapter(adapter);
		// 发生改变
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds one map of display strings per row, chosen by status first, then the active flag,
	 * then proctype; null or empty input gives an empty list.
	 */
	private List<Map<String, Object>> getListForSimpleAdapter(
			ArrayList<InfoBookingAuto> list) {
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		if (list != null && list.size() > 0) {
			for (InfoBookingAuto booking : list) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(BOOKING_TRAINDATE, "出发日期:" + booking.getTraindate());
				map.put(BOOKING_FROM_STATION, booking.getFromname());
				map.put(BOOKING_TO_STATION, booking.getToname());
				// Adult tickets are the adult total minus the children, computed only when both
				// counts are non-empty and otherwise left at 0. Example: adult "3" and child "1"
				// give 2, shown next to 1 child ticket; a non-numeric count throws
				// NumberFormatException out of this method.
				int ad = 0;
				if (booking.getAdult() != null
						&& (!booking.getAdult().equals(""))
						&& booking.getChild() != null
						&& !booking.getChild().equals("")) {
					ad = Integer.parseInt(booking.getAdult())
							- Integer.parseInt(booking.getChild());
				}
				// The child part is added only for a positive child count; "0" falls to the
				// adult-only text.
				if (booking.getChild() != null && !booking.getChild().equals("")
						&& Integer.parseInt(booking.getChild()) > 0) {
					map.put(AUTO_TICKETS, "成人票:" + ad + "张，儿童票:"
							+ booking.getChild() + "张");
				} else {
					map.put(AUTO_TICKETS, "成人票:" + ad + "张");
				}

				// Status "Y" rows show order number, price, attempt count, and the train code with
				// its grade from CommonBus.
				if ("Y".equalsIgnoreCase(booking.getStatus())) {
					// The order number appears only when the app's combo flag is "Y"; otherwise
					// the slot is blank.
					if (myapp.getCombo().equalsIgnoreCase("Y")) {
						map.put(BOOKING_ORDERNO, "订单号:" + booking.getOrderno());
					} else {
						map.put(BOOKING_ORDERNO, "");
					}
					map.put(BOOKING_TICKETPRICE, "价格:" + booking.getTicketprice());
					// A null or empty count is shown as 0.
					map.put(AUTO_BOOKING_CHECI, "抢票次数:"
							+ (booking.getCnt() != null
									&& !"".equalsIgnoreCase(booking.getCnt()) ? booking.getCnt()
									: "0"));
					if (booking.getTraincode() != null) {
						map.put(BOOKING_TRAINCODE, booking.getTraincode());
						map.put(GRADE_KEY,
								CommonBus.getGrade(booking.getTraincode()));
					}
					map.put(BOOKING_ORDERSTATE,
							"成功,请返回首页打开订单管理功能查看您的订单。");
				} else if ("U".equalsIgnoreCase(booking.getStatus())) {
					if ("1".equalsIgnoreCase(booking.getActvice())) {
						if ("Y".equalsIgnoreCase(booking.getStatus())) {
							if (myapp.getCombo().equalsIgnoreCase("Y")) {
								map.put(BOOKING_ORDERNO,
										"订单号:" + booking.getOrderno());
							} else {
								map.put(BOOKING_ORDERNO, "");
							}
							map.put(BOOKING_TICKETPRICE,
									"价格:" + booking.getTicketprice());
							if (booking.getTraincode() != null) {
								map.put(BOOKING_TRAINCODE,
										booking.getTraincode());
								map.put(GRADE_KEY,
										CommonBus.getGrade(booking.getTraincode()));
							}
							map.put(BOOKING_ORDERSTATE, "成功");
						} else {
							// Each of proctype "1", "2" and "3" writes its own fixed labels, and
							// "2" and "3" append getTraincodepri; any other value leaves these
							// three keys unset.
							if ("1".equalsIgnoreCase(booking.getProctype())) {
								map.put(AUTO_BOOKING_CHECI, "未指定车次");
								map.put(BOOKING_TRAINCODE, "未定");
								map.put(GRADE_KEY, "车次");
							} else if ("2".equalsIgnoreCase(booking
									.getProctype())) {
								map.put(AUTO_BOOKING_CHECI, "优先车次:"
										+ booking.getTraincodepri());
								map.put(BOOKING_TRAINCODE, "优先");
								map.put(GRADE_KEY, "车次");
							} else if ("3".equalsIgnoreCase(booking
									.getProctype())) {
								map.put(AUTO_BOOKING_CHECI, "指定车次:"
										+ booking.getTraincodepri());
								map.put(BOOKING_TRAINCODE, "指定");
								map.put(GRADE_KEY, "车次");
							}
							// Only a log time longer than 19 characters is shown, cut to its first
							// 19; a null or shorter one leaves the order-number slot unset.
							if (booking.getLogtime() != null
									&& booking.getLogtime().length() > 19) {
								map.put(BOOKING_ORDERNO,
										"预约时间:"
												+ booking.getLogtime().substring(
														0, 19));
							}
							map.put(BOOKING_ORDERSTATE, "预约订票中");
						}
					} else if ("2".equalsIgnoreCase(booking.getActvice())
							|| "0".equalsIgnoreCase(booking.getActvice())) {
						if ("1".equalsIgnoreCase(booking.getProctype())) {
							map.put(AUTO_BOOKING_CHECI, "未指定车次");
							map.put(BOOKING_TRAINCODE, "未定");
							map.put(GRADE_KEY, "车次");
						} else if ("2".equalsIgnoreCase(booking.getProctype())) {
							map.put(AUTO_BOOKING_CHECI, "优先车次:"
									+ booking.getTraincodepri());
							map.put(BOOKING_TRAINCODE, "优先");
							map.put(GRADE_KEY, "车次");
						} else if ("3".equalsIgnoreCase(booking.getProctype())) {
							map.put(AUTO_BOOKING_CHECI, "指定车次:"
									+ booking.getTraincodepri());
							map.put(BOOKING_TRAINCODE, "指定");
							map.put(GRADE_KEY, "车次");
						}
						if (booking.getLogtime() != null
								&& booking.getLogtime().length() > 19) {
							map.put(BOOKING_ORDERNO,
									"预约时间:"
											+ booking.getLogtime().substring(0,
													19));
						}
						// Active "0" and "2" share the train and time fields and differ only in
						// the state text.
						if ("0".equalsIgnoreCase(booking.getActvice())) {
							map.put(BOOKING_ORDERSTATE,
									"订票时间不在预售期范围内");
						} else {
							map.put(BOOKING_ORDERSTATE, "暂停");
						}
					}
					// Put last, so no state of the branches above replaces it.
					map.put(BOOKING_ORDERSTATE, "身份证异常");
				} else {
					// Rows whose status is neither "Y" nor "U" take this branch; an active flag
					// other than "0", "1" or "2" leaves the train, time and state keys unset.
					if ("1".equalsIgnoreCase(booking.getActvice())) {
						if ("Y".equalsIgnoreCase(booking.getStatus())) {
							if (myapp.getCombo().equalsIgnoreCase("Y")) {
								map.put(BOOKING_ORDERNO,
										"订单号:" + booking.getOrderno());
							} else {
								map.put(BOOKING_ORDERNO, "");
							}
							map.put(BOOKING_TICKETPRICE,
									"价格:" + booking.getTicketprice());
							if (booking.getTraincode() != null) {
								map.put(BOOKING_TRAINCODE,
										booking.getTraincode());
								map.put(GRADE_KEY,
										CommonBus.getGrade(booking.getTraincode()));
							}
							map.put(BOOKING_ORDERSTATE, "成功");
						} else {
							if ("1".equalsIgnoreCase(booking.getProctype())) {
								map.put(AUTO_BOOKING_CHECI, "未指定车次");
								map.put(BOOKING_TRAINCODE, "未定");
								map.put(GRADE_KEY, "车次");
							} else if ("2".equalsIgnoreCase(booking
									.getProctype())) {
								map.put(AUTO_BOOKING_CHECI, "优先车次:"
										+ booking.getTraincodepri());
								map.put(BOOKING_TRAINCODE, "优先");
								map.put(GRADE_KEY, "车次");
							} else if ("3".equalsIgnoreCase(booking
									.getProctype())) {
								map.put(AUTO_BOOKING_CHECI, "指定车次:"
										+ booking.getTraincodepri());
								map.put(BOOKING_TRAINCODE, "指定");
								map.put(GRADE_KEY, "车次");
							}
							if (booking.getLogtime() != null
									&& booking.getLogtime().length() > 19) {
								map.put(BOOKING_ORDERNO,
										"预约时间:"
												+ booking.getLogtime().substring(
														0, 19));
							}
							map.put(BOOKING_ORDERSTATE, "预约订票中");
						}
					} else if ("2".equalsIgnoreCase(booking.getActvice())
							|| "0".equalsIgnoreCase(booking.getActvice())) {
						if ("1".equalsIgnoreCase(booking.getProctype())) {
							map.put(AUTO_BOOKING_CHECI, "未指定车次");
							map.put(BOOKING_TRAINCODE, "未定");
							map.put(GRADE_KEY, "车次");
						} else if ("2".equalsIgnoreCase(booking.getProctype())) {
							map.put(AUTO_BOOKING_CHECI, "优先车次:"
									+ booking.getTraincodepri());
							map.put(BOOKING_TRAINCODE, "优先");
							map.put(GRADE_KEY, "车次");
						} else if ("3".equalsIgnoreCase(booking.getProctype())) {
							map.put(AUTO_BOOKING_CHECI, "指定车次:"
									+ booking.getTraincodepri());
							map.put(BOOKING_TRAINCODE, "指定");
							map.put(GRADE_KEY, "车次");
						}
						if (booking.getLogtime() != null
								&& booking.getLogtime().length() > 19) {
							map.put(BOOKING_ORDERNO,
									"预约时间:"
											+ booking.getLogtime().substring(0,
													19));
						}
						if ("0".equalsIgnoreCase(booking.getActvice())) {
							map.put(BOOKING_ORDERSTATE,
									"订票时间不在预售期范围内");
						} else {
							map.put(BOOKING_ORDERSTATE, "暂停");
						}
					}
				}
				// Runs for every row: the seat label MyUtil returns for seat and no-seat flag,
				// then the raw adult count rather than the adult-minus-child figure above, then
				// the ticket suffix.
				map.put(BOOKING_SEATTYPE_COUNT, MyUtil.getNewXibieName(booking.getSeat(), booking.getIfnoseat())+booking.getAdult()+"张");
				listData.add(map);
			}
			return listData;
		}
		return listData;
	}

	// 监听修改预约页面的返回结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the edit screen's request code with RESULT_OK triggers a reload; since
		// onActivityResult runs just before onResume, such a return leads to a second reload from
		// onResume.
		if (requestCode == 1130) {

			if (resultCode == RESULT_OK) {

				skipBookingList();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Reloads all rows from the server on a worker thread; the progress dialog's dismiss listener
	 * runs on the UI thread and either redraws with fill2 or shows the error text for Result.
	 */
	public void skipBookingList() {
		// Reset first so a successful reload reports 0, whatever an earlier call left.
		Result = 0;

		// The worker dismisses its own dialog, also when a second reload has replaced the field.
		final ProgressDialog dialog = this.dialog = new ProgressDialog(this);
		dialog.setMessage("正在查询,请耐心等候");
		dialog.setIndeterminate(true);
		// Cancelable, so the user can close it while the request runs; that fires the dismiss
		// listener with Result still 0, which redraws the current rows.
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {

				System.out.println("Result==" + Result);
				switch (Result) {

				case 0:
					System.out.println("infos==========" + infos+",size="+infos.size());
					fill2(infos);
					break;
				default:

					// Any non-zero code, whether a local negative or the server's error code, is
					// turned into text through Environment.ERRORCODE_Key_Value.
					CommonUI.showToast(
							MemberBookingListAuto.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)), Toast.LENGTH_LONG);
				}
			}
		});
		dialog.show();

		new Thread() {// 为耗时操作启动另一线程，这样既不会耽误UI绘制，也使耗时操作有结束时间
			public void run() {

				// The auth string is the MD5 of a fixed prefix, the Unix time in seconds and
				// Environment.MD5_KEY; the same seconds value is posted as timestamp so the two
				// match.
				long seconds = System.currentTimeMillis() / 1000;
				String timestamp = seconds + "";
				String authstring = MyUtil.encodeMD5("gtmobile"
						+ seconds + Environment.MD5_KEY);
				String postValues[][] = { { "timestamp", timestamp },
						{ "authstring", authstring } };

				InputStream is = null;
				// HttpHostConnectException extends SocketException and ClientProtocolException
				// extends IOException, so each is caught before its parent to keep its own code;
				// SocketTimeoutException is not a SocketException and reaches its own catch.
				try {
					is = CommonBus.httpRequestPost(Environment.URL_BOOK_AUTO_LIST, postValues);
				} catch (HttpHostConnectException e1) {

					Result = -13;
					e1.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (java.net.SocketException e6) {

					Result = -14;
					e6.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e5) {

					Result = -15;
					e5.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				} catch (ClientProtocolException e4) {
					Result = -16;
					e4.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				} catch (IOException e3) {

					Result = -17;
					e3.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				} catch (Exception e7) {
					Result = -18;
					e7.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				// A null stream gives -11 and a parse failure gives -12; both end without touching
				// infos.
				if (is == null) {
					Result = -11;// 返回空值信息
					dialog.dismiss();
				} else {
					Object[] queryresult = null;
					try {
						queryresult = new BookingAutoFindXmlParser(is)
								.doInBackground();
					} catch (Exception e1) {
						Result = -12;// 解析异常返回的信息
						dialog.dismiss();
						return;
					}
					// The parser returns a flag, an error code and the rows, in that order.
					String parseresult = (String) queryresult[0];
					String errorcode = (String) queryresult[1];
					InfoBookingAuto[] results = (InfoBookingAuto[]) queryresult[2];
					Log.i("bookingfind", "the return result is as follow:"
							+ results);
					if ("N".equals(parseresult)) {
						// The server's error code becomes Result as a number, so it is looked up
						// the same way as the local negatives.
						Result = Integer.parseInt(errorcode);
						dialog.dismiss();
						return;
					} else {
						// A new list is assigned rather than filled in place, so the adapter on
						// screen keeps the old rows until the dismiss listener calls fill2; a null
						// array yields an empty list.
						infos = new ArrayList<InfoBookingAuto>();
						if (results != null) {
							for (InfoBookingAuto result : results) {
								infos.add(result);
							}
						}
						dialog.dismiss();
						return;
					}
				}
			}
		}.start();
	}

	/**
	 * Reports zero rows, so a list using it shows nothing; getItem and getItemId both return the
	 * position, and getView inflates a fresh row on each call without reusing the view passed in.
	 */
	public class TrainsSectionListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public TrainsSectionListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View myContactView,
				ViewGroup parent) {
			myContactView = inflater.inflate(R.layout.trains_section_list_item,
					null);
			return myContactView;

		}

		@Override
		public int getCount() {
			return 0;
		}

	}

	/**
	 * 修改预约单状态
	 * 
	 * @param id
	 *            String
	 * @return void
	 */
	public void updateBooking(final String id, final String active) {
		// Reset so that a success, which writes 0 again, is not mistaken for an earlier failure.
		Result = 0;

		dialog = new ProgressDialog(this);
		dialog.setMessage("正在处理,请耐心等候");
		dialog.setIndeterminate(true);
		// Not cancelable, unlike the reload dialog, so it closes only through the worker's dismiss
		// calls.
		dialog.setCancelable(false);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {

				System.out.println("Result==" + Result);
				switch (Result) {

				case 0:
					// Code "3" removes the row on the server, so the list is reloaded; other codes
					// only change the active flag, which is copied onto info and redrawn with fill
					// without a new request.
					if ("3".equalsIgnoreCase(active.trim())) {
						skipBookingList();
					} else {
						if (info != null) {
							info.setActvice(active);
						}
						fill(infos);
					}
					break;
				// 910 comes straight from the server's error code; 90 falls to the default lookup,
				// and 1 stands for any other server failure.
				case 910:
					CommonUI
							.showToast(
									MemberBookingListAuto.this,
									"您好！您的预约订单已超出3张的上限，请耐心等待系统自动完成订票，或者前往预约订单管理取消不需要的预约订单。");
					break;
				case 1:
					CommonUI.showToast(MemberBookingListAuto.this, "修改状态失败");
					break;
				default:

					CommonUI.showToast(
							MemberBookingListAuto.this,
							MyUtil.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value,
									String.valueOf(Result)), Toast.LENGTH_LONG);
				}
			}
		});
		dialog.show();

		new Thread() {// 为耗时操作启动另一线程，这样既不会耽误UI绘制，也使耗时操作有结束时间
			public void run() {
				try {
					long seconds = System.currentTimeMillis() / 1000;
					String timestamp = seconds + "";
					// Same scheme as the reload, with the row id appended to the hashed text.
					String authstring = MyUtil
							.encodeMD5("gtmobile"
									+ seconds
									+ Environment.MD5_KEY + id);
					// serverid is sent as the constant "1" along with the new active code and the
					// row id.
					String postValues[][] = { { "active", active },
							{ "serverid", "1" }, { "id", id },

							{ "timestamp", timestamp },
							{ "authstring", authstring } };

					InputStream is = null;
					try {
						is = CommonBus.httpRequestPost(
								Environment.URL_BOOKING_AUTO_UPDATE, postValues);
					} catch (HttpHostConnectException e1) {

						Result = -13;
						e1.printStackTrace();
						Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
						dialog.dismiss();
						return;
					} catch (java.net.SocketException e6) {

						Result = -14;
						e6.printStackTrace();
						Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
						dialog.dismiss();
						return;
					} catch (SocketTimeoutException e5) {

						Result = -15;
						e5.printStackTrace();
						Log.i("Railway.java->",
								"服务器无响应超时SocketTimeoutException!");
						dialog.dismiss();
						return;
					} catch (ClientProtocolException e4) {
						Result = -16;
						e4.printStackTrace();
						Log.i("Railway.java->", "Http协议出错!");
						dialog.dismiss();
						return;
					} catch (IOException e3) {

						Result = -17;
						e3.printStackTrace();
						Log.i("Railway.java->", "请求服务转换时出错");
						dialog.dismiss();
						return;
					} catch (Exception e7) {
						Result = -18;
						e7.printStackTrace();
						Log.i("Railway.java->", "未知错误!");
						dialog.dismiss();
						return;
					}
					if (is == null) {
						Result = -11;// 返回空值信息
						dialog.dismiss();
						return;
					} else {
						Object[] obj = null;
						try {
							obj = new BookingAutoFindXmlParser(is)
									.doInBackground();
						} catch (Exception e1) {
							Result = -12;// 解析异常返回的信息
							dialog.dismiss();
							return;
						}
						String parseresult = (String) obj[0];
						String errorcode = (String) obj[1];
						InfoBookingAuto[] results = (InfoBookingAuto[]) obj[2];
						Log.i("bookingfind", "the return result is as follow:"
								+ results);
						if ("N".equals(parseresult)) {
							// Only 910 and 90 are passed on; every other server code collapses to
							// 1, which the listener shows as a generic failure.
							if (errorcode.equals("910")) {
								Result = 910;
							} else if (errorcode.equals("90")) {
								Result = 90;
							} else {
								Result = 1;
							}
							dialog.dismiss();
							return;
						} else {
							// 否则正确执行
							Result = 0;
							dialog.dismiss();
						}
					}
				} finally {
					// Also runs after each early return, so every path through the worker reaches
					// a dismiss.
					dialog.dismiss();
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		// Reloads on every resume, including the first one after onCreate, so the rows from the
		// intent are replaced by the server's list.
		skipBookingList();
		super.onResume();
		
		// Paired with onEventEnd in onPause under the same event name.
		UBTrackerMgr.onEventStart(this, "ddglyy_ym");
	}
	@Override
	protected void onPause() {
		super.onPause();
		UBTrackerMgr.onEventEnd(this, "ddglyy_ym");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	/**
	 * share opens an SMS compose view with Environment.sharestr as its body; the other two items
	 * go through SysUtil; super is called whichever item was chosen.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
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
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
