package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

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
import __.Packet;
import __.TagPayload;
import game.BannerBlockEntity;
import game.DyeColor;
import game.ItemStack;
import game.TileEntity;
import tag.CompoundTag;
import tag.TagList;

public final class StringNode extends BannerBlockEntity {

    private static transient String[] decoded;
    private static transient long cipherKey = Bootstrap2.combine(0x6e792443447343d8L ^ 0xe288d91a5f2583dbL, 0x175945732eeeff1dL ^ 0x1bc10b9c78e0128dL, MethodHandles.lookup().lookupClass()).update(0x391ad0d2c1308043L ^ 0x391a2dc2e1b9679dL);
    private transient String text;
    public static transient boolean flag;
    private transient TagList table;
    private transient int count;
    private static transient Map cipherCache = new HashMap<>((int)((long)721261316 ^ 721261321));
    private transient List names;
    private transient boolean dirty;
    private static transient String[] strings;
    private transient List entries;

    public static final strictfp int read(final ItemStack source) {
        long key = cipherKey ^ (0x4b1bb4b4149790f8L ^ 0x4b1b83b5b48e1762L);
        CompoundTag cursor = source.getSubCompound(lookupString0((int)((long)-61131781 ^ -61113384),0x4eb4bcdec60ebdc7L ^ 0x44b8efb6ca24aa88L ^ key), (int)((long)316560581 ^ 316560581) != 0);
        int count;
        try {
            if (cursor != null && cursor.hasKey(lookupString1((int)((long)582797966 ^ 582809927),0xbc1cb580b9240985L ^ 0xa11a92625ecbe526L ^ key))) {
                if (flag) {
                    throw null;
                }
                count = cursor.getInt(lookupString2((int)((long)977318479 ^ 977305990),0x288e07c5be9a3440L ^ 0x358820275975d8e3L ^ key));
                return count;
            }
            count = source.getMetadata();
            return count;
        } catch (FlowException e) {
            throw unwrap(e);
        }
    }

    public static final strictfp int readSize(final ItemStack source) {
        long key = cipherKey ^ (0x3189cb31da69069fL ^ 0x3189b9d25f07606dL);
        CompoundTag cursor = source.getSubCompound(lookupString3((int)((long)-1098091566 ^ -1098105871),0xa507bb58a548d82aL ^ 0xaf0badd28c152e0dL ^ key), (int)((long)313990292 ^ 313990292) != 0);
        try {
            int i;
            if (cursor != null  && cursor.hasKey(lookupString4((int)((long)-1695570787 ^ -1695559999),0xf83d605aad7720a1L ^ 0xbcf0bd68a1fc74fbL ^ key))) {
                if (flag) {
                    throw null;
                }
                i =  cursor.getTagList(lookupString5((int)((long)-1189561958 ^ -1189555258),0x17b62341b1212b74L ^ 0x537bfe73bdaa7f2eL ^ key), (int)((long)392971290 ^ 392971280)).size();
            }
            else {
                i =  (int)((long)1624006568 ^ 1624006568);
            }
            return i;
        } catch (FlowException e) {
            throw unwrap(e);
        }
    }

    public strictfp int getCount() {
        return this.count;
    }

    @Override
    public strictfp Packet getUpdatePacket() {
        CompoundTag cursor = new CompoundTag();
        writeToNBT(cursor);
        return new TagPayload(this.pos, (int)((long)673618455 ^ 673618449), cursor);
    }
    
    private static final Object bootstrapTarget(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String handle = decryptString(((Integer)array[(int)((long)-333955905 ^ -333955905)]).intValue(), ((Long)array[(int)((long)283504725 ^ 283504724)]).longValue());
        MethodHandle methodHandle = MethodHandles.constant(String.class, handle);
        methodHandle = MethodHandles.dropArguments(methodHandle, (int)((long)394713013 ^ 394713013), int.class, long.class);
        mutableCallSite.setTarget(methodHandle);
        return handle;
    }
    
