/*
 * A block whose states differ only by a Variant held in the static registry property. Metadata,
 * dropped damage, map colour and creative-menu stacks are all read from that variant's id or
 * colour. The class initializer first computes seed, then builds registry under a name decrypted
 * with a DES key taken from seed.
 */
package app;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Block;
import game.BlockState;
import game.CreativeTab;
import game.Item;
import game.ItemStack;
import game.MapColor;
import game.Material;
import game.Property;
import game.StateContainer;
import property.EnumProperty;

public final class Sensors
    extends Block
{

    /**
     * Computed once at class load from constants and this class (lookupClass() yields Sensors);
     * the static block below depends on it being set first.
     */
    private static transient long seed = Bootstrap2.combine(0x2827055a158f82fL ^ 0x72e47b17e0f8328dL,
            0xaf4c4b0d193b9c9cL ^ 0xc5a2f306c7e557a6L, MethodHandles.lookup().lookupClass())
            .update(0x10f4b0315dfe87c7L ^ 0x10f48a0128e22210L);

    @Override
    public strictfp int damageDropped(BlockState holder)
    {
        Variant category = (Variant)holder.get(registry);
        return category.getId();
    }

    public Sensors(Material settings)
    {
        super(settings);
        // registry is already built by the static block, since static initialization finishes
        // before any constructor runs.
        setDefaultState(stateContainer.getBaseState().withValue(registry, Variant.DEFAULT));
        setCreativeTab(CreativeTab.KIND);
    }

    @Override
    public strictfp int getMetaFromState(BlockState holder)
    {
        return ((Variant)holder.get(registry)).getId();
    }

    @Override
    public strictfp MapColor getMapColor(BlockState holder)
    {
        return ((Variant)holder.get(registry)).getMetadata();
    }

    @Override
    protected strictfp StateContainer createBlockState()
    {
        return new StateContainer(this, new Property[] {
            registry
        });
    }

    @Override
    public strictfp void getSubBlocks(Item context, CreativeTab attribute, List list)
    {
        Variant acategory[];
        // Adds one stack of count 1 per variant, with the variant id as the item damage, so each
        // variant appears separately.
        int i = (acategory = Variant.values()).length;
        for(int j = 0; j < i; j++)
        {
            Variant category = acategory[j];
            list.add(new ItemStack(context, 1, category.getId()));
        }

    }

    @Override
    public strictfp BlockState getStateFromMeta(int i)
    {
        return getDefaultState().withValue(registry, Variant.fromId(i));
    }

    // Decrypts the registry name with a DES key derived from the seed.
    static {
        try {
            // Splits domain into eight bytes, most significant first; for example
            // 0x0102030405060708 gives key bytes 01 02 03 04 05 06 07 08.
            final long domain = seed ^ (0x2f7e0e72daec7557L ^ 0x2f7e6cc253c22a84L);
            final Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            final byte[] key = new byte[8];
            key[0] = (byte) (domain >>> 56);
            for (int x = 1; x < 8; x++) {
                // Shifting left by 8x drops the x higher bytes, and >>> 56 then keeps just byte x.
                key[x] = (byte) (domain << (8 * x) >>> 56);
            }
            des.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            final String track = bytesToText(des.doFinal("".getBytes("ISO-8859-1"))).intern();
            registry = EnumProperty.create(track, Variant.class);
        } catch (final Throwable throwable) {
            // rethrow lets any checked exception leave the initializer unwrapped; the language
            // then turns a non-Error into ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    // Decodes one-, two- and three-byte sequences into characters.
    private static final strictfp String bytesToText(final byte[] bytes) {
        // Every branch writes at most one char per byte read, so bytes.length chars is always
        // enough room.
        final char[] chars = new char[bytes.length];
        int length = 0;
        for (int x = 0, y = bytes.length; x < y; x++) {
            final int value = 0xFF & bytes[x];
            // Bytes below 0xC0, including stray continuation bytes, map straight to the same char
            // value.
            if (value < 0xC0) {
                chars[length++] = (char) value;
            } else if (value < 0xE0) {
                // Two-byte form: for example C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                final char c1 = (char) ((value & 0x1F) << 6);
                final char c2 = (char) (bytes[++x] & 0x3F);
                chars[length++] = (char) (c1 | c2);
            } else if (x < y - 2) {
                final char c1 = (char) ((value & 0x0F) << 12);
                final char c2 = (char) ((bytes[++x] & 0x3F) << 6);
                final char c3 = (char) (bytes[++x] & 0x3F);
                chars[length++] = (char) (c1 | c2 | c3);
            }
        }
        return new String(chars, 0, length);
    }

    /**
     * The unchecked cast to T lets a checked exception be thrown without declaring it, and the
     * return type allows the caller's throw statement.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable source) throws T {
        throw (T) source;
    }

    /**
     * Has no initializer, so the value the earlier static block assigned is kept.
     */
    public static transient EnumProperty registry;

}
