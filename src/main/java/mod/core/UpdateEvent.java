package mod.core;

/** Posted around each update of the player: once before (PRE) and once after (POST). */
public final class UpdateEvent extends Event {

    public UpdateEvent(EventType type) {
        this.type = type;
    }
}
