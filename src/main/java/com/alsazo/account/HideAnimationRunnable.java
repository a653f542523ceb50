/*
 * End action of the error icon's hide animation: moves the view up by its height and hides it as
 * GONE.
 */
package com.alsazo.account;

import android.view.View;

class HideAnimationRunnable implements Runnable {

    final TextFieldView owner;
    final View view;

    HideAnimationRunnable(TextFieldView owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        view.setY(view.getY() - view.getHeight());
        view.setVisibility(View.GONE);
    }
}
