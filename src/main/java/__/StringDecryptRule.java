/*
 * Maps every block state to one fixed model location whose path and variant strings are produced
 * at runtime. getModelLocation calls linkedLocation and linkedVariant, which each link a
 * MutableCallSite once through the bootstrap handle and invoke it with an (int, long) pair. The
 * first run of a site goes through bootstrapString, which calls decryptString and then rebinds the
 * site to a constant, so later calls skip decryption. The static initializer has to run first,
 * because it fills the encrypted table that decryptString reads.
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
import game.BlockState;

final class StringDecryptRule extends StateMapper {
    private static transient long key = Bootstrap2.combine(0x2e5dd14152a023d8L ^ 0xbf6754867fdb062eL,
            0x6b6345790fac78ebL ^ 0xf0ba1c23431730acL, MethodHandles.lookup().lookupClass())
            .update(0x8c01508d423b828cL ^ 0x8c01df9cd3fe93cbL);
    /**
     * Holds the ciphertexts, indexed by slot, that the static initializer leaves after its first
     * DES pass over the packed blob.
     */
    private static transient String[] encrypted;
    // 置位时各处抛出 NullPointerException
    public static transient boolean guard;
    /**
     * Keeps DES objects per thread, keyed by thread id. Each entry is a triple of Cipher,
     * SecretKeyFactory and a zero IV, so a thread reuses its own Cipher across decryptString
     * calls.
     */
    private static transient Map cipherCache = new HashMap<>(13);
    transient BlockModels outer;
    private static transient String[] decrypted;

    static {
        try {
            // 获取密钥的长整型值
            long m = key ^ 0x87ce0756c8cd541aL ^ 0x87ce54e7bc51be73L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int opmode = 2;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];

            // 将长整型值转换为字节数组作为密钥
            keyBytes[0] = (byte) (m >>> 56);
            for (int i = 1; i < 8; i++) {
                // Splits the long big-endian: byte i takes bits 63-8i down to 56-8i, so
                // 0x0102030405060708 gives bytes 01 through 08.
                keyBytes[i] = (byte) (m << i * 8 >>> 64 - 8);
                if (guard) {
                    throw null;
                }
            }

            // 初始化 DES 解密器
            cipher.init(opmode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // 解密加密字符串并存储在数组中
            String[] strings = new String[2];
            int count = 0;
            String blob = "";
            int blobLength = blob.length();
            // In the packed format the first entry is 16 chars long, and the char after each entry
            // gives the length of the next. Tracing it: i starts at -1, so ++i makes the first
            // substring span 0 to 16, i then moves to 16, charAt(16) is read as the next length,
            // and the following entry starts at 17.
            int length = 16;
            int i = -1;
            for (; ; ) {
                // 截取子字符串
                String substring = blob.substring(++i, i + length);
                if (guard) {
                    throw null;
                }
                String value = bytesToString(
                        cipher.doFinal(substring.getBytes("ISO-8859-1"))).intern();
                if (guard) {
                    throw null;
                }
                strings[count++] = value;
                if ((i += length) >= blobLength) {
                    break;
                }
                length = blob.charAt(i);
                if (guard) {
                    throw null;
                }
            }
            encrypted = strings;

            // 创建解密后的字符串缓存数组
            decrypted = new String[2];
            if (guard) {
                throw null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Acts as the first-call target of each string call site. It decrypts with args[0] as the
     * index and args[1] as the seed, then swaps in a constant target that ignores the (int, long)
     * arguments, so later calls return the same String.
     */
    private static final strictfp Object bootstrapString(
            final MethodHandles.Lookup lookup,
            final MutableCallSite site,
            final String name,
            final Object[] args
    ) {
        // 解密字符串并将解密后的字符串作为常量句柄设置到可变调用点中
        String value = decryptString((int) args[0], (long) args[1]);
        MethodHandle handle = MethodHandles.constant(String.class, value);
        site.setTarget(
                MethodHandles.dropArguments(handle, 0, new Class[]{int.class, long.class}));

        // 返回解密后的字符串
        return value;
    }

    @Override
    protected strictfp ModelLocation getModelLocation(
            final BlockState state
    ) {
        // The state is never read, so every state gets the same location.
        long l = key ^ 0xcbefd2893ab437c3L ^ 0xcbef86e14989a95dL;
        return new ModelLocation(linkedLocation(21458,
                0xc376d0b818327c9L ^ 0x5b2d17a79991b8dfL ^ l),
                linkedVariant(4623, 0xbfe62d023d34935dL ^ 0xb38611db56564d97L ^ l));
    }

    private static final strictfp String bytesToString(
            final byte[] bytes
    ) {
        // Decodes a UTF-8-like layout: bytes below 0xC0 map straight to chars, 0xC0 to 0xDF start
        // a two-byte char, and 0xE0 and above start a three-byte char. A chars array of length n
        // always suffices, because each char consumes at least one byte.
        int n = bytes.length;
        int length = 0;
        char[] chars = new char[n];
        for (int i = 0; i < n; i++) {
            int b = 255 & bytes[i];
            if (b < 192) {
                // 字符编码为 0-191 的单字节字符
                chars[length++] = (char) b;
                if (guard) {
                    throw null;
                }
            } else if (b < 224) {
                // 两个字节的字符
                char c = (char) ((char) (b & 31) << 6);
                i++;
                chars[length++] = (char) (c | (char) (bytes[i] & 63));
                if (guard) {
                    throw null;
                }
            } else if (i < n - 2) {
                // 三个字节的字符
                char c = (char) ((char) (b & 15) << 12);
                i++;
                c = (char) (c | (char) (bytes[i] & 63) << 6);
                i++;
                chars[length++] = (char) (c | (char) (bytes[i] & 63));
            }
            if (guard) {
                throw null;
            }
        }
        return new String(chars, 0, length);
    }

    StringDecryptRule(final BlockModels blockModels) {
        super();
        outer = blockModels;
    }

    /**
     * The new site first targets constantHandle with lookup, the site and the name bound in front
     * and the remaining arguments collected into an Object[]. The result is cast to methodType, so
     * the first invocation lands in a method with bootstrapString's signature.
     */
    private static final strictfp CallSite createCallSite(
            final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        final MutableCallSite site = new MutableCallSite(methodType);
        try {
            final MethodHandle handle = constantHandle()
                    .asCollector(Object[].class,
                            methodType.parameterCount());
            site.setTarget(MethodHandles
                    .explicitCastArguments(MethodHandles.insertArguments(handle, 0,
                            new Object[]{lookup, site, name}),
                            methodType));
        } catch (Exception e) {
            throw new RuntimeException(
                    "" + " : " + name + " : " +
                            methodType.toString(), e);
        }
        if (guard) {
            throw null;
        }
        return site;
    }

    private static final strictfp String decryptString(final int index, final long seed) {
        try {
            // The slot is the index XOR the seed's low 15 bits XOR a fixed constant, so different
            // index and seed pairs can reach the same slot.
            int slot = index ^ (int) (seed & 0x7FFFL) ^ 21996;
            // Only an empty slot is decrypted, and a filled slot is returned from the cache with
            // no cipher work.
            if (decrypted[slot] == null) {
                Object[] cached;
                try {
                    Long threadId = Thread.currentThread().getId();
                    cached = (Object[]) cipherCache.get(threadId);
                    if (cached == null) {
                        cached = new Object[3];
                        cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cached[1] = SecretKeyFactory.getInstance("DES");
                        cached[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(threadId, cached);
                    }
                } catch (Exception e) {
                    throw new RuntimeException("", e);
                }
                if (guard) {
                    throw null;
                }
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (seed >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (seed << i * 8 >>> 64 - 8);
                    if (guard) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cached[1]).generateSecret(spec);
                ((Cipher) cached[0]).init(2, secretKey,
                        (IvParameterSpec) cached[2]);
                byte[] bytes = encrypted[slot].getBytes("ISO-8859-1");
                decrypted[slot] = bytesToString(((Cipher) cached[0]).doFinal(bytes));
            }
            return decrypted[slot];
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Erasure turns the cast into a no-op, so a checked Throwable is rethrown without being
     * declared. The RuntimeException return type only lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(
            Throwable t) throws T {
        throw (T) t;
    }

    private static String linkedLocation(int i, long l) {
        // Cell 0 holds the location call site, linked once. A linkage error is stored in its place
        // instead, so every later call rethrows that same error.
        var ln = Linkage.cells.get(0);
        if (ln == null) try {
            ln = Linkage.keep(0, Linkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError le) {
            ln = Linkage.keep(0, null, le);
        }
        try {
            return (String) ((CallSite) ln.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    /**
     * Cell 1 caches the handle of this class's static method with bootstrapType's signature. A
     * reflective failure is stored as the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        var l = Linkage.cells.get(1);
        if (l == null) try {
            l = Linkage.keep(1,
                    MethodHandles.lookup().findStatic(StringDecryptRule.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException cee) {
            l = Linkage.keep(1, null, Linkage.failure(cee));
        } catch (LinkageError le) {
            l = Linkage.keep(1, null, le);
        }
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String linkedVariant(int i, long l) {
        var ln = Linkage.cells.get(2);
        if (ln == null) try {
            ln = Linkage.keep(2, Linkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError le) {
            ln = Linkage.keep(2, null, le);
        }
        try {
            return (String) ((CallSite) ln.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Each instance holds either a linked value or the LinkageError raised while linking. Slots 0
     * and 2 hold the call sites, 1 the bootstrap handle and 3 the constant handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object val, LinkageError err) {
            value = val;
            error = err;
        }

        static Linkage keep(int slot, Object val, LinkageError err) {
            // compareAndSet lets only the first result into a slot, and a thread that loses the
            // race gets the stored winner back, so all callers share one site or one error.
            cells.compareAndSet(slot, null, new Linkage(val, err));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Expects args to be lookup, name and type. It refuses a null site or a target whose type
         * differs from args[2], and wraps any non-Error failure in BootstrapMethodError.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                var callSite = (CallSite) factory.invokeWithArguments(args);
                if (callSite == null) throw new ClassCastException();
                var type = callSite.getTarget().type();
                if (type.equals(args[2])) return callSite;
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a factory with at least two parameters and a Lookup first. It invokes the
         * factory with args and casts the result through identity on the class in args[2].
         */
        static Object constant(MethodHandle factory, Object... args) {
            try {
                var type = factory.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to its LinkageError counterpart, for example
         * NoSuchMethodException to NoSuchMethodError, defaulting to IncompatibleClassChangeError.
         * A cause that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException cee) {
            if (cee.getCause() instanceof LinkageError) return (LinkageError) cee.getCause();
            LinkageError le = new IncompatibleClassChangeError(cee.getMessage());
            if (cee instanceof IllegalAccessException) le = new IllegalAccessError(cee.getMessage());
            if (cee instanceof NoSuchMethodException) le = new NoSuchMethodError(cee.getMessage());
            if (cee instanceof NoSuchFieldException) le = new NoSuchFieldError(cee.getMessage());

            le.initCause(cee.getCause() == null ? cee : cee.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle constantHandle() {
        var l = Linkage.cells.get(3);
        if (l == null) try {
            l = Linkage.keep(3,
                    MethodHandles.lookup().findStatic(StringDecryptRule.class, "", constantBootstrapType()), null);
        } catch (ReflectiveOperationException cee) {
            l = Linkage.keep(3, null, Linkage.failure(cee));
        } catch (LinkageError le) {
            l = Linkage.keep(3, null, le);
        }
        return (MethodHandle) l.get();
    }

    private static MethodType constantBootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
                MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
    }
}
