/*
 * Answers the app's flavor configuration questions for this publisher, mostly by reading string,
 * integer and boolean resources on each call. The version code and build name come from
 * DeviceInfo, and the package name is a fixed literal. The log prefix and the alternate image
 * sizes are computed from other values.
 */
package com.solrodor.news;

import android.content.Context;
import android.content.res.Resources;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.utils.RemoteImageAlternatesUtil;
import com.solrodor.news.utils.DeviceInfo;
import com.walesonline.R;

/**
 * Responsible for holding all data and configuration related to a publisher
 * Each publisher has a flavor
 */

public class WalesOnlineFlavorConfig implements FlavorConfig {

    private final Resources resources;

    public WalesOnlineFlavorConfig(Context context) {
        // Only the Resources object is kept, and each getter reads its value at call time instead
        // of caching it.
        this.resources = context.getResources();
    }

    @Override
    public String getApiVersion() {
        return resources.getString(R.string.api_version);
    }

    @Override
    public int getVersionCode() {
        return DeviceInfo.getVersionCode();
    }

    @Override
    public String getPublisherName() {
        return resources.getString(R.string.publisher_name);
    }

    @Override
    public RemoteImageAlternatesUtil.AlternateImageSizes getAlternateImageSizes() {
        int spanCount = resources.getInteger(R.integer.teaser_list_span_count);
        int largeTeaserSpanSize = resources.getInteger(R.integer.teaser_list_span_size_large_teaser);
        int smallTeaserSpanSize = resources.getInteger(R.integer.teaser_list_span_size_small_teaser);
        boolean isTablet = resources.getBoolean(R.bool.isTablet);

        // The per-row counts are integer divisions of the grid span. With 6 spans, a large teaser
        // span of 6 and a small teaser span of 3, large teasers fit 1 per row and small ones fit
        // 2.
        return new RemoteImageAlternatesUtil.AlternateImageSizes(isTablet, spanCount / largeTeaserSpanSize, spanCount / smallTeaserSpanSize);
    }

    @Override
    public boolean isBookmarksEnabled() {
        return resources.getBoolean(R.bool.bookmarks_enabled);
    }

    @Override
    public int getPublicationId() {
        return resources.getInteger(R.integer.config_publication_id);
    }

    @Override
    public String getBrightcoveAccountId() {
        return resources.getString(R.string.brightcove_account_id);
    }

    @Override
    public String getPlatform() {
        return resources.getString(R.string.config_platform);
    }

    @Override
    public String getLogPrefix() {
        // Built from getPublisherName on each call, so a publisher name of "Example" yields
        // "Example:".
        return getPublisherName() + ":";
    }

    @Override
    public boolean isSearchEnabled() {
        return resources.getBoolean(R.bool.search_enabled);
    }

    @Override
    public boolean isCommentsEnabled() {
        return resources.getBoolean(R.bool.comments_enabled);
    }

    @Override
    public boolean isTeaserSectionEnabled() {
        return resources.getBoolean(R.bool.teaser_section_enabled);
    }

    @Override
    public boolean isSsoEnabled() {
        return resources.getBoolean(R.bool.sso_enabled);
    }

    @Override
    public boolean isPodcastsEnabled() {
        return resources.getBoolean(R.bool.podcasts_enabled);
    }

    @Override
    public boolean isMainFeatureDiscoveryEnabled() {
        return resources.getBoolean(R.bool.main_feature_discovery_enabled);
    }

    @Override
    public String getAnalyticsOwnerSite() {
        return resources.getString(R.string.google_analytics_owner_site);
    }

    @Override
    public String getAnalyticsAppName() {
        return resources.getString(R.string.google_analytics_app_name);
    }

    @Override
    public String getBuildName() {
        return DeviceInfo.getBuildName();
    }

    /**
     * This is not an interface override, so only callers holding this concrete type can reach it.
     */
    public String getRecommendationsUrl() {
        return resources.getString(R.string.recommendations_url);
    }

    @Override
    public String getPackageName() {
        // Returned as a literal rather than read from the Context, so it stays the same whichever
        // package is actually running.
        return "com.walesonline";
    }

}
