// The ad adapter's example: the MAS SDK's part, which the SDK's layout does on a device. It hands
// rations of type 3, 4 and 5, and one type that no adapter takes, to MASAdapter.handle on a layout
// and prints what the layout then shows, or the exception's message.
package hr.selnotia.android.meteoinfo;

import android.widget.TextView;

import com.beldabex.android.mas.MASLayout;
import com.beldabex.android.mas.adapters.MASAdapter;
import com.beldabex.android.mas.obj.Ration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MasExample {

	@Test
	public void handleRations() {
		for (int type : new int[] { 3, 4, 5, 1 }) {
			MASLayout layout = new MASLayout(RuntimeEnvironment.getApplication());
			Ration ration = new Ration();
			ration.type = type;
			String shown;
			try {
				MASAdapter.handle(layout, ration);
				shown = layout.getChildCount() == 0 ? "nothing"
						: ((TextView) layout.getChildAt(0)).getText().toString();
			} catch (Throwable e) {
				shown = e.getMessage();
			}
			System.out.println("Ration type " + type + ": " + shown);
		}
	}
}
