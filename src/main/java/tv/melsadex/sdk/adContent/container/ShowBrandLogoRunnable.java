/*
 * Runnable that gives the brand logo view the container's brandLogoBitmap, reading the field when
 * it runs.
 */
package tv.melsadex.sdk.adContent.container;

class ShowBrandLogoRunnable implements Runnable {

    final VideoAdContent container;

    ShowBrandLogoRunnable(VideoAdContent container) {
        this.container = container;

    }

    @Override
    public void run() {
        container.contentView.getBrandLogo().setLogoBitmap(container.brandLogoBitmap, true);
    }
}
