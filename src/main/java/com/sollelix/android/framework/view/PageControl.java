package com.sollelix.android.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots, centred, with the current page's dot highlighted.
 */
public class PageControl extends View {

	private static final int DOT_COLOR = Color.argb(0x80, 0xff, 0xff, 0xff);
	private static final int CURRENT_DOT_COLOR = Color.WHITE;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mPageCount;
	private int mCurrentPage;

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
	}

	public void setPageCount(int count) {
		mPageCount = count;
		invalidate();
	}

	public void setCurrentPage(int page) {
		mCurrentPage = page;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float spacing = mRadius * 4;
		float x = (getWidth() - spacing * (mPageCount - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < mPageCount; i++) {
			mPaint.setColor(i == mCurrentPage ? CURRENT_DOT_COLOR : DOT_COLOR);
			canvas.drawCircle(x + i * spacing, y, mRadius, mPaint);
		}
	}
}
