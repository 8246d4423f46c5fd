// Stand-in for the host's hostile mob base: a pathfinding creature (worldgen.Creature, the tree's own)
// that counts as a monster (game.Monster). Base of game/Creature, game/ExplodingMob, game/PotionMob.
// Plain: it adds no attack, burning or despawn logic to the creature. Other names pointed here:
// MonsterEntity (game/Creature).
package game;

import worldgen.Creature;

public abstract class HostileMob extends Creature implements Monster {
    public HostileMob(World world) {
        super(world);
    }

    /** Whether the light where the mob stands is low enough for it to spawn; the stand-in keeps no
     *  light levels, so every spot passes (__/StringVault overrides it). */
    protected boolean isValidLightLevel() {
        return true;
    }
}
