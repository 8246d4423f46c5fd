// Stand-in for the host mob that game/Creature, at its first spawn, now and then makes and sets
// riding on itself (the code does not say which mob it is). Plain: a mob with no behaviour of its own.
package game;

import __.Mob;

public class RiderEntity extends Mob {
    public RiderEntity(World world) {
        super(world);
    }
}
