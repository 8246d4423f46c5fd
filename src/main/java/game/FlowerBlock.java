/*
 * Models a flower block whose variant is a FlowerType limited to one colour family, which the
 * subclass chooses through getKind. getHandle lazily builds the variant property; its name is a
 * string decrypted once in the static initializer, and its filter accepts only types of the same
 * colour. The state container, the default state, the creative listing and the metadata
 * conversions all go through that property. FlowerType holds each variant's colour and metadata,
 * and byColorAndMetadata turns metadata back into a variant, falling back to the family's first
 * entry.
 */
package game;

import common.Bootstrap2;
import property.EnumProperty;
import property.NamedEnum;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class FlowerBlock extends BushBlock
{
    /**
     * Null until getHandle first runs, then reused for every later call on this instance.
     */
    protected transient EnumProperty handle;
    /**
     * Assigned by the static initializer, which completes before any instance can call getHandle.
     */
    private static String lookupName;
    /**
     * Read only by the static initializer, which derives the DES key bytes from it.
     */
    private static long key = Bootstrap2.combine(0xcaf8cedfff790ae9L ^ 0x7b5a5d142a3fe991L,
            0xfb600e243ca25672L ^ 0xfa751ae70daf1ccL, MethodHandles.lookup().lookupClass())
            .update(0xd35568ebf825eb4eL ^ 0xd355738330021352L);
    
    /**
     * getHandle runs here and calls the subclass's getKind during construction, so getKind must
     * not depend on subclass fields; the default is DANDELION for YELLOW and POPPY otherwise.
     */
    protected FlowerBlock() {
        super();
        this.setDefaultState(this.stateContainer.getBaseState().withProperty(this.getHandle(), this.getKind() == Color.YELLOW ? FlowerType.DANDELION : FlowerType.POPPY));
    }
    
    @Override
    protected strictfp StateContainer createContainer() {
        // Registers the single variant property, building it here if nothing has requested it yet.
        return new StateContainer(this, new Property[] { this.getHandle() });
    }
    
    @Override
    public strictfp void collect(final Item item, final CreativeTab tab, final List list) {
        // Adds one stack per variant of this colour, with the variant's metadata as the damage
        // value; RED yields nine stacks, metadata 0 to 8.
        for (final FlowerType variant : FlowerType.byColor(this.getKind())) {
            list.add(new ItemStack(item, 1, variant.getMetadata()));
        }
    }
    
    @Override
    public strictfp OffsetType getType() {
        return OffsetType.XZ;
    }
    
    public strictfp Property getHandle() {
        // The filter lambda captures this instance, so the values the property accepts depend on
        // this block's getKind.
        if (this.handle == null) {
            this.handle = EnumProperty.create(FlowerBlock.lookupName, FlowerType.class, value -> this.matchesType((FlowerType) value));
        }
        return this.handle;
    }
    
    @Override
    public strictfp BlockState getBlockState(final int meta) {
        // Unknown metadata falls back to the family's first type, e.g. RED with meta 12 gives
        // POPPY, and YELLOW with any meta gives DANDELION.
        return this.getDefaultState().withProperty(this.getHandle(), FlowerType.byColorAndMetadata(this.getKind(), meta));
    }
    
    public abstract Color getKind();
    
    /**
     * requireNonNull makes a null candidate throw instead of being quietly rejected.
     */
    private strictfp boolean matchesType(final FlowerType variant) {
        return Objects.requireNonNull(variant).getKind() == this.getKind();
    }
    
    // Decrypts the name of the variant property with a DES key derived from the class key
    static {
        try {
            // The eight bytes of this masked value, most significant first, become the DES key.
            final long seed = key ^ (0x673e8401cf65ee2fL ^ 0x673e991a31d22e72L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            // Each shift moves byte i to the top and back down, so the array holds seed in
            // big-endian order, e.g. 0x0102030405060708 gives bytes 1 to 8.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The plaintext bytes are turned into text by decode rather than by a charset, then
            // interned.
            lookupName = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
        } catch (Throwable thrown) {
            // sneakyThrow rethrows any failure, checked or not, unwrapped, so it surfaces as a
            // failure to initialize the class.
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public strictfp int getSlotCount(final BlockState state) {
        // Returns the variant's metadata, e.g. 5 for ORANGE_TULIP.
        return ((FlowerType) state.getValue(this.getHandle())).getMetadata();
    }
    
    @Override
    public strictfp int getOtherCount(final BlockState state) {
        // Gives the same value as getSlotCount: the variant's per-colour metadata.
        return ((FlowerType) state.getValue(this.getHandle())).getMetadata();
    }
    
    // Decodes one-, two- and three-byte character sequences into a string
    private static strictfp String decode(final byte[] bytes) {
        int count = 0;
        final int length = bytes.length;
        // The text never holds more chars than there are input bytes, so an array of input length
        // is enough; count marks how much of it is used.
        final char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            final int first = 0xFF & bytes[index];
            // Lead bytes below 192 are copied as one char, including 128 to 191, which act here as
            // single characters rather than continuations.
            if (first < 192) {
                chars[count++] = (char) first;
            } else if (first < 224) {
                // A two-byte lead keeps five bits and the next byte adds six, e.g. C3 A9 gives
                // 0xC0 | 0x29 = 0xE9.
                final char high = (char) ((char) (first & 31) << 6);
                index++;
                chars[count++] = (char) (high | (char) (bytes[index] & 63));
            } else if (index < length - 2) {
                final char high = (char) ((char) (first & 15) << 12);
                index++;
                final char middle = (char) (high | (char) (bytes[index] & 63) << 6);
                index++;
                chars[count++] = (char) (middle | (char) (bytes[index] & 63));
            }
            index++;
        }
        return new String(chars, 0, count);
    }
    
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape undeclared; the declared return type
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    public Property getTypeProperty() {
        // Returns the same cached property as getHandle.
        return this.getHandle();
    }

    // Its nested types, not in the tree (moved here from the stand-in): the colour family, the flower types.
    public enum Color {
        YELLOW, RED;

        /**
         * Maps each colour family to its registered block, cast to FlowerBlock.
         */
        public FlowerBlock getBlock() {
            return (FlowerBlock) (this == YELLOW ? Blocks.YELLOW_FLOWER : Blocks.RED_FLOWER);
        }
    }

    public enum FlowerType implements NamedEnum {
        /**
         * Metadata is numbered within each colour, so DANDELION and POPPY both use 0; a type is
         * identified by its colour together with its metadata.
         */
        DANDELION(Color.YELLOW, 0), POPPY(Color.RED, 0), BLUE_ORCHID(Color.RED, 1), ALLIUM(Color.RED, 2),
        AZURE_BLUET(Color.RED, 3), RED_TULIP(Color.RED, 4), ORANGE_TULIP(Color.RED, 5), WHITE_TULIP(Color.RED, 6),
        PINK_TULIP(Color.RED, 7), OXEYE_DAISY(Color.RED, 8);
        /**
         * These are extra names for existing constants, not new entries, so values() and byColor
         * never include them.
         */
        public static final FlowerType HOUSTONIA = AZURE_BLUET, OCEAN = BLUE_ORCHID, fallback = POPPY;
        private final Color color;
        private final int meta;

        FlowerType(Color color, int meta) {
            this.color = color;
            this.meta = meta;
        }

        public Color getColor() { return color; }
        public Color getKind() { return color; }
        public int getMeta() { return meta; }
        public int getMetadata() { return meta; }
        /**
         * Lower-cased constant name, e.g. azure_bluet.
         */
        public String getKey() { return name().toLowerCase(); }

        /**
         * Returns a new list in declaration order, so the first entry is the family's default:
         * DANDELION for YELLOW, POPPY for RED.
         */
        public static List<FlowerType> byColor(Color color) {
            List<FlowerType> types = new java.util.ArrayList<>();
            for (FlowerType type : values()) {
                if (type.color == color) types.add(type);
            }
            return types;
        }

        public static FlowerType byColorAndMetadata(Color color, int meta) {
            List<FlowerType> types = byColor(color);
            for (FlowerType type : types) {
                if (type.meta == meta) return type;
            }
            // If no metadata matches, the family's first type is returned.
            return types.get(0);
        }
    }
}
