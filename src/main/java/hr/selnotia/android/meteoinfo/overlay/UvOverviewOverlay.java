/*
 * Puts one UV marker per PoiUV at its latitude and longitude. The index is grouped into five
 * ranges, and each range shares one drawable. setData clears and refills the item list, then calls
 * populate so the ItemizedOverlay base class re-reads it through size and createItem. The
 * constructor runs the same path once with its initial data.
 */
package hr.selnotia.android.meteoinfo.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import hr.selnotia.android.meteoinfo.R;
import hr.selnotia.android.meteoinfo.dto.PoiUV;

import java.util.ArrayList;
import java.util.List;

public class UvOverviewOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Backing list for size and createItem, cleared and refilled in place on each setData call.
	 */
	private List<OverlayItem> items;
	private Context context;

	public UvOverviewOverlay(Context context, List<PoiUV> data, Drawable defaultMarker) {
		// The default marker is centered on its point; items whose index matches no case below are
		// drawn with it.
		super(boundCenter(defaultMarker));

		this.context = context;
		this.items = new ArrayList<OverlayItem>();

		// context and items must be set before this call, because setData loads drawables and
		// fills the list.
		setData(data);
	}

	public void setData(List<PoiUV> data)
	{
		items.clear();

		if (data != null)
		{
			Drawable uv01Marker = context.getResources().getDrawable(R.drawable.uv01);
			// Each drawable is loaded once per setData call and shared by all items in its range.
			// Centered bounds keep the image's middle on the point; a 40x40 image gets
			// (-20,-20,20,20).
			uv01Marker.setBounds(-uv01Marker.getIntrinsicWidth()/2, -uv01Marker.getIntrinsicHeight()/2, uv01Marker.getIntrinsicWidth()/2, uv01Marker.getIntrinsicHeight()/2);
			Drawable uv03Marker = context.getResources().getDrawable(R.drawable.uv03);
			uv03Marker.setBounds(-uv03Marker.getIntrinsicWidth()/2, -uv03Marker.getIntrinsicHeight()/2, uv03Marker.getIntrinsicWidth()/2, uv03Marker.getIntrinsicHeight()/2);
			Drawable uv06Marker = context.getResources().getDrawable(R.drawable.uv06);
			uv06Marker.setBounds(-uv06Marker.getIntrinsicWidth()/2, -uv06Marker.getIntrinsicHeight()/2, uv06Marker.getIntrinsicWidth()/2, uv06Marker.getIntrinsicHeight()/2);
			Drawable uv08Marker = context.getResources().getDrawable(R.drawable.uv08);
			uv08Marker.setBounds(-uv08Marker.getIntrinsicWidth()/2, -uv08Marker.getIntrinsicHeight()/2, uv08Marker.getIntrinsicWidth()/2, uv08Marker.getIntrinsicHeight()/2);
			Drawable uv11Marker = context.getResources().getDrawable(R.drawable.uv11);
			uv11Marker.setBounds(-uv11Marker.getIntrinsicWidth()/2, -uv11Marker.getIntrinsicHeight()/2, uv11Marker.getIntrinsicWidth()/2, uv11Marker.getIntrinsicHeight()/2);

			for (PoiUV poiUV : data)
			{
				UvOverlayItem item = new UvOverlayItem(poiUV);

				// Ranges are 1-2, 3-5, 6-7, 8-10 and 11-12; for example, index 9 falls into the
				// 8-10 group and gets uv08Marker. Values such as 0 or 13 set no marker and keep
				// the default one.
				switch (poiUV.getIndex())
				{
				case 1:
				case 2:
					item.setMarker(uv01Marker);
					break;
				case 3:
				case 4:
				case 5:
					item.setMarker(uv03Marker);
					break;
				case 6:
				case 7:
					item.setMarker(uv06Marker);
					break;
				case 8:
				case 9:
				case 10:
					item.setMarker(uv08Marker);
					break;
				case 11:
				case 12:
					item.setMarker(uv11Marker);
					break;
				}

				items.add(item);
			}
		}

		// Called even when data is null, so the overlay is emptied rather than left stale.
		populate();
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
	public void draw(Canvas canvas, MapView mapview, boolean shadow)
	{
		// Forces the non-shadow path in both passes, so markers never get a shadow.
		super.draw(canvas, mapview, false);
	}

	private class UvOverlayItem extends OverlayItem
	{
		public UvOverlayItem(PoiUV poiUV) {
			super(new GeoPoint(poiUV.getLat(), poiUV.getLng()), null, null);
		}
	}
}
