/*
 * Defines a leaf block whose wood-type property is limited to wood types with metadata below 4,
 * with colours, drops and harvesting that depend on that type. On class load, the static block
 * turns classKey into a DES key, decrypts and decodes the property name, and builds VARIANT; every
 * later method reads that property from block states. Block states pack into four metadata bits
 * that getStateFromMeta and getMetaFromState read and write the same way: bits 0–1 are the wood
 * type, bit 4 means not decayable and bit 8 means check decay. Most steps let FlowException pass
 * unchanged, and the flowGuard checks throw only while that flag is set.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.BlockAccess;
import game.Block;
import game.BlockState;
import game.StateContainer;
import game.Property;
import property.EnumProperty;
import property.BooleanProperty;
import game.Player;
import game.ItemStack;
import game.Item;
import game.Items;
import game.TileEntity;
import game.CreativeTab;
import world.BlockPos;
import game.PlanksBlock;
import game.FoliageColors;
import game.StatList;

public final class OldLeavesBlock
extends LeavesBlock {
    // Per-class key; the DES key that decodes the variant property name is derived from it.
    private static transient long classKey = Bootstrap2.combine(0xc0eb6c3e52a9d596L ^ 0x3989d1941a2b2c00L, 0x4073e39fc92244fdL ^ 0x342d53d70e4cdac0L, MethodHandles.lookup().lookupClass()).update(0x811a18207c85d97dL ^ 0x811a6bb379033628L);
    /**
     * Wood-type property of every state of this block; it is set once in the static block, before
     * any instance can be built.
     */
    public static transient EnumProperty VARIANT;
    // Flag that is never set here; while it is set, the guarded paths throw.
    public static transient boolean flowGuard;

    static {
        try {
            // Only the 64-bit value of seed matters from here on: its eight bytes become the DES
            // key.
            long seed = classKey ^ (0x3cb77d0b1a403278L ^ 0x3cb77204a2d8bd2dL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            int mode = 2;
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            // Fills keyBytes most-significant byte first. For index 1, the left shift by 8 drops
            // the top byte and >>> 56 leaves the second-highest byte, and so on down to index 7.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte)(seed << index * 8 >>> 56);
                ++index;
                if (flowGuard) {
                    throw null;
                }
            }
            // The CBC IV is eight zero bytes, so decryption depends only on the key derived above.
            cipher.init(mode, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int marker = -1;
            if (flowGuard) {
                throw null;
            }
            // The decrypted bytes are read as modified UTF-8 and interned, so equal names share
            // one String instance.
            String decoded = OldLeavesBlock.decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (flowGuard) {
                throw null;
            }
            String propertyName = decoded;
            if (flowGuard) {
                throw null;
            }
            // The filter passes isOldVariant, so VARIANT accepts only wood types whose metadata is
            // below 4.
            VARIANT = EnumProperty.create(propertyName, PlanksBlock.WoodType.class, woodType -> OldLeavesBlock.isOldVariant((PlanksBlock.WoodType)woodType));
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static block unchanged through rethrow; the
            // JVM then reports it as a class-initialization failure.
            throw OldLeavesBlock.rethrow(throwable);
        }
    }

    @Override
    public strictfp void getSubBlocks(Item item, CreativeTab tab, List list) {
        // Adds one stack per wood type, each carrying that type's metadata as its damage value.
        list.add(new ItemStack(item, 1, PlanksBlock.WoodType.OAK.getMetadata()));
        list.add(new ItemStack(item, 1, PlanksBlock.WoodType.SPRUCE.getMetadata()));
        list.add(new ItemStack(item, 1, PlanksBlock.WoodType.BIRCH.getMetadata()));
        list.add(new ItemStack(item, 1, PlanksBlock.WoodType.JUNGLE.getMetadata()));
    }

    @Override
    public strictfp int getRenderColor(BlockState state) {
        long methodKey = classKey ^ (0xb528c1deb734d5aeL ^ 0xb528d1f566cf9167L);
        try {
            // States of other blocks get the inherited colour, because VARIANT can only be read
            // from this block's states.
            if (state.getBlock() != this) {
                return super.getRenderColor(state);
            }
        } catch (FlowException exception) {
            throw OldLeavesBlock.passThrough(exception);
        }
        // Spruce and birch return fixed foliage colours; every other wood type falls through to
        // the inherited colour.
        PlanksBlock.WoodType woodType = (PlanksBlock.WoodType)state.getValue(VARIANT);
        int color;
        try {
            if (woodType == PlanksBlock.WoodType.SPRUCE) {
                color = FoliageColors.getSpruceColor();
                if (flowGuard) {
                    throw null;
                }
                return color;
            }
        } catch (FlowException exception) {
            throw OldLeavesBlock.passThrough(exception);
        }
        try {
            if (woodType == PlanksBlock.WoodType.BIRCH) {
                color = FoliageColors.getBirchColor();
                if (flowGuard) {
                    throw null;
                }
                return color;
            }
        } catch (FlowException exception) {
            throw OldLeavesBlock.passThrough(exception);
        }
        color = super.getRenderColor(state);
        return color;
    }

    @Override
    public strictfp int colorMultiplier(BlockAccess blockAccess, BlockPos pos, int renderPass) {
        long methodKey = classKey ^ (0xa153e3cad1e219bdL ^ 0xa15381823636f5bfL);
        // Same choice as getRenderColor, but the state is looked up at pos in blockAccess, and
        // renderPass is used only by the inherited path.
        BlockState state = blockAccess.getBlockState(pos);
        if (state.getBlock() == this) {
            PlanksBlock.WoodType woodType = (PlanksBlock.WoodType)state.getValue(VARIANT);
            try {
                if (woodType == PlanksBlock.WoodType.SPRUCE) {
                    return FoliageColors.getSpruceColor();
                }
            } catch (FlowException exception) {
                throw OldLeavesBlock.passThrough(exception);
            }
            try {
                if (woodType == PlanksBlock.WoodType.BIRCH) {
                    return FoliageColors.getBirchColor();
                }
            } catch (FlowException exception) {
                throw OldLeavesBlock.passThrough(exception);
            }
        }
        return super.colorMultiplier(blockAccess, pos, renderPass);
    }

    public OldLeavesBlock() {
        // New blocks default to oak, with both decay flags true, which encodes as metadata 8 in
        // getMetaFromState.
        this.setDefaultState(stateContainer.getBaseState().withProperty(VARIANT, PlanksBlock.WoodType.OAK).withProperty(CHECK_DECAY, true).withProperty(DECAYABLE, true));
    }

    @Override
    protected strictfp ItemStack createStackedBlock(BlockState state) {
        // The stack keeps the wood type as its damage value, so it matches the subtype listed by
        // getSubBlocks.
        return new ItemStack(Item.getItemFromBlock(this), 1, ((PlanksBlock.WoodType)state.getValue(VARIANT)).getMetadata());
    }

    @Override
    protected strictfp int getDropChance(BlockState state) {
        long methodKey = classKey ^ (0x17ea024e983d027aL ^ 0x17ea70f6424c0e1eL);
        int chance;
        try {
            // Jungle leaves use a fixed chance of 40, and the other types use the inherited value.
            if (state.getValue(VARIANT) == PlanksBlock.WoodType.JUNGLE) {
                chance = 40;
                if (flowGuard) {
                    throw null;
                }
                return chance;
            }
        } catch (FlowException exception) {
            throw OldLeavesBlock.passThrough(exception);
        }
        chance = super.getDropChance(state);
        return chance;
    }

    private static final strictfp boolean isOldVariant(PlanksBlock.WoodType woodType) {
        long methodKey = classKey ^ (0x66e3430b46d3154aL ^ 0x66e36470ecb3b8beL);
        int result;
        try {
            // Null input throws NullPointerException from requireNonNull. Otherwise, metadata 0–3
            // passes and 4 or higher is rejected.
            if (Objects.requireNonNull(woodType).getMetadata() < 4) {
                result = 1;
                if (flowGuard) {
                    throw null;
                }
                return result != 0;
            }
        } catch (FlowException exception) {
            throw OldLeavesBlock.passThrough(exception);
        }
        result = 0;
        return result != 0;
    }

    @Override
    protected strictfp StateContainer createBlockState() {
        // The state container holds exactly these three properties, so getStateFromMeta and
        // getMetaFromState only need to handle them.
        Property[] properties = new Property[3];
        properties[0] = VARIANT;
        properties[1] = CHECK_DECAY;
        properties[2] = DECAYABLE;
        return new StateContainer(this, properties);
    }

    @Override
    public strictfp BlockState getStateFromMeta(int meta) {
        long methodKey = classKey ^ (0xe9de448c53e526d1L ^ 0xe9de4677335a28daL);
        BlockState state;
        BooleanProperty decayable;
        int decayableFlag;
        try {
            // getWoodType uses only bits 0–1, so bits 4 and 8 do not affect the wood type.
            state = this.getDefaultState().withProperty(VARIANT, this.getWoodType(meta));
            decayable = OldLeavesBlock.DECAYABLE;
            // A clear bit 4 means decayable. For meta 13 (8+4+1), bit 4 is set, so decayable
            // becomes false.
            if ((meta & 4) == 0) {
                decayableFlag = 1;
                if (flowGuard) {
                    throw null;
                }
            } else {
                decayableFlag = 0;
            }
        } catch (FlowException exception) {
            throw OldLeavesBlock.passThrough(exception);
        }
        BlockState decayableState;
        BooleanProperty checkDecay;
        int checkDecayFlag;
        try {
            decayableState = state.withProperty(decayable, Boolean.valueOf(decayableFlag != 0));
            checkDecay = OldLeavesBlock.CHECK_DECAY;
            // A set bit 8 means check decay. For meta 13 it is set, so the result has check decay
            // true and the wood type of metadata 1.
            if ((meta & 8) > 0) {
                checkDecayFlag = 1;
                if (flowGuard) {
                    throw null;
                }
            } else {
                checkDecayFlag = 0;
            }
        } catch (FlowException exception) {
            throw OldLeavesBlock.passThrough(exception);
        }
        return decayableState.withProperty(checkDecay, Boolean.valueOf(checkDecayFlag != 0));
    }

    @Override
    protected strictfp void dropBonusItem(World world, BlockPos pos, BlockState state, int chance) {
        long methodKey = classKey ^ (0xe2de9b33752db8ccL ^ 0xe2dedd61bdf45567L);
        try {
            // Only oak can yield the bonus item.
            if (state.getValue(VARIANT) != PlanksBlock.WoodType.OAK) {
                return;
            }
            // The apple drops when nextInt(chance) returns 0, about one time in chance; with
            // chance 200 that is roughly 1 in 200.
            if (world.random.nextInt(chance) != 0) {
                return;
            }
        } catch (FlowException exception) {
            throw OldLeavesBlock.passThrough(exception);
        }
        try {
            if (flowGuard) {
                throw null;
            }
            spawnAsEntity(world, pos, new ItemStack(Items.APPLE, 1, 0));
        } catch (FlowException exception) {
            throw OldLeavesBlock.passThrough(exception);
        }
        if (flowGuard) {
            throw null;
        }
    }

    /**
     * Returns its argument unchanged so a catch block can write "throw passThrough(e)" and rethrow
     * the same FlowException.
     */
    private static final strictfp FlowException passThrough(FlowException exception) {
        return exception;
    }

    @Override
    public strictfp int getMetaFromState(BlockState state) {
        long methodKey = classKey ^ (0x3a2931dbeb5b22d9L ^ 0x3a296c87bfc567efL);
        // Starts from the wood-type metadata in bits 0–1, then ORs in the flag bits. A
        // non-decayable, check-decay state of metadata 1 gives 1|4|8 = 13.
        int meta = 0 | ((PlanksBlock.WoodType)state.getValue(VARIANT)).getMetadata();
        if (!((Boolean)state.getValue(DECAYABLE)).booleanValue()) {
            meta |= 4;
        }
        if (((Boolean)state.getValue(CHECK_DECAY)).booleanValue()) {
            meta |= 8;
        }
        return meta;
    }

    @Override
    public strictfp PlanksBlock.WoodType getWoodType(int meta) {
        // The mask keeps only 0–3, so "% 4" leaves that value as it is; meta 14 gives 14 & 3 = 2.
        return PlanksBlock.WoodType.byMetadata((meta & 3) % 4);
    }

    // Decodes modified UTF-8 bytes.
    private static final strictfp String decodeString(byte[] bytes) {
        int charCount = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int value;
            // Values below 192 are copied as a single char; that covers ASCII and also lone bytes
            // from 128 to 191.
            if ((value = 255 & bytes[index]) < 192) {
                chars[charCount++] = (char)value;
                if (flowGuard) {
                    throw null;
                }
            } else if (value < 224) {
                // Two-byte form: 5 bits from the lead byte and 6 from the next. For example, 0xC3
                // 0xA9 gives (3 << 6) | 0x29 = 233.
                char high = (char)((char)(value & 31) << 6);
                ++index;
                char combined = (char)(high | (char)(bytes[index] & 63));
                chars[charCount++] = combined;
                if (flowGuard) {
                    throw null;
                }
            } else if (index < length - 2) {
                char high = (char)((char)(value & 15) << 12);
                ++index;
                char middle = (char)(high | (char)(bytes[index] & 63) << 6);
                ++index;
                char combined = (char)(middle | (char)(bytes[index] & 63));
                chars[charCount++] = combined;
            }
            ++index;
            if (!flowGuard) continue;
            throw null;
        }
        // charCount never exceeds the byte count, so the chars array sized to bytes.length always
        // has room.
        return new String(chars, 0, charCount);
    }

    @Override
    public strictfp void harvestBlock(World world, Player player, BlockPos pos, BlockState state, TileEntity tileEntity) {
        long methodKey = classKey ^ (0x9b56d1e5339379c9L ^ 0x9b569cea5be68988L);
        // The rest of the method branches on whether markers is null. A non-null value skips the
        // held-item null check, and after a shears harvest it also runs the inherited harvest.
        String[] markers = FlowState.current();
        useSuper: {
            ItemStack heldItem;
            checkItem: {
                try {
                    // On the remote side the inherited harvest runs directly, with no shears
                    // handling.
                    if (world.isRemote) break useSuper;
                    heldItem = player.getHeldItem();
                    if (markers != null) break checkItem;
                } catch (FlowException exception) {
                    throw OldLeavesBlock.passThrough(exception);
                }
                try {
                    if (flowGuard) {
                        throw null;
                    }
                    // An empty hand goes to the inherited harvest.
                    if (heldItem == null) break useSuper;
                } catch (FlowException exception) {
                    throw OldLeavesBlock.passThrough(exception);
                }
                try {
                    if (flowGuard) {
                        throw null;
                    }
                    heldItem = player.getHeldItem();
                } catch (FlowException exception) {
                    throw OldLeavesBlock.passThrough(exception);
                }
                if (flowGuard) {
                    throw null;
                }
            }
            try {
                // Any held item other than shears also goes to the inherited harvest.
                if (heldItem.getItem() != Items.SHEARS) break useSuper;
            } catch (FlowException exception) {
                throw OldLeavesBlock.passThrough(exception);
            }
            if (flowGuard) {
                throw null;
            }
            try {
                // The shears path counts the mining statistic for this block's id, then drops the
                // leaf item with its wood-type metadata.
                player.addStat(StatList.MINE_BLOCK_STATS[Block.getIdFromBlock(this)]);
                spawnAsEntity(world, pos, new ItemStack(Item.getItemFromBlock(this), 1, ((PlanksBlock.WoodType)state.getValue(VARIANT)).getMetadata()));
                // With no markers the shears drop replaces the inherited harvest; with markers,
                // control leaves the labelled block and calls it as well.
                if (markers == null) {
                    return;
                }
            } catch (FlowException exception) {
                throw OldLeavesBlock.passThrough(exception);
            }
        }
        try {
            super.harvestBlock(world, player, pos, state, tileEntity);
        } catch (FlowException exception) {
            throw OldLeavesBlock.passThrough(exception);
        }
        if (flowGuard) {
            throw null;
        }
    }

    @Override
    public strictfp int damageDropped(BlockState state) {
        // Drops carry the wood-type metadata, the same value used by createStackedBlock.
        return ((PlanksBlock.WoodType)state.getValue(VARIANT)).getMetadata();
    }

    /**
     * The unchecked cast to T lets any Throwable, including checked ones, propagate without a
     * throws clause. The method never returns normally, and its return type only lets callers
     * write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
