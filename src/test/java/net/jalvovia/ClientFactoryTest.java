/*
 * Sends one GET built with ClientFactory's request builder through its client to a stub server,
 * whose /hello route answers with the request's Tag header wrapped in JSON. The test then checks
 * the success status, the body as a string and the path the stub recorded. The header is sent as
 * lowercase "tag" while the route reads "Tag", so the body check passes only if that lookup finds
 * it.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClientFactoryTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub pick a free port, which baseUrl() then reports.
        server = new StubServer()
                .route("/hello", request -> StubServer.Response.json("{\"tag\":\"" + request.headers.get("Tag").get(0) + "\"}"))
                .start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestWithHeadersReachesServerAndBodyIsRead() throws Exception {
        ClientFactory factory = new ClientFactory();
        HttpRequest request = factory.newRequestBuilder()
                .url(server.baseUrl() + "hello")
                .headers(Collections.singletonMap("tag", "inread"))
                .get()
                .build();

        HttpResponse response = factory.newClient().newCall(request).execute();

        assertTrue(response.isSuccessful());
        // The expected body holds "inread", the value sent in the header, so this also shows the
        // header reached the server.
        assertEquals("{\"tag\":\"inread\"}", response.body().readString());
        assertEquals("/hello", server.received().get(0).path);
    }
}
