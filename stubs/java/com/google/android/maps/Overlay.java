// Stand-in for the Google Maps add-on (com.google.android.maps): something drawn over the map that
// may take taps.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap at a pixel of the map; true when this overlay took it. */
	boolean tap(Point pixel, MapView mapView) {
		return false;
	}
}
