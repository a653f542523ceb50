/*
 * Holds end-screen call-button settings. Its text and type default to "Learn More" and
 * EndScreen.CALL_TYPE_LEARN_MORE. copy merges another instance field by field and uses
 * TextUtils.isEmpty to skip null or empty strings.
 */
package tv.melsadex.adserver.adData.setting.components;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class EndscreenCallButton {

    public static final String DEFAULT_CALLBUTTON_TYPE = EndScreen.CALL_TYPE_LEARN_MORE;
    public static final String DEFAULT_CALLBUTTON_TEXT = "Learn More";

    @SerializedName("text")
    public String mText = DEFAULT_CALLBUTTON_TEXT;

    @SerializedName("type")
    public String mType = DEFAULT_CALLBUTTON_TYPE;

    /**
     * Has no SerializedName, so Gson maps it by the field name; copy and toString leave it out.
     */
    public boolean display = true;

    /**
     * Copy.
     * @param callButton callButton
     */
    public void copy(EndscreenCallButton callButton) {
        // Nothing to do if there is no data
        if (callButton == null) {
            // A null source leaves every field unchanged.
            return;
        }

        // Only non-empty values replace the current ones
        if (!TextUtils.isEmpty(callButton.mText)) {
            this.mText = callButton.mText;
        }

        // Text and type are checked separately, so a partial source updates only its non-empty
        // field.
        if (!TextUtils.isEmpty(callButton.mType)) {
            this.mType = callButton.mType;
        }
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    @Override
    public String toString() {
        return "EndscreenCallButton{"
                + "mText='" + mText + '\''
                + ", mType='" + mType + '\''
                + '}';
    }
}
