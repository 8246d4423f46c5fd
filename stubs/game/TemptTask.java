// Stand-in for the host's tempt goal: a mob follows a player who holds its food item, at a speed, and is
// scared off by the player's movement or not. Plain: it holds these; whether it may start is the base
// goal's answer, so it follows no one. Other names pointed here: TemptTask (game/CowEntity).
package game;

import __.Mob;

public class TemptTask extends Goal {
    protected final Mob mob;
    protected final double speed;
    protected final Item item;
    protected final boolean scaredByMovement;

    public TemptTask(Mob mob, double speed, Item item, boolean scaredByMovement) {
        this.mob = mob;
        this.speed = speed;
        this.item = item;
        this.scaredByMovement = scaredByMovement;
    }
}
