/*
 * Robolectric test of MASAdapter.handle. It checks that each of ration types 3 to 5 puts one
 * TextView naming its network into the layout, and that type 6 throws "Invalid adapter".
 */
package hr.selnotia.android.meteoinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.widget.TextView;

import com.beldabex.android.mas.MASLayout;
import com.beldabex.android.mas.adapters.MASAdapter;
import com.beldabex.android.mas.obj.Ration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MasAdapterTest {

	private static MASLayout handle(int type) throws Throwable {
		MASLayout layout = new MASLayout(RuntimeEnvironment.getApplication());
		Ration ration = new Ration();
		ration.type = type;
		MASAdapter.handle(layout, ration);
		return layout;
	}

	@Test
	public void rationTypesGoToTheirNetworksAdapterAndAnyOtherIsInvalid() throws Throwable {
		String[] networks = { "Custom", "OpenX", "ORMMA" };
		// networks[type - 3] pairs type 3 with the first name and type 5 with the last.
		for (int type = 3; type <= 5; type++) {
			MASLayout layout = handle(type);
			assertEquals(1, layout.getChildCount());
			assertEquals(networks[type - 3] + " ad", ((TextView) layout.getChildAt(0)).getText().toString());
		}
		try {
			handle(6);
			// fail() throws an AssertionError, which is not an Exception, so a handle(6) that does
			// not throw fails the test instead of being caught below.
			fail();
		} catch (Exception e) {
			assertEquals("Invalid adapter", e.getMessage());
		}
	}
}
