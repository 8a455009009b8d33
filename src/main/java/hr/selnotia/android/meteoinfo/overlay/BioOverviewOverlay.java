/*
 * Puts one marker per PoiBio at its latitude and longitude, picking one of three drawables by the
 * item's index. The constructor and every later setData call rebuild the item list and then call
 * populate. After that, the ItemizedOverlay base class reads the items through size and
 * createItem.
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
import hr.selnotia.android.meteoinfo.dto.PoiBio;

import java.util.ArrayList;
import java.util.List;

public class BioOverviewOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Backing list for size and createItem. Each setData call clears and refills it; the list
	 * itself is never replaced.
	 */
	private List<OverlayItem> items;
	private Context context;

	public BioOverviewOverlay(Context context, List<PoiBio> data, Drawable defaultMarker) {
		super(boundCenter(defaultMarker));

		this.context = context;
		this.items = new ArrayList<OverlayItem>();

		// context and items must already be assigned here, because setData uses both.
		setData(data);
	}

	public void setData(List<PoiBio> data)
	{
		items.clear();

		if (data != null)
		{
			Drawable bio1Marker = context.getResources().getDrawable(R.drawable.bio1);
			// Centering the bounds on the origin puts the middle of the marker on the geo point;
			// for example, a 32x32 image gets bounds (-16,-16,16,16).
			bio1Marker.setBounds(-bio1Marker.getIntrinsicWidth()/2, -bio1Marker.getIntrinsicHeight()/2, bio1Marker.getIntrinsicWidth()/2, bio1Marker.getIntrinsicHeight()/2);
			Drawable bio2Marker = context.getResources().getDrawable(R.drawable.bio2);
			bio2Marker.setBounds(-bio2Marker.getIntrinsicWidth()/2, -bio2Marker.getIntrinsicHeight()/2, bio2Marker.getIntrinsicWidth()/2, bio2Marker.getIntrinsicHeight()/2);
			Drawable bio3Marker = context.getResources().getDrawable(R.drawable.bio3);
			bio3Marker.setBounds(-bio3Marker.getIntrinsicWidth()/2, -bio3Marker.getIntrinsicHeight()/2, bio3Marker.getIntrinsicWidth()/2, bio3Marker.getIntrinsicHeight()/2);

			for (PoiBio poiBio : data)
			{
				BioOverlayItem item = new BioOverlayItem(poiBio);

				// Index values other than 1, 2 or 3 leave the marker unset, so the item falls back
				// to the centered default marker given to the constructor.
				switch (poiBio.getIndex())
				{
				case 1:
					item.setMarker(bio1Marker);
					break;
				case 2:
					item.setMarker(bio2Marker);
					break;
				case 3:
					item.setMarker(bio3Marker);
					break;
				}

				items.add(item);
			}
		}

		// Runs for null data too, leaving an empty overlay; populate has to follow every change to
		// items so the base class re-reads size and createItem.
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
		// Passes false in both draw passes, so no marker shadow is drawn.
		super.draw(canvas, mapview, false);
	}

	private class BioOverlayItem extends OverlayItem
	{
		public BioOverlayItem(PoiBio poiBio) {
			super(new GeoPoint(poiBio.getLat(), poiBio.getLng()), null, null);
		}
	}
}
