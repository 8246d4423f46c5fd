/*
 * Walks a three-dimensional block region as an Iterator and returns one position per call to
 * next(). The x coordinate comes from an integer index that runs from the start's x up to the
 * end's x. Two double counters sweep the y and z spans and are floored into each position. After a
 * full y-z sweep, the y and z windows shift by caller-given step sizes and the index advances.
 * hasMore is set in the constructor and after each next(), and the same MutableBlockPos is
 * returned every time. Message text comes from call sites that link lazily and decrypt entries of
 * a static DES string table, caching each slot.
 */
package wellevia.client;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import world.MutableBlockPos;

public final class IteratorAxis
implements Iterator {
    /**
     * Single position object that next() overwrites and returns; a caller that keeps a returned
     * position sees it change on the following call.
     */
    private transient MutableBlockPos cursor;
    private transient int startIndex;
    /**
     * Lower bound of the current z window; each z sweep restarts here, and the whole window moves
     * by rowStep after each full y-z sweep.
     */
    private transient double rowStart;
    /**
     * Exclusive upper bound for index: iteration stops as soon as index reaches it.
     */
    private transient int endIndex;
    /**
     * Per-thread cipher state, keyed by thread id, holding a Cipher, a SecretKeyFactory and an
     * IvParameterSpec at indexes 0, 1 and 2, as lookupString reads them.
     */
    private static transient Map threadCiphers;
    /**
     * Lower bound of the current y window; columnB restarts here, and it moves by columnStep after
     * each full sweep.
     */
    private transient double columnA;
    /**
     * Exclusive z limit, set half a unit below the end's z so that integer-valued counters stop
     * one short of it.
     */
    private transient double rowLimit;
    /**
     * Cache of plain strings, filled one slot at a time by lookupString; a null slot means that
     * entry has not been decrypted yet.
     */
    private static transient String[] decodedStrings;
    private transient boolean hasMore;
    /**
     * Ciphertext table built by the static initializer, indexed by the same slot as
     * decodedStrings.
     */
    private static transient String[] encodedStrings;
    /**
     * Current z counter; next() floors it into the position's z.
     */
    private transient double rowB;
    private transient double columnStep;
    /**
     * Computed once at class initialisation from Bootstrap2 and this class; each method XORs it
     * with its own constant to get the local key it passes to the string sites.
     */
    private static transient long cipherKey = Bootstrap2.combine(0xaaab5968fb0e1f98L ^ 0x227b2dceeb573d56L,
            0xe6f32cd9e39d0ffcL ^ 0xe395a106f91d3470L, MethodHandles.lookup().lookupClass())
            .update(0xe0a1a84906fce4d0L ^ 0xe0a1d9a348045087L);
    /**
     * Current y counter; next() floors it into the position's y.
     */
    private transient double columnB;
    private transient double columnLimit;
    public static transient boolean disabled;
    private transient double rowStep;
    /**
     * Current x value, written directly into each position; it starts at start.getX() and grows by
     * one per full y-z sweep.
     */
    private transient int index;

    @Override
    public strictfp boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public strictfp void remove() {
        // remove() is never supported: every call throws, with a message fetched from the string
        // table.
        long l = cipherKey ^ (0x17e6ca880504512aL ^ 0x17e6a9d560d21ff9L);
        throw new RuntimeException(IteratorAxis.stringSite4((int) ((long) -1646511243 ^ -1646512854), 0x2280358a85c16e5L ^ 0x5a10940f26df2a55L ^ l));
    }

    // Steps along the row, then the column; past both limits the window moves by the step sizes and the index grows
    private strictfp void advance() {
        long l = cipherKey ^ (0x3f9d33aa8035f3b6L ^ 0x3f9d16f16ea2f395L);
        // z is the innermost axis; y only moves when z passes its limit.
        this.rowB += 1.0;
        if (this.rowB >= this.rowLimit) {
            // Wrapping z back to the window start before y is bumped begins the next z sweep at
            // the next y row.
            this.rowB = this.rowStart;
            this.columnB += 1.0;
            if (this.columnB >= this.columnLimit) {
                if (disabled) {
                    throw null;
                }
                this.columnB = this.columnA;
                // Both ends of each window shift together, so each sweep keeps its length.
                // Example: y from 0 to end 2 has limit 1.5; with columnStep -0.5 the next window
                // is -0.5 to 1.0, giving y values -0.5 and 0.5, floored to -1 and 0.
                this.columnA += this.columnStep;
                this.columnLimit += this.columnStep;
                this.columnB = this.columnA;
                this.rowStart += this.rowStep;
                this.rowLimit += this.rowStep;
                this.rowB = this.rowStart;
                // The constant evaluates to one, so x advances by exactly one per completed y-z
                // sweep.
                this.index += (int) ((long) -636016137 ^ -636016138);
                if (disabled) {
                    throw null;
                }
            }
        }
    }

    public IteratorAxis(BlockPos start, BlockPos end, double columnStep, double rowStep) {
        long l = cipherKey ^ (0x8f439cffb1ba0baaL ^ 0x8f438cce76924d35L);
        // The cursor starts at the origin; its real coordinates are only written by next().
        this.cursor = new MutableBlockPos((int) ((long) 644922131 ^ 644922131), (int) ((long) -1990653413 ^ -1990653413), (int) ((long) -1820404724 ^ -1820404724));
        // hasMore starts false, and stays false if any range check below returns early.
        this.hasMore = ((int) ((long) 1276470665 ^ 1276470665) & 1) != 0;
        int seedStatus = FlowStatus.getSeedStatus();
        this.columnStep = columnStep;
        this.rowStep = rowStep;
        this.startIndex = start.getX();
        this.endIndex = end.getX();
        this.columnA = start.getY();
        // Subtracting 0.5 makes the end exclusive for whole-number counters. Example: start y 0
        // and end y 2 give limit 1.5, so y 0 and 1 pass and 2 fails.
        this.columnLimit = end.getY() - 0.5;
        this.rowStart = start.getZ();
        this.rowLimit = end.getZ() - 0.5;
        // The counters begin at the start corner; index is compared against endIndex and the
        // others against their limits.
        this.index = this.startIndex;
        this.columnB = this.columnA;
        this.rowB = this.rowStart;
        int state = this.index;
        // When the seed status is zero, the x, y and z spans are checked in that order. The first
        // empty span returns with hasMore false, so a region empty on any axis yields no
        // positions.
        if (seedStatus == 0) {
            if (state >= this.endIndex) {
                state = (int) ((long) -825512347 ^ -825512347);
                this.hasMore = (state & 1) != 0;
                return;
            }
            if (disabled) {
                throw null;
            }
            // Turns the y comparison into -1, 0 or 1 so the next block can treat any non-negative
            // value as "y out of range".
            state = this.columnB < this.columnLimit ? -1 : this.columnB == this.columnLimit ? 0 : 1;
            if (disabled) {
                throw null;
            }
        }
        if (seedStatus == 0) {
            if (state >= 0) {
                state = (int) ((long) -825512347 ^ -825512347);
                this.hasMore = (state & 1) != 0;
                return;
            }
            if (disabled) {
                throw null;
            }
            // Same three-way comparison for z, feeding the check in the following block.
            state = this.rowB < this.rowLimit ? -1 : this.rowB == this.rowLimit ? 0 : 1;
            if (disabled) {
                throw null;
            }
        }
        if (seedStatus == 0) {
            if (state >= 0) {
                state = (int) ((long) -825512347 ^ -825512347);
                this.hasMore = (state & 1) != 0;
                return;
            }
            if (disabled) {
                throw null;
            }
            state = (int) ((long) -347500300 ^ -347500299);
        }
        if (disabled) {
            throw null;
        }
        this.hasMore = (state & 1) != 0;
    }

    // Decrypts the packed string table
    static {
        try {
            long l = cipherKey ^ (0xcc5e7c0db017e78bL ^ 0xcc5e7c74821a156fL);
            // Created empty here and filled lazily by lookupString, one entry per calling thread.
            threadCiphers = new HashMap((int) ((long) -1563310392 ^ -1563310395));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int cipherMode = (int) ((long) 2145637771 ^ 2145637769);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            // Derives the DES key from the local key: the first byte is its top byte, and the loop
            // fills the rest from successive bytes below it.
            byte[] keyBytes = new byte[(int) ((long) 185440882 ^ 185440890)];
            keyBytes[(int) ((long) -1768914730 ^ -1768914730)] = (byte) (l >>> (int) ((long) -1986416071 ^ -1986416127));
            for (int i = (int) ((long) -1775870005 ^ -1775870006); i < (int) ((long) -1735884964 ^ -1735884972); ++i) {
                keyBytes[i] = (byte) (l << i * (int) ((long) 625837354 ^ 625837346) >>> (int) ((long) -173464797 ^ -173464805));
                if (disabled) {
                    throw null;
                }
            }
            cipher.init(cipherMode, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int) ((long) 2037183535 ^ 2037183527)]));
            // Receives each decrypted chunk in order; stringIndex counts how many have been
            // stored.
            String[] strings = new String[(int) ((long) 1416892850 ^ 1416892855)];
            int stringIndex = (int) ((long) -1916628526 ^ -1916628526);
            String packed = "";
            int packedLength = "".length();
            int chunk = (int) ((long) -979560967 ^ -979560999);
            int offset = (int) ((long) -1514514779 ^ 1514514778);
            outer: while (true) {
                offset++;
                // Each chunk of the packed source is decrypted on its own; the character after a
                // chunk gives the length of the next one.
                String part = packed.substring(offset, offset + chunk);
                int branch = (int) ((long) -1184466344 ^ 1184466343);
                if (disabled) {
                    throw null;
                }
                do {
                    String decoded = decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    switch (branch) {
                        case 0: {
                            strings[stringIndex++] = decoded;
                            if ((offset += chunk) < packedLength) {
                                // Reads the next chunk's length from the packed text before the
                                // loop moves on.
                                chunk = packed.charAt(offset);
                                if (disabled) {
                                    throw null;
                                }
                                break;
                            }
                            // Once the packed source is used up, the decrypted entries become the
                            // table, and a matching cache of plain strings is allocated empty.
                            IteratorAxis.encodedStrings = strings;
                            IteratorAxis.decodedStrings = new String[(int) ((long) -1196289373 ^ -1196289370)];
                            if (disabled) {
                                throw null;
                            }
                            break outer;
                        }
                        default: {
                            strings[stringIndex++] = decoded;
                            if ((offset += chunk) < packedLength) {
                                chunk = packed.charAt(offset);
                                if (disabled) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // The default branch switches to a second packed source and resets
                            // length, chunk size and offset, so that both sources feed one table.
                            packed = "";
                            packedLength = "".length();
                            chunk = (int) ((long) 1916762212 ^ 1916762236);
                            offset = (int) ((long) 17639407 ^ -17639408);
                            break;
                        }
                    }
                    offset++;
                    part = packed.substring(offset, offset + chunk);
                    branch = (int) ((long) -1659025146 ^ -1659025146);
                } while (!disabled);
                throw null;
            }
        }
        catch (Throwable throwable) {
            // Any failure during class setup is rethrown unchanged, without a checked-exception
            // wrapper.
            throw IteratorAxis.sneakyThrow(throwable);
        }
    }

    /**
     * Links a string call site. The returned MutableCallSite first points at bootstrapConstant,
     * with the lookup, the site itself and the name bound in front and the call's own arguments
     * collected into an Object[].
     */
    private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            MethodHandle methodHandle = IteratorAxis.constantHandle();
            // Packs the call's arguments, here an int id and a long key, into the array that
            // bootstrapConstant expects as its last parameter.
            methodHandle = methodHandle.asCollector(Object[].class, methodType.parameterCount());
            Object[] boundArguments = new Object[(int) ((long) -1694873638 ^ -1694873639)];
            boundArguments[(int) ((long) 1887534468 ^ 1887534468)] = lookup;
            boundArguments[(int) ((long) 323859697 ^ 323859696)] = mutableCallSite;
            boundArguments[(int) ((long) 1192090531 ^ 1192090529)] = name;
            methodHandle = MethodHandles.insertArguments(methodHandle, (int) ((long) -1420277139 ^ -1420277139), boundArguments);
            // Casts the adapted handle back to the site's exact type, so that invokeExact in the
            // stringSite methods matches it.
            methodHandle = MethodHandles.explicitCastArguments(methodHandle, methodType);
            mutableCallSite.setTarget(methodHandle);
        }
        catch (Exception exception) {
            // Any linking failure is reported with the class, call name and type, to show which
            // site failed.
            throw new RuntimeException(String.valueOf(new StringBuilder().append("wellevia/client/IteratorAxis").append(" : ").append(name).append(" : ").append(methodType.toString())), exception);
        }
        if (disabled) {
            throw null;
        }
        return mutableCallSite;
    }

    @Override
    public strictfp BlockPos next() {
        long l = cipherKey ^ (0x594f0975b4c6ef67L ^ 0x594f7f47432d5bdfL);
        // Calling next() after hasNext() has returned false fails fast instead of returning stale
        // coordinates.
        if (!this.hasMore) {
            throw new NoSuchElementException();
        }
        // Records the current position before advancing; the doubles are floored, so a negative
        // fraction such as -0.5 becomes -1.
        this.cursor.set(this.index, (int) Math.floor(this.columnB), (int) Math.floor(this.rowB));
        this.advance();
        int more;
        // Repeats the constructor's three range checks on the advanced counters; any one failing
        // ends the iteration after this element.
        if (this.index >= this.endIndex || !(this.columnB < this.columnLimit)) {
            more = (int) ((long) 767343636 ^ 767343636);
        } else {
            if (disabled) {
                throw null;
            }
            if (!(this.rowB < this.rowLimit)) {
                more = (int) ((long) 767343636 ^ 767343636);
            } else {
                if (disabled) {
                    throw null;
                }
                more = (int) ((long) -51365350 ^ -51365349);
                if (disabled) {
                    throw null;
                }
            }
        }
        this.hasMore = more != 0;
        return this.cursor;
    }

    // Turns the decrypted bytes back into characters, reading one to three bytes per character
    private static final strictfp String decodeBytes(byte[] bytes) {
        // Writes characters into an array as long as the input, since each character uses at least
        // one byte, and count trims the result at the end.
        int count = (int) ((long) -1966222929 ^ -1966222929);
        int length = bytes.length;
        char[] chars = new char[length];
        int i = (int) ((long) 1596604537 ^ 1596604537);
        while (i < length) {
            int lead;
            // A lead byte below the first threshold is a complete character on its own.
            if ((lead = (int) ((long) -740466705 ^ -740466928) & bytes[i]) < (int) ((long) -1303156015 ^ -1303156207)) {
                chars[count++] = (char) lead;
                if (disabled) {
                    throw null;
                }
            } else if (lead < (int) ((long) -337993839 ^ -337993871)) {
                char high = (char) ((char) (lead & (int) ((long) -638137306 ^ -638137287)) << (int) ((long) 790678966 ^ 790678960));
                i++;
                char combined = (char) (high | (char) (bytes[i] & (int) ((long) -767492748 ^ -767492789)));
                chars[count++] = combined;
                if (disabled) {
                    throw null;
                }
            } else if (i < length - (int) ((long) -846910878 ^ -846910880)) {
                char high = (char) ((char) (lead & (int) ((long) 2051949488 ^ 2051949503)) << (int) ((long) 2144494010 ^ 2144494006));
                i++;
                char middle = (char) (high | (char) (bytes[i] & (int) ((long) 1591597455 ^ 1591597488)) << (int) ((long) 1973377785 ^ 1973377791));
                i++;
                char combined = (char) (middle | (char) (bytes[i] & (int) ((long) 603562269 ^ 603562274)));
                chars[count++] = combined;
            }
            i++;
            if (disabled) {
                throw null;
            }
        }
        return new String(chars, (int) ((long) -652099228 ^ -652099228), count);
    }

    /**
     * Builds a sample region with a negative y step and a positive z step, prints a header line
     * with the corners and steps, then prints each position in order.
     */
    public static final strictfp void main(String[] args) throws Exception {
        try {
            BlockPos position;
            IteratorAxis iterator;
            long l = cipherKey ^ (0x7e2cb6e2cb1753e1L ^ 0x7e2c8687afc16c31L);
            BlockPos from = new BlockPos((int) ((long) -930747768 ^ 930747766), (int) ((long) 208140769 ^ 208140779), (int) ((long) 177275986 ^ 177275974));
            BlockPos to = new BlockPos((int) ((long) 692385433 ^ 692385435), (int) ((long) 2075037443 ^ 2075037455), (int) ((long) 282407155 ^ 282407141));
            double columnStep = -0.5;
            double rowStep = 0.5;
            iterator = new IteratorAxis(from, to, columnStep, rowStep);
            System.out.println(String.valueOf(new StringBuilder(IteratorAxis.stringSite3((int) ((long) -1207452293 ^ -1207459102), 0x6195bbafc5af7e84L ^ 0x4b118aeb676c22f3L ^ l)).append(from).append(IteratorAxis.stringSite2((int) ((long) -716326536 ^ -716323390), 0x5c6aebbdcc4d1d6fL ^ 0x6635facac50ea23eL ^ l)).append(to).append(IteratorAxis.stringSite1((int) ((long) -958564012 ^ -958566550), 0xc00596b2e1597aa0L ^ 0xea0c6c95a8322f71L ^ l)).append(columnStep).append(IteratorAxis.stringSite0((int) ((long) -1502659167 ^ -1502651320), 0xf656928b61e5cd4L ^ 0x4f8f3e68d59efed0L ^ l)).append(rowStep)));
            if (disabled) {
                throw null;
            }
            while (iterator.hasNext()) {
                position = iterator.next();
                System.out.println(String.valueOf(new StringBuilder().append(position)));
            }
            return;
        }
        catch (Exception exception) {
            // passThrough returns its argument unchanged, so this rethrows the exact exception
            // that was caught.
            throw IteratorAxis.passThrough(exception);
        }
    }

    private static final strictfp Exception passThrough(Exception exception) {
        return exception;
    }

    /**
     * Runs on the first call through a string site: it decrypts the entry, then swaps the site's
     * target for a constant handle that ignores the int and long arguments, so later calls return
     * the same string without further lookups.
     */
    private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite mutableCallSite, String name, Object[] arguments) {
        String value = IteratorAxis.lookupString(((Integer) arguments[(int) ((long) -301671683 ^ -301671683)]).intValue(), ((Long) arguments[(int) ((long) 204190657 ^ 204190656)]).longValue());
        MethodHandle methodHandle = MethodHandles.constant(String.class, value);
        Class[] parameterTypes = new Class[(int) ((long) -301242307 ^ -301242305)];
        parameterTypes[(int) ((long) 869798194 ^ 869798194)] = Integer.TYPE;
        parameterTypes[(int) ((long) 1816757298 ^ 1816757299)] = Long.TYPE;
        // The dropped parameter types match the site's (int, long) signature, so the new constant
        // target can be called with the same invokeExact.
        methodHandle = MethodHandles.dropArguments(methodHandle, (int) ((long) -403312107 ^ -403312107), parameterTypes);
        mutableCallSite.setTarget(methodHandle);
        return value;
    }

    // Decrypts one entry of the string table on first use and caches it
    private static final strictfp String lookupString(int id, long key) {
        try {
            // Maps the caller's id and key to a table slot. The key is masked first, so only its
            // low bits take part.
            int slot = id ^ (int) (key & (0x67f7179411e04adL ^ 0x67f7179411e7b52L)) ^ (int) ((long) -973352792 ^ -973364182);
            if (IteratorAxis.decodedStrings[slot] == null) {
                Object[] cipherState;
                block7: {
                    try {
                        // Cipher objects are kept per thread so that concurrent lookups never
                        // share one Cipher instance's state.
                        Long threadId = Thread.currentThread().getId();
                        cipherState = (Object[]) threadCiphers.get(threadId);
                        if (cipherState != null) break block7;
                        cipherState = new Object[(int) ((long) -1764606407 ^ -1764606406)];
                        cipherState[(int) ((long) -497410091 ^ -497410091)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherState[(int) ((long) -1793068061 ^ -1793068062)] = SecretKeyFactory.getInstance("DES");
                        cipherState[(int) ((long) -797559866 ^ -797559868)] = new IvParameterSpec(new byte[(int) ((long) -1928922341 ^ -1928922349)]);
                        threadCiphers.put(threadId, cipherState);
                    }
                    catch (Exception exception) {
                        throw new RuntimeException("wellevia/client/IteratorAxis", exception);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                byte[] keyBytes = new byte[(int) ((long) 18079574 ^ 18079582)];
                // Builds the 8-byte DES key from the 64-bit key, most significant byte first, the
                // same way the static initializer does.
                keyBytes[(int) ((long) 1216279602 ^ 1216279602)] = (byte) (key >>> (int) ((long) -1478024308 ^ -1478024268));
                for (int i = (int) ((long) -984278079 ^ -984278080); i < (int) ((long) 133183330 ^ 133183338); ++i) {
                    keyBytes[i] = (byte) (key << i * (int) ((long) 1494483180 ^ 1494483172) >>> (int) ((long) -265502423 ^ -265502447));
                    if (disabled) {
                        throw null;
                    }
                }
                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cipherState[(int) ((long) -1633696649 ^ -1633696650)]).generateSecret(keySpec);
                ((Cipher) cipherState[(int) ((long) 1786795025 ^ 1786795025)]).init((int) ((long) 1142904885 ^ 1142904887), secretKey, (IvParameterSpec) cipherState[(int) ((long) 724561856 ^ 724561858)]);
                // The table holds ciphertext as ISO-8859-1 text, so each char maps back to exactly
                // one byte before decryption.
                byte[] encoded = IteratorAxis.encodedStrings[slot].getBytes("ISO-8859-1");
                byte[] decrypted = ((Cipher) cipherState[(int) ((long) 1449870844 ^ 1449870844)]).doFinal(encoded);
                // Stores the plain string, so later lookups of this slot skip the cipher work.
                IteratorAxis.decodedStrings[slot] = IteratorAxis.decodeBytes(decrypted);
            }
            return IteratorAxis.decodedStrings[slot];
        }
        catch (Throwable throwable) {
            throw IteratorAxis.sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable without declaring it. The RuntimeException return type lets callers
     * write throw so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String stringSite0(int id, long key) {
        // Links this site on first use and keeps it in cell 0; later calls reuse the cached site,
        // or rethrow the stored LinkageError if linking failed.
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(0);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(0, BootstrapLinker.makeSite(IteratorAxis.bootstrapHandle(), MethodHandles.lookup(), "", IteratorAxis.stringType()), null);
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(0, null, linkageError);
            }
        }
        try {
            // The target matches the (int, long) String type exactly; the first call goes through
            // bootstrapConstant, and later ones hit the constant.
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap handle once and caches it in cell 1; a reflective failure is
     * converted to a LinkageError and stored, so every later call fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(1);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(IteratorAxis.class, "", IteratorAxis.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                bootstrapLinker = BootstrapLinker.keep(1, null, BootstrapLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)bootstrapLinker.get();
    }

    /**
     * Matches the bootstrap method's signature: lookup, name and method type in, CallSite out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type of every string site: an int id and a long key in, a String out.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as stringSite0, using cell 2.
     */
    private static String stringSite1(int id, long key) {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(2);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(2, BootstrapLinker.makeSite(IteratorAxis.bootstrapHandle(), MethodHandles.lookup(), "", IteratorAxis.stringType()), null);
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    /**
     * Same lazy linking as stringSite0, using cell 3.
     */
    private static String stringSite2(int id, long key) {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(3);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(3, BootstrapLinker.makeSite(IteratorAxis.bootstrapHandle(), MethodHandles.lookup(), "", IteratorAxis.stringType()), null);
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    /**
     * Same lazy linking as stringSite0, using cell 4.
     */
    private static String stringSite3(int id, long key) {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(4);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(4, BootstrapLinker.makeSite(IteratorAxis.bootstrapHandle(), MethodHandles.lookup(), "", IteratorAxis.stringType()), null);
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    /**
     * Same lazy linking as stringSite0, using cell 5.
     */
    private static String stringSite4(int id, long key) {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(5);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(5, BootstrapLinker.makeSite(IteratorAxis.bootstrapHandle(), MethodHandles.lookup(), "", IteratorAxis.stringType()), null);
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    /**
     * Resolves the handle behind bootstrapConstant and caches it in cell 6, storing any failure in
     * the same way as bootstrapHandle.
     */
    private static MethodHandle constantHandle() {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(6);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(6, MethodHandles.lookup().findStatic(IteratorAxis.class, "", IteratorAxis.constantType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                bootstrapLinker = BootstrapLinker.keep(6, null, BootstrapLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(6, null, linkageError);
            }
        }
        return (MethodHandle)bootstrapLinker.get();
    }

    /**
     * Matches bootstrapConstant: lookup, call site, name and collected argument array in, the
     * resolved value out.
     */
    private static MethodType constantType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Write-once holder for either a linked value or the LinkageError raised while linking it.
     * cells has one slot for each of the seven cached handles and sites.
     */
    private static final class BootstrapLinker {
        final Object value;
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<BootstrapLinker>(7);
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * A failed link is replayed by throwing the same stored error on every access.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static BootstrapLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first thread to finish fill a cell. Every caller then
            // reads the cell back, so all threads use the same winning value even if several
            // linked at once.
            cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Maps a reflective exception to the matching LinkageError: its cause if that is already
         * one, otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError by type, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        static Object makeConstant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The handle needs at least two parameters with a Lookup first. The result is
                // passed through an identity handle typed by arguments[2], so it is cast to that
                // class.
                return MethodHandles.identity((Class)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }

        static Object makeSite(MethodHandle methodHandle, Object ... arguments) {
            try {
                // arguments[2] is the expected MethodType. The bootstrap's result must be a
                // CallSite whose target has exactly that type, or linking fails.
                Object made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass through unchanged; any other Throwable from the bootstrap is wrapped
                // in BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
    }
}
