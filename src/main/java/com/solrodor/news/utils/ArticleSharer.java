/*
 * Opens the system share chooser with an article's share text and link, then reports the share to
 * analytics, choosing the event by the column argument. Each report looks up the analytics helper
 * afresh from a new ObjectGraph.
 */
package com.solrodor.news.utils;

import android.content.Context;
import android.content.Intent;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.analytics.SessionComponent;
import com.walesonline.R;

public class ArticleSharer {

    public static void share(Context context, ArticleUi article, int column) {
        startShare(context, article.getShareUrl(), article.getShareText(), column);
    }

    private static SessionComponent.TaskActions createShareService() {
        return new ObjectGraph()
                .get(SessionComponent.class)
                .getAnalyticsHelper();
    }

    private static void startShare(Context context, String url, String title, int column) {
        Intent shareIntent = createShareIntent();

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(context, title, url));

        context.startActivity(
                Intent.createChooser(shareIntent, context.getString(R.string.share_article_title))
        );

        // Recorded as soon as the chooser is started, whether or not the user goes on to pick a
        // target.
        recordShare(url, column);
    }

    private static void recordShare(String articleUrl, int column) {
        // Column 0 is reported as an article share; any other value, negative ones included, as a
        // share from an image.
        if (column == 0) {
            createShareService().shareArticle(articleUrl);
        } else {
            createShareService().shareFromImage(articleUrl);
        }
    }

    private static Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    private static String buildShareText(Context context, String title, String url) {
        // Example: title "Storm" and url "u" give "Storm", a blank line, then "u" followed
        // directly by the share_id_type string with no separator added.
        return title + "\n\n" + url + context.getString(R.string.share_id_type);
    }

}
