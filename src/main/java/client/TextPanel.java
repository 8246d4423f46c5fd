/*
 * Draws a scrolling list of per-item statistics for an owning StatisticsScreen, with three
 * clickable column headers, a sort indicator, and hover tooltips for rows and headers. Subclasses
 * supply the items list, the comparator and the header translation keys. A header click picks a
 * column, and sortByColumn moves the shared state and flag fields through their phases before it
 * re-sorts items. The click sound's location and the entry-tooltip key suffix are not literals.
 * They come from a DES-encrypted string table that the static initializer prepares. They are
 * fetched through lazily linked call sites that BootstrapLinker caches, and each site is relinked
 * to a constant after its first lookup.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.input.Mouse;
import game.ItemStack;
import game.Item;
import game.ItemStat;
import game.ScrollingList;
import game.SoundRecord;
import render.Tessellator;
import worldgen.Statistic;

/**
 * Subclasses must fill items and comparator before the list is drawn or sorted, because getSize,
 * getEntry and sortByColumn read them directly.
 */
abstract class TextPanel extends ScrollingList
{
    /**
     * Screen this panel draws onto; it supplies the stats source, text drawing, icons and
     * background.
     */
    transient StatisticsScreen owner;
    /**
     * Ordering applied to items on every sortByColumn call; it is set by subclasses.
     */
    protected transient Comparator comparator;
    /**
     * Rows shown by the list, each read as an ItemStat by getEntry; sorting reorders this list in
     * place.
     */
    protected transient List items;
    /**
     * Index of the header column under a held click. onHeaderClicked sets it, drawHeader resets it
     * once the tested mouse button is released, and a negative value means no column.
     */
    protected transient int focusIndex;
    /**
     * Column the list is currently sorted by; drawHeader draws a sort indicator only when it
     * differs from the reset value written in sortByColumn.
     */
    protected transient int state;
    /**
     * Sort phase for the current column; sortByColumn advances it on repeat clicks and drawHeader
     * picks the indicator icon from it.
     */
    protected transient int flag;
    /**
     * Maps a thread id to that thread's Object array of Cipher, SecretKeyFactory and
     * IvParameterSpec, so concurrent decryptString calls never share one stateful Cipher.
     */
    private static transient Map threadCiphers;
    /**
     * Long built once in the static initializer; methods XOR it with their own constants to form
     * the key argument they pass to the string lookups.
     */
    private static transient long cachedValue;
    /**
     * Strings left after the static initializer's first decryption pass; decryptString decrypts an
     * entry of this table a second time on demand.
     */
    private static transient String[] encodedStrings;
    /**
     * Lazily filled results of decryptString, indexed the same way as encodedStrings; a null slot
     * means the entry has not yet been decrypted.
     */
    private static transient String[] decodedCache;
    
    /**
     * Public and mutable; while it is true, the many checks on it raise a NullPointerException
     * through throw null.
     */
    public static transient boolean trapFlag7;

    protected TextPanel(final StatisticsScreen screen, final GameClient client) {
        // Passes the client, the screen size and fixed offsets to ScrollingList, so the list's
        // vertical extent follows the screen height.
        super(client, screen.width, screen.height, (int)((long)-27290857 ^ -27290825), screen.height - (int)((long)-722554983 ^ -722554919), (int)((long)1112546762 ^ 1112546782));
        this.focusIndex = (int)((long)-1634474742 ^ 1634474741);
        this.state = (int)((long)-1080264605 ^ 1080264604);
        this.owner = screen;
        // setHeader enables the header row with a fixed height, which drawHeader and
        // onHeaderClicked then use for their coordinates.
        this.setSelectionVisible((int)((long)-1658436458 ^ -1658436458) != 0);
        this.setHeader((int)((long)404229588 ^ 404229589) != 0, (int)((long)383195497 ^ 383195517));
    }

    /**
     * Returns the translation key for header column index p0; drawTooltips calls it with one of
     * three indices, one per header band.
     */
    protected abstract String getHeaderKey(final int p0);

