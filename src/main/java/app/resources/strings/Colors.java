package app.resources.strings;

/**
 * The colours that the sign-in and comment screens look up, over the R class of this package.
 */
public final class Colors {
    public static final int trinity_mirror_account_bg_color = R.color.trinity_mirror_account_bg_color;
    public static final int trinity_mirror_comment_bg = R.color.trinity_mirror_comment_bg;
    public static final int trinity_mirror_comment_pending_text_color = R.color.trinity_mirror_comment_pending_text_color;
    public static final int trinity_mirror_comment_shaded_bg = R.color.trinity_mirror_comment_shaded_bg;
    public static final int trinity_mirror_comment_text_color = R.color.trinity_mirror_comment_text_color;
    public static final int trinity_mirror_warm_gray = R.color.trinity_mirror_warm_gray;
}
