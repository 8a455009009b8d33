// Stand-in for the MAS ad SDK's Custom adapter: shows a placeholder ad (PlaceholderAdapter).
package com.beldabex.android.mas.adapters;

import com.beldabex.android.mas.MASLayout;
import com.beldabex.android.mas.obj.Ration;

public class CustomAdapter extends PlaceholderAdapter {

	public CustomAdapter(MASLayout masLayout, Ration ration) {
		super(masLayout, ration, "Custom");
	}
}
