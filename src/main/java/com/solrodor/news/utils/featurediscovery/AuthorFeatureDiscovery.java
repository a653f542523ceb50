/*
 * Decides whether the single-author prompt should appear on an article screen and, if so, asks the
 * activity to show it. shouldShow runs checks in order and stops at the first failure: the stored
 * preference flag, a phone-sized screen, then the article read from the Bundle, its author count,
 * the author image and the text lengths. perform records the prompt as shown in UserPreferences,
 * so later shouldShow calls return false.
 */
package com.solrodor.news.utils.featurediscovery;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.ContextUtils;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Author;
import com.solrodor.library.utils.UserPreferences;
import com.solrodor.news.article.presenter.ArticleView2;

import java.util.List;

class AuthorFeatureDiscovery implements FeatureDiscoveryStep {
    private UserPreferences userSession;

    AuthorFeatureDiscovery(UserPreferences userSession) {
        this.userSession = userSession;
    }

    private boolean isTablet(Activity activity) {
        Resources resources = activity.getResources();
        return ContextUtils.isTablet(resources);
    }

    @Override
    public boolean shouldShow(Activity activity, Bundle bundle) {
        if (!userSession.shouldShowAuthorFeatureDiscovery()) {
            return false;
        }

        // Not shown on tablets
        if (isTablet(activity)) {
            return false;
        }

        // The Bundle must have been built by FeatureDiscoveryManager.toBundle, and it is only read
        // after the preference and tablet checks have passed.
        ArticleUi article = FeatureDiscoveryManager.fromBundle(bundle);

        if (article == null) {
            throw new RuntimeException("Missing ArticleUi in the Bundle!");
        }

        // Only shown when the article has exactly one author
        List<Author> authors = article.getAuthors();
        // This check must come before hasAuthorImage, which reads index 0 and relies on the list
        // holding exactly one entry.
        if (isNotSingleAuthor(authors)) {
            return false;
        }

        // The author needs a profile image
        if (!hasAuthorImage(authors)) {
            return false;
        }

        // Lead text and heading must both be short
        if (!isLeadTextShort(article) || !isHeadingShort(article)) {
            return false;
        }

        return true;
    }

    private boolean isLeadTextShort(ArticleUi article) {
        String leadText = article.getLeadText();
        // A null lead text counts as length 0, and the limit is inclusive, so 120 characters
        // passes and 121 fails.
        return (leadText == null ? 0 : leadText.length()) <= 120;
    }

    private boolean isNotSingleAuthor(List<Author> authors) {
        return authors.size() != 1;
    }

    private boolean isHeadingShort(ArticleUi article) {
        String articleHeading = article.getArticleDetailHeading();
        return (articleHeading == null ? 0 : articleHeading.length()) <= 120;
    }

    private boolean hasAuthorImage(List<Author> authors) {
        return !TextUtils.isEmpty(authors.get(0).getAuthorImageUrl());
    }

    @Override
    public void perform() {
        userSession.setAuthorFeatureDiscoveryShown();
    }

    @Override
    public void show(Activity activity) {
        timber.log.Timber.d("Show FeatureDiscoveryAuthor");
        // The activity must implement ArticleView2, or this cast throws ClassCastException.
        ArticleView2 view = (ArticleView2) activity;
        view.showAuthorsPrompt();
    }
}
