/*
 * Lets the user pick a start station from an expandable list of four fixed groups, each holding
 * one child whose view is a grid of station names. The adapter builds each child's grid on demand.
 * It loads the table for that group index from MyUtil.getBaseInfoOrderBy, falls back to
 * MyUtil.hotCity_startStation when that fails or is empty, and stores the result in the
 * activity-wide hotCity and hotCityStartStation fields that the grid's click handler and getTip
 * read. A tap on a non-empty name returns the name and name-plus-tip as the result and finishes
 * the activity. Expanding a group collapses the rest.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.bus.db.HotCityStartStationAdapter;
import railway.cellcom.gd.telecom.formal.ui.R;

/**
 * @Description:热点城市之始发站，使用树形结构列表来显示
 */
public class HotCityListActivity extends ExpandableListActivity {

	/**
	 * Both arrays are overwritten by each getChildView call, so they hold the table of the grid
	 * built most recently.
	 */
	String[] hotCity;
	String[][] hotCityStartStation;
	TextView hot_city_tip = null;
	// 组名称
	public List<String> groups = new ArrayList<String>();
	// 每组的子项集合
	public List<List> children = new ArrayList<List>();

	// 适配器
	private ExpandableListAdapter adapter;

	/**
	 * Cached in onCreate so onGroupExpand can collapse groups through it.
	 */
	ExpandableListView eListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hotcity_list);
		// Group order matters: the index is passed to getBaseInfoOrderBy as the group key, and
		// children must be added in the same order.
		groups.add("广东");
		groups.add("湖南");
		groups.add("高铁或动车");
		groups.add("普速");
		ArrayList<String> gd = new ArrayList<String>();
		ArrayList<String> hn = new ArrayList<String>();
		ArrayList<String> dd = new ArrayList<String>();
		ArrayList<String> tt = new ArrayList<String>();
		// Each group gets a single child; getChild returns this text, but getChildView shows a
		// station grid rather than the text.
		gd.add("广州A");
		hn.add("长沙A");
		dd.add("广州北");
		tt.add("衡阳");
		children.add(gd);
		children.add(hn);
		children.add(dd);
		children.add(tt);

		// 设置适配器
		adapter = new MyExpandableListAdapter();
		setListAdapter(adapter);
		registerForContextMenu(getExpandableListView());

		eListView = getExpandableListView();
		eListView.setDividerHeight(0);
	}

	// 内部类继承BaseExpandableListAdapter适配器
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		// 返回一级元素某个位置的二级元素(某条数据)
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// 返回一级元素groupPosition的二级元素的数量
		@Override
		public int getChildrenCount(int groupPosition) {
			return children.get(groupPosition).size();
		}

		// 构造一级元素某个位置的二级元素的View
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			LogMgr.showLog("getChildView,groupPosition=" + groupPosition + ",childPosition=" + childPosition,
					113);
			// A fresh view is inflated on every call and convertView is not reused, so each
			// rebuild reloads the station table.
			View v = LayoutInflater.from(HotCityListActivity.this).inflate(R.layout.expand_hotcity_list, null);
			GridView gridView = (GridView) v.findViewById(R.id.grid_view);
			LinearLayout ly = (LinearLayout) v.findViewById(R.id.hotcity_gridview);
			String[][] orderbys = null;
			try {
				orderbys = MyUtil.getBaseInfoOrderBy(HotCityListActivity.this, groupPosition);
			} catch (Exception e) {
				// The exception is only printed and leaves orderbys null, which falls through to
				// the static default table.
				e.printStackTrace();
			}
			if (orderbys != null && orderbys.length > 0) {
				hotCityStartStation = orderbys;
			} else {
				hotCityStartStation = MyUtil.hotCity_startStation;
			}

			hotCity = new String[hotCityStartStation.length];
			for (int i = 0; i < hotCityStartStation.length; i++) {
				hotCity[i] = hotCityStartStation[i][0];
			}

			BaseAdapter adapter = new HotCityStartStationAdapter(hotCity, HotCityListActivity.this);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					String result = hotCity[position];
					if (!"".equals(result)) {
						Intent i = new Intent();
						System.out.println("position==" + position);
						i.putExtra("result", result);
						// Reads the shared hotCityStartStation; because only one group is open at
						// a time, position indexes the table this grid was built from, for example
						// a row {"A","B"} gives result A and tip AB.
						i.putExtra("tip", result + getTip(position));
						setResult(Activity.RESULT_OK, i);
						Toast.makeText(HotCityListActivity.this, "广东、湖南两省通订，全国通取。", Toast.LENGTH_LONG).show();
						HotCityListActivity.this.finish();
					}
				}
			});
			return v;
		}

		// 返回一级元素位置pisition的对象
		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		// 返回一级元素的总数
		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are the positions themselves, which fits hasStableIds returning true because the
			// group and child lists do not change after onCreate.
			return groupPosition;
		}

		// 构造一级元素的视图
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(HotCityListActivity.this).inflate(R.layout.group_arrive_time3, null);

			TextView nameTV = (TextView) v.findViewById(R.id.name);
			String name = groups.get(groupPosition);
			nameTV.setText(name);

			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

	}

	/**
	 * Expects each row to have at least two columns: the name, then the tip text appended after
	 * it.
	 */
	private String getTip(int position) {
		String tip = hotCityStartStation[position][1];
		return tip;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		super.onGroupCollapse(groupPosition);
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		super.onGroupExpand(groupPosition);
		// 关闭其他组
		for (int i = 0; i < groups.size(); i++) {
			if (i != groupPosition) {
				eListView.collapseGroup(i);
			}
		}
	}
}
