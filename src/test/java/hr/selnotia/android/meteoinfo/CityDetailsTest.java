/*
 * Robolectric tests of the city details screen, reached the way a user reaches it: Fixture
 * launches Main, picks a date in the gallery, taps a city on the map and builds CityDetails from
 * the intent Main started. The helpers read the four-column day table, the list of days and the
 * one row marked by the selected background. The expected values follow Fixture's generated
 * details feeds, where day d and part p give temperature 10d+p. Because those temperatures differ
 * per day, the table's temperatures show which day is on screen.
 */
package hr.selnotia.android.meteoinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import hr.selnotia.android.meteoinfo.activity.CityDetails;
import hr.selnotia.android.meteoinfo.activity.Impressum;
import hr.selnotia.android.meteoinfo.dto.MeteoHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CityDetailsTest extends Fixture {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static ViewGroup table(CityDetails details) {
		ViewGroup table = (ViewGroup) details.findViewById(R.id.city_details_weather_table);
		// Every lookup first checks that the table has exactly four columns, morning to night, so
		// a layout with another count fails here instead of at an index.
		assertEquals(4, table.getChildCount());
		return table;
	}

	/** Each column's temperature, the table's day being told apart by them (10 x day + part). */
	private static List<String> temperatures(CityDetails details) {
		List<String> temperatures = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			temperatures.add(text(table(details).getChildAt(i), R.id.temperature));
		}
		return temperatures;
	}

	private static ListView list(CityDetails details) {
		return (ListView) details.findViewById(android.R.id.list);
	}

	/**
	 * Only the rows currently laid out are scanned. The assert fails if a second row also has the
	 * selected background, and -1 comes back when no row is marked.
	 */
	private static int selectedRow(CityDetails details) {
		int selected = -1;
		for (int i = 0; i < list(details).getChildCount(); i++) {
			if (resId(list(details).getChildAt(i).getBackground()) == R.drawable.bg_list_item_selected) {
				assertEquals(-1, selected);
				selected = i;
			}
		}
		return selected;
	}

	@Test
	public void openShowsTheCitiesTheDaysAndTheDaysTableOfTheGivenDay() {
		// Date position 1 is 18.12.2026, and city 1 is Zagreb, whose details feed has the days
		// 17.12 and 18.12. That gives two rows, with row 1 being Friday, carrying 7 and 1 from the
		// weather feed.
		CityDetails details = openCityDetails(1, "1");
		Spinner cities = find(details.getWindow().getDecorView(), Spinner.class);
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < cities.getCount(); i++) {
			names.add(cities.getItemAtPosition(i));
		}
		// The spinner order is not the feed order (Zagreb, Split, Čakovec, Šibenik), and the
		// opened city, Zagreb, is the one selected, at index 3.
		assertEquals(List.of("Čakovec", "Split", "Šibenik", "Zagreb"), names);
		assertEquals(3, details.getSupportActionBar().getSelectedNavigationIndex());

		assertEquals(2, list(details).getCount());
		View row = list(details).getChildAt(1);
		assertEquals("Friday, 18.12.", text(row, R.id.weather_list_date));
		assertEquals("7", text(row, R.id.weather_list_tmax));
		assertEquals("1", text(row, R.id.weather_list_tmin));
		assertEquals(R.drawable.detail2, resId(((ImageView) row.findViewById(R.id.weather_list_icon)).getDrawable()));
		assertEquals(1, selectedRow(details));

		String[] parts = { app.getString(R.string.morning), app.getString(R.string.day), app.getString(R.string.evening), app.getString(R.string.night) };
		int[] icons = { R.drawable.detail1, R.drawable.detail2, R.drawable.detail3, R.drawable.detail4n };
		for (int p = 0; p < 4; p++) {
			View column = table(details).getChildAt(p);
			assertEquals(parts[p], text(column, R.id.daytime));
			// The second day (d = 1) gives temperatures 10 to 13, pressures 1000 to 1003 and
			// humidities 50% to 53% across the four parts.
			assertEquals(String.valueOf(10 + p), text(column, R.id.temperature));
			assertEquals(String.valueOf(1000 + p), text(column, R.id.pressure));
			assertEquals((50 + p) + "%", text(column, R.id.humidity));
			assertEquals(icons[p], resId(((ImageView) column.findViewById(R.id.weather_icon)).getDrawable()));
		}
		View title = details.getSupportActionBar().getCustomView();
		assertEquals("Friday", text(title, R.id.details_title));
		assertEquals("18.12.2026.", text(title, R.id.details_subtitle));
	}

	@Test
	public void windIconsGoByDirectionAndStrengthAndTheCurrentPartOfTheDayIsHighlighted() {
		// The hour is read before the screen opens. It maps 5–10 to morning, 11–16 to day, 17–22
		// to evening and anything else to night; for example, hour 23 maps to column 3.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		CityDetails details = openCityDetails(0, "1");
		// n 0, ne 12, e 5, se 15: strengths 1, 3, 2, 4.
		int[] winds = { R.drawable.n1, R.drawable.ne3, R.drawable.e2, R.drawable.se4 };
		int current = hour >= 5 && hour < 11 ? 0 : hour >= 11 && hour < 17 ? 1 : hour >= 17 && hour < 23 ? 2 : 3;
		int red = details.getResources().getColor(R.color.red3);
		for (int p = 0; p < 4; p++) {
			View column = table(details).getChildAt(p);
			assertEquals(winds[p], resId(((ImageView) column.findViewById(R.id.wind_icon)).getDrawable()));
			assertEquals(p == current, ((TextView) column.findViewById(R.id.temperature)).getCurrentTextColor() == red);
			assertEquals(p == current ? R.drawable.details_table_daytime_selected_background : R.drawable.details_table_daytime_background,
					resId(column.findViewById(R.id.daytime).getBackground()));
		}
	}

	@Test
	public void tappingARowShowsThatDayAndSelectsIt() {
		CityDetails details = openCityDetails(1, "1");
		ListView list = list(details);
		// Row 0 is 17.12, day index 0 in the details feed, so the table switches to temperatures 0
		// to 3 and the mark moves to row 0.
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(details.getMainLooper()).idle();
		assertEquals(List.of("0", "1", "2", "3"), temperatures(details));
		assertEquals(0, selectedRow(details));
	}

	@Test
	public void anotherCityKeepsTheDay() {
		CityDetails details = openCityDetails(1, "1");
		// Index 1 is Split. Its details feed has three days, and 18.12 is still among them, so the
		// same day stays shown and row 1 stays marked.
		details.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals(3, list(details).getCount());
		assertEquals(List.of("10", "11", "12", "13"), temperatures(details));
		assertEquals(1, selectedRow(details));
	}

	@Test
	public void anotherCityWithoutTheDayShowsItsFirstDay() {
		// Position 2 is 19.12.2026, which only Split (city 2) has. Switching to Zagreb at index 3,
		// which lacks that day, falls back to its first day, 17.12.
		CityDetails details = openCityDetails(2, "2");
		details.getSupportActionBar().setSelectedNavigationItem(3);
		idle();
		assertEquals(2, list(details).getCount());
		assertEquals(List.of("0", "1", "2", "3"), temperatures(details));
		assertEquals(0, selectedRow(details));
	}

	@Test
	public void aCityFeedThatAnswers404AsksToCheckTheConnectionAndClosingItCloses() {
		// With Zagreb's details file gone, the download fails, since Util.downloadFile throws on
		// any status but 200. The task then reports FALSE, and the screen shows the connection
		// dialog; dismissing that dialog finishes the activity.
		new File(folder.getRoot(), "city_1.xml").delete();
		CityDetails details = openCityDetails(1, "1");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.check_your_internet_connection), shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
		idle();
		assertTrue(details.isFinishing());
	}

	@Test
	public void withNoCitiesHeldAsAFailedWeatherFetchLeavesThemTheDetailsClose() {
		// With no city list held, creating the activity is enough for it to finish, before start
		// or resume.
		MeteoHolder.setCities(null);
		Intent intent = new Intent(app, CityDetails.class).putExtra("city", "1").putExtra("date", "17.12.2026");
		assertTrue(Robolectric.buildActivity(CityDetails.class, intent).create().get().isFinishing());
	}

	@Test
	public void menuHomeClosesAndImpressumOpensTheImpressum() {
		CityDetails details = openCityDetails(1, "1");
		// clickMenuItem returns true only when the activity handles the item. The impressum item
		// starts Impressum, and home then finishes the details.
		assertTrue(shadowOf(details).clickMenuItem(R.id.menu_impressum_btn));
		Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(Impressum.class.getName(), intent.getComponent().getClassName());
		assertTrue(shadowOf(details).clickMenuItem(android.R.id.home));
		assertTrue(details.isFinishing());
	}

	@Test
	public void impressumShowsTheImpressum() {
		Impressum impressum = Robolectric.buildActivity(Impressum.class, new Intent(app, Impressum.class)).setup().get();
		// The first child of the content frame is the inflated layout root, which here must itself
		// be a TextView holding impressum_text.
		View content = ((ViewGroup) impressum.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.impressum_text), ((TextView) content).getText().toString());
	}
}
