// Stand-in for the graphics add-on's HTTP response: the status code and the body bytes of a request that
// __.HttpUtils ran, and its headers. Other name pointed here: Response (__/Connection, __/DecodingWorker).
package __;

public class WebResponse {
    private final int statusCode;
    private final byte[] body;

    public WebResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /** A response read off a pipeline connection (__/DecodingWorker): code, status line, headers, body. */
    public WebResponse(int statusCode, String statusLine, java.util.Map<String, String> headers, byte[] body) {
        this(statusCode, body);
        this.statusLine = statusLine;
        if (headers != null) this.headers.putAll(headers);
    }

    private String statusLine;

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() {
        return body;
    }

    /** getStatusCode under the name __/Connection calls. */
    public int getStatus() {
        return statusCode;
    }

    /** The response's headers by name, as whoever reads the response enters them. */
    public final java.util.Map<String, String> headers = new java.util.HashMap<>();

    public String getHeader(String name) {
        return headers.get(name);
    }
}
