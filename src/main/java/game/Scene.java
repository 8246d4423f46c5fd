/*
 * Biped renderer for ArcherMob entities that picks texture and scale by variant. Variant 1 gets
 * the secondary texture and a uniform 1.2 scale, and any other variant gets the primary texture
 * with no extra scale. The two texture paths are decrypted once in the static initializer from a
 * DES-encrypted string table keyed from key114. The Entity and Mob overrides cast and delegate to
 * the LivingEntity overloads.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import __.Entity;
import __.EntityRenderDispatcher;
import __.Mob;
import client.BipedRenderer;
import client.HeldItemLayer;
import render.GlState;

public final class Scene extends BipedRenderer
{
  protected strictfp void scaleFor(final LivingEntity living, final float scale)
  {
    // The cast throws ClassCastException for any entity that is not an ArcherMob.
    if (((ArcherMob)living).getVariant() != 1)
    {
      return;
    }
    GlState.scale(1.2F, 1.2F, 1.2F);
    if (flagSkip)
    {
      throw null;
    }
  }

  protected strictfp TextureLocation textureFor(final LivingEntity living)
  {
    if (((ArcherMob)living).getVariant() == 1)
    {
      if (flagSkip)
      {
        throw null;
      }
      return secondaryTexture;
    }
    return primaryTexture;
  }

  public Scene(final EntityRenderDispatcher level)
  {
    // Uses a Flapper model with 0.5F passed to the superclass, then adds the held-item layer
    // before the armor layer.
    super(level, new Flapper(), 0.5F);
    addLayer(new HeldItemLayer(this));
    addLayer(new SceneListener(this, this));
  }

  @Override
  public strictfp void setupTransform()
  {
    GlState.translate(0.09375F, 0.1875F, 0.0F);
  }

  @Override
  protected strictfp TextureLocation textureFor(final Entity entity)
  {
    return textureFor((LivingEntity)entity);
  }

  @Override
  protected strictfp void scaleFor(final Mob mob, final float scale)
  {
    scaleFor((LivingEntity)mob, scale);
  }

  public static  transient boolean flagSkip;

  /**
   * Static initializers run in textual order, so key114 is set before the static block below reads
   * it.
   */
  private transient static long key114 = Bootstrap2.combine(0x460083acbef684dfL, 0x7be60cb88eddb9c0L, MethodHandles.lookup().lookupClass()).update(0x236e08d4dfebL);

  // Decrypts the class's string table and builds the two textures from it.
  static
  {
    try
    {
      // The DES key is key114 XORed with a constant.
      long key = key114 ^ 0x33ddcc16db0aL;
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      // Mode 2 is Cipher.DECRYPT_MODE.
      int mode = 2;
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(key >>> 56);
      for (int k = 1; k < 8; ++k)
      {
        // The key bytes are taken big-endian: byte k is (key << 8k) >>> 56, so byte 1 is bits 55
        // to 48.
        keyBytes[k] = (byte)(key << k * 8 >>> 56);
        if (flagSkip)
        {
          throw null;
        }
      }
      // Uses an all-zero eight-byte IV for CBC.
      cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      String[] strings = new String[2];
      int index = 0;
      String encoded = "";
      int length = encoded.length();
      // The first block is 48 characters long. Every later block is preceded by one character
      // whose code gives its length: after block 0 the offset is 48, and the loop reads the length
      // at 48 and starts the next block at 49.
      int blockLength = 48;
      int offset = -1;
      while (true)
      {
        ++offset;
        String block = encoded.substring(offset, offset + blockLength);
        if (flagSkip)
        {
          throw null;
        }
        // ISO-8859-1 turns each char into one byte, so the ciphertext bytes are restored exactly
        // before decryption.
        String decoded = decode(cipher.doFinal(block.getBytes("ISO-8859-1"))).intern();
        if (flagSkip)
        {
          throw null;
        }
        strings[index++] = decoded;
        if ((offset += blockLength) >= length)
        {
          break;
        }
        blockLength = encoded.charAt(offset);
        if (flagSkip)
        {
          throw null;
        }
      }
      String[] result = strings;
      if (flagSkip)
      {
        throw null;
      }
      // The order is crossed: entry 1 becomes the primary texture and entry 0 the secondary.
      primaryTexture = new TextureLocation(result[1]);
      secondaryTexture = new TextureLocation(result[0]);
    } catch (
    final Throwable $ex) {
      // Any failure, checked or not, is rethrown unchanged, and the JVM wraps a non-Error in
      // ExceptionInInitializerError.
      throw sneakyThrow($ex);
    }
  }

  private transient static TextureLocation primaryTexture;

  private transient static TextureLocation secondaryTexture;

  // Decodes characters stored in one to three bytes each.
  private static strictfp String decode(final byte[] bytes)
  {
    int count = 0;
    int max = bytes.length;
    char[] chars = new char[max];
    for (int i = 0; i < max; ++i)
    {
      int val = bytes[i] & 255;
      // Byte values below 192, including 128 to 191, are copied as single chars.
      if (val < 192)
      {
        chars[count++] = (char)val;
        if (flagSkip)
        {
          throw null;
        }
      }
      else if (val < 224)
      {
        // Two-byte form: 5 bits from the lead byte and 6 from the next. For example, 0xC3 0xA9
        // gives (3 << 6) | 41 = 233.
        char ch = (char)(((char)(val & 31)) << 6);
        ch |= (char)(bytes[++i] & 63);
        chars[count++] = ch;
        if (flagSkip)
        {
          throw null;
        }
      }
      else if (i < max - 2)
      {
        char ch = (char)(((char)(val & 15)) << 12);
        ch |= (char)(bytes[++i] & 63) << 6;
        ch |= (char)(bytes[++i] & 63);
        chars[count++] = ch;
      }
      if (flagSkip)
      {
        throw null;
      }
    }
    // count can be less than max because multi-byte sequences shrink to one char each.
    return new String(chars, 0, count);
  }

  private static strictfp RuntimeException sneakyThrow(final Throwable $ex)
  {
    sneakyThrow2($ex);
    // Never reached. The return type lets callers write throw sneakyThrow(...) so the compiler
    // sees the statement end.
    return null;
  }

  /**
   * T is inferred as an unchecked type at the call, and the erased cast lets any Throwable escape
   * without a throws clause.
   */
  private static <T extends Throwable> void sneakyThrow2(final Throwable $ex)
      throws T
  {
    throw (T)$ex;
  }
}
