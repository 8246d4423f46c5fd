/*
 * Renders Monster bodies with an EndermanModel. Before delegating to the shape renderer, move
 * copies two flags from the body onto the model. It sets active when the held block's material is
 * not air and moving when the body is flagged. A flagged body also gets its x and z nudged by
 * Gaussian noise. A static initializer builds the single texture location returned for every
 * entity, from a DES/CBC decryption followed by decodeChars.
 */
package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.Entity;
import entity.Element;
import worldgen.Monster;
import game.Material;
import __.ShapeRenderer;
import client.EndermanModel;
import client.TextureLocation;
import __.EntityRenderDispatcher;
import client.EndermanEyesLayer;
import client.HeldBlockLayer;

public final class SecureTrack extends ShapeRenderer {
   private Random random = new Random();
   public static boolean failFast;
   /**
    * The same object as renderState, cast once in the constructor so move can set its flags
    * without casting.
    */
   private EndermanModel state;
   /**
    * Shared by all instances, and set only by the static initializer.
    */
   private static TextureLocation style;
   private static long cipherKey = Bootstrap2.combine(0xc26506fa41605b97L ^ 0xe12425124960c3acL,
         0x1f7137e8fcd4e0b8L ^ 0xf1c9ddb331e360cL, MethodHandles.lookup().lookupClass())
         .update(0xfc370da8981ded69L ^ 0xfc37fd30907ba9ffL);

   @Override
   public strictfp void move(Element body, double x, double y, double z, float yaw, float pitch) {
      this.move((Monster)body, x, y, z, yaw, pitch);
   }

   public strictfp void move(Monster body, double x, double y, double z, float yaw, float pitch) {
      double newX = x;
      double newZ = z;
      long key = cipherKey ^ (0x5d46bb8e80e20c9fL ^ 0x5d468bed45603367L);
      String[] names = FlowState.current();
      // Example: a body holding nothing (material AIR) gives active false.
      boolean active = body.getHeldBlockState().getBlock().getMaterial() != Material.AIR;
      if (active && failFast) {
         throw null;
      }
      this.state.active = active;
      this.state.moving = body.isFlagged();
      // With non-null flow state, the model flags are updated but nothing is drawn.
      if (names != null) {
         return;
      }

      if (body.isFlagged()) {
         if (failFast) {
            throw null;
         }
         // Small random jitter on the horizontal position while moving.
         double offset = 0.02D;
         newX += this.random.nextGaussian() * offset;
         newZ += this.random.nextGaussian() * offset;
      }

      super.move(body, newX, y, newZ, yaw, pitch);
   }

   protected strictfp TextureLocation style(Entity body) {
      return style;
   }

   public SecureTrack(EntityRenderDispatcher location) {
      // The new model becomes renderState, which is why the cast to EndermanModel just below
      // holds.
      super(location, new EndermanModel(0.0F), 0.5F);
      this.state = (EndermanModel)this.renderState;
      // Layers are added in this order, eyes first and then the held block.
      this.add(new EndermanEyesLayer(this));
      this.add(new HeldBlockLayer(this));
   }

   private static final strictfp FlowException passThrough(FlowException failure) {
      return failure;
   }

   @Override
   protected strictfp TextureLocation styleFor(Element element) {
      return this.style((Entity)element);
   }

   /**
    * Turns bytes into chars in the way UTF-8 does for one-, two- and three-byte sequences. A lead
    * byte below 192 is taken as a char by itself. A lead byte from 192 to 223 is combined with the
    * next byte. Example: 0xC3 0xA9 gives (3 << 6) | 0x29 = 233. A higher lead byte needs two bytes
    * after it, and if they are missing it is skipped. The result may therefore hold fewer chars
    * than there are bytes.
    */
   private static final strictfp String decodeChars(byte[] array) {
      int i = 0;
      int length = array.length;
      char[] result = new char[length];
      int c = 0;

      while(i < length) {
         int b = array[i];
         if ((b &= 255) < 192) {
            result[c++] = (char)b;
         } else if (b < 224) {
            result[c++] = (char)((b & 31) << 6 | array[++i] & 63);
         } else if (i < length - 2) {
            result[c++] = (char)((b & 15) << 12 | (array[++i] & 63) << 6 | array[++i] & 63);
         }

         // Moves past the last byte read, whether that was the lead byte or a continuation byte
         // consumed by ++i above.
         ++i;
         if (failFast) {
            throw null;
         }
      }

      return new String(result, 0, c);
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // The key bytes are derived from cipherKey, then used to set up a decrypting DES cipher with
      // a zero IV.
      try {
         long key = cipherKey ^ (0x22f8e9a96f5e520aL ^ 0x22f8f5b7de7270a1L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int)(1133700174L ^ 1133700172L);
         SecretKeyFactory keyFac = SecretKeyFactory.getInstance("DES");
         byte[] keyData = new byte[(int)(-1674209560L ^ -1674209568L)];
         keyData[(int)(-367091570L ^ -367091570L)] = (byte)((int)(key >>> (int)(1189730459L ^ 1189730467L)));
         int i = (int)(1979784292L ^ 1979784293L);

         while (i < (int)(-858957047L ^ -858957055L)) {
            keyData[i] = (byte)((int)(key << i * (int)(321698444L ^ 321698436L) >>> (int)(-2049690763L ^ -2049690803L)));
            ++i;
            if (failFast) {
               throw null;
            }
         }

         cipher.init(mode, keyFac.generateSecret(new DESKeySpec(keyData)),
               new IvParameterSpec(new byte[(int)(-175517693L ^ -175517685L)]));
         int padding = (int)(-514362669L ^ 514362668L);
         if (failFast) {
            throw null;
         }
         // The decrypted bytes are turned into chars by decodeChars and interned before they
         // become the texture path.
         String decoded = decodeChars(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (failFast) {
            throw null;
         }
         style = new TextureLocation(decoded);
      } catch (Throwable thrown) {
         // Any failure, including a crypto exception, is rethrown as is, so loading the class
         // fails.
         throw rethrowUnchecked(thrown);
      }
   }
}
