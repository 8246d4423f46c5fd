/*
 * Builds a settings screen that lays out a two-column grid of option controls, two state buttons
 * and a done button, and handles their clicks by changing option values, the settings state or the
 * shown screen. Its display strings are held as DES-encrypted entries: the static block fills
 * encodedStrings, and each siteN call links a MutableCallSite through handleCall_bs whose first
 * invocation reaches handleCall_bd, which decrypts one entry with decode and rebinds the site to a
 * constant. Linkage stores each linked site or handle in a fixed slot, so that linking is kept
 * once per slot. The static block must finish before init or any site method runs, since they read
 * modes, encodedStrings and decodedStrings.
 */
package app;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.Translator;
import __.ScaledSize;
import client.OptionSlider;
import client.Screen;
import game.Tile;
import options.Settings;
import worldgen.Button;

public final class Decoder extends Screen {
  /**
   * Screen shown again after the done button (id 200) saves the settings.
   */
  private transient Screen parent;
  /**
   * Settings object that grid buttons read their labels from and whose option values they change.
   */
  private transient Settings owner;
  /**
   * Options in grid order, set by the static block; index i goes to column i % 2 and row i / 2.
   */
  private static transient Settings.Option[] modes;
  // Flag that is never set in normal runs; guarded paths throw when it is.
  public static transient boolean guard;
  /**
   * Base key that init, buttonClicked and the static block each XOR with their own constant; it is
   * set before the static block runs because static initializers run in textual order.
   */
  private static transient long cipherKey = Bootstrap2.combine(0x1462a58b33d5cec4L, 0xf1e031cbd2ef0996L,
      MethodHandles.lookup().lookupClass()).update(0xa05f98ac18f0L);

  /**
   * Title drawn at the top by render and rebuilt on each init.
   */
  protected transient String text;
  /**
   * Per-thread cipher objects keyed by thread id, so each thread reuses one Cipher, key factory
   * and zero IV across decode calls.
   */
  private static transient Map decodeCache = new HashMap(13);
  /**
   * Entries from the static chunk tables, read by decode at an index it derives from its
   * arguments.
   */
  private static transient String[] encodedStrings;
  /**
   * Same length as encodedStrings; each slot stays null until decode first decrypts that entry.
   */
  private static transient String[] decodedStrings;

  public Decoder(Screen parent, Settings owner) {
    this.parent = parent;
    this.owner = owner;
  }

  @Override
  public void render(int windowWidth, int windowHeight,
      float delta) {
    // Background first, then the title centred at y 15 in white, then the base screen draws on
    // top.
    drawDefaultBackground();
    drawCenteredText(text, width / 2, 15, 0xFFFFFF);
    super.render(windowWidth, windowHeight, delta);
  }

  @Override
  public void init() {
    long key = cipherKey ^ 0x7bacc84b8632L;
    // Grid buttons are added only when this returns null; the bottom buttons are added either way.
    String[] colors = FlowState.current();
    text = Translator.format(site0(9682, 0x0afecd13db5517ebL ^ key), new Object[0]);

    // Cleared so that running init again does not leave duplicate buttons behind.
    buttons.clear();
    for (int i = 0; i < modes.length; i++) {
      Settings.Option mode = modes[i];
      // For width 320 and i = 3 this gives x = 160 - 155 + 1 * 160 = 165, the right column; y =
      // height / 6 + 21 * 1 - 12, the second row.
      int x = width / 2 - 155 + i % 2 * 160;
      int y = height / 6 + 21 * (i / 2) - 12;
      // Slider options get an OptionSlider; the rest get a Tile labelled with the option's current
      // text from owner.
      boolean slider = mode.isSlider();
      if (colors == null) {
        if (!slider) {
          buttons.add(new Tile(mode.getId(), x, y,
              mode, owner.getOptionText(mode)));
        } else {
          buttons.add(new OptionSlider(mode.getId(), x, y,
              mode));
          if (guard) {
            throw null;
          }
        }
      }
    }

    // The state buttons sit at height / 6 + 179, 70 wide; id 210 sets the state to true and the
    // one 80 pixels to its right, id 211, sets it to false.
    buttons.add(new Button(210,
        width / 2 - 155,
        height / 6 + 168 + 11,
        70, 20,
        Translator.get(site1(5180, 0x3582db8ac6aca607L ^ key))));
    buttons.add(new Button(211,
        width / 2 - 155 + 80,
        height / 6 + 168 + 11,
        70, 20,
        Translator.get(site2(19574, 0x48ed2d0c4ad4fe4cL ^ key))));

    // Done button, id 200, placed in the right half of the same bottom row.
    buttons.add(new Tile(200,
        width / 2 + 5,
        height / 6 + 168 + 11,
        Translator.format(site3(27758, 0x31ed343fd960de56L ^ key), new Object[0])));
  }

