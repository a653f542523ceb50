/*
 * Strategy that picks one media entry from a list of candidate ads.
 */
package ad.xml;

import java.util.List;

import adserver.ad.AdMedia;

public interface AdSelector {
	AdMedia select(List<AdMedia> ads);
}
