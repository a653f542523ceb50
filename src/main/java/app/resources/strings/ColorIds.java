package app.resources.strings;

/**
 * The colours that the sign-in and comment screens look up, over the R class of this package.
 */
public final class ColorIds {
    public static final int trinity_mirror_account_bg_color = R.color.trinity_mirror_account_bg_color;
    public static final int trinity_mirror_error_bg_color = R.color.trinity_mirror_error_bg_color;
    public static final int trinity_mirror_facebook_color = R.color.trinity_mirror_facebook_color;
    public static final int trinity_mirror_google_color = R.color.trinity_mirror_google_color;
    public static final int trinity_mirror_snackbar_default_color = R.color.trinity_mirror_snackbar_default_color;
    public static final int trinity_mirror_text_color_dimmed = R.color.trinity_mirror_text_color_dimmed;
    public static final int trinity_mirror_twitter_color = R.color.trinity_mirror_twitter_color;
}
