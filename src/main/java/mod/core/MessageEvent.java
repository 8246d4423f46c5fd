package mod.core;

/** Posted when the player sends a chat line; cancelled, the line is not sent. */
public final class MessageEvent extends Event {

    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
