package com.sollelix.android.framework.view.slidelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

/**
 * SlidingLayout은 Side View를 열고 닫을 때 Main Content View를 이동시킨다.
 * <p>
 * View는 2개만 있어야 하며, 첫번째 View는 side view가 됨(expanded layout)
 * 2번째 View는 main layout
 */
public class SlidingLayout extends AbstractSlidingLayout {

	/*
	 * Default : left slide
	 */
	public enum SlideType {
		LEFT_SLIDE, RIGHT_SLIDE
	};

	/**
	 * Slide가 열리고 닫혔을 때 이벤트를 받는 Listener
	 */
	OnSlidingChangedListener listener;

	/**
	 * Animation length in milliseconds, used for both the open and the close animation.
	 */
	private int duration = 400;
	private Animation animation;

	boolean opened = false;

	/**
	 * Side View(expanded View)의 폭
	 */
	protected int expandableWidth = 150;
	/**
	 * Flip 모드 여부
	 */
	private boolean flippingMode = false;
	/**
	 * Side View의 최대 폭을 결정하는 비율값 (-1이면 전체 폭의 90%)
	 * 
	 * <pre>
	 * 0.1f(10%) > width > 0.9f(90%) RuntimeExceptiion
	 * </pre>
	 */
	private float expandableMaxWidthPercent = -1f;

	private SlideType slideType = SlideType.LEFT_SLIDE;

	/**
	 * Animation to open the Slide view
	 */
	private AnimationListener openAnimationListener = new OpenListener();

	/**
	 * Animation to close the Slide view
	 */
	private AnimationListener closeAnimationListener = new CloseListener();

	/**
	 * Side View
	 */
	private View slideView;

