/*
 * Gson model of the "components" object. It groups the button and display components from the
 * adData settings package with two Boolean flags, timer and progressBar. The class declares no
 * defaults, so any component absent from the JSON stays null and readers must check each field.
 * EndScreen, CloseButton and CallToActionButton declare no-arg constructors, so when present their
 * own field defaults fill any keys missing inside them.
 */
package tv.melsadex.adserver.parser.json.jsonSettings;

import com.google.gson.annotations.SerializedName;

import tv.melsadex.adserver.adData.setting.components.BrandLogo;
import tv.melsadex.adserver.adData.setting.components.CallToActionButton;
import tv.melsadex.adserver.adData.setting.components.CloseButton;
import tv.melsadex.adserver.adData.setting.components.Credits;
import tv.melsadex.adserver.adData.setting.components.EndScreen;
import tv.melsadex.adserver.adData.setting.components.Label;
import tv.melsadex.adserver.adData.setting.components.SoundButton;

public class JsonAdComponents {

    @SerializedName("closeButton")
    public CloseButton mCloseButton;

    @SerializedName("soundButton")
    public SoundButton mSoundButton;

    @SerializedName("callButton")
    public CallToActionButton mCallButton;

    @SerializedName("label")
    public Label mLabel;

    @SerializedName("credits")
    public Credits mCredit;

    /**
     * Boxed so that null, meaning the key is absent, stays distinct from an explicit false.
     */
    @SerializedName("timer")
    public Boolean mTimer;

    /**
     * Also boxed, for the same reason as mTimer.
     */
    @SerializedName("progressBar")
    public Boolean mProgressBar;

    @SerializedName("endScreen")
    public EndScreen mEndScreen;

    @SerializedName("brandLogo")
    public BrandLogo mBrandLogo;

    /**
     * Constructor.
     * @param closeButton CloseButton
     * @param soundButton SoundButton
     * @param callButton CallToActionButton
     * @param timer Boolean
     * @param progressBar Boolean
     * @param label Label
     * @param credit Credits
     * @param endScreen EndScreen
     * @param brandLogo BrandLogo
     */
    public JsonAdComponents(CloseButton closeButton, SoundButton soundButton, CallToActionButton callButton,
                            Boolean timer, Boolean progressBar, Label label, Credits credit,
                            EndScreen endScreen, BrandLogo brandLogo) {

        // The parameter order differs from the field order: timer and progressBar come fourth and
        // fifth, before label and credit. Callers must follow the parameter list, not the field
        // list.
        this.mCloseButton  = closeButton;
        this.mSoundButton = soundButton;
        this.mCallButton  = callButton;
        this.mLabel  = label;
        this.mCredit = credit;
        this.mTimer = timer;
        this.mProgressBar = progressBar;
        this.mEndScreen = endScreen;
        this.mBrandLogo = brandLogo;
    }

    @Override
    public String toString() {
        // Only non-null components are appended, each after ", ". If only mTimer is true, the
        // result is "JsonAdComponents:, mTimer: true".
        String result = "JsonAdComponents:";
        if (mCloseButton != null) {
            result += ", mCloseButton: " + mCloseButton;
        }
        if (mSoundButton != null) {
            result += ", mSoundButton: " + mSoundButton;
        }
        if (mCallButton != null) {
            result += ", mCallButton: " + mCallButton;
        }
        if (mLabel != null) {
            result += ", mLabel: " + mLabel;
        }
        if (mCredit != null) {
            result += ", mCredit: " + mCredit;
        }
        if (mTimer != null) {
            result += ", mTimer: " + mTimer;
        }
        if (mProgressBar != null) {
            result += ", mProgressBar: " + mProgressBar;
        }
        if (mEndScreen != null) {
            result += ", mEndScreen: " + mEndScreen;
        }
        if (mBrandLogo != null) {
            result += ", mBrandLogo: " + mBrandLogo;
        }
        return result;
    }

}
