package html.spans.parser;

import android.text.Spannable;
import android.text.SpannableString;

import androidx.core.text.HtmlCompat;

/**
 * Turns the html of a paragraph (inline markup and links) into styled text; links become URLSpans.
 */
public class HtmlParser {

    public Spannable parse(String html) {
        return new SpannableString(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT));
    }
}
