/*
 * A ListView whose rows can be reordered by dragging while it is editable. In edit mode, a
 * touch-down at or right of the middle of a row's grabber icon starts a drag:
 * onInterceptTouchEvent saves the row's data and creates a Dragger, which shows a translucent
 * bitmap copy of the row in its own window. onTouchEvent then moves that image, steps the dragged
 * slot one row at a time toward the row under the image's middle, and scrolls near the top and
 * bottom edges. On release it writes the saved data into the final slot. The adapter must extend
 * EditableListAdapter, because the list casts to it and calls setItem.
 */
package com.sollelix.android.soundmassage.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.util.Log;

public class EditableListView extends ListView {
	private static final String TAG = "EditableListView";
	/**
	 * The list calls setItem to place items while dragging and setMoveButtonVisible when edit mode
	 * changes.
	 */
	public interface EditableListAdapterDelegate {
		void removeItem(int position);
		void setItem(int position, Object object);
		void setMoveButtonVisible(boolean visible);
	}
	
	public abstract static class EditableListAdapter extends BaseAdapter implements EditableListAdapterDelegate {
		private static final String TAG = "EditableListAdapter";
		EditableListAdapter _parentAdapter = null;
		
		public void setParentAdapter(EditableListAdapter listAdapter) {
			_parentAdapter = listAdapter;
		}
		
		/**
		 * Notifies this adapter and, when one was set, its parent adapter.
		 */
		public void refreshUI(Activity activity) {
			notifyDataSetChanged();
			Log.d(TAG, "_parentAdapter : "+_parentAdapter);
			if ( _parentAdapter != null )
				_parentAdapter.notifyDataSetChanged();
		}
	}
	private EditableListAdapter mAdapter;

	private EditableListAdapterDelegate _editableDelegate = null;
	
	/**
	 * Non-null only while a drag is in progress; onTouchEvent uses it to choose between drag
	 * handling and normal scrolling.
	 */
	private Dragger mDragger;
	/**
	 * Scroll steps in pixels, 20 dp and 8 dp; at density 2.0 they are 40 and 16.
	 */
	private int mBigStep;
	private int mSmallStep;
	/**
	 * Adapter position that currently holds the dragged item's slot.
	 */
	private int mCurrentPos;
	
