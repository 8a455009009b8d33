/*
 * Fetches an XML text feed in the background and parses it with TextOverviewParser into a map of
 * strings. It passes the map, or null after any failure, to a MeteoData listener on the UI thread.
 */
package hr.selnotia.android.meteoinfo.task;

import android.content.Context;
import android.os.AsyncTask;

import hr.selnotia.android.meteoinfo.Util;
import hr.selnotia.android.meteoinfo.parser.TextOverviewParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class OverviewTextTask extends
		AsyncTask<String, Void, Map<String, String>> {
	private Context context;
	private MeteoData listener;

	public OverviewTextTask(Context context, MeteoData listener) {
		this.listener = listener;
		this.context = context;
	}
	
	@Override
	protected Map<String, String> doInBackground(String... params) {
		// Only params[0] is read, as the URL; with no parameters nothing is downloaded.
		if (params.length > 0) {
			String url = params[0];

			try {
				// The file has a fixed name in the app's files directory, and parsing reads from
				// it.
				File file = new File(context.getFilesDir(),
						"text_overview.xml");
				Util.downloadFile(file, url);
				InputStream is = new FileInputStream(file);

				TextOverviewParser parser = new TextOverviewParser();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// With namespace awareness, SAX supplies local names to the handler's callbacks.
				spf.setNamespaceAware(true);
				SAXParser sxp = spf.newSAXParser();

				try {
					sxp.parse(is, parser);
				} finally {
					// The finally block closes the file even if parsing fails.
					is.close();
				}
				return parser.getOverviewText();
			} catch (Exception e) {
				// Failures are printed and turn into a null result.
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Map<String, String> result) {
		// Called on the UI thread, so a null result must be handled by the listener.
		if (listener != null)
			listener.onOverviewTextAvailable(result);
	}
}
