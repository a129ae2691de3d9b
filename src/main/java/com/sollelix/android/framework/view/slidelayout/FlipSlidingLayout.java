/*
 * Lets the user drag the content view sideways to uncover the slide view, then animates the
 * content open or closed under constant acceleration. A touch-down inside the content starts a
 * drag through prepareSlide and prepareDragging. Each move shifts the content, and a release
 * passes a signed velocity to performDragging. performDragging posts MSG_ANIMATION, and each
 * message runs doAnimation, which steps the motion and reposts itself until the content reaches
 * the slide width or zero.
 */
package com.sollelix.android.framework.view.slidelayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

public class FlipSlidingLayout extends SlidingLayout {

	/** Real time animation time delta in milliseconds */
	private static final int ANIMATION_FRAME_DURATION = 1000 / 60;

	/** Maximum velocity that counts as a tap */
	private static final float MAXIMUM_TAP_VELOCITY = 80.0f;

	/** Velocity threshold above which a release is treated as a fling */
	private static final float MAXIMUM_MAJOR_VELOCITY = 80.0f;

	/** Maximum acceleration for animating the throw */
	private static final float MAXIMUM_ACCELERATION = 2000.0f;

	/** The number of velocity units per second */
	private static final int VELOCITY_UNITS = 1000;

	/** Used to compute touch velocity and direction */
	private VelocityTracker velocityTracker;

	/** True if the user is dragging between open and closed */
	private boolean dragging;

	/**
	 * The difference between the starting touch and the left edge of the handle
	 */
	private int mTouchDelta;

	/**
	 * When true, both touch methods hand events to the default ViewGroup handling and no drag
	 * starts.
	 */
	private boolean locked = false;

	/** True if the panel is still animating closed or open */
	private boolean animating;

	/** The acceleration (pixels/s/s) the panel is currently animating with */
	private float mAnimatedAcceleration;

	/** The velocity (pixels/s) the panel is currently animating with */
	private float mAnimatedVelocity;

	/** The position this panel is currently animating to */
	private float mAnimationPosition;

	/** The time of the last animation frame */
	private long mAnimationLastTime;

	/**
	 * Scheduled time of the next frame, advanced by a fixed step so frames keep a steady cadence
	 * even when one runs late.
	 */
	private long mCurrentAnimationTime;

	private final int MSG_ANIMATION = 0;

	/**
	 * Created with no looper argument, so it posts to the looper of the thread that constructs
	 * this layout.
	 */
	private Handler handler = new AnimationHandler();

	private final Rect frame = new Rect();

	/**
	 * Sentinel positions for moveContent that ask for a snap fully open or closed instead of a
	 * pixel position.
	 */
	private final int OPENED = 66049;
	private final int CLOSED = 66050;

	private final int mMaximumTapVelocity;
	private final int mMaximumMajorVelocity;
	private final int mMaximumAcceleration;
	private final int mVelocityUnits;

	public FlipSlidingLayout(Context context, AttributeSet attr) {
		super(context, attr);

		final float density = getResources().getDisplayMetrics().density;
		// Scales the dp-based limits to pixels with rounding; at density 2.0 the tap and fling
		// limits become 160 and the acceleration 4000.
		mMaximumTapVelocity = (int) (MAXIMUM_TAP_VELOCITY * density + 0.5f);
		mMaximumMajorVelocity = (int) (MAXIMUM_MAJOR_VELOCITY * density + 0.5f);
		mMaximumAcceleration = (int) (MAXIMUM_ACCELERATION * density + 0.5f);
		mVelocityUnits = (int) (VELOCITY_UNITS * density + 0.5f);
	}

