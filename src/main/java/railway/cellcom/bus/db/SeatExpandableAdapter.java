/*
 * Turns a list of Seat groups into an expandable list. Each group row shows the group name and
 * each child row shows one seat name from that group's list. Both kinds of row come from row,
 * which picks or inflates a view for the given layout and sets its TextView with id name. Ids are
 * plain positions, and every child is selectable.
 */
package railway.cellcom.bus.db;

import java.util.ArrayList;

import railway.cellcom.bus.Seat;
import railway.cellcom.gd.telecom.formal.ui.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * The seat classes grouped by train kind (group = Seat, children = its seat names).
 */
public class SeatExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<Seat> seats;

	public SeatExpandableAdapter(Context context, ArrayList<Seat> seats, ExpandableListView listView) {
		this.context = context;
		this.seats = seats;
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Indexes straight into the lists, so an out-of-range position throws
		// IndexOutOfBoundsException.
		return seats.get(groupPosition).getChildlist().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return seats.get(groupPosition).getChildlist().size();
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return row(R.layout.seat_item, (String) getChild(groupPosition, childPosition), convertView);
	}

	public Object getGroup(int groupPosition) {
		return seats.get(groupPosition);
	}

	public int getGroupCount() {
		return seats.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row(R.layout.group, seats.get(groupPosition).getGroupName(), convertView);
	}

	private View row(int layout, String text, View convertView) {
		// A recycled row is reused only when its tag is the very same object as the boxed layout
		// id. Otherwise a new row is inflated without a parent.
		View v = convertView != null && convertView.getTag() == (Object) layout ? convertView
				: LayoutInflater.from(context).inflate(layout, null);
		// Tagging records which layout built the view, so group rows and child rows are told apart
		// when views are recycled.
		v.setTag(layout);
		((TextView) v.findViewById(R.id.name)).setText(text);
		return v;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
