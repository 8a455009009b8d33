/*
 * Downloads the city weather feed in the background and parses it with WeatherOverviewParser into
 * City objects with forecasts. It passes the list, or null after any failure, to a MeteoData
 * listener on the UI thread.
 */
package hr.selnotia.android.meteoinfo.task;

import android.content.Context;
import android.os.AsyncTask;

import hr.selnotia.android.meteoinfo.Util;
import hr.selnotia.android.meteoinfo.dto.City;
import hr.selnotia.android.meteoinfo.parser.WeatherOverviewParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WeatherOverviewTask extends AsyncTask<String, Void, List<City>> {
	private Context context;
	private MeteoData listener;

	public WeatherOverviewTask(Context context, MeteoData listener) {
		this.listener = listener;
		this.context = context;
	}
	@Override
	protected List<City> doInBackground(String... params) {
		// params[0] is the URL; an empty call returns null.
		if (params.length > 0) {
			String url = params[0];

			try {
				// The download lands in a fixed file in the app's files directory, which the
				// parser then reads.
				File file = new File(context.getFilesDir(),
						"weather_overview.xml");
				Util.downloadFile(file, url);
				InputStream is = new FileInputStream(file);

				WeatherOverviewParser parser = new WeatherOverviewParser();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// WeatherOverviewParser matches on localName, which needs a namespace-aware parser
				// to be filled.
				spf.setNamespaceAware(true);
				SAXParser sxp = spf.newSAXParser();

				try {
					sxp.parse(is, parser);
				} finally {
					// The stream is closed in finally so a failed parse still releases the file.
					is.close();
				}

				return parser.getCities();

			} catch (Exception e) {
				// Missing or non-numeric attributes and I/O errors end here, giving a null result.
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<City> result) {
		// Runs on the UI thread; the list passed on may be null.
		if (listener != null)
			listener.onWeatherOverviewAvailable(result);
	}
}
