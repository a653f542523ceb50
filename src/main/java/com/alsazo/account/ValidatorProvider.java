/*
 * Creates the FormSubmitter RegisterPresenter uses instead of its default.
 */
package com.alsazo.account;

public interface ValidatorProvider {

    FormSubmitter createValidator();

}
