/*
 * Supplies an anvil-backed interaction object for one block position: it opens a RepairContainer
 * over the stored world and position and reports a GUI id, a name and a display-name suffix. Those
 * strings are not held as literals; each is fetched through one of three call-site helpers that
 * lazily link a MutableCallSite. The first call on that site DES-decrypts a string and rebinds the
 * site to return that string as a constant. The static initializer must finish first, because it
 * fills encoded and allocates the decoded cache that decryptString indexes. Linked sites, method
 * handles and linkage errors share a five-slot atomic array, so the first stored result is reused.
 */
package __;

import common.Bootstrap2;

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
import game.World;
import game.Blocks;
import game.Player;
import game.Container;
import game.PlayerInventory;
import world.BlockPos;
import game.TextComponent;
import game.InteractionObject;
import game.RepairContainer;
import game.FormattedComponent;

public final class ConnectingBlockModel implements InteractionObject {

    private transient World state;
    /**
     * Every seed and key in the class is XORed with this value, so changing it changes every
     * derived index and DES key. Static fields initialize in textual order, so it is set before
     * the static block reads it.
     */
    private static transient long stringKey = Bootstrap2.combine(0x1b9ce4ae4c81c1edL ^ 0x26df80d5c101558cL,
            0xc350e9ac550f4db8L ^ 0xa85b08c818ef5836L, MethodHandles.lookup().lookupClass())
            .update(0x408a9da8b01b7ae0L ^ 0x408a9109e2a91d44L);
    private transient BlockPos pos;
    /**
     * Per-index cache of fully decrypted strings, allocated with three null slots by the static
     * block; a slot stays null until decryptString first fills it.
     */
    private static transient String[] decoded;
    // Never set here; when set from outside, the guarded checks throw.
    public static transient boolean tripwire;
    /**
     * Strings produced by the static block, each still encrypted under a second, per-call key that
     * decryptString derives from its seed.
     */
    private static transient String[] encoded;
    // Cipher, key factory and IV per thread id.
    private static transient Map cipherCache = new HashMap<>(13);

    /**
     * Both values are passed unchanged to every RepairContainer this object creates.
     */
    public ConnectingBlockModel(final World world, final BlockPos pos) {
        this.state = world;
        this.pos = pos;
    }

    @Override
    public final strictfp String getGuiId() {
        // Folds stringKey into the seed; decryptString later uses the seed's low 15 bits to pick
        // an index and all 64 bits as the DES key.
        long seed = 0x7b425cbeede79a42L ^ 0x3af70c70877ee61eL ^ (stringKey ^ (0x44806513904e5bb5L ^ 0x448044ed575776b4L));
        return ConnectingBlockModel.decryptSite0((int) ((long) 77588218 ^ 77568994), seed);
    }

    @Override
    public final strictfp String getName() {
        long seed = 0xfaa986a8575faa9eL ^ 0xe844c257a5e8b3ceL ^ (stringKey ^ (0xce95c74a4ae52736L ^ 0xce959d76d8f7421dL));
        return ConnectingBlockModel.decryptSite1((int) ((long) 1688310625 ^ 1688322910), seed);
    }

    @Override
    public final strictfp Container createContainer(final PlayerInventory inventory, final Player player) {
        // A new container is built on each call, so each opening gets its own RepairContainer over
        // the same world and position.
        RepairContainer container = new RepairContainer(inventory, this.state, this.pos, player);
        return container;
    }

    @Override
    public final strictfp TextComponent getDisplayName() {
        long seed = stringKey ^ (0xf8e64ff83a257a44L ^ 0xf8e62d971c29a1b4L);
        // The display name is the anvil translation key with a decrypted suffix appended, wrapped
        // with an empty argument array.
        FormattedComponent text = new FormattedComponent(Blocks.ANVIL.getTranslationKey()
                + ConnectingBlockModel.decryptSite2((int) ((long) -656230016 ^ -656231007),
                        0x7704e75c575d5ee2L ^ 0x15958b7483222574L ^ seed), new Object[0]);
        return text;
    }

    @Override
    public strictfp boolean hasCustomName() {
        return false;
    }

