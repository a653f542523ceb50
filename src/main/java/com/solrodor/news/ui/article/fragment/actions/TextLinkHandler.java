package com.solrodor.news.ui.article.fragment.actions;

import android.view.View;

import app.util.ContextUtils;

import com.solrodor.news.article.presenter.ArticleView2;
import com.solrodor.news.ui.article.fragment.adapter.holder.ArticleClickHolder;

/**
 * Opens an article's comments, from a tap on its comment count, through the enclosing ArticleView2.
 */
public class TextLinkHandler implements ArticleClickHolder.LinkClickListener {

    public void openComments(View view, String articleId) {
        // The cast throws ClassCastException if the container found is not an ArticleView2; a null
        // container ignores the click.
        ArticleView2 container = (ArticleView2) ContextUtils.getActivity(view);
        if (container != null) {
            container.openComments(articleId);
        }
    }
}
