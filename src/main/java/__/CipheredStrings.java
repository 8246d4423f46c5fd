/*
 * Holds three item stacks with a use count, a use limit and an enabled flag, and turns them into
 * and out of a compound tag. The tag key names are not literals. Each save, load or check helper
 * links one call site on first use through bootstrap and resolveString. That path calls
 * lookupString, which DES-decrypts one entry of the encoded table with a key built from seed and
 * the helper's arguments, then pins the call site to the resulting constant. The static
 * initializer fills encoded and allocates decoded, so lookups depend on it having run.
 * CallSiteLink's shared 18-cell array keeps only the first link stored per helper.
 */
package __;

import common.FlowException;
import common.FlowState;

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
import tag.CompoundTag;
import game.ItemStack;
import game.Item;

public final class CipheredStrings
{
    /**
     * Compared with count in isReached. load falls back to 7 when the tag lacks it, and resetCount
     * copies it into count.
     */
    private transient int limit;
    /**
     * Set true by the five-argument constructor. load sets it from the tag when the tag has it,
     * and to true otherwise.
     */
    private transient boolean enabled;
    /**
     * Raised by advance with no cap, so it can pass limit. isReached stays true once count is
     * greater than or equal to limit.
     */
    private transient int count;
    /**
     * toTag calls save on this stack without a null check, so it must be non-null before toTag
     * runs.
     */
    private transient ItemStack primary;
    /**
     * The only stack that may be null. isOpen tests it, toTag writes it only when non-null, and
     * load reads it only when the tag holds a compound under its key.
     */
    private transient ItemStack secondary;
    /**
     * Like primary, toTag saves this stack unconditionally, so it needs to be non-null before
     * serialising.
     */
    private transient ItemStack tertiary;
    /**
     * Lazy cache with the same length and indexing as encoded. A slot stays null until
     * lookupString decrypts it.
     */
    private static transient String[] decoded;
    /**
     * Ciphertext strings produced by the static initializer, one per slot. lookupString decrypts
     * each entry a second time on demand.
     */
    private static transient String[] encoded;
    // Per-thread cipher, key factory and IV, keyed by thread id
    private static transient Map threadCiphers = new HashMap<>(13);
    /**
     * When true, the loops and branches that test it throw a NullPointerException through throw
     * null.
     */
    public static transient boolean poisoned;
    /**
     * Static fields initialise in textual order, so this is computed before the static block that
     * reads it. Each method XORs it with its own constant to get a per-method key.
     */
    private static transient long seed = common.Bootstrap2.combine(0x1C12BEB3C99890FCL ^ 0xD6BFDD1387F57153L, 0xB0748DE70C15A36FL ^ 0x992CFE9A42115BCDL, MethodHandles.lookup().lookupClass()).update(0x3AB76A1CFFE928C6L ^ 0x3AB78AC582FF18DCL);
    public strictfp int getLimit() {
        return this.limit;
    }
    
    /**
     * The amount is added as given, so a negative amount lowers the limit.
     */
    public strictfp void addLimit(final int amount) {
        this.limit += amount;
    }
    
    public strictfp void advance() {
        ++this.count;
    }
    
