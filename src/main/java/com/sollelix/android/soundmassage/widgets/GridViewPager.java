/*
 * A ViewPager that splits a SoundItem list into pages of NUM_CHILD_VIEWS items, each shown in a
 * grid with its own GridListAdapter. setList creates the inner adapter once, and later calls
 * replace its list and notify it. Because getItemPosition returns POSITION_NONE, each notify
 * rebuilds every page. Grid clicks go to the inner adapter's listener, which is this pager, and
 * from there to the listener set with setChildClickListener. Adapters of live pages are tracked so
 * refreshItems can notify each one.
 */
package com.sollelix.android.soundmassage.widgets;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.adapters.GridListAdapter;
import com.sollelix.android.soundmassage.listener.OnChildClickListener;
import com.sollelix.android.soundmassage.model.SoundItem;

import java.util.ArrayList;
import java.util.List;

public class GridViewPager extends ViewPager implements OnChildClickListener {
	private AwesomePagerAdapter mPageAdapter;
	/**
	 * Static and shared: building any pager on a medium-density display changes it to 4 for every
	 * pager, and nothing here sets it back to 6.
	 */
	public static int NUM_CHILD_VIEWS = 6;
	private OnChildClickListener mListener;
	private List<GridListAdapter> mGridListAdapters = new ArrayList<GridListAdapter>();

	public GridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			NUM_CHILD_VIEWS = 4;
		}
	}

	public void setList(final List<SoundItem> list) {
		if (mPageAdapter == null) {
			mPageAdapter = new AwesomePagerAdapter();
			mPageAdapter.setList(list);
			mPageAdapter.setOnChildClickListener(this);
			setAdapter(mPageAdapter);
		} else {
			mPageAdapter.setList(list);
			mPageAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * setList must have been called first, since mPageAdapter is created there.
	 */
	public void refreshItems(){
		mPageAdapter.notifyDataSetChanged();
		// Each page's adapter is added when it is made and removed when it is destroyed.
		for(GridListAdapter adapter : mGridListAdapters){
			adapter.notifyDataSetChanged();
		}
	}

	public void setChildClickListener(OnChildClickListener listener) {
		mListener = listener;

	}

	@Deprecated
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void onChildClicked(View v) {
		if (mListener != null)
			mListener.onChildClicked(v);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
	}

	private class AwesomePagerAdapter extends PagerAdapter {
		private LayoutInflater mInflater;

		private List<SoundItem> items;
		private OnChildClickListener mListener;

		public void setList(final List<SoundItem> list) {
			this.items = list;
		}

		public void setOnChildClickListener(OnChildClickListener listener) {
			mListener = listener;
		}

		@Override
		public int getCount() {
			// Ceiling division: 14 items at 6 per page gives 2, plus 1 for the remainder, so 3
			// pages. An empty list gives 0 pages.
			int count = items.size() / (NUM_CHILD_VIEWS);

			if ((float) items.size() % (float) NUM_CHILD_VIEWS > 0.0)
				count++;

			return count;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			if (mInflater == null) {
				mInflater = (LayoutInflater) GridViewPager.this.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			VerticalUniformGridView grid = (VerticalUniformGridView) mInflater
					.inflate(R.layout.grid_view, null);

			GridListAdapter gridAdapter = makeGridAdapter(position);
			// Tracked until destroyItem removes it, so refreshItems reaches only live pages.
			mGridListAdapters.add(gridAdapter);
			grid.setAdapter(gridAdapter);

			((ViewPager) collection).addView(grid, 0);

			return grid;
		}

		private GridListAdapter makeGridAdapter(int position) {
			ArrayList<SoundItem> pageItems = new ArrayList<SoundItem>();

			// A full page takes six consecutive items; otherwise the last page takes what remains.
			// For example, with 14 items page 2 gets indexes 12 and 13.
			if (NUM_CHILD_VIEWS * position + NUM_CHILD_VIEWS <= items.size()) {
				for (int i = position * NUM_CHILD_VIEWS; i < NUM_CHILD_VIEWS
						* position + NUM_CHILD_VIEWS; i++) {
					pageItems.add(items.get(i));
				}

			} else if (NUM_CHILD_VIEWS * position + NUM_CHILD_VIEWS > items
					.size()) {
				for (int i = position * NUM_CHILD_VIEWS; i < items.size(); i++) {
					pageItems.add(items.get(i));
				}
			}

			GridListAdapter gridAdapter = new GridListAdapter(pageItems,
					getContext());
			// mListener here is the inner adapter's field, which setList sets to the pager itself.
			gridAdapter.setOnChildClickListener(mListener);
			return gridAdapter;
		}

		/**
		 * Every page is rebuilt on notifyDataSetChanged, so a new list (after a purchase) shows.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View collection, int position,
				Object view) {
			((ViewPager) collection).removeView((View) view);
			// The page's adapter is found through its grid and dropped from the tracked list.
			mGridListAdapters.remove(((VerticalUniformGridView) view).getAdapter());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
