/*
 * Stand-in for the kankan wheel-picker library, which no package registry serves: only the
 * members SetTestParameter calls, plus the item access WheelView needs to draw.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Holds the items of a wheel and the size their text is drawn at.
 */
public class ArrayWheelAdapter<T> {
	/** Text size in sp used until setTextSize is called. */
	public static final int DEFAULT_TEXT_SIZE = 24;

	private final Context context;
	private final T[] items;
	private int textSize = DEFAULT_TEXT_SIZE;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public Context getContext() {
		return context;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/**
	 * Text of the item at index, or null if index is out of range.
	 */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = items[index];
		return item == null ? "" : item.toString();
	}

	/**
	 * Sets the item text size in sp.
	 */
	public void setTextSize(int size) {
		textSize = size;
	}

	public int getTextSize() {
		return textSize;
	}
}
