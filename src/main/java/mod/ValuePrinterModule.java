/*
 * A GENERAL-category Module that prints game.player.value to chat on each UpdateEvent; the rest of
 * the class supplies the strings passed to its constructor. The static initializer decrypts a
 * packed list of chunks into encodedStrings, and decodeString decrypts one of those entries again
 * with a key from its caller. The constructor gets its two strings through firstStringSite and
 * secondStringSite, each of which links a MutableCallSite through bootstrapCallSite. The first
 * call on a site runs bootstrapConstant, which decodes the string and rebinds the site to a
 * constant. CallSiteLinkage keeps each linked handle, or its failure, in one of four slots.
 */
package mod;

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
import mod.core.Module;
import mod.core.Event;
import mod.core.UpdateEvent;
import client.ChatUtil;

public final class ValuePrinterModule extends Module {

    /**
     * Holds a Cipher, a SecretKeyFactory and an IV per thread id, filled lazily by decodeString,
     * so that re-initialising a Cipher for one call does not disturb another thread's.
     */
    private static transient Map threadCache;
    public static transient boolean active = false;

    /**
     * Second-stage ciphertexts written by the static initializer; decodeString reads these by slot
     * index.
     */
    private static transient String[] encodedStrings;

    /**
     * Two slots, one plaintext per encodedStrings entry; null means that slot has not been decoded
     * yet.
     */
    private static transient String[] decodedCache;
    /**
     * Derived through Bootstrap2 from constants and this class; the static initializer's key and
     * the constructor's call-site keys both mix it in.
     */
    private static transient long seed = Bootstrap2.combine(
            0x9d21bc32d3ac401eL ^ 0x93c794ef3a2fae2cL,
            0x95df3871ab668313L ^ 0xcdc655ce702a0c60L,
            MethodHandles.lookup().lookupClass()
        ).update(0x8a40262dcef1961L ^ 0x8a43ccf151abf87L);

