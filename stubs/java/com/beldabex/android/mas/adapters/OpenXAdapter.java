// Stand-in for the MAS ad SDK's OpenX adapter: shows a placeholder ad (PlaceholderAdapter).
package com.beldabex.android.mas.adapters;

import com.beldabex.android.mas.MASLayout;
import com.beldabex.android.mas.obj.Ration;

public class OpenXAdapter extends PlaceholderAdapter {

	public OpenXAdapter(MASLayout masLayout, Ration ration) {
		super(masLayout, ration, "OpenX");
	}
}
