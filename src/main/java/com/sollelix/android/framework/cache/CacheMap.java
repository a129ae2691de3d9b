package com.sollelix.android.framework.cache;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory cache of models by key. The oldest entries are dropped once the models' sizes add up
 * to more than the given size, and an entry older than the expiration (ms) is no longer returned.
 */
public class CacheMap<T extends BaseCacheModel> {

	private final LinkedHashMap<String, T> map = new LinkedHashMap<String, T>();

	private final int maxSize;

	private final Long expiration;

	private int size = 0;

	public CacheMap(int pSize, Long pExpiration) {
		maxSize = pSize;
		expiration = pExpiration;
	}

	/**
	 * Stores t under key, replacing what was there, then drops the oldest entries while the cache
	 * is too big (the newest one always stays).
	 */
	public void put(String key, T t) {
		T old = map.get(key);
		if (old != null) {
			remove(key, old);
		}
		map.put(key, t);
		size += t.getSize();
		Iterator<Map.Entry<String, T>> it = map.entrySet().iterator();
		while (size > maxSize && map.size() > 1) {
			Map.Entry<String, T> eldest = it.next();
			it.remove();
			drop(eldest.getValue());
		}
	}

	/**
	 * Returns the model under key, or null when there is none or it has expired (it is then
	 * dropped).
	 */
	public T get(String key) {
		T t = map.get(key);
		if (t != null && new Date().getTime() - t.getSaveDate() >= expiration) {
			remove(key, t);
			t = null;
		}
		return t;
	}

	/**
	 * Removes and disposes t if it is the model stored under key; returns it, or null when key
	 * holds another model.
	 */
	protected T remove(String key, T t) {
		if (t == null || map.get(key) != t) {
			return null;
		}
		map.remove(key);
		drop(t);
		return t;
	}

	/**
	 * Drops the oldest entries until only keep of them are left.
	 */
	public void clear(int keep) {
		Iterator<Map.Entry<String, T>> it = map.entrySet().iterator();
		while (map.size() > Math.max(keep, 0)) {
			Map.Entry<String, T> eldest = it.next();
			it.remove();
			drop(eldest.getValue());
		}
	}

	private void drop(T t) {
		size -= t.getSize();
		t.dispose();
	}

	/**
	 * The MD5 digest of the text (UTF-8) in lower-case hex.
	 */
	protected String getMd5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
