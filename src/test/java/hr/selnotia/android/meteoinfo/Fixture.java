/*
 * Base for the app's Robolectric tests. Before each test it empties every static map and list in
 * MeteoHolder, runs AsyncTask work synchronously on the calling thread and turns multitouch on. It
 * then writes the five overview feeds and two city details feeds into a temporary folder and
 * serves that folder on the port of the weather overview URL. A test may delete a feed after this
 * to make that fetch fail. The helpers drive the app the way a user would: launch Main, idle the
 * looper, pick a date, tap a city, and open CityDetails from the intent Main started.
 */
package hr.selnotia.android.meteoinfo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import feedserver.FeedServer;
import hr.selnotia.android.meteoinfo.activity.CityDetails;
import hr.selnotia.android.meteoinfo.activity.Main;
import hr.selnotia.android.meteoinfo.dto.City;
import hr.selnotia.android.meteoinfo.dto.MeteoHolder;
import hr.selnotia.android.meteoinfo.view.MeteoMapView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The app under Robolectric against the feed server stand-in, serving the feeds written here. */
@RunWith(RobolectricTestRunner.class)
public abstract class Fixture {
	/**
	 * Each city's forecasts come in fours: date, tmax, tmin and weather. The layer attribute (0,
	 * 1, 2) sets the zoom at which the map shows the city. Dates appear in any order here; across
	 * all cities they make up 17, 18 and 19.12.2026.
	 */
	static final String WEATHER = "<g>"
			+ city("1", 0, "45.815,15.982", "Zagreb", "2026-12-18", 7, 1, 3, "2026-12-17", 5, -2, 1)
			+ city("2", 0, "43.508,16.44", "Split", "2026-12-18", 12, 6, 2, "2026-12-19", 13, 7, 4, "2026-12-17", 11, 5, 3)
			+ city("3", 2, "46.384,16.434", "Čakovec", "2026-12-17", 4, -3, 5, "2026-12-18", 3, -4, 5)
			+ city("4", 1, "43.735,15.889", "Šibenik", "2026-12-17", 11, 5, 6, "2026-12-18", 10, 4, 6) + "</g>";
	/**
	 * Points are keyed by date, then by "lat;lng", matching the cities' coordinates for Zagreb and
	 * Split: 18.12 has two points and 17.12 has one.
	 */
	static final String UV = "<u><day date=\"18.12.2026\"><uv location=\"45.815;15.982\">4</uv><uv location=\"43.508;16.44\">9</uv></day>"
			+ "<day date=\"17.12.2026\"><uv location=\"45.815;15.982\">2</uv></day></u>";
	/**
	 * Uses the same uv element as the UV feed, but the counts are reversed: 17.12 has two points
	 * and 18.12 has one.
	 */
	static final String BIO = "<b><day date=\"17.12.2026\"><uv location=\"45.815;15.982\">1</uv><uv location=\"43.508;16.44\">3</uv></day>"
			+ "<day date=\"18.12.2026\"><uv location=\"45.815;15.982\">2</uv></day></b>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final Application app = RuntimeEnvironment.getApplication();
	private FeedServer server;

	@Before
	public void serveFeeds() throws Exception {
		// MeteoHolder is static and outlives a single test, so every holder is reset before the
		// app is launched again.
		MeteoHolder.setCities(new ArrayList<City>());
		MeteoHolder.setUvOverview(new HashMap<>());
		MeteoHolder.setBioOverview(new HashMap<>());
		MeteoHolder.setOverviewText(new HashMap<>());
		MeteoHolder.setBioText(new HashMap<>());
		// Background work runs inline on the calling thread rather than on a pool, so a download
		// has finished by the time the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Multitouch is on by default; a test can switch it off before calling launchMain.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		feed("weather_overview.xml", WEATHER);
		feed("uv_overview.xml", UV);
		feed("bio_overview.xml", BIO);
		feed("weather_text.xml", "<t><dan date=\"17.12.2026\">Sunčano</dan></t>");
		feed("bio_text.xml", "<t><dan date=\"17.12.2026\">Povoljno</dan><dan date=\"18.12.2026\">Nepovoljno</dan></t>");
		feed("city_1.xml", details("17.12.2026", "18.12.2026"));
		feed("city_2.xml", details("17.12.2026", "18.12.2026", "19.12.2026"));
		// The port is taken from the app's own weather overview URL, so the app's requests reach
		// this server without changes to its resources.
		server = new FeedServer(folder.getRoot(), Uri.parse(app.getString(R.string.url_weather_overview)).getPort());
	}

