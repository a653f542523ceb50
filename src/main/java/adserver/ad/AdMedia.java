/*
 * Holds one media file's attributes and derives a URI and an aspect ratio from them.
 */
package adserver.ad;

import android.net.Uri;

public class AdMedia {
	public String id;
	public String url;
	public String type;
	public int width;
	public int height;

	public String apiFramework;
	public boolean maintainAspectRatio;
	public boolean scalable;
	public int bitrate;
	public String codec;
	public String delivery;

	public AdMedia() {
		this(null, null, 0, 0);
	}

	public AdMedia(String url, String mimeType, int width, int height) {
		this.url = url;
		this.type = mimeType;
		this.width = width;
		this.height = height;
	}

	// Whether the media url belongs to one of the known ad hosts.
	private boolean isKnownHost() {
		if (url == null)
			return false;

		if (url.contains("vendoralpha") || url.contains("networkbeta")
				|| url.contains("networkgamma"))
			return true;

		return false;
	}

	public Uri toUri() {
		String completedUrl = url == null ? "" : url;

		if (url != null && !completedUrl.startsWith("http:") && !completedUrl.startsWith("https:"))
			completedUrl = "http:" + url;
		return Uri.parse(completedUrl);
	}

	public float getAspectRatio() {
		// VPAID assets from unknown hosts are assumed to be 16:9.
		if (apiFramework != null && apiFramework.equals("VPAID") && !isKnownHost())
			return 16f / 9f;

		// Float division: 1280 by 720 gives about 1.78. A zero height yields Infinity, or NaN if
		// the width is also zero.
		return width / (float) height;
	}

	@Override
	public String toString() {
		// Prints "null" for a missing url instead of throwing.
		return "" + url;
	}
}
