/*
 * Slides a TextFieldView's error icon into place just before drawing: it moves the icon down by
 * its height, animates it back up the same distance, then removes itself so it runs once per
 * showing.
 */
package com.alsazo.account;

import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

class ErrorSlideInListener implements ViewTreeObserver.OnPreDrawListener {

    final TextFieldView owner;

    ErrorSlideInListener(TextFieldView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        owner.errorIcon.setY(owner.errorIcon.getY() + owner.errorIcon.getHeight());
        ViewPropertyAnimator animate = owner.errorIcon.animate();
        animate.translationYBy(-owner.errorIcon.getHeight()).start();
        owner.errorIcon.getViewTreeObserver().removeOnPreDrawListener(owner.preDrawListener);
        return true;
    }
}
