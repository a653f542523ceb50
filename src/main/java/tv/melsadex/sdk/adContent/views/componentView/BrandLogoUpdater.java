/*
 * A Runnable that calls logoView.scaleLogo with the view's bitmap and scaleByHeight flag, then
 * sets the flag back to false.
 */
package tv.melsadex.sdk.adContent.views.componentView;

class BrandLogoUpdater implements Runnable {

    final BrandLogoView logoView;

    BrandLogoUpdater(BrandLogoView logoView) {
        this.logoView = logoView;
    }

    @Override
    public void run() {
        logoView.scaleLogo(logoView.bitmap, logoView.scaleByHeight);
        logoView.scaleByHeight = false;
    }

}
