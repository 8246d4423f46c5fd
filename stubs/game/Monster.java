// Stand-in for the host's marker interface of hostile mobs (a mob that counts as a monster for
// target choice: __/TargetFilter, game/IronGolem). worldgen.Monster is another concept (a mob of
// the tree's own).
package game;

public interface Monster {
}
