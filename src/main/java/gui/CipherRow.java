/*
 * Renders a scrolling list of saved-game summaries owned by a SelectionScreen and handles clicks
 * on it, reading entries, the selected index, buttons and labels through the screen's static
 * accessors. drawEntry builds three text lines per entry, and some of their pieces come from an
 * encrypted string table. Each linkStringN method links its own MutableCallSite through
 * createCallSite and bootstrapConstant, which decrypt through decryptString and then pin the
 * result as a constant. The static initializer fills encryptedStrings and allocates
 * decryptedCache, and decryptString indexes both. CallSiteCell keeps the first stored handle or
 * linkage error for each fixed slot and reuses it.
 */
package gui;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.StringUtils;
import client.GameClient;
import client.Translator;
import game.TextFormat;
import game.SaveSummary;
import common.FlowState;

/**
 * List widget whose rows are the parent screen's entries, each 36 high, matching the last
 * constructor argument and getContentHeight.
 */
final class CipherRow extends ScrollableList {
    /**
     * Screen holding the entries, selection index and buttons; every override reads its state
     * through this reference.
     */
    transient SelectionScreen parent;
    /**
     * Class-wide value from Bootstrap2 that drawEntry and the static initializer XOR with
     * constants to get keys; it is declared above the static block, so it is assigned before that
     * block reads it.
     */
    private static transient long seed = Bootstrap2.combine(0x3f042425109619afL ^ 0x64932d59a860aed1L,
            0x92453871b3edbef5L ^ 0x3b682a2e499127eL, MethodHandles.lookup().lookupClass())
            .update(0xe4f88bd3db22f7ffL ^ 0xe4f892da14e5816bL);
    /**
     * Checked throughout: whenever it is true, the check reached executes throw null, which raises
     * a NullPointerException.
     */
    public static transient boolean tamperFlag;
    /**
     * Plaintext per table index, filled lazily by decryptString; the static initializer creates it
     * with 4 slots.
     */
    private static transient String[] decryptedCache;
    /**
     * Maps a thread id to its [Cipher, SecretKeyFactory, IvParameterSpec] triple, so decryptString
     * builds those objects once per thread.
     */
    private static transient Map<Long, Object[]> threadCiphers = new HashMap<Long, Object[]>(13);
    /**
     * Second-layer ciphertexts from the static initializer, indexed like decryptedCache, with one
     * byte held in each char.
     */
    private static transient String[] encryptedStrings;

    /**
     * The trailing 36 is the same per-row height that getContentHeight multiplies by.
     */
    public CipherRow(final SelectionScreen screen, final GameClient model) {
        super(model, screen.width, screen.height, 32, screen.height - 64, 36);
        this.parent = screen;
    }

    /**
     * Selects row n and enables the select, rename, delete and recreate buttons only if the stored
     * index lies in [0, entry count); the entry opens only when mouseOver also holds. With 5
     * entries, n = 5 disables all four buttons and opens nothing.
     */
    @Override
    protected strictfp void elementClicked(final int n, final boolean mouseOver, final int xIn, final int yIn) {
        boolean selectable;
        try {
            SelectionScreen.setSelectedIndex(this.parent, n);
            // The index is read back from the screen instead of using n, so the range check tests
            // whatever value the screen actually stored.
            selectable = SelectionScreen.getSelectedIndex(this.parent) >= 0
                    && SelectionScreen.getSelectedIndex(this.parent) < this.getEntryCount();
        } catch (FlowException controlException) {
            // passThrough returns its argument, so a FlowException leaves the method unchanged.
            throw passThrough(controlException);
        }
        if (selectable && tamperFlag) {
            throw null;
        }
        try {
            SelectionScreen.getSelectButton(this.parent).enabled = selectable;
            SelectionScreen.getRenameButton(this.parent).enabled = selectable;
            SelectionScreen.getDeleteButton(this.parent).enabled = selectable;
            SelectionScreen.getRecreateButton(this.parent).enabled = selectable;
            // After the buttons are updated, only a selectable row clicked with mouseOver goes on
            // to open.
            if (!mouseOver || !selectable) {
                return;
            }
        } catch (FlowException controlException) {
            throw passThrough(controlException);
        }
        try {
            if (tamperFlag) {
                throw null;
            }
            this.parent.openEntry(n);
        } catch (FlowException controlException) {
            throw passThrough(controlException);
        }
        if (tamperFlag) {
            throw null;
        }
    }

