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

import world.Placement.PlacementStage;
import world.PlacementClimate.Climate;
import game.Biome;

public final strictfp class EncodedBiome extends Biome {

    private static transient String biomeName;
    private static transient long key = Bootstrap2.combine(0x645211138929e062L ^ 0x83eb41e7c3810271L,
                                                           0xf174113ca1eae1c8L ^ 0x25bab5c826423e54L,
                                                           MethodHandles.lookup().lookupClass()).update(0xb7b1f29749ac00b0L ^ 0xb7b1c319d9049645L);
    public static transient boolean disabled;
    protected transient boolean flag;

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

    public EncodedBiome(int flags) {
        super(flags);
        super.setClimate(0.8F, 0.4F);
        this.decorateDefaults(this.defaultBlock);
        this.spawns.add(new Biome.SpawnEntry(Animal.class, 5, 2, 6));
        this.settings.maxHeight = -999;
        this.settings.maxFeatures = 4;
        this.settings.minFeatures = 10;
    }

    private static final strictfp FlowException passThrough(FlowException failure) {
        return failure;
    }

    @Override
    public void decorate(Table table, Random random, BlockPos position) {
        long seed = key ^ (0x8eb7c7be91741379L ^ 0x8eb784ff3dfde9b5L);
        String[] names = FlowState.current();
        double noiseValue = this.noise.sample((double)(position.getX() + 8) / 200.0D, (double)(position.getZ() + 8) / 200.0D);
        int count;
        boolean placeLocal = true;

        try {
            count = noiseValue < -0.8D ? -1 : (noiseValue == -0.8D ? 0 : 1);
            if (names == null) {
                if (count < 0) {
                    if (disabled) {
                        throw null;
                    }

                    this.settings.maxFeatures = 15;
                    this.settings.minFeatures = 5;
                    placeLocal = false;
                } else {
                    this.settings.maxFeatures = 4;
                    this.settings.minFeatures = 10;
                    this.features.add(PlacementStage.LOCAL_MODIFICATIONS);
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
            while (!checkBound || count < 7) {
                checkBound = true;
                int offsetX = random.nextInt(16) + 8;
                int offsetZ = random.nextInt(16) + 8;
                int offsetY = random.nextInt(table.getHeight(position.offset(offsetX, 0, offsetZ)).getY() + 32);
                this.features.generate(table, random, position.offset(offsetX, offsetY, offsetZ));
                ++count;
            }
        }

        if (names == null && this.flag) {
            if (disabled) {
                throw null;
            }

            this.features.add(PlacementStage.UNDERGROUND_ORES);
            for (int i = 0; i < 10; ++i) {
                int offsetX = random.nextInt(16) + 8;
                int offsetZ = random.nextInt(16) + 8;
                int offsetY = random.nextInt(table.getHeight(position.offset(offsetX, 0, offsetZ)).getY() + 32);
                this.features.generate(table, random, position.offset(offsetX, offsetY, offsetZ));
            }
        }

        super.decorate(table, random, position);
    }

    @Override
    public Climate getClimate(Random random, BlockPos position) {
        long seed = key ^ (0xc5907446231a352fL ^ 0xc590124b9b2371c0L);
        if (this.noise.sample((double)position.getX() / 200.0D, (double)position.getZ() / 200.0D) < -0.8D) {
            int choice = random.nextInt(4);
            switch(choice) {
                case 0:
                    return Climate.FROZEN;
                case 1:
                    return Climate.TEMPERATE;
                case 2:
                    return Climate.COOL;
                default:
                    return Climate.COLD;
            }
        } else {
            if (random.nextInt(3) > 0) {
                int choice = random.nextInt(3);
                if (choice == 0) {
                    if (disabled) {
                        throw null;
                    }

                    return Climate.WARM;
                }

                if (choice == 1) {
                    if (disabled) {
                        throw null;
                    }

                    return Climate.HOT;
                }

                return Climate.ARID;
            } else {
                return Climate.NONE;
            }
        }
    }

    @Override
    protected strictfp Biome createCopy(int flags) {
        long seed = key ^ (0xd4b2b39a078ea334L ^ 0xd4b2e241cce8a10aL);
        EncodedBiome copy = new EncodedBiome(flags);
        copy.setName(biomeName);
        copy.flag = true;
        copy.setRainfall(0x8DB360);
        copy.rainfall = 0xD9CB4A;
        return copy;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        String decoded;
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            long seed = key ^ (0x2c3e16fda638ce23L ^ 0x2c3e49cacd69d0bfL);
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            byte[] plain = cipher.doFinal("".getBytes("ISO-8859-1"));
            decoded = decodeBytes(plain).intern();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

        biomeName = decoded;
    }
}