    // Turns one-, two- and three-byte sequences back into chars
    private static final strictfp String decodeUtf8(final byte[] array) {
        int written = 0;
        final int length = array.length;
        // Every char uses at least one byte, so the char count can never exceed the byte count.
        final char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            // Masks the sign extension so the lead byte is compared as 0 to 255.
            final int lead = 0xFF & array[i];
            if (lead < 192) {
                chars[written++] = (char)lead;
                if (poisoned) {
                    throw null;
                }
            }
            else if (lead < 224) {
                // The five payload bits of the lead become bits 6 to 10 of the char.
                final int high = (lead & 0x1F) << 6;
                ++i;
                final int value = high | (array[i] & 0x3F);
                chars[written++] = (char)value;
                if (poisoned) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                // The four payload bits of the lead become bits 12 to 15, and the two following
                // bytes fill bits 6 to 11 and 0 to 5.
                final int high = (lead & 0xF) << 12;
                ++i;
                final int middle = high | (array[i] & 0x3F) << 6;
                ++i;
                final int value = middle | (array[i] & 0x3F);
                chars[written++] = (char)value;
            }
            // Moves past the last byte consumed by the branch taken, whether one, two or three
            // bytes were read.
            ++i;
            if (poisoned) {
                throw null;
            }
        }
        // Only the written prefix is kept, because multi-byte sequences leave the array longer
        // than the text.
        return new String(chars, 0, written);
    }
    
    /**
     * Wraps source in a new stack used as tertiary. The constructor chain leaves secondary null,
     * count 0 and limit 7.
     */
    public CipheredStrings(final ItemStack primary, final Item source) {
        this(primary, new ItemStack(source));
    }
    
    // Decrypts the string for the slot derived from index and key, caching the result
    private static final strictfp String lookupString(final int index, final long key) {
        try {
            final int slot = index ^ (int)(key & 0x7FFFL) ^ 0x2B78;
            if (decoded[slot] == null) {
                Object[] ciphers;
                cached: {
                    try {
                        // Cipher objects keep state between init and doFinal, so each thread keeps
                        // its own set under its id.
                        final Long thread = Thread.currentThread().getId();
                        ciphers = (Object[]) threadCiphers.get(thread);
                        if (ciphers != null) {
                            break cached;
                        }
                        // Layout is fixed: index 0 is the Cipher, index 1 the key factory, index 2
                        // the IV. The casts below rely on it.
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(thread, ciphers);
                    }
                    catch (Exception ex) {
                        // Wraps a failed getInstance, which reports an algorithm or padding the
                        // provider lacks.
                        throw new RuntimeException(" /trolmoment5445", ex);
                    }
                    if (poisoned) {
                        throw null;
                    }
                }
                // Unpacks key big-endian: shifting left by 8·position and then unsigned right by
                // 56 isolates byte position. Example: key 0x0102030405060708 gives bytes 01 02 03
                // 04 05 06 07 08.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(key >>> 56);
                int position = 1;
                while (position < 8) {
                    keyBytes[position] = (byte)(key << position * 8 >>> 56);
                    ++position;
                    if (poisoned) {
                        throw null;
                    }
                }
                // Every call builds its own key from the caller's key, so the shared per-thread
                // cipher is re-initialised each time.
                final SecretKey generateSecret = ((SecretKeyFactory)ciphers[1]).generateSecret(new DESKeySpec(keyBytes));
                ((Cipher)ciphers[0]).init(2, generateSecret, (IvParameterSpec)ciphers[2]);
                // ISO-8859-1 turns each char below 256 into exactly one byte, which restores the
                // raw ciphertext bytes.
                final byte[] bytes = encoded[slot].getBytes("ISO-8859-1");
                // Two threads that miss the same slot at once both decrypt and store the same
                // text.
                decoded[slot] = decodeUtf8(((Cipher)ciphers[0]).doFinal(bytes));
            }
            return decoded[slot];
        }
        catch (Throwable t) {
            // Rethrows any failure, checked exceptions included, as it stands without wrapping.
            throw sneakyThrow(t);
        }
    }
    
    public strictfp int getCount() {
        return this.count;
    }
    
    /**
     * Returns true when count is greater than or equal to limit. With the default limit 7, count 7
     * gives true and count 6 gives false.
     */
    public strictfp boolean isReached() {
        final long key = seed ^ (0x43B017FBD7FBEADAL ^ 0x43B07DBB3195F52EL);
        try {
            final int reached = (this.count >= this.limit) ? 1 : 0;
            if (reached != 0) {
                return 1 != 0;
            }
        }
        catch (FlowException failure) {
            throw relay(failure);
        }
        return 0 != 0;
    }
    
    // Resolves the string once and then pins the call site to it
    private static final strictfp Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] arguments) {
        final String value = lookupString(((Integer)arguments[0]).intValue(), ((Long)arguments[1]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, value);
        // dropArguments makes the constant accept and discard (int, long), so the new target keeps
        // the site's (int, long)String type, which setTarget requires.
        final Class[] dropped = new Class[2];
        dropped[0] = Integer.TYPE;
        dropped[1] = Long.TYPE;
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, 0, dropped));
        return value;
    }
    
    /**
     * Returns true only when the secondary stack is present.
     */
    public strictfp boolean isOpen() {
        final long key = seed ^ (0x572E634181BC8DDAL ^ 0x572E29E5D4F7C70AL);
        try {
            final int present = (this.secondary != null) ? 1 : 0;
            if (present != 0) {
                return 1 != 0;
            }
        }
        catch (FlowException failure) {
            throw relay(failure);
        }
        return 0 != 0;
    }
    
    /**
     * The only constructor that sets fields directly. Every other constructor ends here, except
     * the one that reads a tag.
     */
    public CipheredStrings(final ItemStack primary, final ItemStack secondary, final ItemStack tertiary, final int count, final int limit) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.count = count;
        this.limit = limit;
        this.enabled = true;
    }
    
    /**
     * Returns the exception unchanged so that callers can write throw relay(...).
     */
    private static final strictfp FlowException relay(final FlowException ex) {
        return ex;
    }
    
    /**
     * Everything comes from load. When load skips the secondary or count keys, secondary stays
     * null and count stays 0.
     */
    public CipheredStrings(final CompoundTag tagCompound) {
        this.load(tagCompound);
    }
    
    public strictfp ItemStack getTertiary() {
        return this.tertiary;
    }
    
    /**
     * With secondary null, isOpen returns false and toTag writes no secondary entry.
     */
    public CipheredStrings(final ItemStack primary, final ItemStack tertiary) {
        this(primary, null, tertiary);
    }
    
    /**
     * Writes primary and tertiary as nested compounds, secondary only when non-null, then count,
     * limit and enabled. Each key name comes from its helper, called with a constant index and a
     * key XORed with this method's key. load reads by name, so the order of writes does not
     * matter.
     */
    public strictfp CompoundTag toTag() {
        final long key = seed ^ (0xD813C210EE9D68DCL ^ 0xD813FBEAB2F2FD02L);
        final CompoundTag tagCompound = new CompoundTag();
        try {
            tagCompound.put(savePrimaryName(478402734 ^ 478389074, 0x85388D660A949D50L ^ 0xB22DA66C47A60D50L ^ key), this.primary.save(new CompoundTag()));
            tagCompound.put(saveTertiaryName(362018672 ^ 361995396, 0xF18E3B47541306FBL ^ 0xAB534B4DDAEC06FCL ^ key), this.tertiary.save(new CompoundTag()));
            if (this.secondary != null) {
                tagCompound.put(saveSecondaryName(1212985301 ^ 1212985169, 0x26FF30AEF5A06E6AL ^ 0x645428B8ECAA8513L ^ key), this.secondary.save(new CompoundTag()));
                if (poisoned) {
                    throw null;
                }
            }
        }
        catch (FlowException failure) {
            throw relay(failure);
        }
        tagCompound.putInt(saveCountName(837760420 ^ 837772297, 0xB28377600BDB76DEL ^ 0xD1E18D52C9964C81L ^ key), this.count);
        tagCompound.putInt(saveLimitName(-490572103 ^ -490582920, 0x447B32E605487A3CL ^ 0x120E7499AF1F2B04L ^ key), this.limit);
        tagCompound.put(saveEnabledName(869540341 ^ 869534797, 0xACAB114A155AE97BL ^ 0xBDAEE3289626AF39L ^ key), this.enabled);
        return tagCompound;
    }
    
    /**
     * Afterwards count equals limit, so isReached returns true until limit is raised.
     */
    public strictfp void resetCount() {
        this.count = this.limit;
    }
    
    /**
     * May return null. isOpen checks for that case.
     */
    public strictfp ItemStack via() {
        return this.secondary;
    }
    
    /**
     * Gives the MutableCallSite a starting target that gathers the call's arguments into an
     * Object[] and puts the lookup, the site and the name in front of them. The first call
     * therefore reaches resolveString, which swaps in a constant target.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            // asCollector packs the trailing parameters into one array, which matches the Object[]
            // last parameter in resolverType.
            final MethodHandle collector = resolverHandle().asCollector(Object[].class, methodType.parameterCount());
            final Object[] leading = new Object[3];
            leading[0] = lookup;
            leading[1] = mutableCallSite;
            leading[2] = name;
            // explicitCastArguments boxes the int and long for the collector and casts the Object
            // result back to the site's String return type.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(collector, 0, leading), methodType));
        }
        catch (Exception ex) {
            // Puts the name and method type into the message, so a failed link shows which site it
            // was for.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment5445").append(" : ").append(name).append(" : ").append(methodType.toString()).toString(), ex);
        }
        if (poisoned) {
            throw null;
        }
        return mutableCallSite;
    }
    
    public strictfp boolean isEnabled() {
        return this.enabled;
    }
    
    /**
     * Starts a fresh instance with count 0 and limit 7, the same fallback limit that load uses.
     */
    public CipheredStrings(final ItemStack primary, final ItemStack secondary, final ItemStack tertiary) {
        this(primary, secondary, tertiary, 0, 7);
    }
    
    public strictfp ItemStack from() {
        return this.primary;
    }
    
    /**
     * When FlowState.current() returns null, load reads secondary if a type-10 entry exists, count
     * and limit if type-99 entries exist, and enabled if a type-1 entry exists. limit falls back
     * to 7 and enabled to true. When it returns non-null, secondary and count are not read, limit
     * ends at 7 and enabled ends true.
     */
    public strictfp void load(final CompoundTag tagCompound) {
        final long key = seed ^ (0x417DB77F7513B3FDL ^ 0x417DADBA82FF860CL);
        final String[] names = FlowState.current();
        final CompoundTag primaryTag = tagCompound.getCompound(loadPrimaryName(19307302 ^ 19320019, 0xDEE3B873DC3A004EL ^ 0xC7682B449D861C6AL ^ key));
        final String[] catalogNames = names;
        // The primary and tertiary compounds are read without a presence check, so whatever
        // getCompound returns for a missing key goes to ItemStack.load.
        this.primary = ItemStack.load(primaryTag);
        final CompoundTag tertiaryTag = tagCompound.getCompound(loadTertiaryName(1843947879 ^ 1843935332, 0xE5945BEB0D5B22BAL ^ 0xAB0A4AEC1E19B86DL ^ key));
        boolean present;
        try {
            this.tertiary = ItemStack.load(tertiaryTag);
            // On the non-null path, this result is the only thing the limit branch below sees.
            present = tagCompound.hasTag(checkSecondaryName(1789512168 ^ 1789505248, 0x5408C627D4CFA5EDL ^ 0x42C62F113D20935L ^ key), 10);
            if (catalogNames == null) {
                if (present) {
                    if (poisoned) {
                        throw null;
                    }
                    // When this key is absent, secondary is not cleared, so calling load on an
                    // existing object keeps its old secondary.
                    this.secondary = ItemStack.load(tagCompound.getCompound(loadSecondaryName(-1169644007 ^ -1169643875, 0x90D22970F16A3B0BL ^ 0xD279125943E3705DL ^ key)));
                    if (poisoned) {
                        throw null;
                    }
                }
                present = tagCompound.hasTag(checkCountName(-871250219 ^ -871241807, 0xFA815D7AAFD28086L ^ 0xE1D7C48363ABEA3CL ^ key), 99);
                if (present) {
                    if (poisoned) {
                        throw null;
                    }
                    // As with secondary, an absent count leaves the current value in place rather
                    // than resetting it.
                    this.count = tagCompound.getInt(loadCountName(51410260 ^ 51389689, 0xB9B24E85B25C56E1L ^ 0xDAD09788DB92CC91L ^ key));
                    if (poisoned) {
                        throw null;
                    }
                }
                present = tagCompound.hasTag(checkLimitName(-1306971603 ^ -1306981465, 0xADAA9BE7C24EDE26L ^ 0xBB9CC48FF3B6AC7BL ^ key), 99);
            }
            // Reached with present set by the limit check on the null path, or by the secondary
            // check on the non-null path.
            if (!present) {
                this.limit = 7;
                if (poisoned) {
                    throw null;
                }
            }
            else {
                // On the non-null path, the value read here is replaced with 7 just below.
                this.limit = tagCompound.getInt(loadLimitName(-750101789 ^ -750100446, 0x42B8DBF5552F2B14L ^ 0x14CDBEB554FBDA03L ^ key));
                if (catalogNames != null) {
                    if (poisoned) {
                        throw null;
                    }
                    this.limit = 7;
                    if (poisoned) {
                        throw null;
                    }
                }
            }
            if (tagCompound.hasTag(checkEnabledName(1113663060 ^ 1113659050, 0x2027EA8AF3A047E7L ^ 0xFAECB833EF4BCC6L ^ key), 1)) {
                // The early return keeps the stored flag only on the null path. Otherwise control
                // falls through and the flag becomes true.
                this.enabled = tagCompound.getBoolean(loadEnabledName(1878397589 ^ 1878409005, 0x2A72B35DDEB4BA83L ^ 0x3B776200F64B5CEEL ^ key));
                if (catalogNames == null) {
                    return;
                }
                if (poisoned) {
                    throw null;
                }
            }
            this.enabled = true;
            if (poisoned) {
                throw null;
            }
        }
        catch (FlowException failure) {
            throw relay(failure);
        }
    }
    
    /**
     * Type erasure turns the cast into a no-op, so t is thrown unchanged without a throws clause.
     * The return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }
    
    /**
     * Uses cell 0. On the first call it asks bootstrapHandle for a handle and builds a site with
     * the shared lookup and nameType. A LinkageError is stored as well, so every later call
     * rethrows it. invokeExact needs the target to be exactly (int, long)String, which site
     * checks.
     */
    private static String savePrimaryName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            // Writing the cast to String inline fixes the call's return type for invokeExact.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Cell 1 caches the handle to the bootstrap method. A reflective failure is turned into a
     * LinkageError first, so it can be stored and rethrown.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink link = CallSiteLink.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(CipheredStrings.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException failure) {
                link = CallSiteLink.keep(1, null, CallSiteLink.failure(failure));
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle)link.get();
    }
    
    /**
     * Matches bootstrap's parameters and return type, which findStatic needs to resolve it.
     */
    private static MethodType bootstrapType() {
        final Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    /**
     * The type of every name call site. site compares the built target's type with it.
     */
    private static MethodType nameType() {
        final Class[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Same linking steps as savePrimaryName, on cell 2.
     */
    private static String saveTertiaryName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same linking steps, on cell 3. toTag calls it only when secondary is non-null.
     */
    private static String saveSecondaryName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same linking steps, on cell 4.
     */
    private static String saveCountName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same linking steps, on cell 5.
     */
    private static String saveLimitName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same linking steps, on cell 6.
     */
    private static String saveEnabledName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Cell 7 caches the handle that bootstrap wraps as every site's starting target. Failures are
     * stored the same way as in bootstrapHandle.
     */
    private static MethodHandle resolverHandle() {
        CallSiteLink link = CallSiteLink.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLink.keep(7, MethodHandles.lookup().findStatic(CipheredStrings.class, "", resolverType()), null);
            }
            catch (ReflectiveOperationException failure) {
                link = CallSiteLink.keep(7, null, CallSiteLink.failure(failure));
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(7, null, error);
            }
        }
        return (MethodHandle)link.get();
    }
    
    /**
     * Matches resolveString: lookup, site, name and the collected argument array, returning
     * Object.
     */
    private static MethodType resolverType() {
        final Class[] parameters = new Class[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = MutableCallSite.class;
        parameters[2] = String.class;
        parameters[3] = Object[].class;
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * Same linking steps, on cell 8.
     */
    private static String loadPrimaryName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same linking steps, on cell 9.
     */
    private static String loadTertiaryName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same linking steps, on cell 10. load passes its result to hasTag.
     */
    private static String checkSecondaryName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same linking steps, on cell 11.
     */
    private static String loadSecondaryName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same linking steps, on cell 12.
     */
    private static String checkCountName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same linking steps, on cell 13.
     */
    private static String loadCountName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same linking steps, on cell 14.
     */
    private static String checkLimitName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLink.keep(14, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same linking steps, on cell 15.
     */
    private static String loadLimitName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLink.keep(15, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same linking steps, on cell 16.
     */
    private static String checkEnabledName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLink.keep(16, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same linking steps, on cell 17, the last cell in the 18-cell array.
     */
    private static String loadEnabledName(final int index, final long key) {
        CallSiteLink link = CallSiteLink.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLink.keep(17, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            }
            catch (LinkageError error) {
                link = CallSiteLink.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Records the result of one linking attempt: either a value (a CallSite or a MethodHandle) or
     * the LinkageError raised while making it.
     */
    private static final class CallSiteLink {
		/**
		 * Indices 0 to 17 match the cells used by the helpers above. Adding a helper means
		 * enlarging this array.
		 */
		static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<CallSiteLink>(18);
		final Object value;
        final LinkageError error;

		CallSiteLink(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet lets only the first link into an empty cell. The caller gets back whatever
		 * the cell then holds, which may be another thread's link.
		 */
		static CallSiteLink keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLink(value, error));
			return cells.get(index);
		}

		/**
		 * Rethrows the stored error on every call, so a failed link keeps failing rather than
		 * being retried.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * args is (lookup, name, type), so args[2] is the expected MethodType. Errors pass through
		 * unchanged, and any other throwable is wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if(!(result instanceof CallSite)) throw new ClassCastException();
				if(!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return result;
			} catch(Error e) {
				throw e;
			} catch(Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters whose first is a Lookup. Its result
		 * goes through identity for the class in args[2], which converts it to that type or fails.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch(Error e) {
				throw e;
			} catch(Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Keeps a LinkageError cause as it is. Otherwise it maps the exception type to the
		 * matching error, with IncompatibleClassChangeError as the default. Later instanceof
		 * checks override earlier ones. The cause is the original cause or the exception itself.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if(exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			} else {
				LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
				if(exception instanceof IllegalAccessException) {
					error = new IllegalAccessError(exception.getMessage());
				}
				if(exception instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(exception.getMessage());
				}
				if(exception instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(exception.getMessage());
				}
				error.initCause(exception.getCause() == null ? exception : exception.getCause());
				return error;
			}
		}

		/**
		 * The same erased-cast rethrow as sneakyThrow, used by the helpers.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
    
    static {
        // Decrypts each chunk under a seed-derived key, interns the text and stores it in strings.
        // Two blobs are processed in turn. The first chunk of a blob is 16 chars, and the char
        // after each chunk gives the next chunk's length. Example: a char of value 24 means a
        // 24-char chunk. After the second blob, strings becomes encoded and decoded gets the same
        // length.
        try {
            final long key = seed ^ (0x5F09199EDB59CD62L ^ 0x5F095BFA684C4654L);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 2 is Cipher.DECRYPT_MODE.
            final int mode = 2;
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte)(key << position * 8 >>> 56);
                ++position;
                if (poisoned) {
                    throw null;
                }
            }
            instance.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The size must cover every chunk in both blobs, since filled grows by one per chunk
            // with no bounds check.
            final String[] strings = new String[12];
            int filled = 0;
            String blob = "";
            int blobLength = "".length();
            int size = 16;
            int offset = -1;
            // Each chunk is decrypted in turn; the char after a chunk gives the next chunk's size
            next:
            while (true) {
                // Skips the length char in front of a chunk. From the starting value of -1 it
                // lands on 0.
                ++offset;
                String piece = blob.substring(offset, offset + size);
                // -1 marks the first blob. The default branch handles it and moves to the second
                // blob when the first runs out, then switches pass to 0.
                int pass = -1;
                if (poisoned) {
                    throw null;
                }
                do {
                    // The decrypted bytes become text through decodeUtf8. intern shares equal
                    // strings.
                    final String text = decodeUtf8(instance.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            strings[filled++] = text;
                            if ((offset += size) < blobLength) {
                                size = blob.charAt(offset);
                                if (poisoned) {
                                    throw null;
                                }
                                break;
                            }
                            encoded = strings;
                            decoded = new String[12];
                            if (poisoned) {
                                throw null;
                            }
                            break next;
                        default:
                            strings[filled++] = text;
                            if ((offset += size) < blobLength) {
                                size = blob.charAt(offset);
                                if (poisoned) {
                                    throw null;
                                }
                                continue next;
                            }
                            // Starts the second blob over from the same 16-char first-chunk rule.
                            blob = "";
                            blobLength = "".length();
                            size = 16;
                            offset = -1;
                            break;
                    }
                    ++offset;
                    piece = blob.substring(offset, offset + size);
                    pass = 0;
                } while (!poisoned);
                // Reached only when poisoned ends the loop without the break.
                throw null;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
}
