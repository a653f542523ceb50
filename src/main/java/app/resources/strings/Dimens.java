package app.resources.strings;

/**
 * The dimensions that the sign-in and comment screens look up, over the R class of this package.
 */
public final class Dimens {
    public static final int trinity_mirror_comment_nesting_level = R.dimen.trinity_mirror_comment_nesting_level;
    public static final int trinity_mirror_comment_text_size = R.dimen.trinity_mirror_comment_text_size;
    public static final int trinity_mirror_dialog_corners = R.dimen.trinity_mirror_dialog_corners;
    public static final int trinity_mirror_gap_normal = R.dimen.trinity_mirror_gap_normal;
    public static final int trinity_mirror_gap_small = R.dimen.trinity_mirror_gap_small;
}
