package tv.melsadex.sdk.adContent.countdown;

import android.content.res.Resources;

/**
 * Converts density-independent units to pixels using the device display metrics.
 */
public class DimensionUtils {

    /** Converts dps to px
     * @param resources Resources
     * @param dp Float
     * @return Float
     */
    public static float dpToPx(Resources resources, float dp) {
        // The +0.5 with truncation rounds to the nearest pixel: 10
        // dp at density 2 gives 20.
        return (float)(int)(dp * resources.getDisplayMetrics().density + 0.5f);
    }

    /** Converts sps to px
     * @param resources Resources
     * @param sps Float
     * @return Float
     */
    public static float spToPx(Resources resources, float sps) {
        return sps * resources.getDisplayMetrics().scaledDensity;
    }
}