    // Decodes modified UTF-8 bytes (one to three bytes per char).
    private static strictfp String decodeUtf8(final byte[] array) {
        // Each char costs at least one input byte, so a char buffer as long as the input is always
        // large enough, and length counts how much of it is used.
        int length = 0;
        final int n = array.length;
        final char[] array2 = new char[n];
        for (int i = 0; i < n; ++i) {
            // Masking makes the byte unsigned before the range tests that choose between the one-,
            // two- and three-byte forms.
            final int n2 = (int)((long)-1041977087 ^ -1041976834) & array[i];
            if (n2 < (int)((long)-896040711 ^ -896040903)) {
                array2[length++] = (char)n2;
                if (TextPanel.trapFlag7) {
                    throw null;
                }
            }
            else if (n2 < (int)((long)152120796 ^ 152120636)) {
                // Two-byte form: the lead byte's low bits become the high part and the next byte's
                // low bits are ORed in. The next byte is read without a bounds check, so input
                // must not end right after such a lead byte.
                final char c = (char)((char)(n2 & (int)((long)1873852279 ^ 1873852264)) << (int)((long)-1870347140 ^ -1870347142));
                ++i;
                final char c2 = (char)(c | (char)(array[i] & (int)((long)796612347 ^ 796612292)));
                array2[length++] = c2;
                if (TextPanel.trapFlag7) {
                    throw null;
                }
            }
            else if (i < n - (int)((long)-855748409 ^ -855748411)) {
                final char c3 = (char)((char)(n2 & (int)((long)-678503309 ^ -678503300)) << (int)((long)-956642146 ^ -956642158));
                ++i;
                final char c4 = (char)(c3 | (char)(array[i] & (int)((long)1059892960 ^ 1059892959)) << (int)((long)-40247879 ^ -40247873));
                ++i;
                final char c5 = (char)(c4 | (char)(array[i] & (int)((long)-603933717 ^ -603933740)));
                array2[length++] = c5;
            }
            if (TextPanel.trapFlag7) {
                throw null;
            }
        }
        // Only the filled prefix of the buffer becomes the string.
        return new String(array2, (int)((long)230102473 ^ 230102473), length);
    }

    /**
     * Returns the same constant for every index, so no row's selection state depends on which row
     * is asked about.
     */
    @Override
    protected strictfp boolean isSelected(final int n) {
        return (int)((long)-2068381482 ^ -2068381482) != 0;
    }

    /**
     * Right-aligns a stat value so its text ends at x n, drawn a fixed distance below n2. The
     * value comes from the owner's stats and is formatted by the stat itself. A null stat draws
     * "-" in the same place, and b picks one of two text colours in both cases.
     */
    protected strictfp void drawStatValue(final Statistic stat, final int n, final int n2, final boolean b) {
        final long n3 = TextPanel.cachedValue ^ (0x9fd4c29cec180a49L ^ 0x9fd4e454315e7512L);
        if (stat != null) {
            final String text = stat.format(StatisticsScreen.statsOf(this.owner).getValue(stat));
            final StatisticsScreen owner = this.owner;
            // Subtracting the rendered width from n makes n the right edge of the text, so the
            // numbers line up in a column.
            final int n4 = (int)(n - Fonts.regular.getWidth(text));
            final int n5 = n2 + (int)((long)1894633618 ^ 1894633623);
            int n6;
            if (b) {
                n6 = (int)((long)-1058783029 ^ -1071923404);
                if (TextPanel.trapFlag7) {
                    throw null;
                }
            }
            else {
                n6 = (int)((long)-1779780466 ^ -1787157474);
            }
            owner.drawText(text, n4, n5, n6);
            if (TextPanel.trapFlag7) {
                throw null;
            }
        }
        else {
            final StatisticsScreen owner2 = this.owner;
            final String s2 = "-";
            final int n7 = (int)(n - Fonts.regular.getWidth(s2));
            final int n8 = n2 + (int)((long)1476269818 ^ 1476269823);
            int n9;
            if (b) {
                n9 = (int)((long)-405644195 ^ -416439390);
                if (TextPanel.trapFlag7) {
                    throw null;
                }
            }
            else {
                n9 = (int)((long)-1431397868 ^ -1438774652);
            }
            owner2.drawText(s2, n7, n8, n9);
        }
    }

    /**
     * The list background is delegated to the owning screen so the panel matches the rest of the
     * screen.
     */
    @Override
    protected strictfp void drawBackground() {
        this.owner.drawScreenBackground();
    }

    /**
     * Moves the sort through its phases for column n. Clicking a new column selects it and sets
     * flag to its first value. A repeat click switches flag when it matches the value tested at
     * the else-if and otherwise clears both state and flag. The items list is re-sorted after
     * every call, whichever branch ran.
     */
    protected strictfp void sortByColumn(final int n) {
        final long n2 = TextPanel.cachedValue ^ (0x23f4d6479e833795L ^ 0x23f4daa5951621d1L);
        if (n != this.state) {
            this.state = n;
            this.flag = (int)((long)1116185020 ^ -1116185021);
            if (TextPanel.trapFlag7) {
                throw null;
            }
        }
        else if (this.flag == (int)((long)725188269 ^ -725188270)) {
            this.flag = (int)((long)-130669624 ^ -130669623);
            if (TextPanel.trapFlag7) {
                throw null;
            }
        }
        else {
            this.state = (int)((long)-1164452199 ^ 1164452198);
            this.flag = (int)((long)921925364 ^ 921925364);
        }
        // List.sort reorders items in place with the shared comparator, so the comparator is
        // expected to read state and flag for the current order.
        this.items.sort(this.comparator);
    }

    /**
     * Index n must lie in 0 to getSize() minus one; an element that is not an ItemStat fails the
     * cast.
     */
    protected final strictfp ItemStat getEntry(final int n) {
        return (ItemStat)this.items.get(n);
    }

