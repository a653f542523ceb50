/*
 * Builds funnel tracking URLs for an ad slot and hands each to the ContainerEventListener. Every
 * event fills the same template through AdContentType.replaceMacros with an action name and the
 * placement id. Two flags and the last error link events that may arrive in either order: the
 * combined ad event fires on whichever of trackAdCall and trackAdAvailable comes second, and a
 * no-ad event fires once both an error and the ad call are tracked. None of this state is ever
 * reset, so it lasts for the life of one instance.
 */
package adserver.client;

import android.content.Context;

import adserver.ad.AdContentType;
import adserver.log.Logger;
import tv.melsadex.utils.MelsadexError;

public class SlotManager {
    private boolean adCallTracked = false;
    private boolean adAvailableTracked = false;
    /**
     * Stored by trackError even when the error maps to no action, so a later trackAdCall can still
     * send a no-ad event.
     */
    private MelsadexError lastError;
    private ContainerEventListener urlListener;

    public SlotManager(ContainerEventListener listener){
        this.urlListener = listener;
    }

    private void trackNoAd(Context context, String pid, MelsadexError lastError){
        // With no error there is nothing to report; otherwise the action starts as noAd and gets a
        // suffix for the error.
        if(lastError == null){
            return;
        }
        Logger.debug("FunnelTracker", "<<<<<<<<<<<< trackNoAd");
        String trackApi = "https://t.adserver.example/track?action=[ACTION]&pid=[PID]&connectivity=[BANDWIDTH]&env=[ENV]&[TIMESTAMP]";
        String action = "noAd";
        // Example: Timeout gives noAd-networkError, XmlError appends its additional error text,
        // and an unlisted error such as InternalError sends plain noAd.
        switch(lastError){
            case ConnectionError:
            case Timeout:
                action += "-networkError";
                break;
            case AdServerError:
                action += "-serverError";
                break;
            case NotFilled:
                action += "-notFilled";
                break;
            case WrongSettings:
                action += "-settingsError";
                break;
            case XmlError:
                action += "-vastError-"+lastError.getAdditionalError();
                break;
            case AdServerBadResponse:
                action += "-badResponse";
                break;
            case VastParseTimeout:
                action += "-parseTimeout";
                break;
            default:
                // SDK internal error
                break;
        }
        urlListener.onUrl(AdContentType.replaceMacros(context, trackApi, action, pid, null, null));
    }

    public void trackAdAvailable(Context context, String pid){
        // recuperate funnel informations
        Logger.debug("FunnelTracker","<<<<<<<<<<<< trackAdAvailable");
        String trackApi = "https://t.adserver.example/track?action=[ACTION]&pid=[PID]&connectivity=[BANDWIDTH]&env=[ENV]&[TIMESTAMP]";
        urlListener.onUrl(AdContentType.replaceMacros(context, trackApi, "adAvailable-success", pid, null, null));
        // Set after the adAvailable URL is sent; if the ad call was already tracked the combined
        // ad event goes out now, otherwise trackAdCall sends it.
        adAvailableTracked = true;
        if(adCallTracked){
            Logger.debug("FunnelTracker","<<<<<<<<<<<< trackAd");
            urlListener.onUrl(AdContentType.replaceMacros(context, trackApi, "ad", pid, null, null));
        }
    }
    public void trackError(Context context, String pid, MelsadexError error){
        String trackApi = "https://t.adserver.example/track?action=[ACTION]&pid=[PID]&connectivity=[BANDWIDTH]&env=[ENV]&[TIMESTAMP]";
        Logger.debug("FunnelTracker","<<<<<<<<<<<< trackError");
        // format action error
        String ad_type="";
        String action = null;
        // Network and server errors are tracked as adNotAvailable, later failures as adAvailable;
        // NotFilled and other unlisted errors map to null and send no error URL.
        switch(error){
            case ConnectionError:
            case Timeout:
                ad_type = "adNotAvailable";
                action = ad_type + "-networkError";
                break;
            case AdServerError:
                ad_type = "adNotAvailable";
                action = ad_type + "-serverError";
                break;
            case WrongSettings:
                ad_type = "adAvailable";
                action = ad_type + "-error-settings";
                break;
            case XmlError:
            case InternalError:
                ad_type = "adAvailable";
                // InternalError shares this case, so it is tracked with the vast suffix and its
                // additional error text.
                action = ad_type + "-error-vast-"+error.getAdditionalError();
                break;
            case AdServerBadResponse:
                ad_type = "adAvailable";
                action = ad_type + "-error-badResponse";
                break;
            case VastParseTimeout:
                ad_type = "adAvailable";
                action = ad_type + "-error-parseTimeout";
                break;
            default:
                action = null;
                break;

        }
        Logger.debug("FunnelTracker","<<<<<<<<<<<< "+action);
        // Stored before the null check, so even an error with no action is replayed later by
        // trackAdCall through trackNoAd.
        this.lastError = error;
        // Send Error tracking event
        if(action != null){
            urlListener.onUrl(AdContentType.replaceMacros(context, trackApi, action, pid, null, null));
        }
        // When the ad call came first, the no-ad event follows at once, even for an error that
        // sends no error URL; otherwise trackAdCall sends it later.
        if(adCallTracked){
            trackNoAd(context, pid, this.lastError);
        }
    }

    public void trackSlot(Context context, String pid, boolean isSlotAvailable){
        String available = "";
        // The action is slotAvailable or noSlot; this event reads and sets no flags.
        if(isSlotAvailable){
            Logger.debug("FunnelTracker","<<<<<<<<<<<< trackSlotAvailable");
            available = "slotAvailable";
            
        }else{
            Logger.debug("FunnelTracker","<<<<<<<<<<<< trackNoSlot");
            available = "noSlot";
        }

        String trackApi = "https://t.adserver.example/track?action=[ACTION]&pid=[PID]&connectivity=[BANDWIDTH]&env=[ENV]&[TIMESTAMP]";

        String finalTrackUrl = AdContentType.replaceMacros(context, trackApi, available, pid,null, null);
        urlListener.onUrl(finalTrackUrl);
    }

    public void trackAdCall(Context context, String pid){
        Logger.debug("FunnelTracker","<<<<<<<<<<<< trackAdCall");
        String trackApi = "https://t.adserver.example/track?action=[ACTION]&pid=[PID]&connectivity=[BANDWIDTH]&env=[ENV]&[TIMESTAMP]";
        urlListener.onUrl(AdContentType.replaceMacros(context, trackApi, "adCall", pid, null, null));
        // Set before the checks below so a later trackError or trackAdAvailable knows the ad call
        // already happened.
        adCallTracked = true;
        // send error if exists
        if(lastError != null){
            // An error tracked earlier is replayed now as its no-ad event.
            trackNoAd(context, pid, lastError);
        }
        // send ad event
        if(adAvailableTracked){
            Logger.debug("FunnelTracker","<<<<<<<<<<<< trackAd");
            urlListener.onUrl(AdContentType.replaceMacros(context, trackApi, "ad", pid, null, null));
        }
    }

    public void trackPlacementCall(Context context, String pid){
        String trackApi = "https://t.adserver.example/track?action=[ACTION]&pid=[PID]&connectivity=[BANDWIDTH]&env=[ENV]&[TIMESTAMP]";
        // track placementcall
        urlListener.onUrl(AdContentType.replaceMacros(context, trackApi, "placementCall", pid, null, null));
        Logger.debug("FunnelTracker","<<<<<<<<<<<< trackPlacementCall");
    }
}
