package com.sollelix.android.framework.view.slidelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlidingLayoutTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final StringBuilder events = new StringBuilder();
	private final OnSlidingChangedListener listener = new OnSlidingChangedListener() {
		public void onSlideOpened() {
			events.append("opened ");
		}

		public void onSlideClosed() {
			events.append("closed ");
		}
	};

	private void runFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Shows the layout at (100, 60) in its parent, 400 wide and 500 high. */
	private void place(View layout) {
		FrameLayout parent = new FrameLayout(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 500);
		params.leftMargin = 100;
		params.topMargin = 60;
		parent.addView(layout, params);
		activity.setContentView(parent);
		runFor(100);
	}

	@Test
	public void slidingLayoutOpensAndClosesByItsCalls() {
		View slide = new View(activity), content = new View(activity);
		SlidingLayout layout = new SlidingLayout(activity, slide, content);
		layout.setOnSlidingChangedListener(listener);
		place(layout);
		// The children are laid out in the layout's own coordinates.
		assertEquals(0, content.getLeft());
		assertEquals(400, content.getWidth());
		assertEquals(500, content.getHeight());
		assertEquals(0, slide.getLeft());

		layout.slideOpen();
		runFor(1000);
		assertTrue(layout.isSlideOpened());
		assertEquals(slide.getWidth(), content.getLeft());
		layout.slideOpen();
		runFor(1000);
		assertTrue(layout.isSlideOpened());

		layout.slideClose();
		runFor(1000);
		assertFalse(layout.isSlideOpened());
		assertEquals(0, content.getLeft());
		assertEquals("opened closed ", events.toString());
	}

	/** Presses at fromX and moves to toX without letting go; returns the press's time. */
	private static long press(View layout, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, toX, 10, 0));
		return t;
	}

	private void release(View layout, long t, int x) {
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 10, 0));
		runFor(2000);
	}

	private void drag(View layout, int fromX, int toX) {
		release(layout, press(layout, fromX, toX), toX);
	}

	/** Where the layout draws a bitmap (the slide view's cached picture) in its own coordinates. */
	private static PointF drawnBitmapAt(View layout) {
		final PointF at = new PointF(-1, -1);
		layout.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				at.set(left, top);
			}
		});
		return at;
	}

	@Test
	public void flipSlidingLayoutFollowsADragOpenAndClosed() {
		View slide = new View(activity), content = new View(activity);
		// Content that handles touches itself, as a real screen's does.
		content.setClickable(true);
		// A slide view that keeps a cached picture, which the layout draws during a drag.
		slide.setDrawingCacheEnabled(true);
		FlipSlidingLayout layout = new FlipSlidingLayout(activity, slide, content);
		layout.setOnSlidingChangedListener(listener);
		place(layout);
		int width = slide.getWidth();

		drag(layout, 10, 300);
		assertTrue(layout.isSlideOpened());
		assertEquals(width, content.getLeft());
		assertFalse(layout.isMoving());

		// Dragged back, the content follows the finger also left of the layout's place in its parent.
		long t = press(layout, width + 10, 40);
		assertEquals(30, content.getLeft());
		assertEquals(new PointF(slide.getLeft(), slide.getTop()), drawnBitmapAt(layout));
		release(layout, t, 40);
		assertFalse(layout.isSlideOpened());
		assertEquals(0, content.getLeft());
		assertEquals("opened closed ", events.toString());
	}
}
