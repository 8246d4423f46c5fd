/*
 * A leaves block whose variant property accepts only wood types with metadata 4 or more, and which
 * packs its state into four bits of metadata. The low two bits hold the wood metadata minus 4, bit
 * 4 is set when the leaves are not decayable, and bit 8 when decay checking is on.
 * getStateFromMeta reverses that packing. Item stacks and shear drops use the same minus-4 index
 * as their damage value. The name of the variant property is produced once in the static
 * initializer by DES decryption, and the class fails to load if that step throws.
 */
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
import client.LeavesBlock;
import game.PlanksBlock;
import game.Item;
import game.CreativeTab;
import game.TileEntity;
import game.Block;
import game.StatList;

public final class SpreadingPlant extends LeavesBlock
{
    /**
     * Computed once at class load from Bootstrap2 with this class as the lookup class; the
     * initializer below turns it into the DES key.
     */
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
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i counted from
                // the high end, so keyBytes[0] is the top byte of key.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // The property's values are filtered through isValid, so only wood types with metadata
            // of 4 or more are allowed.
            variantKey = EnumProperty.create(bytesToString(cipher
                    .doFinal("".getBytes("ISO-8859-1"))).intern(), PlanksBlock.WoodType.class,
                    value -> isValid((PlanksBlock.WoodType) value));
        }
        catch(final Exception e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }


    @Override
    public strictfp PlanksBlock.WoodType getWoodType(final int i)
    {
        // Only the low two bits select the type, so metadata 9 gives (9 & 3) + 4 = 5.
        return PlanksBlock.WoodType.byMetadata((i & 0x3) + 4);
    }

    @Override
    public strictfp int damageDropped(final BlockState state)
    {
        return ((PlanksBlock.WoodType) state.getValue(variantKey)).getMetadata();
    }

    @Override
    public strictfp void getSubBlocks(final Item item, final CreativeTab type,
                                  final List holder)
    {
        holder.add(new ItemStack(item, 1, 0));

        holder.add(new ItemStack(item, 1, 1));
    }

    @Override
    public strictfp int getMetaFromState(final BlockState state)
    {
        int flags = 0;

        // The subtracted value is 4, so wood metadata 5 sets the low bits to 1.
        flags |= ((PlanksBlock.WoodType) state.getValue(variantKey)).getMetadata() - (int) (1.5f + 2.5f);

        // Example: metadata 5, not decayable, check decay on gives 1 | 4 | 8 = 13, and
        // getStateFromMeta(13) returns the same three values.
        if(!(Boolean) state.getValue(DECAYABLE))
        {
            flags |= 4;
        }

        if((Boolean) state.getValue(CHECK_DECAY))
        {
            flags |= 8;
        }

        return flags;
    }

    @Override
    protected strictfp StateContainer createBlockState()
    {
        return new StateContainer(this, variantKey, CHECK_DECAY, DECAYABLE);
    }

    @Override
    public strictfp int getDamageValue(final World context, final BlockPos pos)
    {
        final var state = context.getBlockState(pos);

        // Masking with 3 keeps only the variant index and drops the decay flags.
        return state.getBlock().getMetaFromState(state) & 0x3;
    }

    @Override
    public strictfp BlockState getStateFromMeta(final int i)
    {
        return getDefaultState()
                .setValue(variantKey, getWoodType(i))
                .setValue(DECAYABLE, (i & 4) == 0)
                .setValue(CHECK_DECAY, (i & 8) > 0);
    }

    @Override
    protected strictfp void dropBonusItem(final World context, final BlockPos pos,
                                       final BlockState state, final int i)
    {
        // Only dark oak leaves can drop the bonus, and then only when nextInt(i) returns 0.
        if(state.getValue(variantKey) != PlanksBlock.WoodType.DARK_OAK ||
                context.random.nextInt(i) != 0) return;

        // The count expression evaluates to 1.
        spawnItem(context, pos, new ItemStack(Items.APPLE, -0x2 ^ -0x1, 0));
    }

    @Override
    protected strictfp ItemStack createStackedBlock(final BlockState state)
    {
        // Count 1 and damage equal to the variant index, for example 1 for wood metadata 5.
        return new ItemStack(Item.getItemFromBlock(this), -0x2 ^ -0x1,
                ((PlanksBlock.WoodType) state.getValue(variantKey)).getMetadata() - 4);
    }

    @Override
    public strictfp void harvestBlock(final World context, final Player player,
                                    final BlockPos pos, final BlockState state,
                                    final TileEntity random)
    {
        // The shears drop happens only when not remote; otherwise control falls through to the
        // parent's harvest.
        if(!context.isRemote)
        {
            final var stack = player.getMainHandItem();

            if(stack != null && player.getMainHandItem().getItem() == Items.SHEARS)
            {
                player.triggerAchievement(StatList.MINE_BLOCK_STATS[Block.getIdFromBlock(this)]);

                spawnItem(context, pos, new ItemStack(Item.getItemFromBlock(this), 1,
                        ((PlanksBlock.WoodType) state.getValue(variantKey)).getMetadata() -
                                ((-0x26 ^ 0x16) & (0x40 - 0x40 | 0x16))));

                // Returning here skips the parent's harvest, so the shears drop replaces the
                // normal one.
                return;
            }
        }

        super.harvestBlock(context, player, pos, state, random);
    }

    // decodes one-, two- and three-byte sequences into chars
    private static strictfp String bytesToString(final byte array[])
    {
        char[] chars = new char[array.length];
        int j = 0;

        // i walks the input and j the output; chars is sized to the input length because no
        // sequence yields more chars than bytes.
        for(int i = 0; i < chars.length; )
        {
            final var value = 0xff & array[i];

            // Every byte up to 0xbf becomes one char by itself.
            if(0xbf >= value)
            {
                chars[j++] = (char) value;
            }
            else if(value < 0xe0)
            {
                // Two-byte form: for 0xC3 0xA9 the result is (0x03 << 6) | 0x29 = 0xE9.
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

    private static strictfp boolean isValid(final PlanksBlock.WoodType variant)
    {
        // requireNonNull makes a null variant throw instead of being rejected quietly.
        return Objects.requireNonNull(variant).getMetadata() >= 4;
    }

    public SpreadingPlant()
    {
        super();

        setDefaultState(stateContainer.getBaseState()
                .setValue(variantKey, PlanksBlock.WoodType.ACACIA)
                .setValue(CHECK_DECAY, true)
                .setValue(DECAYABLE, true));
    }
}
