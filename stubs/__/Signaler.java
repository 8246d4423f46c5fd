// Stand-in for the host's target goal of a flying mob: it makes the nearest player in range the mob's
// attack target (__/Hunter adds it). Plain: a goal of the mob that starts never and targets no one.
package __;

import game.Goal;

public class Signaler extends Goal {
    private final Mob mob;

    public Signaler(Mob mob) {
        this.mob = mob;
    }
}
