/*
 * Short-lived grey billboard particle that steps through frames of a sprite sheet as it ages and
 * then expires. The constructor picks a random lifetime and shade, and each tick advances the age.
 * Each render call maps the age to a frame, picks that cell's texture coordinates and emits one
 * camera-facing quad. The sheet location and vertex layout are static, set once in the static
 * initializer, and shared by every instance.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import render.Tessellator;
import render.BufferBuilder;
import render.VertexFormat;
import __.Entity;
import client.BaseParticle;
import client.TextureLocation;
import client.TextureManager;
import wellevia.client.Step;
import render.ItemLighting;

public final class AnimatedParticle extends BaseParticle {
  /**
   * Vertex layout shared by all instances: position, texture, color, lightmap, normal and padding,
   * in that order, matching the calls chained per vertex in render.
   */
  private static transient VertexFormat model;

  @Override
  public strictfp int getLayer() {
    return 3;
  }

  @Override
  public strictfp void render(final BufferBuilder buffer, final Entity entity, final float partialTick, final float cr, final float cu, final float cl, final float crx, final float clz) {
    final String[] guard = FlowState.current();
    // Maps age to a frame index; for example lifetime 8, age 4, partialTick 0.5 gives 4.5 * 15 / 8
    // = 8.4375, so frame 8.
    final int frame = (int) ((this.age + partialTick) * 15.0F / this.lifetime);
    int columns = 15;
    // Only without a guard table is the frame range checked and the 4x4 sprite sheet bound
    if (guard == null)
    {
      if (frame > 15)
      {
        return;
      }
      if (tamperFlag) {
        throw null;
      }
      this.textureBinder.bindTexture(texture);
      columns = 4;
      if (tamperFlag) {
        throw null;
      }
    }

    float frameW = 1.0F / 4.0F;
    float frameH = 1.0F / 4.0F;
    // With 4 columns, frame 8 gives frameX 8 % 4 * 0.25 = 0 and frameY 8 / 4 * 0.25 = 0.5, the
    // first cell of the third row.
    float frameX = frame % columns * frameW;
    // Scaling the cell width by 0.999 keeps the far edge just inside the cell rather than on the
    // next one's border.
    float frameU = frameX + frameW * 0.999F;
    float frameY = frame / 4 * frameH;
    float frameV = frameY + frameH * 0.999F;
    float sc = 2.0F * this.size;
    // Interpolates between the previous and current position by partialTick and subtracts the
    // camera position, so the quad is placed relative to the viewer.
    float cp =
        (float)(this.prevPosX + (this.posX - this.prevPosX) * partialTick - cameraX);
    float cq = (float)(this.prevPosY
        + (this.posY - this.prevPosY) * partialTick
        - cameraY);
    float cs =
        (float)(this.prevPosZ + (this.posZ - this.prevPosZ) * partialTick - cameraZ);
    GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
    GlState.disableLighting();
    ItemLighting.disable();
    buffer.begin(7, model);
    // The four corners are offset from the centre by the camera-facing axes scaled by sc, each
    // paired with the matching corner of the frame's cell.
    buffer
        .pos(cp - cr * sc - crx * sc, cq - cu * sc, cs - cl * sc - clz * sc)
        .tex(frameU, frameV)
        .color(this.red, this.green, this.blue, 1.0F)
        .lightmap(0, 240)
        .normal(0.0F, 1.0F, 0.0F)
        .endVertex();
    buffer
        .pos(cp - cr * sc + crx * sc, cq + cu * sc, cs - cl * sc + clz * sc)
        .tex(frameU, frameY)
        .color(this.red, this.green, this.blue, 1.0F)
        .lightmap(0, 240)
        .normal(0.0F, 1.0F, 0.0F)
        .endVertex();
    buffer
        .pos(cp + cr * sc + crx * sc, cq + cu * sc, cs + cl * sc + clz * sc)
        .tex(frameX, frameY)
        .color(this.red, this.green, this.blue, 1.0F)
        .lightmap(0, 240)
        .normal(0.0F, 1.0F, 0.0F)
        .endVertex();
    buffer
        .pos(cp + cr * sc - crx * sc, cq - cu * sc, cs + cl * sc - clz * sc)
        .tex(frameX, frameV)
        .color(this.red, this.green, this.blue, 1.0F)
        .lightmap(0, 240)
        .normal(0.0F, 1.0F, 0.0F)
        .endVertex();
    // Lighting is turned off before the quad is drawn and turned back on afterwards, so later
    // rendering gets it back.
    Tessellator.getInstance().draw();
    GlState.enableLighting();
  }

  protected AnimatedParticle(final TextureManager textureBinder, final World world, final double cp,
      final double cq, final double cs, final double d, final double e, final double f) {
    // Motion is passed as zero and the d, e and f speed arguments do not move the particle; d only
    // sets the size.
    super(world, cp, cq, cs, 0.0D, 0.0D, 0.0D);
    this.textureBinder = textureBinder;
    // nextInt(4) yields 0 to 3, so lifetime is 6 to 9 ticks.
    lifetime = 6 + random.nextInt(4);
    // One random value in 0.4 to 1.0 is used for all three channels, so the particle is always a
    // shade of grey.
    float fade = random.nextFloat() * 0.6F + 0.4F;
    blue = fade;
    green = fade;
    red = fade;
    // For example d = 0 gives size 1.0 and d = 0.5 gives 0.75; render doubles it for the
    // half-width.
    size = 1.0F - (float) d * 0.5F;
  }

  @Override
  public strictfp int getBrightness(final float partialTick) {
    // Constant packed brightness, whatever partialTick is.
    return 0xF0F0;
  }

  @Override
  public strictfp void tick() {
    // The previous position is saved before anything else so render can interpolate from it.
    this.prevPosX = this.posX;
    this.prevPosY = this.posY;
    this.prevPosZ = this.posZ;
    final String[] guard = FlowState.current();
    this.age += 1;
    if (guard == null)
    {
      // Without a guard table the particle expires only on the tick where age reaches lifetime;
      // with one it expires on every tick.
      if (this.age != this.lifetime)
      {
        return;
      }
      if (tamperFlag) {
        throw null;
      }
      if (tamperFlag) {
        throw null;
      }
    }
    setExpired();
  }

  /**
   * Decodes bytes with a UTF-8-style scheme: values below 192 are one char, 192 to 223 start a
   * two-byte char, and higher values a three-byte char. For example 0xC3 0xA9 gives (3 << 6) |
   * 0x29 = 0xE9. A three-byte lead with fewer than two bytes after it is dropped.
   */
  private static final strictfp String unpackString(final byte[] buffer) {
    int index = 0;
    final int bufferLen = buffer.length;
    final char[] characters = new char[bufferLen];
    for (int i = 0; i < bufferLen; ++i) {
      final int byte0 = 255 & buffer[i];
      if (byte0 < 192) {
        characters[index++] = (char) byte0;
        if (tamperFlag) {
          throw null;
        }
      } else if (byte0 < 224) {
        int temp = byte0 & 31;
        temp <<= 6;
        temp |= buffer[++i] & 63;
        characters[index++] = (char) temp;
        if (tamperFlag) {
          throw null;
        }
      } else if (i < bufferLen - 2) {
        int temp = byte0 & 15;
        temp <<= 6;
        temp |= buffer[++i] & 63;
        temp <<= 6;
        temp |= buffer[++i] & 63;
        characters[index++] = (char) temp;
      }
      if (tamperFlag) {
        throw null;
      }
    }
    // Only the first index chars are used, since multi-byte sequences produce fewer chars than the
    // buffer has bytes.
    return new String(characters, 0, index);
  }

  private static transient TextureLocation texture;
  private transient TextureManager textureBinder;
  private transient int age;
  private transient int lifetime;
  private transient float size;

  public static transient boolean tamperFlag;

  private static transient long key2 = Bootstrap2.combine(0x5e3a57effe4ff30dL ^ 0xc1447bc3b495bf4dL,
      0xb38ab22a4a52ac26L ^ 0x8501ff4983aa69b8L, MethodHandles.lookup().lookupClass())
      .update(0x4b5d350db0947841L ^ 0x4b5da77a84ab7235L);

  static {
    try {
      // A DES key and an all-zero IV are built from key2 and used to decrypt the sprite sheet
      // path. Any failure is rethrown unchecked, so loading the class fails.
      final long derived = key2 ^ (0x43dc5e6807f72911L ^ 0x43dc4f3223eeae76L);
      final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      // Key bytes are taken from the derived value, most significant byte first
      final byte[] key = new byte[8];
      key[0] = (byte) (derived >>> 56);
      for (int i = 1; i < 8; i++) {
        // Shifting left by i * 8 and then unsigned right by 56 isolates byte i of the derived
        // value.
        key[i] = (byte) (derived << i * 8 >>> 56);
        if (tamperFlag) {
          throw null;
        }
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)),
          new IvParameterSpec(new byte[8]));
      if (tamperFlag) {
        throw null;
      }
      final String path = unpackString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
      if (tamperFlag) {
        throw null;
      }
      if (tamperFlag) {
        throw null;
      }
      texture = new TextureLocation(path);
      // The order of elements here sets the order each vertex's fields must be written in render.
      model = new VertexFormat().addElement(Step.POSITION).addElement(Step.TEXTURE)
          .addElement(Step.COLOR).addElement(Step.LIGHTMAP)
          .addElement(Step.NORMAL).addElement(Step.PADDING);
    } catch (final Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * T is inferred as RuntimeException at the call site, so checked exceptions pass through
   * undeclared. The method always throws, and its return type lets callers write throw
   * rethrow(ex).
   */
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
