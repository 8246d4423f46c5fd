// Stand-in for the graphics add-on's HTTP request (made by __.HttpUtils.createTarget for a URL): the host,
// port and path of the URL, the proxy it goes through and how often it was redirected. Other name pointed
// here: Target (__/Connection).
package __;

import java.net.Proxy;

public class HttpRequest {
    private final String host;
    private final int port;
    private final String path;
    private final Proxy proxy;
    private int redirectCount;

    public HttpRequest(String host, int port, String path, Proxy proxy) {
        this.host = host;
        this.port = port;
        this.path = path;
        this.proxy = proxy;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    /** The proxy the request goes through (what it is made with besides its URL). */
    public Proxy getOptions() {
        return proxy;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
    }
}
