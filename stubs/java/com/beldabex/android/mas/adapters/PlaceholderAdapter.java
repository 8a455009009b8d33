// Stand-in for the MAS ad SDK's network adapters (ad networks are not rebuilt): handle() shows a
// plain placeholder ad naming the network in the layout, while the layout is still held.
package com.beldabex.android.mas.adapters;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.beldabex.android.mas.MASLayout;
import com.beldabex.android.mas.obj.Ration;

abstract class PlaceholderAdapter extends MASAdapter {
	private final String network;

	PlaceholderAdapter(MASLayout masLayout, Ration ration, String network) {
		super(masLayout, ration);
		this.network = network;
	}

	@Override
	public void handle() {
		MASLayout layout = masLayoutReference.get();
		if (layout == null) {
			return;
		}
		TextView ad = new TextView(layout.getContext());
		ad.setText(network + " ad");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.BLACK);
		ad.setBackgroundColor(Color.LTGRAY);
		layout.removeAllViews();
		layout.addView(ad);
	}
}
