/*
 * Shows the available shader pack names as a scrolling list, highlights the row whose name equals
 * Shaders.currentPackName, and switches packs when another row is clicked. loadEntries fills names
 * from Shaders.listPackNames and must run before any row is counted or drawn, which the
 * constructor ensures. Rows for reserved pack names get translated labels from disabledLabel and
 * builtinLabel, which link a call site on first use and cache it in BootstrapLinker. Those labels
 * come from a name table that decryptName decrypts and caches per slot, using seeds derived from
 * key. The static block sets key before any of this can run.
 */
package wellevia.client;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.Translator;
import gui.ScrollableList;

final class ShaderPackList extends ScrollableList
{
    /**
     * Set once in the static initializer from Bootstrap2.combine(...).update(...); drawEntry and
     * the static block XOR it with constants to form the seeds they pass on.
     */
    private static transient long key;
    /**
     * Row index of the current pack within names; loadEntries resets it to zero, so row zero stays
     * highlighted when no name matches.
     */
    private transient int selectedIndex;
    /**
     * Raw list from Shaders.listPackNames; elements are cast to String wherever they are read.
     */
    private transient ArrayList names;
    /**
     * Holds the lastClickTime seen at the last accepted click, starting at zero since a value XOR
     * itself is zero; elementClicked compares against it to ignore a repeat click on the selected
     * row.
     */
    private transient long lastEntryCount;
    /**
     * When true, every guarded point in this class throws a NullPointerException through throw
     * null.
     */
    public static transient boolean debugFlag;
    /**
     * Filled by the static block; decryptName reads an entry by slot and turns it back into bytes.
     */
    private static transient String[] encryptedNames;
    /**
     * Lazily filled cache parallel to the table; a null entry means the slot has not been
     * decrypted yet.
     */
    private static transient String[] decodedNames;
    /**
     * Keyed by thread id, each value holds a Cipher, a SecretKeyFactory and an IvParameterSpec in
     * fixed positions, so each thread works with its own Cipher instance.
     */
    private static transient Map<Long, Object[]> threadCipherCache;
    transient ShadersScreen owner;
    
    /**
     * Passes the owner's client and geometry to ScrollableList, loads the entries, resets the
     * scroll, then scrolls only if the selected row would start below halfHeight.
     */
    public ShaderPackList(final ShadersScreen owner, final int width, final int height, final int top, final int bottom, final int slotHeight) {
        super(owner.getClient(), width, height, top, bottom, slotHeight);
        this.lastEntryCount = 920607445687924224L ^ 920607445687924224L;
        this.owner = owner;
        this.loadEntries();
        this.scrollAmount = 0.0f;
        // Top of the selected row in content pixels; for example selectedIndex 5 with slotHeight
        // 18 gives 90.
        final int selectedOffset = this.selectedIndex * slotHeight;
        final int halfHeight = (bottom - top) / (1240979692 ^ 1240979694);
        // scroll so that the selected entry is visible
        if (selectedOffset > halfHeight) {
            // Scrolls by the excess so the selected row starts at halfHeight; with an offset of 90
            // and a halfHeight of 60 the list scrolls by 30.
            this.scroll(selectedOffset - halfHeight);
            if (debugFlag) {
                throw null;
            }
        }
    }
    
    @Override
    public strictfp int getThumbWidth() {
        return this.width - (-804314765 ^ -804314777);
    }
    
    /**
     * Derived from width rather than from top, so it changes whenever the list is resized.
     */
    @Override
    protected strictfp int getTopPadding() {
        return this.width - (-80298090 ^ -80298096);
    }
    
    @Override
    protected strictfp int getContentHeight() {
        // Total scrollable height is the entry count times a fixed per-row constant, independent
        // of the slotHeight given to the constructor.
        return this.getEntryCount() * (1780768919 ^ 1780768901);
    }
    
