/*
 * Shows the arrival and delay results passed in through the intent as an expandable list, with
 * trains grouped by the grade string that CommonBus.getGrade gives for each train number. onCreate
 * reads the title and the InfoArrivetime list from the extras, runs fill, then init, which builds
 * the parallel groups and children lists. Only after that does it install MyExpandableListAdapter,
 * which reads those two lists directly. onGroupExpand collapses every other group, so at most one
 * is open at a time. The options menu shares a text by SMS or leaves through SysUtil.
 */
package railway.cellcom.gd.telecom.formal.ui.arrivetime;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import railway.cellcom.Environment;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.InfoArrivetime;
import railway.cellcom.bus.InfoSection;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

/**
 * 正晚点查询列表页面
 */
public class ArriveTimeList extends ExpandableListActivity{
	
	/**
	 * Map keys used only by getListForSimpleAdapter; each map describes one train.
	 */
	private static final String ARRIVE_TRAINSN = "trainsn";
	private static final String ARRIVE_ARRIVE_TIME = "arrive_time";
	private static final String ARRIVE_EXPECTED_TIME = "expected_time";
	private static final String ARRIVE_END_STATION = "end_station";
	private static final String ARRIVE_MINUTES_LATE = "minutes_late";
	private static final String IMG_KEY = "img";
	private static final String GRADE_KEY = "grade";
	private ExpandableListAdapter adapter;
	/**
	 * Replaced in onCreate by the intent extra, so it is null when "arrive_time_list" is absent;
	 * init checks for null before iterating.
	 */
	private ArrayList<InfoArrivetime> infos= new ArrayList<InfoArrivetime>();
	/**
	 * The rows that TrainsSectionListAdapter renders, read by index in its getView.
	 */
	private ArrayList<InfoSection> currentInfoSections = new ArrayList<InfoSection>();
	
	/**
	 * Index i here pairs with children.get(i): the grade label and the trains with that grade.
	 */
	public List<String> groups = new ArrayList<String>();//用于存放组的名称的集合
	
	/**
	 * Each entry is a List of InfoArrivetime built by init, in the same order as groups.
	 */
	public List<List> children = new ArrayList();//用于存放子节点的集合
	
