package com.solrodor.news.utils.featurediscovery;

import android.app.Activity;
import android.view.View;

import com.walesonline.R;

import m.a.a.a.l_2;

public class FeatureDiscoveryPrompts {
    public static void showSsoPrompt(Activity activity, View view) {
        l_2 prompt = buildPrompt(activity, view,
                R.string.feature_disc_sso_primary_text,
                R.string.feature_disc_sso_secondary_text);

        // buildPrompt may return null, so showing is skipped then.
        if (prompt != null) prompt.k();
    }

    public static void showAuthorsPrompt(Activity activity, View view) {
        l_2 prompt = buildPrompt(activity, view,
                R.string.feature_disc_authors_primary_text,
                R.string.feature_disc_authors_secondary_text);
        if (prompt != null) prompt.k();
    }

    /**
     * Both texts are string resource ids, not literal strings.
     */
    public static l_2 buildPrompt(Activity activity, View targetView, int primaryText, int secondaryText) {
        l_2.b_2 builder = new l_2.b_2(activity, R.style.MaterialTapTargetPromptTheme);
        builder.a(targetView);
        builder.b(primaryText);
        builder.c(secondaryText);
        return builder.a();
    }
}
