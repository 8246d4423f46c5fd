// Stand-in for the host engine's client tick timer (the client's timer field): the part of a tick
// passed since the last one, the speed factor of the game clock, and the length of one tick in
// milliseconds (20 ticks a second). The static getSpeed/setSpeed read and set the speed of the
// client's own timer (names client/SpeedMultiplier uses: TickLength, GameTimer).
package client;

public class TickTimer {
    public float partialTicks;
    public float speed = 1.0F;
    public long tickLength = 50L;

    public long getLength() {
        return tickLength;
    }

    public void setLength(long tickLength) {
        this.tickLength = tickLength;
    }

    public static float getSpeed() {
        return GameClient.getInstance().timer.speed;
    }

    public static void setSpeed(float speed) {
        GameClient.getInstance().timer.speed = speed;
    }
}