	/**
	 * Main Content View
	 */
	private View contentView;

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingLayout(Context context, View slideView, View contentView) {
		super(context);
		if (null == slideView || null == contentView) {
			throw new RuntimeException("Slide View is null or Content View is null");
		}

		this.slideView = slideView;
		this.contentView = contentView;

		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		this.addView(slideView, 0);
		this.addView(contentView, 1);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.d("NR", "ChildCount: " + getChildCount());
		// Exactly two inflated children are required: the first becomes the side view and the
		// second the content view.
		if (getChildCount() != 2) {
			throw new RuntimeException("Slide View is null or Content View is null");
		}
		slideView = getChildAt(0);
		contentView = getChildAt(1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// l, t, r and b are this layout's place in its parent; the children are placed in its own
		// coordinates, from 0 and as wide and high as it is.
		r -= l;
		// Children are placed from 0 in this layout's own coordinates. For example, l=10 and r=490
		// give r=480.
		b -= t;
		l = 0;

		/**
		 * LEFT Slide: Side View는 왼쪽에 놓이고, 열린 상태에서는 Main View가 Side View 폭만큼 오른쪽으로 이동
		 */
		if (slideType == SlideType.LEFT_SLIDE) {
			// expandableWidth is reset from the side view's measured width on every measure pass.
			slideView.layout(l, 0, expandableWidth + l, slideView.getMeasuredHeight());

			if (opened) {
				// When open, the content keeps its full width but shifts right by expandableWidth,
				// so its right part extends past r.
				contentView.layout(l + expandableWidth, 0, r + expandableWidth, b);
			} else {
				contentView.layout(l, 0, r, b);
			}
		} else {
			/**
			 * RIGHT Slide: Side View는 오른쪽에 놓이고, 열린 상태에서는 Main View가 Side View 폭만큼 왼쪽으로 이동
			 */
			slideView.layout(r - expandableWidth, 0, r, slideView.getMeasuredHeight());

			if (opened) {
				// When open on the right side, the content starts at a negative left edge,
				// -expandableWidth.
				contentView.layout(l - expandableWidth, 0, r - expandableWidth, b);
			} else {
				contentView.layout(l, 0, r, b);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		Log.d("NR", "[onMeasure]111 Sidebar: " + slideView.getMeasuredWidth());

		// This must run before measureChildren because measureChild reads getMeasuredWidth() to
		// size the side view.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		super.measureChildren(widthMeasureSpec, heightMeasureSpec);
		// This overwrites any value given to setSlideWidth, so a width set there lasts only until
		// the next measure.
		expandableWidth = slideView.getMeasuredWidth();

		Log.d("NR", "[onMeasure]222 Sidebar: " + slideView.getMeasuredWidth());
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		if (child == slideView) {
			int mode = MeasureSpec.getMode(parentWidthMeasureSpec);

			/**
			 * 비율이 설정되지 않았으면 전체 폭의 90%로 sidebar 폭 설정
			 */
			if (expandableMaxWidthPercent == -1f) {
				// The parent's width mode is kept and only the size changes. For example, 480 *
				// 0.9 gives 432.
				int width = (int) (getMeasuredWidth() * 0.9);
				super.measureChild(child, MeasureSpec.makeMeasureSpec(width, mode), parentHeightMeasureSpec);
			} else {
				// For example, a percent of 0.5 on a width of 480 gives 240.
				int width = (int) (getMeasuredWidth() * expandableMaxWidthPercent);
				child.measure(MeasureSpec.makeMeasureSpec(width, mode), parentHeightMeasureSpec);
			}
		} else {
			super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
		}

	}

	@Override
	public void setSlideWidth(int width) {
		this.expandableWidth = width;
	}

	/**
	 * 전체 폭에서 비율로 Slide width를 설정한다. 0.1% <= percent <= 0.9%
	 * 
	 * @param percent
	 */
	public void setSlideMaxWidthPercent(float percent) {
		// The value is a fraction, not a percent. Bounds are inclusive, so 0.1 and 0.9 are
		// accepted.
		if (percent < 0.1f || percent > 0.9f) {
			throw new RuntimeException("0.1% <= percent <= 0.9%");
		}
		expandableMaxWidthPercent = percent;
	}

	@Override
	public void setSlideDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public boolean isSlideOpened() {
		return opened;
	}

	@Override
	public boolean toggleSlide() {
		Log.d("NR", "[ToggleSlide] opened: " + opened);

		// A toggle during a running animation is ignored and returns the current state unchanged.
		if (contentView.getAnimation() != null) {
			return opened;
		}

		if (opened) {
			/**
			 * Left slide or Right slide
			 */
			if (slideType == SlideType.LEFT_SLIDE) {
				// The translation is relative to the laid-out position. From the open layout,
				// -expandableWidth brings the content back to 0 before CloseListener relays it out
				// closed.
				animation = new TranslateAnimation(0, -expandableWidth, 0, 0);
			} else {
				animation = new TranslateAnimation(0, expandableWidth, 0, 0);
			}
			animation.setAnimationListener(closeAnimationListener);
		} else {
			if (slideType == SlideType.LEFT_SLIDE) {
				animation = new TranslateAnimation(0, expandableWidth, 0, 0);
			} else {
				animation = new TranslateAnimation(0, -expandableWidth, 0, 0);
			}
			animation.setAnimationListener(openAnimationListener);
		}

		animation.setDuration(duration);
		// Fill-after holds the content at its end offset until the listener clears the animation
		// and requests the new layout, so it does not snap back in between.
		animation.setFillAfter(true);
		animation.setFillEnabled(true);

		contentView.startAnimation(animation);

		// This returns the state before the animation. opened flips only in the end listener.
		return opened;
	}

	@Override
	public void setOnSlidingChangedListener(OnSlidingChangedListener listener) {
		this.listener = listener;

	}

	@Override
	public View getSlideView() {
		return this.slideView;
	}

	@Override
	public View getContentView() {
		return this.contentView;
	}

	@Override
	public void setFlippingMode(boolean flag) {
		this.flippingMode = flag;
	}

	@Override
	public boolean isFlipMode() {
		return this.flippingMode;
	}

	@Override
	public void setSlideType(SlideType slideType) {
		this.slideType = slideType;
	}

	@Override
	public SlideType getSlideType() {
		return slideType;
	}

	/**
	 * Side View가 다 닫혔을 때 수행되는 Animation Listener
	 */
	private class CloseListener implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			contentView.clearAnimation();
			// The side view is hidden after closing and shown again when the next open animation
			// starts.
			slideView.setVisibility(View.INVISIBLE);

			// opened changes only here and in OpenListener, after the animation has ended.
			opened = !opened;

			requestLayout();

			if (listener == null) {
				return;
			}

			listener.onSlideClosed();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Side view가 다 펼쳐졌을 때 Animation Listner
	 */
	private class OpenListener implements AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			contentView.clearAnimation();
			opened = !opened;

			requestLayout();

			if (listener == null) {
				return;
			}

			listener.onSlideOpened();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			slideView.setVisibility(View.VISIBLE);
		}
	}
}