    /**
     * Replaces names with a fresh list and looks for the current pack; on an empty list or no
     * match selectedIndex stays zero.
     */
    public strictfp void loadEntries() {
        this.names = Shaders.listPackNames();
        this.selectedIndex = -642587560 ^ -642587560;
        final int size = this.names.size();
        if (debugFlag) {
            throw null;
        }
        for (int index = -1010761804 ^ -1010761804; index < size; ++index) {
            // equals is called on the list element, so a null currentPackName never matches and
            // just leaves the default selection.
            if (((String) this.names.get(index)).equals(Shaders.currentPackName)) {
                this.selectedIndex = index;
                if (debugFlag) {
                    throw null;
                }
                // Stops at the first match, so when names holds duplicates the earliest one is
                // selected.
                break;
            }
        }
    }
    
    @Override
    protected strictfp boolean isSelected(final int index) {
        return index == this.selectedIndex;
    }
    
    @Override
    protected strictfp int getEntryCount() {
        // Reads names, which only loadEntries assigns.
        return this.names.size();
    }
    
    @Override
    protected strictfp void drawEntry(final int index, final int x, final int y, final int slotHeight, final int mouseX, final int mouseY) {
        // Mixing key into mask ties the payloads passed to disabledLabel and builtinLabel to the
        // key set at class load.
        final long mask = key ^ (0x60332f1613a637bdL ^ 0x60336c97e37c9a20L);
        // The status picks the path: at zero the name is checked against the disabled and then the
        // builtin name; otherwise matches keeps the disabled-name result and only builtinLabel can
        // be used.
        final int flag = FlowStatus.getSeedStatus();
        String name = (String) this.names.get(index);
        boolean matches = name.equals(Shaders.disabledPackName);
        // reserved entries are shown with a translated label instead of their name
        if (flag == 0 && matches) {
            if (debugFlag) {
                throw null;
            }
            // Only here is the disabled pack's own name replaced, with the translated text
            // returned by disabledLabel.
            name = Translator.translate(disabledLabel(-1097178514 ^ -1097195737, 0xba094d5690e025a3L ^ 0xd64000169485a534L ^ mask));
        }
        else {
            if (flag == 0) {
                if (debugFlag) {
                    throw null;
                }
                // Reached only with status zero after the disabled check failed, so this re-tests
                // the same name against the builtin pack name.
                matches = name.equals(Shaders.builtinPackName);
                if (debugFlag) {
                    throw null;
                }
            }
            if (matches) {
                name = Translator.translate(builtinLabel(486363765 ^ 486354994, 0x4a3c17b71dd26ae3L ^ 0x66160910876e757bL ^ mask));
                if (debugFlag) {
                    throw null;
                }
            }
        }
        // Draws the label centered on width divided by a constant, a small constant below the
        // row's y, with a fixed colour value.
        this.owner.drawCenteredText(name, this.width / (-1309848769 ^ -1309848771), y + (835277714 ^ 835277715), -889005422 ^ -872602259);
    }
    
    @Override
    protected strictfp void updateHover() {
    }
    
    @Override
    protected strictfp void elementClicked(final int index, final boolean doubleClick, final int mouseX, final int mouseY) {
        // A click on the selected row is ignored only when lastClickTime still equals the value
        // stored at the previous accepted click.
        if (index == this.selectedIndex) {
            if (this.lastClickTime == this.lastEntryCount) {
                return;
            }
            if (debugFlag) {
                throw null;
            }
        }
        this.selectedIndex = index;
        this.lastEntryCount = this.lastClickTime;
        // setCurrentPack runs before applyCurrentPack so the newly chosen name is the one applied,
        // and the owner is told only after both.
        Shaders.setCurrentPack((String) this.names.get(index));
        Shaders.applyCurrentPack();
        this.owner.onPackSelected();
        if (debugFlag) {
            throw null;
        }
    }
    
