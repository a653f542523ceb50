package tv.melsadex.adserver.parser.json;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of an ad's "events": an event name and the URL to call for it.
 */
public class JsonEvent {

    @SerializedName("name")
    public String mName;

    @SerializedName("url")
    public String mUrl;

    @Override
    public String toString() {
        return "JsonEvent: " + mName + " " + mUrl;
    }
}
