/*
 * Entity layer that hands player rendering to PlayerItems.drawModel for each HumanoidRenderer it
 * is attached to. attachAll walks a map and attaches a new Renderer to every HumanoidRenderer
 * value, passing the decrypted label to Util.print when none was found. Each layer forwards its
 * render call to the three-argument render, which draws only for players once Util is ready.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import game.LivingEntity;
import client.HumanoidRenderer;
import client.EntityLayer;
import client.AbstractPlayer;

public final class Renderer
implements EntityLayer
{
    private transient HumanoidRenderer handler = null;
    public static transient boolean haltFlag;
    private static transient String label;
    private static transient long cipherSeed = Bootstrap2.combine(0xe9e30b7cf7865eccL ^ 0x7368cd3d36ef3218L, 0xf02549135294ac3bL ^ 0xc8f928db9e7504b1L, MethodHandles.lookup().lookupClass()).update(0x6de3e92c20d4a165L ^ 0x6de3f719a58457a8L);

  @Override
  public strictfp boolean isEnabled()
  {
    // The expression is constant, so this layer always reports false.
    return 0 != 0;
  }

  public static final strictfp void attachAll(Map mapHandlers)
  {
    String[] guard = FlowState.current();
    Set set = mapHandlers.keySet();
    boolean labelPrinted = false;
    Iterator iterator = set.iterator();

    if (guard == null)
    {
      while (iterator.hasNext()) { Object o = mapHandlers.get(iterator.next());
        // Keys serve only for lookup; each value that is a HumanoidRenderer gets its own layer
        // holding that renderer as handler.
        if (o instanceof HumanoidRenderer) {
          HumanoidRenderer h = (HumanoidRenderer)o;
          h.attach(new Renderer(h));
          labelPrinted = true;
        } }

      // labelPrinted becomes true once any layer is attached, so the label goes to Util.print only
      // when the map held no HumanoidRenderer, an empty map included.
      if (labelPrinted) return;
      Util.print(label);
      if (haltFlag) throw null;
      return;
    }

    // a non-null guard takes entries without checking hasNext and never attaches anything
    while (mapHandlers.get(iterator.next()) instanceof HumanoidRenderer) { }
    while (true) { }
  }

  @Override
  public strictfp void render(LivingEntity entity, float yaw, float pitch, float alpha, float posX, float posY, float posZ, float partialTick)
  {
    // Positions and angles are dropped; partialTick and alpha become the partialTicks and scale
    // arguments of the three-argument render.
    render(entity, partialTick, alpha);
  }

  public Renderer(HumanoidRenderer handler)
  {
    this.handler = handler;
  }

  /**
   * Same decoder as Panel.bytesToString; for example, 0xE2 0x82 0xAC gives (2<<12)|(2<<6)|0x2C =
   * 0x20AC.
   */
  private static final strictfp String bytesToString(byte[] bytes)
  {
    int j = 0; int len = bytes.length;
    char[] chars = new char[len]; for (int i = 0; i < len; i++) {
      int b = 255 & bytes[i];
      if (b < 192) { chars[(j++)] = ((char)b); } else if (b < 224) {
        int b1 = bytes[(++i)]; chars[(j++)] = ((char)((b & 0x1F) << 6 | b1 & 0x3F)); } else if (i < len - 2) {
        int b1 = bytes[(++i)];
        int b2 = bytes[(++i)]; chars[(j++)] = ((char)((b & 0xF) << 12 | (b1 & 0x3F) << 6 | b2 & 0x3F));
      }
    }

    return new String(chars, 0, j);
  }

  static
  {
    // Decrypts label the same way Panel decrypts its resource path, with this class's own seed and
    // mask; any failure aborts class initialization.
    try
    {
      // the DES key is taken byte by byte from the high end of the shifted seed
      long key = cipherSeed ^ (0xb8872031217bfed7L ^ 0xb887436813d0c3ceL);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte[] arrayBytes = new byte['\b']; arrayBytes[0] = ((byte)(int)(key >>> 56));

      for (int i = 1; i < 8; i++) {
        arrayBytes[i] = ((byte)(int)(key << i * 8 >>> 56));
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(arrayBytes)), new IvParameterSpec(new byte[8])); byte[] decodedBytes = cipher.doFinal("".getBytes("ISO-8859-1")); label = bytesToString(decodedBytes).intern();
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  protected strictfp void render(Entity entity, float partialTicks, float scale) {
    // Returns quietly unless Util reports ready and the entity is an AbstractPlayer, so other
    // entities never reach drawModel.
    if (!Util.isReady()) return; if (!(entity instanceof AbstractPlayer)) return;
    if (haltFlag) throw null;

    AbstractPlayer model = (AbstractPlayer)entity;

    // The color is reset to opaque white, and pushAttributes and popAttributes are paired around
    // enableBlend and the drawModel call.
    GlState.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    GlState.pushAttributes();
    GlState.enableBlend();

    PlayerItems.drawModel(this.handler.getTarget(), model, partialTicks, scale);

    GlState.popAttributes();
  } 

  /**
   * Same erased-cast rethrow as in Panel, used only by the static initializer.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
