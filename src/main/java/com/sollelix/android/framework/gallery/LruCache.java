package com.sollelix.android.framework.gallery;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds at most maxSize entries and drops the least recently used one when a put goes past that.
 * Unlike android.util.LruCache it can be emptied with clear().
 */
public class LruCache<K, V> {
	private final LinkedHashMap<K, V> mMap;

	public LruCache(final int maxSize) {
		mMap = new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > maxSize;
			}
		};
	}

	public synchronized V get(K key) {
		return mMap.get(key);
	}

	public synchronized V put(K key, V value) {
		return mMap.put(key, value);
	}

	public synchronized void clear() {
		mMap.clear();
	}
}
