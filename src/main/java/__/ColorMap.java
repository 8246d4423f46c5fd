/*
 * Maps a biome and block position to a packed RGB color for one configured color source, with
 * settings read from a Properties set. The constructor parses mode, matcher entries, image source,
 * fixed color, wrap range and row offset. load then reads the image into colors and seeds
 * cachedValue. getColor and colorOf then pick a pixel by temperature and rainfall (mode 0), pick
 * one by biome id and height (mode 1), or return the fixed value (mode 2). Property keys, mode
 * names and log texts come from a DES-encrypted table filled in the static initializer. The
 * decryptN helpers link call sites lazily through LinkageCell and route each request to
 * decryptString, which decrypts a slot once and caches it.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import world.MutableBlockPos;
import client.TextureLocation;
import client.TextureUtil;
import config.ConfigParser;
import game.Biome;
import game.Block;
import game.World;
import wellevia.client.IdMatcher;

/**
 * Implements the CustomColors.Colorizer contract through getColor and isDynamic; one instance
 * holds a single source's settings and pixel data.
 */
public final class ColorMap implements CustomColors.Colorizer {
  /**
   * Class-wide key material from Bootstrap2. Each method that needs a string XORs it with its own
   * constant into a local l, which then goes into each decrypt seed, so changing this value
   * changes every decrypted string.
   */
  private static transient long stringKey = Bootstrap2.combine(0xe155226fb2d1a856L ^ 0x32dc81eb28ce1719L,
      0x5e4dd120dd00ca71L ^ 0x375c0b971f163a3eL, MethodHandles.lookup().lookupClass())
      .update(0x567c0f3fb6260968L ^ 0x567c9a19dc066a27L);

  /**
   * Filled once by the static initializer from decrypt0 to decrypt8.
   */
  public static transient String SAMPLED_MODE_NAME;
  public static transient String INDEXED_MODE_NAME;
  public static transient String FIXED_MODE_NAME;
  public static transient String MODE_KEY;
  public static transient String ENTRIES_KEY;
  public static transient String SOURCE_KEY;
  public static transient String COLOR_KEY;
  public static transient String WRAP_RANGE_KEY;
  public static transient String OFFSET_KEY;
  /**
   * Three entries, in the order the static initializer fills them from decrypt9, decrypt10 and
   * decrypt11.
   */
  public static transient String[] MODE_NAMES;

  /**
   * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, so decryptString reuses one
   * set of tools per thread.
   */
  private static transient Map cipherCache;
  /**
   * Table entries, one per slot, kept as ISO-8859-1 strings so each char maps back to exactly one
   * cipher byte.
   */
  private static transient String[] encryptedStrings;
  /**
   * Plain text per slot, filled on first request by decryptString; a null slot means it has not
   * been decrypted yet.
   */
  private static transient String[] decryptedStrings;

  public transient String name;
  public transient String path;
  /**
   * 0 samples the image by temperature and rainfall, 1 indexes it by biome id and height, and 2
   * uses cachedValue; -1 marks a mode string that parseMode did not know, which load rejects.
   */
  private transient int mode;
  /**
   * Matchers this map applies to; null until the constructor, tryLoad, addEntry or setEntry
   * supplies them.
   */
  private transient IdMatcher[] entries;
  /**
   * Resource path of the image without the suffix that loadImage appends; null makes load fail for
   * modes 0 and 1.
   */
  private transient String resourcePath;
  /**
   * Fixed color for mode 2 and fallback in colorOf; -1 means unset, and load fills it in while it
   * is still negative.
   */
  private transient int cachedValue;
  /**
   * Half-width of the position-based row jitter in computeIndex; 0 turns the jitter off.
   */
  private transient int wrapRange;
  /**
   * Subtracted from the block's y to give the image row in computeIndex.
   */
  private transient int offset;
  /**
   * Expected image size from the constructor; when FlowState.current() is null, loadImage
   * overwrites width and height with the real image size.
   */
  private transient int width;
  private transient int height;
  /**
   * ARGB pixels in row-major order, width * height entries; null until loadImage succeeds.
   */
  private transient int[] colors;
  /**
   * Lazily built float form of colors, one [r, g, b] row per pixel.
   */
  private transient float[][] rgbCache;

