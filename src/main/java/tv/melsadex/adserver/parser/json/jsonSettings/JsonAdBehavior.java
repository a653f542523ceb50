/*
 * Gson model of the "behaviors" object: six string fields plus a nested JsonSoundStart for
 * soundStart. The class declares no default values, so each field is null when its key is absent
 * from the JSON. The constructor assigns its arguments as given, with no defaults for null.
 * toString adds only the non-null fields.
 */
package tv.melsadex.adserver.parser.json.jsonSettings;

import com.google.gson.annotations.SerializedName;

import tv.melsadex.adserver.parser.json.jsonSettings.JsonBehavior.JsonSoundStart;

public class JsonAdBehavior {

    @SerializedName("launch")
    public String mLaunch;

    @SerializedName("videoStart")
    public String mVideoStart;

    @SerializedName("soundStart")
    public JsonSoundStart mSoundStart;

    @SerializedName("videoPause")
    public String mVideoPause;

    @SerializedName("soundMute")
    public String mSoundMute;

    @SerializedName("playerClick")
    public String mPlayerClick;

    @SerializedName("end")
    public String mEnd;

    /**
     * Contructor.
     * @param launch String
     * @param videoStart String
     * @param soundStart JsonSoundStart
     * @param videoPause  Params
     * @param soundMute  Params
     * @param end Params
     * @param playerClick Params
     */
    public JsonAdBehavior(String launch, String videoStart, JsonSoundStart soundStart,
                          String videoPause, String soundMute, String playerClick, String end) {
        // Every argument is stored unchanged, so any of them may be null.
        this.mLaunch    = launch;
        this.mVideoStart  = videoStart;
        this.mSoundStart = soundStart;
        this.mVideoPause = videoPause;
        this.mSoundMute = soundMute;
        this.mPlayerClick = playerClick;
        this.mEnd    = end;
    }

    @Override
    public String toString() {
        // Each part is prefixed with ", ". With only launch set to "x", the result is
        // "JsonAdBehavior:, mLaunch: x", and with no fields set it is "JsonAdBehavior:".
        String result = "JsonAdBehavior:";
        if (mLaunch != null) {
            result += ", mLaunch: " + mLaunch;
        }
        if (mVideoStart != null) {
            result += ", mVideoStart: " + mVideoStart;
        }
        if (mSoundStart != null) {
            result += ", mSoundStart: " + mSoundStart;
        }
        if (mVideoPause != null) {
            result += ", mVideoPause: " + mVideoPause;
        }
        if (mSoundMute != null) {
            result += ", mSoundMute: " + mSoundMute;
        }
        if (mPlayerClick != null) {
            result += ", mPlayerClick: " + mPlayerClick;
        }
        if (mEnd != null) {
            result += ", mEnd: " + mEnd;
        }
        return result;
    }

}
