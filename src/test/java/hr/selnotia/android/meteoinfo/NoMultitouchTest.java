/*
 * Checks Main's map on a device without multitouch. A touch-down shows the framework zoom buttons,
 * and each zoom-in click raises the level by exactly one until level 9 is reached. At that level
 * the weather overlay grows from two cities to three. The class-wide shadow below runs
 * ZoomButtonsController's real constructor, so the controls exist for the test to find and click.
 */
package hr.selnotia.android.meteoinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import hr.selnotia.android.meteoinfo.activity.Main;
import hr.selnotia.android.meteoinfo.overlay.WeatherOverlay;
import hr.selnotia.android.meteoinfo.view.MeteoMapView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * This shadow applies only to this class's tests; other Fixture tests keep Robolectric's default.
 */
@Config(shadows = NoMultitouchTest.RealZoomButtonsController.class)
public class NoMultitouchTest extends Fixture {

	/** Robolectric's own shadow skips the real constructor, which makes the zoom controls. */
	@Implements(ZoomButtonsController.class)
	public static class RealZoomButtonsController {
		/**
		 * Robolectric injects the controller instance being constructed, which the constructor
		 * below initialises.
		 */
		@RealObject
		private ZoomButtonsController real;

		@Implementation
		protected void __constructor__(View ownerView) {
			// Calls the framework constructor on the real instance with the owner view, which
			// builds the zoom controls.
			Shadow.invokeConstructor(ZoomButtonsController.class, real, ClassParameter.from(View.class, ownerView));
		}
	}

	@Test
	public void withoutMultitouchTheZoomButtonsShowAndAZoomRebuildsTheCities() {
		// Multitouch is switched off before launchMain so Main already sees it missing when it is
		// created.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, false);
		Main main = launchMain();
		MeteoMapView map = map(main);
		ZoomButtonsController zoom = map.getZoomButtonsController();
		touch(map, MotionEvent.ACTION_DOWN, 0, 0);
		assertTrue(zoom.isVisible());
		WeatherOverlay overlay = (WeatherOverlay) map.getOverlays().get(0);
		assertEquals(2, overlay.size());

		// The zoom-in button comes from the platform's own layout, so its id is looked up by name
		// among the system resources.
		View zoomIn = zoom.getZoomControls().findViewById(Resources.getSystem().getIdentifier("zoomIn", "id", "android"));
		int level = map.getZoomLevel();
		while (level < 9) {
			zoomIn.performClick();
			// Each click must raise the map by exactly one level; a skipped or doubled step fails
			// here.
			assertEquals(++level, map.getZoomLevel());
		}
		// Zoom 9 shows layer 1 too: Šibenik joins Zagreb and Split on 17.12.
		assertEquals(3, overlay.size());
	}
}
