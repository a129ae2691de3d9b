package com.sollelix.android.soundmassage.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The player's bottom control bar; the screens show, hide and animate it as a whole.
 */
public class CustomControllBar extends RelativeLayout {

	/**
	 * This constructor lets the layout inflater build the bar from XML.
	 */
	public CustomControllBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
