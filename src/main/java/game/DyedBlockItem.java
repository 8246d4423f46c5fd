/*
 * A block item that places a standing or wall dyed block, reads a base color from the stack's tag,
 * lists one creative variant per dye color, and builds a display name and tooltip lines. Every tag
 * key and translation key comes from an encrypted string. The static initializer decrypts a table
 * with DES in CBC mode. lookupString decrypts single slots lazily and caches them, and each
 * siteString method reaches it through a call site it links once and keeps in a BootstrapLinker
 * cell. The static initializer must fill encrypted and decrypted before any siteString call can
 * resolve a string.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.Translator;
import tag.CompoundTag;
import tag.TagList;
import world.BlockPos;
import __.MathUtil;

public final class DyedBlockItem extends BlockItem {
   /**
    * Every method XORs this with its own constant to get a per-method seed. Each string request
    * XORs that seed again with a per-call constant, and the result both picks the slot and
    * supplies the DES key bytes.
    */
   private static transient long key = Bootstrap2.combine(0xc68159d7b2593610L ^ 0x5198f4aa372ee0afL,
         0x67f9ec8b9223ee29L ^ 0x9d45a3ecd358b83cL, MethodHandles.lookup().lookupClass())
         .update(0x2ca56217bac5cba0L ^ 0x2ca500177343f64cL);
   /**
    * Holds plaintext per slot. An entry stays null until lookupString first decrypts that slot,
    * and later calls return the cached value.
    */
   private static transient String[] decrypted;
   /**
    * Holds one ciphertext per slot as ISO-8859-1 characters, so each char converts back to exactly
    * one byte.
    */
   private static transient String[] encrypted;
   /**
    * Keyed by thread id, so each thread reuses its own Cipher, key factory and IV instead of
    * sharing one stateful Cipher.
    */
   private static transient Map<Long, Object[]> cipherCache = new HashMap<>((int) ((long) 648205281 ^ 648205292));
   /**
    * When set, the checks spread through the class execute throw null, which raises a
    * NullPointerException at that point.
    */
   public static transient boolean haltFlag;

   // Turns the bytes of a decrypted string back into characters.
   private static final strictfp String decode(final byte[] bytes) {
      // Counts the characters actually written. Multi-byte sequences produce one char, so this can
      // end lower than the byte count.
      int charCount = (int) ((long) -1123872894 ^ -1123872894);
      int length;
      // The byte count is an upper bound on the character count, so the array never overflows.
      final char[] chars = new char[length = bytes.length];
      int index = (int) ((long) 1778783543 ^ 1778783543);
      while (index < length) {
         int value;
         // Each byte is masked to an unsigned value first. Without the mask, negative bytes would
         // fall into the first branch.
         if ((value = (int) ((long) 611848217 ^ 611848422) & bytes[index]) < (int) ((long) -840946211 ^ -840946403)) {
            chars[charCount++] = (char) value;
            if (haltFlag) {
               throw null;
            }
         }
         else if (value < (int) ((long) 1299211798 ^ 1299212022)) {
            // The lead byte's low bits become the high part of the character, and the following
            // byte supplies the rest.
            final char high = (char) ((char) (value & (int) ((long) 1143223287 ^ 1143223272))
                  << (int) ((long) 1068834381 ^ 1068834379));
            // Consumes the continuation byte here. The index++ at the bottom of the loop then
            // moves past it.
            index++;
            final char combined = (char) (high | (char) (bytes[index] & (int) ((long) -2040712400 ^ -2040712433)));
            chars[charCount++] = combined;
            if (haltFlag) {
               throw null;
            }
         }
         else if (index < length - (int) ((long) 1456719440 ^ 1456719442)) {
            final char high = (char) ((char) (value & (int) ((long) -2005166124 ^ -2005166117))
                  << (int) ((long) -1636486460 ^ -1636486456));
            index++;
            final char middle = (char) (high | (char) (bytes[index] & (int) ((long) 1185302593 ^ 1185302654))
                  << (int) ((long) 2122534004 ^ 2122534002));
            index++;
            final char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -86883379 ^ -86883342)));
            chars[charCount++] = combined;
         }
         // Every branch ends here, so exactly one more byte is consumed per iteration on top of
         // any continuation bytes.
         index++;
         if (haltFlag) {
            throw null;
         }
      }
      // Only the filled prefix is returned, since multi-byte input leaves unused slots at the end
      // of chars.
      return new String(chars, (int) ((long) -932110269 ^ -932110269), charCount);
   }

   /**
    * Returns its argument unchanged so callers can write throw passThrough(e), letting
    * FlowException leave a method without being altered.
    */
   private static final strictfp FlowException passThrough(final FlowException exception) {
      return exception;
   }

   /**
    * Maps the id and seed to a slot, decrypts that slot once with a key built from the seed, and
    * returns the cached plaintext. Any failure is rethrown unchecked.
    */
   private static final strictfp String lookupString(final int id, final long seed) {
      try {
         // The slot mixes the id with the seed's low bits and a fixed constant, so the same id
         // paired with a different seed selects a different slot.
         final int slot = id ^ (int) (seed & (0x6127ff413f379288L ^ 0x6127ff413f37ed77L))
               ^ (int) ((long) -914165419 ^ -914193447);
         if (DyedBlockItem.decrypted[slot] == null) {
            Object[] cryptoParts;
            cached: {
               try {
                  // The current thread's id selects the cached crypto objects, which keeps one
                  // thread from using another's Cipher.
                  final Long threadId = Thread.currentThread().getId();
                  cryptoParts = DyedBlockItem.cipherCache.get(threadId);
                  if (cryptoParts != null) {
                     break cached;
                  }
                  // Slot layout is cipher, key factory, then IV. Later reads cast each slot back
                  // to its type.
                  cryptoParts = new Object[(int) ((long) 1609936074 ^ 1609936073)];
                  cryptoParts[(int) ((long) -625333182 ^ -625333182)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cryptoParts[(int) ((long) -2118808850 ^ -2118808849)] = SecretKeyFactory.getInstance("DES");
                  cryptoParts[(int) ((long) -132465812 ^ -132465810)] = new IvParameterSpec(new byte[(int) ((long) -845427808
                        ^ -845427800)]);
                  DyedBlockItem.cipherCache.put(threadId, cryptoParts);
               }
               catch (Exception ex) {
                  // Wraps a missing algorithm or similar setup failure so it surfaces as an
                  // unchecked exception.
                  throw new RuntimeException(" /trolmoment9491", ex);
               }
               if (DyedBlockItem.haltFlag) {
                  throw null;
               }
            }
            // Key bytes come from the seed: the first byte from its top bits and each following
            // byte from a successively shifted copy.
            final byte[] bytes = new byte[(int) ((long) -1655153876 ^ -1655153884)];
            bytes[(int) ((long) 1198512843 ^ 1198512843)] = (byte) (int) (seed
                  >>> (int) ((long) -1214891949 ^ -1214891925));
            int index = (int) ((long) 1338483654 ^ 1338483655);
            while (index < (int) ((long) -515145787 ^ -515145779)) {
               bytes[index] = (byte) (int) (seed << index * (int) ((long) 966948544 ^ 966948552)
                     >>> (int) ((long) 1844645648 ^ 1844645672));
               index++;
               if (DyedBlockItem.haltFlag) {
                  throw null;
               }
            }
            // DESKeySpec takes the first eight bytes of the array as the DES key.
            final DESKeySpec spec = new DESKeySpec(bytes);
            final SecretKey secretKey = ((SecretKeyFactory) cryptoParts[(int) ((long) 1260730413 ^ 1260730412)]).generateSecret(spec);
            ((Cipher) cryptoParts[(int) ((long) 399220727 ^ 399220727)])
                  .init((int) ((long) -1107154955 ^ -1107154953), secretKey,
                  (IvParameterSpec) cryptoParts[(int) ((long) 2001341119 ^ 2001341117)]);
            // ISO-8859-1 turns each stored char back into its original byte value before doFinal
            // runs.
            final byte[] bytes2 = DyedBlockItem.encrypted[slot].getBytes("ISO-8859-1");
            // The plaintext is cached, so repeated requests for this slot skip the cipher
            // entirely.
            DyedBlockItem.decrypted[slot] = decode(((Cipher) cryptoParts[(int) ((long) 1806164635 ^ 1806164635)]).doFinal(bytes2));
         }
         return DyedBlockItem.decrypted[slot];
      }
      catch (Throwable thrown) {
         // rethrow lets checked crypto exceptions escape without a throws clause or a wrapper.
         throw rethrow(thrown);
      }
   }

   /**
    * Binds the item to the standing dyed block and fixes its stack limit, creative tab, subtype
    * flag and maximum damage.
    */
   public DyedBlockItem() {
      super(Blocks.standingDyedBlock);
      this.maxStackSize = (int) ((long) 1408354082 ^ 1408354098);
      this.setCreativeTab(CreativeTab.decorations);
      this.setHasSubtypes((int) ((long) 1845474783 ^ 1845474782) != 0);
      this.setMaxDamage((int) ((long) -794404345 ^ -794404345));
   }

   /**
    * Builds a MutableCallSite whose first target calls resolveString. The lookup, the call site
    * and the name are bound in front, and the call's own arguments are gathered into an Object
    * array.
    */
   private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
      final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
      try {
         // asCollector packs the site's parameters, here the int id and long seed, into the
         // trailing Object[] that resolveString expects.
         final MethodHandle handle = resolverHandle().asCollector(Object[].class, methodType.parameterCount());
         final Object[] leading = new Object[(int) ((long) -1891152232 ^ -1891152229)];
         leading[(int) ((long) 1761645031 ^ 1761645031)] = lookup;
         leading[(int) ((long) -2029368685 ^ -2029368686)] = mutableCallSite;
         leading[(int) ((long) -918212193 ^ -918212195)] = name;
         // explicitCastArguments adapts the Object-returning handle to the site's exact type,
         // which BootstrapLinker.site then checks.
         mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
               (int) ((long) -1696032018 ^ -1696032018), leading), methodType));
      }
      catch (Exception ex) {
         // The message carries the site name and type to show which link failed.
         throw new RuntimeException(new StringBuilder().append(" /trolmoment9491").append(" : ").append(name).append(" : ").append(methodType.toString()).toString(), ex);
      }
      if (DyedBlockItem.haltFlag) {
         throw null;
      }
      return mutableCallSite;
   }

   /**
    * Resolves the string on the first call through a site, then retargets the site to a constant
    * handle that ignores its arguments. Each site must therefore always be called with the same id
    * and seed, as every siteString caller in this class does.
    */
   private static final strictfp Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] array) {
      final String value = lookupString(((Integer) array[(int) ((long) -1033721926 ^ -1033721926)]).intValue(),
            ((Long) array[(int) ((long) 64293356 ^ 64293357)]).longValue());
      final MethodHandle methodHandle = MethodHandles.constant(String.class, value);
      final Class<?>[] parameterTypes = new Class[(int) ((long) 1424783173 ^ 1424783175)];
      parameterTypes[(int) ((long) 128562231 ^ 128562231)] = int.class;
      parameterTypes[(int) ((long) 70345464 ^ 70345465)] = long.class;
      // dropArguments discards the int and long parameters, so the site keeps its (int,
      // long)String type while returning the cached value.
      mutableCallSite.setTarget(MethodHandles.dropArguments(methodHandle, (int) ((long) 1453547500 ^ 1453547500), parameterTypes));
      return value;
   }

   /**
    * T is inferred as an unchecked type at each call site, so any Throwable is thrown as is. The
    * return type lets callers write throw rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
      throw (T)t;
   }
   
   private static String siteString1(int id, long seed) {
      // Cell 2 belongs to this site. Each siteString method uses its own cell index, so the sites
      // never overwrite each other.
      BootstrapLinker cell = BootstrapLinker.cells.get(2);
      
      if (cell == null) {
         try {
            // If linking fails with a LinkageError, the error is stored in the cell, and every
            // later call rethrows that same error from cell.get() instead of retrying.
            cell = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(2, null, e);
         }
      }
      try {
         CallSite callsite = (CallSite)cell.get();
         // invokeExact needs the static types to match (int, long)String exactly. Changing the
         // argument types or dropping the String cast would throw WrongMethodTypeException.
         return (String)callsite.getTarget().invokeExact(id, seed);
      } catch (Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }
   
   private static String siteString9(int id, long seed) {
      // Same link-once pattern as siteString1, using cell 11.
      BootstrapLinker cell = BootstrapLinker.cells.get(11);
      
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(11, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(11, null, e);
         }
      }
      try {
         CallSite callsite = (CallSite)cell.get();
         return (String)callsite.getTarget().invokeExact(id, seed);
      } catch (Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }
   
   private static String siteString8(int id, long seed) {
      // Same link-once pattern, using cell 10.
      BootstrapLinker cell = BootstrapLinker.cells.get(10);
      
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(10, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(10, null, e);
         }
      }
      try {
         CallSite callsite = (CallSite)cell.get();
         return (String)callsite.getTarget().invokeExact(id, seed);
      } catch (Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }
   
   private static String siteString7(int id, long seed) {
      // Same link-once pattern, using cell 9.
      BootstrapLinker cell = BootstrapLinker.cells.get(9);
      
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(9, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(9, null, e);
         }
      }
      try {
         CallSite callsite = (CallSite)cell.get();
         return (String)callsite.getTarget().invokeExact(id, seed);
      } catch (Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }
   
   private static String siteString6(int id, long seed) {
      // Same link-once pattern, using cell 8.
      BootstrapLinker cell = BootstrapLinker.cells.get(8);
      
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(8, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(8, null, e);
         }
      }
      try {
         CallSite callsite = (CallSite)cell.get();
         return (String)callsite.getTarget().invokeExact(id, seed);
      } catch (Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }
   
   private static String siteString2(int id, long seed) {
      // Same link-once pattern, using cell 3.
      BootstrapLinker cell = BootstrapLinker.cells.get(3);
      
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(3, null, e);
         }
      }
      try {
         CallSite callsite = (CallSite)cell.get();
         return (String)callsite.getTarget().invokeExact(id, seed);
      } catch (Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }
   
   private static String siteString3(int id, long seed) {
      // Same link-once pattern, using cell 4.
      BootstrapLinker cell = BootstrapLinker.cells.get(4);
      
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(4, null, e);
         }
      }
      try {
         CallSite callsite = (CallSite)cell.get();
         return (String)callsite.getTarget().invokeExact(id, seed);
      } catch (Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }
   
   private static String siteString4(int id, long seed) {
      // Same link-once pattern, using cell 5.
      BootstrapLinker cell = BootstrapLinker.cells.get(5);
      
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(5, null, e);
         }
      }
      try {
         CallSite callsite = (CallSite)cell.get();
         return (String)callsite.getTarget().invokeExact(id, seed);
      } catch (Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }
   
   /**
    * Looks up a static method of this class with resolverType's signature once and caches it in
    * cell 7. Lookup failures are cached as LinkageErrors.
    */
   private static MethodHandle resolverHandle() {
      BootstrapLinker cell = BootstrapLinker.cells.get(7);
      
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(7, MethodHandles.lookup().findStatic(DyedBlockItem.class, "", resolverType()), null);
         } catch (ReflectiveOperationException e) {
            // failure converts the reflective exception into the matching LinkageError so the cell
            // can store it.
            cell = BootstrapLinker.keep(7, null, BootstrapLinker.failure(e));
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(7, null, e);
         }
      }
      return (MethodHandle)cell.get();
   }
   
   /**
    * Matches resolveString's parameters and gives an Object result, the shape that bootstrap binds
    * and collects into.
    */
   private static MethodType resolverType() {
      Class<?>[] parameterTypes = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameterTypes);
   }
   
   /**
    * The (int, long)String type that every string call site must expose. site() rejects a target
    * of any other type.
    */
   private static MethodType stringType() {
      Class<?>[] parameterTypes = {int.class, long.class};
      return MethodType.methodType(String.class, parameterTypes);
   }
   
   /**
    * Holds one linked value or one linkage error per slot. Once a slot is filled, its outcome
    * never changes.
    */
   private static final class BootstrapLinker {
      /**
       * Fourteen slots: 0 and 2 to 6 and 8 to 13 for the string sites, 1 for the bootstrap handle,
       * 7 for the resolver handle.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(14);
     
      final Object value;
      final LinkageError error;
     
      BootstrapLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }
     
      /**
       * compareAndSet only fills an empty slot, so when threads race, all of them get the first
       * stored cell back from the following get.
       */
      static BootstrapLinker keep(int i, Object value, LinkageError error) {
         BootstrapLinker.cells.compareAndSet(i, null, new BootstrapLinker(value, error));
         return BootstrapLinker.cells.get(i);
      }
     
      /**
       * Rethrows the stored error on every call, so a failed link fails the same way each time.
       */
      Object get() {
         if (error != null)
            throw error;
         return value;
      }
     
      /**
       * arguments[2] is the requested MethodType. A target of a different type raises
       * WrongMethodTypeException. Errors pass through unchanged, and any other throwable becomes a
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object result = bootstrap.invokeWithArguments(arguments);
            if (!(result instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite)result).getTarget().type().equals(arguments[2]))
               throw new WrongMethodTypeException();
            return result;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }
  
      /**
       * Requires a bootstrap taking a Lookup first and at least two parameters. The result goes
       * through an identity handle for the class in arguments[2], which casts it to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
               throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }
      
      /**
       * For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError with the
       * same message and the exception itself as its cause. A cause that is already a LinkageError
       * is returned directly.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError)
            return (LinkageError)e.getCause();
         LinkageError out = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException)
            out = new IllegalAccessError(e.getMessage());
         if (e instanceof NoSuchMethodException)
            out = new NoSuchMethodError(e.getMessage());
         if (e instanceof NoSuchFieldException)
            out = new NoSuchFieldError(e.getMessage());
         out.initCause(e.getCause() == null ? e : e.getCause());
         return out;
      }
  
      /**
       * Same unchecked rethrow as the outer rethrow, used by every string site.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }
   }
   
   private static String siteString0(int id, long seed) {
      // Cell 0 belongs to this site. It follows the same pattern as siteString1.
      BootstrapLinker cell = BootstrapLinker.cells.get(0);
      
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(0, null, e);
         }
      }
      try {
         CallSite callsite = (CallSite)cell.get();
         return (String)callsite.getTarget().invokeExact(id, seed);
      } catch (Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }
   
   /**
    * Returns the color stored in the stack's sub-compound. It falls back to the stack's metadata
    * when the compound or the color key is absent, so untagged stacks still get a color.
    */
   private strictfp DyeColor getBaseColor(final ItemStack stack) {
      final long seed = DyedBlockItem.key ^ (0x14d09d213dd68c01L ^ 0x14d0ca6af30b4b16L);
      final CompoundTag tag = stack.getSubCompound(siteString0((int) ((long) 1252665305 ^ 1252660500),
            0x2b9cc0dd45fbc2a9L ^ 0x493b37d6886edf09L ^ seed), (int) ((long) -1199272046 ^ -1199272046) != 0);
      try {
         if (tag == null || !tag.hasKey(siteString1((int) ((long) 1133784455 ^ 1133778536),
               0xb1438d19814abc3bL ^ 0xb701ec5d3edea8beL ^ seed))) {
            // A stack from getSubItems has metadata equal to its color's dye damage, so this
            // fallback agrees with the tag for those stacks.
            return DyeColor.byDyeDamage(stack.getMetadata());
         }
      }
      catch (FlowException exception) {
         throw passThrough(exception);
      }
      if (DyedBlockItem.haltFlag) {
         throw null;
      }
      // byDyeDamage maps the stored integer to a DyeColor, and the same mapping is used for the
      // metadata fallback.
      final DyeColor color = DyeColor.byDyeDamage(tag.getInteger(siteString2((int) ((long) -1357268259
            ^ -1357278011), 0xc6ed45fa786f0a2bL ^ 0x94616fcd63f20b5fL ^ seed)));
      if (DyedBlockItem.haltFlag) {
         throw null;
      }
      return color;
   }

   /**
    * For every DyeColor, adds one stack whose metadata is that color's dye damage and whose tag
    * nests a color compound under a key, so getBaseColor can read the color back.
    */
   @Override
   public strictfp void getSubItems(final Item item, final CreativeTab tab, final List list) {
      final long seed = DyedBlockItem.key ^ (0x319cf1b247f5f23L ^ 0x319bf92c7cdb645L);
      if (DyedBlockItem.haltFlag) {
         throw null;
      }
      for (final DyeColor color : DyeColor.values()) {
         final CompoundTag colorTag = new CompoundTag();
         // No design list is passed, so each creative variant carries only its color.
         BannerBlockEntity.writeColorAndDesigns(colorTag, color.getDyeDamage(), null);
         final CompoundTag rootTag = new CompoundTag();
         rootTag.setTag(siteString3((int) ((long) 446138687 ^ 446159434),
               0x4b45c3569de8b3e1L ^ 0x5fa0f410cfc9618dL ^ seed), colorTag);
         final ItemStack stack = new ItemStack(item, (int) ((long) -736195384 ^ -736195383), color.getDyeDamage());
         stack.setTagCompound(rootTag);
         list.add(stack);
      }
   }

   @Override
   public strictfp boolean onItemUse(final ItemStack stack, final Player player, final World world, BlockPos pos, final Direction facing, final float hitX, final float hitY, final float hitZ) {
      final long seed = DyedBlockItem.key ^ (0x5aca34e0df2c244eL ^ 0x5aca25eb3df02a48L);
      final String[] flags = FlowState.current();
      try {
         if (facing == Direction.DOWN) {
            return (int) ((long) 491931864 ^ 491931864) != 0;
         }
      }
      catch (FlowException exception) {
         throw passThrough(exception);
      }
      try {
         boolean result = world.getBlockState(pos).getBlock().getMaterial().isSolid();
         if (flags == null) {
            if (!result) {
               if (DyedBlockItem.haltFlag) {
                  throw null;
               }
               return (int) ((long) 637944722 ^ 637944722) != 0;
            }
            // Moves to the neighbouring block on the clicked face. The permission check, placement
            // test and block placement all target that space, not the clicked block.
            pos = pos.offset(facing);
            result = player.canPlayerEdit(pos, facing, stack);
         }
         if (flags == null) {
            if (!result) {
               if (DyedBlockItem.haltFlag) {
                  throw null;
               }
               return (int) ((long) 420679055 ^ 420679055) != 0;
            }
            result = Blocks.standingDyedBlock.canPlaceBlockAt(world, pos);
         }
         if (flags == null) {
            if (!result) {
               if (DyedBlockItem.haltFlag) {
                  throw null;
               }
               return (int) ((long) -1929514447 ^ -1929514447) != 0;
            }
            // On the remote side the method returns early below, before any block is set or the
            // stack is changed.
            result = world.isRemote;
         }
         if (flags != null) {
            return result;
         }
         if (result) {
            if (DyedBlockItem.haltFlag) {
               throw null;
            }
            return (int) ((long) -1926465278 ^ -1926465277) != 0;
         }
         placed: {
            if (facing == Direction.UP) {
               // Yaw is shifted by 180, scaled to sixteenths of a turn, rounded by adding 0.5,
               // then masked. For example, a yaw of 0 gives 180 times 16 over 360 = 8, plus 0.5 =
               // 8.5, floored to 8 before the mask.
               final int rotation = MathUtil.floor((player.rotationYaw + 180.0F) * 16.0F / 360.0F + 0.5)
                     & (int) ((long) -33679371 ^ -33679366);
               world.setBlockState(pos, Blocks.standingDyedBlock.getDefaultState()
                     .withProperty(StandingDyedBlock.ROTATION, Integer.valueOf(rotation)),
                     (int) ((long) 109208833 ^ 109208834));
               if (flags == null) {
                  // Leaving the block here skips the wall placement, so an UP face gets only the
                  // standing block.
                  break placed;
               }
            }
            // Any side face places a wall block facing away from the clicked face, as given by
            // facing.
            world.setBlockState(pos, Blocks.wallDyedBlock.getDefaultState()
                  .withProperty(WallDyedBlock.FACING, facing), (int) ((long) -1192641813 ^ -1192641816));
            if (DyedBlockItem.haltFlag) {
               throw null;
            }
         }
         // The stack is reduced only after a block has been set.
         stack.stackSize -= (int) ((long) -15014944 ^ -15014943);
         // The block entity is read at the placed position. Only a BannerBlockEntity copies the
         // stack's data through readFromStack.
         final TileEntity blockEntity = world.getTileEntity(pos);
         final boolean dyed = blockEntity instanceof BannerBlockEntity;
         if (flags != null) {
            return dyed;
         }
         if (dyed) {
            if (DyedBlockItem.haltFlag) {
               throw null;
            }
            ((BannerBlockEntity) blockEntity).readFromStack(stack);
            if (DyedBlockItem.haltFlag) {
               throw null;
            }
         }
         return (int) ((long) 1721092161 ^ 1721092160) != 0;
      }
      catch (FlowException exception) {
         throw passThrough(exception);
      }
   }

   /**
    * Tint index 0 gets a fixed color. Every other index uses the map color of the stack's base
    * color.
    */
   @Override
   public strictfp int getColor(final ItemStack stack, final int tintIndex) {
      final long seed = DyedBlockItem.key ^ (0xd0699fe7a3aa8299L ^ 0xd0699acac00cedb7L);
      try {
         if (tintIndex == 0) {
            return (int) ((long) 1218942154 ^ 1213754165);
         }
      }
      catch (FlowException exception) {
         throw passThrough(exception);
      }
      return this.getBaseColor(stack).getMapColor().colorValue;
   }

   /**
    * Joins a decrypted prefix, the base color's name and a decrypted suffix into one key, then
    * translates the whole key.
    */
   @Override
   public strictfp String getDisplayName(final ItemStack stack) {
      final long seed = DyedBlockItem.key ^ (0x43101d85b23dddfL ^ 0x431294f9a3c3d35L);
      final String prefix = siteString4((int) ((long) -1636955700 ^ -1636953748), 0xfeef21e42b16db54L ^ 0x80f7b39abb7ecb68L ^ seed);
      final DyeColor color = this.getBaseColor(stack);
      return Translator.translate(new StringBuilder(String.valueOf(prefix)).append(color.getName()).append(siteString5((int) ((long) -1990513879 ^ -1990510144), 0xd8ba95ec1ccf517aL ^ 0xb546b5bdbdd8cb00L ^ seed)).toString());
   }

   /**
    * Always reports the decorations tab, the same tab the constructor sets.
    */
   @Override
   public strictfp CreativeTab getCreativeTab() {
      return CreativeTab.decorations;
   }
   
   private static String siteString5(int id, long seed) {
      BootstrapLinker cell = BootstrapLinker.cells.get(6);
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(6, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(6, null, e);
         }
      }
      try {
         CallSite site = (CallSite)cell.get();
         return (String)site.getTarget().invokeExact(id, seed);
      } catch (Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }
   
   private static String siteString11(int id, long seed) {
      BootstrapLinker cell = BootstrapLinker.cells.get(13);
      
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(13, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(13, null, e);
         }
      }
      
      try {
         CallSite callsite = (CallSite)cell.get();
         return (String)callsite.getTarget().invokeExact(id, seed);
      }
      catch (Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }
   
   private static String siteString10(int id, long seed) {
      BootstrapLinker cell = BootstrapLinker.cells.get(12);
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(12, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(12, null, e);
         }
      }
      try {
         CallSite callsite = (CallSite)cell.get();
         return (String)callsite.getTarget().invokeExact(id, seed);
      } catch (Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }

   /**
    * Adds one translated line per stored design entry whose design id resolves, showing design
    * name and color. It exits early when the stack has no compound or the compound lacks the key.
    */
   @Override
   public strictfp void addInformation(final ItemStack stack, final Player player, final List list, final boolean advanced) {
      final long seed = DyedBlockItem.key ^ (0x595891dc616d02cbL ^ 0x5958cc500ea84dffL);
      final CompoundTag tag = stack.getSubCompound(siteString6((int) ((long) -2137616877 ^ -2137596570),
            0x55848115503d9299L ^ 0x41619b568e6be6a7L ^ seed), (int) ((long) 1464855805 ^ 1464855805) != 0);
      try {
         if (tag == null || !tag.hasKey(siteString7((int) ((long) 1170146596 ^ 1170152188),
               0x33e074240d6e720cL ^ 0x35f65a25e376ca95L ^ seed))) {
            return;
         }
      }
      catch (FlowException exception) {
         throw passThrough(exception);
      }
      if (DyedBlockItem.haltFlag) {
         throw null;
      }
      // The second argument picks which element type of list to read, so entries of another type
      // are left out.
      final TagList entries = tag.getTagList(siteString8((int) ((long) 715688109 ^ 715698169),
            0xe479a61b77271db7L ^ 0xca6026b67bfa9da0L ^ seed), (int) ((long) 647894982 ^ 647894988));
      if (DyedBlockItem.haltFlag) {
         throw null;
      }
      try {
         for (int index = (int) ((long) -1083996017 ^ -1083996017); index < entries.tagCount(); ++index) {
            // Stops at a fixed cap even when the list holds more entries, which limits the tooltip
            // length.
            if (index >= (int) ((long) 456064704 ^ 456064710)) {
               if (DyedBlockItem.haltFlag) {
                  throw null;
               }
               break;
            }
            final CompoundTag entry = entries.getCompoundTagAt(index);
            final DyeColor color = DyeColor.byDyeDamage(entry.getInteger(siteString9((int) ((long) -1022123665
                  ^ -1022119286), 0x672402fafde71369L ^ 0x7bde7781e399a7c6L ^ seed)));
            final BannerBlockEntity.Design design = BannerBlockEntity.Design.byId(entry.getString(siteString10((int) ((long) 495361066
                  ^ 495385220), 0x54a353ca777cafecL ^ 0x5c65ee0c3f47ee0aL ^ seed)));
            // Design.byId returns null for ids it does not know, and those entries add no line.
            if (design != null) {
               list.add(Translator.translate(new StringBuilder(siteString11((int) ((long) 614141647
                     ^ 614160887), 0xfaf3db1b7cc52190L ^ 0xd6cc93950eaf51e4L ^ seed))
                     .append(design.getName()).append(".").append(color.getName()).toString()));
               if (DyedBlockItem.haltFlag) {
                  throw null;
               }
            }
         }
      }
      catch (FlowException exception) {
         throw passThrough(exception);
      }
   }

   // Decrypts the string table that lookupString reads from.
   static {
      try {
         // Builds the key the same way lookupString does, from a seed tied to this block's
         // constant.
         final long seed = DyedBlockItem.key ^ (0x97e498e2e9a0630dL ^ 0x97e4849eef0372c5L);
         final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         final int mode = (int) ((long) 1048645264 ^ 1048645266);
         final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         final byte[] bytes = new byte[(int) ((long) -734397498 ^ -734397490)];
         bytes[(int) ((long) -251071752 ^ -251071752)] = (byte) (int) (seed >>> (int) ((long) -652384308 ^ -652384268));
         int index = (int) ((long) -292644125 ^ -292644126);
         while (index < (int) ((long) 943238693 ^ 943238701)) {
            bytes[index] = (byte) (int) (seed << index * (int) ((long) 1565867095 ^ 1565867103)
                  >>> (int) ((long) -31331465 ^ -31331505));
            index++;
            if (DyedBlockItem.haltFlag) {
               throw null;
            }
         }
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(bytes)),
               new IvParameterSpec(new byte[(int) ((long) -1799177696 ^ -1799177688)]));
         final String[] table = new String[(int) ((long) -72858641 ^ -72858652)];
         int count = (int) ((long) 854462237 ^ 854462237);
         // Records are read in sequence: after each decrypted chunk, the char at the new offset
         // gives the next chunk's length, and offset++ skips that char before the next substring.
         String data = "";
         int length = ""
               .length();
         int chunkLength = (int) ((long) 446126677 ^ 446126709);
         int offset = (int) ((long) 1088952705 ^ -1088952706);
         decrypt: while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = (int) ((long) -1709526292 ^ 1709526291);
            if (DyedBlockItem.haltFlag) {
               throw null;
            }
            do {
               // Each decrypted value is interned, so equal strings share one instance.
               final String value = decode(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               switch (pass) {
                  case 0: {
                     table[count++] = value;
                     if ((offset += chunkLength) < length) {
                        chunkLength = data.charAt(offset);
                        if (DyedBlockItem.haltFlag) {
                           throw null;
                        }
                        break;
                     }
                     // The decrypted table becomes encrypted, the per-slot source lookupString
                     // decrypts again with its own seed-derived key. decrypted starts with every
                     // entry null.
                     DyedBlockItem.encrypted = table;
                     DyedBlockItem.decrypted = new String[(int) ((long) -636017953 ^ -636017964)];
                     if (DyedBlockItem.haltFlag) {
                        throw null;
                     }
                     break decrypt;
                  }
                  default: {
                     table[count++] = value;
                     if ((offset += chunkLength) < length) {
                        // With more records left, reading continues in the current source.
                        chunkLength = data.charAt(offset);
                        if (DyedBlockItem.haltFlag) {
                           throw null;
                        }
                        continue decrypt;
                     }
                     // Once the first source runs out, the loop resets length and offset for a
                     // second source, and pass 0 then publishes the table.
                     data = "";
                     length = ""
                           .length();
                     chunkLength = (int) ((long) -1101067214 ^ -1101067246);
                     offset = (int) ((long) 72491788 ^ -72491789);
                     break;
                  }
               }
               offset++;
               chunk = data.substring(offset, offset + chunkLength);
               pass = (int) ((long) 818860751 ^ 818860751);
            } while (!DyedBlockItem.haltFlag);
            throw null;
         }
      }
      catch (Throwable t) {
         // Any failure is rethrown unchecked, so class initialization fails with it.
         throw rethrow(t);
      }
   }

   /**
    * Finds the bootstrap method once with bootstrapType's signature and caches it in cell 1. Later
    * calls reuse the handle or rethrow the stored error.
    */
   private static MethodHandle bootstrapHandle() {
      BootstrapLinker cell = BootstrapLinker.cells.get(1);

      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(DyedBlockItem.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            cell = BootstrapLinker.keep(1, null, BootstrapLinker.failure(e));
         } catch (LinkageError e) {
            cell = BootstrapLinker.keep(1, null, e);
         }
      }
      return (MethodHandle)cell.get();
   }

   /**
    * Lookup, name and MethodType in, CallSite out: the shape of bootstrap, which every string site
    * passes to BootstrapLinker.site.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameterTypes);
   }
}
