/*
 * Base URL that BasePresenter prefixes to each request path, read from a system property when the
 * class loads.
 */
package com.weldalin.piujoy.common;

/**
 * The one base URL of the backend, from the system property piujoy.api.
 */
public class ApiUrls {
    public static String baseUrl = System.getProperty("piujoy.api", "http://127.0.0.1:8081/api");
}
