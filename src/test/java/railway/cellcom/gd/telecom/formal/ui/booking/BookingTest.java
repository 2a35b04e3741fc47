package railway.cellcom.gd.telecom.formal.ui.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import railway.cellcom.bus.db.MyDbAdapter;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.Railway;
import railway.cellcom.gd.telecom.formal.ui.TestSupport;
import railway.cellcom.gd.telecom.formal.ui.quickSearchCity.QuickSearchActivity;
import railway.cellcom.gd.telecom.formal.ui.timetable.TrainsList;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	private MyApp app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = (MyApp) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460030912345678");
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
	}

	/** Starts Railway (logged in as the saved member, if any) and opens its booking entry. */
	private BookingInput openBookingInput(String member) throws Exception {
		if (member != null) {
			MyDbAdapter db = new MyDbAdapter(app).open();
			db.saveLoginInfo(member, "654321", "Y");
			db.close();
		}
		Railway railway = Robolectric.buildActivity(Railway.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) railway.findViewById(R.id.flipper);
		TestSupport.waitFor(() -> flipper.getDisplayedChild() == 1 && (member == null || member.equals(app.getUsername())));
		GridView grid = (GridView) railway.findViewById(R.id.grid_view);
		grid.performItemClick(null, 0, 0);
		Intent tab = shadowOf(railway).getNextStartedActivity();
		TabActivity host = (TabActivity) Robolectric.buildActivity(BookingTab.class, tab).setup().get();
		Intent content = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(BookingInput.class, content).setup().get();
	}

	/** Picks an item of the list dialog shown last. */
	private static void pick(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, which, which);
	}

	/** Fills the form: destination from the city search, seat class and count from their lists; submits. */
	private void fillAndSubmit(BookingInput input, String city, int seat, int count) throws Exception {
		input.findViewById(R.id.to).performClick();
		Intent search = shadowOf(input).getNextStartedActivityForResult().intent;
		QuickSearchActivity q = Robolectric.buildActivity(QuickSearchActivity.class, search).setup().get();
		ListView list = (ListView) q.findViewById(R.id.listView);
		for (int i = 0; i < list.getCount(); i++) {
			if (((String) list.getItemAtPosition(i)).startsWith(city + "(")) {
				list.performItemClick(null, i, i);
			}
		}
		shadowOf(input).receiveResult(search, 3, shadowOf(q).getResultIntent());
		input.findViewById(R.id.xibie).performClick();
		pick(seat);
		input.findViewById(R.id.num).performClick();
		pick(count);
		input.findViewById(R.id.Button01).performClick();
	}

	/** Waits for the activity to start a screen of that class, and returns its intent. */
	private static Intent next(Activity activity, Class<?> cls) throws Exception {
		Intent[] found = new Intent[1];
		TestSupport.waitFor(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null;) {
				found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void memberBooksFromTheForm() throws Exception {
		BookingInput input = openBookingInput("lisi");
		fillAndSubmit(input, "长沙", 2, 1);
		Intent trains = next(input, TrainsList.class);
		assertEquals("BOOKING", trains.getStringExtra("bookNext"));
	}
}
