// Stand-in for the graphics add-on's pipeline request: an HTTP request queued on a pipeline connection
// (__/Connection), the listener told of its outcome and whether it was handled. Other name pointed here:
// Request (__/Connection).
package __;

public class HttpPipelineRequest {
    private final HttpRequest target;
    private final HttpListener listener;
    private boolean handled;

    public HttpPipelineRequest(HttpRequest target, HttpListener listener) {
        this.target = target;
        this.listener = listener;
    }

    public HttpRequest getTarget() {
        return target;
    }

    public HttpListener getListener() {
        return listener;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
