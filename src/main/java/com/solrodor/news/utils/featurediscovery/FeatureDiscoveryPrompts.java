/*
 * Builds and displays tap-target prompts that highlight a given view, with primary and secondary
 * text taken from string resources. Both show helpers delegate to buildPrompt, which applies the
 * shared prompt theme.
 */
package com.solrodor.news.utils.featurediscovery;

import android.app.Activity;
import android.view.View;

import com.walesonline.R;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class FeatureDiscoveryPrompts {
    public static void showSsoPrompt(Activity activity, View view) {
        MaterialTapTargetPrompt prompt = buildPrompt(activity, view,
                R.string.feature_disc_sso_primary_text,
                R.string.feature_disc_sso_secondary_text);

        // create() can return null, so the prompt is shown only when one was built.
        if (prompt != null) prompt.show();
    }

    public static void showAuthorsPrompt(Activity activity, View view) {
        MaterialTapTargetPrompt prompt = buildPrompt(activity, view,
                R.string.feature_disc_authors_primary_text,
                R.string.feature_disc_authors_secondary_text);
        if (prompt != null) prompt.show();
    }

    /**
     * primaryText and secondaryText are string resource ids, not literal text, and the returned
     * prompt has not been shown yet.
     */
    public static MaterialTapTargetPrompt buildPrompt(Activity activity, View targetView, int primaryText, int secondaryText) {
        MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(activity, R.style.MaterialTapTargetPromptTheme);
        builder.setTarget(targetView);
        builder.setPrimaryText(primaryText);
        builder.setSecondaryText(secondaryText);
        return builder.create();
    }
}
