/*
 * Renders an embedded block by loading its text as an html document into the row's web view at
 * each bind.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.view.View;
import android.webkit.WebView;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.walesonline.R;

/**
 * Holds an embedded block: its html shown in a web view.
 */
public class EmbeddedHolder extends ArticleClickHolder {

    public EmbeddedHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        WebView webView = itemView.findViewById(R.id.article_content_embedded_webview);
        // Scripts are switched on before the load, so any script in the embed runs when the page
        // loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL(null, content.getText(), "text/html", "utf-8", null);
    }
}
