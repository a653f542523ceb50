/*
 * Contract the article screen fulfils for ArticleContentPresenter: access to its activity and
 * LinearLayoutManager, scroll-listener management, position queries, and the calls that render
 * content, errors and the header image.
 */
package com.solrodor.news.ui.article.fragment;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.library.data.data.Content;
import com.solrodor.news.utils.scrolltracking.ScrollDepthTracker;

import java.util.List;

public interface ArticleView extends ScrollDepthTracker.ScrollTrackerHost {
  Activity getActivity();

  @Override
  LinearLayoutManager getLayoutManager();

  Content getCurrentContent();

  boolean isHeaderPosition(int pos);

  boolean isFooterPosition(int pos);

  boolean isAdPosition(int pos);

  boolean isUserVisible();

  /**
   * The presenter checks this to ignore processing events once content is on screen.
   */
  boolean isContentLoaded();

  @Override
  void addListener(RecyclerView.OnScrollListener listener);

  @Override
  void removeListener(RecyclerView.OnScrollListener listener);

  void onTextSizeChanged();

  void showContent(List<Content> contents);

  void showError();

  void showHeaderImage(String url);

  void showOfflineError();

}
