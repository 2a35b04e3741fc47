/*
 * Hosts the booking section as a tab container: onCreate adds one tab labelled BOOKING that embeds
 * BookingInput. The options menu offers share, back to home and exit through SysUtil.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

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

public class BookingTab extends TabActivity {
	private static final CharSequence BOOKING = "预订";//预订
	private static final CharSequence BOOKING_FIND = "订单查询";//订单查询
	private static final CharSequence BOOKING_OP = "订单取消";//订单取消
	private static final CharSequence BOOKING_DG = "订购夹";//订购夹
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自定义标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both features must be requested before getTabHost, which installs the content view.
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		
		TabHost tabHost = getTabHost();
		TabHost.TabSpec spec;
		Intent intent;
		
		//预订
		intent = new Intent(this, BookingInput.class);
		// The tag "tab1" names the tab inside TabHost; setContent with an intent runs BookingInput
		// as an activity embedded in this tab.
		spec = tabHost.newTabSpec("tab1").setIndicator(BOOKING,getResources().getDrawable(R.drawable.booking)).setContent(intent);		
		tabHost.addTab(spec);
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Share sends Environment.sharestr to the SMS composer, and backindex and exit call
		// SysUtil.exit and exitAll; the superclass still receives the item.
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
}
