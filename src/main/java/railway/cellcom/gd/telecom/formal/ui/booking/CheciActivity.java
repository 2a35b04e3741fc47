/*
 * Shows one train's stop-by-stop timetable as a list. onCreate takes the InfoSection stops from
 * the "listBundle" bundle extra, and the train number and end stations from the intent extras,
 * which fill the header. It then attaches TrainsSectionListAdapter, which reads the
 * currentInfoSections field directly for its count and rows. The title bar's left button closes
 * the screen, and the options menu offers share, back to home and exit.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import railway.cellcom.Environment;
import railway.cellcom.bus.InfoSection;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

/**
 *点击车次查询之后 的时刻表列表
 * */
public class CheciActivity extends ListActivity{
	/**
	 * Replaced in onCreate by the deserialized list; the adapter reads this field on every call,
	 * so it must be set before setAdapter.
	 */
	private ArrayList<InfoSection>currentInfoSections = new ArrayList<InfoSection>();//定义车次时刻表像关列表
	
	String checi ="";//车次
	String fromstation = "";//出发站 
	String tostation ="";//到达站
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
	
		setContentView(R.layout.checi_detail_list);
		// "listBundle" must be present: getBundleExtra returns null without it, and the next line
		// dereferences the result.
		Bundle listBundle = getIntent().getBundleExtra("listBundle");
		currentInfoSections = (ArrayList<InfoSection>) listBundle.getSerializable("list");
		
		Button titleLeftBtn = (Button)findViewById(R.id.title_left);
		TextView  topTV1 = ((TextView)findViewById(R.id.trains_list_top1));
		TextView  topTV2 = ((TextView)findViewById(R.id.trains_list_top2));
		
		Bundle bundle = this.getIntent().getExtras();	
		System.out.println("车次详情：：：" + bundle);
		if (bundle != null) {
			checi = bundle.getString("checi");
			fromstation = bundle.getString("fromstation");
			tostation = bundle.getString("tostation");
			// Missing station extras become empty strings, so a missing destination still yields a
			// header such as "from-" rather than text containing "null".
			if(fromstation == null){
				fromstation = "";
			}
			if(tostation == null){
				tostation = "";
			}
			
			topTV1.setText(fromstation+"-"+tostation);
			topTV2.setText(checi);

		}

		ListView lv = getListView();
		lv.setAdapter(new TrainsSectionListAdapter(this));
		// A divider height of 0 removes the separators; rows are told apart only by the
		// alternating text colours set in getView.
		lv.setDividerHeight(0);
		
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Share sends Environment.sharestr to the SMS composer, and backindex and exit call
		// SysUtil.exit and exitAll; each branch then falls through to the superclass.
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		/* 点击分享选项 */
		case R.id.share:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body",Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
			break;
		case R.id.backindex:
			sys.exit();
			break;
		case R.id.exit:
			sys.exitAll();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * An inner class, so it reads the enclosing activity's currentInfoSections and shows toasts
	 * against it.
	 */
	public class TrainsSectionListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public TrainsSectionListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			int cnt = currentInfoSections.size();
			return cnt;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the InfoSection; code that needs the stop must index
			// currentInfoSections itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View myContactView, ViewGroup parent) {

			// Each call inflates a new row; the recycled view passed in as myContactView is not
			// used.
			View view = inflater.inflate(R.layout.trains_section_list_item, null);
			InfoSection infoSection = currentInfoSections.get(position);
			// A null entry shows a toast and returns the row with its layout's default text.
			if (infoSection == null) {
				CommonUI.showToast(CheciActivity.this , "没有车次时刻信息");	
			} else {
				TextView  idTV = ((TextView)view.findViewById(R.id.checi_list_id));//序号
				TextView  stationnameTV=((TextView)view.findViewById(R.id.checi_list_stationname));//车站
				TextView  arrivetimeTV=((TextView)view.findViewById(R.id.checi_list_arrivetime));//到站时间
				TextView  leavetimeTV=((TextView)view.findViewById(R.id.checi_list_leavetime));//出发时间
				// Row numbers match the list position, so the first stop is numbered 0.
				idTV.setText(""+(position));
                stationnameTV.setText(""+infoSection.getStationname());
                arrivetimeTV.setText(""+infoSection.getArrive_time());
                leavetimeTV.setText(""+infoSection.getLeave_time());
                
     			// Even positions get black text, so rows 0, 2 and 4 are black and rows 1 and 3
     			// orange.
     			if (position % 2 == 0) {
    				idTV.setTextColor(Color.BLACK);
    				stationnameTV.setTextColor(Color.BLACK);
    				arrivetimeTV.setTextColor(Color.BLACK);
    				leavetimeTV.setTextColor(Color.BLACK);
    			}
    			else {// 奇数行文字用橙色
    				idTV.setTextColor(Color.rgb(252, 102, 2));
    				stationnameTV.setTextColor(Color.rgb(252, 102, 2));
    				arrivetimeTV.setTextColor(Color.rgb(252, 102, 2));
    				leavetimeTV.setTextColor(Color.rgb(252, 102, 2));
    			}
			}
			return view;
		}

	}
}