	/**
	 * Assigned in onCreate after the adapter is set; onGroupExpand uses it to collapse the other
	 * groups.
	 */
	ExpandableListView eListView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.zhengwandian_list);
		//获取查询结果
			infos.clear();
			Bundle bundle = getIntent().getExtras();
			String theActionTitle = null;
			if(bundle != null) {
				theActionTitle = bundle.getString("arrive_time_title");
				setTitle(theActionTitle);
			}
			
			// Unchecked cast of the serializable extra; it yields null when the extra is missing.
			infos = (ArrayList<InfoArrivetime>)getIntent().getSerializableExtra("arrive_time_list");
			if(infos!=null){
				Log.d("正晚点查询", "the infos.size="+infos.size());
			}
			System.out.println("正晚点查询  " + theActionTitle);
			TextView view = (TextView) findViewById(R.id.trains_list_top0);
			TextView topTV1 = (TextView) findViewById(R.id.trains_list_top1);
			TextView topTV2 = (TextView) findViewById(R.id.trains_list_top2);
			if (theActionTitle != null) {
				// split takes a regex, so the pipe is escaped. "x|A|B" sets the two top views to
				// "A" and "B"; any other piece count leaves them unchanged.
				String[] strs = theActionTitle.split("\\|");
				if(strs.length==3){
					topTV1.setText(strs[1]);
					topTV2.setText(strs[2]);
				}
			}
			
			fill(infos);
		
	        // Must run before the adapter is built and before expandGroup, since both depend on
	        // groups and children being filled.
	        init();
	        
	    	adapter = new MyExpandableListAdapter();
	        setListAdapter(adapter);
	        //为列表注册上下文菜单
	        registerForContextMenu(getExpandableListView());
	        eListView = getExpandableListView();
	        eListView.setDividerHeight(0);
	        // With a single grade there is nothing to choose between, so that group opens at once.
	        if (groups != null && groups.size() == 1) {
	        	eListView.expandGroup(0);
			}
	        
	        Button titleLeftBtn = (Button)findViewById(R.id.title_left);
	        titleLeftBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArriveTimeList.this.finish();
				}
			});
		
	}

	/**
	 * 组装集合
	 */
	private void fill(ArrayList<InfoArrivetime> infos) {
		getListForSimpleAdapter(infos);
	}

	/**
	 * 将到站信息转换为Map列表
	 * 
	 * @return
	 */
	private List<Map<String, Object>> getListForSimpleAdapter(ArrayList<InfoArrivetime> infos) {
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		if(infos == null || infos.size()<=0){
			return res;
		}

		Map<String, Object> item ;
		for (InfoArrivetime info : infos) {
			item = new HashMap<String, Object>();
			item.put(ARRIVE_TRAINSN, info.getTrainsn());
			// The time text depends on getIsarrive: "是" uses the actual arrival time and "否" the
			// expected one. Any other value, or null, leaves both time keys unset.
			if(info.getIsarrive()!=null && "是".equalsIgnoreCase(info.getIsarrive().trim())){
				item.put(ARRIVE_ARRIVE_TIME, "时间"+info.getTd_time());
				item.put(ARRIVE_EXPECTED_TIME, "实际到达"+info.getArrive_time());
			}else if(info.getIsarrive()!=null && "否".equalsIgnoreCase(info.getIsarrive().trim())){
				item.put(ARRIVE_ARRIVE_TIME, "时间"+info.getTd_time());
				item.put(ARRIVE_EXPECTED_TIME, "到达时间"+info.getWill_time());
			}
			item.put(GRADE_KEY, CommonBus.getGrade(info.getTrainsn()));
			item.put(ARRIVE_END_STATION, info.getEnd_station());
			// A leading minus means the train is early: "-5" becomes "提前:5". Any other value is
			// prefixed with "晚点:".
			if (info.getMinutes_late() != null && !"".equalsIgnoreCase(info.getMinutes_late()) && info.getMinutes_late().startsWith("-")) {
				item.put(ARRIVE_MINUTES_LATE, "提前:"+info.getMinutes_late().replaceFirst("-", ""));
			} else {
				item.put(ARRIVE_MINUTES_LATE,"晚点:"+ info.getMinutes_late());
			}
			
            // Every item gets the same icon resource.
            item.put(IMG_KEY, R.drawable.fav1);
			
			res.add(item);
		}

		return res;
	}
	
	@Override
	public void onGroupCollapse(int groupPosition) {
		super.onGroupCollapse(groupPosition);
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// super runs first, then every other index is collapsed, so the list behaves like an
		// accordion.
		super.onGroupExpand(groupPosition);
		for (int i = 0; i < groups.size(); i++) {
			if (i != groupPosition) {
				eListView.collapseGroup(i);
			}
		}
	}

	/**
	 * 数据处理方法，完成分组要的结果
	 */
	public void init() {
		// Collects the distinct grade strings in the order each first appears in infos, using a
		// linear scan per train.
		List tempList = new ArrayList();//存放临时组数据
		
		//组数据
		if (infos != null && infos.size() >0) {
			for(InfoArrivetime info : infos){
				// Concatenating with "" turns the grade into a String, so a null grade becomes the
				// group "null" rather than failing in equals.
				String trainsn = "" + CommonBus.getGrade(info.getTrainsn());
				boolean flag = false;
				for(int i = 0;i<tempList.size();i++){
					if (trainsn.equals(tempList.get(i))) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					tempList.add(trainsn);
				}				
			}
		}
		
		//添加组数据
	    for(int i=0;i<tempList.size();i++){
	    	groups.add((String)tempList.get(i));
	    	System.out.println("类型：" + tempList.get(i));
	    }
	    
        //添加组里面的子项数据
        for(int i=0;i<tempList.size();i++){
        	List<InfoArrivetime> children_temp = new ArrayList<InfoArrivetime>();
        	for (InfoArrivetime info : infos) {
				String trainsn = ""+CommonBus.getGrade(info.getTrainsn());
				if (tempList.get(i).equals(trainsn)) {
					children_temp.add(info);
				}
			}
        	children.add(children_temp);
        }

	}
	
