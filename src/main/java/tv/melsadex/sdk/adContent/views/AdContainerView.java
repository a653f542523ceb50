package tv.melsadex.sdk.adContent.views;

/**
 * A view that sizes itself to the ratio (width by height) of the media it holds.
 */
public interface AdContainerView {
    void setRatio(float ratio);
}
