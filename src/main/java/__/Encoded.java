/*
 * Defines a repeater-like diode block whose state holds a facing, a delay setting from 1 to 4
 * (intProperty) and a flag taken from side power (boolProperty). The two property names and the
 * localized-name key are not literals; each comes from a string-returning call site. That call
 * site is built once per linkString method, and its first call decrypts the string with DES
 * through decryptString. The static initializer must run first, because it fills encryptedStrings,
 * sizes decryptedStrings and creates the properties that every state method reads. Thread-local
 * cipher objects live in threadArgCache, and linked call sites or their errors live in
 * CallSiteLinkage cells.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.ParticleType;
import game.World;
import game.BlockAccess;
import game.Block;
import game.DiodeBlock;
import game.BlockState;
import game.Blocks;
import game.StateContainer;
import game.Property;
import property.BooleanProperty;
import property.IntegerProperty;
import client.Translator;
import game.Player;
import game.Item;
import game.Items;
import game.Direction;
import world.BlockPos;

public final class Encoded extends DiodeBlock {
    /**
     * Set in the static block with range 1 to 4. getDelay doubles it, getMetaFromState stores it
     * minus 1 in bits 2 and 3, and clicking cycles it.
     */
    public static transient IntegerProperty intProperty;
    /**
     * Lazily filled by decryptString, one slot per index; a null slot means that string has not
     * been decrypted yet.
     */
    private static transient String[] decryptedStrings;
    /**
     * Base value for every DES key here: the static block and getLocalizedName XOR it with
     * constants to form the key they use.
     */
    private static transient long seed30 = Bootstrap2.combine(0xdfdafdeac44bdd5fL ^ 0x5805e164e1f99342L,
            0xc31e6cb8bf2d861eL ^ 0x41eadd1420ef62bdL, MethodHandles.lookup().lookupClass())
            .update(0xdabd2025315840faL ^ 0xdabd5e86e96d9c42L);
    /**
     * Holds the text produced by the static block's first decryption pass; decryptString decrypts
     * an entry a second time with the key it is given.
     */
    private static transient String[] encryptedStrings;
    // When set, the guarded paths throw.
    public static transient boolean guardFlag;
    /**
     * Written by getActualState from side power and copied through powered/unpowered swaps;
     * getStateFromMeta always sets it false, so metadata never carries it.
     */
    public static transient BooleanProperty boolProperty;
    /**
     * Maps a thread id to an Object[3] of Cipher, SecretKeyFactory and zero IV, so each thread
     * reuses its own cipher objects.
     */
    private static transient Map threadArgCache;

    static {
        try {
            // This derived key decrypts the packed text and is also XORed into the long arguments
            // passed to linkString0 and linkString1.
            long key = seed30 ^ (0x2fd8674f616e2634L ^ 0x2fd85fdc483f6d1cL);
            Encoded.threadArgCache = new HashMap<>(13);
            // CBC mode is used with an all-zero IV (set at init below), so decryption depends only
            // on the key bytes.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DES key bytes are taken from the derived seed, high byte first
            byte[] keyBytes = new byte[8];
            // Byte n is taken as (key << n*8) >>> 56, that is, byte n counting from the top; for
            // key 0x0102030405060708 the array becomes 01 02 03 04 05 06 07 08.
            keyBytes[0] = (byte) (key >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
                index++;
                if (guardFlag) {
                    throw null;
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            String[] strings = new String[3];
            // packed is read as records: the first chunk is 16 chars long, and after each chunk
            // the char at the new offset gives the next chunk's length.
            int count = 0;
            String packed = "";
            int length = ""
                    .length();
            int chunk = 16;
            // Starts at -1 because the loop increments offset before each substring, which also
            // steps past each length char read at the bottom.
            int offset = -1;
            while (true) {
                offset++;
                String part = packed.substring(offset, offset + chunk);
                if (guardFlag) {
                    throw null;
                }
                // Each chunk's chars map one-to-one to bytes under ISO-8859-1, are DES-decrypted,
                // and are then turned back into text by decodeBytes41.
                String decoded = decodeBytes41(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if (guardFlag) {
                    throw null;
                }
                strings[count++] = decoded;
                // The loop stops once the offset after a chunk reaches or passes the total length,
                // so no length char is read past the end.
                if ((offset += chunk) >= length) {
                    break;
                }
                chunk = packed.charAt(offset);
                if (guardFlag) {
                    throw null;
                }
            }
            encryptedStrings = strings;
            // Same size as encryptedStrings, because decryptString uses one index for both arrays.
            decryptedStrings = new String[3];
            if (guardFlag) {
                throw null;
            }
            // The long argument mixes a constant with the derived key, so decryptString receives a
            // per-string key that depends on seed30.
            boolProperty = BooleanProperty.create(linkString0((int) ((long) -495119206 ^ -495117531),
                    0x8b4c9786a0187df9L ^ 0xef2395c1c282c4e0L ^ key));
            intProperty = IntegerProperty.create(linkString1((int) ((long) -1008137721 ^ -1008112417),
                    0x55da09274c6ece58L ^ 0x75e612bff5a69e24L ^ key), 1, 4);
        } catch (Throwable throwable) {
            // rethrow rethrows the original throwable unchanged, even when it is checked, instead
            // of wrapping it here.
            throw rethrow(throwable);
        }
    }

    @Override
    protected strictfp StateContainer createStateContainer() {
        // Declares the three properties every state of this block carries; each must be present
        // for the withProperty calls elsewhere.
        return new StateContainer(this, new Property[] {facingProperty,
                intProperty,
                boolProperty
        });
    }

    @Override
    public strictfp Item getDroppedItem(final BlockState blockState, final Random random, final int int1) {
        // The dropped item is Items.REPEATER whatever the state, random source or int argument.
        return Items.REPEATER;
    }

    @Override
    public strictfp void onBlockAdded(final World world, final BlockPos blockPos, final BlockState blockState) {
        super.onBlockAdded(world, blockPos, blockState);
        // Runs after the superclass handling, so neighbors are notified once the block is in
        // place.
        notifyNeighbors(world, blockPos, blockState);
    }

    /**
     * Returns its argument unchanged, so callers rethrow the same FlowException.
     */
    private static final strictfp FlowException guarded(final FlowException exception) {
        return exception;
    }

    @Override
    public strictfp boolean onActivated(final World world, final BlockPos blockPos, final BlockState blockState,
            final Player player, final Direction interactionHand, final float float1, final float float2,
            final float float3) {
        // When FlowState.current() is non-null, the method returns the player's edit permission
        // and never changes the block.
        String[] tokens = FlowState.current();
        boolean canEdit;
        try {
            canEdit = player.abilities.allowEdit;
            if (tokens != null) {
                return canEdit;
            }
            // A player without edit permission leaves the block unchanged and the click is
            // reported as not handled.
            if (!canEdit) {
                if (guardFlag) {
                    throw null;
                }
                return false;
            }
        } catch (FlowException exception) {
            throw guarded(exception);
        }
        // Advances intProperty to its next value and writes the new state with flag 3.
        world.setBlockState(blockPos, blockState.cycleProperty(intProperty), 3);
        return true;
    }

    @Override
    protected strictfp boolean isAlternateInput(final Block itemPlacementContext) {
        // Side inputs are accepted only from blocks that isDiodeBlock recognizes.
        return isDiodeBlock(itemPlacementContext);
    }

    @Override
    public strictfp boolean isSideUnpowered(final BlockAccess blocKgetter, final BlockPos blockPos,
            final BlockState blockState) {
        try {
            // Any side power above zero counts as powered; only zero or less reports unpowered.
            if (getSidePower(blocKgetter, blockPos, blockState) <= 0) {
                return true;
            }
        } catch (FlowException exception) {
            throw guarded(exception);
        }
        return false;
    }

    @Override
    public strictfp BlockState getStateFromMeta(final int i) {
        // The delay comes from bits 2 and up: for i = 6, i >> 2 is 1, giving delay 2, and i is
        // also passed to byHorizontalIndex for the facing.
        return getDefaultState().withProperty(facingProperty, Direction.byHorizontalIndex(i))
                .withProperty(boolProperty, Boolean.FALSE)
                .withProperty(intProperty, Integer.valueOf(1 + (i >> 2)));
    }

    @Override
    protected strictfp int getDelay(final BlockState blockState) {
        // Delay setting times two, for example setting 3 gives 6.
        return ((Integer) blockState.getValue(intProperty)).intValue() * 2;
    }

    @Override
    protected strictfp BlockState getPoweredState(final BlockState blockState) {
        // Facing, delay and flag are read so they can be copied onto the powered block's default
        // state.
        final Integer delay = (Integer) blockState.getValue(intProperty);
        final Boolean locked = (Boolean) blockState.getValue(boolProperty);
        final Direction facing = (Direction) blockState.getValue(facingProperty);
        return Blocks.POWERED_REPEATER.getDefaultState().withProperty(facingProperty, facing)
                .withProperty(intProperty, delay).withProperty(boolProperty, locked);
    }

    @Override
    public strictfp String getLocalizedName() {
        // The localized name comes from a key fetched through linkString2, whose long argument is
        // seed30 XORed with constants.
        return Translator.translate(linkString2((int) ((long) 382358035 ^ 382339845),
                0xeebbe7c1d9deb543L ^ 0xc17d7735d129ea32L ^ (seed30 ^ (0x8a0f0db9a2f01a19L ^ 0x8a0f0254a923e1f3L))));
    }

    @Override
    public strictfp Item getItem(final World world, final BlockPos blockPos) {
        // The pick item is the same REPEATER item that getDroppedItem drops.
        return Items.REPEATER;
    }

    @Override
    protected strictfp BlockState getUnpoweredState(final BlockState blockState) {
        // Same copy as getPoweredState, but onto the unpowered block's default state.
        final Integer delay = (Integer) blockState.getValue(intProperty);
        final Boolean locked = (Boolean) blockState.getValue(boolProperty);
        final Direction facing = (Direction) blockState.getValue(facingProperty);
        return Blocks.UNPOWERED_REPEATER.getDefaultState().withProperty(facingProperty, facing)
                .withProperty(intProperty, delay).withProperty(boolProperty, locked);
    }

    @Override
    public strictfp void randomDisplayTick(final World world, final BlockPos blockPos, final BlockState blockState,
            final Random random) {
        String[] tokens = FlowState.current();
        // Particles appear only on the powered variant of this block.
        if (powered) {
            final Direction facing = (Direction) blockState.getValue(facingProperty);
            // Each coordinate starts at (0.5, 0.4, 0.5) inside the block and is jittered by
            // (nextFloat - 0.5) * 0.2, which is within 0.1 either way.
            double x = blockPos.getX() + 0.5F + (random.nextFloat() - 0.5F) * 0.2;
            double y = blockPos.getY() + 0.4F + (random.nextFloat() - 0.5F) * 0.2;
            double z = blockPos.getZ() + 0.5F + (random.nextFloat() - 0.5F) * 0.2;
            float offset = -5.0F;
            // Three outcomes: with non-null tokens, offset stays -5 unscaled; when nextBoolean is
            // false it becomes -5/16 = -0.3125; otherwise it is (delay*2 - 1)/16, for example
            // delay 2 gives 3/16 = 0.1875.
            scaled: {
                raised: {
                    try {
                        if (tokens != null) {
                            break scaled;
                        }
                        if (!random.nextBoolean()) {
                            break raised;
                        }
                    } catch (FlowException exception) {
                        throw guarded(exception);
                    }
                    if (guardFlag) {
                        throw null;
                    }
                    offset = ((Integer) blockState.getValue(intProperty)).intValue() * 2 - 1;
                }
                offset /= 16.0F;
            }
            // The offset is applied along the facing's x and z, so the particle shifts toward or
            // away from the front.
            final double dx = offset * facing.getOffsetX();
            final double dz = offset * facing.getOffsetZ();
            world.spawnParticle(ParticleType.REDSTONE, x + dx, y, z + dz, 0.0, 0.0, 0.0, new int[0]);
        }
    }

    private static final strictfp String decryptString(final int int1, final long long2) {
        try {
            // The slot index combines int1 with a masked part of long2 and a constant, so a slot
            // is reached only with the matching int and long pair.
            final int index = int1 ^ (int) (long2 & (0xa525433f6498d74aL ^ 0xa525433f6498a8b5L))
                    ^ (int) ((long) 795434716 ^ 795436108);
            // Decrypts only on the first request for an index; later calls return the cached
            // string.
            if (decryptedStrings[index] == null) {
                Object[] threadArgs;
                cached: {
                    try {
                        // Cipher objects are keyed by thread id because init changes a cipher's
                        // state, so each thread keeps its own.
                        final Long id = Thread.currentThread().getId();
                        threadArgs = (Object[]) Encoded.threadArgCache.get(id);
                        if (threadArgs != null) {
                            break cached;
                        }
                        threadArgs = new Object[3];
                        threadArgs[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        threadArgs[1] = SecretKeyFactory.getInstance("DES");
                        threadArgs[2] = new IvParameterSpec(new byte[8]);
                        Encoded.threadArgCache.put(id, threadArgs);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment9517", e);
                    }
                    if (guardFlag) {
                        throw null;
                    }
                }
                // Builds the key bytes high byte first, as in the static block, from long2.
                final byte[] bytes = new byte[8];
                bytes[0] = (byte) (long2 >>> 56);
                int n = 1;
                while (n < 8) {
                    bytes[n] = (byte) (long2 << n * 8 >>> 56);
                    n++;
                    if (guardFlag) {
                        throw null;
                    }
                }
                final DESKeySpec desKeySpec = new DESKeySpec(bytes);
                final SecretKey secretKey = ((SecretKeyFactory) threadArgs[1]).generateSecret(desKeySpec);
                ((Cipher) threadArgs[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) threadArgs[2]);
                // ISO-8859-1 turns each char 0 to 255 back into one byte, restoring the ciphertext
                // left by the first pass.
                final byte[] encrypted = encryptedStrings[index].getBytes("ISO-8859-1");
                decryptedStrings[index] = decodeBytes41(((Cipher) threadArgs[0]).doFinal(encrypted));
            }
            return decryptedStrings[index];
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup,
            final MutableCallSite callSite, final String name, final Object[] args) {
        // args holds the call site's int and long, boxed into the array built by the collector in
        // bootstrapCallSite.
        final String string = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        final MethodHandle handle = MethodHandles.constant(String.class, string);
        final Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // The call site then returns the decrypted string directly
        callSite.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return string;
    }

    // Decodes modified UTF-8 style bytes into a string
    private static final strictfp String decodeBytes41(final byte[] array) {
        // Bytes below 0xC0 become one char; 0xC0 to 0xDF start a two-byte char, for example C3 A9
        // gives (0x03<<6)|0x29 = 0xE9; higher bytes start a three-byte char, for example E2 82 AC
        // gives 0x20AC.
        int count = 0;
        final int length = array.length;
        final char[] buffer = new char[length];
        int i = 0;
        while (i < length) {
            final int value = 0xFF & array[i];
            if (value < 0xC0) {
                buffer[count++] = (char) value;
                if (guardFlag) {
                    throw null;
                }
            } else if (value < 0xE0) {
                final char high = (char) ((char) (value & 0x1F) << 6);
                i++;
                final char combined = (char) (high | (char) (array[i] & 0x3F));
                buffer[count++] = combined;
                if (guardFlag) {
                    throw null;
                }
            } else if (i < length - 2) {
                final char high = (char) ((char) (value & 0xF) << 12);
                i++;
                final char middle = (char) (high | (char) (array[i] & 0x3F) << 6);
                i++;
                final char combined = (char) (middle | (char) (array[i] & 0x3F));
                buffer[count++] = combined;
            }
            i++;
            if (guardFlag) {
                throw null;
            }
        }
        // count can be less than the byte length, so only the filled part of the buffer becomes
        // the string.
        return new String(buffer, 0, count);
    }

    public Encoded(final boolean powered) {
        super(powered);
        // Default state faces north with delay 1 and the flag false; the powered flag itself goes
        // to the superclass.
        setDefaultState(stateContainer.getBaseState()
                .withProperty(facingProperty, Direction.NORTH)
                .withProperty(intProperty, Integer.valueOf(1))
                .withProperty(boolProperty, Boolean.FALSE));
    }

    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        // The site's first target routes every call to the method found by constantHandle, which
        // then replaces that target.
        final MutableCallSite callsite = new MutableCallSite(type);
        try {
            // The collector gathers all of the site's arguments into a trailing Object[], matching
            // the last parameter of constantType.
            final MethodHandle collector = constantHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] args = new Object[3];
            args[0] = lookup;
            args[1] = callsite;
            args[2] = name;
            // Lookup, site and name are bound ahead of the collected arguments, and
            // explicitCastArguments adapts the handle to the site's type.
            callsite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(collector, 0, args),
                    type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment9517" + " : " + name + " : " + type.toString(), e);
        }
        if (guardFlag) {
            throw null;
        }
        return callsite;
    }

    @Override
    public strictfp BlockState getActualState(final BlockState blockState, final BlockAccess blocKgetter,
            final BlockPos blockPos) {
        // With null tokens, the flag ends true when the side is powered and false when unpowered;
        // with non-null tokens it takes isSideUnpowered's result directly.
        String[] tokens = FlowState.current();
        BooleanProperty property;
        boolean locked;
        done: {
            skip: {
                try {
                    property = Encoded.boolProperty;
                    locked = isSideUnpowered(blocKgetter, blockPos, blockState);
                    if (tokens != null) {
                        break skip;
                    }
                    if (!locked) {
                        locked = true;
                        break done;
                    }
                } catch (FlowException exception) {
                    throw guarded(exception);
                }
                if (guardFlag) {
                    throw null;
                }
                locked = false;
            }
            if (guardFlag) {
                throw null;
            }
        }
        return blockState.withProperty(property, Boolean.valueOf(locked));
    }

    @Override
    public strictfp int getMetaFromState(final BlockState blockState) {
        // Packs facing into bits 0 and 1 and delay minus 1 above them: facing 2 with delay 3 gives
        // 2 | (2 << 2) = 10, and getStateFromMeta(10) gives delay 3 back.
        return ((Direction) blockState.getValue(facingProperty)).getHorizontalIndex()
                | (((Integer) blockState.getValue(intProperty)).intValue() - 1) << 2;
    }

    /**
     * The unchecked cast to T lets any throwable, checked or not, leave without being wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 caches this site's CallSite, or the LinkageError raised while building it, so
     * building runs at most once per success and every later call sees the same result.
     */
    private static String linkString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, which site checked against
            // stringType when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a static handle found on Encoded with bootstrapType; reflective failures are
     * stored as matching LinkageErrors through failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(Encoded.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Describes (Lookup, String, MethodType) returning CallSite, the signature of
     * bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The (int,long)String type that every linkString call site is built with and invoked with.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as linkString0 but cached in cell 2, so this string has its own call site and constant
     * target.
     */
    private static String linkString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern in cell 3, used only by getLocalizedName.
     */
    private static String linkString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4 caches a static handle found on Encoded with constantType, which bootstrapCallSite
     * then wraps with a collector.
     */
    private static MethodHandle constantHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        MethodHandles.lookup().findStatic(Encoded.class, "", constantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Describes (Lookup, MutableCallSite, String, Object[]) returning Object, the signature of
     * bootstrapConstant.
     */
    private static MethodType constantType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Holds either a linked value or the error that linking raised; cells 0 to 4 are each written
     * once.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only while the cell is null; a thread that loses a race discards
         * its own result and returns the stored one.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every access, so a failed link keeps failing in the
         * same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, requires a CallSite whose target type
         * equals that type, and wraps anything other than an Error in BootstrapMethodError.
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

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then passes its
         * result through identity for the class given in arguments[2].
         */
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
         * Maps IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their
         * matching Error and anything else to IncompatibleClassChangeError; a cause that is
         * already a LinkageError is returned as is.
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
            // The new error's cause is the original exception's cause, or the exception itself
            // when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows the call site's throwable unchanged, like rethrow in the outer class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
