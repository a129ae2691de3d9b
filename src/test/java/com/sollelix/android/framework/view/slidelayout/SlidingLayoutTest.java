package com.sollelix.android.framework.view.slidelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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

	@Test
	public void slidingLayoutOpensAndClosesByItsCalls() {
		View slide = new View(activity), content = new View(activity);
		SlidingLayout layout = new SlidingLayout(activity, slide, content);
		layout.setOnSlidingChangedListener(listener);
		activity.setContentView(layout);
		runFor(100);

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

	private void drag(View layout, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, toX, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, toX, 10, 0));
		runFor(2000);
	}

	@Test
	public void flipSlidingLayoutFollowsADragOpenAndClosed() {
		View slide = new View(activity), content = new View(activity);
		// Content that handles touches itself, as a real screen's does.
		content.setClickable(true);
		FlipSlidingLayout layout = new FlipSlidingLayout(activity, slide, content);
		layout.setOnSlidingChangedListener(listener);
		activity.setContentView(layout);
		runFor(100);
		int width = slide.getWidth();

		drag(layout, 10, 300);
		assertTrue(layout.isSlideOpened());
		assertEquals(width, content.getLeft());
		assertFalse(layout.isMoving());

		drag(layout, width + 10, 40);
		assertFalse(layout.isSlideOpened());
		assertEquals(0, content.getLeft());
		assertEquals("opened closed ", events.toString());
	}
}
