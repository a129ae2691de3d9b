package com.sollelix.android.framework.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ImageListTest {

	@Test
	public void listsItsImagesEachWithItsOwnPositionAndCachesThem() {
		ImageList list = new ImageList(new String[] { "7", "8" }, new String[] { "Sea", "Rain" },
				new String[] { "http://img.example/sea.jpg", "http://img.example/rain.jpg" }, 0);
		assertEquals(2, list.getCount());
		IImage rain = list.getImageAt(1);
		assertEquals("8", rain.getImageIndex());
		assertEquals("Rain", rain.getImageTitle());
		assertEquals("http://img.example/rain.jpg", rain.getImageUrl());
		assertEquals(1, rain.getPosition());
		assertEquals(0, list.getImageAt(0).getPosition());
		assertEquals("8", list.getImageIndex(rain));

		assertSame(rain, list.getImageAt(1));
		list.invalidateCache();
		IImage again = list.getImageAt(1);
		assertNotSame(rain, again);
		assertEquals(rain, again);

		ImageList empty = new ImageList(null, null, null, 0);
		assertTrue(empty.isEmpty());
		assertNull(empty.getImageAt(0));
	}

	@Test
	public void lruCacheDropsTheLeastRecentlyUsedEntry() {
		LruCache<Integer, String> cache = new LruCache<Integer, String>(2);
		cache.put(1, "a");
		cache.put(2, "b");
		cache.get(1);
		cache.put(3, "c");
		assertNull(cache.get(2));
		assertEquals("a", cache.get(1));
		cache.clear();
		assertNull(cache.get(1));
	}
}
