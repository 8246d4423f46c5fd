/*
 * Defines the red sandstone block: a rock block with red sand's map colour, whose single TYPE
 * property picks one of three variants stored as metadata 0 to 2. The static initializer decrypts
 * TYPE's name before any constructor runs, so the default state and createBlockState can use it.
 * Metadata, drop damage and creative stacks all use the variant's ordinal, so a block keeps its
 * variant through breaking and re-placing.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;
import property.NamedEnum;

public final class RedSandstoneBlock extends Block {
    public static transient boolean guard;
    /**
     * Set before the static block reads it, because static fields initialize in textual order.
     */
    private static transient long key = Bootstrap2.combine(0xcac86b04e9c940dcL ^ 0x3676a7c322186383L,
            0xa9172f883036d32eL ^ 0x56ee92ec3dc85f71L, MethodHandles.lookup().lookupClass())
            .update(0xdb3b64739f4cd007L ^ 0xdb3bc6f39e221e20L);
    public static transient EnumProperty TYPE;
    
    // Builds a DES key from this class's key and decrypts the property name.
    static {
        try {
            final long seed = key ^ (0x625eea37b94b73eeL ^ 0x625ee3c0ac3d019eL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            int i = 1;
            while (i < 8) {
                // Byte i of the seed, most significant first: for i = 1 the second-highest byte.
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
                ++i;
                if (guard) {
                    throw null;
                }
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte zero IV matching DES's block size.
            cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            if (guard) {
                throw null;
            }
            // The decoded, interned string names TYPE, whose values come from Type.
            TYPE = EnumProperty.create(decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern(), RedSandstoneBlock.Type.class);
        }
        catch (Throwable t) {
            // Rethrown unchanged, so any failure here makes the class fail to initialize.
            throw sneakyThrow(t);
        }
    }
    
    public RedSandstoneBlock() {
        super(Material.ROCK, SandBlock.Type.RED_SAND.getMapColor());
        // Every new block starts as DEFAULT, metadata 0.
        this.setDefaultState(this.blockState.getBaseState().withProperty(TYPE, RedSandstoneBlock.Type.DEFAULT));
        this.setCreativeTab(CreativeTab.BUILDING_BLOCKS);
    }
    
    @Override
    protected strictfp StateContainer createBlockState() {
        // TYPE is the only property, so a state is described entirely by its variant.
        return new StateContainer(this, new Property[] { TYPE });
    }
    
    @Override
    public strictfp void getSubBlocks(final Item tabData, final CreativeTab creativeModeTabIn, final List items) {
        for (final RedSandstoneBlock.Type type : RedSandstoneBlock.Type.values()) {
            // One stack per variant, with damage 0, 1 and 2.
            items.add(new ItemStack(tabData, 1, type.getMetadata()));
        }
    }
    
    @Override
    public strictfp BlockState getStateFromMeta(final int meta) {
        // Out-of-range metadata falls back to DEFAULT, so 7 gives DEFAULT instead of failing.
        return this.getDefaultState().withProperty(TYPE, RedSandstoneBlock.Type.byMetadata(meta));
    }
    
    @Override
    public strictfp int damageDropped(final BlockState state) {
        // Drops carry the variant's metadata, so a broken CHISELED block yields damage 1.
        return ((RedSandstoneBlock.Type)state.getValue(TYPE)).getMetadata();
    }
    
    @Override
    public strictfp int getMetaFromState(final BlockState state) {
        // Inverse of getStateFromMeta for 0 to 2.
        return ((RedSandstoneBlock.Type)state.getValue(TYPE)).getMetadata();
    }
    
    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String decodeBytes(final byte[] bytes) {
        int count = 0;
        final int length;
        final char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            final int value;
            // Same scheme as the other decoder. For 0xE2 0x82 0xAC: (2 << 12) | (2 << 6) | 0x2C =
            // 8364.
            if ((value = 255 & bytes[index]) < 192) {
                chars[count++] = (char)value;
            }
            else if (value < 224) {
                final char high = (char)((char)(value & 31) << 6);
                ++index;
                chars[count++] = (char)(high | (char)(bytes[index] & 63));
            }
            else if (index < length - 2) {
                final char high = (char)((char)(value & 15) << 12);
                ++index;
                final char middle = (char)(high | (char)(bytes[index] & 63) << 6);
                ++index;
                chars[count++] = (char)(middle | (char)(bytes[index] & 63));
            }
            ++index;
        }
        return new String(chars, 0, count);
    }
    
    // The red sandstone variants, in metadata order; each is keyed by its lower-case name.
    public enum Type implements NamedEnum {
        DEFAULT,
        CHISELED,
        SMOOTH;

        public int getMetadata() {
            // Metadata is declaration order, so reordering the constants changes stored values.
            return this.ordinal();
        }

        public static Type byMetadata(int meta) {
            // Negative or too-large values, such as -1 or 3, map to DEFAULT.
            return meta < 0 || meta >= values().length ? DEFAULT : values()[meta];
        }

        @Override
        public String getKey() {
            // For CHISELED this gives "chiseled".
            return this.name().toLowerCase();
        }
    }

    /**
     * Throws t without a checked declaration; the return type exists only so callers can write
     * throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }
}
