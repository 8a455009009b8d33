/*
 * Robolectric tests that check the app's feed parsing, list adapters and map view against small
 * inputs built in the test. XML strings go through a SAX parser into each feed handler, and the
 * tests read back the parsed cities, UV and bio points. The adapters and the map get their Context
 * and resource values from one shared application. The map test needs the view laid out before
 * resetMap and before each release, which moves the centre, changes the zoom and then sends a
 * touch-up.
 */
package hr.selnotia.android.meteoinfo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import hr.selnotia.android.meteoinfo.adapter.DateAdapter;
import hr.selnotia.android.meteoinfo.adapter.WeatherListAdapter;
import hr.selnotia.android.meteoinfo.dto.City;
import hr.selnotia.android.meteoinfo.dto.PoiBio;
import hr.selnotia.android.meteoinfo.dto.PoiUV;
import hr.selnotia.android.meteoinfo.parser.BioOverviewParser;
import hr.selnotia.android.meteoinfo.parser.UVOverviewParser;
import hr.selnotia.android.meteoinfo.parser.WeatherOverviewParser;
import hr.selnotia.android.meteoinfo.view.MeteoMapView;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Context for the adapters, the map view and the resource lookups that give the expected
	 * bounds.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** As the tasks parse. */
	private static <T extends DefaultHandler> T parse(T handler, String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespace awareness on, SAX fills the localName argument of element callbacks, so
		// handlers that match on local names see them.
		factory.setNamespaceAware(true);
		// The string is encoded as UTF-8 bytes so that non-ASCII text reaches the handler
		// unchanged. The handler itself is returned, so a caller can read its result in the same
		// expression.
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(UTF_8)), handler);
		return handler;
	}

	@Test
	public void weatherFeedKeysForecastsByDayMonthYearAndABadDateDropsOnlyItsForecast() throws Exception {
		// Zagreb's second forecast has a date that does not parse. Only that forecast is dropped,
		// so the city and its good day survive.
		List<City> cities = parse(new WeatherOverviewParser(), "<g>" + Fixture.city("1", 2, "45.5,16.25", "Zagreb", "2026-12-18", 7, 1, 3, "sutra", 5, -2, 1)
				+ Fixture.city("2", 0, "43.5,16.5", "Split", "2026-12-19", 13, 7, 4) + "</g>").getCities();
		assertEquals(2, cities.size());
		City zagreb = cities.get(0);
		assertEquals("1", zagreb.getId());
		assertEquals("Zagreb", zagreb.getName());
		assertEquals(2, zagreb.getLayer());
		// Coordinates become microdegrees, for example 45.5 × 1,000,000 = 45,500,000.
		assertEquals(45500000, zagreb.getLat());
		assertEquals(16250000, zagreb.getLng());
		// A date of 2026-12-18 is filed under the key 18.12.2026.
		assertEquals(Set.of("18.12.2026"), zagreb.getForecast().keySet());
		City.Forecast forecast = zagreb.getForecast().get("18.12.2026");
		assertEquals(7, forecast.gettMax());
		assertEquals(1, forecast.gettMin());
		assertEquals(3, forecast.getIndexWeather());
		assertEquals(Set.of("19.12.2026"), cities.get(1).getForecast().keySet());
	}

	@Test
	public void uvAndBioPointsAreFiledByTheirDay() throws Exception {
		// Both parsers read the same document, which lists the later day first. Here location
		// holds latitude and longitude separated by a semicolon.
		String xml = "<u><day date=\"18.12.2026\"><uv location=\"45.5;16.25\">3</uv><uv location=\"43.5;16.5\">2</uv></day>"
				+ "<day date=\"17.12.2026\"><uv location=\"43.5;16.5\">1</uv></day></u>";
		Map<String, List<PoiUV>> uv = parse(new UVOverviewParser(), xml).getUvOverview();
		Map<String, List<PoiBio>> bio = parse(new BioOverviewParser(), xml).getBioOverview();
		// The UV and bio maps must agree on keys and on the number of points per day.
		for (Map<String, ? extends List<?>> points : List.of(uv, bio)) {
			assertEquals(Set.of("17.12.2026", "18.12.2026"), points.keySet());
			assertEquals(2, points.get("18.12.2026").size());
			assertEquals(1, points.get("17.12.2026").size());
		}
		// Points keep their document order within a day: the first point of 18.12.2026 is
		// 45.5;16.25 with index 3.
		assertEquals(List.of(45500000, 16250000, 3, 43500000, 16500000, 2), List.of(uv.get("18.12.2026").get(0).getLat(),
				uv.get("18.12.2026").get(0).getLng(), uv.get("18.12.2026").get(0).getIndex(), uv.get("18.12.2026").get(1).getLat(),
				uv.get("18.12.2026").get(1).getLng(), uv.get("18.12.2026").get(1).getIndex()));
		assertEquals(List.of(43500000, 16500000, 1), List.of(bio.get("17.12.2026").get(0).getLat(), bio.get("17.12.2026").get(0).getLng(),
				bio.get("17.12.2026").get(0).getIndex()));
	}

	@Test
	public void datesAreListedInDateOrderAcrossMonthsAndYears() {
		DateAdapter adapter = new DateAdapter(app);
		// Set.of gives no order, so the order comes from the adapter. A plain string sort would
		// put 01.01.2027 first, so the adapter must compare calendar dates.
		adapter.setData(Set.of("01.01.2027", "31.12.2026", "05.12.2026", "10.11.2026"));
		List<Object> dates = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			dates.add(adapter.getItem(i));
		}
		assertEquals(List.of("10.11.2026", "05.12.2026", "31.12.2026", "01.01.2027"), dates);
	}

	@Test
	public void cityRowsFollowTheLastDatesGivenAndADayWithoutForecastShowsNoFigures() throws Exception {
		City city = parse(new WeatherOverviewParser(), "<g>" + Fixture.city("1", 0, "45.5,16.25", "Zagreb", "2026-12-17", 5, -2, 1, "2026-12-18", 7, 1, 3)
				+ "</g>").getCities().get(0);
		SimpleDateFormat key = new SimpleDateFormat("dd.MM.yyyy");
		// setData replaces the dates given here. The row count and the row contents then follow 18
		// and 19 December, not 17 and 18.
		WeatherListAdapter adapter = new WeatherListAdapter(app, city, List.of(key.parse("17.12.2026"), key.parse("18.12.2026")));
		adapter.setData(city, List.of(key.parse("18.12.2026"), key.parse("19.12.2026")));
		assertEquals(2, adapter.getCount());
		FrameLayout parent = new FrameLayout(app);
		assertEquals("7", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.weather_list_tmax)).getText().toString());
		// 19.12.2026 has no forecast, so its row shows an empty maximum temperature rather than a
		// figure.
		assertEquals("", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.weather_list_tmax)).getText().toString());
	}

	private static void assertCentre(int lat, int lng, MeteoMapView map) {
		assertEquals(lat, map.getMapCenter().getLatitudeE6());
		assertEquals(lng, map.getMapCenter().getLongitudeE6());
	}

	/**
	 * The controller only zooms one level per call, so the loops step to the target level.
	 */
	private static void release(MeteoMapView map, GeoPoint centre, int zoom) {
		map.getController().animateTo(centre);
		while (map.getZoomLevel() < zoom) {
			map.getController().zoomIn();
		}
		while (map.getZoomLevel() > zoom) {
			map.getController().zoomOut();
		}
		// The touch-up is what the assertions after each release depend on.
		Fixture.touch(map, MotionEvent.ACTION_UP, 0, 0);
	}

	@Test
	public void mapPullsItsCentreBackInsideTheBoundsAndBelowZoom8ShowsTheViewAgain() {
		MeteoMapView map = new MeteoMapView(app, (AttributeSet) null);
		// A zero size would hold back any zoom-to-span until the view gets a size, so the view is
		// laid out first.
		map.layout(0, 0, 320, 470);
		map.resetMap();
		int viewLat = (app.getResources().getInteger(R.integer.view_lat_north) + app.getResources().getInteger(R.integer.view_lat_south)) / 2;
		int viewLng = (app.getResources().getInteger(R.integer.view_lng_east) + app.getResources().getInteger(R.integer.view_lng_west)) / 2;
		assertCentre(viewLat, viewLng, map);
		int viewZoom = map.getZoomLevel();

		int north = app.getResources().getInteger(R.integer.bound_lat_north);
		int south = app.getResources().getInteger(R.integer.bound_lat_south);
		int east = app.getResources().getInteger(R.integer.bound_lng_east);
		int west = app.getResources().getInteger(R.integer.bound_lng_west);
		// One degree north and west of the bounds at zoom 9 must be pulled back to the north-west
		// corner.
		release(map, new GeoPoint(north + 1000000, west - 1000000), 9);
		assertCentre(north, west, map);
		release(map, new GeoPoint(south - 1000000, east + 1000000), 9);
		assertCentre(south, east, map);
		release(map, new GeoPoint(45000000, 16000000), 9);
		assertCentre(45000000, 16000000, map);

		// At zoom 7, below 8, the centre and zoom return to the view's midpoint and starting
		// level.
		release(map, new GeoPoint(45000000, 16000000), 7);
		assertCentre(viewLat, viewLng, map);
		assertEquals(viewZoom, map.getZoomLevel());
	}
}
