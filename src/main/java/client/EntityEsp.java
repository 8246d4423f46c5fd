package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.opengl.GL11;
import mod.core.Module;
import mod.core.Setting;
import mod.core.NumberSetting;
import mod.core.ModeSetting;
import mod.core.Event;
import mod.core.Render3DEvent;
import __.Entity;
import geometry.BoundingBox;
import mod.core.ColorUtil;
import mod.core.BoxRenderer;

public final class EntityEsp extends Module
{
  public static transient boolean alwaysFalse;
  
  public transient BooleanSetting labelToggle;
  private static transient long xorKey = Bootstrap2.combine(0xe18b4f7f26a2f335L ^ 0xae86b165ff01284L,
      0xac0510a9cc3f2403L ^ 0x714255135aa61517L, MethodHandles.lookup().lookupClass())
      .update(0x5c5de4bdd3cf203dL ^ 0x5c5dda5af514fe23L);
  
  public transient ModeSetting enabledSetting;
  
  private static transient String[] decryptedStrings;
  
  private static transient String[] decryptCache;
  
  public transient NumberSetting greenSlider;
  
  private static transient Map threadCiphers = new HashMap<>(13);
  
  public transient BooleanSetting boxToggle;
  
  public transient NumberSetting redSlider;
  
  public transient NumberSetting blueSlider;
  
  public transient NumberSetting alphaSlider;
  
  public transient ModeSetting nameSetting;
  
  public transient BooleanSetting tracersToggle;
  
