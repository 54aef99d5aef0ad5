/*
 * Stand-in for the kankan wheel-picker library, which no package registry serves: only the
 * members SetTestParameter calls.
 */
package kankan.wheel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.R;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A vertical picker. The current item is drawn centred on the wheel_val highlight, with its
 * neighbours above and below, all over the wheel_bg background. A vertical drag moves the
 * current item by one for every row height dragged; a tap on a row reports that row's index to
 * the clicking listeners.
 */
public class WheelView extends View {
	/** Rows shown at once: the current item and two neighbours on each side. */
	private static final int VISIBLE_ITEMS = 5;
	/** Row height as a multiple of the text size when the view has no height yet. */
	private static final float ROW_HEIGHT_FACTOR = 1.8f;
	private static final int TEXT_COLOR = 0xFF202020;
	private static final int ANIMATION_MILLIS = 200;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private Drawable backgroundDrawable;
	private Drawable centreDrawable;
	private boolean drawablesLoaded = false;

	private final int touchSlop;
	private float downY;
	private boolean dragging = false;
	private int dragStartItem;
	/** Pixels by which the rows are drawn below their resting place. */
	private float offset = 0;
	private ValueAnimator animator;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextAlign(Paint.Align.CENTER);
		setClickable(true);
	}

	/**
	 * Replaces the items. The current item index is kept as it is.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		adapter = viewAdapter;
		stopAnimation();
		offset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Moves to index, clamped to the items. The index changes at once; animated only makes the
	 * rows slide to it on screen.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// In this stub an index out of range is clamped to the first or last item; the kankan
		// WheelView, when not cyclic, returns and leaves the current item as it was.
		int target = clamp(index, count);
		if (target == currentItem) {
			return;
		}
		stopAnimation();
		float startOffset = animated ? offset + (target - currentItem) * itemHeight() : 0;
		currentItem = target;
		offset = 0;
		if (startOffset != 0) {
			settle(startOffset);
		}
		invalidate();
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation();
			offset = 0;
			downY = y;
			dragging = false;
			dragStartItem = currentItem;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingStarted(this);
				}
			}
			if (dragging) {
				drag(y - downY);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				finishDrag(y - downY);
			} else {
				performClick();
				// In this stub a tap on the centre row is reported too; the kankan WheelView
				// reports only taps on rows above or below the centre.
				int row = (int) Math.floor((y - centreTop()) / itemHeight());
				int index = currentItem + row;
				if (index >= 0 && index < getItemsCount()) {
					for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
						listener.onItemClicked(this, index);
					}
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				finishDrag(y - downY);
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		applyTextSize();
		int width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			CharSequence text = adapter.getItemText(i);
			width = Math.max(width, (int) Math.ceil(textPaint.measureText(text, 0, text.length())));
		}
		width += getPaddingLeft() + getPaddingRight() + (int) textPaint.getTextSize();
		int height = rowHeightFromText() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		loadDrawables();
		int width = getWidth();
		int itemHeight = itemHeight();
		int centreTop = centreTop();
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(0, 0, width, getHeight());
			backgroundDrawable.draw(canvas);
		}
		if (centreDrawable != null) {
			centreDrawable.setBounds(0, centreTop, width, centreTop + itemHeight);
			centreDrawable.draw(canvas);
		}
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		applyTextSize();
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float textCentre = (metrics.ascent + metrics.descent) / 2;
		int shiftRows = Math.round(offset / itemHeight);
		int reach = VISIBLE_ITEMS / 2 + 1;
		canvas.save();
		canvas.clipRect(0, 0, width, getHeight());
		for (int row = -reach - shiftRows; row <= reach - shiftRows; row++) {
			int index = currentItem + row;
			if (index < 0 || index >= count) {
				continue;
			}
			float top = centreTop + row * itemHeight + offset;
			float distance = Math.abs(top - centreTop) / itemHeight;
			textPaint.setAlpha(Math.max(70, 255 - (int) (distance * 70)));
			CharSequence text = adapter.getItemText(index);
			canvas.drawText(text, 0, text.length(), width / 2f, top + itemHeight / 2f - textCentre, textPaint);
		}
		canvas.restore();
		textPaint.setAlpha(255);
	}

	private void drag(float dy) {
		int itemHeight = itemHeight();
		int target = clamp(dragStartItem - Math.round(dy / itemHeight), getItemsCount());
		currentItem = target;
		float rest = dy - (dragStartItem - target) * itemHeight;
		offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, rest));
		invalidate();
	}

	private void finishDrag(float dy) {
		drag(dy);
		dragging = false;
		settle(offset);
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	/** Slides the rows from the given offset back to their resting place. */
	private void settle(float fromOffset) {
		stopAnimation();
		offset = fromOffset;
		if (fromOffset == 0) {
			return;
		}
		animator = ValueAnimator.ofFloat(fromOffset, 0f);
		animator.setDuration(ANIMATION_MILLIS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private static int clamp(int index, int count) {
		return Math.max(0, Math.min(count - 1, index));
	}

	private int itemHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height > 0) {
			return Math.max(1, height / VISIBLE_ITEMS);
		}
		return rowHeightFromText();
	}

	private int centreTop() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			height = itemHeight() * VISIBLE_ITEMS;
		}
		return getPaddingTop() + (height - itemHeight()) / 2;
	}

	private int rowHeightFromText() {
		applyTextSize();
		return Math.max(1, (int) Math.ceil(textPaint.getTextSize() * ROW_HEIGHT_FACTOR));
	}

	private void applyTextSize() {
		int sp = adapter == null ? ArrayWheelAdapter.DEFAULT_TEXT_SIZE : adapter.getTextSize();
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				getResources().getDisplayMetrics()));
	}

	private void loadDrawables() {
		if (drawablesLoaded) {
			return;
		}
		drawablesLoaded = true;
		backgroundDrawable = loadDrawable(R.drawable.wheel_bg);
		centreDrawable = loadDrawable(R.drawable.wheel_val);
	}

	private Drawable loadDrawable(int id) {
		try {
			return getContext().getDrawable(id);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}
}
