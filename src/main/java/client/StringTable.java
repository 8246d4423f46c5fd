/*
 * Builds and draws a sortable list panel of item statistics with three numeric columns for each
 * item. The constructor keeps an ItemStat from StatList.thirdColumnStatList only if at least one
 * of its three related statistics reads above zero, and it installs compareStats as the sort
 * order. compareStats uses the inherited state to choose the column it sorts by. Header titles are
 * DES-decrypted strings that are linked lazily through mutable call sites and then cached. The
 * per-slot linkage results, the decoded string cache and the per-thread cipher objects are all
 * static state shared by every instance.
 */
package client;

import game.ItemStat;
import game.StatList;
import render.Tessellator;
import worldgen.Statistic;
import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Item;

/**
 * A three-column statistics panel whose columns sit at x offsets 115, 165 and 215, in both the
 * header and each row.
 */
final class StringTable extends TextPanel
{
    /**
     * When this is set, many steps throw a NullPointerException through throw null, so any call
     * made while it is true fails part-way.
     */
    public transient static boolean abortFlag;
    /**
     * Ciphertexts filled by the static initializer; decryptString65 reads slots of this array and
     * decodes each one on demand.
     */
    private transient static String[] strings;
    transient StatisticsScreen owner;
    /**
     * Maps a thread id to an Object[3] of {Cipher, SecretKeyFactory, IvParameterSpec}, so each
     * thread builds these cipher objects once and reuses them.
     */
    private static transient Map threadCache;
    /**
     * Computed once at class load from Bootstrap2 and this class; each per-method key, and the
     * static initializer's key, is this value XORed with a fixed mask.
     */
    private static transient long key101 = Bootstrap2.combine(0xcedb15774be3b8f2L ^ 0xa12e87161013256L, 0x7019d2c4e9021a0L ^ 0x712faf56120fc5f6L, MethodHandles.lookup().lookupClass()).update(0x9de0924bb89dccdfL ^ 0x9de0b771ae89eeb8L);
    /**
     * Plaintext cache at the same indexes as strings; a null slot means that string has not been
     * decrypted yet.
     */
    private transient static String[] resolved;
    
    /**
     * The statistics must be readable through the screen's stat reader before this runs, because
     * the filter reads live counts.
     */
    public StringTable(final StatisticsScreen screen, final GameClient client) {
        super(screen, client);
        this.owner = screen;
        this.items = Lists.newArrayList();
        final Iterator iterator = StatList.thirdColumnStatList.iterator();
        if (abortFlag) {
            throw null;
        }
        while (iterator.hasNext()) {
            final ItemStat stat = (ItemStat) iterator.next();
            boolean hasCount = false;
            final int id = Item.getId(stat.getItem());
            // Checks the row's own third-column stat first, then the second-column stat, then the
            // first-column stat for the same item id; the first count above zero marks the row as
            // kept.
            if (StatisticsScreen.getStatReader(screen).readStat(stat) > 0) {
                hasCount = true;
                if (abortFlag) {
                    throw null;
                }
            }
            else if (StatList.secondColumnStats[id] != null && StatisticsScreen.getStatReader(screen).readStat(StatList.secondColumnStats[id]) > 0) {
                if (abortFlag) {
                    throw null;
                }
                hasCount = true;
                if (abortFlag) {
                    throw null;
                }
            }
            else if (StatList.firstColumnStats[id] != null && StatisticsScreen.getStatReader(screen).readStat(StatList.firstColumnStats[id]) > 0) {
                if (abortFlag) {
                    throw null;
                }
                hasCount = true;
            }
            if (!hasCount) {
                continue;
            }
            this.items.add(stat);
            if (abortFlag) {
                throw null;
            }
        }
        // Sorting is done by the parent through this comparator; its result depends on the state
        // value at the moment of each comparison.
        this.comparator = (Comparator<ItemStat>) this::compareStats;
    }
    