    @Override
    public strictfp void readFromNBT(final CompoundTag cursor) {
        long key = cipherKey ^ (0x64a0345e5e997f9cL ^ 0x64a04d65a84ccf12L);
        super.readFromNBT(cursor);
        this.count = cursor.getInt(lookupString6((int)((long)-816715408 ^ -816719175),0xa6b57afa32bb4ca6L ^ 0xbbb3132283989711L ^ key));
        this.table = cursor.getTagList(lookupString7((int)((long)-1599960646 ^ -1599937562),0xc1b5b2d20918f750L ^ 0x8578643876287576L ^ key), (int)((long)-1640122982 ^ -1640122992));
        this.entries = null;
        this.names = null;
        this.text = null;
        this.dirty = ((int)((long)-117644529 ^ -117644530) != 0);
    }
    
    private strictfp void resolve() {
        long key = cipherKey ^ (0x6fc9133804c5f048L ^ 0x6fc923b1f42f5d8cL);
        final boolean hasNames = FlowState.current() != null;
        if (!hasNames) {
            if (flag) {
                throw null;
            }
            if (this.entries != null && this.names != null && this.text != null) {
                return;
            }
            if (!this.dirty) {
                this.text = "";
                return;
            }
        }
        int start = this.dirty ? 1 : 0;
        if (!hasNames) {
            this.entries = Lists.newArrayList();
            this.names = Lists.newArrayList();
            this.entries.add(BannerBlockEntity.Design.kind);
            this.names.add(DyeColor.byDyeDamage(this.count));
            this.text = new StringBuilder().append(this.count).toString();
            if (this.table == null) {
                return;
            }
            start = (int)((long)-1364063982 ^ -1364063982);
        }
        // when the registry reports names, the first entry is read before the bound is checked
        boolean checkBound = !hasNames;
        for (int i = start; !checkBound || i < this.table.size(); ++i) {
            checkBound = true;
            final CompoundTag entry = this.table.getCompoundTagAt(i);
            final BannerBlockEntity.Design kind = BannerBlockEntity.Design.byId(entry.getString(lookupString8((int)((long)1190673922 ^ 1190684059),0xdf621ab2b5435138L ^ 0xd277c5ff1f78ff94L ^ key)));
            if (!hasNames) {
                if (kind == null) {
                    continue;
                }
                this.entries.add(kind);
            }
            final int value = entry.getInt(lookupString9((int)((long)1130928851 ^ 1130932473),0x9dc53eb084c23358L ^ 0x843327fa124bf445L ^ key));
            this.names.add(DyeColor.byDyeDamage(value));
            this.text = new StringBuilder(String.valueOf(this.text)).append(kind.getName()).append(value).toString();
        }
    }
    
    public static final strictfp void write(final CompoundTag cursor, final int i, final TagList table) {
        long key = cipherKey ^ (0x15fcf3fabbc77187L ^ 0x15fc9f70a015faeaL);
        cursor.putInt(lookupString10((int)((long)-1303555510 ^ -1303572038),0x40f75670306ca4efL ^ 0x4e897e9b2616b480L ^ key), i);
        if (!(table == null)) {
            cursor.setTag(lookupString11((int)((long)1598606063 ^ 1598598666),0x17e916e5fe075171L ^ 0x349d716bf32f660eL ^ key), table);
            if (flag) {
                throw null;
            }
        }
    }
    
    public strictfp void load(final ItemStack source) {
        long key = cipherKey ^ (0xabfff2fe815cbc1L ^ 0xabfa38f5cae274fL);
        this.table = null;
        countRead: {
            if (source.hasTagCompound() && source.getTagCompound().hasKey(lookupString12((int)((long)-919327856 ^ -919313485),0x37e051a15c7b70e6L ^ 0x3dec696844f30cbdL ^ key), (int)((long)-1874078066 ^ -1874078076))) {
                if (flag) {
                    throw null;
                }
                final CompoundTag child = source.getTagCompound().getCompoundTag(lookupString13((int)((long)-1894119778 ^ -1894101315),0xbad5e4c47db4efb7L ^ 0xb0d9dc0d653c93ecL ^ key));
                if (child.hasKey(lookupString14((int)((long)1685559346 ^ 1685582446),0xb2a825a839755c5aL ^ 0xf665d6d9042b827cL ^ key))) {
                    this.table = (TagList)child.getTagList(lookupString15((int)((long)712953300 ^ 712943496),0x1b000af3df2d7acaL ^ 0x5fcdf982e273a4ecL ^ key), (int)((long)-1329469928 ^ -1329469934)).copy();
                }
                if (child.hasKey(lookupString16((int)((long)1790518917 ^ 1790514508),0x836cecd036896cf2L ^ 0x9e6aa093c5c4eb45L ^ key), (int)((long)1184721292 ^ 1184721391))) {
                    this.count = child.getInt(lookupString17((int)((long)1083295837 ^ 1083308948),0xafbfc6c7667db8a9L ^ 0xb2b98a8495303f1eL ^ key));
                    break countRead;
                }
            }
            this.count = (source.getMetadata() & (int)((long)-2013979091 ^ -2013979102));
        }
        this.entries = null;
        this.names = null;
        this.text = "";
        this.dirty = ((int)((long)479225552 ^ 479225553) != 0);
    }
    
