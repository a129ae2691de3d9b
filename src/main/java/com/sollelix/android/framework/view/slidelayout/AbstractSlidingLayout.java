package com.sollelix.android.framework.view.slidelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * This is <code>SlidingLayout</code> abstraction implementation.
 * All sliding layout types or modes must be inherited from this one.
 */
public abstract class AbstractSlidingLayout extends ViewGroup {

    // --------------------------------------------------
	// Constructors
	// --------------------------------------------------

    /**
     * @see android.view.ViewGroup#ViewGroup(android.content.Context)
     */
    public AbstractSlidingLayout(final Context context) {
		super(context);
	}

    /**
     * @see android.view.ViewGroup#ViewGroup(android.content.Context, android.util.AttributeSet)
     */
    public AbstractSlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * @see android.view.ViewGroup#ViewGroup(android.content.Context, android.util.AttributeSet, int)
     */
    public AbstractSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


    // --------------------------------------------------
    // Abstract methods for overriding
    // --------------------------------------------------

    /**
     * Gets content view of the <code>SlidingLayout</code>.
     *
     * @return the content view of the SlidingLayout
     */
    public abstract View getContentView();

    /**
     * Gets the sliding view of the <code>SlidingLayout</code>.
     *
     * @return the sliding view of the SlidingLayout
     */
    public abstract View getSlideView();

    /**
     * Gets the sliding type of the <code>SlidingLayout</code>.
     *
     * @return the sliding type of the SlidingLayout
     */
    public abstract SlidingLayout.SlideType getSlideType();

    /**
     * Determines if the SlidingLayout is in the state of flipping mode.
     *
     * @return true if in the state of flipping mode; otherwise false
     */
    public abstract boolean isFlipMode();

    /**
     * Determines if the SlidingLayout is already sliding open.
     *
     * @return true if the content view is slide open
     */
    public abstract boolean isSlideOpened();

    /**
     * Creates a sliding from closed state and opened state after previous closed state, vice versa.
     * If current state is slide open already, then the slide would close; otherwise the slide would open.
     *
     * @return true for operation success, or false otherwise
     */
    public abstract boolean toggleSlide();

    /**
     * Sets the sliding type of the side open <code>SlidingLayout</code>.
     *
     * @param type the specific passed in sliding type
     * @see SlidingLayout.SlideType
     */
    public abstract void setSlideType(SlidingLayout.SlideType type);

    /**
     * Sets open or close flipping mode to overlap sliding view on top of the content view.
     *
     * @param open true to open flipping mode; false to close flipping mode
     */
    public abstract void setFlippingMode(boolean open);

    /**
     * Configures side open sliding view width.
     *
     * @param width the width in pixels
     */
    public abstract void setSlideWidth(int width);

    /**
     * Configures sliding view duration time for each side open action completion.
     *
     * @param millis the duration in milliseconds
     */
    public abstract void setSlideDuration(int millis);

    /**
     * Sets the onSlideChangedListener used to broadcast slide events.
     *
     * @param listener the listener to be set for the <code>SlidingLayout</code>
     */
    public abstract void setOnSlidingChangedListener(OnSlidingChangedListener listener);

    /**
     * Opens side open sliding view with slide open action.
     */
    public void slideOpen() {
        // Guarded so a call in the target state does nothing rather than toggling the other way.
        if (!isSlideOpened()) {
            toggleSlide();
        }
    }

    /**
     * Closes side open sliding view with slide close action.
     */
    public void slideClose() {
        if (isSlideOpened()) {
            toggleSlide();
        }
    }

}
