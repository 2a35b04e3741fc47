/*
 * Hosts two tabs, and each tab's screen receives a copy of the extras this screen was started
 * with. A gotodplist extra can switch the host to the second tab. It offers the shared menu of
 * share, back to home and quit.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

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
import railway.cellcom.gd.telecom.formal.ui.booking.BookingList;

/**
 * Order management: the booked orders (BookingList) and the advance bookings (MemberBookingListAuto).
 * Each tab gets the caller's extras; "gotodplist" = "yes" opens the advance bookings.
 */
public class MemberAutoBookTab extends TabActivity {
	private static final CharSequence BOOKED = "已订车票订单";
	private static final CharSequence AUTO = "提前预约订单";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);

		TabHost tabHost = getTabHost();
		// putExtras(getIntent()) copies every extra of the incoming intent, so both tab screens
		// see the same values, gotodplist included.
		Intent intent = new Intent(this, BookingList.class).putExtras(getIntent());
		tabHost.addTab(tabHost.newTabSpec("tab1")
				.setIndicator(BOOKED, getResources().getDrawable(R.drawable.member_booking)).setContent(intent));
		intent = new Intent(this, MemberBookingListAuto.class).putExtras(getIntent());
		tabHost.addTab(tabHost.newTabSpec("tab2")
				.setIndicator(AUTO, getResources().getDrawable(R.drawable.auto_ticket)).setContent(intent));
		// Tabs are indexed in the order they were added, so 1 is the advance-booking tab; any
		// other value, or no extra at all, leaves tab 0 showing.
		if ("yes".equals(getIntent().getStringExtra("gotodplist"))) {
			tabHost.setCurrentTab(1);
		}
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
			// Share opens the SMS composer with Environment.sharestr prefilled as the message
			// body.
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
		default:
			break;
		}
		// Every item, handled or not, falls through to the superclass, so its return value is what
		// the framework gets.
		return super.onMenuItemSelected(featureId, item);
	}
}
