// Stand-in for the Google Maps add-on (com.google.android.maps): a GeoPoint to the pixels of the
// MapView's current centre and zoom.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint centre = mapView.getMapCenter();
		double scale = MapView.worldSize(mapView.getZoomLevel());
		out.x = (int) Math.round((MapView.x(in.getLongitudeE6()) - MapView.x(centre.getLongitudeE6())) * scale + mapView.getWidth() / 2.0);
		out.y = (int) Math.round((MapView.y(in.getLatitudeE6()) - MapView.y(centre.getLatitudeE6())) * scale + mapView.getHeight() / 2.0);
		return out;
	}
}
