/*
 * Turns an XML string into a model. process encodes the text, parses it into a DOM document, asks
 * the subclass to build a model, and then has the subclass validate that model with the selector
 * given at construction. Problems are reported as an XmlParserError instead of being thrown. The
 * model is cleared at the start of each call, so getModel reflects only the latest call to
 * process.
 */
package ad.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import adserver.log.Logger;

import org.w3c.dom.Document;

public abstract class XmlProcessor {
    private XmlModel model;
    private AdSelector selector;
    protected Document document;

    public XmlProcessor(AdSelector selector) {
        this.selector = selector;
    }

    public XmlModel getModel() {
        return model;
    }

    protected abstract boolean validate(XmlModel model, AdSelector selector);

    protected XmlParserError parseStream(InputStream is) {
        // The parsed document is kept in a field so that process can pass it on to createModel.
        document = parseDocument(is);
        if (document == null)
            return XmlParserError.XmlParse;
        return XmlParserError.None;
    }

    protected Document parseDocument(InputStream is) {
        Logger.debug("XmlProcessor", "About to create doc from InputStream");
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keep external entities out of server responses; some parsers do not support these features
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(is);
            // Normalizing merges adjacent text nodes, so each node's text can be read back as one
            // string.
            document.getDocumentElement().normalize();
            Logger.debug("XmlProcessor", "Doc successfully created.");
            return document;
        } catch (Exception e) {
            Logger.error("XmlProcessor", e.getMessage(), e);
            return null;
        }
    }

    protected abstract XmlModel createModel(Document document);

    public XmlParserError process( String content) {
        Logger.debug("XmlProcessor", "process");
        XmlParserError error;
        // Cleared first, so that a failed parse leaves getModel returning null instead of a model
        // from an earlier call.
        model = null;
        InputStream ByteArrayInputStream;
        try {
            String encoding = Charset.defaultCharset().name();
            ByteArrayInputStream = new ByteArrayInputStream(content.getBytes(encoding));
        } catch (UnsupportedEncodingException e) {
            Logger.error("XmlProcessor", "Processor: " + e.getMessage(), e);
            return XmlParserError.XmlParse;
        }
        error = parseStream(ByteArrayInputStream);
        try {
            ByteArrayInputStream.close();
        } catch (IOException e) {
        }
        // The document check still guards createModel if a subclass's parseStream reports None
        // without setting a document.
        if (error == XmlParserError.None && document != null) {
            model = createModel(document);
            if (document == null)
                return XmlParserError.XmlParse;
            // The model is assigned before validation, so getModel still returns it even when
            // process reports PostValidation.
            if (!validate(model, selector))
                return XmlParserError.PostValidation;
            error = XmlParserError.None;
        }
        return error;
    }
}