    /**
     * Maps a column index to its title: 0 and 1 have their own strings, and any other value,
     * including 2 or a negative number, falls through to the third string.
     */
    @Override
    protected String getHeaderKey(final int column) {
        // The per-method key is key101 XOR a fixed mask; each call below XORs a further mask onto
        // it to form the key for one string slot.
        final long methodKey = key101 ^ (0x8fe15d31a99e1fb0L ^ 0x8fe158de4b1c47f7L);
        if (column == 0) {
            final String title = decryptSite0(-1519584145 ^ -1519607892, 0xab67194889225c7aL ^ 0x8415f59ae8ab9d7bL ^ methodKey);
            if (abortFlag) {
                throw null;
            }
            return title;
        }
        if (column == 1) {
            final String title = decryptSite1(1574098142 ^ 1574107799, 0x1b98d58db42b042L ^ 0xd44f87a374fbccbL ^ methodKey);
            if (abortFlag) {
                throw null;
            }
            return title;
        }
        return decryptSite2(-53260544 ^ -53272324, 0x32659d0f783938cbL ^ 0x28027fa1c3c775f6L ^ methodKey);
    }
    
    /**
     * Draws the parent header and then one header icon per column, each placed 18 pixels left of
     * that column's right edge.
     */
    @Override
    protected void drawHeader(final int x, final int y, final Tessellator renderer) {
        // A non-null result from FlowState.current() turns off the pressed, offset drawing for
        // every column, whatever focusIndex holds.
        final String[] state = FlowState.current();
        super.drawHeader(x, y, renderer);
        String[] array = state;
        // The pressed column header is drawn one pixel lower and to the right
        if (array == null && this.focusIndex == 0) {
            if (abortFlag) {
                throw null;
            }
            StatisticsScreen.drawIcon(this.owner, x + 115 - 18 + 1, y + 1 + 1, 18, 18);
        }
        else {
            if (array == null && abortFlag) {
                throw null;
            }
            StatisticsScreen.drawIcon(this.owner, x + 115 - 18, y + 1, 18, 18);
        }
        if (array == null && this.focusIndex == 1) {
            if (abortFlag) {
                throw null;
            }
            StatisticsScreen.drawIcon(this.owner, x + 165 - 18 + 1, y + 1 + 1, 36, 18);
        }
        else {
            if (array == null && abortFlag) {
                throw null;
            }
            StatisticsScreen.drawIcon(this.owner, x + 165 - 18, y + 1, 36, 18);
        }
        if (array == null && this.focusIndex == 2) {
            if (abortFlag) {
                throw null;
            }
            StatisticsScreen.drawIcon(this.owner, x + 215 - 18 + 1, y + 1 + 1, 54, 18);
        }
        else {
            if (array == null && abortFlag) {
                throw null;
            }
            StatisticsScreen.drawIcon(this.owner, x + 215 - 18, y + 1, 54, 18);
        }
    }
    
    /**
     * Draws the item icon at x+40 and then the three statistics in the same column order as the
     * header: first column, second column, and the row's own ItemStat last.
     */
    @Override
    protected void drawEntry(final int index, final int x, final int y, final int slotHeight, final int mouseX, final int mouseY) {
        final ItemStat stat = this.getStat(index);
        final Item item = stat.getItem();
        StatisticsScreen.drawItem(this.owner, x + 40, y, item);
        final int id = Item.getId(item);
        // Either column array may hold null for this id; drawStat receives it as it is.
        Statistic firstStat = StatList.firstColumnStats[id];
        if (index % 2 == 0 && abortFlag) {
            throw null;
        }
        // The last argument is true only on even-numbered rows, so the flag alternates from row to
        // row.
        this.drawStat(firstStat, x + 115, y, index % 2 == 0);
        final Statistic secondStat = StatList.secondColumnStats[id];
        if (index % 2 == 0 && abortFlag) {
            throw null;
        }
        this.drawStat(secondStat, x + 165, y, index % 2 == 0);
        if (index % 2 == 0 && abortFlag) {
            throw null;
        }
        this.drawStat(stat, x + 215, y, index % 2 == 0);
    }
    
