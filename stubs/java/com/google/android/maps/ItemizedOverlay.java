// Stand-in for the Google Maps add-on (com.google.android.maps): an overlay of markers, each drawn
// centred on its bounds at its item's point; a tap on a marker calls onTap with its index.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> populated = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected static Drawable boundCenter(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return marker;
	}

	protected final void populate() {
		populated.clear();
		for (int i = 0; i < size(); i++) {
			populated.add(createItem(i));
		}
	}

	protected void setLastFocusedIndex(int index) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	private Drawable markerOf(Item item) {
		return item.marker != null ? item.marker : defaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Point p = new Point();
		for (Item item : populated) {
			projection.toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			markerOf(item).draw(canvas);
			canvas.restore();
		}
	}

	@Override
	boolean tap(Point pixel, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point p = new Point();
		// The last drawn marker lies on top, so it is hit first.
		for (int i = populated.size() - 1; i >= 0; i--) {
			Item item = populated.get(i);
			projection.toPixels(item.getPoint(), p);
			Rect bounds = new Rect(markerOf(item).getBounds());
			bounds.offset(p.x, p.y);
			if (bounds.contains(pixel.x, pixel.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
