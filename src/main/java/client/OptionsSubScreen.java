/*
 * Builds an options sub-screen that lays out a fixed list of settings options as sliders or toggle
 * tiles in a two-column grid, cycles an option when its tile is clicked, and saves the settings
 * and returns to the parent screen when the done button is pressed. The title and the done-button
 * label come from a table of DES-encrypted strings that the static initializer loads; entries are
 * decrypted on first lookup and then cached. The two string lookups go through mutable call sites,
 * which are linked lazily through the Linkage cells. Each cell caches the resolved handle or call
 * site, or the error from resolving it.
 */
package client;

import common.Bootstrap2;

import java.io.IOException;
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
import game.Tile;
import worldgen.Button;
import common.FlowState;
import options.Settings;

public final class OptionsSubScreen extends Screen
{

  /**
   * Title text, set by init from the first string lookup; until init runs, render passes null as
   * the title.
   */
  private transient String          name;
  /**
   * Settings that the controls change and read their labels from.
   */
  private transient Settings       source;
  private transient Screen       parent;
  private static transient Settings.Option[] kinds;
  /**
   * Maps a thread id to that thread's cipher, key factory and IV, so each thread reuses its own
   * cipher objects.
   */
  private static transient Map decodeCache;
  /**
   * encodedStrings holds the encrypted table from the static initializer; decodedStrings has slots
   * that decrypt fills lazily, using the same slot number as encodedStrings.
   */
  private static transient String[] decodedStrings, encodedStrings;
  /**
   * While this flag is set, each check written as throw null raises a NullPointerException, which
   * aborts the loop or handler it is in.
   */
  public static transient boolean halted;
  /**
   * Base value for the string keys; the init method and the initializer XOR their keys with it.
   */
  private static transient long seed;

