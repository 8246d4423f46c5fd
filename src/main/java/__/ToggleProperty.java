/*
 * Defines a ground-material block whose state combines an enum mode property (modeKey, over
 * ToggleProperty$Mode) with a boolean property (enabled). The static initializer creates both
 * properties from two names it decrypts with DES, so they exist before any state is built from
 * them. Item metadata, drops and the picked damage value all come from the mode's id; enabled is
 * never stored in metadata. getActualState derives enabled from the block above, but only for
 * UNSET states and only while FlowState.current() is null.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;
import property.BooleanProperty;
import game.Block;
import game.BlockAccess;
import game.BlockState;
import game.Blocks;
import game.CreativeTab;
import game.Item;
import game.ItemStack;
import game.MapColor;
import game.Material;
import game.Property;
import game.StateContainer;
import game.World;
import world.BlockPos;

public final class ToggleProperty extends Block {
    /**
     * Seed mixed by Bootstrap2 from two constants and this class; the static block XORs it once
     * more to get the DES key.
     */
    private static transient long keySeed = Bootstrap2.combine(0xd8e218d94dcf259aL, 0x13fe0942539c45b5L,
            MethodHandles.lookup().lookupClass()).update(0x0426f7ad8e62L);
    public static transient BooleanProperty enabled;
    /**
     * Each check of this flag throws a NullPointerException when the flag is true.
     */
    public static transient boolean guard;
    public static transient EnumProperty modeKey;

    static {
        try {
            final long seed = keySeed ^ 0x6df1a6205e30L;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int opmode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // the DES key is the eight bytes of the seed, most significant first
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            int n = 1;
            while (n < 8) {
                // Shifting left by n*8 drops the n higher bytes, and >>> 56 keeps the next one;
                // for n = 1 this yields the second most significant byte.
                keyBytes[n] = (byte) (seed << n * 8 >>> 56);
                n++;
                if (guard) {
                    throw null;
                }
            }
            // The IV is eight zero bytes and doFinal resets the cipher to it, so each piece is
            // decrypted on its own.
            cipher.init(opmode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Exactly two pieces must come out; a third overflows the array and ends in the catch
            // below.
            final String[] names = new String[2];
            int count = 0;
            final String packed = "";
            final int length = "".length();
            int chunk = 8;
            // Starting at -1 lets the loop's increment, which elsewhere skips a length char, land
            // on 0 for the first piece.
            int offset = -1;
            // each piece is followed by a char giving the length of the next one
            while (true) {
                offset++;
                final String piece = packed.substring(offset, offset + chunk);
                if (guard) {
                    throw null;
                }
                // ISO-8859-1 turns each char below 256 into exactly one byte, so the piece's chars
                // become the ciphertext bytes unchanged.
                final String decoded = bytesToString(cipher.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                if (guard) {
                    throw null;
                }
                names[count++] = decoded;
                // Trace: the first piece spans offsets 0..7, offset becomes 8, the char at 8 gives
                // the next length, and the next piece starts at 9.
                if ((offset += chunk) >= length) {
                    break;
                }
                chunk = packed.charAt(offset);
                if (guard) {
                    throw null;
                }
            }
            if (guard) {
                throw null;
            }
            // The second decoded name keys the mode property and the first keys the boolean.
            modeKey = EnumProperty.get(names[1], ToggleProperty$Mode.class);
            enabled = BooleanProperty.create(names[0]);
        }
        catch (Throwable t) {
            // rethrow never returns; the throw only satisfies the compiler.
            throw rethrow(t);
        }
    }

    public @Override strictfp BlockState getActualState(final BlockState t, final BlockAccess theApp, final BlockPos path) {
        final String[] names = FlowState.current();
        BlockState t2 = t;
        try {
            // Any non-UNSET mode, or a non-null FlowState, returns the stored state untouched.
            if (names != null || t2.get(ToggleProperty.modeKey) != ToggleProperty$Mode.UNSET) {
                return t2;
            }
            if (guard) {
                throw null;
            }
            final Block owner = theApp.getBlockState(path.up()).getBlock();
            final boolean value;
            if (owner == Blocks.SNOW) {
                value = true;
            }
            else {
                if (guard) {
                    throw null;
                }
                // Example: an UNSET state under a snow layer gets enabled = true; under anything
                // but snow or a snow layer it gets false.
                value = owner == Blocks.SNOW_LAYER;
            }
            t2 = t2.with(ToggleProperty.enabled, Boolean.valueOf(value));
        }
        catch (FlowException failure) {
            throw wrap(failure);
        }
        return t2;
    }

    public @Override strictfp void getSubBlocks(final Item registry, final CreativeTab config, final List list) {
        // One stack per mode, in NORMAL, SECONDARY, UNSET order, with the mode id as item damage.
        list.add(new ItemStack(this, 1, ToggleProperty$Mode.NORMAL.getId()));
        list.add(new ItemStack(this, 1, ToggleProperty$Mode.SECONDARY.getId()));
        list.add(new ItemStack(this, 1, ToggleProperty$Mode.UNSET.getId()));
    }

    // decodes modified UTF-8; bytes that fit no sequence are skipped
    private static final strictfp String bytesToString(final byte[] bytes) {
        int n = 0;
        final int length;
        final char[] array = new char[length = bytes.length];
        int i = 0;
        while (i < length) {
            final int a;
            // Any byte below 0xC0 becomes a single char of the same value.
            if ((a = 0xFF & bytes[i]) < 0xC0) {
                array[n++] = (char) a;
                if (guard) {
                    throw null;
                }
            }
            else if (a < 0xE0) {
                final char high = (char) ((char) (a & 31) << 6);
                i++;
                // Two-byte form: 5 low bits of the lead shifted by 6, OR the continuation's 6
                // bits; 0xC3 0xA9 gives 0xE9.
                final char c = (char) (high | (char) (bytes[i] & 63));
                array[n++] = c;
                if (guard) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char high = (char) ((char) (a & 15) << 12);
                i++;
                final char middle = (char) (high | (char) (bytes[i] & 63) << 6);
                i++;
                final char c = (char) (middle | (char) (bytes[i] & 63));
                array[n++] = c;
            }
            i++;
            if (guard) {
                throw null;
            }
        }
        // Each char consumes at least one byte, so n never exceeds the array length.
        return new String(array, 0, n);
    }

    public @Override strictfp BlockState getStateFromMeta(final int n) {
        // The metadata picks the mode; enabled keeps its default from getDefaultState.
        return getDefaultState().with(ToggleProperty.modeKey, ToggleProperty$Mode.fromIndex(n));
    }

    public @Override strictfp int damageDropped(final BlockState t) {
        ToggleProperty$Mode mode = (ToggleProperty$Mode) t.get(ToggleProperty.modeKey);
        if (mode == ToggleProperty$Mode.UNSET) {
            // An UNSET block drops as NORMAL.
            mode = ToggleProperty$Mode.NORMAL;
        }
        return mode.getId();
    }

    public @Override strictfp MapColor getMapColor(final BlockState t) {
        return ((ToggleProperty$Mode) t.get(ToggleProperty.modeKey)).getInstance();
    }

    protected @Override strictfp StateContainer createBlockState() {
        // The container holds these two properties and no others.
        final Property[] traits = new Property[2];
        traits[0] = ToggleProperty.modeKey;
        traits[1] = ToggleProperty.enabled;
        return new StateContainer(this, traits);
    }

    public @Override strictfp int getMetaFromState(final BlockState t) {
        // Only the mode is written to metadata, so enabled must be rebuilt by getActualState.
        return ((ToggleProperty$Mode) t.get(ToggleProperty.modeKey)).getId();
    }

    public ToggleProperty() {
        super(Material.GROUND);
        // A fresh block is NORMAL with enabled false.
        this.setDefaultState(this.blockState.getBaseState().with(ToggleProperty.modeKey, ToggleProperty$Mode.NORMAL).with(ToggleProperty.enabled, Boolean.FALSE));
        this.setCreativeTab(CreativeTab.BUILDING_BLOCKS);
    }

    public @Override strictfp int getDamageValue(final World descriptor, final BlockPos path) {
        final String[] names = FlowState.current();
        final BlockState child = descriptor.getBlockState(path);
        try {
            // Outside a FlowState and with another block at the position, the value is 0 instead
            // of a mode id.
            if (names == null && child.getBlock() != this) {
                if (guard) {
                    throw null;
                }
                return 0;
            }
        }
        catch (FlowException failure) {
            throw wrap(failure);
        }
        return ((ToggleProperty$Mode) child.get(ToggleProperty.modeKey)).getId();
    }

    private static final strictfp FlowException wrap(final FlowException ex) {
        return ex;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, leave a method that
     * declares none.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
