// Stand-in for the host's marker interface of hostile mobs (a mob that counts as a monster for
// target choice: __/TargetFilter, game/IronGolem). worldgen.Monster is another concept (a mob of
// the tree's own).
package game;

import com.google.common.base.Predicate;

public interface Monster {
    /** Picks out the monsters (game/IronGolem's target search). */
    Predicate<Object> selector = entity -> entity instanceof Monster;
}
