/*
 * Static helpers for client rendering: wrappers pass colors and transforms to GlState, texture
 * helpers turn a file, BufferedImage or RGBA byte buffer into a 2D texture, and GUI helpers
 * convert between window pixels and a scaled space sized by guiScale. Names made by createBuffer
 * and createTexture are recorded so that release can delete them in one call. Scaled coordinates
 * start at the top left, while glScissor and LWJGL mouse positions count from the bottom, so
 * scissor and scaledMouseY flip y.
 */
package client;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import render.GlState;

public final strictfp class GlHelper {
   private static Random random = new Random();
   /**
    * Raw lists of Integer GL names; createBuffer and createTexture append to them and release
    * deletes what they hold.
    */
   public static List buffers = new ArrayList();
   public static List textures = new ArrayList();

   public GlHelper() {
   }

   public static final strictfp void setColor(float red, float green, float blue, float alpha) {
      GlState.color(red, green, blue, alpha);
   }

   public static final strictfp void color(float red, float green, float blue) {
      GlState.color(red, green, blue);
   }

   public static final strictfp void translate(double x, double y, double z) {
      GlState.translate(x, y, z);
   }

   public static final strictfp void rotate(float angle, float x, float y, float z) {
      GlState.rotate(angle, x, y, z);
   }

   /**
    * pixels must hold width * height * 4 RGBA bytes from its position; one filter serves
    * minification and magnification, one wrap both axes, and unpack alignment 1 lets rows of any
    * width be read without padding.
    */
   public static final strictfp int uploadTexture(int texture, int width, int height, ByteBuffer pixels, int filter, int wrap) {
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, wrap);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, wrap);
      GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
      GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
      return texture;
   }

   public static final strictfp int createBuffer() {
      int buffer = GL15.glGenBuffers();
      buffers.add(buffer);
      // The new buffer stays bound to GL_ARRAY_BUFFER so the caller can fill it directly.
      GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, buffer);
      return buffer;
   }

   public static final strictfp int createTexture() {
      int texture = GL11.glGenTextures();
      textures.add(texture);
      return texture;
   }

   public static final strictfp void scissor(float left, float top, float right, float bottom) {
      int scale = guiScale();
      // With scale 2, display height 480 and the box 10, 20 to 110, 70, this gives x 20, y 480 -
      // 140 = 340, width 200, height 100.
      GL11.glScissor((int)(left * (float)scale), (int)(GameClient.getInstance().displayHeight - bottom * (float)scale), (int)((right - left) * (float)scale), (int)((bottom - top) * (float)scale));
   }

   public static final strictfp Color hsb(float hue, float saturation, float brightness) {
      return Color.getHSBColor(hue, saturation, brightness);
   }

   public static final strictfp void release() {
      GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);

      int id;
      // The update clause deletes each id after the body has read it from the list.
      for(Iterator bufferIterator = buffers.iterator(); bufferIterator.hasNext(); GL15.glDeleteBuffers(id)) {
         id = (Integer)bufferIterator.next();
      }

      for(Iterator textureIterator = textures.iterator(); textureIterator.hasNext(); GL11.glDeleteTextures(id)) {
         id = (Integer)textureIterator.next();
      }

   }

   public static final strictfp Color randomColor(int range, float brightness) {
      // Hue is uniform in [0, 1) and saturation lies in [0.5, 1); with range 1000 it runs from
      // 1000 / 2000 up to 1999 / 2000.
      return hsb(random.nextFloat(), (float)(random.nextInt(range) + range) / (float)(range + range), brightness);
   }

   public static final strictfp int scaledHeight() {
      return GameClient.getInstance().displayHeight / guiScale();
   }

   public static final strictfp int scaledMouseY() {
      // With display height 480 and scale 2, a mouse y of 0 gives 240 - 0 - 1 = 239 and 479 gives
      // 240 - 239 - 1 = 0.
      return scaledHeight() - Mouse.getY() * scaledHeight() / GameClient.getInstance().displayHeight - 1;
   }

   public static final strictfp int scaledWidth() {
      return GameClient.getInstance().displayWidth / guiScale();
   }

   public static final strictfp Color defaultColor() {
      return randomColor(1000, 0.6F);
   }

   /**
    * pointX is accepted from x to x + width inclusive, pointY from y up to but not including y +
    * height.
    */
   public static final strictfp boolean contains(int x, int y, int width, int height, int pointX, int pointY) {
      if (pointX < x || pointX > x + width) {
         return false;
      } else if (pointY < y) {
         return false;
      } else {
         return pointY < y + height;
      }
   }

   public static final strictfp void setColor(Color color) {
      GlState.color((float)color.getRed() / 255.0F, (float)color.getGreen() / 255.0F, (float)color.getBlue() / 255.0F, (float)color.getAlpha() / 255.0F);
   }

   // ARGB pixels are written to the buffer as RGBA bytes
   public static final strictfp int uploadImage(int texture, BufferedImage image, int filter, int wrap) {
      int[] pixels = new int[image.getWidth() * image.getHeight()];
      image.getRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
      ByteBuffer buffer = BufferUtils.createByteBuffer(image.getWidth() * image.getHeight() * 4);

      for(int row = 0; row < image.getHeight(); ++row) {
         for(int column = 0; column < image.getWidth(); ++column) {
            int pixel = pixels[row * image.getWidth() + column];
            buffer.put((byte)(pixel >> 16 & 255));
            buffer.put((byte)(pixel >> 8 & 255));
            buffer.put((byte)(pixel & 255));
            buffer.put((byte)(pixel >> 24 & 255));
         }
      }

      // flip sets the limit to the bytes written and rewinds to 0 so GL reads from the start.
      buffer.flip();
      uploadTexture(texture, image.getWidth(), image.getHeight(), buffer, filter, wrap);
      return texture;
   }

   /**
    * Reads the int as ARGB, so 0xFF00FF00 gives (0, 1, 0, 1) and a zero top byte gives alpha 0.
    */
   public static final strictfp void setColor(int color) {
      GlState.color((float)(color >> 16 & 255) / 255.0F, (float)(color >> 8 & 255) / 255.0F, (float)(color & 255) / 255.0F, (float)(color >> 24 & 255) / 255.0F);
   }

   public static final strictfp int uploadFile(int texture, File file, int filter, int wrap) throws IOException {
      uploadImage(texture, ImageIO.read(file), filter, wrap);
      return texture;
   }

   // Largest scale that leaves at least 320x240 scaled pixels; odd scales above 1 are lowered in unicode mode
   public static final strictfp int guiScale() {
      int scale = 1;
      boolean unicode = GameClient.getInstance().isUnicode();
      int limit = GameClient.getInstance().settings.guiScale;
      // A setting of 0 lifts the cap, leaving only the 320 by 240 rule.
      if (limit == 0) {
         limit = 1000;
      }

      // For 1920 by 1080 with no cap, scale stops at 4 because 1080 / 5 = 216 is under 240.
      while (scale < limit && GameClient.getInstance().displayWidth / (scale + 1) >= 320 && GameClient.getInstance().displayHeight / (scale + 1) >= 240) {
         ++scale;
      }

      if (unicode && scale % 2 != 0 && scale != 1) {
         --scale;
      }

      return scale;
   }

   public static final strictfp void scissor(int[] bounds) {
      // bounds holds x, y, width and height, turned into the corners the other overload takes.
      scissor((float)bounds[0], (float)bounds[1], (float)(bounds[0] + bounds[2]), (float)(bounds[1] + bounds[3]));
   }

   public static final strictfp int scaledMouseX() {
      // With width 1920 and scale 4, a mouse x of 960 gives 960 * 480 / 1920 = 240.
      return Mouse.getX() * scaledWidth() / GameClient.getInstance().displayWidth;
   }
}
