/*
 * Defines a sponge-material block with one boolean state property. When the block is placed, or
 * when a neighbour changes, it clears nearby water and switches to its flagged state; flagged
 * blocks then give off flame particles on random faces. Metadata, dropped damage and the
 * creative-tab variants all map that flag to 0 or 1. The property name and the localization suffix
 * are stored DES-encrypted: the static initializer decrypts the packed table with a key derived
 * from seed, and lookups go through lazily linked call sites that decrypt an entry on first use
 * and then pin it as a constant. BootstrapLinker keeps the linked handles and sites in four cells
 * shared by all threads.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.ParticleType;
import game.World;
import game.BlockState;
import property.BooleanProperty;
import game.Direction;
import world.BlockPos;
import client.Translator;
import game.Block;
import game.Blocks;
import game.CreativeTab;
import game.Item;
import game.ItemStack;
import game.Material;
import game.StateContainer;
import org.apache.commons.lang3.tuple.Pair;
import game.Property;

public final class Wanderer extends Block {

    /**
     * The block's only state property, with true meaning meta 1. It is assigned at the end of the
     * static initializer from a decrypted name, so every instance method relies on class
     * initialization having finished.
     */
    public static transient BooleanProperty flagKey;

    /**
     * Maps a thread id to {Cipher, SecretKeyFactory, IvParameterSpec}, so each thread reuses its
     * own cipher objects across decryptString calls rather than sharing one stateful Cipher.
     */
    private static transient Map cipherByThread;

    /**
     * Ciphertexts indexed by the slot that decryptString derives from its arguments;
     * decodedStrings caches the plaintext at the same slot, and both arrays hold two entries.
     */
    private static transient String[] encodedStrings;

    private static transient String[] decodedStrings;

    /**
     * Computed once at class load from two constants and this class; each method XORs it with its
     * own constant into seed0, so every decryption salt depends on it.
     */
    private static transient long seed = Bootstrap2.combine(0x365BFD27E46DC65FL ^ 0x60C196455613A229L,
            0x941EE329A57776F8L ^ 0xED48A1FFB586C25EL, java.lang.invoke.MethodHandles.lookup().lookupClass()).update(0x378430ff04a93d63L ^ 0x378488675af51e23L);

    /**
     * Whenever this is true, each guarded path ends in throw null, which raises
     * NullPointerException.
     */
    public static transient boolean disabled;

    /**
     * Links cell 0 on first use to a call site built by the decodeBootstrap handle with the
     * (int,long)String type, then invokes that site's target. A LinkageError raised while linking
     * is stored in the cell, so every later call rethrows it instead of retrying. After the first
     * call the site returns that first string whatever arguments it gets, so this method serves a
     * single table entry.
     */
    private static String decodeLinkA(int index, long salt) {
        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (linked == null) {
            try {
                java.lang.invoke.MethodHandle template = decodeBootstrap();
                // keep uses compareAndSet, so when two threads link at once the first stored entry
                // wins and both threads use it.
                linked = BootstrapLinker.keep(0, BootstrapLinker.site(template, java.lang.invoke.MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int,long)String here, which matches decodeSignature;
            // changing the cast or an argument type throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            // Rethrows any Throwable, checked ones included, without wrapping.
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Resolves a static handle of this class with the (Lookup,String,MethodType)CallSite type and
     * caches it in cell 1. A reflective failure is turned into the matching LinkageError by
     * failure() and cached, so the same error repeats on every call.
     */
    private static java.lang.invoke.MethodHandle decodeBootstrap() {
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null) {
            try {
                java.lang.invoke.MethodHandle built = java.lang.invoke.MethodHandles.lookup().findStatic(Wanderer.class, "", bootstrapSignature());
                linked = BootstrapLinker.keep(1, built, null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static MethodType bootstrapSignature() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decodeSignature() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    @Override
    public strictfp int damageDropped(final BlockState data) {
        long seed0 = seed ^ (0x282DC756D8EDC1A9L ^ 0x282D96C847492FB2L);
        int rank;
        try {
            if ((Boolean) data.get(flagKey)) {
                rank = 1;
                if (disabled) {
                    throw null;
                }
                return rank;
            }
        } catch (LoadException failure) {
            throw asLoadException(failure);
        }
        rank = 0;
        return rank;
    }

    private static MethodHandle constantBootstrap() {
        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (linked == null) {
            try {
                MethodHandle built = MethodHandles.lookup().findStatic(Wanderer.class, "", constantSignature());
                linked = BootstrapLinker.keep(2, built, null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(2, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType constantSignature() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    @Override
    public strictfp BlockState getStateFromMeta(final int flags) {
        long seed0 = seed ^ (0xF846B08B74371141L ^ 0xF846EE7354150D68L);
        BlockState value;
        BooleanProperty property;
        int set;
        try {
            value = this.getDefaultState();
            property = flagKey;
            if ((flags & 1) == 1) {
                set = 1;
                if (disabled) {
                    throw null;
                }
            } else {
                set = 0;
            }
        } catch (LoadException failure) {
            throw asLoadException(failure);
        }
        return value.set(property, Boolean.valueOf(set != 0));
    }

    @Override
    public strictfp void onNeighborBlockChange(final World lv, final BlockPos pos, final BlockState data, final Block previous) {
        this.updateTarget(lv, pos, data);
        super.onNeighborBlockChange(lv, pos, data, previous);
    }

    @Override
    public strictfp void randomDisplayTick(final World level, final BlockPos position, final BlockState data, final Random random) {
        long seed0 = seed ^ (0x9E97D03095875E7AL ^ 0x9E97DD65CD5FF790L);
        if ((Boolean) data.get(flagKey)) {
            Direction direction = Direction.randomOf(random);
            try {
                if (direction == Direction.UP || World.hasSolidTop(level, position.offset(direction))) {
                    return;
                }
            } catch (LoadException failure) {
                throw asLoadException(failure);
            }
            if (disabled) {
                throw null;
            }
            // On the DOWN face the particle sits 0.05 below the base at a random x and z. On a
            // side face y is 0 to 0.8 above the base, the face coordinate is +1.0 for EAST or
            // SOUTH and +0.05 otherwise, and the other horizontal coordinate is random. For
            // example, a block at (10,64,20) facing EAST gives x=11.0, z in [20,21) and y in
            // [64,64.8).
            double offX = position.getX();
            double offY = position.getY();
            double offZ = position.getZ();
            double d;
            double x;
            double z;
            if (direction == Direction.DOWN) {
                d = offY - 0.05;
                x = offX + random.nextDouble();
                z = offZ + random.nextDouble();
                if (disabled) {
                    throw null;
                }
            } else {
                d = offY + random.nextDouble() * 0.8;
                if (direction.getAxis() == Direction.Axis.X) {
                    z = offZ + random.nextDouble();
                    if (direction == Direction.EAST) {
                        x = offX + 1.0;
                        if (disabled) {
                            throw null;
                        }
                    } else {
                        x = offX + 0.05;
                        if (disabled) {
                            throw null;
                        }
                    }
                } else {
                    x = offX + random.nextDouble();
                    if (direction == Direction.SOUTH) {
                        z = offZ + 1.0;
                        if (disabled) {
                            throw null;
                        }
                    } else {
                        z = offZ + 0.05;
                    }
                }
            }
            level.addParticle(ParticleType.FLAME, x, d, z, 0.0, 0.0, 0.0, new int[0]);
        }
    }

    @Override
    public strictfp int getMetaFromState(final BlockState data) {
        long seed0 = seed ^ (0xD2BF7DFFFED5E6D6L ^ 0xD2BF7CA0EAD6B1C2L);
        int order;
        try {
            if ((Boolean) data.get(flagKey)) {
                order = 1;
                if (disabled) {
                    throw null;
                }
                return order;
            }
        } catch (LoadException failure) {
            throw asLoadException(failure);
        }
        order = 0;
        return order;
    }

    @Override
    protected strictfp StateContainer createBlockState() {
        return new StateContainer(this, new Property[]{flagKey});
    }

    @Override
    public strictfp void onBlockAdded(final World lv, final BlockPos pos, final BlockState data) {
        this.updateTarget(lv, pos, data);
    }

    @Override
    public strictfp void getSubBlocks(final Item selector, final CreativeTab control, final List controls) {
        controls.add(new ItemStack(selector, 1, 0));
        controls.add(new ItemStack(selector, 1, 1));
    }

    /**
     * Does nothing if the block is already flagged, or if isReachable removed no water. Otherwise
     * it stores the flagged state with setBlock flag 2 and broadcasts event 2001 with the water
     * block id. The water is removed inside isReachable before the flag is set.
     */
    protected strictfp void updateTarget(final World level, final BlockPos position, final BlockState data) {
        long seed0 = seed ^ (0x7C50D80E70CD8942L ^ 0x7C50861EF3CE6FF8L);
        try {
            if ((Boolean) data.get(flagKey)) {
                return;
            }
            if (!this.isReachable(level, position)) {
                return;
            }
        } catch (LoadException failure) {
            throw asLoadException(failure);
        }
        try {
            if (disabled) {
                throw null;
            }
            level.setBlock(position, data.set(flagKey, Boolean.TRUE), 2);
            level.broadcast(2001, position, Block.getIdFromBlock(Blocks.WATER));
        } catch (LoadException failure) {
            throw asLoadException(failure);
        }
        if (disabled) {
            throw null;
        }
    }

    @Override
    public strictfp String getLocalizedName() {
        long seed0 = seed ^ (0x5F199AE4DE5C40F0L ^ 0x5F19E8CBE0167B9FL);
        return Translator.translate(this.getUnlocalizedName() + decodeLinkB(1785455769 ^ 1785453333, 0xAC95A2E0CA1AD714L ^ 0xA4F84A780676EC34L ^ seed0));
    }

    /**
     * Works like decodeLinkA but uses cell 3, so it gets its own call site, which is pinned to its
     * first decrypted string.
     */
    private static String decodeLinkB(int index, long salt) {
        BootstrapLinker linked = BootstrapLinker.cells.get(3);
        if (linked == null) {
            try {
                java.lang.invoke.MethodHandle template = decodeBootstrap();
                linked = BootstrapLinker.keep(3, BootstrapLinker.site(template, java.lang.invoke.MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Casts to an erased type parameter, so checked exceptions escape methods that don't declare
     * them; the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // When labels are present only the direct neighbours of start are cleared and the result is the parity of the count.
    private strictfp boolean isReachable(final World level, final BlockPos start) {
        // Without labels, this does a breadth-first search from start over all six directions.
        // Each neighbour made of water becomes air and is recorded and counted, and it is queued
        // at depth+1 only while the current depth is below 6. A depth-6 node still clears its
        // neighbours, so water up to seven steps from start can be removed; start itself is never
        // cleared.
        long seed0 = seed ^ (0xB3AEFC3E48B81EA8L ^ 0xB3AEF34BC32B8A8EL);
        // poll takes from the head, so despite its name this behaves as a FIFO queue and the
        // search is breadth-first.
        Queue stack = Lists.newLinkedList();
        String[] labels = FlowState.current();
        ArrayList route = Lists.newArrayList();
        stack.add(Pair.of(start, 0));
        int count = 0;
        boolean first = true;
        while (true) {
            if (!(labels != null && first) && stack.isEmpty()) {
                if (disabled) {
                    throw null;
                }
                break;
            }
            first = false;
            Pair node = (Pair) stack.poll();
            BlockPos position = (BlockPos) node.getLeft();
            int depth = (Integer) node.getRight();
            Direction[] directions = Direction.values();
            for (int index = 0; labels != null && index == 0 || index < directions.length; index++) {
                BlockPos next = position.offset(directions[index]);
                if (labels == null) {
                    if (level.getBlock(next).getMaterial() != Material.WATER) {
                        continue;
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                // Turning the water into air also keeps it from being found again, which is why no
                // visited set is needed.
                level.setBlock(next, Blocks.AIR.getDefaultState(), 2);
                route.add(next);
                count++;
                if (labels == null && depth < 6) {
                    if (disabled) {
                        throw null;
                    }
                    stack.add(Pair.of(next, depth + 1));
                    if (disabled) {
                        throw null;
                    }
                }
            }
            // The limit is checked only after a whole node has been processed, so count can
            // overshoot: from 63, a node with six water neighbours ends at 69.
            if (count > 64) {
                if (labels == null) {
                    break;
                }
                if (disabled) {
                    throw null;
                }
            }
        }
        // Neighbours are notified only after every removal, so each one sees the final state.
        Iterator iterator = route.iterator();
        first = true;
        while (labels != null && first || iterator.hasNext()) {
            first = false;
            level.notifyNeighborsOfStateChange((BlockPos) iterator.next(), Blocks.AIR);
        }
        if (labels != null) {
            return (count & 1) != 0;
        }
        // A count of zero returns false, which leaves updateTarget's block unflagged.
        if (count <= 0) {
            return false;
        }
        if (disabled) {
            throw null;
        }
        return true;
    }

    /**
     * Returns its argument unchanged; callers throw the result.
     */
    private static final strictfp LoadException asLoadException(final LoadException failure) {
        return failure;
    }

    /**
     * Serves as the first target of a decoding site. It decrypts using the boxed Integer and Long
     * in array, then swaps the site's target for a constant handle that drops both (int,long)
     * arguments. Later calls on that site skip decryption and return this same string.
     */
    private static final strictfp Object linkDecoded(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String str = decryptString(((Integer) array[0]).intValue(), ((Long) array[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, str);
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        mutableCallSite.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return str;
    }

    /**
     * Creates a MutableCallSite of type mt. Its first target collects mt's parameters into an
     * Object[] and prepends lookup, the site and s, so that the first call reaches the
     * constantBootstrap handle with the (Lookup, MutableCallSite, String, Object[]) shape. Any
     * failure is wrapped with the name and type in the message.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType mt) {
        final MutableCallSite mutableCallSite = new MutableCallSite(mt);
        try {
            // For the (int,long) type this collects two values. explicitCastArguments then boxes
            // them to Integer and Long, which is what linkDecoded casts array[0] and array[1] to,
            // and casts the Object result back to String.
            MethodHandle handle = constantBootstrap().asCollector(Object[].class, mt.parameterCount());
            Object[] leading = new Object[3];
            leading[0] = lookup;
            leading[1] = mutableCallSite;
            leading[2] = s;
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), mt));
        } catch (Exception ex) {
            throw new RuntimeException(" /trolmoment7024" + " : " + s + " : " + mt.toString(), ex);
        }
        if (disabled) {
            throw null;
        }
        return mutableCallSite;
    }

    /**
     * Derives a table slot from n, some bits of n2 and a constant, and decrypts that slot once.
     * Later calls with the same slot return the cached text even if n2 differs. The DES key is the
     * eight bytes of n2, most significant first; for example, 0x0102030405060708 gives bytes 01
     * through 08. The IV is eight zero bytes.
     */
    private static final strictfp String decryptString(final int n, final long n2) {
        try {
            int n3 = n ^ (int) (n2 & (0x94f28dcf5322cd37L ^ 0x94f28dcf5322b2c8L)) ^ (321631368 ^ 321621203);
            if (decodedStrings[n3] == null) {
                Object[] array;
                cached: {
                    try {
                        Long thread = Thread.currentThread().getId();
                        array = (Object[]) cipherByThread.get(thread);
                        if (array != null) {
                            break cached;
                        }
                        array = new Object[3];
                        array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[1] = SecretKeyFactory.getInstance("DES");
                        array[2] = new IvParameterSpec(new byte[8]);
                        cipherByThread.put(thread, array);
                    } catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment7024", ex);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                final byte[] array2 = new byte[8];
                array2[0] = (byte) (n2 >>> 56);
                for (int i = 1; i < 8; ++i) {
                    array2[i] = (byte) (n2 << i * 8 >>> 56);
                    if (disabled) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(array2);
                SecretKey key = ((SecretKeyFactory) array[1]).generateSecret(spec);
                ((Cipher) array[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec) array[2]);
                // ISO-8859-1 maps each char 0 to 255 to one byte, so the stored ciphertext chars
                // turn back into the exact bytes.
                byte[] bytes = encodedStrings[n3].getBytes("ISO-8859-1");
                decodedStrings[n3] = decodeUtf8(((Cipher) array[0]).doFinal(bytes));
            }
            return decodedStrings[n3];
        } catch (Throwable thrown) {
            // Any failure, checked exceptions included, propagates unwrapped.
            throw rethrow(thrown);
        }
    }

    // Decodes modified UTF-8 bytes; an incomplete trailing three-byte sequence is skipped.
    private static final strictfp String decodeUtf8(final byte[] array) {
        // Bytes below 0xC0 map directly to chars. A lead byte of 0xC0 to 0xDF takes 5 bits plus 6
        // from the next byte, so C3 A9 gives 0xE9. A higher lead byte takes 4+6+6 bits, so E2 82
        // AC gives 0x20AC. The char array is sized to the byte count, because no input decodes to
        // more chars than bytes.
        int n = 0;
        int length;
        final char[] array2 = new char[length = array.length];
        int i = 0;
        while (i < length) {
            int n2;
            if ((n2 = 0xFF & array[i]) < 0xC0) {
                array2[n++] = (char) n2;
                if (disabled) {
                    throw null;
                }
            } else if (n2 < 0xE0) {
                char high = (char) ((char) (n2 & 0x1F) << 6);
                i++;
                char value = (char) (high | (char) (array[i] & 0x3F));
                array2[n++] = value;
                if (disabled) {
                    throw null;
                }
            } else if (i < length - 2) {
                char high = (char) ((char) (n2 & 0x0F) << 12);
                i++;
                char middle = (char) (high | (char) (array[i] & 0x3F) << 6);
                i++;
                char value = (char) (middle | (char) (array[i] & 0x3F));
                array2[n++] = value;
            }
            i++;
            if (disabled) {
                throw null;
            }
        }
        return new String(array2, 0, n);
    }

    /**
     * Uses sponge material, starts unflagged (meta 0) and appears in the building-blocks tab.
     * Class initialization has already set flagKey before any instance is built.
     */
    public Wanderer() {
        super(Material.SPONGE);
        this.setDefaultState(this.blockState.getBaseState().withProperty(flagKey, Boolean.FALSE));
        this.setCreativeTab(CreativeTab.BUILDING_BLOCKS);
    }

    static {
        // The order matters: cipherByThread, encodedStrings and decodedStrings must all be set
        // before decodeLinkA runs, because decryptString reads them.
        try {
            long key = seed ^ (0xD9F347FD05FA7A9CL ^ 0xD9F322078BD455B5L);
            cipherByThread = new HashMap<>(13);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Derives the key bytes most significant first, the same way decryptString does.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                if (disabled) {
                    throw null;
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            String[] strings = new String[2];
            int count = 0;
            String data = "";
            int length = "".length();
            // The first chunk is 16 chars long; each later chunk's length is the char just before it.
            int chunk = 16;
            // offset starts at -1 and is incremented before each substring, so the length char
            // after a chunk is skipped. The first chunk covers chars 0 to 15, charAt(16) gives the
            // next length L, and the next chunk starts at 17 and covers L chars.
            int offset = -1;
            while (true) {
                offset++;
                String piece = data.substring(offset, offset + chunk);
                if (disabled) {
                    throw null;
                }
                String decoded = decodeUtf8(cipher.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                if (disabled) {
                    throw null;
                }
                // strings has two slots, so a third chunk would throw
                // ArrayIndexOutOfBoundsException.
                strings[count++] = decoded;
                if ((offset += chunk) >= length) {
                    break;
                }
                chunk = data.charAt(offset);
                if (disabled) {
                    throw null;
                }
            }
            encodedStrings = strings;
            decodedStrings = new String[2];
            if (disabled) {
                throw null;
            }
            flagKey = BooleanProperty.of(decodeLinkA(1119307841 ^ 1119305308, 0x50B7891D653A097CL ^ 0x30316DEE38E66F8AL ^ key));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Cell 0 holds decodeLinkA's site, 1 the decode bootstrap handle, 2 the constant bootstrap
     * handle and 3 decodeLinkB's site. Each cell is written at most once and holds either a value
     * or a LinkageError.
     */
    private static final class BootstrapLinker {
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns whatever the cell holds after the CAS, which may be an entry another thread
         * stored first.
         */
        static BootstrapLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a failed link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals the requested MethodType in arguments[2]. Errors pass through unchanged;
         * other failures are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Maps IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the
         * matching Error, and anything else to IncompatibleClassChangeError. A cause that is
         * already a LinkageError is returned as is; otherwise the cause is set to the original
         * cause, or to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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

        /**
         * Performs the same unchecked rethrow as rethrow(), for use from the linking methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
