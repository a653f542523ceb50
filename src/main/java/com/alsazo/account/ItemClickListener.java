/*
 * Starts a provider login on click, using the SocialNetwork stored as the clicked view's tag and
 * the activity's presenter.
 */
package com.alsazo.account;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final AlsaZoLoginActivity activity;

    ItemClickListener(AlsaZoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SocialNetwork sn = (SocialNetwork) v.getTag();
        activity.presenter.loginWithProvider(activity, sn);
    }
}
