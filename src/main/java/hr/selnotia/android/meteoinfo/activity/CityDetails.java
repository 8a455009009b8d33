/*
 * Shows one city's forecast in an action-bar activity: a list of forecast days and a four-column
 * table (morning, day, evening, night) for the chosen day. The city id and a date key come from
 * the launching intent. Picking a city in the action-bar list sets a new city and starts a
 * CityDetailsTask. onCityDetailsAvailable, the CityDetailsData callback, then rebuilds the sorted
 * dates, the list adapter and the table. All icons are loaded once up front. Day and wind codes
 * are mapped to those drawables through small range and lookup helpers.
 */
package hr.selnotia.android.meteoinfo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;

import hr.selnotia.android.meteoinfo.R;
import hr.selnotia.android.meteoinfo.adapter.WeatherListAdapter;
import hr.selnotia.android.meteoinfo.dto.City;
import hr.selnotia.android.meteoinfo.dto.MeteoHolder;
import hr.selnotia.android.meteoinfo.task.CityDetailsData;
import hr.selnotia.android.meteoinfo.task.CityDetailsTask;

import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CityDetails extends SherlockFragmentActivity implements CityDetailsData, AdapterView.OnItemClickListener,
		ActionBar.OnNavigationListener {

	/**
	 * The city being shown, replaced by onNavigationItemSelected; dailyQuarterInit reads its
	 * forecast map.
	 */
	private City city;
	private WeatherListAdapter listAdapter;
	private ListView listview;

	private String cityId;
	/**
	 * Forecast date key in "dd.MM.yyyy" form, first from the intent's "date" extra and then from
	 * the last list click; onCityDetailsAvailable uses it to reselect the same day after a city
	 * change.
	 */
	private String key;

	/**
	 * Sorted with the same collator as cityStringList in the main path, so spinner position i
	 * names cityList element i, which onNavigationItemSelected relies on.
	 */
	private List<City> cityList;
	private List<String> cityStringList;

	private ActionBar actionBar;

	private TextView day;
	private TextView date;

	private View title;

	private ArrayAdapter<String> spinnerAdapter;

	/**
	 * formatter must match the forecast map's key format, because dates are parsed from those keys
	 * and formatted back to look the forecast up again.
	 */
	private SimpleDateFormat formatter;
	private SimpleDateFormat hourFormatter;
	private SimpleDateFormat weekdayFormatter;

	/**
	 * Passed to getWeatherIcon: any value other than nightPeriod selects the day icon set.
	 */
	private static final int dayPeriod = 0;
	/**
	 * Only this value makes getWeatherIcon use the night icon set.
	 */
	private static final int nightPeriod = 1;

	/**
	 * Forecast dates in ascending order; list positions and adapter indexes are used directly as
	 * indexes into this list.
	 */
	private ArrayList<Date> dates;

	private LinearLayout weatherTable;
	/**
	 * Holds only the most recently inflated column; each dailyQuarterInit call overwrites it.
	 */
	private View weatherTableColumn;

	// day images
	private Drawable wi01;
	private Drawable wi02;
	private Drawable wi03;
	private Drawable wi04;
	private Drawable wi05;
	private Drawable wi06;
	private Drawable wi07;
	private Drawable wi08;
	private Drawable wi09;
	private Drawable wi10;
	private Drawable wi11;
	private Drawable wi12;
	private Drawable wi13;
	private Drawable wi14;
	private Drawable wi15;
	private Drawable wi16;
	private Drawable wi17;

	// night images
	private Drawable wi01n;
	/**
	 * There is no wi02n. getWeatherIcon uses the day icon wi02 for status 2 at night.
	 */
	private Drawable wi03n;
	private Drawable wi04n;
	private Drawable wi05n;
	private Drawable wi06n;
	private Drawable wi07n;
	private Drawable wi08n;
	private Drawable wi09n;
	private Drawable wi10n;
	private Drawable wi11n;
	private Drawable wi12n;
	private Drawable wi13n;
	private Drawable wi14n;
	private Drawable wi15n;
	private Drawable wi16n;
	private Drawable wi17n;

	// windIcons
	private Drawable windIcon01;
	private Drawable windIcon02;
	private Drawable windIcon03;
	private Drawable windIcon04;
	private Drawable windIcon05;
	private Drawable windIcon06;
	private Drawable windIcon07;
	private Drawable windIcon08;
	private Drawable windIcon09;
	private Drawable windIcon10;
	private Drawable windIcon11;
	private Drawable windIcon12;
	private Drawable windIcon13;
	private Drawable windIcon14;
	private Drawable windIcon15;
	private Drawable windIcon16;
	private Drawable windIcon17;
	private Drawable windIcon18;
	private Drawable windIcon19;
	private Drawable windIcon20;
	private Drawable windIcon21;
	private Drawable windIcon22;
	private Drawable windIcon23;
	private Drawable windIcon24;
	private Drawable windIcon25;
	private Drawable windIcon26;
	private Drawable windIcon27;
	private Drawable windIcon28;
	private Drawable windIcon29;
	private Drawable windIcon30;
	private Drawable windIcon31;
	private Drawable windIcon32;

	/**
	 * The two selected backgrounds mark the column for the current time of day; the plain green
	 * one is used on every other column's label.
	 */
	private Drawable tableCellGradientGraySelBackground;
	private Drawable tableCellGradientGreenBackground;
	private Drawable tableCellGradientGreenSelBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the progress indicator
		// feature cannot be added.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		setSupportProgressBarIndeterminateVisibility(false);

		setContentView(R.layout.city_details);

		// Any exception while reading the extras or looking up the city ends the activity here, so
		// init never runs in that case.
		try {
			cityId = getIntent().getStringExtra("city");
			key = getIntent().getStringExtra("date");

			city = MeteoHolder.getCityById(cityId);
		} catch (Exception e) {
			finish();
			return;
		}

		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts the analytics session that onStop closes, so each visible period is one session.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Order matters: setDateFormatter must run before getForecastDates, which parses with
	 * formatter, and getCities must fill cityStringList before the spinner adapter is built on it.
	 */
	private void init() {
		initWeatherDrawables();
		setDateFormatter();
		getForecastDates(city);
		getCities();

		weatherTable = (LinearLayout) findViewById(R.id.city_details_weather_table);

		// need the list of cities for spinner
		spinnerAdapter = new ArrayAdapter<String>(this, R.layout.city_list_item, cityStringList);
		spinnerAdapter.setDropDownViewResource(R.layout.city_dropdown_item);

		// Custom title view; its day and date TextViews are filled later by dailyQuarterInit.
		title = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.city_details_title, null);
		day = (TextView) title.findViewById(R.id.details_title);
		date = (TextView) title.findViewById(R.id.details_subtitle);

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
		
		actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(spinnerAdapter, this);
		// indexOf returns the first matching name, so with duplicate city names the first one is
		// selected.
		actionBar.setSelectedNavigationItem(cityStringList.indexOf(city.getName()));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(title, params);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
	}

	/**
	 * Loads every icon and background once, so the table can be rebuilt without reading resources
	 * again.
	 */
	private void initWeatherDrawables() {
		wi01 = getResources().getDrawable(R.drawable.detail1);
		wi02 = getResources().getDrawable(R.drawable.detail2);
		wi03 = getResources().getDrawable(R.drawable.detail3);
		wi04 = getResources().getDrawable(R.drawable.detail4);
		wi05 = getResources().getDrawable(R.drawable.detail5);
		wi06 = getResources().getDrawable(R.drawable.detail6);
		wi07 = getResources().getDrawable(R.drawable.detail7);
		wi08 = getResources().getDrawable(R.drawable.detail8);
		wi09 = getResources().getDrawable(R.drawable.detail9);
		wi10 = getResources().getDrawable(R.drawable.detail10);
		wi11 = getResources().getDrawable(R.drawable.detail11);
		wi12 = getResources().getDrawable(R.drawable.detail12);
		wi13 = getResources().getDrawable(R.drawable.detail13);
		wi14 = getResources().getDrawable(R.drawable.detail14);
		wi15 = getResources().getDrawable(R.drawable.detail15);
		wi16 = getResources().getDrawable(R.drawable.detail16);
		wi17 = getResources().getDrawable(R.drawable.detail17);

		wi01n = getResources().getDrawable(R.drawable.detail1n);
		wi03n = getResources().getDrawable(R.drawable.detail3n);
		wi04n = getResources().getDrawable(R.drawable.detail4n);
		wi05n = getResources().getDrawable(R.drawable.detail5n);
		wi06n = getResources().getDrawable(R.drawable.detail6n);
		wi07n = getResources().getDrawable(R.drawable.detail7n);
		wi08n = getResources().getDrawable(R.drawable.detail8n);
		wi09n = getResources().getDrawable(R.drawable.detail9n);
		wi10n = getResources().getDrawable(R.drawable.detail10n);
		wi11n = getResources().getDrawable(R.drawable.detail11n);
		wi12n = getResources().getDrawable(R.drawable.detail12n);
		wi13n = getResources().getDrawable(R.drawable.detail13n);
		wi14n = getResources().getDrawable(R.drawable.detail14n);
		wi15n = getResources().getDrawable(R.drawable.detail15n);
		wi16n = getResources().getDrawable(R.drawable.detail16n);
		wi17n = getResources().getDrawable(R.drawable.detail17n);

		// Wind icons are grouped by direction n, e, s, w, ne, se, sw, nw, with four strengths
		// each, in the order that getWindIcon assumes.
		windIcon01 = getResources().getDrawable(R.drawable.n1);
		windIcon02 = getResources().getDrawable(R.drawable.n2);
		windIcon03 = getResources().getDrawable(R.drawable.n3);
		windIcon04 = getResources().getDrawable(R.drawable.n4);
		windIcon05 = getResources().getDrawable(R.drawable.e1);
		windIcon06 = getResources().getDrawable(R.drawable.e2);
		windIcon07 = getResources().getDrawable(R.drawable.e3);
		windIcon08 = getResources().getDrawable(R.drawable.e4);
		windIcon09 = getResources().getDrawable(R.drawable.s1);
		windIcon10 = getResources().getDrawable(R.drawable.s2);
		windIcon11 = getResources().getDrawable(R.drawable.s3);
		windIcon12 = getResources().getDrawable(R.drawable.s4);
		windIcon13 = getResources().getDrawable(R.drawable.w1);
		windIcon14 = getResources().getDrawable(R.drawable.w2);
		windIcon15 = getResources().getDrawable(R.drawable.w3);
		windIcon16 = getResources().getDrawable(R.drawable.w4);
		windIcon17 = getResources().getDrawable(R.drawable.ne1);
		windIcon18 = getResources().getDrawable(R.drawable.ne2);
		windIcon19 = getResources().getDrawable(R.drawable.ne3);
		windIcon20 = getResources().getDrawable(R.drawable.ne4);
		windIcon21 = getResources().getDrawable(R.drawable.se1);
		windIcon22 = getResources().getDrawable(R.drawable.se2);
		windIcon23 = getResources().getDrawable(R.drawable.se3);
		windIcon24 = getResources().getDrawable(R.drawable.se4);
		windIcon25 = getResources().getDrawable(R.drawable.sw1);
		windIcon26 = getResources().getDrawable(R.drawable.sw2);
		windIcon27 = getResources().getDrawable(R.drawable.sw3);
		windIcon28 = getResources().getDrawable(R.drawable.sw4);
		windIcon29 = getResources().getDrawable(R.drawable.nw1);
		windIcon30 = getResources().getDrawable(R.drawable.nw2);
		windIcon31 = getResources().getDrawable(R.drawable.nw3);
		windIcon32 = getResources().getDrawable(R.drawable.nw4);

		tableCellGradientGraySelBackground = getResources().getDrawable(R.drawable.detail_highlight);
		tableCellGradientGreenBackground = getResources().getDrawable(R.drawable.details_table_daytime_background);
		tableCellGradientGreenSelBackground = getResources().getDrawable(
				R.drawable.details_table_daytime_selected_background);
	}
	
	/**
	 * Builds parallel lists of names and cities from MeteoHolder. Both are sorted with a
	 * Croatian-locale Collator so names with accented letters sort as expected. If that sort
	 * throws, the code falls back to natural String order for names and case-insensitive order for
	 * cities.
	 */
	private void getCities() {
		cityStringList = new ArrayList<String>();
		cityList = new ArrayList<City>();
		for (City city : MeteoHolder.getCities()) {
			cityStringList.add(city.getName());
			cityList.add(city);
		}
		try {
			final Collator croCollator = Collator.getInstance(new Locale("hr"));
			Collections.sort(cityStringList, croCollator);
			Collections.sort(cityList, new Comparator<City>() {
				public int compare(City city1, City city2) {
					return croCollator.compare(city1.getName(), city2.getName());
				};
			});
		} catch (Exception e) {
			Collections.sort(cityStringList);
			Collections.sort(cityList, new Comparator<City>() {
				public int compare(City city1, City city2) {
					return city1.getName().compareToIgnoreCase(city2.getName());
				};
			});
		}
	}

	/**
	 * "H" gives the hour as 0 to 23 without padding, which mapDayTimeSections parses as an int;
	 * weekdayFormatter gives the full weekday name in the default locale.
	 */
	private void setDateFormatter() {
		formatter = new SimpleDateFormat("dd.MM.yyyy");
		hourFormatter = new SimpleDateFormat("H");
		weekdayFormatter = new SimpleDateFormat("EEEE", Locale.getDefault());
	}

	/**
	 * Replaces the dates field and returns that same list, so callers and later index lookups
	 * share it. A null or empty forecast map gives an empty list. Keys that don't parse are logged
	 * and skipped. The sort is chronological, not by key text: "02.03.2013" and "28.02.2013" end
	 * up as 28 Feb, then 2 Mar.
	 */
	private List<Date> getForecastDates(City chosenCity) {
		Date d;
		dates = new ArrayList<Date>();
		Map<String, City.Forecast> forecasts = chosenCity.getForecast();
		if (forecasts != null) {
			for (String key : forecasts.keySet()) {
				try {
					d = formatter.parse(key);
					dates.add(d);

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			Collections.sort(dates);
		}
		return dates;
	}

	/**
	 * Inflates one table column for section 0 to 3 (morning, day, evening, night) and fills it
	 * from the forecast for date d. Each call also rewrites the action-bar title with d's weekday
	 * and date, so all four calls leave the same text. A section outside 0 to 3 returns an
	 * unfilled column.
	 */
	private View dailyQuarterInit(int section, Date d) {
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		weatherTableColumn = inflater.inflate(R.layout.city_details_weather_table_column, weatherTable, false);

		// beautified date String
		String strDate = formatter.format(d);

		String extDate = weekdayFormatter.format(d);

		// current real hour
		Date now = new Date();
		// Taken from the device clock, not from d, so the current time-of-day column is
		// highlighted whichever day is shown.
		String hour = hourFormatter.format(now);

		day.setText(extDate);
		date.setText(strDate + ".");

		// Formatting the parsed date gives the lookup key back, as long as the map keys use the
		// zero-padded "dd.MM.yyyy" pattern.
		City.Forecast currentForecast = city.getForecast().get(strDate);

		LinearLayout weatherSection = (LinearLayout) weatherTableColumn
				.findViewById(R.id.city_details_weather_table_column_temperature_section);

		TextView temperature = (TextView) weatherTableColumn.findViewById(R.id.temperature);
		TextView celsius = (TextView) weatherTableColumn.findViewById(R.id.temp_index);
		TextView pressure = (TextView) weatherTableColumn.findViewById(R.id.pressure);
		TextView humidity = (TextView) weatherTableColumn.findViewById(R.id.humidity);

		ImageView weatherIcon = (ImageView) weatherTableColumn.findViewById(R.id.weather_icon);
		ImageView windIcon = (ImageView) weatherTableColumn.findViewById(R.id.wind_icon);

		TextView daytime = (TextView) weatherTableColumn.findViewById(R.id.daytime);

		// Returns 1 to 4, one more than the matching section number; each case below compares
		// against section + 1.
		int dayTime = mapDayTimeSections(hour);

		switch (section) {

		// morning
		case 0:
			temperature.setText(String.valueOf(currentForecast.getTemperatureMorning()));
			pressure.setText(String.valueOf(currentForecast.getPressureMorning()));
			humidity.setText(currentForecast.getHumidityMorning() + "%");

			// Morning, day and evening use the day icon set; only the night case below passes
			// nightPeriod.
			weatherIcon.setImageDrawable(getWeatherIcon(currentForecast.getWeatherStatusMorning(), dayPeriod));
			windIcon.setImageDrawable(getWindIcon(currentForecast.getWindDirMorning(),
					mapWindStrength(currentForecast.getWindMorning())));

			daytime.setText(getString(R.string.morning));
			// Example: at 08:00 the hour "8" maps to 1, so the morning column gets the selected
			// backgrounds and red temperature text.
			if (dayTime == 1) {
				daytime.setBackgroundDrawable(tableCellGradientGreenSelBackground);
				temperature.setTextColor(getResources().getColor(R.color.red3));
				celsius.setTextColor(getResources().getColor(R.color.red3));
				weatherSection.setBackgroundDrawable(tableCellGradientGraySelBackground);
			} else {
				daytime.setBackgroundDrawable(tableCellGradientGreenBackground);
			}
			break;

		// afternoon
		case 1:
			temperature.setText(String.valueOf(currentForecast.getTemperatureDay()));
			pressure.setText(String.valueOf(currentForecast.getPressureDay()));
			humidity.setText(currentForecast.getHumidityDay() + "%");

			weatherIcon.setImageDrawable(getWeatherIcon(currentForecast.getWeatherStatusDay(), dayPeriod));
			windIcon.setImageDrawable(getWindIcon(currentForecast.getWindDirDay(),
					mapWindStrength(currentForecast.getWindDay())));

			daytime.setText(getString(R.string.day));
			if (dayTime == 2) {
				daytime.setBackgroundDrawable(tableCellGradientGreenSelBackground);
				temperature.setTextColor(getResources().getColor(R.color.red3));
				celsius.setTextColor(getResources().getColor(R.color.red3));
				weatherSection.setBackgroundDrawable(tableCellGradientGraySelBackground);
			} else {
				daytime.setBackgroundDrawable(tableCellGradientGreenBackground);
			}
			break;

		// evening
		case 2:
			temperature.setText(String.valueOf(currentForecast.getTemperatureEvening()));
			pressure.setText(String.valueOf(currentForecast.getPressureEvening()));
			humidity.setText(currentForecast.getHumidityEvening() + "%");

			weatherIcon.setImageDrawable(getWeatherIcon(currentForecast.getWeatherStatusEvening(), dayPeriod));
			windIcon.setImageDrawable(getWindIcon(currentForecast.getWindDirEvening(),
					mapWindStrength(currentForecast.getWindEvening())));

			daytime.setText(getString(R.string.evening));
			if (dayTime == 3) {
				daytime.setBackgroundDrawable(tableCellGradientGreenSelBackground);
				temperature.setTextColor(getResources().getColor(R.color.red3));
				celsius.setTextColor(getResources().getColor(R.color.red3));
				weatherSection.setBackgroundDrawable(tableCellGradientGraySelBackground);
			} else {
				daytime.setBackgroundDrawable(tableCellGradientGreenBackground);
			}
			break;

		// night
		case 3:
			temperature.setText(String.valueOf(currentForecast.getTemperatureNight()));
			pressure.setText(String.valueOf(currentForecast.getPressureNight()));
			humidity.setText(currentForecast.getHumidityNight() + "%");

			// The night column is the only one that uses nightPeriod, so only it can show the
			// night icons.
			weatherIcon.setImageDrawable(getWeatherIcon(currentForecast.getWeatherStatusNight(), nightPeriod));
			windIcon.setImageDrawable(getWindIcon(currentForecast.getWindDirNight(),
					mapWindStrength(currentForecast.getWindNight())));
			daytime.setText(getString(R.string.night));
			if (dayTime == 4) {
				daytime.setBackgroundDrawable(tableCellGradientGreenSelBackground);
				temperature.setTextColor(getResources().getColor(R.color.red3));
				celsius.setTextColor(getResources().getColor(R.color.red3));
				weatherSection.setBackgroundDrawable(tableCellGradientGraySelBackground);
			} else {
				daytime.setBackgroundDrawable(tableCellGradientGreenBackground);
			}
			break;
		}
		return weatherTableColumn;
	}

	/**
	 * Clears the table and adds the four columns. Weight 1 on each column splits the spare width
	 * evenly across them. It then hides the progress indicator that onCityDetailsAvailable and
	 * onNavigationItemSelected switch on.
	 */
	private void initWeatherTable(Date date) {
		weatherTable.removeAllViewsInLayout();
		// inflate 4 times (morning / day / evening / night)
		for (int i = 0; i < 4; i++) {
			// prepare layout params - appending columns horizontally,
			// width is dynamic
			weatherTable.addView(dailyQuarterInit(i, date),
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		setSupportProgressBarIndeterminateVisibility(false);
	}

	/**
	 * Bins a wind value into strength 1 to 4 for getWindIcon: 0 to 4 gives 1, 5 to 9 gives 2, 10
	 * to 14 gives 3, and 15 or more gives 4. A negative value stays 0, which matches no icon name,
	 * so getWindIcon returns null. Example: 7 becomes 2.
	 */
	private int mapWindStrength(int windStrength) {
		int windStrengthMapped = 0;

		if (windStrength >= 0 && windStrength < 5) {
			windStrengthMapped = 1;
		} else if (windStrength >= 5 && windStrength < 10) {
			windStrengthMapped = 2;
		} else if (windStrength >= 10 && windStrength < 15) {
			windStrengthMapped = 3;
		} else if (windStrength >= 15) {
			windStrengthMapped = 4;
		}
		return windStrengthMapped;
	}

	/**
	 * Parses the hourFormatter output and bins it. 5 to 10 is morning (1), 11 to 16 is day (2) and
	 * 17 to 22 is evening (3). Everything else, 23 through 4, wraps past midnight as night (4).
	 * Example: "3" gives 4, and "17" gives 3.
	 */
	private int mapDayTimeSections(String hour) {
		// map day time sections according to current hour
		int dayTimeSection;
		int currentHour = Integer.parseInt(hour);

		if (currentHour >= 5 && currentHour < 11) {
			dayTimeSection = 1;
		} else if (currentHour >= 11 && currentHour < 17) {
			dayTimeSection = 2;
		} else if (currentHour >= 17 && currentHour < 23) {
			dayTimeSection = 3;
		} else {
			dayTimeSection = 4;
		}
		return dayTimeSection;
	}

	/**
	 * Maps weather status 1 to 17 to a day or night icon; any other status returns null, which
	 * leaves the ImageView empty.
	 */
	private Drawable getWeatherIcon(int weather, int dayTime) {
		// map day icons
		Drawable drawable = null;

		if (dayTime != nightPeriod) {
			switch (weather) {
			case 1:
				drawable = wi01;
				break;
			case 2:
				drawable = wi02;
				break;
			case 3:
				drawable = wi03;
				break;
			case 4:
				drawable = wi04;
				break;
			case 5:
				drawable = wi05;
				break;
			case 6:
				drawable = wi06;
				break;
			case 7:
				drawable = wi07;
				break;
			case 8:
				drawable = wi08;
				break;
			case 9:
				drawable = wi09;
				break;
			case 10:
				drawable = wi10;
				break;
			case 11:
				drawable = wi11;
				break;
			case 12:
				drawable = wi12;
				break;
			case 13:
				drawable = wi13;
				break;
			case 14:
				drawable = wi14;
				break;
			case 15:
				drawable = wi15;
				break;
			case 16:
				drawable = wi16;
				break;
			case 17:
				drawable = wi17;
				break;
			}
		} else {
			// map night icons
			switch (weather) {
			case 1:
				drawable = wi01n;
				break;
			case 2:
				drawable = wi02;
				break;
			case 3:
				drawable = wi03n;
				break;
			case 4:
				drawable = wi04n;
				break;
			case 5:
				drawable = wi05n;
				break;
			case 6:
				drawable = wi06n;
				break;
			case 7:
				drawable = wi07n;
				break;
			case 8:
				drawable = wi08n;
				break;
			case 9:
				drawable = wi09n;
				break;
			case 10:
				drawable = wi10n;
				break;
			case 11:
				drawable = wi11n;
				break;
			case 12:
				drawable = wi12n;
				break;
			case 13:
				drawable = wi13n;
				break;
			case 14:
				drawable = wi14n;
				break;
			case 15:
				drawable = wi15n;
				break;
			case 16:
				drawable = wi16n;
				break;
			case 17:
				drawable = wi17n;
				break;

			}
		}
		return drawable;
	}

	/**
	 * Joins the direction code with the strength number and matches the result against the 32
	 * known names, case-sensitively. Example: "ne" with strength 2 gives "ne2", which is
	 * windIcon18. Uppercase directions, strength 0 or a null direction (which concatenates as
	 * "null") match nothing, and the method returns null.
	 */
	private Drawable getWindIcon(String windDirection, int windStrengthMapped) {
		Drawable windIcon = null;

		String wind = windDirection + windStrengthMapped;

		if (wind.equals("n1")) {
			windIcon = windIcon01;
		} else if (wind.equals("n2")) {
			windIcon = windIcon02;
		} else if (wind.equals("n3")) {
			windIcon = windIcon03;
		} else if (wind.equals("n4")) {
			windIcon = windIcon04;
		} else if (wind.equals("e1")) {
			windIcon = windIcon05;
		} else if (wind.equals("e2")) {
			windIcon = windIcon06;
		} else if (wind.equals("e3")) {
			windIcon = windIcon07;
		} else if (wind.equals("e4")) {
			windIcon = windIcon08;
		} else if (wind.equals("s1")) {
			windIcon = windIcon09;
		} else if (wind.equals("s2")) {
			windIcon = windIcon10;
		} else if (wind.equals("s3")) {
			windIcon = windIcon11;
		} else if (wind.equals("s4")) {
			windIcon = windIcon12;
		} else if (wind.equals("w1")) {
			windIcon = windIcon13;
		} else if (wind.equals("w2")) {
			windIcon = windIcon14;
		} else if (wind.equals("w3")) {
			windIcon = windIcon15;
		} else if (wind.equals("w4")) {
			windIcon = windIcon16;
		} else if (wind.equals("ne1")) {
			windIcon = windIcon17;
		} else if (wind.equals("ne2")) {
			windIcon = windIcon18;
		} else if (wind.equals("ne3")) {
			windIcon = windIcon19;
		} else if (wind.equals("ne4")) {
			windIcon = windIcon20;
		} else if (wind.equals("se1")) {
			windIcon = windIcon21;
		} else if (wind.equals("se2")) {
			windIcon = windIcon22;
		} else if (wind.equals("se3")) {
			windIcon = windIcon23;
		} else if (wind.equals("se4")) {
			windIcon = windIcon24;
		} else if (wind.equals("sw1")) {
			windIcon = windIcon25;
		} else if (wind.equals("sw2")) {
			windIcon = windIcon26;
		} else if (wind.equals("sw3")) {
			windIcon = windIcon27;
		} else if (wind.equals("sw4")) {
			windIcon = windIcon28;
		} else if (wind.equals("nw1")) {
			windIcon = windIcon29;
		} else if (wind.equals("nw2")) {
			windIcon = windIcon30;
		} else if (wind.equals("nw3")) {
			windIcon = windIcon31;
		} else if (wind.equals("nw4")) {
			windIcon = windIcon32;
		}

		return windIcon;
	}

	@Override
	public void onCityDetailsAvailable(Boolean cityDetailsAvailable) {
		// The isFinishing check keeps a dialog from being shown on an activity that is already
		// closing.
		if (cityDetailsAvailable == Boolean.FALSE && !isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.check_your_internet_connection);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			// Dismissing the dialog in any way, by the OK button or otherwise, closes the
			// activity, so no empty details screen is left open.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					CityDetails.this.finish();
				}
			});
			dialog.show();
		} else {
			// Rebuilds dates and creates the adapter from that same list, so adapter positions
			// line up with dates indexes.
			setSupportProgressBarIndeterminateVisibility(true);
			// make adapter
			listAdapter = new WeatherListAdapter(this, city, getForecastDates(city));

			listview = (ListView) findViewById(android.R.id.list);
			listview.setOnItemClickListener(this);
			listview.setAdapter(listAdapter);

			Date date;
			// Keeps the previously chosen day when it exists for this city; otherwise the earliest
			// date is shown, which needs at least one parsed date.
			int index = listAdapter.itemIndexForKey(key);
			if (index >= 0) {
				date = dates.get(index);
				listAdapter.setSelectedItem(index);
			} else {
				date = dates.get(0);
			}
			// inflate weather table and fill it
			initWeatherTable(date);
		}
	}

	/**
	 * pos indexes dates directly, matching the adapter built from that list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		listAdapter.selectItem(pos);
		Date date;

		date = dates.get(pos);
		// refresh daily columns
		key = formatter.format(date);
		initWeatherTable(date);
	}


	/**
	 * Clears the table at once, switches city and cityId, and fills the city id into the URL
	 * template's "<CITYID>" placeholder. It then turns on the progress indicator and runs a
	 * CityDetailsTask with that URL. Returning true marks the navigation event as handled.
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		weatherTable.removeAllViewsInLayout();
		city = cityList.get(itemPosition);
		cityId = city.getId();
		String tempURL = getString(R.string.url_city_details);
		String url = tempURL.replace("<CITYID>", cityId);
		setSupportProgressBarIndeterminateVisibility(true);
		new CityDetailsTask(this, this, city).execute(url);
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.city_details_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Home (the up button) closes the activity and the impressum item opens the Impressum
	 * activity; both return true. Other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.menu_impressum_btn){
			Intent i = new Intent(CityDetails.this, Impressum.class);
			startActivity(i);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
