/*
 * Picks a concrete ad adapter for a ration by its numeric type and runs it. The static
 * handle(MASLayout, Ration) builds the adapter through getAdapter and then calls the instance
 * handle() that each subclass implements. Types 3, 4 and 5 create CustomAdapter, OpenXAdapter and
 * OrmmaAdapter. Any other type, or a VerifyError while constructing one, goes to unknownAdNetwork,
 * which returns null, so the static handle throws.
 */
package com.beldabex.android.mas.adapters;

import com.beldabex.android.mas.MASLayout;
import com.beldabex.android.mas.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class MASAdapter {
	/**
	 * Held weakly, so an adapter alone does not keep the layout from being garbage-collected;
	 * subclasses must expect get() to return null.
	 */
	protected final WeakReference<MASLayout> masLayoutReference;
	protected Ration ration;

	public MASAdapter(MASLayout masLayout, Ration ration) {
		masLayoutReference = new WeakReference<MASLayout>(masLayout);
		this.ration = ration;
	}

	private static MASAdapter getAdapter(MASLayout masLayout, Ration ration) {
		MASAdapter adapter;
		try {
			switch (ration.type) {
			case 3:
				adapter = new CustomAdapter(masLayout, ration);
				break;
			case 4:
				adapter = new OpenXAdapter(masLayout, ration);
				break;
			case 5:
				adapter = new OrmmaAdapter(masLayout, ration);
				break;
			default:
				adapter = unknownAdNetwork(masLayout, ration);
				break;
			}
		} catch (VerifyError e) {
			// thrown by new *Adapter()
			adapter = unknownAdNetwork(masLayout, ration);
		}

		return adapter;
	}

	private static MASAdapter unknownAdNetwork(MASLayout masLayout, Ration ration) {
		return null;
	}

	public static void handle(MASLayout masLayout, Ration ration) throws Throwable {
		MASAdapter adapter = getAdapter(masLayout, ration);
		if (adapter == null) {
			throw new Exception("Invalid adapter");
		}

		adapter.handle();
	}

	public abstract void handle();
}
