/*
 * Checks the sleep-timer screen: its hour and minute wheels, the auto-shutdown switch kept in
 * preferences, and the start button that starts the shared timer and finishes the screen. Opened
 * again while the timer runs, the screen shows the time left instead of the wheels and turns the
 * button into a stop. setUp cancels the timer so that no earlier run shows here.
 */
package com.sollelix.android.soundmassage.appcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollelix.android.framework.util.PrefUtil;
import com.sollelix.android.framework.view.wheelSpinner.WheelView;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.manager.AutoCloseTimerManager;

@RunWith(RobolectricTestRunner.class)
public class TimerSettingActivityTest {

	/**
	 * One minute in milliseconds.
	 */
	private static final long MINUTE = 60 * 1000;

	@Before
	public void setUp() {
		AutoCloseTimerManager.getInstance().cancel();
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// A one-pointer event at the view's horizontal centre and the given height, timed now.
		MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
		view.dispatchTouchEvent(event);
		// Returns the event to its pool once it has been dispatched.
		event.recycle();
	}

	@Test
	public void startStartsTheChosenTimerAndReturnsAlarmJustStarted() {
		TimerSettingActivity screen = Robolectric.buildActivity(TimerSettingActivity.class).setup().get();
		WheelView hour = (WheelView) screen.findViewById(R.id.timer_setting_spinner_hour);
		WheelView minute = (WheelView) screen.findViewById(R.id.timer_setting_spinner_minute);
		assertEquals(0, hour.getCurrentItem());
		assertEquals(30, minute.getCurrentItem());
		assertEquals("30", ((TextView) minute.getChildAt(1)).getText().toString());
		// Dragging the hour wheel up by a row and a half moves it one hour on.
		float row = hour.getHeight() / 3f;
		touch(hour, MotionEvent.ACTION_DOWN, 2 * row);
		touch(hour, MotionEvent.ACTION_MOVE, row / 2);
		touch(hour, MotionEvent.ACTION_UP, row / 2);
		assertEquals(1, hour.getCurrentItem());

		screen.findViewById(R.id.timer_setting_btn_auto_shutdown).performClick();
		assertTrue(new PrefUtil(screen).getBoolean("auto_shutdown_on", false));
		screen.findViewById(R.id.timer_setting_btn_start_timer).performClick();
		// The screen sets result code 199 as it finishes.
		assertEquals(199, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		AutoCloseTimerManager timer = AutoCloseTimerManager.getInstance();
		assertTrue(timer.isRunning());
		// One hour plus the default 30 minutes gives 90 * 60000 = 5400000 ms.
		assertEquals(90 * MINUTE, timer.getLeftTime());

		// Opened again while the timer runs: the time left, and Stop_Timer cancels it.
		TimerSettingActivity again = Robolectric.buildActivity(TimerSettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.timer_setting_panel_left_timer).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.timer_setting_panel_timer_spinners).getVisibility());
		// The time left is shown as a leading space followed by hh:mm:ss.
		assertEquals(" 01:30:00", ((TextView) again.findViewById(R.id.timer_setting_txt_left_time)).getText().toString());
		Button button = (Button) again.findViewById(R.id.timer_setting_btn_start_timer);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Stop_Timer), button.getText().toString());
		button.performClick();
		// Stop cancels the timer but keeps the screen open and shows the wheels again.
		assertFalse(timer.isStarted());
		assertFalse(again.isFinishing());
		assertEquals(View.VISIBLE, again.findViewById(R.id.timer_setting_panel_timer_spinners).getVisibility());
	}
}
