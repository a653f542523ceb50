package tv.melsadex.adserver.adData.setting.components;

import android.text.Html;
import android.text.Spanned;

import com.google.gson.annotations.SerializedName;

/**
 * The "credits" component of the ad settings: a line of text whose "[...]" part links to mLink.
 */
public class Credits {

    @SerializedName("display")
    public Boolean mDisplay;

    @SerializedName("text")
    public String mText;

    @SerializedName("link")
    public String mLink;

    public transient Spanned mSpannedText;

    private transient String placementFormat;

    public Credits(Boolean display, String text, String link) {
        mDisplay = display;
        mText = text;
        mLink = link;
    }

    public boolean isDisplay() {
        return mDisplay != null && mDisplay;
    }

    public String getLink() {
        return mLink;
    }

    public void setPlacementFormat(String placementFormat) {
        this.placementFormat = placementFormat;
    }

    /**
     * Builds mSpannedText from the text: "[Player]" becomes the placement format ("[inRead]"
     * when none is set) shown in the link colour.
     */
    public void formatSpannedText(String text, String linkColor) {
        int start = text.indexOf('[');
        int end = text.indexOf(']', start + 1);
        String html = text;
        if (start >= 0 && end > start) {
            String name = text.substring(start + 1, end).equals("Player")
                    ? (placementFormat != null ? placementFormat : "inRead") : text.substring(start + 1, end);
            html = text.substring(0, start) + "<font color=\"" + linkColor + "\">" + name + "</font>" + text.substring(end + 1);
        }
        mSpannedText = Html.fromHtml(html);
    }

    @Override
    public String toString() {
        return "Credits{mDisplay=" + mDisplay + ", mText=" + mText + ", mLink=" + mLink + "}";
    }
}
