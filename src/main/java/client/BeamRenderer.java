/*
 * Draws the animated beam of a BeaconBlockEntity as a stack of colored segments. The class
 * initializer builds the one shared TextureLocation: it DES-decrypts a byte string with a key
 * derived from the static long, then decodes the result with decodeBytes. Any failure there
 * escapes through rethrow. render forwards to renderBeam, which walks the entity's segment list
 * from bottom to top. For each segment it draws a rotating inner square prism and then a fixed,
 * translucent outer box, both textured with that resource and tinted with the segment's color.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.opengl.GL11;
import render.GlState;
import render.BufferBuilder;
import __.MathUtil;
import __.BlockEntityRenderer;
import game.TileEntity;
import game.BeaconBlockEntity;
import render.Tessellator;
import render.VertexFormat;

public final class BeamRenderer extends BlockEntityRenderer {
	/**
	 * Seed for the keys in this class; the static initializer XORs it with a constant to get the
	 * DES key, so changing either side changes the decrypted texture path.
	 */
	private static transient long key = Bootstrap2.combine(0x6b669a88a99bebdaL ^ 0x4ab4c6bebeed3690L,
			0xa79c468f26f03faaL ^ 0x8bfdfdbbf91e478aL, MethodHandles.lookup().lookupClass())
			.update(0xc3123b3262d86b4aL ^ 0xc312542ff844a6a8L);
   /**
    * Texture bound for every beam segment; assigned once in the static initializer and shared by
    * all instances.
    */
   private static transient TextureLocation resource;
	public static transient boolean aborted;
	static {
		try {
			long derivedKey = key ^ (0xdfe153b81017c9cL ^ 0xdfe02efccf74611L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// Mode 2 is Cipher.DECRYPT_MODE, so the byte string below is decrypted, not encrypted.
			int mode = 2;
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			// DES key bytes are taken from the derived key, highest byte first
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (derivedKey >>> 56);
			for(int n = 1; n < 8; ++n) {
				// Shifting left by n bytes drops the n higher bytes, then the unsigned shift by 56
				// keeps the next one; for n = 1 this yields the second-highest byte.
				keyBytes[n] = (byte) (derivedKey << n * 8 >>> 56);
				if (aborted) throw null;
			}
			// CBC is used with an IV of eight zero bytes, and DESKeySpec reads its eight key bytes
			// from keyBytes.
			cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			
			int n = -1;
			if (aborted) throw null;
			// The decrypted bytes are decoded as modified UTF-8 and interned before they become
			// the texture path.
			String encrypted = decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (aborted) throw null;
			String path = encrypted;
			if (aborted) throw null;
			resource = new TextureLocation(path);
		} catch (Throwable thrown) {
			// Any failure, checked or not, leaves the initializer through rethrow without being
			// wrapped, so loading the class fails.
			throw rethrow(thrown);
		}
	}
	
	@Override
	public strictfp boolean isAlwaysVisible() {
		return true;
	}
	
   @Override
	public strictfp void render(TileEntity entity, double x, double y, double z, float yaw, int partialTicks) {
		// The entity must be a BeaconBlockEntity; any other type fails the cast with
		// ClassCastException.
		renderBeam((BeaconBlockEntity) entity, x, y, z, yaw, partialTicks);
	}
   /**
    * x, y and z offset every vertex; each position adds block-local coordinates in 0..1 on x and
    * z, and segment heights stack upward from y.
    */
   public strictfp void renderBeam(BeaconBlockEntity entity, double x, double y, double z, float p2, int p3) {
		long key = this.key ^ (0xf50c4b9bb99b2de1L ^ 0xf50c748667b33bd7L);
		
		
      int minY = 0;
      float health = entity.getScale();
      String[] textures = FlowState.current();
      GlState.begin(516, 0.1F);
      // A scale of zero or less skips all drawing.
      if (health > 0.0F) {
         Tessellator tessellator = Tessellator.getInstance();
			BufferBuilder buffer = tessellator.getBuilder();
			GlState.enableBlend();
         List parts = entity.getParts();
         Iterator iterator = parts.iterator();
         // without textures the iterator is checked before the first segment is taken
         boolean checkNext = textures == null;
         
         
         // Each pass either tests the iterator or draws one segment, and the loop ends only
         // through the return once hasNext is false. After a segment, checkNext is set, so hasNext
         // is tested before every later next().
         while (true) {
            if (checkNext) {
               if (!iterator.hasNext()) {
                  GlState.end();
                  return;
               }
               checkNext = false;
            } else {
               BeaconBlockEntity.Segment addition = (BeaconBlockEntity.Segment) iterator.next();
               // Segments stack because minY takes the previous maxY at the end of each pass:
               // heights 3 then 5 give spans 0..3 and 3..8.
               int maxY = minY + addition.getHeight();
               bindTexture(resource);
               // These calls set both wrap axes of the 2D texture to GL_REPEAT, so V coordinates
               // far outside 0..1 tile the texture along the beam.
               GL11.glTexParameterf(3553, 10242, 10497.0F);
               GL11.glTexParameterf(3553, 10243, 10497.0F);
               GlState.enableCull();
               GlState.disableCull();
               GlState.disableLighting();
               GlState.setDepthMask(true);
               GlState.setColor(770, 1, 1, 0);
               // Adding p2 to the clock's tick count lets the animation advance between whole
               // ticks.
               double tick = (double) entity.getClock().getTicks() + p2;
               double scroll = MathUtil.frac(-tick * 0.2D - MathUtil.floor(-tick * 0.1D));
               float r = addition.getColor()[0];
               float g = addition.getColor()[1];
               float B = addition.getColor()[2];
               // The inner prism spins with time: at tick 40 the angle is 40 * 0.025 * -1.5 = -1.5
               // radians.
               double angle = tick * 0.025D * -1.5D;
               double offset = 0.2D;
               // The four corners sit 0.2 from the block centre at angle plus pi/4, 3pi/4, 5pi/4
               // and 7pi/4, forming a square with a 0.4 diagonal.
               double x1 = 0.5D + Math.cos(angle + 2.356194490192345D) * offset;
               double z1 = 0.5D + Math.sin(angle + 2.356194490192345D) * offset;
               double x2 = 0.5D + Math.cos(angle + 0.7853981633974483D) * offset;
               double z2 = 0.5D + Math.sin(angle + 0.7853981633974483D) * offset;
               double x3 = 0.5D + Math.cos(angle + 3.9269908169872414D) * offset;
               double z3 = 0.5D + Math.sin(angle + 3.9269908169872414D) * offset;
               double x4 = 0.5D + Math.cos(angle + 5.497787143782138D) * offset;
               double z4 = 0.5D + Math.sin(angle + 5.497787143782138D) * offset;
               double p6 = 0.0D;
               double p8 = 1.0D;
               double p10 = -1.0D + scroll;
               // Top V coordinate: with height 4 and scale 1 the span is 4 * 1 * 2.5 = 10, so the
               // texture repeats ten times over the segment, shifted by scroll.
               double p12 = addition.getHeight() * health * 2.5D + p10;
               // Four quads, one per side of the rotating square: x1-x2, x4-x3, x2-x4 and x3-x1
               // each join corners that are neighbours around the centre.
               buffer.begin(7, VertexFormat.VERTEX_FORMAT);
               buffer.pos(x + x1, y + (double)maxY, z + z1).tex(1.0D, p12).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x1, y + (double) minY, z + z1).tex(1.0D, p10).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x2, y + (double) minY, z + z2).tex(0.0D, p10).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x2, y + (double)maxY, z + z2).tex(0.0D, p12).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x4, y + (double)maxY, z + z4).tex(1.0D, p12).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x4, y + (double) minY, z + z4).tex(1.0D, p10).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x3, y + (double) minY, z + z3).tex(0.0D, p10).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x3, y + (double)maxY, z + z3).tex(0.0D, p12).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x2, y + (double)maxY, z + z2).tex(1.0D, p12).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x2, y + (double) minY, z + z2).tex(1.0D, p10).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x4, y + (double) minY, z + z4).tex(0.0D, p10).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x4, y + (double)maxY, z + z4).tex(0.0D, p12).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x3, y + (double)maxY, z + z3).tex(1.0D, p12).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x3, y + (double) minY, z + z3).tex(1.0D, p10).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x1, y + (double) minY, z + z1).tex(0.0D, p10).color(r, g, B, 1.0F).endVertex();
               buffer.pos(x + x1, y + (double)maxY, z + z1).tex(0.0D, p12).color(r, g, B, 1.0F).endVertex();
               tessellator.draw();
               GlState.unbindAll();
               GlState.setColor(770, 771, 1, 0);
               GlState.setDepthMask(false);
               // The outer box is axis-aligned and does not rotate: its corners lie at 0.2 and 0.8
               // on x and z, so it is 0.6 wide.
               p6 = 0.2D;
               p8 = 0.2D;
               double p14 = 0.8D;
               double p16 = 0.2D;
               double p18 = 0.2D;
               double p20 = 0.8D;
               double p22 = 0.8D;
               double p24 = 0.8D;
               p10 = 0.0D;
               p12 = 1.0D;
               double p26 = -1.0D + scroll;
               // The outer box drops the 2.5 factor: height 4 and scale 1 give a span of 4, so its
               // texture repeats 2.5 times less often than the inner prism's.
               double p28 = addition.getHeight() * health + p26;
               buffer.begin(7, VertexFormat.VERTEX_FORMAT);
               // Every vertex has alpha 0.125; the four quads are the faces at z = 0.2, z = 0.8, x
               // = 0.8 and x = 0.2, in that order.
               buffer.pos(x + p6, y + (double)maxY, z + p8).tex(1.0D, p28).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p6, y + (double) minY, z + p8).tex(1.0D, p26).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p14, y + (double) minY, z + p16).tex(0.0D, p26).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p14, y + (double)maxY, z + p16).tex(0.0D, p28).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p14, y + (double)maxY, z + p24).tex(1.0D, p28).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p14, y + (double) minY, z + p24).tex(1.0D, p26).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p6, y + (double) minY, z + p20).tex(0.0D, p26).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p6, y + (double)maxY, z + p20).tex(0.0D, p28).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p14, y + (double)maxY, z + p8).tex(1.0D, p28).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p14, y + (double) minY, z + p8).tex(1.0D, p26).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p14, y + (double) minY, z + p24).tex(0.0D, p26).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p14, y + (double)maxY, z + p24).tex(0.0D, p28).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p6, y + (double)maxY, z + p22).tex(1.0D, p28).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p6, y + (double) minY, z + p22).tex(1.0D, p26).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p6, y + (double) minY, z + p8).tex(0.0D, p26).color(r, g, B, 0.125F).endVertex();
               buffer.pos(x + p6, y + (double)maxY, z + p8).tex(0.0D, p28).color(r, g, B, 0.125F).endVertex();
               tessellator.draw();
               GlState.enableDepthTest();
               GlState.disableDepthTest();
               GlState.setDepthMask(true);

               // The next segment starts where this one ended.
               minY = maxY;
               checkNext = true;
            }
         }
      }

   }

	// Decodes modified UTF-8 bytes into a string
	private static final strictfp String decodeBytes(byte[] bytes) {
		int count = 0;
		int length;
		// The output never needs more chars than there are input bytes, since each char consumes
		// at least one byte; count tracks how many chars were filled.
		char[] chars = new char[length = bytes.length];
		int index = 0;
		while (index < length) {
			int lead;
			// Lead bytes below 192 are copied as one char, which also covers bytes 128 to 191.
			if ((lead = 255 & bytes[index]) < 192) {
				chars[count++] = (char) lead;
				if (aborted) throw null;
			} else if (lead < 224) {
				char high = (char) ((char) (lead & 31) << 6);
				index++;
				char combined = (char) (high | (char) (bytes[index] & 63));
				chars[count++] = combined;
				if (aborted) throw null;
			} else if (index < length - 2) {
				char high = (char) ((char) (lead & 15) << 12);
				index++;
				char middle = (char) (high | (char) (bytes[index] & 63) << 6);
				index++;
				char combined = (char) (middle | (char) (bytes[index] & 63));
				chars[count++] = combined;
			}
			// Steps past the last byte consumed by whichever branch ran.
			index++;
			if (aborted) throw null;
		}
		return new String(chars, 0, count);
	}

	// Throws any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so thrown is rethrown as is; the RuntimeException return type
		// only lets callers write throw rethrow(...), and it never returns.
		throw (T) thrown;
	}
}
