/*
 * Renders a dragon entity. The override hooks cast the entity to DragonEntity and pass it to
 * dragon-specific methods. renderDragon runs the base render and then, when a crystal is set,
 * draws a textured beam to it. renderDragonModel draws a dissolve pass while dying and a red pass
 * while hurt around the normal model pass. The three shared textures are set once, in the static
 * initializer, from a decrypted string table.
 */
package client;
import __.ShapeRenderer;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import render.Tessellator;
import render.BufferBuilder;
import __.EntityRenderDispatcher;
import __.Entity;
import game.LivingEntity;
import __.Mob;
import __.MathUtil;
import common.FlowState;
import __.DragonEntity;
import game.GlowLayer;
import render.ItemLighting;
import render.VertexFormat;

public final class DragonRenderer extends ShapeRenderer {

	protected transient DragonModel holder;
	/**
	 * Set only in the static initializer. primary is returned for every dragon, secondary is the
	 * beam texture and tertiary is the dissolve texture drawn while ticks is positive.
	 */
	private static transient TextureLocation primary, secondary, tertiary;
	public static transient boolean disabled = false;
	private static transient long cipherKey = Bootstrap2.combine(0xc73de01b032e3d72L^0xde210034014414deL, 0xca3c58455192f973L^0x657588d608708a7cL, MethodHandles.lookup().lookupClass()).update(0x623f363fdcda7b46L^0x623ff3acbe366719L);

	public DragonRenderer(EntityRenderDispatcher renderManager) {
		super(renderManager, new DragonModel(0.0F), 0.5F);
		this.holder = (DragonModel)this.renderState;
		this.addLayer(new GlowLayer(this));
		this.addLayer(new SpiralRenderer());
	}

	/**
	 * Each of the four overrides casts its argument to DragonEntity, so any other entity type
	 * raises ClassCastException.
	 */
	@Override
	protected strictfp void applyRotations(LivingEntity entity, float rotY, float rotX, float ticks) {
		this.applyDragonRotations((DragonEntity)entity, rotY, rotX, ticks);
	}

	@Override
	protected strictfp TextureLocation getEntityTexture(Entity entity) {
		return this.getDragonTexture((DragonEntity)entity);
	}

	@Override
	public strictfp void doRender(Mob entity, double x, double y, double z, float yaw, float partialTicks) {
		this.renderDragon((DragonEntity)entity, x, y, z, yaw, partialTicks);
	}

	@Override
	protected strictfp void renderModel(LivingEntity entity, float swing, float swingAmount, float age, float headYaw, float headPitch, float scale) {
		this.renderDragonModel((DragonEntity)entity, swing, swingAmount, age, headYaw, headPitch, scale);
	}

	protected strictfp TextureLocation getDragonTexture(DragonEntity dragon) {
		return primary;
	}

	/**
	 * DisplayState.update runs before the body render. The beam is drawn after the body and only
	 * when nearestCrystal is non-null.
	 */
	public strictfp void renderDragon(DragonEntity dragon, double x, double y, double z, float yaw, float partialTicks) {
		long key = cipherKey ^ (0xa6293c398fef899bL^0xa62917c35fb56b0cL);
		try {
			DisplayState.update(dragon, false);
			super.doRender(dragon, x, y, z, yaw, partialTicks);
			if (dragon.nearestCrystal == null) {
				return;
			}
			this.renderCrystalBeam(dragon, x, y, z, partialTicks);
		} catch (FlowException t) {
			throw unwrapError(t);
		}
		if (disabled) {
			throw null;
		}
	}

	private static final strictfp FlowException unwrapError(FlowException e) {
		return e;
	}

