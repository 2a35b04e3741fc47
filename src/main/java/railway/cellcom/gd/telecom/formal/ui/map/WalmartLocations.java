/*
 * Map overlay that turns an array of comma-separated coordinate strings into tappable markers. The
 * constructor parses every string into the items list and then calls populate, after which the map
 * base class reads the markers back through size and createItem. Tapping a marker shows a dialog
 * with its label.
 */
package railway.cellcom.gd.telecom.formal.ui.map;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class WalmartLocations extends ItemizedOverlay {

	
	static final int arcR = 8;
	static final int picWidth = 20;
	static final int picHeight = 34;
	
	List<OverlayItem> items = new ArrayList<OverlayItem>();
	Drawable  marker;
	/**
	 * The items must be filled before populate runs, because populate reads size and createItem to
	 * build the overlay's markers.
	 */
	public WalmartLocations(Drawable grayMarker, Context context,String[] str) {
		super(grayMarker);
		marker = grayMarker;
		this.context = context;
		this.str = str;
		items.clear();
		getListMap();
		populate();
	}

	Context context;
	String[] str;

	
	protected int Result;
	ProgressDialog dialog = null;
	String msg;
 
	public void getListMap(){
		
			for (int i = 0; i < str.length; i++) {
	    		String temp = str[i];
	    		// Each entry is expected as longitude,latitude,label; a missing field or
	    		// non-numeric coordinate throws and aborts the constructor.
	    		String array[] = temp.split(",");
	    		double longitude = Double.valueOf(array[0]);
	    		double latitude = Double.valueOf(array[1]);
	    		String logInfo = array[2];
	    		// GeoPoint takes latitude first, in millionths of a degree truncated to int, and
	    		// the point is then converted from GCJ-02 to Baidu coordinates.
	    		GeoPoint gp = new GeoPoint((int) (latitude * 1000000), (int) (longitude * 1000000));
	            GeoPoint bundleDecode = CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(gp));
	            WalmartLocations.this.items.add(new OverlayItem(bundleDecode, logInfo, logInfo));
	    	
	    	}
			
		}
	
	@Override
	public void draw(Canvas canvas, MapView mapview, boolean shadow) {
		super.draw(canvas, mapview, shadow);
		boundCenterBottom(this.marker);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}
	
	
	@Override
	protected boolean onTap(int i) {
		// The snippet and the title both hold the label, so the dialog shows the same text either
		// way.
		String title = items.get(i).getSnippet();
		items.get(i).getTitle();
		new AlertDialog.Builder(context).setTitle("代售点介绍：").setMessage("名称："+title+"\n").setNegativeButton("返回",null).create().show();
		return super.onTap(i);
	}
}
