/*
 * Walks the media once and keeps the closest width. It skips entries without a URL and returns
 * null when none remain.
 */
package sdk.ads.adserver.parser.xml.display;

import android.util.DisplayMetrics;

import java.util.List;

import ad.xml.AdSelector;
import adserver.ad.AdMedia;

/**
 * Picks the display asset whose width is nearest the screen's.
 */
public class DisplayAdSelector implements AdSelector {
    private final DisplayMetrics metrics;

    public DisplayAdSelector(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    @Override
    public AdMedia select(List<AdMedia> ads) {
        AdMedia best = null;
        for (AdMedia media : ads) {
            if (media.url == null) {
                continue;
            }
            // On a 1080-pixel screen, widths 1000 and 1200 give distances 80 and 120, so 1000
            // wins. Because the test is strict, the earlier entry wins a tie; with no metrics
            // every distance is 0, so the first entry with a URL is chosen.
            if (best == null || distance(media) < distance(best)) {
                best = media;
            }
        }
        return best;
    }

    private int distance(AdMedia media) {
        return metrics == null ? 0 : Math.abs(media.width - metrics.widthPixels);
    }
}
