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
import game.SoundType;

final class BlockSoundVariant extends SoundType
{

    private static transient String[] strings;
    private static transient Map cipherCache;
    private static transient String[] decoded4;
    private static transient long key = Bootstrap2.combine(0x6942f47a9838400aL ^ 0x44731e94e150135fL, 0x4b42b8eb537aad64L ^ 0x319ef692436e2953L, MethodHandles.lookup().lookupClass()).update(0x3ee90a968575feddL ^ 0x3ee9a9857b5009a8L);
    public static transient boolean disabled;

    static {
        try {
            BlockSoundVariant.cipherCache = new HashMap((int)((long)-2117228888 ^ -2117228891));
            final long key = BlockSoundVariant.key ^ (0xa20077e06689daaaL ^ 0xa2006a27ef98d598L);
            final Cipher inst = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = (int)((long)-2141848269 ^ -2141848271);
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // DES key taken from the bytes of the long, most significant first
            final byte[] keyBytes = new byte[(int)((long)-1207276771 ^ -1207276779)];
            keyBytes[(int)((long)40573275 ^ 40573275)] = (byte)(key >>> (int)((long)-1227782360 ^ -1227782384));
            int k = (int)((long)-144128568 ^ -144128567);
            while (k < (int)((long)341301799 ^ 341301807)) {
                keyBytes[k] = (byte)(key << k * (int)((long)900725431 ^ 900725439) >>> (int)((long)-145373763 ^ -145373819));
                k++;
                if (BlockSoundVariant.disabled) {
                    throw null;
                }
            }
            inst.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] result = new String[(int)((long)1921847738 ^ 1921847736)];
            int index = (int)((long)-1399128418 ^ -1399128418);
            String s = "";
            int length = s.length();
            int i = (int)((long)-470679375 ^ -470679399);
            int start = (int)((long)677621903 ^ -677621904);
            while (true) {
                start++;
                final String s3 = s.substring(start, start + i);
                if (BlockSoundVariant.disabled) {
                    throw null;
                }
                String decoded = unpack(inst.doFinal(s3.getBytes("ISO-8859-1"))).intern();
                if (BlockSoundVariant.disabled) {
                    throw null;
                }
                result[index++] = decoded;
                if ((start += i) >= length) {
                    break;
                }
                i = s.charAt(start);
                if (BlockSoundVariant.disabled) {
                    throw null;
                }
            }
            BlockSoundVariant.strings = result;
            BlockSoundVariant.decoded4 = new String[(int)((long)2091513015 ^ 2091513013)];
            if (BlockSoundVariant.disabled) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static final strictfp String decrypt(final int n, final long key) {
        try {
            final int index = n ^ (int)(key & (0xbb79072b96254550L ^ 0xbb79072b96253aafL)) ^ (int)((long)26946451 ^ 26948093);
            if (BlockSoundVariant.decoded4[index] == null) {
                Object[] array;
                cached: {
                    try {
                        final Long id = Thread.currentThread().getId();
                        array = (Object[])BlockSoundVariant.cipherCache.get(id);
                        if (array != null) {
                            break cached;
                        }
                        array = new Object[(int)((long)205456089 ^ 205456090)];
                        array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[(int)((long)461343678 ^ 461343679)] = SecretKeyFactory.getInstance("DES");
                        array[(int)((long)1679201524 ^ 1679201526)] = new IvParameterSpec(new byte[8]);
                        BlockSoundVariant.cipherCache.put(id, array);
                    }
                    catch (Exception obj2) {
                        throw new RuntimeException("", (Throwable)obj2);
                    }
                    if (BlockSoundVariant.disabled) {
                        throw null;
                    }
                }
                // DES key taken from the bytes of the long, most significant first
                final byte[] bytes = new byte[(int)((long)-224963805 ^ -224963797)];
                bytes[(int)((long)-1450149407 ^ -1450149407)] = (byte)(key >>> (int)((long)185511241 ^ 185511281));
                int k = (int)((long)-1982071652 ^ -1982071651);
                while (k < (int)((long)-930352198 ^ -930352206)) {
                    bytes[k] = (byte)(key << k * (int)((long)1283180893 ^ 1283180885) >>> (int)((long)-640332086 ^ -640332046));
                    k++;
                    if (BlockSoundVariant.disabled) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(bytes);
                final SecretKey secretKey = ((SecretKeyFactory)array[(int)((long)458013157 ^ 458013156)]).generateSecret(keySpec);
                ((Cipher)array[0]).init((int)((long)-819334404 ^ -819334402), secretKey, (IvParameterSpec)array[(int)((long)-395214010 ^ -395214012)]);
                final byte[] bytes2 = BlockSoundVariant.strings[index].getBytes("ISO-8859-1");
                BlockSoundVariant.decoded4[index] = unpack(((Cipher)array[0]).doFinal(bytes2));
            }
            return BlockSoundVariant.decoded4[index];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static final strictfp CallSite bootstrap51(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final MutableCallSite target = new MutableCallSite(type);
        try {
            final MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] values = { lookup, target, s };
            target.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, values), type));
        }
        catch (Exception ex) {
            throw new RuntimeException("" + " : " + s + " : " + type.toString(), ex);
        }
        if (BlockSoundVariant.disabled) {
            throw null;
        }
        return target;
    }

