/*
 * Wraps an okhttp3 Request behind HttpRequest. The nested builder forwards each setter to an
 * okhttp3 Request.Builder and returns itself for chaining. OkHttpClient reads the raw request back
 * through getRequest when it creates calls.
 */
package net.jalvovia.okhttp;

import java.util.Map;

import net.jalvovia.HttpRequest;

import okhttp3.Request;
import okhttp3.Headers;

public class OkHttpRequest implements HttpRequest {

	private Request request;

	public OkHttpRequest(Request request) {
		this.request = request;
	}

	@Override
	public String url() {
		return request.url().toString();
	}

	public Request getRequest() {
		return request;
	}

	public static class OkHttpRequestBuilder implements RequestBuilder {
		private Request.Builder builder;

		public OkHttpRequestBuilder() {
			builder = new Request.Builder();
		}

		@Override
		public RequestBuilder url(String url) throws IllegalArgumentException {
			// OkHttp's builder throws IllegalArgumentException here for a URL it cannot parse.
			builder.url(url);
			return this;
		}

		@Override
		public HttpRequest build() {
			return new OkHttpRequest(builder.build());
		}

		@Override
		public RequestBuilder header(String key, String value) {
			builder.header(key, value);
			return this;
		}

		@Override
		public RequestBuilder headers(Map<String, String> headers) {
			// Replaces every header set so far, including those from header(), with the map's
			// entries; an empty map leaves no headers, and a null map throws NullPointerException.
			final Headers.Builder builder = new Headers.Builder();
			for (final Map.Entry<String, String> value : headers.entrySet()) {
				builder.add(value.getKey(), value.getValue());
			}
			this.builder.headers(builder.build());
			return this;
		}

		@Override
		public RequestBuilder get() {
			this.builder.get();
			return this;
		}
	}
}
