// Stand-in for the host's block state predicate: true for a state of the given block whose properties
// have values the given conditions accept (__/TargetGoal matches grass with it).
package game;

import com.google.common.base.Predicate;

import java.util.HashMap;
import java.util.Map;

public class BlockStatePredicate implements Predicate<BlockState> {
    private final Block block;
    private final Map<Property, Predicate> conditions = new HashMap<>();

    private BlockStatePredicate(Block block) {
        this.block = block;
    }

    public static BlockStatePredicate forBlock(Block block) {
        return new BlockStatePredicate(block);
    }

    public BlockStatePredicate where(Property property, Predicate condition) {
        this.conditions.put(property, condition);
        return this;
    }

    @Override
    public boolean apply(BlockState state) {
        if (state == null || state.getBlock() != this.block) {
            return false;
        }
        for (Map.Entry<Property, Predicate> entry : this.conditions.entrySet()) {
            if (!entry.getValue().apply(state.getValue(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
