package sdk.ads.adserver.parser.xml.vast;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.List;

import ad.xml.AdSelector;
import ad.xml.platform.PlatformInfo;
import adserver.ad.AdMedia;

/**
 * Picks the VAST media file the player can play (its type matches the accepted video pattern,
 * or the VPAID pattern for a VPAID file) whose width is nearest the screen's.
 */
public class VastAdSelector implements AdSelector {
    private final DisplayMetrics metrics;

    public VastAdSelector(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    @Override
    public AdMedia select(List<AdMedia> ads) {
        AdMedia best = null;
        for (AdMedia media : ads) {
            if (!isPlayable(media)) {
                continue;
            }
            if (best == null || distance(media) < distance(best)) {
                best = media;
            }
        }
        return best;
    }

    private boolean isPlayable(AdMedia media) {
        if (media.type == null) {
            return false;
        }
        if ("VPAID".equals(media.apiFramework)) {
            return !TextUtils.isEmpty(PlatformInfo.version) && media.type.matches(PlatformInfo.version);
        }
        return PlatformInfo.name == null || media.type.matches(PlatformInfo.name);
    }

    private int distance(AdMedia media) {
        return metrics == null ? 0 : Math.abs(media.width - metrics.widthPixels);
    }
}
