/*
 * Single-method callback that receives an int maxHeight value.
 */
package app.ad.readtop;

public interface SizeListener {

    void onSizeChanged(int maxHeight);
}
