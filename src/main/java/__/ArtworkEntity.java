/*
 * Implements a hanging entity whose size and saved title come from one value of
 * ArtworkEntity$Variant. The variant is chosen in one of three ways: by matching a title, by a
 * random pick among variants whose placement is valid for a facing, or by reading a title back
 * from a CompoundTag. Breaking it drops one artwork item unless a world rule is off or the breaker
 * is in creative mode. The rule name and the tag key are strings that decodeRuleKey, decodeLoadKey
 * and decodeSaveKey get through lazily linked call sites, whose targets come from bootstrapSite
 * and bootstrapString. Those targets end in decodeString, which DES-decrypts entries of a table
 * that the static initializer must already have filled.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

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
import game.World;
import tag.CompoundTag;
import game.Player;
import game.ItemStack;
import game.Items;
import game.Direction;
import world.BlockPos;
import game.HangingEntity;

/**
 * Size getters and writeToTag read variant with no null check, so a variant must be set before
 * they run.
 */
public final class ArtworkEntity extends HangingEntity
{

    /**
     * Ciphertext table filled once by the static initializer; decodeString indexes it by the value
     * derived from its id and key.
     */
    private static transient String[] encryptedStrings;
    /**
     * Stays null after the world-only constructor until readFromTag assigns it.
     */
    public transient ArtworkEntity$Variant variant;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IvParameterSpec, so threads
     * never share one Cipher instance.
     */
    private static transient Map cipherCache;
    /**
     * When true, every check of this flag throws a NullPointerException through throw null; while
     * false the checks have no effect.
     */
    public static transient boolean guard;
    /**
     * Plain-text cache parallel to encryptedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static transient String[] decodedStrings;
    /**
     * Root key value; each use XORs it with a per-site constant before deriving DES key bytes or a
     * decode key.
     */
    private static transient long baseKey = Bootstrap2.combine(0x311673470b9b2cc3L ^ 0xc3a49b670453dd0fL,
            0xcb671de9a2e56a72L ^ 0x34a52c8178353ac5L, MethodHandles.lookup().lookupClass())
            .update(0x9cceb15f671a2f59L ^ 0x9cce65bab5dbdc02L);

