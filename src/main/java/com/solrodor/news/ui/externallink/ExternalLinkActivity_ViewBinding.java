/*
 * Fills the activity's WebView, progress bar and toolbar fields from views found in a source view,
 * and clears them again on unbind. unbind nulls the fields and drops the target reference, so a
 * second call throws instead of running twice.
 */
package com.solrodor.news.ui.externallink;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.walesonline.R;

public class ExternalLinkActivity_ViewBinding implements Unbinder {
    private ExternalLinkActivity target;

    public ExternalLinkActivity_ViewBinding(ExternalLinkActivity target, View source) {
        this.target = target;

        // Each lookup throws at bind time if the id is missing from the layout or the view has
        // another type, naming the field in the message.
        target.externalLinkWebView = Utils.findRequiredViewAsType(source, R.id.fragment_article_detail_external_WebView, "field 'externalLinkWebView'", WebView.class);
        target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.article_detail_external_loading_ProgressBar, "field 'loadingProgressBar'", ProgressBar.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_article_detail_Toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ExternalLinkActivity target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.externalLinkWebView = null;
        target.loadingProgressBar = null;
        target.toolbar = null;
    }
}
