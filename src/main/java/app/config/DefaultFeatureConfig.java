/*
 * Supplies the fallback toggles used when no stored config exists: a new list holding a single
 * enabled VPAID feature on every call.
 */
package app.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Default feature config to be used in case no valid config are found.
 */
class DefaultFeatureConfig {

    /**
     * Will return an array of all default features.
     *
     * @return List of default features
     */
    static List<FeatureToggle> getDefaults() {
        List<FeatureToggle> array = new ArrayList<>();
        array.add(new FeatureToggle("VPAID", true));
        return array;
    }
}
