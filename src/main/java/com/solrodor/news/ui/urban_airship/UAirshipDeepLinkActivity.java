/*
 * Entry point for push deep links. onCreate reads the intent URI and finishes at once unless
 * ArticleDeepLinkParser accepts it as an article link. Otherwise openArticle chains MirrorApp's
 * setup Completable with the scheduler transformer and a lambda that starts
 * SingleArticleActivity. The subscription is held so onDestroy can pass it to RxUtils.dispose.
 */
package com.solrodor.news.ui.urban_airship;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.RxUtils;
import app.util.SchedulerProvider;

import com.solrodor.library.ObjectGraph;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.walesonline.R;

import io.reactivex.Completable;
import io.reactivex.CompletableTransformer;
import io.reactivex.disposables.Disposable;

public class UAirshipDeepLinkActivity extends AppCompatActivity {

    /**
     * Stays null when onCreate finishes early without opening an article.
     */
    private Disposable subscription;

    private CompletableTransformer getCompletableScheduler() {
        return getObjectGraph().get(SchedulerProvider.class).completableTransformer();
    }

    private ArticleDeepLinkParser createUriParser() {
        String uriSchema = getString(R.string.urban_airship_uri_schema);
        return new ArticleDeepLinkParser(uriSchema);
    }

    private ObjectGraph getObjectGraph() {
        MirrorApp app = (MirrorApp) getApplication();
        return app.getObjectGraph();
    }

    private Completable getAppStartup() {
        MirrorApp app = (MirrorApp) getApplication();
        return app.getSetupCompletable();
    }

    private void openArticle(String articleId) {
        subscription = getAppStartup().compose(getCompletableScheduler()).subscribe(()->{
            launchArticle(articleId);
        }, throwable -> finish());
    }

    void launchArticle(String articleId) {
        // The article is started with a push intent; this screen then fades out and finish()
        // closes it.
        startActivity(SingleArticleActivity.createPushIntent(this, articleId));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent yields a null URI, which isArticleLink rejects, so the activity
        // finishes.
        final Uri uri = getIntent() == null ? null : getIntent().getData();
        ArticleDeepLinkParser parser = createUriParser();

        if (!parser.isArticleLink(uri)) {
            finish();
            return;
        }

        openArticle(parser.getArticleId(uri));
    }

    @Override
    protected void onDestroy() {
        RxUtils.dispose(subscription);
        super.onDestroy();
    }
}
