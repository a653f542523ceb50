/*
 * Binds the WebView, progress block and no-content fields of LiveEventEntriesContentTypeView and
 * routes the refresh button to refreshContent through a DebouncingOnClickListener, which ignores
 * clicks arriving in quick succession. All views are required, so a layout missing any id fails at
 * bind time with the quoted description. unbind nulls target first, so a second call throws
 * IllegalStateException.
 */
package com.solrodor.news.ui.article.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.walesonline.R;

public class LiveEventEntriesContentTypeView_ViewBinding implements Unbinder {
    private LiveEventEntriesContentTypeView target;
    /**
     * Kept only so unbind can detach the click listener from the button.
     */
    private View refreshButton;

    public LiveEventEntriesContentTypeView_ViewBinding(LiveEventEntriesContentTypeView target, View source) {
        this.target = target;

        View view;
        target.webView = Utils.findRequiredViewAsType(source, R.id.liveevent_webview, "field 'webView'", WebView.class);
        target.progressBarViewBlock = Utils.findRequiredView(source, R.id.liveevent_progressbar_block, "field 'progressBarViewBlock'");
        target.noContent = Utils.findRequiredView(source, R.id.no_web_content_LinearLayout, "field 'noContent'");
        // The button is looked up for its click alone and is not stored on the target.
        view = Utils.findRequiredView(source, R.id.refresh_web_article_button, "method 'refreshContent'");
        refreshButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.refreshContent();
            }
        });
    }

    @Override
    public void unbind() {
        LiveEventEntriesContentTypeView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.progressBarViewBlock = null;
        target.noContent = null;

        // Removing the listener drops the anonymous listener's reference to the target view.
        refreshButton.setOnClickListener(null);
        refreshButton = null;
    }
}
