// Replacement for the unavailable PersistentCookieJar library: an OkHttp CookieJar kept in memory and in SharedPreferences.
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the server's cookies across restarts: every cookie is held in the cache, persistent ones
 * (with an expiry) are also saved by the persistor; expired cookies are dropped from both.
 */
public class PersistentCookieJar implements CookieJar {

    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    /**
     * Unlike the library's jar, this one has no clear or clearSession methods, and it takes these
     * concrete classes rather than the library's interfaces.
     */
    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        List<Cookie> session = new ArrayList<>();
        for (Cookie cookie : cookies) {
            (cookie.persistent() ? persistent : session).add(cookie);
        }
        persistor.saveAll(persistent);
        // A session cookie replacing a saved one must not come back after a restart.
        persistor.removeAll(session);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }
}
