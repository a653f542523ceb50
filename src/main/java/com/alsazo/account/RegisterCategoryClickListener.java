/*
 * Starts a social login on the register screen's presenter, for the provider stored as the clicked
 * view's tag.
 */
package com.alsazo.account;

import android.view.View;

class RegisterCategoryClickListener implements View.OnClickListener {

    final AlsaZoRegisterActivity activity;

    RegisterCategoryClickListener(AlsaZoRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SocialNetwork socialProvider = (SocialNetwork) v.getTag();
        activity.presenter.login(activity, socialProvider);
    }
}
