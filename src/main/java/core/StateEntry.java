/*
 * Tracks one timed state on a LivingEntity: an index into Potion.states, a level, a remaining
 * depth that tryApply counts down once per call, and the flags pinned, ready, dirty and muted.
 * read and write move index, level, depth, pinned and ready to and from a CompoundTag, and
 * merge(StateEntry) folds a second entry for the same state into this one. Tag keys and display
 * text are produced at run time by the decryptStringN methods, which link a call site once per
 * slot through BootstrapLinker's atomic cell array and then invoke it with an (int, long) pair.
 * The static initializer DES-decrypts a string table into names, and decryptName decrypts single
 * entries into cache on demand, reusing one cipher set per thread id. Many steps check the public
 * halted flag and throw a NullPointerException through throw null once it is set.
 */
package core;

import common.Bootstrap2;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import tag.CompoundTag;
import game.Potion;
import game.LivingEntity;

public final class StateEntry
{
    /**
     * Strings left by the static initializer's first decryption pass; decryptName decrypts
     * names[slot] a second time, with a key derived from its long argument.
     */
    private static transient String[] names;

    /**
     * Only read and written through isMuted and setMuted; equals, write and the copy constructor
     * ignore it.
     */
    private transient boolean muted;

    /**
     * Public switch checked throughout the class; once true, every check it guards throws a
     * NullPointerException instead of going on.
     */
    public static transient boolean halted;

    /**
     * Maps a thread id (boxed Long) to an Object[3] of {Cipher, SecretKeyFactory,
     * IvParameterSpec}, so each thread builds its DES objects once and reuses them in decryptName.
     */
    private static transient Map perThreadCiphers = new HashMap<>(13);

    /**
     * True unless read finds a stored false or a constructor is given false; merge(StateEntry)
     * overwrites it from the other entry and toString adds extra text when it is false.
     */
    private transient boolean ready;
    private transient boolean pinned;
    /**
     * Compared in equals and shown in toString, but not written by write nor copied by the copy
     * constructor, so it always starts false.
     */
    private transient boolean dirty;
    /**
     * Remaining count: tryApply subtracts one per call while it is positive, and
     * merge(LivingEntity) does nothing once it reaches zero or below.
     */
    private transient int depth;
    private transient int level;

    /**
     * Base value that each method XORs with its own constant to form the local k; the decryption
     * pairs passed to decryptStringN are built from that k.
     */
    private static transient long key = Bootstrap2.combine(0xc373bbb00c391c82L, 0x3e50ead69d390a90L,
        MethodHandles.lookup().lookupClass()).update(0x8f4226ab0f8bL);

    /**
     * Assigned only at the end of the static initializer, after the string table is complete;
     * merge(StateEntry) uses it for its index-mismatch warning.
     */
    private static transient Logger log;
    /**
     * One slot per table entry; a null slot means decryptName has not yet decrypted that entry.
     */
    private static transient String[] cache;

