/*
 * A Google Maps MapView that keeps the user inside a region set in resources. When a touch ends,
 * it either resets to a preset view if the map is zoomed out below level 8, or animates the centre
 * back inside the bound_* limits. Once showZoomControls is called, the zoom buttons zoom through
 * the map controller and notify the registered listener after each step.
 */
package hr.selnotia.android.meteoinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ZoomButtonsController;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import hr.selnotia.android.meteoinfo.R;
import hr.selnotia.android.meteoinfo.task.OnZoomChangedListener;

public class MeteoMapView extends MapView {

	/**
	 * onZoom calls this listener on every button press, so it should be set before
	 * showZoomControls is used.
	 */
	private OnZoomChangedListener listener;
	/**
	 * @return the listener
	 */
	public OnZoomChangedListener getOnZoomChangedListener() {
		return listener;
	}

	/**
	 * @param listener the listener to set
	 */
	public void setOnZoomChangedListener(OnZoomChangedListener listener) {
		this.listener = listener;
	}

	public MeteoMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MeteoMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeteoMapView(Context context, String apiKey) {
		super(context, apiKey);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		
		switch(e.getAction()) {
		case MotionEvent.ACTION_UP:
			// Below zoom level 8 the map jumps back to the preset view instead of being clamped,
			// and the event still goes on to super afterwards.
			if (getZoomLevel() < 8) {
				resetMap();
			} else {
				int latNorth = getResources().getInteger(R.integer.bound_lat_north);
				int latSouth = getResources().getInteger(R.integer.bound_lat_south);
				int lngEast = getResources().getInteger(R.integer.bound_lng_east);
				int lngWest = getResources().getInteger(R.integer.bound_lng_west);
				
				// pull the map centre back inside the allowed bounds
				GeoPoint mapCenter = getMapCenter();
				boolean changed = false;
				int newLat = mapCenter.getLatitudeE6();
				int newLng = mapCenter.getLongitudeE6();
				
				// Latitude and longitude are clamped independently in E6 units, so a centre north
				// of latNorth moves to exactly latNorth while its longitude stays unless it is
				// also out of range.
				if (mapCenter.getLatitudeE6() > latNorth) {
					changed = true;
					newLat = latNorth;
				}

				if (mapCenter.getLongitudeE6() > lngEast) {
					changed = true;
					newLng = lngEast;
				}

				if (mapCenter.getLatitudeE6() < latSouth) {
					changed = true;
					newLat = latSouth;
				}

				if (mapCenter.getLongitudeE6() < lngWest) {
					changed = true;
					newLng = lngWest;
				}
				
				if (changed) {
					MapController controller = getController();
					controller.animateTo(new GeoPoint(newLat, newLng));
					// Consuming the ACTION_UP keeps super from handling it once the recentring
					// animation has started.
					return true;
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(e);
	}

	public void resetMap() {
		int latNorth = getResources().getInteger(R.integer.view_lat_north);
		int latSouth = getResources().getInteger(R.integer.view_lat_south);
		int lngEast = getResources().getInteger(R.integer.view_lng_east);
		int lngWest = getResources().getInteger(R.integer.view_lng_west);
		
		// The integer midpoint of the view bounds becomes the centre, and their differences become
		// the span, so zoomToSpan fits the whole region.
		GeoPoint geoCenter = new GeoPoint( (latNorth+latSouth)/2, (lngEast+lngWest)/2);
		MapController controller = getController();
		controller.animateTo(geoCenter);
		controller.zoomToSpan(latNorth-latSouth, lngEast-lngWest);
	}
	
	public void showZoomControls() {
		setBuiltInZoomControls(true);
		displayZoomControls(true);
		ZoomButtonsController zbController = getZoomButtonsController();
		zbController.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
			
			@Override
			public void onZoom(boolean zoomIn) {
				if (zoomIn) getController().zoomIn();
				else getController().zoomOut();
				// The listener runs after the controller has changed the zoom level.
				listener.onZoomLevelChanged();
			}
			
			@Override
			public void onVisibilityChanged(boolean visible) {}
		});
	}
}