    /**
     * Row clicks are ignored, so header clicks are the only input this panel acts on.
     */
    @Override
    protected strictfp void onEntryClicked(final int n, final boolean b, final int n2, final int n3) {
    }

    /**
     * Draws the three column header icons at fixed offsets from n, plus a sort indicator icon. A
     * column gets the alternate icon variant while focusIndex equals its index.
     */
    @Override
    protected strictfp void drawHeader(final int n, final int n2, final Tessellator buffer) {
        final long n3 = TextPanel.cachedValue ^ (0xcdfcc1b344678392L ^ 0xcdfc9306e8e5f401L);
        // When the tested button is up, focusIndex is reset before drawing, so the pressed look
        // lasts only while the button is held after a header click.
        if (!Mouse.isButtonDown((int)((long)449260643 ^ 449260643))) {
            this.focusIndex = (int)((long)2103586532 ^ -2103586533);
            if (TextPanel.trapFlag7) {
                throw null;
            }
        }
        if (this.focusIndex == 0) {
            StatisticsScreen.drawIcon(this.owner, n + (int)((long)-409117397 ^ -409117352) - (int)((long)-1489545859 ^ -1489545873), n2 + (int)((long)867234847 ^ 867234846), (int)((long)192040996 ^ 192040996), (int)((long)2081371136 ^ 2081371136));
            if (TextPanel.trapFlag7) {
                throw null;
            }
        }
        else {
            StatisticsScreen.drawIcon(this.owner, n + (int)((long)-1044491565 ^ -1044491616) - (int)((long)-1567543139 ^ -1567543153), n2 + (int)((long)-127214805 ^ -127214806), (int)((long)1449445530 ^ 1449445530), (int)((long)1087367246 ^ 1087367260));
        }
        if (this.focusIndex == (int)((long)-1804320164 ^ -1804320163)) {
            StatisticsScreen.drawIcon(this.owner, n + (int)((long)-2146461123 ^ -2146461032) - (int)((long)609580083 ^ 609580065), n2 + (int)((long)1071064398 ^ 1071064399), (int)((long)1167001714 ^ 1167001714), (int)((long)300857537 ^ 300857537));
            if (TextPanel.trapFlag7) {
                throw null;
            }
        }
        else {
            StatisticsScreen.drawIcon(this.owner, n + (int)((long)1429156452 ^ 1429156545) - (int)((long)1336772219 ^ 1336772201), n2 + (int)((long)1045730303 ^ 1045730302), (int)((long)1943691931 ^ 1943691931), (int)((long)-998905498 ^ -998905484));
        }
        if (this.focusIndex == (int)((long)-1299236632 ^ -1299236630)) {
            StatisticsScreen.drawIcon(this.owner, n + (int)((long)-2142121911 ^ -2142121826) - (int)((long)-2006834013 ^ -2006833999), n2 + (int)((long)-1214774715 ^ -1214774716), (int)((long)99241894 ^ 99241894), (int)((long)-256476724 ^ -256476724));
            if (TextPanel.trapFlag7) {
                throw null;
            }
        }
        else {
            StatisticsScreen.drawIcon(this.owner, n + (int)((long)411773718 ^ 411773889) - (int)((long)945917928 ^ 945917946), n2 + (int)((long)882106453 ^ 882106452), (int)((long)1995684258 ^ 1995684258), (int)((long)836026120 ^ 836026138));
        }
        // The indicator is skipped while state holds its reset value. Otherwise its x offset
        // depends on which column state names and its icon depends on flag, so it shows both the
        // sorted column and the phase.
        if (this.state != (int)((long)-1280236453 ^ 1280236452)) {
            int n4 = (int)((long)672822499 ^ 672822444);
            int n5 = (int)((long)1291049815 ^ 1291049797);
            if (this.state == (int)((long)208403969 ^ 208403968)) {
                n4 = (int)((long)-1678854156 ^ -1678854283);
                if (TextPanel.trapFlag7) {
                    throw null;
                }
            }
            else if (this.state == (int)((long)-1039278082 ^ -1039278084)) {
                n4 = (int)((long)1529245981 ^ 1529246126);
            }
            if (this.flag == (int)((long)-1651755778 ^ -1651755777)) {
                n5 = (int)((long)-943762059 ^ -943762095);
            }
            StatisticsScreen.drawIcon(this.owner, n + n4, n2 + (int)((long)-2041665174 ^ -2041665173), n5, (int)((long)879142816 ^ 879142816));
        }
    }

