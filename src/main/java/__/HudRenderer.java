/*
 * Immediate-mode drawing helpers for a 2D overlay. Each draw method fills the shared Tessellator's
 * BufferBuilder with four vertices between begin and draw, so calls must not be nested inside
 * another begin/draw on the same buffer. The static initializer runs first: it builds a DES key
 * from key, decrypts packed string data, and turns three of the results into the overlay, border
 * and background texture locations. The line helpers pass their work to drawRect, which switches
 * GL state, draws an untextured quad, and then sets texture on and blend off. Instance draws place
 * vertices at the shared zLevel depth, while drawScaledTexture and drawTexturedQuad use depth 0.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import render.Tessellator;
import render.BufferBuilder;
import render.VertexFormat;
import client.TextureLocation;
import render.Sprite;
import client.GameClient;

/**
 * Holds no per-instance fields; the instance methods still read the static zLevel and the client's
 * shared font renderer.
 */
public class HudRenderer {
   public static transient TextureLocation background;
   public static transient TextureLocation border;
   /**
    * Depth for the vertices of the instance draw methods and drawGradientRect; it is shared by
    * every caller, so changing it affects all later draws.
    */
   protected static transient float zLevel;
   public static transient TextureLocation overlay;
   /**
    * When true, each guarded step runs throw null, which raises a NullPointerException and aborts
    * the surrounding method or initializer.
    */
   public static transient boolean isDisabled;

   /**
    * Computed once at class load from Bootstrap2.combine and update, with this class as input; the
    * static initializer XORs it with a constant to get its DES key material.
    */
   private static transient long key = Bootstrap2.combine(
      0xc78250d2bc64f400L ^ 0x1fa00d6b712c6738L, 0x58ae1488d87fef8fL ^ 0x6dd4e03d8462dcd2L, MethodHandles.lookup().lookupClass()
   ).update(0x740888920469cc3dL ^ 0x74082a6b3a8cfb33L);

   /**
    * Decrypts the texture locations and creates the textures.
    */
   static {
      try {
         long desKey = key ^ (0xae039ec3c650c438L ^ 0xae03bb4d5c617c21L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int)((long)-1900496136 ^ -1900496134);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // Key bytes are taken from desKey one at a time: the first by an unsigned right shift,
         // each later one by shifting left by index times a stride and then right, which isolates
         // successive bytes.
         byte[] keyBytes = new byte[(int)((long)-340443594 ^ -340443586)];
         keyBytes[(int)((long)-1115920762 ^ -1115920762)] = (byte)(int)(desKey >>> (int)((long)-421761934 ^ -421761974));
         int index = (int)((long)1298441876 ^ 1298441877);
         while (index < (int)((long)1278633897 ^ 1278633889)) {
            keyBytes[index] = (byte)(int)(desKey << index * (int)((long)-300085730 ^ -300085738)
               >>> (int)((long)805926259 ^ 805926219));
            index++;
            if (isDisabled) {
               throw null;
            }
         }
         // Mode, key and IV must be set here, before the loop calls doFinal on each chunk.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[(int)((long)-2141929806 ^ -2141929798)]));
         String[] strings = new String[(int)((long)1355478807 ^ 1355478804)];
         int count = (int)((long)726726474 ^ 726726474);
         String encoded = "";
         int length = encoded.length();
         int chunkLength = (int)((long)841168251 ^ 841168227);
         // offset is advanced at the top of each pass, so after the first chunk the character
         // holding the next length is stepped over before the substring is taken.
         int offset = (int)((long)1288968479 ^ -1288968480);
         while (true) {
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            if (isDisabled) {
               throw null;
            }
            // ISO-8859-1 maps each char below 256 to one byte, giving the raw cipher bytes back;
            // after decryption and decodeUtf8, intern makes equal strings share one instance.
            String decoded = decodeUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if (isDisabled) {
               throw null;
            }
            strings[count++] = decoded;
            // The loop ends once the offset reaches the end of the data; otherwise the char at the
            // new offset gives the next chunk's length.
            if ((offset += chunkLength) >= length) {
               break;
            }
            chunkLength = encoded.charAt(offset);
            if (isDisabled) {
               throw null;
            }
         }
         if (isDisabled) {
            throw null;
         }
         // The indices are fixed, so strings must hold a decrypted entry at every index used here;
         // background reads index 0, since both XOR operands are equal.
         overlay = new TextureLocation(strings[(int)((long)1253569532 ^ 1253569534)]);
         border = new TextureLocation(strings[(int)((long)-894452662 ^ -894452661)]);
         background = new TextureLocation(strings[(int)((long)-789995562 ^ -789995562)]);
      } catch (Throwable thrown) {
         // Any failure, including checked cipher exceptions, is rethrown as is through rethrow, so
         // class initialisation fails, with the JVM wrapping the failure in
         // ExceptionInInitializerError unless it is an Error.
         throw rethrow(thrown);
      }
   }

