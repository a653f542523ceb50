/*
 * Exposes one shared feature-toggle store for the process. The first getInstance call builds it
 * from that call's context. isEnabled looks a name up in the current list, and updateConfig
 * forwards non-empty remote JSON for parsing and saving.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * FeatureConfig act as a static singleton and provides checking if feature are enabled/disabled regarding the last known feature config.
 */
public class FeatureConfig {

    private FeatureConfig2 config;
    private static FeatureConfig instance;

    private FeatureConfig(Context context) {
        this.config = new FeatureConfig2(context);
    }

    /**
     * Helper that provides a Singleton.
     *
     * @param context required if we need to instantiate it
     */
    public static FeatureConfig getInstance(Context context) {
        // Created lazily without locking; the context is used only on this first call and ignored
        // afterwards.
        if (instance == null) {
            instance = new FeatureConfig(context);
        }
        return instance;
    }

    /**
     * Check if feature is enabled or not based on feature config set from last loaded json config file.
     *
     * @param featureName Feature name
     * @return true if feature is enabled
     */
    public boolean isEnabled(String featureName) {
        List<FeatureToggle> features = this.config.getFeatures();
        for (FeatureToggle feature : features) {
            if (feature.featureName != null && feature.featureName.equals(featureName)) {
                // The first toggle with that name wins; unknown names, and every name once an
                // update leaves the list empty, report false.
                return feature.enabled;
            }
        }
        return false;
    }

    /**
     * Safe method will check if config is containing something.
     *
     * @param featuresConfig the String containing the config
     */
    public void updateConfig(String featuresConfig) {
        if (!TextUtils.isEmpty(featuresConfig)) {
            this.config.updateFeatures(featuresConfig);
        }
    }
}
