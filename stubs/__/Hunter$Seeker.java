// Stand-in for the host's fireball attack goal of the large floating mob (__/Hunter): it aims at its
// attack target and shoots fireballs now and then. Plain: a goal of the mob that starts never and
// shoots nothing.
package __;

import game.Goal;

final class Hunter$Seeker extends Goal {
    private final Mob mob;

    Hunter$Seeker(Mob mob) {
        this.mob = mob;
    }
}