	public FlipSlidingLayout(final Context context, final View slideView, final View contentView) {
		super(context, slideView, contentView);

		final float density = getResources().getDisplayMetrics().density;
		mMaximumTapVelocity = (int) (MAXIMUM_TAP_VELOCITY * density + 0.5f);
		mMaximumMajorVelocity = (int) (MAXIMUM_MAJOR_VELOCITY * density + 0.5f);
		mMaximumAcceleration = (int) (MAXIMUM_ACCELERATION * density + 0.5f);
		mVelocityUnits = (int) (VELOCITY_UNITS * density + 0.5f);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;

		if (locked) {
			result = super.onInterceptTouchEvent(ev);
		} else {

			final int action = ev.getAction();
			final float x = ev.getX();
			final float y = ev.getY();
			final Rect frame = this.frame;
			getContentView().getHitRect(frame);
			// Once a drag has started, events are followed even after the finger leaves the
			// content.
			if (dragging || frame.contains((int) x, (int) y)) {
				switch (action) {
				// The result stays false, so children still receive the down event while the drag
				// state is set up.
				case MotionEvent.ACTION_DOWN: {
					dragging = true;

					prepareSlide();

					final int left = getContentView().getLeft();

					// Offset of the finger from the content's left edge: touching at x 30 with
					// left 0 gives 30, and a later move to x 130 asks moveContent for 100.
					mTouchDelta = (int) x - left;

					prepareDragging(left);

					// Must follow prepareDragging, which replaces the tracker.
					velocityTracker.addMovement(ev);
					break;
				}
				case MotionEvent.ACTION_MOVE:
					// Taken from the children, so content that handles touches still follows a drag.
					result = dragging;
					break;
				}
			}
		}

		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		if (locked) {
			result = super.onTouchEvent(event);
		} else {
			if (dragging) {
				velocityTracker.addMovement(event);

				final int action = event.getAction();
				final int x = (int) event.getX();

				switch (action) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					final VelocityTracker velocityTracker = this.velocityTracker;
					// Velocity comes out in pixels per mVelocityUnits milliseconds, a value that
					// is itself density-scaled.
					velocityTracker.computeCurrentVelocity(mVelocityUnits);

					final float xVelocity = velocityTracker.getXVelocity();
					final float yVelocity = velocityTracker.getYVelocity();

					Log.d("NR", "Velocity X: " + xVelocity + ", Y: " + yVelocity);
					boolean negative;
					negative = xVelocity < 0;

					// Speed combines both axes and takes its sign from x: x -300 and y 400 give
					// -500.
					float velocity = (float) Math.hypot(xVelocity, yVelocity);
					if (negative) {
						velocity = -velocity;
					}
					final int left = getContentView().getLeft();

					performDragging(left, velocity);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					moveContent(x - mTouchDelta);
					break;
				}
				}

			}

