/*
 * A URI counts as an article link when it is non-null, its host is "article" and its scheme equals
 * the configured scheme, both ignoring case; the id is the last path segment.
 */
package com.solrodor.news.ui.urban_airship;

import android.net.Uri;

public class ArticleDeepLinkParser {
    private final String scheme;

    public ArticleDeepLinkParser(String scheme) {
        this.scheme = scheme;
    }

    public String getArticleId(Uri uri) {
        return uri.getLastPathSegment();
    }

    public boolean isArticleLink(Uri uri) {
        return uri != null && "article".equalsIgnoreCase(uri.getHost() ) && uri.getScheme().equalsIgnoreCase(scheme);
    }
}
