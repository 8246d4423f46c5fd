/*
 * Loads tile animation definitions from resource packs and keeps them in a static array for later
 * refreshes. initialize drives the chain loadSources, loadSource, parseProperties, loadBytes and
 * loadRawBytes: each pack yields config paths, each config becomes a TextureAnimation holding its
 * image as RGBA bytes, and the combined array is stored in tiles. refreshAll and reload then call
 * refresh on every stored tile, while reset drops them. Logged and looked-up text is held as
 * DES-encrypted strings, decrypted on first use through mutable call sites keyed by an ordinal and
 * a long derived from seed. The aborted flag, the per-thread cipher cache and the decoded-string
 * cache are static state shared by all of these paths.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;
import client.TextureLocation;
import worldgen.ResourcePack;

public final class TileLoader {

    /**
     * Null until initialize stores a loaded array, and null again after reset; reload does nothing
     * while it is null.
     */
    private static TextureAnimation[] tiles;
    /**
     * When set, each `if (aborted) throw null` check below throws a NullPointerException and stops
     * the work in progress; it is public and can be set from outside.
     */
    public static boolean aborted;
    /**
     * Encrypted strings filled once by the static initializer; lookupString indexes it with the
     * unmasked ordinal.
     */
    private static final String[] encodedNames;
    /**
     * Parallel cache of decrypted strings; an entry stays null until its first lookup and is then
     * reused.
     */
    private static String[] decodedNames;
    /**
     * Maps a thread id to an Object[3] holding {Cipher, SecretKeyFactory, IvParameterSpec}, so
     * each thread reuses its own cipher objects across lookups.
     */
    private static final Map cipherByThread = new HashMap(13);

    /**
     * Computed once at class initialization; every method XORs it with its own pair of constants
     * to get the per-method key passed to the string sites.
     */
    private static final long seed = Bootstrap2.combine(0xdb53d5bcac204e97L ^ 0x74a99b9a2f7a75b0L,
            0x5d68c6f18b31becL ^ 0x8ea6b225843c1bb3L, MethodHandles.lookup().lookupClass())
            .update(0x66bff5009143f2abL ^ 0x66bf79eaf50fec2cL);

    static {
        // Decrypts every packed segment into values with one DES key derived from seed, in CBC
        // mode with padding and a zero IV.
        try {
            long key = seed ^ (0x8abafb83615dd8ebL ^ 0x8abac28678562771L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The key is split big-endian: byte 0 takes the top 8 bits, and byte i is shifted left
            // by i*8 then right by 56, so a key of 0x0102030405060708 gives the bytes 01, 02, ...,
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                if (aborted) throw null;
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the IV built in
            // lookupString.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The packed data holds two parts; each segment's length is the char that follows the previous segment.
            String[] values = new String[13];
            // Next free slot in values; one slot is used per decrypted segment.
            int count = 0;
            String encoded = "";
            int length = "".length();
            int segmentLength = 16;
            // Starts at -1 because the loop increments first; after each segment offset points at
            // the length char, and the next increment steps past it to the segment's first char.
            int offset = -1;
            boolean secondPart = false;
            while (true) {
                offset++;
                String segment = encoded.substring(offset, offset + segmentLength);
                if (aborted) throw null;
                // ISO-8859-1 turns each char 0–255 back into exactly one byte, recovering the raw
                // ciphertext; the plaintext bytes are decoded by bytesToString.
                values[count++] = bytesToString(cipher.doFinal(segment.getBytes("ISO-8859-1"))).intern();
                // While data remains, the char right after the segment gives the next segment's
                // length and the loop continues.
                if ((offset += segmentLength) < length) {
                    segmentLength = encoded.charAt(offset);
                    if (aborted) throw null;
                    continue;
                }
                // The loop ends only after the second part is consumed; otherwise it resets
                // encoded, length and offset for the second part, whose first segment length is
                // 80.
                if (secondPart) break;
                encoded = "";
                length = "".length();
                segmentLength = 80;
                offset = -1;
                secondPart = true;
            }
            encodedNames = values;
            decodedNames = new String[13];
            if (aborted) throw null;
            // Starts with no tiles, so reload and refreshAll do nothing until initialize runs.
            tiles = null;
        } catch (Throwable __ex) {
            // rethrow throws the caught throwable itself, checked or not, so the class
            // initialization fails with the original error.
            throw rethrow(__ex);
        }
    }

    // Decrypts one string on first use; the cipher objects are kept per thread.
    private static String lookupString(int ordinal, long key) {
        try {
            // The caller's ordinal is masked with the low 15 bits of key and 0x16c4; XORing both
            // again recovers the index, e.g. index 3 with key&0x7fff = 1 arrives as 0x16c6 and
            // 0x16c6 ^ 1 ^ 0x16c4 = 3.
            ordinal ^= (int) (key & 0x7fff) ^ 0x16c4;
            // Decrypts only on the first request for this index; later calls return the cached
            // string directly.
            if (decodedNames[ordinal] == null) {
                Object[] state;
                try {
                    // Cipher objects keep state between init and doFinal, so each thread gets its
                    // own set instead of sharing one.
                    Long id = Thread.currentThread().getId();
                    state = (Object[]) cipherByThread.get(id);
                    if (state == null) {
                        state = new Object[3];
                        state[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        state[1] = SecretKeyFactory.getInstance("DES");
                        state[2] = new IvParameterSpec(new byte[8]);
                        cipherByThread.put(id, state);
                    }
                } catch (Exception e) {
                    // Failure to create the cipher objects is wrapped with an empty message and
                    // the original as cause.
                    throw new RuntimeException("", e);
                }
                if (aborted) throw null;
                // Same big-endian split of the key into eight bytes as in the static initializer.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                    if (aborted) throw null;
                }
                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey key1 = ((SecretKeyFactory) state[1]).generateSecret(keySpec);
                ((Cipher) state[0]).init(2, key1, (IvParameterSpec) state[2]);
                // ISO-8859-1 maps each stored char back to one ciphertext byte before decryption.
                byte[] bytes = encodedNames[ordinal].getBytes("ISO-8859-1");
                decodedNames[ordinal] = bytesToString(((Cipher) state[0]).doFinal(bytes));
            }
            return decodedNames[ordinal];
        } catch (Throwable __ex) {
            throw rethrow(__ex);
        }
    }

    /**
     * Creates a MutableCallSite of the requested type whose first target collects the call's
     * arguments into an Object[] and forwards them, together with lookup, the call site and the
     * name, to the handle from bootstrapHandle1; explicitCastArguments adapts that generic Object
     * signature back to the site's own (int,long)String type so setTarget accepts it.
     */
    private static strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String lookupString, MethodType lookupType) {
        MutableCallSite callSite = new MutableCallSite(lookupType);
        try {
            MethodHandle bootstrap = bootstrapHandle1().asCollector(Object[].class, lookupType.parameterCount());
            bootstrap = MethodHandles.insertArguments(bootstrap, 0, new Object[]{lookup, callSite, lookupString});
            bootstrap = MethodHandles.explicitCastArguments(bootstrap, lookupType);
            callSite.setTarget(bootstrap);
        } catch (Exception e) {
            // The exception message carries the name and the call-site type to show which site
            // failed to link.
            throw new RuntimeException("" + "" + lookupString + "" + lookupType.toString(), e);
        }
        if (aborted) throw null;
        return callSite;
    }

    /**
     * Runs on a site's first call: parameters hold the boxed ordinal and key, the string is
     * decrypted, and the site's target is replaced with a constant so later calls return the same
     * string without decrypting.
     */
    private static Object bootstrapString(MethodHandles.Lookup lookup, MutableCallSite callSite, String lookupString, Object[] parameters) {
        int ordinal = (int) parameters[0];
        long key = (long) parameters[1];
        String value = lookupString(ordinal, key);
        MethodHandle target = MethodHandles.constant(String.class, value);
        // MutableCallSite.setTarget needs a handle of the exact site type, so the constant is
        // given two ignored leading parameters (int, long) to match (int,long)String.
        target = MethodHandles.dropArguments(target, 0, int.class, long.class);
        callSite.setTarget(target);
        return value;
    }

    /**
     * Returns its argument unchanged; callers throw the result, and the outer catch then passes it
     * on through rethrow.
     */
    private static final strictfp Exception unwrap(final Exception exception) {
        return exception;
    }

    /**
     * Calls refresh on each tile in array order; with no tiles loaded it does nothing.
     */
    public static final strictfp void refreshAll() {
        long __key = seed ^ (0x645d64c12933672cL ^ 0x645d74e369238903L);
        if (tiles != null) {
            if (aborted) throw null;
            for (TextureAnimation tile : tiles)
                tile.refresh();
        }
    }

    /**
     * Clears tiles first, loads from every source Util reports, stores the result, and refreshes
     * only when Util.isActive is true; when inactive the tiles stay loaded but unrefreshed.
     */
    public static final strictfp void initialize() {
        try {
            long __key = seed ^ (0x9871e679fb7692e5L ^ 0x9871e775acb0447dL);
            // Clearing before loading means a failure during loading leaves tiles null rather than
            // holding the previous set.
            tiles = null;
            ResourcePack[] sources = Util.getSources();
            try {
                tiles = loadSources(sources);
                if (!Util.isActive()) return;
                refreshAll();
            } catch (LoadException __ex) {
                throw unwrap(__ex);
            }
            if (aborted) throw null;
        } catch (Throwable __ex) {
            throw rethrow(__ex);
        }
    }

    /**
     * Refreshes the stored tiles without reloading them; returns early when nothing was loaded or
     * Util is not active.
     */
    public static final strictfp void reload() {
        try {
            long __key = seed ^ (0x485e8033c794f0f7L ^ 0x485ea078aef365e7L);
            try {
                if (tiles == null) return;
                if (!Util.isActive()) return;
                if (aborted) throw null;
                refreshAll();
            } catch (LoadException __ex) {
                throw unwrap(__ex);
            }
            if (aborted) throw null;
        } catch (Throwable __ex) {
            throw rethrow(__ex);
        }
    }

    /**
     * Drops all loaded tiles; reload and refreshAll then do nothing until initialize runs again.
     */
    public static final strictfp void reset() {
        tiles = null;
    }

    /**
     * Returns null when the pack lists no config paths, so loadSources skips it; otherwise parses
     * each path and keeps only tiles whose image resolves to this same pack. A missing config file
     * logs a warning, other IO errors print a stack trace, and in both cases the loop continues
     * with the next path.
     */
    public static final strictfp TextureAnimation[] loadSource(final ResourcePack source) {
        try {
            long __key = seed ^ (0xcfffa668a435c467L ^ 0xcfffc61de311eedbL);
            String[] configPaths = Util.loadSource(source,
                    stringSite0(1876947251 ^ 1876923244, 0xd353b143e24e708bL ^ 0x8f34d2ee82f7dba9L ^ __key),
                    stringSite1(-822561 ^ -846384, 0x5fa6f9013f717a54L ^ 0x28b15dd42143d424L ^ __key), null);
            // Null rather than an empty array marks a pack with nothing to load.
            if (configPaths.length <= 0) return null;
            List<TextureAnimation> geos = new ArrayList<>();
            if (aborted) throw null;
            for (String configPath : configPaths) {
                Util.log(stringSite2(-1662571321 ^ -1662573603, 0x29d2965b4e32c48eL ^ 0x6caa33c0a2a202e1L ^ __key) + configPath);
                try {
                    TextureLocation path = new TextureLocation(configPath);
                    InputStream in = source.getInputStream(path);
                    Properties properties = new Properties();
                    properties.load(in);
                    // parseProperties returns null for an invalid config, and such configs are
                    // skipped.
                    TextureAnimation geo = parseProperties(properties, path);
                    if (geo == null) continue;
                    TextureLocation geoPath = new TextureLocation(geo.getPath());
                    // Identity comparison: a tile is kept only when Util reports this very pack
                    // object as the owner of its image path, otherwise it is logged and skipped.
                    if (Util.getSource(geoPath) != source) {
                        Util.log(stringSite4(57672958 ^ 57700718, 0x355fdace7ee55f4L ^ 0x233400aba49e691cL ^ __key) + configPath
                                + stringSite3(-1069422444 ^ -1069433928, 0xf73218ba41fc240eL ^ 0xb76fca30bba83e5cL ^ __key));
                        if (aborted) throw null;
                        continue;
                    }
                    geos.add(geo);
                } catch (FileNotFoundException ex) {
                    Util.warn(stringSite5(1221386783 ^ 1221363097, 0x8f6528b703bb23bcL ^ 0xe47d85927e150d49L ^ __key) + ex.getMessage());
                    if (aborted) throw null;
                    continue;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    continue;
                }
                if (aborted) throw null;
            }
            // Tiles come back in the order their config paths were listed.
            return geos.toArray(new TextureAnimation[0]);
        } catch (Throwable __ex) {
            throw rethrow(__ex);
        }
    }

    /**
     * Tries the path as given first and, when that yields null, retries once with a prefix from
     * stringSite6 prepended; null is returned only when both attempts fail.
     */
    public static final strictfp byte[] loadBytes(String imagePath, int maxWidth) {
        long __key = seed ^ (0x225cde3d4a4d6456L ^ 0x225cb21397cbf086L);
        byte[] bytes = loadRawBytes(imagePath, maxWidth);
        if (bytes == null) bytes = loadRawBytes(stringSite6(1475253476 ^ 1475272751, 0x29568a0338435740L ^ 0x6b946517cb55d49dL ^ __key) + imagePath, maxWidth);
        return bytes;
    }

    // Reads the image as RGBA bytes, optionally mixing the colors when the cache's anaglyph flag is set.
    private static final strictfp byte[] loadRawBytes(String assetName, int maxWidth) {
        // tokens from FlowState.current() selects the path taken below; when it is null the method
        // behaves as a plain image-to-RGBA conversion.
        long __key = seed ^ (0xda5543ee62118e2eL ^ 0xda554400c0379dfcL);
        String[] tokens = FlowState.current();
        byte[] bytes;
        options.Settings cache = Util.getCache();
        try {
            InputStream in = Util.getResourceStream(new TextureLocation(assetName));
            // With tokens null, an absent resource stream makes the method return null so
            // loadBytes can try its fallback path.
            if (tokens == null && in == null) {
                if (aborted) throw null;
                return null;
            }
            BufferedImage image = readImage(in);
            in.close();
            // readImage yields null when no image reader recognises the data, and that also counts
            // as not found.
            if (image == null) return null;
            int width = maxWidth;
            if (tokens == null) {
                // A positive maxWidth scales the image to that width keeping the aspect ratio;
                // e.g. a 32x64 image with maxWidth 16 becomes 16 wide and 16*(64/32) = 32 high.
                // maxWidth 0 or below leaves the size unchanged.
                if (maxWidth > 0) {
                    if (aborted) throw null;
                    if (image.getWidth() != maxWidth) {
                        if (aborted) throw null;
                        image = scaleImage(image, maxWidth, (int) (maxWidth * (image.getHeight() / (double) image.getWidth())));
                    }
                }
                // After any scaling the actual image width is used, so a pass-through image keeps
                // its own width.
                width = image.getWidth();
            }
            int height = image.getHeight();
            int[] pixels = new int[width * height];
            bytes = new byte[width * height * 4];
            // getRGB fills pixels with packed ARGB ints in row order, using width as the scanline
            // stride.
            image.getRGB(0, 0, width, height, pixels, 0, width);
            boolean checkEnd = tokens == null;
            int i = 0;
            // With tokens null, checkEnd starts true and the loop is an ordinary walk over every
            // pixel.
            while (!checkEnd || i < pixels.length) {
                checkEnd = true;
                // Unpacks one ARGB int, e.g. 0x80FF4000 gives a=0x80, r=0xFF, g=0x40, b=0x00.
                int a = (pixels[i] >> 24) & 0xff;
                int r = (pixels[i] >> 16) & 0xff;
                int g = (pixels[i] >> 8) & 0xff;
                int b = pixels[i] & 0xff;
                if (tokens == null) {
                    // The anaglyph mix blends the channels by weights in hundredths: pure red
                    // (255,0,0) becomes (76,76,76), and pure green (0,255,0) becomes (150,178,0).
                    // Each result stays within 0–255 because the weights in every row sum to 100
                    // or less.
                    if (cache != null && cache.anaglyph) {
                        if (aborted) throw null;
                        int red = (r * 30 + g * 59 + b * 11) / 100;
                        int green = (r * 30 + g * 70) / 100;
                        int blue = (r * 30 + b * 70) / 100;
                        r = red;
                        g = green;
                        b = blue;
                    }
                    // Bytes are written in RGBA order, four per pixel at index i*4; the byte cast
                    // keeps the low 8 bits, so 255 is stored as -1.
                    bytes[i * 4] = (byte) r;
                    bytes[i * 4 + 1] = (byte) g;
                    bytes[i * 4 + 2] = (byte) b;
                    bytes[i * 4 + 3] = (byte) a;
                }
                i++;
            }
        } catch (FileNotFoundException ex) {
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return bytes;
    }

    /**
     * ImageIO.read returns null when no installed reader recognises the data; the stream is closed
     * before returning.
     */
    private static final strictfp BufferedImage readImage(final InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        in.close();
        return image;
    }

    /**
     * Draws the source image stretched into a new ARGB image of the requested size with bilinear
     * interpolation, so downscaled pixels are blended rather than dropped.
     */
    public static final strictfp BufferedImage scaleImage(final BufferedImage image, final int width, final int height) {
        BufferedImage resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = resized.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        return resized;
    }

    /**
     * Concatenates the tiles of all sources in array order, skipping sources for which loadSource
     * returned null; an empty sources array gives an empty result.
     */
    public static final strictfp TextureAnimation[] loadSources(final ResourcePack[] sources) {
        try {
            try {
                List<TextureAnimation> allGeos = new ArrayList<>();
                if (aborted) throw null;
                for (ResourcePack source : sources) {
                    TextureAnimation[] geos = loadSource(source);
                    if (geos == null) continue;
                    allGeos.addAll(Arrays.asList(geos));
                    if (aborted) throw null;
                }
                return allGeos.toArray(new TextureAnimation[0]);
            } catch (LoadException __ex) {
                throw unwrap(__ex);
            }
        } catch (Throwable __ex) {
            throw rethrow(__ex);
        }
    }

    /**
     * Reads two string properties and four integers, then rejects the config with a warning and a
     * null result when a string is missing or any integer is negative. Otherwise it trims both
     * strings, resolves them against the config's directory, loads the image bytes at the given
     * width, requires the icon resource to exist, and builds the TextureAnimation.
     */
    public static final strictfp TextureAnimation parseProperties(final Properties properties, final TextureLocation configPath) {
        try {
            long __key = seed ^ (0xf07739538de90a15L ^ 0xf077657b6caa761aL);
            String image = properties.getProperty(stringSite7(-1193615039 ^ -1193627575, 0xcf0d97be18bca3b4L ^ 0xc32636601559ed76L ^ __key));
            String icon = properties.getProperty(stringSite8(727105379 ^ 727100775, 0x6a72c6954b7e4702L ^ 0x35624072a974ac4L ^ __key));
            // Each integer is parsed with -1 as the second argument; any negative result is
            // rejected by the checks below.
            int minScale = Util.parseInt(properties.getProperty(""), -1);
            int maxScale = Util.parseInt(properties.getProperty(""), -1);
            int width = Util.parseInt(properties.getProperty(""), -1);
            int height = Util.parseInt(properties.getProperty(""), -1);
            try {
                if (image == null || icon == null) {
                    Util.warn(stringSite9(-1100974808 ^ -1100989198, 0x2d12bdcc2b5e3aadL ^ 0x4ebb0a7d460aecb4L ^ __key));
                    return null;
                }
            } catch (LoadException __ex) {
                throw unwrap(__ex);
            }
            if (aborted) throw null;
            try {
                // The same warning from stringSite12 is used for all four negative-number checks;
                // only the first failing check is reported.
                if (minScale < 0) {
                    Util.warn(stringSite12(785571663 ^ 785557281, 0x89e902a45783fccbL ^ 0x80f58b06d2a01b6dL ^ __key));
                    return null;
                }
            } catch (LoadException __ex) {
                throw unwrap(__ex);
            }
            if (aborted) throw null;
            try {
                if (maxScale < 0) {
                    Util.warn(stringSite12(785571663 ^ 785557281, 0x89e902a45783fccbL ^ 0x80f58b06d2a01b6dL ^ __key));
                    return null;
                }
            } catch (LoadException __ex) {
                throw unwrap(__ex);
            }
            if (aborted) throw null;
            try {
                if (width < 0) {
                    Util.warn(stringSite12(785571663 ^ 785557281, 0x89e902a45783fccbL ^ 0x80f58b06d2a01b6dL ^ __key));
                    return null;
                }
            } catch (LoadException __ex) {
                throw unwrap(__ex);
            }
            if (aborted) throw null;
            try {
                if (height < 0) {
                    Util.warn(stringSite12(785571663 ^ 785557281, 0x89e902a45783fccbL ^ 0x80f58b06d2a01b6dL ^ __key));
                    return null;
                }
            } catch (LoadException __ex) {
                throw unwrap(__ex);
            }
            if (aborted) throw null;
            // Trimming removes spaces around the values before path resolution.
            image = image.trim();
            icon = icon.trim();
            // Both paths are resolved relative to the directory of the config file's own path.
            final String baseDir = Util.getBasePath(configPath.getPath());
            final String imageAsset = Util.resolvePath(image, baseDir);
            final String iconAsset = Util.resolvePath(icon, baseDir);
            // width is passed as maxWidth, so a positive width rescales the image to that width
            // while 0 keeps the original size.
            byte[] imageBytes = loadBytes(imageAsset, width);
            try {
                // A failed image load drops the whole tile.
                if (imageBytes == null) {
                    Util.warn(stringSite10(-233514935 ^ -233519531, 0x3b8f005ef4131939L ^ 0x50aec972d7d18eaL ^ __key) + iconAsset);
                    return null;
                }
            } catch (LoadException __ex) {
                throw unwrap(__ex);
            }
            TextureLocation iconPath = new TextureLocation(iconAsset);
            try {
                // The icon is only checked for existence here, not loaded.
                if (!Util.hasResource(iconPath)) {
                    Util.warn(stringSite11(-1170286015 ^ -1170287700, 0xd00f964cc51ff153L ^ 0xb2eb02ec3865677fL ^ __key) + iconAsset);
                    return null;
                }
            } catch (LoadException ex) {
                throw unwrap(ex);
            }
            // Everything validated above is passed on, together with the original properties and a
            // final argument of 1.
            return new TextureAnimation(imageAsset, imageBytes, iconAsset, iconPath, minScale, maxScale, width, height, properties, 1);
        } catch (Throwable __ex) {
            throw rethrow(__ex);
        }
    }

    /**
     * Decodes bytes with a UTF-8 style scheme: a byte below 0xC0 becomes a char of the same value,
     * a lead byte 0xC0–0xDF combines with one following byte, and a lead byte of 0xE0 or more
     * combines with two when at least two bytes remain. E.g. C3 A9 gives (0x03<<6)|0x29 = 0xE9,
     * and E2 82 AC gives 0x20AC. i counts the chars written, which is never more than the byte
     * count.
     */
    private static final strictfp String bytesToString(final byte[] bytes) {
        int i = 0;
        char[] chars = new char[bytes.length];
        for (int j = 0; j < chars.length; j++) {
            int value = 0xff & bytes[j];
            if (value < 0xc0) {
                chars[i++] = (char) value;
                if (aborted) throw null;
            } else if (value < 224) {
                chars[i++] = (char) ((value & 0x1f) << 6 | bytes[++j] & 0x3f);
                if (aborted) throw null;
            } else if (j < chars.length - 2) {
                char c1 = (char) ((value & 0xf) << 12 | (bytes[++j] & 0x3f) << 6 | bytes[++j] & 0x3f);
                chars[i++] = c1;
            }
            if (aborted) throw null;
        }
        return new String(chars, 0, i);
    }

    /**
     * The unchecked cast lets any throwable, checked or not, be thrown without being declared; the
     * RuntimeException return type only lets callers write `throw rethrow(...)`, and the method
     * never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Caches one resolved value or one linkage failure per slot. Slot 0 belongs to stringSite0,
     * slot 1 to bootstrapHandle, slots 2–6 to stringSite1–5, slot 7 to bootstrapHandle1 and slots
     * 8–14 to stringSite6–12.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only the first result for a slot; a thread that loses the race gets
         * the winner's entry back, so all callers share one value or one failure.
         */
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        /**
         * A stored failure is thrown again on every access, so a slot that failed to link keeps
         * failing instead of retrying.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type), then checks that the result is a
         * CallSite whose target type equals the requested type in args[2]. Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: a LinkageError cause is returned
         * as is, otherwise NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException
         * becomes NoSuchFieldError, IllegalAccessException becomes IllegalAccessError, and
         * anything else becomes IncompatibleClassChangeError. The cause is the original cause, or
         * the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) failure = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) failure = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) failure = new NoSuchFieldError(exception.getMessage());
            failure.initCause(exception.getCause() == null ? exception : exception.getCause());
            return failure;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Resolves the bootstrap handle once into slot 1 using the bootstrapType signature; a failed
     * lookup is stored and rethrown on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TileLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType) returning CallSite, the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arguments = new Class<?>[3];
        arguments[0] = MethodHandles.Lookup.class;
        arguments[1] = String.class;
        arguments[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, arguments);
    }

    /**
     * (Lookup, MutableCallSite, String, Object[]) returning Object, the signature of
     * bootstrapString.
     */
    private static MethodType bootstrapType1() {
        Class<?>[] arguments = new Class<?>[4];
        arguments[0] = MethodHandles.Lookup.class;
        arguments[1] = MutableCallSite.class;
        arguments[2] = String.class;
        arguments[3] = Object[].class;
        return MethodType.methodType(Object.class, arguments);
    }

    /**
     * Resolves the handle used as each call site's first target once into slot 7, with the same
     * failure caching as bootstrapHandle.
     */
    private static MethodHandle bootstrapHandle1() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, MethodHandles.lookup().findStatic(TileLoader.class, "", bootstrapType1()), null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (int, long) returning String, the type of every string call site.
     */
    private static MethodType lookupType() {
        Class<?>[] arguments = new Class<?>[2];
        arguments[0] = int.class;
        arguments[1] = long.class;
        return MethodType.methodType(String.class, arguments);
    }

    /**
     * Links a call site into slot 0 on first use and invokes its target with (i, key). The first
     * invocation decrypts the string and fixes the target to a constant, so later calls return
     * that string whatever arguments they pass. A linkage failure is cached and rethrown on each
     * call.
     */
    private static String stringSite0(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int,long)String; the
            // primitive arguments and the String cast provide that, and any other type would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as stringSite0 but cached in slot 2; loadSource uses it for the second argument to
     * Util.loadSource.
     */
    private static String stringSite1(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as stringSite0 with slot 3; its string prefixes each config path that loadSource logs.
     */
    private static String stringSite2(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as stringSite0 with slot 4; its string follows the config path in the message for a
     * tile whose image belongs to another pack.
     */
    private static String stringSite3(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as stringSite0 with slot 5; its string precedes the config path in that other-pack
     * message.
     */
    private static String stringSite4(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as stringSite0 with slot 6; its string prefixes the warning for a config file that was
     * not found.
     */
    private static String stringSite5(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as stringSite0 with slot 8; its string is the prefix loadBytes prepends for its
     * fallback attempt.
     */
    private static String stringSite6(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as stringSite0 with slot 9; parseProperties uses its string as the key of the image
     * property.
     */
    private static String stringSite7(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as stringSite0 with slot 10; parseProperties uses its string as the key of the icon
     * property.
     */
    private static String stringSite8(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as stringSite0 with slot 11; its string is the warning for a config missing the image
     * or icon property.
     */
    private static String stringSite9(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as stringSite0 with slot 12; its string prefixes the warning issued when the image
     * bytes cannot be loaded.
     */
    private static String stringSite10(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as stringSite0 with slot 13; its string prefixes the warning for an icon resource that
     * does not exist.
     */
    private static String stringSite11(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as stringSite0 with slot 14; all four negative-number checks in parseProperties call it
     * with the same arguments, so the one constant it settles on serves each of them.
     */
    private static String stringSite12(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

}