    /**
     * A negative result puts first before second. Rows whose chosen-column stat is null sort after
     * rows that have one, and two null rows fall back to ascending item id.
     */
    private int compareStats(final ItemStat first, final ItemStat second) {
        final int firstId = Item.getId(first.getItem());
        final int secondId = Item.getId(second.getItem());
        Statistic firstStat = null;
        Statistic secondStat = null;
        // A state other than 0, 1 or 2 leaves both stats null, so the comparison falls back to
        // ordering by item id.
        if (this.state == 2) {
            firstStat = StatList.thirdColumnStats[firstId];
            secondStat = StatList.thirdColumnStats[secondId];
            if (abortFlag) {
                throw null;
            }
        }
        else if (this.state == 0) {
            firstStat = StatList.firstColumnStats[firstId];
            secondStat = StatList.firstColumnStats[secondId];
            if (abortFlag) {
                throw null;
            }
        }
        else if (this.state == 1) {
            firstStat = StatList.secondColumnStats[firstId];
            secondStat = StatList.secondColumnStats[secondId];
        }
        if (firstStat == null) {
            if (secondStat == null) {
                return firstId - secondId;
            }
            if (abortFlag) {
                throw null;
            }
            return 1;
        }
        if (secondStat == null) {
            return -1;
        }
        final int firstCount = StatisticsScreen.getStatReader(this.owner).readStat(firstStat);
        final int secondCount = StatisticsScreen.getStatReader(this.owner).readStat(secondStat);
        if (firstCount != secondCount) {
            // For example, counts of 5 and 3 give (5 - 3) * flag = 2 * flag, so the sign of flag
            // sets the direction of the order.
            return (firstCount - secondCount) * flag;
        }
        // Equal counts are broken by item id, which gives a stable total order for a given state.
        return firstId - secondId;
    }
    
