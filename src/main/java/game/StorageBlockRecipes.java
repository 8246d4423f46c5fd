/*
 * Registers recipes that turn each of nine storage blocks into stored stacks of nine items and
 * back, plus gold nuggets to and from a gold ingot. The constructor fills the block/stack table,
 * and emit walks it and passes each recipe to the RecipeRegistry. Some recipe pattern strings come
 * from stringSite helpers. Each helper links a MutableCallSite on its first call, and that site
 * calls decrypt through bootstrap and bootstrapString. decrypt DES-decrypts one entry of
 * encryptedStrings, which the static initializer builds, and caches the text in decryptedCache.
 * The sites and handles are linked lazily and kept in CallSiteLinkage.cells, so each is resolved
 * only once.
 */
package game;

import common.Bootstrap2;
import common.FlowException;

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

// Registers, for each storage block, a recipe producing the block and one turning it back into its items.
final public class StorageBlockRecipes
{
    /**
     * Each row is {Block, ItemStack}, and emit casts the entries in that order. The constructor
     * builds the table, so each instance holds its own copy.
     */
    transient private Object [][] entries;
    /**
     * Holds one slot per entry of encryptedStrings; a null slot means decrypt has not yet produced
     * that string.
     */
    transient private static String [] decryptedCache;

    /**
     * Many steps read this flag. When it is true, the `throw null` that follows raises a
     * NullPointerException.
     */
    public static transient boolean tamperFlag;

    /**
     * Holds the ciphertexts as ISO-8859-1 strings, indexed like decryptedCache.
     */
    transient private static String [] encryptedStrings;
    /**
     * Computed once during class initialization. The static initializer and emit both XOR it with
     * fixed constants to derive their keys.
     */
    transient private static long seed
        = Bootstrap2.combine(0x70c9df28d2155283L, 0xfb03d4e496c6f307L,
            MethodHandles.lookup().lookupClass()).update(0xf5cc96497e90L);
    /**
     * Maps a thread id to that thread's {Cipher, SecretKeyFactory, IvParameterSpec} triple, which
     * decrypt reuses.
     */
    transient private static Map keyCache
        = new HashMap(13);

