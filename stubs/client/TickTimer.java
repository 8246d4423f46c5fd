// Stand-in for the host engine's client tick timer (the client's timer field): the part of a tick
// passed since the last one, and the speed factor of the game clock.
package client;

public class TickTimer {
    public float partialTicks;
    public float speed = 1.0F;
}
