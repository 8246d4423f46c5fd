/*
 * A plant-like block that hangs on the side of a jungle log, grows through ages 0 to 2, and breaks
 * into bone meal when its support is gone. Its state pairs PART, the side facing the support, with
 * AGE. Both are packed into metadata and set the collision and selection boxes, which widen with
 * age. Random and scheduled ticks first test the support through canConnectTo and remove the block
 * via reset; otherwise a random tick may advance the age. The static initializer must finish
 * before any instance exists, because it creates AGE from a name decrypted with DES.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.StateContainer;
import game.RenderShape;
import game.Property;
import property.IntegerProperty;
import game.ItemStack;
import game.Item;
import game.Items;
import game.Direction;
import world.BlockPos;
import game.BlockAccess;
import game.DirectionalBlock;
import game.DyeColor;
import game.Growable;
import game.LivingEntity;
import game.Material;
import game.OldLogBlock;
import game.PlanksBlock;
import geometry.BoundingBox;
import property.DirectionProperty;

public final class CustomWall extends DirectionalBlock implements Growable {

    /**
     * Assigned only in the static initializer, which runs after the field initializers above, so
     * it is set before any constructor runs; its values run from 0 to 2.
     */
    public static IntegerProperty AGE;
    private static final DirectionProperty PART = DirectionalBlock.defaultValue;

    // per-class key used to decrypt the age property name
    private static long classKey = Bootstrap2.combine(0xb8d54de2baf5b8beL ^ 0xe8efd683c935c9f1L,
            0xc6c0c275c0c68dd9L ^ 0xd9dad5619f2315a0L, MethodHandles.lookup().lookupClass())
            .update(0xf9cabc95a2197710L ^ 0xf9ca0d4768113aadL);

    public CustomWall() {
        super(Material.PLANTS);
        // The default state faces NORTH at age 0; placement later replaces PART.
        registerDefaultState(stateContainer.getBaseState().setValue(PART, Direction.NORTH).setValue(AGE, 0));
        setTickRandomly(true);
    }

    @Override
    public boolean isRandomlyTicking(World level, Random random, BlockPos pos, BlockState state) {
        return true;
    }

    @Override
    public boolean isSignalSource() {
        return false;
    }

    @Override
    public boolean canGrow(World level, BlockPos position, BlockState state, boolean moving) {
        return (Integer) state.getValue(AGE) < 2;
    }

    @Override
    public void grow(World level, Random random, BlockPos position, BlockState state) {
        level.setBlock(position, state.setValue(AGE, (Integer) state.getValue(AGE) + 1), 2);
    }

    @Override
    public void randomTick(World level, BlockPos position, BlockState state, Random random) {
        // A missing jungle-log support takes priority over growth: the block is removed and
        // dropped before any age change.
        if (canConnectTo(level, position, state)) {
            reset(level, position, state);
            return;
        }
        // Growth happens on about one random tick in five and stops at age 2, the property's
        // maximum.
        if (level.random.nextInt(5) == 0) {
            int age = state.getValue(AGE);
            if (age < 2) {
                level.setBlock(position, state.setValue(AGE, age + 1), 2);
            }

        }
    }

    @Override
    public BoundingBox getCollisionShape(World level, BlockPos position) {
        setBlockBoundsBasedOnState(level, position);
        return super.getCollisionShape(level, position);
    }

    @Override
    public void setBlockBoundsBasedOnState(BlockAccess level, BlockPos position) {
        String[] names = FlowState.current();
        BlockState state = level.getBlockState(position);
        Direction side = state.getValue(PART);
        int age = state.getValue(AGE);

        // Box size in sixteenths grows by 2 per age: age 0 gives 4 wide and 5 tall, and age 2
        // gives 8 wide and 9 tall.
        int horizontal = 4 + 2 * age;
        int vertical = 5 + 2 * age;

        float halfHorizontal = horizontal / 2.0F;

        // without names the bounds follow the side; with names the north, west and east bounds are applied in turn
        switch (names == null ? side : Direction.NORTH) {
            case SOUTH:
                // Example at age 0 facing SOUTH: x runs from 6/16 to 10/16, y from 7/16 to 12/16
                // and z from 11/16 to 15/16, so the box sits against the south face with its top
                // fixed at 0.75.
                setBlockBounds((8.0F - halfHorizontal) / 16.0F, (12.0f - (float) vertical) / 16, (15.0f - horizontal) / 16, (8.0F + halfHorizontal) / 16.0F, 0.75F, 0.9375F);
                return;
            case NORTH:
                setBlockBounds((8.0F - halfHorizontal) / 16.0F, (12.0f - (float) vertical) / 16, (0.0625f), (8.0F + halfHorizontal) / 16.0F, 0.75F, (1.0f + horizontal) / 16);
                if (names == null) {
                    return;
                }
            // Reached by fall-through only when names is set; each later call replaces the
            // previous bounds, so the EAST box is the one left in place.
            case WEST:
                setBlockBounds(0.0625f, (12.0f - (float) vertical) / 16, (8.0f - halfHorizontal) / 16, (1.0f + horizontal) / 16, 0.75f, (8.0f + halfHorizontal) / 16);
                if (names == null) {
                    return;
                }
            case EAST:
                setBlockBounds((15.0f - horizontal) / 16, (12.0f - (float) vertical) / 16, (8.0f - halfHorizontal) / 16, 0.9375f, 0.75f, (8.0f + halfHorizontal) / 16);
                break;
            default:
                break;
        }
    }

    @Override
    protected StateContainer createStateDefinition() {
        // PART and AGE are the only state properties, matching the two fields packed by
        // getMetaFromState.
        return new StateContainer(this, new Property[]{PART, AGE});
    }

    @Override
    public void dropBlockAsItemWithChance(World level, BlockPos position, BlockState state, float chance, int fortune) {
        int age = state.getValue(AGE);
        // Only a fully grown block (age 2) yields three bone meal, each spawned as its own
        // one-item stack; chance and fortune do not change the count.
        int count = 1;
        if (age >= 2) {
            count = 3;
        }

        for (int dropCount = 0; dropCount < count; ++dropCount) {
            spawnAsEntity(level, position, new ItemStack(Items.BONE_MEAL, 1, DyeColor.WHITE.getDyeDamage()));
        }

    }

    @Override
    public int getMetaFromState(BlockState state) {
        // The horizontal index fills bits 0 and 1 and the age fills bits 2 and 3, since << binds
        // tighter than |; for example, index 3 at age 2 packs to 3 | 8 = 11.
        return 0
                | ((Direction) state.getValue(PART)).getHorizontalIndex()
                | (Integer) state.getValue(AGE) << 2;
    }

    @Override
    public int getDamageValue(World level, BlockPos position) {
        return DyeColor.WHITE.getDyeDamage();
    }

    @Override
    public void onBlockPlacedBy(World level, BlockPos position, BlockState state, LivingEntity direction, ItemStack itemStack) {
        // Replaces the PART chosen in onBlockPlaced with a side derived from the placer's yaw.
        Direction part = Direction.fromAngle(direction.rotationYaw);

        level.setBlock(position, state.setValue(PART, part), 2);

    }

    @Override
    public boolean isComplexRedstone() {
        return false;
    }

    private void reset(World level, BlockPos position, BlockState state) {
        // The block is cleared first, then drops are spawned from the old state, so the drop count
        // still reflects its age.
        level.setBlock(position, Blocks.AIR.getDefaultState(), 3);
        dropBlockAsItem(level, position, state, 0);
    }

    @Override
    public void updateTick(World level, BlockPos position, BlockState state, Random tickType) {
        // Scheduled ticks only check the support; growth is left to randomTick.
        if (canConnectTo(level, position, state)) {
            reset(level, position, state);
        }
    }

    @Override
    public BlockState getStateFromMeta(int flags) {
        // Reverses getMetaFromState: bits 2 and 3 give the age, so 11 yields age 2, and the
        // direction is read from the same flags by Direction.getHorizontal.
        return getDefaultState()
                .setValue(PART, Direction.getHorizontal(flags))
                .setValue(AGE, (flags & 15) >> 2);
    }

    // true when the neighbour on the attached side is not a jungle log
    public boolean canConnectTo(World level, BlockPos position, BlockState state) {
        // The support is the neighbour one step toward PART; any block other than a LOG, or a LOG
        // of another wood variant, counts as unsupported.
        BlockState neighbor = level.getBlockState(position.offset((Direction) state.getValue(PART)));
        return neighbor.getBlock() != Blocks.LOG
                || neighbor.getValue(OldLogBlock.VARIANT) != PlanksBlock.WoodType.JUNGLE;
    }

    @Override
    public Item getItem(World level, BlockPos position) {
        return Items.BONE_MEAL;
    }

    @Override
    public RenderShape getRenderShape() {
        return RenderShape.MODEL;
    }

    @Override
    public BoundingBox getSelectedBoundingBox(World level, BlockPos position) {
        setBlockBoundsBasedOnState(level, position);
        return super.getSelectedBoundingBox(level, position);
    }

    @Override
    public BlockState onBlockPlaced(World level, BlockPos position, Direction side, float hitX, float hitY, float hitZ, int metadata, LivingEntity direction) {
        Direction part = side;

        // Clicking a top or bottom face falls back to NORTH; the stored PART is the opposite of
        // the clicked face, so it points back at the block that was clicked.
        if (!side.getAxis().isHorizontal()) {
            part = Direction.NORTH;
        }

        return getDefaultState()
                .setValue(PART, part.getOpposite())
                .setValue(AGE, 0);
    }

    // decodes the decrypted bytes as a UTF-8 like sequence
    private static String decode(byte[] bytes) {
        // Bytes below 0xC0 become one char each, 0xC0 to 0xDF start a two-byte sequence and higher
        // bytes a three-byte one, taking the low six bits of each continuation byte. A three-byte
        // lead with fewer than two bytes after it is skipped. count tracks the chars written,
        // which can be fewer than the input length.
        int count = 0;
        int length = bytes.length;
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int value = 0xFF & bytes[index];
            if (value < 0xC0) {
                chars[count++] = (char) value;
            } else if (value < 0xE0) {
                char high = (char) ((char) (value & 0x1F) << 6);
                index++;
                chars[count++] = (char) (high | (char) (bytes[index] & 0x3F));
            } else if (index < length - 2) {
                char high = (char) ((char) (value & 0x0F) << 12);
                index++;
                char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
                index++;
                chars[count++] = (char) (middle | (char) (bytes[index] & 0x3F));
            }
            index++;
        }
        return new String(chars, 0, count);
    }

    /**
     * Casts to an unchecked type parameter so any throwable, checked or not, escapes without a
     * throws clause; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        try {
            long key = classKey ^ (0xb73062eb396d5294L ^ 0xb73043e84c9bec50L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // The 64-bit key is split big-endian into eight DES key bytes: byte 0 is the top byte,
            // and byte i is the key shifted left by i*8 and then down by 56.
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            // Decryption uses CBC mode with an all-zero IV, and doFinal strips the PKCS5 padding.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            String name = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            // The decrypted text, interned, becomes AGE's name, with the range 0 to 2 used by
            // canGrow and randomTick.
            AGE = IntegerProperty.create(name, 0, 2);
        } catch (Throwable thrown) {
            // Any failure here is rethrown unchanged, so class initialization fails and AGE stays
            // unset.
            throw rethrow(thrown);
        }
    }
}
