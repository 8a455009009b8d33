/*
 * Static helpers: one streams an HTTP GET body into a local file and throws an IOException on any
 * status but 200; the other asks the package manager whether the device reports a multitouch
 * screen. They share no state.
 */
package hr.selnotia.android.meteoinfo;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	/**
	 * Writes the body fetched from url into file. Any answer but 200 throws, and the tasks hand
	 * null on.
	 */
	public static void downloadFile(File file, String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getResponseCode sends the request, so a status such as 404 throws here, before the
			// FileOutputStream is made, and the target file is left untouched.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + ": " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	public static boolean hasMultitouch(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}
}