  // Decrypts the string table in chunks with a DES key taken from xorKey.
  static {
    try {
      final long key = xorKey ^ (0xd79ba3d6c1e4e1cbL ^ 0xd79bba109022a19bL);
      final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      final byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)(key << i * 8 >>> 56);
        if (alwaysFalse) {
          throw null;
        }
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      final String[] strings = new String[20];
      int count = 0;
      String stringCipher = "";
      int length = "".length();
      int chunk = 24;
      int startIx = -1;
      outer: while (true) {
        startIx++;
        String part = stringCipher.substring(startIx, startIx + chunk);
        int phase = -1;
        if (alwaysFalse) {
          throw null;
        }
        do {
          final String decoded = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
          switch (phase) {
            case 0:
              strings[count++] = decoded;
              if ((startIx += chunk) < length) {
                chunk = stringCipher.charAt(startIx);
                if (alwaysFalse) {
                  throw null;
                }
                break;
              }
              decryptedStrings = strings;
              decryptCache = new String[20];
              if (alwaysFalse) {
                throw null;
              }
              break outer;
            default:
              strings[count++] = decoded;
              if ((startIx += chunk) < length) {
                chunk = stringCipher.charAt(startIx);
                if (alwaysFalse) {
                  throw null;
                }
                continue outer;
              }
              stringCipher = "";
              length = "".length();
              chunk = 16;
              startIx = -1;
              break;
          }
          startIx++;
          part = stringCipher.substring(startIx, startIx + chunk);
          phase = 0;
        } while (!alwaysFalse);
        throw null;
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  public strictfp void onEvent(final Event event) {
    final long key = xorKey ^ (0x12013080fbad8c9cL ^ 0x12012c4d9e554091L);
    final String[] flowKeys = FlowState.current();
    try {
      if (!(event instanceof Render3DEvent)) {
        return;
      }
      // The filters only apply while no flow keys are set.
      if (flowKeys == null) {
        if (alwaysFalse) {
          throw null;
        }
        if (!this.enabledSetting.is(enabledModeValue(-383823844 ^ -383825039, 0xa40f9040b5b3489bL ^ 0xe18fe6d63a3d4eebL ^ key))) {
          return;
        }
        if (alwaysFalse) {
          throw null;
        }
      }
      final Iterator iterator = this.mc.world.entities.iterator();
      boolean checkNext = flowKeys == null;
      while (!checkNext || iterator.hasNext()) {
        checkNext = true;
        final Entity m = (Entity) iterator.next();
        if (flowKeys == null) {
          if (m instanceof SkippedEntity) {
            continue;
          }
          if (alwaysFalse) {
            throw null;
          }
          if (m == this.mc.player) {
            continue;
          }
        }
        final boolean invisible = m.isInvisible();
        if (flowKeys == null) {
          if (invisible) {
            continue;
          }
          if (!this.labelToggle.isEnabled() && m instanceof LabelEntity) {
            continue;
          }
          if (!this.boxToggle.isEnabled() && m instanceof BoxEntity) {
            continue;
          }
          if (m instanceof ExcludedEntity) {
            continue;
          }
        }
        drawEntityBox(m, 0);
        if (alwaysFalse) {
          throw null;
        }
      }
    }
    catch (FlowException e) {
      throw passException(e);
    }
  }
  
  public EntityEsp() {
    super(moduleName(48589866 ^ 48564465, 0x3265a4d4cba8bc58L ^ 0x1b20158d2a3a6e49L ^ (xorKey ^ (0x7d40466605d36a7dL ^ 0x7d407578f6610da4L))), 24, Module.Category.RENDER);
    final long key = xorKey ^ (0x7d40466605d36a7dL ^ 0x7d407578f6610da4L);
    this.enabledSetting = new ModeSetting(enabledSettingName(738239887 ^ 738232341, 0xf8501fcc2d713d21L ^ 0xb10d7ace5545266dL ^ key), enabledSettingDefault(-1534219710 ^ -1534223678, 0xf91325da9b4b2a0aL ^ 0xe0415f0ff5de2c46L ^ key), new String[] { enabledSettingFirstMode(893938957 ^ 893933477, 0xcf339b0002f307d1L ^ 0xa870a8d49efb0bb7L ^ key), enabledSettingSecondMode(579510306 ^ 579511253, 0x684fbf5ca3f8e20L ^ 0x1624d946d41bbb1aL ^ key) });
    this.tracersToggle = new BooleanSetting(tracersToggleName(410500340 ^ 410501587, 0xc52857dc0f8dee05L ^ 0xec40f9bcd557a5e2L ^ key), false);
    this.labelToggle = new BooleanSetting(labelToggleName(-1031494430 ^ -1031503754, 0x55a02a9ebfc897efL ^ 0x4e1eab1cc38305baL ^ key), true);
    this.boxToggle = new BooleanSetting(boxToggleName(302910811 ^ 302920850, 0x5d8b6fca54a8fac7L ^ 0x17bccaf8d870f5cdL ^ key), false);
    this.nameSetting = new ModeSetting(nameSettingName(403362481 ^ 403341386, 0x91f620130fd9a5aaL ^ 0xd5d5d9ec6789c194L ^ key), nameSettingDefault(-1440811713 ^ -1440814193, 0xc1adcd9585631599L ^ 0xf94bace4e79bbde6L ^ key), new String[] { nameSettingFirstMode(1880175195 ^ 1880179125, 0x4cd72b579d57d2f8L ^ 0x203f329ced9517c2L ^ key), nameSettingSecondMode(-1703030827 ^ -1703030427, 0xf1c2e01c781c9c95L ^ 0xc924816d1ae434eaL ^ key), nameSettingThirdMode(-536345975 ^ -536338259, 0xd51c2dbd4a088275L ^ 0xa57a12f43b4c1684L ^ key) });
    this.alphaSlider = new NumberSetting(alphaSliderName(-728679877 ^ -728671529, 0xa828e7430dcabf95L ^ 0x8d679d389f0069b1L ^ key), 30.0, 1.0, 100.0, 1.0);
    this.redSlider = new NumberSetting(redSliderName(-1831462179 ^ -1831461453, 0x4806929d01ec012fL ^ 0x68ceafb1261b08aL ^ key), 1.0, 1.0, 255.0, 1.0);
    this.greenSlider = new NumberSetting(greenSliderName(-505921418 ^ -505927594, 0x92d14c0c6c8d098aL ^ 0xfe43b477fbe1576eL ^ key), 1.0, 1.0, 255.0, 1.0);
    this.blueSlider = new NumberSetting(blueSliderName(-282695194 ^ -282704258, 0x3c049c162e98cb4fL ^ 0x235b075802dfd200L ^ key), 1.0, 1.0, 255.0, 1.0);
    this.addSettings(new Setting[] { this.enabledSetting, this.tracersToggle, this.labelToggle, this.boxToggle, this.nameSetting, this.alphaSlider, this.redSlider, this.blueSlider, this.greenSlider });
  }
  
  public strictfp void drawEntityBox(final Entity entity, final int index) {
    final long key = xorKey ^ (0x696b62718cdd404bL ^ 0x696b579cfdd2f11eL);
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    GL11.glEnable(GL11.GL_BLEND);
    GL11.glLineWidth(2.0f);
    GL11.glDisable(GL11.GL_TEXTURE_2D);
    GL11.glDisable(GL11.GL_DEPTH_TEST);
    GL11.glDepthMask(false);
    final double x = entity.prevX + (entity.x - entity.prevX) * mc.timer.partialTicks;
    final String[] flowKeys = FlowState.current();
    final double y = entity.prevY + (entity.y - entity.prevY) * mc.timer.partialTicks;
    final double z = entity.prevZ + (entity.z - entity.prevZ) * mc.timer.partialTicks;
    final float yaw = entity.prevYaw + (entity.yaw - entity.prevYaw) * mc.timer.partialTicks;
    GlHelper.translate(x - mc.getRenderManager().renderPosX, y - mc.getRenderManager().renderPosY, z - mc.getRenderManager().renderPosZ);
    GlHelper.rotate(-yaw, 0.0f, 1.0f, 0.0f);
    GlHelper.translate(-(x - mc.getRenderManager().renderPosX), -(y - mc.getRenderManager().renderPosY), -(z - mc.getRenderManager().renderPosZ));
    GL11.glEnable(GL11.GL_LINE_SMOOTH);
    Color color = null;
    if (this.nameSetting.is(solidColorMode(1150144294 ^ 1150130408, 0x6b7167a868a4b431L ^ 0x611f2713ac6103b1L ^ key))) {
      color = new Color((int)this.redSlider.getValue(), (int)this.greenSlider.getValue(), (int)this.blueSlider.getValue());
    }
    // Holds a mode check result first and the capability to disable last.
    int state;
    try {
      state = this.nameSetting.is(rainbowColorMode(-1826462822 ^ -1826465344, 0xb1c904acd17201b0L ^ 0x960351907bf65ba1L ^ key)) ? 1 : 0;
    }
    catch (FlowException e) {
      throw passException(e);
    }
    if (flowKeys == null) {
      if (state != 0) {
        if (alwaysFalse) {
          throw null;
        }
        color = ColorUtil.rainbow(100, (int)this.alphaSlider.getValue(), 0.5f, 1.0f, 0.8f);
      }
      state = this.nameSetting.is(fadeColorMode(956771476 ^ 956789616, 0xb06f44668b893c67L ^ 0xcb5abb3daa6403c9L ^ key)) ? 1 : 0;
      if (state != 0) {
        if (alwaysFalse) {
          throw null;
        }
        color = ColorUtil.fade(100, (int)this.alphaSlider.getValue());
      }
      GlHelper.color(Objects.requireNonNull(color).getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f);
      BoxRenderer.drawOutlinedBox(new BoundingBox(x - entity.width / 2.0f - 0.05 - x + (x - mc.getRenderManager().renderPosX), y - y + (y - mc.getRenderManager().renderPosY), z - entity.width / 2.0f - 0.05 - z + (z - mc.getRenderManager().renderPosZ), x + entity.width / 2.0f + 0.05 - x + (x - mc.getRenderManager().renderPosX), y + entity.height + 0.1 - y + (y - mc.getRenderManager().renderPosY), z + entity.width / 2.0f + 0.05 - z + (z - mc.getRenderManager().renderPosZ)));
      GlHelper.translate(x - mc.getRenderManager().renderPosX, y - mc.getRenderManager().renderPosY, z - mc.getRenderManager().renderPosZ);
      GlHelper.rotate(yaw, 0.0f, 1.0f, 0.0f);
      GlHelper.translate(-(x - mc.getRenderManager().renderPosX), -(y - mc.getRenderManager().renderPosY), -(z - mc.getRenderManager().renderPosZ));
      GL11.glEnable(GL11.GL_TEXTURE_2D);
      GL11.glEnable(GL11.GL_DEPTH_TEST);
      GL11.glDepthMask(true);
      state = GL11.GL_BLEND;
    }
    GL11.glDisable(state);
  }
  
  private static final strictfp FlowException passException(final FlowException exception) {
    return exception;
  }
  
  // Decrypts one table entry on demand, keeping one cipher set per thread.
  private static final strictfp String decryptString42(final int n, final long key) {
    try {
      final int index = n ^ (int)(key & (0xf82b8f52566b8453L ^ 0xf82b8f52566bfbacL)) ^ (260307797 ^ 260277855);
      if (decryptCache[index] == null) {
        Object[] cipherDataArray;
        lookup: {
          try {
            final Long threadId = Thread.currentThread().getId();
            cipherDataArray = (Object[]) threadCiphers.get(threadId);
            if (cipherDataArray != null) {
              break lookup;
            }
            cipherDataArray = new Object[3];
            cipherDataArray[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipherDataArray[1] = SecretKeyFactory.getInstance("DES");
            cipherDataArray[2] = new IvParameterSpec(new byte[8]);
            threadCiphers.put(threadId, cipherDataArray);
          }
          catch (Exception e) {
            throw new RuntimeException(" /trolmoment5789", e);
          }
          if (alwaysFalse) {
            throw null;
          }
        }
        final byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(key >>> 56);
        for (int i = 1; i < 8; ++i) {
          keyBytes[i] = (byte)(key << i * 8 >>> 56);
          if (alwaysFalse) {
            throw null;
          }
        }
        final DESKeySpec spec = new DESKeySpec(keyBytes);
        final SecretKey secretKey = ((SecretKeyFactory)cipherDataArray[1]).generateSecret(spec);
        ((Cipher)cipherDataArray[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)cipherDataArray[2]);
        final byte[] bytes = decryptedStrings[index].getBytes("ISO-8859-1");
        decryptCache[index] = bytesToString(((Cipher)cipherDataArray[0]).doFinal(bytes));
      }
      return decryptCache[index];
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
    final String decrypted = decryptString42(((Integer)array[0]).intValue(), ((Long)array[1]).longValue());
    final MethodHandle constant = MethodHandles.constant(String.class, decrypted);
    final Class[] dropped = new Class[2];
    dropped[0] = int.class;
    dropped[1] = long.class;
    mutableCallSite.setTarget(MethodHandles.dropArguments(constant, 0, dropped));
    return decrypted;
  }
  
  private static final strictfp String bytesToString(final byte[] array) {
    int count = 0;
    final char[] value = new char[array.length];
    for (int i = 0; i < value.length; ++i) {
      final int unsigned;
      if ((unsigned = (0xFF & array[i])) < 0xC0) {
        value[count++] = (char)unsigned;
      }
      else if (unsigned < 0xE0) {
        value[count++] = (char)(((char)(unsigned & 0x1F) << 6) | (char)(array[++i] & 0x3F));
      }
      else if (i < array.length - 2) {
        value[count++] = (char)(((char)(unsigned & 0xF) << 12) | (char)(((char)(array[++i] & 0x3F)) << 6) | (char)(array[++i] & 0x3F));
      }
      if (alwaysFalse) {
        throw null;
      }
    }
    return new String(value, 0, count);
  }
  
  private static final strictfp CallSite bootstrap48(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
    final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
    try {
      final MethodHandle asCollector = constantBootstrapHandle().asCollector(Object[].class, methodType.parameterCount());
      final Object[] array = new Object[3];
      array[0] = lookup;
      array[1] = mutableCallSite;
      array[2] = s;
      mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, 0, array), methodType));
    }
    catch (Exception ex) {
      throw new RuntimeException(new StringBuilder().append(" /trolmoment5789").append(" : ").append(s).append(" : ").append(methodType.toString()).toString(), ex);
    }
    if (alwaysFalse) {
      throw null;
    }
    return mutableCallSite;
  }
  
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
  private static String solidColorMode(int p0, long p1) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EntityEsp.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }
  
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
  }
  
  private static MethodType stringSiteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }
  
  private static String rainbowColorMode(int p0, long p1) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String fadeColorMode(int p0, long p1) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String moduleName(int p0, long p1) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String enabledSettingName(int p0, long p1) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String enabledSettingDefault(int p0, long p1) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String enabledSettingFirstMode(int p0, long p1) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String enabledSettingSecondMode(int p0, long p1) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String tracersToggleName(int p0, long p1) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String labelToggleName(int p0, long p1) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String boxToggleName(int p0, long p1) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String nameSettingName(int p0, long p1) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String nameSettingDefault(int p0, long p1) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String nameSettingFirstMode(int p0, long p1) {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String nameSettingSecondMode(int p0, long p1) {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String nameSettingThirdMode(int p0, long p1) {
    Linkage linked = Linkage.cells.get(16);
    if (linked == null) {
      try {
        linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String alphaSliderName(int p0, long p1) {
    Linkage linked = Linkage.cells.get(17);
    if (linked == null) {
      try {
        linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String redSliderName(int p0, long p1) {
    Linkage linked = Linkage.cells.get(18);
    if (linked == null) {
      try {
        linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String greenSliderName(int p0, long p1) {
    Linkage linked = Linkage.cells.get(19);
    if (linked == null) {
      try {
        linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String blueSliderName(int p0, long p1) {
    Linkage linked = Linkage.cells.get(20);
    if (linked == null) {
      try {
        linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(20, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static MethodHandle constantBootstrapHandle() {
    Linkage linked = Linkage.cells.get(21);
    if (linked == null) {
      try {
        linked = Linkage.keep(21, MethodHandles.lookup().findStatic(EntityEsp.class, "", constantBootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(21, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(21, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }
  
  private static MethodType constantBootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
    return MethodType.methodType(Object.class, parameters);
  }
  
  private static String enabledModeValue(int p0, long p1) {
    Linkage linked = Linkage.cells.get(22);
    if (linked == null) {
      try {
        linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(22, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  // Links each string call site once and remembers the result or the linkage error.
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
    final Object value;
    final LinkageError error;
    
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }
    
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }
    
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }
    
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }
    
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
