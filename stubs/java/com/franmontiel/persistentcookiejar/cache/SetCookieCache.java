// Replacement for the unavailable PersistentCookieJar library: the in-memory cookie set.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * One entry per cookie identity (name, domain, path, secure, host-only): a newer cookie with the
 * same identity replaces the older one, as a browser does.
 */
public class SetCookieCache implements Iterable<Cookie> {

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path()
                + "|" + cookie.name() + "|" + cookie.hostOnly();
    }

    /**
     * Unlike the library's cache, this one has no clear method.
     */
    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            String key = key(cookie);
            cookies.remove(key);
            cookies.put(key, cookie);
        }
    }

    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }
}
