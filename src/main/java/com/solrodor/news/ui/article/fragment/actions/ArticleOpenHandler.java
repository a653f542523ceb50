/*
 * Handles an article click by passing the context and article straight to ArticleSharer.share,
 * with a fixed third argument of 1.
 */
package com.solrodor.news.ui.article.fragment.actions;

import android.content.Context;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.ui.article.fragment.adapter.holder.ArticleClickHolder;
import com.solrodor.news.utils.ArticleSharer;

public class ArticleOpenHandler implements ArticleClickHolder.ArticleClickListener {

    public void openArticle(Context context, ArticleUi article) {
        ArticleSharer.share(context, article, 1);
    }
}
