package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Half;
import game.Block;
import game.BlockAccess;
import world.BlockPos;
import game.BlockState;
import game.Blocks;
import property.BooleanProperty;
import game.CreativeTab;
import property.DirectionProperty;
import property.EnumProperty;
import game.Direction;
import game.Direction.Plane;
import game.LivingEntity;
import game.Material;
import game.Player;
import game.Property;
import game.RenderLayer;
import game.StateContainer;
import game.World;
import game.SlabBlock;
import game.StairsBlock;
import geometry.BoundingBox;

public final class Trapdoor extends Block {
    public static DirectionProperty shapeProperty;

    public static EnumProperty armProperty;

    public static BooleanProperty waterloggedProperty;

    private static long baseKey = Bootstrap2.combine(0xb29d6a4b93e1eb9bL ^ 0x77376a437d1f1316L,
            0x93b7592c7b516c09L ^ 0x6a6ee3930cc21ddL, MethodHandles.lookup().lookupClass())
            .update(0x1d1290874b0c50b6L ^ 0x1d12c43ea4de32d6L);

    @Override
    public strictfp boolean hasCollision() {
        return false;
    }

    @Override
    public strictfp void setBoundsForItemRender() {
        this.setBounds(0.0F, 0.40625F, 0.0F, 1.0F, 0.59375F, 1.0F);
    }

    private static final strictfp String decodeChars(final byte[] bytes) {
        int i = 0;
        int length;
        final char[] chars = new char[length = bytes.length];
        int j = 0;
        while (j < length) {
            final int b;
            if ((b = 255 & bytes[j]) < 192) {
                chars[i++] = (char) b;
            } else if (b < 224) {
                final char c = (char) ((char) (b & 31) << 6);
                final char c1 = (char) (c | (char) (bytes[++j] & 63));
                chars[i++] = c1;
            } else if (j < length - 2) {
                final char c = (char) ((char) (b & 15) << 12);
                final char c1 = (char) (c | (char) (bytes[++j] & 63) << 6);
                final char c2 = (char) (c1 | (char) (bytes[++j] & 63));
                chars[i++] = c2;
            }
            ++j;
        }
        return new String(chars, 0, i);
    }