	/**
	 * When FlowState.current() is null, the model is drawn in up to three passes: a dissolve pass
	 * if ticks is positive, the normal textured pass, and a red pass if hurtTime is positive. The
	 * depth function ends at 515 on those paths.
	 */
	protected strictfp void renderDragonModel(DragonEntity dragon, float swing, float swingAmount, float age, float headYaw, float headPitch, float scale) {
		long key = cipherKey ^ (0x17b1b15096c6de6bL^0x17b1ff8f0515f13cL);
		String[] state = FlowState.current();
		int ticks;
		overlay: {
			dying: {
				try {
					ticks = dragon.ticks;
					if (state != null) {
						break overlay;
					}
					if (ticks <= 0) {
						break dying;
					}
				} catch (FlowException t) {
					throw unwrapError(t);
				}
				if (disabled) {
					throw null;
				}
				// fade the dying dragon out against the dissolve texture
				float fade = dragon.ticks / 200.0F;
				GlState.depthFunc(515);
				GlState.enableAlpha();
				GlState.alphaFunc(516, fade);
				this.bindTexture(DragonRenderer.tertiary);
				this.renderState.render(dragon, swing, swingAmount, age, headYaw, headPitch, scale);
				// The depth test switches to equal (514) here, so the normal pass that follows
				// paints only pixels the dissolve pass already wrote.
				GlState.alphaFunc(516, 0.1F);
				GlState.depthFunc(514);
			}
			this.bindEntityTexture((Entity)dragon);
			this.renderState.render(dragon, swing, swingAmount, age, headYaw, headPitch, scale);
			ticks = dragon.hurtTime;
		}
		hurt: {
			try {
				if (state != null) {
					break hurt;
				}
				// With no hurt time left, the depth function goes back to 515 and the method
				// returns without the red pass.
				if (ticks <= 0) {
					GlState.depthFunc(515);
					return;
				}
			} catch (FlowException t) {
				throw unwrapError(t);
			}
			try {
				if (disabled) {
					throw null;
				}
				// red overlay while hurt
				GlState.depthFunc(514);
				GlState.disableTexture2D();
				GlState.enableBlend();
				GlState.blendFunc(770, 771);
				GlState.color(1.0F, 0.0F, 0.0F, 0.5F);
				this.renderState.render(dragon, swing, swingAmount, age, headYaw, headPitch, scale);
				GlState.enableTexture2D();
				GlState.disableBlend();
				ticks = 515;
			} catch (FlowException t) {
				throw unwrapError(t);
			}
			if (disabled) {
				throw null;
			}
		}
		GlState.depthFunc(ticks);
	}
    
	/**
	 * Yaw comes from entry [0] of interpolatePosition(7, ticks). Pitch is the difference of entry
	 * [1] between indices 5 and 10, multiplied by 10 to give degrees.
	 */
	protected strictfp void applyDragonRotations(DragonEntity ent, float rotY, float rotX, float ticks) {
		long key = cipherKey ^ (0x397fedb46b4b0b2cL^0x397fac2aeceade8cL);
		float rot = (float)ent.interpolatePosition(7, ticks)[0];
		float pitch = (float)(ent.interpolatePosition(5, ticks)[1] - ent.interpolatePosition(10, ticks)[1]);
		GlState.rotate(-rot, 0.0F, 1.0F, 0.0F);
		GlState.rotate(pitch * 10.0F, 1.0F, 0.0F, 0.0F);
		GlState.translate(0.0F, 0.0F, 1.0F);
		
		if (ent.deathTime > 0) {
			// The death tilt grows with the square root of elapsed death time. For example,
			// deathTime 5 and ticks 0.5 give (5 + 0.5 - 1) / 20 * 1.6 = 0.36, and its square root
			// is 0.6, so the tilt is 60% of getDeathMaxRotation. The clamp holds it at 100% once
			// deathTime + ticks - 1 reaches 12.5.
			float scale = ((float)ent.deathTime + ticks - 1.0F) / 20.0F * 1.6F;
			scale = MathUtil.sqrt(scale);
			if (scale > 1.0F) {
				scale = 1.0F;
			}
			GlState.rotate(scale * this.getDeathMaxRotation((LivingEntity)ent), 0.0F, 0.0F, 1.0F);
		}
	}    

