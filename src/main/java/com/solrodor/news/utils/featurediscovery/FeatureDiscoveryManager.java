/*
 * Keeps a registry of discovery steps keyed by feature id and runs one on request. create
 * registers both known steps, and showFeature looks a step up, asks shouldShow, and only then
 * calls perform followed by show. toBundle and fromBundle share the "article_ui" key, which is how
 * an article reaches AuthorFeatureDiscovery.
 */
package com.solrodor.news.utils.featurediscovery;

import android.app.Activity;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.utils.UserPreferences;
import com.solrodor.news.AccountProvider;

public class FeatureDiscoveryManager {
    public static final Integer AUTHOR_FEATURE_ID = 1;
    public static final Integer MAIN_FEATURE_ID = 2;

    private ArrayMap<Integer, FeatureDiscoveryStep> steps;

    private FeatureDiscoveryManager(ArrayMap<Integer, FeatureDiscoveryStep> steps) {
        this.steps = steps;
    }

    public static FeatureDiscoveryManager create(UserPreferences userSession, AccountProvider accountProvider, FlavorConfig flavorConfig) {
        ArrayMap<Integer, FeatureDiscoveryStep> steps = new ArrayMap<>();
        FeatureDiscoveryManager manager = new FeatureDiscoveryManager(steps);
        manager.register(AUTHOR_FEATURE_ID, new AuthorFeatureDiscovery(userSession));
        manager.register(MAIN_FEATURE_ID, new MainFeatureDiscovery(userSession, accountProvider, flavorConfig));
        return manager;
    }

    /**
     * Registering an id that is already present replaces the earlier step.
     */
    void register(Integer featureId, FeatureDiscoveryStep step) {
        this.steps.put(featureId, step);
    }

    public void showFeature(Activity activity, Integer featureId, Bundle bundle) {
        FeatureDiscoveryStep step = steps.get(featureId);
        if (step == null) {
            // Any id other than the two registered by create ends here with an unchecked
            // exception.
            throw new RuntimeException("Unknown featureId: " + featureId);
        }
        showStep(activity, step, bundle);
    }

    private void showStep(Activity activity, FeatureDiscoveryStep step, Bundle bundle) {
        if (!step.shouldShow(activity, bundle)) {
            return;
        }

        // perform stores the shown flag before show runs, so the flag is kept even if show throws,
        // and the prompt is not offered again.
        step.perform();
        step.show(activity);
    }

    public static Bundle toBundle(ArticleUi article) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("article_ui", article);
        return bundle;
    }

    public static ArticleUi fromBundle(Bundle bundle) {
        return bundle.getParcelable("article_ui");
    }
}
