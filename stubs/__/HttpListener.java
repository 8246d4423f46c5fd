// Stand-in for the graphics add-on's HTTP listener: told of the response to a request or of its error.
// Other name pointed here: the listener type of __.HttpPipelineRequest (__/Connection).
package __;

public interface HttpListener {
    void onResponse(HttpRequest request, WebResponse response);

    void onError(HttpRequest request, Exception error);
}