   /**
    * Decodes modified UTF-8 bytes into a string.
    */
   private static final strictfp String decodeUtf8(final byte[] bytes) {
      int charCount = (int)((long)1049388788 ^ 1049388788);
      int length;
      // chars is sized to the byte count because every char consumes at least one byte, so
      // charCount can never run past the array.
      char[] chars = new char[length = bytes.length];
      int index = (int)((long)-1180521642 ^ -1180521642);
      while (index < length) {
         int lead;
         // Masking turns the signed byte into a non-negative int; values below the first limit are
         // single-byte characters copied straight across.
         if ((lead = (int)((long)1614994740 ^ 1614994891) & bytes[index]) < (int)((long)-1668351203 ^ -1668351011)) {
            chars[charCount++] = (char)lead;
            if (isDisabled) {
               throw null;
            }
         } else if (lead < (int)((long)245818064 ^ 245817904)) {
            // Two-byte form: the lead's low bits are shifted up and joined with the low bits of
            // the next byte; index advances here and again at the loop end, so both bytes are
            // consumed.
            char high = (char)((char)(lead & (int)((long)-1014226359 ^ -1014226346))
               << (int)((long)827390112 ^ 827390118));
            index++;
            char combined = (char)(high | (char)(bytes[index] & (int)((long)1598824839 ^ 1598824888)));
            chars[charCount++] = combined;
            if (isDisabled) {
               throw null;
            }
         } else if (index < length - (int)((long)-1798801036 ^ -1798801034)) {
            char high = (char)((char)(lead & (int)((long)-254880158 ^ -254880147))
               << (int)((long)-460623592 ^ -460623596));
            index++;
            char middle = (char)(high | (char)(bytes[index] & (int)((long)939739773 ^ 939739714))
               << (int)((long)1543686330 ^ 1543686332));
            index++;
            char combined = (char)(middle | (char)(bytes[index] & (int)((long)1396884952 ^ 1396884967)));
            chars[charCount++] = combined;
         }
         index++;
         if (isDisabled) {
            throw null;
         }
      }
      // Only the filled prefix of chars becomes the string, so multi-byte sequences yield fewer
      // chars than there were bytes.
      return new String(chars, (int)((long)-1784358715 ^ -1784358715), charCount);
   }

