/*
 * Forwards animation callbacks to the owning layout's expandListener, which is read at each event.
 * After delivering the end callback it clears that field, so a listener receives its end callback
 * only once.
 */
package tv.melsadex.sdk.adContent.views;

import android.view.animation.Animation;

/**
 * Relays callbacks to the owner's expandListener, which can be swapped while the animation runs.
 */
class ForwardingAnimationListener implements Animation.AnimationListener {

    final NativeVideoAdLayout owner;

    ForwardingAnimationListener(NativeVideoAdLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.expandListener != null) {
            owner.expandListener.onAnimationEnd(animation);
        }
        // Cleared even when already null, so a later expand begins with no leftover listener.
        owner.expandListener = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (owner.expandListener != null) {
            owner.expandListener.onAnimationRepeat(animation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (owner.expandListener != null) {
            owner.expandListener.onAnimationStart(animation);
        }
    }
}
