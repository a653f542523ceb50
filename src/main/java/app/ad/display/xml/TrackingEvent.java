/*
 * Lists the tracking event names a display ad may report and maps each constant to its XML string;
 * toString returns that string rather than the constant name.
 */
package app.ad.display.xml;

import ad.xml.XmlElement;

public enum  TrackingEvent implements XmlElement {
    impression("impression"),
    click("click"),
    visible("visible"),
    openExpand("open-expand"),
    open("open"),
    skip("skip"),
    close("close");
    private String value;

    TrackingEvent(String str) {
        this.value = str;
    }

    /**
     * Scans every constant for an exact, case-sensitive match: "open-expand" gives openExpand,
     * while "openExpand" or null throws IllegalArgumentException.
     */
    public static TrackingEvent fromValue(String str) {
        for (TrackingEvent trackingEvent : values()) {
            if (trackingEvent.getValue().equals(str)) {
                return trackingEvent;
            }
        }
        throw new IllegalArgumentException();
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