    // decodes modified UTF-8 style byte sequences into a string
    private static final strictfp String bytesToString(final byte[] bytes) {
        // charCount counts characters written; chars is sized to the byte count because every
        // character takes at least one byte, and the result uses only the first charCount slots.
        int charCount = 2096558431 ^ 2096558431;
        final int length = bytes.length;
        final char[] chars = new char[length];
        int position = -1859163372 ^ -1859163372;
        while (position < length) {
            int current;
            // Each byte is masked to an unsigned value and compared against two thresholds to
            // choose a one-, two- or three-byte form.
            if ((current = (-191454372 ^ -191454301) & bytes[position]) < (1155949258 ^ 1155949066)) {
                chars[charCount++] = (char)current;
                if (debugFlag) {
                    throw null;
                }
            }
            else if (current < (693737670 ^ 693737510)) {
                final char high = (char)((char)(current & (-1126009176 ^ -1126009161)) << (409280002 ^ 409280004));
                ++position;
                final char combined = (char)(high | (char)(bytes[position] & (1157321592 ^ 1157321543)));
                chars[charCount++] = combined;
                if (debugFlag) {
                    throw null;
                }
            }
            else if (position < length - (1697743114 ^ 1697743112)) {
                final char high = (char)((char)(current & (-1533048552 ^ -1533048553)) << (-1182305434 ^ -1182305430));
                ++position;
                final char middle = (char)(high | (char)(bytes[position] & (424832904 ^ 424832951)) << (1503741317 ^ 1503741315));
                ++position;
                final char combined = (char)(middle | (char)(bytes[position] & (489569311 ^ 489569312)));
                chars[charCount++] = combined;
            }
            // Moves past the last byte consumed by whichever branch ran.
            ++position;
            if (debugFlag) {
                throw null;
            }
        }
        return new String(chars, 986548843 ^ 986548843, charCount);
    }
    
