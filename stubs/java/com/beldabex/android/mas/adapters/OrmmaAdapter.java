// Stand-in for the MAS ad SDK's ORMMA adapter: shows a placeholder ad (PlaceholderAdapter).
package com.beldabex.android.mas.adapters;

import com.beldabex.android.mas.MASLayout;
import com.beldabex.android.mas.obj.Ration;

public class OrmmaAdapter extends PlaceholderAdapter {

	public OrmmaAdapter(MASLayout masLayout, Ration ration) {
		super(masLayout, ration, "ORMMA");
	}
}
