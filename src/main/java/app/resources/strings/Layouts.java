package app.resources.strings;

/**
 * The layouts that the sign-in and comment screens look up, over the R class of this package.
 */
public final class Layouts {
    public static final int trinity_mirror_activity_comments = R.layout.trinity_mirror_activity_comments;
    public static final int trinity_mirror_comment_disabled = R.layout.trinity_mirror_comment_disabled;
    public static final int trinity_mirror_comment_view = R.layout.trinity_mirror_comment_view;
    public static final int trinity_mirror_comments_header = R.layout.trinity_mirror_comments_header;
    public static final int trinity_mirror_dialog_post_comment = R.layout.trinity_mirror_dialog_post_comment;
}
