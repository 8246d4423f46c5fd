/*
 * Gives texture objects a lazily created texture id and a pair of filter flags that can be
 * applied, saved and restored. getTextureId generates the id on first use and caches it in
 * textureId, where -1 means none. release deletes the id and puts -1 back. setParameters copies
 * the current blur and mipmap into the saved fields, then applyParameters stores the new flags,
 * picks two filter values, binds the texture and sets them, so restoreParameters undoes only the
 * latest setParameters.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import org.lwjgl.opengl.GL11;

import wellevia.client.MultiTexID;
import wellevia.client.ShadersTex;
import render.GlState;

public abstract class AbstractTexture implements TextureObject {
   /**
    * Kept at -1 whenever no texture is allocated; getTextureId and release both rely on that
    * value.
    */
   protected transient int textureId = -1;
   protected transient boolean blur;
   protected transient boolean mipmap;
   public transient MultiTexID holder;
   /**
    * Flags from before the last setParameters call, read back by restoreParameters.
    */
   protected transient boolean savedBlur;
   protected transient boolean savedMipmap;
   public static transient boolean disabled;
   private static transient long seed = Bootstrap2.combine(0x1ee7e622a9f3d717L ^ 0x29f2ccd8f4e96364L,
         0x9845a4ba09f2d133L ^ 0x238709cdce4df37eL, MethodHandles.lookup().lookupClass())
         .update(0xd9a16fa927252a2dL ^ 0xd9a1b5cbb9f85564L);

   static {
      // Decodes the label: every character is XOR-ed with 50 and a mask chosen by its position.
      if (disabled) throw null;
      final char[] chars = "".toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 71;
               break;
            case 1:
               mask = 1;
               break;
            case 2:
               mask = 110;
               break;
            case 3:
               mask = 44;
               break;
            case 4:
               mask = 123;
               break;
            case 5:
               mask = 86;
               break;
            default:
               mask = 19;
               break;
         }
         chars[index] = (char) (chars[index] ^ (50 ^ mask));
         index++;
      } while (index < chars.length);
      label = new String(chars).intern();
   }

   /**
    * Returns its argument unchanged, so each catch can write throw passThrough(exception) and
    * simply rethrow it.
    */
   private static strictfp FlowException passThrough(final FlowException exception) {
      return exception;
   }

   @Override
   public strictfp int getTextureId() {
      try {
         if (this.textureId == -1) {
            this.textureId = TextureUtil.generateTextureId();
            if(AbstractTexture.disabled) throw null;
         }

         return this.textureId;
      } catch (FlowException exception) {
         throw passThrough(exception);
      }
   }

   public strictfp void release() {
      try {
         // Runs before the -1 check, so ShadersTex is told about this texture even when no id was
         // ever allocated.
         ShadersTex.deleteTextures(this, this.textureId);
         if (this.textureId == -1) {
            return;
         }

         TextureUtil.deleteTexture(this.textureId);
         // Reset so a later getTextureId call allocates a fresh id rather than reusing the deleted
         // one.
         this.textureId = -1;
      } catch (FlowException exception) {
         throw passThrough(exception);
      }

      if(AbstractTexture.disabled) throw null;
   }


   private static transient String label;

   @Override
   public strictfp void setParameters(boolean blur, boolean mipmap) {
      // Calling setParameters twice without restoring overwrites the saved pair with the flags set
      // by the first call, so restore goes back only one step.
      this.savedMipmap = this.mipmap;
      this.savedBlur = this.blur;
      this.applyParameters(blur, mipmap);
   }

   public strictfp void applyParameters(boolean blur, boolean mipmap) {
      this.blur = blur;
      String[] names = FlowState.current();
      this.mipmap = mipmap;
      int minParam;
      int magParam;

      try {
         // A non-null result from FlowState switches to the alternative filter values.
         if (names != null) {
            // In this branch mipmap is ignored and minParam is 1 or 0 from blur alone.
            minParam = blur ? 1 : 0;
            magParam = 9728;
         } else if (blur) {
            if(AbstractTexture.disabled) throw null;
            // For example, blur true with mipmap false gives 9729 for both values, while mipmap
            // true changes only minParam, to 9987.
            minParam = mipmap ? 9987 : 9729;
            magParam = 9729;
         } else {
            if(AbstractTexture.disabled) throw null;
            minParam = mipmap ? 9986 : 9728;
            magParam = 9728;
         }
      } catch (FlowException exception) {
         throw passThrough(exception);
      }

      // getTextureId allocates an id here if none exists, so calling this after release creates a
      // new texture.
      GlState.bindTexture(this.getTextureId());
      GL11.glTexParameteri(3553, 10241, minParam);
      GL11.glTexParameteri(3553, 10240, magParam);
   }

   @Override
   public strictfp MultiTexID getMultiTex() {
      return ShadersTex.getMultiTexID(this);
   }

   @Override
   public strictfp void restoreParameters() {
      this.applyParameters(this.savedBlur, this.savedMipmap);
   }
}
