package __;

public interface Listener {
    void handle(Event event);

    State getState();

    boolean isActive();

    void update(float delta, int limit);
}
