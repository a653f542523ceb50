/*
 * Holds one SSO failure as an integer error type plus label messages, field keys, the raw server
 * response and an optional throwable. It is built only through SsoErrorBuilder, since the
 * constructor is private. Helper predicates classify the type, and logError picks a log level from
 * that classification.
 */
package com.alsazo.account;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;

/**
 * Container for possible errors encountered during SSO
 *
 */
public class SsoError {

    private final int errorType;
    private final List<String> fieldErrors;
    private final List<String> labels;

    private final String serverResponse;
    private final Throwable throwable;

    public int getErrorType() {
        return errorType;
    }

    public List<String> getFieldErrors() {
        return fieldErrors;
    }

    public List<String> getLabels() {
        return labels;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Never null when built by the builder, which starts with empty lists.
     */
    public boolean hasFieldErrors() {
        return !fieldErrors.isEmpty();
    }

    /**
     * Types -13, -14 and -15 count as account errors; SsoErrorMapper produces -14 for linking and
     * -15 for an expired session.
     */
    public boolean isAccountError() {
        return errorType == -15
                || errorType == -14
                || errorType == -13;
    }

    public boolean isNetworkError() {
        return errorType == -2;
    }

    @Override
    public String toString() {
        return "SsoError{" +
                "errorType=" + errorType +
                ", fieldRelated=" + fieldErrors +
                ", label=" + labels +
                ", serverResponse='" + serverResponse + '\'' +
                ", throwable=" + throwable +
                '}';
    }

    private SsoError(int errorType, List<String> fieldErrors, List<String> labels, String serverResponse, Throwable throwable) {
        this.errorType = errorType;
        this.fieldErrors = fieldErrors;
        this.labels = labels;
        this.serverResponse = serverResponse;
        this.throwable = throwable;
    }

    /**
     * Network and account errors log the error's text at debug level; any other type, including 0,
     * logs the given exception at error level.
     */
    public static void logError(SsoError error, Throwable exception) {
        if (error.isNetworkError()) {
            Logger.debug(error.toString());
        } else if (error.isAccountError()) {
            Logger.debug(error.toString());
        } else {
            Logger.error(exception);
        }
    }

    public static class SsoErrorBuilder {
        private final int errorType;

        /**
         * build hands over these same lists, so adding to the builder after build also changes
         * errors already built.
         */
        private List<String> fieldErrors = new ArrayList<>();
        private List<String> labels = new ArrayList<>();
        private Throwable throwable;
        private String serverResponse;

        /**
         * The type is fixed at construction; labels and field errors accumulate across add calls,
         * and addLabels or addFieldErrors with a null list throws NullPointerException.
         */
        public SsoErrorBuilder(int errorType) {
            this.errorType = errorType;
        }

        public SsoErrorBuilder addLabel(String label) {
            labels.add(label);
            return this;
        }

        public SsoErrorBuilder addFieldError(String key) {
            fieldErrors.add(key);
            return this;
        }

        public SsoErrorBuilder setServerResponse(String serverResponse) {
            this.serverResponse = serverResponse;
            return this;
        }

        public SsoErrorBuilder addLabels(List<String> errorMessage) {
            labels.addAll(errorMessage);
            return this;
        }

        public SsoErrorBuilder addFieldErrors(List<String> conflictingFields) {
            this.fieldErrors.addAll(conflictingFields);
            return this;
        }

        public SsoErrorBuilder setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        public SsoError build() {
            return new SsoError(errorType, fieldErrors, labels, serverResponse, throwable);
        }

    }

}