    /**
     * Total scrollable height at 36 per entry: 3 entries give 108.
     */
    @Override
    protected strictfp int getContentHeight() {
        return SelectionScreen.getEntries(this.parent).size() * 36;
    }

    /**
     * Draws entry n at x n2 and y n3. When FlowState.current() is non-null, the display name fills
     * both of the first two lines, and the third line gets only the suffix below, added when
     * requiresConversion is true.
     */
    @Override
    protected strictfp void drawEntry(final int n, final int n2, final int n3, final int paintWidth, final int selectedRow, final int height) {
        // Mixed into every linkString long argument; decryptString derives both the table index
        // and the DES key from that long.
        final long key = seed ^ (0xa42c72bc36a3338L ^ 0xa42dba8e6cad87aL);
        final String[] split = FlowState.current();
        final SaveSummary summary = (SaveSummary) SelectionScreen.getEntries(this.parent).get(n);
        String s = summary.getDisplayName();
        String string = s;
        if (split == null) {
            boolean empty;
            try {
                // isEmpty is true for null and for "", so both fall back to the default name.
                empty = StringUtils.isEmpty(string);
            } catch (FlowException controlException) {
                throw passThrough(controlException);
            }
            if (empty) {
                if (tamperFlag) {
                    throw null;
                }
                // Unnamed entries fall back to the default name and a 1-based index
                s = String.valueOf(SelectionScreen.getDefaultName(this.parent)) + " " + (n + 1);
            }
            // On the normal path, the second line starts with the file name instead of the display
            // name.
            string = summary.getFileName();
        }
        // Second line: source text, a decrypted separator and lastPlayed formatted by the screen's
        // date format, closed by the ")" appended next.
        String s2 = String.valueOf(string) + linkString0(21599, 0xfe762144d57629bbL ^ 0xa43ee2092a37714bL ^ key)
                + SelectionScreen.getDateFormat(this.parent).format(new Date(summary.getLastPlayed()));
        s2 = String.valueOf(s2) + ")";
        String s3 = "";
        boolean flag;
        try {
            flag = summary.requiresConversion();
        } catch (FlowException controlException) {
            throw passThrough(controlException);
        }
        if (split == null && flag) {
            if (tamperFlag) {
                throw null;
            }
            // s3 is still empty here, so the result is the conversion label followed by a single
            // space.
            s3 = String.valueOf(SelectionScreen.getConversionLabel(this.parent)) + " " + s3;
        } else {
            if (split == null) {
                // Mode name indexed by the game mode id, so every id must be a valid index into
                // the screen's mode-name array.
                s3 = SelectionScreen.getModeNames(this.parent)[summary.getGameMode().getId()];
                // flag is reused, first for hardcore and then for cheats; its last value decides
                // the suffix below.
                flag = summary.isHardcore();
                if (flag) {
                    if (tamperFlag) {
                        throw null;
                    }
                    // Hardcore replaces the mode name with translated text wrapped in
                    // TextFormat.EMPHASIS and TextFormat.RESET.
                    s3 = TextFormat.EMPHASIS + Translator.format(linkString1(24581, 0xf2a8668e446a6a36L ^ 0x9107cf533ae9869fL ^ key), new Object[0]) + TextFormat.RESET;
                }
                flag = summary.hasCheats();
            }
            // Appends a decrypted separator and a translated label.
            if (flag) {
                s3 = String.valueOf(s3) + linkString3(9926, 0xbbfc0a490a758eb8L ^ 0xe296d720c8afa4d3L ^ key)
                        + Translator.format(linkString2(11934, 0x91c5af9b6dfcbdeL ^ 0x393bda51fd56e9eeL ^ key), new Object[0]);
            }
        }
        // Lines sit 1, 12 and 22 below n3, inside the 36-high row; the first uses 16777215
        // (0xFFFFFF) and the others 8421504 (0x808080).
        this.parent.drawText(s, n2 + 2, n3 + 1, 16777215);
        this.parent.drawText(s2, n2 + 2, n3 + 12, 8421504);
        this.parent.drawText(s3, n2 + 2, n3 + 12 + 10, 8421504);
    }

    @Override
    protected strictfp int getEntryCount() {
        // elementClicked uses this count as the exclusive upper bound of a selectable index.
        return SelectionScreen.getEntries(this.parent).size();
    }

