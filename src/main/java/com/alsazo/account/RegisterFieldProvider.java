/*
 * Supplies the lists of required and optional registration fields.
 */
package com.alsazo.account;

import java.util.List;

public interface RegisterFieldProvider {

    List<RegisterField> getRequiredFields();

    List<RegisterField> getOptionalFields();

}
