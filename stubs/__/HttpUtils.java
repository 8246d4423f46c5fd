// Stand-in for the graphics add-on's HTTP helper: makes a GET request for a URL through a proxy and runs it,
// giving the response's status code and body (__.WebResponse). __/ImageLoader downloads images with it.
// The pipeline's queue and its requests (__.HttpRequest) are here too. Other name pointed here: Dispatcher
// (__/Connection).
package __;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public final class HttpUtils {
    private HttpUtils() {
    }

    /** A GET request for the URL, sent through the proxy when it is run. */
    public static HttpURLConnection createRequest(String url, Proxy proxy) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection(proxy);
    }

    /** The requests handed to the pipeline (__/Connection gives back those a closed connection still held). */
    private static final java.util.List<HttpPipelineRequest> pending = new java.util.ArrayList<>();

    /** Hands a request to the pipeline: it is queued. */
    public static synchronized void submit(HttpPipelineRequest request) {
        pending.add(request);
    }

    /** The request for a URL through a proxy, in the form a pipeline connection reads (host, port, path). */
    public static HttpRequest createTarget(String url, Proxy proxy) throws IOException {
        URL parsed = new URL(url);
        int port = parsed.getPort() < 0 ? parsed.getDefaultPort() : parsed.getPort();
        String file = parsed.getFile();
        return new HttpRequest(parsed.getHost(), port, file.isEmpty() ? "/" : file, proxy);
    }

    /** Sends the request and reads the whole response. */
    public static WebResponse execute(HttpURLConnection request) throws IOException {
        request.setDoInput(true);
        request.setDoOutput(false);
        try {
            request.connect();
            int status = request.getResponseCode();
            InputStream in = status / 100 == 2 ? request.getInputStream() : request.getErrorStream();
            byte[] body = in == null ? new byte[0] : IOUtils.toByteArray(in);
            if (in != null) {
                in.close();
            }
            return new WebResponse(status, body);
        } finally {
            request.disconnect();
        }
    }
}
