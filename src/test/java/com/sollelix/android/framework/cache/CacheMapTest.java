/*
 * CacheMap keeps entries up to a weight limit (30 here) and a lifetime in milliseconds, and drops
 * the oldest first. Worked numbers: a ten-character page weighs 16.
 */
package com.sollelix.android.framework.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CacheMapTest {

	@Test
	public void oldestEntriesGoWhenTooBigOrClearedAndExpiredOnesAreNotReturned() {
		// A page weighs 6 bytes for its date plus one per character.
		CacheMap<CachePage> cache = new CacheMap<CachePage>(30, 60000L);
		// Two such pages weigh 32, above 30, so the older entry a goes when b is added.
		cache.put("a", new CachePage("0123456789"));
		cache.put("b", new CachePage("0123456789"));
		assertNull(cache.get("a"));
		assertEquals("0123456789", cache.get("b").getString());

		// Replacing b with one character makes it weigh 7, so with c (16) the total is 23 and both
		// stay.
		cache.put("b", new CachePage("x"));
		cache.put("c", new CachePage("0123456789"));
		assertEquals("x", cache.get("b").getString());
		// clear(1) drops the oldest entry, b, and keeps c.
		cache.clear(1);
		assertNull(cache.get("b"));
		assertEquals("0123456789", cache.get("c").getString());

		// With a lifetime of 0 an entry is expired as soon as it is read.
		CacheMap<CachePage> expired = new CacheMap<CachePage>(30, 0L);
		expired.put("d", new CachePage("d"));
		assertNull(expired.get("d"));
	}
}
