/*
 * Shows a short-lived particle that draws an elder Guardian model instead of a sprite, placed
 * relative to the frame entity passed to render. The constructor gives it a 30-tick life with no
 * motion or gravity. tick builds the model once, and render draws only after that, so a frame
 * rendered before the first tick shows nothing. Each render sets GL state, pushes a matrix,
 * positions and draws the model once, then pops the matrix.
 */
package client;

import render.GlState;
import render.GlHelper;
import __.EntityRenderDispatcher;
import game.World;
import __.Entity;
import game.LivingEntity;
import __.MathUtil;
import render.BufferBuilder;
import game.Guardian;

public final class Creature extends BaseParticle {
	private LivingEntity model;

	protected Creature(final World world, final double x, final double y, final double z) {
		super(world, x, y, z, 0, 0, 0);

		particleMaxAge = 30;
		gravity = 0.0F;
		motionZ = 0.0;
		motionY = 0.0;
		motionX = 0.0;
		blue = 1.0F;
		green = 1.0F;
		red = 1.0F;
	}

	@Override
	public int getLayer() {
		return 3;
	}

	@Override
	public void tick() {
		super.tick();
		// the displayed entity is created lazily on the first tick
		if (model == null) {
			final Guardian loader = new Guardian(world);
			loader.setElder();
			model = loader;
		}
	}

	@Override
	public void render(final BufferBuilder buffer, final Entity frame, final float ticks, final float x,
			final float y, final float z, final float yaw, final float pitch) {
		if (model != null) {
			final EntityRenderDispatcher textures = GameClient.getInstance().getRenderManager();
			textures.setRenderPosition(BaseParticle.cameraX, BaseParticle.cameraY, BaseParticle.cameraZ);
			// Fraction of life elapsed, with ticks adding the partial tick; at age 15 and ticks 0
			// it is 0.5, so the alpha below is 0.05 + 0.5 * sin(pi/2) = 0.55 and the pitch
			// rotation is 60 - 75 = -15 degrees minus the frame's pitch.
			final float percent = (age + ticks) / particleMaxAge;
			GlState.depthMask(true);
			GlState.disableCull();
			GlState.enableDepth();
			GlState.blendFunc(770, 771);
			GlHelper.setLightmapCoords(GlHelper.lightmapUnit, 240.0F, 240.0F);
			GlState.pushMatrix();
			// fades in and out over the particle's lifetime
			GlState.color(1.0F, 1.0F, 1.0F, 0.05F + 0.5F * MathUtil.sin(percent * 3.1415927F));
			GlState.translate(0.0F, 0.0F + 1.8f, 0.0F);
			// Counters the frame entity's yaw so the model keeps its place relative to that entity
			// as it turns.
			GlState.rotate(180.0F - frame.rotationYaw, 0.0F, 1.0F, 0.0F);
			GlState.rotate(60.0F - percent * 150.0F - frame.rotationPitch, 1.0F, 0.0F, 0.0F);
			GlState.translate(0.0F, -0.4F, -1.5F);
			GlState.scale(0.42553192F, 0.42553192F, 0.42553192F);
			// Zeroing the model's own yaw values leaves its orientation to the matrix transforms
			// above.
			model.rotationYawHead = 0.0F;
			model.rotationYaw = 0.0F;
			model.prevRotationYawHead = model.prevRotationYaw = 0.0F;
			textures.renderEntityOnce(model, 0.0D, 0.0D, 0.0D, 0.0F, ticks);
			GlState.popMatrix();
			GlState.enableDepth();
		}
	}
}
