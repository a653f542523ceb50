/*
 * Exposes fourteen layout resource ids of R.layout as public constants, each named exactly like
 * the R field it copies, so callers inflate these layouts through this class. More layouts of the
 * same R.layout set are exposed through the Layouts and layout classes of this package, so a new
 * layout constant belongs in one of the three.
 */
package app.resources.strings;

/**
 * The layouts that the sign-in and comment screens look up, over the R class of this package.
 */
public final class LayoutIds {
    /**
     * Each value is read from the R field of the same name, so renaming or deleting a layout makes
     * this class fail to compile instead of leaving a stale id; the constants run in alphabetical
     * order of name.
     */
    public static final int trinity_mirror_account = R.layout.trinity_mirror_account;
    public static final int trinity_mirror_activity_forgot_password = R.layout.trinity_mirror_activity_forgot_password;
    public static final int trinity_mirror_activity_forgot_password_error = R.layout.trinity_mirror_activity_forgot_password_error;
    public static final int trinity_mirror_activity_forgot_password_success = R.layout.trinity_mirror_activity_forgot_password_success;
    public static final int trinity_mirror_activity_login = R.layout.trinity_mirror_activity_login;
    public static final int trinity_mirror_activity_login_email = R.layout.trinity_mirror_activity_login_email;
    public static final int trinity_mirror_activity_login_or_register = R.layout.trinity_mirror_activity_login_or_register;
    public static final int trinity_mirror_activity_register = R.layout.trinity_mirror_activity_register;
    public static final int trinity_mirror_button_social_def = R.layout.trinity_mirror_button_social_def;
    public static final int trinity_mirror_button_social_network = R.layout.trinity_mirror_button_social_network;
    public static final int trinity_mirror_fragment_comments = R.layout.trinity_mirror_fragment_comments;
    public static final int trinity_mirror_fragment_register_email = R.layout.trinity_mirror_fragment_register_email;
    public static final int trinity_mirror_row_hint_chooser = R.layout.trinity_mirror_row_hint_chooser;
    public static final int trinity_mirror_row_hint_chooser_resume = R.layout.trinity_mirror_row_hint_chooser_resume;
}
