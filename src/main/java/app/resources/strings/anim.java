package app.resources.strings;

/**
 * The animators that the sign-in and comment screens look up, over the R class of this package.
 */
public final class anim {
    public static final int trinity_mirror_slide_in = R.animator.trinity_mirror_slide_in;
    public static final int trinity_mirror_slide_out = R.animator.trinity_mirror_slide_out;
}
