/*
 * Draws a set of Parts onto a biped pose with one chosen texture. render binds the player's skin
 * when visible. Otherwise it binds the default texture named by resourcePath when no texture was
 * set, or else the assigned texture, wrapping the image in a DynamicTexture and registering it on
 * first use. It then renders each Part inside its own pushed GL state. select maps a Part's index
 * to a pose limb, and the static initializer decrypts resourcePath, which the constructor needs.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import render.ModelPart;
import client.TextureLocation;
import client.AbstractPlayer;
import client.TextureManager;
import client.GameClient;
import client.DynamicTexture;

public final class Panel
{
    public static transient int usedCount = 1;

    public static transient boolean haltFlag;
    private static transient String resourcePath;
    private transient BufferedImage image;
    public static transient int MODE_6 = 6;
    private transient TextureLocation defaultTexture;
    private transient DynamicTexture imageSource;
    private transient TextureLocation texture;
    private transient Dimension size;
    public static transient int MODE_5 = 5;
    public static transient int MODE_0 = 0;
    private transient boolean visible;
    private transient Part[] parts;
    public static transient int MODE_2 = 2;
    public static transient int MODE_4 = 4;
    public static transient int MODE_3 = 3;
    /**
     * Per-class value from Bootstrap2 that the static initializer turns into the DES key; it is
     * declared above the static block, so field initialization order sets it first.
     */
    private static transient long cipherSeed = Bootstrap2.combine(0xf29c99229e3be2d2L ^ 0x944986fa426742fbL, 0xcdfb9584acff34aaL ^ 0x39ea193ce0d77c28L, MethodHandles.lookup().lookupClass()).update(0xf20f8e36d27ae3beL ^ 0xf20f65897dd66165L);

    public strictfp BufferedImage getImage()
    {
        return this.image;
    }

  /**
   * Any index outside 0 to 5 yields null, which Part.render checks before setting an angle; for
   * example, a Part built with index 6 only scales its own node.
   */
  public static final strictfp ModelPart select(BipedModel pose, int i)
  {
    switch (i)
    {
    case 0:
      return pose.body;
    case 1:
      return pose.head;
    case 2:
      return pose.leftArm;
    case 3:
      return pose.rightArm;
    case 4:
      return pose.leftLeg;
    case 5:
      return pose.rightLeg;
    }

    return null;
  }

  public strictfp void render(BipedModel pose, AbstractPlayer model, float partialTick, float speed)
  {
    String[] guard = FlowState.current();

    TextureManager state = GameClient.getRenderState();

    // When haltFlag is set and no flow state is active, render stops with a NullPointerException
    // before binding any texture.
    if ((guard == null) && (haltFlag)) throw null;

    if ((guard == null) && (this.visible))
    {
      state.apply(model.getSkinLocation());
    }
    else if ((guard == null) && (this.texture == null))
    {
      // Reached when the panel is not visible and setTexture has not been called, as right after
      // construction.
      state.apply(this.defaultTexture);
    }
    else
    {
      // a non-null guard rebuilds the image source unconditionally
      if ((guard != null) || ((this.imageSource == null) && (this.image != null)))
      {
        // While the guard is null the wrapper is built only once per panel, so a later setImage is
        // not picked up; with a null image nothing is registered and only the texture is bound.
        this.imageSource = new DynamicTexture(this.image);
        GameClient.getInstance().getRoot().setTexture(this.texture, this.imageSource);
      }
      state.apply(this.texture);
      if (guard != null)
      {
        state.apply(this.defaultTexture);
        if (haltFlag) throw null;
      }
    }

    Part[] partList = this.parts;
    int length = partList.length;
    int i = 0;
    // with a non-null guard the first part is taken before the bounds check
    boolean checkBounds = guard == null;
    while (true)
    {
      if (checkBounds)
      {
        if (i >= length) return;
        checkBounds = false;
        continue;
      }
      Part part = partList[i];

      GlState.pushState();

      if (guard == null)
      {
        if (model.isSneaking())
        {
          // Shifts the part 0.2 units along Y for a sneaking player; the shift sits inside the
          // pushed state, so popState undoes it before the next part.
          GlState.translate(0.0F, 0.2F, 0.0F);
          if (haltFlag) throw null;
        }
        part.render(pose, speed);

        GlState.popState();
      }
      i++;
      checkBounds = true;
    }
  }

  public strictfp DynamicTexture getImageSource()
  {
    return this.imageSource;
  }

  static
  {
    try
    {
      // the DES key is taken byte by byte from the high end of the shifted seed
      long key = cipherSeed ^ (0x113815ca3392f642L ^ 0x11387baa9f1b1b4cL);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte[] arrayBytes = new byte['\b'];
      arrayBytes[0] = ((byte)(int)(key >>> 56));
      for (int i = 1; i < 8; i++) {
        arrayBytes[i] = ((byte)(int)(key << i * 8 >>> 56));
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(arrayBytes)), new IvParameterSpec(new byte[8])); byte[] decodedBytes = cipher.doFinal("".getBytes("ISO-8859-1")); resourcePath = bytesToString(decodedBytes).intern();
    }
    catch (Throwable thrown)
    {
      // Any failure, checked or not, is rethrown unchanged through rethrow, so class
      // initialization fails and no Panel can be built.
      throw rethrow(thrown);
    }
  }

  public strictfp TextureLocation getTexture()
  {
    return this.texture;
  }

  public Panel(Dimension dimension, boolean visible, Part[] parts)
  {
    this.texture = null;
    this.image = null;
    this.imageSource = null;
    this.defaultTexture = new TextureLocation(resourcePath);
    this.size = dimension;
    this.visible = visible;
    this.parts = parts; } 
  public strictfp boolean isVisible() { return this.visible; }

  public strictfp void setImage(BufferedImage image) {
    this.image = image;
  }

  public strictfp void setTexture(TextureLocation texture) { this.texture = texture; }

  /**
   * Decodes one-, two- and three-byte UTF-8 style sequences; bytes below 192 map straight to a
   * char, and a three-byte lead with fewer than two bytes after it is dropped. For example, 0xC3
   * 0xA9 gives (3<<6)|0x29 = 0xE9.
   */
  private static final strictfp String bytesToString(byte[] bytes)
  {
    int j = 0; int len = bytes.length;
    char[] chars = new char[len]; for (int i = 0; i < len; i++) {
      int b = 255 & bytes[i];
      if (b < 192) { chars[(j++)] = ((char)b); } else if (b < 224) {
        int b1 = bytes[(++i)];
        chars[(j++)] = ((char)((b & 0x1F) << 6 | b1 & 0x3F));
      } else if (i < len - 2) {
        int b1 = bytes[(++i)];
        int b2 = bytes[(++i)];
        chars[(j++)] = ((char)((b & 0xF) << 12 | (b1 & 0x3F) << 6 | b2 & 0x3F));
      }

    }

    return new String(chars, 0, j);
  }

  /**
   * Throws the given throwable through an erased generic cast, so checked exceptions need no
   * declaration; the RuntimeException return type only lets callers write throw rethrow(t).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
