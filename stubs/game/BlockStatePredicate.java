// Stand-in for the host's block state predicate (a block plus property conditions), made one with the
// tree's client/StateMatcher: this is the type StateMatcher extends, and its forms forBlock/where (the names
// __/TargetGoal and __/OreFeature call) lead to StateMatcher's own of/with. True for a state of the block
// whose property values the conditions accept.
package game;

import com.google.common.base.Predicate;

public abstract class BlockStatePredicate implements Predicate {

    protected BlockStatePredicate() {
    }

    public static BlockStatePredicate forBlock(Block block) {
        return client.StateMatcher.of(block);
    }

    public BlockStatePredicate where(Property property, Predicate condition) {
        return ((client.StateMatcher) this).with(property, condition);
    }
}
