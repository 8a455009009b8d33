/*
 * Robolectric tests of Main against Fixture's feeds: the three tabs, the sorted date gallery, the
 * single map overlay each tab draws, the overview text and sliding drawer, the dialog shown on a
 * failed weather fetch, and the city details opened by a tap or by zoom. Each test launches Main
 * afresh through Fixture, and the expected counts are read off the feed strings Fixture writes.
 */
package hr.selnotia.android.meteoinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

import hr.selnotia.android.meteoinfo.activity.CityDetails;
import hr.selnotia.android.meteoinfo.activity.Main;
import hr.selnotia.android.meteoinfo.dto.MeteoHolder;
import hr.selnotia.android.meteoinfo.overlay.BioOverviewOverlay;
import hr.selnotia.android.meteoinfo.overlay.UvOverviewOverlay;
import hr.selnotia.android.meteoinfo.overlay.WeatherOverlay;
import hr.selnotia.android.meteoinfo.view.MeteoMapView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainTest extends Fixture {

	private static List<String> dates(Main main) {
		Gallery gallery = (Gallery) main.findViewById(R.id.main_date_slider);
		List<String> dates = new ArrayList<>();
		for (int i = 0; i < gallery.getCount(); i++) {
			dates.add((String) gallery.getItemAtPosition(i));
		}
		return dates;
	}

	private static Overlay overlay(Main main) {
		List<Overlay> overlays = map(main).getOverlays();
		// Each tab replaces the map's overlay instead of adding one, so exactly one overlay must
		// be present.
		assertEquals(1, overlays.size());
		return overlays.get(0);
	}

	@Test
	public void startFetchesTheFeedsAndListsTheWeatherDatesInOrder() {
		Main main = launchMain();
		ActionBar bar = main.getActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals(app.getString(R.string.weather), bar.getTabAt(0).getText());
		assertEquals(app.getString(R.string.uv), bar.getTabAt(1).getText());
		assertEquals(app.getString(R.string.bio), bar.getTabAt(2).getText());
		assertEquals(View.GONE, main.findViewById(R.id.main_progressbar).getVisibility());
		// The feed lists 18.12 before 17.12 for Zagreb, yet the gallery holds each date once, in
		// ascending order.
		assertEquals(List.of("17.12.2026", "18.12.2026", "19.12.2026"), dates(main));
		Gallery gallery = (Gallery) main.findViewById(R.id.main_date_slider);
		TextView first = gallery.getSelectedView().findViewById(R.id.main_gallery_item_date_text);
		assertEquals("Thursday, 17.12.", first.getText().toString());
		assertEquals(4, MeteoHolder.getCities().size());
		// The expected values come from Fixture's feeds: two UV points on 18.12, two bio points on
		// 17.12, and the matching texts for each date.
		assertEquals(2, MeteoHolder.getUvListForDate("18.12.2026").size());
		assertEquals(2, MeteoHolder.getBioListForDate("17.12.2026").size());
		assertEquals("Nepovoljno", MeteoHolder.getBioTextForDate("18.12.2026"));
		assertEquals("Sunčano", MeteoHolder.getOverviewTextForDate("17.12.2026"));
	}

	@Test
	public void pickedDateDrawsItsCitiesAndItsTextAndClosesTheDrawerWithoutText() {
		Main main = launchMain();
		TextView text = (TextView) main.findViewById(R.id.main_overview);
		// The whole country shows layer 0: Zagreb and Split on 17.12., Split alone on 19.12.
		assertTrue(overlay(main) instanceof WeatherOverlay);
		assertEquals(2, ((WeatherOverlay) overlay(main)).size());
		assertEquals("Sunčano", text.getText().toString());

		SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.main_sliding_drawer);
		// 19.12 has no weather text, so picking it empties the text and closes the drawer that was
		// opened just before.
		drawer.open();
		selectDate(main, 2);
		assertEquals(1, ((WeatherOverlay) overlay(main)).size());
		assertEquals("", text.getText().toString());
		assertFalse(drawer.isOpened());
	}

	@Test
	public void uvTabDrawsTheUvBandsWithTheLegendAndLeavingItClearsThem() {
		Main main = launchMain();
		main.getActionBar().getTabAt(1).select();
		idle();
		// The UV tab lists only the dates present in the UV feed, also sorted, even though the
		// feed gives 18.12 first.
		assertEquals(List.of("17.12.2026", "18.12.2026"), dates(main));
		assertTrue(overlay(main) instanceof UvOverviewOverlay);
		// On 17.12 the UV feed holds only Zagreb's point; on 18.12 it holds Zagreb's and Split's.
		assertEquals(1, ((UvOverviewOverlay) overlay(main)).size());
		View legend = main.findViewById(R.id.main_legend);
		assertEquals(View.VISIBLE, legend.getVisibility());
		// The UV tab shows no text, even though weather text exists for 17.12.
		assertEquals("", ((TextView) main.findViewById(R.id.main_overview)).getText().toString());
		selectDate(main, 1);
		assertEquals(2, ((UvOverviewOverlay) overlay(main)).size());

		main.getActionBar().getTabAt(0).select();
		idle();
		assertTrue(overlay(main) instanceof WeatherOverlay);
		assertEquals(View.GONE, legend.getVisibility());
	}

	@Test
	public void uvAndBioTabsWithoutTheirFeedsDrawNoPointsOnAnotherDate() {
		// With both feeds gone, the UV and bio overlays still appear on the other dates, only with
		// no items.
		new File(folder.getRoot(), "uv_overview.xml").delete();
		new File(folder.getRoot(), "bio_overview.xml").delete();
		Main main = launchMain();
		main.getActionBar().getTabAt(1).select();
		idle();
		selectDate(main, 1);
		assertEquals(0, ((UvOverviewOverlay) overlay(main)).size());
		main.getActionBar().getTabAt(2).select();
		idle();
		selectDate(main, 2);
		assertEquals(0, ((BioOverviewOverlay) overlay(main)).size());
	}

	@Test
	public void bioTabDrawsTheBioLevelsAndTheBioText() {
		Main main = launchMain();
		main.getActionBar().getTabAt(2).select();
		idle();
		assertEquals(List.of("17.12.2026", "18.12.2026"), dates(main));
		assertTrue(overlay(main) instanceof BioOverviewOverlay);
		// The bio tab shows two points on 17.12 and one on 18.12, and its text switches to the bio
		// text for 18.12.
		assertEquals(2, ((BioOverviewOverlay) overlay(main)).size());
		selectDate(main, 1);
		assertEquals(1, ((BioOverviewOverlay) overlay(main)).size());
		assertEquals("Nepovoljno", ((TextView) main.findViewById(R.id.main_overview)).getText().toString());
	}

	@Test
	public void aWeatherFeedThatAnswers404AsksToCheckTheConnectionAndClosingItFinishes() {
		// With the weather feed gone, Main shows the connection dialog, and dismissing it finishes
		// the activity.
		new File(folder.getRoot(), "weather_overview.xml").delete();
		Main main = launchMain();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.check_your_internet_connection), shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void tappingACityMarkerOpensItsDetailsForThePickedDate() {
		Main main = launchMain();
		// Position 1 is 18.12.2026. Tapping Split's point sends that date and city id 2, and the
		// second null check shows exactly one activity was started.
		selectDate(main, 1);
		tapCity(main, MeteoHolder.getCityById("2"));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CityDetails.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("city"));
		assertEquals("18.12.2026", intent.getStringExtra("date"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void citiesShowByLayerAsTheZoomAllowsAndALoneCityOpensByItself() {
		Main main = launchMain();
		MeteoMapView map = map(main);
		// Zoom 9 shows layers 0 and 1 (Zagreb, Split, Šibenik on 17.12.), not Čakovec (layer 2).
		map.getController().animateTo(new GeoPoint(44450000, 16450000));
		while (map.getZoomLevel() < 9) {
			map.getController().zoomIn();
		}
		// A touch-up on the map is sent after the zoom, before the overlay is checked.
		touch(map, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(3, ((WeatherOverlay) overlay(main)).size());
		// At zoom 9 three cities are in view, so nothing opens by itself.
		assertNull(shadowOf(main).getNextStartedActivity());

		// Centring on Zagreb and zooming once more brings in Čakovec on layer 2. Zagreb's details
		// then open for the picked date, 17.12.
		map.getController().animateTo(MeteoHolder.getCityById("1").getGeoPoint());
		map.getController().zoomIn();
		touch(map, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(4, ((WeatherOverlay) overlay(main)).size());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("city"));
		assertEquals("17.12.2026", intent.getStringExtra("date"));
		// Not again at the same zoom.
		touch(map, MotionEvent.ACTION_UP, 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
