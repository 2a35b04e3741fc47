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
import android.view.KeyEvent;
import android.telephony.TelephonyManager;
import android.widget.ExpandableListView;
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

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) throws Exception {
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Waits for the activity to start a screen of that class, and returns its intent. */
	private static Intent next(Activity activity, Class<?> cls) throws Exception {
		Intent[] found = new Intent[1];
		try {
			TestSupport.waitFor(() -> {
				for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null;) {
					found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()) ? i : null;
				}
				return found[0] != null;
			});
		} catch (AssertionError e) {
			throw new AssertionError("no " + cls.getSimpleName() + ", toast: " + TestSupport.latestToast());
		}
		return found[0];
	}

	/** Books from the form (to 长沙, that seat class and count) and opens the first train's detail. */
	private ZhanZhanDetail firstTrain(BookingInput input, int seat, int count) throws Exception {
		fillAndSubmit(input, "长沙", seat, count);
		TrainsList trains = start(next(input, TrainsList.class));
		ExpandableListView list = trains.getExpandableListView();
		list.expandGroup(0);
		int first = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		list.performItemClick(null, first, first);
		return start(next(trains, ZhanZhanDetail.class));
	}

	@Test
	public void memberBooksFromTheForm() throws Exception {
		ZhanZhanDetail detail = firstTrain(openBookingInput("lisi"), 2, 1);
		detail.findViewById(R.id.detailnext).performClick();
		BookingCardInput cards = start(next(detail, BookingCardInput.class));
		assertEquals("440106198505050030", text(cards, R.id.card_input));
		cards.findViewById(R.id.btn_idcard2).performClick();
		Intent select = shadowOf(cards).getNextStartedActivityForResult().intent;
		MemberIdcardSelect saved = start(select);
		TestSupport.waitFor(() -> saved.getListView().getCount() == 1);
		saved.getListView().performItemClick(null, 0, 0);
		shadowOf(cards).receiveResult(select, shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
		cards.findViewById(R.id.Button01).performClick();

		BookingResultComfirm done = start(next(cards, BookingResultComfirm.class));
		assertTrue(text(done, R.id.orderno).matches("订  单  号：Q\\d{10}"));
		assertEquals("车     次：T8", text(done, R.id.checi));
		assertEquals("席    别：硬卧", text(done, R.id.seattype));
		assertEquals("票    款：325.0元", text(done, R.id.price));
	}

	@Test
	public void visitorCompletesDataBooksLeavesTheFeeUnpaidAndCancels() throws Exception {
		ZhanZhanDetail detail = firstTrain(openBookingInput(null), 0, 0);
		detail.findViewById(R.id.detailnext).performClick();
		UserInformation info = start(next(detail, UserInformation.class));
		((TextView) info.findViewById(R.id.realname)).setText("王小明");
		((TextView) info.findViewById(R.id.idcard)).setText("440106199203030039");
		info.findViewById(R.id.Button01).performClick();
		TestSupport.waitFor(() -> info.isFinishing());
		assertEquals("完善资料成功,请继续操作!", TestSupport.latestToast());

		detail.findViewById(R.id.detailnext).performClick();
		BookingCardInput cards = start(next(detail, BookingCardInput.class));
		assertEquals("440106199203030039", text(cards, R.id.card_input));
		cards.findViewById(R.id.Button01).performClick();
		BookingResult fee = start(next(cards, BookingResult.class));
		fee.findViewById(R.id.Button01).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message) != null);
		assertTrue(text(ShadowAlertDialog.getLatestAlertDialog(), R.id.message).contains("扣费失败"));

		fee.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(fee, Railway.class);
		assertEquals("订单取消成功", TestSupport.latestToast());
	}
}
