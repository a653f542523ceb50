/*
 * Fetches a media file's URL with an HTTP GET and returns the server's response. A failed
 * connection becomes a built 408 response, and any other failure is logged and gives null. The
 * one-argument form makes a fresh client factory; the two-argument form uses the factory the
 * caller supplies.
 */
package ad.media;

import java.net.ConnectException;

import adserver.ad.AdMedia;
import adserver.log.Logger;
import net.jalvovia.ClientFactory;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpProtocol;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;
import tv.melsadex.utils.DeviceInfo;

public class MediaFileChecker {
	public static HttpResponse check(AdMedia media) {
		ClientFactory clientFactory = new ClientFactory();
		return check(clientFactory, media);
	}

	public static HttpResponse check(ClientFactory clientFactory, AdMedia media) {
		HttpRequest.RequestBuilder requestBuilder = clientFactory.newRequestBuilder();
		HttpResponse.ResponseBuilder responseBuilder = clientFactory.newResponseBuilder();
		HttpClient httpClient = clientFactory.newClient();

		// If the factory yields no request builder, response builder or client, null is returned
		// before any request is attempted.
		if (requestBuilder == null || responseBuilder == null || httpClient == null) {
			return null;
		}
		try {
			requestBuilder.url(media.toUri().toString());
			requestBuilder.get();
			requestBuilder.header("User-Agent", DeviceInfo.getUserAgent(null));
			return httpClient.newCall(requestBuilder.build()).execute();
		} catch (ConnectException err) {
			// Report an unreachable media file as a request timeout
			requestBuilder.url(media.toUri().toString());
			// The request is rebuilt with the same URL, method and User-Agent because the one
			// built in the try block was passed straight to the call and not kept.
			requestBuilder.get();
			requestBuilder.header("User-Agent", DeviceInfo.getUserAgent(null));
			// Attaching the request lets callers of the 408 response still read which URL was
			// probed, and the exception text becomes the response message.
			responseBuilder.request(requestBuilder.build());
			responseBuilder.message(err.toString());
			responseBuilder.protocol(HttpProtocol.HTTP_1_1);
			responseBuilder.code(408);
			return responseBuilder.build();
		} catch (Exception err) {
			// Any other exception, including one thrown while building the URI or running the
			// call, is logged and ends with null instead of a response.
			Logger.reportError("MediaFileChecker", "Fail to reach the media file : " + err.getMessage());
			return null;
		}

	}
}
