package com.solrodor.news.ui.article.single;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.base.article.presenter.ArticleDetailView;

/**
 * View calls the single article presenter makes on top of the shared article view.
 */
public interface SingleArticleView extends ArticleDetailView {
  void showArticle(ArticleUi article);

  void showLoading();

  void hideLoadingProgress();

  void showErrorDialog();
}
