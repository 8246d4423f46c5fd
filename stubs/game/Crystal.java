// Stand-in for the host's healing crystal entity: a crystal standing in the world that the dragon
// heals from (__/DragonEntity keeps the nearest one; client/DragonRenderer draws a beam to it that
// pulses with the crystal's spin). Plain: it holds the spin counter; the flag the dragon reads is
// __.Entity's `active`.
package game;

import __.Entity;

public class Crystal extends Entity {
    public int innerRotation;

    public Crystal(World world) {
        super(world);
    }
}