    static {
        try {
            final long key = baseKey ^ (0xac7abdacfc20eaa7L ^ 0xac7acd0e0c6c0b88L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // Decrypt the property names; each chunk after the first is prefixed by its length
            final String[] strings = new String[3];
            {
                int count = 0;
                final String string = "";
                final int length = string.length();
                int chunkLength = 8;
                int offset = -1;

                while (true) {
                    offset++;
                    final String chunk = string.substring(offset, offset + chunkLength);
                    strings[count++] = decodeChars(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();

                    offset += chunkLength;
                    if (offset >= length) {
                        break;
                    }

                    chunkLength = string.charAt(offset);
                }
            }

            shapeProperty = DirectionProperty.create(strings[0], Plane.HORIZONTAL);
            waterloggedProperty = BooleanProperty.create(strings[1]);
            armProperty = EnumProperty.create(strings[2], Half.class);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public strictfp boolean onActivated(final World world, final BlockPos pos, final BlockState state, final Player player, final Direction facing, final float hitX, final float hitY, final float hitZ) {
        if (this.material != Material.IRON) {
            final BlockState cycled = state.cycle(waterloggedProperty);
            world.setBlockState(pos, cycled, 2);
            final int eventId = (Boolean) cycled.getValue(waterloggedProperty) ? 1003 : 1006;
            world.playEvent(player, eventId, pos, 0);
        }
        return true;
    }

    @Override
    public strictfp void onNeighborChanged(final World world, final BlockPos pos, final BlockState state, final Block neighbor) {
        if (world.isRemote) {
            return;
        }
        final BlockPos attached = pos.offset(((Direction) state.getValue(shapeProperty)).getOpposite());
        if (!isConnectable(world.getBlockState(attached).getBlock())) {
            world.removeBlock(pos);
            this.dropAsItem(world, pos, state, 0);
            return;
        }

        final boolean powered = world.isPowered(pos);
        if (!powered && !neighbor.canProvidePower()) {
            return;
        }
        final boolean current = (Boolean) state.getValue(waterloggedProperty);
        if (current == powered) {
            return;
        }
        world.setBlockState(pos, state.withProperty(waterloggedProperty, Boolean.valueOf(powered)), 2);

        int n;
        if (powered) { n = 1003; } else { n = 1006; }
        world.playEvent(null, n, pos, 0);
    }

    protected Trapdoor(final Material material) {
        super(material);
        this.setDefaultState(stateContainer.getBaseState()
                .withProperty(Trapdoor.shapeProperty, Direction.NORTH)
                .withProperty(Trapdoor.waterloggedProperty, Boolean.FALSE)
                .withProperty(Trapdoor.armProperty, Half.BOTTOM));
        setBounds(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
        this.setCreativeTab(CreativeTab.REDSTONE);
    }

    protected static final strictfp Direction sideFromIndex(final int i) {
        try {
            switch (i & 3) {
                case 0:
                    return Direction.NORTH;
                case 1:
                    return Direction.SOUTH;
                case 2:
                    return Direction.WEST;
                default:
                    return Direction.EAST;
            }
        } catch (Throwable t) {throw rethrowUnchecked(t);}
    }

    public strictfp void updateConnections(final BlockState state) {
        if (state.getBlock() != this) {
            return;
        }
        final boolean top = state.getValue(Trapdoor.armProperty) == Half.TOP;
        final Boolean open = (Boolean) state.getValue(Trapdoor.waterloggedProperty);
        final Direction facing = (Direction) state.getValue(Trapdoor.shapeProperty);
        if (top) {
            this.setBounds(0.0F, 0.8125F, 0.0F, 1.0F, 1.0F, 1.0F);
        } else {
            this.setBounds(0.0F, 0.0F, 0.0F, 1.0F, 0.1875F, 1.0F);
        }
        if (open) {
            if (facing == Direction.NORTH) {
                this.setBounds(0.0F, 0.0F, 0.8125F, 1.0F, 1.0F, 1.0F);
            }
            if (facing == Direction.SOUTH) {
                this.setBounds(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.1875F);
            }
            if (facing == Direction.WEST) {
                this.setBounds(0.8125F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
            }
            if (facing == Direction.EAST) {
                this.setBounds(0.0F, 0.0F, 0.0F, 0.1875F, 1.0F, 1.0F);
            }
        }
    }

    @Override
    public strictfp HitResult rayTrace(final World world, final BlockPos pos, final Vec3 start, final Vec3 end) {
        this.updateBounds(world, pos);
        return super.rayTrace(world, pos, start, end);
    }

    @Override
    public strictfp void updateBounds(final BlockAccess access, final BlockPos pos) {
        updateConnections(access.getBlockState(pos));
    }

    @Override
    public strictfp boolean isPassable(final BlockAccess access, final BlockPos pos) {
        return (Boolean) access.getBlockState(pos).getValue(waterloggedProperty);
    }

    @Override
    public strictfp boolean isFullCube() {
        return false;
    }

    @Override
    public strictfp RenderLayer getRenderLayer() {
        return RenderLayer.CUTOUT;
    }

    protected static final strictfp int sideBits(final Direction facing) {
        try {
            switch (facing) {
                case NORTH: {
                    return 0;
                }
                case SOUTH: {
                    return 1;
                }
                case WEST: {
                    return 2;
                }
                default: {
                    return 3;
                }
            }
        } catch (Throwable t) {throw rethrowUnchecked(t);}
    }

    @Override
    public strictfp boolean canPlaceOnSide(final World world, final BlockPos pos, final Direction facing) {
        try {
            if (facing.getAxis().isVertical()) {
                return false;
            }
            if (!isConnectable(world.getBlockState(pos.offset(facing.getOpposite())).getBlock())) {
                return false;
            }
            return true;
        } catch (Throwable t) {throw rethrowUnchecked(t);}
    }

    private static final strictfp boolean isConnectable(final Block block) {
        try {
            if (block.getMaterial().isOpaque() && block.isFullCube() || (block == Blocks.GLOWSTONE)) {
                return true;
            }
            return (block instanceof SlabBlock) || (block instanceof StairsBlock);
        } catch (Throwable t) {throw rethrowUnchecked(t);}
    }

    @Override
    public strictfp BlockState getStateFromMeta(final int meta) {
        try {
            // The low two bits select the side, bit 4 the flag and bit 8 the upper half
            return this.getDefaultState().withProperty(Trapdoor.shapeProperty, sideFromIndex(meta)).withProperty(Trapdoor.waterloggedProperty, Boolean.valueOf((meta & 4) != 0)).withProperty(Trapdoor.armProperty, ((meta & 8) == 0) ? Half.BOTTOM : Half.TOP);
        } catch (Throwable t) {throw rethrowUnchecked(t);}
    }

    @Override
    public strictfp int getMetaFromState(final BlockState state) {
        int meta = 0 | sideBits((Direction) state.getValue(shapeProperty));
        if ((Boolean) state.getValue(waterloggedProperty)) {
            meta |= 4;
        }
        if (state.getValue(armProperty) == Half.TOP) {
            meta |= 8;
        }
        return meta;
    }

    @Override
    protected strictfp StateContainer createStateContainer() {
        return new StateContainer(this, new Property[]{Trapdoor.shapeProperty, Trapdoor.waterloggedProperty, Trapdoor.armProperty});
    }

    @Override
    public strictfp BoundingBox getSelectionBox(final World world, final BlockPos pos) {
        this.updateBounds(world, pos);
        return super.getSelectionBox(world, pos);
    }

    @Override
    public strictfp BoundingBox getCollisionBox(final World world, final BlockPos pos, final BlockState state) {
        this.updateBounds(world, pos);
        return super.getCollisionBox(world, pos, state);
    }

    @Override
    public strictfp BlockState getStateForPlacement(final World world, final BlockPos pos, final Direction facing, final float hitX, final float hitY, final float hitZ, final int meta, final LivingEntity placer) {
        try {
            BlockState state;
            state = this.getDefaultState();

            if (facing.getAxis().isHorizontal()) {
                state = state.withProperty(Trapdoor.shapeProperty, facing).withProperty(Trapdoor.waterloggedProperty, Boolean.FALSE).withProperty(Trapdoor.armProperty, ((hitY > 0.5F) ? Half.TOP : Half.BOTTOM));
            }
            return state;
        } catch (Throwable t) {throw rethrowUnchecked(t);}
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