	protected strictfp void renderCrystalBeam(DragonEntity dragon, double x, double y, double z, float partialTicks) {
		long key = cipherKey ^ (0x90206e5e56a8683bL^0x902025e589526e6aL);
		// pulse swings between 0 and 1 with the crystal's innerRotation. lift = (pulse² + pulse) *
		// 0.2 therefore stays between 0 and 0.4 and raises the beam's target point.
		float pulse = MathUtil.sin(((float)dragon.nearestCrystal.innerRotation + partialTicks) * 0.2F) / 2.0F + 0.5F;
		String[] state = FlowState.current();
		float lift = (pulse * pulse + pulse) * 0.2F;
		// Each delta is the crystal position minus the dragon's position interpolated between
		// prevPos and pos by partialTicks. dy is also lowered by 1 and raised by lift.
		float dx = (float)(dragon.nearestCrystal.posX - dragon.posX - (dragon.prevPosX - dragon.posX) * (double)(1.0F - partialTicks));
		float dy = (float)(dragon.nearestCrystal.posY + (double)lift - 1.0 - dragon.posY - (dragon.prevPosY - dragon.posY) * (double)(1.0F - partialTicks));
		float dz = (float)(dragon.nearestCrystal.posZ - dragon.posZ - (dragon.prevPosZ - dragon.posZ) * (double)(1.0F - partialTicks));
		float horizontal = MathUtil.sqrt(dx * dx + dz * dz);
		float distance = MathUtil.sqrt(dx * dx + dy * dy + dz * dz);
		GlState.pushMatrix();
		// The origin moves 2 units above the dragon. The two atan2 rotations then turn local z
		// toward the crystal, so a length of distance along z reaches it.
		GlState.translate((float)x, (float)y + 2.0F, (float)z);
		GlState.rotate((float)-Math.atan2((double)dz, (double)dx) * 180.0F / 3.1415927F - 90.0F, 0.0F, 1.0F, 0.0F);
		GlState.rotate((float)-Math.atan2((double)horizontal, (double)dy) * 180.0F / 3.1415927F - 90.0F, 1.0F, 0.0F, 0.0F);
		Tessellator tessellator = Tessellator.getInstance();
		BufferBuilder buffer = tessellator.getBuffer();
		ItemLighting.disableStandardItemLighting();
		GlState.disableCull();
		this.bindTexture(secondary);
		GlState.shadeModel(7425);

		// Both v values slide by 0.01 per tick, which scrolls the texture. vStart also adds
		// distance / 32, so the texture repeats once every 32 units of beam length.
		float vEnd = 0.0F - ((float)dragon.ticksExisted + partialTicks) * 0.01F;
		float vStart = MathUtil.sqrt(dx * dx + dy * dy + dz * dz) / 32.0F - ((float)dragon.ticksExisted + partialTicks) * 0.01F;
		buffer.begin(5, VertexFormat.POSITION_TEX_COLOR);
		int segments = 8;
		int step = 0;
		FlowException error;
		int pending;
		try {
			pending = state == null ? 1 : 0;
		} catch (FlowException t) {
			error = t;
			throw unwrapError(error);
		}

		// triangle strip around the beam, one pair of vertices per step
		while (true) {
			int phase;
			// A pending step up to 8 only clears the flag and loops back to emit. Past step 8, the
			// strip is drawn, then cull, shading, lighting and the matrix are set back.
			if (pending != 0) {
				if (step <= 8) {
					pending = 0;
					continue;
				}
				tessellator.draw();
				GlState.enableCull();
				phase = 7424;
				if (state == null) {
					GlState.shadeModel(phase);
					ItemLighting.enableStandardItemLighting();
					GlState.popMatrix();
					return;
				}
			} else {
				try {
					phase = step % 8;
				} catch (FlowException t) {
					error = t;
					break;
				}
				if (disabled) {
					throw null;
				}
			}

			float px = MathUtil.sin(phase * 3.1415927F * 2.0F / 8.0F) * 0.75F;
			float py = MathUtil.cos(step % 8 * 3.1415927F * 2.0F / 8.0F) * 0.75F;
			float u = step % 8 * 1.0F / 8.0F;
			buffer.pos((double)(px * 0.2F), (double)(py * 0.2F), 0.0D).tex((double)u, (double)vStart).color(0, 0, 0, 255).endVertex();
			buffer.pos((double)px, (double)py, (double)distance).tex((double)u, (double)vEnd).color(255, 255, 255, 255).endVertex();
			++step;
			pending = 1;
		}

		throw unwrapError(error);
	}

