// Stand-in for OkGo 2.x (not served by Maven Central): only the members this app calls, on OkHttp 3.
package com.lzy.okgo.cache;

/** The cache policies the app names. */
public enum CacheMode {
    NO_CACHE,
    REQUEST_FAILED_READ_CACHE
}
