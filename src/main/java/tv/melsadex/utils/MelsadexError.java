package tv.melsadex.utils;

/**
 * The errors the SDK reports to its listeners. Each has a code and a name; an additional error
 * (a VAST error code, a message) can be attached before it is reported.
 */
public enum MelsadexError {
    NoSlotAvailable(1, "No slot available"),
    NotFilled(2, "Not filled"),
    ConnectionError(3, "Connection error"),
    Timeout(4, "Timeout"),
    AdServerError(5, "Ad server error"),
    AdServerBadResponse(6, "Ad server bad response"),
    XmlError(7, "Xml error"),
    VastParseTimeout(8, "Vast parse timeout"),
    WrongSettings(9, "Wrong settings"),
    InternalError(10, "Internal error");

    private final int errorCode;
    private final String name;
    private String additionalError;

    MelsadexError(int errorCode, String name) {
        this.errorCode = errorCode;
        this.name = name;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getName() {
        return name;
    }

    public String getAdditionalError() {
        return additionalError;
    }

    public void setAdditionalError(String additionalError) {
        this.additionalError = additionalError;
    }

    @Override
    public String toString() {
        return "MelsadexError{code=" + errorCode + ", name='" + name + "'"
                + (additionalError != null ? ", additionalError='" + additionalError + "'" : "") + "}";
    }
}
