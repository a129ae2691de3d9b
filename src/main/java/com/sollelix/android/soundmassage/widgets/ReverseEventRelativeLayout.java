package com.sollelix.android.soundmassage.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A list row that takes every touch itself while it is not editable, so a tap anywhere opens
 * the row; while editable, touches reach the buttons inside it.
 */
public class ReverseEventRelativeLayout extends RelativeLayout {

	private boolean mEditable;

	public ReverseEventRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEditable(boolean editable) {
		mEditable = editable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While not editable, this returns true, so the whole gesture goes to this row and the
		// buttons inside never see it.
		return !mEditable;
	}
}
