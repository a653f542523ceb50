/*
 * Gathers the view ids of the comment list, its headers, its dialog and the login toolbar in one
 * class. Each constant takes the R.id value of the same name when this class is initialised.
 */
package app.resources.strings;

/**
 * The view ids that the sign-in and comment screens look up, over the R class of this package.
 */
public final class Ids {
    /**
     * The two comment headers have separate ids, logged and not_login, so each can be found on its
     * own.
     */
    public static final int bar_trinity_mirror_comments_header_logged = R.id.bar_trinity_mirror_comments_header_logged;
    public static final int bar_trinity_mirror_comments_header_not_login = R.id.bar_trinity_mirror_comments_header_not_login;
    public static final int bar_trinity_mirror_login_toolbar = R.id.bar_trinity_mirror_login_toolbar;
    public static final int bt_trinity_mirror_comments_empty_get_started = R.id.bt_trinity_mirror_comments_empty_get_started;
    public static final int bt_trinity_mirror_comments_header_login = R.id.bt_trinity_mirror_comments_header_login;
    /**
     * cancel and send carry no prefix like the others. R.id is one namespace, so any layout that
     * declares these ids shares them.
     */
    public static final int cancel = R.id.cancel;
    public static final int cb_trinity_mirror_comments_follow = R.id.cb_trinity_mirror_comments_follow;
    /**
     * Image ids of a comment row: like, dislike, options and profile; the row's text ids follow
     * further down.
     */
    public static final int iv_trinity_mirror_comment_dislike = R.id.iv_trinity_mirror_comment_dislike;
    public static final int iv_trinity_mirror_comment_like = R.id.iv_trinity_mirror_comment_like;
    public static final int iv_trinity_mirror_comment_options = R.id.iv_trinity_mirror_comment_options;
    public static final int iv_trinity_mirror_comment_profile = R.id.iv_trinity_mirror_comment_profile;
    public static final int send = R.id.send;
    /**
     * Ids of the comments screen's button and of the container its fragment goes into.
     */
    public static final int trinity_mirror_comments_fab = R.id.trinity_mirror_comments_fab;
    public static final int trinity_mirror_comments_fragment_container = R.id.trinity_mirror_comments_fragment_container;
    /**
     * The comment dialog's three ids: edit, root and title.
     */
    public static final int trinity_mirror_dialog_comments_edit = R.id.trinity_mirror_dialog_comments_edit;
    public static final int trinity_mirror_dialog_comments_root = R.id.trinity_mirror_dialog_comments_root;
    public static final int trinity_mirror_dialog_comments_title = R.id.trinity_mirror_dialog_comments_title;
    public static final int trinity_mirror_vertical_separator = R.id.trinity_mirror_vertical_separator;
    /**
     * Text ids of a comment row, from delete to timestamp, in name order.
     */
    public static final int tv_trinity_mirror_comment_delete = R.id.tv_trinity_mirror_comment_delete;
    public static final int tv_trinity_mirror_comment_dislikes = R.id.tv_trinity_mirror_comment_dislikes;
    public static final int tv_trinity_mirror_comment_likes = R.id.tv_trinity_mirror_comment_likes;
    public static final int tv_trinity_mirror_comment_moderator = R.id.tv_trinity_mirror_comment_moderator;
    public static final int tv_trinity_mirror_comment_replies_count = R.id.tv_trinity_mirror_comment_replies_count;
    public static final int tv_trinity_mirror_comment_retry = R.id.tv_trinity_mirror_comment_retry;
    public static final int tv_trinity_mirror_comment_sender = R.id.tv_trinity_mirror_comment_sender;
    public static final int tv_trinity_mirror_comment_text = R.id.tv_trinity_mirror_comment_text;
    public static final int tv_trinity_mirror_comment_timestamp = R.id.tv_trinity_mirror_comment_timestamp;
    /**
     * The empty state's second text, and the header's sort control and counts, with one count id
     * for each header.
     */
    public static final int tv_trinity_mirror_comments_empty_text_2 = R.id.tv_trinity_mirror_comments_empty_text_2;
    public static final int tv_trinity_mirror_comments_header_count = R.id.tv_trinity_mirror_comments_header_count;
    public static final int tv_trinity_mirror_comments_header_logged_in_count = R.id.tv_trinity_mirror_comments_header_logged_in_count;
    public static final int tv_trinity_mirror_comments_header_sort = R.id.tv_trinity_mirror_comments_header_sort;
}
