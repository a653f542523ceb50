/*
 * Lists the outcomes of loading and checking an ad XML response, each paired with a numeric code
 * and a readable name that appear only in toString. None marks success. The XmlProcessor code
 * returns None, XmlParse or PostValidation itself.
 */
package ad.xml;

public enum XmlParserError {
    None(0, "Error None"),
    NoNetwork(1, "Error No Network"),
    XmlOpenOrDead(2, "Error Xml Open Or Dead"),
    XmlParse(3, "Error Xml Parse"),
    SchemaValidation(4, "Error Schema Validation"),
    PostValidation(5, "Error Post Validation : no media file picked"),
    ExceededWrapperLimit(6, "Error Exceeded Wrapper Limit"),
    Timeout(7, "Timeout error");

    private int errorCode;
    private String errorName;

    XmlParserError(int value, String name) {
        this.errorCode = value;
        this.errorName = name;
    }

    @Override
    public String toString() {
        return "XmlParserError{" +
                "mErrorCode=" + errorCode +
                ", mErrorName='" + errorName + '\'' +
                '}';
    }
}