    /**
     * Links call-site slot 0 on first use through the bootstrap handle. A LinkageError raised
     * while linking is stored, so each later call throws that same error again.
     */
    private static String decryptSite0(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(callSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // The first call through the site decrypts the string and rebinds the site's target,
            // so later calls return the cached constant without decrypting again.
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    
    /**
     * Works like decryptSite0 but uses call-site slot 2. Slot 1 is taken by the bootstrap handle.
     */
    private static String decryptSite1(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(callSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    
    /**
     * Works like decryptSite0 but uses call-site slot 3.
     */
    private static String decryptSite2(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(callSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    
    /**
     * The slot index n is index XOR the low bits of key XOR a constant, so the same slot is
     * reached only through a matching (index, key) pair. Once a slot is decoded, later calls
     * return it straight from resolved.
     */
    private static String decryptString65(final int index, final long key) {
        try {
            final int n = index ^ (int) (key & (0xaf36d26dd3650780L ^ 0xaf36d26dd365787fL)) ^ (-1417032773 ^ -1417031123);
            if (StringTable.resolved[n] == null) {
                Object[] array;
                boolean created = false;
                try {
                    final Long threadId = Thread.currentThread().getId();
                    // threadCache is a plain HashMap read and written here without any locking.
                    array = (Object[]) StringTable.threadCache.get(threadId);
                    if (array == null) {
                        array = new Object[3];
                        array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[1] = SecretKeyFactory.getInstance("DES");
                        array[2] = new IvParameterSpec(new byte[8]);
                        StringTable.threadCache.put(threadId, array);
                        created = true;
                    }
                }
                catch (Exception e) {
                    throw new RuntimeException(" /trolmoment8598$trolmoment7476", e);
                }
                if (created && abortFlag) {
                    throw null;
                }
                // Unpacks key into eight big-endian bytes; for example, 0x0102030405060708 gives
                // 01, 02 through 08.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                int i = 1;
                while (i < 8) {
                    // Shifting left by i*8 and then unsigned right by 56 isolates byte i, counted
                    // from the most significant end.
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                    ++i;
                    if (abortFlag) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                // Opcode 2 is Cipher.DECRYPT_MODE. The cipher is reinitialised on each miss
                // because its key depends on the key argument.
                final SecretKey secretKey = ((SecretKeyFactory) array[1]).generateSecret(spec);
                ((Cipher) array[0]).init(2, secretKey, (IvParameterSpec) array[2]);
                // ISO-8859-1 maps each char to one byte, so the stored chars come back as the
                // exact ciphertext bytes.
                final byte[] bytes = StringTable.strings[n].getBytes("ISO-8859-1");
                StringTable.resolved[n] = bytesToString(((Cipher) array[0]).doFinal(bytes));
            }
            return StringTable.resolved[n];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Decodes one-, two- and three-byte character sequences
    private static final String bytesToString(final byte[] bytes) {
        // Lead bytes below 0xC0, including stray 0x80 to 0xBF bytes, become one char each; 0xC0 to
        // 0xDF start a two-byte sequence; 0xE0 and above start a three-byte sequence.
        int n = 0;
        final int length;
        final char[] array = new char[length = bytes.length];
        int i = 0;
        while (i < length) {
            final int value = 0xFF & bytes[i];
            if (value < 0xC0) {
                array[n++] = (char) value;
                if (abortFlag) {
                    throw null;
                }
            }
            else if (value < 0xE0) {
                // For example, 0xC3 0xA9 gives ((0xC3 & 0x1F) << 6) | (0xA9 & 0x3F) = 0xC0 | 0x29
                // = 0xE9.
                final char high = (char) ((value & 0x1F) << 6);
                i++;
                array[n++] = (char) (high | (bytes[i] & 0x3F));
                if (abortFlag) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char high = (char) ((value & 0x0F) << 12);
                i++;
                final char middle = (char) (high | (bytes[i] & 0x3F) << 6);
                i++;
                array[n++] = (char) (middle | (bytes[i] & 0x3F));
            }
            i++;
            if (abortFlag) {
                throw null;
            }
        }
        // The output array is sized to the byte count, because multi-byte sequences yield fewer
        // chars; only the first n chars are kept.
        return new String(array, 0, n);
    }
    
    /**
     * The site's first target: array holds the collected (int, long) call arguments. It decrypts
     * the string, then retargets the site to a constant that ignores both arguments.
     */
    private static final Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String s, final Object[] array) {
        final String value = decryptString65((int) array[0], (long) array[1]);
        final MethodHandle constant = MethodHandles.constant(String.class, value);
        final Class<?>[] array2 = new Class[2];
        array2[0] = Integer.TYPE;
        array2[1] = Long.TYPE;
        site.setTarget(MethodHandles.dropArguments(constant, 0, array2));
        return value;
    }
    
    /**
     * Builds a MutableCallSite whose target collects the call's arguments into an Object[] and
     * passes them, together with lookup, the site and the name, to the handle from
     * constantHandle().
     */
    private static final CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite site = new MutableCallSite(methodType);
        try {
            final MethodHandle asCollector = constantHandle().asCollector(Object[].class, methodType.parameterCount());
            Object[] array = new Object[3];
            array[0] = lookup;
            array[1] = site;
            array[2] = s;
            // insertArguments binds the first three parameters, and explicitCastArguments brings
            // the handle back to the exact methodType the site must have.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, 0, array), methodType));
        }
        catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment8598$trolmoment7476").append(" : ").append(s).append(" : ").append(methodType.toString()).toString(), e);
        }
        if (abortFlag) {
            throw null;
        }
        return site;
    }
    
    /**
     * Caches, in slot 1, a handle to a static method of this class with the (Lookup, String,
     * MethodType) to CallSite signature. A reflective failure is converted into the matching
     * LinkageError and stored.
     */
    private static MethodHandle callSiteHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringTable.class, "", callSiteType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    /**
     * The signature the bootstrap handle must have: (Lookup, String, MethodType) returning
     * CallSite.
     */
    private static MethodType callSiteType() {
        final Class<?>[] array2 = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, array2);
    }
    
    /**
     * The type every string call site must have: (int, long) returning String.
     */
    private static MethodType stringSiteType() {
        final Class<?>[] array2 = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, array2);
    }
    
    /**
     * Caches, in slot 4, the handle that each call site first targets, looked up with
     * constantSiteType(). Failures are stored the same way as in callSiteHandle.
     */
    private static MethodHandle constantHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(StringTable.class, "", constantSiteType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType constantSiteType() {
        final Class<?>[] array2 = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, array2);
    }
    
    static {
        try {
            // Built before anything is decrypted, because decryptString65 assumes the map already
            // exists.
            StringTable.threadCache = new HashMap<Long, Object>(13);
            final long key = StringTable.key101 ^ (0x4d474d4c44d22fd6L ^ 0x4d471e5e14b7e5dcL);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = 2;
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                array[i] = (byte) (key << i * 8 >>> 56);
                ++i;
                if (abortFlag) {
                    throw null;
                }
            }
            instance.init(mode, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final String[] decoded = new String[3];
            int count = 0;
            final String s = "";
            final int length = "".length();
            // The first chunk is 32 chars long; after each chunk, the char that follows gives the
            // length of the next one, and the loop stops once offset reaches the input length.
            int chunkLength = 32;
            int offset = -1;
            while (true) {
                ++offset;
                final String chunk = s.substring(offset, offset + chunkLength);
                if (abortFlag) {
                    throw null;
                }
                // Each chunk is decrypted, decoded with bytesToString, interned and stored in
                // order, so decoded must have room for every chunk.
                final String value = bytesToString(instance.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (abortFlag) {
                    throw null;
                }
                decoded[count++] = value;
                if ((offset += chunkLength) >= length) {
                    break;
                }
                chunkLength = s.charAt(offset);
                if (abortFlag) {
                    throw null;
                }
            }
            StringTable.strings = decoded;
            StringTable.resolved = new String[3];
            if (abortFlag) {
                throw null;
            }
        }
        catch (Throwable t) {
            // Any failure here escapes class initialisation, so the class cannot be used
            // afterwards.
            throw rethrow(t);
        }
    }
    
    /**
     * Throws t unchanged, checked or not, because T is erased; it never returns, and callers write
     * throw rethrow(t) only to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Holds either a linked value or the LinkageError from linking it, in one of five shared
     * slots: 0, 2 and 3 for string sites, 1 for the bootstrap handle and 4 for the constant
     * handle.
     */
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet keeps only the first result stored in a slot, so racing threads all end up
         * using the same value or error.
         */
        static CallSiteLinkage keep(final int cell, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(cell);
        }
        
        /**
         * A stored error is thrown again on every access, so a slot that failed once stays failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs the bootstrap with (lookup, name, type). It then checks that the result is a
         * CallSite whose target type equals array[2]; Errors pass through, and other throwables
         * are wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... array) {
            try {
                final Object invokeWithArguments = bootstrap.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * Rejects a bootstrap with fewer than two parameters or with no Lookup first, then invokes
         * it and casts the result to the class given in array[2].
         */
        static Object constant(final MethodHandle bootstrap, final Object... array) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(bootstrap.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * A cause that is already a LinkageError is returned as is. Otherwise an
         * IllegalAccessException, NoSuchMethodException or NoSuchFieldException becomes the
         * matching Error, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is set to the underlying cause when there is one, or to the
            // exception itself otherwise.
            linkageError.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return linkageError;
        }
        
        /**
         * Works like the outer rethrow: it throws any throwable unchecked and never returns.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(5);
        }
    }
}