    // Decrypts the encrypted string table
    static
    {
        try
        {
            // Key for the whole-table cipher, built from key before any other static field is
            // read.
            var kk = key ^ 0x4429702e9654L;

            Cipher tt_ = Cipher.getInstance("DES/CBC/PKCS5Padding");
            var factory = SecretKeyFactory.getInstance("DES");

            var skey = new byte[8];

            // The DES key is the eight bytes of kk in big-endian order, the top byte going first.
            skey[0] = (byte) (kk >>> 56);

            int kc = 1;
            while (kc < 8)
            {
                // Shifting left by 8*kc and then unsigned right by 56 isolates byte kc; for kc = 1
                // that is bits 55 to 48 of kk.
                skey[kc] = (byte) ((kk << (8 * kc)) >>> 56);
                kc++;

                if (StateEntry.halted)
                {
                    throw null;
                }
            }

            var spec = new DESKeySpec(skey);
            // Mode 2 is Cipher.DECRYPT_MODE; the same IV is used for every chunk, and each doFinal
            // resets the cipher for the next one.
            tt_.init(2, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));

            // Receives each decrypted chunk in order; idx is the next free slot and grows by one
            // per chunk.
            var ld = new String[16];
            int idx = 0;

            var d = "";
            var l = d.length();
            // Length of the next chunk to cut from d; after each chunk, the char at the new
            // position gives the length of the one after it.
            int c = 16;

            // i ends each chunk just before the length char; ++i skips that char so substring
            // starts at the chunk's first character.
            outer:
            for (int i = -1; ; )
            {
                var str = d.substring(++i, i + c);
                // -1 routes the first decrypt of every outer pass to the default branch; the
                // do-while sets 0 so later chunks of the second data string go through case 0.
                int type = -1;

                if (StateEntry.halted)
                {
                    throw null;
                }

                do
                {
                    // Each chunk's chars map to bytes one-to-one under ISO-8859-1, are
                    // DES-decrypted, decoded from modified UTF-8 and interned.
                    String prec = (decodeModifiedUtf8(tt_.doFinal(str.getBytes("ISO-8859-1"))).intern());
                    switch (type)
                    {
                        // Handles chunks of the second data string: when no chunk remains, the
                        // table is published to names, cache is sized to match and the logger is
                        // created before leaving the loop.
                        case 0:
                            ld[idx++] = prec;

                            if ((i += c) < l)
                            {
                                c = d.charAt(i);

                                if (StateEntry.halted)
                                {
                                    throw null;
                                }

                                break;
                            }

                            // names is only assigned once every chunk has been stored, so
                            // decryptName never sees a half-filled table from this thread.
                            names = ld;

                            cache = new String[16];

                            if (StateEntry.halted)
                            {
                                throw null;
                            }

                            log = LogManager.getLogger();
                            break outer;
                        // Handles chunks of the first data string: if data remains, the next outer
                        // pass cuts the following chunk.
                        default:
                            ld[idx++] = prec;

                            // Process the current string
                            if ((i += c) < l)
                            {
                                c = d.charAt(i);

                                if (StateEntry.halted)
                                {
                                    throw null;
                                }

                                continue outer;
                            }

                            // First string exhausted: switch to the second data string with a
                            // first chunk length of 32 and restart i at -1 so the next ++i lands
                            // on index 0.
                            d = "";
                            l = d.length();
                            c = 32;

                            i = -1;
                            break;
                    }

                    str = d.substring(++i, i + c);
                    type = 0;
                }
                while (!StateEntry.halted);

                // Reached only when halted ends the do-while.
                throw null;
            }
        }
        catch (Throwable t)
        {
            // rethrow always throws, so any failure, including checked crypto exceptions, leaves
            // the initializer unchanged; the throw keyword only satisfies the compiler.
            throw StateEntry.<RuntimeException>rethrow(t);
        }
    }


    /**
     * Index into Potion.states; it is also the whole hash code.
     */
    private transient int index;

    public strictfp void setDirty(boolean value)
    {
        this.dirty = value;
    }

    /**
     * Builds an entry from a tag, returning null when the stored state index cannot be resolved.
     */
    public static strictfp StateEntry read(CompoundTag sr)
    {
        var k = key ^ 0x4ceb2187a8beL;

        byte b = sr.getByte(StateEntry.decryptString0(20214, 0x4a85b273aae9bbd9L ^ k));

        // Tag bytes are signed, so an index written as 200 reads back as -56 and fails the b < 0
        // test; any index above 127 cannot be restored.
        if (b < 0 || b >= Potion.states.length)
        {
            return null;
        }
        else if (trueIfHalted() || Potion.states[b] == null)
        {
            return null;
        }

        if (StateEntry.halted)
        {
            throw null;
        }

        // The level is read as a signed byte and the depth as a full int, matching the widths used
        // by write.
        byte lv = sr.getByte(StateEntry.decryptString1(27085, 0x0841cfc82f441ceeL ^ k));
        int dp = sr.getInt(StateEntry.decryptString2(5791, 0x5ba2c8e6fc33e3beL ^ k));
        var pin = sr.getBoolean(StateEntry.decryptString3(10450, 0x3b5df36c4635ddf5L ^ k));


        int t = 1; // ready unless the tag says otherwise

        // The stored ready flag is used only when the tag holds this key with type id 1; otherwise
        // ready stays true.
        if (sr.contains(StateEntry.decryptString4(8470, 0x7e150e0af836d433L ^ k), 1))
        {
            // Passes the same (int, long) pair as the contains check above, so the key tested and
            // the key read agree.
            t = sr.getBoolean(StateEntry.decryptString5(8470, 0x7e150e0af836d433L ^ k)) ? 1 : 0;
        }

        // dirty and muted are not stored in the tag and start false on every entry read back.
        var result = new StateEntry(b, dp, lv, pin, t != 0);

        return result;
    }

    /**
     * Returns false or throws; it lets the halted check sit inside the condition of read.
     */
    private static boolean trueIfHalted()
    {
        if (StateEntry.halted)
        {
            throw null;
        }
        return false;
    }

    public strictfp boolean isMuted()
    {
        return this.muted;
    }

    /**
     * Returns the new depth; tryApply ignores the returned value and only calls this while depth
     * is positive, so depth stops at zero.
     */
    private strictfp int decrementDepth()
    {
        return depth -= 1;
    }

    @Override
    public strictfp boolean equals(Object ko)
    {

        var k = key ^ 0x7bcbfb508380L;
        if (!(ko instanceof StateEntry))
        {
            return false;
        }

        var o = (StateEntry) ko;


        // ready and muted take no part, so two entries that differ only in those flags are equal.
        return (index == o.index)
            && (level == o.level)
            && (depth == o.depth)
            && (dirty == o.dirty)
            && (pinned == o.pinned)
            ;
    }

    /**
     * Hashcode that uses the state index
     */
    @Override
    public strictfp int hashCode()
    {
        // Consistent with equals, because equal entries always share an index.
        return index;
    }

    /**
     * Resolves one table entry on the first call through a site: types[0] and types[1] are the int
     * and long the caller passed.
     */
    private static strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] types)
    {

        var ret = decryptName((int) types[0], (long) types[1]);

        MethodHandle handle = MethodHandles.constant(String.class, ret);
        // Dropping the leading (int, long) parameters turns the constant into a handle of the
        // site's own type, so later calls through the site return the cached String without
        // decrypting again.
        handle = MethodHandles.dropArguments(handle, 0, int.class, long.class);

        site.setTarget(handle);

        return ret;

    }

    public strictfp boolean isReady()
    {
        return this.ready;
    }

    /**
     * Applies this entry's state to the entity at the current level while depth is positive; it
     * never changes depth, tryApply does that.
     */
    public strictfp void merge(LivingEntity sctx)
    {
        var k = key ^ 0x2748f5c51f01L;

        if (depth <= 0)
        {
            return;
        }

        Potion.states[index].apply(sctx, this.level);

        if (StateEntry.halted)
        {
            throw null;
        }
    }

    /**
     * Folds m into this entry; a differing index is only logged, and the merge still goes ahead.
     */
    public strictfp void merge(StateEntry m)
    {
        var k = key ^ 0x05b47a66e3c2L;

        if (index != m.index)
        {
            log.warn(StateEntry.decryptString6(18467, 0x23f2526cc2087677L ^ k));

            if (StateEntry.halted)
            {
                throw null;
            }
        }

        // Takes over
        if (m.level > level)
        {
            this.level = m.level;
            this.depth = m.depth;
            if (StateEntry.halted)
            {
                throw null;
            }
        }
        // Same level: keep the larger depth
        else if (m.level == level
            && depth < m.depth)
        {
            if (StateEntry.halted)
            {
                throw null;
            }
            this.depth = m.depth;
            if (StateEntry.halted)
            {
                throw null;
            }
        }
        else if (!m.pinned && pinned)
        {
            if (StateEntry.halted)
            {
                throw null;
            }

            this.pinned = false;

            if (StateEntry.halted)
            {
                throw null;
            }

        }

        // ready is copied from m on every merge, whichever branch ran.
        this.ready = m.ready;
    }

    public strictfp int index()
    {
        return this.index;
    }

    public strictfp void setMuted(boolean value)
    {
        this.muted = value;
    }

    @Override
    public strictfp String toString()
    {
        // Builds the display text; the shown level is level + 1, so level 1 appears as 2, and a
        // level of 0 is not shown at all.
        var k = key ^ 0x07bbc56e9aa5L;

        String desc = "";
        // When FlowState.current() returns a value, the dirty and ready suffixes are skipped and
        // dirty alone decides the parentheses.
        var mid = FlowState.current();
        if (mid == null && getLevel() > 0)
        {
            if (StateEntry.halted)
            {
                throw null;
            }

            desc = this.name() + StateEntry.decryptString8(25807, 0x4d5a4d868ff623f4L ^ k) + (getLevel() + 1) + StateEntry.decryptString7(18481, 0x2f9a86b6ad500f0cL ^ k) + getDepth();
        }
        else
        {
            desc = this.name() + StateEntry.decryptString9(14816, 0x35e1f7122cd0fed7L ^ k) + getDepth();
        }

        boolean wrap = this.dirty;

        // With no current FlowState, dirty and not-ready each add a suffix, and the parentheses
        // are then decided by the state's isParenthesized rather than by dirty.
        if (mid == null)
        {
            if (wrap)
            {
                if (StateEntry.halted)
                {
                    throw null;
                }

                desc += StateEntry.decryptString10(18510, 0x115239e48f648f7fL ^ k);
            }

            if (!ready)
            {
                if (StateEntry.halted)
                {
                    throw null;
                }

                desc += StateEntry.decryptString11(13543, 0x666d0d0459e0f3d8L ^ k);
            }

            wrap = Potion.states[index].isParenthesized();
        }

        // For example, with a current FlowState and dirty set, the result is the name, the
        // separator text and the depth, all inside one pair of parentheses.
        if (wrap)
        {
            desc = "(" + desc + ")";

            if (StateEntry.halted)
            {
                throw null;
            }
        }

        return desc;
    }

    // Decrypts one entry of the string table and caches it, using per-thread cipher instances
    private static final strictfp String decryptName(int k, long s)
    {
        try
        {
            // The low 15 bits of s are XORed into k to pick the slot, so both halves of the pair
            // decide which entry is read.
            int slot = k ^ (int) (s & 0x7fff) ^ 0x487e;

            if (cache[slot] == null)
            {
                Object[] ciphers;

                try
                {
                    // Each thread keeps its own Cipher, because the init and doFinal calls below
                    // change the Cipher's state.
                    Long threadId = Thread.currentThread().getId();
                    ciphers = (Object[]) perThreadCiphers.get(threadId);

                    if (ciphers == null)
                    {
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        perThreadCiphers.put(threadId, ciphers);
                    }
                }
                catch (Exception e)
                {
                    // Failure to create the DES objects is wrapped in a RuntimeException that
                    // keeps the cause.
                    throw new RuntimeException(" /trolmoment8529", e);
                }

                if (StateEntry.halted)
                {
                    throw null;
                }

                byte[] skey = new byte[8];
                // Per-entry DES key: the eight bytes of s, top byte first, the same layout the
                // static initializer uses for kk.
                skey[0] = (byte) (s >>> 56);

                int kc = 1;
                while (kc < 8)
                {
                    skey[kc] = (byte) ((s << (kc * 8)) >>> 56);
                    kc++;

                    if (StateEntry.halted)
                    {
                        throw null;
                    }
                }

                DESKeySpec spec = new DESKeySpec(skey);
                SecretKey secret = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
                ((Cipher) ciphers[0]).init(2, secret, (IvParameterSpec) ciphers[2]);

                // ISO-8859-1 turns each char of the stored string back into exactly one byte for
                // the cipher.
                byte[] bytes = names[slot].getBytes("ISO-8859-1");
                cache[slot] = decodeModifiedUtf8(((Cipher) ciphers[0]).doFinal(bytes));
            }

            return cache[slot];
        }
        catch (Throwable t)
        {
            throw StateEntry.<RuntimeException>rethrow(t);
        }
    }

    /**
     * Decodes bytes in the 1-, 2- and 3-byte modified UTF-8 forms into chars; the buffer has one
     * char per input byte, since no form yields more chars than bytes.
     */
    private static final strictfp String decodeModifiedUtf8(byte[] quick)
    {
        int q = 0;
        char[] utf16Buffer = new char[quick.length];
        int utfLength = utf16Buffer.length, p = 0;
        while (p < utfLength)
        {
            int unsignedByte = 0xff & quick[p];
            // Bytes below 0xc0, including 0x80 to 0xbf, are copied as a single char of the same
            // value.
            if (unsignedByte < 0xc0)
            {
                utf16Buffer[q++] = (char) unsignedByte;
                if (StateEntry.halted)
                {
                    throw null;
                }
            }
            else if (unsignedByte < 0xe0)
            {
                char t1, t2;
                // Two-byte form: five bits from the lead byte and six from the next, so 0xc3 0xa9
                // gives (0x03 << 6) | 0x29 = 0xe9.
                t1 = (char) ((unsignedByte & 0x1f) << 6);
                p++;
                t2 = (char) (quick[p] & 0x3f);
                utf16Buffer[q++] = (char) (t1 | t2);
                if (StateEntry.halted)
                {
                    throw null;
                }
            }
            else if (p < utfLength - 2)
            {
                char t1, t2, t3, t4;
                t1 = (char) ((unsignedByte & 0x0f) << 12);
                p++;
                t2 = (char) ((quick[p] & 0x3f) << 6);
                p++;
                t3 = (char) (quick[p] & 0x3f);
                t4 = (char) (t1 | t2 | t3);
                utf16Buffer[q++] = t4;
            }

            p++;

            if (StateEntry.halted)
            {
                throw null;
            }
        }
        return new String(utf16Buffer, 0, q);
    }

    public strictfp int getLevel()
    {
        return level;
    }

    /**
     * Runs one step: while depth is positive, applies the state when the state's
     * shouldApply(depth, level) agrees, then uses up one unit of depth. Returns whether any depth
     * is left, so depth 1 gives false after this call and depth 0 gives false with nothing
     * applied.
     */
    public strictfp boolean tryApply(LivingEntity sctx)
    {
        var k = key ^ 0x695008f2c493L;

        if (depth > 0)
        {
            if (Potion.states[index].shouldApply(depth, level))
            {
                if (StateEntry.halted)
                {
                    throw null;
                }

                merge(sctx);

                if (StateEntry.halted)
                {
                    throw null;
                }
            }

            decrementDepth();
        }

        return (depth > 0);
    }

    /**
     * Starts at level 0, unpinned and ready.
     */
    public StateEntry(int index, int depth)
    {
        this(index, depth, 0);
    }

    public strictfp int getDepth()
    {
        return depth;
    }

    /**
     * Writes index and level as bytes, keeping only their low 8 bits, plus depth, pinned and
     * ready; dirty and muted are not stored.
     */
    public strictfp CompoundTag write(CompoundTag sw)
    {
        var k = key ^ 0x79a01874663fL;

        sw.putByte(StateEntry.decryptString12(26006, 0x4329f506ac0c5e3aL ^ k), (byte) this.index());
        sw.putByte(StateEntry.decryptString13(27826, 0x0ff2ce5a05d2d71dL ^ k), (byte) this.getLevel());
        sw.putInt(StateEntry.decryptString14(3096, 0x3b9e26f6754f37b0L ^ k), this.getDepth());

        sw.putBoolean(StateEntry.decryptString15(10345, 0x57a876a11ade93caL ^ k), this.isPinned());
        sw.putBoolean(StateEntry.decryptString16(27590, 0x052f3a83c98fd06cL ^ k), this.isReady());

        return sw;
    }

    public strictfp boolean isPinned()
    {
        return pinned;
    }

    public strictfp String name()
    {
        return Potion.states[index].name();
    }

    /**
     * Defaults to unpinned and ready.
     */
    public StateEntry(int index, int depth, int level)
    {
        this(index, depth, level, false, true);
    }

    /**
     * Makes a MutableCallSite of the requested type whose first target collects the call's
     * arguments into an Object[] and prepends lookup, site and name for the constant bootstrap
     * handle. explicitCastArguments adapts that handle's Object result to the site's own type, and
     * bootstrapConstant then replaces the target with a constant.
     */
    private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type)
    {
        MutableCallSite site = new MutableCallSite(type);

        try
        {
            MethodHandle handle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[3];
            args[0] = lookup;
            args[1] = site;
            args[2] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, args), type));
        }
        catch (Exception e)
        {
            // The message carries the requested name and type, so a linking failure shows which
            // site it was.
            throw new RuntimeException(" /trolmoment8529" + " : " + name + " : " + type.toString(), e);
        }

        if (StateEntry.halted)
        {
            throw null;
        }

        return site;
    }

    public StateEntry(int index, int depth, int level, boolean pinned, boolean ready)
    {
        this.index = index;
        this.depth = depth;
        this.level = level;
        this.pinned = pinned;
        this.ready = ready;
    }


    /**
     * Copies index, depth, level, pinned and ready only; dirty and muted start false on the copy.
     */
    public StateEntry(StateEntry template)
    {
        this.index = template.index;
        this.depth = template.depth;
        this.level = template.level;
        this.pinned = template.pinned;
        this.ready = template.ready;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave a method that declares
     * none.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }

    /**
     * Supplies the key read as the state index in read. The first call links a call site and
     * stores it in cell 0; a LinkageError is stored in its place, so every later call rethrows it
     * from cell.get().
     */
    private static String decryptString0(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(0);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(0, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(0, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            // invokeExact needs the exact (int, long)String type that stringDecryptType gives and
            // BootstrapLinker.site checked.
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle shared by all decryptStringN sites; a failed lookup
     * is stored as a LinkageError so each later call fails the same way.
     */
    private static MethodHandle bootstrapHandle()
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(1);

        if (cell == null)
        {
            try
            {
                MethodHandle mh = MethodHandles.lookup().findStatic(StateEntry.class,
                    "",
                    bootstrapType());
                cell = BootstrapLinker.keep(1, mh, null);
            }
            catch (ReflectiveOperationException t)
            {
                // Reflective exceptions become the matching LinkageError so the cell can store
                // them.
                cell = BootstrapLinker.keep(1, null, BootstrapLinker.failure(t));
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(1, null, t);
            }
        }

        return (MethodHandle) cell.get();
    }

    /**
     * The (Lookup, String, MethodType)CallSite signature that bootstrap has.
     */
    private static MethodType bootstrapType()
    {
        Class<?>[] a = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, a);
    }

    /**
     * Signature every decryptStringN site must have: (int, long) to String.
     */
    private static MethodType stringDecryptType()
    {
        Class<?>[] a = {int.class, long.class};
        return MethodType.methodType(String.class, a);
    }

    /**
     * Supplies the key for the level byte in read; same linking as decryptString0, with cell 2.
     */
    private static String decryptString1(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(2);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(2, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(2, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the key for the depth int in read; cell 3.
     */
    private static String decryptString2(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(3);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(3, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(3, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the key for the pinned flag in read; cell 4.
     */
    private static String decryptString3(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(4);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(4, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(4, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the key tested by contains in read; cell 5.
     */
    private static String decryptString4(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(5);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(5, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(5, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the key whose boolean sets ready in read; cell 6.
     */
    private static String decryptString5(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(6);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(6, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(6, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the warning text merge(StateEntry) logs when indexes differ; cell 7.
     */
    private static String decryptString6(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(7);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(7, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(7, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the text placed between level and depth in toString; cell 8.
     */
    private static String decryptString7(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(8);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(8, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(8, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the text placed between name and level in toString; cell 9.
     */
    private static String decryptString8(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(9);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(9, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(9, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the text between name and depth when toString shows no level; cell 10.
     */
    private static String decryptString9(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(10);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(10, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(10, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the suffix toString adds for a dirty entry with no current FlowState; cell 11.
     */
    private static String decryptString10(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(11);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(11, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(11, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the suffix toString adds when the entry is not ready; cell 12.
     */
    private static String decryptString11(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(12);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(12, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(12, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the key for the index byte in write; cell 13.
     */
    private static String decryptString12(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(13);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(13, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(13, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the key for the level byte in write; cell 14.
     */
    private static String decryptString13(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(14);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(14, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(14, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the key for the depth int in write; cell 15.
     */
    private static String decryptString14(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(15);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(15, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(15, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the key for the pinned flag in write; cell 16.
     */
    private static String decryptString15(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(16);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(16, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(16, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Supplies the key for the ready flag in write; cell 17.
     */
    private static String decryptString16(int k, long s)
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(17);

        if (cell == null)
        {
            try
            {
                var site = BootstrapLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType());
                cell = BootstrapLinker.keep(17, site, null);
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(17, null, t);
            }
        }

        try
        {
            var site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(k, s);
        }
        catch (Throwable t)
        {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Cell 18 holds the handle that bootstrap places in front of each new site; failures are
     * cached the same way as in bootstrapHandle.
     */
    private static MethodHandle constantBootstrapHandle()
    {
        BootstrapLinker cell = BootstrapLinker.cells.get(18);

        if (cell == null)
        {
            try
            {
                MethodHandle mh = MethodHandles.lookup().findStatic(StateEntry.class,
                    "",
                    constantBootstrapType());
                cell = BootstrapLinker.keep(18, mh, null);
            }
            catch (ReflectiveOperationException t)
            {
                cell = BootstrapLinker.keep(18, null, BootstrapLinker.failure(t));
            }
            catch (LinkageError t)
            {
                cell = BootstrapLinker.keep(18, null, t);
            }
        }

        return (MethodHandle) cell.get();
    }

    /**
     * The (Lookup, MutableCallSite, String, Object[])Object signature that bootstrapConstant has.
     */
    private static MethodType constantBootstrapType()
    {
        Class<?>[] a = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, a);
    }

    /**
     * One immutable cell per link: either a linked value or the LinkageError that linking raised.
     * Cell 0 and cells 2 to 17 hold call sites, and cells 1 and 18 hold method handles.
     */
    private static final class BootstrapLinker
    {
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinker keep(int index, Object value, LinkageError error)
        {
            // compareAndSet keeps only the first cell stored for an index; threads racing to link
            // the same slot all get that one back.
            cells.compareAndSet(index, null, new BootstrapLinker(value, error));
            return cells.get(index);
        }

        Object get()
        {
            // A stored error is thrown again on every call, so a slot that failed to link never
            // retries.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args)
        {
            try
            {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType, so a site whose target has any other type
                // is rejected before it is stored.
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            }
            catch (Error t)
            {
                // Errors pass through unchanged; any other Throwable from the bootstrap is wrapped
                // in a BootstrapMethodError.
                throw t;
            }
            catch (Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args)
        {
            try
            {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error t)
            {
                throw t;
            }
            catch (Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Uses a LinkageError cause as is; otherwise maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to the matching Error, falling back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException t)
        {
            if (t.getCause() instanceof LinkageError)
            {
                return (LinkageError) t.getCause();
            }

            LinkageError ret = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException) ret = new IllegalAccessError(t.getMessage());
            if (t instanceof NoSuchMethodException) ret = new NoSuchMethodError(t.getMessage());
            if (t instanceof NoSuchFieldException) ret = new NoSuchFieldError(t.getMessage());
            ret.initCause(t.getCause() == null ? t : t.getCause());
            return ret;
        }

        /**
         * Same unchecked-throw cast as rethrow, used by the decryptStringN methods to pass on
         * whatever the site throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T
        {
            throw (T) t;
        }
    }
}
