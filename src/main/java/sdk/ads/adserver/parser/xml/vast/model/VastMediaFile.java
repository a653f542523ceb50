package sdk.ads.adserver.parser.xml.vast.model;

import adserver.ad.AdMedia;

/**
 * A VAST MediaFile node.
 */
public class VastMediaFile extends AdMedia {

    public String getUrl() {
        return url;
    }

    /**
     * The tracking event name sent when the video is clicked.
     */
    public String getClickEventName() {
        return "click";
    }
}