  @Override
  protected void buttonClicked(Button button) {
    long key = cipherKey ^ 0x2a8b812c5940L;
    // Clicks on disabled buttons are ignored entirely, including the resize at the end.
    if (!button.enabled) {
      return;
    }
    // Ids below 200 belong to grid options; only Tile buttons are stepped here.
    if (button.id < 200) {
      if (guard) {
        throw null;
      }
      if (button instanceof Tile) {
        if (guard) {
          throw null;
        }
        // Steps the option value by 1, then the label is reread by id so the button shows the new
        // value.
        owner.setOptionValue(((Tile) button).getOption(), 1);
        button.text = owner.getOptionText(Settings.Option.byId(button.id));
        if (guard) {
          throw null;
        }
      }
    }

    // Saves before switching back so the parent sees the stored settings.
    if (button.id == 200) {
      client.settings.save();
      client.displayScreen(parent);
      if (guard) {
        throw null;
      }
    }

    if (button.id == 210) {
      client.settings.setState(true);
      if (guard) {
        throw null;
      }
    }

    if (button.id == 211) {
      client.settings.setState(false);
      if (guard) {
        throw null;
      }
    }

    // Every enabled click ends by resizing to the current scaled size, which rebuilds the layout
    // with fresh labels.
    ScaledSize size = new ScaledSize(client);
    resize(client, size.getWidth(),
        size.getHeight());
  }

  /**
   * Turns bytes into chars in a UTF-8-like way: a byte below 192 is one char; a lead byte from 192
   * to 223 uses its low 5 bits above the next byte's low 6 bits, so 0xC3 0xA9 gives (3 << 6) | 41
   * = 233; higher leads take two more bytes only when at least two bytes follow, otherwise that
   * byte is dropped. The result is never longer than the input.
   */
  private static final strictfp String bytesToString(byte[] b) {
    int count = 0;
    char[] d = new char[b.length];
    for (int i = 0; i < b.length; i++) {
      int j = b[i] & 255;
      if (j < 192) {
        d[count++] = (char) j;
        if (guard) {
          throw null;
        }
      } else if (j < 224) {
        d[count++] = (char) (((char) (j & 31) << 6)
            | (char) (b[++i] & 63));
        if (guard) {
          throw null;
        }
      } else if (i < d.length - 2) {
        d[count++] = (char) (((char) (j & 15) << 12)
            | (char) (b[++i] & 63) << 6
            | (char) (b[++i] & 63));
      }
      if (guard) {
        throw null;
      }
    }
    return new String(d, 0, count);
  }

  /**
   * Runs on a site's first call: args holds the site's int and long, the entry is decrypted, and
   * the site is rebound to a constant that ignores both arguments, so later calls return the same
   * string without decoding.
   */
  private static final strictfp Object handleCall_bd(MethodHandles.Lookup callerLookup, MutableCallSite ms,
      String expected_type, Object[] args) {
    String klz_shadown;
    int bootstrapKeyHashed = ((Integer) args[0]).intValue();
    long bootstrapKey = ((Long) args[1]).longValue();
    klz_shadown = decode(bootstrapKeyHashed, bootstrapKey);
    MethodHandle handle = MethodHandles.constant(String.class, klz_shadown);
    Class[] paramz = new Class[] {int.class, long.class};
    handle = MethodHandles.dropArguments(handle, 0, paramz);
    ms.setTarget(handle);
    return klz_shadown;
  }

