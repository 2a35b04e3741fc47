/*
 * Hosts two tabs, one per way of finding a pick-up point, each started with a bare intent that
 * carries no extras. It offers the same share, home and quit menu as the other tab screens. Tab 0
 * shows first, since nothing switches tabs.
 */
package railway.cellcom.gd.telecom.formal.ui.ticketstation;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TabHost;

import railway.cellcom.Environment;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.map.LocationTempActivity;

/**
 * The pick-up points (取票点查询): by city and area (TakeStationCXAuto) and nearby (LocationTempActivity).
 */
public class TicketStation extends TabActivity {
	private static final CharSequence AREA = "区域";
	private static final CharSequence NEARBY = "附近";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);

		TabHost tabHost = getTabHost();
		// No extras are passed on, so neither tab screen sees how this one was started.
		Intent intent = new Intent(this, TakeStationCXAuto.class);
		tabHost.addTab(tabHost.newTabSpec("tab1")
				.setIndicator(AREA, getResources().getDrawable(R.drawable.takestation)).setContent(intent));
		intent = new Intent(this, LocationTempActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab2")
				.setIndicator(NEARBY, getResources().getDrawable(R.drawable.takestation2)).setContent(intent));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
			break;
		// Home goes through SysUtil.exit, which returns to Railway with FLAG_ACTIVITY_CLEAR_TOP
		// and finishes this screen; quit goes through exitAll, which adds the exit extra as well.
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
}
