/*
 * Plugs the display ad format into XmlProcessor: parsed documents become DisplayModel instances,
 * and checking a model against the selector is handed to AdValidator.
 */
package app.ad.display.xml;

import org.w3c.dom.Document;

import ad.xml.AdSelector;
import ad.xml.XmlModel;
import ad.xml.XmlProcessor;

public class DisplayModelLoader extends XmlProcessor {
    public DisplayModelLoader(AdSelector selector) {
        super(selector);
    }

    @Override
    protected XmlModel createModel(Document document) {
        return new DisplayModel(document);
    }

    @Override
    protected boolean validate(XmlModel model, AdSelector selector) {
        return AdValidator.validate(model, selector);
    }
}
