/*
 * Implements a command that sets the rain state of the server's first world and then sends
 * feedback whose text, like the command name and usage, comes from an encrypted string table. A
 * static initializer decrypts that table with DES, using a key built from key69. decryptSite0,
 * decryptSite1 and decryptSite2 each lazily link a MutableCallSite through callSiteBootstrap. On
 * its first call that site runs bootstrapConstant26, which decrypts one entry via decryptString
 * and then pins the site to a constant. Linkage stores each linked site, or its linking error, in
 * a fixed atomic array, so linking is attempted at most once per slot.
 */
package app;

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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.CommandSender;
import game.CommandException;
import game.BaseCommand;
import game.GameServer;
import game.WorldInfo;

public final class ToggleCommand extends BaseCommand {

    /**
     * Class-wide seed; every per-use key in this class is key69 XORed with a literal, so changing
     * it changes every derived key at once.
     */
    private static transient long key69 = Bootstrap2.combine(0x8f4e9b9178a36f17L ^ 0x7bb5e245e49ecdeaL, 0x5dcd4e5ea9119766L ^ 0xaf1532997523c7b3L, MethodHandles.lookup().lookupClass()).update(0x21ac89188ea60c16L ^ 0x21ac1257be46faa6L);
    /**
     * When set, the checks placed between steps run throw null, which raises a
     * NullPointerException at that point.
     */
    public static transient boolean forceFault = false;
    private static transient String[] encryptedTable;
    /**
     * Lazily filled plaintext per table index; decryptString writes each slot on first use and
     * returns it afterwards.
     */
    private static transient String[] decodedCache;
    /**
     * Per-thread crypto objects keyed by thread id; each value is an array of a Cipher, a
     * SecretKeyFactory and an IvParameterSpec.
     */
    private static transient Map threadCiphers = new HashMap<>((int) ((long) -194560398 ^ -194560385));

