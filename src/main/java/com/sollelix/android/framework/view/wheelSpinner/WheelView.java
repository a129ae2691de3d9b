package com.sollelix.android.framework.view.wheelSpinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sollelix.android.framework.R;

/**
 * A vertical picker. It shows the current item in the middle of its rows, with its neighbours
 * above and below; dragging up by one row moves to the next item, dragging down to the previous.
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 3;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem = 0;
	private float mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		setCurrentItem(mCurrentItem);
	}

	/**
	 * Indexes outside the adapter are moved to its first or last item.
	 */
	public void setCurrentItem(int index) {
		int count = mAdapter != null ? mAdapter.getItemsCount() : 0;
		mCurrentItem = Math.max(0, Math.min(index, count - 1));
		showItems();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	private void showItems() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = mCurrentItem - VISIBLE_ITEMS / 2; i <= mCurrentItem + VISIBLE_ITEMS / 2; i++) {
			View row = null;
			if (i >= 0 && i < mAdapter.getItemsCount()) {
				row = mAdapter.getItem(i, null, this);
			} else {
				row = mAdapter.getEmptyItem(null, this);
			}
			if (row == null) {
				row = new View(getContext());
			}
			if (i == mCurrentItem) {
				row.setBackgroundResource(R.drawable.wheel_val);
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int rowHeight = getHeight() / VISIBLE_ITEMS;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (rowHeight > 0) {
				int rows = (int) ((mLastY - event.getY()) / rowHeight);
				if (rows != 0) {
					mLastY -= rows * rowHeight;
					setCurrentItem(mCurrentItem + rows);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
