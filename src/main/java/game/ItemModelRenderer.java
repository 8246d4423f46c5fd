/*
 * Renders a pumpkin item on the head of a Snowman as an entity layer. The generic doRenderLayer
 * casts its entity and hands it to the Snowman overload. That overload follows the head part of
 * the renderer's main model, applies fixed offsets and scaling, and draws the item with the HEAD
 * transform type.
 */
package game;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.GlState;
import __.ShapeRenderer;
import client.GameClient;
import client.EntityLayer;
import client.ItemTransforms$Type;

public final class ItemModelRenderer implements EntityLayer {

	public static transient boolean guard;
	/**
	 * Supplies the main model whose head position the pumpkin follows.
	 */
	private transient ShapeRenderer renderer;
	private static transient long seedKey = Bootstrap2.combine(0x7bd397c53fac30eaL ^ 0x859633ea68bd594L,
			0x5f0e1d1d9bf411f8L ^ 0x5fd449630e7e606bL, MethodHandles.lookup().lookupClass()).update(0x375a65f4c4ebaf9aL ^ 0x375a8c0a670aa87bL);

	public ItemModelRenderer(ShapeRenderer renderer) {
		this.renderer = renderer;
	}
	
	@Override
	public strictfp void doRenderLayer(LivingEntity entity, float par2, float par3, float par4,
									   float par5, float par6, float par7, float par8) {
		
		// Callers must pass a Snowman, otherwise this cast throws ClassCastException.
		doRenderLayer((Snowman)entity, par2, par3, par4, par5, par6, par7, par8);

	}

	public strictfp void doRenderLayer(Snowman entity, float par2, float par3, float par4,
									   float par5, float par6, float par7, float par8) {
		final float f7 = 0.625F;
		
		// Returning before pushMatrix keeps the matrix stack balanced.
		if (entity.isInvisible()) return;

		// This push and the pop at the end keep the transforms from leaking into later rendering.
		GlState.pushMatrix();
		
	    ((CrabModel) renderer.getMainModel()).head.postRender(0.0625F);
	    
	    // After the head transform, shifts, turns 180 degrees about Y and scales by 0.625 with Y
	    // and Z negated so the item sits flipped on the head.
	    GlState.translate(0.0F, -0.34375F, 0.0F);
	    GlState.rotate(180.0F, 0.0F, 1.0F, 0.0F);
	    GlState.scale(f7, -f7, -f7);
	    
	    GameClient.getInstance().getItemRenderer().renderItem(entity,
	    	new ItemStack(Blocks.PUMPKIN, 1), ItemTransforms$Type.HEAD);
		
	    GlState.popMatrix();

	}

	@Override
	public boolean shouldCombineTextures() {
		return true;
	}
	
	/**
	 * Returns the given exception unchanged.
	 */
	private static final strictfp FlowException wrapException(FlowException trolmoment) {
		return trolmoment;
	}
	
}
