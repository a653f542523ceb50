package com.solrodor.news.ui.link_dispatcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util.SchedulerProvider;

import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.utils.LinkPolicy;

import timber.log.Timber;

/**
 * Opens the screen of a link (the intent's data) or of an article id (the "articleID" extra)
 * through LinkDispatcher, then closes; a link that is not the app's goes to the browser.
 */
public class LinkDispatcherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinkDispatcher dispatcher = new LinkDispatcher(this, new LinkIntentFactory(),
                getObjectGraph().get(SessionComponent.class),
                getObjectGraph().get(SchedulerProvider.class).io(), new LinkPolicy(this));
        String articleId = getIntent().getStringExtra("articleID");
        Uri uri = getIntent().getData();
        try {
            if (articleId != null) {
                dispatcher.openArticleId(articleId);
            } else if (uri != null) {
                dispatcher.handleUri(uri);
            }
        } catch (IllegalArgumentException e) {
            // A link the app does not handle goes to the browser.
            Timber.e(e, "Not an app link: %s", uri);
            startActivity(new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE));
        }
        finish();
    }
}
