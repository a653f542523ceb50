package app.resources.strings;

/**
 * The drawables that the sign-in and comment screens look up, over the R class of this package.
 */
public final class Drawables {
    public static final int ic_arrow_drop_down_dark = R.drawable.ic_arrow_drop_down_dark;
    public static final int ic_comments_avatar = R.drawable.ic_comments_avatar;
    public static final int ic_error_offline = R.drawable.ic_error_offline;
    public static final int ic_error_offline_animated = R.drawable.ic_error_offline_animated;
    public static final int ic_error_offline_no_signal = R.drawable.ic_error_offline_no_signal;
}
