/*
 * Shows the language selection screen: a scrolling EntryList of languages, a toggle for the
 * force-unicode-font option and a button that returns to the parent screen. The static initializer
 * decrypts a packed table into encodedStrings, and decryptString decrypts an entry from that table
 * again when it is needed, using a key given with the call. The three titles reach decryptString
 * through MutableCallSites built by boot, and resolveString pins each site to its string after the
 * first call. LinkageCells keeps each looked-up handle and call site, or the error from building
 * it, in a fixed slot. EntryList reads this screen's fields through the package-level accessors.
 */
package app;

import common.Bootstrap2;
import common.FlowState;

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
import client.Translator;
import client.ScaledResolution;
import client.Screen;
import game.Tile;
import options.Settings;
import worldgen.Button;
import __.TranslationLoader;

public final class StringDecryptor extends Screen {
   /**
    * The id-6 button created in init; EntryList relabels it after a language change.
    */
   private transient Tile addedEntry;
   protected transient Screen parent;
   /**
    * The id-100 force-unicode toggle; EntryList rewrites its label after a language change.
    */
   private transient Tile lastEntry;
   private transient TranslationLoader stringLoader;
   private transient EntryList entryList;
   private transient Settings resolver;
   private static transient long cipherSeed = Bootstrap2.combine(0x7d29b332d76bde27L ^ 0xd5d3404a460bcaa4L, 0xf2f21003be3cbd2eL ^ 0x7dfb04fb647a8515L, MethodHandles.lookup().lookupClass()).update(0xbd576a03bafd3f82L ^ 0xbd57698d5a43651aL);
   /**
    * Plain text per table index, filled lazily by decryptString; it has three slots to match
    * encodedStrings.
    */
   private static transient String[] decodedCache;
   private static transient String[] encodedStrings;
   public static transient boolean tampered;
   /**
    * Maps a thread id to that thread's own Cipher, SecretKeyFactory and IV, created on first use.
    */
   private static transient Map threadCache = new HashMap(13);