    // Links a call site whose target resolves and caches a decrypted string constant
    private static final strictfp CallSite createCallSite(final MethodHandles.Lookup caller, final String invokedName, final MethodType invokedType) {
        // The site is typed as invokedType; its target is set once below and later replaced by
        // bootstrapConstant.
        final MutableCallSite mutableCallSite = new MutableCallSite(invokedType);
        try {
            // Gathers every call argument into one Object[], so bootstrapConstant receives the int
            // and long as array[0] and array[1].
            MethodHandle explicitCastArguments = constantBootstrap().asCollector(Object[].class, invokedType.parameterCount());
            // Prepends caller, the site itself and the name, giving the four parameters of
            // constantSiteType.
            explicitCastArguments = MethodHandles.insertArguments(explicitCastArguments, 0, new Object[] { caller, mutableCallSite, invokedName });
            // explicitCastArguments adapts the Object-returning handle to invokedType, which for
            // the linkString callers returns String.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(explicitCastArguments, invokedType));
        }
        catch (Exception cause) {
            // Any linking failure is wrapped together with the invoked name and type.
            throw new RuntimeException(" " + "/trolmoment1693$trolmoment972" + " : " + invokedName + " : " + invokedType.toString(), cause);
        }
        if (tamperFlag) {
            throw null;
        }
        return mutableCallSite;
    }

    @Override
    protected strictfp void updateHover() {
        // Fills the background through the parent screen; this list keeps no hover state of its
        // own.
        this.parent.drawDefaultBackground();
    }

