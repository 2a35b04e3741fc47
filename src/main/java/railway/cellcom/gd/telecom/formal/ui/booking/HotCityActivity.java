/*
 * Shows a grid of start-station names and returns the tapped one to the calling activity. onCreate
 * loads a two-column table (name, tip text) from MyUtil.getBaseInfoOrderBy, or uses
 * MyUtil.hotCity_startStation if that call throws, returns null or returns an empty table. It then
 * copies column 0 into hotCity for the grid adapter. A tap on a non-empty name puts the name and
 * the name-plus-tip into the result Intent and finishes the activity, and BearingAgent is told of
 * each resume and pause.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import railway.cellcom.MyUtil;
import railway.cellcom.bus.db.HotCityStartStationAdapter;
import railway.cellcom.gd.telecom.formal.ui.R;

import us.melretix.bearing.BearingAgent;

/**
 * @Description:热点城市之始发站
 */
public class HotCityActivity extends Activity {

	/**
	 * Holds column 0 of hotCityStartStation in the same order, so a grid position picks the same
	 * row in both arrays.
	 */
	String[] hotCity;
	String[][] hotCityStartStation;
	TextView hot_city_tip = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.hot_city_start_station);
		hot_city_tip = (TextView) findViewById(R.id.hot_city_tip);
		Bundle b=getIntent().getExtras();
		if(b!=null){
			b.getString("flag");
		}
		
		GridView gridView = (GridView) findViewById(R.id.grid_view);

		String[][] orderbys = null;
		try {
			orderbys = MyUtil.getBaseInfoOrderBy(this);
		} catch (Exception e) {
			// The exception is only printed and leaves orderbys null, so the same fallback table
			// is used as for an empty result.
			e.printStackTrace();
		}
		if (orderbys != null && orderbys.length > 0) {
			hotCityStartStation = orderbys;
		} else {
			hotCityStartStation = MyUtil.hotCity_startStation;
		}

		hotCity = new String[hotCityStartStation.length];
		for (int i = 0; i < hotCityStartStation.length; i++) {
			hotCity[i] = hotCityStartStation[i][0];
		}

		BaseAdapter adapter = new HotCityStartStationAdapter(hotCity, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String result = hotCity[position];
				// An empty name is ignored, so tapping it sets no result and keeps the screen
				// open.
				if (!"".equals(result)) {
					Intent i = new Intent();
					System.out.println("position==" + position);
					i.putExtra("result", result);
					// The tip is the name with the row's second column appended, for example a row
					// {"A","B"} gives result A and tip AB.
					i.putExtra("tip", result + getTip(position));
					setResult(Activity.RESULT_OK, i);
					Toast.makeText(HotCityActivity.this, "广东、湖南两省通订，全国通取。", Toast.LENGTH_LONG).show();
					HotCityActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Expects every row to have at least two columns; position comes from the grid, whose items
	 * match the table rows one to one.
	 */
	private String getTip(int position) {
		String tip = hotCityStartStation[position][1];
		return tip;
	}

	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}

}
