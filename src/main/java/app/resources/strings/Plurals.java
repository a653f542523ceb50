package app.resources.strings;

/**
 * The plurals that the sign-in and comment screens look up, over the R class of this package.
 */
public final class Plurals {
    public static final int trinity_mirror_comments_count = R.plurals.trinity_mirror_comments_count;
    public static final int trinity_mirror_replies_count = R.plurals.trinity_mirror_replies_count;
}
