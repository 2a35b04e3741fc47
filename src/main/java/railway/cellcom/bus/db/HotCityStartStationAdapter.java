/*
 * Lists popular departure station names from a string array, one TextView per entry. A recycled
 * view is reused as it is, and padding, 18 sp text size and brown colour are set only when a new
 * TextView is made, so only the text changes per position.
 */
package railway.cellcom.bus.db;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import railway.cellcom.gd.telecom.formal.ui.R;

/**
 * 热门起点站
 */

public class HotCityStartStationAdapter extends BaseAdapter {

	String[] hotCity = null;
	Context context = null;

	public HotCityStartStationAdapter(String[] hotCity, Context context) {
		this.hotCity = hotCity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return hotCity.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		TextView tv;
		if (contentView == null) {
			tv = new TextView(context);
			tv.setPadding(6, 6, 6, 6);
			tv.setTextSize(18);
			tv.setTextColor(context.getResources().getColor(R.color.brown));

		} else {
			// Assumes any recycled view is a TextView created by this adapter.
			tv = (TextView) contentView;
		}
		tv.setText(hotCity[position]);
		return tv;
	}

}
