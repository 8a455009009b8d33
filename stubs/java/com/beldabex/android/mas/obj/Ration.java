// Stand-in for the MAS ad SDK: one ration of the mediation, its type naming the ad network.
package com.beldabex.android.mas.obj;

public class Ration {
	public int type;
}
