/*
 * Checks that DisplayModelLoader turns a display-ad XML document into a DisplayModel. Each Asset
 * becomes an AdMedia entry, and the selector given to the loader picks the model's single ad from
 * that list. Tracking URLs are grouped under their event name. A truncated document yields
 * XmlParserError.XmlParse and no model.
 */
package ad.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.ad.AdMedia;
import adserver.ad.TrackingEvent;
import app.ad.display.xml.DisplayModel;
import app.ad.display.xml.DisplayModelLoader;

@RunWith(RobolectricTestRunner.class)
public class DisplayXmlParsingTest {
    /**
     * Both assets sit under one Creative. The first gives its id and size as attributes and its
     * URL as text. The second wraps an img tag in CDATA, and the test expects the URL and size to
     * be read from that tag. Two impression entries share one event name, and the bogus entry is
     * expected to be dropped.
     */
    private static final String DOCUMENT = "<Display><Ad>"
            + "<Creative type=\"image/png\">"
            + "<Asset id=\"a1\" width=\"300\" height=\"250\">http://127.0.0.1/img.png</Asset>"
            + "<Asset id=\"a2\"><![CDATA[<img src=\"http://127.0.0.1/b.png\" width=\"320\" height=\"50\">]]></Asset>"
            + "</Creative>"
            + "<ClickThrough>http://127.0.0.1/landing</ClickThrough>"
            + "<TrackingEvents>"
            + "<Tracking event=\"impression\">http://127.0.0.1/track?e=imp</Tracking>"
            + "<Tracking event=\"impression\">http://127.0.0.1/track?e=imp2</Tracking>"
            + "<Tracking event=\"bogus\">http://127.0.0.1/track?e=bogus</Tracking>"
            + "</TrackingEvents></Ad></Display>";

    @Test
    public void parsesAssetsTrackingAndClickThrough() {
        // The selector returns the last ad in the list, so with two assets model.getAd() must be
        // a2, the second one.
        DisplayModelLoader loader = new DisplayModelLoader(ads -> ads.get(ads.size() - 1));

        assertEquals(XmlParserError.None, loader.process(DOCUMENT));

        DisplayModel model = (DisplayModel) loader.getModel();
        List<AdMedia> ads = model.getAds();
        assertEquals(2, ads.size());
        assertEquals("a1", ads.get(0).id);
        assertEquals(300, ads.get(0).width);
        // The second asset's URL and height come from the img tag inside its CDATA, and its type
        // from the enclosing Creative's type attribute.
        assertEquals("http://127.0.0.1/b.png", ads.get(1).url);
        assertEquals(50, ads.get(1).height);
        assertEquals("image/png", ads.get(1).type);
        assertEquals(ads.get(1), model.getAd());
        assertEquals("http://127.0.0.1/landing", model.getClickThroughUrl());
        // Three Tracking entries collapse to one key: both impression URLs are under it and the
        // bogus event is absent, so the map has 1 event holding 2 URLs.
        HashMap<String, TrackingEvent> events = model.getTrackingEvents(null);
        assertEquals(1, events.size());
        assertEquals(2, events.get("impression").getUrls().size());
    }

    @Test
    public void brokenDocumentGivesParseErrorAndNoModel() {
        DisplayModelLoader loader = new DisplayModelLoader(ads -> ads.get(0));

        // The document ends after its opening tags, so parsing fails; the loader reports XmlParse
        // and leaves getModel() null.
        assertEquals(XmlParserError.XmlParse, loader.process("<Display><Ad>"));
        assertNull(loader.getModel());
    }
}