  static
  {
    try {
      // The seed comes from Bootstrap2, so every key derived below depends on that call.
      seed = Bootstrap2.combine(0x7e7dd7aad299604fL ^ 0xa06c820b470c8d81L, 0x2494fc1922bbc4aL ^ 0x66de27e0910e7680L, MethodHandles.lookup().lookupClass()).update(0xb9b9907d361821aL ^ 0xb9bd80f4a04db26L);
      decodeCache = new HashMap<>((int) ((long) 1482781217 ^ 1482781228));
      long key = seed ^ (0x5200e9c4e56243d3L ^ 0x520089893fc7bd85L);
      Cipher decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = (int) ((long) -392400257 ^ -392400259);
      SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
      // DES key: the eight bytes of the derived key, most significant first
      byte[] keyBytes = new byte[(int) ((long) -1460087322 ^ -1460087314)];
      keyBytes[0] = (byte) (key >>> (int) ((long) -1963217624 ^ -1963217648));
      // Shifting left drops the higher bytes, so the unsigned right shift leaves the wanted byte
      // lowest, and the byte cast keeps only that byte.
      for (int k = (int) ((long) 701767061 ^ 701767060); k < (int) ((long) 1283211830 ^ 1283211838); k++) {
        keyBytes[k] = (byte) (key << k * (int) ((long) -843446566 ^ -843446574)
                >>> (int) ((long) 1003350565 ^ 1003350557));
        if (halted) throw null;
      }
      decryptor.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)),
              new IvParameterSpec(new byte[(int) ((long) 523736731 ^ 523736723)]));
      String[] strings1 = new String[(int) ((long) 628662122 ^ 628662120)];

      int j1 = 0;
      String str1 = "";
      int length = str1.length();
      int decoded1 = (int) ((long) 1435082339 ^ 1435082315);
      int pos = (int) ((long) 518058591 ^ -518058592);
      // The table holds chunks, each followed by the length of the next one
      while (true) {
        // pos starts one before the first chunk, so the pre-increment lands on the chunk start,
        // and after a length char it skips past that char.
        pos++;
        String decrypted1 = str1.substring(pos, pos + decoded1);
        if (halted) throw null;
        // ISO-8859-1 maps each char back to one byte of the same value, which lets encrypted bytes
        // be stored in a String and recovered unchanged.
        String decrypted2 = decodeChars(decryptor.doFinal(decrypted1.getBytes("ISO-8859-1"))).intern();
        if (halted) throw null;
        strings1[j1++] = decrypted2;
        // The loop ends once pos reaches the table length; otherwise the char at pos gives the
        // size of the next chunk.
        if ((pos += decoded1) >= length) {
          break;
        }
        decoded1 = str1.charAt(pos);
        if (halted) throw null;
      }
      encodedStrings = strings1;
      decodedStrings = new String[(int) ((long) 1565042053 ^ 1565042055)];
      if (halted) throw null;
      // The order here decides grid placement in init, since the position of each option in the
      // array sets its row and column.
      Settings.Option[] k1 = new Settings.Option[(int) ((long) 842454906 ^ 842454896)];
      k1[0] = Settings.Option.ROW1_LEFT;
      k1[1] = Settings.Option.ROW1_RIGHT;
      k1[2] = Settings.Option.ROW2_LEFT;
      k1[3] = Settings.Option.ROW2_RIGHT;
      k1[4] = Settings.Option.ROW3_LEFT;
      k1[5] = Settings.Option.ROW3_RIGHT;
      k1[6] = Settings.Option.ROW4_LEFT;
      k1[7] = Settings.Option.ROW4_RIGHT;
      k1[8] = Settings.Option.ROW5_LEFT;
      k1[9] = Settings.Option.ROW5_RIGHT;
      kinds = k1;
    }
    catch (Throwable t) {
      // Rethrows the original Throwable unwrapped, including checked exceptions.
      throw rethrow(t);
    }
  }

  /**
   * Only stores the references; the title and the buttons are built later, in init.
   */
  public OptionsSubScreen(final Screen        parent,
                       final Settings         faulttree)
  {
    this.parent = parent;
    source = faulttree;
  }

  /**
   * The cast to T is erased, so any Throwable leaves unchanged. The RuntimeException return type
   * lets callers write throw rethrow(t), so the compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
  {
    throw (T) t;
  }

  @Override
  public strictfp void render
                        (final int wj,
                         final int hk,
                         final float scaling)
  {
    drawBackground();
    // The title is centred on half the screen width, and super.render is called last so that its
    // drawing goes over the background and title.
    drawCentered(name, width / (int) ((long) -779214731 ^ -779214729), (int) ((long) -2068369164 ^ -2068369184),
            (int) ((long) -999237686 ^ -997251019));
    super.render(wj, hk, scaling);
  }

  @Override
  protected strictfp void buttonClicked(final Button button)
      throws IOException
  {
    try {
      if (!button.enabled)
        return;
      // Only a Tile with an id below the limit counts as an option toggle; any other button falls
      // through to the done-id check.
      if (button.id < (int) ((long) -1802334647 ^ -1802334675)
             && button instanceof Tile)
      {
        if (halted) throw null;
        source.changeOption(((Tile) button).getOption(), (int) ((long) -1150556333 ^ -1150556334));
        // The label is looked up by button.id, which works because init creates each Tile with
        // option.getId() as its id.
        button.text = source.getLabel(Settings.Option.byId(button.id));
        if (halted) throw null;
      }
      else if (button.id == (int) ((long) 1015153520 ^ 1015153592))
      {
        // Saving happens before the screen switch, so the parent sees the settings already saved.
        game.settings.save();
        game.showScreen(parent);
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public strictfp void init()
  {
    try {
      // Only the XOR of this value with the constant passed below reaches decrypt, so both must
      // change together.
      long key = seed ^ (0xd10d937165d3103cL ^ 0xd10ded431bad069eL);
      int scaledibesity = 0;
      // When FlowState.current() returns non-null, no option controls are added; only the done
      // button is.
      String[] certs = FlowState.current();
      name = Translator.format(decryptFirst((int) ((long) 264955020 ^ 264955113), 0x7b5a3be00a1d0ca8L ^ 0x70dde37b8ae84926L ^ key), new Object[0]);
      // One control per option, two per row
      for (final Settings.Option option : kinds)
      {
        if (certs == null)
        {
          if (option.isSlider())
            buttons.add(new OptionSlider(option.getId(),
                  width / (int) ((long) 1470383290 ^ 1470383288) - (int) ((long) -1362464734 ^ -1362464583)
                  + scaledibesity % (int) ((long) 1401224605 ^ 1401224607)
                   * (int) ((long) 2080063483 ^ 2080063323),
                  height / (int) ((long) 279376912 ^ 279376918)
                  + (int) ((long) 1525622179 ^ 1525622203)
                   * (scaledibesity >> (int) ((long) 50409506 ^ 50409507)),
                  option));
          else
          {
            buttons.add(new Tile(option.getId(),
                  width / (int) ((long) 1457948665 ^ 1457948667) - (int) ((long) 2114805684 ^ 2114805551)
                  + scaledibesity % (int) ((long) 948089883 ^ 948089881)
                   * (int) ((long) -1480042712 ^ -1480042616),
                  height / (int) ((long) 2144956374 ^ 2144956368)
                  + (int) ((long) 1059285613 ^ 1059285621)
                   * (scaledibesity >> (int) ((long) -184692533 ^ -184692534)),
                  option, source.getLabel(option)));
            if (halted) throw null;
          }
        }
        // The counter still advances when nothing is added, which keeps each position tied to the
        // option's index in kinds.
        scaledibesity++;
      }
      // The done button's id must equal the id that buttonClicked tests for save-and-return.
      buttons.add(new Button((int) ((long) -1767084093 ^ -1767084277),
            width / (int) ((long) -1375672142 ^ -1375672144) - (int) ((long) 1986450284 ^ 1986450184),
            height / (int) ((long) -2131814536 ^ -2131814530) + (int) ((long) -723438723 ^ -723438843),
            Translator.format(decryptSecond((int) ((long) -1539190892 ^ -1539196517), 0x3d37cda1df70ccdaL ^ 0x3d76d5d5dbae7f3fL ^ key), new Object[0])));
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Runs on the first call through a call site. It decrypts the string named by the int and long
   * arguments, then rewires the site to a constant handle that ignores those two arguments, and
   * returns the string for this first call.
   */
  private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String n, final Object[] p)
  {
    final String decrypted = decrypt(((Integer) p[0]).intValue(), ((Long) p[1]).longValue());
    MethodHandle handle = MethodHandles.constant(String.class, decrypted);
    Class[] types = new Class[(int) ((long) 132415611 ^ 132415609)];
    types[0] = int.class;
    types[1] = long.class;
    // Later calls get the decrypted string directly
    site.setTarget(MethodHandles.dropArguments(handle, 0, types));
    return decrypted;
  }

  /**
   * Creates a mutable call site of type t. Its initial target collects the call arguments into an
   * Object[] and calls the handle from bootstrapHandle, with lookup, site and name bound in front.
   */
  private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String n, final MethodType t)
  {
    final MutableCallSite site = new MutableCallSite(t);
    try {
      // asCollector packs the site's arguments, here int and long, into the trailing Object[]
      // parameter.
      final MethodHandle h = bootstrapHandle().asCollector(Object[].class, t.parameterCount());
      Object[] bound = new Object[(int) ((long) -11121802 ^ -11121803)];
      bound[0] = lookup;
      bound[1] = site;
      bound[2] = n;
      // explicitCastArguments adapts the Object return to the site's String return, so the target
      // type equals t, which Linkage.site then checks.
      site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(h, 0, bound), t));
    } catch (Exception x) {
      throw new RuntimeException(" /trolmoment716" + " : " + n + " : " + t.toString(), x);
    }
    if (halted) throw null;
    return site;
  }

  /**
   * Mixes index with the low bits of keyBits to choose a slot. On a miss, it decrypts that slot's
   * encrypted entry with a DES key built from keyBits and caches the result, so repeated lookups
   * of a slot do no cipher work.
   */
  private static final strictfp String decrypt(final int index, final long keyBits)
  {
    try {
      int k1 = index ^ (int) (keyBits & (0x48b40ac8194ea978L ^ 0x48b40ac8194ed687L)) ^ (int) ((long) -76216826 ^ -76191762);
      if (decodedStrings[k1] == null) {
        Object[] o;
        // Cipher objects are kept per thread
        created: {
          try {
            // The cache key is the thread id, so each thread gets its own set of cipher objects.
            Long cacheKey = Thread.currentThread().getId();
            o = (Object[]) decodeCache.get(cacheKey);
            if (o != null) {
              break created;
            }
            o = new Object[(int) ((long) -661518262 ^ -661518263)];
            o[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            o[1] = SecretKeyFactory.getInstance("DES");
            o[2] = new IvParameterSpec(new byte[(int) ((long) -1080418818 ^ -1080418826)]);
            decodeCache.put(cacheKey, o);
          } catch (Exception x) {
            throw new RuntimeException(" /trolmoment716", x);
          }
          if (halted) throw null;
        }
        // The key bytes are taken from keyBits in the same way as in the static initializer, so
        // each call can use a different key.
        byte[] dks = new byte[(int) ((long) 1519883849 ^ 1519883841)];
        dks[0] = (byte) (keyBits >>> (int) ((long) 1017441751 ^ 1017441775));
        for (int l = (int) ((long) -955040271 ^ -955040272); l < (int) ((long) 1055480638 ^ 1055480630); l++) {
          dks[l] = (byte) (keyBits << l * (int) ((long) -132806390 ^ -132806398)
                  >>> (int) ((long) -1661433855 ^ -1661433799));
          if (halted) throw null;
        }
        DESKeySpec spec = new DESKeySpec(dks);
        SecretKey key = ((SecretKeyFactory) o[1]).generateSecret(spec);
        ((Cipher) o[0]).init((int) ((long) 1222960985 ^ 1222960987), key, (IvParameterSpec) o[2]);
        byte[] decodeds = encodedStrings[k1].getBytes("ISO-8859-1");
        // The decrypted bytes are turned into chars by decodeChars before the result is cached in
        // the slot.
        decodedStrings[k1] = decodeChars(((Cipher) o[0]).doFinal(decodeds));
      }
      return decodedStrings[k1];
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Turns modified UTF-8 style bytes back into characters
  private static final strictfp String decodeChars(final byte[] b)
  {
    int k = 0;
    int j = b.length;
    // Each input byte makes at most one char, so an array sized to the byte count is enough; k
    // counts the chars written.
    char[] c = new char[j];
    int i = 0;
    while (i < j) {
      int b1;
      // A small masked byte is a one-byte char; the next range combines this byte with the
      // following one, and larger values combine three bytes.
      if ((b1 = (int) ((long) 1137646485 ^ 1137646442) & b[i]) < (int) ((long) 49881698 ^ 49881762)) {
        c[k++] = (char) b1;
        if (halted) throw null;
      } else if (b1 < (int) ((long) 666603465 ^ 666603305)) {
        char c1 = (char) ((char) (b1 & (int) ((long) -1670214137 ^ -1670214120))
                << (int) ((long) 1435262099 ^ 1435262101));
        i++;
        char c2 = (char) (c1 | (char) (b[i] & (int) ((long) -1675566500 ^ -1675566493)));
        c[k++] = c2;
        if (halted) throw null;
      } else if (i < j - (int) ((long) 1057852535 ^ 1057852533)) {
        char c1 = (char) ((char) (b1 & (int) ((long) 1962071773 ^ 1962071762))
                << (int) ((long) -2033055150 ^ -2033055138));
        i++;
        char c2 = (char) (c1 | (char) (b[i] & (int) ((long) 1848791602 ^ 1848791565))
                << (int) ((long) 757814525 ^ 757814523));
        i++;
        char c3 = (char) (c2 | (char) (b[i] & (int) ((long) 681121354 ^ 681121397)));
        c[k++] = c3;
      }
      // Moves past the last byte used, whether the sequence was one, two or three bytes long.
      i++;
      if (halted) throw null;
    }
    return new String(c, 0, k);
  }

  private static MethodHandle bootstrapHandle()
  {
    // Cell 0 holds a static method of this class that has the same shape as bootstrapConstant. The
    // lookup runs once, and after that the cached handle or error is reused.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, MethodHandles.lookup().findStatic(OptionsSubScreen.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(0, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType()
  {
    Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
    // This type is (Lookup, MutableCallSite, String, Object[]) returning Object.
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Links cell 1's call site on first use. invokeExact needs the exact (int, long) String type, so
   * the argument types and the String cast must stay as written.
   */
  private static String decryptFirst(int index, long keyBits)
  {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, Linkage.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyBits);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 2 holds a static method with the same shape as bootstrapCallSite; both decryptFirst and
   * decryptSecond create their call sites through it.
   */
  private static MethodHandle siteHandle()
  {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, MethodHandles.lookup().findStatic(OptionsSubScreen.class, "", siteType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(2, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType siteType()
  {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
  }

  private static MethodType decryptType()
  {
    Class<?>[] parameters = {int.class, long.class};
    // This type, (int, long) returning String, is both the call-site type and the type that
    // invokeExact checks.
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same as decryptFirst but uses cell 3, so each lookup method links its own call site.
   */
  private static String decryptSecond(int index, long keyBits)
  {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyBits);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Caches each resolved handle or call site, or the error from resolving it
  private static final class Linkage
  {
    /**
     * Cells: 0 is the bootstrap handle, 1 and 3 are the two call sites, and 2 is the site factory.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error)
    {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error)
    {
      // compareAndSet makes the first stored value win; threads that race here read back that same
      // entry, not their own.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A stored error is thrown again on every get, so a failed link is not retried.
     */
    Object get()
    {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments)
    {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the MethodType that was passed in, so a site whose target type differs
        // from the requested type is rejected.
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        // Errors such as a cached LinkageError pass through unchanged; any other Throwable is
        // wrapped in BootstrapMethodError.
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Accepts only a bootstrap whose first parameter is a Lookup and that takes at least two
     * parameters. It casts the result to the class in arguments[2] through an identity handle.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments)
    {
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
     * Turns a reflective exception into the matching LinkageError. A cause that is already a
     * LinkageError is returned as it is.
     */
    static LinkageError failure(ReflectiveOperationException thrown)
    {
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
      // The cause is the original cause when there is one, and otherwise the reflective exception
      // itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as the outer rethrow, used by the call-site paths.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
    {
      throw (T) thrown;
    }
  }
}
