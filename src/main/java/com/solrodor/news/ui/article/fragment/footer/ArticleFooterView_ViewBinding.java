/*
 * Binds ArticleFooterView's fields. The constructor looks up the title and teaser grid in the
 * source view, failing if either is missing or has the wrong type, and reads the column and row
 * counts from integer resources. unbind clears the two view fields.
 */
package com.solrodor.news.ui.article.fragment.footer;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.walesonline.R;

public class ArticleFooterView_ViewBinding implements Unbinder {
    private ArticleFooterView target;

    public ArticleFooterView_ViewBinding(ArticleFooterView target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.footer_title, "field 'title'", TextView.class);
        target.teasersContainer = Utils.findRequiredViewAsType(source, R.id.footer_teasers_container, "field 'teasersContainer'", GridLayout.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        target.footerColumns = res.getInteger(R.integer.article_footer_columns);
        target.footerRows = res.getInteger(R.integer.article_footer_rows);
    }

    @Override
    public void unbind() {
        ArticleFooterView target = this.target;
        // Target is nulled below, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared; the column and row counts keep their values.
        target.title = null;
        target.teasersContainer = null;
    }
}
