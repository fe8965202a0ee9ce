package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Stand-in for the PersistentCookieJar library's persistor: each cookie is stored in the
 * SharedPreferences file "CookiePersistence" as its Set-Cookie text with the domain it came from.
 */
public class SharedPrefsCookiePersistor {
    private final SharedPreferences preferences;

    public SharedPrefsCookiePersistor(Context context) {
        preferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : preferences.getAll().values()) {
            String text = String.valueOf(value);
            int split = text.indexOf('|');
            HttpUrl url = HttpUrl.parse("http://" + text.substring(0, split) + "/");
            Cookie cookie = url == null ? null : Cookie.parse(url, text.substring(split + 1));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    /**
     * Unlike the library, which stores each cookie serialized, this stub stores its domain and
     * Set-Cookie text, which loadAll parses back against an http URL of that domain.
     */
    public void save(Cookie cookie) {
        preferences.edit().putString(SetCookieCache.key(cookie), cookie.domain() + "|" + cookie.toString()).apply();
    }

    public void remove(Cookie cookie) {
        preferences.edit().remove(SetCookieCache.key(cookie)).apply();
    }
}
