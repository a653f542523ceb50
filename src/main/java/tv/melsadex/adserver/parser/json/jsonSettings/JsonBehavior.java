package tv.melsadex.adserver.parser.json.jsonSettings;

import com.google.gson.annotations.SerializedName;

/**
 * Holder of the nested behaviour parts of an ad's settings.
 */
public class JsonBehavior {

    /**
     * "soundStart": how the sound starts ("mute", "unmute") and after how many seconds.
     */
    public static class JsonSoundStart {

        @SerializedName("type")
        public String mType;

        @SerializedName("countdown")
        public int mCountdown;

        @Override
        public String toString() {
            return "JsonSoundStart: mType: " + mType + ", mCountdown: " + mCountdown;
        }
    }
}
