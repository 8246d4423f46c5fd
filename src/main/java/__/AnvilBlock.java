package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.FallingBlockEntity;
import game.BlockAccess;
import world.BlockPos;
import game.BlockState;
import game.CreativeTab;
import property.DirectionProperty;
import game.Direction;
import property.IntegerProperty;
import game.Item;
import game.ItemStack;
import game.LivingEntity;
import game.Material;
import game.Player;
import game.Property;
import game.StateContainer;
import game.World;
import game.FallingBlock;

public final class AnvilBlock extends FallingBlock {

    // Never set here; when set from outside, the guarded checks throw.
    public static transient boolean tripwire;
    public static transient DirectionProperty side;
    private static transient long stringKey = Bootstrap2.combine(0x4ae22d0abbe9db07L ^ 0xe8112ff0e950c7ddL,
            0xe0944108e44c7c04L ^ 0xf80364b12b2e3d4cL, MethodHandles.lookup().lookupClass())
            .update(0x114975a3986b665bL ^ 0x1149bcb0e4a1ca0dL);
    public static transient IntegerProperty level;

    // Decrypts the two property names and creates the properties.
    static {
        try {
            long key = stringKey ^ (0x6d9c936363b40a45L ^ 0x6d9ca4300208b8abL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                if (tripwire) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] names = new String[2];
            int count = 0;
            String packed = "";
            int length = packed.length();
            int chunk = 8;
            int offset = -1;
            while (true) {
                offset++;
                String part = packed.substring(offset, offset + chunk);
                if (tripwire) {
                    throw null;
                }
                String name = unpackChars(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if (tripwire) {
                    throw null;
                }
                names[count++] = name;
                if ((offset += chunk) >= length) {
                    break;
                }
                chunk = packed.charAt(offset);
                if (tripwire) {
                    throw null;
                }
            }
            if (tripwire) {
                throw null;
            }
            side = DirectionProperty.create(names[0], Direction.Plane.HORIZONTAL);
            level = IntegerProperty.create(names[1], 0, 2);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public AnvilBlock() {
        super(Material.ANVIL);

        setDefaultState((this.stateContainer).getBaseState().withProperty(side, Direction.NORTH).withProperty(level, 0));
        setLightOpacity(0);
        setCreativeTab(CreativeTab.DECORATIONS);
    }

    // Decodes a modified UTF-8 style byte sequence into a string.
    private static final strictfp String unpackChars(final byte[] bytes) {
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int value;
            if ((value = 0xFF & bytes[index]) < 0xC0) {
                chars[count++] = (char) value;
                if (tripwire) {
                    throw null;
                }
            } else if (value < 0xE0) {
                char high = (char) ((char) (value & 0x1F) << 6);
                index++;
                char combined = (char) (high | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
                if (tripwire) {
                    throw null;
                }
            } else if (index < length - 2) {
                char high = (char) ((char) (value & 0x0F) << 12);
                index++;
                char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
                index++;
                char combined = (char) (middle | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
            }
            index++;
            if (tripwire) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }

    @Override
    public final strictfp boolean shouldSideBeRendered(BlockAccess world, BlockPos pos, Direction face) {
        return true;
    }

    @Override
    public strictfp BlockState getStateForEntityRender(final BlockState state) {
        return getDefaultState().withProperty(side, Direction.SOUTH);
    }

    @Override
    public final strictfp int damageDropped(BlockState state) {
        return (Integer) state.getValue(level);
    }

    @Override
    public strictfp boolean isOpaqueCube() {
        return false;
    }

    @Override
    protected final strictfp void onStartFalling(FallingBlockEntity fallingEntity) {
        fallingEntity.setHurtEntities(true);
    }

    @Override
    public strictfp void getSubBlocks(final Item item, final CreativeTab tab, final List list) {
        list.add(new ItemStack(item, 1, 0));
        list.add(new ItemStack(item, 1, 1));
        list.add(new ItemStack(item, 1, 2));
    }

    @Override
    public strictfp boolean onBlockActivated(final World world, final BlockPos pos, final BlockState state,
            final Player player, final Direction face, final float hitX, final float hitY, final float hitZ) {
        String[] flags = FlowState.current();
        boolean remote = world.isRemote;
        if (flags != null) {
            return remote;
        }
        if (remote) {
            return true;
        }
        if (tripwire) {
            throw null;
        }
        player.displayGui(new ConnectingBlockModel(world, pos));
        if (tripwire) {
            throw null;
        }
        return true;
    }

    @Override
    public final strictfp boolean isFullCube() {
        return false;
    }

    @Override
    protected final strictfp StateContainer createStateContainer() {
        return new StateContainer(this, new Property[] { side, level });
    }

    @Override
    public final strictfp void setBlockBoundsBasedOnState(BlockAccess world, BlockPos pos) {
        String[] flags = FlowState.current();
        Direction facing = (Direction) world.getBlockState(pos).getValue(side);
        if (flags == null && facing.getAxis() == Direction.Axis.X) {
            if (tripwire) {
                throw null;
            }
            setBlockBounds(0.0f, 0.0f, 0.125f, 1.0f, 1.0f, 0.875f);
            if (tripwire) {
                throw null;
            }
            return;
        }
        setBlockBounds(0.125f, 0.0f, 0.0f, 0.875f, 1.0f, 1.0f);
        if (tripwire) {
            throw null;
        }
    }

    @Override
    public strictfp void onEndFalling(final World world, final BlockPos pos) {
        world.playAuxEffect(1022, pos, 0);
    }

    @Override
    public final strictfp BlockState getStateFromMeta(int meta) {
        return this.getDefaultState()
                .withProperty(side, Direction.byHorizontalIndex(meta & 3))
                .withProperty(level, (meta & 15) >> 2);
    }

    @Override
    public final strictfp int getMetaFromState(BlockState state) {
        return 0
                | ((Direction) state.getValue(side)).getHorizontalIndex()
                | ((Integer) state.getValue(level)).intValue() << 2;
    }

    @Override
    public strictfp BlockState onBlockPlaced(final World world, final BlockPos pos, final Direction facing,
            final float hitX, final float hitY, final float hitZ, final int meta, final LivingEntity placer) {
        Direction placedFacing = placer.getHorizontalFacing().rotateY();
        return super.onBlockPlaced(world, pos, facing, hitX, hitY, hitZ, meta, placer)
                .withProperty(side, placedFacing)
                .withProperty(level, meta >> 2);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
