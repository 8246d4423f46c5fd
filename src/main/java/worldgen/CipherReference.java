package worldgen;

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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextUtil;
import game.TextComponent;
import game.GameServer;
import game.Scoreboard.Objective;
import game.Scoreboard.Score;
import game.Scoreboard;

public final class CipherReference extends TextComponent
{
    private static transient long identity;
    private transient String name;
    private transient String owner;
    private transient String text;
    private static transient String[] decoded2;
    private static transient String[] cipherTexts;
    private static transient Map threadParams;
    public static transient boolean tampered;
    
    public CipherReference(final String name, final String owner) {
        this.text = "";
        this.name = name;
        this.owner = owner;
    }
    
    @Override
    public CipherReference copy() {
        final CipherReference ref = new CipherReference(this.name, this.owner);
        ref.setText(this.text);
        ref.add(this.getFormat().snapshot());
        final Iterator iterator = this.getChildren().iterator();
        if (CipherReference.tampered) {
            throw null;
        }
        while (iterator.hasNext()) {
            ref.add(((TextComponent)iterator.next()).duplicate());
        }
        return ref;
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getOwner() {
        return this.owner;
    }
    
    @Override
    public boolean equals(final Object o) {
        final long n = CipherReference.identity ^ 0x16F288CC39C73246L ^ 0x16F2DFA1DFE9B03FL;
        if (this == o) {
            return true;
        }
        if (!(o instanceof CipherReference)) {
            return false;
        }
        final CipherReference ref = (CipherReference)o;
        if (!this.name.equals(ref.name)) {
            return false;
        }
        if (!this.owner.equals(ref.owner)) {
            return false;
        }
        if (CipherReference.tampered) {
            throw null;
        }
        if (!super.equals(o)) {
            return false;
        }
        if (CipherReference.tampered) {
            throw null;
        }
        return true;
    }
    
    public void setText(final String text) {
        this.text = text;
    }

    // The chat serializer reads and sets the resolved text under these names.
    public String getValue() {
        return this.text;
    }

    public void setValue(final String text) {
        this.setText(text);
    }
    
    @Override
    public String toString() {
        final long n = CipherReference.identity ^ 0x6A2A926F09D6DDFBL ^ 0x6A2ADC3EFA92BB2CL;
        return new StringBuilder(callSite3(1311358161 ^ 1311364876, 0xA80952F3DA7A3891L ^ 0x85F2CB16005DC5A6L ^ n)).append(this.name).append('\'').append(callSite2(1651118185 ^ 1651144533, 0x736005F7CB9148EEL ^ 0x2FABD8C31720B93BL ^ n)).append(this.owner).append('\'').append(callSite1(103275019 ^ 103278365, 0x70823324C0955B65L ^ 0x75EEBCABF4B0F098L ^ n)).append(this.parts).append(callSite0(29898342 ^ 29901712, 0x2A1B1E3360E1D9BEL ^ 0x35FB7BCF62303AA0L ^ n)).append(this.getFormat()).append('}').toString();
    }
    
    @Override
    public String getText() {
        final long n = CipherReference.identity ^ 0x8E16021C487ABAD2L ^ 0x8E16087AF13284BCL;
        final String[] flags = FlowState.current();
        final GameServer environment = GameServer.getInstance();
        if (flags == null) {
            if (environment == null) {
                return this.text;
            }
            if (CipherReference.tampered) {
                throw null;
            }
        }
        boolean resolve = environment.isActive();
        if (flags == null) {
            if (!resolve) {
                return this.text;
            }
            if (CipherReference.tampered) {
                throw null;
            }
            resolve = TextUtil.isEmpty(this.text);
            if (CipherReference.tampered) {
                throw null;
            }
        }
        if (resolve) {
            final Scoreboard registry = environment.dimension(0).registry();
            final Objective section = registry.section(this.owner);
            if (flags == null) {
                if (!registry.has(this.name, section)) {
                    this.text = "";
                    if (CipherReference.tampered) {
                        throw null;
                    }
                    return this.text;
                }
                if (CipherReference.tampered) {
                    throw null;
                }
            }
            final Score entry = registry.get(this.name, section);
            this.setText(String.format(callSite4(-1586219851 ^ -1586206825, 0x826805E92D28338EL ^ 0x8FCC548794FA2EF8L ^ n), entry.value()));
            if (flags == null) {
                return this.text;
            }
            this.text = "";
            if (CipherReference.tampered) {
                throw null;
            }
        }
        return this.text;
    }
    
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String str, final MethodType mt) {
        final MutableCallSite mcs = new MutableCallSite(mt);
        try {
            final MethodHandle mh = bootstrapHandle0().asCollector(Object[].class, mt.parameterCount());
            mcs.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(mh, 0, new Object[] { lookup, mcs, str }), mt));
        }
        catch (Exception e) {
            throw new RuntimeException(" /trolmoment3159" + " : " + str + " : " + mt.toString(), e);
        }
        if (CipherReference.tampered) {
            throw null;
        }
        return mcs;
    }
    
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mcs, final String str, final Object[] args) {
        final String value = decrypt3(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
        final MethodHandle mh = MethodHandles.constant(String.class, value);
        mcs.setTarget(MethodHandles.dropArguments(mh, 0, new Class[] { int.class, long.class }));
        return value;
    }
    
    private static MethodHandle bootstrapHandle0() {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0, MethodHandles.lookup().findStatic(CipherReference.class, "", bootstrapType0()), null);
            }
            catch (ReflectiveOperationException error) {
                cache = LinkageCache.keep(0, null, LinkageCache.failure(error));
            }
            catch (LinkageError error2) {
                cache = LinkageCache.keep(0, null, error2);
            }
        }
        return (MethodHandle)cache.get();
    }
    
    private static MethodType bootstrapType0() {
        final Class<?>[] ptypes = new Class<?>[4];
        ptypes[0] = MethodHandles.Lookup.class;
        ptypes[1] = MutableCallSite.class;
        ptypes[2] = String.class;
        ptypes[3] = Object[].class;
        return MethodType.methodType(Object.class, ptypes);
    }
    
    private static final strictfp String decrypt3(final int n, final long n2) {
        try {
            final int n3 = n ^ (int)(n2 & (0xF6FE4975AAE63F53L ^ 0xF6FE4975AAE640ACL)) ^ (-2090781216 ^ -2090783771);
            if (CipherReference.decoded2[n3] == null) {
                Object[] array;
                try {
                    final Long n4 = Thread.currentThread().getId();
                    array = (Object[])CipherReference.threadParams.get(n4);
                    if (array == null) {
                        array = new Object[3];
                        array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[1] = SecretKeyFactory.getInstance("DES");
                        array[2] = new IvParameterSpec(new byte[8]);
                        CipherReference.threadParams.put(n4, array);
                    }
                }
                catch (Exception e) {
                    throw new RuntimeException(" /trolmoment3159", e);
                }
                if (CipherReference.tampered) {
                    throw null;
                }
                final byte[] array2 = new byte[8];
                array2[0] = (byte)(n2 >>> 56);
                for (int i = 1; i < 8; ++i) {
                    array2[i] = (byte)(n2 << i * 8 >>> 56);
                    if (CipherReference.tampered) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(array2);
                final SecretKey secret = ((SecretKeyFactory)array[1]).generateSecret(spec);
                ((Cipher)array[0]).init(2, secret, (IvParameterSpec)array[2]);
                final byte[] bytes = CipherReference.cipherTexts[n3].getBytes("ISO-8859-1");
                CipherReference.decoded2[n3] = decodeBytes13(((Cipher)array[0]).doFinal(bytes));
            }
            return CipherReference.decoded2[n3];
        }
        catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    private static String callSite0(final int nameId, final long index) {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(1, LinkageCache.site(bootstrapHandle1(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError error) {
                cache = LinkageCache.keep(1, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(nameId, index);
        }
        catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }
    
    private static MethodHandle bootstrapHandle1() {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(2, MethodHandles.lookup().findStatic(CipherReference.class, "", bootstrapType1()), null);
            }
            catch (ReflectiveOperationException error) {
                cache = LinkageCache.keep(2, null, LinkageCache.failure(error));
            }
            catch (LinkageError error2) {
                cache = LinkageCache.keep(2, null, error2);
            }
        }
        return (MethodHandle)cache.get();
    }
    
    private static MethodType bootstrapType1() {
        final Class<?>[] ptypes = new Class<?>[3];
        ptypes[0] = MethodHandles.Lookup.class;
        ptypes[1] = String.class;
        ptypes[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, ptypes);
    }
    
    private static MethodType callSiteType() {
        final Class<?>[] ptypes = new Class<?>[2];
        ptypes[0] = int.class;
        ptypes[1] = long.class;
        return MethodType.methodType(String.class, ptypes);
    }
    
    private static String callSite1(final int nameId, final long index) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle1(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError error) {
                cache = LinkageCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(nameId, index);
        }
        catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }
    
    private static String callSite2(final int nameId, final long index) {
        LinkageCache cache = LinkageCache.cells.get(4);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle1(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError error) {
                cache = LinkageCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(nameId, index);
        }
        catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }
    
    private static String callSite3(final int nameId, final long index) {
        LinkageCache cache = LinkageCache.cells.get(5);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle1(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError error) {
                cache = LinkageCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(nameId, index);
        }
        catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }
    
    private static String callSite4(final int nameId, final long index) {
        LinkageCache cache = LinkageCache.cells.get(6);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle1(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError error) {
                cache = LinkageCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(nameId, index);
        }
        catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }
    
    // Decodes modified UTF-8 style bytes into a string.
    private static final strictfp String decodeBytes13(final byte[] array) {
        int n = 0;
        final int length = array.length;
        final char[] array2 = new char[length];
        for (int i = 0; i < length; ++i) {
            final int n2;
            if ((n2 = (255 & array[i])) < 192) {
                array2[n++] = (char)n2;
                if (CipherReference.tampered) {
                    throw null;
                }
            }
            else if (n2 < 224) {
                array2[n++] = (char)((n2 & 31) << 6 | (array[++i] & 63));
                if (CipherReference.tampered) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                array2[n++] = (char)((n2 & 15) << 12 | (array[++i] & 63) << 6 | (array[++i] & 63));
            }
            if (CipherReference.tampered) {
                throw null;
            }
        }
        return new String(array2, 0, n);
    }
    
    private static final strictfp FlowException unwrap(final FlowException exception) {
        return exception;
    }
    
    static {
        CipherReference.identity = Bootstrap2.combine(0x82E9BFA84F28A62DL ^ 0xD4B8C78C67D959D0L, 0x3BDC80B178494AC0L ^ 0xA8406A472B302B56L, MethodHandles.lookup().lookupClass()).update(0x919D9D89F674247AL ^ 0x919DB154627392C7L);
        CipherReference.threadParams = new HashMap<>(13);
        try {
            final long key = CipherReference.identity ^ 0x94E7564AB8F999A3L ^ 0x94E724D421AD2873L;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                if (CipherReference.tampered) {
                    throw null;
                }
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] decoded = new String[5];
            int count = 0;
            // Two packed blocks; each chunk is preceded by a char holding the next chunk's length.
            String data = "";
            int dataLength = "".length();
            int chunkLength = 32;
            int pos = -1;
            boolean secondBlock = false;
            while (true) {
                ++pos;
                final String chunk = data.substring(pos, pos + chunkLength);
                if (CipherReference.tampered) {
                    throw null;
                }
                decoded[count++] = decodeBytes13(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if ((pos += chunkLength) < dataLength) {
                    chunkLength = data.charAt(pos);
                    if (CipherReference.tampered) {
                        throw null;
                    }
                    continue;
                }
                if (secondBlock) {
                    break;
                }
                data = "";
                dataLength = "".length();
                chunkLength = 40;
                pos = -1;
                secondBlock = true;
            }
            CipherReference.cipherTexts = decoded;
            CipherReference.decoded2 = new String[5];
            if (CipherReference.tampered) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    private static final class LinkageCache
    {
        static final AtomicReferenceArray<LinkageCache> cells;
        final Object value;
        final LinkageError error;
        
        LinkageCache(final Object o, final LinkageError e) {
            this.value = o;
            this.error = e;
        }
        
        static LinkageCache keep(final int idx, final Object o, final LinkageError e) {
            LinkageCache.cells.compareAndSet(idx, null, new LinkageCache(o, e));
            return LinkageCache.cells.get(idx);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause((e.getCause() == null) ? e : e.getCause());
            return err;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<LinkageCache>(7);
        }
    }
}
