package app.resources.strings;

/**
 * The theme attributes that the sign-in and comment screens look up, over the R class of this package.
 */
public final class Attrs {
    public static final int trinity_mirror_base_color = R.attr.trinity_mirror_base_color;
    public static final int trinity_mirror_button_text_color = R.attr.trinity_mirror_button_text_color;
}
