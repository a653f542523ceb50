/*
 * Saves the email register form's values on any click; the clicked view is ignored.
 */
package com.alsazo.account;

import android.view.View;

class RegisterEmailClickListener implements View.OnClickListener {

    final AlsaZoRegisterEmailActivity activity;

    RegisterEmailClickListener(AlsaZoRegisterEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveFormValues();
    }
}
