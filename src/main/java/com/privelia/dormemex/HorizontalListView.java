package com.privelia.dormemex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Horizontal list: the adapter's views side by side, left to right, dragged sideways with a
 * finger. A tap on an item goes to the item click listener with that item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mDividerWidth;
	private int mOffset;
	private int mTouchSlop;
	private float mDownX, mLastX;
	private boolean mDragging;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/** Makes one view per item at once; they are all kept as children. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Views are never recycled, so memory grows with the item count; the scroll goes back to
		// the start.
		mAdapter = adapter;
		mOffset = 0;
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
	}

	/** The gap between two items, in px. */
	public void setDividerWidth(int width) {
		mDividerWidth = width;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** A finger that moves further than the touch slop drags the list; one that does not taps an item. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mLastX = mDownX;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once past the slop, the gesture stays a drag until the next down.
			if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// Truncated to whole px; mLastX moves by only what was scrolled, so the fraction
				// carries into the next move.
				int dx = (int) (mLastX - event.getX());
				scrollList(dx);
				mLastX -= dx;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child i is adapter position i, as setAdapter adds them in order; a tap on a
					// divider gap selects nothing.
					if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Children with a fixed width get it exactly, others their natural width; the list's
			// height is the tallest child unless the spec fixes it.
			int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutChildren();
	}

	private void layoutChildren() {
		// Example: 64 px items with an 8 px divider start at 0, 72, 144 and so on, minus the
		// offset, each centred vertically.
		int x = -mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int y = (getHeight() - child.getMeasuredHeight()) / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mDividerWidth;
		}
	}

	/** Moves the items by dx px, no further than the first item's left or the last item's right edge. */
	private void scrollList(int dx) {
		int end = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + mOffset;
		// Example: content ending at 720 px in a 480 px view allows offsets 0 to 240; content
		// narrower than the view stays at 0.
		mOffset = Math.max(0, Math.min(mOffset + dx, end - getWidth()));
		layoutChildren();
		invalidate();
	}
}
