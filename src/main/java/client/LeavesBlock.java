/*
 * Defines shared behaviour for leaf blocks: foliage tinting, fancy or fast rendering, sapling
 * drops, rain drips and decay. Breaking a leaf block flags nearby leaves with CHECK_DECAY. Random
 * ticks then pass flagged, decayable leaves to updateTick, which maps logs and leaves in a 9×9×9
 * cube into the shared surroundings lattice. It spreads distances outward from the logs and
 * destroys the block if no log is close enough. Both property names are decrypted in the static
 * initializer, so class loading fails if that step throws.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.ParticleType;
import game.World;
import game.BlockAccess;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.Material;
import game.RenderLayer;
import property.BooleanProperty;
import game.ItemStack;
import game.Item;
import game.CreativeTab;
import world.BlockPos;
import world.MutableBlockPos;
import game.PlanksBlock;
import game.BaseLeavesBlock;
import game.FoliageColors;
import game.BiomeColors;

public abstract class LeavesBlock
extends BaseLeavesBlock {
    /**
     * Boolean block property whose name is decrypted in the static initializer; updateTick only
     * decays leaves where it is true.
     */
    public static transient BooleanProperty DECAYABLE;
    /**
     * Distance lattice of 32×32×32 cells, indexed as (dx+16)*1024 + (dy+16)*32 + dz+16. It is
     * allocated on first use and reused by later decay checks, so cells outside the current cube
     * keep old values.
     */
    transient int[] surroundings;
    /**
     * Set by setFancyGraphics; chooses the cutout render layer over the solid one.
     */
    protected transient boolean enabled;
    /**
     * Derived once at class load from two constants and this class; methods XOR it with their own
     * constants, and the static initializer turns one such value into the DES key.
     */
    private static transient long key = Bootstrap2.combine(0xe25b85d5afeecd0cL, 0xa173288295e7a1b0L, MethodHandles.lookup().lookupClass()).update(0x27aa9f2eb12L);
    /**
     * Boolean property marking leaves that must be checked for decay; breakBlock sets it, and
     * updateTick clears it or destroys the block.
     */
    public static transient BooleanProperty CHECK_DECAY;
    /**
     * Set to 0 for fancy graphics and 1 otherwise.
     */
    protected transient int mode;
    public static transient boolean aborted;

    /**
     * Base 1-in-N chance of dropping a sapling; dropBlockAsItemWithChance lowers it for fortune,
     * and subclasses may override it.
     */
    protected strictfp int getDropChance(BlockState state) {
        return 20;
    }

    // Decodes bytes of one, two or three byte sequences into characters.
    private static strictfp String decodeUtf8(byte[] bytes) {
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int current = bytes[index] & 0xFF;
            if (current < 0xC0) {
                chars[count++] = (char)current;
                if (aborted) throw null;
            } else if (current < 0xE0) {
                chars[count++] = (char)((char)(current & 0x1F) << 6 | (char)(bytes[++index] & 0x3F));
                if (aborted) throw null;
            } else if (index < length - 2) {
                chars[count++] = (char)((char)(current & 0x0F) << 12 | (char)(bytes[++index] & 0x3F) << 6 | (char)(bytes[++index] & 0x3F));
            }
            ++index;
            if (aborted) throw null;
        }
        return new String(chars, 0, count);
    }

    @Override
    public strictfp int getRenderColor(BlockState state) {
        // Same base foliage tint for every state; colorMultiplier supplies the per-position biome
        // tint.
        return FoliageColors.getBasicColor();
    }

    /**
     * Subclasses map block metadata to the wood type of their leaves.
     */
    public abstract PlanksBlock.WoodType getWoodType(int meta);

    @Override
    public strictfp void randomDisplayTick(World world, BlockPos pos, BlockState state, Random random) {
        long l = key ^ 0x16035f052c56L;
        if (!world.isRainingAt(pos.up())) return;
        try {
            if (World.hasSolidTopSurface(world, pos.down())) return;
        }
        catch (FlowException exception) {
            throw propagate(exception);
        }
        try {
            if (aborted) throw null;
            if (random.nextInt(15) != 1) return;
        }
        catch (FlowException exception) {
            throw propagate(exception);
        }
        if (aborted) throw null;
        double particleX = (double)pos.getX() + (double)random.nextFloat();
        // Slightly below the block's bottom face, so the drip appears to fall from its underside.
        double particleY = (double)pos.getY() - 0.05;
        double particleZ = (double)pos.getZ() + (double)random.nextFloat();
        world.spawnParticle(ParticleType.DRIP_WATER, particleX, particleY, particleZ, 0.0, 0.0, 0.0, new int[0]);
    }

    @Override
    public strictfp void dropBlockAsItemWithChance(World world, BlockPos pos, BlockState state, float chance, int fortune) {
        long l = key ^ 0x3fb47b041d4bL;
        if (world.isRemote) return;
        int dropChance = this.getDropChance(state);
        if (fortune > 0) {
            dropChance -= 2 << fortune;
            if (dropChance < 10) {
                dropChance = 10;
            }
        }
        if (world.rand.nextInt(dropChance) == 0) {
            Item item = this.getItemDropped(state, world.rand, fortune);
            this.spawnAsEntity(world, pos, new ItemStack(item, 1, this.damageDropped(state)));
        }
        int bonusChance = 200;
        if (fortune > 0) {
            bonusChance -= 10 << fortune;
            if (bonusChance < 40) {
                bonusChance = 40;
            }
        }
        this.dropBonusItem(world, pos, state, bonusChance);
    }

    /**
     * Hook for subclasses to drop an extra item at 1 in chance; it does nothing here.
     */
    protected strictfp void dropBonusItem(World world, BlockPos pos, BlockState state, int chance) {
    }

    /**
     * Random ticking is what makes updateTick run for decay checks. Light opacity 1 lets light
     * pass through with only slight dimming.
     */
    public LeavesBlock() {
        super(Material.LEAVES, false);
        this.setTickRandomly(true);
        this.setCreativeTab(CreativeTab.DECORATIONS);
        this.setHardness(0.2f);
        this.setLightOpacity(1);
        this.setStepSound(GRASS_SOUND);
    }

    @Override
    public strictfp RenderLayer getBlockLayer() {
        long l = key ^ 0x700e29c7e704L;
        // Fast graphics draw leaves as solid cubes; fancy graphics need the cutout layer for their
        // transparent pixels.
        if (!this.enabled) return RenderLayer.SOLID;
        if (aborted) throw null;
        return RenderLayer.CUTOUT_MIPPED;
    }

    @Override
    public strictfp boolean isVisuallyOpaque() {
        return false;
    }

    @Override
    public strictfp boolean isOpaqueCube() {
        long l = key ^ 0x2632ef87fcd5L;
        // Fancy leaves show the blocks behind them, so they must not count as opaque for face
        // culling.
        if (fancyGraphics) {
            if (aborted) throw null;
            return false;
        }
        return true;
    }

    @Override
    public strictfp int quantityDropped(Random random) {
        long l = key ^ 0x52db9e6a8a2bL;
        // One sapling in 20 from plain quantity rolls; dropBlockAsItemWithChance applies its own
        // fortune-scaled chance instead.
        if (random.nextInt(20) == 0) {
            if (aborted) throw null;
            return 1;
        }
        return 0;
    }

    @Override
    public strictfp Item getItemDropped(BlockState state, Random random, int fortune) {
        return Item.fromBlock(Blocks.SAPLING);
    }

    @Override
    public strictfp int colorMultiplier(BlockAccess blockAccess, BlockPos pos, int renderPass) {
        return BiomeColors.getFoliageColor(blockAccess, pos);
    }

    /**
     * Drops the current state's items with no fortune, then clears the position; updateTick uses
     * it when leaves decay.
     */
    private strictfp void destroy(World world, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        this.dropBlockAsItem(world, pos, state, 0);
        world.setBlockToAir(pos);
    }

    @Override
    public strictfp int getBlockColor() {
        // Fixed foliage colour used where no world position is available.
        return FoliageColors.getColor(0.5, 1.0);
    }

    @Override
    public strictfp void breakBlock(World world, BlockPos pos, BlockState state) {
        long l = key ^ 0x141b9aa597f7L;
        int radius = 1;
        int area = radius + 1;
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        if (!world.isAreaLoaded(new BlockPos(x - area, y - area, z - area), new BlockPos(x + area, y + area, z + area))) return;
        if (aborted) throw null;
        // flag the surrounding leaves for a decay check
        for (int dx = -radius; dx <= radius; ++dx) {
            if (aborted) throw null;
            for (int dy = -radius; dy <= radius; ++dy) {
                if (aborted) throw null;
                for (int dz = -radius; dz <= radius; ++dz) {
                    BlockPos neighbourPos = pos.add(dx, dy, dz);
                    BlockState neighbourState = world.getBlockState(neighbourPos);
                    if (neighbourState.getBlock().getMaterial() != Material.LEAVES) continue;
                    // Leaves already flagged are skipped, which avoids a redundant state write.
                    if (((Boolean)neighbourState.getValue(CHECK_DECAY)).booleanValue()) continue;
                    if (aborted) throw null;
                    BlockState updatedState = neighbourState.withProperty(CHECK_DECAY, Boolean.TRUE);
                    world.setBlockState(neighbourPos, updatedState, 4);
                    if (aborted) throw null;
                }
            }
        }
    }

    @Override
    public strictfp void updateTick(World world, BlockPos pos, BlockState state, Random random) {
        long l = key ^ 0x1ad13bc4f6fcL;
        String[] flags = FlowState.current();
        int radius = world.isRemote ? 1 : 0;
        if (flags == null) {
            if (radius != 0) return;
            if (aborted) throw null;
            boolean checkDecay = ((Boolean)state.getValue(CHECK_DECAY)).booleanValue();
            if (aborted) throw null;
            if (!checkDecay) return;
            boolean decayable;
            try {
                if (aborted) throw null;
                decayable = ((Boolean)state.getValue(DECAYABLE)).booleanValue();
            }
            catch (FlowException exception) {
                throw propagate(exception);
            }
            if (aborted) throw null;
            if (!decayable) return;
            if (aborted) throw null;
            // Four matches the four spreading passes below, so a leaf more than four steps from a
            // log stays unreached.
            radius = 4;
        }
        int area = radius + 1;
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        // A lattice of 32 per side centred at 16 holds the ±4 cube plus its one-cell border;
        // indices stay between 11 and 21 on each axis.
        int size = 32;
        int sizeSquared = size * size;
        int center = size / 2;
        if (flags != null) {
            this.surroundings = new int[size * size * size];
        } else if (this.surroundings == null) {
            if (aborted) throw null;
            this.surroundings = new int[size * size * size];
        }
        // Includes one block beyond the radius so every lookup in the cube stays inside loaded
        // chunks.
        boolean loaded = world.isAreaLoaded(new BlockPos(x - area, y - area, z - area), new BlockPos(x + area, y + area, z + area));
        int result;
        if (flags != null) {
            result = loaded ? 1 : 0;
        } else {
            if (loaded) {
                if (aborted) throw null;
                MutableBlockPos mutablePos = new MutableBlockPos();
                // logs count as 0, leaves as -2 and anything else as -1
                for (int dx = -radius; dx <= radius; ++dx) {
                    if (aborted) throw null;
                    for (int dy = -radius; dy <= radius; ++dy) {
                        for (int dz = -radius; dz <= radius; ++dz) {
                            Block block = world.getBlockState(mutablePos.set(x + dx, y + dy, z + dz)).getBlock();
                            int index = (dx + center) * sizeSquared + (dy + center) * size + dz + center;
                            boolean isLog = block == Blocks.LOG;
                            if (!isLog) {
                                if (aborted) throw null;
                                isLog = block == Blocks.LOG_2;
                            }
                            if (isLog) {
                                this.surroundings[index] = 0;
                                if (aborted) throw null;
                            } else if (block.getMaterial() == Material.LEAVES) {
                                this.surroundings[index] = -2;
                            } else {
                                this.surroundings[index] = -1;
                            }
                        }
                    }
                }
                // spread the distance from the logs through the connected leaves
                for (int pass = 1; pass <= 4; ++pass) {
                    for (int dx = -radius; dx <= radius; ++dx) {
                        for (int dy = -radius; dy <= radius; ++dy) {
                            for (int dz = -radius; dz <= radius; ++dz) {
                                int index = (dx + center) * sizeSquared + (dy + center) * size + dz + center;
                                // Only cells reached on the previous pass spread, so each leaf
                                // keeps the smallest distance found.
                                if (this.surroundings[index] != pass - 1) continue;
                                if (this.surroundings[index - sizeSquared] == -2) {
                                    if (aborted) throw null;
                                    this.surroundings[index - sizeSquared] = pass;
                                }
                                if (this.surroundings[index + sizeSquared] == -2) {
                                    if (aborted) throw null;
                                    this.surroundings[index + sizeSquared] = pass;
                                }
                                if (this.surroundings[index - size] == -2) {
                                    if (aborted) throw null;
                                    this.surroundings[index - size] = pass;
                                }
                                if (this.surroundings[index + size] == -2) {
                                    if (aborted) throw null;
                                    this.surroundings[index + size] = pass;
                                }
                                if (this.surroundings[index - 1] == -2) {
                                    if (aborted) throw null;
                                    this.surroundings[index - 1] = pass;
                                }
                                if (this.surroundings[index + 1] == -2) {
                                    if (aborted) throw null;
                                    this.surroundings[index + 1] = pass;
                                }
                            }
                        }
                    }
                }
            }
            // The block's own cell: 0 to 4 means a log is within reach, and a negative value means
            // none was found.
            result = this.surroundings[center * sizeSquared + center * size + center];
        }
        // A supported leaf only loses its CHECK_DECAY flag, so it is not checked again until a
        // nearby block breaks.
        if (flags == null && result >= 0) {
            try {
                if (aborted) throw null;
                world.setBlockState(pos, state.withProperty(CHECK_DECAY, Boolean.FALSE), 4);
            }
            catch (FlowException exception) {
                throw propagate(exception);
            }
            if (aborted) throw null;
            return;
        }
        try {
            this.destroy(world, pos);
        }
        catch (FlowException exception) {
            throw propagate(exception);
        }
        if (aborted) throw null;
    }

    /**
     * Updates both this block's render layer and the inherited fancyGraphics flag that
     * isOpaqueCube reads.
     */
    public strictfp void setFancyGraphics(boolean fancy) {
        long l = key ^ 0x93531d0030fL;
        this.enabled = fancy;
        fancyGraphics = fancy;
        if (fancy && aborted) throw null;
        this.mode = fancy ? 0 : 1;
    }

    /**
     * Returns the exception unchanged so each call site can rethrow it with throw.
     */
    private static strictfp FlowException propagate(FlowException exception) {
        return exception;
    }

    /**
     * The unchecked cast lets any Throwable, checked ones included, be thrown without a throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts the names of the two block properties.
    static {
        try {
            long l = key ^ 0x9bb90b37182L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int cipherMode = 2;
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte)(l << index * 8 >>> 56);
                ++index;
                if (aborted) throw null;
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            byte[] iv = new byte[8];
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(cipherMode, secretKey, ivParameterSpec);
            String[] names = new String[2];
            int count = 0;
            String data = "";
            int length = "".length();
            int chunkLength = 16;
            int offset = -1;
            while (true) {
                // Starting at -1, the pre-increment yields 0 for the first chunk and later skips
                // the one-char length prefix.
                ++offset;
                String chunk = data.substring(offset, offset + chunkLength);
                int marker = -1;
                if (aborted) throw null;
                String name = decodeUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (aborted) throw null;
                names[count++] = name;
                if ((offset += chunkLength) >= length) break;
                chunkLength = data.charAt(offset);
                if (aborted) throw null;
            }
            String[] decrypted = names;
            if (aborted) throw null;
            DECAYABLE = BooleanProperty.create(decrypted[0]);
            CHECK_DECAY = BooleanProperty.create(decrypted[1]);
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
}
