/*
 * Stand-in for the kankan wheel-picker library, which no package registry serves: only the
 * members SetTestParameter calls.
 */
package kankan.wheel.widget;

/**
 * Told when a row of a wheel is tapped.
 */
public interface OnWheelClickedListener {
	/**
	 * @param wheel the wheel that was tapped
	 * @param itemIndex the adapter index of the tapped row
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