	/**
	 * Builds chars from bytes. A lead byte in the lowest range becomes one char. A lead byte in
	 * the next range has its masked bits shifted and joined with the next byte. A higher lead byte
	 * is joined with the next two bytes when enough bytes remain. The result holds count chars, so
	 * it can be shorter than the input.
	 */
	private static final strictfp String decodeUtf8(byte[] bytes) {
		int count = (int) ((long) -1381454398 ^ -1381454398);
		int length;
		char[] chars = new char[length = bytes.length];
		int index = (int) ((long) 619964577 ^ 619964577);
		while (index < length) {
			int value;
			if ((value = (int) ((long) -591802610 ^ -591802383) & bytes[index]) < (int) ((long) 2044587683 ^ 2044587619)) {
				chars[count++] = (char) value;
				if (disabled) {
					throw null;
				}
			} else if (value < (int) ((long) -266914133 ^ -266914229)) {
				char high = (char) ((char) (value & (int) ((long) 1533855056 ^ 1533855055))
						<< (int) ((long) 462001075 ^ 462001077));
				index++;
				char combined = (char) (high | (char) (bytes[index] & (int) ((long) 915800861 ^ 915800866)));
				chars[count++] = combined;
				if (disabled) {
					throw null;
				}
			} else if (index < length - (int) ((long) -489739485 ^ -489739487)) {
				char high = (char) ((char) (value & (int) ((long) 988155305 ^ 988155302))
						<< (int) ((long) -1055911035 ^ -1055911031));
				index++;
				char middle = (char) (high | (char) (bytes[index] & (int) ((long) -1498696004 ^ -1498696061))
						<< (int) ((long) 1529956188 ^ 1529956186));
				index++;
				char combined = (char) (middle | (char) (bytes[index] & (int) ((long) 1109352276 ^ 1109352299)));
				chars[count++] = combined;
			}
			index++;
			if (disabled) {
				throw null;
			}
		}
		return new String(chars, (int) ((long) -850920524 ^ -850920524), count);
	}

	static {
		try {
			// decrypt the texture paths
			long seed = cipherKey ^ (0x4df33223f94ab793L ^ 0x4df308a75d3869cfL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) ((long) 1560453070 ^ 1560453068);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// The first key byte is seed shifted right. Each later byte is seed shifted left by a
			// multiple of its index and then shifted right, so each byte takes a different slice
			// of seed.
			byte[] keyBytes = new byte[(int) ((long) 1229424710 ^ 1229424718)];
			keyBytes[(int) ((long) -1217359912 ^ -1217359912)] = (byte) (int) (seed >>> (int) ((long) 1374338491 ^ 1374338435));
			int index = (int) ((long) 1463720911 ^ 1463720910);
			while (index < (int) ((long) -938372339 ^ -938372347)) {
				keyBytes[index] = (byte) (int) (seed << index * (int) ((long) 2044436641 ^ 2044436649)
						>>> (int) ((long) -1597869958 ^ -1597870014));
				index++;
				if (disabled) {
					throw null;
				}
			}
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) 1507493273 ^ 1507493265)]));
			String[] strings = new String[(int) ((long) -127831004 ^ -127831001)];
			int count = (int) ((long) 676048797 ^ 676048797);
			String data = "";
			int length = ""
					.length();
			int chunk = (int) ((long) 703990646 ^ 703990606);
			int offset = (int) ((long) -39192522 ^ 39192521);

			// Each pass decrypts the chunk at offset, read as ISO-8859-1 bytes, then decodes it
			// with decodeUtf8 and interns the result. The char right after the chunk gives the
			// next chunk's length, and the loop ends once offset reaches length.
			while(true) {
				offset++;
				String part = data.substring(offset, offset + chunk);
				int spare = (int) ((long) -403236279 ^ 403236278);
				if (disabled) {
					throw null;
				}
				String decoded = decodeUtf8(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
				if (disabled) {
					throw null;
				}
				strings[count++] = decoded;
				if ((offset += chunk) >= length) {
					break;
				}

				chunk = data.charAt(offset);
				if (disabled) {
					throw null;
				}
			}

			String[] table = strings;
			if (disabled) {
				throw null;
			}
			secondary = new TextureLocation(table[(int) ((long) -896245324 ^ -896245322)]);
			tertiary = new TextureLocation(table[(int) ((long) -237092018 ^ -237092018)]);
			primary = new TextureLocation(table[(int) ((long) 1673546058 ^ 1673546059)]);
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}

	/**
	 * Because the cast to T is erased, a checked Throwable leaves without a throws clause. The
	 * RuntimeException return type only lets callers write throw rethrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T)thrown;
	}

}
