/*
 * Stand-in for the Fabric crash-report SDK: records and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Accepts kits and does nothing with them.
 */
public class Fabric {
	private static Fabric instance;

	private Fabric() {
	}

	public static synchronized Fabric with(Context context, Kit... kits) {
		if (instance == null) {
			instance = new Fabric();
		}
		return instance;
	}
}
