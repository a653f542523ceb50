package app.resources.strings;

/**
 * The drawables that the sign-in and comment screens look up, over the R class of this package.
 */
public final class DrawableIds {
    public static final int ic_comments_avatar = R.drawable.ic_comments_avatar;
    public static final int ic_profile = R.drawable.ic_profile;
    public static final int ic_sso_facebook = R.drawable.ic_sso_facebook;
    public static final int ic_sso_gmail = R.drawable.ic_sso_gmail;
    public static final int ic_sso_twitter = R.drawable.ic_sso_twitter;
}
