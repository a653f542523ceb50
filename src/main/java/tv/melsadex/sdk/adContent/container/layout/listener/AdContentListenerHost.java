package tv.melsadex.sdk.adContent.container.layout.listener;

import android.os.Bundle;
import android.view.View;

import tv.melsadex.utils.MelsadexError;

/**
 * A view that hosts an ad and reports its layout to a container through an AdLayoutCallback.
 */
public interface AdContentListenerHost {

    /**
     * What an ad view reports to its container. The defaults do nothing, so a container overrides
     * the events it handles.
     */
    interface AdLayoutCallback {
        /** The ad view is attached to a window. */
        default void onViewAttached(View adContentView) {
        }

        /** The ad view left the window; the bundle holds its state. */
        default void onViewDetached(Bundle state) {
        }

        default void onViewReady() {
        }

        /** The view's size or position changed. */
        default void onLayoutChanged() {
        }

        default void onLayoutReady() {
        }

        /** The view saves its state. */
        default void onSaveInstanceState() {
        }

        default void onError(MelsadexError error) {
        }

        default void onFinished(Bundle state) {
        }

        default void onPlaceholderReady() {
        }
    }
}
