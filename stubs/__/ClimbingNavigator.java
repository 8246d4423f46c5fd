// Stand-in for the host's navigator of a mob that climbs walls (game/Creature makes it as its
// navigator). Plain: like __.Navigation it holds the target and finds no path.
package __;

import game.World;

public class ClimbingNavigator extends Navigation {
    public ClimbingNavigator(Mob entity, World world) {
        super(entity, world);
    }

    @Override
    protected Object createPathFinder() {
        return null;
    }
}
