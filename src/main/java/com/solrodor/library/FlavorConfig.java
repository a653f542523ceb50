/*
 * Declares only getters for one publication's settings, covering API and build identifiers,
 * feature switches, analytics names and image sizes. A caller can read these settings through it
 * but not change them.
 */
package com.solrodor.library;

import com.solrodor.library.utils.RemoteImageAlternatesUtil;

/**
 * The settings of one publication (flavor) of the app.
 */
public interface FlavorConfig {

    String getApiVersion();

    int getVersionCode();

    String getPublisherName();

    RemoteImageAlternatesUtil.AlternateImageSizes getAlternateImageSizes();

    boolean isBookmarksEnabled();

    int getPublicationId();

    String getBrightcoveAccountId();

    String getPlatform();

    String getLogPrefix();

    boolean isSearchEnabled();

    boolean isSsoEnabled();

    boolean isPodcastsEnabled();

    boolean isCommentsEnabled();

    boolean isTeaserSectionEnabled();

    String getAnalyticsOwnerSite();

    String getAnalyticsAppName();

    String getBuildName();

    String getPackageName();

    boolean isMainFeatureDiscoveryEnabled();
}
