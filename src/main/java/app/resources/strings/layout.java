package app.resources.strings;

/**
 * The layouts that the sign-in and comment screens look up, over the R class of this package.
 */
public final class layout {
    public static final int trinity_mirror_activity_register_email = R.layout.trinity_mirror_activity_register_email;
    public static final int trinity_mirror_register_field_def = R.layout.trinity_mirror_register_field_def;
}
