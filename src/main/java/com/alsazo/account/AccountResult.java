/*
 * Carries the outcome of an account operation: a value, an error, or both, tagged with a status.
 * Only results built by of() count as success. ofWithError keeps a partial value next to its error
 * but is still a failure.
 */
package com.alsazo.account;

public class AccountResult<T> {

    /**
     * isSuccess checks status >= OK, so OK (0) passes and ERROR (-1) fails.
     */
    private static final int OK = 0;
    private static final int ERROR = -1;

    private SsoError error;
    private T value;
    private int status;

    private AccountResult(T value) {
        this.value = value;
        status = OK;
    }

    private AccountResult(SsoError error) {
        this.error = error;
        status = ERROR;
    }

    /**
     * Lets a failure keep data, for example an account parsed from a response that also carried an
     * error code.
     */
    private AccountResult(T value, SsoError error) {
        this.value = value;
        this.error = error;
        status = ERROR;
    }

    public SsoError getError() {
        return error;
    }

    public T getValue() {
        return value;
    }

    public boolean isSuccess() {
        return status >= OK;
    }

    public static <T> AccountResult<T> of(T value) {
        return new AccountResult<>(value);
    }

    public static <T> AccountResult<T> ofWithError(T value, SsoError error) {
        return new AccountResult<>(value, error);
    }

    public static <T> AccountResult<T> failure(SsoError error) {
        return new AccountResult<>(error);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is used instead of instanceof, so the two objects must share the
        // runtime class.
        if (obj != null && AccountResult.class == obj.getClass()) {
            AccountResult that = (AccountResult) obj;
            if (this.status != that.status) {
                return false;
            }
            // Both the values and the errors are compared.
            return (value != null ? value.equals(that.value) : that.value == null) &&
                    (error != null ? error.equals(that.error) : that.error == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal results give equal hash codes.
        int result = value != null ? value.hashCode() : 0;
        result = 31 * result + (error != null ? error.hashCode() : 0);
        result = 31 * result + status;
        return result;
    }
}
