package tv.melsadex.adserver.adData.setting.components;

import com.google.gson.annotations.SerializedName;

/**
 * The "label" component of the ad settings: a text over the ad, with its own call button.
 */
public class Label {

    @SerializedName("display")
    protected boolean mDisplay = false;

    @SerializedName("text")
    private String mText;

    @SerializedName("callButton")
    private CallToActionButton mCallButton = new CallToActionButton();

    public boolean isDisplay() {
        return mDisplay;
    }

    public String getText() {
        return mText;
    }

    public CallToActionButton getCallButton() {
        if (mCallButton == null) {
            mCallButton = new CallToActionButton();
        }
        return mCallButton;
    }

    @Override
    public String toString() {
        return "Label{mDisplay=" + mDisplay + ", mText=" + mText + ", mCallButton=" + mCallButton + "}";
    }
}
