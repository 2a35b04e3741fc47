/*
 * Shows candidate from/to station pairs that the caller passes in as a serialized list of Info
 * objects, and hands the pair the user taps back to the caller through setResult. onCreate reads
 * the extras and fills the three header texts from a "|"-separated title. It then loads the
 * hot-city table, falling back to a static default, and binds the list through a SimpleAdapter.
 * The click handler looks up the same infos list by position, so the adapter rows and infos must
 * stay in the same order.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.Info;
import railway.cellcom.bus.InfoSection;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

/**
 * 自动订票 模糊车站 结果
 */
public class AutoBookZhanZhanList extends ListActivity {

	/**
	 * Map keys shared by getListForSimpleAdapter and the adapter's from-array in fill; each key
	 * must sit at the same position as its view ID in the adapter's to-array.
	 */
	private static final String FROMO_STATION = "from_station";
	private static final String TRAINTYPE = "traintype";
	private static final String TO_STATION = "to_station";
	private static final String IMG_KEY = "img";

	String[] hotCity;
	/**
	 * Column 0 of each row is the station name that getTip matches and that is copied into
	 * hotCity; column 1 is the text getTip returns.
	 */
	String[][] hotCityStartStation;

	Button titleLeftBtn;

	String traindate, checi, seattype, traincount, traindate2;

	protected int Result;
	String yp_date = "";
	ProgressDialog dialog = null;
	private ArrayList<Info> infos = new ArrayList<Info>();

	private ArrayList<InfoSection> currentInfoSections = new ArrayList<InfoSection>();

	public String linkid = "";

	public String serverid = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.trains_list_yd);
		UBTrackerMgr.init(this);
		titleLeftBtn = (Button) findViewById(R.id.title_left);
		infos.clear();
		Bundle bundle = this.getIntent().getExtras();
		String theActionTitle = null;
		if (bundle != null) {
			theActionTitle = bundle.getString("THE_ACTION_TITLE");
			traindate = bundle.getString("traindate");
			checi = bundle.getString("checi");
			traincount = bundle.getString("traincount");
			seattype = bundle.getString("seattype");
			traindate2 = bundle.getString("traindate2");

		}
		// Replaces the list cleared above; it is null when the extra is absent, and fill then
		// shows an empty list.
		infos = (ArrayList<Info>) getIntent().getSerializableExtra("auto_book_zhanzhan_list");
		
		if(infos!=null){
			Log.d("订票站站模糊匹配","the infos.size="+infos.size());
		}
		
		
		System.out.println("余票查询  " + theActionTitle);
		TextView topTV0 = (TextView) findViewById(R.id.trains_list_top0);
		TextView topTV1 = (TextView) findViewById(R.id.trains_list_top1);
		TextView topTV2 = (TextView) findViewById(R.id.trains_list_top2);

		if (theActionTitle != null) {

			// Expects at least three parts, e.g. "A|B|C" fills the three header views in order;
			// fewer parts throw ArrayIndexOutOfBoundsException.
			String[] strs = theActionTitle.split("\\|");

			topTV0.setText(strs[0]);
			topTV1.setText(strs[1]);
			topTV2.setText(strs[2]);
		}

		// 热点站点
		String[][] orderbys = null;

		// Any exception here is printed and treated like an empty table, so the static default
		// below is used instead.
		try {
			orderbys = MyUtil.getBaseInfoOrderBy(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (orderbys != null && orderbys.length > 0) {
			hotCityStartStation = orderbys;
		} else {
			hotCityStartStation = MyUtil.hotCity_startStation;
		}

		// hotCity holds only the first column of each row, in the same order.
		hotCity = new String[hotCityStartStation.length];

		for (int i = 0; i < hotCityStartStation.length; i++) {
			hotCity[i] = hotCityStartStation[i][0];
		}

		getListView().setDividerHeight(0);

		fill(infos);

		titleLeftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Activity恢复时，统计开始
	 */
	protected void onResume() {
		super.onResume();
		// The same event key is ended in onPause, so the two strings must stay identical for the
		// tracker to pair them.
		UBTrackerMgr.onEventStart(this, "zdcc_xz_ym");
	}

	/**
	 * Activity停止时，统计结束
	 */
	protected void onPause() {
		super.onPause();
		UBTrackerMgr.onEventEnd(this, "zdcc_xz_ym");
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		UBTrackerMgr.onEvent(this, "zdcc_xz_cc_dj");
		
		// The position indexes infos directly; this works because getListForSimpleAdapter adds one
		// row per Info, in list order.
		Info info = (Info) infos.get(position);
		
		//获取完整站站
		String fromstation = info.getFrom_station();
		String tostation = info.getTo_station();
		System.out.println("fromstation==" + fromstation + "tostation="+ tostation);

		Intent intent = new Intent();
		// The caller receives the pair joined by a comma, e.g. "A,B". The tip is the from-station
		// followed by its hot-city text, or the station name alone when getTip finds no row.
		intent.putExtra("result", fromstation + "," + tostation);
		intent.putExtra("tip", fromstation + getTip(fromstation));

		this.setResult(Activity.RESULT_OK, intent);

		finish();

	}

	private void fill(ArrayList<Info> infos) {
		List<Map<String, Object>> citylist = getListForSimpleAdapter(infos);

		SimpleAdapter mSchedule = new SimpleAdapter(this, citylist,
				R.layout.zhanzhan_like_list_item, new String[] { FROMO_STATION,// 对应map的Key
						TRAINTYPE,// 对应map的Key
						TO_STATION,// 对应map的Key
						IMG_KEY// 对应map的Key
				},

				new int[] { R.id.from_station, // 对应xml的控件ID
						R.id.traintype, // 对应xml的控件ID
						R.id.to_station, // 对应xml的控件ID
						R.id.img// 对应xml的控件ID
				});

		this.setListAdapter(mSchedule);
	}

	private List<Map<String, Object>> getListForSimpleAdapter(ArrayList<Info> infos) {
		List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();

		// Null or empty input returns the empty list, which still gives a valid, empty adapter.
		if (infos != null && infos.size() > 0) {
			for (Info item : infos) {

				Map<String, Object> map = new HashMap<String, Object>();

				// The train type is converted by CommonBus.getGrade, the station fields get fixed
				// labels, and the img slot always shows the same text.
				map.put(TRAINTYPE, CommonBus.getGrade(item.getTraintype()));
				map.put(FROMO_STATION, "出发站:" + item.getFrom_station());
				map.put(TO_STATION, "到达站:" + item.getTo_station());
				map.put(IMG_KEY, "详细信息");

				mylist.add(map);
			}
			return mylist;
		} else {
			return mylist;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Only the back key is consumed. It first sets cou to Environment.maxThreadCount; all
		// other keys return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cou = Environment.maxThreadCount;
			finish();
			result = true;
		}

		return result;
	}

	int cou = 0;

	private String getTip(String station) {
		// The booking hours of the hot-city row of that station, or "" when it has none.
		for (String[] row : hotCityStartStation) {
			// The match is exact against column 0, and the first matching row wins.
			if (row[0].equals(station)) {
				return row[1];
			}
		}
		return "";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main_index, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The SysUtil instance is used only by the backindex and exit cases.
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share: {
			// Opens the SMS composer pre-filled with Environment.sharestr through the sms_body
			// extra and the SMS MIME type.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
			break;
		}
		// 返回首页
		case R.id.backindex: {
			sys.exit();
			break;
		}
		case R.id.exit: {
			sys.exitAll();
			break;
		}
		default:
			break;
		}

		// Every case, including default, still returns the superclass result after its own action.
		return super.onMenuItemSelected(featureId, item);
	}
}
