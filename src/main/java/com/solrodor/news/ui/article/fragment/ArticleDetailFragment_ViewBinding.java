/*
 * Binds ArticleDetailFragment's list and root view fields from the inflated layout and clears them
 * again on unbind.
 */
package com.solrodor.news.ui.article.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.walesonline.R;

public class ArticleDetailFragment_ViewBinding implements Unbinder {
    private ArticleDetailFragment target;

    public ArticleDetailFragment_ViewBinding(ArticleDetailFragment target, View source) {
        this.target = target;

        // Both views are required, so a layout missing either id fails here with the quoted field
        // name in the message.
        target.contentRecycleView = Utils.findRequiredViewAsType(source, R.id.article_content_recycle_view, "field 'contentRecycleView'", RecyclerView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.article_detail_fragment_root, "field 'rootView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        ArticleDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before the fields are cleared, so a second unbind throws instead of
        // silently repeating.
        this.target = null;

        target.contentRecycleView = null;
        target.rootView = null;
    }
}
