package app.resources.strings;

/**
 * The styles that the sign-in and comment screens look up, over the R class of this package.
 */
public final class StyleIds {
    public static final int AlsaZo_ProgressDialog = R.style.AlsaZo_ProgressDialog;
}
