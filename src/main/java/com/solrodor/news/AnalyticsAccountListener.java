/*
 * Adapts the account library's screen callbacks onto the session's tracker actions. Most calls
 * pass through unchanged. Two of them translate an integer first: click redirects become names
 * through redirectName, and the view index is reduced to its sign.
 */
package com.solrodor.news;

import com.solrodor.news.analytics.SessionComponent;
import com.alsazo.account.AnalyticsTracker;

import timber.log.Timber;

class AnalyticsAccountListener implements AnalyticsTracker.ScreenTracker {

    private SessionComponent.TrackerActions trackerActions;

    AnalyticsAccountListener(final SessionComponent.TrackerActions trackerActions) {
        this.trackerActions = trackerActions;
    }

    @Override
    public void trackView(final String screenName) {
        trackerActions.trackView(screenName);
    }

    @Override
    public void trackClickWithIndex(String element, int redirectFrom) {
        // The redirect source is sent as a name rather than a number, so a code of 3 is reported
        // as "vote".
        trackerActions.trackClickFrom(element, redirectName(redirectFrom));
    }

    @Override
    public void trackImpressionWithIndex(String element, int viewIndex) {
        // Unlike the click variant, the impression index is forwarded as the raw number.
        trackerActions.trackImpressionWithIndex(element, viewIndex);
    }

    @Override
    public void trackError(String errorMessage) {
        trackerActions.trackError(errorMessage);
    }

    @Override
    public void trackLink(String element) {
        trackerActions.trackLink(element);
    }

    @Override
    public void trackViewWithValue(String element, String section, int value) {
        trackerActions.trackViewWithValue(element, section, value);
    }

    @Override
    public void trackClick(String element) {
        trackerActions.trackClick(element);
    }

    @Override
    public void trackImpression(String element) {
        trackerActions.trackImpression(element);
    }

    @Override
    public void trackViewWithIndex(String slug, int section) {
        // Only the sign of section reaches the tracker: 4 becomes "positive", -2 becomes
        // "negative" and 0 becomes "none".
        trackerActions.trackViewWithSign(slug, describeSign(section));
    }

    /**
     * Unknown codes are logged with an UnmappedRedirectException that is never thrown. They are
     * then tracked with a label such as "redirectFrom=9".
     */
    private static String redirectName(final int redirectFrom) {
        switch (redirectFrom) {
            case 1:
                return "reply";

            case 3:
                return "vote";

            case 2:
                return "retry";

            case 4:
                return "header";

            case 0:
                return "post";

            case 5:
                return "get_started_btn";

            default:
                Timber.e(new UnmappedRedirectException(redirectFrom));

                return "redirectFrom=" + redirectFrom;
        }
    }

    private String describeSign(final int signum) {
        if (signum > 0) {
            return "positive";
        } else if (signum < 0) {
            return "negative";
        } else {
            return "none";
        }
    }

    static class UnmappedRedirectException extends Exception {

        UnmappedRedirectException(final int code) {
            super("Not mapped redirect code: " + code);
        }
    }
}
