// Stand-in for the host's zombie mob: a hostile mob that may be a villager zombie (client/CustomHeadLayer
// draws a worn head higher on one). Plain: it holds the villager and child flags.
package game;

import __.Mob;

public class Zombie extends Mob implements Monster {
    private boolean villager;

    public Zombie(World world) {
        super(world);
    }

    public boolean isVillager() {
        return this.villager;
    }

    public void setVillager(boolean villager) {
        this.villager = villager;
    }

    private boolean child;

    /** Whether the zombie is a child (held as set). */
    @Override
    public boolean isChild() {
        return this.child;
    }

    public void setChild(boolean child) {
        this.child = child;
    }
}