   // Decrypts the packed string table once per class load.
   static {
      try {
         long key = cipherSeed ^ (0xf6c995ed5c08aa8L ^ 0xf6cbf107ed13179L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // The eight key bytes are taken most significant first, the same way decryptString builds
         // its keys.
         keyBytes[0] = (byte)(key >>> 56);
         int i = 1;
         while (i < 8) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
            i++;
            if (tampered) {
               throw null;
            }
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The table holds at most three strings; a fourth chunk would run past this array.
         String[] strings = new String[3];
         int count = 0;
         String packed = "";
         int length = packed.length();
         // The first chunk is 40 characters long; each later chunk's length is read from the
         // character just before it.
         int chunk = 40;
         int offset = -1;
         while (true) {
            offset++;
            // Trace: offset becomes 0 and the chunk is [0, 40); offset moves to 40, the length is
            // read from charAt(40), and the next chunk starts at 41.
            String part = packed.substring(offset, offset + chunk);
            if (tampered) {
               throw null;
            }

            // ISO-8859-1 maps each char back to one byte, so the ciphertext reaches doFinal
            // unchanged.
            String decoded = decodeChars(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
            if (tampered) {
               throw null;
            }

            strings[count++] = decoded;
            if ((offset += chunk) >= length) {
               break;
            }

            chunk = packed.charAt(offset);
            if (tampered) {
               throw null;
            }
         }

         // These strings are still encrypted; decryptString decrypts each one again with its own
         // key.
         encodedStrings = strings;
         decodedCache = new String[3];
         if (tampered) {
            throw null;
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   public StringDecryptor(Screen parent, Settings r, TranslationLoader ss) {
      this.parent = parent;
      this.resolver = r;
      this.stringLoader = ss;
   }

   @Override
   protected void buttonClicked(Button visitor) throws IOException {
      long key = cipherSeed ^ (0xa2668af2b37a9e5fL ^ 0xa266b3d359a43c19L);
      String[] flags = FlowState.current();
      // Starts as 1 for an enabled button and 0 for a disabled one.
      int kind = visitor.enabled ? 1 : 0;
      // With FlowState.current() null, disabled buttons are ignored and the switch runs on the
      // button id; otherwise the 0 or 1 falls to the default branch.
      if (flags == null) {
         if (kind == 0) {
            return;
         }

         if (tampered) {
            throw null;
         }

         kind = visitor.id;
      }

      switch(kind) {
      case 5:
         return;
      case 6:
         // The id-6 button returns to the screen that opened this one.
         this.client.displayScreen(this.parent);
         return;
      case 100:
         if (tampered) {
            throw null;
         }

         if (!(visitor instanceof Tile)) {
            return;
         }

         // Advances the toggle's option by one step, then rebuilds its label from the new value.
         this.resolver.setOptionValue(((Tile)visitor).getOption(), 1);
         if (tampered) {
            throw null;
         }

         visitor.text = this.resolver.getOptionText(Settings.Option.FORCE_UNICODE_FONT);
         // Re-applies the current scaled size through setResolution, so the screen is laid out
         // again after the font setting changes.
         ScaledResolution pos = new ScaledResolution(this.client);
         int px0 = pos.getScaledWidth();
         int py0 = pos.getScaledHeight();
         this.setResolution(this.client, px0, py0);
         return;
      default:
         // Ids that match no case are passed to the list.
         this.entryList.handleInput(visitor);
         if (tampered) {
            throw null;
         }
      }
   }

   @Override
   public void init() {
      long key = cipherSeed ^ (0xf7ff8491397c2837L ^ 0xf7ffec979ac55503L);
      // Both buttons sit 38 pixels above the bottom edge; with width 320 the toggle is at x 5 and
      // the id-6 button at x 165.
      this.entries.add(this.lastEntry = new Tile(100, this.width / 2 - 155, this.height - 38, Settings.Option.FORCE_UNICODE_FONT, this.resolver.getOptionText(Settings.Option.FORCE_UNICODE_FONT)));
      // The label text comes from the call site through decryptString; the id argument and the key
      // both depend on the method's key.
      this.entries.add(this.addedEntry = new Tile(6, this.width / 2 - 155 + 160, this.height - 38, Translator.format(bootstrapCallSite0(3463, 0x5ed959ce7c4eb9a7L ^ 0x6ddd920dd8eb8899L ^ key), new Object[0])));
      this.entryList = new EntryList(this, this.client);
      // Must follow the list's construction, since it configures the list just built.
      this.entryList.setIdRange(7, 8);
   }

   @Override
   public void handleMouseInput() throws IOException {
      super.handleMouseInput();
      // The screen's own mouse handling runs first, then the list's scrolling and clicks.
      this.entryList.handleMouse();
   }

   @Override
   public void render(int mouseX, int mouseY, float partialTicks) {
      long key = cipherSeed ^ (0x519d47001e45d54aL ^ 0x519d378f4ae92d06L);
      // The list is drawn first, so the title, note and buttons drawn after it appear on top.
      this.entryList.drawScreen(mouseX, mouseY, partialTicks);
      this.drawCenteredString(Translator.format(bootstrapCallSite1(28313, 0x966f48b0d35c3aabL ^ 0x8f5ab6612f3dedf0L ^ key), new Object[0]), this.width / 2, 16, 16777215);
      // The second text is wrapped in parentheses and drawn 56 pixels above the bottom edge.
      String s = new StringBuilder("(").append(Translator.format(bootstrapCallSite2(11490, 0xbbbf14e0618e90edL ^ 0xec6ec17c761085cfL ^ key), new Object[0])).append(")").toString();
      this.drawCenteredString(s, this.width / 2, this.height - 56, 8421504);
      // super.render runs last, so the buttons are drawn over the list.
      super.render(mouseX, mouseY, partialTicks);
   }

   /**
    * These accessors give EntryList, in the same package, access to this screen's private fields.
    */
   static Tile lastEntryOf(StringDecryptor screen) {
      return screen.lastEntry;
   }

   static Tile addedEntryOf(StringDecryptor screen) {
      return screen.addedEntry;
   }

   static TranslationLoader loaderOf(StringDecryptor screen) {
      return screen.stringLoader;
   }

   static Settings resolverOf(StringDecryptor screen) {
      return screen.resolver;
   }

   private static String decryptString(int id, long key) {
      try {
         // Only the low 15 bits of the key are used here; the result must fall in 0–2, so for
         // example id 6331 with those bits all zero gives index 0.
         int index = id ^ (int)(key & 0x7FFFL) ^ 6331;
         if (decodedCache[index] == null) {
            Long threadId = Thread.currentThread().getId();
            Object[] tc = (Object[])threadCache.get(threadId);
            // The first call on a thread creates that thread's cipher objects and stores them, and
            // later calls on the same thread reuse them.
            if (tc == null) {
               try {
                  tc = new Object[3];
                  tc[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  tc[1] = SecretKeyFactory.getInstance("DES");
                  tc[2] = new IvParameterSpec(new byte[8]);
                  threadCache.put(threadId, tc);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment1240", e);
               }

               if (tampered) {
                  throw null;
               }
            }

            // The full 64-bit key becomes the DES key bytes, most significant byte first.
            byte[] lk = new byte[8];
            lk[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
               lk[i] = (byte)(key << i * 8 >>> 56);
               i++;
               if (tampered) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(lk);
            SecretKey secret = ((SecretKeyFactory)tc[1]).generateSecret(spec);
            ((Cipher)tc[0]).init(2, secret, (IvParameterSpec)tc[2]);
            byte[] bytes = encodedStrings[index].getBytes("ISO-8859-1");
            // The result is stored, so each index is decrypted at most once; later calls return
            // the stored string.
            decodedCache[index] = decodeChars(((Cipher)tc[0]).doFinal(bytes));
         }

         return decodedCache[index];
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   // Turns UTF-8 style byte sequences back into characters.
   private static String decodeChars(byte[] data) {
      int offset = 0;
      int len;
      char[] out = new char[len = data.length];
      int i = 0;
      while (i < len) {
         int dataChar = 255 & data[i];
         if (dataChar < 192) {
            out[offset++] = (char)dataChar;
            if (tampered) {
               throw null;
            }
         } else if (dataChar < 224) {
            char c = (char)((char)(dataChar & 31) << 6);
            i++;
            out[offset++] = (char)(c | (char)(data[i] & 63));
            if (tampered) {
               throw null;
            }
         } else if (i < len - 2) {
            char c = (char)((char)(dataChar & 15) << 12);
            i++;
            char c1 = (char)(c | (char)(data[i] & 63) << 6);
            i++;
            out[offset++] = (char)(c1 | (char)(data[i] & 63));
         }

         i++;
         if (tampered) {
            throw null;
         }
      }

      return new String(out, 0, offset);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Looks up the handle once and keeps it in slot 0; a failed lookup is stored as a LinkageError
    * and thrown again on every call.
    */
   private static MethodHandle bootstrapHandle0() {
      LinkageCells dependencies = LinkageCells.cells.get(0);
      if (dependencies == null) {
         try {
            dependencies = LinkageCells.keep(0, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType0()), null);
         } catch (ReflectiveOperationException error) {
            dependencies = LinkageCells.keep(0, null, LinkageCells.failure(error));
         } catch (LinkageError error) {
            dependencies = LinkageCells.keep(0, null, error);
         }
      }

      return (MethodHandle)dependencies.get();
   }

   /**
    * Bootstrap for the string call sites.
    */
   private static CallSite boot(MethodHandles.Lookup caller, String name, MethodType type) {
      MutableCallSite dynamic = new MutableCallSite(type);

      try {
         MethodHandle boot = bootstrapHandle0().asCollector(Object[].class, type.parameterCount());
         MethodHandle insertHandle = MethodHandles.insertArguments(boot, 0, new Object[]{caller, dynamic, name});
         dynamic.setTarget(MethodHandles.explicitCastArguments(insertHandle, type));
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment1240" + " : " + name + " : " + type.toString(), e);
      }

      if (tampered) {
         throw null;
      }

      return dynamic;
   }

   // Resolves the string once and pins the call site to it.
   private static Object resolveString(MethodHandles.Lookup caller, MutableCallSite site, String name, Object[] args) {
      String value = decryptString(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[2];
      dropped[0] = int.class;
      dropped[1] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
      return value;
   }

   private static MethodType bootstrapType0() {
      // Parameter types match resolveString: lookup, site, name and the collected arguments.
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodHandle bootstrapHandle1() {
      // Same pattern as bootstrapHandle0, kept in slot 2; its type is the one boot declares.
      LinkageCells dependencies = LinkageCells.cells.get(2);
      if (dependencies == null) {
         try {
            dependencies = LinkageCells.keep(2, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType1()), null);
         } catch (ReflectiveOperationException error) {
            dependencies = LinkageCells.keep(2, null, LinkageCells.failure(error));
         } catch (LinkageError error) {
            dependencies = LinkageCells.keep(2, null, error);
         }
      }

      return (MethodHandle)dependencies.get();
   }

   private static MethodType bootstrapType1() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType bootstrapType2() {
      // The (int, long)String type shared by the three call sites.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String bootstrapCallSite0(int arg0, long arg1) {
      // Each call-site method has its own slot (1, 3 and 4), so each text gets its own CallSite;
      // all of them are built through the slot-2 handle.
      LinkageCells dependencies = LinkageCells.cells.get(1);
      if (dependencies == null) {
         try {
            dependencies = LinkageCells.keep(1, LinkageCells.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
         } catch (LinkageError error) {
            dependencies = LinkageCells.keep(1, null, error);
         }
      }

      try {
         // invokeExact needs exactly (int, long)String, which LinkageCells.site checked when the
         // site was built.
         return (String)((CallSite)dependencies.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable trap) {
         throw LinkageCells.pass(trap);
      }
   }

   private static String bootstrapCallSite1(int arg0, long arg1) {
      LinkageCells dependencies = LinkageCells.cells.get(3);
      if (dependencies == null) {
         try {
            dependencies = LinkageCells.keep(3, LinkageCells.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
         } catch (LinkageError error) {
            dependencies = LinkageCells.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)dependencies.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable trap) {
         throw LinkageCells.pass(trap);
      }
   }

   private static String bootstrapCallSite2(int arg0, long arg1) {
      LinkageCells dependencies = LinkageCells.cells.get(4);
      if (dependencies == null) {
         try {
            dependencies = LinkageCells.keep(4, LinkageCells.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
         } catch (LinkageError error) {
            dependencies = LinkageCells.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)dependencies.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable trap) {
         throw LinkageCells.pass(trap);
      }
   }

   private static final class LinkageCells {
      /**
       * Slots: 0 and 2 hold handles, and 1, 3 and 4 hold call sites.
       */
      static final AtomicReferenceArray<StringDecryptor.LinkageCells> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      LinkageCells(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringDecryptor.LinkageCells keep(int index, Object value, LinkageError error) {
         // compareAndSet keeps the first result stored, so when threads race every caller gets the
         // same cell.
         cells.compareAndSet(index, null, new StringDecryptor.LinkageCells(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            // A stored error is thrown again each time, so a failed link keeps failing the same
            // way.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }

      /**
       * args[2] is the expected MethodType; a result that is not a CallSite, or whose target has
       * another type, is rejected, and non-Error throwables are wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle target, Object... args) {
         try {
            Object result = target.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable trap) {
            throw new BootstrapMethodError(trap);
         }
      }

      static Object constant(MethodHandle target, Object... args) {
         try {
            // The target must take at least two parameters, the first a Lookup; its result is
            // passed through an identity handle for the class in args[2].
            if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)args[2]).invoke(target.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable trap) {
            throw new BootstrapMethodError(trap);
         }
      }

      /**
       * A LinkageError cause is returned as is. Otherwise the exception maps to
       * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
       * IncompatibleClassChangeError for any other kind, and the cause is the exception's own
       * cause if it has one, or else the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException except) {
         if (except.getCause() instanceof LinkageError) {
            return (LinkageError)except.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(except.getMessage());
            if (except instanceof IllegalAccessException) {
               error = new IllegalAccessError(except.getMessage());
            }

            if (except instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(except.getMessage());
            }

            if (except instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(except.getMessage());
            }

            error.initCause(except.getCause() == null ? except : except.getCause());
            return error;
         }
      }
   }
}
