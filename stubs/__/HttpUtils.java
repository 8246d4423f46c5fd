// Stand-in for the graphics add-on's HTTP helper: makes a GET request for a URL through a proxy and runs it,
// giving the response's status code and body (__.WebResponse). __/ImageLoader downloads images with it.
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
