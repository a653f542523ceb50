/*
 * Base for models built over a parsed DOM document, which query it with XPath expressions supplied
 * by subclasses. getTrackingEvents gathers tracking nodes into a map keyed by event name, adding a
 * computed offset when one is given, and uses findElement to reject unknown names. getErrorUrls
 * collects node texts found by the error expression. Both return null instead of throwing when
 * evaluation fails. The chosen ad is stored separately through setAd and getAd.
 */
package ad.xml;

import android.text.TextUtils;

import ad.xml.util.XmlNodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import adserver.ad.AdMedia;
import adserver.ad.TrackingEvent;
import adserver.log.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XmlModel {
    private static String TAG = "XmlModel";
    /**
     * Marked transient so Java serialization skips the DOM tree.
     */
    protected transient Document document;
    protected AdMedia ad;

    public XmlModel(Document document) {
        this.document = document;
    }

    /**
     * Returns the non-null text of each node that xPath matches, in document order. An expression
     * that matches nothing gives an empty list, and any evaluation error is logged and gives null.
     */
    protected List<String> getUrls(String xPath) {
        List<String> urls = new ArrayList<>();

        XPath xPathEval = XPathFactory.newInstance().newXPath();

        try {
            NodeList nodeList = (NodeList) xPathEval.evaluate(xPath, document, XPathConstants.NODESET);
            if (nodeList != null) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    String url = XmlNodeUtil.getNodeText(node);
                    if (url != null) {
                        urls.add(url);
                    }
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            return null;
        }

        return urls;
    }


    public abstract List<AdMedia> getAds();

    /**
     * Subclasses signal an unknown name by throwing IllegalArgumentException; getTrackingEvents
     * relies on this to skip that event, and the returned element is not used there.
     */
    protected abstract XmlElement findElement(String name);

    /**
     * chosenDuration is passed to XmlNodeUtil.getOffset to turn each offset attribute into the
     * suffix of the map key.
     */
    public final HashMap<String, TrackingEvent> getTrackingEvents(Long chosenDuration) {
        Logger.debug(TAG, "getTrackingEvents");
        HashMap<String, TrackingEvent> trackingEvents = new HashMap<>();
        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            NodeList nl = (NodeList) xPath.evaluate(getTrackingXpath(), document, XPathConstants.NODESET);
            if (nl == null)
                return trackingEvents;

            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                NamedNodeMap map = node.getAttributes();

                // Each matched node needs an event attribute. If it is missing, the exception that
                // follows is caught by the outer handler, and the whole method returns null.
                String eventName = map.getNamedItem("event").getNodeValue();
                try {
                    findElement(eventName);
                } catch (IllegalArgumentException e) {
                    Logger.reportError(TAG, "Event: \"" + eventName + "\" is not valid. Skipping it.");
                    continue;
                }
                String url = XmlNodeUtil.getNodeText(node);
                // Nodes whose text is null or empty are skipped entirely.
                if (!TextUtils.isEmpty(url)) {
                    String offset = "";
                    Node offsetNode = map.getNamedItem("offset");
                    if (offsetNode != null) {
                        offset = offsetNode.getNodeValue();
                        if (!TextUtils.isEmpty(offset)) {
                            // Events with an offset are keyed by name and offset
                            eventName += "-" + XmlNodeUtil.getOffset(chosenDuration, offset);
                        }
                    }

                    // Nodes that share a key collect their URLs in one TrackingEvent. For example,
                    // two nodes with the same event and the same resolved offset produce one event
                    // holding two URLs.
                    if (trackingEvents.containsKey(eventName)) {
                        Logger.debug(TAG, "Already saved event: \"" + eventName + "\" adding url : " + url);
                        trackingEvents.get(eventName).addUrl(url);
                    } else {
                        TrackingEvent newEvent = new TrackingEvent();
                        // The label keeps the raw offset text, while the name carries the resolved
                        // offset suffix.
                        if (!TextUtils.isEmpty(offset)) {
                            newEvent.setLabel(offset);
                        }
                        newEvent.setName(eventName);
                        newEvent.addUrl(url);
                        trackingEvents.put(eventName, newEvent);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            return null;
        }
        return trackingEvents;
    }

    protected abstract String getTrackingXpath();

    public void setAd(AdMedia ad) {
        this.ad = ad;
    }

    public List<String> getErrorUrls() {
        Logger.debug(TAG, "getErrorUrls");
        return getUrls(getErrorXpath());
    }

    protected abstract String getErrorXpath();

    public AdMedia getAd() {
        return ad;
    }
}
