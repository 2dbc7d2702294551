/*
 * Sends twelve requests through the shared app HTTP client to a local server. It then checks that
 * the log interceptor keeps only the ten newest messages, oldest first, each a time, then " - "
 * and the request URL.
 */
package logging3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;

public class LogInterceptorTest {
    @Test
    public void appClientLogsEachRequestAndKeepsTheLastTen() throws Exception {
        MockWebServer server = new MockWebServer();
        // One response per request, queued before start, so each of the twelve calls is answered.
        for (int i = 0; i < 12; i++) server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        try {
            // The interceptor is static and shared, so earlier messages are cleared before
            // counting.
            AppContainer.logInterceptor.messages.clear();
            for (int i = 0; i < 12; i++) {
                Request request = new Request.Builder().url(server.url("/page" + i)).build();
                // try-with-resources closes each response so its connection is released.
                try (Response response = AppContainer.httpClient.newCall(request).execute()) {
                    assertEquals("ok", response.body().string());
                }
            }
            assertEquals(10, AppContainer.logInterceptor.messages.size());
            // Twelve requests and a limit of ten drop /page0 and /page1, so the oldest message
            // kept is /page2.
            assertTrue(((String) AppContainer.logInterceptor.messages.getFirst()).endsWith("/page2"));
            assertTrue(((String) AppContainer.logInterceptor.messages.getLast()).matches("\\d\\d:\\d\\d:\\d\\d - .*/page11"));
        } finally {
            server.shutdown();
        }
    }
}