/**
 * Reads the outer groups and children lists at call time; group and child counts come straight
 * from their sizes.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter{

		@Override
		public Object getChild(int groupPosition, int childPosition) {
	       return children.get(groupPosition).get(childPosition);//获取组中的子项
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			 // Ids are positions; with hasStableIds true, they stay valid only while the lists are
			 // not reordered.
			 return childPosition;//获得子项的ID
		}

		@Override
		public int getChildrenCount(int groupPosition) {

	        return children.get(groupPosition).size();//获得子项的大小
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call; convertView is not reused.
			View v = LayoutInflater.from(ArriveTimeList.this).inflate(R.layout.expand_arrive_time, null);
			TextView trainsnTV = (TextView) v.findViewById(R.id.trainsn);
			TextView arriveTimeTV = (TextView) v.findViewById(R.id.arrive_time);
			TextView endStationTV = (TextView) v.findViewById(R.id.end_station);
			TextView minutesLateTV = (TextView) v.findViewById(R.id.minutes_late);
			
			// children holds raw Lists, so the element must be cast back to InfoArrivetime.
			InfoArrivetime info = (InfoArrivetime)children.get(groupPosition).get(childPosition);
			String trainsn = info.getTrainsn();
			String arriveTime = info.getTd_time();
			String endStation = info.getEnd_station();
			//负的晚点表示提前
			String minutesLate;
			// Same early/late rule as getListForSimpleAdapter, except that a null value shows
			// "晚点:" followed by nothing.
			if (info.getMinutes_late() != null && !"".equalsIgnoreCase(info.getMinutes_late()) && info.getMinutes_late().startsWith("-")) {
				minutesLate = "提前:"+info.getMinutes_late().replaceFirst("-", "");
			} else {
				minutesLate = "晚点:"+(info.getMinutes_late() == null ? "" : info.getMinutes_late());
			}
			
			//组装视图
			trainsnTV.setText(trainsn);
			arriveTimeTV.setText(arriveTime);
			endStationTV.setText(endStation);
			minutesLateTV.setText(minutesLate);
	        
	        return v;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition); //获取组名
		}

		@Override
		public int getGroupCount() {
			 return groups.size(); //组的数量
		}

		@Override
		public long getGroupId(int groupPosition) {
			 return groupPosition;//组的ID，组节点ID是当前位置
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			// Group rows show only the grade label from groups, again inflated anew on each call.
			View v = LayoutInflater.from(ArriveTimeList.this).inflate(R.layout.group_arrive_time2, null);
			TextView nameTV = (TextView) v.findViewById(R.id.name);

			String name = groups.get(groupPosition);//获得组名
			nameTV.setText(name);
			
			return v;
		}

		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			 return true;//子项可选择
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		
		
	}
	/**
	 * Lists the stops in currentInfoSections, showing the position index, station name, arrival
	 * time and departure time.
	 */
	public class TrainsSectionListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public TrainsSectionListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			int cnt = currentInfoSections.size();
			return cnt;
		}

		/**
		 * Returns the position itself rather than the InfoSection at that position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View myContactView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.trains_section_list_item,
					null);
			// Throws if position is outside currentInfoSections; getCount keeps the list within
			// its size.
			InfoSection infoSection = currentInfoSections.get(position);

			((TextView) view.findViewById(R.id.checi_list_id)).setText(""
					+ position);
			((TextView) view.findViewById(R.id.checi_list_stationname))
					.setText("" + infoSection.getStationname());
			((TextView) view.findViewById(R.id.checi_list_arrivetime))
					.setText("" + infoSection.getArrive_time());
			((TextView) view.findViewById(R.id.checi_list_leavetime))
					.setText("" + infoSection.getLeave_time());
			return view;
		}
	}
/**
 * Uses the shared main_index menu with the share, backindex and exit items handled below.
 */
@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// A new SysUtil is created for each selection, bound to this activity.
		SysUtil sys = new SysUtil(this);

		switch (item.getItemId()) {
		case R.id.share:
			// Opens the SMS composer with Environment.sharestr prefilled as the message body.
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
		// The framework's result is returned even when an item was handled above.
		return super.onMenuItemSelected(featureId, item);
	}

}
