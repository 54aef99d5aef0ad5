/*
 * Stand-in for the Fabric crash-report SDK: records and sends nothing.
 */
package io.fabric.sdk.android;

/**
 * A component that Fabric.with accepts.
 */
public abstract class Kit {
}
