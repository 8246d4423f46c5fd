/*
 * Item that places wire: canMove picks a spot, runs three checks, and on success takes one item
 * from the stack and sets wire there.
 */
package game;

import world.BlockPos;

public final class MoveCheck extends Item {
    public MoveCheck() {
        this.setMode(CreativeTab.REDSTONE);
    }


    @Override
    public boolean canMove(ItemStack mob, Player spider, World orientations, BlockPos node, Direction direction, float x, float y, float z) {
        boolean behaviorC = orientations.lookup(node).getContext().direct(orientations, node);
        // If the clicked block's direct check passes, wire goes at node itself, otherwise at the
        // neighbour in direction.
        BlockPos originNode = behaviorC ? node : node.offset(direction);
        if (spider.check(originNode, direction, mob)) {
            Block contextC = orientations.lookup(originNode).getContext();
            if (orientations.apply(contextC, originNode, false, direction, null, mob)) {
                if (Blocks.WIRE.matches(orientations, originNode)) {
                    // Only this path returns true; each failed check returns false.
                    mob.stackSize -= 1;
                    orientations.set(originNode, Blocks.WIRE.defaultValue());
                    return true;
                }
            } else
                return false;
        } else
            return false;
        return false;
    }
}
