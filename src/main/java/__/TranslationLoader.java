/*
 * Keeps the languages found in resource packs, the key of the selected one, and a shared
 * translation table that other client code reads through Translator and LanguageMap. reload clears
 * the map and walks the packs in order, reading each pack's language metadata section and keeping
 * the first Language seen for every key. getCurrent looks up the selected key and falls back to a
 * fixed key from the string table. onResourceManagerReload sends the table a list of language
 * keys, a fixed base key and then the current key if it differs, and registers the result. Fixed
 * strings are stored encrypted and reach the code through lazily linked call sites that decrypt
 * each one once with DES.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import client.TranslationTable;
import worldgen.ResourcePack;
import core.MetadataSerializer;
import core.LanguageMetadataSection;
import client.Language;
import client.LanguageMap;
import client.Translator;

/**
 * Implements ReloadListener so the resource manager can call onResourceManagerReload; every
 * instance shares the static table, while translations and currentKey belong to each instance.
 */
public final class TranslationLoader implements ReloadListener {

    /**
     * Passed to each ResourcePack.load call in reload so the pack can parse its language section.
     */
    private transient MetadataSerializer context;
    /**
     * Class-wide seed: each method XORs it with its own constant into a local key, and each decode
     * call XORs that key again into its seed argument, so changing this value changes every
     * decrypted string.
     */
    private static transient long key = Bootstrap2.combine(0x37748a28ee90825cL ^ 0xdd46b89ae57d4ccdL, 0x76ab08b8a60ad321L ^ 0xe95dc7412eb7c2cfL, MethodHandles.lookup().lookupClass()).update(0xce31f49339c41266L ^ 0xce31e86977353c0dL);
    /**
     * Maps a language key to its Language; filled by reload and read by getCurrent and
     * sortedValues. The map is raw, so each read casts.
     */
    private transient Map translations = Maps.newHashMap();
    /**
     * Reloaded by onResourceManagerReload and installed into Translator by every constructor; it
     * is created at the end of the static initializer, so it is set once class initialization
     * finishes.
     */
    protected static transient TranslationTable table;
    /**
     * Plaintext per slot, filled lazily by decodeString; it shares its index space with strings.
     */
    private static transient String[] decodedCache;
    /**
     * Encrypted text per slot, read back as ISO-8859-1 bytes so that each char becomes exactly one
     * byte for the cipher.
     */
    private static transient String[] strings;
    /**
     * Keyed by thread id; each value is an array holding a Cipher, a SecretKeyFactory and an
     * IvParameterSpec for that thread, because a Cipher keeps init state between calls.
     */
    private static transient Map cipherCache = new HashMap<>((int)((long)1901050534 ^ 1901050539));
    private static transient Logger logger;
    /**
     * Checked between steps throughout the class; when set, the guarded step runs throw null,
     * which raises a NullPointerException.
     */
    public static transient boolean aborted;
    /**
     * Key of the selected language, set by the constructor and setCurrent and read by getCurrent
     * and onResourceManagerReload.
     */
    private transient String currentKey;

