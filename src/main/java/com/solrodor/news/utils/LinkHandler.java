package com.solrodor.news.utils;

/**
 * Opens links found in article content.
 */
public interface LinkHandler {
    void openLink(String url, boolean attachDrawerFragment);

    void openLinkWithTarget(String url, String target);
}
