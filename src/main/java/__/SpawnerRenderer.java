package __;


import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import game.TileEntity;
import render.GlState;
import client.GameClient;
import game.SpawnerTileEntity;
import game.BlockLogic;

/**
 * A common renderer for any {@link BlockLogic} with
 * a {@link ModelPart}.
 */
public final class SpawnerRenderer extends BlockEntityRenderer {

    private static transient long key = Bootstrap2.combine(
        0xa19c672f07372f71L ^ 0xdccc752569e57d10L,
        0x531f6c150f849ecaL ^ 0x3c10f66a91d8ce1cL,
        MethodHandles.lookup().lookupClass()
    ).update(
        0x53ca3ca2b76d7286L ^ 0x53ca3478d492af36L
    );
    public static transient boolean tamperFlag203;

    // Delegates to the model holder overload.
    @Override
    public strictfp void render(final TileEntity target,
                                final double x,
                                final double y,
                                final double z,
                                final float partialTick,
                                final int destroyProgress) {

        render((SpawnerTileEntity) target, x, y, z, partialTick, destroyProgress);
    }

    public strictfp void render(final SpawnerTileEntity block,
                                final double x,
                                final double y,
                                final double z,
                                final float partialTick,
                                final int destroyProgress) {

        GlState.push();
        GlState.translate((float) x + 0.5f, (float) y, (float) z + 0.5f);
        renderBlockEntity(block.getSpawnerLogic(), x, y, z, partialTick);
        GlState.pop();
    }

    public static final strictfp void renderBlockEntity(final BlockLogic entity,
                                                        final double x,
                                                        final double y,
                                                        final double z,
                                                        final float partialTick) {

        final Entity modelPart = entity.getOrCreateEntity(entity.getLevel());

        if (modelPart != null) {
            GlState.translate(0f, 0.4f, 0f);
            final float lerped = (float) (entity.getAngle()
                                          + (entity.getRotation() - entity.getAngle()) * partialTick);

            GlState.rotate(lerped * 10f, 0f, 1f, 0f);
            GlState.rotate(-30f, 1f, 0f, 0f);
            GlState.translate(0f, -0.4f, 0f);
            final float scale = 0.4375f;
            GlState.scale(scale, scale, scale);
            modelPart.setPose(x, y, z, 0f, 0f);
            GameClient.getInstance().getRenderManager().renderEntityOnce(modelPart, 0.0, 0.0, 0.0, 0.0f, partialTick);
        }
    }

    // renderBlockEntity under the name __/ColorLayer (the spawner minecart's renderer) calls.
    public static final strictfp void renderMob(final BlockLogic logic,
                                                final double x,
                                                final double y,
                                                final double z,
                                                final float partialTick) {
        renderBlockEntity(logic, x, y, z, partialTick);
    }
}
