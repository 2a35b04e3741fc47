/*
 * Lets the user pick a hot city from a grid and returns it to the caller. The grid shows
 * MyUtil.hotCity through HotCityStartStationAdapter. A tap looks up the same array by position,
 * and for a non-empty name finishes with RESULT_OK and the name under "result". The caller must
 * start this screen for a result to receive the choice.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.db.HotCityStartStationAdapter;
import railway.cellcom.gd.telecom.formal.ui.R;

import us.melretix.bearing.BearingAgent;

/**
 * 热门城市选择页面
 *
 */
public class HotCity2Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("请选择热门城市！");
		setContentView(R.layout.hot_city_start_station2);
		
		UBTrackerMgr.init(this);
		
		GridView gridView = (GridView) findViewById(R.id.grid_view);

		BaseAdapter adapter = new HotCityStartStationAdapter(MyUtil.hotCity,
				this);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id) { 
            	// 热门城市 -- 城市点击
        		UBTrackerMgr.onEvent(HotCity2Activity.this, "rmcs_cs_dj");
                // The position indexes MyUtil.hotCity directly, so the grid cells must follow
                // array order.
                String result = MyUtil.hotCity[position];
                // An empty entry is ignored: the tap is tracked but the screen stays open and sets
                // no result.
                if(!"".equals(result)){
                	Intent intent = new Intent();
            		intent.putExtra("result", result);
            		HotCity2Activity.this.setResult(RESULT_OK, intent);
            		HotCity2Activity.this.finish();
                }
                          
            }  

        }); 
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    	BearingAgent.onResume(this);//摇一摇
    	// onEventStart here and onEventEnd in onPause bracket the visible time, so both use the
    	// same id.
    	UBTrackerMgr.onEventStart(this, "rmcs_fc");//热门城市
    }

    @Override
    protected void onPause() {
        super.onPause();
        
    	BearingAgent.onPause(this);//摇一摇
    	UBTrackerMgr.onEventEnd(this, "rmcs_fc");//热门城市
    }

}