    public strictfp List getEntries() {
        this.resolve();
        return this.entries;
    }

    private static final FlowException unwrap(final FlowException ex) {
        return ex;
    }
    
    private static final CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            MethodHandle methodHandle = targetHandle().asCollector(Object[].class, methodType.parameterCount());
            final Object[] arguments = new Object[(int)((long)-17981330 ^ -17981331)];
            arguments[(int)((long)-2021201456 ^ -2021201456)] = lookup;
            arguments[(int)((long)1537649494 ^ 1537649495)] = mutableCallSite;
            arguments[(int)((long)-685033161 ^ -685033163)] = s;
            methodHandle = MethodHandles.insertArguments(methodHandle, (int)((long)-1304434820 ^ -1304434820), arguments);
            methodHandle = MethodHandles.explicitCastArguments(methodHandle, methodType);
            mutableCallSite.setTarget(methodHandle);
        }
        catch (Exception cause) {
            throw new RuntimeException(" /trolmoment8332" + " : " + s + " : " + methodType.toString(), cause);
        }
        if (flag) {
            throw null;
        }
        return mutableCallSite;
    }
    
    // decrypts the string in the given slot once and caches the result
    private static final String decryptString(final int id, final long seed) {
        try {
            final int slot = id ^ (int)(seed & (0x67465448b38f2382L ^ 0x67465448b38f5c7dL)) ^ (int)((long)301239307 ^ 301247015);
            if (StringNode.decoded[slot] == null) {
                Object[] cache;
                try {
                    final Long threadId = Thread.currentThread().getId();
                    if ((cache = (Object[]) StringNode.cipherCache.get(threadId)) == null) {
                        cache = new Object[(int)((long)-1386009223 ^ -1386009222)];
                        cache[(int)((long)695404091 ^ 695404091)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cache[(int)((long)-1910768145 ^ -1910768146)] = SecretKeyFactory.getInstance("DES");
                        cache[(int)((long)-1091828000 ^ -1091827998)] = new IvParameterSpec(new byte[(int)((long)982312562 ^ 982312570)]);
                        StringNode.cipherCache.put(threadId, cache);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment8332", e);
                }
                final byte[] keyBytes = new byte[(int)((long)1897078877 ^ 1897078869)];
                keyBytes[(int)((long)-2133624671 ^ -2133624671)] = (byte)(seed >>> (int)((long)-740365363 ^ -740365323));
                for (int i = (int)((long)-485280504 ^ -485280503); i < (int)((long)-1516903042 ^ -1516903050); ++i) {
                    keyBytes[i] = (byte)(seed << i * (int)((long)1628648230 ^ 1628648238) >>> (int)((long)1608995498 ^ 1608995474));
                    if (flag) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(keyBytes);
                final SecretKey secret = ((SecretKeyFactory)cache[(int)((long)1829393370 ^ 1829393371)]).generateSecret(keySpec);
                ((Cipher)cache[(int)((long)-929971894 ^ -929971894)]).init((int)((long)-137953654 ^ -137953656), secret, (IvParameterSpec)cache[(int)((long)1113986355 ^ 1113986353)]);
                final byte[] bytes = StringNode.strings[slot].getBytes("ISO-8859-1");
                StringNode.decoded[slot] = bytesToString(((Cipher)cache[(int)((long)2061657372 ^ 2061657372)]).doFinal(bytes));
            }
            return StringNode.decoded[slot];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static final strictfp void compact(final ItemStack source) {
        long key = cipherKey ^ (0xe1ab05588dbbd99bL ^ 0xe1ab75ddd9270aa1L);
        CompoundTag cursor = source.getSubCompound(lookupString18((int)((long)1544722212 ^ 1544716369),0x5f4ca39fd3c7229bL ^ 0x2a5596004953e21L ^ key), (int)((long)631583632 ^ 631583632) != 0);
        try {
            if (cursor != null && cursor.hasKey(lookupString19((int)((long)467940454 ^ 467951162),0x473595da79fcecbbL ^ 0x3f84a8ea4850d29L ^ key), (int)((long)716580424 ^ 716580417))) {
                if (flag) {
                    throw null;
                }
                TagList table = cursor.getTagList(lookupString20((int)((long)602454548 ^ 602460232),0x5cb2eb0a39addd26L ^ 0x187f345ee4d43cb4L ^ key), (int)((long)267147198 ^ 267147188));
                if (table.size() > 0) {
                    table.remove(table.size() - (int)((long)-22147925 ^ -22147926));
                    if (table.isEmpty()) {
                        source.getTagCompound().removeTag(lookupString21((int)((long)1094755089 ^ 1094773554),0x152696cf4545cbb4L ^ 0x1f2a8223bdea885bL ^ key));
                        if (source.getTagCompound().isEmpty()) {
                            source.setTagCompound((CompoundTag) null);
                        }
                    }
                }
            }
        } catch (FlowException e) {
            throw unwrap(e);
        }
    }

    @Override
    public strictfp void writeToNBT(final CompoundTag cursor) {
        super.writeToNBT(cursor);
        write(cursor, this.count, this.table);
    }
    
    public strictfp List getNames() {
        this.resolve();
        return this.names;
    }
    
    public strictfp TagList getTable() {
        return this.table;
    }
    
    public strictfp String getText() {
        this.resolve();
        return this.text;
    }
    
    // decodes the modified UTF-8 bytes produced by the cipher
    private static final strictfp String bytesToString(final byte[] bytes) {
        int count = (int)((long)1380970646 ^ 1380970646);
        final char[] chars = new char[bytes.length];
        final int length = bytes.length;
        for (int i = (int)((long)-1968716938 ^ -1968716938); i < length; ++i) {
            final int value = (int)((long)-1514163377 ^ -1514163280) & bytes[i];
            if (value < (int)((long)-1953031743 ^ -1953031935)) {
                chars[count++] = (char)value;
            }
            else if (value < (int)((long)-566466454 ^ -566466422)) {
                final char high = (char)((char)(value & (int)((long)230898332 ^ 230898307)) << (int)((long)-250228849 ^ -250228855));
                ++i;
                final char combined = (char)(high | (char)(bytes[i] & (int)((long)1925452327 ^ 1925452312)));
                chars[count++] = combined;
            }
            else if (i < length - (int)((long)1433791828 ^ 1433791830)) {
                final char high = (char)((char)(value & (int)((long)-99083662 ^ -99083651)) << (int)((long)1673202180 ^ 1673202184));
                ++i;
                final char middle = (char)(high | (char)(bytes[i] & (int)((long)-1273355118 ^ -1273355091)) << (int)((long)-2070334749 ^ -2070334747));
                ++i;
                final char combined = (char)(middle | (char)(bytes[i] & (int)((long)-1109364408 ^ -1109364361)));
                chars[count++] = combined;
            }
            if (flag) {
                throw null;
            }
        }
        return new String(chars, (int)((long)2057921861 ^ 2057921861), count);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T) thrown; }

    private static final class BootstrapLinker {
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(0x18);
        final Object value;
        final LinkageError error;

        BootstrapLinker(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        static BootstrapLinker keep(int idx, Object v, LinkageError e) {
            cells.compareAndSet(idx, null, new BootstrapLinker(v, e));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle boot, Object... a) {
            try {
                Object cs = boot.invokeWithArguments(a);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type().equals(a[2])) throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle boot, Object... a) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) a[2]).invoke(boot.invokeWithArguments(a));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }

    private static String lookupString0(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(0);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(0, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        BootstrapLinker link = BootstrapLinker.cells.get(1);
        if (link == null) {
            try {
                MethodHandle h = MethodHandles.lookup().findStatic(StringNode.class, "", bootstrapType());
                link = BootstrapLinker.keep(1, h, null);
            } catch (ReflectiveOperationException e) {
                link = BootstrapLinker.keep(1, null, BootstrapLinker.failure(e));
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(1, null, err);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{
                MethodHandles.Lookup.class,
                (Class<?>)(String.class),
                MethodType.class
        });
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{
                (Class<?>)(int.class),
                (Class<?>)(long.class)
        });
    }

    private static String lookupString1(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(2);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(2, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString2(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(3);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(3, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString3(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(4);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(4, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString4(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(5);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(5, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString5(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(6);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(6, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString6(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(7);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(7, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString7(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(8);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(8, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString8(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(9);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(9, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString9(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(10);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(10, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString10(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(11);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(11, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString11(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(12);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(12, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString12(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(13);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(13, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString13(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(14);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(14, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString14(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(15);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(15, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString15(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(16);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(16, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString16(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(17);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(17, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(17, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString17(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(18);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(18, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(18, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static MethodHandle targetHandle() {
        BootstrapLinker link = BootstrapLinker.cells.get(19);
        if (link == null) {
            try {
                MethodHandle h = MethodHandles.lookup().findStatic(StringNode.class, "", targetType());
                link = BootstrapLinker.keep(19, h, null);
            } catch (ReflectiveOperationException e) {
                link = BootstrapLinker.keep(19, null, BootstrapLinker.failure(e));
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(19, null, err);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType targetType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
                MethodHandles.Lookup.class,
                (Class<?>)(MutableCallSite.class),
                (Class<?>)(String.class),
                (Class<?>)(Object[].class)
        });
    }

    private static String lookupString18(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(20);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(20, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(20, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString19(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(21);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(21, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(21, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString20(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(22);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(22, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(22, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String lookupString21(int x0, long x1) {
        BootstrapLinker link = BootstrapLinker.cells.get(23);
        if (link == null) {
            try {
                Object res = BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String) (""), stringType());
                link = BootstrapLinker.keep(23, res, null);
            } catch (LinkageError err) {
                link = BootstrapLinker.keep(23, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    // decrypts the encoded string table in length-prefixed segments
    static {
        try {
            long key = cipherKey ^ (0xbfcdaede16977c8L ^ 0xbfcab93a7b729a2L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int)((long)-1671500403 ^ -1671500401);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] arr = new byte[(int)((long)-135507106 ^ -135507114)];
            arr[(int)((long)1484444578 ^ 1484444578)] = (byte) (key >>> (int)((long)737371097 ^ 737371105));
            for (int i = (int)((long)277426906 ^ 277426907); i < (int)((long)-29654426 ^ -29654418); i++) {
                arr[i] = (byte) (key << i * (int)((long)904336048 ^ 904336056) >>> (int)((long)-1849273170 ^ -1849273194));
                if (flag) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(arr)), new IvParameterSpec(new byte[(int)((long)-1013668268 ^ -1013668260)]));
            String[] values = new String[(int)((long)1559907896 ^ 1559907888)];
            int j = (int)((long)-1493612440 ^ -1493612440);
            String s = "";
            int length = "".length();
            int span = (int)((long)939802537 ^ 939802505);
            int k = (int)((long)-921861319 ^ 921861318);
            outer: while (true) {
                k++;
                String segment = s.substring(k, k + span);
                int part = (int)((long)-214336234 ^ 214336233);
                if (flag) {
                    throw null;
                }
                do {
                    String decodedString = bytesToString(cipher.doFinal(segment.getBytes("ISO-8859-1"))).intern();
                    switch (part) {
                        case 0:
                            values[j++] = decodedString;
                            if ((k += span) < length) {
                                span = s.charAt(k);
                                if (flag) {
                                    throw null;
                                }
                                break;
                            }
                            StringNode.strings = values;
                            StringNode.decoded = new String[(int)((long)1715626768 ^ 1715626776)];
                            if (flag) {
                                throw null;
                            }
                            break outer;
                        default:
                            values[j++] = decodedString;
                            if ((k += span) < length) {
                                span = s.charAt(k);
                                if (flag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            s = "";
                            length = "".length();
                            span = (int)((long)-287155958 ^ -287155942);
                            k = (int)((long)465159599 ^ -465159600);
                            break;
                    }
                    k++;
                    segment = s.substring(k, k + span);
                    part = (int)((long)251231420 ^ 251231420);
                } while (!flag);
                throw null;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
