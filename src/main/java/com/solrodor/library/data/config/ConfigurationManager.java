/*
 * Stores the five urls of the last configuration in private shared preferences. Each getter
 * returns the stored url, or the base url followed by a default path when none is stored.
 */
package com.solrodor.library.data.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsazo.remote.model.ConfigResponse;

/**
 * Keeps the urls of the last configuration loaded, so tags, search and podcasts work offline and
 * before the next configuration arrives. Until one has been loaded they are read off the base url.
 */
public class ConfigurationManager {

    private static final String PREFS = "configuration";
    private static final String KEY_TAGS = "tags_url";
    private static final String KEY_TAG_SEARCH = "tag_search_url";
    private static final String KEY_ARTICLES = "articles_url";
    private static final String KEY_ICONS = "icons_url";
    private static final String KEY_PODCASTS_SIGNER = "podcasts_signer_url";

    private final SharedPreferences preferences;

    public ConfigurationManager(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Writes all five urls in one edit; passing null to putString removes that key, so a missing
     * url falls back to its default again.
     */
    public void update(ConfigResponse.Urls urls) {
        preferences.edit()
                .putString(KEY_TAGS, urls.getTags())
                .putString(KEY_TAG_SEARCH, urls.getTagSearch())
                .putString(KEY_ARTICLES, urls.getArticles())
                .putString(KEY_ICONS, urls.getIcons())
                .putString(KEY_PODCASTS_SIGNER, urls.getPodcastsSigner())
                .apply();
    }

    /**
     * For example, with base url "base/" and nothing stored, this returns "base/tags/".
     */
    public String getTagsUrl() {
        return read(KEY_TAGS, "tags/");
    }

    public String getTagSearchUrl() {
        return read(KEY_TAG_SEARCH, "search/tags?q=");
    }

    public String getArticlesUrl() {
        return read(KEY_ARTICLES, "articles/");
    }

    public String getIconsUrl() {
        return read(KEY_ICONS, "icons");
    }

    public String getPodcastsSignerUrl() {
        return read(KEY_PODCASTS_SIGNER, "podcasts/signer");
    }

    /**
     * Only null falls back, so an empty stored string is returned as is. The base url is read at
     * call time, and while it is unset the result is just the default path.
     */
    private String read(String key, String defaultPath) {
        String value = preferences.getString(key, null);
        return value == null ? Configuration.getBaseUrl() + defaultPath : value;
    }
}
