// Stand-in for the Baidu map SDK 1.x class com.baidu.mapapi.MapView. No map tiles are rendered: the
// view keeps the overlays, centre and zoom, and draws the overlays with a plain linear projection
// (256 << zoom pixels for 360 degrees, centre point at the middle of the view).
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean builtInZoomControls;
	private boolean satellite;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	public int getZoomLevel() {
		return controller.zoom;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public Projection getProjection() {
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint p, Point out) {
				double perE6 = (256 << controller.zoom) / 360E6;
				if (out == null) {
					out = new Point();
				}
				out.x = getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - controller.center.getLongitudeE6()) * perE6);
				out.y = getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - controller.center.getLatitudeE6()) * perE6);
				return out;
			}
		};
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
