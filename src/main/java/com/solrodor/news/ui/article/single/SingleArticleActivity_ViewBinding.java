/*
 * Looks up each of SingleArticleActivity's six bound views in the source view by id and stores it
 * in the matching field; unbind clears them all. The activity's ButterKnife.bind call in onCreate
 * is what fills these fields before any view is used.
 */
package com.solrodor.news.ui.article.single;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solrodor.news.ui.article.shared.bottom_toolbar.BottomToolbarView;
import com.walesonline.R;

public class SingleArticleActivity_ViewBinding implements Unbinder {

  public SingleArticleActivity_ViewBinding(SingleArticleActivity target, View source) {
    this.target = target;

    // The quoted field name in each lookup goes into the error raised when a required view is
    // missing or has another type.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source,
        R.id.activity_article_detail_root, "field 'coordinatorLayout'",
        CoordinatorLayout.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source,
        R.id.article_detail_external_loading_ProgressBar,
        "field 'loadingProgressBar'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_article_detail_Toolbar,
        "field 'toolbar'", Toolbar.class);
    target.commentsContentView = Utils.findRequiredView(source, R.id.comments_content_view,
        "field 'commentsContentView'");
    target.floatingActionButton = Utils.findRequiredViewAsType(source,
        R.id.article_detail_fab, "field 'floatingActionButton'",
        FloatingActionButton.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source,
        R.id.article_detail_bottom_toolbar, "field 'bottomNavigationView'",
        BottomToolbarView.class);
  }

  /**
   * Held only from the constructor until unbind, which sets it to null.
   */
  private SingleArticleActivity target;

  @Override
  public void unbind() {
    final SingleArticleActivity target = this.target;
    // A second unbind fails here because the first call cleared target. Nulling the fields drops
    // the activity's references to its views.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.coordinatorLayout = null;
    target.loadingProgressBar = null;
    target.toolbar = null;
    target.commentsContentView = null;
    target.floatingActionButton = null;
    target.bottomNavigationView = null;
  }
}
