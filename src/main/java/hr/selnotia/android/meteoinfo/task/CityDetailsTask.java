/*
 * The file is downloaded whole into app storage, then parsed with a SAX handler built around the
 * City given to the constructor, so that City changes off the UI thread. The Boolean result
 * reaches the listener only after parsing has finished.
 */
package hr.selnotia.android.meteoinfo.task;

import android.content.Context;
import android.os.AsyncTask;

import hr.selnotia.android.meteoinfo.Util;
import hr.selnotia.android.meteoinfo.dto.City;
import hr.selnotia.android.meteoinfo.parser.CityDetailsParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Downloads one city's details XML from params[0] and fills that city's forecasts in place off the
 * UI thread.
 */
public class CityDetailsTask extends AsyncTask<String, Void, Boolean> {
	private Context context;
	private CityDetailsData listener;
	private City city;

	public CityDetailsTask(Context context, CityDetailsData listener, City city) {
		this.listener = listener;
		this.context = context;
		this.city = city;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// With no URL, nothing is downloaded and the city is left unchanged; the result is FALSE.
		if (params.length > 0) {
			String url = params[0];

			try {
				// Every run writes to the same file name, replacing the previous download.
				File file = new File(context.getFilesDir(), "city_details.xml");
				Util.downloadFile(file, url);
				InputStream is = new FileInputStream(file);

				CityDetailsParser parser = new CityDetailsParser(city);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				SAXParser sxp = spf.newSAXParser();

				try {
					// If parsing throws, the stream is still closed and the outer catch returns
					// FALSE.
					sxp.parse(is, parser);
				} finally {
					is.close();
				}
				return Boolean.TRUE;
			} catch (Exception e) {
				// Any download or parse failure ends in FALSE.
				e.printStackTrace();
			}
		}
		return Boolean.FALSE;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread.
		if (listener != null)
			listener.onCityDetailsAvailable(result);
	}
}
