package client;

import common.Bootstrap2;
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
import game.ItemStack;
import game.Item;
import game.CreativeTab;

public final class VariantItem extends Item
{
    private static transient String[] decryptCache;
    private static transient String[] encryptedStrings;
    private static transient long seed = Bootstrap2.combine(0x3F4B0C191A0F3FCEL, 0xF6EF5F8ADE9D3ABAL, MethodHandles.lookup().lookupClass()).update(0x1A5E04752752L);
    public static transient boolean abortFlag;
    // Per-thread cipher, key factory and IV, keyed by thread id
    private static transient Map threadCiphers = new HashMap<>(13);
    
    public VariantItem()
    {
        this.setHasVariants(true);
        this.setMaxDamage(0);
        this.setItemGroup(CreativeTab.MISC);
    }
    
    @Override
    public strictfp void addVariants(final Item item, final CreativeTab group, final List list) {
        list.add(new ItemStack(item, 1, 0));
        list.add(new ItemStack(item, 1, 1));
    }
    
    private static final strictfp FlowException unwrap(final FlowException copyLookup) {
        return copyLookup;
    }
    
    // Resolves the string once and rebinds the call site to a constant
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite target, final String name, final Object[] exactParamCount) {
        final String str = decryptString((int) exactParamCount[0], (long) exactParamCount[1]);
        target.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, str), 0, new Class[] { Integer.TYPE, Long.TYPE }));
        return str;
    }
    
    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String name, final MethodType callType) {
        final MutableCallSite target = new MutableCallSite(callType);
        try {
            final MethodHandle asCollector = handle$0().asCollector((Class)Object[].class, callType.parameterCount());
            final Object[] args = new Object[3];
            args[0] = lookup;
            args[1] = target;
            args[2] = name;
            target.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, 0, args), callType));
        }
        catch (Exception e) {
            throw new RuntimeException(" /trolmoment5490" + " : " + name + " : " + callType.toString(), (Throwable)e);
        }
        if (abortFlag) {
            throw null;
        }
        return target;
    }
    
    @Override
    public strictfp String getTranslationKey(final ItemStack stack) {
        final long key = seed ^ 0x65E7E86D06C7L;
        String s;
        try {
            if (stack.getMetadata() == 1) {
                s = site$0(28271, 0x2D56220E31548D6EL ^ key);
                if (abortFlag) {
                    throw null;
                }
                return s;
            }
        }
        catch (FlowException exception) {
            throw unwrap(exception);
        }
        s = site$1(18164, 0x5D88BFDDF8ADA5F4L ^ key);
        return s;
    }
    
    // Decodes UTF-8 style one, two and three byte sequences into chars
    private static final strictfp String bytesToString(final byte[] data) {
        int i = 0;
        final int limit;
        final char[] chars = new char[limit = data.length];
        for (int position = 0; position < limit; ++position) {
            final int chunk;
            if ((chunk = (data[position] & 0xFF)) < 192) {
                chars[i++] = (char)chunk;
                if (abortFlag) {
                    throw null;
                }
            }
            else if (chunk < 224) {
                final char high = (char)((char)(chunk & 0x1F) << 6);
                ++position;
                final char twoByteChar = (char)(high | (char)(data[position] & 0x3F));
                chars[i++] = twoByteChar;
                if (abortFlag) {
                    throw null;
                }
            }
            else if (position < limit - 2) {
                final char top = (char)((char)(chunk & 0xF) << 12);
                ++position;
                final char partial = (char)(top | (char)(data[position] & 0x3F) << 6);
                ++position;
                final char threeByteChar = (char)(partial | (char)(data[position] & 0x3F));
                chars[i++] = threeByteChar;
            }
            if (abortFlag) {
                throw null;
            }
        }
        return new String(chars, 0, i);
    }
    
    // Decrypts the string at the index derived from the key and caches it
    private static final strictfp String decryptString(int index, final long key) {
        try {
            index = index ^ (int)(key & 0x7FFFL) ^ 12237;
            if (decryptCache[index] == null) {
                Object[] pair;
                cipherSetup: {
                    try {
                        final Long threadId = Thread.currentThread().getId();
                        pair = (Object[]) threadCiphers.get(threadId);
                        if (pair != null) {
                            break cipherSetup;
                        }
                        pair = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8]) };
                        threadCiphers.put(threadId, pair);
                    }
                    catch (Exception e) {
                        throw new RuntimeException(" /trolmoment5490", e);
                    }
                    if (abortFlag) {
                        throw null;
                    }
                }
                final byte[] array = new byte[8];
                array[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; ++i) {
                    array[i] = (byte)(key << i * 8 >>> 56);
                    if (abortFlag) {
                        throw null;
                    }
                }
                final byte[] rawKey = array;
                final DESKeySpec desKeySpec = new DESKeySpec(rawKey);
                final SecretKey secretKey = ((SecretKeyFactory)pair[1]).generateSecret(desKeySpec);
                ((Cipher)pair[0]).init(2, secretKey, (IvParameterSpec)pair[2]);
                final byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
                decryptCache[index] = bytesToString(((Cipher)pair[0]).doFinal(bytes));
            }
            return decryptCache[index];
        }
        catch (Throwable t) {
            throw rethrow$(t);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrow$(final Throwable t) throws T {
        throw (T) t;
    }
    
    private static MethodHandle handle$0() {
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0, MethodHandles.lookup().findStatic(VariantItem.class, "", type$0()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkageCell = LinkageCell.keep(0, null, LinkageCell.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        return (MethodHandle)linkageCell.get();
    }
    
    private static MethodType type$0() {
        final Class<?>[] array = new Class[4];
        array[0] = MethodHandles.Lookup.class;
        array[1] = MutableCallSite.class;
        array[2] = String.class;
        array[3] = Object[].class;
        return MethodType.methodType(Object.class, array);
    }
    
    private static String site$0(final int index, final long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, LinkageCell.site(handle$1(), MethodHandles.lookup(), "", type$2()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
    
    private static MethodHandle handle$1() {
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, MethodHandles.lookup().findStatic(VariantItem.class, "", type$1()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkageCell = LinkageCell.keep(2, null, LinkageCell.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(2, null, linkageError);
            }
        }
        return (MethodHandle)linkageCell.get();
    }
    
    private static MethodType type$1() {
        final Class<?>[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, array);
    }
    
    private static MethodType type$2() {
        final Class<?>[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }
    
    private static String site$1(final int index, final long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(3, LinkageCell.site(handle$1(), MethodHandles.lookup(), "", type$2()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
    
    // Decrypts the packed string table with a key derived from the seed
    static {
        try {
            final long staticKey = seed ^ 0x5DDDBAB770EDL;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[8];
            array[0] = (byte)(staticKey >>> 56);
            int i = 1;
            while (i < 8) {
                array[i] = (byte)(staticKey << i * 8 >>> 56);
                ++i;
                if (VariantItem.abortFlag) {
                    throw null;
                }
            }
            final byte[] rawKey = array;
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            final String[] encStr = new String[2];
            int nEncStrPos = 0;
            String iterateStr = "";
            final int strLenSrc = "".length();
            int maxEncStrLen = 24;
            int nPos = -1;
            while (true) {
                nPos++;
                final String chunk = iterateStr.substring(nPos, nPos + maxEncStrLen);
                if (VariantItem.abortFlag) {
                    throw null;
                }
                final String decrypted = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (VariantItem.abortFlag) {
                    throw null;
                }
                encStr[nEncStrPos++] = decrypted;
                if ((nPos += maxEncStrLen) >= strLenSrc) {
                    break;
                }
                maxEncStrLen = iterateStr.charAt(nPos);
                if (VariantItem.abortFlag) {
                    throw null;
                }
            }
            encryptedStrings = encStr;
            decryptCache = new String[2];
            if (VariantItem.abortFlag) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow$(t);
        }
    }
    
    private static final class LinkageCell
    {
        static final AtomicReferenceArray<LinkageCell> cells;
        final Object value;
        final LinkageError error;
        
        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static LinkageCell keep(final int n, final Object o, final LinkageError linkageError) {
            LinkageCell.cells.compareAndSet(n, null, new LinkageCell(o, linkageError));
            return LinkageCell.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError linkageError;
            if (ex.getCause() instanceof LinkageError) {
                linkageError = (LinkageError)ex.getCause();
            }
            else {
                linkageError = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(ex.getMessage());
                }
                linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            }
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            cells = new AtomicReferenceArray<LinkageCell>(4);
        }
    }
}