    @Override
    public strictfp String describe() {
        return siteDecrypt((int)((long)-184785446 ^ -184787612), 0xcc0b471cf81a29bbL ^ 0xab403083c4e716feL ^ (key ^ (0xf70abea7b3768644L ^ 0xf70a8626e6f61984L)));
    }

    // decrypts once, then binds the call site to the resulting constant
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String s2 = decrypt((int)array[0], (long)array[1]);
        final MethodHandle dropArguments = MethodHandles.dropArguments(MethodHandles.constant(String.class, s2), 0, new Class[] { Integer.TYPE, Long.TYPE });
        mutableCallSite.setTarget(dropArguments);
        return s2;
    }

    @Override
    public strictfp String describeAlt() {
        return siteDecrypt2((int)((long)1136419635 ^ 1136415869), 0xac4d24c5de83d9c2L ^ 0xbb48f398e70c7a00L ^ (key ^ (0xeeb67b290c7fb069L ^ 0xeeb677ddf4753cdfL)));
    }

    BlockSoundVariant(final String name, final float width, final float height) {
        super(name, width, height);
    }

    private static final strictfp String unpack(final byte[] array) {
        int n = 0;
        final int length = array.length;
        final char[] array2 = new char[length];
        int i = 0;
        while (i < length) {
            int n2 = (int)((long)-1729902567 ^ -1729902362) & array[i];
            if (n2 < (int)((long)-1744589122 ^ -1744589186)) {
                array2[n++] = (char)n2;
                if (BlockSoundVariant.disabled) {
                    throw null;
                }
            }
            else if (n2 < (int)((long)-1694919151 ^ -1694918927)) {
                char c = (char)((char)(n2 & (int)((long)422521552 ^ 422521551)) << (int)((long)-1282512339 ^ -1282512341));
                i++;
                char c2 = (char)(c | (char)(array[i] & (int)((long)809494343 ^ 809494392)));
                array2[n++] = c2;
                if (BlockSoundVariant.disabled) {
                    throw null;
                }
            }
            else if (i < length - (int)((long)1194343364 ^ 1194343366)) {
                char c3 = (char)((char)(n2 & (int)((long)528770222 ^ 528770209)) << (int)((long)848296296 ^ 848296292));
                i++;
                char c4 = (char)(c3 | (char)(array[i] & (int)((long)201529224 ^ 201529271)) << (int)((long)1656681127 ^ 1656681121));
                i++;
                char c5 = (char)(c4 | (char)(array[i] & (int)((long)2011888666 ^ 2011888677)));
                array2[n++] = c5;
            }
            i++;
            if (BlockSoundVariant.disabled) {
                throw null;
            }
        }
        return new String(array2, 0, n);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T)e;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage init = CallSiteLinkage.cells.get(0);
        if (init == null) {
            try {
                init = CallSiteLinkage.keep(0, MethodHandles.lookup().findStatic(BlockSoundVariant.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                init = CallSiteLinkage.keep(0, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError obj) {
                init = CallSiteLinkage.keep(0, null, obj);
            }
        }
        return (MethodHandle)init.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }

    private static String siteDecrypt(int n, long l) {
        CallSiteLinkage init = CallSiteLinkage.cells.get(1);
        if (init == null) {
            try {
                init = CallSiteLinkage.keep(1, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError obj) {
                init = CallSiteLinkage.keep(1, null, obj);
            }
        }
        try {
            return (String)((CallSite)init.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage init = CallSiteLinkage.cells.get(2);
        if (init == null) {
            try {
                init = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(BlockSoundVariant.class, "", linkBootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                init = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError obj) {
                init = CallSiteLinkage.keep(2, null, obj);
            }
        }
        return (MethodHandle)init.get();
    }

    private static MethodType linkBootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String siteDecrypt2(int n, long l) {
        CallSiteLinkage init = CallSiteLinkage.cells.get(3);
        if (init == null) {
            try {
                init = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError obj) {
                init = CallSiteLinkage.keep(3, null, obj);
            }
        }
        try {
            return (String)((CallSite)init.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray(4);
        }

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int i, final Object obj, final LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(i, null, new CallSiteLinkage(obj, error));
            return CallSiteLinkage.cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error obj) {
                throw obj;
            }
            catch (Throwable obj2) {
                throw new BootstrapMethodError(obj2);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error obj) {
                throw obj;
            }
            catch (Throwable obj2) {
                throw new BootstrapMethodError(obj2);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError ex2 = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                ex2 = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                ex2 = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                ex2 = new NoSuchFieldError(ex.getMessage());
            }
            ex2.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return ex2;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T)e;
        }
    }


}
