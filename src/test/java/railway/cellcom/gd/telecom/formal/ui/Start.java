/*
 * Runs Railway against the local server as a single Robolectric test and prints its home screen.
 * The output lists each grid entry's ItemTitle numbered from 1, the memberstr text and
 * Environment.SERVER_IP. It asserts nothing itself: it fails if start-up times out in startRailway
 * or throws.
 */
package railway.cellcom.gd.telecom.formal.ui;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.GridView;
import android.widget.TextView;
import railway.cellcom.Environment;

/** The start command (see README): Railway in its host against the stand-in server; prints the home screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		Railway railway = TestSupport.startRailway();
		GridView grid = (GridView) railway.findViewById(R.id.grid_view);
		System.out.println("== Railway home screen ==");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid adapter item is a map, and its ItemTitle entry is the label shown.
			System.out.println("  [" + (i + 1) + "] " + ((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemTitle"));
		}
		System.out.println("memberstr: " + ((TextView) railway.findViewById(R.id.memberstr)).getText());
		System.out.println("server: " + Environment.SERVER_IP);
	}
}
