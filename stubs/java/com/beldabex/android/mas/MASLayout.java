// Stand-in for the MAS ad SDK, which no registry serves: the layout that an ad is shown in.
package com.beldabex.android.mas;

import android.content.Context;
import android.widget.FrameLayout;

public class MASLayout extends FrameLayout {

	public MASLayout(Context context) {
		super(context);
	}
}
