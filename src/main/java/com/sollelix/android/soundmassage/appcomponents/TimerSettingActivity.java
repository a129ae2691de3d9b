package com.sollelix.android.soundmassage.appcomponents;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollelix.android.framework.util.PrefUtil;
import com.sollelix.android.framework.view.wheelSpinner.WheelView;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.adapters.WheelItemAdapter;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.constants.PreferenceKeys;
import com.sollelix.android.soundmassage.listener.OnTimeTicListener;
import com.sollelix.android.soundmassage.manager.AutoCloseTimerManager;
import com.sollelix.android.soundmassage.util.SMUtils;

/**
 * Sets the sleep timer of a sound or a mix: hours and minutes on two wheels, and whether the app
 * closes at the end. Start starts the timer and returns ALARM_JUST_STARTED, so that the caller
 * plays if nothing plays yet. While a timer runs, the screen shows the time left instead of the
 * wheels, and the same button stops the timer.
 */
public class TimerSettingActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener, OnTimeTicListener {

	private static final int HOURS = 24;
	private static final int MINUTES = 60;
	private static final long MINUTE = 60 * 1000;

	private PrefUtil mPrefUtil;
	private WheelView mHourWheel;
	private WheelView mMinuteWheel;
	private View mLeftTimePanel;
	private View mSpinnersPanel;
	private TextView mLeftTime;
	private Button mStartButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_setting);
		mPrefUtil = new PrefUtil(this);
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AutoCloseTimerManager.getInstance().setOnTimeTicListener(this);
		showTimerState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AutoCloseTimerManager.getInstance().setOnTimeTicListener(null);
	}

	private void setupViews() {
		((TextView) findViewById(R.id.common_top_bar_text_title)).setText(R.string.Timer_Title);
		findViewById(R.id.common_top_bar_btn_second).setVisibility(View.GONE);
		findViewById(R.id.common_top_bar_btn_back).setOnClickListener(this);

		mHourWheel = (WheelView) findViewById(R.id.timer_setting_spinner_hour);
		mHourWheel.setViewAdapter(new WheelItemAdapter(this, numbers(HOURS)));
		mMinuteWheel = (WheelView) findViewById(R.id.timer_setting_spinner_minute);
		mMinuteWheel.setViewAdapter(new WheelItemAdapter(this, numbers(MINUTES)));
		mMinuteWheel.setCurrentItem(Constants.DEFAULT_TIMER_DURATION);

		ToggleButton autoShutdown = (ToggleButton) findViewById(R.id.timer_setting_btn_auto_shutdown);
		autoShutdown.setChecked(mPrefUtil.getBoolean(PreferenceKeys.IS_AUTO_SHUTDOWN_ON,
				Constants.DEFAULT_AUTO_SHUTDOWN));
		autoShutdown.setOnCheckedChangeListener(this);

		mLeftTimePanel = findViewById(R.id.timer_setting_panel_left_timer);
		mSpinnersPanel = findViewById(R.id.timer_setting_panel_timer_spinners);
		mLeftTime = (TextView) findViewById(R.id.timer_setting_txt_left_time);
		mStartButton = (Button) findViewById(R.id.timer_setting_btn_start_timer);
		mStartButton.setOnClickListener(this);
	}

	private static String[] numbers(int count) {
		String[] numbers = new String[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = String.valueOf(i);
		}
		return numbers;
	}

	private void showTimerState() {
		AutoCloseTimerManager manager = AutoCloseTimerManager.getInstance();
		boolean isStarted = manager.isStarted();
		mLeftTimePanel.setVisibility(isStarted ? View.VISIBLE : View.GONE);
		mSpinnersPanel.setVisibility(isStarted ? View.GONE : View.VISIBLE);
		mLeftTime.setText(SMUtils.getHHMMSSTime(manager.getLeftTime()));
		mStartButton.setText(isStarted ? R.string.Stop_Timer : R.string.Start);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_bar_btn_back:
			close();
			break;
		case R.id.timer_setting_btn_start_timer:
			AutoCloseTimerManager manager = AutoCloseTimerManager.getInstance();
			if (manager.isStarted()) {
				manager.cancel();
				showTimerState();
			} else {
				int minutes = mHourWheel.getCurrentItem() * 60 + mMinuteWheel.getCurrentItem();
				manager.start(minutes * MINUTE);
				setResult(Constants.ALARM_JUST_STARTED);
				close();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		close();
	}

	private void close() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_vertical);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mPrefUtil.setBoolean(PreferenceKeys.IS_AUTO_SHUTDOWN_ON, isChecked);
	}

	@Override
	public void onTimeTic(long millisUntilFinished) {
		mLeftTime.setText(SMUtils.getHHMMSSTime(millisUntilFinished));
	}

	@Override
	public void onTimeFinish() {
		showTimerState();
	}

}
