package __;

import common.FlowState;

import com.google.common.collect.Maps;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import common.Bootstrap2;

public final class RegionFileCache {

    private static transient String[] strings;
    private static transient Map fileCache;
    private static transient String[] decoded;
    private static transient long seed;
    private static transient Map threadCiphers;
    public static transient boolean guard;

    static {
        seed = Bootstrap2.combine(
                0x57bd5dda692ffe73L ^ 0xf7c8f80fb564f5c8L,
                0x62fdb35a2f4f208L ^ 0x32d4120fef3c47e2L,
                RegionFileCache.class).update(0x6a2673897a5fe1L ^ 0x6a17cfbbde202dL);
        threadCiphers = new HashMap((int) ((long) 120071495 ^ 120071498));

        try {

            final long key = seed ^ (0xdabd6b98a18ace30L ^ 0xdabd1ef04d46bf9aL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = (int) ((long) 2115373553 ^ 2115373555);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            // the DES key bytes are taken from the derived key
            final byte[] keyBytes = new byte[(int) ((long) -1150734732 ^ -1150734724)];
            keyBytes[(int) ((long) -445601951 ^ -445601951)] = (byte) (key >>> (int) ((long) 257786505 ^ 257786545));
            for (int m = (int) ((long) -935879032 ^ -935879031); m < (int) ((long) -1155153461 ^ -1155153469); ++m) {
                keyBytes[m] = (byte) (key << m * (int) ((long) -191187626 ^ -191187618) >>> (int) ((long) -610321838 ^ -610321814));
                if (guard) throw null;
            }
            cipher.init(
                    mode,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 2095638411 ^ 2095638403)])
            );

            final String[] strings = new String[(int) ((long) 569073114 ^ 569073113)];

            // each chunk of the packed table is decrypted separately; the char after a chunk gives the next chunk's length
            int x = (int) ((long) -106503696 ^ -106503696);
            final String s2 = "";
            final int length = "".length();
            int n2 = (int) ((long) -1199448865 ^ -1199448881);
            int x2 = (int) ((long) -1542590942 ^ 1542590941);
            do {
                ++x2;
                final String substring = s2.substring(x2, x2 + n2);

                int n3 = (int) ((long) -1758179470 ^ 1758179469);
                if (guard) throw null;

                final byte[] bytes = substring.getBytes("ISO-8859-1");

                final byte[] doFinal = cipher.doFinal(bytes);
                final String s3 = fromBytes(doFinal).intern();
                if (guard) throw null;

                strings[x++] = s3;

                x2 += n2;
                if (x2 >= length) {
                    break;
                }
                n2 = s2.charAt(x2);
                if (guard) throw null;
            }
            while (true);

