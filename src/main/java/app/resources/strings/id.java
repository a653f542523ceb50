package app.resources.strings;

/**
 * The view ids that the sign-in and comment screens look up, over the R class of this package.
 */
public final class id {
    public static final int bar_trinity_mirror_register_email_toolbar = R.id.bar_trinity_mirror_register_email_toolbar;
    public static final int iv_error_alien = R.id.iv_error_alien;
    public static final int ll_trinity_mirror_register_container = R.id.ll_trinity_mirror_register_container;
    public static final int trinity_mirror_input_layout = R.id.trinity_mirror_input_layout;
}
