/*
 * Answers each query by running an XPath expression over the wrapped document. The exception is
 * the media list, which getAds builds once and caches. getMediaUrl and getVideoAsset read the
 * inherited ad field, not that list. The overrides at the end give the base class the tracking and
 * error paths and map tracking names to events.
 */
package sdk.ads.adserver.parser.xml.vast.model;

import android.text.TextUtils;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import ad.xml.XmlElement;
import ad.xml.XmlModel;
import ad.xml.util.XmlNodeUtil;
import adserver.ad.AdMedia;
import adserver.log.Logger;

/**
 * A parsed VAST document (inline linear ad): media files, duration, skip offset, impressions,
 * click-through and tracking events.
 */
public class VastModel extends XmlModel {
    private static final String TAG = "VastModel";
    private List<AdMedia> mediaFiles;

    public VastModel(Document document) {
        super(document);
    }

    @Override
    public List<AdMedia> getAds() {
        // After an exception the method returns null, but the field already holds the list, so a
        // later call returns whatever entries were added before the failure.
        if (mediaFiles != null) {
            return mediaFiles;
        }
        mediaFiles = new ArrayList<>();
        try {
            // The leading // matches Linear anywhere, so media files from several ads are
            // collected in document order.
            NodeList nodes = (NodeList) xPath().evaluate("//Linear/MediaFiles/MediaFile", document, XPathConstants.NODESET);
            for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                String url = XmlNodeUtil.getNodeText(node);
                // A MediaFile with empty text is dropped, so no collected entry has an empty URL.
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                NamedNodeMap attributes = node.getAttributes();
                VastMediaFile media = new VastMediaFile();
                media.url = url;
                media.id = attribute(attributes, "id");
                media.type = attribute(attributes, "type");
                media.delivery = attribute(attributes, "delivery");
                media.apiFramework = attribute(attributes, "apiFramework");
                media.codec = attribute(attributes, "codec");
                // A width, height or bitrate that is missing or not a number becomes 0.
                media.width = intAttribute(attributes, "width");
                media.height = intAttribute(attributes, "height");
                media.bitrate = intAttribute(attributes, "bitrate");
                // Only the exact lowercase "true" counts; "TRUE" or "1" gives false.
                media.scalable = "true".equals(attribute(attributes, "scalable"));
                media.maintainAspectRatio = "true".equals(attribute(attributes, "maintainAspectRatio"));
                mediaFiles.add(media);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            return null;
        }
        return mediaFiles;
    }

    /** The Linear Duration, "HH:MM:SS(.mmm)". */
    public String getDuration() {
        return text("//Linear/Duration");
    }

    /** The Linear skipoffset, a time or a percentage; null when the ad can't be skipped. */
    public String getOffset() {
        return text("//Linear/@skipoffset");
    }

    public String getMediaUrl() {
        // Null until an ad has been chosen.
        return ad != null ? ad.url : null;
    }

    public VastMediaFile getVideoAsset() {
        // The cast holds for an ad picked from getAds, which creates only VastMediaFile entries.
        return (VastMediaFile) ad;
    }

    public List<String> getImpressionUrls() {
        return getUrls("//Impression");
    }

    public String getClickThroughUrl() {
        return text("//Linear/VideoClicks/ClickThrough");
    }

    /** The Linear AdParameters (VPAID), null when none. */
    public String getAdParameters() {
        return text("//Linear/AdParameters");
    }

    public List<String> getClickTrackingUrls() {
        return getUrls("//Linear/VideoClicks/ClickTracking");
    }

    @Override
    protected XmlElement findElement(String name) {
        // Names must match the enum constants exactly, including case, as in "firstQuartile".
        return VastTrackingEvent.valueOf(name);
    }

    @Override
    protected String getTrackingXpath() {
        return "//Linear/TrackingEvents/Tracking";
    }

    @Override
    protected String getErrorXpath() {
        return "//Error";
    }

    private String text(String path) {
        try {
            NodeList nodes = (NodeList) xPath().evaluate(path, document, XPathConstants.NODESET);
            // Only the first match is read. The result is null when nothing matches or when
            // evaluation fails; a failure is logged.
            return nodes == null || nodes.getLength() == 0 ? null : XmlNodeUtil.getNodeText(nodes.item(0));
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            return null;
        }
    }

    private static XPath xPath() {
        // Each query builds its own factory and XPath, so no XPath object is shared between calls.
        return XPathFactory.newInstance().newXPath();
    }

    private static String attribute(NamedNodeMap attributes, String name) {
        Node node = attributes.getNamedItem(name);
        return node == null ? null : node.getNodeValue();
    }

    private static int intAttribute(NamedNodeMap attributes, String name) {
        String value = attribute(attributes, name);
        try {
            // The value is trimmed first, so " 720 " gives 720, while "720px" fails to parse and
            // gives 0.
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
