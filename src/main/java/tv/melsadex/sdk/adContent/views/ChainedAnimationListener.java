/*
 * Forwards animation callbacks to the owning layout's collapseListener, which is read at each
 * event. After delivering the end callback it clears that field, so a listener receives its end
 * callback only once.
 */
package tv.melsadex.sdk.adContent.views;

import android.view.animation.Animation;

/**
 * Relays callbacks to the owner's collapseListener, read at each event rather than captured.
 */
class ChainedAnimationListener implements Animation.AnimationListener {

    final NativeVideoAdLayout owner;

    ChainedAnimationListener(NativeVideoAdLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.collapseListener != null) {
            owner.collapseListener.onAnimationEnd(animation);
        }
        // Cleared even when already null, so a later collapse begins with no leftover listener.
        owner.collapseListener = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (owner.collapseListener != null) {
            owner.collapseListener.onAnimationRepeat(animation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (owner.collapseListener != null) {
            owner.collapseListener.onAnimationStart(animation);
        }

    }
}
