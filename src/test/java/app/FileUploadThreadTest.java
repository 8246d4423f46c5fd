package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The outcome an upload run reports to its listener. */
public class FileUploadThreadTest {

    @Test
    public void aStoredFileIsReportedOnceWithoutErrorEvenIfTheListenerThrows() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        List<Throwable> reports = new ArrayList<>();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
            FileUploadThread upload = new FileUploadThread(url, null, new byte[] {1, 2, 3}, (name, data, error) -> {
                reports.add(error);
                throw new IllegalStateException("listener failed");
            });
            try {
                upload.run();
            } catch (IllegalStateException expected) {
                // the listener's own failure is not the upload's
            }
        } finally {
            server.stop(0);
        }
        assertEquals(1, reports.size());
        assertNull(reports.get(0));
    }
}