            RegionFileCache.strings = strings;
            decoded = new String[(int) ((long) -1806344785 ^ -1806344788)];
            if (guard) throw null;
            fileCache = Maps.newHashMap();
        } catch (Throwable t5) {
            throw rethrow(t5);
        }
    }

    public static final strictfp DataOutputStream getChunkOutputStream(final File file, final int n, final int n2) {
        final DataOutputStream out = openFile(file, n, n2).getOutputStream(
                n & (int) ((long) 2020589288 ^ 2020589303),
                n2 & (int) ((long) 2090138025 ^ 2090138038)
        );
        return out;
    }

    public static final strictfp DataInputStream getChunkInputStream(final File file, final int n, final int n2) {
        final SectorFile file2 = openFile(file, n, n2);
        return file2.getInputStream(
                n & (int) ((long) -2113633607 ^ -2113633626),
                n2 & (int) ((long) 507873029 ^ 507873050)
        );
    }

    private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String s, MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);

        try {
            final MethodHandle asCollector = handle0().asCollector(Object[].class, methodType.parameterCount());
            final Object[] array = new Object[(int) ((long) -427852933 ^ -427852936)];
            array[(int) ((long) -335105713 ^ -335105713)] = lookup;

            array[(int) ((long) -1308115014 ^ -1308115013)] = mutableCallSite;

            array[(int) ((long) 1230912562 ^ 1230912560)] = s;

            MethodHandle methodHandle = MethodHandles.insertArguments(
                    asCollector,
                    (int) ((long) 297746880 ^ 297746880),
                    array
            );
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(methodHandle, methodType));

        } catch (Exception ex) {
            throw new RuntimeException(
                    new StringBuilder().append(" /trolmoment8837").append(" : ")
                            .append(s).append(" : ").append(methodType.toString()).toString(), ex);
        }
        if (guard) throw null;

        return mutableCallSite;
    }

    public static final synchronized strictfp void flush() {
        try {

            final long key = seed ^ (0x703efa071e2d00c4L ^ 0x703eb30aa269e44eL);
            final String[] b = FlowState.current();

            Iterator iterator = fileCache.values().iterator();

            // closes every cached file, then empties the cache
            boolean checkNext = b == null;
            while (true) {
                if (!checkNext && b == null) {
                    if (guard) throw null;
                    final SectorFile regionFile = (SectorFile) iterator.next();

                    try {
                        if (regionFile != null) {
                            regionFile.close();
                            if (guard) throw null;
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    checkNext = true;
                    continue;
                }
                if (!iterator.hasNext()) {
                    fileCache.clear();
                    if (b == null) {
                        return;
                    }
                    checkNext = true;
                    continue;
                }
                checkNext = false;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // decodes the UTF-8 style one to three byte sequences into chars
    private static final strictfp String fromBytes(byte[] array) {
        int n = (int) ((long) -1217728876 ^ -1217728876);
        final int length;
        final char[] c = new char[length = array.length];

        int i = (int) ((long) -433311514 ^ -433311514);
        while (i < length) {
            final int n2;
            if ((n2 = ((int) ((long) -1590572362 ^ -1590572471) & array[i]))
                    < (int) ((long) 183434382 ^ 183434318)) {

                c[n++] = (char) n2;
                if (guard) throw null;

            } else if (n2 < (int) ((long) -1260205156 ^ -1260205188)) {
                c[n++] = (char) (((char) (n2 & (int) ((long) 959247449 ^ 959247430)) << ((int) ((long) 614782289 ^ 614782295)))
                        | ((char) ((array[++i]) & (int) ((long) 747549124 ^ 747549179))));
                if (guard) throw null;

            } else if (i < length - (int) ((long) 357513793 ^ 357513795)) {
                c[n++] = (char) (((((char) (n2 & (int) ((long) -1642869456 ^ -1642869441)) << ((int) ((long) -900775335 ^ -900775339)))
                        | ((char) ((array[++i]) & (int) ((long) -1428370742 ^ -1428370699)) << ((int) ((long) -697299117 ^ -697299115))))
                        | ((char) (array[++i] & (int) ((long) -284921412 ^ -284921469)))));
            }
            ++i;
            if (guard) throw null;

        }

        return new String(c, (int) ((long) 418832163 ^ 418832163), n);
    }

    private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite mutableCallSite, String s, Object[] array) {
        final String decryptString = decryptString(
                (int) array[(int) ((long) -2003429914 ^ -2003429914)],
                (long) array[(int) ((long) -1495065672 ^ -1495065671)]
        );
        final MethodHandle constant = MethodHandles.constant(String.class, decryptString);
        Class[] array2 = new Class[(int) ((long) 976178479 ^ 976178477)];
        array2[(int) ((long) 539220493 ^ 539220493)] = int.class;
        array2[(int) ((long) -634721017 ^ -634721018)] = long.class;

        mutableCallSite.setTarget(
                MethodHandles.dropArguments(
                        constant,
                        (int) ((long) 1411738351 ^ 1411738351),
                        array2
                )
        );

        return decryptString;
    }

    // decrypts the table entry picked by the index and key once, then serves it from the cache
    private static final strictfp String decryptString(final int n, final long n2) {
        try {

            final int n3 = n ^ (int) (n2 & (0xd428652d9b48b189L ^ 0xd428652d9b48ce76L)) ^ (int) ((long) 1180066103 ^ 1180041367);

            if (decoded[n3] == null) {
                Object[] value;
                cipherLookup:
                {
                    try {
                        final Long value2 = Thread.currentThread().getId();
                        value = (Object[]) threadCiphers.get(value2);
                        if (value != null) {
                            break cipherLookup;
                        }
                        value = new Object[(int) ((long) 1958853591 ^ 1958853588)];
                        value[(int) ((long) 1733223501 ^ 1733223501)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        value[(int) ((long) 265729256 ^ 265729257)] = SecretKeyFactory.getInstance("DES");
                        value[(int) ((long) 1423185432 ^ 1423185434)] = new IvParameterSpec(new byte[(int) ((long) 12201145 ^ 12201137)]);
                        threadCiphers.put(value2, value);
                    } catch (Exception cause) {
                        throw new RuntimeException(" /trolmoment8837", cause);
                    }
                    if (guard) throw null;
                }
                final byte[] key = new byte[(int) ((long) -619672395 ^ -619672387)];
                key[(int) ((long) -404930821 ^ -404930821)] = (byte) (n2 >>> (int) ((long) 1645619465 ^ 1645619505));

                for (int i = (int) ((long) -151895525 ^ -151895526); i < (int) ((long) 440329324 ^ 440329316); ++i) {
                    key[i] = (byte) (n2 << i * (int) ((long) 2061090850 ^ 2061090858) >>> (int) ((long) -1361212058 ^ -1361212066));
                    if (guard) throw null;
                }
                final DESKeySpec keySpec = new DESKeySpec(key);
                final Object generateSecret = ((SecretKeyFactory) value[(int) ((long) -386796335 ^ -386796336)]).generateSecret(keySpec);
                ((Cipher) value[(int) ((long) -1338065130 ^ -1338065130)]).init(
                        (int) ((long) 89155786 ^ 89155784),
                        (SecretKey) generateSecret,
                        (IvParameterSpec) value[(int) ((long) -523217623 ^ -523217621)]
                );

                final byte[] bytes = strings[n3].getBytes("ISO-8859-1");
                final byte[] doFinal = ((Cipher) value[(int) ((long) 890515514 ^ 890515514)]).doFinal(bytes);

                decoded[n3] = fromBytes(doFinal);
            }
            return decoded[n3];
        } catch (Throwable t0) {
            throw rethrow(t0);
        }
    }

    private static final strictfp Exception wrap(final Exception ex) {
        return ex;
    }

    public static final synchronized strictfp SectorFile openFile(final File file, final int n, final int n2) {
        try {

            final long key = seed ^ (0xa6c5ebf6843b43dcL ^ 0xa6c5e16884079081L);
            final String[] b = FlowState.current();

            final File file2 = new File(file, site0((int) ((long) -1971590829 ^ -1971587969), 0x7e45771da6555fL ^ 0x785bd77599295d0cL ^ key));

            final File file3 = new File(
                    file2,
                    new StringBuilder(
                            site2((int) ((long) 2084099969 ^ 2084091910), 0x40d8f22020ec0b1bL ^ 0x269ee5c5b33271e0L ^ key))
                            .append(n >> (int) ((long) 833306416 ^ 833306421)).append(".").append(n2 >> (int) ((long) 827898885 ^ 827898880))
                            .append(site1((int) ((long) -181551671 ^ -181535192), 0x4524e12bd1b0f9a6L ^ 0x5616d3f3b28aaf39L ^ key))
                            .toString()
            );
            final SectorFile regionFile = (SectorFile) fileCache.get(file3);
            if (b != null) {
                return regionFile;
            }
            if (regionFile != null) {
                if (guard) throw null;
                return regionFile;
            }

            if (!file2.exists()) {
                if (guard) throw null;
                file2.mkdirs();
                if (guard) throw null;
            }

            // too many open files: close them all before opening another
            if (fileCache.size() >= (int) ((long) 248779089 ^ 248778833)) {
                flush();
                if (guard) throw null;
            }

            final SectorFile created = new SectorFile(file3);
            fileCache.put(file3, created);
            return created;
        } catch (Throwable t0) {
            throw rethrow(t0);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static MethodHandle handle0() {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, MethodHandles.lookup().findStatic(RegionFileCache.class, "", type0()), null);
            } catch (ReflectiveOperationException ex) {
                cached = CallSiteCache.keep(0, null, CallSiteCache.failure(ex));
            } catch (LinkageError ex2) {
                cached = CallSiteCache.keep(0, null, ex2);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType type0() {
        Class[] array = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, array);
    }

    private static String site0(int n, long n2) {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, CallSiteCache.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError ex) {
                cached = CallSiteCache.keep(1, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable cause) {
            throw CallSiteCache.pass(cause);
        }
    }

    private static MethodHandle handle1() {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(RegionFileCache.class, "", type1()), null);
            } catch (ReflectiveOperationException ex) {
                cached = CallSiteCache.keep(2, null, CallSiteCache.failure(ex));
            } catch (LinkageError ex2) {
                cached = CallSiteCache.keep(2, null, ex2);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType type1() {
        Class[] array = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, array);
    }

    private static MethodType type2() {
        Class[] array = {int.class, long.class};
        return MethodType.methodType(String.class, array);
    }

    private static String site1(int n, long n2) {
        CallSiteCache cached = CallSiteCache.cells.get(0x1 ^ 0x2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0x1 ^ 0x2, CallSiteCache.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError ex) {
                cached = CallSiteCache.keep(0x1 ^ 0x2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable cause) {
            throw CallSiteCache.pass(cause);
        }
    }

    private static String site2(int n, long n2) {
        CallSiteCache cached = CallSiteCache.cells.get(0x1 ^ 0x5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0x1 ^ 0x5, CallSiteCache.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError ex) {
                cached = CallSiteCache.keep(0x1 ^ 0x5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable cause) {
            throw CallSiteCache.pass(cause);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteCache>(0x1 ^ 0x4);
        }

        CallSiteCache(final Object o, final LinkageError e) {
            this.value = o;
            this.error = e;
        }

        static CallSiteCache keep(final int i, final Object o, final LinkageError e) {
            cells.compareAndSet(i, null, new CallSiteCache(o, e));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle methodHandle, final Object... a) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(a);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(a[0x1 ^ 0x3])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... a) {
            try {
                if (methodHandle.type().parameterCount() < (0x1 ^ 0x3) || methodHandle.type().parameterType(0x0 ^ 0x0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) a[0x1 ^ 0x3]).invoke(methodHandle.invokeWithArguments(a));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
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
            e.initCause(ex.getCause() == null ? ex : ex.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
