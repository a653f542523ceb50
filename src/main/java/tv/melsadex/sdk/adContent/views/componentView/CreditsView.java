/*
 * A text view that shows the ad credits line as spanned text. The spanned text is built once from
 * the model's text and a link color, then cached on the Credits model.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import tv.melsadex.adserver.adData.setting.components.Credits;
import tv.melsadex.utils.ResourceUtils;

public class CreditsView extends AppCompatTextView {

    public CreditsView(Context context) {
        super(context);
    }

    public void bindCredits(Credits credits) {
        if (credits == null) {
            return;
        }
        setVisibility(credits.isDisplay() ? VISIBLE : GONE);
        // Spanned text is built only once per Credits object, and later binds reuse it.
        if (credits.mSpannedText == null) {
            if (credits.mText == null) {
                // The default is written back into the model, so it persists for later binds.
                credits.mText = "[inRead] invented by Melsadex";
            }
            // The color resource is read as a string with "#ff" replaced by "#" (for example
            // "#ff3366cc" becomes "#3366cc") before it is passed on with the text.
            credits.formatSpannedText(
                    credits.mText,
                    getContext().getString(ResourceUtils.getResourceId(getContext(), "color", "melsadex_credit_link_color")).replace("#ff", "#"));
        }
        setText(credits.mSpannedText);
    }

    public CreditsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreditsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
