package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.BlockState;
import game.StateContainer;
import game.Player;
import game.ItemStack;
import game.Items;
import world.BlockPos;
import property.EnumProperty;

public final class SpreadingPlant extends PlantBlock
{
    private static transient long stringKey = Bootstrap2.combine(0x5801a348b2b8f168L ^ 0x822b5215e49d23b2L,
            0xbd66b4a8a4ff5113L ^ 0x64d7e280e99c8a49L, MethodHandles.lookup().lookupClass())
            .update(0x271074dcf7efa9dbL ^ 0x2710d036ba58f0f0L);

    public transient static EnumProperty variantKey;

    static
    {
        try
        {
            final long key = stringKey ^ (0x8fc11b096cf78cc1L ^ 0x8fc136bceed5eb5eL);

            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");

            // the DES key is the eight bytes of the derived long, high byte first
            final byte[] keyBytes = new byte[8];

            for(int i = 0; i < keyBytes.length; i++)
            {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            variantKey = EnumProperty.create(bytesToString(cipher
                    .doFinal("".getBytes("ISO-8859-1"))).intern(), Variant.class,
                    value -> isValid((Variant) value));
        }
        catch(final Exception e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }


    @Override
    public strictfp Variant variantFor(final int i)
    {
        return Variant.of((i & 0x3) + 4);
    }

    @Override
    public strictfp int getVariantValue(final BlockState state)
    {
        return ((Variant) state.getValue(variantKey)).getValue();
    }

    @Override
    public strictfp void addDrops(final ItemLike item, final ContextType type,
                                  final List holder)
    {
        holder.add(new ItemStack(item, 1, 0));

        holder.add(new ItemStack(item, 1, 1));
    }

    @Override
    public strictfp int getFlags(final BlockState state)
    {
        int flags = 0;

        flags |= ((Variant) state.getValue(variantKey)).getValue() - (int) (1.5f + 2.5f);

        if(!(Boolean) state.getValue(fullProperty))
        {
            flags |= 4;
        }

        if((Boolean) state.getValue(wetProperty))
        {
            flags |= 8;
        }

        return flags;
    }

    @Override
    protected strictfp StateContainer createBlockStateDefinition()
    {
        return new StateContainer(this, variantKey, wetProperty, fullProperty);
    }

    @Override
    public strictfp int computeFlags(final World context, final BlockPos pos)
    {
        final var state = context.getBlockState(pos);

        return state.getBlock().getFlags(state) & 0x3;
    }

    @Override
    public strictfp BlockState stateFor(final int i)
    {
        return defaultState()
                .setValue(variantKey, variantFor(i))
                .setValue(fullProperty, (i & 4) == 0)
                .setValue(wetProperty, (i & 8) > 0);
    }

    @Override
    protected strictfp void randomTick(final World context, final BlockPos pos,
                                       final BlockState state, final int i)
    {
        if(state.getValue(variantKey) != Variant.ACTIVE ||
                context.random.nextInt(i) != 0) return;

        spawnItem(context, pos, new ItemStack(Items.SEED, -0x2 ^ -0x1, 0));
    }

    @Override
    protected strictfp ItemStack getCloneItemStack(final BlockState state)
    {
        return new ItemStack(ItemLike.of(this), -0x2 ^ -0x1,
                ((Variant) state.getValue(variantKey)).getValue() - 4);
    }

    @Override
    public strictfp void spreadTick(final World context, final Player player,
                                    final BlockPos pos, final BlockState state,
                                    final RandomSource random)
    {
        if(!context.isClientSide)
        {
            final var stack = player.getMainHandItem();

            if(stack != null && player.getMainHandItem().getItem() == Items.SWAP_ITEM)
            {
                player.setMainHandItem(Seeds.ITEMS[BlockIds.indexOf(this)]);

                spawnItem(context, pos, new ItemStack(ItemLike.of(this), 1,
                        ((Variant) state.getValue(variantKey)).getValue() -
                                ((-0x26 ^ 0x16) & (0x40 - 0x40 | 0x16))));

                return;
            }
        }

        super.spreadTick(context, player, pos, state, random);
    }

    // decodes one-, two- and three-byte sequences into chars
    private static strictfp String bytesToString(final byte array[])
    {
        char[] chars = new char[array.length];
        int j = 0;

        for(int i = 0; i < chars.length; )
        {
            final var value = 0xff & array[i];

            if(0xbf >= value)
            {
                chars[j++] = (char) value;
            }
            else if(value < 0xe0)
            {
                chars[j++] = (char) ((value & 0x1f) << 0x6 | (char) (array[++i] & 0x3f));
            }
            else if(i < array.length - 2)
            {
                chars[j++] = (char) ((value & 0xf) << 12 | (char) (array[++i] & 0x3f) << 0x6
                        | (char) (array[++i] & 0x3f));
            }

            ++i;
        }

        return new String(chars, 0, j);
    }

    private static strictfp boolean isValid(final Variant variant)
    {
        return Objects.requireNonNull(variant).getValue() >= 4;
    }

    public SpreadingPlant()
    {
        super();

        registerDefaultState(stateDefinitions.builder()
                .setValue(variantKey, Variant.DEFAULT)
                .setValue(wetProperty, true)
                .setValue(fullProperty, true));
    }
}
