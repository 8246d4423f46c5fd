/*
 * A menu entry that draws one of two 16×16 icons from the spectator panel sheet and supplies a
 * label chosen by the sign of its id. Its labels are stored as DES-encrypted strings. The static
 * initializer decrypts a length-prefixed table into strings. Each label request then goes through
 * a lazily linked MutableCallSite whose first call decrypts one entry with a per-call key, caches
 * it, and rebinds the site to a constant. BootstrapLinker stores each linked handle or linkage
 * failure in a shared four-slot array so later calls reuse it.
 */
package __;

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
import client.GameClient;
import client.Screen;
import game.TextComponent;
import game.FormattedComponent;
import client.SpectatorOverlay;

final class ButtonState implements MenuObject {
   public static transient boolean disabled;
   /**
    * Passed to Navigator.setCursor on enter; a negative value selects the alternate icon and the
    * alternate label.
    */
   private transient int id;
   /**
    * Seed derived from Bootstrap2 for this class; methods XOR it with constants to form their
    * local keys.
    */
   private static transient long decryptKey = Bootstrap2.combine(0xe07e521c0953f2f1L ^ 0xddf19994dd4b77b1L, 0x35b810366a632665L ^ 0x89c2dee3cd6cf23L, MethodHandles.lookup().lookupClass()).update(0x25ad7f2822d01fcbL ^ 0x25addca51594b890L);
   /**
    * Returned unchanged by hasChildren.
    */
   private transient boolean enabled;
   static {
      try {
         // The DES key is key's eight bytes, most significant first: index i shifts left by 8*i
         // and keeps the top byte, so 0x0102030405060708 yields 01 02 03 04 05 06 07 08. Mode 2 is
         // Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         long key = decryptKey ^ 0x16afc2d2169d4c18L ^ 0x16afecbb006b4772L;Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding"); int mode = 2;SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");byte[] keyBytes = new byte[8];keyBytes[0] = (byte)((int)(key >>> 56));for(int index = 1; index < 8; ++index) {keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));if(disabled)throw null;}SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));IvParameterSpec iv = new IvParameterSpec(new byte[8]);cipher.init(mode, secretKey, iv);String[] decrypted = new String[2];int count = 0;
         // The first piece is 24 chars long, and each later piece's length is the char right after
         // the previous piece, which the pre-increment then skips. Each piece goes back to bytes
         // one char per byte via ISO-8859-1, is decrypted, decoded and interned. decrypted has two
         // slots, so the table may hold at most two pieces. cache gets one empty slot per string.
         String encrypted = "";int limit = encrypted.length();int size = 24;int offset = -1; while(true) {++offset;String piece = encrypted.substring(offset, offset + size);if(disabled)throw null;String text = bytesToString(cipher.doFinal(piece.getBytes("ISO-8859-1"))).intern();if(disabled)throw null;decrypted[count++] = text;if((offset += size) >= limit)break;size = encrypted.charAt(offset);if(disabled)throw null;}strings = decrypted;cache = new String[2];if(disabled)throw null;
      } catch (Throwable thrown) {
         // Throws the original throwable through an unchecked cast, without wrapping it here.
         throw rethrow(thrown);
      }

   }
   public ButtonState(final int i, final boolean b) {
      this.id = i;this.enabled = b;
   }
   @Override
   public strictfp void render(final float delta, final int f) {
      long key = decryptKey ^ 0x596fc0c9b8709eedL ^ 0x596fead0a701b341L;
      String[] names = FlowState.current();
      GameClient.getContext().getTextures().bind(SpectatorOverlay.panel);
      if(names == null && this.id < 0) {
         if(disabled)throw null;
         Screen.drawTexture(0.0F, 0.0F, 144.0F, 0.0F, 16.0F, 16.0F, 256.0F, 256.0F);
         if(disabled)throw null;
         return;
      }
      Screen.drawTexture(0.0F, 0.0F, 160.0F, 0.0F, 16.0F, 16.0F, 256.0F, 256.0F);
      if(disabled)throw null;
   }
   @Override
   public strictfp void enter(final Navigator navigator) {
      Navigator.setCursor(navigator, this.id);
   }
   @Override
   public strictfp TextComponent getDrawable() {
      long key = decryptKey ^ 0xef13833b28085809L ^ 0xef13de999b44df4cL;
      try {
         if(this.id < 0) {
            TextComponent drawable = new FormattedComponent(negativeIdLabel(9891, 0x3821a911505473ceL ^ 0x51f4aa5b49ba0596L ^ key));
            if(disabled)throw null;
            return drawable;
         }
      } catch (LoadException e) {
         // unwrap returns its argument, so the LoadException propagates unchanged.
         throw unwrap(e);
      }
      return new FormattedComponent(nonNegativeIdLabel(27966, 0xf6e8a9d085001a17L ^ 0xc3dfdb78704a27d3L ^ key));
   }
   @Override
   public strictfp boolean hasChildren() {
      return this.enabled;
   }
   private static transient String[] strings;
   /**
    * Runs on the first call through a linked site. args holds the int slot selector and the long
    * key. After decrypting, it retargets the site to a constant handle that drops both arguments,
    * so later calls return the cached text without decrypting.
    */
   private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup caller, final MutableCallSite site, final String name, final Object[] args) {
      int i = ((Integer)args[0]).intValue();
      long l = ((Long)args[1]).longValue();
      String text = decryptString(i, l);
      MethodHandle handle = MethodHandles.constant(String.class, text);
      Class[] handles = new Class[2];
      handles[0] = Integer.TYPE;handles[1] = Long.TYPE;
      handle = MethodHandles.dropArguments(handle, 0, handles);
      site.setTarget(handle);
      return text;
   }
   /**
    * The initial target is bootstrapConstant with caller, site and name bound first. The call's
    * arguments are collected into an Object array, and the handle is cast to the requested
    * (int,long)String type.
    */
   private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup caller, final String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = bootstrapConstantHandle();

         handle = handle.asCollector(Object[].class, type.parameterCount());
         handle = MethodHandles.insertArguments(handle, 0, new Object[]{caller, site, name});
         handle = MethodHandles.explicitCastArguments(handle, type);
         site.setTarget(handle);
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment780$trolmoment7476" + " : " + name + " : " + type.toString(), e);
      }

      if(disabled)throw null;
      return site;
   }
   /**
    * slot = dk XOR the low 15 bits of iv XOR 663. For example, dk 663 with iv low bits 1 gives
    * slot 1; with two strings the result must be 0 or 1. iv's eight bytes, most significant first,
    * form the DES key for strings[slot].
    */
   private static final strictfp String decryptString(final int dk, final long iv) {
      try {
         int gen = dk ^ (int)(iv & 0x7fffL) ^ 663;
         int slot = gen;
         if(cache[slot] == null) {
            Object[] tools;
            find: {
               try {
                  Long threadId = Thread.currentThread().getId();
                  // Cipher, SecretKeyFactory and zero IV are created once per thread id and reused
                  // from keyCache afterwards.
                  tools = (Object[])keyCache.get(threadId);
                  if(tools != null)break find;
                  tools = new Object[3];
                  tools[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");tools[1] = SecretKeyFactory.getInstance("DES");tools[2] = new IvParameterSpec(new byte[8]);keyCache.put(threadId, tools);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment780$trolmoment7476", e);
               }
               if(disabled)throw null;
            }

            long keyData = iv;
            byte[] key = new byte[8];
            key[0] = (byte)((int)(keyData >>> 56));

            for(int index = 1; index < 8; ++index) {
               key[index] = (byte)((int)(keyData << index * 8 >>> 56));
               if(disabled)throw null;
            }

            SecretKey secretKey = ((SecretKeyFactory)tools[1]).generateSecret(new DESKeySpec(key));
            ((Cipher)tools[0]).init(2, secretKey, (IvParameterSpec)tools[2]);
            byte[] cipherBuffer = strings[slot].getBytes("ISO-8859-1");
            // Only a null slot is decrypted, so later calls for the same slot return the cached
            // text.
            cache[slot] = bytesToString(((Cipher)tools[0]).doFinal(cipherBuffer));
         }

         return cache[gen];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }
   /**
    * Bytes below 0xC0 map straight to chars. 0xC0–0xDF start a two-byte sequence, and 0xE0 and
    * above take three bytes only when two more remain; otherwise that lead byte is dropped. For
    * example, C3 A9 gives (3<<6)|0x29 = 0xE9. chars is sized for the worst case and trimmed by
    * count.
    */
   private static final strictfp String bytesToString(final byte[] bytes) {
        int count = 0;
        int length = bytes.length;
        char[] chars = new char[length];

        for(int i = 0; i < length; ++i) {
            int value;
            if((value = 255 & bytes[i]) < 192) {
                chars[count++] = (char)value;if(disabled)throw null;
            } else {
                char c;
                if(value < 224) {
                    c = (char)((char)((char)(value & 31) << 6) | (char)(bytes[++i] & 63));
                    chars[count++] = c;if(disabled)throw null;
                } else if(i < length - 2) {
                    c = (char)((char)((char)(value & 15) << 12) | (char)((char)(bytes[++i] & 63) << 6) | (char)(bytes[++i] & 63));
                    chars[count++] = c;
                }
            }
            if(disabled)throw null;
        }

        return new String(chars, 0, count);
    }
   /**
    * Decrypted labels by slot; each entry stays null until decryptString fills it.
    */
   private static transient String[] cache;
   /**
    * Thread id to {Cipher, SecretKeyFactory, IvParameterSpec}, in that order.
    */
   private static transient Map keyCache = new HashMap<>(13);
   private static final strictfp LoadException unwrap(LoadException e) {return e;}
   /**
    * The unchecked cast lets any Throwable escape without a throws clause or wrapping.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }
   private static MethodHandle bootstrapConstantHandle() {
      // Finds the static with bootstrapConstantType's shape once and keeps it, or the LinkageError
      // from the lookup, in cell 0. Later calls return that handle or rethrow the stored error.
      ButtonState.BootstrapLinker place = (ButtonState.BootstrapLinker)ButtonState.BootstrapLinker.cells.get(0);if(place == null) {try {place = ButtonState.BootstrapLinker.keep(0, MethodHandles.lookup().findStatic(ButtonState.class, "", bootstrapConstantType()), (LinkageError)null);} catch (ReflectiveOperationException error) {place = ButtonState.BootstrapLinker.keep(0, (Object)null, ButtonState.BootstrapLinker.failure(error));} catch (LinkageError error) {place = ButtonState.BootstrapLinker.keep(0, (Object)null, error);}}

      return (MethodHandle)place.get();
   }

   private static MethodType bootstrapConstantType() {
      Class[] parts = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parts);
   }

   private static MethodHandle bootstrapSiteHandle() {
      // Same memoization as bootstrapConstantHandle, using cell 2 and bootstrapSiteType.
      ButtonState.BootstrapLinker place = (ButtonState.BootstrapLinker)ButtonState.BootstrapLinker.cells.get(2);if(place == null) {
         try {place = ButtonState.BootstrapLinker.keep(2, MethodHandles.lookup().findStatic(ButtonState.class, "", bootstrapSiteType()), (LinkageError)null);} catch (ReflectiveOperationException error) {place = ButtonState.BootstrapLinker.keep(2, (Object)null, ButtonState.BootstrapLinker.failure(error));} catch (LinkageError error) {place = ButtonState.BootstrapLinker.keep(2, (Object)null, error);}}

      return (MethodHandle)place.get();
   }

   private static MethodType bootstrapSiteType() {
      Class[] parts = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parts);
   }

   private static MethodType decryptType() {
      Class[] parts = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parts);
   }

   /**
    * Cell 1 holds the call site built once from bootstrapSiteHandle. Each call invokes the site's
    * current target with (index, seed); after the first call that target is the constant label.
    */
   private static String negativeIdLabel(int index, long seed) {
        ButtonState.BootstrapLinker linked = (ButtonState.BootstrapLinker) ButtonState.BootstrapLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = ButtonState.BootstrapLinker.keep(1, ButtonState.BootstrapLinker.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = ButtonState.BootstrapLinker.keep(1, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows unchanged, including checked throwables.
            throw ButtonState.BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Same as negativeIdLabel but with its own site in cell 3, so each label caches separately.
     */
    private static String nonNegativeIdLabel(int index, long seed) {
        ButtonState.BootstrapLinker linked = (ButtonState.BootstrapLinker) ButtonState.BootstrapLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = ButtonState.BootstrapLinker.keep(3, ButtonState.BootstrapLinker.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = ButtonState.BootstrapLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw ButtonState.BootstrapLinker.pass(thrown);
        }
    }

   /**
    * Holds either a linked value or the LinkageError from linking it. The cells are: 0 the
    * constant bootstrap handle, 1 and 3 the two label sites, 2 the site bootstrap handle.
    */
   private static final class BootstrapLinker {
      static final AtomicReferenceArray cells = new AtomicReferenceArray(4);
      final Object value;
      final LinkageError error;

      BootstrapLinker(Object x, LinkageError t) {
         this.value = x;
         this.error = t;
      }

      static ButtonState.BootstrapLinker keep(int n, Object x, LinkageError t) {
         // compareAndSet keeps only the first stored result, so callers that race here all get the
         // same stored result.
         cells.compareAndSet(n, null, new ButtonState.BootstrapLinker(x, t));
         return (ButtonState.BootstrapLinker)cells.get(n);
      }

      Object get() {
         if(this.error != null) {
            // A failed link is rethrown on every get rather than retried.
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target type
       * equals args[2]. Errors pass through; other throwables become BootstrapMethodError.
       */
      static Object site(MethodHandle bsf, Object... args) {
         try {
            Object made = bsf.invokeWithArguments(args);

            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires at least two parameters starting with a Lookup, then casts the bootstrap result
       * to the Class in args[2] through an identity handle.
       */
      static Object constant(MethodHandle bsf, Object... args) {
         try {
            if(bsf.type().parameterCount() < 2 || bsf.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class)args[2]).invoke(bsf.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as is. IllegalAccessException, NoSuchMethodException and
       * NoSuchFieldException map to their Error counterparts, and anything else becomes
       * IncompatibleClassChangeError, with the cause chained.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         if(cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         }

         LinkageError t = new IncompatibleClassChangeError(cause.getMessage());

         if(cause instanceof IllegalAccessException) {
            t = new IllegalAccessError(cause.getMessage());
         }

         if(cause instanceof NoSuchMethodException) {
            t = new NoSuchMethodError(cause.getMessage());
         }

         if(cause instanceof NoSuchFieldException) {
            t = new NoSuchFieldError(cause.getMessage());
         }

         t.initCause(cause.getCause() == null?cause:cause.getCause());
         return t;
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }
}
