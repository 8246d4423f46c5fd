package mod.core;

/** Posted once each game tick. */
public final class TickEvent extends Event {
}
