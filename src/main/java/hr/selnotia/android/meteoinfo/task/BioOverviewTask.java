/*
 * Downloads an XML feed on a background thread and parses it with BioOverviewParser into a map of
 * PoiBio lists. It hands the map to a MeteoData listener on the UI thread. Any failure yields null
 * instead of a map.
 */
package hr.selnotia.android.meteoinfo.task;

import android.content.Context;
import android.os.AsyncTask;

import hr.selnotia.android.meteoinfo.Util;
import hr.selnotia.android.meteoinfo.dto.PoiBio;
import hr.selnotia.android.meteoinfo.parser.BioOverviewParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class BioOverviewTask extends
		AsyncTask<String, Void, Map<String, List<PoiBio>>> {
	private Context context;
	private MeteoData listener;

	public BioOverviewTask(Context context, MeteoData listener) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected Map<String, List<PoiBio>> doInBackground(String... params) {
		// Only the first parameter is used, as the URL; with none the task returns null.
		if (params.length > 0) {
			String url = params[0];

			try {
				// The feed is saved under a fixed name in the app's private files directory.
				File file = new File(context.getFilesDir(), "bio_overview.xml");
				Util.downloadFile(file, url);
				InputStream is = new FileInputStream(file);

				BioOverviewParser parser = new BioOverviewParser();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// Namespace awareness makes SAX pass element local names to the handler.
				spf.setNamespaceAware(true);
				SAXParser sxp = spf.newSAXParser();

				try {
					sxp.parse(is, parser);
				} finally {
					// Closing in finally releases the file even when parsing throws.
					is.close();
				}

				return parser.getBioOverview();

			} catch (Exception e) {
				// Download, I/O, parser setup and parse errors all end here, and the method falls
				// through to return null.
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Map<String, List<PoiBio>> result) {
		// Runs on the UI thread; the result passed on may be null.
		if (listener != null)
			listener.onBioOverviewAvailable(result);
	}
}