    /**
     * Maps the click's x (n) into one of three fixed ranges and stores the matching column in
     * focusIndex. A click outside every range leaves focusIndex negative and returns early. A hit
     * sorts by that column and plays a click sound at full volume.
     */
    @Override
    protected strictfp void onHeaderClicked(final int n, final int n2) {
        final long n3 = TextPanel.cachedValue ^ (0x45efa987a157cfaaL ^ 0x45efec61e502a26bL);
        try {
            this.focusIndex = (int)((long)291168430 ^ -291168431);
            // The ranges are half-open, so a click exactly on a right bound falls to the next
            // test.
            if (n >= (int)((long)-1905232830 ^ -1905232883) && n < (int)((long)867469726 ^ 867469805)) {
                if (TextPanel.trapFlag7) {
                    throw null;
                }
                this.focusIndex = (int)((long)1599892760 ^ 1599892760);
                if (TextPanel.trapFlag7) {
                    throw null;
                }
            }
            else if (n >= (int)((long)592437611 ^ 592437738) && n < (int)((long)1792841515 ^ 1792841614)) {
                if (TextPanel.trapFlag7) {
                    throw null;
                }
                this.focusIndex = (int)((long)1530430006 ^ 1530430007);
                if (TextPanel.trapFlag7) {
                    throw null;
                }
            }
            else if (n >= (int)((long)-92743797 ^ -92743880) && n < (int)((long)420602489 ^ 420602542)) {
                if (TextPanel.trapFlag7) {
                    throw null;
                }
                this.focusIndex = (int)((long)2100099498 ^ 2100099496);
                if (TextPanel.trapFlag7) {
                    throw null;
                }
            }
            // Only a hit column continues; without this test a miss would sort by the negative
            // reset value and play the sound.
            if (this.focusIndex < 0) {
                return;
            }
            this.sortByColumn(this.focusIndex);
            // The sound's location string comes from decryptSite. Its second argument mixes this
            // method's n3 into the constant, so the lookup depends on cachedValue.
            this.game.getSoundHandler().play(SoundRecord.create(new TextureLocation(decryptSite((int)((long)-451843656 ^ -451847724), 0x8fe1094ea4a107a5L ^ 0xf49a063d23239b5aL ^ n3)), 1.0f));
        }
        catch (FlowException carrier) {
            // FlowException is rethrown unchanged; passThrough16 only returns its argument.
            throw passThrough16(carrier);
        }
        if (TextPanel.trapFlag7) {
            throw null;
        }
    }

