/*
 * Turns the presenter's navigation requests into actions on the article view. Loading and error
 * calls are forwarded as they are, and an article opens as a SingleArticleActivity. Any other URL
 * opens in a Custom Tab with the app's toolbar colour and a tinted back icon. start and stop bind
 * and unbind the tab service that openCustomTab takes its session from, and each opened link is
 * reported to analytics.
 */
package com.solrodor.news.article.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.util.ContextUtils;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.res.ResourcesCompat;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.walesonline.R;

import browser.tabs.helper.support.TabLauncher;

class ArticleNavigator implements ArticleView {

    /**
     * Static, so all instances share one bitmap for the life of the process. It is tinted using
     * the resources and theme of whichever context first asks for it.
     */
    private static Bitmap toolbarIcon = null;
    private SessionComponent analytics;
    private ArticleView2 view;
    private TabLauncher customTabs;

    public ArticleNavigator(ArticleView2 view, TabLauncher customTabs, SessionComponent analytics) {
        this.view = view;
        this.customTabs = customTabs;
        this.analytics = analytics;
    }

    /**
     * Reads the analytics helper from the session component on each call rather than keeping it.
     */
    private void trackExternalLinkOpened(String url) {
        this.analytics.getAnalyticsHelper().externalLinkOpened(url);

    }

    @Override
    public void showArticle(ArticleUi article) {
        // The intent is built from the activity context, while the tab methods cast getContext
        // instead.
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
        // openCustomTab.
        this.customTabs.bindCustomTabsService((Activity) this.view.getContext());
    }

    @Override
    public void stop() {
        this.customTabs.unbindCustomTabsService((Activity) this.view.getContext());
    }

    //Open url with Custom Tabs
    @Override
    public void openCustomTab(String url) {
        Activity activity = (Activity) view.getContext();
        // The session comes from the launcher bound in start, so a tab opened after stop uses
        // whatever session the launcher still holds.
        TabLauncher.openCustomTab(activity,
                createTabIntent(activity, this.customTabs.getSession()),
                Uri.parse(url),
                new ExternalLinkLauncher());

        // Runs after the launch call returns, so every call is reported with the raw url string.
        trackExternalLinkOpened(url);
    }

    //Create the tab itent
    private CustomTabsIntent createTabIntent(final Context context, CustomTabsSession session) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(session);
        Resources resources = context.getResources();


        // The colour is resolved against the context's theme, so themed colour values follow the
        // activity's theme.
        builder.setToolbarColor(ResourcesCompat.getColor(resources, R.color.primary_color, context.getTheme()));
        builder.setShowTitle(true);


        // Uses the cached icon, so only the first call decodes and tints a bitmap.
        builder.setCloseButtonIcon(getToolbarIcon(context));

        CustomTabsIntent tabIntent = builder.build();
        // The keep-alive extra goes on the built intent, after build, since the builder itself has
        // no step for it.
        TabLauncher.addKeepAliveExtra(context, tabIntent.intent);
        return tabIntent;
    }

    //Tinted toolbar icon, decoded once and cached
    private Bitmap getToolbarIcon(final Context context) {
        // A null check on a static field, with no locking. Once set, the field is never cleared.
        if (toolbarIcon == null) {
            Resources resources = context.getResources();
            int toolbarColor =
                    ResourcesCompat.getColor(
                            resources,
                            R.color.toolbar_media_color,
                            context.getTheme());
            Bitmap drawableToBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_arrow_back_toolbar);
            toolbarIcon = ContextUtils.tintBitmap(drawableToBitmap, toolbarColor);
        }
        return toolbarIcon;
    }

    @Override
    public void showOfflineError() {
        view.showOfflineError();
    }
}
