/*
 * Exposes forty-three view ids of R.id as public constants, each named exactly like the R field it
 * copies, for findViewById lookups. The id class of this package exposes four more R.id entries,
 * so a search for an id must cover both classes. An id finds a view only inside a hierarchy
 * inflated from a layout that declares it; in any other hierarchy findViewById returns null, so
 * each screen must look an id up under its own root.
 */
package app.resources.strings;

/**
 * The view ids that the sign-in and comment screens look up, over the R class of this package.
 */
public final class ViewIds {
    /**
     * The constants run in alphabetical order of name, with the ids of one prefix kept together. A
     * new constant belongs at its sorted place and must keep the R field's exact name, because the
     * right-hand side has to compile against R.
     */
    public static final int bar_trinity_mirror_login_email_toolbar = R.id.bar_trinity_mirror_login_email_toolbar;
    public static final int bar_trinity_mirror_login_or_register_toolbar = R.id.bar_trinity_mirror_login_or_register_toolbar;
    public static final int bar_trinity_mirror_login_toolbar = R.id.bar_trinity_mirror_login_toolbar;
    public static final int bar_trinity_mirror_register_toolbar = R.id.bar_trinity_mirror_register_toolbar;
    /**
     * The values are ids generated when resources are compiled, not fixed numbers. They can differ
     * from one build to the next, so they serve for lookups and comparisons within one run, but
     * not for storing or for sending out of the process.
     */
    public static final int bt_trinity_mirror_comments_offline = R.id.bt_trinity_mirror_comments_offline;
    public static final int bt_trinity_mirror_forget_error_retry = R.id.bt_trinity_mirror_forget_error_retry;
    public static final int bt_trinity_mirror_forget_reset = R.id.bt_trinity_mirror_forget_reset;
    public static final int bt_trinity_mirror_forget_success_done = R.id.bt_trinity_mirror_forget_success_done;
    public static final int bt_trinity_mirror_login_email_forgot = R.id.bt_trinity_mirror_login_email_forgot;
    public static final int bt_trinity_mirror_login_email_login = R.id.bt_trinity_mirror_login_email_login;
    public static final int bt_trinity_mirror_login_login_email = R.id.bt_trinity_mirror_login_login_email;
    public static final int bt_trinity_mirror_login_or_register_login = R.id.bt_trinity_mirror_login_or_register_login;
    public static final int bt_trinity_mirror_login_or_register_register = R.id.bt_trinity_mirror_login_or_register_register;
    public static final int bt_trinity_mirror_register_email = R.id.bt_trinity_mirror_register_email;
    public static final int bt_trinity_mirror_register_email_create = R.id.bt_trinity_mirror_register_email_create;
    public static final int bt_trinity_mirror_register_email_reset = R.id.bt_trinity_mirror_register_email_reset;
    /**
     * Like the rest, these three ids resolve only under a root whose layout declares them; looked
     * up on another screen's root they give null.
     */
    public static final int ev_trinity_mirror_forgot_email = R.id.ev_trinity_mirror_forgot_email;
    public static final int ev_trinity_mirror_login_email = R.id.ev_trinity_mirror_login_email;
    public static final int ev_trinity_mirror_login_password = R.id.ev_trinity_mirror_login_password;
    public static final int iv_trinity_mirror_account_logged_avatar = R.id.iv_trinity_mirror_account_logged_avatar;
    public static final int iv_trinity_mirror_account_not_logged_icon = R.id.iv_trinity_mirror_account_not_logged_icon;
    public static final int iv_trinity_mirror_chooser_icon = R.id.iv_trinity_mirror_chooser_icon;
    public static final int iv_trinity_mirror_comments_offline = R.id.iv_trinity_mirror_comments_offline;
    public static final int iv_trinity_mirror_dropdown_menu = R.id.iv_trinity_mirror_dropdown_menu;
    public static final int iv_trinity_mirror_login_button_icon = R.id.iv_trinity_mirror_login_button_icon;
    public static final int ll_trinity_mirror_account_logged = R.id.ll_trinity_mirror_account_logged;
    public static final int ll_trinity_mirror_account_not_logged = R.id.ll_trinity_mirror_account_not_logged;
    public static final int ll_trinity_mirror_login_email_root = R.id.ll_trinity_mirror_login_email_root;
    public static final int ll_trinity_mirror_login_social = R.id.ll_trinity_mirror_login_social;
    public static final int ll_trinity_mirror_register_email_fields = R.id.ll_trinity_mirror_register_email_fields;
    public static final int ll_trinity_mirror_register_social = R.id.ll_trinity_mirror_register_social;
    public static final int ll_trinity_mirror_social_button = R.id.ll_trinity_mirror_social_button;
    /**
     * These four ids have no short type prefix, so they sort between the ll_ and tv_ groups.
     */
    public static final int trinity_mirror_comments_empty_stub = R.id.trinity_mirror_comments_empty_stub;
    public static final int trinity_mirror_comments_offline_stub = R.id.trinity_mirror_comments_offline_stub;
    public static final int trinity_mirror_comments_recycler_view = R.id.trinity_mirror_comments_recycler_view;
    public static final int trinity_mirror_comments_refresh_layout = R.id.trinity_mirror_comments_refresh_layout;
    public static final int tv_trinity_mirror_account_email = R.id.tv_trinity_mirror_account_email;
    public static final int tv_trinity_mirror_account_not_logged_title = R.id.tv_trinity_mirror_account_not_logged_title;
    public static final int tv_trinity_mirror_account_user = R.id.tv_trinity_mirror_account_user;
    public static final int tv_trinity_mirror_chooser_text = R.id.tv_trinity_mirror_chooser_text;
    public static final int tv_trinity_mirror_login_button_title = R.id.tv_trinity_mirror_login_button_title;
    public static final int tv_trinity_mirror_redirect_from_linking = R.id.tv_trinity_mirror_redirect_from_linking;
    public static final int tv_trinity_mirror_register_title = R.id.tv_trinity_mirror_register_title;
}
