package app;

public interface Handler {

    boolean handle(final Event event);

}
