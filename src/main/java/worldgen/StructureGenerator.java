/*
 * Decides where this structure type starts in a world and builds each start's piece layout; setup
 * strings and configuration keys are held encrypted and decrypted on demand. The first shouldPlace
 * call with no FlowState value computes every start chunk from the world seed: candidates are
 * spread along rings around the origin and moved toward allowed biomes. Later calls, and
 * collectPositions, reuse the placements array filled by that pass. createRegion builds
 * StructureStart layouts until one has a usable start piece. The constructors fill the biome list
 * and can override the count, ring size and spacing from a string map.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Biome;
import structure.PieceAssembly;
import game.ChunkPos;
import world.BlockPos;
import __.MathUtil;
import structure.StructurePieces$Start;

final public class StructureGenerator  extends structure.StructureGenerator
{
 /**
  * Encrypted string table filled by the static initializer, indexed by the slot that decryptString
  * computes.
  */
 private static transient  String[]                      decodedCache;
 /**
  * Start chunks in placement order. The map constructor can reallocate it to another length;
  * entries stay null until shouldPlace fills them.
  */
 private transient   ChunkPos[]                                placements                                    = new ChunkPos[(int) ((long) -126759089 ^ -126759092)];
 /**
  * Biomes with a positive weight, passed to the biome search that adjusts each candidate position.
  */
 private transient  List                                biomes;

 /**
  * Distance multiplier, in chunks per ring step, for the placement radius. The map constructor
  * parses a replacement with a lower limit of 1.0.
  */
 private transient  double                              spacing                                       = 32.0;

 /**
  * Per-thread decryption state keyed by thread ID. Each entry holds a Cipher, a SecretKeyFactory
  * and an IvParameterSpec, reused on later calls from the same thread.
  */
 private static transient  Map                           decodeCache;

    /**
     * Class-wide key set once at class initialization. Each caller XORs in its own constants to
     * get its decryption key.
     */
    private static transient  long                          cipherKey                                     = Bootstrap2.combine(0x20e339604ff85922L ^ 0xd4ae72879da2019cL, 0xab35fd64f2915c2aL ^ 0x94c39569f0d68772L, MethodHandles.lookup().lookupClass()).update(0x448f58ca9af61be0L ^ 0x448f35f0d5a5ac59L);
 /**
  * Decrypted strings by slot. A slot is decrypted only when it is first needed.
  */
 private static transient  String[]                      cipherCache;
/**
 * Tested between steps throughout the class; when it is set, those checks abort with a
 * NullPointerException from throw null.
 */