	public EditableListView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		float density = ctx.getResources().getDisplayMetrics().density;
		mBigStep = (int) (20 * density);
		mSmallStep = (int) (8 * density);
		// init sound
		setSoundEffectsEnabled(false);
	}
	
	boolean _editable = false;
	public boolean isEditable() { return _editable; }
	/**
	 * setAdapter must come first, because the delegate is used here. Each visible child is then
	 * rebound with getView on its existing view, so rows change in place without a new layout
	 * pass.
	 */
	public void setEditable(boolean editable) {
		_editable = editable;
		
		_editableDelegate.setMoveButtonVisible(_editable);
		
		int pos = getFirstVisiblePosition();
		ListAdapter adapter = getAdapter();
		for ( int k =0, n = getChildCount(); k < n; k++ ) {
			adapter.getView(pos+k, getChildAt(k), null);
		}
	}

	/**
	 * The adapter must implement EditableListAdapterDelegate, or this cast throws
	 * ClassCastException.
	 */
	public void setAdapter( ListAdapter adapter ) {
		_editableDelegate = (EditableListAdapterDelegate) adapter;
		super.setAdapter(adapter);
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if ( _editable == false )
			return super.onInterceptTouchEvent(ev);

		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int itemnum = pointToPosition(x, y);
			if (itemnum == AdapterView.INVALID_POSITION) {
				result = false;
				return result;
			} else {
				Log.d(TAG, "onInterceptTouchEvent first pos:"+itemnum);
				// Child views are indexed from the first visible position, not from the adapter
				// start.
				ViewGroup item = (ViewGroup) getChildAt(itemnum - getFirstVisiblePosition());
				
				View dragHandle = item.findViewById(R.id.grabber_icon);
				if (dragHandle != null) {
					int handleX = dragHandle.getLeft() + (dragHandle.getWidth() / 2);
					// A drag starts only when the touch is at or right of the handle's horizontal
					// middle; touches elsewhere in the row fall through.
					if (x >= handleX) {
						Log.d("mylog", "drag begin");
						
						mAdapter = ((EditableListAdapter) getAdapter());
						Object data = mAdapter.getItem(itemnum);
						mDragger = new Dragger(getContext(), data, item, ev);
						Log.d(TAG, "onInterceptTouchEvent DATA:"+data);
						mCurrentPos = itemnum;
						// Rebinds the row so the adapter can redraw it for the drag start.
						mAdapter.getView(itemnum, item, null);
						// Returning true makes the list send the rest of the gesture to
						// onTouchEvent, where the Dragger now routes it.
						result = true;
					}
				}
			}
			return result;
		}
		// Only actions other than ACTION_DOWN reach here, and they get the default interception.
		if (result == false)
			result = super.onInterceptTouchEvent(ev);
		return result;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		Dragger dragger = mDragger;
		if (dragger != null) {
			result = true;
			switch (ev.getAction()) {

			// On release or cancel, the saved data goes into the slot reached, that row is
			// redrawn, and the floating image is removed.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:

				Object data = dragger.getData();
				Log.d(TAG, "DATA:"+data);
				mAdapter.setItem(mCurrentPos, data);
				getAdapter().getView(mCurrentPos, getChildAt(mCurrentPos - getFirstVisiblePosition()), null);
				mCurrentPos = 0;
				dragger.cleanup();
				mDragger = null;

				break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE: {
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				dragger.move(x, y);
				// The target row is found from the middle of the dragged image rather than from
				// the finger.
				int itemnum = pointToPosition(x, dragger.getMiddleY(y));
				if (itemnum != AdapterView.INVALID_POSITION) {
					if (itemnum != mCurrentPos) {
						// The dragged slot moves one position per swap, so each crossed row shifts
						// by one. For example, from 2 to 5 it swaps with 3, 4 and 5, and
						// mCurrentPos follows each step.
						int direction = (int) Math.signum(itemnum - mCurrentPos);
						int i = mCurrentPos;
						do {
							i += direction;
							// A null item ends the stepping early and consumes the event, leaving
							// mCurrentPos at the last swapped position.
							if ( getAdapter().getItem(i) == null ) {
								Log.d(TAG, "getAdapter().getItem(tmpPos) == NULL !!");
								return true;
							}
							Log.d(TAG, "From mCurrentPos " + mCurrentPos +" to tmpPos:"+i);
							swapItems(i);
							Log.d(TAG, "moving:"+i);
						} while (i != itemnum);
					}
					int changenum;
					int height = getHeight();
					// For height 700: threshold 200, half 100. y below 100 scrolls up by the big
					// step and 100–199 by the small one; y above 600 scrolls down big, and 501–600
					// small.
					int threshold = (int) (height / 3.5f);
					int threshold_half = threshold / 2;
					changenum = 0;
					if (y < threshold) {
						if (y < threshold_half) {
							changenum = -mBigStep;
						} else {
							changenum = -mSmallStep;
						}
					} else if (y > height - threshold) {
						if (y > height - threshold_half) {
							changenum = mBigStep;
						} else {
							changenum = mSmallStep;
						}
					}
					if (changenum != 0) {
						int pos = pointToPosition(x, y);
						// An invalid position yields no child, so no scroll happens.
						View v = getChildAt(pos - getFirstVisiblePosition());
						if (v != null) {
							// Moving the row's top by -changenum scrolls the content, and a
							// positive step reveals rows below.
							setSelectionFromTop(pos, v.getTop() - changenum);
						}
					}
				}
				break;
			}
			}
		} else {
			Log.d(TAG, "onTouchEvent ");
			result = super.onTouchEvent(ev);
		}
		return result;
	}

	/**
	 * The item at newItemPos moves into the current slot and newItemPos is set to null as the new
	 * dragged slot. Both rows are rebound, and mCurrentPos moves to newItemPos.
	 */
	private void swapItems(int newItemPos) {
		EditableListAdapter adapter = (EditableListAdapter) getAdapter();
		int currentPos = mCurrentPos;
		Object newItem = adapter.getItem(newItemPos);
		adapter.setItem(newItemPos,null);
		adapter.setItem(currentPos, newItem);
		int firstVisible = getFirstVisiblePosition();
		adapter.getView(newItemPos, getChildAt(newItemPos - firstVisible), null);
		adapter.getView(currentPos, getChildAt(currentPos - firstVisible), null);
		mCurrentPos = newItemPos;
	}

	/**
	 * Owns the floating row image window from drag start until cleanup; it must not be used after
	 * cleanup.
	 */
	static class Dragger {
		private final WindowManager mWindowManager;
		private final WindowManager.LayoutParams mWindowParams;
		private final int mDragPointOffset;
		private final int mCoordOffset;
		private ImageView mImageView;
		private int mRowHeight;
		private Bitmap mBitmap;
		private Object mData;

		public Dragger(Context context, Object data, ViewGroup item, MotionEvent ev) {
			int top = item.getTop();
			int y = (int) ev.getY();
			mData = data;
			// mDragPointOffset is the touch's distance below the row top, and mCoordOffset
			// converts list-local y to screen y (rawY minus y).
			mDragPointOffset = y - top;
			mCoordOffset = ((int) ev.getRawY()) - y;

			mRowHeight = item.getHeight();

			// Turning the drawing cache off and on forces a fresh snapshot. The bitmap is copied
			// out of it.
			item.setDrawingCacheEnabled(false);
			item.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
			mBitmap = bitmap;

			// create layout params
			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
			windowParams.gravity = Gravity.TOP;
			windowParams.alpha = 0.65f;
			windowParams.x = 0;
			// This equals the row's top in screen coordinates, so the image starts exactly over
			// the row.
			windowParams.y = y - mDragPointOffset + mCoordOffset;
			windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			// The window is not touchable, so the gesture keeps going to the list underneath.
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			windowParams.format = PixelFormat.TRANSLUCENT;
			windowParams.windowAnimations = 0;
			mWindowParams = windowParams;

			ImageView view = new ImageView(context);
			view.setImageBitmap(bitmap);

			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.addView(view, windowParams);
			mImageView = view;
		}

		int getRowHeight() {
			return mRowHeight;
		}

		void move(int x, int y) {
			mWindowParams.y = y - mDragPointOffset + mCoordOffset;
			mWindowManager.updateViewLayout(mImageView, mWindowParams);
		}

		void cleanup() {
			mWindowManager.removeView(mImageView);
			mImageView.setVisibility(View.INVISIBLE);
			mImageView = null;
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}

		/**
		 * Returns the list-local y of the dragged row's middle. With a touch 10 px below a 60 px
		 * row's top, y 210 gives 210 - 10 + 30 = 230.
		 */
		int getMiddleY(int y) {
			return y - mDragPointOffset + (mRowHeight / 2);
		}

		Object getData() {
			return mData;
		}
	}


}