   /**
    * Draws a section of the current texture mapped to the specified rectangle.
    */
   public static final strictfp void drawScaledTexture(
      final int x, final int y, final float u, final float v, final int uWidth, final int vHeight, final int width, final int height, final float tileWidth, final float tileHeight
   ) {
      // u, v, uWidth and vHeight are texel values; dividing by the tile size maps them into 0..1
      // texture space, e.g. u 16 and uWidth 16 on a tileWidth of 64 span 0.25 to 0.5. A tile size
      // of 0 gives an infinite scale.
      float widthScale = 1.0F / tileWidth;
      float heightScale = 1.0F / tileHeight;
      Tessellator tessellator = Tessellator.getInstance();
      BufferBuilder buffer = tessellator.getBuffer();
      buffer.begin((int)((long)1824969707 ^ 1824969708), VertexFormat.POSITION_TEX);
      // Vertices go bottom-left, bottom-right, top-right, top-left; width and height set the
      // screen size independently of uWidth and vHeight, so the region is stretched to fit.
      buffer.pos((double)x, (double)(y + height), 0.0).tex(u * widthScale, (v + (float)vHeight) * heightScale).endVertex();
      buffer.pos((double)(x + width), (double)(y + height), 0.0).tex((u + (float)uWidth) * widthScale, (v + (float)vHeight) * heightScale).endVertex();
      buffer.pos((double)(x + width), (double)y, 0.0).tex((u + (float)uWidth) * widthScale, v * heightScale).endVertex();
      buffer.pos((double)x, (double)y, 0.0).tex(u * widthScale, v * heightScale).endVertex();
      tessellator.draw();
   }

   /**
    * Draws a textured rectangle, with UVs on a 256x256 texture.
    */
   public strictfp void drawTexture(final int x, final int y, final int u, final int v, final int width, final int height) {
      // Each texel is 1/256 of the texture, e.g. u 32 with width 16 covers 0.125 to 0.1875.
      float uScale = 0.00390625F;
      float vScale = 0.00390625F;
      Tessellator tessellator = Tessellator.getInstance();
      BufferBuilder buffer = tessellator.getBuffer();
      buffer.begin((int)((long)-830025803 ^ -830025806), VertexFormat.POSITION_TEX);
      // The same width and height serve as both screen size and texture region, so the texture is
      // drawn one texel per unit, without stretching.
      buffer.pos((double)x, (double)(y + height), (double)zLevel).tex((float)u * uScale, (float)(v + height) * vScale).endVertex();
      buffer.pos((double)(x + width), (double)(y + height), (double)zLevel)
         .tex((float)(u + width) * uScale, (float)(v + height) * vScale)
         .endVertex();
      buffer.pos((double)(x + width), (double)y, (double)zLevel).tex((float)(u + width) * uScale, (float)v * vScale).endVertex();
      buffer.pos((double)x, (double)y, (double)zLevel).tex((float)u * uScale, (float)v * vScale).endVertex();
      tessellator.draw();
   }

   /**
    * Returns the exception unchanged; the catch blocks in drawRect and drawHorizontalLine throw
    * whatever this returns.
    */
   private static final strictfp FlowException unwrap(final FlowException exception) {
      return exception;
   }

   public strictfp void drawString(final String text, final int x, final int y, final int color) {
      // x is widened to double through float and y is passed as float; all other work is done by
      // the shared font renderer.
      GameClient.fontRenderer.drawString(text, (double)(float)x, (float)y, color);
   }

   /**
    * Draws a textured rectangle, with UVs scaled by the given texture size.
    */
   public static final strictfp void drawTexturedQuad(
      final float x, final float y, final float u, final float v, final float width, final float height, final float textureWidth, final float textureHeight
   ) {
      // Unlike drawScaledTexture, width and height also serve as the texel size of the sampled
      // region, e.g. width 32 on a textureWidth of 128 spans a quarter of the texture.
      float uScale = 1.0F / textureWidth;
      float vScale = 1.0F / textureHeight;
      Tessellator tessellator = Tessellator.getInstance();
      BufferBuilder buffer = tessellator.getBuffer();
      buffer.begin((int)((long)-520649320 ^ -520649313), VertexFormat.POSITION_TEX);
      buffer.pos((double)x, (double)(y + height), 0.0).tex(u * uScale, (v + height) * vScale).endVertex();
      buffer.pos((double)(x + width), (double)(y + height), 0.0).tex((u + width) * uScale, (v + height) * vScale).endVertex();
      buffer.pos((double)(x + width), (double)y, 0.0).tex((u + width) * uScale, v * vScale).endVertex();
      buffer.pos((double)x, (double)y, 0.0).tex(u * uScale, v * vScale).endVertex();
      tessellator.draw();
   }