	@After
	public void stopServer() {
		// Closing the server frees the port for the next test's server.
		server.close();
	}

	static String city(String id, int layer, String location, String name, Object... forecasts) {
		StringBuilder xml = new StringBuilder("<city id=\"" + id + "\" layer=\"" + layer + "\" location=\"" + location + "\" name=\"" + name + "\">");
		// The forecasts are read four values at a time, so a count that is not a multiple of four
		// throws. Zagreb's eight values, for example, give two prognoza elements.
		for (int i = 0; i < forecasts.length; i += 4) {
			xml.append(String.format("<prognoza datum=\"%s\" tmax=\"%s\" tmin=\"%s\" vrijeme=\"%s\"/>", forecasts[i], forecasts[i + 1], forecasts[i + 2], forecasts[i + 3]));
		}
		return xml.append("</city>").toString();
	}

	/**
	 * Day d (0, 1) and part p (morning 0 to night 3): temperature 10d+p, pressure 1000+p, humidity
	 * 50+p, weather 1+p, wind n/ne/e/se by part at 0/12/5/15 (strength 1, 3, 2, 4).
	 */
	static String details(String... days) {
		String[] parts = { "Jutro", "Dan", "Vecer", "Noc" };
		String[] dirs = { "n", "ne", "e", "se" };
		int[] winds = { 0, 12, 5, 15 };
		// The current element always uses the first day passed in.
		StringBuilder xml = new StringBuilder("<city><current datum=\"" + days[0] + "\" sat=\"12\" temperatura=\"3\" vrijeme=\"1\"/>");
		for (int d = 0; d < days.length; d++) {
			xml.append("<datum value=\"").append(days[d]).append("\">");
			for (int p = 0; p < 4; p++) {
				String part = parts[p];
				// %1$s repeats the part name in every tag. For d = 1 and p = 1 (Dan) this writes
				// temperatureDan 11, tlakDan 1001, humidityDan 51, weatherStatusDan 2, windDan 12
				// and windDirDan ne.
				xml.append(String.format("<temperature%s>%d</temperature%1$s><tlak%1$s>%d</tlak%1$s><humidity%1$s>%d</humidity%1$s>"
						+ "<weatherStatus%1$s>%d</weatherStatus%1$s><wind%1$s>%d</wind%1$s><windDir%1$s>%s</windDir%1$s>",
						part, 10 * d + p, 1000 + p, 50 + p, 1 + p, winds[p], dirs[p]));
			}
			xml.append("</datum>");
		}
		return xml.append("</city>").toString();
	}

	void feed(String name, String xml) throws Exception {
		// Files.writeString encodes in UTF-8 by default, which matches the declared encoding and
		// keeps names such as Čakovec and Sunčano intact.
		Files.writeString(new File(folder.getRoot(), name).toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml);
	}

	static void idle() {
		// This advances the paused main looper's clock by two seconds and runs every task due by
		// then, including delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Main as a launcher starts it, with the feeds fetched and shown. */
	Main launchMain() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start, resume and visible before the feeds'
		// results are delivered by idle().
		Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
		idle();
		return main;
	}

	static MeteoMapView map(Activity main) {
		return (MeteoMapView) main.findViewById(R.id.main_mapview);
	}

	static void selectDate(Activity main, int position) {
		((Gallery) main.findViewById(R.id.main_date_slider)).setSelection(position);
		idle();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A tap on the map at the city's point. */
	static void tapCity(Activity main, City city) {
		// The map's projection turns the city's geo point into screen pixels, and a down and an up
		// at that same pixel make a tap.
		Point p = map(main).getProjection().toPixels(city.getGeoPoint(), null);
		touch(map(main), MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(map(main), MotionEvent.ACTION_UP, p.x, p.y);
	}

	/** City details as the map opens them: the city tapped on the map on the given date. */
	CityDetails openCityDetails(int datePosition, String cityId) {
		Main main = launchMain();
		selectDate(main, datePosition);
		tapCity(main, MeteoHolder.getCityById(cityId));
		// getNextStartedActivity removes the intent it returns, and null means the tap opened
		// nothing.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull(intent);
		CityDetails details = Robolectric.buildActivity(CityDetails.class, intent).setup().get();
		idle();
		return details;
	}

	static int resId(Drawable drawable) {
		// A null drawable gives 0, which matches no resource id, so comparing against it fails
		// cleanly.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View root, Class<T> type) {
		// The search is depth-first and checks the root before its children. It returns the first
		// match in child order, or null when nothing matches.
		if (type.isInstance(root)) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
