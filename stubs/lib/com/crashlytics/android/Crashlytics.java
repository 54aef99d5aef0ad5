/*
 * Stand-in for the Fabric crash-report SDK: records and sends nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash-report kit passed to Fabric.with. It reports nothing.
 */
public class Crashlytics extends Kit {
	public Crashlytics() {
	}
}
