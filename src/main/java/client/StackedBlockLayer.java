/*
 * Draws three copies of the default state of Blocks.layerBlock onto a mooshroom: two on its body
 * and one that follows its head. The generic render casts the entity and hands off to the
 * mooshroom overload. That overload decides visibility from FlowState.current() and the entity's
 * child and invisible state, then draws with the block texture bound and front faces culled. The
 * constructor's ShapeRenderer supplies the texture binding and the head model.
 */
package client;
import __.ShapeRenderer;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import render.GlState;
import game.LivingEntity;
import game.MooshroomEntity;
import game.Blocks;
import worldgen.QuadrupedModel;

public final class StackedBlockLayer implements EntityLayer {

    public static transient boolean guardFlag;
    private transient ShapeRenderer renderer;
    private static transient long key = Bootstrap2.combine(0x9cb0e144a11bfa61L ^ 0xffeb6907e701e84cL, 0x942d9cc269a57718L ^ 0x2f43ea232f4c053eL, MethodHandles.lookup().lookupClass()).update(0xeb46afaafcf2226eL ^ 0xeb46beb5212216e5L);

    /**
     * With null flags, a child returns at once and an adult draws only if not invisible. With
     * non-null flags, only children are skipped, so an invisible adult still gets its blocks.
     */
    public strictfp void render(final MooshroomEntity entity, final float limbSwing, final float limbSwingAmount, final float partialTicks, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
        final long localKey = key ^ (0xc0d7c423cf7f8a2aL ^ 0xc0d7a67d5f843347L);
        final String[] flags = FlowState.current();
        boolean hidden = entity.isChild();
        // without flags the invisibility check applies as well
        if (flags == null) {
            if (hidden) {
                return;
            }
            if (guardFlag) {
                throw null;
            }
            hidden = entity.isInvisible();
            if (guardFlag) {
                throw null;
            }
        }
        if (!hidden) {
            final BlockRendererDispatcher blockRenderer = GameClient.getInstance().getBlockRenderer();
            this.renderer.bindTexture(TextureMap.BLOCKS);
            // The negative Y scale below mirrors the geometry and reverses its winding, so culling
            // front faces removes what would otherwise be back faces.
            GlState.enableCull();
            // 1028 = GL_FRONT
            GlState.cullFace((int) ((long) -289084074 ^ -289085102));
            GlState.pushMatrix();
            GlState.scale(1.0f, -1.0f, 1.0f);
            GlState.translate(0.2f, 0.35f, 0.5f);
            GlState.rotate(42.0f, 0.0f, 1.0f, 0.0f);
            // Each inner push/pop keeps one block's extra offset and turn separate, so the second
            // block is placed from the body frame, not from the first block.
            GlState.pushMatrix();
            GlState.translate(-0.5f, -0.5f, 0.5f);
            blockRenderer.renderBlock(Blocks.layerBlock.getDefaultState(), 1.0f);
            GlState.popMatrix();
            GlState.pushMatrix();
            GlState.translate(0.1f, 0.0f, -0.6f);
            GlState.rotate(42.0f, 0.0f, 1.0f, 0.0f);
            GlState.translate(-0.5f, -0.5f, 0.5f);
            blockRenderer.renderBlock(Blocks.layerBlock.getDefaultState(), 1.0f);
            GlState.popMatrix();
            GlState.popMatrix();
            // A fresh matrix plus the head part's transform at 1/16 scale makes this block follow
            // the head pose; getModel must return a QuadrupedModel or the cast throws.
            GlState.pushMatrix();
            ((QuadrupedModel) this.renderer.getModel()).head.postRender(0.0625f);
            GlState.scale(1.0f, -1.0f, 1.0f);
            GlState.translate(0.0f, 0.7f, -0.2f);
            GlState.rotate(12.0f, 0.0f, 1.0f, 0.0f);
            GlState.translate(-0.5f, -0.5f, 0.5f);
            blockRenderer.renderBlock(Blocks.layerBlock.getDefaultState(), 1.0f);
            GlState.popMatrix();
            // 1029 = GL_BACK
            GlState.cullFace((int) ((long) 299564276 ^ 299563249));
            GlState.disableCull();
        }
    }

    @Override
    public strictfp boolean shouldRender() {
        return (int) ((long) -1247427188 ^ -1247427187) != 0;
    }

    @Override
    public strictfp void render(final LivingEntity entity, final float limbSwing, final float limbSwingAmount, final float partialTicks, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
        // Entities that are not MooshroomEntity throw ClassCastException.
        this.render((MooshroomEntity) entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);

    }

    public StackedBlockLayer(final ShapeRenderer renderer) {
        this.renderer = renderer;
    }


}
