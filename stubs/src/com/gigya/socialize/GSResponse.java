package com.gigya.socialize;

/**
 * Stand-in for the sign-in service SDK (Gigya 3.x is not served): one answer of the in-memory
 * service in {@link com.gigya.socialize.android.GSAPI}, an error code (0 for success), its message
 * and details, and the data object whose keys the getters read.
 */
public class GSResponse {
    private final String method;
    private final int errorCode;
    private final String errorMessage;
    private final String errorDetails;
    private final GSObject data;

    public GSResponse(String method, int errorCode, String errorMessage, String errorDetails, GSObject data) {
        this.method = method;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
        this.data = data;
        if (errorCode != 0) {
            data.put("errorCode", errorCode);
            data.put("errorMessage", errorMessage);
            if (errorDetails != null) {
                data.put("errorDetails", errorDetails);
            }
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public GSObject getData() {
        return data;
    }

    public String getString(String key, String defaultValue) {
        return data.getString(key, defaultValue);
    }

    public GSObject getObject(String key, GSObject defaultValue) {
        return data.getObject(key, defaultValue);
    }

    public GSArray getArray(String key, GSArray defaultValue) {
        return data.getArray(key, defaultValue);
    }

    @Override
    public String toString() {
        return method + " " + errorCode + " " + data.toJsonString();
    }
}
