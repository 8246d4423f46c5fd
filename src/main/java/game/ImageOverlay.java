/*
 * Builds a texture by copying a base image and drawing tinted layers over it, then uploads the
 * result. The static initializer derives a DES key from the class key, decrypts the log message
 * that render uses on failure, and creates the logger. For each index, render pairs a layer name
 * with a DyeColor entry. It loads that layer, recolours its visible pixels from the base image and
 * the entry's map colour, and composites it in list order.
 */
package game;

import common.Bootstrap2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import client.TextureLocation;
import __.MathUtil;
import __.BaseTexture;
import __.ResourceManager;
import client.TextureUtil;

public final class ImageOverlay extends BaseTexture {
  // Key of this class, requested when the class loads; it seeds the DES key below.
  private static long key = Bootstrap2.combine(0x17a7585fe4c8a0f9L ^ 0xf98589129234bda5L,
      0x4b08c8bd5cc15b8fL ^ 0x60cdb37c9245d4f5L, MethodHandles.lookup().lookupClass())
      .update(0x2e530de0537c2e1cL ^ 0x2e53be0be7077405L);
  private static String errorMessage;
  private static Logger logger;
  static {
    try {
      // l depends only on the class key, so the decrypted message is fixed once that key is known.
      final long l = key ^ 0x13b68add5f71fc58L ^ 0x13b69e1997d375d2L;
      final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      // The eight key bytes are the bytes of l, most significant first.
      final byte keyBytes[] = new byte[8];
      keyBytes[0] = (byte) (l >>> 56);
      for (int index = 1; index < 8; ++index) {
        // Shifting left by index*8 and then unsigned right by 56 keeps byte number index; for
        // index 1 that is bits 55 to 48.
        keyBytes[index] = (byte) (l << index * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      errorMessage = decodeUtf8(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
      logger = LogManager.getLogger();
    } catch (final Throwable throwable) {
      // rethrow throws the original throwable unchanged; its RuntimeException return type only
      // lets the throw statement compile.
      throw rethrow(throwable);
    }
  }
  /**
   * names and entries are parallel lists read by the same index; each entry must be a DyeColor.
   */
  private List names;
  private List entries;
  private TextureLocation source;
  public ImageOverlay(final TextureLocation source, final List names, final List entries) {
    this.source = source;
    this.names = names;
    this.entries = entries;
  }
  // Decodes a UTF-8-like byte form; bytes below 0xC0 become single chars.
  private static String decodeUtf8(final byte bytes[]) {
    int count = 0;
    final int length = bytes.length;
    final char chars[] = new char[length];
    for (int index = 0; index < length; ++index) {
      final int value = bytes[index] & 0xFF;
      if (value < 0xC0) {
        chars[count++] = (char) value;
      } else {
        // Two-byte form: 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
        if (value < 0xE0) {
          char c = (char) ((value & 0x1F) << 6);
          ++index;
          c |= (char) (bytes[index] & 0x3F);
          chars[count++] = c;
        } else if (index < length - 2) {
          char c = (char) ((value & 0x0F) << 12);
          ++index;
          c |= (char) (bytes[index] & 0x3F) << 6;
          ++index;
          c |= (char) (bytes[index] & 0x3F);
          chars[count++] = c;
        }
      }
    }
    // count can be smaller than length when multi-byte forms were merged or skipped.
    return new String(chars, 0, count);
  }
  @Override
  public void render(final ResourceManager context) throws IOException {
    // The old texture is dropped first, so after an IOException no image is uploaded for this
    // object.
    deleteTexture();
    BufferedImage image;
    try {
      final BufferedImage base = TextureUtil.read(context.getResource(this.source).getInputStream());
      final int type = base.getType();
      // Type 0 is TYPE_CUSTOM, which cannot be passed to this constructor, so 4-byte ABGR is used
      // instead.
      image = new BufferedImage(base.getWidth(), base.getHeight(), type != 0 ? type : BufferedImage.TYPE_4BYTE_ABGR);
      image.getGraphics().drawImage(base, 0, 0, null);
      // At most 17 layers are applied.
      for (int index = 0; index < 17 && index < names.size() && index < entries.size(); ++index) {
        final String name = (String) names.get(index);
        // The entry is cast and read even when its name is null.
        final MapColor tint = ((DyeColor) entries.get(index)).getMapColor();
        if (name != null) {
          final BufferedImage layer = TextureUtil.read(context.getResource(new TextureLocation(name)).getInputStream());
          // A layer whose size or type differs from the image is skipped without a message.
          if (layer.getWidth() != image.getWidth()) {
            continue;
          }
          if (layer.getHeight() != image.getHeight()) {
            continue;
          }
          if (layer.getType() != BufferedImage.TYPE_4BYTE_ABGR) {
            continue;
          }
          for (int y = 0; y < layer.getHeight(); ++y) {
            for (int x = 0; x < layer.getWidth(); ++x) {
              final int rgb = layer.getRGB(x, y);
              // Fully transparent layer pixels are left as they are.
              if ((rgb & 0xFF000000) == 0) {
                continue;
              }
              // The layer's red channel becomes the alpha of the tinted base colour.
              final int alpha = (rgb & 0x00FF0000) << 8 & 0xFF000000;
              // The colour comes from the original base pixel, not from the image built so far,
              // and it is written into the layer in place.
              layer.setRGB(x, y, alpha | MathUtil.multiplyColor(base.getRGB(x, y), tint.colorValue) & 0x00FFFFFF);
            }
          }
          // Later layers are drawn over earlier ones.
          image.getGraphics().drawImage(layer, 0, 0, null);
        }
      }
    } catch (final IOException exception) {
      // The error is logged, and the method returns before any upload.
      logger.error(errorMessage, exception);
      return;
    }
    TextureUtil.uploadImage(this.getTextureId(), image);
  }
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
