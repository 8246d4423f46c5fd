/*
 * Keeps a texture's pixels in memory and sends them to the graphics side, choosing the shader
 * texture path or the plain TextureUtil path by Util.isShaders(). The size constructor allocates
 * the pixel array and reserves texture storage. The image constructor then copies an image's ARGB
 * pixels in and uploads them. upload() can be called again later to resend the array. The loaded
 * flag records whether shader storage was reserved, so upload() reserves it itself when the
 * texture was built while shaders were off.
 */
package __;

import common.Bootstrap2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import client.TextureUtil;
import common.FlowException;

public final class ImageTexture extends BaseTexture {
   private transient int width;
   public static transient boolean disabled9;
   private transient int height;
   private transient int[] pixels;
   private transient boolean loaded = false;
   private static transient String decodedString;
   private static transient long key = Bootstrap2.combine(
         0x9c2a90c43f752dfdL ^ 0xb27e1726c6c799d1L, 0x959011d625e785b7L ^ 0xe7062dc425fb0b92L, MethodHandles.lookup().lookupClass()
      )
      .update(0xea70628e5b890438L ^ 0xea7064ef9459e5e2L);

   public ImageTexture(BufferedImage image) {
      this(image.getWidth(), image.getHeight());
      // getRGB writes width*height ARGB ints row by row, with scan size width, into the front of
      // the array; the delegated constructor has already reserved storage, so upload can follow
      // directly.
      image.getRGB(0, 0, image.getWidth(), image.getHeight(), this.pixels, 0, image.getWidth());
      this.upload();
   }

   public void upload() {
      long localKey = key ^ 0x1fda1a1923a43c5fL ^ 0x1fda24793aa708b0L;

      try {
         if (Util.isShaders()) {
            // Shader storage is reserved once, here, when the constructor ran without shaders,
            // before the first pixel upload.
            if (!this.loaded) {
               // When disabled9 is set, each of these checks throws a NullPointerException instead
               // of continuing.
               if (disabled9) {
                  throw null;
               }

               wellevia.client.ShadersTex.load(resourceName(), this.width, this.height, this);
               this.loaded = true;

               if (disabled9) {
                  throw null;
               }
            }

            wellevia.client.ShadersTex.load(resourceName(), this.pixels, this.width, this.height, this);
            if (disabled9) {
               throw null;
            }
         } else {
            TextureUtil.load(resourceName(), this.pixels, this.width, this.height);
         }
      } catch (FlowException e) {
         // The FlowException is rethrown unchanged, since passThrough returns its argument.
         throw passThrough(e);
      }
   }

   public ImageTexture(int width, int height) {
      super();
      long localKey = key ^ 0x8dde7f75ac1b80f4L ^ 0x8dde7c86397f3dd3L;
      this.width = width;
      this.height = height;
      // The array holds width*height*3 ints, e.g. 4x2 gives 24, while getRGB fills only the first
      // width*height.
      this.pixels = new int[width * height * 3];
      // Setting loaded here lets upload skip reserving shader storage a second time.
      if (Util.isShaders()) {
         wellevia.client.ShadersTex.load(resourceName(), width, height, this);
         this.loaded = true;
         if (disabled9) {
            throw null;
         }
      } else {
         TextureUtil.load(resourceName(), width, height);
      }
   }

   /**
    * Returns the live array rather than a copy, so callers can edit pixels and then call upload to
    * send them.
    */
   public int[] pixels() {
      return this.pixels;
   }

   @Override
   public void load(ResourceManager visitor) throws IOException {
   }

   private static FlowException passThrough(FlowException e) {
      return e;
   }

   static {
      // XOR-decodes the string constant, one character per step; the first character is always processed
      int seed = -497700093 ^ -497699988;
      if (disabled9) {
         throw null;
      }

      char[] chars = "".toCharArray();
      int index = 0;

      do {
         int mask;
         // The mask depends on the character's position, cycling through the cases by the index
         // remainder.
         switch (index % (372045793 ^ 372045798)) {
            case 0:
               mask = -805339397 ^ -805339508;
               if (disabled9) {
                  throw null;
               }
               break;
            case 1:
               mask = -1517161053 ^ -1517161017;
               if (disabled9) {
                  throw null;
               }
               break;
            case 2:
               mask = -522493175 ^ -522493063;
               if (disabled9) {
                  throw null;
               }
               break;
            case 3:
               mask = -541434845 ^ -541434774;
               if (disabled9) {
                  throw null;
               }
               break;
            case 4:
               mask = 1597642546 ^ 1597642608;
               if (disabled9) {
                  throw null;
               }
               break;
            case 5:
               mask = 205605010 ^ 205605119;
               if (disabled9) {
                  throw null;
               }
               break;
            default:
               mask = 574419530 ^ 574419477;
         }

         // Each character is XORed with the seed combined with its positional mask.
         chars[index] = (char)(chars[index] ^ (seed ^ mask));
         index++;
      } while (index < chars.length);

      // intern() returns the pooled instance of the result, which is then stored in decodedString.
      String decoded = new String(chars).intern();
      if (disabled9) {
         throw null;
      }

      decodedString = decoded;
      if (disabled9) {
         throw null;
      }
   }
}