    // Decrypts the encrypted string table.
    static {
        try {
            // The table key is derived from key69 rather than stored, so the table only decrypts
            // correctly when the seed matches.
            long key420 = key69 ^ (0x3cca08333a1c3975L ^ 0x3cca7dead935b734L);
            Cipher c = Cipher.getInstance(new StringBuilder().append("DES").append("/").append("CBC").append("/").append("PKCS5Padding").toString());
            // mode is the operation-mode constant later handed to Cipher.init.
            int mode = (int) ((long) 15588258 ^ 15588256);
            SecretKeyFactory f = SecretKeyFactory.getInstance("DES");
            byte[] k = new byte[(int) ((long) -519079002 ^ -519078994)];
            // The first key byte comes from a single right shift of key420; the loop fills the
            // rest by shifting left by i times a step and then logically right, so each byte takes
            // a different slice of the long.
            k[(int) ((long) 1431524721 ^ 1431524721)] = (byte)(int)(key420 >>> (int) ((long) 1398454962 ^ 1398454922));
            for (int i = (int) ((long) -1839407341 ^ -1839407342); i < (int) ((long) -2046192868 ^ -2046192876); i++) {
                k[i] = (byte)(int)(key420 << i * (int) ((long) 1151340016 ^ 1151340024) >>>
                        (int) ((long) -144684383 ^ -144684391));
                if (forceFault) {
                    throw null;
                }
            }
            // The IV is a fresh all-zero-initialized array of the computed length.
            c.init(mode, f.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[(int) ((long) 1805778811 ^ 1805778803)]));
            String blob = "";

            String[] table = new String[(int) ((long) 1740307718 ^ 1740307717)];
            int input = (int) ((long) 813013826 ^ 813013826);
            int length = blob.length();
            // partLength starts as the length of the first part; after that each part's length is
            // read from the char that follows the previous part.
            int partLength = (int) ((long) 897665962 ^ 897665938);
            int offset = (int) ((long) 1882196785 ^ -1882196786);

            while (true) {
                // offset starts one below the first part and is advanced here, so the first
                // substring begins right after that starting value.
                ++offset;
                String part = blob.substring(offset, offset + partLength);
                if (forceFault) {
                    throw null;
                }
                // Each part is converted back to raw bytes with ISO-8859-1, so every char maps to
                // exactly one byte before decryption.
                String decodedString = bytesToString(c.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if (forceFault) {
                    throw null;
                }
                table[input++] = decodedString;

                // Advancing past the part and checking against the blob length ends the loop once
                // the last part has been consumed.
                if ((offset += partLength) >= length) {
                    break;
                }
                // The char at the new offset is used as a number, the length of the next part, and
                // the next iteration then skips over it.
                partLength = blob.charAt(offset);
                if (forceFault) {
                    throw null;
                }
            }

            // The tables are published only after every part has decoded; any throwable is
            // rethrown unchecked, so class initialization fails.
            encryptedTable = table;
            decodedCache = new String[(int) ((long) -1310445459 ^ -1310445458)];
            if (forceFault) {
                throw null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public strictfp int getRequiredLevel() {
        return (int) ((long) 725285806 ^ 725285804);
    }

    /**
     * Rebuilds a String from decrypted bytes into a char buffer as long as the input, since each
     * byte yields at most one char.
     */
    private static final strictfp String bytesToString(byte[] bytes) {
        int size = (int) ((long) -1871114611 ^ -1871114611);
        char[] b = new char[bytes.length];

        for (int i = (int) ((long) 1593129020 ^ 1593129020); i < bytes.length; i++) {
            // The lead byte is masked to an int, then compared against two bounds to choose a
            // one-, two- or three-byte form.
            int h = (int) ((long) 554668266 ^ 554668053) & bytes[i];

            if (h < (int) ((long) -826230952 ^ -826230888)) {
                // One-byte form: the masked value itself becomes the char.
                b[size++] = (char) h;
                if (forceFault) {
                    throw null;
                }
            } else if (h < (int) ((long) 1941323105 ^ 1941323137)) {
                // Two-byte form: the masked low bits of the lead byte are shifted up and ORed with
                // the masked bits of the next byte; ++i consumes that byte.
                b[size++] = (char) (((char) (h & (int) ((long) -918430714 ^ -918430695)) << (int) ((long) 286140701 ^ 286140699)) |
                        (char) (bytes[++i] & (int) ((long) -61527018 ^ -61526999)));
                if (forceFault) {
                    throw null;
                }
            } else if (i < (bytes.length - (int) ((long) -1798147746 ^ -1798147748))) {
                b[size++] = (char) (((char) (h & (int) ((long) -126643814 ^ -126643819)) << (int) ((long) 703344981 ^ 703344985)) |
                        (char) ((bytes[++i] & (int) ((long) -480872032 ^ -480872033)) << (int) ((long) -1205744450 ^ -1205744456)) |
                        (char) (bytes[++i] & (int) ((long) 548668063 ^ 548668064)));
            }
            if (forceFault) {
                throw null;
            }
        }

        // size counts the chars written, so only the filled prefix of the buffer becomes the
        // String.
        return new String(b, (int) ((long) 1527869540 ^ 1527869540), size);
    }

    /**
     * Runs on the first call through a call site from callSiteBootstrap; parameters holds that
     * call's int and long arguments.
     */
    private static final strictfp Object bootstrapConstant26(final java.lang.invoke.MethodHandles.Lookup lookup, final java.lang.invoke.MutableCallSite site, final java.lang.String name, final Object[] parameters) {
        // Decrypt the string selected by the call's arguments.
        String content = decryptString(((Integer) parameters[(int) ((long) 1621732302 ^ 1621732302)]).intValue(),
                ((Long) parameters[(int) ((long) -127105291 ^ -127105292)]).longValue());
        // Create constant from the decrypted string.
        MethodHandle targetHandle = MethodHandles.constant(String.class, content);
        // Later calls through this site return the constant directly.
        site.setTarget(MethodHandles.dropArguments(targetHandle, (int) ((long) 2108467442 ^ 2108467442),
                new Class[]{Integer.TYPE, Long.TYPE}));
        // This first call returns the decrypted string itself; later calls go straight to the
        // constant set on the site.
        return content;
    }

    /**
     * Returns its argument unchanged; toggle rethrows a caught FlowException through it.
     */
    private static final strictfp FlowException identity(final FlowException thrown) {
        return thrown;
    }

    /**
     * Because T is erased, the cast is unchecked, so any Throwable, checked ones included, leaves
     * without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * salt and bootstrap together choose the table index, and bootstrap also supplies the DES key
     * for that entry.
     */
    private static final strictfp String decryptString(final int salt, final long bootstrap) {
        try {
            // The index is salt XOR the masked low bits of bootstrap XOR a constant, so a given
            // pair of arguments always maps to the same slot.
            int index = salt
                    ^ (int) (bootstrap & (0xdc39de71ff7fee70L ^ 0xdc39de71ff7f918fL))
                    ^ (int) ((long) -1696443045 ^ -1696447738);

            // Each slot is decrypted at most once; later calls skip all crypto work and return the
            // cached string.
            if (decodedCache[index] == null) {
                Object[] tuple;

                try {
                    // Crypto objects are reused per thread: a Cipher holds state between init and
                    // doFinal, so threads do not share one.
                    Long tid = Thread.currentThread().getId();

                    tuple = (Object[]) threadCiphers.get(tid);

                    if (tuple == null) {
                        tuple = new Object[(int) ((long) -1349179867 ^ -1349179866)];
                        tuple[(int) ((long) 1314132295 ^ 1314132295)] = Cipher.getInstance(new StringBuilder().append("DES").append("/").append("CBC").append("/").append("PKCS5Padding").toString());
                        tuple[(int) ((long) 1266748192 ^ 1266748193)] = SecretKeyFactory.getInstance("DES");
                        tuple[(int) ((long) -1362688116 ^ -1362688114)] = new IvParameterSpec(new byte[(int) ((long) 10538390 ^ 10538398)]);
                        threadCiphers.put(tid, tuple);
                    }
                } catch (Exception wtf) {
                    // Failure to obtain the algorithm or key factory is wrapped with a fixed
                    // message and the original exception as cause.
                    throw new RuntimeException(" /trolmoment5813", wtf);
                }
                if (forceFault) {
                    throw null;
                }

                // The key bytes come from bootstrap with the same shift pattern the static
                // initializer uses on key420.
                byte[] k = new byte[(int) ((long) -1737871887 ^ -1737871879)];
                k[(int) ((long) -567780213 ^ -567780213)] = (byte) (bootstrap >>> (int) ((long) -543923445 ^ -543923405));

                for (int i = (int) ((long) 429280178 ^ 429280179); i < (int) ((long) 973548808 ^ 973548800); i++) {
                    k[i] = (byte) (bootstrap << i * (int) ((long) 205097147 ^ 205097139) >>> (int) ((long) -163214661 ^ -163214717));
                    if (forceFault) {
                        throw null;
                    }
                }

                // The key factory and Cipher cached for this thread are reinitialized with the key
                // for this entry on each uncached lookup.
                SecretKey init = ((SecretKeyFactory)
                        tuple[(int) ((long) -1738180025 ^ -1738180026)])
                        .generateSecret(
                                new DESKeySpec(k));

                ((Cipher) tuple[(int) ((long) -889910606 ^ -889910606)])
                        .init((int) ((long) 1155515092 ^ 1155515094), init, (IvParameterSpec)
                                tuple[(int) ((long) -1388469188 ^ -1388469186)]);
                // The stored ciphertext is turned back into bytes with ISO-8859-1 before doFinal.
                byte[] encryptedBytes = encryptedTable[index].getBytes("ISO-8859-1");
                decodedCache[index] = bytesToString(
                        ((Cipher) tuple[(int) ((long) 842738285 ^ 842738285)]).doFinal(encryptedBytes));
            }

            // Any throwable, including a bad index or a padding error, is rethrown unchecked by
            // the catch below.
            return decodedCache[index];
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Flips the setting, unless the guard flags are present.
    protected strictfp void toggle() {
        // th is derived like the other keys.
        long th = key69 ^ (0x2f3e44f2db521789L ^ 0x2f3e2374ace6aabcL);
        // flags decides the branch below: when null, the rain value is replaced; otherwise it is
        // left as read.
        String[] flags = FlowState.current();
        WorldInfo code = GameServer.getInstance().worlds[(int) ((long) -997907279 ^ -997907279)].getWorldInfo();
        int handle;

        try {
            // handle holds the current rain state as 1 or 0.
            handle = code.isRaining() ? 1 : 0;
        } catch (FlowException t) {
            throw identity(t);
        }

        // With no flags, handle becomes one of two constants chosen by whether it is currently
        // raining.
        if (flags == null && handle == 0) {
            handle = (int) ((long) -1934251677 ^ -1934251678);
        } else {
            // Flags present skips both assignments, so the setRaining call writes back the value
            // just read.
            if (flags == null) {
                if (forceFault) {
                    throw null;
                }

                handle = (int) ((long) -468440750 ^ -468440750);
            }
            if (forceFault) {
                throw null;
            }
        }

        // Any nonzero handle means raining.
        code.setRaining(handle != 0);
    }

    /**
     * Builds a MutableCallSite of the requested type whose first target routes into
     * bootstrapConstant26.
     */
    private static final strictfp CallSite callSiteBootstrap(final java.lang.invoke.MethodHandles.Lookup lookup, final java.lang.String name, final java.lang.invoke.MethodType type) {
        java.lang.invoke.MutableCallSite site = new java.lang.invoke.MutableCallSite(type);

        try {
            // asCollector packs all of the call's arguments into one Object[] matching
            // bootstrapConstant26's last parameter.
            MethodHandle targetHandle = callSiteBootstrapHandle().asCollector(Object[].class, type.parameterCount());
            // Prepending lookup, site and name lets bootstrapConstant26 replace this very site's
            // target.
            targetHandle = MethodHandles.insertArguments(
                    targetHandle, (int) ((long) -1225331716 ^ -1225331716), new Object[]{lookup, site, name});
            // explicitCastArguments adapts the handle to the site's exact type, so invokeExact on
            // the target matches.
            targetHandle = MethodHandles.explicitCastArguments(targetHandle, type);
            site.setTarget(targetHandle);
        } catch (Exception e) {
            // Linking failures carry the call name and type in the message.
            throw new RuntimeException(new StringBuilder()
                    .append(" ")
                    .append("/trolmoment5813")

                    .append(" : ")
                    .append(name)
                    .append(" : ")
                    .append(type.toString()).toString(),
                    e);
        }
        if (forceFault) {
            throw null;
        }

        return site;
    }

    @Override
    public strictfp void execute(final CommandSender sender, final String[] args) throws CommandException {
        // key mixes into the long argument below, so the message index and DES key both depend on
        // key69.
        long key = key69 ^ (0xf94644e758f1cce4L ^ 0xf946189cb6543261L);
        toggle();
        // The reply text is fetched through call site slot 0, after toggle has finished.
        sendFeedback(sender, this,
                decryptSite0((int) ((long) -91523736 ^ -91535704), 0x31d787910c0d311L ^ 0x3ce93271dca31470L ^ key),
                new Object[(int) ((long) 1125425257 ^ 1125425257)]);
    }

    @Override
    public strictfp java.lang.String getName() {
        // The name is fetched through call site slot 2.
        return decryptSite1((int) ((long) 1497765036 ^ 1497789247),
                0x5cac8c129358c58eL ^ 0x78cbe3b9b4af86f2L ^ (key69 ^ (0x38c2f08c5540df68L ^ 0x38c280c1340d71a1L)));
    }

    @Override
    public strictfp java.lang.String getUsage(CommandSender executionContext) {
        // The usage text is fetched through call site slot 4.
        return decryptSite2((int) ((long) 181363541 ^ 181361690),
                0x618816c6dbfc4d4cL ^ 0x23a785c0ef709c79L ^ (key69 ^ (0xd0c3d74361c93370L ^ 0xd0c3bee7f167d72fL)));
    }

    /**
     * Links slot 0 on first use and otherwise reuses the stored site, or rethrows the stored
     * linking error.
     */
    private static String decryptSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature that siteType gives.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchecked, so callers see the target's own exception.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up this class's static bootstrap method once and caches the handle, or the error, in
     * slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ToggleCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before being
                // stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature of the bootstrap method: Lookup, name and MethodType in, CallSite out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Signature shared by all three decrypt call sites.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int p0, long p1) {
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
     * Resolves the handle to bootstrapConstant26's signature once and caches it in slot 3.
     */
    private static MethodHandle callSiteBootstrapHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(ToggleCommand.class, "", constantBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrapConstant26: Lookup, the site itself, the name and the packed argument
     * array.
     */
    private static MethodType constantBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same pattern as decryptSite0, using slot 4.
     */
    private static String decryptSite2(int p0, long p1) {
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
     * Holds one resolved value or one linking error, so a failed link fails the same way on every
     * later call.
     */
    private static final class Linkage {
        /**
         * Slots 0, 2 and 4 hold the decrypt call sites; 1 and 3 hold the bootstrap handles.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first result stored; a thread that loses a race gets the
            // winner's entry from the get.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on each access instead of relinking.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType, so the site's target type must equal it
         * exactly.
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
         * Calls a bootstrap method that must take at least two parameters, the first being a
         * Lookup.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity on the type in arguments[2] applies a cast
                // to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is; otherwise the exception type
         * picks the error.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default when the exception is none of the three
            // specific kinds.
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
            // The cause is the original exception's cause if it has one, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow; the return type lets callers write throw
         * pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
