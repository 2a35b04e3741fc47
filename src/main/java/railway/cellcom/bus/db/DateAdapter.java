/*
 * Shows each string of a fixed array as a list row. Every getView call builds a new TextView, full
 * width and vertically centred, with 22 sp brown text and 15 px side padding, and recycled views
 * are not reused. Rows carry no data or ids, since getItem returns null and getItemId returns 0.
 */
package railway.cellcom.bus.db;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import railway.cellcom.gd.telecom.formal.ui.R;

public class DateAdapter extends BaseAdapter {

	String[] dates = null;
	Context context = null;

	public DateAdapter(String[] dates, Context context) {
		this.dates = dates;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array makes this throw NullPointerException.
		return dates.length;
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
		TextView tv = new TextView(context);
		System.out.println("席别--->" + dates[position]);
		tv.setText(dates[position]);
		tv.setTextSize(22);
		AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(l);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(context.getResources().getColor(R.color.brown));
		tv.setPadding(15, 0, 15, 0);
		return tv;
	}
}
