package sdk.ads.adserver.parser.xml.vast;

import org.w3c.dom.Document;

import ad.xml.AdSelector;
import ad.xml.XmlModel;
import ad.xml.XmlProcessor;
import app.ad.display.xml.AdValidator;
import sdk.ads.adserver.parser.xml.vast.model.VastModel;

/**
 * Parses a VAST document into a VastModel; it is valid when the selector picks one of its media
 * files, which becomes the model's ad.
 */
public class VastXmlProcessor extends XmlProcessor {

    public VastXmlProcessor(AdSelector selector) {
        super(selector);
    }

    @Override
    protected XmlModel createModel(Document document) {
        return new VastModel(document);
    }

    @Override
    protected boolean validate(XmlModel model, AdSelector selector) {
        return AdValidator.validate(model, selector);
    }
}
