/*
 * Reads a display ad XML document into a list of AdMedia and a click-through URL, and supplies the
 * XPath expressions and tracking-name lookup that the XmlModel base uses. getAds takes the first
 * Creative element and turns each Asset child with text into an AdMedia tagged with the Creative's
 * type. populateMediaFile then fills in the url and size, either from a bare URL plus the Asset's
 * attributes or by scanning img tags in the text. A successfully built list is cached in
 * mediaFiles.
 */
package app.ad.display.xml;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import adserver.ad.AdMedia;
import ad.xml.XmlElement;
import ad.xml.XmlModel;
import ad.xml.util.XmlNodeUtil;
import adserver.log.Logger;

public class DisplayModel extends XmlModel {
    /**
     * Cache for getAds: null until the first call, then the built list; it is set back to null
     * when parsing fails so that a later call rebuilds it.
     */
    private ArrayList<AdMedia> mediaFiles;

    // Matches src, width and height attributes inside an <img> tag
    private static final Pattern imgPattern = Pattern.compile("(<img\\b|(?!^)\\G)[^>]*?\\b(src|width|height)=([\"']?)((?<=\")[^\"]*|(?<=')[^']*|[^\"'\\s>]*)\\3");

    public DisplayModel(Document document) {
        super(document);
    }

    @Override
    protected String getTrackingXpath() {
        // Absolute path, so only Tracking elements under the root Display element's
        // Ad/TrackingEvents are matched.
        return "/Display/Ad/TrackingEvents/Tracking";
    }

    @Override
    protected XmlElement findElement(String str) {
        // Converts a tracking event name to its TrackingEvent; an unknown name throws
        // IllegalArgumentException from fromValue.
        return TrackingEvent.fromValue(str);
    }

    /**
     * When ctext is a valid URL, the size comes from the height and width attributes, and a
     * missing or empty attribute gives 0. Otherwise every src, width and height inside img tags in
     * ctext is applied in order, so a later value overwrites an earlier one. A non-numeric size
     * throws NumberFormatException to the caller.
     */
    protected void populateMediaFile(AdMedia adMedia, NamedNodeMap namedNodeMap, String ctext) {
        if (URLUtil.isValidUrl(ctext)) {
            adMedia.url = ctext;
            Node namedItem2 = namedNodeMap.getNamedItem("height");
            if (namedItem2 == null || TextUtils.isEmpty(namedItem2.getNodeValue())) {
                adMedia.height = 0;
            } else {
                adMedia.height = Integer.parseInt(namedItem2.getNodeValue());
            }
            Node namedItem3 = namedNodeMap.getNamedItem("width");
            if (namedItem3 == null || TextUtils.isEmpty(namedItem3.getNodeValue())) {
                adMedia.width = 0;
                return;
            } else {
                adMedia.width = Integer.parseInt(namedItem3.getNodeValue());
                return;
            }
        }

        // Reached only when ctext is not a valid URL. Example: for <img src="a.png" width="300"
        // height="250"> the first match starts at <img and the next two continue at \G right after
        // the previous closing quote, setting url a.png, width 300 and height 250.
        Matcher matcher = imgPattern.matcher(ctext);
        while (matcher.find()) {
            String group = matcher.group(2);
            // 65535 means the attribute name matched no case; each hash test is confirmed by
            // equals, mapping src to 0, width to 1 and height to 2.
            char c = 65535;
            int hashCode = group.hashCode();
            if (hashCode != -1221029593) {
                if (hashCode != 114148) {
                    if (hashCode == 113126854 && group.equals("width")) {
                        c = 1;
                    }
                } else if (group.equals("src")) {
                    c = 0;
                }
            } else if (group.equals("height")) {
                c = 2;
            }

            if (c == 0) {
                // Group 4 is the bare value, because group 3 captures the opening quote and \3
                // consumes the matching closing one.
                adMedia.url = matcher.group(4);
            } else if (c == 1) {
                adMedia.width = Integer.parseInt(matcher.group(4));
            } else if (c == 2) {
                adMedia.height = Integer.parseInt(matcher.group(4));
            }
        }
    }

    @Override
    protected String getErrorXpath() {
        return "//Error";
    }

    @Override
    public List<AdMedia> getAds() {
        Logger.debug("DisplayModel", "getMediaFiles");
        // Repeat calls return the cached list, even an empty one, without touching the document
        // again.
        ArrayList<AdMedia> list = this.mediaFiles;
        if (list != null) {
            return list;
        }
        String str = null;
        this.mediaFiles = new ArrayList<>();
        XPath newXPath = XPathFactory.newInstance().newXPath();
        try {
            // Only the first Creative anywhere in the document is read; with none, an empty list
            // is cached and returned.
            NodeList nodeList = (NodeList) newXPath.evaluate("//Creative", document, XPathConstants.NODESET);
            if (nodeList == null || nodeList.getLength() <= 0) {
                return this.mediaFiles;
            }
            Node item = nodeList.item(0);
            Node namedItem = item.getAttributes().getNamedItem("type");
            // An absent or empty type attribute leaves str null, so every AdMedia from this
            // Creative gets a null type.
            if (namedItem != null && namedItem.getNodeValue() != null && !namedItem.getNodeValue().isEmpty()) {
                str = namedItem.getNodeValue();
            }
            NodeList childNodes = item.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                AdMedia aDMedia = new AdMedia();
                Node item2 = childNodes.item(i);
                NamedNodeMap attributes = item2.getAttributes();
                // Non-Asset children, such as whitespace text nodes, are skipped, and their
                // attributes map is never used.
                if (item2.getNodeName().equals("Asset")) {
                    aDMedia.type = str;
                    Node namedItem2 = attributes.getNamedItem("id");
                    aDMedia.id = namedItem2 == null ? null : namedItem2.getNodeValue();
                    String text = XmlNodeUtil.getNodeText(item2);
                    // Assets with empty text are dropped, so the list can be shorter than the
                    // number of Asset elements.
                    if (!TextUtils.isEmpty(text)) {
                        populateMediaFile(aDMedia, attributes, text);
                        this.mediaFiles.add(aDMedia);
                    }
                }
            }
            return this.mediaFiles;
        } catch (Exception e) {
            Logger.error("DisplayModel", e.getMessage(), e);
            // Any failure, including a bad size number, discards the partial list and returns
            // null; the null cache makes the next call try again.
            this.mediaFiles = null;
            return null;
        }
    }

    public String getClickThroughUrl() {
        Logger.debug("DisplayModel", "getClickThroughUrl");
        XPath newXPath = XPathFactory.newInstance().newXPath();
        try {
            // With several ClickThrough nodes the loop keeps the text of the last one; with none
            // the result stays null.
            NodeList nodeList = (NodeList) newXPath.evaluate("/Display/Ad/ClickThrough", this.document, XPathConstants.NODESET);
            String str = null;
            if (nodeList != null) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    str = XmlNodeUtil.getNodeText(nodeList.item(i));
                }
            }
            return str;
        } catch (Exception e) {
            Logger.error("DisplayModel", e.getMessage(), e);
            return null;
        }
    }
}