    static
    {
        try {
            // The eight bytes of this value, high byte first, become the DES key.
            long derivedKey = seed ^ 0x644c93b5d24eL;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int opmode = Cipher.DECRYPT_MODE;
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            byte [] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by i*8 and then unsigned-right by 56 isolates byte i. For
                // 0x0102030405060708 and i=1, the shift gives 0x02.
                keyBytes[i] = (byte)(derivedKey << (i * 8) >>> 56);
                if (tamperFlag) throw null;
            }
            DESKeySpec keySpec
                = new DESKeySpec(keyBytes);
            SecretKey key = skf.generateSecret(keySpec);
            // decrypt builds the same IV, so both paths decrypt with the same cipher parameters.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(opmode, key, iv);
            String encryptedString
                = "";
            String [] strings = new String[2];
            int idx = 0;
            // The first part has a fixed length; each later part is prefixed by its length.
            int len = encryptedString.length(), parts = 16, i = -1;
            while (true) {
                // ++i runs before i + parts is evaluated, so the part starts right after the
                // previous length character. The first part is substring(0,16); i then becomes 16,
                // charAt(16) gives the next length, and the next part starts at 17.
                String part = encryptedString.substring
                    (++i, i + parts);
                if (tamperFlag) throw null;
                // ISO-8859-1 maps each char 0 to 255 to exactly one byte, so the ciphertext length
                // is kept.
                byte [] bytes = part.getBytes
                    ("ISO-8859-1");
                strings[idx++]
                    = bytesToString(cipher.doFinal
                        (bytes)).intern();
                if (tamperFlag) throw null;
                if ((i += parts) >= len) break;
                parts = encryptedString.charAt(i);
                if (tamperFlag) throw null;
            }
            // Published only after every part has decrypted, so a failure leaves the field unset.
            encryptedStrings = strings;
            // Sized like strings, so every index that decrypt can reach has a slot.
            decryptedCache= new String[2];
            if (tamperFlag) throw null;
        } catch (Throwable e) {
            // Checked JCE exceptions leave unwrapped; the JVM then reports any non-Error from
            // class initialization as an ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    public StorageBlockRecipes()
    {
        // Each stored stack has a count of 9. For lapis, DYE gets the damage value from
        // DyeColor.BLUE.getDyeDamage(); coal passes 0 explicitly.
        entries = new Object[][]
            { {Blocks.GOLD_BLOCK,
                 new ItemStack
                    (Items.GOLD_INGOT,
                    9)},

              {Blocks.IRON_BLOCK,
                 new ItemStack
                    (Items.IRON_INGOT,
                    9)},

              {Blocks.DIAMOND_BLOCK,
                 new ItemStack
                    (Items.DIAMOND,
                    9)},

              {Blocks.EMERALD_BLOCK,
                 new ItemStack
                    (Items.EMERALD,
                    9)},

              {Blocks.LAPIS_BLOCK,
                 new ItemStack
                    (Items.DYE,
                    9,
                     DyeColor.BLUE
                        .getDyeDamage())},

              {Blocks.REDSTONE_BLOCK,
                 new ItemStack
                    (Items.REDSTONE,
                    9)},

              {Blocks.COAL_BLOCK,
                 new ItemStack
                    (Items.COAL,
                    9, 0)},

              {Blocks.HAY_BLOCK,
                 new ItemStack
                    (Items.WHEAT,
                    9)},

              {Blocks.SLIME_BLOCK,
                 new ItemStack
                    (Items.SLIME_BALL,
                    9)} };
    }

    /**
     * Adds two recipes per table row, then the gold nugget pair. Call it after construction,
     * because the constructor fills entries.
     */
    strictfp public void emit
        (RecipeRegistry registry)
    {
        // Each stringSite call receives this value XORed with its own constant, so its long
        // argument depends on seed.
        long key = seed ^ 0x599a79f2bb3eL;
        if (tamperFlag) throw null;
        try {
            {
                // Each row yields a pack recipe (stored stack to block) and an unpack recipe
                // (block to stored stack).
                for (Object[] entry : entries)
                {
                    Block block    = (Block)entry[0];
                    ItemStack stored = (ItemStack)entry[1];
                    ItemStack blockStack = new ItemStack(block);
                    // The array holds three strings from the call sites, then '#' and the stack it
                    // is paired with. stringSite4 and stringSite5 get identical arguments, so
                    // decrypt maps them to the same cache slot.
                    Object[] packArgs
                        = new Object[]
                        { stringSite3
                            (11641, 0x2bd9f7780067eae1L ^ key),
                         stringSite4
                            (24928, 0x390db410352f26f9L ^ key),
                         stringSite5
                            (24928, 0x390db410352f26f9L ^ key),
                          '#',
                          stored };
                    registry.addRecipe(blockStack, packArgs);
                    // The single "#" row pairs '#' with the block and yields the nine-item stack.
                    registry.addRecipe(stored, new Object[]
                        { "#",
                          '#',
                          block });
                }
                ItemStack ingot
                    = new ItemStack(Items.GOLD_INGOT);
                // The three site calls share the arguments of stringSite4, so they resolve to the
                // same cached string as the rows of the pack recipe.
                registry.addRecipe(ingot, new Object[]
                    { stringSite0
                        (24928, 0x390db410352f26f9L ^ key),
                      stringSite1
                        (24928, 0x390db410352f26f9L ^ key),
                      stringSite2
                        (24928, 0x390db410352f26f9L ^ key),
                      '#',
                      Items.GOLD_NUGGET });
                ItemStack nuggets
                    = new ItemStack(Items.GOLD_NUGGET,
                    9);
                registry.addRecipe(nuggets, new Object[]
                    { "#",
                      '#',
                      Items.GOLD_INGOT });
            }
        } catch (FlowException e) {
            // unwrap returns its argument, so the FlowException is rethrown as it was caught.
            throw unwrap(e);
        }
    }

    // Resolves the string for a linked call site once and binds the site to that constant.
    private final static strictfp
        Object bootstrapString
        (MethodHandles.Lookup lookup,
        MutableCallSite site,
        String name,
        Object[] args) {
        // The call site's int and long arguments arrive boxed in args, because bootstrap collects
        // them with asCollector.
        String value
            = StorageBlockRecipes.decrypt
            ((int)args[0],
            (long)args[1]
            );
        MethodHandle mh
            = MethodHandles.constant
            (String.class, value);
        Class [] argTypes
            = new Class[]
            { int.class, long.class };
        // dropArguments discards the (int, long) arguments. Later calls through this site return
        // value at once without calling decrypt again.
        site
            .setTarget(MethodHandles.dropArguments(mh,
            0, argTypes));
        // The first call does not go through the new target, so it returns the value itself.
        return (Object)value;
    }

    // Decodes the UTF-8 style encoding of the decrypted bytes.
    private final static strictfp String bytesToString
        (byte [] bytes)
    {
        // length counts chars written, and pos counts bytes read.
        int length = 0;
        int count, pos;
        char [] chars
            = new char[count
                = bytes.length];
        char decoded;
        for (pos = 0;
             pos < count; ++pos)
        {
            int value
                = bytes[pos]
          & 0xff;
            // The high nibble picks the sequence form. Values 0 to 11 are copied as one char (so
            // 0x80 to 0xBF also pass through), 12 and 13 start two-byte forms, and 14 and 15 start
            // three-byte forms.
            switch (value
                >> 4)
                    {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    chars[length++]
                        = (char)value;
                    if (tamperFlag) throw null;
                    break;
                case 12:
                case 13:
                    // Example: 0xC3 0xA9 gives (3<<6)|0x29 = 0xE9. There is no bounds check, so a
                    // lead byte at the end raises ArrayIndexOutOfBoundsException.
                    pos += 1; chars[length++]
                        = (char)
                        ((char)(value
                        & 31) << 6
                        | (char)bytes
                        [pos] & 63);
                    if (tamperFlag) throw null;
                    break;
                case 14:
                case 15:
                    // Needs two following bytes; otherwise the lead byte is skipped and nothing is
                    // written. Example: 0xE2 0x82 0xAC gives 0x2000|0x80|0x2C = 0x20AC.
                    if (pos < count - 2) {
                        decoded = (char)
                            ((char)
                            (value
                            & 15) << 12
                            | (char)
                            (bytes
                            [pos += 1] & 63) << 6
                            | (char)
                            (bytes
                            [pos += 1] & 63));
                        chars
                            [length++]
                            = decoded;
                    }
            }
            if (tamperFlag) throw null;
        }
        // Each char uses at least one byte, so bytes.length bounds chars; only the first length
        // chars are used.
        return new String(chars, 0, length);
    }

    private final static strictfp
        FlowException unwrap
        (FlowException exception)
    {
        return exception;
    }

    /**
     * Returns a site whose first target calls bootstrapString. That call rebinds the site to a
     * constant.
     */
    private final static strictfp
        CallSite bootstrap(MethodHandles.Lookup lookup,
        String name, MethodType type)
    {
        MutableCallSite cs
            = new MutableCallSite(type);
        try {
            // asCollector packs the site's call arguments (here an int and a long) into the
            // trailing Object[].
            MethodHandle bsm
            = bootstrapHandle1()
            .asCollector(Object[].class,
            type.parameterCount());
            // Prepends lookup, the new site and name, which fills bootstrapString's first three
            // parameters.
            bsm = MethodHandles.insertArguments
                (bsm, 0, new Object[]
                { lookup, cs,
                  name, });
            // Adapts the handle to the site's exact type; this boxes the int and long and casts
            // the Object result to String.
            bsm = MethodHandles.explicitCastArguments
                (bsm, type);
            cs.setTarget(bsm);
        } catch (Exception e) {
            // The message includes the name and type that failed to link.
            throw new RuntimeException
                (" " + "/trolmoment4388"
                + " : " + name + " : "
                + type.toString(), e);
        }
        if (tamperFlag) throw null;
        return cs;
    }

    // Decrypts and caches the string selected by the index and key, keeping cipher state per thread.
    private final static strictfp
        String decrypt(int index, long key)
    {
        try {
            // Mixes index with the low 15 bits of key and a constant to get the cache slot. A
            // result outside the array throws, and the catch below rethrows that exception.
            int idx = index ^ (int)(key & 0x7fffL) ^ 8771;
            if (decryptedCache[idx] == null) {
                // The labeled block lets a cached state exit early with break and skip the
                // creation code.
                Object [] state = null;
                stateLookup: {
                    try {
                        // Keys the map by thread id, so each thread reuses its own Cipher. A
                        // Cipher holds state between init and doFinal.
                        Long threadId
                            = Thread.currentThread().getId();
                        state = (Object[])keyCache.get(threadId);
                        if (state != null) break stateLookup;
                        state = new Object[3];
                        state[0] = Cipher.getInstance
                            ("DES/CBC/PKCS5Padding");
                        state[1] = SecretKeyFactory.getInstance
                            ("DES");
                        state[2] = new IvParameterSpec(new byte[8]);
                        keyCache.put(threadId, state);
                    } catch (Exception e) {
                        throw new RuntimeException
                            (" " + "/trolmoment4388", e);
                    }
                    if (tamperFlag) throw null;
                }
                byte [] keyBytes = new byte[8];
                // Same byte extraction as the static initializer, taken from the key argument.
                keyBytes[0] = (byte)(key >>> 56);
                int keyIndex = 1;
                while (keyIndex < 8) {
                    keyBytes[keyIndex] =
                        (byte)(key
                        << (keyIndex * 8) >>> 56);
                    ++keyIndex;
                    if (tamperFlag) throw null;
                }
                DESKeySpec dks = new DESKeySpec(keyBytes);
                SecretKey secretKey =
                    ((SecretKeyFactory)state[1])
                    .generateSecret(dks);
                ((Cipher)state[0]).init
                    (Cipher.DECRYPT_MODE,
                    secretKey,
                    (IvParameterSpec)state[2]);
                // ISO-8859-1 turns the stored chars back into the original ciphertext bytes.
                byte [] bytes = encryptedStrings[idx]
                    .getBytes
                    ("ISO-8859-1");
                decryptedCache[idx] = bytesToString
                    (((Cipher)state[0])
                    .doFinal(bytes));
            }
            return decryptedCache[idx];
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates as is. The
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this site. On the first call the site is linked through bootstrapHandle0, and a
     * LinkageError is stored so that every later call rethrows it.
     */
    private static String stringSite0(int target, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(0, null, cause);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type; site() already checked that
            // the target has it.
            return (String)((CallSite)cell.get()).getTarget().invokeExact(target, seed);
        }
        catch (Throwable escaped) {
            // pass rethrows the throwable unchanged.
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Cell 1 caches a static handle of bootstrapType. failure() turns reflective exceptions into
     * LinkageErrors, which are stored like any other.
     */
    private static MethodHandle bootstrapHandle0() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StorageBlockRecipes.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException failure) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(1, null, cause);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * (Lookup, String, MethodType) to CallSite, the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * (int, long) to String, the type of each string site and of its target.
     */
    private static MethodType stringType() {
        Class[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as stringSite0, using cell 2.
     */
    private static String stringSite1(int target, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(2, null, cause);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(target, seed);
        }
        catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Same linking as stringSite0, using cell 3.
     */
    private static String stringSite2(int target, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(3, null, cause);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(target, seed);
        }
        catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Same linking as stringSite0, using cell 4.
     */
    private static String stringSite3(int target, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(4, null, cause);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(target, seed);
        }
        catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Same linking as stringSite0, using cell 5.
     */
    private static String stringSite4(int target, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(5, null, cause);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(target, seed);
        }
        catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Same linking as stringSite0, using cell 6.
     */
    private static String stringSite5(int target, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(6, null, cause);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(target, seed);
        }
        catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Cell 7 caches the handle that bootstrap collects arguments into, typed by
     * bootstrapStringType.
     */
    private static MethodHandle bootstrapHandle1() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(7, MethodHandles.lookup().findStatic(StorageBlockRecipes.class, "", bootstrapStringType()), null);
            }
            catch (ReflectiveOperationException failure) {
                cell = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(failure));
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(7, null, cause);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[]) to Object, the signature of bootstrapString.
     */
    private static MethodType bootstrapStringType() {
        Class[] parameters = new Class[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = MutableCallSite.class;
        parameters[2] = String.class;
        parameters[3] = Object[].class;
        return MethodType.methodType(Object.class, parameters);
    }

    // Holds the lazily linked call sites and method handles, or the error raised while linking them.
    private static final class CallSiteLinkage {
        /**
         * Eight slots: 0 and 2 to 6 hold call sites, while 1 and 7 hold method handles.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot. Racing threads all read back the first
         * stored cell, whether it holds a value or an error.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cell that recorded an error rethrows it on every access.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] is the requested MethodType. The result must be a CallSite with exactly that
         * target type; Errors pass through, and other failures become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            }
            catch (Error escaped) {
                throw escaped;
            }
            catch (Throwable failed) {
                throw new BootstrapMethodError(failed);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. invoke on the
         * identity handle converts the result to the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error escaped) {
                throw escaped;
            }
            catch (Throwable failed) {
                throw new BootstrapMethodError(failed);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError of the same kind. Example:
         * NoSuchMethodException becomes NoSuchMethodError, with its cause, or the exception
         * itself, as the cause.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError)reflective.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                failure = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(reflective.getMessage());
            }
            failure.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return failure;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the site helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
