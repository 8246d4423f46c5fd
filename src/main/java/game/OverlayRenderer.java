/*
 * Adds a render layer that draws a red flower block on an iron golem while the golem's pause-tick
 * count is nonzero. The generic LivingEntity entry point casts the entity and forwards it to the
 * golem overload. That overload reads the right arm's current angle from the LabelRenderer's main
 * model. It then builds a transform on a pushed matrix, applies the golem's light level, renders
 * the block and restores GL state.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import render.GlState;
import client.GameClient;
import client.EntityLayer;
import render.GlHelper;
import renderer.LabelRenderer;
import client.BlockRendererDispatcher;
import client.TextureMap;

// __ Renderizador de Overlay
public final class OverlayRenderer
implements EntityLayer
{
    private transient LabelRenderer source;
    // __ Chave de encriptação
    private static transient long lookupKey = Bootstrap2.combine(0xe43f0c99dc9e920eL^0x4a8c1c1c112b9c25L, 0x57fa26984741199eL^0xa7b8341f1866d2a7L, MethodHandles.lookup().lookupClass()).update(0xc8f7835127989fbeL^0xc8f7f43d79fd033cL);
    
    public static transient boolean guardFlag2;

    @Override
    public strictfp boolean shouldCombineTextures() {
        return false;
    }

    public OverlayRenderer(final LabelRenderer source) {
        super();
        this.source = source;
    }

    // __ Desenha o bloco segurado pela entidade
    public strictfp void doRenderLayer(final IronGolem golem, final float limbSwing, final float limbSwingAmount, final float partialTicks,
                                final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
        // With a zero count the method returns before any push, so no matrix or normal state needs
        // undoing.
        if (golem.getPauseTicks() != 0) {
            final BlockRendererDispatcher blockRenderer = GameClient.getInstance().getBlockRendererDispatcher();
            GlState.enableRescaleNormal();
            GlState.pushMatrix();
            // __ Instância de rotação à ser usada na model
            GlState.rotate(5.0f + 180.0f * ((IronGolemModel)this.source.getMainModel()).rightArm.rotationX / 3.1415927f, 1.0f, 0.0f, 0.0f);
            GlState.rotate(90.0f, 1.0f, 0.0f, 0.0f);
            GlState.translate(-0.9375f, -0.625f, -0.9375f);
            final float size = 0.5f;
            // Half size on every axis; the negative Y mirrors the block vertically.
            GlState.scale(size, -size, size);
            final int brightness = golem.getBrightnessForRender(partialTicks);
            // Splits the packed brightness into the low and high 16 bits for the two lightmap
            // coordinates; 15728800 gives U 160 and V 240.
            final int lightU = brightness % 65536;
            final int lightV = brightness / 65536;
            GlHelper.setLightmapTextureCoords(GlHelper.lightmapTexUnit, lightU / 1.0f, lightV / 1.0f);
            GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
            this.source.bindTexture(TextureMap.BLOCKS_TEXTURE);
            blockRenderer.renderBlockBrightness(Blocks.redFlower.getDefaultState(), 1.0f);
            // These undo the push and the rescale enable in reverse order; leaving them out would
            // carry this transform into later rendering.
            GlState.popMatrix();
            GlState.disableRescaleNormal();
        }
    }

    @Override
    public strictfp void doRenderLayer(final LivingEntity entity, final float limbSwing, final float limbSwingAmount, final float partialTicks, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
        // The cast throws ClassCastException for any entity that is not an IronGolem, so this
        // layer belongs only on a golem renderer.
        doRenderLayer((IronGolem)entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
    }
}
