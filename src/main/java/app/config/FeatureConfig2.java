/*
 * Keeps the list of feature toggles that decides which features are on. On construction it reads
 * the Gson array last saved in private shared preferences, falling back to the built-in defaults
 * when nothing is stored or no context is given. updateFeatures takes a remote JSON document and,
 * for each feature, keeps the value of the most specific version pattern matching the hardcoded
 * SDK version. It then persists that list and swaps it in. Matching splits versions on dots and
 * compares segments recursively, with "*" matching whatever remains.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import adserver.log.Logger;

/**
 * FeatureConfig parses and stores the config file containing feature toggle configuration.
 */
class FeatureConfig2 {

    private Context context;
    /**
     * Never null after construction; replaced as a whole by updateFeatures and read through
     * getFeatures.
     */
    private List<FeatureToggle> features;
    private static String tag = "ActiveFeatureConfig";

    /**
     * Constructor.
     *
     * @param context context used to read the stored config
     */
    FeatureConfig2(Context context) {
        this.context = context;
        this.features = loadStoredFeatures();
        if (this.features == null) {
            this.features = DefaultFeatureConfig.getDefaults();
        }
    }

    /**
     * Will return an array of features formatted from the stored JSON config string.
     *
     * @return Array of features
     */
    private List<FeatureToggle> loadStoredFeatures() {
        if (context == null) {
            return null;
        }

        // Same file and key as saveFeatures, so this reads back exactly what that method wrote.
        SharedPreferences sp = context.getSharedPreferences("MelsadexActiveFeatureConfigFile", Context.MODE_PRIVATE);
        String jsonConfig = sp.getString("MelsadexActiveFeatureConfigKey", null);

        // Only a missing or empty value returns null and triggers the defaults; a value that fails
        // to parse yields an empty or partial list, which is kept.
        if (TextUtils.isEmpty(jsonConfig)) {
            return null;
        }

        List<FeatureToggle> array = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JsonReader jsonReader = new JsonReader(new StringReader(jsonConfig));
            JsonArray featuresJson = new JsonParser().parse(jsonReader).getAsJsonArray();
            for (JsonElement element : featuresJson) {
                FeatureToggle feature = gson.fromJson(element, FeatureToggle.class);
                // Entries Gson could not map to a name are dropped rather than stored nameless.
                if (feature != null && feature.featureName != null) {
                    array.add(feature);
                }
            }
            jsonReader.close();
        } catch (Exception e) {
            Logger.warning(tag, "Could not parse stored config: " + e);
        }
        return array;
    }

    /**
     * Getter that provides the list of features.
     *
     * @return List of feature toggle
     */
    List<FeatureToggle> getFeatures() {
        // Guarantees callers a non-null list they can iterate.
        if (this.features == null) {
            this.features = new ArrayList<>();
        }
        return this.features;
    }

    /**
     * Updates stored features with the features matching the new config.
     *
     * @param jsonConfig String containing the feature config
     */
    void updateFeatures(String jsonConfig) {
        List<FeatureToggle> features = parseRemoteConfig(jsonConfig);
        // A null result means the input was empty or unparsable, so the previous features and
        // stored copy stay; an empty list, by contrast, is saved and replaces everything.
        if (features != null) {
            saveFeatures(features);
            this.features = features;
        }
    }

    /**
     * Persist features to user preferences.
     *
     * @param features array to persist
     */
    private void saveFeatures(List<FeatureToggle> features) {
        if (features == null || context == null) return;
        Gson gson = new Gson();
        String jsonConfig = gson.toJson(features);
        SharedPreferences sp = context.getSharedPreferences("MelsadexActiveFeatureConfigFile", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("MelsadexActiveFeatureConfigKey", jsonConfig);
        // apply writes in the background, so the in-memory list is updated before the file is.
        editor.apply();
    }

    /**
     * Helper that check installed SDK version against config version semantic and return true if they are matching.
     *
     * @param sdkVersion  eg. 2.3.1
     * @param configRange eg. 2.*
     * @return Returns true if they are matching
     */
    private boolean matchesPattern(String sdkVersion, String configRange) {
        // split takes a regex, so the dot is escaped; "2.*" becomes ["2", "*"].
        String[] versionParts = sdkVersion.split("\\.");
        String[] rangeParts = configRange.split("\\.");
        return matchSegments(versionParts, rangeParts);
    }

    /**
     * Returns an array of features representing the parsed config file that matches the current version of the SDK.
     *
     * @return List of all features
     */
    private List<FeatureToggle> parseRemoteConfig(String jsonStringConfig) {
        if (TextUtils.isEmpty(jsonStringConfig)) return null;
        try {
            // Expected shape: a "featureAndroid" object whose keys are feature names and whose
            // values map version patterns to booleans; anything else throws and ends in the null
            // return below.
            JSONObject jsonConfig = new JSONObject(jsonStringConfig).getJSONObject("featureAndroid");

            // Browse the features
            Iterator featureIterator = jsonConfig.keys();
            // Init array to be returned
            List<FeatureToggle> features = new ArrayList<>();
            while (featureIterator.hasNext()) {
                String featureName = (String) featureIterator.next();
                JSONObject feature = jsonConfig.getJSONObject(featureName);

                // Browse the feature config toggle (associative array where key is version and value is bool for enabling/disabling the feature
                Iterator featureToggleIterator = feature.keys();
                // Specificity is the pattern's length without a trailing "*": "2.*" scores 2 and
                // "2.5.*" scores 4, so when both match the hardcoded version the second one
                // decides the value.
                int lastLength = -1;
                FeatureToggle currentFeature = null;
                while (featureToggleIterator.hasNext()) {
                    String featureVersion = (String) featureToggleIterator.next();
                    int versionLength = featureVersion.length();
                    String lastChar = featureVersion.substring(versionLength - 1);
                    if (lastChar.equals("*")) {
                        versionLength -= 1;
                    }

                    // The strict comparison keeps the first of two equally specific matches, in
                    // key iteration order.
                    if (lastLength < versionLength && this.matchesPattern("2.5.12", featureVersion)) {
                        // The most specific matching version wins
                        lastLength = versionLength;
                        currentFeature = new FeatureToggle(featureName, feature.getBoolean(featureVersion));
                    }
                }
                // A feature with no matching pattern is left out, so isEnabled reports it as
                // disabled.
                if (currentFeature != null && currentFeature.featureName != null) {
                    features.add(currentFeature);
                }
            }
            return features;
        } catch (Exception e) {
            Logger.warning(tag, "Could not parse remote config: " + e);
            return null;
        }
    }

    /**
     * Main algorithm for checking if version is matching.
     *
     * @param versionSegments Version segments
     * @param patternSegments pattern Segments
     * @return Returns true if they are matching
     */
    private boolean matchSegments(String[] versionSegments, String[] patternSegments) {
        // Nothing left to compare
        if (patternSegments.length == 0 || versionSegments.length == 0) {
            // Running out of segments before a decision means no match, so an exact pattern must
            // consume every version segment.
            return false;
        }
        // A single remaining pattern segment matches on "*" or on the last version segment
        if (patternSegments.length == 1 && (patternSegments[0].equals("*") || (patternSegments[0].equals(versionSegments[0]) && versionSegments.length == 1))) {
            return true;
        } else if (patternSegments[0].equals(versionSegments[0])) {
            // Drop the matching first segment and compare the rest
            String[] updatedVersionSegments = Arrays.copyOfRange(versionSegments, 1, versionSegments.length);
            String[] updatedPatternSegments = Arrays.copyOfRange(patternSegments, 1, patternSegments.length);
            // Traced against the hardcoded version: "2.*" drops "2", leaving ["*"], which matches;
            // "2.5" drops "2", then ["5"] fails against ["5", "12"] because two version segments
            // remain, recurses to an empty pattern and returns false.
            return matchSegments(updatedVersionSegments, updatedPatternSegments);
        } else {
            return false;
        }
    }
}