    // decrypts and caches one entry of the name table; cipher objects are kept per thread
    private static final strictfp String decryptName(final int index, final long seed) {
        try {
            // The slot mixes index with the low bits of seed and a constant, so a caller must pass
            // a matching index and seed pair to reach the intended entry.
            final int slot = index ^ (int)(seed & (0x5b1f108576144d2bL ^ 0x5b1f1085761432d4L)) ^ (1995382799 ^ 1995402381);
            // Decryption runs only on the first request for a slot; later calls return the cached
            // string.
            if (ShaderPackList.decodedNames[slot] == null) {
                // The boxed thread id keys the cache because a Cipher holds state between init and
                // doFinal and must not be shared across threads mid-use.
                final Long threadId = Thread.currentThread().getId();
                Object[] currentThreadCache = ShaderPackList.threadCipherCache.get(threadId);
                if (currentThreadCache == null) {
                    try {
                        currentThreadCache = new Object[-1305199056 ^ -1305199053];
                        currentThreadCache[-1403690924 ^ -1403690924] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        currentThreadCache[939365255 ^ 939365254] = SecretKeyFactory.getInstance("DES");
                        currentThreadCache[-1668568939 ^ -1668568937] = new IvParameterSpec(new byte[-529267804 ^ -529267796]);
                        ShaderPackList.threadCipherCache.put(threadId, currentThreadCache);
                    }
                    catch (Exception failure) {
                        // Any failure creating the cipher objects is wrapped in a RuntimeException
                        // and nothing is stored, so the next call on this thread tries again.
                        throw new RuntimeException("wellevia/client/trolmoment4054", failure);
                    }
                    if (debugFlag) {
                        throw null;
                    }
                }
                // The key bytes are built from seed alone, so the same seed always produces the
                // same DES key.
                final byte[] keyBytes = new byte[716747356 ^ 716747348];
                keyBytes[558766462 ^ 558766462] = (byte)(seed >>> (1187306978 ^ 1187306970));
                int n = 376317218 ^ 376317219;
                while (n < (1422217895 ^ 1422217903)) {
                    keyBytes[n] = (byte)(seed << n * (1802286654 ^ 1802286646) >>> (-1928115558 ^ -1928115550));
                    ++n;
                    if (debugFlag) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory)currentThreadCache[-1226212590 ^ -1226212589]).generateSecret(keySpec);
                ((Cipher)currentThreadCache[-221478896 ^ -221478896]).init(1512957732 ^ 1512957734, secretKey, (IvParameterSpec)currentThreadCache[886489200 ^ 886489202]);
                // ISO-8859-1 maps every char from 0 to 255 to one byte, so the stored string turns
                // back into the exact cipher bytes.
                final byte[] encrypted = ShaderPackList.encryptedNames[slot].getBytes("ISO-8859-1");
                ShaderPackList.decodedNames[slot] = bytesToString(((Cipher)currentThreadCache[536119301 ^ 536119301]).doFinal(encrypted));
            }
            return ShaderPackList.decodedNames[slot];
        }
        catch (Throwable failure) {
            // Rethrows any failure, checked ones included, unchanged and unwrapped.
            throw sneakyThrow(failure);
        }
    }
    
    /**
     * The cast to T is unchecked under erasure, so the original throwable propagates as is; the
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
    
    // resolves the name once, then replaces the call site target with a constant
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] arguments) {
        // arguments holds the call's int and long, boxed into an Object array by the collector set
        // up in bootstrapSite.
        final String resolved = decryptName(((Integer)arguments[1268359205 ^ 1268359205]).intValue(), ((Long)arguments[-559237116 ^ -559237115]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, resolved);
        final Class[] dropped = new Class[1970133964 ^ 1970133966];
        dropped[-1773421454 ^ -1773421454] = int.class;
        dropped[1683067169 ^ 1683067168] = long.class;
        // dropArguments lets the constant accept and ignore the original int and long so its type
        // matches the site; this first call still returns resolved directly.
        site.setTarget(MethodHandles.dropArguments(constant, -252664093 ^ -252664093, dropped));
        return resolved;
    }
    
    /**
     * The first target routes each call into the handle from primaryHandle, with lookup, site and
     * name bound ahead of the call arguments, which are collected into an Object array.
     */
    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = primaryHandle();
            final int parameterCount = type.parameterCount();
            handle = handle.asCollector(Object[].class, parameterCount);
            final Object[] leading = new Object[1677101879 ^ 1677101876];
            leading[923480682 ^ 923480682] = lookup;
            leading[836764546 ^ 836764547] = site;
            leading[1771967202 ^ 1771967200] = name;
            handle = MethodHandles.insertArguments(handle, 1578700341 ^ 1578700341, leading);
            // explicitCastArguments fits the Object-returning handle to the site's type, such as
            // String(int, long) from stringType.
            handle = MethodHandles.explicitCastArguments(handle, type);
            site.setTarget(handle);
        }
        catch (Exception failure) {
            // Failures are wrapped with the site name and type so they can be traced to a specific
            // link.
            throw new RuntimeException("wellevia/client/trolmoment4054" + " : " + name + " : " + type.toString(), failure);
        }
        if (debugFlag) {
            throw null;
        }
        return site;
    }
    
    public strictfp int getSelectedIndex() {
        return this.selectedIndex;
    }
    
    static {
        // key must be assigned first, because the rest of this block and every mask in drawEntry
        // derive from it.
        ShaderPackList.key = Bootstrap2.combine(0x31eb77f996b3570bL ^ 0x6d361f35c514f1c3L, 0x8946c4a4bbe60bcbL ^ 0x652024dea92ed0b2L, MethodHandles.lookup().lookupClass()).update(0xf3299db721fbf86dL ^ 0xf32906de63c4e1bbL);
        // The map is created here, before decryptName can be called.
        ShaderPackList.threadCipherCache = new HashMap<Long, Object[]>(1363443674 ^ 1363443671);
        // decrypts the packed name table
        try {
            // This local key shadows the static field and is the value used to build the DES key
            // for the table.
            final long key = ShaderPackList.key ^ (0x5ddb6593dc686a8dL ^ 0x5ddb2585aa03c62eL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int cryptMode = -422708264 ^ -422708262;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[-26183052 ^ -26183044];
            array[-1484285828 ^ -1484285828] = (byte)(key >>> (-358122322 ^ -358122346));
            int index = -1188169834 ^ -1188169833;
            while (index < (-104152047 ^ -104152039)) {
                array[index] = (byte)(key << index * (1011221784 ^ 1011221776) >>> (1635021283 ^ 1635021275));
                ++index;
                if (debugFlag) {
                    throw null;
                }
            }
            final DESKeySpec keySpec = new DESKeySpec(array);
            final SecretKey secret = keyFactory.generateSecret(keySpec);
            final IvParameterSpec iv = new IvParameterSpec(new byte[-1428324968 ^ -1428324976]);
            cipher.init(cryptMode, secret, iv);
            final String[] encryptedNames = new String[-1037593685 ^ -1037593687];
            int count = 655807187 ^ 655807187;
            final String packed = "";
            final int length = "".length();
            // Chunks are read back to back: the first length is a fixed constant, and each later
            // length is the char found right after the previous chunk.
            int chunkLength = 1319061225 ^ 1319061201;
            int position = -1822373415 ^ 1822373414;
            while (true) {
                ++position;
                final String chunk = packed.substring(position, position + chunkLength);
                if (debugFlag) {
                    throw null;
                }
                // Decoded names are interned, so equal strings share one instance.
                final String decoded = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (debugFlag) {
                    throw null;
                }
                encryptedNames[count++] = decoded;
                if ((position += chunkLength) >= length) {
                    break;
                }
                chunkLength = packed.charAt(position);
                if (debugFlag) {
                    throw null;
                }
            }
            ShaderPackList.encryptedNames = encryptedNames;
            // decodedNames starts with every entry null, which decryptName reads as not yet
            // decrypted.
            ShaderPackList.decodedNames = new String[1132080386 ^ 1132080384];
            if (debugFlag) {
                throw null;
            }
        }
        catch (Throwable failure) {
            // Any failure here escapes the static initializer unwrapped through sneakyThrow.
            throw sneakyThrow(failure);
        }
    }
    
    /**
     * Resolves the static handle once and stores it in cell 0; a lookup failure is stored as well,
     * so every later call rethrows the same LinkageError instead of retrying.
     */
    private static MethodHandle primaryHandle() {
        BootstrapLinker linker = BootstrapLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(0, MethodHandles.lookup().findStatic(ShaderPackList.class, "", primaryType()), null);
            } catch (ReflectiveOperationException failure) {
                linker = BootstrapLinker.keep(0, null, BootstrapLinker.failure(failure));
            } catch (LinkageError failure) {
                linker = BootstrapLinker.keep(0, null, failure);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType primaryType() {
        // Describes a static method taking a Lookup, a MutableCallSite, a String and an Object
        // array and returning Object.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }

    /**
     * Links a call site through siteHandle on first use and keeps it in cell 1, then invokes the
     * site's current target with key and payload.
     */
    private static String disabledLabel(int key, long payload) {
        BootstrapLinker linker = BootstrapLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(1, BootstrapLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linker = BootstrapLinker.keep(1, null, failure);
            }
        }
        try {
            // invokeExact needs exactly the String(int, long) type that stringType gives the site,
            // which the int and long parameters and the String cast supply.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, payload);
        } catch (Throwable failure) {
            throw BootstrapLinker.pass(failure);
        }
    }

    /**
     * Same once-only lookup as primaryHandle, kept in cell 2 and shared by both label methods.
     */
    private static MethodHandle siteHandle() {
        BootstrapLinker linker = BootstrapLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(2, MethodHandles.lookup().findStatic(ShaderPackList.class, "", siteType()), null);
            } catch (ReflectiveOperationException failure) {
                linker = BootstrapLinker.keep(2, null, BootstrapLinker.failure(failure));
            } catch (LinkageError failure) {
                linker = BootstrapLinker.keep(2, null, failure);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType siteType() {
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Same as disabledLabel but in cell 3, so the two labels link separate call sites.
     */
    private static String builtinLabel(int key, long payload) {
        BootstrapLinker linker = BootstrapLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(3, BootstrapLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linker = BootstrapLinker.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, payload);
        } catch (Throwable failure) {
            throw BootstrapLinker.pass(failure);
        }
    }

    /**
     * Holds four lazily filled cells; each holds either a value or the LinkageError raised while
     * producing it.
     */
    private static final class BootstrapLinker {
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<BootstrapLinker>(4);
        final Object value;
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinker keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps the first result when threads race, and get returns whichever
            // won, so all callers share one value or one error.
            cells.compareAndSet(slot, null, new BootstrapLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Checks that the bootstrap returned a CallSite whose target type equals args[2], the
         * requested type; Errors pass through and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Requires at least two parameters with a Lookup first, then passes the bootstrap's result
         * through an identity handle for the class in args[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Maps a reflective exception to a matching LinkageError, falling back to
         * IncompatibleClassChangeError; a cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Uses the same unchecked-cast rethrow as sneakyThrow, so the caller's throwable escapes
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
