/*
 * Downloads the UV feed in the background and parses it with UVOverviewParser into lists of PoiUV
 * grouped by date. It delivers that map, or null after any failure, to a MeteoData listener on the
 * UI thread.
 */
package hr.selnotia.android.meteoinfo.task;

import android.content.Context;
import android.os.AsyncTask;

import hr.selnotia.android.meteoinfo.Util;
import hr.selnotia.android.meteoinfo.dto.PoiUV;
import hr.selnotia.android.meteoinfo.parser.UVOverviewParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class UvOverviewTask extends
		AsyncTask<String, Void, Map<String, List<PoiUV>>> {
	private Context context;
	private MeteoData listener;

	public UvOverviewTask(Context context, MeteoData listener) {
		this.listener = listener;
		this.context = context;
	}
	@Override
	protected Map<String, List<PoiUV>> doInBackground(String... params) {
		// The URL comes from the first parameter; without one the task returns null.
		if (params.length > 0) {
			String url = params[0];

			try {
				// The feed is stored as a fixed file in private app storage and parsed from there.
				File file = new File(context.getFilesDir(), "uv_overview.xml");
				Util.downloadFile(file, url);
				InputStream is = new FileInputStream(file);

				UVOverviewParser parser = new UVOverviewParser();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// UVOverviewParser compares localName, which SAX fills in only when namespace
				// aware.
				spf.setNamespaceAware(true);
				SAXParser sxp = spf.newSAXParser();

				try {
					sxp.parse(is, parser);
				} finally {
					// Closing in finally frees the file even when the parse throws.
					is.close();
				}

				return parser.getUvOverview();

			} catch (Exception e) {
				// This also catches NumberFormatException from bad index or coordinate text, and
				// the result becomes null.
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Map<String, List<PoiUV>> result) {
		// onPostExecute runs on the UI thread; result may be null.
		if (listener != null)
			listener.onUvOverviewAvailable(result);
	}

}
