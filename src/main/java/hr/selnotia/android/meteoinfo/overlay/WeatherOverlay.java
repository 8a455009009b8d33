/*
 * Shows a weather icon for each city that has a forecast under the current key, filtered by the
 * map's zoom level. Cities closer in zoom get name labels or a temperature card drawn behind their
 * icon. The overlay registers itself for touch and zoom events on the map view. Each touch-up, and
 * each zoom change on devices where Util.hasMultitouch is false, rebuilds the items. If exactly
 * one city is then on screen, its details activity opens. currentZoomLevel drives both the filter
 * in updateItems and the label choice in draw. setKey switches which forecast is shown, and a tap
 * on a marker also opens the details.
 */
package hr.selnotia.android.meteoinfo.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import hr.selnotia.android.meteoinfo.R;
import hr.selnotia.android.meteoinfo.Util;
import hr.selnotia.android.meteoinfo.activity.CityDetails;
import hr.selnotia.android.meteoinfo.dto.City;
import hr.selnotia.android.meteoinfo.task.OnZoomChangedListener;
import hr.selnotia.android.meteoinfo.view.MeteoMapView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherOverlay extends ItemizedOverlay<OverlayItem> implements View.OnTouchListener, OnZoomChangedListener {
	private Context context;
	private MeteoMapView mapview;
	/**
	 * Items built by the last updateItems call; draw, onTap and redrawOverlays all index or walk
	 * this list.
	 */
	private List<WeatherOverlayItem> items;
	private List<City> data;
	private Paint textPaintCityName, textPaintRed, textPaintBlue, backPaint;
	private float density;

	/**
	 * Zoom level at which details were last opened automatically, or -1; redrawOverlays uses it to
	 * avoid reopening at the same zoom.
	 */
	private int autoStartDetailsZoomLevel = -1;
	private int currentZoomLevel;

	/**
	 * Lookup key into each city's forecast map; its toString is also sent to the details activity
	 * as the date.
	 */
	private Object key;

	public WeatherOverlay(Context context, MeteoMapView mapview, Drawable defaultMarker, List<City> data, Object key, OnZoomChangedListener zoomListener) {
		super(boundCenter(defaultMarker));

		this.context = context;
		this.mapview = mapview;
		this.data = data;
		this.key = key;
		this.items = new ArrayList<WeatherOverlay.WeatherOverlayItem>();

		// Replaces any touch or zoom listener already on the map view, so this overlay becomes the
		// one that reacts to gestures.
		this.mapview.setOnTouchListener(this);
		this.mapview.setOnZoomChangedListener(this);
		// Read before updateItems, because the layer filter there depends on it.
		this.currentZoomLevel = mapview.getZoomLevel();

		this.density = context.getResources().getDisplayMetrics().density;

		textPaintCityName = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaintCityName.setColor(Color.WHITE);
		// Text sizes are scaled by display density, so 14 becomes 28 pixels at density 2.
		textPaintCityName.setTextSize(14 * density);
		textPaintCityName.setTextAlign(Paint.Align.CENTER);

		textPaintRed = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		textPaintRed.setColor(Color.RED);
		textPaintRed.setTextSize(16 * density);
		textPaintRed.setTextAlign(Paint.Align.LEFT);

		textPaintBlue = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		textPaintBlue.setColor(Color.CYAN);
		textPaintBlue.setTextSize(16 * density);
		textPaintBlue.setTextAlign(Paint.Align.LEFT);

		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Translucent black fill behind the labels and cards.
		backPaint.setColor(0x66000000);
		backPaint.setStyle(Paint.Style.FILL);

		updateItems();
	}

	private void updateItems() {
		// Clears the remembered focus index before the list shrinks or changes, so no stale index
		// points at a removed item.
		setLastFocusedIndex(-1);
		items.clear();

		if (data != null) {
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			// Night covers hours 23 and 0 through 4, so 23:00 to 04:59; in that window night
			// variants of the icons are used.
			boolean night = hour >= 23 || hour <= 4;

			Drawable detail1Marker = context.getResources().getDrawable(night ? R.drawable.detail1n : R.drawable.detail1);
			detail1Marker.setBounds(-detail1Marker.getIntrinsicWidth() / 2, -detail1Marker.getIntrinsicHeight() / 2, detail1Marker.getIntrinsicWidth() / 2, detail1Marker.getIntrinsicHeight() / 2);
			// Icon 2 has no night variant and uses the same drawable at any hour.
			Drawable detail2Marker = context.getResources().getDrawable(R.drawable.detail2);
			detail2Marker.setBounds(-detail2Marker.getIntrinsicWidth() / 2, -detail2Marker.getIntrinsicHeight() / 2, detail2Marker.getIntrinsicWidth() / 2, detail2Marker.getIntrinsicHeight() / 2);
			Drawable detail3Marker = context.getResources().getDrawable(night ? R.drawable.detail3n : R.drawable.detail3);
			detail3Marker.setBounds(-detail3Marker.getIntrinsicWidth() / 2, -detail3Marker.getIntrinsicHeight() / 2, detail3Marker.getIntrinsicWidth() / 2, detail3Marker.getIntrinsicHeight() / 2);
			Drawable detail4Marker = context.getResources().getDrawable(night ? R.drawable.detail4n : R.drawable.detail4);
			detail4Marker.setBounds(-detail4Marker.getIntrinsicWidth() / 2, -detail4Marker.getIntrinsicHeight() / 2, detail4Marker.getIntrinsicWidth() / 2, detail4Marker.getIntrinsicHeight() / 2);
			Drawable detail5Marker = context.getResources().getDrawable(night ? R.drawable.detail5n : R.drawable.detail5);
			detail5Marker.setBounds(-detail5Marker.getIntrinsicWidth() / 2, -detail5Marker.getIntrinsicHeight() / 2, detail5Marker.getIntrinsicWidth() / 2, detail5Marker.getIntrinsicHeight() / 2);
			Drawable detail6Marker = context.getResources().getDrawable(night ? R.drawable.detail6n : R.drawable.detail6);
			detail6Marker.setBounds(-detail6Marker.getIntrinsicWidth() / 2, -detail6Marker.getIntrinsicHeight() / 2, detail6Marker.getIntrinsicWidth() / 2, detail6Marker.getIntrinsicHeight() / 2);
			Drawable detail7Marker = context.getResources().getDrawable(night ? R.drawable.detail7n : R.drawable.detail7);
			detail7Marker.setBounds(-detail7Marker.getIntrinsicWidth() / 2, -detail7Marker.getIntrinsicHeight() / 2, detail7Marker.getIntrinsicWidth() / 2, detail7Marker.getIntrinsicHeight() / 2);
			Drawable detail8Marker = context.getResources().getDrawable(night ? R.drawable.detail8n : R.drawable.detail8);
			detail8Marker.setBounds(-detail8Marker.getIntrinsicWidth() / 2, -detail8Marker.getIntrinsicHeight() / 2, detail8Marker.getIntrinsicWidth() / 2, detail8Marker.getIntrinsicHeight() / 2);
			Drawable detail9Marker = context.getResources().getDrawable(night ? R.drawable.detail9n : R.drawable.detail9);
			detail9Marker.setBounds(-detail9Marker.getIntrinsicWidth() / 2, -detail9Marker.getIntrinsicHeight() / 2, detail9Marker.getIntrinsicWidth() / 2, detail9Marker.getIntrinsicHeight() / 2);
			Drawable detail10Marker = context.getResources().getDrawable(night ? R.drawable.detail10n : R.drawable.detail10);
			detail10Marker.setBounds(-detail10Marker.getIntrinsicWidth() / 2, -detail10Marker.getIntrinsicHeight() / 2, detail10Marker.getIntrinsicWidth() / 2, detail10Marker.getIntrinsicHeight() / 2);
			Drawable detail11Marker = context.getResources().getDrawable(night ? R.drawable.detail11n : R.drawable.detail11);
			detail11Marker.setBounds(-detail11Marker.getIntrinsicWidth() / 2, -detail11Marker.getIntrinsicHeight() / 2, detail11Marker.getIntrinsicWidth() / 2, detail11Marker.getIntrinsicHeight() / 2);
			Drawable detail12Marker = context.getResources().getDrawable(night ? R.drawable.detail12n : R.drawable.detail12);
			detail12Marker.setBounds(-detail12Marker.getIntrinsicWidth() / 2, -detail12Marker.getIntrinsicHeight() / 2, detail12Marker.getIntrinsicWidth() / 2, detail12Marker.getIntrinsicHeight() / 2);
			Drawable detail13Marker = context.getResources().getDrawable(night ? R.drawable.detail13n : R.drawable.detail13);
			detail13Marker.setBounds(-detail13Marker.getIntrinsicWidth() / 2, -detail13Marker.getIntrinsicHeight() / 2, detail13Marker.getIntrinsicWidth() / 2, detail13Marker.getIntrinsicHeight() / 2);
			Drawable detail14Marker = context.getResources().getDrawable(night ? R.drawable.detail14n : R.drawable.detail14);
			detail14Marker.setBounds(-detail14Marker.getIntrinsicWidth() / 2, -detail14Marker.getIntrinsicHeight() / 2, detail14Marker.getIntrinsicWidth() / 2, detail14Marker.getIntrinsicHeight() / 2);
			Drawable detail15Marker = context.getResources().getDrawable(night ? R.drawable.detail15n : R.drawable.detail15);
			detail15Marker.setBounds(-detail15Marker.getIntrinsicWidth() / 2, -detail15Marker.getIntrinsicHeight() / 2, detail15Marker.getIntrinsicWidth() / 2, detail15Marker.getIntrinsicHeight() / 2);
			Drawable detail16Marker = context.getResources().getDrawable(night ? R.drawable.detail16n : R.drawable.detail16);
			detail16Marker.setBounds(-detail16Marker.getIntrinsicWidth() / 2, -detail16Marker.getIntrinsicHeight() / 2, detail16Marker.getIntrinsicWidth() / 2, detail16Marker.getIntrinsicHeight() / 2);
			Drawable detail17Marker = context.getResources().getDrawable(night ? R.drawable.detail17n : R.drawable.detail17);
			detail17Marker.setBounds(-detail17Marker.getIntrinsicWidth() / 2, -detail17Marker.getIntrinsicHeight() / 2, detail17Marker.getIntrinsicWidth() / 2, detail17Marker.getIntrinsicHeight() / 2);

			for (City city : data) {
				// Cities only appear once zoom is past 8, and each extra zoom level admits one
				// more layer. At zoom 10, maxLayer is 2 and cities with layer 0 to 2 are kept. At
				// zoom 8 or below, only layer 0 or lower passes.
				int maxLayer = Math.max(0, currentZoomLevel - 8);
				if (city.getLayer() > maxLayer)
					continue;

				WeatherOverlayItem item = new WeatherOverlayItem(city);

				City.Forecast currentForecast = city.getForecast().get(key);
				// Cities without a forecast for the current key are left out, so draw can use the
				// forecast of every item without a null check.
				if (currentForecast == null)
					continue;

				// Weather indices outside 1 to 17 leave the marker unset, and the item falls back
				// to the default marker.
				switch (currentForecast.getIndexWeather()) {
				case 1:
					item.setMarker(detail1Marker);
					break;
				case 2:
					item.setMarker(detail2Marker);
					break;
				case 3:
					item.setMarker(detail3Marker);
					break;
				case 4:
					item.setMarker(detail4Marker);
					break;
				case 5:
					item.setMarker(detail5Marker);
					break;
				case 6:
					item.setMarker(detail6Marker);
					break;
				case 7:
					item.setMarker(detail7Marker);
					break;
				case 8:
					item.setMarker(detail8Marker);
					break;
				case 9:
					item.setMarker(detail9Marker);
					break;
				case 10:
					item.setMarker(detail10Marker);
					break;
				case 11:
					item.setMarker(detail11Marker);
					break;
				case 12:
					item.setMarker(detail12Marker);
					break;
				case 13:
					item.setMarker(detail13Marker);
					break;
				case 14:
					item.setMarker(detail14Marker);
					break;
				case 15:
					item.setMarker(detail15Marker);
					break;
				case 16:
					item.setMarker(detail16Marker);
					break;
				case 17:
					item.setMarker(detail17Marker);
					break;
				}

				items.add(item);
			}
		}

		// populate makes the base class re-read the new items; invalidate asks the map to redraw
		// with them.
		populate();
		mapview.invalidate();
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
	protected boolean onTap(int index) {
		WeatherOverlayItem item = items.get(index);
		City city = item.getCity();

		startDetailsActivity(city);

		// Returning true consumes the tap after opening the details.
		return true;
	}

	@Override
	public void draw(Canvas canvas, MapView mapview, boolean shadow) {
		Projection proj = mapview.getProjection();

		for (WeatherOverlayItem item : items) {
			City city = item.getCity();

			City.Forecast forecast = city.getForecast().get(key);
			// Because updateItems keeps only cities with layer at most maxLayer, diff is zero or
			// more. At zoom 12, maxLayer is 4: a layer-2 city (diff 2) gets the full card, a
			// layer-3 city (diff 1) gets only its name, and a layer-4 city (diff 0) shows just its
			// icon.
			int diff = Math.max(0, currentZoomLevel - 8) - city.getLayer();

			Point point = new Point();
			proj.toPixels(city.getGeoPoint(), point);

			float textWidth = textPaintCityName.measureText(city.getName());
			float textHeight = textPaintCityName.getTextSize();

			if (diff > 1) {
				// The box runs from 30dp above to 44dp below the point. Its right half is at least
				// 43dp wide against 21dp on the left, which leaves room for the temperatures drawn
				// 26dp right of the point.
				RectF rect = new RectF(-Math.max(textWidth, 42 * density) / 2 - 6 * density, -30 * density, Math.max(textWidth, 86 * density) / 2 + 6 * density, 44 * density);
				rect.offset(point.x, point.y);
				canvas.drawRoundRect(rect, 6 * density, 6 * density, backPaint);

				canvas.drawText(city.getName(), point.x, point.y + textHeight + 23 * density, textPaintCityName);
				// tMax's baseline sits 6dp above the point; tMin's sits 16dp lower at the red text
				// size, so 10dp below the point in dp terms.
				canvas.drawText(forecast.gettMax() + "", point.x + 26 * density, point.y - 6 * density, textPaintRed);
				canvas.drawText(forecast.gettMin() + "", point.x + 26 * density, point.y - 4 * density + textPaintRed.getTextSize(), textPaintBlue);
			} else if (diff > 0) {
				RectF rect = new RectF(-textWidth / 2 - 3 * density, 0, textWidth / 2 + 3 * density, textHeight + 3 * density);
				rect.offset(point.x, point.y + 23 * density);
				canvas.drawRoundRect(rect, 3 * density, 3 * density, backPaint);

				canvas.drawText(city.getName(), point.x, point.y + textHeight + 23 * density, textPaintCityName);
			}
		}

		// Drawn last, so the icons sit on top of the boxes and text; false in both passes means no
		// marker shadows.
		super.draw(canvas, mapview, false);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			redrawOverlays();
			break;
		}

		// Returning false lets the map view still handle the touch for panning and zooming.
		return false;
	}

	public void redrawOverlays() {
		currentZoomLevel = mapview.getZoomLevel();
		// Skips the rebuild while zoom has not changed since details opened automatically, so the
		// same city is not opened again on every touch-up.
		if (currentZoomLevel == autoStartDetailsZoomLevel)
			return;

		updateItems();

		List<City> visibleCities = new ArrayList<City>();
		Projection p = mapview.getProjection();
		Point point = new Point();
		final int width = mapview.getWidth();
		final int height = mapview.getHeight();

		for (WeatherOverlayItem item : items) {
			p.toPixels(item.getPoint(), point);

			// A 20-pixel margin past each edge also counts as on screen, so a city just outside
			// the view is treated as visible.
			if (point.x > -20 && point.x < width + 20 && point.y > -20 && point.y < height + 20) {
				visibleCities.add(item.getCity());
			}

			// Stops at two, since only the case of exactly one visible city matters.
			if (visibleCities.size() > 1)
				break;
		}

		// Open details automatically when exactly one city remains on screen
		if (visibleCities.size() == 1) {
			City city = visibleCities.get(0);
			startDetailsActivity(city);
			autoStartDetailsZoomLevel = currentZoomLevel;
		} else {
			// Any other count resets the guard, so the next change back to a single city opens
			// details again.
			autoStartDetailsZoomLevel = -1;
		}
	}

	public void setKey(Object key) {
		this.key = key;
		// Rebuilds the items, because both the icons and which cities have a forecast depend on
		// the key.
		updateItems();
	}

	private void startDetailsActivity(City city) {
		Intent i = new Intent(context, CityDetails.class);
		// The details activity gets the city id under "city" and key.toString() under "date".
		i.putExtra("city", city.getId());
		i.putExtra("date", key.toString());
		context.startActivity(i);
	}

	@Override
	public void onZoomLevelChanged() {
		// When Util.hasMultitouch(context) is true, no rebuild happens here; the ACTION_UP path in
		// onTouch handles it instead.
		if (!Util.hasMultitouch(context))
			redrawOverlays();
	}

	private class WeatherOverlayItem extends OverlayItem {
		private City city;

		public WeatherOverlayItem(City city) {
			// The city name becomes the item title and the snippet is null; the city is kept so
			// taps and drawing can reach its forecast and layer.
			super(new GeoPoint(city.getLat(), city.getLng()), city.getName(), null);

			this.city = city;
		}

		public City getCity() {
			return city;
		}
	}
}
