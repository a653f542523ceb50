/*
 * Builds privacy texts in which chosen phrases become tappable LinkSpans that open policy pages
 * through PrivacyNavigator. Each public setter reads string resources from the TextView's context,
 * turns on LinkMovementMethod, attaches the spans and sets the text. The footers find their link
 * phrases by searching the formatted text, while the personalised-ad and video descriptions use
 * fixed character offsets. The caller supplies the link colour, and the ad-policy links are also
 * drawn bold.
 */
package com.solrodor.news.privacy

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.walesonline.R

object PrivacyTextFormatter {

    /**
     * GONE removes the view from the layout entirely rather than just hiding it.
     */
    fun hide(locationModifyBtn: View) {
        locationModifyBtn.visibility = View.GONE
    }

    fun setFooterText(footerTextView: TextView, linkColor: Int) {
        // LinkMovementMethod is needed for a span's onClick to fire when its text is tapped.
        footerTextView.context.let { context ->
            footerTextView.movementMethod = LinkMovementMethod.getInstance()

            val termsAndConditionsText = context.getString(R.string.privacy_alert_footer_terms_conditions)
            val privacyNoticeText = context.getString(R.string.privacy_privacy_policy)
            val introText = context.getString(R.string.privacy_alert_footer_intro)

            // The intro is a format pattern filled in order with the privacy notice text, then the
            // terms text; for example, a pattern "See %1$s and %2$s" would give "See Privacy and
            // Terms".
            val text = String.format(introText, privacyNoticeText, termsAndConditionsText)

            val spannable = Spannable.Factory.getInstance().newSpannable(text)

            val termsSpan = createTermsSpan(context, linkColor)
            // Span positions come from searching the final formatted text, so they hold wherever
            // the phrases land in the pattern.
            applySpan(spannable, termsSpan, text, termsAndConditionsText)

            val privacyNoticeSpan = createPrivacyNoticeSpan(context, linkColor)
            applySpan(spannable, privacyNoticeSpan, text, privacyNoticeText)

            footerTextView.setText(spannable)
        }
    }

    fun setPersonaliseAdText(personaliseAdTextView: TextView, linkColor: Int) {
        personaliseAdTextView.context.let { context ->
            personaliseAdTextView.movementMethod = LinkMovementMethod.getInstance()

            val text = context.getString(R.string.privacy_consent_personalised_description)

            // This description must be at least 302 characters long, because setSpan rejects a
            // range past the end of the text.
            val spannable = Spannable.Factory.getInstance().newSpannable(text)

            // The link covers a fixed character range of the description
            spannable.setSpan(createPersonaliseSpan(context, linkColor), 298, 302, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            personaliseAdTextView.setText(spannable)
        }
    }

    fun setVideoAdText(videoAdTextView: TextView, linkColor: Int) {
        videoAdTextView.context.let { context ->
            videoAdTextView.movementMethod = LinkMovementMethod.getInstance()
            val text = context.getString(R.string.privacy_consent_video_description)

            // This description must be at least 280 characters long for the fixed span range below
            // to be accepted.
            val spannable = Spannable.Factory.getInstance().newSpannable(text)

            // The link covers a fixed character range of the description
            spannable.setSpan(createVideoAdSpan(context, linkColor), 276, 280, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            videoAdTextView.setText(spannable)
        }
    }

    /**
     * Links only the first occurrence of linkText. For example, text "A terms B terms" with
     * linkText "terms" gives the span 2..7. If the phrase is absent, indexOf returns -1 and no
     * span is added.
     */
    private fun applySpan(spannable: Spannable, span: ClickableSpan, text: String, linkText: String) {
        val start = text.indexOf(linkText)
        val end = text.indexOf(linkText) + linkText.length
        if (start < 0 || end > text.length) {
            return
        }
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun setPrivacyFooterText(footerTextView: TextView, linkColor: Int) {
        footerTextView.context.let { context ->
            footerTextView.movementMethod = LinkMovementMethod.getInstance()
            val termsAndConditionsText = context.getString(R.string.privacy_alert_footer_terms_conditions)
            val introText = context.getString(R.string.privacy_privacy_footer_intro)

            // This pattern takes a single argument, so only the terms phrase is inserted and
            // linked.
            val text = String.format(introText, termsAndConditionsText)

            val spannable = Spannable.Factory.getInstance().newSpannable(text)

            val termsSpan = createTermsSpan(context, linkColor)
            applySpan(spannable, termsSpan, text, termsAndConditionsText)
            footerTextView.setText(spannable)
        }
    }

    /**
     * A bold link that opens the page reached through PrivacyNavigator.openMelsadexPolicy.
     */
    private fun createVideoAdSpan(context: Context, linkColor: Int): ClickableSpan {
        return createLinkSpan({
            PrivacyNavigator.openMelsadexPolicy(context)
        }, linkColor, true)
    }

    /**
     * Terms and privacy notice links use the default, non-bold style.
     */
    private fun createTermsSpan(context: Context, linkColor: Int): ClickableSpan {
        return createLinkSpan({
            PrivacyNavigator.openTermsAndConditions(context)
        }, linkColor)
    }

    private fun createPrivacyNoticeSpan(context: Context, linkColor: Int): ClickableSpan {
        return createLinkSpan({
            PrivacyNavigator.openPrivacyPolicy(context)
        }, linkColor)
    }

    /**
     * Bold, like the video ad link.
     */
    private fun createPersonaliseSpan(context: Context, linkColor: Int): ClickableSpan {
        return createLinkSpan({
            PrivacyNavigator.openAdsPolicy(context)
        }, linkColor, true)
    }

    /**
     * Every link built here is a LinkSpan, and boldText defaults to false.
     */
    private fun createLinkSpan(function: () -> Unit, linkColor: Int, boldText: Boolean = false): ClickableSpan {
        return LinkSpan(function, linkColor, boldText)
    }
}
