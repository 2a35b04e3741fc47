/*
 * Shows one train section's fare and ticket-availability detail from two serializable intent
 * extras: the section under "CURRENT_SECTION" and its price/availability record under
 * "CURRENT_SECTION_YUPIAO". Each value is appended after the label text that the layout already
 * gives the TextViews, and every block is skipped when its extra is missing. A fixed disclaimer
 * fills the tip view, and the options menu mirrors the query screen's.
 */
package railway.cellcom.gd.telecom.formal.ui.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;
import railway.cellcom.bus.Info;
import railway.cellcom.bus.InfoSection;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;

import us.melretix.bearing.BearingAgent;

public class TicketSectionPrice extends Activity
{
	TextView tip;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.trains_section_list_item_detail);

		this.setTitle("车次时刻票价");
		
		// Either extra may be absent. The null checks below decide which labels get a value.
		InfoSection info = (InfoSection) getIntent().getSerializableExtra(
				"CURRENT_SECTION");
		Info infoYupiao = (Info) getIntent().getSerializableExtra(
				"CURRENT_SECTION_YUPIAO");

		if (info != null)
		{
			((TextView) findViewById(R.id.trains)).append(":"
					+ info.getTrainsn());
		}

		// The route line needs both extras: the boarding station comes from the price record and
		// the section's station name from the section.
		if (info != null && infoYupiao != null)
		{
			((TextView) findViewById(R.id.from_to)).append(":"
					+ infoYupiao.getFrom_station() + " - "
					+ info.getStationname());
		}

		if (infoYupiao != null)
		{
			// Each seat view gets two appends: ":" plus the price, then a space, the availability
			// code mapped through Environment.YUPIAO_Key_Value, and "余票". A hard-seat price of
			// "50" therefore reads ":50 " followed by the mapped text and "余票".
			String s = null;
			
			// A missing hard-seat price is shown as an empty string after the colon.
			if(infoYupiao.getYzprice()==null)
				s="";
			else
				s=infoYupiao.getYzprice();
			
			((TextView) findViewById(R.id.hard_seat)).append(":"
					+ s);
			((TextView) findViewById(R.id.soft_seat)).append(":"
					+ infoYupiao.getRzprice());
			((TextView) findViewById(R.id.hard_seat_sleep)).append(":"
					+ infoYupiao.getYwprice());
			((TextView) findViewById(R.id.soft_seat_sleep)).append(":"
					+ infoYupiao.getRwprice());
			((TextView) findViewById(R.id.hard_seat)).append(" "
					+ MyUtil.getDisplayStringFromStringKey(Environment.YUPIAO_Key_Value,
							infoYupiao.getIsyz()) + "余票");
			((TextView) findViewById(R.id.soft_seat)).append(" "
					+ MyUtil.getDisplayStringFromStringKey(Environment.YUPIAO_Key_Value,
							infoYupiao.getIsrz()) + "余票");
			((TextView) findViewById(R.id.hard_seat_sleep)).append(" "
					+ MyUtil.getDisplayStringFromStringKey(Environment.YUPIAO_Key_Value,
							infoYupiao.getIsyw()) + "余票");
			((TextView) findViewById(R.id.soft_seat_sleep)).append(" "
					+ MyUtil.getDisplayStringFromStringKey(Environment.YUPIAO_Key_Value,
							infoYupiao.getIsrw()) + "余票");
		}
		
		// The disclaimer is set with setText, so it replaces whatever text the layout gave this
		// view.
		tip = (TextView)findViewById(R.id.tip);
		String tipStr=new String("本票价仅供参考，实际票价会根据特定的情况生效，具体调度暂不作公告，正确票价以车站售票为准。");
		tip.setText(tipStr);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		
		// Same handling as the query screen: backindex exits, exit exits all, and share launches
		// an SMS composer with Environment.sharestr.
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId())
		{
		case R.id.backindex:
			sys.exit();
			break;
		case R.id.exit:
			sys.exitAll();
			break;
		case R.id.share:
			Intent it =  new Intent(Intent.ACTION_VIEW);
	        it.putExtra("sms_body", Environment.sharestr);
	        it.setType("vnd.android-dir/mms-sms");
	        startActivity(it);
			break;
		default:
			// 直接return 系统默认
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Paired with the BearingAgent.onPause call in onPause.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		BearingAgent.onResume(this);
	}
	

	@Override
	protected void onPause()
	{
		super.onPause();
		BearingAgent.onPause(this);
	}

}
