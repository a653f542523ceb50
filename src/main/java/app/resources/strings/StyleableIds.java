/*
 * Exposes two styleable groups of R.styleable. Each int[] constant is the attribute set handed to
 * obtainStyledAttributes, and each int constant that carries its name as a prefix is an index into
 * that array and into the TypedArray it yields.
 */
package app.resources.strings;

/**
 * The styleable attributes that the sign-in and comment screens look up, over the R class of this package.
 */
public final class StyleableIds {
    /**
     * The same array object that R holds, not a copy; the six access_view_ indices below are valid
     * only against this array.
     */
    public static final int[] access_view = R.styleable.access_view;
    public static final int access_view_background_logged = R.styleable.access_view_background_logged;
    public static final int access_view_icon_color = R.styleable.access_view_icon_color;
    public static final int access_view_icon_login_register = R.styleable.access_view_icon_login_register;
    public static final int access_view_text_color = R.styleable.access_view_text_color;
    public static final int access_view_text_login_register = R.styleable.access_view_text_login_register;
    public static final int access_view_text_size = R.styleable.access_view_text_size;
    /**
     * Its three indices below are valid only against this array, not against access_view.
     */
    public static final int[] trinity_mirror_social_button = R.styleable.trinity_mirror_social_button;
    public static final int trinity_mirror_social_button_icon = R.styleable.trinity_mirror_social_button_icon;
    public static final int trinity_mirror_social_button_label = R.styleable.trinity_mirror_social_button_label;
    public static final int trinity_mirror_social_button_minWidth = R.styleable.trinity_mirror_social_button_minWidth;
}
