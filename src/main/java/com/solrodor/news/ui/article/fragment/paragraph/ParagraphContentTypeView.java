/*
 * Shows one paragraph of article HTML in a text view. When the whole string is a single h1–h6
 * element, the view applies a heading appearance and size and strips the tag. It then parses the
 * rest with HtmlParser into a Spannable and replaces every URL span with a bold, non-underlined
 * one. bindContent drives all of this in order: detect the header, apply the style and size, strip
 * the tag, parse, restyle the links, then set the text.
 */
package com.solrodor.news.ui.article.fragment.paragraph;

import android.content.Context;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.solrodor.library.data.data.Item;
import com.solrodor.news.TextSizes;
import com.jaltevio.sharednews.utils.text.URLSpanBoldAndNoUnderline;
import com.solrodor.news.ui.view.MirrorTextView;
import com.walesonline.R;

import html.spans.parser.HtmlParser;

public class ParagraphContentTypeView extends MirrorTextView implements Item {
    /**
     * String.matches must match the entire string, so "<h2>Title</h2>" is H2 but "Intro
     * <h2>x</h2>" is NONE. By default "." does not cross line breaks, so a heading that spans
     * lines also gives NONE.
     */
    public enum HeaderPattern {
        H1("(<h1>)(.*)(</h1>)"),
        H2("(<h2>)(.*)(</h2>)"),
        H3("(<h3>)(.*)(</h3>)"),
        H4("(<h4>)(.*)(</h4>)"),
        H5("(<h5>)(.*)(</h5>)"),
        H6("(<h6>)(.*)(</h6>)"),
        /**
         * NONE is never tested against content. It is the fallback result, and its empty pattern
         * is never applied.
         */
        NONE("");

        final String pattern;

        HeaderPattern(final String pattern) {
            this.pattern = pattern;
        }
    }

    private HtmlParser htmlParser;

    public ParagraphContentTypeView(final Context context) {
        this(context, null, 0);
    }

    public ParagraphContentTypeView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so the parser exists before any bindContent call.
     */
    public ParagraphContentTypeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParser();
    }

    private void initParser() {
        htmlParser = new HtmlParser();
    }

    public void bindContent(final String content, final TextSizes textSizes) {
        // Null content resets the view to the normal appearance and size and clears the text. This
        // keeps any heading look from an earlier bind from lingering.
        if (content == null) {
            applyHeaderStyle(HeaderPattern.NONE);
            applyTextSize(HeaderPattern.NONE, textSizes);
            setText("");
            return;
        }
        final HeaderPattern headerPattern = detectHeader(content);
        // The appearance is applied before the size, so the explicit sp size below overrides any
        // size the style sets.
        applyHeaderStyle(headerPattern);
        applyTextSize(headerPattern, textSizes);

        final String withoutHeaderTags = stripHeaderTags(headerPattern, content);

        Spannable spannableContent = htmlParser.parse(withoutHeaderTags);
        spannableContent = makeLinksBold(spannableContent);

        setText(spannableContent);
        // The link color is set last, after the appearance has been applied.
        setLinkTextColor(ContextCompat.getColor(getContext(), R.color.primary_text_color));
    }

    private HeaderPattern detectHeader(final String content) {
        if (content.matches(HeaderPattern.H1.pattern)) {
            return HeaderPattern.H1;
        }
        if (content.matches(HeaderPattern.H2.pattern)) {
            return HeaderPattern.H2;
        }
        if (content.matches(HeaderPattern.H3.pattern)) {
            return HeaderPattern.H3;
        }
        if (content.matches(HeaderPattern.H4.pattern)) {
            return HeaderPattern.H4;
        }
        if (content.matches(HeaderPattern.H5.pattern)) {
            return HeaderPattern.H5;
        }
        if (content.matches(HeaderPattern.H6.pattern)) {
            return HeaderPattern.H6;
        }
        return HeaderPattern.NONE;
    }

    /**
     * H2 through H6 share one style and only H1 has its own. All seven values are listed, so the
     * default case does not run for the current enum.
     */
    private void applyHeaderStyle(final HeaderPattern headerPattern) {
        final int styleResource;
        switch (headerPattern) {
            case H1:
                styleResource = R.style.Paragraph_h1;
                break;
            case NONE:
                styleResource = R.style.Paragraph_normal;
                break;
            case H2:
            case H3:
            case H4:
            case H5:
            case H6:
                styleResource = R.style.Paragraph_h2_h3_h4_h5_h6;
                break;
            default:
                styleResource = 0;
                break;
        }
        setTextAppearance(getContext(), styleResource);
    }

    private void applyTextSize(final HeaderPattern headerPattern, final TextSizes textSizes) {
        // TextSizes supplies the size for each heading level in sp, and NONE gets the body size it
        // returns.
        final float size = textSizes.getHeadingTextSize(headerPattern);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    // Keeps only the inner text (second regex group) of a header tag.
    private String stripHeaderTags(final HeaderPattern headerPattern, final String content) {
        final String newContent;
        switch (headerPattern) {
            case H1:
                // The pattern has already matched the whole string, so replaceAll makes a single
                // replacement. For example, "<h3>News</h3>" becomes "News" under H3 with "$2".
                newContent = content.replaceAll(HeaderPattern.H1.pattern, "$2");
                break;
            case H2:
                newContent = content.replaceAll(HeaderPattern.H2.pattern, "$2");
                break;
            case H3:
                newContent = content.replaceAll(HeaderPattern.H3.pattern, "$2");
                break;
            case H4:
                newContent = content.replaceAll(HeaderPattern.H4.pattern, "$2");
                break;
            case H5:
                newContent = content.replaceAll(HeaderPattern.H5.pattern, "$2");
                break;
            case H6:
                newContent = content.replaceAll(HeaderPattern.H6.pattern, "$2");
                break;
            case NONE:
                newContent = content;
                break;
            default:
                // This case is reached only by an enum value that is not listed above, and none
                // exists now.
                throw new RuntimeException("Unknown header pattern: " + headerPattern);
        }
        return newContent;
    }

    private static Spannable makeLinksBold(Spannable spannable) {
        // Collects every URL span across the full text.
        URLSpan[] currentSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);

        if (currentSpans.length == 0) {
            return spannable;
        }

        for (URLSpan span : currentSpans) {
            // Each replacement keeps the old span's URL and range, so only the link's look
            // changes.
            replaceSpan(spannable, span, new URLSpanBoldAndNoUnderline(span.getURL()));
        }

        return spannable;
    }

    private static void replaceSpan(Spannable spannable, Object oldSpan, Object newSpan) {
        int spanStart = spannable.getSpanStart(oldSpan);
        int spanEnd = spannable.getSpanEnd(oldSpan);

        // The old span's bounds are read before it is removed, because after removal getSpanStart
        // and getSpanEnd no longer find it.
        spannable.removeSpan(oldSpan);
        spannable.setSpan(newSpan, spanStart, spanEnd, 0);
    }
}
