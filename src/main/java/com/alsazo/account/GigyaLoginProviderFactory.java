/*
 * Hands out a FormSubmitter built by GigyaRegistration from the given GSObject converter, making a
 * new one on each createValidator call.
 */
package com.alsazo.account;

import com.gigya.socialize.GSObject;

public class GigyaLoginProviderFactory implements ValidatorProvider {

    private final RegistrationConverter<GSObject> source;

    public GigyaLoginProviderFactory(RegistrationConverter<GSObject> source) {
        this.source = source;
    }

    @Override
    public FormSubmitter createValidator() {
        return GigyaRegistration.create(source);
    }
}
