/*
 * Mutable holder for one HTTP cookie, so a stored row's cookie can be replaced before the row is
 * updated.
 */
package com.sollelix.android.framework.http;

import org.apache.http.cookie.Cookie;

public class PersistedCookie {
	
	private Cookie cookie;

    public PersistedCookie(Cookie pCookie) {
            cookie = pCookie;
    }

    public final Cookie getCookie() {
            return cookie;
    }

    public final void setCookie(Cookie pCookie) {
            cookie = pCookie;
    }
}
