/*
 * Screen-level callbacks for showing an article, loading and error states, opening a custom tab,
 * and starting and stopping.
 */
package com.solrodor.news.article.presenter;

import com.solrodor.library.data.data.ArticleUi;

public interface ArticleView {
  void showOfflineError();

  void showArticle(ArticleUi article);

  void openCustomTab(String url);

  void showLoading();

  void hideLoading();

  void showError();

  void start();

  void stop();
}
