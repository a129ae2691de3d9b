package com.sollelix.android.soundmassage.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The swipeable full-screen background gallery of the players. Its adapter reports a count
 * large enough that a swipe never reaches an end.
 */
@SuppressWarnings("deprecation")
public class InfiniteGallery extends Gallery {

	/**
	 * This is the only constructor, so the gallery is built from XML. Nothing is added to
	 * Gallery's own behaviour.
	 */
	public InfiniteGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
