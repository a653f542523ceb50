/*
 * Lists the three supported social networks, each carrying string, color and drawable resource
 * ids, and parses network names by matching them against the localized title strings.
 */
package com.alsazo.account;

import android.content.res.Resources;

import app.resources.strings.ColorIds;
import app.resources.strings.DrawableIds;
import app.resources.strings.StringIds;

import java.util.ArrayList;
import java.util.List;

public enum SocialNetwork {
    GMAIL(StringIds.trinity_mirror_social_network_gmail,
            ColorIds.trinity_mirror_google_color,
            DrawableIds.ic_sso_gmail),
    FACEBOOK(StringIds.trinity_mirror_social_network_facebook,
            ColorIds.trinity_mirror_facebook_color,
            DrawableIds.ic_sso_facebook),
    TWITTER(StringIds.trinity_mirror_social_network_twitter,
            ColorIds.trinity_mirror_twitter_color,
            DrawableIds.ic_sso_twitter);
    private final int colorRes;
    private final int iconRes;
    private final int titleRes;

    SocialNetwork(int titleRes, int colorRes, int iconRes) {
        this.titleRes = titleRes;
        this.colorRes = colorRes;
        this.iconRes = iconRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Returns null, not an empty list, for a null or empty array; otherwise it maps names in
     * order, and one unknown name makes the whole call throw. For example, an array holding the
     * Facebook and Gmail title strings gives [FACEBOOK, GMAIL].
     */
    public static List<SocialNetwork> fromNames(Resources res, String[] names) throws IllegalArgumentException {
        if (names == null || names.length == 0) {
            return null;
        }
        final int socialsCount = names.length;
        List<SocialNetwork> socials = new ArrayList<>(socialsCount);
        for (String name : names) {
            socials.add(fromName(res, name));
        }
        return socials;
    }

    /**
     * Compares against the title text as resolved from Resources, so names must match the current
     * locale's strings exactly; a null name throws NullPointerException.
     */
    public static SocialNetwork fromName(Resources res, String name) throws IllegalArgumentException {
        if (name.equals(res.getString(StringIds.trinity_mirror_social_network_gmail))) {
            return GMAIL;
        } else if (name.equals(res.getString(StringIds.trinity_mirror_social_network_facebook))) {
            return FACEBOOK;
        } else if (name.equals(res.getString(StringIds.trinity_mirror_social_network_twitter))) {
            return TWITTER;
        }
        throw new IllegalArgumentException("Unknown social network: " + name);
    }
}
