package com.solrodor.news.ui.article.fragment.articlecontent;

/**
 * Marker interface for adapters that hold article content.
 */
public interface ArticleContentMarker {

}
