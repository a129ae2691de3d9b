package com.sollelix.android.framework.view.slidelayout;

/**
 * Interface definition for a callback to be invoked when a side open panel is opened/closed.
 */
public interface OnSlidingChangedListener {

    /**
     * Called when a side open panel has slid open.
     */
    void onSlideOpened();

    /**
     * Called when a side open panel has slid closed.
     */
    void onSlideClosed();

}
