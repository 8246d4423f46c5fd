// Stand-in for the host's minecart carrying a block that is lit and counts down before it goes off
// (client/CountdownEntityRenderer, there named CountdownEntity, swells and flashes it by the count).
// Plain: it holds the countdown and returns it; it sets nothing off.
package game;

public class TntMinecart extends Minecart {
    protected int countdown = -1;

    public TntMinecart(World world) {
        super(world);
    }

    public int getCountdown() {
        return this.countdown;
    }
}
