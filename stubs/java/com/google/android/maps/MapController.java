// Stand-in for the Google Maps add-on (com.google.android.maps): moves and zooms its MapView at
// once, without animation.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}

	public boolean zoomIn() {
		return mapView.zoomTo(mapView.getZoomLevel() + 1);
	}

	public boolean zoomOut() {
		return mapView.zoomTo(mapView.getZoomLevel() - 1);
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
