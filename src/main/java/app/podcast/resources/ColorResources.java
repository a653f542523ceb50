package app.podcast.resources;

import com.walesonline.R;

/**
 * Colour ids of the podcast screens.
 */
public final class ColorResources {
    public static final int placeholder_color = R.color.placeholder_color;

    private ColorResources() {
    }
}
