// Stand-in for the handler of a client session's data responses (__.ClientSession holds it).
package __;

public interface ResponseHandler {
    void handleResponse(PacketBuffer data, int responseId);
}
