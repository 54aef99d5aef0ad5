/*
 * Stand-in for the kankan wheel-picker library, which no package registry serves: only the
 * members SetTestParameter calls.
 */
package kankan.wheel.widget;

/**
 * Told when a drag on a wheel starts and when it ends.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
