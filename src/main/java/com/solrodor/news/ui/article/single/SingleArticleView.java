/*
 * Adds the article display, loading indicator and exit-dialog calls that SingleArticlePresenter
 * makes on top of ArticleView2.
 */
package com.solrodor.news.ui.article.single;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.article.presenter.ArticleView2;

public interface SingleArticleView extends ArticleView2 {
  void showArticle(ArticleUi article);

  void showLoading();

  void hideLoadingProgress();

  void showErrorDialog();
}
