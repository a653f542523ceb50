package com.solrodor.news.article.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.util.ContextUtils;
import b.c.a.i_2;
import b.c.a.l_2;
import b.g.a.a.h_2;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.walesonline.R;

import i.a.a.a.a_2;
import i.a.a.a.b_2;

/**
 * Turns presenter calls into view actions, activity launches and custom tabs.
 */
class ArticleNavigator implements ArticleView {

    /**
     * This cache is static, so the tinted icon is shared by all instances and decoded only once
     * per process.
     */
    private static Bitmap toolbarIcon = null;
    private SessionComponent analytics;
    private ArticleView2 view;
    private a_2 customTabs;

    public ArticleNavigator(ArticleView2 view, a_2 customTabs, SessionComponent analytics) {
        this.view = view;
        this.customTabs = customTabs;
        this.analytics = analytics;
    }

    private void trackView(String articleId) {
        this.analytics.getAnalyticsHelper().trackOpenedUrl(articleId);

    }

    @Override
    public void showArticle(ArticleUi article) {
        Intent intent = SingleArticleActivity.createIntent(view.getActivityContext(), article);
        view.startActivity(intent);
    }

    @Override
    public void showLoading() {
        view.setLoading(true);
    }

    @Override
    public void hideLoading() {
        view.setLoading(false);
    }

    @Override
    public void showError() {
        view.showError();
    }

    @Override
    public void start() {
        // The view's context must be an Activity, or this cast throws. The same holds for stop and
        // showArticleId.
        this.customTabs.a((Activity) this.view.getContext());
    }

    @Override
    public void stop() {
        this.customTabs.b((Activity) this.view.getContext());
    }

    //Open url with Custom Tabs
    @Override
    public void showArticleId(String url) {
        // Opens the URL in a custom tab using the bound session, with ExternalLinkLauncher as the
        // fallback. It then records the URL as opened.
        Activity activity = (Activity) view.getContext();
        a_2.a(activity,
                createTabIntent(activity, this.customTabs.b()),
                Uri.parse(url),
                new ExternalLinkLauncher());

        trackView(url);
    }

    //Create the tab itent
    private i_2 createTabIntent(final Context context, l_2 session) {
        i_2.a_2 builder = new i_2.a_2(session);
        Resources resources = context.getResources();


        // Sets the toolbar to the primary colour resolved against the current theme.
        builder.a(h_2.a(resources, R.color.primary_color, context.getTheme()));
        builder.a(true);


        builder.a(getToolbarIcon(context));

        i_2 tabIntent = builder.a();
        b_2.a(context, tabIntent.a);
        return tabIntent;
    }

    //Tinted toolbar icon, decoded once and cached
    private Bitmap getToolbarIcon(final Context context) {
        // The icon is built on first use only, so later theme or colour changes are not applied.
        if (toolbarIcon == null) {
            Resources resources = context.getResources();
            int toolbarColor =
                    h_2.a(
                            resources,
                            R.color.toolbar_media_color,
                            context.getTheme());
            Bitmap drawableToBitmap = BitmapFactory.decodeResource(resources, 2131230819);
            toolbarIcon = ContextUtils.tintBitmap(drawableToBitmap, toolbarColor);
        }
        return toolbarIcon;
    }

    @Override
    public void refresh() {
        view.hideLoading();
    }
}
