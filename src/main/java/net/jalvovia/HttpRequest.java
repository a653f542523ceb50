/*
 * Describes a request by its URL; the chained builder sets the URL, headers and GET method before
 * building.
 */
package net.jalvovia;

import java.util.Map;

public interface HttpRequest {
	String url();

	interface RequestBuilder {
		RequestBuilder url(final String url) throws IllegalArgumentException;

		RequestBuilder headers(final Map<String, String> headers);

		HttpRequest build();

		RequestBuilder header(String key, String value);

		RequestBuilder get();
	}
}