    // Decrypts the packed string table with a DES key derived from the class seed.
    static {
        try {
            // Local seed for this block; the key bytes below are cut from it.
            final long seed = key ^ (0xed7f22a667427c66L ^ 0xed7f53e87a744812L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = (int)((long)-1703223197 ^ -1703223199);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DESKeySpec reads the first eight bytes of this array, so it must hold at least
            // eight.
            final byte[] keyBytes = new byte[(int)((long)1614699274 ^ 1614699266)];
            // The first byte is the top of the seed, taken with an unsigned shift so no sign bits
            // leak in.
            keyBytes[(int)((long)576588496 ^ 576588496)] = (byte)(seed >>> (int)((long)-122981120 ^ -122981064));
            for (int i = (int)((long)-312241331 ^ -312241332); i < (int)((long)1385509512 ^ 1385509504); ++i) {
                // Each later byte shifts the seed left by a step proportional to i and keeps the
                // top bits, so every index takes a different part of the seed.
                keyBytes[i] = (byte)(seed << i * (int)((long)-1018084530 ^ -1018084538) >>> (int)((long)-923449529 ^ -923449473));
                if (aborted) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)625280515 ^ 625280523)]));
            final String[] decoded = new String[(int)((long)1810403614 ^ 1810403610)];
            int count = (int)((long)1048456179 ^ 1048456179);
            String source = "";
            int length = ""
                    .length();
            // Records are length-prefixed: one char gives the chunk length, and the following
            // chars are the chunk.
            int chunkLength = (int)((long)2136355580 ^ 2136355564);
            int position = (int)((long)-697710160 ^ 697710159);
            outer: while (true) {
                // Steps past the length char before cutting the chunk.
                position++;
                String chunk = source.substring(position, position + chunkLength);
                int stage = (int)((long)1516301980 ^ -1516301981);
                if (aborted) {
                    throw null;
                }
                do {
                    // Each chunk is decrypted, rebuilt into chars by bytesToString, and interned
                    // so equal strings share one instance.
                    final String text = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        case 0:
                            decoded[count++] = text;
                            // After a chunk, position lands on the next length char; the loop top
                            // then skips it.
                            if ((position += chunkLength) < length) {
                                chunkLength = source.charAt(position);
                                if (aborted) {
                                    throw null;
                                }
                                break;
                            }
                            // strings and decodedCache must be set before any decodeString call,
                            // since decodeString indexes both without checks.
                            strings = decoded;
                            decodedCache = new String[(int)((long)1903415896 ^ 1903415900)];
                            if (aborted) {
                                throw null;
                            }
                            logger = LogManager.getLogger();
                            table = new TranslationTable();
                            break outer;
                        default:
                            decoded[count++] = text;
                            if ((position += chunkLength) < length) {
                                chunkLength = source.charAt(position);
                                if (aborted) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // Moves to the second source and resets the framing; stage then
                            // switches to the branch that finishes initialization.
                            source = "";
                            length = ""
                                    .length();
                            chunkLength = (int)((long)1163205483 ^ 1163205499);
                            position = (int)((long)-1894036705 ^ 1894036704);
                            break;
                    }
                    position++;
                    chunk = source.substring(position, position + chunkLength);
                    stage = (int)((long)2029639519 ^ 2029639519);
                } while (!aborted);
                throw null;
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable unwrapped, checked ones included; a non-Error
            // leaving a static initializer reaches callers as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }
    
    /**
     * Stores currentKey as given without a null check and points Translator at the shared table
     * each time an instance is built.
     */
    public TranslationLoader(final MetadataSerializer context, final String currentKey) {
        this.context = context;
        this.currentKey = currentKey;
        Translator.setTable(TranslationLoader.table);
    }
    
    @Override
    public final strictfp void onResourceManagerReload(final ResourceManager resourceManager) {
        final long key = TranslationLoader.key ^ (0xc58b3a8543db3b0cL ^ 0xc58b7d3033afe026L);
        // The list starts with a fixed base key from the string table.
        final List contexts = Lists.newArrayList(new String[] { linkedDecode0((int)((long)-1314393322 ^ -1314397878), 0x74191b416856d57fL ^ 0x23b3228dc6cd1567L ^ key) });
        boolean b;
        try {
            // If currentKey is null, equals yields false and null is appended to the list.
            b = linkedDecode1((int)((long)-894564256 ^ -894562710), 0xe9c30860a7779aefL ^ 0xc84eaf89e5724ea3L ^ key).equals(this.currentKey);
        }
        catch (RuntimeException ex) {
            throw propagate(ex);
        }
        // The current key is added only when it differs, so the base key never appears twice and
        // always comes first in the list given to table.reload.
        if (!b) {
            contexts.add(this.currentKey);
            if (aborted) {
                throw null;
            }
        }
        TranslationLoader.table.reload(resourceManager, contexts);
        // Registered after reload so LanguageMap gets the table's state after the newly loaded
        // keys.
        LanguageMap.register(TranslationLoader.table.snapshot);
    }
    
    /**
     * Returns its argument unchanged; callers throw the result, so the exception keeps its type
     * and stack trace.
     */
    private static final strictfp RuntimeException propagate(final RuntimeException ex) {
        return ex;
    }
    
    public final strictfp Language getCurrent() {
        final long key = TranslationLoader.key ^ (0x9b2fffdb079b8449L ^ 0x9b2fd24c1459304eL);
        Language translation;
        try {
            // containsKey comes before get so a key that is present wins even if its value is
            // null.
            if (this.translations.containsKey(this.currentKey)) {
                translation = (Language) this.translations.get(this.currentKey);
                if (aborted) {
                    throw null;
                }
                return translation;
            }
        }
        catch (RuntimeException ex) {
            throw propagate(ex);
        }
        // When the selected key is absent, the lookup uses a fixed key from the string table; if
        // that is also absent the result is null.
        translation = (Language) this.translations.get(linkedDecode2((int)((long)-2027368676 ^ -2027370218), 0xa6ad4c90a8e0c161L ^ 0x8720815b89537a00L ^ key));
        return translation;
    }
    
    /**
     * Target of each call site on its first call, with args holding the int id and long seed;
     * after decrypting, it swaps the site's target for a constant handle that drops both
     * arguments, so later calls through that site return the string without decrypting.
     */
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] args) {
        final String decodeString = decodeString(((Integer)args[(int)((long)1910492365 ^ 1910492365)]).intValue(), ((Long)args[(int)((long)-1270993447 ^ -1270993448)]).longValue());
        mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, decodeString), (int)((long)869024003 ^ 869024003), new Class[] { int.class, long.class }));
        return decodeString;
    }
    
    public final strictfp void reload(final List packs) {
        final long key = TranslationLoader.key ^ (0xc124f939d9c61a44L ^ 0xc12496e9ee8f435eL);
        final String[] array = FlowState.current();
        // Cleared first, so an empty pack list leaves no languages and getCurrent returns null.
        this.translations.clear();
        final Iterator iterator = packs.iterator();
        if (array != null) {
            // The pack list is polled but never advanced, so this never returns.
            while (true) {
                iterator.hasNext();
            }
        }
        while (iterator.hasNext()) {
            if (aborted) {
                throw null;
            }
            final ResourcePack resourcePack = (ResourcePack) iterator.next();
            try {
                // A pack without the named metadata section returns null and is skipped; a section
                // of another type fails the cast and lands in the catch below.
                final LanguageMetadataSection group = (LanguageMetadataSection) resourcePack.load(this.context, linkedDecode3((int)((long)-1896534527 ^ -1896521837), 0xeabf8908d3866717L ^ 0x9de47c2e6091c6f0L ^ key));
                if (group == null) {
                    continue;
                }
                // Packs are read in list order, so earlier packs take priority for shared keys.
                final Iterator entries = group.getTranslations().iterator();
                while (entries.hasNext()) {
                    final Language translation = (Language) entries.next();
                    // The first pack that provides a key wins.
                    if (!this.translations.containsKey(translation.getKey())) {
                        this.translations.put(translation.getKey(), translation);
                        if (aborted) {
                            throw null;
                        }
                    }
                }
            }
            catch (RuntimeException | IOException ex) {
                // A failing pack is logged with its name and skipped; entries taken from earlier
                // packs stay, and later packs are still read.
                TranslationLoader.logger.warn(new StringBuilder().append(linkedDecode4((int)((long)-1850229761 ^ -1850212680), 0x82d54d2be6c04274L ^ 0xa2139c01dd215744L ^ key)).append(resourcePack.getName()).toString(), ex);
                continue;
            }
            if (aborted) {
                throw null;
            }
        }
    }
    
    public final strictfp SortedSet sortedValues() {
        // A new TreeSet on each call, so callers cannot change translations through it; Language
        // values must be mutually comparable, and values that compare equal collapse into one.
        return Sets.newTreeSet(this.translations.values());
    }
    
    private static final strictfp String decodeString(final int id, final long seed) {
        try {
            // The slot comes from the id XOR the low bits of the seed XOR a constant, and must
            // fall inside strings or the index throws.
            final int slot = id ^ (int)(seed & (0x227b911a0eaf080aL ^ 0x227b911a0eaf77f5L)) ^ (int)((long)1024152718 ^ 1024139370);
            // Each slot is decrypted once; later calls return the cached text.
            if (TranslationLoader.decodedCache[slot] == null) {
                Object[] cipherParts;
                try {
                    final Long threadId = Thread.currentThread().getId();
                    // Cipher objects are made once per thread and reused on its later calls.
                    if ((cipherParts = (Object[])TranslationLoader.cipherCache.get(threadId)) == null) {
                        (cipherParts = new Object[(int)((long)-1824002365 ^ -1824002368)])[(int)((long)870201885 ^ 870201885)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherParts[(int)((long)-1479879892 ^ -1479879891)] = SecretKeyFactory.getInstance("DES");
                        cipherParts[(int)((long)-1886299955 ^ -1886299953)] = new IvParameterSpec(new byte[(int)((long)-920335251 ^ -920335259)]);
                        TranslationLoader.cipherCache.put(threadId, cipherParts);
                    }
                }
                catch (Exception ex) {
                    // Failures to create the cipher objects are wrapped in a RuntimeException.
                    throw new RuntimeException(" /trolmoment9994", (Throwable)ex);
                }
                if (aborted) {
                    throw null;
                }
                // Key bytes come from the seed as in the static initializer, so each seed yields
                // its own DES key.
                final byte[] keyBytes = new byte[(int)((long)-1930557986 ^ -1930557994)];
                keyBytes[(int)((long)-243693346 ^ -243693346)] = (byte)(seed >>> (int)((long)-1578703491 ^ -1578703547));
                for (int i = (int)((long)-1766463491 ^ -1766463492); i < (int)((long)-1021568459 ^ -1021568451); ++i) {
                    keyBytes[i] = (byte)(seed << i * (int)((long)1395109466 ^ 1395109458) >>> (int)((long)2031722267 ^ 2031722275));
                    if (aborted) {
                        throw null;
                    }
                }
                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                ((Cipher)cipherParts[(int)((long)-140232158 ^ -140232158)]).init((int)((long)-174148630 ^ -174148632), ((SecretKeyFactory)cipherParts[(int)((long)305853281 ^ 305853280)]).generateSecret(desKeySpec), (IvParameterSpec)cipherParts[(int)((long)-945161752 ^ -945161750)]);
                TranslationLoader.decodedCache[slot] = bytesToString(((Cipher)cipherParts[(int)((long)-1638567803 ^ -1638567803)]).doFinal(TranslationLoader.strings[slot].getBytes("ISO-8859-1")));
            }
            return TranslationLoader.decodedCache[slot];
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    public final strictfp boolean isReady() {
        // Readiness is taken from the shared table alone, not from this instance's map.
        return TranslationLoader.table.isLoaded();
    }
    
    /**
     * Bootstrap for the string call sites: builds a MutableCallSite of the requested type whose
     * first target is bootstrapString, with lookup, site and name bound in front and the call's
     * own arguments collected into an Object array; explicitCastArguments adapts the Object result
     * to the requested type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(linkedHandle1().asCollector(Object[].class, methodType.parameterCount()), (int)((long)377844187 ^ 377844187), new Object[] { lookup, mutableCallSite, name }), methodType));
        }
        catch (Exception ex) {
            // The message carries the site name and type so a link failure shows which site
            // failed.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment9994").append(" : ").append(name).append(" : ").append(methodType.toString()).toString(), (Throwable)ex);
        }
        if (aborted) {
            throw null;
        }
        return (CallSite)mutableCallSite;
    }
    
    /**
     * Stores only the key, so the Language need not be in translations; getCurrent then uses its
     * fallback. A null argument throws a NullPointerException.
     */
    public final strictfp void setCurrent(final Language currentKey) {
        this.currentKey = currentKey.getKey();
    }
    
    public final strictfp boolean isMissing() {
        final long key = TranslationLoader.key ^ (0xb6aeaae2e4cf94f0L ^ 0xb6aeac6a7ec4bfb4L);
        try {
            // Both early returns yield false when there is no current language or it is not ready;
            // the final return yields true, so the result is the opposite of what the name says.
            if (this.getCurrent() == null) {
                return (int)((long)-718420729 ^ -718420729) != 0;
            }
            if (!this.getCurrent().isReady()) {
                return (int)((long)-718420729 ^ -718420729) != 0;
            }
        }
        catch (RuntimeException ex) {
            throw propagate(ex);
        }
        try {
            if (aborted) {
                throw null;
            }
            return (int)((long)-2076461757 ^ -2076461758) != 0;
        }
        catch (RuntimeException ex2) {
            throw propagate(ex2);
        }
    }
    
    /**
     * Rebuilds chars in the manner of UTF-8: the lead byte's size picks a one-, two- or three-byte
     * form, and its payload bits are combined with masked continuation bytes. The char array is
     * sized to the byte count, an upper bound, and count tracks the chars actually written.
     */
    private static final strictfp String bytesToString(final byte[] bytes) {
        int count = (int)((long)482683392 ^ 482683392);
        final char[] chars = new char[bytes.length];
        for (int i = (int)((long)-1042505295 ^ -1042505295); i < bytes.length; ++i) {
            final int value;
            if ((value = ((int)((long)912152964 ^ 912152955) & bytes[i])) < (int)((long)139175121 ^ 139174929)) {
                chars[count++] = (char)value;
            }
            else if (value < (int)((long)1707933049 ^ 1707933081)) {
                chars[count++] = (char)((char)(value & (int)((long)-1464562110 ^ -1464562083)) << (int)((long)-1813067191 ^ -1813067185) | (char)(bytes[++i] & (int)((long)-198072135 ^ -198072186)));
            }
            else if (i < bytes.length - (int)((long)1595169826 ^ 1595169824)) {
                chars[count++] = (char)((char)((char)(value & (int)((long)-1683886106 ^ -1683886103)) << (int)((long)974861694 ^ 974861682) | (char)((char)(bytes[++i] & (int)((long)-821581848 ^ -821581865)) << (int)((long)1365108872 ^ 1365108878)) | (char)(bytes[++i] & (int)((long)-720228786 ^ -720228751))));
            }
            if (aborted) {
                throw null;
            }
        }
        return new String(chars, (int)((long)755255880 ^ 755255880), count);
    }
    
    /**
     * Casts to an erased type variable so any Throwable, checked or not, is thrown without a
     * throws clause; it never returns, and the return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable exception) throws T {
        throw (T)exception;
    }
    
    /**
     * Cell 0 holds this site; on first use the bootstrap handle links it, and a LinkageError is
     * stored too, so later calls rethrow that same error instead of linking again. invokeExact
     * needs the (int, long) String type that linkedType1 gives the site.
     */
    private static String linkedDecode0(final int id, final long seed) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(linkedHandle0(), MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    
    /**
     * Cell 1 caches the handle to the bootstrap method; reflective failures become the matching
     * LinkageError through failure.
     */
    private static MethodHandle linkedHandle0() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(TranslationLoader.class, "", linkedType0()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    private static MethodType linkedType0() {
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    private static MethodType linkedType1() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }
    
    /**
     * Same as linkedDecode0 but with cell 2; each decode method owns a cell, so each one links,
     * rebinds and caches its own string.
     */
    private static String linkedDecode1(final int id, final long seed) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(linkedHandle0(), MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    
    private static String linkedDecode2(final int id, final long seed) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(linkedHandle0(), MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    
    private static String linkedDecode3(final int id, final long seed) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(linkedHandle0(), MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    
    private static String linkedDecode4(final int id, final long seed) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(linkedHandle0(), MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    
    /**
     * Cell 6 caches the handle to bootstrapString, whose type comes from linkedType2.
     */
    private static MethodHandle linkedHandle1() {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, MethodHandles.lookup().findStatic(TranslationLoader.class, "", linkedType2()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(6, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    private static MethodType linkedType2() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }
    
    /**
     * Holds either a linked value or the error from linking it, in one of seven shared slots.
     */
    private static final class LinkageCell
    {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<LinkageCell> cells;
        
        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static LinkageCell keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet from null means the first writer wins; the return reads the slot
            // again, so a thread that lost the race uses the winner's cell.
            LinkageCell.cells.compareAndSet(n, null, new LinkageCell(o, linkageError));
            return (LinkageCell)LinkageCell.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                // A stored error is thrown again on every get.
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals the requested type; Errors pass through unchanged and anything
         * else is wrapped in BootstrapMethodError.
         */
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
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a bootstrap with a Lookup first parameter and at least two parameters; the
         * identity handle for array[2] casts the bootstrap result to that class.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Maps a reflective failure to the matching LinkageError: an existing LinkageError cause
         * is returned as is, and otherwise IllegalAccess, NoSuchMethod and NoSuchField map to
         * their Error forms, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original cause when present, else the exception itself.
            linkageError.initCause((Throwable)((ex.getCause() == null) ? ex : ex.getCause()));
            return linkageError;
        }
        
        /**
         * Throws any Throwable unchecked, like rethrow, so invocation failures from call site
         * targets keep their own types.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // Seven slots, one for each index used by the linking methods above.
            cells = new AtomicReferenceArray<>(7);
        }
    }
}
