/*
 * Fills the activity's six bound view fields from the layout root by id, each one required and all
 * but the comments container cast to its declared type. unbind sets them all back to null.
 */
package com.solrodor.news.ui.article.pager;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solrodor.news.ui.article.shared.bottom_toolbar.BottomToolbarView;
import com.walesonline.R;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
    private ArticleDetailActivity target;

    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
        this.target = target;

        // A missing id fails with an error that names the field in its description string.
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.activity_article_detail_CoordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_article_detail_Toolbar, "field 'toolbar'", Toolbar.class);
        target.articleViewPager = Utils.findRequiredViewAsType(source, R.id.activity_article_detail_articles_ArticleViewPager, "field 'articleViewPager'", ViewPager.class);
        // The comments container is taken as a plain View with no type check.
        target.commentsContentView = Utils.findRequiredView(source, R.id.comments_content_view, "field 'commentsContentView'");
        target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.article_detail_fab, "field 'floatingActionButton'", FloatingActionButton.class);
        target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.article_detail_bottom_toolbar, "field 'bottomNavigationView'", BottomToolbarView.class);
    }

    @Override
    public void unbind() {
        ArticleDetailActivity target = this.target;
        // The target is cleared before the fields, so a second unbind fails instead of clearing
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coordinatorLayout = null;
        target.toolbar = null;
        target.articleViewPager = null;
        target.commentsContentView = null;
        target.floatingActionButton = null;
        target.bottomNavigationView = null;
    }
}
