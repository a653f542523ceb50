package tv.melsadex.adserver.parser.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.melsadex.adserver.parser.json.jsonSettings.JsonAdSettings;

/**
 * Holds one ad from the response, with its own settings, type and content.
 */
public class JsonAdData {

    @SerializedName("settings")
    private JsonAdSettings mSettings;

    /**
     * Has no SerializedName, so Gson uses the field name "mEvents" as the JSON key rather than a
     * short key like the other fields.
     */
    private List<JsonEvent> mEvents;

    @SerializedName("type")
    private String mType;

    @SerializedName("content")
    private String mContent;

    /**
     * Constructor.
     * @param settings JsonAdSettings
     * @param event List of JsonEvent
     * @param type String
     * @param content String
     */
    public JsonAdData(JsonAdSettings settings, List<JsonEvent> event, String type, String content) {

        // All values are stored as given, including nulls; there are no defaults.
        this.mSettings  = settings;
        this.mEvents = event;
        this.mType = type;
        this.mContent = content;
    }

    /**
     * Getter for mContent.
     * @return mContent
     */
    public String getContent() {
        return mContent;
    }

    /**
     * Getter for mEvents.
     * @return mEvents
     */
    public List<JsonEvent> getEvents() {
        return mEvents;
    }

    /**
     * Getter for mSettings.
     * @return mSettings
     */
    public JsonAdSettings getSettings() {
        return mSettings;
    }

    /**
     * Getter for mType.
     * @return mType
     */
    public String getType() {
        return mType;
    }

    /**
     * Setter for mContent.
     */
    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * Setter for mEvents.
     */
    public void setEvents(List<JsonEvent> events) {
        this.mEvents = events;
    }

    /**
     * Setter for mSettings.
     */
    public void setSettings(JsonAdSettings settings) {
        this.mSettings = settings;
    }

    /**
     * Setter for mType.
     * @param type
     */
    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public String toString() {
        // Null fields are left out, and each present field adds a leading comma, for example
        // "JsonAdData:, mType: x".
        String result = "JsonAdData:";
        if (mSettings != null) {
            result += ", mSettings: " + mSettings;
        }
        if (mEvents != null) {
            result += ", mEvents: " + mEvents;
        }
        if (mType != null) {
            result += ", mType: " + mType;
        }
        if (mContent != null) {
            result += ", mContent: " + mContent;
        }
        return result;
    }
}
