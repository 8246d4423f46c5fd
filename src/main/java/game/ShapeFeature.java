/*
 * Defines a biome whose simple variant has a snow top and places extra spike and path features
 * before the normal decoration. A static initializer derives a per-class key, decrypts a name
 * suffix with DES and decodes the bytes into chars. createMutation uses that suffix to name the
 * simple variant it builds, and changes its colour, climate and height fields.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;

public final class ShapeFeature extends Biome {
    private transient SpikeGenerator primaryPlacer = new SpikeGenerator();
    private transient PathGenerator secondaryPlacer = new PathGenerator(4);
    private transient boolean simple;
    /**
     * The key is computed from the constants and the class's own lookup class, so it depends on
     * which class runs this initializer.
     */
    private static transient long classKey = Bootstrap2.combine(0x9966064174764726L ^ 0x8d65fee5ffb50742L,
            0x74e3f703314fd028L ^ 0xda233a6377e1d7d4L, MethodHandles.lookup().lookupClass())
            .update(0x5a0e06384dd16755L ^ 0x5a0e7df731f6ce4aL);
    private static transient String nameSuffix;

    // Decrypts the suffix that is appended to the name of the mutated biome.
    static {
        try {
            // The 64-bit key is split big-endian into the 8 DES key bytes: byte 0 is the top 8
            // bits, and each later byte comes from shifting the next 8 bits to the top.
            long key = classKey ^ (0x79d1101818c1266L ^ 0x79d593c591c5c57L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Any failure here is rethrown unchecked, so class initialization fails rather than
            // leaving nameSuffix null.
            nameSuffix = decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Turns one-, two- and three-byte sequences back into chars.
    private static String decodeString(byte[] bytes) {
        int count = 0;
        int length = bytes.length;
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Bytes below 0xC0 are copied unchanged as chars. Lead bytes 0xC0-0xDF merge 5 bits
            // with the next byte's 6 bits, so 0xC3 0xA9 gives (3<<6)|0x29 = 0xE9.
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
        }
        return new String(chars, 0, count);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public AbstractTreeGenerator getTreeGenerator(Random random) {
        return new PineTreeGenerator(false);
    }

    @Override
    public void decorate(World worldIn, Random random, BlockPos pos) {
        // Extra features are added only for the simple variant, and only while FlowState reports
        // no flags. Offsets of 8..23 from pos are snapped to the top block before placing;
        // super.decorate runs in every case.
        if (FlowState.current() == null && simple) {
            for (int i = 0; i < 3; i++) {
                int x = random.nextInt(16) + 8;
                int z = random.nextInt(16) + 8;
                primaryPlacer.generate(worldIn, random, worldIn.getTopPosition(pos.add(x, 0, z)));
            }
            for (int i = 0; i < 2; i++) {
                int x = random.nextInt(16) + 8;
                int z = random.nextInt(16) + 8;
                secondaryPlacer.generate(worldIn, random, worldIn.getTopPosition(pos.add(x, 0, z)));
            }
        }

        super.decorate(worldIn, random, pos);
    }

    @Override
    protected Biome createMutation(int id) {
        Biome shapefeature = new ShapeFeature(id, true).setColor(13828095, true).setName(biomeName + nameSuffix)
                .enableSnow().setClimate(0.0F, 0.5F)
                .setHeight(new Biome.Height(baseHeight + 0.1F, heightVariation + 0.1F));
        // These assignments come after the builder chain, so they are the values the returned
        // biome holds in these fields.
        shapefeature.baseHeight = baseHeight + 0.3F;
        shapefeature.heightVariation = heightVariation + 0.4F;
        return shapefeature;
    }

    public ShapeFeature(int minHeight, boolean simple) {
        super(minHeight);
        this.simple = simple;
        if (this.simple) {
            this.topBlock = Blocks.SNOW.getDefaultState();
        }

        // Every instance starts with an empty creature spawn list, simple or not.
        this.spawnableCreatures.clear();
    }
}