  // Decrypts the string table with a DES key derived from the class key, then fills the public constants.
  static {
    try {
      // Derives the key for the table from the class key; the same l also goes into every seed
      // passed to decrypt0 through decrypt11 below.
      long l = stringKey ^ (0xbf0748f677806423L ^ 0xbf071a9ddb908c09L);
      cipherCache = new HashMap<>(13);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      // Spreads l into eight key bytes, most significant first: byte i holds bits 63-8i down to
      // 56-8i, so 0x0102030405060708 gives 01, 02, up to 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (l >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (l << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // Holds the chunks after this first decryption; decryptString removes a second layer per
      // slot with its own key, and the index a chunk lands on is its slot number.
      String[] strings = new String[41];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // The first chunk is 48 chars long; after each chunk, the char that follows gives the length
      // of the next, so the data is a run of length-prefixed chunks.
      int chunkLength = 48;
      int offset = -1;
      boolean lastPart = false;
      while (true) {
        // Steps past the length char just read, or moves from -1 to 0 on the first pass.
        offset++;
        String chunk = data.substring(offset, offset + chunkLength);
        // intern makes equal chunks share one String instance.
        strings[count++] = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
        // Data remains, so the next chunk length is read from the char at the new offset before
        // looping.
        if ((offset += chunkLength) < dataLength) {
          chunkLength = data.charAt(offset);
          continue;
        }
        // Both data parts are consumed, so the loop ends.
        if (lastPart) {
          break;
        }
        // Switches to the second data part, whose first chunk is 24 chars, and marks it as the
        // last one.
        data = "";
        dataLength = data.length();
        chunkLength = 24;
        offset = -1;
        lastPart = true;
      }
      // Both tables must be set before the first decryptN call below, because those calls end in
      // decryptString, which reads them.
      encryptedStrings = strings;
      decryptedStrings = new String[41];
      // Each call passes a slot argument and a seed built from two constants and l; decryptString
      // turns these into the table slot and the DES key.
      SAMPLED_MODE_NAME = decrypt0(-2010840540 ^ -2010825732, 0xa8cced95e41786ccL ^ 0xfacdc7befae1908dL ^ l);
      INDEXED_MODE_NAME = decrypt1(425717289 ^ 425710222, 0xee65cf92d79b528fL ^ 0xa0a738cb1a7a41a9L ^ l);
      FIXED_MODE_NAME = decrypt2(616402394 ^ 616412027, 0xe08fa88f4480e19aL ^ 0x96b226c85e4d70a1L ^ l);
      MODE_KEY = decrypt3(-218004314 ^ -217995508, 0xfdedefab4d4e32L ^ 0x2437b032faf0c22aL ^ l);
      ENTRIES_KEY = decrypt4(1394219121 ^ 1394235504, 0x4ed24d2460087ab4L ^ 0x386d2ac640a89525L ^ l);
      SOURCE_KEY = decrypt5(2011715597 ^ 2011721546, 0x88354501074c78b8L ^ 0xd11a819663a3e06eL ^ l);
      COLOR_KEY = decrypt6(-1988595346 ^ -1988605079, 0xc30a1c9698cb3e40L ^ 0x8d548a43fd9cabd0L ^ l);
      WRAP_RANGE_KEY = decrypt7(-296030819 ^ -296042469, 0x4a36cdfd4208591fL ^ 0x111fa004204d5b15L ^ l);
      OFFSET_KEY = decrypt8(2109249982 ^ 2109253067, 0x997b588ef3ddaae9L ^ 0xcc1556d8395ab90aL ^ l);
      String[] modeNames = new String[3];
      modeNames[0] = decrypt9(-139378587 ^ -139363041, 0xaa7f0561e78abed2L ^ 0xef0086ce174bac23L ^ l);
      modeNames[1] = decrypt10(-1595168924 ^ -1595152417, 0xd71be53c861a1feeL ^ 0xc757bf6121ef70dfL ^ l);
      modeNames[2] = decrypt11(-1602274734 ^ -1602267452, 0x6e3ac0eaa30f964dL ^ 0x4ffcdb9754645544L ^ l);
      MODE_NAMES = modeNames;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Delegates to Util.matches with the current entries, which may still be null if nothing has
   * supplied them.
   */
  public final boolean matches(AbstractStateHolder candidate) {
    return Util.matches(candidate, this.entries);
  }

  /**
   * Picks a pixel from temperature and rainfall, both clamped to [0, 1], with rainfall scaled by
   * temperature; higher values move toward column and row 0. On a 256 by 256 map, temperature 0.5
   * and rainfall 0.4 give u = 0.5 and v = 0.2. That yields px = (int)(0.5 * 255) = 127 and py =
   * (int)(0.8 * 255) = 204.
   */
  private final int sample(Biome range, BlockPos pos) {
    double u = MathUtil.clamp(range.getFloatTemperature(pos), 0f, 1f);
    double v = MathUtil.clamp(range.getFloatRainfall(), 0f, 1f) * u;
    int px = (int) ((1.0 - u) * (this.width - 1));
    int py = (int) ((1.0 - v) * (this.height - 1));
    return this.colorAt(px, py);
  }

  /**
   * Clamps both coordinates into the image, so out-of-range requests repeat the edge pixel, then
   * reads the row-major array and drops the alpha byte. On a 256-wide map, (3, 2) reads index 2 *
   * 256 + 3 = 515, and (-5, 900) reads the pixel at (0, height - 1).
   */
  public final int colorAt(int px, int py) {
    px = MathUtil.clamp(px, 0, this.width - 1);
    py = MathUtil.clamp(py, 0, this.height - 1);
    int i = py * this.width + px;
    return this.colors[i] & 0xffffff;
  }

  /**
   * Mode 2 returns the fixed color; other modes pick a uniform random pixel through
   * CustomColors.random. Unlike colorAt, this keeps the pixel's alpha byte.
   */
  public final int randomColor() {
    if (this.mode == 2) {
      return this.cachedValue;
    }
    int count = this.colors.length;
    int index = CustomColors.random.nextInt(count);
    return this.colors[index];
  }

  /**
   * Builds entries from path only when they are still null; a non-null array, even an empty one,
   * counts as success. On failure it logs a warning ending with reason and returns false, leaving
   * entries null so a later call tries again.
   */
  public final boolean tryLoad(String reason) {
    long l = stringKey ^ (0xa6413031ff12baebL ^ 0xa64169cfda788ef8L);
    if (this.entries != null) {
      return true;
    }
    this.entries = this.loadEntries();
    if (this.entries != null) {
      return true;
    }
    logWarning(new StringBuilder(decrypt12(759557753 ^ 759553020, 0xdbfc6df5c2673f9cL ^ 0x9256708546ccf9b3L ^ l)).append(reason).toString());
    return false;
  }

  /**
   * Returns the distinct ids of entries whose id is zero or more, or null when entries was never
   * set. The order follows HashSet iteration and is not sorted: ids 5, 2, 5 and -1 give the two
   * values 2 and 5 in set order.
   */
  public final int[] collectValues() {
    if (this.entries == null) {
      return (int[]) null;
    }
    java.util.Set set = new java.util.HashSet();
    IdMatcher[] arr = this.entries;
    int len = arr.length;
    for (int k = 0; k < len; ++k) {
      IdMatcher entry = arr[k];
      if (entry.getId() < 0) {
        continue;
      }
      set.add(Integer.valueOf(entry.getId()));
    }
    Integer[] objectValues = (Integer[]) set.toArray(new Integer[0]);
    int[] values = new int[objectValues.length];
    for (int idx = 0; idx < objectValues.length; ++idx) {
      values[idx] = objectValues[idx].intValue();
    }
    return values;
  }

  /**
   * Averages getColor over a (2 * radius + 1) square of columns at the floored y of the point;
   * radius 1 samples 9 positions and radius 0 only the point itself. Each channel is summed
   * separately and divided with integer division, so reds of 10, 11 and 11 average to 10.
   */
  public final int sampleArea(World shape, double cx, double cy, double cz, int radius) {
    if (this.mode == 2) {
      return this.cachedValue;
    }
    int centerX = MathUtil.floor(cx);
    int centerY = MathUtil.floor(cy);
    int centerZ = MathUtil.floor(cz);
    int rSum = 0;
    int gSum = 0;
    int bSum = 0;
    int count = 0;
    // One mutable position is reused for every sample instead of allocating one per column.
    MutableBlockPos pos = new MutableBlockPos(0, 0, 0);
    for (int x = centerX - radius; x <= centerX + radius; ++x) {
      for (int z = centerZ - radius; z <= centerZ + radius; ++z) {
        pos.set(x, centerY, z);
        int sampled = this.getColor(shape, pos);
        // Only the low 24 bits are summed per channel, so an alpha byte in a sample never reaches
        // the red sum.
        rSum += (sampled >> 16) & 0xFF;
        gSum += (sampled >> 8) & 0xFF;
        bSum += sampled & 0xFF;
        ++count;
      }
    }
    return (rSum / count << 16) | (gSum / count << 8) | bSum / count;
  }

  public final int getWidth() {
    return this.width;
  }

  /**
   * Must run after construction and before colorOf or getColor in modes 0 and 1, which read
   * colors. Returns true when the mode's data is ready, and false for a missing resource path, an
   * image that did not load, or the unknown mode -1.
   */
  public final boolean load(String reason) {
    long l = stringKey ^ (0xcd3d363d2cdf8d12L ^ 0xcd3d4b23b9b98f46L);
    if (this.mode == 0 || this.mode == 1) {
      if (this.resourcePath == null) {
        logWarning(new StringBuilder(decrypt13(567057480 ^ 567053731, 0xa9f12dbabadf23edL ^ 0xb4a3ca7385b477f5L ^ l)).append(reason).toString());
        return false;
      } else {
        loadImage();
        if (this.colors == null) {
          return false;
        } else {
          // Seeds the fixed color only when the properties gave none. Mode 0 uses pixel (127,
          // 127), which colorAt clamps on smaller images, and mode 1 uses the plains biome at x 0,
          // y 64, z 0.
          if (this.cachedValue < 0) {
            if (this.mode == 0) {
              this.cachedValue = colorAt(127, 127);
            }
            if (this.mode == 1) {
              this.cachedValue = computeIndex(Biome.plains, new BlockPos(0, 64, 0));
            }
          }
          return true;
        }
      }
    } else if (this.mode == 2) {
      // Mode 2 without a configured color falls back to white, 0xffffff.
      if (this.cachedValue < 0) {
        this.cachedValue = 0xffffff;
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Runs on the first call through a call site built by bootstrap. It decrypts the string for the
   * boxed int and long arguments, then retargets the site to a constant handle that ignores both,
   * so later calls at that site skip decryption.
   */
  private static final Object resolveString(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
    String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
    MethodHandle handle = MethodHandles.constant(String.class, value);
    Class[] types = new Class[2];
    types[0] = int.class;
    types[1] = long.class;
    // dropArguments restores the int and long parameters, so the new target keeps the site's (int,
    // long)String type, which MutableCallSite.setTarget requires.
    site.setTarget(MethodHandles.dropArguments(handle, 0, types));
    return value;
  }

  /**
   * Builds a MutableCallSite whose first target is the handle from constantHandle, whose type
   * matches resolveString, with lookup, the site itself and name bound as leading arguments.
   */
  private static final CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    MutableCallSite site = new MutableCallSite(type);
    try {
      // asCollector packs the site's own parameters into an Object[]; for decryptType's (int,
      // long) that is an Integer and a Long, the shape resolveString unboxes.
      MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
      Object[] args = new Object[3];
      args[0] = lookup;
      args[1] = site;
      args[2] = name;
      // explicitCastArguments adapts the Object return and the collected parameters to the site's
      // declared type, such as (int, long)String.
      site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, args), type));
    } catch (Exception e) {
      throw new RuntimeException(new StringBuilder().append(" /trolmoment6458").append(" : ").append(name)
          .append(" : ").append(type.toString()).toString(), e);
    }
    return site;
  }

  /**
   * Returns 1 for the fixed-color mode and the pixel count otherwise; modes 0 and 1 need a loaded
   * image.
   */
  public final int size() {
    return this.mode == 2 ? 1 : this.colors.length;
  }

  @Override
  public final String toString() {
    // Joins name and path with a slash, then appends decrypted labels before the entry list and
    // the resource path.
    long l = stringKey ^ (0x9f5b3fe194cd552L ^ 0x9f5806710d10980L);
    return new StringBuilder().append(this.name).append("/").append(this.path).append(decrypt14(-13091445 ^ -13074438, 0xd84d70bf7948fa16L ^ 0x8c919c9b73fba307L ^ l)).append(Util.arrayToString(this.entries)).append(decrypt15(29350334 ^ 29359727, 0x92eadb44cd3f4158L ^ 0xa2060b81ee79fdf7L ^ l)).append(this.resourcePath).toString();
  }

  /**
   * Chooses by mode; mode 2 and the unknown mode -1 both return cachedValue.
   */
  public final int colorOf(Biome range, BlockPos pos) {
    if (this.mode == 0) {
      return this.sample(range, pos);
    }
    if (this.mode == 1) {
      return this.computeIndex(range, pos);
    }
    return this.cachedValue;
  }

  @Override
  public final boolean isDynamic() {
    return this.mode != 2;
  }

  /**
   * Prefixes the message with a decrypted label and passes it to Util.log; only loadImage's
   * size-mismatch note goes through here.
   */
  private static final void logDebug(String msg) {
    long l = stringKey ^ (0x94f97fa525e71e75L ^ 0x94f91e0a50fb9f27L);
    Util.log(new StringBuilder(decrypt16(-460995622 ^ -460980463, 0xff411917136e179dL ^ 0x9c83b95a41d7ed98L ^ l)).append(msg).toString());
  }

  /**
   * Linear scan for the first entry whose id equals index; null when entries is unset or nothing
   * matches.
   */
  private final IdMatcher findEntry(int index) {
    if (this.entries != null) {
      IdMatcher[] arr = this.entries;
      int len = arr.length;
      for (int idx = 0; idx < len; ++idx) {
        IdMatcher entry = arr[idx];
        if (entry.getId() == index) {
          return entry;
        }
      }
    }
    return null;
  }

  /**
   * Maps a mode string to 0, 1 or 2 by comparing it against three decrypted names, and a null
   * string falls back to 0. Any other text logs a warning with the value and returns -1, which
   * load then rejects.
   */
  private final int parseMode(String value) {
    long l = stringKey ^ (0xbcf31122178c32f1L ^ 0xbcf343e526525a27L);
    if (value == null) {
      return 0;
    }
    if (value.equals(decrypt17(-1615116689 ^ -1615123449, 0x8978dffb8cfd6088L ^ 0xf6206000e6cd25a7L ^ l))) {
      return 0;
    }
    if (value.equals(decrypt18(1285361411 ^ 1285384172, 0xa4099567c580e749L ^ 0xa4b80dc95d7e20ddL ^ l))) {
      return 1;
    }
    if (value.equals(decrypt19(-927975792 ^ -927969389, 0x7c53b775e2641ca3L ^ 0x1f327daf78034ad4L ^ l))) {
      return 2;
    }
    logWarning(new StringBuilder(decrypt20(6215258 ^ 6222783, 0xc77ca910e97c2d68L ^ 0xfbb3d06b81d7a7eaL ^ l)).append(value).toString());
    return -1;
  }

  /**
   * Converts colors on the first call and returns the same array afterwards; loadImage does not
   * reset rgbCache, so the float copy reflects the pixels present at that first call.
   */
  public final float[][] getRgb() {
    if (this.rgbCache == null) {
      this.rgbCache = toFloatRgb(this.colors);
    }
    return this.rgbCache;
  }

  /**
   * Prefixes the message with a decrypted label and passes it to Util.warn; tryLoad, load,
   * parseMode and loadImage report through here.
   */
  private static final void logWarning(String msg) {
    long l = stringKey ^ (0x78dc17f02ca449e7L ^ 0x78dc2ae6458b06b9L);
    Util.warn(new StringBuilder(decrypt21(-928032640 ^ -928041675, 0xe1ec351fe6e03f75L ^ 0xb9516dded100da21L ^ l)).append(msg).toString());
  }

  /**
   * Reads all settings from props but loads no image, so load must follow before colors are read.
   * entries come from the entries property through parseMembers; if that gives null, tryLoad later
   * derives them from path. width and height are the expected image size that loadImage compares
   * against.
   */
  public ColorMap(Properties props, String fileName, int width, int height, String defaultMode) {
    long l = stringKey ^ (0xaeb31bf5c7d22674L ^ 0xaeb32c0e9e7a864cL);
    this.path = null;
    this.name = null;
    this.mode = -1;
    this.entries = null;
    this.resourcePath = null;
    this.cachedValue = -1;
    this.wrapRange = 0;
    this.offset = 0;
    this.width = 0;
    this.height = 0;
    this.colors = null;
    this.rgbCache = null;
    // The ConfigParser built here splits fileName into path and name and parses the entries, wrap
    // range and offset values below.
    ConfigParser config = new ConfigParser(decrypt22(-1143775857 ^ -1143776102, 0x8b413a8c739f6112L ^ 0xd1ace4bf6b038790L ^ l));
    this.path = config.prefix(fileName);
    this.name = config.trimDescriptor(fileName);
    // The mode falls back to defaultMode when the property is absent; parseMode then turns it into
    // 0, 1, 2 or -1.
    String modeStr = props.getProperty(decrypt23(-956885588 ^ -956862402, 0x609b3f7dc6dd5989L ^ 0x2c7f849bbd1f5bb8L ^ l), defaultMode);
    this.mode = this.parseMode(modeStr);
    String entryStr = props.getProperty(decrypt24(1050012190 ^ 1049997392, 0x9f77f3d03fe1d7dcL ^ 0xc2fc19fe36a1ea1dL ^ l));
    this.entries = config.parseMembers(entryStr);
    String srcPath = props.getProperty(decrypt25(-435436006 ^ -435444395, 0xd01482e242b2b125L ^ 0xc012d0d8d65235ccL ^ l));
    // resolvePath uses the source property when present, otherwise the file's base name.
    this.resourcePath = resolvePath(srcPath, fileName, this.name);
    String cacheStr = props.getProperty(decrypt26(-891643187 ^ -891649262, 0x292057d5810bee48L ^ 0x77b6c6ff0735900bL ^ l));
    // parseMaskedInt with default -1 keeps an absent color as unset, so load can fill in a mode
    // default.
    this.cachedValue = ConfigParser.parseMaskedInt(cacheStr, -1);
    String wrapStr = props.getProperty(decrypt27(906609766 ^ 906612806, 0x7c6821877cb2c154L ^ 0x3539d36d1dd1b2efL ^ l));
    this.wrapRange = config.parseInt(wrapStr, 0);
    String offsetStr = props.getProperty(decrypt28(217900775 ^ 217896958, 0x30c6931f80b1b763L ^ 0x42ded1f9057961dfL ^ l));
    this.offset = config.parseInt(offsetStr, 0);
    this.width = width;
    this.height = height;
  }

  /**
   * Tries three ways to turn path into matchers. A block registered under that name gives one
   * matcher for its id. Otherwise, if path fully matches a decrypted pattern, its first group
   * parsed as an int gives one matcher. Failing both, the ConfigParser bindings parser decides.
   */
  private final IdMatcher[] loadEntries() {
    long l = stringKey ^ (0xddcbdebc1e78eac2L ^ 0xddcbb0939c667a8eL);
    Block colorSrc = Block.getBlockFromName(this.path);
    if (colorSrc != null) {
      IdMatcher[] result = new IdMatcher[1];
      result[0] = new IdMatcher(Block.getIdFromBlock(colorSrc));
      return result;
    }
    java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(decrypt29(1117022215 ^ 1117010011, 0x2c6e5e1e7da0ebacL ^ 0x613022105744ec12L ^ l));
    java.util.regex.Matcher matcher = pattern.matcher(this.path);
    if (matcher.matches()) {
      String digits = matcher.group(1);
      int value = Util.parseInt(digits, -1);
      // A negative result, including the -1 default passed to Util.parseInt, is not accepted as an
      // id and falls through to the bindings parser.
      if (value >= 0) {
        IdMatcher[] result = new IdMatcher[1];
        result[0] = new IdMatcher(value);
        return result;
      }
    }
    ConfigParser config = new ConfigParser(decrypt30(-1164956301 ^ -1164953309, 0xdd9e4d90aee7b2e3L ^ 0xd5dae72b11d5f155L ^ l));
    return config.parseBindings(this.path);
  }

  /**
   * Column is the biome id and row is y minus offset, so with offset 64 a block at y 70 reads row
   * 6 of that biome's column. colorAt clamps both, so ids or heights beyond the image reuse the
   * edge pixel.
   */
  private final int computeIndex(Biome range, BlockPos pos) {
    int rangeW = range.id;
    int offsetIdx = pos.getY() - this.offset;
    // With wrapRange 2, the hash byte 0..255 is taken mod 5, giving 0..4, and shifted to -2..2.
    if (this.wrapRange > 0) {
      // Shifts the row by a position hash within [-wrapRange, wrapRange].
      offsetIdx += (Util.intHash(
        pos.getX() << 16 + pos.getZ()) & 255) % (this.wrapRange * 2 + 1)
        - this.wrapRange;
    }
    return this.colorAt(rangeW, offsetIdx);
  }

  /**
   * Appends through Util.append, starting from an empty array when entries is null; duplicate ids
   * are not checked.
   */
  public final void addEntry(IdMatcher entry) {
    if (this.entries == null) {
      this.entries = new IdMatcher[0];
    }
    this.entries = (IdMatcher[]) Util.append(this.entries, entry);
  }

  /**
   * With a source property, strips a decrypted suffix from it and joins the rest with name.
   * Without one, takes path's last segment after '/' and drops everything from its last '.', so
   * a/b/grass.properties yields grass before joining.
   */
  private static final String resolvePath(String sourcePath, String path, String name) {
    long l = stringKey ^ (0x6386f5e831416157L ^ 0x6386913ac017281fL);
    if (sourcePath != null) {
      String suffix = decrypt31(-968082577 ^ -968067664, 0x6d63c0030bb5dd3dL ^ 0x7b821b9083db1d35L ^ l);
      if (sourcePath.endsWith(suffix)) {
        sourcePath = sourcePath.substring(0, sourcePath.length() - suffix.length());
      }
      return joinPath(sourcePath, name);
    }
    String base = path;
    // 47 and 46 are the char codes of '/' and '.'.
    int slashIdx = path.lastIndexOf(47);
    if (slashIdx >= 0) {
      base = path.substring(slashIdx + 1);
    }
    int dotIdx = base.lastIndexOf(46);
    if (dotIdx >= 0) {
      base = base.substring(0, dotIdx);
    }
    return joinPath(base, name);
  }

  /**
   * For an index that already has an entry, a value of zero or more is stored and a negative value
   * is ignored. An index with no entry gets a new IdMatcher(index, value), even when value is
   * negative.
   */
  public final void setEntry(int index, int value) {
    IdMatcher entry = this.findEntry(index);
    if (entry != null) {
      if (value < 0) {
        return;
      }
      entry.setValue(value);
      return;
    }
    this.addEntry(new IdMatcher(index, value));
  }

  /**
   * Flat-index access with the same clamp and alpha mask as colorAt: index -3 reads pixel 0, and
   * an index past the end reads the last pixel.
   */
  public final int colorAtIndex(int index) {
    index = MathUtil.clamp(index, 0, this.colors.length - 1);
    return this.colors[index] & 0xffffff;
  }

  /**
   * Normalizes the result of Util.resolvePath(base, extra): it is prefixed with extra and a slash
   * unless it already starts with extra or with one of two decrypted prefixes.
   */
  private static final String joinPath(String base, String extra) {
    long l = stringKey ^ (0x1ed8bcecb5f67f42L ^ 0x1ed8b44e51766ea5L);
    String result = Util.resolvePath(base, extra);
    if (!result.startsWith(extra)) {
      if (!result.startsWith(decrypt32(-1693648027 ^ -1693670393, 0x2c8a37f1a59e6c3cL ^ 0x2d3fc28aa4c1650dL ^ l))) {
        if (!result.startsWith(decrypt33(-2039077243 ^ -2039083927, 0x233e1dfeedc9e548L ^ 0x617f6802110599d9L ^ l))) {
          result = new StringBuilder(String.valueOf(extra)).append("/").append(result).toString();
        }
      }
    }
    // When the result ends with a decrypted suffix, exactly four characters are cut from the end.
    if (result.endsWith(decrypt34(-2121493348 ^ -2121492326, 0x17a28b1e9a9ad6d4L ^ 0x1e3a2aa5efd0c9cL ^ l))) {
      result = result.substring(0, result.length() - 4);
    }
    String loadPrefix = decrypt35(-788023558 ^ -788025962, 0x4915119eab5a74baL ^ 0x3e1fe53cc7ff3994L ^ l);
    // A decrypted leading prefix is removed before a single leading slash, so the prefix check
    // sees the string with its slash still present.
    if (result.startsWith(loadPrefix)) {
      result = result.substring(loadPrefix.length());
    }
    if (result.startsWith("/")) {
      result = result.substring(1);
    }
    return result;
  }

  /**
   * Decodes UTF-8 style sequences into chars. Bytes below 0xC0 map straight to one char, 0xC0 to
   * 0xDF start a two-byte sequence, and higher bytes start a three-byte one. For 0xC3 0xA9, (3 <<
   * 6) | 0x29 gives char 0xE9.
   */
  private static final String bytesToString(byte[] bytes) {
    char[] chars = new char[bytes.length];
    int count = 0;
    int i = 0;
    while (i < chars.length) {
      int b = bytes[i] & 255;
      if (b < 192) {
        chars[count++] = (char) b;
        i += 1;
        continue;
      }
      if (b < 224) {
        chars[count++] = (char) (((b & 31) << 6) | (bytes[++i] & 63));
        i += 1;
        continue;
      }
      // A three-byte lead needs two more bytes; when fewer remain, the lead byte is skipped and no
      // char is written.
      if (i < chars.length - 2) {
        chars[count++] = (char) (((b & 15) << 12)
          | ((bytes[++i] & 63) << 6)
          | (bytes[++i] & 63));
      }
      i += 1;
    }
    // count can be below the array length because each multi-byte sequence produces one char.
    return new String(chars, 0, count);
  }

  /**
   * Clears colors first, so any early return leaves it null and load reports failure. When
   * FlowState.current() is null, the resource path gets a decrypted suffix, the stream and image
   * must exist, and the size must be positive. On success colors receives the full ARGB pixel
   * grid.
   */
  private final void loadImage() {
    long l = stringKey ^ (0x66138bc1fc8bef73L ^ 0x66138d720ed0a3f5L);
    String[] registry = FlowState.current();
    try {
      this.colors = null;
      String path = this.resourcePath;
      // The suffix, null checks and size checks only apply when the registry returns no array.
      if (registry == null) {
        if (path == null) {
          return;
        }
        path = new StringBuilder(String.valueOf(this.resourcePath)).append(decrypt36(-1510826475 ^ -1510813494, 0x993b60d9b193705cL ^ 0x8fdad92b3af0b59aL ^ l)).toString();
      }
      String finalPath = path;
      TextureLocation stream = new TextureLocation(finalPath);
      InputStream inputStream = Util.getResourceStream(stream);
      if (registry == null && inputStream == null) {
        return;
      }
      BufferedImage image = TextureUtil.read(inputStream);
      if (registry == null && image == null) {
        return;
      }
      int imgWidth = image.getWidth();
      int imgHeight = image.getHeight();
      int targetW = this.width;
      if (registry == null) {
        // targetW and targetH become match flags: 1 when the expected size is negative, meaning
        // any size, or equal to the image, and 0 otherwise. Expected 256 against a 256 image gives
        // 1; expected 256 against 128 gives 0.
        targetW = (targetW < 0 || targetW == imgWidth) ? 1 : 0;
      }
      int targetH = this.height;
      if (registry == null) {
        targetH = (targetH < 0 || targetH == imgHeight) ? 1 : 0;
      }
      int checkedWidth = targetW;
      if (registry == null) {
        if (targetW == 0 || targetH == 0) {
          // A size mismatch is only logged; the map then adopts the image's own size below.
          logDebug(new StringBuilder(decrypt39(295171674 ^ 295173492, 0x9094bdbc42d533b5L ^ 0xbe83cfcf485533b5L ^ l)).append(imgWidth).append("").append(imgHeight).append(decrypt38(1820795931 ^ 1820786875, 0x82dcec0bce03c420L ^ 0x8760b98e4865ebb8L ^ l)).append(this.width).append("").append(this.height).append(decrypt37(1548819158 ^ 1548830372, 0x4e95ddc4ca2548ebL ^ 0x370a2d21cc91fa9L ^ l)).append(finalPath).toString());
        }
        this.width = imgWidth;
        this.height = imgHeight;
        checkedWidth = this.width;
      }
      // When FlowState.current() returns an array, this check uses the constructor width
      // unchanged, so that width must be positive.
      if (checkedWidth <= 0 || (registry == null && this.height <= 0)) {
        logWarning(new StringBuilder(decrypt41(339219137 ^ 339239820, 0x2dad43c3013d8faL ^ 0xc60e47b4e4f22a8L ^ l)).append(imgWidth).append("").append(imgHeight).append(decrypt40(650467289 ^ 650464029, 0x36c3e910bf51472eL ^ 0x6272a52488b3d0d4L ^ l)).append(finalPath).toString());
        return;
      }
      this.colors = new int[imgWidth * imgHeight];
      // getRGB with scan width imgWidth writes rows back to back, matching the py * width + px
      // layout that colorAt reads.
      image.getRGB(0, 0, imgWidth, imgHeight, this.colors, 0, imgWidth);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public final int getHeight() {
    return this.height;
  }

  /**
   * Splits each packed pixel into red, green and blue scaled by 1/255 and drops alpha: 0xFF8040
   * becomes [1.0, about 0.502, about 0.251].
   */
  private static final float[][] toFloatRgb(int[] src) {
    float[][] dst = new float[src.length][3];
    for (int i = 0; i < src.length; ++i) {
      int value = src[i];
      float r = ((value >> 16) & 255) / 255f;
      float g = ((value >> 8) & 255) / 255f;
      float b = (value & 255) / 255f;
      float[] row = dst[i];
      row[0] = r;
      row[1] = g;
      row[2] = b;
    }
    return dst;
  }

  @Override
  public final int getColor(World shape, BlockPos pos) {
    Biome range = shape.getBiome(pos);
    return colorOf(range, pos);
  }

  /**
   * Turns index and seed into a slot, decrypts that slot's table entry with a DES key taken from
   * seed, and caches the result, so each slot is decrypted at most once. A slot outside 0..40
   * raises an array index error, which rethrow passes on unchanged.
   */
  private static final String decryptString(int index, long seed) {
    try {
      // The slot mixes index with the low bits of seed and a constant; the same pair of arguments
      // always yields the same slot.
      int slot = index ^ (int) (seed & (0xa7d0fe7bbdd42816L ^ 0xa7d0fe7bbdd457e9L)) ^ (1377582927 ^ 1377589456);
      if (decryptedStrings[slot] == null) {
        Object[] tools;
        try {
          // Cipher objects hold state between init and doFinal, so each thread gets its own
          // Cipher, key factory and IV, created on first use and stored under its thread id.
          Long threadId = Thread.currentThread().getId();
          tools = (Object[]) cipherCache.get(threadId);
          if (tools == null) {
            tools = new Object[3];
            tools[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            tools[1] = SecretKeyFactory.getInstance("DES");
            tools[2] = new IvParameterSpec(new byte[8]);
            cipherCache.put(threadId, tools);
          }
        } catch (Exception e) {
          throw new RuntimeException(" /trolmoment6458", e);
        }
        byte[] keyBytes = new byte[8];
        // Same byte spreading as the static initializer: the seed's bytes, most significant first,
        // become the DES key.
        keyBytes[0] = (byte) (seed >>> 56);
        for (int i = 1; i < 8; i++) {
          keyBytes[i] = (byte) (seed << i * 8 >>> 56);
        }
        DESKeySpec spec = new DESKeySpec(keyBytes);
        SecretKey secretKey = ((SecretKeyFactory) tools[1]).generateSecret(spec);
        ((Cipher) tools[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) tools[2]);
        // The table entry is read back as ISO-8859-1 so each char gives one cipher byte.
        byte[] bytes = encryptedStrings[slot].getBytes("ISO-8859-1");
        decryptedStrings[slot] = bytesToString(((Cipher) tools[0]).doFinal(bytes));
      }
      return decryptedStrings[slot];
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Throws any Throwable without a throws clause, because T is inferred as an unchecked type at
   * the call site. The declared RuntimeException return lets callers write throw rethrow(t), so
   * the compiler sees the branch end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
    throw (T) error;
  }

  /**
   * Cell 0 caches this method's call site. The first call links it through siteHandle with
   * decryptType, and a LinkageError is cached too, so every later call rethrows it. Because
   * resolveString makes the site constant after its first call, later calls return that first
   * string whatever they pass. This method therefore serves one string, SAMPLED_MODE_NAME.
   */
  private static String decrypt0(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(0);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(0, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(0, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 1 caches a handle to the static method of bootstrapSiteType's shape, which is bootstrap's
   * signature. Reflective failures become LinkageErrors through toLinkageError before caching, so
   * get rethrows them on each later call.
   */
  private static MethodHandle siteHandle() {
    LinkageCell entry = LinkageCell.cells.get(1);
    if (entry == null) {
      try {
        Object linked = MethodHandles.lookup().findStatic(ColorMap.class, "", bootstrapSiteType());
        entry = LinkageCell.keep(1, linked, null);
      } catch (ReflectiveOperationException failure) {
        entry = LinkageCell.keep(1, null, LinkageCell.toLinkageError(failure));
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(1, null, failure);
      }
    }
    return (MethodHandle) entry.get();
  }

  /**
   * The (Lookup, String, MethodType)CallSite signature that linkSite invokes; its third argument
   * is the type the linked target must have.
   */
  private static MethodType bootstrapSiteType() {
    return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
  }

  /**
   * The (int, long)String type that every decryptN site is linked with and invoked through;
   * invokeExact requires the call to match it exactly.
   */
  private static MethodType decryptType() {
    return MethodType.methodType(String.class, int.class, long.class);
  }

  /**
   * Cell 2; its single use fills INDEXED_MODE_NAME, and like decrypt0 it returns the first string
   * it resolved on every later call.
   */
  private static String decrypt1(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(2);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(2, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(2, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 3; supplies FIXED_MODE_NAME during static initialization.
   */
  private static String decrypt2(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(3);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(3, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(3, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 4; supplies MODE_KEY during static initialization.
   */
  private static String decrypt3(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(4);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(4, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(4, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 5; supplies ENTRIES_KEY during static initialization.
   */
  private static String decrypt4(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(5);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(5, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(5, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 6; supplies SOURCE_KEY during static initialization.
   */
  private static String decrypt5(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(6);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(6, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(6, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 7; supplies COLOR_KEY during static initialization.
   */
  private static String decrypt6(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(7);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(7, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(7, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 8; supplies WRAP_RANGE_KEY during static initialization.
   */
  private static String decrypt7(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(8);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(8, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(8, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 9; supplies OFFSET_KEY, the last of the public key constants.
   */
  private static String decrypt8(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(9);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(9, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(9, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 10; supplies the first entry of MODE_NAMES.
   */
  private static String decrypt9(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(10);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(10, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(10, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 11; supplies the second entry of MODE_NAMES.
   */
  private static String decrypt10(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(11);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(11, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(11, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 12; supplies the third entry of MODE_NAMES.
   */
  private static String decrypt11(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(12);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(12, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(12, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 13; supplies the warning text that tryLoad puts before its reason.
   */
  private static String decrypt12(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(13);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(13, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(13, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 14; supplies the warning text that load puts before its reason when the resource path is
   * missing.
   */
  private static String decrypt13(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(14);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(14, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(14, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 15 caches a handle to the static method of constantType's shape, the signature
   * resolveString has, which bootstrap installs as each site's first target.
   */
  private static MethodHandle constantHandle() {
    LinkageCell entry = LinkageCell.cells.get(15);
    if (entry == null) {
      try {
        Object linked = MethodHandles.lookup().findStatic(ColorMap.class, "", constantType());
        entry = LinkageCell.keep(15, linked, null);
      } catch (ReflectiveOperationException failure) {
        entry = LinkageCell.keep(15, null, LinkageCell.toLinkageError(failure));
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(15, null, failure);
      }
    }
    return (MethodHandle) entry.get();
  }

  /**
   * (Lookup, MutableCallSite, String, Object[])Object, the shape that bootstrap binds and collects
   * arguments into.
   */
  private static MethodType constantType() {
    return MethodType.methodType(Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class);
  }

  /**
   * Cell 16; supplies the label that toString places before the entry list.
   */
  private static String decrypt14(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(16);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(16, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(16, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 17; supplies the label that toString places before the resource path.
   */
  private static String decrypt15(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(17);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(17, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(17, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 18; supplies the prefix that logDebug puts on each message.
   */
  private static String decrypt16(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(18);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(18, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(18, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 19; supplies the mode name that parseMode maps to 0.
   */
  private static String decrypt17(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(19);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(19, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(19, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 20; supplies the mode name that parseMode maps to 1.
   */
  private static String decrypt18(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(20);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(20, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(20, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 21; supplies the mode name that parseMode maps to 2.
   */
  private static String decrypt19(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(21);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(21, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(21, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 22; supplies the warning text that parseMode puts before an unknown mode value.
   */
  private static String decrypt20(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(22);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(22, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(22, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 23; supplies the prefix that logWarning puts on each message.
   */
  private static String decrypt21(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(23);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(23, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(23, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 24; supplies the argument for the ConfigParser built in the constructor.
   */
  private static String decrypt22(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(24);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(24, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(24, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 25; supplies the property key the constructor reads the mode from.
   */
  private static String decrypt23(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(25);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(25, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(25, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 26; supplies the property key the constructor reads the entries from.
   */
  private static String decrypt24(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(26);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(26, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(26, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 27; supplies the property key the constructor reads the image source from.
   */
  private static String decrypt25(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(27);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(27, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(27, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 28; supplies the property key the constructor reads the fixed color from.
   */
  private static String decrypt26(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(28);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(28, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(28, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 29; supplies the property key the constructor reads the wrap range from.
   */
  private static String decrypt27(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(29);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(29, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(29, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 30; supplies the property key the constructor reads the row offset from.
   */
  private static String decrypt28(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(30);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(30, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(30, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 31; supplies the regular expression that loadEntries matches path against.
   */
  private static String decrypt29(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(31);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(31, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(31, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 32; supplies the argument for the ConfigParser that loadEntries falls back to.
   */
  private static String decrypt30(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(32);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(32, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(32, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 33; supplies the suffix that resolvePath strips from the source property.
   */
  private static String decrypt31(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(33);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(33, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(33, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 34; supplies the first prefix that lets joinPath skip adding extra.
   */
  private static String decrypt32(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(34);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(34, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(34, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 35; supplies the second prefix that lets joinPath skip adding extra.
   */
  private static String decrypt33(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(35);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(35, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(35, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 36; supplies the suffix that joinPath cuts four characters for.
   */
  private static String decrypt34(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(36);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(36, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(36, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 37; supplies the leading prefix that joinPath removes.
   */
  private static String decrypt35(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(37);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(37, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(37, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 38; supplies the suffix that loadImage appends to the resource path.
   */
  private static String decrypt36(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(38);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(38, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(38, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 39; supplies the text before the path in loadImage's size-mismatch note.
   */
  private static String decrypt37(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(39);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(39, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(39, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 40; supplies the text between the image size and the expected size in that note.
   */
  private static String decrypt38(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(40);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(40, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(40, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 41; supplies the opening text of loadImage's size-mismatch note.
   */
  private static String decrypt39(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(41);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(41, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(41, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 42; supplies the text before the path in loadImage's bad-size warning.
   */
  private static String decrypt40(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(42);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(42, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(42, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 43; supplies the opening text of loadImage's bad-size warning.
   */
  private static String decrypt41(int slot, long encrypted) {
    LinkageCell entry = LinkageCell.cells.get(43);
    if (entry == null) {
      try {
        Object linked = LinkageCell.linkSite(siteHandle(), MethodHandles.lookup(), "", decryptType());
        entry = LinkageCell.keep(43, linked, null);
      } catch (LinkageError failure) {
        entry = LinkageCell.keep(43, null, failure);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(slot, encrypted);
    } catch (Throwable throwable) {
      throw LinkageCell.rethrowUnchecked(throwable);
    }
  }

  /**
   * Holds the outcome of one linking attempt, either a value or the LinkageError it failed with,
   * stored in one of the shared slots indexed by the decryptN and handle helpers.
   */
  private static final class LinkageCell {
    final Object value;
    final LinkageError error;
    /**
     * Slots 0 to 43: one per decryptN helper, plus slot 1 for siteHandle and slot 15 for
     * constantHandle.
     */
    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(44);

    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps only the first result for a slot. A thread that loses the race gets the
     * winner's cell back, so all callers share one call site or one error.
     */
    static LinkageCell keep(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, (LinkageCell) null, (LinkageCell) new LinkageCell(value, error));
      return cells.get(slot);
    }

    /**
     * Throws the cached error on every call, so a failed link is not retried.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    /**
     * Invokes a bootstrap handle with (lookup, name, type) and checks that it returned a CallSite
     * whose target type equals the MethodType in args[2]. Errors pass through unchanged. Any other
     * throwable, including the ClassCastException and WrongMethodTypeException raised here, is
     * wrapped in a BootstrapMethodError.
     */
    static Object linkSite(MethodHandle bootstrap, Object... args) {
      try {
        Object callSite = bootstrap.invokeWithArguments(args);
        if (!(callSite instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return callSite;
      } catch (Error error) {
        throw error;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    static Object linkConstant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        MethodHandle coercion = MethodHandles.identity((Class) ((Class) args[2]));
        return coercion.invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    /**
     * Maps a reflective failure to a LinkageError; a cause that already is one is returned as is.
     * IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
     * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, and anything else becomes
     * IncompatibleClassChangeError. The new error's cause is the original cause, or the exception
     * itself when it has none.
     */
    static LinkageError toLinkageError(ReflectiveOperationException reflective) {
      if (reflective.getCause() instanceof LinkageError) {
        return (LinkageError) reflective.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
      if (reflective instanceof IllegalAccessException) {
        error = new IllegalAccessError(reflective.getMessage());
      }
      if (reflective instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(reflective.getMessage());
      }
      if (reflective instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(reflective.getMessage());
      }
      error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as rethrow; the decryptN helpers use it so failures from invokeExact
     * keep their original type.
     */
    static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable error) throws T {
      throw (T) error;
    }
  }
}
