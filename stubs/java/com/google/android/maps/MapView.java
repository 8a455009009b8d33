// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves. A plain
// map view: no tiles, one plain colour under its overlays. It keeps a centre and a zoom level
// (Web Mercator, a world of 256 pixels at zoom 0); a drag moves the centre, and a tap (down and up
// in one place) goes to the overlays, the top one first.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint centre = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	/** A span asked for before the view had a size, applied once it has one. */
	private int[] pendingSpan;
	private boolean builtInZoomControls;
	private ZoomButtonsController zoomButtonsController;
	private float downX, downY, lastX, lastY;

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, String apiKey) {
		super(context);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return centre;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void displayZoomControls(boolean takeFocus) {
		getZoomButtonsController().setVisible(true);
	}

	public ZoomButtonsController getZoomButtonsController() {
		if (zoomButtonsController == null) {
			zoomButtonsController = new ZoomButtonsController(this);
		}
		return zoomButtonsController;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			if (builtInZoomControls) {
				getZoomButtonsController().setVisible(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(lastX - e.getX(), lastY - e.getY());
			lastX = e.getX();
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(e.getX() - downX) <= slop && Math.abs(e.getY() - downY) <= slop) {
				Point pixel = new Point((int) e.getX(), (int) e.getY());
				for (int i = overlays.size() - 1; i >= 0 && !overlays.get(i).tap(pixel, this); i--) {
				}
			} else {
				moveBy(lastX - e.getX(), lastY - e.getY());
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFAAD3DF);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (pendingSpan != null) {
			zoomToSpan(pendingSpan[0], pendingSpan[1]);
		}
	}

	void moveTo(GeoPoint point) {
		centre = point;
		invalidate();
	}

	boolean zoomTo(int level) {
		if (level < MIN_ZOOM || level > MAX_ZOOM) {
			return false;
		}
		zoom = level;
		invalidate();
		return true;
	}

	/** The largest zoom at which the span around the centre fits the view. */
	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (getWidth() == 0 || getHeight() == 0) {
			pendingSpan = new int[] { latSpanE6, lonSpanE6 };
			return;
		}
		pendingSpan = null;
		int lat = centre.getLatitudeE6();
		double w = lonSpanE6 / 1E6 / 360;
		double h = y(lat - latSpanE6 / 2) - y(lat + latSpanE6 / 2);
		int level = MAX_ZOOM;
		while (level > MIN_ZOOM && (w * worldSize(level) > getWidth() || h * worldSize(level) > getHeight())) {
			level--;
		}
		zoomTo(level);
	}

	private void moveBy(float dx, float dy) {
		double scale = worldSize(zoom);
		moveTo(new GeoPoint(latE6(y(centre.getLatitudeE6()) + dy / scale), lngE6(x(centre.getLongitudeE6()) + dx / scale)));
	}

	/** The world's width and height in pixels at a zoom level. */
	static double worldSize(int level) {
		return 256.0 * (1 << level);
	}

	/** Longitude to a fraction of the world's width, 0 at 180 degrees west. */
	static double x(int lngE6) {
		return lngE6 / 1E6 / 360 + 0.5;
	}

	/** Latitude to a fraction of the world's height (Mercator), 0 at the top. */
	static double y(int latE6) {
		double sin = Math.sin(Math.toRadians(latE6 / 1E6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static int lngE6(double x) {
		return (int) Math.round((x - 0.5) * 360 * 1E6);
	}

	private static int latE6(double y) {
		return (int) Math.round(Math.toDegrees(Math.atan(Math.sinh((0.5 - y) * 2 * Math.PI))) * 1E6);
	}
}
