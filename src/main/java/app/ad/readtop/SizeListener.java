/*
 * Callback of the ad row's size (maxHeight) and position in its list.
 */
package app.ad.readtop;

public interface SizeListener {

    void onSizeChanged(int maxHeight);

    /** The ad row moved to this position of the list. */
    void onAdPositionChanged(int position);
}