  /**
   * Bootstrap for the string sites: the new site's first target gathers all call arguments into an
   * Object[] and passes them to the resolver together with this lookup, the site itself and the
   * name, cast to the site's type.
   */
  private static final strictfp CallSite handleCall_bs(MethodHandles.Lookup car, String nom, MethodType sig) {
    MutableCallSite ms = new MutableCallSite(sig);
    try {
      MethodHandle bsmHandle = resolverHandle().asCollector(Object[].class, sig.parameterCount());
      Object[] args = new Object[] {
          car, ms, nom
      };
      bsmHandle = MethodHandles.insertArguments(bsmHandle, 0, args);
      bsmHandle = MethodHandles.explicitCastArguments(bsmHandle, sig);
      ms.setTarget(bsmHandle);
    } catch (Exception e) {
      // Any failure while building the first target is wrapped with the site name and type for
      // context.
      throw new RuntimeException(" /trolmoment1632" + " : " + nom + " : " + sig.toString(), e);
    }
    if (guard) {
      throw null;
    }
    return ms;
  }

  // Decrypts one entry of the string table on first use and caches the result.
  private static final strictfp String decode(int integer, long BootstrapKey) {
    try {
      // The table index is the integer XOR the key's low 15 bits XOR a fixed value; an index
      // outside the table ends in an exception that is rethrown below.
      int bootstrapKeyHash = (int) (BootstrapKey & 0x7FFFL);
      integer ^= bootstrapKeyHash;
      integer ^= 5690;
      if (decodedStrings[integer] == null) {
        // Cipher objects are not shared across threads here, so each thread id gets its own set on
        // first use.
        Long k = Thread.currentThread().getId();
        Object[] cachedValue = (Object[]) decodeCache.get(k);
        if (cachedValue == null) {
          try {
            cachedValue = new Object[3];
            cachedValue[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cachedValue[1] = SecretKeyFactory.getInstance("DES");
            // Every entry is decrypted with an all-zero 8-byte IV; only the key varies.
            cachedValue[2] = new IvParameterSpec(new byte[8]);
            decodeCache.put(k, cachedValue);
          } catch (Exception e) {
            throw new RuntimeException(" /trolmoment1632", e);
          }
          if (guard) {
            throw null;
          }
        }
        byte[] bytes = new byte[8];
        // The long is split big-endian into the 8 key bytes: byte i holds bits 63 - 8i down to 56
        // - 8i.
        bytes[0] = (byte) (BootstrapKey >>> 56);
        for (int i = 1; i < 8; i++) {
          bytes[i] = (byte) (BootstrapKey << i * 8 >>> 56);
          if (guard) {
            throw null;
          }
        }
        DESKeySpec keySpec = new DESKeySpec(bytes);
        SecretKeyFactory skf = (SecretKeyFactory) cachedValue[1];
        SecretKey secretKey = skf.generateSecret(keySpec);
        ((Cipher) cachedValue[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cachedValue[2]);
        // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, giving back the ciphertext
        // bytes unchanged.
        bytes = encodedStrings[integer].getBytes("ISO-8859-1");
        // Stored so a second call for the same index skips the cipher work.
        decodedStrings[integer] = bytesToString(((Cipher) cachedValue[0]).doFinal(bytes));
      }
      return decodedStrings[integer];
    } catch (Throwable t) {
      // Rethrows checked exceptions unchanged without declaring them.
      throw sneakyThrow(t);
    }
  }

  static {
    try {
      long key = cipherKey ^ 0xd4ab5808a53L;
      Cipher ci = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = Cipher.DECRYPT_MODE;
      SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
      byte[] theKey = new byte[8];
      theKey[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        theKey[i] = (byte) (key << i * 8 >>> 56);
        if (guard) {
          throw null;
        }
      }
      ci.init(mode, skf.generateSecret(new DESKeySpec(theKey)), new IvParameterSpec(new byte[8]));
      // Sized to hold one entry per chunk across both tables, matching decodedStrings.
      String[] parts = new String[4];

      int i = 0;
      // Two tables of encrypted chunks; the char after each chunk gives the next chunk's length.
      String table = "";
      int nLen = table.length();
      int jump = 56;
      int nPos = -1;
      boolean lastTable = false;
      while (true) {
        nPos++;
        // nPos is first moved past the length char, so it points at the chunk's first char; the
        // first chunk of each table is 56 chars long.
        String part = table.substring(nPos, nPos + jump);
        if (guard) {
          throw null;
        }
        // Interned so equal decrypted entries share one String instance.
        parts[i++] = bytesToString(ci.doFinal(part.getBytes("ISO-8859-1"))).intern();
        nPos += jump;
        if (nPos < nLen) {
          // The char right after a chunk holds the next chunk's length as its numeric value.
          jump = table.charAt(nPos);
          if (guard) {
            throw null;
          }
        } else if (!lastTable) {
          table = "";
          nLen = table.length();
          jump = 56;
          nPos = -1;
          lastTable = true;
        } else {
          break;
        }
      }

      encodedStrings = parts;
      decodedStrings = new String[4];
      if (guard) {
        throw null;
      }

      // Eighteen options as left/right pairs for nine rows, in the order init places them.
      Settings.Option[] temp1 = new Settings.Option[18];
      temp1[0] = Settings.Option.ROW_1_LEFT;
      temp1[1] = Settings.Option.ROW_1_RIGHT;
      temp1[2] = Settings.Option.ROW_2_LEFT;
      temp1[3] = Settings.Option.ROW_2_RIGHT;
      temp1[4] = Settings.Option.ROW_3_LEFT;
      temp1[5] = Settings.Option.ROW_3_RIGHT;
      temp1[6] = Settings.Option.ROW_4_LEFT;
      temp1[7] = Settings.Option.ROW_4_RIGHT;
      temp1[8] = Settings.Option.ROW_5_LEFT;
      temp1[9] = Settings.Option.ROW_5_RIGHT;
      temp1[10] = Settings.Option.ROW_6_LEFT;
      temp1[11] = Settings.Option.ROW_6_RIGHT;
      temp1[12] = Settings.Option.ROW_7_LEFT;
      temp1[13] = Settings.Option.ROW_7_RIGHT;
      temp1[14] = Settings.Option.ROW_8_LEFT;
      temp1[15] = Settings.Option.ROW_8_RIGHT;
      temp1[16] = Settings.Option.ROW_9_LEFT;
      temp1[17] = Settings.Option.ROW_9_RIGHT;

      modes = temp1;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Slot 0: links the site once through the bootstrap; a LinkageError is stored too, so later
   * calls rethrow the same error instead of linking again.
   */
  private static String site0(int p0, long p1) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the target type to be exactly (int, long) returning String, which site
      // checks against siteType when linking.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Slot 1 holds the bootstrap handle shared by all four string sites.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Decoder.class, "", bootstrapType()), null);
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

  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same as site0 but for slot 2.
   */
  private static String site1(int p0, long p1) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  /**
   * Same as site0 but for slot 3.
   */
  private static String site2(int p0, long p1) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  /**
   * Same as site0 but for slot 4.
   */
  private static String site3(int p0, long p1) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  /**
   * Slot 5 holds the resolver handle that each new site uses as its first target.
   */
  private static MethodHandle resolverHandle() {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, MethodHandles.lookup().findStatic(Decoder.class, "", resolverType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(5, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType resolverType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
    return MethodType.methodType(Object.class, parameters);
  }

  // Lazily linked call sites and method handles, kept once per slot.
  private static final class Linkage {
    /**
     * Six slots: 0, 2, 3 and 4 hold call sites, 1 the bootstrap handle and 5 the resolver handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // Only the first writer for a slot wins; reading the slot back makes racing threads all use
      // that one stored value.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A stored error is thrown on every read, so a failed link keeps failing the same way.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap with lookup, name and type, and accepts the result only if it is a
     * CallSite whose target type equals that type; errors pass through and other throwables become
     * BootstrapMethodError.
     */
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

    /**
     * Needs a bootstrap whose first parameter is a Lookup and at least two parameters; its result
     * is passed through an identity handle of the class in arguments[2].
     */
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

    /**
     * Maps a reflective exception to the matching LinkageError, using its cause directly when that
     * cause is already one; the cause given to a new error is the original cause if any, else the
     * exception itself.
     */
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

    /**
     * Rethrows any throwable unchanged while letting callers write it as a throw expression.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
