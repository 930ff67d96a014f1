package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/** Stand-in for PersistentCookieJar's cookie cache (not served). */
public interface CookieCache extends Iterable<Cookie> {
    void addAll(Collection<Cookie> cookies);
}
