package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class VariantBlock extends BaseBlock
{
    protected transient EnumProperty handle;
    private static String lookupName;
    private static long key = Bootstrap2.combine(0xcaf8cedfff790ae9L ^ 0x7b5a5d142a3fe991L,
            0xfb600e243ca25672L ^ 0xfa751ae70daf1ccL, MethodHandles.lookup().lookupClass())
            .update(0xd35568ebf825eb4eL ^ 0xd355738330021352L);
    
    protected VariantBlock() {
        super();
        this.setDefaultState(this.stateContainer.getBaseState().withProperty(this.getHandle(), this.getKind() == VariantBlock$Kind.PRIMARY ? VariantBlock$Variant.PRIMARY_DEFAULT : VariantBlock$Variant.SECONDARY_DEFAULT));
    }
    
    @Override
    protected strictfp StateContainer createContainer() {
        return new StateContainer(this, new Property[] { this.getHandle() });
    }
    
    @Override
    public strictfp void collect(final Item item, final CreativeTab tab, final List list) {
        for (final VariantBlock$Variant variant : VariantBlock$Variant.byKind(this.getKind())) {
            list.add(new ItemStack(item, 1, variant.getMetadata()));
        }
    }
    
    @Override
    public strictfp BlockTraits$Type getType() {
        return BlockTraits$Type.STANDARD;
    }
    
    public strictfp Property getHandle() {
        if (this.handle == null) {
            this.handle = EnumProperty.create(VariantBlock.lookupName, VariantBlock$Variant.class, value -> this.matchesType((VariantBlock$Variant) value));
        }
        return this.handle;
    }
    
    @Override
    public strictfp BlockState getBlockState(final int meta) {
        return this.getDefaultState().withProperty(this.getHandle(), VariantBlock$Variant.byMetadata(this.getKind(), meta));
    }
    
    public abstract VariantBlock$Kind getKind();
    
    private strictfp boolean matchesType(final VariantBlock$Variant variant) {
        return Objects.requireNonNull(variant).getKind() == this.getKind();
    }
    
    // Decrypts the name of the variant property with a DES key derived from the class key
    static {
        try {
            final long seed = key ^ (0x673e8401cf65ee2fL ^ 0x673e991a31d22e72L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            lookupName = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public strictfp int getSlotCount(final BlockState state) {
        return ((VariantBlock$Variant) state.getValue(this.getHandle())).getMetadata();
    }
    
    @Override
    public strictfp int getOtherCount(final BlockState state) {
        return ((VariantBlock$Variant) state.getValue(this.getHandle())).getMetadata();
    }
    
    // Decodes one-, two- and three-byte character sequences into a string
    private static strictfp String decode(final byte[] bytes) {
        int count = 0;
        final int length = bytes.length;
        final char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            final int first = 0xFF & bytes[index];
            if (first < 192) {
                chars[count++] = (char) first;
            } else if (first < 224) {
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
        throw (T) thrown;
    }
}