    /**
     * Builds a site of the requested type whose target, on its first run, calls bootstrapConstant
     * with the lookup, this site, the name and the call's own arguments.
     */
    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {

            // asCollector packs the site's trailing parameters, int id and long seed, into one
            // boxed Object[]; this is why bootstrapConstant reads an Integer and a Long.
            MethodHandle handle = ConnectingBlockModel.constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
            Object[] prefix = new Object[3];
            prefix[0] = lookup;
            prefix[1] = site;
            prefix[2] = name;
            // Binds the lookup, the site and the name as the first three arguments, so only the
            // collected call arguments remain open.
            handle = MethodHandles.insertArguments(handle, 0, prefix);
            // explicitCastArguments narrows the Object return to the site's String type, so the
            // target type equals the requested type that BootstrapLinker.site checks.
            site.setTarget(MethodHandles.explicitCastArguments(handle, type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment5140$trolmoment972" + " : " + name + " : " + type.toString(), e);
        }
        if (tripwire) {
            throw null;
        }
        return site;
    }

    // Decrypts the requested string once and binds the call site to it as a constant.
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] arguments) {


        String value = ConnectingBlockModel.decryptString(((Integer) arguments[0]).intValue(),
                                 ((Long) arguments[1]).longValue());

        // After this rebinding, later calls return the cached value and ignore their int and long
        // arguments, so each site yields only the string of its first call.
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        // The current call still needs a result because the old target was only replaced, not
        // re-invoked.
        return value;
    }

    private static final strictfp String decryptString(final int id, final long seed) {
        try {
            // The index must land in 0 to 2, since encoded and decoded have three slots; anything
            // else throws, and the catch below rethrows it unchanged.
            int index = id ^ (int) (seed & 0x7FFFL) ^ 28775;
            if (decoded[index] == null) {
                Object[] ciphers;
                // The labeled block lets a cache hit break out past the creation code with the
                // thread's existing cipher objects.
                cached: {
                    try {
                        Long threadId = Thread.currentThread().getId();
                        ciphers = (Object[]) cipherCache.get(threadId);
                        if (ciphers != null) {
                            break cached;
                        }
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(threadId, ciphers);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment5140$trolmoment972", e);
                    }
                    if (tripwire) {
                        throw null;
                    }
                }
                // Splits the seed into eight key bytes, most significant first. For example, seed
                // 0x0102030405060708 gives bytes 01 through 08, because shifting left by i*8 and
                // then unsigned right by 56 isolates byte i.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (seed >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (seed << i * 8 >>> 56);
                    if (tripwire) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                // The shared Cipher is reinitialized with a key from this call's seed on each
                // cache miss.
                SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
                ((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) ciphers[2]);
                // ISO-8859-1 maps each char from 0 to 255 to one byte, so the stored string
                // carries the ciphertext bytes unchanged.
                byte[] bytes = encoded[index].getBytes("ISO-8859-1");
                decoded[index] = unpackChars(((Cipher) ciphers[0]).doFinal(bytes));
            }
            return decoded[index];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a modified UTF-8 style byte sequence into a string.
    private static final strictfp String unpackChars(final byte[] bytes) {
        // count tracks chars written and can end lower than the byte count, because multi-byte
        // forms produce one char.
        int count = 0;
        int length;
        // The byte count is an upper bound on the char count, since each char uses at least one
        // byte.
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int value;
            // Any byte below 0xC0, including the 0x80 to 0xBF range, becomes one char with the
            // same value.
            if ((value = 0xFF & bytes[index]) < 0xC0) {
                chars[count++] = (char) value;
                if (tripwire) {
                    throw null;
                }
            } else if (value < 0xE0) {
                char high = (char) ((char) (value & 0x1F) << 6);
                index++;
                char combined = (char) (high | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
                if (tripwire) {
                    throw null;
                }
            } else if (index < length - 2) {
                char high = (char) ((char) (value & 0x0F) << 12);
                index++;
                char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
                index++;
                char combined = (char) (middle | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
            }
            // Moves past the last byte the branch consumed, whichever branch ran.
            index++;
            if (tripwire) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }


    /**
     * The unchecked cast lets checked exceptions leave without a throws clause. The
     * RuntimeException return type lets callers write "throw sneakyThrow(x)" as a terminating
     * statement, though it never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Slot 0 caches this site. A LinkageError is stored too, so every later call rethrows the same
     * error instead of linking again.
     */
    private static String decryptSite0(int id, long seed) {


        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(0,
                                     BootstrapLinker.site(ConnectingBlockModel.siteBootstrapHandle(),
                                                              MethodHandles.lookup(),
                                                              "",
                                                              ConnectingBlockModel.decryptSiteType()),
                                     null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call to match (int, long)String exactly; the String cast and
            // the primitive arguments make it match decryptSiteType.
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(id, seed);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked or not.
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle for the site bootstrap. A ReflectiveOperationException is converted
     * by failure into a LinkageError so it can be stored and rethrown.
     */
    private static final strictfp MethodHandle siteBootstrapHandle() {


        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(1,
                                     MethodHandles.lookup()
                                             .findStatic(ConnectingBlockModel.class, "", ConnectingBlockModel.siteBootstrapType()),
                                     null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }


    /**
     * The parameter list matches bootstrapSite: lookup, name, requested type.
     */
    private static MethodType siteBootstrapType() {

        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;

        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Each of the three site helpers links its site with this (int, long)String type.
     */
    private static MethodType decryptSiteType() {

        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Uses its own slot 2, so its site binds a constant separate from those of the other two
     * helpers.
     */
    private static strictfp String decryptSite1(int id, long seed) {


        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(2,
                                     BootstrapLinker.site(siteBootstrapHandle(),
                                                              MethodHandles.lookup(),
                                                              "",
                                                              decryptSiteType()),
                                     null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(2, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Same pattern as the other site helpers, with slot 3.
     */
    private static strictfp String decryptSite2(int id, long seed) {


        BootstrapLinker linked = BootstrapLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(3,
                                     BootstrapLinker.site(siteBootstrapHandle(),
                                                              MethodHandles.lookup(),
                                                              "",
                                                              decryptSiteType()),
                                     null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(3, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Slot 4 caches the handle that bootstrapSite wraps as each site's first target.
     */
    private static strictfp MethodHandle constantBootstrapHandle() {


        BootstrapLinker linked = BootstrapLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(4,
                                     MethodHandles.lookup()
                                             .findStatic(ConnectingBlockModel.class, "", ConnectingBlockModel.constantBootstrapType()),
                                     null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(4, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(4, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }


    /**
     * The parameter list matches bootstrapConstant's signature.
     */
    private static strictfp MethodType constantBootstrapType() {

        Class[] parameters = new Class[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = MutableCallSite.class;
        parameters[2] = String.class;
        parameters[3] = Object[].class;

        return MethodType.methodType(Object.class, parameters);
    }

    // Holds each linked call site or handle, or the error raised while linking it.
    private static final class BootstrapLinker {

        /**
         * Slots 0, 2 and 3 hold call sites; slots 1 and 4 hold method handles.
         */
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<BootstrapLinker>(5);
        final Object value;
        final LinkageError error;


        BootstrapLinker(Object value, LinkageError error) {

            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first linker stored, so when two threads race, both return
         * that same linker.
         */
        static BootstrapLinker keep(int cell, Object value, LinkageError error) {

            BootstrapLinker linker = new BootstrapLinker(value, error);
            cells.compareAndSet(cell, null, linker);
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, not only the first.
         */
        Object get() {

            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments[2] is the requested MethodType; the result must be a CallSite whose target has
         * that exact type. Errors pass through, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {

            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
         * Requires a bootstrap whose first parameter is a Lookup and that has at least two
         * parameters, then casts its result through identity on the Class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {

            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Keeps a LinkageError cause as is; otherwise it maps the exception to a matching error
         * subtype, where later checks override earlier ones, and chains the original cause, or the
         * exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {


            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                if (thrown.getCause() != null) {
                    error.initCause(thrown.getCause());
                } else {
                    error.initCause(thrown);
                }

                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {

            throw (T) thrown;
        }
    }

    // Decrypts the packed strings that the call sites later decrypt once more.
    static {
        // Uses the same seed-to-key byte split as decryptString, with a key derived from
        // stringKey.
        try {
            long key = stringKey ^ (0xa5b4ca144f47c74aL ^ 0xa5b4f1920f74723aL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                if (tripwire) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] parts = new String[3];
            int count = 0;
            String packed = "";
            int length = packed.length();
            // Chunks are length-prefixed: the first is 24 chars, and after each chunk the char at
            // the next offset gives the next chunk's length.
            int chunk = 24;
            int offset = -1;
            while (true) {
                // This skips the length char. On the first pass it moves from -1 to 0, so chars 0
                // to 23 are read; if offset 24 is still inside the string, charAt(24) sets the
                // next length.
                offset++;
                String part = packed.substring(offset, offset + chunk);
                if (tripwire) {
                    throw null;
                }
                // Each chunk is decrypted, unpacked and interned into the next of three slots.
                String value = unpackChars(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if (tripwire) {
                    throw null;
                }
                parts[count++] = value;
                if ((offset += chunk) >= length) {
                    break;
                }
                chunk = packed.charAt(offset);
                if (tripwire) {
                    throw null;
                }
            }
            // Both arrays are assigned only after every chunk decodes, so decryptString sees a
            // full encoded array and an all-null decoded cache.
            encoded = parts;
            decoded = new String[3];
            if (tripwire) {
                throw null;
            }
        } catch (Throwable thrown) {
            // Any failure here is rethrown unchanged and makes class initialization fail.
            throw ConnectingBlockModel.sneakyThrow(thrown);
        }
    }
}
