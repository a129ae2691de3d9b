/*
 * Checks a paging adapter under Robolectric with PagedAdapter, which serves a fixed queue of
 * pages, and loadNextPage, which binds the pending last row and idles the main looper until the
 * adapter reports a change. One test follows the count through two pages; the other shows a
 * failing page removing the pending row.
 */
package com.sollelix.android.soundmassage.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EndlessAdapterTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Serves the pages in turn; the last one says there is nothing more. A null page fails. */
	private static class PagedAdapter extends EndlessAdapter {
		/**
		 * Consumed from the front, one page per load; a null entry makes that load throw.
		 */
		private final List<List<String>> pages;
		private List<String> fetched;

		PagedAdapter(Context context, ArrayAdapter<String> wrapped, List<List<String>> pages) {
			super(context, wrapped, android.R.layout.simple_list_item_1);
			this.pages = pages;
		}

		@Override
		protected boolean cacheInBackground() throws Exception {
			// The list is empty after the last page is served, so a further call would throw
			// IndexOutOfBoundsException.
			fetched = pages.remove(0);
			if (fetched == null) {
				throw new Exception("page failed");
			}
			// True while pages remain, so the page that empties the queue is the last one.
			return !pages.isEmpty();
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void appendCachedData() {
			((ArrayAdapter<String>) getWrappedAdapter()).addAll(fetched);
		}
	}

	/** Binds the pending row, then waits until the page task has ended on the main thread. */
	private void loadNextPage(PagedAdapter adapter) throws InterruptedException {
		final boolean[] changed = { false };
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		};
		adapter.registerDataSetObserver(observer);
		// The last position is the pending row, and binding it is what starts the load.
		assertNotNull(adapter.getView(adapter.getCount() - 1, null, new FrameLayout(app)));
		// At most 500 waits of 10 ms, about five seconds, after which the caller's assertions
		// report the failure.
		for (int i = 0; i < 500 && !changed[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		adapter.unregisterDataSetObserver(observer);
	}

	@Test
	public void pendingRowLoadsTheNextPageUntilTheLast() throws Exception {
		// The items are in a new ArrayList because addAll on an ArrayAdapter backed by the
		// fixed-size Arrays.asList list would throw.
		ArrayAdapter<String> items = new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("rain1", "rain2")));
		List<List<String>> pages = new ArrayList<List<String>>();
		pages.add(Arrays.asList("rain3", "rain4"));
		pages.add(Arrays.asList("rain5"));
		PagedAdapter adapter = new PagedAdapter(app, items, pages);
		assertEquals(3, adapter.getCount());
		// Position 2 is the pending row, and -1 is Adapter.IGNORE_ITEM_VIEW_TYPE.
		assertEquals(-1, adapter.getItemViewType(2));
		assertEquals(2, adapter.getViewTypeCount());

		loadNextPage(adapter);
		// There are two items, two fetched ones and the pending row, so 2 + 2 + 1 = 5; position 3
		// holds the second fetched item.
		assertEquals(5, adapter.getCount());
		assertEquals("rain4", adapter.getItem(3));

		loadNextPage(adapter);
		assertEquals("last page: no pending row", 5, adapter.getCount());
	}

	@Test
	public void failedPageEndsTheList() throws Exception {
		ArrayAdapter<String> items = new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("wave1")));
		List<List<String>> pages = new ArrayList<List<String>>();
		pages.add(null);
		pages.add(Arrays.asList("wave2"));
		PagedAdapter adapter = new PagedAdapter(app, items, pages);
		loadNextPage(adapter);
		// One item and no pending row: the throwing load ends the list, and wave2 is not added.
		assertEquals(1, adapter.getCount());
	}
}
