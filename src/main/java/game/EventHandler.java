package game;

public interface EventHandler
{
    void handle(final Event event);
}
