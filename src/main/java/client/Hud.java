/*
 * Draws a progress screen from shared static state: a background texture stretched over the scaled
 * window, a dark bottom band with status text on the left and "value/max" on the right, and a
 * two-pixel progress strip along the bottom edge. Either set overload stores the new state, calls
 * refresh, then puts the text in the window title. refresh renders only when a client instance and
 * a world both exist. render draws everything into a new Framebuffer sized in real pixels, draws
 * that buffer to the screen and asks the client to update the display.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.awt.Color;
import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import mod.core.ColorUtil;
import org.lwjgl.opengl.Display;
import render.Framebuffer;
import render.GlState;

public final class Hud {

  /**
   * Assigned only in render, from the first target seen while FlowState.current() is null, and
   * never cleared.
   */
  private static transient TextureManager panel;
  /**
   * Built from label on the first render that gets this far, then reused by every later call.
   */
  private static transient TextureLocation texture;
  public static transient boolean tamperFlag;
  private static transient long key = Bootstrap2.combine(0x6bd12d168341c51dL ^ 0xde4678a68026c561L,
      0x4dc1b991976a4521L ^ 0x45708851c8166ba3L, MethodHandles.lookup().lookupClass())
      .update(0xe30f9a5487673ea5L ^ 0xe30f036739a2b819L);
  private static transient String label;
  /**
   * With max, gives the fraction of the bar that is filled; max starts at 3 and only the
   * three-argument set changes it.
   */
  private static transient int value;
  private static transient int max;
  private static transient String text;

  private static final strictfp void drawLabels() {
    
    long id = key ^ (0x4a46748402f9e0b8L ^ 0x4a4614653f7a5978L);
    String[] names = FlowState.current();
    
    GameClient game = GameClient.getInstance();
    
    // Without FlowState names, nothing is drawn unless the client has a pending value.
    if (names == null) {
      
      if (game.pending == null) {
        
        return;
        
      }
      
      if (tamperFlag) {
        
        throw null;
        
      }
      
      game = GameClient.getInstance();
      
    }
    
    if (game.getTextureManager() == null) {
      
      return;
      
    }
    
    ScaledResolution scaled = new ScaledResolution(GameClient.getInstance());
        
    // Filled width in scaled pixels, e.g. value 1, max 3, width 960 gives 320.0; with max 0 the
    // double division gives infinity, or NaN when value is also 0.
    double progress = (double) value / max * scaled.getWidth();
    
    // Translucent black band over the bottom 35 scaled pixels that holds both strings.
    GuiElement.drawRect(0.0, scaled.getHeight() - 35, scaled.getWidth(), scaled.getHeight(), new Color(0, 0, 0, 50).getRGB());
    
    Fonts.init();
    Fonts.renderer.drawString(text, 20.0, scaled.getHeight() - 25.0F, -1);
    
    String hpString = value + "/" + max;
    
    // Right-aligns the count 20 pixels from the right edge by subtracting its measured width.
    Fonts.renderer.drawString(hpString, scaled.getWidth() - 20 - Fonts.renderer.stringWidth(hpString), scaled.getHeight() - 25, 0xE1E1E1FF);
    
    // The cast truncates the fill, so 320.7 draws 320 pixels; infinity becomes Integer.MAX_VALUE
    // and NaN becomes 0.
    GuiElement.drawRect(0.0, scaled.getHeight() - 2, (int) progress, scaled.getHeight(), ColorUtil.getColor(100, 60.0).getRGB());
    
    // Faint full-width strip drawn after the fill, so it lies over both the filled and empty
    // parts.
    GuiElement.drawRect(0.0, scaled.getHeight() - 2, scaled.getWidth(), scaled.getHeight(), new Color(0, 0, 0, 10).getRGB());
    
  }
  
  public static final strictfp void render(final TextureManager target) {
    
    long id = key ^ (0x75ba16ae9acdc6e1L ^ 0x75ba17d305b680d6L);
    String[] names = FlowState.current();
    
    if (names == null && panel == null) {
      
      if (tamperFlag) {
        
        throw null;
        
      }
    
      panel = target;
    
    }
    
    ScaledResolution scaled = new ScaledResolution(GameClient.getInstance());
    int scale = scaled.getScale();

    // Size in real pixels, e.g. scaled width 960 at scale 2 gives 1920.
    Framebuffer g = new Framebuffer(scaled.getWidth() * scale, scaled.getHeight() * scale, true);
    
    g.bind(false);
    // 5889 = GL_PROJECTION
    GlState.matrixMode(5889);
    GlState.loadIdentity();
    // The near and far planes of 1000 and 3000 bracket the translate by -2000 below, so geometry
    // drawn at z 0 is not clipped.
    GlState.ortho(0.0, scaled.getWidth(), scaled.getHeight(), 0.0, 1000.0, 3000.0);
    
    // 5888 = GL_MODELVIEW
    GlState.matrixMode(5888);
    GlState.loadIdentity();
    GlState.translate(0.0F, 0.0F, -2000.0F);
    
    GlState.enableBlend();
    GlState.disableDepth();
    
    // Popped again after the framebuffer is drawn, so later GL code gets its own attributes and
    // matrix back.
    GlState.pushAttrib();
    GlState.pushMatrix();
    
    if (names != null) {
      
      return;
      
    }
    
    if (texture == null) {
      
      if (tamperFlag) {
        
        throw null;
        
      }
        
      texture = new TextureLocation(label);
          
    }

    target.bindTexture(texture);
  
    GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
    
    // Draws the bound background over the whole scaled screen, with 1920 by 1080 given alongside
    // the scaled width and height.
    GuiElement.drawScaled(0, 0, 0.0F, 0.0F, 1920, 1080, scaled.getWidth(), scaled.getHeight(), 1920.0F, 1080.0F);
  
    drawLabels();
    
    g.resetState();
    
    g.draw(scaled.getWidth() * scale, scaled.getHeight() * scale);
    g.update();

    GlState.popMatrix();
    GlState.popAttrib();
    // 516 = GL_GREATER
    GlState.alphaFunc(516, 0.1F);

    GameClient.getInstance().updateDisplay();
    
  }

  /**
   * Renders with the client's own TextureManager, doing nothing while the client instance or its
   * world is null.
   */
  public static final strictfp void refresh() {
    
    long id = key ^ (0xc56572c590ad1f42L ^ 0xc5656b7f72e5b8e0L);
    
    if (GameClient.getInstance() == null) {
      
      return;
      
    }
    
    if (GameClient.getInstance().getWorld() == null) {
      
      if (tamperFlag) {
        
        throw null;
        
      }
      
      return;
      
    }
    
    render(GameClient.getInstance().getTextureManager());
   
  } 
  
  static {
    try {
      // Derives the DES key for label from key, then sets max to 3 and text to empty before any
      // set call.
      long id = key ^ (0xca2df5bf8ffc523dL ^ 0xca2de6aea19d0ba0L);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (id >>> 56);
      for (int i = 1; i < 8; i ++) {
        // Takes byte i of id, most significant first: the left shift drops the upper i bytes and
        // >>> 56 keeps the next one.
        keyBytes[i] = (byte) (id << (i * 8) >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
       
      label = decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
      max = 3;
      text = "";
    } catch (Throwable exception) {
      throw sneakyThrow(exception);
    }
  }
	
   /**
    * Keeps the current max; only the value and text change.
    */
   public static final strictfp void set(final int value, final String text) {
     
     Hud.value = value;
     Hud.text = text;
     refresh();
     // Runs after refresh, so the title updates even when refresh draws nothing.
     Display.setTitle(Hud.text);
     
   }
   
   public static final strictfp void set(final int value, final int max, final String text) {
     
     Hud.max = max;
     Hud.value = value;
     Hud.text = text;
     refresh();
     Display.setTitle(Hud.text);
     
   }
   
   /**
    * The unchecked cast to T lets a checked exception leave the static initializer unwrapped; the
    * RuntimeException return type lets the caller write throw sneakyThrow(...).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable cause) throws T {
     
     throw (T) cause;
      
   }
   
   /**
    * Decodes one-, two- and three-byte sequences into chars; the output is never longer than the
    * input, so a char array of the same length suffices.
    */
   private static final strictfp String decodeBytes(final byte[] bytes) {
      
      int index = 0;
      int byteCount = bytes.length;
      
      char[] chars = new char[byteCount];
      
      for (int i = 0; i < chars.length; i ++) {
        
        int decoded = bytes[i] & 0xFF;
        
        if (decoded < 0xC0) {
           
          chars[index++] = (char) decoded;
          
        } else if (decoded < 0xE0) {
          
          // Example: bytes 0xC3 0xA9 give (0x03 << 6) | 0x29 = 0xE9.
          chars[index++] = (char) ((decoded & 0x1F) << 6 | bytes[++i] & 0x3F);
         
        } else if (i < byteCount - 2) {

          chars[index++] = (char) ((decoded & 0xF) << 12 | ((bytes[++i] & 0x3F) << 6 | bytes[++i] & 0x3F));
          
        }
        
        if (tamperFlag) {
          
          throw null;
          
        }
      
      }
      
      // Only the first index slots were filled, so the rest of the array is left out.
      return new String(chars, 0, index);
    }
    
   private static final strictfp FlowException rethrow(final FlowException re) {
     
     return re;
      
   }
	
}
