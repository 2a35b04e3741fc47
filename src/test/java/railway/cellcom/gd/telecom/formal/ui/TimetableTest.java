/*
 * Drives the timetable query screens end to end under Robolectric. Each test opens a screen from
 * the Railway built in setUp, fills its inputs, clicks the query button and follows the started
 * activity to the result screen, whose text it compares with fixed strings. The helper next pairs
 * a click with TestSupport.next; rows flattens a TrainsList's expandable list into one comparable
 * string. The last test calls InfoXmlParser directly, with no screen involved.
 */
package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.open;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.text;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import railway.cellcom.MyUtil;
import railway.cellcom.bus.Info;
import railway.cellcom.bus.InfoXmlParser;
import railway.cellcom.gd.telecom.formal.ui.booking.CheciActivity;
import railway.cellcom.gd.telecom.formal.ui.booking.HotCity2Activity;
import railway.cellcom.gd.telecom.formal.ui.booking.HotCityListActivity;
import railway.cellcom.gd.telecom.formal.ui.booking.ZhanZhanDetail;
import railway.cellcom.gd.telecom.formal.ui.restticket.RestTicket;
import railway.cellcom.gd.telecom.formal.ui.timetable.CheciCX;
import railway.cellcom.gd.telecom.formal.ui.timetable.TrainsList;
import railway.cellcom.gd.telecom.formal.ui.timetable.ZhandianCX;
import railway.cellcom.gd.telecom.formal.ui.timetable.ZhanzhanCX;

