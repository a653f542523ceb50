/*
 * Handles the outcome of an ad request for a BaseAdPublisher, reading and writing the publisher's
 * fields directly. On success it rejects a VAST payload for a ReadTopAdContainer with error 405.
 * Otherwise it builds ad content from the payload, tracks the slot, applies the ad and logs the
 * result. On failure it clears the loading flags, tracks the error and reports it through
 * adLoadingFailed. Each use of context or slotHandler is guarded, so a null one only skips that
 * tracking step.
 */
package tv.melsadex.sdk.publisher;

import app.ad.readtop.ReadTopAdContainer;
import adserver.client.AdRequestListener;
import adserver.ad.AdContentType;
import adserver.ad.AdPayloadVast;
import adserver.log.EventTracker;
import adserver.log.Logger;
import tv.melsadex.utils.MelsadexError;

class AdRequestCallback implements AdRequestListener
{
    final BaseAdPublisher owner;

    AdRequestCallback(BaseAdPublisher owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAdReady(AdContentType ad)
    {
        // With no container, the payload is dropped silently: there is no tracking and no failure
        // callback.
        if (owner.adContainer == null)
        {
            return;
        }
        // This container cannot show this ad: report error 405 and fail the load
        if (((owner.adContainer instanceof ReadTopAdContainer)) && (ad != null) && ((ad instanceof AdPayloadVast)))
        {
            // The container's onMove is called before the failure is reported, the same as on the
            // onError path.
            owner.adContainer.onMove();
            if (owner.context != null)
            {
                ad.trackErrorCode(owner.context, 405);
            }
            MelsadexError noFillErrorWithCode = MelsadexError.InternalError;
            noFillErrorWithCode.setAdditionalError("405");
            if ((owner.context != null) && (owner.slotHandler != null))
            {
                owner.slotHandler.trackError(owner.context, owner.placementId, noFillErrorWithCode);
            }
            owner.adLoadingFailed(noFillErrorWithCode);
            return;
        }
        // adContent is replaced only when a context exists. With a null context, any earlier
        // adContent is kept and is still applied below.
        if (owner.context != null)
        {
            owner.adContent = owner.createAdContent(owner.context, owner.configuration, ad);
        }
        if (owner.adContent != null)
        {
            if ((owner.context != null) && (owner.slotHandler != null))
            {
                owner.slotHandler.trackAdAvailable(owner.context, owner.placementId);
            }
            owner.adContent.onAdLoaded(ad, owner.supportsFullscreen);
            // The result event is logged only when the payload has a media file. Its key and value
            // pairs alternate in the Object array, and success is always true here.
            if ((owner.context != null) && (ad != null) && (ad.getMediaFile() != null))
            {
                EventTracker.init(owner.context).logEvent("adRequestResult", false, new Object[]{"pid", owner.placementId, "mediaType", ad.getMediaFile().type, "type", AdRequestCallback.class.getSimpleName(), "success", Boolean.valueOf(true), "mediafile", ad.getMediaFile()});
            }
        }
    }

    @Override
    public void onError(MelsadexError error)
    {
        Logger.info(BaseAdPublisher.LOG_TAG, "Fail to load the Ad : " + error.toString());
        // Both flags are cleared before adLoadingFailed runs, so the publisher is marked neither
        // loading nor loaded when failure is reported.
        owner.adLoading = false;
        owner.adLoaded = false;
        if (owner.adContainer != null)
        {
            owner.adContainer.onMove();
        }
        if ((owner.context != null) && (owner.slotHandler != null))
        {
            owner.slotHandler.trackError(owner.context, owner.placementId, error);
        }
        owner.adLoadingFailed(error);
    }
}
