/*
 * Holds a named tracking event and its URLs, creating the list lazily.
 */
package adserver.ad;

import java.util.ArrayList;
import java.util.List;

public class TrackingEvent {
	private String label;
	private String name;
	private List<String> urls;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get the urls for this tracking event, creating the list if needed.
	 */
	public List<String> getUrls() {
		// getUrls never returns null, so callers can iterate or check isEmpty directly.
		if (urls == null)
			urls = new ArrayList<>();

		return urls;
	}

	/**
	 * Duplicates are kept, so a URL added twice is sent twice.
	 */
	public void addUrl(String url) {
		if (urls == null)
			urls = new ArrayList<>();
		urls.add(url);
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
