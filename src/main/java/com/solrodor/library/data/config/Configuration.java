package com.solrodor.library.data.config;

import android.net.Uri;

/**
 * The content API's base url (set at start from the app's setting) and the urls built on it.
 */
public final class Configuration {

    private static final String AUTHORS_PATH = "authors/";

    private static volatile String baseUrl = "";

    private Configuration() {
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String buildTagUrl(String tagsBaseUrl, int tagId) {
        return tagsBaseUrl + tagId;
    }

    public static String buildSearchUrl(String searchBaseUrl, String query) {
        return searchBaseUrl + Uri.encode(query);
    }

    public static String getAuthorListUrl(String authorId) {
        return baseUrl + AUTHORS_PATH + authorId;
    }
}
