/*
 * Builds the parameter Bundle for a content event on top of a copy of a given page-level bundle.
 * Every setter stores its value through putValue, which cuts it to 100 characters and replaces an
 * empty or null value with a fixed marker. putTruncatedEntry does the same for caller-supplied
 * keys and also cuts them to 40 characters. The static truncate helpers are also used by
 * PageInfoParams.
 */
package com.solrodor.news.analytics;

import android.os.Bundle;
import android.text.TextUtils;

class ContentParams {

    /**
     * Owned by this object and returned live by getBundle, so entries set after getBundle still
     * appear in the returned bundle.
     */
    private Bundle bundle;

    /**
     * Copies the given mappings into a new Bundle, so setters here never change the caller's
     * bundle. A value set here under an existing key replaces it only in this copy.
     */
    ContentParams(Bundle pageInfoParams) {
        bundle = new Bundle(pageInfoParams);
    }

    static String truncateKey(String key) {
        return truncate(key, 40);
    }

    static String truncateValue(String value) {
        return truncate(value, 100);
    }

    /**
     * For example, a 130-character headline comes back as its first 100 characters, a
     * 100-character one comes back unchanged, and null or "" become "NOT-SET-IN-APP", so every key
     * gets a non-empty value.
     */
    private static String truncate(String s, int size) {
        if (TextUtils.isEmpty(s)) {
            return "NOT-SET-IN-APP";
        } else if (s.length() <= size) {
            return s;
        } else {
            return s.substring(0, size);
        }
    }

    void setAllTags(String tags) {
        putValue("allTags", tags);
    }

    void setArticleId(String articleId) {
        putValue("articleId", articleId);
    }

    void setArticleViewMode(String articleViewMode) {
        putValue("articleViewMode", articleViewMode);
    }

    void setAuthorName(String authorName) {
        putValue("authorName", authorName);
    }

    void setSection(String section) {
        putValue("section", section);
    }

    void setHeadline(String headline) {
        putValue("headline", headline);
    }

    void setInAppBrowserLaunch(String inAppBrowserLaunch) {
        putValue("inAppBrowserLaunch", inAppBrowserLaunch);
    }

    void setObjectType(String objectType) {
        putValue("objectType", objectType);
    }

    void setPageName(String pageName) {
        putValue("pageName", pageName);
    }

    void setPlayerPlacement(String playerPlacement) {
        putValue("playerPlacement", playerPlacement);
    }

    void setPrimaryTag(String primaryTag) {
        putValue("primaryTag", primaryTag);
    }

    void setPublishDate(String publishDate) {
        putValue("publishDate", publishDate);
    }

    void setVideoLoad(String videoLoad) {
        putValue("videoLoad", videoLoad);
    }

    void setVideoAdComplete(String videoAdComplete) {
        putValue("videoAdComplete", videoAdComplete);
    }

    void setVideoAdErrorResponse(String videoAdErrorResponse) {
        putValue("videoAdErrorResponse", videoAdErrorResponse);
    }

    void setVideoAdRequest(String videoAdRequest) {
        putValue("videoAdRequest", videoAdRequest);
    }

    void setVideoAdStart(String videoAdStart) {
        putValue("videoAdStart", videoAdStart);
    }

    void setVideoClearenceSource(String videoClearenceSource) {
        putValue("videoClearenceSource", videoClearenceSource);
    }

    void setVideoContentComplete(String videoContentComplete) {
        putValue("videoContentComplete", videoContentComplete);
    }

    void setVideoContentDuration(String videoContentDuration) {
        putValue("videoContentDuration", videoContentDuration);
    }

    void setVideoContentStart(String videoContentStart) {
        putValue("videoContentStart", videoContentStart);
    }

    void setVideoContentVerticalSite(String videoContentVerticalSite) {
        putValue("videoContentVerticalSite", videoContentVerticalSite);
    }

    void setVideoDuration(String videoDuration) {
        putValue("videoDuration", videoDuration);
    }

    void setVideoError(String videoError) {
        putValue("videoError", videoError);
    }

    void setVideoErrorMessage(String videoErrorMessage) {
        putValue("videoErrorMessage", videoErrorMessage);
    }

    void setVideoId(String videoId) {
        putValue("videoId", videoId);
    }

    void setVideoInitate(String videoInitate) {
        putValue("videoInitate", videoInitate);
    }

    void setVideoInitiateMethod(String videoInitiateMethod) {
        putValue("videoInitiateMethod", videoInitiateMethod);
    }

    void setVideoPlayer(String videoPlayer) {
        putValue("videoPlayer", videoPlayer);
    }

    void setVideoTitle(String videoTitle) {
        putValue("videoTitle", videoTitle);
    }

    void setVideoUploader(String videoUploader) {
        putValue("videoUploader", videoUploader);
    }

    /**
     * The keys passed here are fixed names in this class, so only the value is truncated.
     */
    private void putValue(String key, String value) {
        bundle.putString(key, truncateValue(value));
    }

    /**
     * For keys supplied by the caller, both key and value are truncated. A key longer than 40
     * characters is cut, so two long keys that share their first 40 characters overwrite each
     * other.
     */
    void putTruncatedEntry(String key, String value) {
        bundle.putString(truncateKey(key), truncateValue(value));
    }

    public Bundle getBundle() {
        return bundle;
    }
}
