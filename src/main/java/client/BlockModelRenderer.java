package client;

import java.util.List;
import game.World;
import game.Block;
import game.ItemStack;
import game.Direction;
import world.BlockPos;
import geometry.BoundingBox;
import __.Entity;

@SuppressWarnings("unchecked")
public final class BlockModelRenderer extends BlockRenderer {

    public BlockModelRenderer() {
        initialize(Category.NORTH_SET);
    }

    @Override
    public boolean tryRender(final ItemStack stack, final Block player, final World world, final BlockPos pos,
            final Direction facing, final float hitX, final float hitY, final float hitZ) {
        final Shape shape = world.getBlockState(pos).getShape();
        if (!(shape instanceof CubeShape)) {
            return false;
        }
        if (world.disabled) {
            return true;
        }
        tryRender(player, world, pos);
        return true;
    }

    public static final strictfp boolean tryRender(final Block world, final World blockPos, final BlockPos cursor) {
        Anchor worldPos = Anchor.at(blockPos, cursor);
        boolean renderedModel = false;

        final double rb = 7; // search radius in blocks

        int x = cursor.getX();
        int y = cursor.getY();
        int z = cursor.getZ();

        final List<Entity> entitiesAround = blockPos.getEntities(Entity.class, new BoundingBox(x - rb, y - rb, z - rb, x + rb, y + rb, z + rb));
        for (Entity e : entitiesAround) {
            if (e.isAlive() && e.getLevel() == world) {
                if (worldPos == null) {
                    worldPos = Anchor.create(blockPos, cursor);
                }
                e.render(worldPos, true);
                renderedModel = true;
            }
        }

        return renderedModel;
    }
}
