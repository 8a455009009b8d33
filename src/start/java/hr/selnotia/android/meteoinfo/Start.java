// The start: the host's part. It serves stubs/feeds/ with the feed server stand-in, launches the
// manifest's launcher activity under Robolectric as a launcher does, on a device with multitouch,
// idles the main looper until the feeds have arrived and writes a PNG of the screen.
package hr.selnotia.android.meteoinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import feedserver.FeedServer;
import hr.selnotia.android.meteoinfo.dto.MeteoHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int port = Uri.parse(app.getString(R.string.url_weather_overview)).getPort();
		try (FeedServer server = new FeedServer(new File("stubs/feeds"), port)) {
			shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
			Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
			// The overview text is the last of the five feeds that Main fetches one after another.
			for (int i = 0; i < 500 && !arrived(MeteoHolder.getOverviewText()); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/meteoinfo.png").getAbsoluteFile();
			try (OutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen written to " + png);
		}
	}

	private static boolean arrived(Map<String, String> text) {
		return text == null || !text.isEmpty();
	}
}
