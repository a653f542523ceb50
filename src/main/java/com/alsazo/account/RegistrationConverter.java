/*
 * Converts form values into a request and a response into UserInfo.
 */
package com.alsazo.account;

import java.util.Map;

public interface RegistrationConverter<T> {
    T toRequest(Map<String, FieldValue> fields);
    UserInfo toDetails(T response);
}
