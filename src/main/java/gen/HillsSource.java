package gen;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import game.GenLayer;
import game.IntCache;
import game.Biome;

public final class HillsSource extends GenLayer {

    /**
     * The Log4j2 API for logging.
     *
     * @see org.apache.logging.log4j.LogManager
     * @see org.apache.logging.log4j.Logger
     */
    private static transient Logger logger;
    /**
     * The prefix of the debug message logged for codes above 255.
     */
    private static transient String prefix;
    private transient GenLayer right;
    /**
     * When set, the checks on this flag throw a {@link NullPointerException}.
     */
    public static transient boolean guard;
    private static transient long seed = Bootstrap2.combine(0x9de3a925afa950ddL ^ 0xc59020971ff8c970L,
            0xa586b1d065a72ac3L ^ 0x28b0d31e25820919L, MethodHandles.lookup().lookupClass())
            .update(0x6e10fa3d2cb16e49L ^ 0x6e106e31af6fc993L);

    static {
        try {
            // The DES key bytes are taken from the high byte down to the low byte of the stamp.
            long stamp = seed ^ 0x14C9544106A1L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[]{(byte)(int)(stamp >>> 56), (byte)(int)(stamp << 8 >>> 56), (byte)(int)(stamp << 16 >>> 56), (byte)(int)(stamp << 24 >>> 56), (byte)(int)(stamp << 32 >>> 56), (byte)(int)(stamp << 40 >>> 56), (byte)(int)(stamp << 48 >>> 56), (byte)(int)(stamp << 56 >>> 56)})), new IvParameterSpec(new byte[8]));

            HillsSource.prefix = decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            HillsSource.logger = LogManager.getLogger();
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Decodes one-, two- and three-byte sequences into chars.
     */
    private static final strictfp String decodeBytes(final byte[] bytes) {
        int j = 0;
        final int len = bytes.length;
        final char[] chars = new char[len];
        for(int i = 0; i < len; i++) {
            int k = (int)(bytes[i] & 0xFF);
            if(k < 192) {
                chars[j++] = (char)k;
                if (HillsSource.guard) {
                    throw null;
                }
                continue;
            }
            if(k < 224) {
                chars[j++] = (char)(((k & 0x1F) << 6) | (bytes[++i] & 0x3F));
                if (HillsSource.guard) {
                    throw null;
                }
                continue;
            }
            if(i < len - 2) {
                chars[j++] = (char)(((k & 0xF) << 12) | ((bytes[++i] & 0x3F) << 6) | (bytes[++i] & 0x3F));
            }
            if (HillsSource.guard) {
                throw null;
            }
        }
        return new String(chars, 0, j);
    }

    /**
     * Constructs a new HillsSource.
     *
     * @param seed The seed passed to the parent {@link Source}.
     * @param left The {@link Source} providing the codes to be varied.
     * @param right The {@link Source} deciding where the codes are varied.
     */
    public HillsSource(final long seed, final GenLayer left, final GenLayer right) {
        super(seed);
        this.parent = left;
        this.right = right;
    }

    /**
     * Computes {@code w * h} values for the given area from the two parent sources.
     *
     * @param x The x coordinate of the area's origin.
     * @param y The y coordinate of the area's origin.
     * @param w The width of the area.
     * @param h The height of the area.
     * @return An array of {@code w * h} values.
     */
    @Override
    public strictfp int[] getInts(int x, int y, int w, int h) {
        final int[] leftArray = parent.getInts(x - 1, y - 1, w + 2, h + 2);
        final int[] rightArray = right.getInts(x - 1, y - 1, w + 2, h + 2);
        final int[] array = IntCache.allocate(w * h);
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                note((long)(j + x), (long)(i + y));
                final int code = leftArray[j + 1 + (i + 1) * (w + 2)];
                final int noise = rightArray[j + 1 + (i + 1) * (w + 2)];
                final boolean marked = (noise - 2) % 29 == 0;
                if (code > 255) {
                    HillsSource.logger.debug(new StringBuilder(HillsSource.prefix).append(code).toString());
                    if (HillsSource.guard) {
                        throw null;
                    }
                }
                // Codes below 128 whose noise gives 1 take their +128 variant when it exists.
                if (code != 0 && noise >= 2 && (noise - 2) % 29 == 1 && code < 128) {
                    if (Biome.find(code + 128) != null) {
                        array[j + i * w] = code + 128;
                    } else {
                        array[j + i * w] = code;
                    }
                    continue;
                }
                if (nextInt(3) != 0 && !marked) {
                    array[j + i * w] = code;
                    continue;
                }
                int variant = code;
                if (code == ((Biome) Biome.desert).value) {
                    variant = ((Biome) Biome.desertHills).value;
                } else if (code == ((Biome) Biome.forest).value) {
                    variant = ((Biome) Biome.forestHills).value;
                } else if (code == ((Biome) Biome.birchForest).value) {
                    variant = ((Biome) Biome.birchForestHills).value;
                } else if (code == ((Biome) Biome.roofedForest).value) {
                    variant = ((Biome) Biome.plains).value;
                } else if (code == ((Biome) Biome.taiga).value) {
                    variant = ((Biome) Biome.taigaHills).value;
                } else if (code == ((Biome) Biome.redwoodTaiga).value) {
                    variant = ((Biome) Biome.redwoodTaigaHills).value;
                } else if (code == ((Biome) Biome.coldTaiga).value) {
                    variant = ((Biome) Biome.coldTaigaHills).value;
                } else if (code == ((Biome) Biome.plains).value) {
                    if (nextInt(3) == 0) {
                        variant = ((Biome) Biome.forestHills).value;
                    } else {
                        variant = ((Biome) Biome.forest).value;
                    }
                } else if (code == ((Biome) Biome.icePlains).value) {
                    variant = ((Biome) Biome.iceMountains).value;
                } else if (code == ((Biome) Biome.jungle).value) {
                    variant = ((Biome) Biome.jungleHills).value;
                } else if (code == ((Biome) Biome.ocean).value) {
                    variant = ((Biome) Biome.deepOcean).value;
                } else if (code == ((Biome) Biome.extremeHills).value) {
                    variant = ((Biome) Biome.extremeHillsWithTrees).value;
                } else if (code == ((Biome) Biome.savanna).value) {
                    variant = ((Biome) Biome.savannaPlateau).value;
                } else if (test(code, ((Biome) Biome.mesaRock).value)) {
                    variant = ((Biome) Biome.mesa).value;
                } else if (code == ((Biome) Biome.deepOcean).value && nextInt(3) == 0) {
                    if (nextInt(2) == 0) {
                        variant = ((Biome) Biome.plains).value;
                    } else {
                        variant = ((Biome) Biome.forest).value;
                    }
                }
                if (marked && variant != code) {
                    if (Biome.find(variant + 128) != null) {
                        variant += 128;
                    } else {
                        variant = code;
                    }
                }
                if (variant == code) {
                    array[j + i * w] = code;
                    continue;
                }
                final int up = leftArray[j + 1 + (i + 1 - 1) * (w + 2)];
                final int east = leftArray[j + 1 + 1 + (i + 1) * (w + 2)];
                final int west = leftArray[j + 1 - 1 + (i + 1) * (w + 2)];
                final int down = leftArray[j + 1 + (i + 1 + 1) * (w + 2)];
                int count = 0;
                if (test(up, code)) {
                    count++;
                }
                if (test(east, code)) {
                    count++;
                }
                if (test(west, code)) {
                    count++;
                }
                if (test(down, code)) {
                    count++;
                }
                // The variant is kept only where at least three neighbours match the original code.
                if (count >= 3) {
                    array[j + i * w] = variant;
                } else {
                    array[j + i * w] = code;
                }
            }
        }
        return array;
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
