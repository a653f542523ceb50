/*
 * Reads a response body as text or bytes and releases it through close.
 */
package net.jalvovia;

import java.io.IOException;

public interface HttpResponseBody {
	String readString() throws IOException;

	byte[] readBytes() throws IOException;

	void close();
}
