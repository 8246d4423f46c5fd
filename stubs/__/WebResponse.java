// Stand-in for the graphics add-on's HTTP response: the status code and the body bytes of a request that
// __.HttpUtils ran.
package __;

public class WebResponse {
    private final int statusCode;
    private final byte[] body;

    public WebResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() {
        return body;
    }
}