    static {
        try {
            threadCache = new HashMap<>(1323057124 ^ 1323057129);
            long nonce = seed ^ (0xd2d8e2133e350150L ^ 0xd2d8865bccffed22L);
            Cipher cipher = Cipher.getInstance(
                "DES/CBC/PKCS5Padding"
            );
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                "DES"
            );

            // DES key bytes are taken from the nonce, highest byte first
            byte[] keyBytes = new byte[-1917787487 ^ -1917787479];
            // Byte 0 comes from a single right shift, so the loop below starts at index 1 and
            // fills the remaining seven of the eight key bytes.
            keyBytes[919633204 ^ 919633204] = (byte) (int) (nonce >>> (-880730379 ^ -880730419));
            int position = 174632546 ^ 174632547;
            while (position < (1379180032 ^ 1379180040)) {
                keyBytes[position] = (byte) (int) (nonce << position * (-1272330633 ^ -1272330625)
                        >>> (237160514 ^ 237160570));
                position++;
                if (active) {
                    throw null;
                }
            }

            // The mode works out to 2, Cipher.DECRYPT_MODE, and CBC runs with an all-zero 8-byte
            // IV.
            cipher.init(
                1328491443 ^ 1328491441,
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(
                    new byte[-211974396 ^ -211974388]
            ));
            // Two slots, with one written per chunk, so the data may hold at most two chunks
            // before ArrayIndexOutOfBoundsException.
            String[] strings = new String[2067788879 ^ 2067788877];
            int index = -1529336246 ^ -1529336246;
            String encoded = "";
            int length = encoded.length();

            // The first chunk is 32 chars long; offset starts at -1, a value XORed with its
            // complement, and the increment at the loop head moves it to 0.
            int keylength = 653058058 ^ 653058090;
            int offset = -369189304 ^ 369189303;

            // each chunk is followed by the length of the next one
            while (true) {
                // After the first chunk, this increment steps past the length character that was
                // just read at offset.
                offset++;
                String chunk = encoded.substring(offset, offset + keylength);
                if (active) {
                    throw null;
                }

                String decoded = bytesToString(
                    cipher.doFinal(chunk.getBytes("ISO-8859-1"))
                ).intern();
                if (active) {
                    throw null;
                }

                strings[index++] = decoded;
                // The loop stops once the next read position reaches the end, so the data must end
                // exactly after a chunk.
                if ((offset += keylength) >= length) {
                    break;
                }
                keylength = encoded.charAt(offset);
                if (active) {
                    throw null;
                }
            }

            encodedStrings = strings;
            decodedCache = new String[95523639 ^ 95523637];
            if (active) {
                throw null;
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked crypto exception leave the initializer unchanged, and the JVM
            // then reports it as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Links a call site of the requested type whose target gathers every argument into an Object[]
     * and passes it, after the lookup, this call site and the name, to bootstrapConstant;
     * explicitCastArguments adapts the Object result back to the site's return type.
     */
    private static final strictfp CallSite bootstrapCallSite(
        MethodHandles.Lookup caller, String name, MethodType type
    ) {
        MutableCallSite callSite = new MutableCallSite(type);

        try {
            MethodHandle bootstrap = constantBootstrapHandle().asCollector(
                Object[].class, type.parameterCount()
            );

            callSite.setTarget(
                MethodHandles.explicitCastArguments(
                    MethodHandles.insertArguments(
                        bootstrap,
                        -2106782160 ^ -2106782160,
                        new Object[]{caller, callSite, name
                    }
                ), type
            ));
        } catch (Exception e) {
            // Any failure while building the handle is reported with the site's name and type
            // attached.
            throw new RuntimeException(
                " /trolmoment4746 : " + name + " : " + type.toString(), e
            );
        }
        if (active) {
            throw null;
        }
        return callSite;

    }

    /**
     * Runs on the first call through a site, with params holding the caller's boxed id and key; it
     * rebinds the site to a constant String that ignores both arguments, so later calls return the
     * same value without decoding, while this first call returns it directly.
     */
    private static final strictfp Object bootstrapConstant(
        MethodHandles.Lookup caller, MutableCallSite callSite, String method, Object[] params
    ) {
        String decoded = decodeString((Integer) params[29521930 ^ 29521930], (Long) params[-1750087278 ^ -1750087277]);
        MethodHandle constant = MethodHandles.constant(String.class, decoded);
        constant = MethodHandles.dropArguments(
            constant,
            -1286971310 ^ -1286971310,
            new Class[] {int.class, long.class}
        );

        callSite.setTarget(constant);

        return decoded;
    }

    /**
     * Maps id to a slot by XORing it with the key's low bits and a constant; the plaintext is
     * cached per slot, so the key matters only on the first call for each slot.
     */
    private static final strictfp String decodeString(int id, long key) {
        try {
            int stringVariableIndex = (
                id ^ (int) (key & (0x9493ba237fbe7dbdL ^ 0x9493ba237fbe0242L))
                ^ (1635398619 ^ 1635404380)
                );

            if (decodedCache[stringVariableIndex] == null) {

                Object[] cipherEntry;
                lookup: {
                    try {
                        // The entry is looked up by the current thread's id, because the init
                        // below changes the Cipher's state.
                        Long threadID = Thread.currentThread().getId();
                        cipherEntry = (Object[]) threadCache.get(threadID);
                        if (cipherEntry != null) {
                            break lookup;
                        }
                        cipherEntry
                            = new Object[-1009057781 ^ -1009057784];
                        cipherEntry[941941560 ^ 941941560] = Cipher.getInstance(
                            "DES/CBC/PKCS5Padding"
                        );
                        cipherEntry[-925301456 ^ -925301455] = SecretKeyFactory.getInstance(
                            "DES"
                        );
                        cipherEntry[-650935000 ^ -650934998] = new IvParameterSpec(
                            new byte[1390650052 ^ 1390650060]
                        );

                        threadCache.put(
                            threadID, cipherEntry
                        );
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment4746", e);
                    }

                    if (active) {
                        throw null;
                    }
                }

                // Same byte layout as the static initializer's key, but built from the caller's
                // key instead of the seed.
                byte[] keyBytes = new byte[-1955608866 ^ -1955608874];
                keyBytes[177433083 ^ 177433083] = (byte) (int) (key >>> (-1331506434 ^ -1331506490));
                int position = -219519194 ^ -219519193;
                while (position < (-1105135676 ^ -1105135668)) {
                    keyBytes[position] = (byte) (int) (key << position * (-1314816144 ^ -1314816136)
                            >>> (-2074646002 ^ -2074645962));
                    position++;
                    if (active) {
                        throw null;
                    }
                }

                DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cipherEntry[-1945379735 ^ -1945379736])
                    .generateSecret(desKeySpec);
                ((Cipher) cipherEntry[-2022915043 ^ -2022915043])
                    .init(
                        -547528831 ^ -547528829,
                        secretKey,
                        (IvParameterSpec) cipherEntry[418002409 ^ 418002411]
                    );

                // ISO-8859-1 maps each char below 256 to one byte, so ciphertext kept in a String
                // turns back into the same bytes.
                byte[] encodedBytes = encodedStrings[stringVariableIndex].getBytes(
                    "ISO-8859-1"
                );

                decodedCache[stringVariableIndex] = bytesToString(
                    ((Cipher) cipherEntry[1116331561 ^ 1116331561]).doFinal(encodedBytes)
                );
            }

            return decodedCache[stringVariableIndex];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    /**
     * Returns its argument unchanged; onEvent throws whatever comes back.
     */
    private static final strictfp FlowException wrapError(FlowException error) {
        return error;
    }

    public ValuePrinterModule() {
        // the call site keys are derived from the class seed
        super(
            firstStringSite(1884415568 ^ 1884390760,
                0xe5878370b0eda11cL ^ 0x8119af8f5347a553L
                    ^ (seed ^ (0x91674ef2b6495672L ^ 0x91675ee042d54ae6L))),

            secondStringSite(-881241928 ^ -881243655,
                0xab215803560a86bbL ^ 0xb69456f72bd2f88cL
                    ^ (seed ^ (0x91674ef2b6495672L ^ 0x91675ee042d54ae6L))),

            1727335397 ^ 1727335336,
            Module.Category.GENERAL
        );
    }

    // decodes the modified UTF-8 form of one, two and three byte characters
    private static final strictfp String bytesToString(byte[] bytes) {
        // Counts the chars written; a multi-byte sequence yields one char, so the count can end
        // below bytes.length, and only that prefix becomes the result.
        int dataLength = 0;
        char[] unicode = new char[bytes.length];

        for (int byteOffset = 1450545291 ^ 1450545291; byteOffset < unicode.length; byteOffset++) {
            int bytei = bytes[byteOffset] & (1885380105 ^ 1885380342);
            if (bytei < (-454898969 ^ -454899161)) {
                unicode[dataLength++] = (char) bytei;
            } else if (bytei < (493783379 ^ 493783475)) {
                int high = bytei & (-1057757165 ^ -1057757172);
                int low = bytes[++byteOffset] & (-1866639174 ^ -1866639227);
                unicode[dataLength++] = (char) (high << (602342889 ^ 602342895)
                    | low);
            } else if (byteOffset < (unicode.length
                    - (-2018704649 ^ -2018704651))) {
                int high = bytei & (-1300906221 ^ -1300906212);
                int mid = bytes[++byteOffset] & (287343717 ^ 287343706);
                int low = bytes[++byteOffset] & (308406014 ^ 308405953);
                unicode[dataLength++] = (char) (high << (865848691 ^ 865848703)
                    | mid << (-1940837340 ^ -1940837342) | low);
            }
            if (active) {
                throw null;
            }
        }

        return new String(unicode, 1003312842 ^ 1003312842, dataLength);
    }

    @Override
    public strictfp void onEvent(Event event) {
        long nonce = (seed
                ^ (0x319c4b0c4aede5b1L ^ 0x319c7362176887ccL));
        try {

            // Every other event type returns early, so the value is printed once per update event.
            if (!(event instanceof UpdateEvent)) {
                return;
            }

            ChatUtil.print(
                Float.toString(game.player.value)
            );
        } catch (FlowException e) {
            throw wrapError(e);
        }
        if (active) {
            throw null;
        }

    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave without a throws clause;
     * the RuntimeException return type lets callers write throw rethrow(x) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Once-only holder for a linked call site or method handle, or for the LinkageError that
     * linking raised.
     */
    private static final class CallSiteLinkage {

        /**
         * Slots 0 and 2 hold the two string call sites, slot 1 the bootstrapCallSite handle, and
         * slot 3 the bootstrapConstant handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first value stored; a thread that loses the race gets
            // the winner's cell back, so all callers share one outcome.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored failure is rethrown on every use, so a site that failed to link keeps
            // failing the same way.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap on (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2]; an Error passes through, and any other
         * throwable becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable fault) {
                throw new BootstrapMethodError(fault);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first; its result
         * goes through an identity handle of class args[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable fault) {
                throw new BootstrapMethodError(fault);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, anything
         * else maps to IncompatibleClassChangeError, and the original cause is attached.
         */
        static LinkageError failure(ReflectiveOperationException fault) {
            if (fault.getCause() instanceof LinkageError) {
                return (LinkageError) fault.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(fault.getMessage());
            if (fault instanceof IllegalAccessException) {
                error = new IllegalAccessError(fault.getMessage());
            }
            if (fault instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(fault.getMessage());
            }
            if (fault instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(fault.getMessage());
            }
            error.initCause(fault.getCause() == null ? fault : fault.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable fault) throws T {
            throw (T) fault;
        }

    }

    /**
     * Links slot 0 once with type (int, long) String, then calls the target through invokeExact,
     * whose argument and return types must match that type exactly; the first call decodes, and
     * later ones return the bound constant.
     */
    private static String firstStringSite(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable fault) {
            // pass rethrows the fault as it is, so checked exceptions need no declaration here.
            throw CallSiteLinkage.pass(fault);
        }
    }

    /**
     * Finds bootstrapCallSite by its (Lookup, String, MethodType) CallSite signature once; a
     * reflective failure is turned into a LinkageError by failure and cached.
     */
    private static MethodHandle callSiteBootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ValuePrinterModule.class, "", callSiteBootstrapType()), null);
            } catch (ReflectiveOperationException fault) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(fault));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType callSiteBootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, types);
    }

    private static MethodType stringSiteType() {
        Class<?>[] types = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Works like firstStringSite but uses slot 2, so it links a separate call site and keeps its
     * own constant.
     */
    private static String secondStringSite(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable fault) {
            throw CallSiteLinkage.pass(fault);
        }
    }

    /**
     * Finds bootstrapConstant by its (Lookup, MutableCallSite, String, Object[]) Object signature
     * and caches the handle or its failure in slot 3.
     */
    private static MethodHandle constantBootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(ValuePrinterModule.class, "", constantBootstrapType()), null);
            } catch (ReflectiveOperationException fault) {
                cell = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(fault));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType constantBootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, types);
    }

}