    static {
        // Any failure, checked or not, leaves the initializer unchanged through sneakyThrow, so
        // class loading fails with the original exception.
        try {
            cipherCache = new HashMap<>((int) ((long) -1070878994 ^ -1070879005));
            long key = baseKey ^ (0xd7424653aa33a79cL ^ 0xd7425d20fe5b7c8bL);
            // DES in CBC mode with PKCS5 padding, the same transformation decodeString builds per
            // thread.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) -1616098909 ^ -1616098911);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DESKeySpec takes its key from the first eight bytes of this array.
            byte[] keyBytes = new byte[(int) ((long) 1858024284 ^ 1858024276)];
            // The first key byte comes from the top bits of key.
            keyBytes[(int) ((long) 1966267873 ^ 1966267873)] = (byte) (int) (key >>> (int) ((long) -844904276 ^ -844904300));
            int index = (int) ((long) -1091093678 ^ -1091093677);
            while (index < (int) ((long) 1339755113 ^ 1339755105)) {
                // Each later byte takes another slice of key, shifting left by a multiple of index
                // and then unsigned right; the byte cast keeps only the low eight bits.
                keyBytes[index] = (byte) (int) (key << index * (int) ((long) -996926289 ^ -996926297)
                        >>> (int) ((long) 107867170 ^ 107867162));
                index++;
                if (guard) {
                    throw null;
                }
            }
            // The IV is a newly allocated byte array, matching the IvParameterSpec that
            // decodeString caches.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 62558696 ^ 62558688)]));
            String[] strings = new String[(int) ((long) -1280516361 ^ -1280516364)];
            int count = (int) ((long) -1577790830 ^ -1577790830);
            // data holds records, each a length char followed by that many chars of ciphertext;
            // the first record's length is preset in chunkLength.
            String data = "";
            int length = ""
                    .length();
            int chunkLength = (int) ((long) 535614761 ^ 535614729);
            int offset = (int) ((long) -1556809261 ^ 1556809260);
            while (true) {
                // offset rests on a record's length char, so the increment steps past it to the
                // ciphertext.
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                if (guard) {
                    throw null;
                }
                // Ciphertext chars map one-to-one to bytes through ISO-8859-1, and interning
                // shares equal plain strings.
                String decoded = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (guard) {
                    throw null;
                }
                strings[count++] = decoded;
                // After the record is consumed, offset lands on the next length char; the loop
                // stops once it reaches the end of data.
                if ((offset += chunkLength) >= length) {
                    break;
                }
                chunkLength = data.charAt(offset);
                if (guard) {
                    throw null;
                }
            }
            encryptedStrings = strings;
            // Sized to match the table and left all null, so every entry is decrypted lazily on
            // first use.
            decodedStrings = new String[(int) ((long) 1236663000 ^ 1236663003)];
            if (guard) {
                throw null;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Runs the random-placement constructor first, then overrides its pick with the first variant
     * whose title equals title. A null or unknown title keeps the random pick.
     */
    public ArtworkEntity(final World world, final BlockPos pos, final Direction facing, final String title)
    {
        this(world, pos, facing);
        ArtworkEntity$Variant[] array;
        int length = (array = ArtworkEntity$Variant.values()).length;
        if (guard)
        {
            throw null;
        }
        for (int i = 0; i < length; ++i)
        {
            final ArtworkEntity$Variant variant = array[i];
            if (variant.title.equals(title))
            {
                this.variant = variant;
                if (guard)
                {
                    throw null;
                }
                break;
            }
        }
        // The size may have changed with the variant, so the facing-dependent bounds are
        // recomputed.
        this.updateFacing(facing);
    }

    /**
     * Tries every variant in turn: it sets it, applies facing, and keeps it only if
     * isPlacementValid passes and FlowState.current() returned null.
     */
    public ArtworkEntity(final World world, final BlockPos pos, final Direction facing)
    {
        super(world, pos);
        final List<ArtworkEntity$Variant> list = Lists.newArrayList();
        final String[] flags = FlowState.current();
        ArtworkEntity$Variant[] array;
        for (int length = (array = ArtworkEntity$Variant.values()).length, i = 0; i < length; ++i)
        {
            final ArtworkEntity$Variant variant = array[i];
            // updateFacing and isPlacementValid read this.variant, so it has to be assigned before
            // each check.
            this.variant = variant;
            this.updateFacing(facing);
            if (this.isPlacementValid() && flags == null)
            {
                list.add(variant);
                if (guard)
                {
                    throw null;
                }
            }
        }
        // With no candidates the field keeps the last variant tried, because the loop assigned
        // each one in order.
        if (!list.isEmpty())
        {
            this.variant = list.get(this.random.nextInt(list.size()));
            if (guard)
            {
                throw null;
            }
        }
        // Recomputes bounds for the chosen variant, since the loop last applied facing to a
        // different one.
        this.updateFacing(facing);
    }

    /**
     * Leaves variant unset; readFromTag is expected to fill it.
     */
    public ArtworkEntity(final World world)
    {
        super(world);
    }

    /**
     * Decodes the string from the Integer and Long entries of array, then retargets site to a
     * constant handle. That handle drops the int and long parameters, so later calls through the
     * site return the same string without decoding again.
     */
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite site, final String s, final Object[] array) {
        final String s2 = decodeString(((Integer) array[(int) ((long) 485607508 ^ 485607508)]).intValue(),
                ((Long) array[(int) ((long) 1346769724 ^ 1346769725)]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, s2);
        final Class[] array2 = new Class[(int) ((long) 1484104287 ^ 1484104285)];
        array2[(int) ((long) 137838591 ^ 137838591)] = int.class;
        array2[(int) ((long) 180254105 ^ 180254104)] = long.class;
        site.setTarget(MethodHandles.dropArguments(constant, (int) ((long) 565113072 ^ 565113072), array2));
        return s2;
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String bytesToString(final byte[] bytes) {
        // count tracks chars written and can end below bytes.length, because multi-byte forms
        // produce one char each.
        int count = (int) ((long) 547267204 ^ 547267204);
        int length;
        char[] chars = new char[length = bytes.length];
        int index = (int) ((long) 2108965546 ^ 2108965546);
        while (index < length) {
            int value;
            // Masking makes the byte unsigned, and the first threshold picks the one-byte form.
            if ((value = (int) ((long) 282370660 ^ 282370715) & bytes[index]) < (int) ((long) 1699080641 ^ 1699080449)) {
                chars[count++] = (char) value;
                if (guard) {
                    throw null;
                }
            } else if (value < (int) ((long) 2031514144 ^ 2031514304)) {
                // Two-byte form: the lead byte's payload bits become the high part, and the next
                // byte's low bits fill the rest.
                char high = (char) ((char) (value & (int) ((long) 689521801 ^ 689521814))
                        << (int) ((long) -146659853 ^ -146659851));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (int) ((long) 2067072066 ^ 2067072125)));
                chars[count++] = combined;
                if (guard) {
                    throw null;
                }
            } else if (index < length - (int) ((long) 919352389 ^ 919352391)) {
                char high = (char) ((char) (value & (int) ((long) -616604328 ^ -616604329))
                        << (int) ((long) 993225775 ^ 993225763));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (int) ((long) -1472511719 ^ -1472511706))
                        << (int) ((long) -1973369839 ^ -1973369833));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -476243838 ^ -476243779)));
                chars[count++] = combined;
            }
            index++;
            if (guard) {
                throw null;
            }
        }
        // Only the first count chars form the result.
        return new String(chars, (int) ((long) 1132423449 ^ 1132423449), count);
    }

    // Decrypts the string at the index derived from id and key, caching the result.
    private static final strictfp String decodeString(final int id, final long key) {
        try {
            // The same id pair always maps to the same slot, so the decrypted string is computed
            // once per slot.
            int index = id ^ (int) (key & (0xdc4bf37c18f5a19cL ^ 0xdc4bf37c18f5de63L)) ^ (int) ((long) 105411941 ^ 105411568);
            if (decodedStrings[index] == null) {
                Object[] cached;
                cacheLookup: {
                    try {
                        // Cache key is the thread id, so each thread builds its own cipher objects
                        // on first use.
                        Long threadId = Thread.currentThread().getId();
                        cached = (Object[]) cipherCache.get(threadId);
                        if (cached != null) {
                            break cacheLookup;
                        }
                        cached = new Object[(int) ((long) 742229268 ^ 742229271)];
                        cached[(int) ((long) -2003359004 ^ -2003359004)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cached[(int) ((long) 1145450730 ^ 1145450731)] = SecretKeyFactory.getInstance("DES");
                        cached[(int) ((long) 1449919298 ^ 1449919296)] = new IvParameterSpec(new byte[(int) ((long) -737369622
                                ^ -737369630)]);
                        cipherCache.put(threadId, cached);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment9783", e);
                    }
                    if (guard) {
                        throw null;
                    }
                }
                // Key bytes are derived from key exactly as in the static initializer, so only a
                // matching key decrypts the slot.
                byte[] keyBytes = new byte[(int) ((long) 1292035663 ^ 1292035655)];
                keyBytes[(int) ((long) 1057225874 ^ 1057225874)] = (byte) (int) (key >>> (int) ((long) 436259178 ^ 436259154));
                int position = (int) ((long) 840811460 ^ 840811461);
                while (position < (int) ((long) 1577254721 ^ 1577254729)) {
                    keyBytes[position] = (byte) (int) (key << position * (int) ((long) 449435928 ^ 449435920)
                            >>> (int) ((long) 1847811155 ^ 1847811179));
                    position++;
                    if (guard) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cached[(int) ((long) -1867907558 ^ -1867907557)]).generateSecret(spec);
                ((Cipher) cached[(int) ((long) -2128907649 ^ -2128907649)])
                        .init((int) ((long) 2028802066 ^ 2028802064), secretKey,
                        (IvParameterSpec) cached[(int) ((long) 1094126742 ^ 1094126740)]);
                byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
                decodedStrings[index] = bytesToString(((Cipher) cached[(int) ((long) -1246895839 ^ -1246895839)]).doFinal(bytes));
            }
            return decodedStrings[index];
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds a MutableCallSite of type whose first target is collectorHandle. Every call argument
     * is packed into an Object[], and lookup, site and s are bound in front. explicitCastArguments
     * adapts the result to type. Any exception is rethrown as a RuntimeException naming s and
     * type.
     */
    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = collectorHandle().asCollector(Object[].class, type.parameterCount());
            Object[] arguments = new Object[(int) ((long) -1722796745 ^ -1722796748)];
            arguments[(int) ((long) 989397582 ^ 989397582)] = lookup;
            arguments[(int) ((long) 1366892093 ^ 1366892092)] = site;
            arguments[(int) ((long) 1877274639 ^ 1877274637)] = s;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) 2129253628 ^ 2129253628), arguments), type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment9783").append(" : ").append(s)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (guard) {
            throw null;
        }
        return site;
    }

    @Override
    public strictfp int getWidthPixels() {
        // Reads the chosen variant directly; throws NullPointerException if none is set.
        return this.variant.width;
    }

    @Override
    public strictfp void onBroken(final Entity entity) {
        long key = baseKey ^ (0xec8d5a4a630700ffL ^ 0xec8d340251f02d3fL);
        if (!world.getRules().isEnabled(decodeRuleKey((int) ((long) 1751841038 ^ 1751837854),
                0xe6b786dda02cb11L ^ 0x26c9f08ed1b6162aL ^ key))) {
            return;
        }
        if (entity instanceof Player) {
            if (guard) {
                throw null;
            }
            final Player player = (Player) entity;
            if (player.abilities.creativeMode) {
                return;
            }
        }
        this.dropItem(new ItemStack(Items.artwork), 0.0F);
    }

    @Override
    public strictfp void writeToTag(final CompoundTag tag) {
        // Stores the variant title under the decoded key, then lets the superclass write its own
        // fields.
        tag.putString(decodeSaveKey((int) ((long) -1748330889 ^ -1748329940),
                0x8316bd2bed7e4054L ^ 0xe6a3c5b6b0a3bd17L ^ (baseKey ^ (0xbd6df59e6cee56acL ^ 0xbd6d90ae828cc2deL))),
                this.variant.title);
        super.writeToTag(tag);
    }

    @Override
    public strictfp void readFromTag(final CompoundTag tag) {
        // Reads the title stored under the decoded key; the loop below has no break, so the last
        // variant with an equal title wins.
        final String title = tag.getString(decodeLoadKey((int) ((long) 378798934 ^ 378808411),
                0xa04c94b878b0422L ^ 0x7c0ea9ae5cb7f013L ^ (baseKey ^ (0x3f0ec8b381cf9cceL ^ 0x3f0ed3e1c529a69bL))));
        final String[] flags = FlowState.current();
        ArtworkEntity$Variant[] array;
        for (int length = (array = ArtworkEntity$Variant.values()).length, i = 0; i < length; ++i) {
            final ArtworkEntity$Variant variant = array[i];
            if (guard) {
                throw null;
            }
            if (variant.title.equals(title)) {
                this.variant = variant;
            }
        }
        // Falls back to DEFAULT only when FlowState.current() is null; otherwise an unmatched
        // title leaves variant as it was.
        if (flags == null) {
            if (guard) {
                throw null;
            }
            if (this.variant == null) {
                this.variant = ArtworkEntity$Variant.DEFAULT;
                if (guard) {
                    throw null;
                }
            }
        }
        super.readFromTag(tag);
    }

    @Override
    public strictfp void moveTo(final double x, final double y, final double z, final float yaw, final float pitch) {
        // Ignores yaw and pitch and shifts anchorPos by the difference between the requested and
        // current coordinates, then places the entity at that block's position.
        final BlockPos pos = anchorPos.add(x - this.posX, y - this.posY, z - this.posZ);
        this.setPosition(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public strictfp void lerpTo(final double x, final double y, final double z, final float yaw, final float pitch, final int steps, final boolean teleport) {
        // Same anchor shift as moveTo; steps and teleport are ignored, so there is no
        // interpolation.
        final BlockPos pos = anchorPos.add(x - this.posX, y - this.posY, z - this.posZ);
        this.setPosition(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public strictfp int getHeightPixels() {
        return this.variant.height;
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, is thrown without being
     * declared. The RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeRuleKey(final int id, final long key) {
        // Cell 0 holds the linked call site or the LinkageError from the first attempt; after
        // that, each call reuses it or rethrows that error.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int,long)String, which
            // CallSiteLinker.site checks against decodeType when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle looked up with bootstrapType; a reflective failure is stored as
        // the matching LinkageError so every later call fails the same way.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ArtworkEntity.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Same shape as bootstrapSite: lookup, name and type in, CallSite out.
        final Class<?>[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, array);
    }

    private static MethodType decodeType() {
        final Class<?>[] array = new Class[2];
        array[0] = int.class;
        array[1] = long.class;
        return MethodType.methodType(String.class, array);
    }

    private static MethodHandle collectorHandle() {
        // Cell 2 caches the handle looked up with collectorType, with the same failure caching as
        // bootstrapHandle.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(ArtworkEntity.class, "", collectorType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType collectorType() {
        // Same shape as bootstrapString: lookup, site, name and packed arguments in, Object out.
        final Class<?>[] array = new Class[4];
        array[0] = MethodHandles.Lookup.class;
        array[1] = MutableCallSite.class;
        array[2] = String.class;
        array[3] = Object[].class;
        return MethodType.methodType(Object.class, array);
    }

    private static String decodeLoadKey(final int id, final long key) {
        // Cell 3 caches the call site used for the key readFromTag reads.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSaveKey(final int id, final long key) {
        // Cell 4 caches the call site used for the key writeToTag writes.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Lazily links and caches the call sites and handles used for string decryption.
    private static final class CallSiteLinker {
        /**
         * Holds one entry for each of the five lazily linked values.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored entry, so racing threads all get back the
            // same value or the same error.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on every access rather than retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[2] is the MethodType passed by the caller, and the bootstrap result's
                // target must have exactly that type.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap with fewer than two parameters or whose first parameter is
                // not a Lookup. Otherwise it casts the bootstrap result to the class in
                // arguments[2] through an identity handle.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is; otherwise the exception
            // type selects IllegalAccessError, NoSuchMethodError, NoSuchFieldError or
            // IncompatibleClassChangeError, with the original cause kept.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as sneakyThrow, so callers can throw whatever invokeExact
            // raised.
            throw (T) thrown;
        }
    }
}
