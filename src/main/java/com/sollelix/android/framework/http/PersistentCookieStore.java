/*
 * Backs the HTTP client's cookie store with the database through PersistenceManager. Every call
 * reads or writes rows directly, and nothing is cached in memory.
 */
package com.sollelix.android.framework.http;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class PersistentCookieStore implements CookieStore {

	public static final String TAG = PersistentCookieStore.class.getName();


	@Override
	public final void addCookie(Cookie cookie) {
		PersistenceManager pm = PersistenceManager.getInstance();
		
		// Looks up by name alone, so a cookie that shares a name with a stored one replaces that
		// row, whatever its domain or path.
		PersistedCookie oldCookie = pm.getCookie(cookie.getName());
		if (oldCookie == null) {
			pm.addCookie(new PersistedCookie(cookie));
		} else {
			oldCookie.setCookie(cookie);
			pm.updateCookie(oldCookie);
		}
	}

	@Override
	public final boolean clearExpired(Date date) {
		PersistenceManager pm = PersistenceManager.getInstance();

		// Returns true only when at least one row was deleted. A database failure reports 0, so it
		// also returns false.
		return pm.deleteExpiredCookie(date) > 0;
	}

	@Override
	public final List<Cookie> getCookies() {
		PersistenceManager pm = PersistenceManager.getInstance();
		
		List<PersistedCookie> persistedCookies = pm.getCookies();
		List<Cookie> cookies = new ArrayList<Cookie>();
		if (persistedCookies != null) {
			for (PersistedCookie pCookie : persistedCookies) {
				cookies.add(pCookie.getCookie());
			}
		}
		
		return cookies;
	}

	@Override
	public final void clear() {
		PersistenceManager pm = PersistenceManager.getInstance();
		pm.deleteCookies();
	}
	
}