public static transient boolean haltFlag;

    /**
     * Guards the placement pass in shouldPlace so the array is computed once per instance.
     */
    private transient  boolean                             finished;
 /**
  * Placements per ring. It is both the divisor for the angle step and the index at which the next
  * ring begins; shouldPlace also grows it.
  */
 private transient  int                                 spacingOffset                                 = (int) ((long) 1818686985 ^ 1818686986);


    // Decrypts the class's string table once at class load
    static
    {
        // Sized for the per-thread state map that decryptString reads.
        try {
            StructureGenerator.decodeCache = new HashMap<>((int) ((long) -400543636 ^ -400543647));
            long decodeKey1 = StructureGenerator.cipherKey ^ (0xba550ed6f08b68d1L ^ 0xba5536bfebc8f215L);
            // The cipher used at class load is set up separately from the per-thread ciphers that
            // decryptString builds later.
            final Cipher initCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = (int) ((long) -225149811 ^ -225149809);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Eight key bytes are taken from decodeKey1: the first from a right shift, and each
            // later byte by shifting the long left by a per-byte amount and then right.
            final byte[] array = new byte[(int) ((long) -811271615 ^ -811271607)];
            array[(int) ((long) 1380234146 ^ 1380234146)] = (byte) (decodeKey1 >>> (int) ((long) 1773669398 ^ 1773669422));
            for (int b = (int) ((long) 1368077408 ^ 1368077409); b < (int) ((long) -1273634071 ^ -1273634079); ++b) {
                array[b] = (byte) (decodeKey1 << b * (int) ((long) 1117944665 ^ 1117944657) >>> (int) ((long) 773165483 ^ 773165459));
                if (haltFlag) {
                    throw null;
                }
            }
            // The mode constant selects the direction passed to Cipher.init, and the IV is a fresh
            // byte array of the shown length.
            initCipher.init(mode, keyFactory.generateSecret(new DESKeySpec(array)),
                    new IvParameterSpec(new byte[(int) ((long) -459935520 ^ -459935512)]));
            final String[] array2 = new String[(int) ((long) -1705533076 ^ -1705533080)];
            int n = (int) ((long) -592933107 ^ -592933107);
            String s2 = "";
            int i = "".length();
            // The packed table is length-prefixed: char1 holds the length of the next segment, and
            // after each segment the character at ni supplies the next length.
            int char1 = (int) ((long) -870784944 ^ -870784960);
            int ni = (int) ((long) -75720106 ^ 75720105);
            outer:
            while (true) {
                ni++;
                String substring = s2.substring(ni, ni + char1);
                int n2 = (int) ((long) 1099613329 ^ -1099613330);
                if (haltFlag) {
                    throw null;
                }
                do {
                    // Each segment is read back as ISO-8859-1 so every char maps to one byte,
                    // decrypted, decoded by bytesToString7 and interned before it is stored.
                    String decoded = bytesToString7(initCipher.doFinal(substring.getBytes("ISO-8859-1"))).intern();
                    switch (n2) {
                        case 0:
                            array2[n++] = decoded;
                            if ((ni += char1) < i) {
                                char1 = s2.charAt(ni);
                                if (haltFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // After the last segment, the decrypted table is published and
                            // cipherCache is allocated so decryptString can cache per slot.
                            StructureGenerator.decodedCache = array2;
                            StructureGenerator.cipherCache = new String[(int) ((long) 58212085 ^ 58212081)];
                            if (haltFlag) {
                                throw null;
                            }
                            break outer;
                        default:
                            array2[n++] = decoded;
                            if ((ni += char1) < i) {
                                char1 = s2.charAt(ni);
                                if (haltFlag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            s2 = "";
                            i = "".length();
                            char1 = (int) ((long) 1451955388 ^ 1451955356);
                            ni = (int) ((long) 956617873 ^ -956617874);
                            break;
                    }
                    ni++;
                    substring = s2.substring(ni, ni + char1);
                    n2 = (int) ((long) 933202943 ^ 933202943);
                } while (!haltFlag);
                throw null;
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged and unchecked, so class initialization fails with the
            // original exception rather than a wrapped one.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected strictfp PieceAssembly createRegion(final int n, final int n2) {
        // Each attempt draws new values from the shared this.random, so a retry gives a different
        // layout for the same chunk.
        StructureStart structureStart = new StructureStart(this.level, this.random, n, n2);
        if (haltFlag) {
            throw null;
        }
        // Rebuilds until the layout has pieces and its first piece, the start piece, has a biome.
        // The loop has no attempt limit.
        for (; structureStart.getPieces().isEmpty() || ((StructurePieces$Start) structureStart.getPieces().get((int) ((long) -718536507 ^ -718536507))).biome == null; structureStart = new StructureStart(this.level, this.random, n, n2)) {}
        if (haltFlag) {
            throw null;
        }
        return structureStart;
    }

    @Override
    protected strictfp boolean shouldPlace(final int n, final int n2) {
        long cipherKey1 = cipherKey ^ (0x7256b560e0575c4L ^ 0x7251c54321e3129L);
        // When FlowState has a current value, the placement pass is skipped and the existing array
        // is scanned.
        final String[] cachedNames = FlowState.current();
        if (cachedNames == null && !this.finished) {
            if (haltFlag) {
                throw null;
            }
            // The generator is seeded from the world seed, so the same world always gives the same
            // placements, whatever this.random has been used for.
            final Random random = new Random();
            random.setSeed(this.level.getSeed());
            // The starting angle is uniform over a full turn, 0 to 2π radians.
            double angle = random.nextDouble() * 3.141592653589793 * 2.0;
            int spacing = (int) ((long) -1357714824 ^ -1357714823);
            for (int index = (int) ((long) 1866191604 ^ 1866191604); index < this.placements.length; index++) {
                // The radius grows with the ring value. For a ring value of 1, a draw of 0.5 and
                // spacing 32.0, it is (1.25 + 0.5) × 32 × 1 = 56 chunks.
                final double distance = (1.25 * spacing + random.nextDouble()) * this.spacing * spacing;
                int x = (int) Math.round(Math.cos(angle) * distance);
                int z = (int) Math.round(Math.sin(angle) * distance);
                // The chunk coordinates are scaled to block coordinates (a shift plus an offset)
                // for the biome search. The search also draws from the same Random, so its result
                // shifts every later candidate.
                final BlockPos candidate = this.level.getBiomeSource().locate(
                        (x << (int) ((long) 1204931227 ^ 1204931231)) + (int) ((long) -1502178542 ^ -1502178534),
                        (z << (int) ((long) 258766243 ^ 258766247)) + (int) ((long) -235961930 ^ -235961922),
                        (int) ((long) -1145611533 ^ -1145611645), this.biomes, random);
                // If a matching biome position is found, it is shifted back to chunk coordinates
                // and replaces the raw ring point; otherwise the ring point is kept.
                if (candidate != null) {
                    x = candidate.getX() >> (int) ((long) 173911382 ^ 173911378);
                    z = candidate.getZ() >> (int) ((long) -1098651143 ^ -1098651139);
                }
                this.placements[index] = new ChunkPos(x, z);
                // The step is 2π × ring / spacingOffset. For a ring value of 1 and spacingOffset
                // 3, successive starts are 120 degrees apart.
                angle += 6.283185307179586 * spacing / this.spacingOffset;
                // Move out to the next ring once the current one is full
                if (index == this.spacingOffset) {
                    if (haltFlag) {
                        throw null;
                    }
                    // Both the ring value and the per-ring count grow by a constant plus a random
                    // draw, so outer rings are farther out and hold more starts.
                    spacing += (int) ((long) 1905002569 ^ 1905002571) + random.nextInt((int) ((long) 636548790 ^ 636548787));
                    if (haltFlag) {
                        throw null;
                    }
                    this.spacingOffset += (int) ((long) 335065648 ^ 335065649) + random.nextInt((int) ((long) -1365205758 ^ -1365205760));
                }
            }
            // Sets the guard flag so the pass above is not repeated on later calls.
            this.finished = (int) ((long) 1705956361 ^ 1705956360) != 0;
        }

        final ChunkPos[] placements = this.placements;
        final int length = placements.length;
        int i = (int) ((long) 1440739684 ^ 1440739684);
        // With no FlowState value, this is a plain bounded loop. Otherwise the first element is
        // read before any bound check.
        boolean checkBound = cachedNames == null;
        while (!checkBound || i < length) {
            final ChunkPos placement = placements[i];
            // Without a FlowState value, a start matches only if both chunk coordinates are equal,
            // and the loop returns on the first match.
            if (cachedNames == null) {
                if (n == placement.x) {
                    if (haltFlag) {
                        throw null;
                    }
                    final int z = placement.z;
                    if (haltFlag) {
                        throw null;
                    }
                    if (n2 == z) {
                        return (int) ((long) -1293215676 ^ -1293215675) != 0;
                    }
                }
            } else if (n == placement.x) {
                return (int) ((long) -1293215676 ^ -1293215675) != 0;
            }
            i++;
            checkBound = true;
        }
        // Reached when no placement matched.
        return (int) ((long) -424055566 ^ -424055566) != 0;
    }

    @Override
    protected strictfp List collectPositions() {
        // Builds a fresh list each call. Placements still null, before the first shouldPlace pass,
        // are skipped, so the list may be empty.
        final List list = Lists.newArrayList();
        final ChunkPos[] placements = this.placements;
        if (haltFlag) {
            throw null;
        }
        for (int i = (int) ((long) -1606531536 ^ -1606531536); i < placements.length; i++) {
            final ChunkPos placement = placements[i];
            if (placement != null) {
                // Each chunk is converted to a position through ChunkPos.toPosition with a fixed
                // height argument.
                list.add(placement.toPosition((int) ((long) -1793400765 ^ -1793400829)));
                if (haltFlag) {
                    throw null;
                }
            }
        }
        return list;
    }

    // Decrypts one entry of the string table and caches the result
    private static final strictfp String decryptString(final int index, final long key) {
        try {
            // The slot mixes the call-site index with the low bits of the key and a constant, so
            // one index can reach different slots under different keys.
            final int slot = index ^ (int) (key & (0x1b134a619709db52L ^ 0x1b134a619709a4adL))
                    ^ (int) ((long) -1769359994 ^ -1769349940);
            // Decryption runs only on the first request for a slot; later calls return the cached
            // string.
            if (cipherCache[slot] == null) {
                Object[] state;
                lookup: {
                    try {
                        // The thread ID keys the state so one thread does not reuse another
                        // thread's Cipher instance.
                        final Long threadId = Thread.currentThread().getId();
                        state = (Object[]) StructureGenerator.decodeCache.get(threadId);
                        if (state != null) {
                            break lookup;
                        }
                        // Creating the Cipher or factory can fail if the algorithm is unavailable;
                        // that failure is wrapped in a RuntimeException.
                        state = new Object[(int) ((long) -1718767319 ^ -1718767318)];
                        state[(int) ((long) 1142029053 ^ 1142029053)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        state[(int) ((long) 329658014 ^ 329658015)] = SecretKeyFactory.getInstance("DES");
                        state[(int) ((long) 2071744319 ^ 2071744317)] = new IvParameterSpec(new byte[(int) ((long) -321975642 ^ -321975634)]);
                        StructureGenerator.decodeCache.put(threadId, state);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment2351", e);
                    }
                    if (haltFlag) {
                        throw null;
                    }
                }
                // Derives the eight DES key bytes from the long key in the same way as the static
                // initializer, so equal keys give equal DES keys.
                final byte[] keyBytes = new byte[(int) ((long) -2004376325 ^ -2004376333)];
                keyBytes[(int) ((long) 1825664318 ^ 1825664318)] = (byte) (key >>> (int) ((long) 1438845475 ^ 1438845467));
                for (int b = (int) ((long) -155859695 ^ -155859696); b < (int) ((long) -1109237992 ^ -1109238000); ++b) {
                    keyBytes[b] = (byte) (key << b * (int) ((long) -1938777967 ^ -1938777959) >>> (int) ((long) -45813776 ^ -45813816));
                    if (haltFlag) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                // The per-thread factory and cipher are re-initialized on every miss because the
                // key differs per call.
                final SecretKey secretKey = ((SecretKeyFactory) state[(int) ((long) 917317670 ^ 917317671)]).generateSecret(spec);
                ((Cipher) state[(int) ((long) -35726208 ^ -35726208)])
                        .init((int) ((long) 883448846 ^ 883448844), secretKey,
                        (IvParameterSpec) state[(int) ((long) -759683223 ^ -759683221)]);
                // The stored entry is turned back into bytes with ISO-8859-1, the
                // one-byte-per-char mapping the table uses, before decryption.
                final byte[] bytes = decodedCache[slot].getBytes("ISO-8859-1");
                cipherCache[slot] = bytesToString7(((Cipher) state[(int) ((long) -294664856 ^ -294664856)]).doFinal(bytes));
            }
            return cipherCache[slot];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Starts from the default constructor so the biome list is filled, then applies any recognized
     * overrides from the map.
     */
    public StructureGenerator(final Map map) {
        this();
        long cipherKey1 = cipherKey ^ (0x6cb8a10b5cabcfc4L ^ 0x6cb89b3b126adc2eL);
        final Iterator iterator = map.entrySet().iterator();
        if (haltFlag) {
            throw null;
        }
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            final String key = (String) entry.getKey();
            // A case on the key's hash code picks a candidate name; the equals check against the
            // decrypted name then rules out other keys with the same hash.
            switch (key.hashCode()) {
                case -895684237:
                    if (key.equals(spacingOffsetKeySite((int) ((long) -490203935 ^ -490200067),
                            0x3e35df4877494856L ^ 0x46417fc8bf2eda77L ^ cipherKey1))) {
                        // The parsed value replaces spacingOffset. The current value and a
                        // constant lower limit are passed to the parser as well.
                        spacingOffset = MathUtil.parseIntAtLeast((String) entry.getValue(), spacingOffset,
                                (int) ((long) 190056061 ^ 190056060));
                        continue;
                    }
                    if (haltFlag) {
                        throw null;
                    }
                    break;
                case 94851343:
                    if (!key.equals(countKeySite((int) ((long) 726179428 ^ 726180651),
                            0x1e82758409f9697fL ^ 0x603a3e178ab8710cL ^ cipherKey1))) {
                        if (haltFlag) {
                            throw null;
                        }
                        continue;
                    }
                    // Reallocates placements with the parsed length, passing the current length as
                    // the parser's default. Any earlier contents are dropped.
                    placements = new ChunkPos[MathUtil.parseIntAtLeast((String) entry.getValue(),
                            placements.length, (int) ((long) -1948492948 ^ -1948492947))];
                    if (haltFlag) {
                        throw null;
                    }
                    break;
                case 288459765:
                    if (!key.equals(spacingKeySite((int) ((long) 1835649265 ^ 1835644319),
                            0xaf6947b971901132L ^ 0x9d99295b9b98c962L ^ cipherKey1))) {
                        if (haltFlag) {
                            throw null;
                        }
                        continue;
                    }
                    // Overrides the distance multiplier; the lower limit passed here is 1.0.
                    spacing = MathUtil.parseDoubleAtLeast((String) entry.getValue(), spacing, 1.0);
                    if (haltFlag) {
                        throw null;
                    }
                    break;
                // Keys that match none of the names are ignored.
                default:
                    break;
            }
        }
    }

    @Override
    public strictfp String getName() {
        // The name is decrypted through its own call site, with a key derived from cipherKey.
        return nameSite((int) ((long) 367268297 ^ 367289492),
                0x13c71a38aab58c39L ^ 0x2f5d4b4c6a68e66dL ^ (cipherKey ^ (0x1fabd39d412522f8L ^ 0x1fabc96819288b24L)));
    }

    /**
     * Creates the call site for one encrypted string. The first call runs bootstrapConstant9,
     * which then relinks the site to a constant.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector gathers the call's arguments, here the index and key, into the trailing
            // Object[] that bootstrapConstant9 expects.
            final MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
            // Binds lookup, site and name ahead of the collected arguments, in the order
            // bootstrapConstant9 declares them.
            final Object[] arguments = new Object[(int) ((long) 1900101370 ^ 1900101369)];
            arguments[(int) ((long) 30110368 ^ 30110368)] = lookup;
            arguments[(int) ((long) -1692084292 ^ -1692084291)] = site;
            arguments[(int) ((long) 1519106237 ^ 1519106239)] = name;
            // explicitCastArguments adapts the bound handle, which returns Object, to the call
            // site's exact type.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) -1510771195 ^ -1510771195), arguments), type));
        } catch (Exception e) {
            // Failure messages include the requested name and type, to show which site failed.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment2351").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (haltFlag) {
            throw null;
        }
        return site;
    }

    // Decodes modified UTF-8 bytes into a string
    private static final strictfp String bytesToString7(final byte[] array) {
        int n = (int) ((long) -1053979586 ^ -1053979586);
        final char[] value = new char[array.length];
        int i = (int) ((long) -1489505914 ^ -1489505914);
        while (i < value.length) {
            // Masks the signed byte to its unsigned value before the range checks.
            final int n2 = (int) ((long) -1838647678 ^ -1838647683) & array[i];
            if (n2 < (int) ((long) 1127743527 ^ 1127743719)) {
                value[n++] = (char) n2;
                if (haltFlag) {
                    throw null;
                }
            }
            else if (n2 < (int) ((long) -215528117 ^ -215528021)) {
                // A two-byte form joins the lead byte's low bits with the next byte's low six
                // bits. Reading array[++i] consumes the continuation byte.
                value[n++] = (char) (((n2 & (int) ((long) -817850705 ^ -817850704)) << (int) ((long) -183276957 ^ -183276955)) | (array[++i] & (int) ((long) 523442386 ^ 523442413)));
                if (haltFlag) {
                    throw null;
                }
            }
            else if (i < array.length - (int) ((long) -1333499528 ^ -1333499526)) {
                // A three-byte form joins three groups of bits. It is decoded only if two more
                // bytes remain; otherwise the lead byte produces no char.
                value[n++] = (char) (((n2 & (int) ((long) 622696623 ^ 622696608)) << (int) ((long) 1397996556 ^ 1397996544)) | ((array[++i] & (int) ((long) 1421971488 ^ 1421971487)) << (int) ((long) -189261210 ^ -189261216)) | (array[++i] & (int) ((long) 966452334 ^ 966452305)));
            }
            ++i;
            if (haltFlag) {
                throw null;
            }
        }
        // n counts the decoded chars. Multi-byte forms make n smaller than the byte count, so only
        // the first n chars are used.
        return new String(value, (int) ((long) 991827508 ^ 991827508), n);
    }

    /**
     * Returns its argument unchanged.
     */
    private static final strictfp FlowException passThrough(final FlowException ex) {
        return ex;
    }

    // Resolves a string call site to its decrypted constant
    static private   Object bootstrapConstant9(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        // The collected arguments are the call's int index and long key, unboxed here to find the
        // slot.
        final String value = decryptString(((Integer) array[(int) ((long) -500344972 ^ -500344972)]).intValue(),
                ((Long) array[(int) ((long) -4326613 ^ -4326614)]).longValue());
        // The constant handle makes every later call through this site return the same decrypted
        // string.
        final MethodHandle constant = MethodHandles.constant(String.class, value);
        final Class[] types = new Class[(int) ((long) 2125553063 ^ 2125553061)];
        types[(int) ((long) -1296632628 ^ -1296632628)] = int.class;
        types[(int) ((long) 1324630387 ^ 1324630386)] = long.class;
        // The int and long parameters are dropped so the constant handle matches the site's type,
        // which is (int, long) returning String.
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, (int) ((long) -1517597976 ^ -1517597976), types));
        return value;
    }

    /**
     * Filters the global biome array once per instance. Null entries and biomes with zero or
     * negative weight are left out of the search list.
     */
    public StructureGenerator() {
        this.biomes = Lists.newArrayList();
        final Biome[] allBiomes = Biome.allBiomes();
        if (haltFlag) {
            throw null;
        }
        for (final Biome biome : allBiomes) {
            if (null != biome && biome.weight > 0.0f) {
                if (haltFlag) {
                    throw null;
                }
                this.biomes.add(biome);
                if (haltFlag) {
                    throw null;
                }
            }
        }
    }

    /**
     * Generic cast erasure lets any Throwable escape without a throws clause. Callers write throw
     * sneakyThrow(...) so the compiler knows the call never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use, then invokes it with the exact (int, long) type. Any linkage
     * error is stored and rethrown on every later call.
     */
    private static String spacingOffsetKeySite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The site is built through bootstrapHandle; if another thread has already stored
                // a result, keep returns that result instead.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match siteType exactly, which the explicit
            // String cast and the primitive int and long arguments ensure.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the call or the stored linkage are rethrown unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the static bootstrap method once and stores it in cell 1. A reflective failure is
     * stored as the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StructureGenerator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's signature: Lookup, String, MethodType, returning CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type every string call site takes: an int index and a long key, returning String.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as spacingOffsetKeySite, using cell 2.
     */
    private static String spacingKeySite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 3; the constructor checks the key for the placement count
     * against this result.
     */
    private static String countKeySite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 4, for the string getName returns.
     */
    private static String nameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the static target whose signature is constantType and stores it in cell 5, in the
     * same way as bootstrapHandle.
     */
    private static MethodHandle constantHandle() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(StructureGenerator.class, "", constantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrapConstant9's parameters, with Object as the return type so the handle stays
     * general.
     */
    private static MethodType constantType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Holds one link result, a value or a LinkageError, per cell. Linking runs at most once per
     * cell, and its outcome is replayed on every later use.
     */
    private static final class Linkage {
        /**
         * Six cells: four string sites plus the two resolved handles.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result. A thread that loses the race returns
            // the winner's entry, so all callers see the same result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error so a failed link fails the same way on every use.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle with the given arguments and checks the result: it must be a
         * CallSite whose target type equals arguments[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap for a constant and casts the result through identity to the Class in
         * arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first; otherwise
                // it is rejected with BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError. A cause that is already a
         * LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // More specific mappings are checked later and override the defaults: illegal access
            // becomes IllegalAccessError, a missing method NoSuchMethodError, a missing field
            // NoSuchFieldError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // Keeps the deepest available cause for diagnosis.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any throwable unchecked, as sneakyThrow does in the outer class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
