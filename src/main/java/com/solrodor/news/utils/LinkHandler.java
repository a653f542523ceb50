/*
 * Opens links handed off by the article web view, optionally with a target type.
 */
package com.solrodor.news.utils;

public interface LinkHandler {
    void openLink(String url, boolean internal);

    void openLinkWithTarget(String url, String target);
}
