package app.podcast.core.art;

import android.content.Context;

/**
 * Fills the size placeholder ("%wx%h") of an artwork address with a size fit for this screen:
 * its width, at the artwork's 5:3 shape.
 */
public class ArtUrlResolver {
    private final int width;

    public ArtUrlResolver(Context context) {
        this.width = context.getResources().getDisplayMetrics().widthPixels;
    }

    public String resolveUrl(String url) {
        return url == null ? null : url.replace("%wx%h", width + "x" + (width * 3 / 5));
    }
}
