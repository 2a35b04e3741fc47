/*
 * Drives the two arrival-time query forms under Robolectric. Each test fills a form and clicks its
 * button, then checks either the list screen that follows or the toast that refuses the query. The
 * row helper turns a list child into one line of text, so a whole row is compared at once.
 */
package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.assertEquals;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.next;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.open;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.text;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;
import railway.cellcom.gd.telecom.formal.ui.arrivetime.ArriveTimeList;
import railway.cellcom.gd.telecom.formal.ui.arrivetime.CheCiArrivetimeCX;
import railway.cellcom.gd.telecom.formal.ui.arrivetime.ZhanzhanArrivetimeCX;

/** On-time/late queries from the home screen, by train and by station pair. */
@RunWith(RobolectricTestRunner.class)
public class ArriveTimeTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/** The four texts of a row of the arrival list: train, scheduled time, station, minutes late or early. */
	static String row(ArriveTimeList list, int group, int child) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Passing null as convertView makes the adapter build a fresh view for that child, with
		// the list's own view as parent.
		View v = adapter.getChildView(group, child, false, null, list.getExpandableListView());
		return text(v, R.id.trainsn) + " " + text(v, R.id.arrive_time) + " " + text(v, R.id.end_station) + " "
				+ text(v, R.id.minutes_late);
	}

	@Test
	public void byTrainListsEachStopWithItsMinutesLate() throws Exception {
		CheCiArrivetimeCX input = open(CheCiArrivetimeCX.class);
		((TextView) input.findViewById(R.id.checi)).setText("t8");
		input.findViewById(R.id.Button01).performClick();

		ArriveTimeList list = next(input, ArriveTimeList.class);
		// The header keeps the train number as typed, lower-case "t8", while the rows show "T8".
		assertEquals("车次：t8", text(list, R.id.trains_list_top1));
		assertEquals("共5条信息", text(list, R.id.trains_list_top2));
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		// Child 0 is the first stop, 广州, 0 minutes late; child 2 is 衡阳, 25 minutes late.
		assertEquals("T8 18:00 广州 晚点:0", row(list, 0, 0));
		assertEquals("T8 00:30 衡阳 晚点:25", row(list, 0, 2));
	}

	@Test
	public void trainWithoutRecordSaysNoInformation() throws Exception {
		CheCiArrivetimeCX input = open(CheCiArrivetimeCX.class);
		((TextView) input.findViewById(R.id.checi)).setText("1106");
		input.findViewById(R.id.Button01).performClick();
		// Awaited with waitFor rather than asserted at once, so the toast may appear some time
		// after the click.
		TestSupport.waitFor(() -> "您输入出车次暂无正晚点信息!".equals(TestSupport.latestToast()));
	}

	@Test
	public void byStationPairListsTheTrainsArrivingThere() throws Exception {
		ZhanzhanArrivetimeCX input = open(ZhanzhanArrivetimeCX.class);
		((TextView) input.findViewById(R.id.addr1)).setText("广州东");
		((TextView) input.findViewById(R.id.addr2)).setText("深圳");
		input.findViewById(R.id.Button01).performClick();

		ArriveTimeList list = next(input, ArriveTimeList.class);
		assertEquals("【广州东-深圳】", text(list, R.id.trains_list_top1));
		assertEquals("D7001 08:40 深圳 晚点:4", row(list, 0, 0));
		// Late and early are told apart by the label: D7003 shows 提前, 2 minutes early.
		assertEquals("D7003 10:40 深圳 提前:2", row(list, 0, 1));
	}

	@Test
	public void unknownStationShowsTheServersMessage() throws Exception {
		ZhanzhanArrivetimeCX input = open(ZhanzhanArrivetimeCX.class);
		((TextView) input.findViewById(R.id.addr1)).setText("广州东");
		((TextView) input.findViewById(R.id.addr2)).setText("北京");
		input.findViewById(R.id.Button01).performClick();
		TestSupport.waitFor(() -> "您输入的站点不在查询范围内,请检查站点名称".equals(TestSupport.latestToast()));
	}
}
