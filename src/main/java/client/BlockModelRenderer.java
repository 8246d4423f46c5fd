/*
 * Item that, when used on a fence block, moves leashes held by the using player onto a leash knot
 * at that block. The instance tryRender checks the block type and the side, then passes the
 * player, world and position to the static tryRender. The static tryRender scans a box around the
 * block for leashed mobs and finds or creates the knot.
 */
package client;

import java.util.List;
import game.World;
import game.Player;
import __.Mob;
import game.Block;
import game.Item;
import game.ItemStack;
import game.Direction;
import world.BlockPos;
import geometry.BoundingBox;
import __.Entity;
import game.CreativeTab;
import game.FenceBlock;
import game.LeashKnot;

@SuppressWarnings("unchecked")
public final class BlockModelRenderer extends Item {

    public BlockModelRenderer() {
        initialize(CreativeTab.NORTH_SET);
    }

    @Override
    public boolean tryRender(final ItemStack stack, final Player player, final World world, final BlockPos pos,
            final Direction facing, final float hitX, final float hitY, final float hitZ) {
        final Block shape = world.getBlockState(pos).getBlock();
        // Any block that is not a FenceBlock rejects the use, so nothing else is checked.
        if (!(shape instanceof FenceBlock)) {
            return false;
        }
        // The client side only reports success, and leashes change only where isRemote is false.
        if (world.isRemote) {
            return true;
        }
        tryRender(player, world, pos);
        return true;
    }

    public static final strictfp boolean tryRender(final Player world, final World blockPos, final BlockPos cursor) {
        LeashKnot worldPos = LeashKnot.at(blockPos, cursor);
        boolean renderedModel = false;

        // The box is cursor plus or minus 7 on each axis, so cursor (10, 64, 10) gives (3, 57, 3)
        // to (17, 71, 17).
        final double rb = 7; // search radius in blocks

        int x = cursor.getX();
        int y = cursor.getY();
        int z = cursor.getZ();

        final List<Mob> entitiesAround = blockPos.getEntitiesWithinAABB(Mob.class, new BoundingBox(x - rb, y - rb, z - rb, x + rb, y + rb, z + rb));
        for (Mob e : entitiesAround) {
            if (e.isLeashed() && e.getLeashHolder() == world) {
                // The knot is created only once a matching mob is found, and it is reused for
                // every later match.
                if (worldPos == null) {
                    worldPos = LeashKnot.create(blockPos, cursor);
                }
                e.setLeashHolder(worldPos, true);
                renderedModel = true;
            }
        }

        return renderedModel;
    }
}
