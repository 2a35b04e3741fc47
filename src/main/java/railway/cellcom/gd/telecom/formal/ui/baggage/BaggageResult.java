/*
 * Shows baggage records handed over in the launching intent as a list. A title of the form "a|b|c"
 * goes to the window title and is split across three header views. The serializable list under
 * "baggage_list" is turned into one map per record and bound to the baggage_result row layout by a
 * SimpleAdapter. An inner adapter can also render rows from currentInfoSections with station name
 * and arrival and departure times.
 */
package railway.cellcom.gd.telecom.formal.ui.baggage;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import railway.cellcom.bus.BaggageInfo;
import railway.cellcom.bus.InfoSection;
import railway.cellcom.gd.telecom.formal.ui.R;

public class BaggageResult extends ListActivity {
	/**
	 * These keys name each row map's entries and are passed to SimpleAdapter in the same order as
	 * the view ids they bind to.
	 */
	private static final String XBNO = "xbno";
	private static final String ISARRIVE = "isarrive";
	private static final String ADDRESS = "address";
	private static final String TELEPHONE = "telephone";
	private static final String IMG_KEY = "img";
	private ArrayList<BaggageInfo> infos = new ArrayList<BaggageInfo>();
	private ArrayList<InfoSection> currentInfoSections = new ArrayList<InfoSection>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.trains_list);
		infos.clear();
		Bundle bundle = getIntent().getExtras();
		String theActionTitle = null;
		if (bundle != null) {
			theActionTitle = bundle.getString("Baggage_title");
			setTitle(theActionTitle);
		}

		// Replaces the list cleared above and may be null when the extra is absent; fill then
		// produces an empty list.
		infos = (ArrayList<BaggageInfo>) getIntent().getSerializableExtra("baggage_list");
		if (infos != null) {
			Log.d("行包查询", "the infos.size=" + infos.size());
		}

		TextView topTV0 = ((TextView) findViewById(R.id.trains_list_top0));
		TextView topTV1 = ((TextView) findViewById(R.id.trains_list_top1));
		TextView topTV2 = ((TextView) findViewById(R.id.trains_list_top2));
		if (theActionTitle != null) {
			// split takes a regex, so the pipe is escaped; only exactly three parts fill the
			// headers, e.g. "A|B|C" does, while "A|B" leaves them unchanged.
			String[] strs = theActionTitle.split("\\|");
			if (strs.length == 3) {
				topTV0.setText(strs[0]);
				topTV1.setText(strs[1]);
				topTV2.setText(strs[2]);
			}
		}
		fill(infos);
	}

	private LayoutInflater getInflater() {
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		return layoutInflater;
	}

	private void fill(ArrayList<BaggageInfo> infos) {
		List<Map<String, Object>> list = getListForSimpleAdapter(infos);
		// Each key in the from array binds to the view id at the same index.
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.baggage_result, new String[] { XBNO, ISARRIVE,
				ADDRESS, TELEPHONE, IMG_KEY }, new int[] { R.id.xbno, R.id.isarrive, R.id.address, R.id.telephone,
				R.id.img });
		setListAdapter(adapter);
	}

	/**
	 * A null or empty input returns an empty list; an empty or null address or telephone becomes
	 * the placeholder text.
	 */
	private List<Map<String, Object>> getListForSimpleAdapter(ArrayList<BaggageInfo> infos) {
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		if (infos != null && infos.size() > 0) {
			for (BaggageInfo info : infos) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put(XBNO, info.getXbno());
				item.put(ISARRIVE, info.getIsarrive());
				item.put(ADDRESS, (info.getAddress() != null && !"".equalsIgnoreCase(info.getAddress())) ? info
						.getAddress() : "暂无");
				item.put(TELEPHONE, (info.getTelephone() != null && !"".equalsIgnoreCase(info.getTelephone())) ? info
						.getTelephone() : "暂无");
				// A drawable resource id, which SimpleAdapter sets as the image of the img view.
				item.put(IMG_KEY, R.drawable.fav1);
				res.add(item);
			}
			return res;
		} else
			return res;
	}

	/**
	 * Rows come from the outer currentInfoSections; getItem and getItemId both return the position
	 * itself.
	 */
	public class TrainsSectionListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public TrainsSectionListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			int cnt = currentInfoSections.size();
			return cnt;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View myContactView, ViewGroup parent) {

			// Inflates a new row on every call instead of reusing myContactView, and shows the
			// position counting from 0.
			View view = (View) inflater.inflate(R.layout.trains_section_list_item, null);
			InfoSection infoSection = (InfoSection) currentInfoSections.get(position);
			((TextView) view.findViewById(R.id.checi_list_id)).setText("" + (position));
			((TextView) view.findViewById(R.id.checi_list_stationname)).setText("" + infoSection.getStationname());// 车站
			((TextView) view.findViewById(R.id.checi_list_arrivetime)).setText("" + infoSection.getArrive_time());// 到站时间
			((TextView) view.findViewById(R.id.checi_list_leavetime)).setText("" + infoSection.getLeave_time());// 开点时间

			return view;
		}
	}

}