    /**
     * On the first call through a site, decrypts the string for (array[0], array[1]) and retargets
     * the site to a constant that drops the int and long arguments, so later calls on that site
     * return the string without decrypting.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String s2 = decryptString((Integer) array[0], (Long) array[1]);
        mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, s2), 0, new Class<?>[] { int.class, long.class }));
        return s2;
    }

    @Override
    protected strictfp boolean isSelected(final int n) {
        // True only for the row equal to the screen's selected index; Byte.MIN_VALUE != 0 is
        // always true and 0 != 0 always false.
        try {
            if (n == SelectionScreen.getSelectedIndex(this.parent)) {
                return Byte.MIN_VALUE != 0;
            }
        }
        catch (FlowException controlException) {
            throw passThrough(controlException);
        }
        return 0 != 0;
    }

    private static final strictfp FlowException passThrough(final FlowException controlException) {
        // Identity function; callers write throw passThrough(e) to rethrow e unchanged.
        return controlException;
    }

    /**
     * Because of erasure the cast to T is unchecked, so any Throwable, checked or not, leaves
     * without a throws clause; the RuntimeException return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decodes the modified UTF-8 style byte layout used by the string table
    private static final strictfp String decodeChars(final byte[] array) {
        // n counts chars written; multi-byte sequences yield one char each, so n can trail i and
        // the result is cut to n.
        int n = 0;
        final int length;
        final char[] array2 = new char[length = array.length];
        for (int i = 0; i < length; ++i) {
            final int n2 = 0xFF & array[i];
            // Bytes below 192 map straight to a char, including 128 to 191.
            if (n2 < 192) {
                array2[n++] = (char)n2;
            }
            else if (n2 < 224) {
                // Two-byte form: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                array2[n++] = (char)(((char)(n2 & 0x1F)) << 6 | (char)(array[++i] & 0x3F));
            }
            else if (i < length - 2) {
                array2[n++] = (char)((char)(n2 & 0xF) << 12 | (char)(array[++i] & 0x3F) << 6 | (char)(array[++i] & 0x3F));
            }
            if (tamperFlag) {
                throw null;
            }
        }
        return new String(array2, 0, n);
    }

    // Decrypts and caches the string table entry selected by the index and key
    private static final strictfp String decryptString(final int n, final long n2) {
        try {
            // Table index from the caller's int, the low 15 bits of the long and a fixed mask, so
            // the same pair always selects the same slot.
            final int n3 = n ^ (int)(n2 & 0x7FFFL) ^ 0x3DF0;
            if (CipherRow.decryptedCache[n3] == null) {
                Object[] array;
                lookupCiphers: {
                    try {
                        // The thread id keys the cached cipher objects, so each thread creates its
                        // triple on its first call and reuses it.
                        final Long threadId = Thread.currentThread().getId();
                        array = CipherRow.threadCiphers.get(threadId);
                        if (array != null) {
                            break lookupCiphers;
                        }
                        array = new Object[3];
                        array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[1] = SecretKeyFactory.getInstance("DES");
                        array[2] = new IvParameterSpec(new byte[8]);
                        CipherRow.threadCiphers.put(threadId, array);
                    }
                    catch (Exception cause) {
                        throw new RuntimeException(" /trolmoment1693$trolmoment972", cause);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                final byte[] array2 = new byte[8];
                // Key bytes are the long in big-endian order: 0x0102030405060708 gives the bytes
                // 01 through 08.
                array2[0] = (byte)(n2 >>> 56);
                for (int i = 1; i < 8; ++i) {
                    // Shifting left by 8*i moves byte i to the top, and >>> 56 brings it down to
                    // the low 8 bits.
                    array2[i] = (byte)(n2 << i * 8 >>> 56);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // The init below uses mode 2, which is Cipher.DECRYPT_MODE, with the thread's
                // zero-filled 8-byte IV.
                final DESKeySpec spec = new DESKeySpec(array2);
                final SecretKey key = ((SecretKeyFactory)array[1]).generateSecret(spec);
                ((Cipher)array[0]).init(2, key, (IvParameterSpec)array[2]);
                // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, recovering the
                // stored ciphertext.
                final byte[] bytes = CipherRow.encryptedStrings[n3].getBytes("ISO-8859-1");
                // Cached, so later calls with the same index return the stored string without
                // decrypting again.
                CipherRow.decryptedCache[n3] = decodeChars(((Cipher)array[0]).doFinal(bytes));
            }
            return CipherRow.decryptedCache[n3];
        }
        catch (Throwable t) {
            // Any failure, including a bad padding or key, propagates unchanged through rethrow.
            throw rethrow(t);
        }
    }

    private static MethodType bootstrapType() {
        // Standard invokedynamic bootstrap shape (Lookup, String, MethodType) returning CallSite,
        // the same as createCallSite.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType constantSiteType() {
        // Matches bootstrapConstant: lookup, site and name, then the collected arguments.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class);
    }

    private static MethodType stringSiteType() {
        // (int, long) to String; invokeExact in the linkString methods needs exactly this type.
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static MethodHandle decryptHandle() {
        // Slot 1: the first lookup result or its failure is stored, and every later call returns
        // the handle or rethrows the stored LinkageError.
        CallSiteCell keep = CallSiteCell.cells.get(1);
        if (keep == null) {
            try {
                keep = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(CipherRow.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                keep = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            }
            catch (LinkageError error2) {
                keep = CallSiteCell.keep(1, null, error2);
            }
        }
        return (MethodHandle)keep.get();
    }

    /**
     * Links slot 0 on first use by running the bootstrap handle with this class's lookup, an empty
     * name and stringSiteType, then calls the site's current target with (n, n2).
     */
    private static String linkString0(final int n, final long n2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(decryptHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // The first call reaches bootstrapConstant; later calls hit the constant it installed.
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same as linkString0, but on slot 2, so this string position has its own site and cached
     * constant.
     */
    private static String linkString1(final int n, final long n2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(2, CallSiteCell.site(decryptHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same as linkString0, on slot 3.
     */
    private static String linkString2(final int n, final long n2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(3, CallSiteCell.site(decryptHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same as linkString0, on slot 4.
     */
    private static String linkString3(final int n, final long n2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(4, CallSiteCell.site(decryptHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodHandle constantBootstrap() {
        // Slot 5 holds the handle that createCallSite wraps; lookup failures are cached as
        // LinkageError like decryptHandle's.
        CallSiteCell keep = CallSiteCell.cells.get(5);
        if (keep == null) {
            try {
                keep = CallSiteCell.keep(5, MethodHandles.lookup().findStatic(CipherRow.class, "", constantSiteType()), null);
            }
            catch (ReflectiveOperationException error) {
                keep = CallSiteCell.keep(5, null, CallSiteCell.failure(error));
            }
            catch (LinkageError error2) {
                keep = CallSiteCell.keep(5, null, error2);
            }
        }
        return (MethodHandle)keep.get();
    }

    // Decrypts the packed string table with a key derived from the class seed
    static {
        try {
            // Table key: seed XORed with a constant and split into 8 big-endian bytes below, as in
            // decryptString.
            final long n = seed ^ (0xc802fe5c56028784L ^ 0xc802c07e8315ad88L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int cipherMode = 2;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
                if (CipherRow.tamperFlag) {
                    throw null;
                }
            }
            cipher.init(cipherMode, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Holds up to 4 decoded records; a fifth would overflow the array.
            final String[] strings = new String[4];
            int count = 0;
            String packed = "";
            int length = packed.length();
            // The first record is 16 chars long; each later length is the char just past the
            // previous record.
            int chunk = 16;
            int offset = -1;
            readChunks:
            while (true) {
                // offset starts at -1, so the increment reads the first record from 0, and after
                // each length char it steps past that char.
                offset++;
                String substring = packed.substring(offset, offset + chunk);
                int step = -1;
                if (CipherRow.tamperFlag) {
                    throw null;
                }
                do {
                    // Each record is decrypted, decoded and interned before it is stored.
                    final String decoded = decodeChars(cipher.doFinal(substring.getBytes("ISO-8859-1"))).intern();
                    // step is -1 for records of the first source and 0 after the switch to the
                    // second.
                    switch (step) {
                        case 0:
                            strings[count++] = decoded;
                            if ((offset += chunk) < length) {
                                chunk = packed.charAt(offset);
                                if (CipherRow.tamperFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // Publishing happens only here, when the second source ends, so both
                            // arrays are set together.
                            CipherRow.encryptedStrings = strings;
                            CipherRow.decryptedCache = new String[4];
                            if (CipherRow.tamperFlag) {
                                throw null;
                            }
                            break readChunks;
                        default:
                            strings[count++] = decoded;
                            if ((offset += chunk) < length) {
                                chunk = packed.charAt(offset);
                                if (CipherRow.tamperFlag) {
                                    throw null;
                                }
                                // Back to the outer loop, whose increment skips the length char
                                // just read.
                                continue readChunks;
                            }
                            // Once the first source ends, reading restarts on a second source with
                            // a 16-char first record and step 0.
                            packed = "";
                            length = packed.length();
                            chunk = 16;
                            offset = -1;
                            break;
                    }
                    offset++;
                    substring = packed.substring(offset, offset + chunk);
                    step = 0;
                } while (!CipherRow.tamperFlag);
                // Reached only if tamperFlag becomes true while looping.
                throw null;
            }
        }
        catch (Throwable t) {
            // Any failure here propagates out of class initialization unchanged.
            throw rethrow(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; get() throws that error
     * every time, so a failed link keeps failing the same way.
     */
    private static final class CallSiteCell
    {
        /**
         * Slots: 0, 2, 3 and 4 for the linkString sites, 1 for decryptHandle and 5 for
         * constantBootstrap.
         */
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet writes only into an empty slot, so if two threads link at once the
            // first store wins and both return it.
            CallSiteCell.cells.compareAndSet(n, null, new CallSiteCell(o, linkageError));
            return CallSiteCell.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type) and accepts the result only if it is a
         * CallSite.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object callSite = methodHandle.invokeWithArguments(array);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the requested MethodType; a target of any other type is rejected.
                if (!(((CallSite)callSite).getTarget().type().equals(array[2]))) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                // Errors pass through as they are; other throwables are wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, then sends the result through
         * identity for the class in array[2], which casts it to that type.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                final MethodType type = methodHandle.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError, reusing its cause when that
         * already is one.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            Object o;
            if (((Throwable)ex).getCause() instanceof LinkageError) {
                o = ((Throwable)ex).getCause();
            }
            else {
                // IncompatibleClassChangeError is the default; the checks below replace it for the
                // access, method and field cases.
                o = new IncompatibleClassChangeError(((Throwable)ex).getMessage());
                if (ex instanceof IllegalAccessException) {
                    o = new IllegalAccessError(((Throwable)ex).getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    o = new NoSuchMethodError(((Throwable)ex).getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    o = new NoSuchFieldError(((Throwable)ex).getMessage());
                }
                ((Throwable)o).initCause(ex.getCause() == null ? ex : ex.getCause());
            }
            return (LinkageError)o;
        }

        static RuntimeException pass(final Throwable t) {
            // Rethrows t unchanged; the return type only allows throw pass(t).
            throw rethrow(t);
        }

        static {
            // Six slots, one per cached handle or call site.
            cells = new AtomicReferenceArray<CallSiteCell>(6);
        }
    }
}