    // Decrypts the string at the index derived from the arguments and caches it.
    private static strictfp String decryptString(final int n, final long n2) {
        try {
            // The table index mixes n with the masked low bits of n2 and a constant. Callers must
            // pass a pair that lands inside decodedCache, or the array access throws.
            final int n3 = n ^ (int)(n2 & (0x47122899de230d0bL ^ 0x47122899de2372f4L)) ^ (int)((long)514485846 ^ 514479617);
            if (TextPanel.decodedCache[n3] == null) {
                Object[] array;
                created: {
                    try {
                        // Cipher objects hold state between init and doFinal, so each thread gets
                        // its own set, created on first use and kept in threadCiphers.
                        final Long value = Thread.currentThread().getId();
                        array = (Object[])TextPanel.threadCiphers.get(value);
                        if (array != null) {
                            break created;
                        }
                        array = new Object[(int)((long)494561496 ^ 494561499)];
                        array[(int)((long)111966206 ^ 111966206)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[(int)((long)-48789409 ^ -48789410)] = SecretKeyFactory.getInstance("DES");
                        array[(int)((long)-987330890 ^ -987330892)] = new IvParameterSpec(new byte[(int)((long)-807209116 ^ -807209108)]);
                        TextPanel.threadCiphers.put(value, array);
                    }
                    catch (Exception cause) {
                        // Any failure to get the cipher providers is wrapped with a fixed message
                        // and the original cause.
                        throw new RuntimeException(" /trolmoment8598$trolmoment972", cause);
                    }
                    if (TextPanel.trapFlag7) {
                        throw null;
                    }
                }
                // DES key bytes come from n2. The first byte is taken from its top bits, and each
                // later byte shifts n2 further left before taking its top bits, so different n2
                // values give different keys.
                final byte[] array2 = new byte[(int)((long)295247883 ^ 295247875)];
                array2[(int)((long)-201079611 ^ -201079611)] = (byte)(n2 >>> (int)((long)-90166126 ^ -90166102));
                for (int i = (int)((long)-2090481032 ^ -2090481031); i < (int)((long)1324087005 ^ 1324086997); ++i) {
                    array2[i] = (byte)(n2 << i * (int)((long)-1528921260 ^ -1528921252) >>> (int)((long)178016417 ^ 178016409));
                    if (TextPanel.trapFlag7) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(array2);
                // The cipher is reinitialized with the derived key for every new index, so a
                // thread's shared Cipher never keeps a key from an earlier call.
                final SecretKey key = ((SecretKeyFactory)array[(int)((long)-1744868468 ^ -1744868467)]).generateSecret(spec);
                ((Cipher)array[(int)((long)-1756882891 ^ -1756882891)]).init((int)((long)1881945157 ^ 1881945159), key, (IvParameterSpec)array[(int)((long)1528589726 ^ 1528589724)]);
                // ISO-8859-1 maps chars in the range 0 to 255 one-to-one to bytes, so the stored
                // string turns back into the exact ciphertext bytes.
                final byte[] bytes = TextPanel.encodedStrings[n3].getBytes("ISO-8859-1");
                // The result is stored before returning, so later calls with the same index skip
                // decryption; two threads that miss at once may both decrypt and write.
                TextPanel.decodedCache[n3] = decodeUtf8(((Cipher)array[(int)((long)-1815272134 ^ -1815272134)]).doFinal(bytes));
            }
            return TextPanel.decodedCache[n3];
        }
        catch (Throwable t) {
            // rethrow throws the original Throwable unchanged, including checked exceptions, and
            // the throw keyword tells the compiler the branch ends here.
            throw rethrow(t);
        }
    }

    /**
     * Bootstrap method for the string call sites. It creates a MutableCallSite of the requested
     * type and points it at resolve. All call arguments are packed into one Object array, and
     * lookup, site and name are bound in front. On the first invocation, resolve decrypts the
     * string and replaces this target.
     */
    private static strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector gathers every call-site argument into one Object array, matching the
            // last parameter of bootstrapSiteType.
            final MethodHandle handle = targetHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] array = new Object[(int)((long)-264525412 ^ -264525409)];
            array[(int)((long)-1454882709 ^ -1454882709)] = lookup;
            array[(int)((long)2030687736 ^ 2030687737)] = site;
            array[(int)((long)1796358036 ^ 1796358038)] = s;
            // explicitCastArguments adapts resolve's Object result and boxed arguments to the
            // exact call-site type, here decryptType's (int, long) to String.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, (int)((long)-1367929511 ^ -1367929511), array), type));
        }
        catch (Exception e) {
            // The wrapped failure message carries the site name and type to identify which site
            // failed to link.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment8598$trolmoment972").append(" : ").append(s).append(" : ").append(type.toString()).toString(), e);
        }
        if (TextPanel.trapFlag7) {
            throw null;
        }
        return site;
    }

    // Decrypts the requested string once and relinks the call site to return it as a constant.
    private static strictfp Object resolve(final MethodHandles.Lookup lookup, final MutableCallSite site, final String s, final Object[] array) {
        // The first packed argument is the Integer index and the second the Long key, in
        // decryptType's parameter order.
        final String s1 = decryptString(((Integer)array[(int)((long)-351257425 ^ -351257425)]).intValue(), ((Long)array[(int)((long)-1717823508 ^ -1717823507)]).longValue());
        final MethodHandle handle = MethodHandles.constant(String.class, s1);
        final Class[] classes = new Class[(int)((long)57046059 ^ 57046057)];
        classes[(int)((long)-1815940706 ^ -1815940706)] = int.class;
        classes[(int)((long)1922062189 ^ 1922062188)] = long.class;
        // After relinking, the site returns s1 and ignores its int and long arguments. Every later
        // call through this site returns the same string whatever it passes, so each site must be
        // used for one string only.
        site.setTarget(MethodHandles.dropArguments(handle, (int)((long)87794309 ^ 87794309), classes));
        return s1;
    }

    /**
     * Lazily resolves, in cell 2, a static handle on TextPanel with bootstrapSiteType's signature,
     * which bootstrap uses as the site's first target. A lookup failure is stored and rethrown by
     * every later get.
     */
    private static MethodHandle targetHandle() {
        BootstrapLinker linker = BootstrapLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(2, MethodHandles.lookup().findStatic(TextPanel.class, "", bootstrapSiteType()), null);
            }
            catch (ReflectiveOperationException e) {
                linker = BootstrapLinker.keep(2, null, BootstrapLinker.failure(e));
            }
            catch (LinkageError e2) {
                linker = BootstrapLinker.keep(2, null, e2);
            }
        }
        return (MethodHandle)linker.get();
    }

    /**
     * Same caching as targetHandle but in cell 1, with bootstrapType's signature, giving the
     * handle that decryptSite and decryptSiteAlt invoke to build their sites.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinker linker = BootstrapLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(TextPanel.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linker = BootstrapLinker.keep(1, null, BootstrapLinker.failure(e));
            }
            catch (LinkageError e2) {
                linker = BootstrapLinker.keep(1, null, e2);
            }
        }
        return (MethodHandle)linker.get();
    }

    /**
     * (int, long) to String, the shape of every string lookup and the type checked by
     * BootstrapLinker.site.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType bootstrapSiteType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }

    /**
     * Returns a string through the call site kept in cell 0; the first call builds the site
     * through the bootstrap handle, and invokeExact needs the exact (int, long) to String types.
     */
    private static String decryptSite(final int n, final long n2) {
        BootstrapLinker linker = BootstrapLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError e) {
                linker = BootstrapLinker.keep(0, null, e);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            // pass rethrows whatever the site threw without wrapping it.
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Same as decryptSite but with its own call site in cell 3, so it can hold a different
     * constant from decryptSite.
     */
    private static String decryptSiteAlt(final int n, final long n2) {
        BootstrapLinker linker = BootstrapLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError e) {
                linker = BootstrapLinker.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Row count is the size of items, so items must be set before the list is laid out.
     */
    @Override
    protected final strictfp int getSize() {
        return this.items.size();
    }

    /**
     * Shows a hover tooltip for a row or a header column. When FlowState.current() is null, the
     * pointer must lie between top and bottom. Over a row (getSlotAt not negative), the entry
     * tooltip appears only inside one x band, and the header path is not tried. Off the rows,
     * three header bands map to getHeaderKey indices. The key is translated and trimmed, and an
     * empty result draws nothing.
     */
    @Override
    protected strictfp void drawTooltips(final int n, final int n2) {
        final long n3 = TextPanel.cachedValue ^ (0x7502cc110dc09e12L ^ 0x750288ca0fd12401L);
        final String[] flags = FlowState.current();
        int hovered = n2;
        int bound = this.top;
        if (flags == null) {
            if (hovered < bound) {
                return;
            }
            if (TextPanel.trapFlag7) {
                throw null;
            }
            bound = this.bottom;
            if (TextPanel.trapFlag7) {
                throw null;
            }
        }
        if (hovered > bound) {
            return;
        }
        hovered = this.getSlotAt(n, n2);
        if (TextPanel.trapFlag7) {
            throw null;
        }
        final int slot = hovered;
        // All hit bands below are measured from base, which is width divided by a constant minus
        // two fixed offsets, so the bands move with the panel width.
        final int base = this.width / (int)((long)-962321536 ^ -962321534) - (int)((long)814174249 ^ 814174325) - (int)((long)1034682977 ^ 1034682993);
        tooltip: {
            int x = slot;
            if (flags == null) {
                if (x < 0) {
                    break tooltip;
                }
                if (TextPanel.trapFlag7) {
                    throw null;
                }
                x = n;
            }
            int limit = base + (int)((long)620862827 ^ 620862787);
            if (flags == null) {
                if (x < limit) {
                    return;
                }
                if (TextPanel.trapFlag7) {
                    throw null;
                }
                x = n;
                limit = base + (int)((long)-537296028 ^ -537296052) + (int)((long)2106898802 ^ 2106898790);
                if (TextPanel.trapFlag7) {
                    throw null;
                }
            }
            if (x > limit) {
                return;
            }
            // The row tooltip is drawn at the pointer, and in the null-flags case the method
            // returns so no header tooltip follows.
            this.drawEntryTooltip(this.getEntry(slot), n, n2);
            if (flags == null) {
                return;
            }
        }
        String key;
        header: {
            final int x = n;
            // Each header band is a closed range from base plus one offset to base plus another;
            // the first band that contains x picks the key index.
            int limit = base + (int)((long)-2136789215 ^ -2136789166) - (int)((long)-1537524892 ^ -1537524874);
            if (flags == null) {
                if (x >= limit) {
                    if (TextPanel.trapFlag7) {
                        throw null;
                    }
                    limit = base + (int)((long)1132064788 ^ 1132064871);
                    if (TextPanel.trapFlag7) {
                        throw null;
                    }
                    if (x <= limit) {
                        if (TextPanel.trapFlag7) {
                            throw null;
                        }
                        key = this.getHeaderKey((int)((long)841472941 ^ 841472941));
                        break header;
                    }
                }
                limit = base + (int)((long)1462703590 ^ 1462703427) - (int)((long)-923370509 ^ -923370527);
                if (TextPanel.trapFlag7) {
                    throw null;
                }
                if (x >= limit) {
                    if (TextPanel.trapFlag7) {
                        throw null;
                    }
                    limit = base + (int)((long)-1319413603 ^ -1319413704);
                    if (TextPanel.trapFlag7) {
                        throw null;
                    }
                    if (x <= limit) {
                        if (TextPanel.trapFlag7) {
                            throw null;
                        }
                        key = this.getHeaderKey((int)((long)562038902 ^ 562038903));
                        break header;
                    }
                }
                limit = base + (int)((long)1291003604 ^ 1291003395) - (int)((long)-739712374 ^ -739712360);
                if (TextPanel.trapFlag7) {
                    throw null;
                }
                if (x < limit) {
                    return;
                }
                if (TextPanel.trapFlag7) {
                    throw null;
                }
                limit = base + (int)((long)-2143089860 ^ -2143089685);
                if (TextPanel.trapFlag7) {
                    throw null;
                }
            }
            if (x > limit) {
                return;
            }
            key = this.getHeaderKey((int)((long)288234187 ^ 288234185));
        }
        final String translated = Translator.format(key, new Object[(int)((long)-172366563 ^ -172366563)]);
        final String string = new StringBuilder().append(translated).toString();
        final String s2 = string.trim();
        // n8 first holds the trimmed length for the emptiness test and is then reused as the
        // tooltip's x, a fixed distance right of the pointer.
        int n8 = s2.length();
        if (flags == null) {
            if (n8 <= 0) {
                return;
            }
            if (TextPanel.trapFlag7) {
                throw null;
            }
            n8 = n + (int)((long)-1679011818 ^ -1679011814);
            if (TextPanel.trapFlag7) {
                throw null;
            }
        }
        final int n9 = n2 - (int)((long)-1789996062 ^ -1789996050);
        // The gradient box extends a small margin past the text on every side; its width uses the
        // same font measurement as the drawn string, so the box always fits the text.
        StatisticsScreen.fillGradient((float)(n8 - (int)((long)2069392167 ^ 2069392164)), (float)(n9 - (int)((long)134668500 ^ 134668503)), (float)(n8 + (int)Fonts.regular.getWidth(s2) + (int)((long)-2034496752 ^ -2034496749)), (float)(n9 + (int)((long)-7640118 ^ -7640126) + (int)((long)-2052500775 ^ -2052500774)), (int)((long)-1801558477 ^ 1419666995), (int)((long)1001058241 ^ -72683583));
        Fonts.regular.drawString(s2, (double)(float)n8, (float)n9, (int)((long)868286269 ^ -868286270));
    }

    /**
     * Builds the row tooltip from the item's translation key plus a suffix from decryptSiteAlt,
     * then translates and trims it. A null entry or an empty result draws nothing. Otherwise it
     * draws a margin box and the text right of and above the pointer, like the header tooltip.
     */
    protected strictfp void drawEntryTooltip(final ItemStat entry, final int n, final int n2) {
        final long n3 = TextPanel.cachedValue ^ (0xe60ddb0eb8582f0aL ^ 0xe60d89eb7c026970L);
        if (entry != null) {
            final Item item = entry.getItem();
            final String translationKey = new ItemStack(item).getTranslationKey();
            // The suffix lookup's key argument mixes in this method's n3, so it depends on
            // cachedValue in the same way as the sound lookup.
            final String string = new StringBuilder().append(Translator.format(new StringBuilder(String.valueOf(translationKey)).append(decryptSiteAlt((int)((long)481600370 ^ 481609550), 0x7e62a4532267e782L ^ 0x49116ed9f7c8497L ^ n3)).toString(), new Object[(int)((long)674864483 ^ 674864483)])).toString();
            final String s = string.trim();
            if (s.length() > 0) {
                final int n4 = n + (int)((long)-1218360472 ^ -1218360476);
                final int n5 = n2 - (int)((long)230830403 ^ 230830415);
                StatisticsScreen.fillGradient((float)(n4 - (int)((long)-326785047 ^ -326785046)), (float)(n5 - (int)((long)1397971469 ^ 1397971470)), (float)(n4 + (int)Fonts.regular.getWidth(s) + (int)((long)-554896405 ^ -554896408)), (float)(n5 + (int)((long)-1724330430 ^ -1724330422) + (int)((long)2132842088 ^ 2132842091)), (int)((long)1893935234 ^ -1327290238), (int)((long)586685281 ^ -487056543));
                Fonts.regular.drawString(s, (double)(float)n4, (float)n5, (int)((long)1079762560 ^ -1079762561));
            }
        }
    }

    /**
     * Returns the exception as given, so the throw at the call site rethrows the same
     * FlowException object.
     */
    private static strictfp FlowException passThrough16(final FlowException exception) {
        return exception;
    }

    /**
     * The unchecked cast lets checked Throwables escape without a throws clause. It always throws,
     * and the RuntimeException return type exists only so callers can write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }

    static {
        // cachedValue must be set first, because the table key just below and every method's n3
        // derive from it.
        TextPanel.cachedValue = Bootstrap2.combine(0x38442ce99ee49effL ^ 0xb39142939e44a775L, 0x3a732a98a5ade819L ^ 0x6ec123a07f18763fL, MethodHandles.lookup().lookupClass()).update(0xe9ea83aef9be68a1L ^ 0xe9ea624cbf262d3dL);
        try {
            // Created before any decryptString call can reach it; the initial capacity is only a
            // sizing hint.
            TextPanel.threadCiphers = new HashMap((int)((long)890649567 ^ 890649554));
            final long n = TextPanel.cachedValue ^ (0xb261abcdfcb6e930L ^ 0xb261bc538016324fL);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int decryptMode = (int)((long)1325078066 ^ 1325078064);
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[(int)((long)1253658969 ^ 1253658961)];
            // The first-pass DES key is built from cachedValue in the same way decryptString
            // builds its key from n2.
            array[(int)((long)-721614594 ^ -721614594)] = (byte)(n >>> (int)((long)-1089631033 ^ -1089630977));
            for (int i = (int)((long)-1142064890 ^ -1142064889); i < (int)((long)-662215588 ^ -662215596); ++i) {
                array[i] = (byte)(n << i * (int)((long)-1962055783 ^ -1962055791) >>> (int)((long)-1150984015 ^ -1150984055));
                if (TextPanel.trapFlag7) {
                    throw null;
                }
            }
            instance.init(decryptMode, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[(int)((long)-979587338 ^ -979587330)]));
            final String[] array2 = new String[(int)((long)889301552 ^ 889301554)];
            int n2 = (int)((long)1385024476 ^ 1385024476);
            final String s = "";
            final int n3 = s.length();
            int chunkLength = (int)((long)-588364221 ^ -588364181);
            int n4 = (int)((long)-1470741954 ^ 1470741953);
            // Each chunk is followed by the length of the next one.
            while (true) {
                ++n4;
                // Each chunk is decrypted on its own, so chunk boundaries must match cipher block
                // output. Each result is decoded and interned before it is stored at the next
                // table slot.
                final String substring = s.substring(n4, n4 + chunkLength);
                final int n5 = (int)((long)1764843216 ^ -1764843217);
                if (TextPanel.trapFlag7) {
                    throw null;
                }
                final String decoded = decodeUtf8(instance.doFinal(substring.getBytes("ISO-8859-1"))).intern();
                if (TextPanel.trapFlag7) {
                    throw null;
                }
                array2[n2++] = decoded;
                // After a chunk, n4 points at the char holding the next chunk's length; the loop
                // ends once that position reaches the end of the packed string.
                if ((n4 += chunkLength) >= n3) {
                    break;
                }
                chunkLength = s.charAt(n4);
                if (TextPanel.trapFlag7) {
                    throw null;
                }
            }
            TextPanel.encodedStrings = array2;
            // The cache starts empty, and decryptString fills its slots on first use.
            TextPanel.decodedCache = new String[(int)((long)1509579970 ^ 1509579968)];
            if (TextPanel.trapFlag7) {
                throw null;
            }
        }
        catch (Throwable t) {
            // Any failure is rethrown unchanged, and the JVM reports a non-Error thrown from a
            // static initializer as ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    /**
     * One cell entry holds either a linked object or the LinkageError from trying to link it, so a
     * failed link fails the same way on every use.
     */
    private static final class BootstrapLinker
    {
        static final AtomicReferenceArray<BootstrapLinker> cells;
        final Object value;
        final LinkageError error;
        
        BootstrapLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet stores only into an empty cell, so when threads race the first stored
         * result wins, and every caller gets that cell's content back.
         */
        static BootstrapLinker keep(final int n, final Object o, final LinkageError linkageError) {
            BootstrapLinker.cells.compareAndSet(n, null, new BootstrapLinker(o, linkageError));
            return BootstrapLinker.cells.get(n);
        }
        
        /**
         * Throws the stored error on every call instead of returning null, so a caller never
         * proceeds with a missing handle or site.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs a bootstrap handle with lookup, name and type, and accepts only a CallSite whose
         * target type equals the requested type, array[2]. Errors pass through as they are, and
         * any other failure becomes a BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            Object invokeWithArguments;
            try {
                invokeWithArguments = methodHandle.invokeWithArguments(array);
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
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Runs a bootstrap handle whose first parameter is a Lookup and whose parameter count is
         * at least two. The result goes through an identity handle of the class in array[2], so a
         * value of the wrong type fails there.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            Object invoke;
            try {
                final MethodType type = methodHandle.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                invoke = MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return invoke;
        }
        
        /**
         * Turns a reflective failure into the matching LinkageError. A cause that is already a
         * LinkageError is reused. Otherwise the later instanceof tests override the
         * IncompatibleClassChangeError default, and the new error keeps the cause, or the
         * exception itself, as its cause.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError linkageError;
            if (ex.getCause() instanceof LinkageError) {
                linkageError = (LinkageError)ex.getCause();
            }
            else {
                linkageError = (LinkageError)new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkageError = (LinkageError)new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    linkageError = (LinkageError)new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    linkageError = (LinkageError)new NoSuchFieldError(ex.getMessage());
                }
                ((Throwable)linkageError).initCause((ex.getCause() != null) ? ex.getCause() : ex);
            }
            return linkageError;
        }
        
        /**
         * Same unchecked rethrow as TextPanel.rethrow: it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // Four cells, one per lazily linked object: 0 is decryptSite's site, 1 the bootstrap
            // handle, 2 the resolve target handle and 3 decryptSiteAlt's site.
            cells = new AtomicReferenceArray<BootstrapLinker>(4);
        }
    }

    // ---- the members under the names of its subclass client/StringTable ----

    /** getEntry under client/StringTable's name. */
    protected final ItemStat getStat(final int n) {
        // Keeps getEntry's index range and cast rule.
        return this.getEntry(n);
    }

    /** drawStatValue under client/StringTable's name. */
    protected void drawStat(final Statistic stat, final int n, final int n2, final boolean b) {
        // Keeps drawStatValue's right alignment at n and its "-" for a null stat.
        this.drawStatValue(stat, n, n2, b);
    }
}
