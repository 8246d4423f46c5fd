// Stand-in for the client session __/Forwarder forwards its data responses to: it holds the handler
// of those responses.
package __;

public class ClientSession {
    public ResponseHandler responseHandler;
}