   /**
    * Orders the corners, then fills the rectangle with an ARGB color.
    */
   public static final strictfp void drawRect(final double left, final double top, final double right, final double bottom, final int color) {
      double x1 = left;
      double y1 = top;
      double x2 = right;
      double y2 = bottom;
      long keyMask = key ^ (0xc060caef4923bac8L ^ 0xc060921f22058645L);
      // When FlowState.current() returns null the corners are ordered and order is reassigned from
      // color; otherwise the whole block is skipped.
      String[] pool = FlowState.current();
      int order;

      try {
         // Swapping when x1 < x2 leaves x1 as the larger x, e.g. left 4 and right 10 become x1 10
         // and x2 4, while left 10 and right 4 stay as they are; y is handled the same way.
         order = x1 < x2 ? -1 : x1 == x2 ? 0 : 1;
         if (pool == null) {
            if (order < 0) {
               if (isDisabled) {
                  throw null;
               }
               double swap = x1;
               x1 = x2;
               x2 = swap;
            }
            order = y1 < y2 ? -1 : y1 == y2 ? 0 : 1;
            if (order < 0) {
               if (isDisabled) {
                  throw null;
               }
               double swap = y1;
               y1 = y2;
               y2 = swap;
            }
            // order is reused to hold the channel byte that is scaled into alpha below.
            order = color >> (int)((long)-567880780 ^ -567880788) & (int)((long)697420747 ^ 697420596);
         }
      } catch (FlowException exception) {
         throw unwrap(exception);
      }

      // Each channel byte is divided by 255 to give a 0..1 float, e.g. 128 gives about 0.502.
      float alpha = order / 255.0F;
      float red = (float)(color >> (int)((long)-901442221 ^ -901442237) & (int)((long)387018715 ^ 387018532)) / 255.0F;
      float green = (float)(color >> (int)((long)267785958 ^ 267785966) & (int)((long)-540672186 ^ -540672071)) / 255.0F;
      float blue = (float)(color & (int)((long)852315015 ^ 852315000)) / 255.0F;
      Tessellator tessellator = Tessellator.getInstance();
      BufferBuilder buffer = tessellator.getBuffer();
      // Texturing is turned off so the quad takes only the color set below, and blending lets its
      // alpha show; afterwards texture is switched on and blend off, whatever their state was
      // before the call.
      GlState.enableBlend();
      GlState.disableTexture();
      GlState.blendFuncSeparate((int)((long)1874313696 ^ 1874313954), (int)((long)86645057 ^ 86645314), (int)((long)1518921125 ^ 1518921124), (int)((long)-438421435 ^ -438421435));
      GlState.color(red, green, blue, alpha);
      buffer.begin((int)((long)1645099569 ^ 1645099574), VertexFormat.POSITION);
      // After the swaps x1 >= x2 and y1 >= y2, so these four vertices trace the corners in the
      // same order whichever way round the caller passed them.
      buffer.pos(x1, y2, 0.0).endVertex();
      buffer.pos(x2, y2, 0.0).endVertex();
      buffer.pos(x2, y1, 0.0).endVertex();
      buffer.pos(x1, y1, 0.0).endVertex();
      tessellator.draw();
      GlState.enableTexture();
      GlState.disableBlend();
   }

   public strictfp void drawCenteredString(final String text, final int x, final int y, final int color) {
      // The text width is cast to int and divided with integer division, so x moves left by a
      // whole-pixel share of the width before drawing.
      GameClient.fontRenderer.drawString(text, (double)(float)(x - (int)GameClient.fontRenderer.getStringWidth(text) / (int)((long)2069953252 ^ 2069953254)), (float)y, color);
   }

