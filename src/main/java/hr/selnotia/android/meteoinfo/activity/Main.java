/*
 * Map screen with weather, UV and bio tabs, fed by five background tasks started in onStart. Each
 * task reports back through a MeteoData callback that stores its result in MeteoHolder and redraws
 * only if its tab is the one currently selected. Selecting a tab fills the date gallery from the
 * date keys held in MeteoHolder. Selecting a date in onItemSelected replaces the map overlay and
 * the overview text for the current tab. The refresh flag decides whether onStart reloads.
 */
package hr.selnotia.android.meteoinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.maps.MapActivity;
import com.google.android.maps.Overlay;

import hr.selnotia.android.meteoinfo.R;
import hr.selnotia.android.meteoinfo.Util;
import hr.selnotia.android.meteoinfo.adapter.DateAdapter;
import hr.selnotia.android.meteoinfo.dto.City;
import hr.selnotia.android.meteoinfo.dto.MeteoHolder;
import hr.selnotia.android.meteoinfo.dto.PoiBio;
import hr.selnotia.android.meteoinfo.dto.PoiUV;
import hr.selnotia.android.meteoinfo.overlay.BioOverviewOverlay;
import hr.selnotia.android.meteoinfo.overlay.UvOverviewOverlay;
import hr.selnotia.android.meteoinfo.overlay.WeatherOverlay;
import hr.selnotia.android.meteoinfo.task.BioOverviewTask;
import hr.selnotia.android.meteoinfo.task.BioTextTask;
import hr.selnotia.android.meteoinfo.task.MeteoData;
import hr.selnotia.android.meteoinfo.task.OverviewTextTask;
import hr.selnotia.android.meteoinfo.task.UvOverviewTask;
import hr.selnotia.android.meteoinfo.task.WeatherOverviewTask;
import hr.selnotia.android.meteoinfo.view.MeteoMapView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Main extends MapActivity implements MeteoData, AdapterView.OnItemSelectedListener, ActionBar.TabListener {
	private MeteoMapView mapview;
	private SlidingDrawer slidingDrawer;
	private TextView overviewText;
	private Gallery dateGallery;
	private ActionBar.Tab tabWeather;
	private ActionBar.Tab tabUv;
	private ActionBar.Tab tabBio;
	private ActionBarSherlock abs;
	/**
	 * Set true in onCreate so a newly created activity always loads once; later onStart calls
	 * reload only while MeteoHolder has no forecast dates.
	 */
	private boolean refresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Permit all operations on the main thread via reflection, for platforms that have StrictMode
		try {
			// Classes are looked up by name, so this runs on platforms without StrictMode; there
			// the lookup throws and the empty catch lets startup continue with no policy change.
			Class<?> strictModeClass = Class.forName("android.os.StrictMode", true, Thread.currentThread().getContextClassLoader());
			Class<?> threadPolicyClass = Class.forName("android.os.StrictMode$ThreadPolicy", true,
					Thread.currentThread().getContextClassLoader());
			Class<?> threadPolicyBuilderClass = Class.forName("android.os.StrictMode$ThreadPolicy$Builder", true, Thread.currentThread()
					.getContextClassLoader());
			Method setThreadPolicyMethod = strictModeClass.getMethod("setThreadPolicy", threadPolicyClass);
			Method permitAllMethod = threadPolicyBuilderClass.getMethod("permitAll");
			Method buildMethod = threadPolicyBuilderClass.getMethod("build");

			Constructor<?> threadPolicyBuilderConstructor = threadPolicyBuilderClass.getConstructor();
			Object threadPolicyBuilderObject = threadPolicyBuilderConstructor.newInstance();
			// permitAll() returns the builder, and build() on it produces the ThreadPolicy.
			// setThreadPolicy is static, so the receiver passed to invoke is ignored.
			Object obj = permitAllMethod.invoke(threadPolicyBuilderObject);
			Object threadPolicyObject = buildMethod.invoke(obj);
			setThreadPolicyMethod.invoke(strictModeClass, threadPolicyObject);
		} catch (Exception e) {
		}
		super.onCreate(savedInstanceState);
		// Content is set through the wrapper rather than the activity, so the wrapper can add its
		// action bar around the main layout.
		abs = ActionBarSherlock.wrap(this);
		abs.setContentView(R.layout.main);

		ActionBar actionBar = abs.getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		tabWeather = actionBar.newTab();
		tabWeather.setText(R.string.weather);
		tabWeather.setTabListener(this);

		tabUv = actionBar.newTab();
		tabUv.setText(R.string.uv);
		tabUv.setTabListener(this);

		tabBio = actionBar.newTab();
		tabBio.setText(R.string.bio);
		tabBio.setTabListener(this);

		actionBar.addTab(tabWeather);
		actionBar.addTab(tabUv);
		actionBar.addTab(tabBio);
		// Selecting the weather tab runs onTabSelected, and so showWeather, before the gallery and
		// map fields below are assigned. showWeather's catch absorbs any failure this causes.
		actionBar.selectTab(tabWeather);

		dateGallery = (Gallery) findViewById(R.id.main_date_slider);

		dateGallery.setOnItemSelectedListener(this);

		mapview = (MeteoMapView) findViewById(R.id.main_mapview);
		mapview.resetMap();

		overviewText = (TextView) findViewById(R.id.main_overview);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.main_sliding_drawer);

		// Stays visible until onWeatherOverviewAvailable hides it.
		findViewById(R.id.main_progressbar).setVisibility(View.VISIBLE);

		refresh = true;

		// Without multitouch, pinch zoom is unavailable, so the built-in zoom controls are shown.
		// They are stretched to full width with 35 px of bottom padding.
		if (!Util.hasMultitouch(this)) {
			mapview.showZoomControls();

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			ZoomControls controlls = (ZoomControls) mapview.getZoomButtonsController().getZoomControls();
			controlls.setPadding(0, 0, 0, 35);
			controlls.setLayoutParams(params);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));

		// On a normal restart with forecast dates already held, no task is run again.
		if (MeteoHolder.getCityForecastDates().isEmpty() || refresh) {
			// Each task gets this activity both as context and as its MeteoData callback. Each
			// callback checks the selected tab on its own, so no order among the five results is
			// needed.
			new WeatherOverviewTask(this, this).execute(getString(R.string.url_weather_overview));
			new UvOverviewTask(this, this).execute(getString(R.string.url_uv_overview));
			new BioOverviewTask(this, this).execute(getString(R.string.url_bio_overview));
			new BioTextTask(this, this).execute(getString(R.string.url_daily_bio_text));
			new OverviewTextTask(this, this).execute(getString(R.string.url_weather_daily_text));

			refresh = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (tab == tabWeather) {
			showWeather();
		} else if (tab == tabUv) {
			showUv();
			// The legend is made visible at animation start, so it can be seen while sliding in
			// from the right.
			final View legendView = findViewById(R.id.main_legend);

			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					legendView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});

			legendView.startAnimation(anim);
		} else if (tab == tabBio) {
			showBio();
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Overlays are cleared whenever any tab is left. The next overlay is added only when
		// onItemSelected runs for the new tab.
		List<Overlay> overlays = mapview.getOverlays();
		overlays.clear();

		if (tab == tabUv) {
			final View legendView = findViewById(R.id.main_legend);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hidden only at the end, so the slide-out animation stays visible.
					legendView.setVisibility(View.GONE);
				}
			});

			legendView.startAnimation(anim);
		}
	}

	private void showBio() {
		Map<String, List<PoiBio>> bioMap = MeteoHolder.getBioOverview();
		// If the bio map is null or empty, the gallery keeps its previous adapter, so dates from
		// the last tab stay listed.
		if (bioMap != null) {
			Set<String> set = bioMap.keySet();

			if (set != null && set.size() > 0) {
				DateAdapter adapter = new DateAdapter(this);
				adapter.setData(set);
				dateGallery.setAdapter(adapter);
			}
		}
	}

	private void showUv() {
		Map<String, List<PoiUV>> uvMap = MeteoHolder.getUvOverview();
		if (uvMap != null) {
			Set<String> set = uvMap.keySet();

			if (set != null && set.size() > 0) {
				DateAdapter adapter = new DateAdapter(this);
				adapter.setData(set);
				dateGallery.setAdapter(adapter);
			}

			// The UV tab never shows overview text (onItemSelected clears it), so an open drawer
			// is closed.
			if (slidingDrawer.isOpened()) {
				slidingDrawer.animateClose();
			}
		}
	}

	private void showWeather() {
		try {
			Set<String> set = MeteoHolder.getCityForecastDates();

			if (set != null && set.size() > 0) {
				DateAdapter adapter = new DateAdapter(this);
				adapter.setData(set);
				// Checked before setAdapter replaces the adapter. The slide-in then plays only on
				// the first fill. Example: first weather data arrives with no adapter set, so it
				// animates; returning later from the UV tab finds an adapter already set, so no
				// animation plays.
				boolean firstTime = dateGallery.getAdapter() == null;

				dateGallery.setAdapter(adapter);

				if (firstTime) {
					dateGallery.startAnimation(AnimationUtils.loadAnimation(Main.this, R.anim.slide_in_top));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Dismissing the dialog by OK or back finishes the activity, because the dismiss listener
	 * calls finish().
	 */
	private void checkInternetConnectionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.check_your_internet_connection);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onWeatherOverviewAvailable(List<City> result) {
		// Hidden whatever the result, even an empty one, so the spinner never outlives the weather
		// load.
		findViewById(R.id.main_progressbar).setVisibility(View.GONE);
		MeteoHolder.setCities(result);

		if (abs.getActionBar().getSelectedTab() == tabWeather) {
			// Dates are read back from MeteoHolder after the cities are stored. No dates means the
			// load produced nothing, so the dialog offers only OK, and dismissing it finishes the
			// activity.
			Set<String> set = MeteoHolder.getCityForecastDates();

			if (set != null && set.size() > 0) {
				showWeather();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.check_your_internet_connection);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	public void onUvOverviewAvailable(Map<String, List<PoiUV>> result) {
		// Stored even when another tab is selected, so showUv can use it when the UV tab is
		// selected later.
		MeteoHolder.setUvOverview(result);

		if (abs.getActionBar().getSelectedTab() == tabUv) {
			showUv();
		}
	}

	@Override
	public void onBioOverviewAvailable(Map<String, List<PoiBio>> result) {
		MeteoHolder.setBioOverview(result);

		if (abs.getActionBar().getSelectedTab() == tabBio) {
			showBio();
		}
	}

	@Override
	public void onBioTextAvailable(Map<String, String> result) {
		MeteoHolder.setBioText(result);

		if (result != null && abs.getActionBar().getSelectedTab() == tabBio) {
			// Uses the date currently selected in the gallery, which can belong to whatever date
			// set the gallery last held.
			overviewText.setText(result.get(dateGallery.getSelectedItem()));
		}
	}

	@Override
	public void onOverviewTextAvailable(Map<String, String> result) {
		MeteoHolder.setOverviewText(result);

		if (result != null && abs.getActionBar().getSelectedTab() == tabWeather) {
			String text = result.get(dateGallery.getSelectedItem());
			overviewText.setText(text);

			// Closed without animation, so an empty drawer is not left open.
			if (TextUtils.isEmpty(text)) {
				slidingDrawer.close();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only the date gallery is handled, since this listener is registered on it alone.
		if (parent == dateGallery) {
			Object selectedDate = dateGallery.getSelectedItem();
			if (selectedDate != null) {
				ActionBar bar = abs.getActionBar();

				if (bar.getSelectedTab() == tabWeather) {
					List<City> data = MeteoHolder.getCities();
					List<Overlay> overlays = mapview.getOverlays();
					overlays.clear();
					// Only the weather overlay gets the zoom listener and a clickable map. The UV
					// and bio branches reset the map and make it unclickable.
					overlays.add(new WeatherOverlay(this, mapview, getResources().getDrawable(R.drawable.bio1), data, selectedDate, mapview
							.getOnZoomChangedListener()));
					mapview.setClickable(true);
					mapview.invalidate();

					Map<String, String> textMap = MeteoHolder.getOverviewText();
					if (textMap != null && !textMap.isEmpty()) {
						String text = textMap.get(selectedDate);
						overviewText.setText(text);
						// Closing happens only when the drawer is open and the date has no text.
						if (TextUtils.isEmpty(text) && slidingDrawer.isOpened()) {
							slidingDrawer.animateClose();
						}
					}
				} else if (bar.getSelectedTab() == tabUv) {
					Map<String, List<PoiUV>> data = MeteoHolder.getUvOverview();
					List<Overlay> overlays = mapview.getOverlays();
					overlays.clear();
					// A missing UV map passes a null list to the overlay rather than skipping it.
					overlays.add(new UvOverviewOverlay(this, data == null ? null : data.get(selectedDate), getResources().getDrawable(R.drawable.uv01)));
					mapview.resetMap();
					mapview.setClickable(false);
					mapview.invalidate();

					// Clearing the text keeps weather or bio text from staying visible on the UV
					// tab.
					overviewText.setText(null);
				} else if (bar.getSelectedTab() == tabBio) {
					Map<String, List<PoiBio>> data = MeteoHolder.getBioOverview();
					List<Overlay> overlays = mapview.getOverlays();
					overlays.clear();
					overlays.add(new BioOverviewOverlay(this, data == null ? null : data.get(selectedDate), getResources().getDrawable(R.drawable.bio1)));
					mapview.resetMap();
					mapview.setClickable(false);
					mapview.invalidate();

					Map<String, String> textMap = MeteoHolder.getBioText();
					// When bio text has not arrived yet, the previous text stays until
					// onBioTextAvailable sets it.
					if (textMap != null && !textMap.isEmpty()) {
						String text = textMap.get(selectedDate);
						overviewText.setText(text);
					}

				}
			}
		}
	}

	/**
	 * Nothing is changed, so the last overlay and text stay on screen.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