			result = (dragging || animating || super.onTouchEvent(event)) ? true
					: false;

		}

		return result;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		final View content = getContentView();

		// During motion the slide view is drawn from its cached bitmap when one exists; at rest it
		// is drawn only when opened. The content is drawn last so it covers the slide view.
		if (dragging || animating) {
			final Bitmap cache = getSlideView().getDrawingCache();

			if (cache != null) {
				canvas.drawBitmap(cache, getSlideView().getLeft(), getSlideView().getTop(), null);
			} else {
				drawChild(canvas, getSlideView(), drawingTime);
			}
		} else {
			if (opened) {
				drawChild(canvas, getSlideView(), drawingTime);
			}
		}

		drawChild(canvas, content, drawingTime);
	}


	private void performDragging(int position, float velocity) {
		Log.d("NR", "[performDragging] Position: " + position + ", Velocity: "
				+ velocity);

		// Opening uses positive acceleration and closing negative; a starting velocity pointing
		// away from the chosen target is zeroed, so the content never first moves the wrong way.
		mAnimationPosition = position;
		mAnimatedVelocity = velocity;

		if (opened) {
			if (velocity > mMaximumMajorVelocity
					|| (position > getSlideView().getWidth() && velocity > -mMaximumMajorVelocity)) {
				// Open the panel
				mAnimatedAcceleration = mMaximumAcceleration;
				if (velocity < 0) {
					mAnimatedVelocity = 0;
				}
			} else {
				// Close the panel
				mAnimatedAcceleration = -mMaximumAcceleration;
				if (velocity > 0) {
					mAnimatedVelocity = 0;
				}
			}
		} else {
			// From closed, a slow release past half the slide width opens: with width 200 at
			// density 1, left 120 and velocity -50 pass both tests, so the content accelerates
			// open from rest.
			if (velocity > mMaximumMajorVelocity
					|| (position > getSlideView().getWidth() / 2 && velocity > -mMaximumMajorVelocity)) {
				// Open the panel
				mAnimatedAcceleration = mMaximumAcceleration;
				if (velocity < 0) {
					mAnimatedVelocity = 0;
				}
			} else {
				// Close the panel
				mAnimatedAcceleration = -mMaximumAcceleration;
				if (velocity > 0) {
					mAnimatedVelocity = 0;
				}
			}
		}

		// The first frame is due one step from now; pending frames are removed so only one chain
		// of messages runs.
		final long now = SystemClock.uptimeMillis();
		mAnimationLastTime = now;
		mCurrentAnimationTime = now + ANIMATION_FRAME_DURATION;
		animating = true;
		handler.removeMessages(MSG_ANIMATION);
		handler.sendMessageAtTime(handler.obtainMessage(MSG_ANIMATION),
				mCurrentAnimationTime);

		stopDragging();
	}

	private void prepareSlide() {

		if (!animating) {
			final View slide = getSlideView();

			// Only when the slide view needs layout, it is measured exactly to the width left
			// beside the content and to the full height, and placed with its left edge at the
			// content's width.
			if (slide.isLayoutRequested()) {
				final int right = getContentView().getWidth();
				final int parentWidth = getRight() - getLeft() - right;
				final int parentHeight = getBottom() - getTop();

				slide.measure(MeasureSpec.makeMeasureSpec(parentWidth,
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						parentHeight, MeasureSpec.EXACTLY));
				slide.layout(right, 0, right + slide.getMeasuredWidth(),
						slide.getMeasuredHeight());
			}
		}

	}

	private void prepareDragging(int position) {

		dragging = true;
		// A gesture whose release never came here leaves its tracker, which goes back to the pool.
		if (velocityTracker != null) {
			velocityTracker.recycle();
		}
		velocityTracker = VelocityTracker.obtain();

		// From closed, the animation fields are primed for opening and animating is set, but no
		// message is posted; the first frame comes from performDragging on release.
		final boolean opening = !opened;

		if (opening) {
			mAnimatedVelocity = mMaximumMajorVelocity;
			mAnimatedAcceleration = mMaximumAcceleration;

			mAnimationPosition = getWidth();
			moveContent(position);
			animating = true;
			handler.removeMessages(MSG_ANIMATION);
			final long now = SystemClock.uptimeMillis();
			mAnimationLastTime = now;
			mCurrentAnimationTime = now + ANIMATION_FRAME_DURATION;
		} else {
			// From opened, a running animation stops and its pending frame is dropped so the
			// finger takes over.
			if (animating) {
				animating = false;
				handler.removeMessages(MSG_ANIMATION);
			}

			moveContent(position);
		}
	}

	private void stopDragging() {

		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public void setFlipLock(boolean locked) {
		this.locked = locked;
	}

	public boolean isMoving() {
		return (dragging || animating);
	}

	/**
	 * 포지션에 따른 애니메이션 및 효과 제어 부분..
	 * 
	 * @param position
	 */
	private void moveContent(int position) {

		Log.d("NR", "[moveContent] Position: " + position);

		final View content = getContentView();

		// OPENED shifts the content so its left equals the slide width: width 200 and left 150
		// give an offset of 50.
		switch (position) {
		case OPENED:
			 content.offsetLeftAndRight(getSlideView().getWidth()- getContentView().getLeft());
			 
			Log.i("NR", "OPENED: " + content.getLeft() + ", " + content.getVisibility());
			break;
		case CLOSED:

			// CLOSED moves the left edge to this layout's width minus the content's width, which
			// is 0 when the content fills the layout.
			content.offsetLeftAndRight(getWidth() - getContentView().getWidth() - getContentView().getLeft());
			Log.i("NR", "CLOSED: " + content.getLeft());

			break;
		default:
			final int left = content.getLeft();

			// Positions beyond the slide width or left of this layout's own left edge (0) are
			// ignored, keeping the content within the open range.
			if (position > getSlideView().getWidth() || position < 0) {
				break;
			}

			// Shifts by the difference, so left 40 and position 100 move the content 60 pixels
			// right.
			int dx = position - left;
			content.offsetLeftAndRight(dx);

			break;
		}

		invalidate();
	}

	private void incrementAnimation() {
		long now = SystemClock.uptimeMillis();
		float t = ((now - mAnimationLastTime) / 1000.0f); // ms -> s
		final float position = mAnimationPosition;
		final float v = mAnimatedVelocity; // px/s
		final float a = mAnimatedAcceleration; // px/s/s
		// Constant-acceleration step using real elapsed time: from rest with a of 2000 and t of
		// 0.016 s, the position gains 0.256 px and the velocity becomes 32 px/s.
		mAnimationPosition = position + (v * t) + (0.5f * a * t * t); // px
		mAnimatedVelocity = v + (a * t); // px/s
		mAnimationLastTime = now; // ms
	}

	private void openAnimation() {
		moveContent(OPENED);
		
		// Shows the slide view and drops its cache; the listener hears only a change from closed
		// to open.
		getSlideView().setVisibility(View.VISIBLE);
		getSlideView().destroyDrawingCache();

		if (!opened) {
			opened = true;
			if (listener != null) {
				Log.d("NR", "!!!!!!!!!!!!!!!!!!!");
				
				listener.onSlideOpened();
			}
		}
	}

	private void closeAnimation() {
		moveContent(CLOSED);
		
		// Hides the slide view; the listener is told only when the state actually changes to
		// closed.
		getSlideView().setVisibility(View.INVISIBLE);
		getSlideView().destroyDrawingCache();

		if (opened) {
			opened = false;

			if (listener != null) {
				listener.onSlideClosed();
			}
		}
	}

	private void doAnimation() {
		Log.d("NR", "[doAnimation] mAnimationPosition" + mAnimationPosition +", Width: " + getWidth());
		
		// A frame that arrives after animating was cleared does nothing.
		if (animating) {
			incrementAnimation();
			// Reaching the slide width or zero ends the animation with a snap; otherwise the
			// content moves and the next frame is posted a fixed step after the previous scheduled
			// time.
			if (mAnimationPosition >= getSlideView().getWidth()) {
				animating = false;
				openAnimation();
			} else if (mAnimationPosition <= 0) {
				animating = false;
				closeAnimation();
			} else {
				moveContent((int) mAnimationPosition);
				mCurrentAnimationTime += ANIMATION_FRAME_DURATION;
				handler.sendMessageAtTime(handler.obtainMessage(MSG_ANIMATION),
						mCurrentAnimationTime);
			}
		}
	}


	private class AnimationHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case MSG_ANIMATION:
				doAnimation();
				break;
			}
		}
	}

}
