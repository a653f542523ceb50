package tv.melsadex.adserver.adData.setting.components;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class EndscreenReplayButton {

    public static final String DEFAULT_REPLAY_TEXT = "Replay";

    @SerializedName("text")
    public String mText = DEFAULT_REPLAY_TEXT;

    /**
     * Copy.
     * @param replayButton replayButton
     */
    public void copy(EndscreenReplayButton replayButton) {
        // Nothing to do if there is no data
        if (replayButton == null) {
            return;
        }

        // Only a non-empty value replaces the current one
        if (!TextUtils.isEmpty(replayButton.mText)) {
            this.mText = replayButton.mText;
        }
    }

    @Override
    public String toString() {
        return "EndscreenReplayButton{"
                + "mText='" + mText + '\''
                + '}';
    }
}
