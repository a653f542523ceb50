package app.ad.display.xml;

import java.util.List;

import ad.xml.AdSelector;
import ad.xml.XmlModel;
import adserver.ad.AdMedia;

/**
 * Checks a parsed model after parsing: it must hold media, and the selector must pick one,
 * which becomes the model's ad.
 */
public class AdValidator {
    public static boolean validate(XmlModel model, AdSelector selector) {
        List<AdMedia> ads = model.getAds();
        if (ads == null || ads.isEmpty() || selector == null) {
            return false;
        }
        AdMedia ad = selector.select(ads);
        model.setAd(ad);
        return ad != null;
    }
}