   /**
    * Draw a rectangle with a vertical gradient between the specified colors.
    */
   public static final strictfp void drawGradientRect(
      final float left, final float top, final float right, final float bottom, final int startColor, final int endColor
   ) {
      // Both colors are split into channels as in drawRect; the start color goes on the two top
      // vertices and the end color on the two bottom ones, giving a top-to-bottom blend.
      float startAlpha =
         (float)(startColor >> (int)((long)-197075848 ^ -197075872) & (int)((long)-913740628 ^ -913740717)) / 255.0F;
      float startRed =
         (float)(startColor >> (int)((long)699790483 ^ 699790467) & (int)((long)-1799397173 ^ -1799397324)) / 255.0F;
      float startGreen =
         (float)(startColor >> (int)((long)-616762133 ^ -616762141) & (int)((long)-252919048 ^ -252919289)) / 255.0F;
      float startBlue = (float)(startColor & (int)((long)556673758 ^ 556673569)) / 255.0F;
      float endAlpha = (float)(endColor >> (int)((long)1925560134 ^ 1925560158) & (int)((long)-758479119 ^ -758479346)) / 255.0F;
      float endRed = (float)(endColor >> (int)((long)636742854 ^ 636742870) & (int)((long)-1531651756 ^ -1531651669)) / 255.0F;
      float endGreen = (float)(endColor >> (int)((long)1691406251 ^ 1691406243) & (int)((long)-1475662766 ^ -1475662675)) / 255.0F;
      float endBlue = (float)(endColor & (int)((long)-1815333864 ^ -1815333657)) / 255.0F;
      GlState.disableTexture();
      GlState.enableBlend();
      GlState.enableAlphaTest();
      GlState.blendFuncSeparate(
         (int)((long)2054700274 ^ 2054701040),
         (int)((long)2075115589 ^ 2075116358),
         (int)((long)184200154 ^ 184200155),
         (int)((long)1112931538 ^ 1112931538)
      );
      // The shade model is switched so colors interpolate across the quad, then set again after
      // draw; blend, alpha test and texture are likewise left off, off and on at the end.
      GlState.shadeModel((int)((long)-2116735758 ^ -2116734477));
      Tessellator tessellator = Tessellator.getInstance();
      BufferBuilder buffer = tessellator.getBuffer();
      buffer.begin((int)((long)-927339281 ^ -927339288), VertexFormat.POSITION_COLOR);
      buffer.pos((double)right, (double)top, (double)zLevel).color(startRed, startGreen, startBlue, startAlpha).endVertex();
      buffer.pos((double)left, (double)top, (double)zLevel).color(startRed, startGreen, startBlue, startAlpha).endVertex();
      buffer.pos((double)left, (double)bottom, (double)zLevel).color(endRed, endGreen, endBlue, endAlpha).endVertex();
      buffer.pos((double)right, (double)bottom, (double)zLevel).color(endRed, endGreen, endBlue, endAlpha).endVertex();
      tessellator.draw();
      GlState.shadeModel((int)((long)998076534 ^ 998075766));
      GlState.disableBlend();
      GlState.disableAlphaTest();
      GlState.enableTexture();
   }

   public strictfp void drawSprite(final int x, final int y, final Sprite sprite, final int width, final int height) {
      Tessellator tessellator = Tessellator.getInstance();
      BufferBuilder buffer = tessellator.getBuffer();
      buffer.begin((int)((long)1887530269 ^ 1887530266), VertexFormat.POSITION_TEX);
      // Texture coordinates come straight from the sprite's min and max U and V, so the sprite's
      // own atlas region is stretched over width by height.
      buffer.pos((double)x, (double)(y + height), (double)zLevel)
         .tex(sprite.getMinU(), sprite.getMaxV())
         .endVertex();
      buffer.pos((double)(x + width), (double)(y + height), (double)zLevel)
         .tex(sprite.getMaxU(), sprite.getMaxV())
         .endVertex();
      buffer.pos((double)(x + width), (double)y, (double)zLevel).tex(sprite.getMaxU(), sprite.getMinV()).endVertex();
      buffer.pos((double)x, (double)y, (double)zLevel).tex(sprite.getMinU(), sprite.getMinV()).endVertex();
      tessellator.draw();
   }

