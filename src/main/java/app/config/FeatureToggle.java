/*
 * Holds one feature's name and on/off state; Gson writes and reads these two fields by name when
 * the list is persisted.
 */
package app.config;

/**
 * Contains information about a feature set for enabling/disabling it.
 */
class FeatureToggle {
    String featureName;
    boolean enabled;

    /**
     * Constructor.
     *
     * @param featureName Feature name
     * @param enabled     Boolean if feature should be enabled or not
     */
    FeatureToggle(String featureName, boolean enabled) {
        this.featureName = featureName;
        this.enabled = enabled;
    }
}
