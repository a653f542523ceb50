/*
 * Builds the two Intents that LinkDispatcher starts: an article screen from
 * SingleArticleActivity.createIntentForId for a given id, or an explicit Intent for
 * MainMirrorActivity as the home screen.
 */
package com.solrodor.news.ui.link_dispatcher;

import android.content.Context;
import android.content.Intent;

import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;

class LinkIntentFactory {
    Intent intentForArticle(Context context, String articleId) {
        return SingleArticleActivity.createIntentForId(context, articleId);
    }

    Intent intentForHome(Context context) {
        return new Intent(context, MainMirrorActivity.class);
    }
}
