/*
 * Exercises the remaining-ticket flow from the home grid against the local server: the input
 * screen, the station-pair list, and the per-train seats left. Seat counts are checked against
 * Orders.taken, so the expectations follow whatever orders the server already holds for that date.
 * The last test feeds InfoYupiaoXmlParser inline XML directly, without any screen.
 */
package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.dialog;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.next;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.open;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.text;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import railway.cellcom.bus.InfoYupiao;
import railway.cellcom.bus.InfoYupiaoXmlParser;
import railway.cellcom.gd.telecom.formal.ui.restticket.RestTicket;
import railway.cellcom.gd.telecom.formal.ui.restticket.ZhanZhanListYP;
import railway.cellcom.gd.telecom.formal.ui.timetable.TrainsList;
import railwaystub.Orders;

/** Remaining tickets from the home screen: station pairs, the queued query, the seats left per train. */
@RunWith(RobolectricTestRunner.class)
public class RestTicketTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void otherStationPairThenQueuedQueryShowsSeatsLeft() throws Exception {
		RestTicket input = open(RestTicket.class);
		assertEquals("广州", text(input, R.id.from));
		// Opening the screen shows a dialog whose message is the app's bookmsg.
		assertEquals(((MyApp) input.getApplication()).getBookmsg(),
				text(shadowOf(dialog()).getView(), R.id.message));
		((TextView) input.findViewById(R.id.to)).setText("深圳");
		input.findViewById(R.id.dateDisplay).performClick();
		// Picks the eighth entry of the date dialog.
		shadowOf(dialog()).clickOnItem(7);
		// Keeps the text before the first space and strips 年, 月 and 日, giving the digits-only date
		// form that Orders.taken is queried with.
		String date = text(input, R.id.dateDisplay).split(" ")[0]
				.replaceAll("[年月日]", "");
		input.findViewById(R.id.Button01).performClick();

		ZhanZhanListYP pairs = next(input, ZhanZhanListYP.class);
		assertEquals("共有1种线路", text(pairs, R.id.trains_list_top2));
		View row = pairs.getListAdapter().getView(0, null, pairs.getListView());
		assertEquals("出发站：广州东", text(row, R.id.from_station));
		assertEquals("高铁或动车", text(row, R.id.traintype));
		// The row's own view is passed, as a real tap would pass it.
		pairs.getListView().performItemClick(row, 0, 0);

		TrainsList trains = next(pairs, TrainsList.class);
		View screen = trains.getWindow().getDecorView();
		assertEquals("广州东-深圳", text(screen, R.id.trains_list_top1));
		assertTrue(text(screen, android.R.id.empty).contains("广深和谐号"));
		// The first child of the first group is D7001.
		View train = trains.getExpandableListAdapter().getChildView(0, 0, false, null, trains.getExpandableListView());
		assertEquals("D7001", text(train, R.id.trains));
		// Seats left are capacity minus the orders taken for that train, date and seat code. For
		// example, with 3 first-class seats taken the text reads 一等座(37).
		assertEquals("一等座(" + (40 - Orders.taken("D7001", date, "5")) + "),二等座("
				+ (400 - Orders.taken("D7001", date, "6")) + ")", text(train, R.id.yupiao_info));
	}

	@Test
	public void pairWithoutTrainShowsTheServersMessage() throws Exception {
		RestTicket input = open(RestTicket.class);
		input.findViewById(R.id.from).performClick();
		Intent picker = shadowOf(input).getNextStartedActivity();
		// Feeds the station picker's result back as if 深圳 had been chosen.
		shadowOf(input).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", "深圳"));
		((TextView) input.findViewById(R.id.to)).setText("株洲");
		input.findViewById(R.id.Button01).performClick();
		// The message comes back as a toast after the query's worker answers.
		TestSupport.waitFor(() -> "您输入的出发站和到达站,没有直达车".equals(TestSupport.latestToast()));
	}

	@Test
	public void seatClassATrainLacksIsNotTakenFromTheTrainBefore() throws Exception {
		String xml = "<data><state>Y</state><errorcode>0</errorcode><parambuf>"
				+ "<info><trainsn>T1</trainsn><isrw>Y</isrw><rwprice>300</rwprice></info>"
				+ "<info><trainsn>D7001</trainsn><isyz>Y</isyz></info></parambuf></data>";
		// Element 2 of the parser's result holds the train array, in the order of the info
		// elements.
		InfoYupiao[] trains = (InfoYupiao[]) new InfoYupiaoXmlParser(new ByteArrayInputStream(xml.getBytes("UTF-8")))
				.doInBackground()[2];
		assertEquals("D7001", trains[1].getTrainsn());
		// D7001's info has no isrw or rwprice, so these stay null and the first train's values do
		// not carry over.
		assertNull(trains[1].getIsrw());
		assertNull(trains[1].getRwprice());
	}
}
