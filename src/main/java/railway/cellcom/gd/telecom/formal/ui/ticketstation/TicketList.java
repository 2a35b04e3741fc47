package railway.cellcom.gd.telecom.formal.ui.ticketstation;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.InfoSection;
import railway.cellcom.bus.TicketInfo;
import railway.cellcom.gd.telecom.formal.ui.R;

/**
 * Lists places from a serialized ArrayList of TicketInfo passed in the launching intent, and opens
 * TicketDetail for the row that is tapped. onCreate reads the title and the list, spreads the
 * title over three header cells, and then installs the inner adapter. The adapter reads the shared
 * infos field by position for every row. onListItemClick indexes that same field, so each row and
 * its click refer to the same entry. Leaving through the title button or the hardware back key
 * logs one event key.
 */
public class TicketList extends ListActivity {
	
	Button titleLeftBtn;
	
	List<Map<String, Object>> list = null;
	

	private static final String IMG_KEY = "img";
	private static final String PD_NAME_KEY = "pd_name";
	private static final String PD_CITY_ZONE_KEY = "pd_city_zone";
	private static final String PD_TELEPHONE_KEY = "pd_telephone";
	private static final String PD_ADDRESS_KEY = "pd_address";
	
	/**
	 * The intent extra in onCreate replaces this whole list. The adapter and the click handler
	 * both index into whatever list the field holds when they are called.
	 */
	private ArrayList<TicketInfo> infos = new ArrayList<TicketInfo>();
	
	private TextView trains_list_top0;
	private ArrayList<InfoSection> currentInfoSections = new ArrayList<InfoSection>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		this.setContentView(R.layout.shoudian_list);
		infos.clear();
		UBTrackerMgr.init(this);

		String ticket_title = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ticket_title = bundle.getString("ticket_title");
			this.setTitle(ticket_title);
		}
		trains_list_top0 = (TextView) this.findViewById(R.id.trains_list_top0);
		// The full title goes into the first header cell first. It stays there whenever the title
		// does not split into exactly three parts.
		trains_list_top0.setText(ticket_title);

		infos = (ArrayList<TicketInfo>) getIntent().getSerializableExtra(
				"ticket_list");
		if (infos != null) {
			Log.d("站站查询", "the infos.size=" + infos.size());
		}
		this.getListView().setDividerHeight(0); // 设置列表间隔为0，消除列表间隙，看着统一

		System.out.println("余票查询  "+ticket_title);
		TextView topTV0 = (TextView)this.findViewById(R.id.trains_list_top0);
		TextView topTV1 = (TextView)this.findViewById(R.id.trains_list_top1);
		TextView topTV2 = (TextView)this.findViewById(R.id.trains_list_top2);
		if(ticket_title!=null){
			// split takes a regex, so the pipe is escaped. For example "A|B|C" gives three parts
			// that fill the three headers, while "A|B" gives two and leaves every header as set
			// above.
			String strs[] = ticket_title.split("\\|");
			if(strs.length==3){
				topTV0.setText(strs[0]);
				topTV1.setText(strs[1]);
				topTV2.setText(strs[2]);
			}
		}
		
		// The adapter reads infos on every call, so infos must be assigned before this point.
		this.init();
		
		titleLeftBtn = (Button)TicketList.this.findViewById(R.id.title_left);
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UBTrackerMgr.onEvent(TicketList.this,"qpdcxqy_lb_fh_dj");
				TicketList.this.finish();
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The key has to match the one closed in onPause so the two calls pair up.
		UBTrackerMgr.onEventStart(this, "qpdcxqy_lb_dj");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UBTrackerMgr.onEventEnd(this, "qpdcxqy_lb_dj");
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		//打开详情界面
		Intent intent = new Intent(TicketList.this, TicketDetail.class);
		
		// The position indexes infos directly, because the adapter shows one row per entry in list
		// order with no header rows.
		TicketInfo ticketInfo = infos.get(position);
		
		String name = ticketInfo.getPd_name();
		String phone = ticketInfo.getPd_telephone();
		String address = ticketInfo.getPd_address();
		String lon = ticketInfo.getLon();
		String lat = ticketInfo.getLat();
		
		// A null, empty or "0" number is turned into "" before being passed on, so TicketDetail's
		// empty check covers all three cases.
		if (phone == null || "".equals(phone) || "0".equals(phone)) {
			phone = "";
		}
		
		intent.putExtra("name", name);
		intent.putExtra("phone", phone);
		intent.putExtra("address", address);
		intent.putExtra("lon", lon);
		intent.putExtra("lat", lat);
		startActivity(intent);
	}

	public void init() {

		setListAdapter(new TrainsSectionListAdapter(this));

	}

	public class TrainsSectionListAdapter extends BaseAdapter {
		LayoutInflater inflater = null;
		Context context;

		public TrainsSectionListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return infos.size();// 列表项的行数
		}

		@Override
		public Object getItem(int position) {
			// This returns the position, not the TicketInfo. Code that needs the entry reads infos
			// directly, as onListItemClick does.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View myContactView, ViewGroup parent) {
			// A new row view is inflated on every call and the recycled view parameter is not
			// used, so each row is built from scratch.
			View v = inflater.inflate(R.layout.ticket_list_item2, null);
			LinearLayout llayout = (LinearLayout) v.findViewById(R.id.llayout);

			TicketInfo ticketInfo = infos.get(position);

			TextView nameTV = (TextView) v.findViewById(R.id.pdname);
			TextView telphoneTV = (TextView) v.findViewById(R.id.telphone);	
			TextView addressTV = (TextView) v.findViewById(R.id.address);
			
			String phone = ticketInfo.getPd_telephone();
			// Only an exact "0" is blanked here. A null number is passed to setText as it is.
			if("0".equals(phone)){
				phone = "";
			}
			
			nameTV.setText(ticketInfo.getPd_name());
			telphoneTV.setText(phone);
			addressTV.setText(ticketInfo.getPd_address());
			
			if ((position % 2) != 0) { // 奇数、偶数行的背景色交替变化
				// For example, positions 1 and 3 turn white, while positions 0 and 2 keep the
				// background defined in the row layout.
				llayout.setBackgroundColor(Color.rgb(255, 255, 255));
			}
			
			return v;
		}

	}

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
    	// This logs the same event key as the title button, then hands the key to the default
    	// handling, so back still closes the screen.
    	if(i==KeyEvent.KEYCODE_BACK){
			UBTrackerMgr.onEvent(this,"qpdcxqy_lb_fh_dj");
		}
    	return super.onKeyDown(i, keyevent);
    }
    
}