   /**
    * Draws a one pixel wide vertical line between the two y coordinates.
    */
   protected strictfp void drawVerticalLine(final int x, final int startY, final int endY, final int color) {
      long keyMask = key ^ (0x9f00868f01697f9bL ^ 0x9f00a2bcfaf6538cL);
      // The ends are ordered so top is the smaller y, e.g. startY 10 and endY 4 give top 4 and
      // bottom 10.
      int top = startY;
      int bottom = endY;
      if (endY < startY) {
         top = endY;
         bottom = startY;
      }

      // The line becomes one thin rectangle: top is moved by a constant and x plus a constant
      // forms the right edge; drawRect then orders the corners again.
      drawRect(x, top + (int)((long)1800553176 ^ 1800553177), x + (int)((long)554840148 ^ 554840149), bottom, color);
   }

   /**
    * Draws a textured rectangle, with UVs on a 256x256 texture.
    */
   public strictfp void drawTextureRect(final float x, final float y, final int u, final int v, final int width, final int height) {
      // Same mapping as drawTexture, but x and y are floats, so the quad can sit at sub-pixel
      // positions; the + 0.0F terms leave the positions unchanged.
      float uScale = 0.00390625F;
      float vScale = 0.00390625F;
      Tessellator tessellator = Tessellator.getInstance();
      BufferBuilder buffer = tessellator.getBuffer();
      buffer.begin((int)((long)503133239 ^ 503133232), VertexFormat.POSITION_TEX);
      buffer.pos((double)(x + 0.0F), (double)(y + height), (double)zLevel)
         .tex((float)u * uScale, (float)(v + height) * vScale)
         .endVertex();
      buffer.pos((double)(x + width), (double)(y + height), (double)zLevel)
         .tex((float)(u + width) * uScale, (float)(v + height) * vScale)
         .endVertex();
      buffer.pos((double)(x + width), (double)(y + 0.0F), (double)zLevel)
         .tex((float)(u + width) * uScale, (float)v * vScale)
         .endVertex();
      buffer.pos((double)(x + 0.0F), (double)(y + 0.0F), (double)zLevel)
         .tex((float)u * uScale, (float)v * vScale)
         .endVertex();
      tessellator.draw();
   }

   /**
    * Draws a horizontal line from the x coord to x2 (inclusive).
    */
   protected strictfp void drawHorizontalLine(final int startX, final int endX, final int y, final int color) {
      long keyMask = key ^ (0x3b1b17e0121c9e0L ^ 0x3b1fc1dab8c0f97L);
      int left = startX;
      int right = endX;
      // When FlowState.current() returns null the ends are swapped so left <= right and rectLeft
      // takes left; otherwise rectLeft keeps endX and both ends stay as passed.
      String[] pool = FlowState.current();
      int rectLeft;

      try {
         rectLeft = right;
         if (pool == null) {
            if (rectLeft < left) {
               if (isDisabled) {
                  throw null;
               }
               int swap = left;
               left = right;
               right = swap;
            }
            rectLeft = left;
         }
      } catch (FlowException exception) {
         throw unwrap(exception);
      }

      // The right end plus a constant and y plus a constant set the far corner; drawRect orders
      // the corners again, so either end order works.
      drawRect(rectLeft, y, right + (int)((long)-1640740027 ^ -1640740028), y + (int)((long)1350258251 ^ 1350258250), color);
   }

   /**
    * The cast to the type variable T is unchecked and erased, so any Throwable, checked or not,
    * leaves without a throws clause; the RuntimeException return type only lets callers write
    * throw rethrow(...), and the method never returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
