package com.sollelix.android.soundmassage.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * One page of the sound grid: GridViewPager.NUM_CHILD_VIEWS items in two columns. Its rows
 * take their height from the grid item layout, sized so that a page fills the pager.
 */
public class VerticalUniformGridView extends GridView {

	private static final int NUM_COLUMNS = 2;

	public VerticalUniformGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is set after super has read the XML, so a numColumns value in the layout is
		// overridden.
		setNumColumns(NUM_COLUMNS);
	}
}
