/*
 * Builds, once per process, the one OkHttp client that every network call in these files uses,
 * with a 30 MiB disk cache, fixed timeouts, a cookie jar and a bearer-token interceptor. On the
 * way out, a request gets the saved token from the interceptor and the host's stored cookies from
 * the jar. Set-Cookie values from responses flow back into the jar. Cookies sit in an in-memory
 * map per host that is read from and written back to CookieUtils storage on each load and save, so
 * memory and disk hold the same list. Building the client needs App's context, so getClient can
 * only run after App.onCreate has stored it.
 */
package com.example.streamindia;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiClient {

    /**
     * Created lazily and then reused, so every caller shares this instance's cache, connection
     * pool and cookie map.
     */
    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls cannot build two clients, each with its own
     * Cache on the same directory.
     */
    public static synchronized OkHttpClient getClient() {

        if (client == null) {

            File cacheDirectory =
                    new File(App.getContext().getCacheDir(),
                            "api_http_cache");

            // 30 × 1024 × 1024 = 31,457,280 bytes; OkHttp evicts older responses once the
            // directory grows past this.
            int cacheSize = 30 * 1024 * 1024;

            Cache cache =
                    new Cache(cacheDirectory, cacheSize);

            // A call waits at most 15 s to connect and 20 s between reads or writes.
            // retryOnConnectionFailure lets a failed connection attempt be retried on another
            // route before the call fails.
            client =
                    new OkHttpClient.Builder()

                            /* CACHE */

                            .cache(cache)

                            /* TIMEOUTS */

                            .connectTimeout(15,
                                    TimeUnit.SECONDS)

                            .readTimeout(20,
                                    TimeUnit.SECONDS)

                            .writeTimeout(20,
                                    TimeUnit.SECONDS)

                            .retryOnConnectionFailure(true)

                            /* COOKIES */

                            .cookieJar(new CookieJar() {

                                // Cookies are keyed by host name in memory and mirrored through
                                // CookieUtils so they survive restarts. The map fills lazily from
                                // storage on the first request or response for each host.
                                private final Map<String,
                                        List<Cookie>>
                                        cookieStore =
                                        new ConcurrentHashMap<>();

                                // OkHttp passes in the cookies parsed from a response. They are
                                // merged into the host's list rather than appended, so each name,
                                // domain and path combination is held once.
                                @Override
                                public void saveFromResponse(
                                        HttpUrl url,
                                        List<Cookie> cookies
                                ) {

                                    List<Cookie>
                                            validCookies =
                                            new ArrayList<>();

                                    // One timestamp for the whole merge, so every cookie is judged
                                    // against the same instant.
                                    long now =
                                            System.currentTimeMillis();

                                    // The host's stored cookies stay, except those this response
                                    // sets again (same name, domain and path): the new one replaces
                                    // them, or, already expired, deletes them.
                                    List<Cookie> stored =
                                            cookieStore.get(url.host());

                                    // Reading disk first matters here: the merged list replaces
                                    // the saved one below, so skipping this would erase cookies
                                    // saved in earlier runs.
                                    if (stored == null) {

                                        stored =
                                                CookieUtils.loadCookies(
                                                        App.getContext(),
                                                        url.host()
                                                );
                                    }

                                    for (Cookie old :
                                            stored) {

                                        boolean replaced = false;

                                        for (Cookie cookie :
                                                cookies) {

                                            // The OR runs over all new cookies, so one match among
                                            // several is enough. Example: stored [sid, lang] and a
                                            // response setting sid; the old sid is skipped, lang
                                            // is kept if unexpired, and the new sid is added
                                            // below, giving [lang, sid].
                                            replaced |= cookie.name().equals(old.name())
                                                    && cookie.domain().equals(old.domain())
                                                    && cookie.path().equals(old.path());
                                        }

                                        if (!replaced
                                                && old.expiresAt() > now) {

                                            validCookies.add(
                                                    old
                                            );
                                        }
                                    }

                                    // OkHttp gives a cookie with no expiry a far-future expiresAt,
                                    // so session cookies pass this check and are persisted like
                                    // the others.
                                    for (Cookie cookie :
                                            cookies) {

                                        if (cookie.expiresAt()
                                                > now) {

                                            validCookies.add(
                                                    cookie
                                            );
                                        }
                                    }

                                    // The merged list replaces the host's entry.
                                    cookieStore.put(
                                            url.host(),
                                            validCookies
                                    );

                                    // Written on every response that sets cookies, so the disk
                                    // copy matches the map after each merge.
                                    CookieUtils.saveCookies(

                                            App.getContext(),

                                            url.host(),

                                            validCookies
                                    );
                                }

                                // Called before each request. It returns only the cookies to send,
                                // and as a side effect prunes expired ones from both stores.
                                @Override
                                public List<Cookie>
                                loadForRequest(
                                        HttpUrl url
                                ) {

                                    // Lookup is by exact host name, so cookies saved from one host
                                    // are never offered to a different host, even one under the
                                    // same domain.
                                    List<Cookie> cookies =
                                            cookieStore.get(
                                                    url.host()
                                            );

                                    if (cookies == null) {

                                        cookies =
                                                CookieUtils
                                                        .loadCookies(

                                                                App
                                                                        .getContext(),

                                                                url
                                                                        .host()
                                                        );

                                        // Only a non-null disk result is cached; if storage gives
                                        // null, the map stays empty and disk is read again on the
                                        // next request.
                                        if (cookies != null) {

                                            cookieStore.put(

                                                    url.host(),

                                                    cookies
                                            );
                                        }
                                    }

                                    // No list for this host means nothing to send and nothing to
                                    // write back.
                                    if (cookies == null) {

                                        return new ArrayList<>();
                                    }

                                    List<Cookie>
                                            validCookies =
                                            new ArrayList<>();

                                    List<Cookie>
                                            matchingCookies =
                                            new ArrayList<>();

                                    long now =
                                            System.currentTimeMillis();

                                    for (Cookie cookie :
                                            cookies) {

                                        // Every unexpired cookie stays stored; only those that
                                        // OkHttp says apply to this URL under its domain, path and
                                        // secure rules are sent.
                                        if (cookie.expiresAt()
                                                >= now) {

                                            validCookies.add(
                                                    cookie
                                            );

                                            if (cookie.matches(
                                                    url
                                            )) {

                                                matchingCookies.add(
                                                        cookie
                                                );
                                            }
                                        }
                                    }

                                    // The list without expired cookies replaces the stored one, in
                                    // memory and on disk, on every request.
                                    cookieStore.put(

                                            url.host(),

                                            validCookies
                                    );

                                    CookieUtils.saveCookies(

                                            App.getContext(),

                                            url.host(),

                                            validCookies
                                    );

                                    // When nothing matches, this is empty and OkHttp sends no
                                    // Cookie header.
                                    return matchingCookies;
                                }
                            })

                            /* AUTH */

                            .addInterceptor(chain -> {

                                Request originalRequest =
                                        chain.request();

                                // The token is read from preferences on every request, not
                                // captured once, so saving or clearing "authToken" takes effect on
                                // the next call without rebuilding the client.
                                String token =
                                        App.getContext()
                                                .getSharedPreferences(
                                                        "UserPrefs",
                                                        Context.MODE_PRIVATE
                                                )
                                                .getString(

                                                        "authToken",

                                                        ""
                                                );

                                // A missing key yields the empty default and the request goes out
                                // unchanged; otherwise a copy of it gets an Authorization: Bearer
                                // header.
                                if (!token.isEmpty()) {

                                    Request newRequest =
                                            originalRequest
                                                    .newBuilder()

                                                    .addHeader(

                                                            "Authorization",

                                                            "Bearer "
                                                                    + token
                                                    )

                                                    .build();

                                    return chain.proceed(
                                            newRequest
                                    );
                                }

                                return chain.proceed(
                                        originalRequest
                                );
                            })

                            .build();
        }

        // Later calls get this same instance; the builder above runs only the first time.
        return client;
    }
}