/** The timetable queries, from the home screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

	/**
	 * Built anew by setUp before each test; open uses it to reach every query screen.
	 */
	private Railway railway;

	@Before
	public void setUp() throws Exception {
		// Runs before each test, and the server is started before the Railway.
		TestSupport.startServer();
		railway = TestSupport.startRailway();
	}

	/** Clicks the button and starts the screen the worker thread sends to. */
	private static <T extends Activity> T next(Activity from, int button, Class<T> cls) throws Exception {
		// The click only triggers the query; the screen it leads to is picked up and built by
		// TestSupport.next.
		from.findViewById(button).performClick();
		return TestSupport.next(from, cls);
	}

	/** "train from──to departure arrival" of each train row, by group. */
	private static String rows(TrainsList list) {
		ExpandableListView view = list.getExpandableListView();
		ExpandableListAdapter a = view.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		// Each group appends "name:", then one " train from──to departure arrival" per child, and
		// ends with ";". For example, one group with one train gives "特快: T8 广州──长沙 18:00 02:50;".
		for (int g = 0; g < a.getGroupCount(); g++) {
			sb.append(a.getGroup(g)).append(':');
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				// Child views are built straight from the adapter with no convertView, so rows
				// that are not on screen are still read.
				View row = a.getChildView(g, c, false, null, view);
				sb.append(' ').append(text(row, R.id.trains)).append(' ').append(text(row, R.id.from_to)).append(' ')
						.append(text(row, R.id.departtime)).append(' ').append(text(row, R.id.arrivetime));
			}
			sb.append(';');
		}
		return sb.toString();
	}

	@Test
	public void trainNumberShowsTheTrainAndIsOfferedAgain() throws Exception {
		CheciCX cx = open(railway, CheciCX.class);
		((TextView) cx.findViewById(R.id.checi_input)).setText("T8");
		TrainsList list = next(cx, R.id.Button01, TrainsList.class);
		assertEquals("特快: T8 广州──长沙 18:00 02:50;", rows(list));

		// Reopening the screen checks that the number just queried became the first entry of the
		// input's suggestion adapter.
		cx = open(railway, CheciCX.class);
		ListAdapter history = ((AutoCompleteTextView) cx.findViewById(R.id.checi_input)).getAdapter();
		assertEquals("T8", history.getItem(0));
	}

	@Test
	public void stationToStationFromThePrefilledCityToAPickedOne() throws Exception {
		ZhanzhanCX cx = open(railway, ZhanzhanCX.class);
		assertEquals("广州", text(cx, R.id.start));
		cx.findViewById(R.id.to_button).performClick();
		// This takes the picker intent from the for-result queue.
		ShadowActivity.IntentForResult pick = shadowOf(cx).getNextStartedActivityForResult();
		// This removes the same start from the plain started-activity list, so the later next()
		// call finds TrainsList rather than the picker.
		shadowOf(cx).getNextStartedActivity();
		HotCity2Activity hot = Robolectric.buildActivity(HotCity2Activity.class, pick.intent).setup().get();
		GridView grid = (GridView) hot.findViewById(R.id.grid_view);
		// The click position is the city's index in MyUtil.hotCity, so the test follows that
		// array's order.
		int changsha = Arrays.asList(MyUtil.hotCity).indexOf("长沙");
		grid.performItemClick(null, changsha, changsha);
		// The picker's result code and intent are handed back by hand, because the two activities
		// were built separately.
		shadowOf(cx).receiveResult(pick.intent, shadowOf(hot).getResultCode(), shadowOf(hot).getResultIntent());
		assertEquals("长沙", text(cx, R.id.end));

		TrainsList list = next(cx, R.id.Button01, TrainsList.class);
		assertEquals("广州-长沙", text(list, R.id.trains_list_top1));
		// Two groups appear, in this order, each with one train from the prefilled 广州 to the
		// picked 长沙.
		assertEquals("特快: T8 广州──长沙 18:00 02:50;慢车: 1106 广州──长沙 21:10 08:50;", rows(list));
	}

	@Test
	public void stationListsTheTrainsStoppingThere() throws Exception {
		ZhandianCX cx = open(railway, ZhandianCX.class);
		((TextView) cx.findViewById(R.id.zhandian_input)).setText("株洲");
		TrainsList list = next(cx, R.id.Button01, TrainsList.class);
		// Each row starts at the queried station, whichever end the train runs to.
		assertEquals("特快: T8 株洲──长沙 02:16 02:50;慢车: 1106 株洲──长沙 08:00 08:50;快速: K1288 株洲──广州 19:46 04:50;",
				rows(list));
	}

	@Test
	public void trainDetailAndItsStops() throws Exception {
		ZhanzhanCX cx = open(railway, ZhanzhanCX.class);
		((TextView) cx.findViewById(R.id.start)).setText("广州东");
		((TextView) cx.findViewById(R.id.end)).setText("东莞东");
		final TrainsList list = next(cx, R.id.Button01, TrainsList.class);
		// Position 2 is a flat list position that counts group headers as well as rows; it must
		// land on D7003 for the asserts below.
		list.getExpandableListView().performItemClick(null, 2, 2);
		ZhanZhanDetail detail = TestSupport.next(list, ZhanZhanDetail.class);
		// The fields are read from the window's whole view tree.
		View v = detail.getWindow().getDecorView();
		assertEquals("车次:D7003", text(v, R.id.trains));
		assertEquals("出发时间:09:30", text(v, R.id.from_time));
		assertEquals("到达时间:10:05", text(v, R.id.to_time));
		assertEquals("里程:70公里", text(v, R.id.mileage));
		assertEquals("历时:00:35", text(v, R.id.use_time));
		assertEquals("一等座:42.0", text(v, R.id.one_class_seat));
		assertEquals("二等座:35.0", text(v, R.id.two_class_seat));

		// The stops list has three entries, and its last one, 深圳, lies past the queried end 东莞东.
		// The header still shows the queried pair.
		CheciActivity stops = next(detail, R.id.detailcheci, CheciActivity.class);
		assertEquals("广州东-东莞东", text(stops, R.id.trains_list_top1));
		ListView lv = stops.getListView();
		assertEquals(3, lv.getAdapter().getCount());
		View last = lv.getAdapter().getView(2, null, lv);
		assertEquals("深圳 10:40 10:40", text(last, R.id.checi_list_stationname) + " "
				+ text(last, R.id.checi_list_arrivetime) + " " + text(last, R.id.checi_list_leavetime));
	}

	@Test
	public void startStationPickerReturnsTheChosenStation() throws Exception {
		RestTicket rest = open(railway, RestTicket.class);
		rest.findViewById(R.id.from).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(rest).getNextStartedActivityForResult();
		shadowOf(rest).getNextStartedActivity();
		HotCityListActivity hot = Robolectric.buildActivity(HotCityListActivity.class, pick.intent).setup().get();
		ExpandableListView groups = hot.getExpandableListView();
		// Group 1 must be 湖南, and the first cell of its grid is expected to be 长沙, which the click
		// at position 0 picks.
		assertEquals("湖南", groups.getExpandableListAdapter().getGroup(1));
		GridView grid = (GridView) groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups)
				.findViewById(R.id.grid_view);
		grid.performItemClick(null, 0, 0);
		shadowOf(rest).receiveResult(pick.intent, shadowOf(hot).getResultCode(), shadowOf(hot).getResultIntent());
		assertEquals("长沙", text(rest, R.id.from));
	}

	@Test
	public void emptyOrUnknownTrainNumberSaysSo() throws Exception {
		CheciCX cx = open(railway, CheciCX.class);
		// With the input empty, the check fails straight away with the prompt toast.
		cx.findViewById(R.id.Button01).performClick();
		assertEquals("请输入车次", TestSupport.latestToast());

		((TextView) cx.findViewById(R.id.checi_input)).setText("Z999");
		cx.findViewById(R.id.Button01).performClick();
		// The unknown number is sent as a query, so the test waits until the toast differs from
		// the empty-input one before reading it.
		TestSupport.waitFor(() -> !"请输入车次".equals(TestSupport.latestToast()));
		assertEquals("您查询的车次信息不在查询范围内,请核对后重新输入!", TestSupport.latestToast());
		// No result screen may start for an unknown number.
		assertTrue(shadowOf(cx).peekNextStartedActivity() == null);
	}

	@Test
	public void seatClassATrainLacksIsNotTakenFromTheTrainBefore() throws Exception {
		String xml = "<data><state>Y</state><errorcode>0</errorcode><parambuf>"
				+ "<info><trainsn>T1</trainsn><isrw>Y</isrw><rwprice>300</rwprice></info>"
				+ "<info><trainsn>D7001</trainsn><isyz>Y</isyz></info></parambuf></data>";
		// Element 2 of the parser's result is the Info[] of trains. T1 sets isrw and rwprice, but
		// D7001 sets only isyz, so its isrw and rwprice must stay null instead of carrying over
		// from T1.
		Info[] trains = (Info[]) new InfoXmlParser(new ByteArrayInputStream(xml.getBytes("UTF-8"))).doInBackground()[2];
		assertEquals("D7001", trains[1].getTrainsn());
		assertNull(trains[1].getIsrw());
		assertNull(trains[1].getRwprice());
	}
}
