/*
 * Groups the values, components and behaviors of one settings block. JsonAdResponse uses it for
 * its global settings and JsonAdData for each ad's settings. Any part may be null, both from the
 * JSON and from the constructor.
 */
package tv.melsadex.adserver.parser.json.jsonSettings;

import com.google.gson.annotations.SerializedName;

public class JsonAdSettings {

    @SerializedName("values")
    public JsonAdValues mValues;

    @SerializedName("components")
    public JsonAdComponents mComponents;

    @SerializedName("behaviors")
    public JsonAdBehavior mBehavior;

    /**
     * Constructor
     * @param values JsonAdValues
     * @param components JsonAdComponents
     * @param behavior JsonAdBehavior
     */
    public JsonAdSettings(JsonAdValues values, JsonAdComponents components , JsonAdBehavior behavior) {
        this.mValues  = values;
        this.mComponents = components;
        this.mBehavior = behavior;
    }

    @Override
    public String toString() {

        // Null parts are skipped, so an empty block prints as "JsonAdSettings:".
        String result = "JsonAdSettings:";
        if (mValues != null) {
            result += ", mValues: " + mValues;
        }
        if (mComponents != null) {
            result += ", mComponents: " + mComponents;
        }
        if (mBehavior != null) {
            result += ", mBehavior: " + mBehavior;
        }
        return result;
    }
}
