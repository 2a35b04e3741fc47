package railway.cellcom.gd.telecom.formal.ui.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import railway.cellcom.gd.telecom.formal.ui.R;

/**
 * The "current position" icon, centred on the fix. LocationRecentActivity adds a new one every
 * tick after setting k to the tick count; the icon alternates between marker2 and marker22 from
 * tick to tick, so the newest overlay makes the position blink.
 */
public class MyOverlay extends Overlay {

	public static int k = 0;
	GeoPoint point;
	Drawable icon;

	public MyOverlay(Context context, GeoPoint point) {
		this.point = point;
		icon = context.getResources().getDrawable(
				k % 2 == 0 ? R.drawable.marker2 : R.drawable.marker22);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		if (shadow) {
			return;
		}
		Point at = mapView.getProjection().toPixels(point, null);
		int w = icon.getIntrinsicWidth();
		int h = icon.getIntrinsicHeight();
		icon.setBounds(at.x - w / 2, at.y - h / 2, at.x + w - w / 2, at.y + h - h / 2);
		icon.draw(canvas);
	}
}
