/*
 * Callbacks a container sends to its owner: readiness, errors and integer state codes.
 */
package app.ad.readtop;

import tv.melsadex.utils.MelsadexError;

public interface AdContainerEvents {
    void onViewReady();
    void onError(MelsadexError melsadexError);
    void onStateChanged(int state);
}
