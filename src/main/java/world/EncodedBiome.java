/*
 * Configures a low plains-style biome that spawns horses, sets trees per chunk to -999 and sets
 * default flower and grass counts. Its decoration and flower choice both depend on the biome noise
 * sampled at block coordinates divided by 200; below -0.8, it uses tulips and denser flowers,
 * otherwise mixed flowers and extra grass plants. Copies made through createCopy set the flag,
 * which adds a sunflower pass. The copy's name is decrypted once in the static initializer and
 * decoded into the shared biomeName field.
 */
package world;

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

import game.DoublePlantBlock;
import game.FlowerBlock;
import game.Biome;
import game.HorseEntity;
import game.World;

public final strictfp class EncodedBiome extends Biome {

    /**
     * Set only by the static initializer, before any copy can be created, and read by createCopy.
     */
    private static transient String biomeName;
    private static transient long key = Bootstrap2.combine(0x645211138929e062L ^ 0x83eb41e7c3810271L,
                                                           0xf174113ca1eae1c8L ^ 0x25bab5c826423e54L,
                                                           MethodHandles.lookup().lookupClass()).update(0xb7b1f29749ac00b0L ^ 0xb7b1c319d9049645L);
    public static transient boolean disabled;
    protected transient boolean flag;

    /**
     * Decodes a UTF-8 style byte sequence into a string: bytes below 192 become one char, bytes
     * from 192 to 223 combine with the next byte, and higher bytes combine with the next two. For
     * example, 0xC3 0xA9 gives ((3 << 6) | 0x29) = 233. The char array is sized to the byte count
     * because no char takes more than one byte.
     */
    private static final strictfp String decodeBytes(byte[] bytes) {
        int i = 0;
        int length = bytes.length;
        char[] newBytes = new char[length];

        for(int index = 0; index < length; ++index) {
            int value = 255 & bytes[index];
            if (value < 192) {
                newBytes[i++] = (char)value;
            } else if (value < 224) {
                newBytes[i] = (char)((value & 31) << 6);
                ++index;
                newBytes[i] = (char)(newBytes[i] | bytes[index] & 63);
                ++i;
            } else if (index < length - 2) {
                newBytes[i] = (char)((value & 15) << 12);
                ++index;
                newBytes[i] = (char)(newBytes[i] | (bytes[index] & 63) << 6);
                ++index;
                newBytes[i] = (char)(newBytes[i] | bytes[index] & 63);
                ++i;
            }
        }

        return new String(newBytes, 0, i);
    }

    /**
     * These decorator values are only starting points, because decorate overwrites the flower and
     * grass counts on every call.
     */
    public EncodedBiome(int flags) {
        super(flags);
        super.setClimate(0.8F, 0.4F);
        this.setHeight(Biome.Height.LOW_PLAINS);
        this.spawns.add(new Biome.SpawnEntry(HorseEntity.class, 5, 2, 6));
        this.decorator.treesPerChunk = -999;
        this.decorator.flowersPerChunk = 4;
        this.decorator.grassPerChunk = 10;
    }

    private static final strictfp FlowException passThrough(FlowException failure) {
        return failure;
    }

    @Override
    public void decorate(World table, Random random, BlockPos position) {
        long seed = key ^ (0x8eb7c7be91741379L ^ 0x8eb784ff3dfde9b5L);
        String[] names = FlowState.current();
        // Samples at x+8 and z+8, the middle of the 16-block placement range used below.
        double noiseValue = this.noise.sample((double)(position.getX() + 8) / 200.0D, (double)(position.getZ() + 8) / 200.0D);
        int count;
        boolean placeLocal = true;

        try {
            // Reduces the noise to a sign: -1 below -0.8, 0 exactly at it, and 1 above it.
            count = noiseValue < -0.8D ? -1 : (noiseValue == -0.8D ? 0 : 1);
            if (names == null) {
                if (count < 0) {
                    if (disabled) {
                        throw null;
                    }

                    // Denser flowers and sparser grass in the low-noise area; these values remain
                    // on the decorator for super.decorate and for later calls.
                    this.decorator.flowersPerChunk = 15;
                    this.decorator.grassPerChunk = 5;
                    placeLocal = false;
                } else {
                    // Resetting count to 0 makes the loop below place exactly 7 grass features.
                    this.decorator.flowersPerChunk = 4;
                    this.decorator.grassPerChunk = 10;
                    this.features.add(DoublePlantBlock.PlantType.GRASS);
                    count = 0;
                    if (disabled) {
                        throw null;
                    }
                }
            }
        } catch (FlowException failure) {
            throw passThrough(failure);
        }

        if (placeLocal) {
            // with a name table the first placement happens before the bound is checked
            boolean checkBound = names == null;
            // Without a name table, count starts at 0 and the loop runs 7 times. With a name
            // table, count keeps the sign, so the loop runs 8, 7 or 6 times for -1, 0 or 1.
            while (!checkBound || count < 7) {
                checkBound = true;
                int offsetX = random.nextInt(16) + 8;
                int offsetZ = random.nextInt(16) + 8;
                // The height bound is the surface Y at that column plus 32, and it must stay
                // positive, because Random.nextInt rejects a bound of zero or less.
                int offsetY = random.nextInt(table.getHeight(position.offset(offsetX, 0, offsetZ)).getY() + 32);
                this.features.generate(table, random, position.offset(offsetX, offsetY, offsetZ));
                ++count;
            }
        }

        // Only copies made by createCopy have the flag set, so only they add the 10 sunflower
        // placements.
        if (names == null && this.flag) {
            if (disabled) {
                throw null;
            }

            this.features.add(DoublePlantBlock.PlantType.SUNFLOWER);
            for (int i = 0; i < 10; ++i) {
                int offsetX = random.nextInt(16) + 8;
                int offsetZ = random.nextInt(16) + 8;
                int offsetY = random.nextInt(table.getHeight(position.offset(offsetX, 0, offsetZ)).getY() + 32);
                this.features.generate(table, random, position.offset(offsetX, offsetY, offsetZ));
            }
        }

        // Runs last, so the flower and grass counts set above apply to the standard decoration.
        super.decorate(table, random, position);
    }

    @Override
    public FlowerBlock.FlowerType pickBiome(Random random, BlockPos position) {
        long seed = key ^ (0xc5907446231a352fL ^ 0xc590124b9b2371c0L);
        // Unlike decorate, samples without the +8 offset, but it uses the same -0.8 threshold.
        if (this.noise.sample((double)position.getX() / 200.0D, (double)position.getZ() / 200.0D) < -0.8D) {
            int choice = random.nextInt(4);
            switch(choice) {
                case 0:
                    return FlowerBlock.FlowerType.ORANGE_TULIP;
                case 1:
                    return FlowerBlock.FlowerType.RED_TULIP;
                case 2:
                    return FlowerBlock.FlowerType.PINK_TULIP;
                default:
                    return FlowerBlock.FlowerType.WHITE_TULIP;
            }
        } else {
            // Gives a two-in-three chance of the three-way pick, so poppy, houstonia and oxeye
            // daisy each have odds of 2/9 and dandelion has odds of 1/3.
            if (random.nextInt(3) > 0) {
                int choice = random.nextInt(3);
                if (choice == 0) {
                    if (disabled) {
                        throw null;
                    }

                    return FlowerBlock.FlowerType.POPPY;
                }

                if (choice == 1) {
                    if (disabled) {
                        throw null;
                    }

                    return FlowerBlock.FlowerType.HOUSTONIA;
                }

                return FlowerBlock.FlowerType.OXEYE_DAISY;
            } else {
                return FlowerBlock.FlowerType.DANDELION;
            }
        }
    }

    @Override
    protected strictfp Biome createCopy(int flags) {
        long seed = key ^ (0xd4b2b39a078ea334L ^ 0xd4b2e241cce8a10aL);
        EncodedBiome copy = new EncodedBiome(flags);
        copy.setName(biomeName);
        // The flag enables the sunflower pass in decorate for the copy only.
        copy.flag = true;
        copy.setColor(0x8DB360);
        copy.rainfall = 0xD9CB4A;
        return copy;
    }

    /**
     * The unchecked cast lets any Throwable, including a checked one, leave the static initializer
     * without being wrapped in a declared exception.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        String decoded;
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // The eight DES key bytes are this seed in big-endian order: byte 0 is bits 63 to 56,
            // and byte i is taken by shifting left i*8 bits and then right 56 bits.
            long seed = key ^ (0x2c3e16fda638ce23L ^ 0x2c3e49cacd69d0bfL);
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            byte[] plain = cipher.doFinal("".getBytes("ISO-8859-1"));
            // The decrypted bytes go through decodeBytes, and the result is interned so that every
            // copy shares one name instance.
            decoded = decodeBytes(plain).intern();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

        // Any failure above propagates out of class initialization, so the class cannot be used
        // without a name.
        biomeName = decoded;
    }
}
