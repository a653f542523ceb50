package sdk.ads.adserver.parser.xml.vast.model;

import ad.xml.XmlElement;

/**
 * The VAST linear tracking events the SDK sends (the "event" attribute of a Tracking node).
 * valueOf rejects any other name with IllegalArgumentException, which the model skips.
 */
public enum VastTrackingEvent implements XmlElement {
    creativeView, start, firstQuartile, midpoint, thirdQuartile, complete,
    mute, unmute, pause, resume, rewind, skip, close,
    collapse, expand, fullscreen, exitFullscreen, progress
}
