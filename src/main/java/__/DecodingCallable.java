/*
 * Builds, through call(), a text made of the owner's entry count, one decoded string and the
 * owner's entries. The strings live as DES/CBC ciphertext: the static initializer decrypts
 * length-prefixed slices into encryptedStrings, and decodeString decrypts one of those on demand
 * into the decodedStrings cache. Callers reach decodeString through MutableCallSites. decrypt and
 * decryptSite2 each link a site once through bootstrapHandle2 and CallSiteCell, and the site's
 * first call runs resolve, which rebinds it to a constant. keySeed is initialised before the
 * static block, and both that block and call() derive keys from it.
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
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class DecodingCallable implements Callable {
    /**
     * When true, the checks placed after many steps throw a NullPointerException by throwing null.
     */
    public static transient boolean trapFlag;
    transient EntryTracker owner;

    /**
     * Plaintext cache with the same indices as encryptedStrings; a null slot means that entry has
     * not been decoded yet.
     */
    private static transient String[] decodedStrings;

    /**
     * Holds one cipher set per thread id, so each thread reinitialises only its own Cipher
     * instance.
     */
    private static transient Map<Long, Object[]> threadCiphers;

    /**
     * Filled during class initialisation with the string returned by decrypt.
     */
    private static transient String cachedString;

    /**
     * Base of every key seed in this class; call() and the static block each XOR it with their own
     * constant.
     */
    private static transient long keySeed = Bootstrap2.combine(0x2268c578d90a1e4aL ^ 0x5d2efa4c31c7a092L,
            0x19048d4e9b517eddL ^ 0xcb3df52a4cc4017eL, MethodHandles.lookup().lookupClass())
            .update(0xb5f00ab3d97fc2c7L ^ 0xb5f03a7030d3fc45L);

    /**
     * Each char holds one ciphertext byte (0 to 255), so ISO-8859-1 turns it back into the same
     * bytes.
     */
    private static transient String[] encryptedStrings;

    /**
     * The slot index is n ^ (seed & 0x7FFF) ^ 0x119B; for example n = 0x119B with seed low bits 0
     * gives slot 0. An empty slot is filled by DES-decrypting encryptedStrings at that slot, using
     * a key built from the same seed.
     */
    private static final strictfp String decodeString(final int n, final long seed) {
        try {
            int i = n ^ (int) (seed & 0x7FFF);
            i ^= 0x119B;
            if (decodedStrings[i] == null) {
                Object[] ciphers;
                // one cipher set per thread
                cached: {
                    try {
                        // The boxed thread id is the map key, so entries from threads that have
                        // ended stay in the map.
                        final Long threadId = Thread.currentThread().getId();
                        ciphers = threadCiphers.get(threadId);
                        if (ciphers != null) {
                            break cached;
                        }
                        // Layout used below: slot 0 is the Cipher, slot 1 is the SecretKeyFactory
                        // and slot 2 is an all-zero 8-byte IV.
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, ciphers);
                    } catch (Exception e) {
                        // Lookup failures, such as a missing algorithm, surface as an unchecked
                        // exception wrapping the cause.
                        throw new RuntimeException("", e);
                    }
                    if (trapFlag) {
                        throw null;
                    }
                }

                // the DES key is the seed in big-endian byte order
                final byte[] keyBytes = new byte[8];
                // Byte j takes bits 63-8j down to 56-8j, so seed 0x0102030405060708 gives the
                // bytes 01 02 03 04 05 06 07 08.
                keyBytes[0] = (byte) (seed >>> 56);
                for (int j = 1; j < 8; j++) {
                    keyBytes[j] = (byte) (seed << 8 * j >>> 56);
                    if (trapFlag) {
                        throw null;
                    }
                }

                // DESKeySpec reads the first eight bytes; DES ignores the low parity bit of each.
                final DESKeySpec keySpec = new DESKeySpec(keyBytes);
                final SecretKey key = ((SecretKeyFactory)ciphers[1]).generateSecret(keySpec);
                ((Cipher)ciphers[0]).init(2, key, ((IvParameterSpec)ciphers[2]));

                // ISO-8859-1 maps chars 0 to 255 one-to-one onto bytes, so the stored ciphertext
                // comes back unchanged.
                final byte[] encrypted = encryptedStrings[i].getBytes("ISO-8859-1");
                final byte[] decrypted = ((Cipher)ciphers[0]).doFinal(encrypted);
                // Caching here means each slot pays for the key setup and decryption only once.
                decodedStrings[i] = decodeUtf8(decrypted);
            }
            return decodedStrings[i];
        } catch (Throwable thrown) {
            // Checked exceptions such as BadPaddingException pass through unchanged, without a
            // throws clause.
            throw rethrow(thrown);
        }
    }

    // Decodes one- to three-byte character sequences
    private static final strictfp String decodeUtf8(final byte[] bytes) {
        int count = 0;
        final int length = bytes.length;
        // Sized to the byte count, which is enough because each output char consumes at least one
        // byte.
        final char[] out = new char[length];
        int i = 0;
        while (i < length) {
            final int v;
            // Bytes below 0xC0, continuation bytes included, each become one char with the same
            // value.
            if ((v = (bytes[i] & 0xFF)) < 192) {
                out[count++] = (char) v;
                if (trapFlag) {
                    throw null;
                }
            } else if (v < 224) {
                char c2 = (char)(v & 0x1f);
                c2 = (char) (c2 << 6);
                c2 |= (char)(bytes[++i] & 0x3f);
                out[count++] = c2;
                if (trapFlag) {
                    throw null;
                }
            } else if (i < length - 2) {
                char c2 = (char)(v & 0xf);
                c2 = (char) (c2 << 12);
                c2 |= (char)((bytes[++i] & 0x3f) << 6);
                c2 |= (char)(bytes[++i] & 0x3f);
                out[count++] = c2;
            }
            // Steps past the last byte consumed by whichever branch ran.
            ++i;
            if (trapFlag) {
                throw null;
            }
        }
        // Only the first count chars are used, because multi-byte sequences leave the tail of out
        // unused.
        return new String(out, 0, count);
    }

    @Override
    public strictfp String call() {
        // The seed is masked again inside the decryptSite2 argument, and decodeString receives the
        // combined value.
        final long seed = keySeed ^ (0x36cb254181d09af4L ^ 0x36cb176c471f05d5L);
        // The result is the entry count, then the decoded string, then the entries' toString, in
        // that order.
        final StringBuilder sb = new StringBuilder(String.valueOf(EntryTracker.getEntries(owner).size()));
        final String decoded = decryptSite2(15892, 0x442d8da183a4a4bfL ^ 0x7e53a0513a16b1cfL ^ seed);
        sb.append(decoded);
        sb.append(EntryTracker.getEntries(owner).toString());
        return sb.toString();
    }

    DecodingCallable(final EntryTracker owner) {
        this.owner = owner;
    }

    // Decodes the string once and binds the call site to the result
    private static final strictfp Object resolve(final MethodHandles.Lookup lookup, final MutableCallSite callSite, final String name, final Object[] params) {
        // params holds the (int, long) arguments of the site's first call, boxed by the collector
        // set up in bootstrap.
        final String value = decodeString(((Integer) params[0]).intValue(), ((Long) params[1]).longValue());
        final MethodHandle handle = MethodHandles.constant(String.class, value);
        final Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // dropArguments keeps the (int, long) parameters so the target type still matches the
        // site; later calls return value whatever they pass.
        callSite.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        // The first call also gets the decoded value, so it needs no second dispatch through the
        // new target.
        return value;
    }

    /**
     * Sets the site's first target to resolve with lookup, site and name pre-bound. For type
     * (int,long)String: asCollector(2) yields (Lookup,MutableCallSite,String,Object,Object)Object,
     * inserting three arguments leaves (Object,Object)Object, and explicitCastArguments boxes the
     * int and long and casts the result to String.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] params = new Object[3];
            params[0] = lookup;
            params[1] = site;
            params[2] = name;
            final MethodHandle binderHandle = MethodHandles.insertArguments(handle, 0, params);
            final MethodHandle castedHandle = MethodHandles.explicitCastArguments(binderHandle, type);
            site.setTarget(castedHandle);
        } catch (Exception x) {
            // The message carries the name and type so a linking failure can be traced to its
            // site.
            throw new RuntimeException("" + " : " + name + " : " + type.toString(), x);
        }
        if (trapFlag) {
            throw null;
        }
        return site;
    }

    /**
     * Declared to return RuntimeException so callers can write throw rethrow(t); it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. On the first call it links a site through bootstrapHandle2; a LinkageError is
     * stored instead and rethrown by get() on every later call.
     */
    private static String decrypt(int index, long seed) {
        CallSiteCell link = CallSiteCell.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle2(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int,long)String, which is why the result is cast to
            // String and the arguments are int and long.
            return (String)((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
           throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cell 1 to cache the handle to the static method that has the bootstrap signature;
     * reflective failures are stored as LinkageErrors.
     */
    private static MethodHandle bootstrapHandle2() {
        CallSiteCell link = CallSiteCell.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteCell.keep(1, (MethodHandle)MethodHandles.lookup().findStatic(DecodingCallable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                link = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle)link.get();
    }

    /**
     * Matches the signature of bootstrap: (Lookup, String, MethodType) returning CallSite.
     */
    private static MethodType bootstrapType() {
        Class[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, types);
    }

    /**
     * Type of every decrypting site, and the type that site() checks the bootstrap result against.
     */
    private static MethodType decryptType() {
        Class[] types = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }


    /**
     * Uses cell 2 to cache the handle to the static method that has resolve's signature, which
     * bootstrap wraps as each site's first target.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell link = CallSiteCell.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteCell.keep(2, (MethodHandle)MethodHandles.lookup().findStatic(DecodingCallable.class, "", resolveType()), null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                link = CallSiteCell.keep(2, null, error);
            }
        }

        return (MethodHandle)link.get();
    }

    /**
     * Matches the signature of resolve; the trailing Object[] is what asCollector gathers
     * arguments into.
     */
    private static MethodType resolveType() {
        Class[] types = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, types);
    }


    /**
     * Same as decrypt but with cell 3, so this caller has its own site and its own bound constant.
     */
    private static String decryptSite2(int index, long seed) {
        CallSiteCell link = (CallSiteCell)CallSiteCell.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle2(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; cells has four slots, used
     * as 0 and 3 for sites, 1 and 2 for handles.
     */
    private static final class CallSiteCell {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means that when threads race, the first stored cell wins and
         * every caller gets that same cell back.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args are (lookup, name, type). The result must be a CallSite whose target type equals
         * args[2]; Errors pass through and anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            Object site;
            try {
                site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return site;
        }

        /**
         * Requires a bootstrap taking a Lookup first and at least two parameters; identity on the
         * class in args[2] casts the bootstrap result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            Object arg;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                arg = MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return arg;
        }

        /**
         * Reuses a LinkageError cause if present. Otherwise it maps the exception kind, so a
         * NoSuchMethodException becomes a NoSuchMethodError whose cause is the original exception.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            } else {
                LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    e = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    e = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    e = new NoSuchFieldError(ex.getMessage());
                }

                ((Throwable)e).initCause(ex.getCause() == null ? ex : ex.getCause());
                return (LinkageError)e;
            }
        }

        /**
         * Like rethrow, it lets any Throwable, checked ones included, leave decrypt and
         * decryptSite2 as is.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

    static {
        // Builds one DES cipher from keySeed and decrypts the slices of source into
        // encryptedStrings. The strings stored there are the inputs that decodeString decrypts
        // again with per-call keys.
        try {
            threadCiphers = new HashMap<Long, Object[]>(13);
            final long seed = keySeed ^ (0xf0a05a1071395584L ^ 0xf0a0594ab404abc2L);
            final Object[] ciphers = new Object[3];
            ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            ciphers[1] = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << 8 * i >>> 56);
                if (trapFlag) {
                    throw null;
                }
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey key = ((SecretKeyFactory)ciphers[1]).generateSecret(keySpec);
            ciphers[2] = new IvParameterSpec(new byte[8]);
            ((Cipher)ciphers[0]).init(2, key, ((IvParameterSpec)ciphers[2]));

            // Has room for two slices, and decodedStrings below gets the same size so the indices
            // line up.
            final String[] out = new String[2];
            int count = 0;
            final String source = "";
            final int length = source.length();
            // The first slice is 32 chars long. For example, start goes from -1 to 0 and the slice
            // is [0, 32); start then becomes 32, and charAt(32) is the next length, read from
            // position 33 after start++.
            int sliceLength = 32;
            int start = -1;
            // each slice is followed by a character holding the length of the next slice
            while (true) {
                start++;
                final String slice = source.substring(start, start + sliceLength);
                if (trapFlag) {
                    throw null;
                }
                // Interned so equal decoded strings share one instance.
                final String decoded = decodeUtf8(((Cipher)ciphers[0]).doFinal(slice.getBytes("ISO-8859-1"))).intern();
                if (trapFlag) {
                    throw null;
                }
                out[count++] = decoded;
                if ((start += sliceLength) >= length) {
                    break;
                }
                sliceLength = source.charAt(start);
                if (trapFlag) {
                    throw null;
                }
            }
            // encryptedStrings and decodedStrings are set before decrypt below, because that call
            // reaches decodeString, which reads both.
            encryptedStrings = out;
            decodedStrings = new String[2];
            cachedString = decrypt(7735, 0x967611542c8ad3b1L ^ 0xb699f460d89b0784L ^ seed);
            if (trapFlag) {
                throw null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
