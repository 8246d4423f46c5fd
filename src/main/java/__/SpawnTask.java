/*
 * A render layer that draws the arrows stuck in a living entity. For each arrow it picks a random
 * model part and box, moves to a random point inside that box, and renders one reused arrow entity
 * pointed along a direction derived from that point. The shape renderer passed to the constructor
 * supplies both the model and the render manager.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import render.GlState;
import __.ShapeRenderer;
import game.LivingEntity;
import render.ModelPart;
import render.ModelPart.Box;
import render.ItemLighting;
import client.EntityLayer;
import game.ArrowEntity;

public final class SpawnTask implements EntityLayer
{
    private transient ShapeRenderer source;
    private static transient long decodeKey = Bootstrap2.combine(0x80f1166224a7e09L ^ 0x2d8d8a5a379039aaL, 0x1e6ed443f34a2790L ^ 0x8fc0a4efa07e3387L, MethodHandles.lookup().lookupClass()).update(0xb7add68d1536320aL ^ 0xb7adb2e513fbe285L);

    @Override
    public strictfp boolean shouldCombineTextures()
    {
        // Always false, because the value is a number XORed with itself.
        return ((int) ((long) -1927051109 ^ -1927051109)) != 0;
    }

    @Override
    public strictfp void doRenderLayer(final LivingEntity entity, final float limbSwing, final float limbSwingAmount, final float partialTicks, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale)
    {
        final long key = decodeKey ^ (0xbe42b36c3a97d07bL ^ 0xbe42c23ce3b4570cL);
        final String[] tokens = FlowState.current();
        final int texture_count = entity.getArrowCount();
        if (texture_count > 0)
        {
            final Entity task = new ArrowEntity(entity.world, entity.posX, entity.posY, entity.posZ);
            // Seeding with the entity id gives the same sequence on every frame, so each arrow
            // keeps its part, spot and angle instead of jumping around.
            final Random random = new Random(entity.getEntityId());
            ItemLighting.disableLighting();
            for (int i = ((int) ((long) -1066117751 ^ -1066117751)); tokens != null || i < texture_count; ++i)
            {
                // Each arrow's part and offset transforms sit between a push and a pop, so they do
                // not build up across arrows.
                GlState.pushMatrix();
                if (enabled)
                {
                    throw null;
                }
                final ModelPart model = this.source.getMainModel().getRandomModelPart(random);
                final Box texture = (Box)model.cubeList.get(random.nextInt(model.cubeList.size()));
                model.postRender(0.0625F);
                final float randU = random.nextFloat();
                final float randV = random.nextFloat();
                final float randW = random.nextFloat();
                // Box bounds are in 1/16 units, matching the 0.0625 passed to postRender; for
                // example, minX -4, maxX 4 and randU 0.75 give (-4 + 8 * 0.75) / 16 = 0.125.
                GlState.translate((texture.minX + (texture.maxX - texture.minX) * randU) / 16.0F, (texture.minY + (texture.maxY - texture.minY) * randV) / 16.0F, (texture.minZ + (texture.maxZ - texture.minZ) * randW) / 16.0F);
                float f7 = randU * 2.0F - 1.0F;
                float f8 = randV * 2.0F - 1.0F;
                float f9 = randW * 2.0F - 1.0F;
                // The same random fractions set the arrow's direction; for example, 0.75 maps to
                // 0.5, and the sign flip turns it into -0.5.
                f7 = f7 * -1.0F;
                f8 = f8 * -1.0F;
                f9 = f9 * -1.0F;
                final float horizontal = MathUtil.sqrt(f7 * f7 + f9 * f9);
                // The previous rotation is set equal to the current one, so interpolating with
                // partialTicks adds no blending between frames.
                task.rotationYaw = task.prevRotationYaw = (float)(Math.atan2(f7, f9) * 180.0D / Math.PI);
                task.rotationPitch = task.prevRotationPitch = (float)(Math.atan2(f8, horizontal) * 180.0D / Math.PI);
                // The arrow is drawn at the origin because the matrix already holds the part
                // transform and the offset.
                this.source.getRenderManager().renderEntity(task, 0.0D, 0.0D, 0.0D, 0.0F, partialTicks);
                GlState.popMatrix();
            }
            ItemLighting.enableLighting();
        }
    }

    public SpawnTask(final ShapeRenderer source)
    {
        this.source = source;
    }

    private static final strictfp FlowException rethrow(final FlowException exception)
    {
        return exception;
    }

    public static transient boolean enabled;
}
