/*
 * Loads the article's online address into the row's web view whenever the row is bound.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.walesonline.R;

/**
 * Holds the article's web page, shown when its content could not be read.
 */
public class ArticleWebDetailContentHolder extends ArticleClickHolder<FrameLayout> {

    public ArticleWebDetailContentHolder(FrameLayout itemView) {
        super(itemView);
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        // The view is looked up on every bind, and each bind loads the page afresh, even for the
        // same article.
        WebView webView = itemView.findViewById(R.id.article_webview_detail_webview);
        webView.loadUrl(article.getOnlineContentUrl());
    }
}
