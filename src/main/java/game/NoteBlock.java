/*
 * Implements a note block whose tile entity changes pitch and plays when activated, plays when
 * clicked, and plays when its redstone input switches from off to on; each block event becomes a
 * pitched sound and a note particle. The sound name is a prefix plus an instrument suffix, and
 * both come from two decryption stages: the static initializer decrypts a packed table into
 * encodedStrings, and decrypt later decrypts single entries of that table with DES keys derived
 * from baseKey. String lookups go through MutableCallSites that bootstrap builds and Linkage cells
 * cache. linkString is written to be such a site's first target: it decrypts the value and rebinds
 * the site to a constant. The static initializer must finish before any lookup, because lookups
 * read encodedStrings, decodedCache and cipherCache.
 */
package game;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;

public final class NoteBlock extends ContainerBlock
{
    /**
     * Maps a thread id to that thread's Object[] of Cipher, SecretKeyFactory and IvParameterSpec,
     * so decrypt never shares one Cipher's init/doFinal state between threads.
     */
    private static transient Map cipherCache;
    /**
     * Class-wide seed from Bootstrap2, tied to this class through lookupClass(); every method XORs
     * it with its own constant to get a local key.
     */
    private static transient long baseKey = Bootstrap2.combine(0x1c1a42d52497b899L ^ 0x9f60d9325f54c72fL,
            0xb6090ae7b51512fdL ^ 0xcaaa4b0d63bdb876L, MethodHandles.lookup().lookupClass())
            .update(0x79c6fea32b855f70L ^ 0x79c654a46e5654e8L);
    /**
     * Lazily filled results of decrypt, indexed by slot; a null entry means that slot has not been
     * decrypted yet.
     */
    private static transient String[] decodedCache;
    /**
     * Instrument suffixes in table order; soundSuffix indexes into it and maps out-of-range
     * indexes to the first entry.
     */
    private static transient List soundSuffixes;
    /**
     * First-stage plaintexts from the static initializer; decrypt treats each entry as ciphertext
     * for its second stage.
     */
    private static transient String[] encodedStrings;
    /**
     * When set, the checks placed through the methods throw a NullPointerException.
     */
    public static transient boolean guard;

    // Decrypts the packed string table and builds the list of sound suffixes.
    static {
        try {
            // Derives the table key from the class seed, so the table only decrypts when baseKey
            // has the expected value.
            long seed = baseKey ^ (0x95f7f5d5f7bb2d07L ^ 0x95f7db56675e3876L);
            NoteBlock.cipherCache = new HashMap<>((int) ((long) 41285210 ^ 41285207));
            Cipher decryptor;
            // A single Cipher serves every chunk; it is initialized once, and each doFinal call
            // resets it for the next chunk.
            Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 189160682 ^ 189160680);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int) ((long) -1474392327 ^ -1474392335)];
            // The first key byte comes from the top bits of the seed; the loop fills the rest by
            // shifting the seed left by a multiple of the index and keeping its top bits, so each
            // byte is a successive slice of the seed.
            keyBytes[(int) ((long) -1983163993 ^ -1983163993)] = (byte) (int) (seed >>> (int) ((long) 269392443 ^ 269392387));
            int index = (int) ((long) 694753673 ^ 694753672);
            while (index < (int) ((long) -496627420 ^ -496627412)) {
                keyBytes[index] = (byte) (int) (seed << index * (int) ((long) 993138256 ^ 993138264)
                        >>> (int) ((long) -1990955017 ^ -1990955057));
                index++;
                if (guard) {
                    throw null;
                }
            }
            // DESKeySpec reads only the leading key bytes, and the fixed IV means each chunk
            // decrypts independently of the others.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 1681885443 ^ 1681885451)]));
            String[] strings = new String[(int) ((long) -153863557 ^ -153863555)];
            int count = (int) ((long) 1474809758 ^ 1474809758);
            String packed = "";
            int length = ""
                    .length();
            int chunkLength = (int) ((long) -924329545 ^ -924329577);
            int offset = (int) ((long) -2124886870 ^ 2124886869);
            // Each pass takes the chunk that starts one char past offset; the length of the next
            // chunk is stored as a single char right after the current chunk, which is why offset
            // is advanced by chunkLength and then charAt(offset) is read.
            l1: while (true) {
                offset++;
                // Chunk chars are treated as ISO-8859-1 bytes below, so each char carries exactly
                // one ciphertext byte.
                String chunk = packed.substring(offset, offset + chunkLength);
                int pass = (int) ((long) 1883440455 ^ -1883440456);
                if (guard) {
                    throw null;
                }
                do {
                    // Interning makes every decrypted entry share one canonical String instance.
                    String decoded = decodeUtf(decryptor.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            {
                                strings[count++] = decoded;
                                // While more data follows the chunk, the next length is read and
                                // the loop continues; once the end is reached, the table is
                                // complete and the suffix lookups below can run.
                                if ((offset += chunkLength) < length) {
                                    chunkLength = packed.charAt(offset);
                                    if (guard) {
                                        throw null;
                                    }
                                    break;
                                }
                                // Publishing the table here comes before the suffix calls below,
                                // because they reach decrypt, which reads encodedStrings and
                                // decodedCache.
                                encodedStrings = strings;
                                decodedCache = new String[(int) ((long) -2082242153 ^ -2082242159)];
                                if (guard) {
                                    throw null;
                                }
                                // Each suffix call passes a slot id and a key mixed with the seed;
                                // decrypt recovers the slot from both values, so changing either
                                // one selects a different entry.
                                String[] suffixes = new String[(int) ((long) 1680039419 ^ 1680039422)];
                                suffixes[(int) ((long) 1254379086 ^ 1254379086)] = firstSuffix((int) ((long) 1045026843
                                        ^ 1045006279), 0xc8e5bc8b19d60d7fL ^ 0xcc087e48358466a3L ^ seed);
                                suffixes[(int) ((long) -312693859 ^ -312693860)] = secondSuffix((int) ((long) -1141803610
                                        ^ -1141826637), 0xf2f5aca8e115e894L ^ 0xa4b7407acdbfb285L ^ seed);
                                suffixes[(int) ((long) -2114822967 ^ -2114822965)] = thirdSuffix((int) ((long) 908062385
                                        ^ 908044524), 0x3c9dca5b564629beL ^ 0x16887d9e3f0a5be6L ^ seed);
                                suffixes[(int) ((long) 1663626510 ^ 1663626509)] = fourthSuffix((int) ((long) -2127023575
                                        ^ -2127011026), 0x169619a461f5fb85L ^ 0x27e4c95006c81e80L ^ seed);
                                suffixes[(int) ((long) -1176136479 ^ -1176136475)] = fifthSuffix((int) ((long) -1098088212
                                        ^ -1098057040), 0xf5cc9524108535daL ^ 0x85bda527da787b87L ^ seed);
                                // Wraps the decrypted suffixes in a mutable list, which
                                // soundSuffix reads by index.
                                soundSuffixes = Lists.newArrayList(suffixes);
                                break l1;
                            }
                        default:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < length) {
                                chunkLength = packed.charAt(offset);
                                if (guard) {
                                    throw null;
                                }
                                continue l1;
                            }
                            packed = "";
                            length = ""
                                    .length();
                            chunkLength = (int) ((long) -1364689198 ^ -1364689214);
                            offset = (int) ((long) 1736559924 ^ -1736559925);
                            break;
                    }
                    offset++;
                    chunk = packed.substring(offset, offset + chunkLength);
                    pass = (int) ((long) -1739613989 ^ -1739613989);
                } while (!guard);
                throw null;
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, including checked crypto exceptions, without wrapping it, so
            // class initialization fails with the original cause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the exception unchanged so that each catch site can write throw passThrough(e).
     */
    private static final strictfp FlowException passThrough(final FlowException e) {
        return e;
    }

    /**
     * Maps an instrument index to its suffix; an index that is negative or not below the list size
     * falls back to the first entry, so instrument -1 and instrument equal to the size both give
     * the first suffix.
     */
    private strictfp String soundSuffix(final int index) {
        int safeIndex = index;
        long key = baseKey ^ (0x6a965b6b17e3e467L ^ 0x6a96586516094fd5L);
        l1: {
            l2: {
                try {
                    // A negative index leaves block l2 and reaches the fallback assignment; an
                    // in-range index leaves l1 and skips it.
                    if (safeIndex < 0) {
                        break l2;
                    }
                    if (safeIndex < soundSuffixes.size()) {
                        break l1;
                    }
                } catch (FlowException e) {
                    throw passThrough(e);
                }
                if (guard) {
                    throw null;
                }
            }
            safeIndex = (int) ((long) -2065059632 ^ -2065059632);
        }
        return (String) soundSuffixes.get(safeIndex);
    }

    /**
     * Link target for a site built by bootstrap: lookup, site and name are bound in front, and the
     * caller's (int id, long key) arrive boxed in arguments.
     */
    private static final strictfp Object linkString(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] arguments) {
        // Unboxes the id and key and runs the full cache-backed decryption once.
        String value = decrypt(((Integer) arguments[(int) ((long) -111270858 ^ -111270858)]).intValue(),
                ((Long) arguments[(int) ((long) -50933367 ^ -50933368)]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] parameterTypes = new Class[(int) ((long) 2040882808 ^ 2040882810)];
        parameterTypes[(int) ((long) -154183378 ^ -154183378)] = int.class;
        parameterTypes[(int) ((long) 904402646 ^ 904402647)] = long.class;
        // Rebinds the site to a constant that drops the (int, long) parameters, so later calls
        // through the same site return the cached string with no decryption; the value is also
        // returned for this first call.
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -1772141606 ^ -1772141606), parameterTypes));
        return value;
    }

    @Override
    public strictfp boolean onActivated(final World world, final BlockPos pos,
            final BlockState state, final Player player, final Direction facing,
            final float hitX, final float hitY, final float hitZ) {
        long key = baseKey ^ (0x69ce9766edb7b0e8L ^ 0x69cec8963bbc4492L);
        // A non-null FlowState makes each check return its result right away, before the block is
        // retuned.
        String[] guardStrings = FlowState.current();
        int result;
        l1: {
            try {
                // When world.remote is set, the method skips the tile entity work and goes
                // straight to the final return.
                result = world.remote ? 1 : 0;
                if (guardStrings != null) {
                    return result != 0;
                }
                if (result != 0) {
                    break l1;
                }
            } catch (FlowException e) {
                throw passThrough(e);
            }
            if (guard) {
                throw null;
            }
            // Only a NoteTileEntity is retuned; any other tile entity, or none, leaves l1 without
            // changes.
            TileEntity tileEntity = world.getTileEntity(pos);
            try {
                result = tileEntity instanceof NoteTileEntity ? 1 : 0;
                if (guardStrings != null) {
                    return result != 0;
                }
                if (result == 0) {
                    break l1;
                }
            } catch (FlowException e) {
                throw passThrough(e);
            }
            if (guard) {
                throw null;
            }
            // Order matters: the pitch changes before the note plays, so the sound uses the new
            // pitch, and then the tuned statistic is counted for the player.
            NoteTileEntity note = (NoteTileEntity) tileEntity;
            note.changePitch();
            note.triggerNote(world, pos);
            player.triggerStat(StatList.NOTEBLOCK_TUNED);
        }
        // Both the remote path and the server path end here and return the same fixed value.
        result = (int) ((long) -1290111506 ^ -1290111505);
        return result != 0;
    }

    /**
     * Builds a MutableCallSite of the requested type whose first target is the targetHandle
     * method; later calls reach whatever target that method installs.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector packs all of the site's own arguments into one Object[], matching the
            // last parameter in targetType.
            MethodHandle handle = targetHandle().asCollector(Object[].class, type.parameterCount());
            Object[] bound = new Object[(int) ((long) 1594731758 ^ 1594731757)];
            bound[(int) ((long) -1522086719 ^ -1522086719)] = lookup;
            bound[(int) ((long) -1869557027 ^ -1869557028)] = site;
            bound[(int) ((long) 1187901168 ^ 1187901170)] = name;
            // insertArguments binds lookup, site and name in front, and explicitCastArguments
            // adapts the Object return and the boxed parameters to the exact call type, such as
            // (int, long)String.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) 1313366918 ^ 1313366918), bound), type));
        } catch (Exception e) {
            // Wraps the failure with the site name and type so that a linking error shows which
            // call site failed.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment5815").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (guard) {
            throw null;
        }
        return site;
    }

    @Override
    public strictfp TileEntity createTileEntity(final World world, final int meta) {
        return new NoteTileEntity();
    }

    @Override
    public strictfp void onNeighborChanged(final World world, final BlockPos pos,
            final BlockState state, final Block neighbor) {
        long key = baseKey ^ (0x99b70540c2eb5696L ^ 0x99b7269b4a23bdfbL);
        String[] guardStrings = FlowState.current();
        // Reads the current redstone state once; the same value is compared with the stored state
        // and then stored.
        boolean powered = world.isPowered(pos);
        String[] guardCopy = guardStrings;
        TileEntity tileEntity = world.getTileEntity(pos);
        TileEntity current;
        l1: {
            FlowException failure;
            try {
                current = tileEntity;
                if (guardCopy != null) {
                    break l1;
                }
                // Positions without a NoteTileEntity are ignored.
                if (!(current instanceof NoteTileEntity)) {
                    return;
                }
            } catch (FlowException e) {
                try {
                    throw passThrough(e);
                } catch (FlowException inner) {
                    failure = inner;
                    throw passThrough(failure);
                }
            }
            try {
                if (guard) {
                    throw null;
                }
            } catch (FlowException e) {
                failure = e;
                throw passThrough(failure);
            }
            current = tileEntity;
            if (guard) {
                throw null;
            }
        }
        NoteTileEntity note = (NoteTileEntity) current;
        boolean poweredState;
        l2: {
            FlowException failure;
            try {
                poweredState = note.powered;
                if (guardCopy != null) {
                    break l2;
                }
                // No change in power means no action, so a block that stays powered plays only
                // once.
                if (poweredState == powered) {
                    return;
                }
            } catch (FlowException e) {
                try {
                    throw passThrough(e);
                } catch (FlowException inner) {
                    failure = inner;
                    throw passThrough(failure);
                }
            }
            try {
                if (guard) {
                    throw null;
                }
            } catch (FlowException e) {
                failure = e;
                throw passThrough(failure);
            }
            poweredState = powered;
            if (guard) {
                throw null;
            }
        }
        l3: {
            try {
                // Plays only on a rising edge, for example stored false and powered true; a
                // falling edge only records the new state.
                if (!poweredState) {
                    break l3;
                }
                note.triggerNote(world, pos);
            } catch (FlowException e) {
                throw passThrough(e);
            }
            if (guard) {
                throw null;
            }
        }
        // Saves the state so the next neighbor change compares against it.
        note.powered = powered;
    }

    /**
     * Registers the block with its material and places it in its creative tab.
     */
    public NoteBlock() {
        super(Material.NOTE_MATERIAL);
        setTab(CreativeTab.NOTE_TAB);
    }

    @Override
    public strictfp boolean onEventReceived(final World world, final BlockPos pos,
            final BlockState state, final int instrument, final int pitch) {
        long key = baseKey ^ (0xd6707e14d1c59c43L ^ 0xd6704be551cee76fL);
        // Equal-tempered scale: the factor doubles every 12 steps above a fixed offset, so a pitch
        // 12 steps over the offset gives 2.0, one 12 steps under gives 0.5, and the offset itself
        // gives 1.0.
        float pitchFactor = (float) Math.pow(2.0, (pitch - (int) ((long) -902745357 ^ -902745345)) / 12.0);
        // Plays at the block center with volume 3.0; the sound name is the decrypted prefix
        // followed by the suffix for the instrument, with out-of-range instruments mapped by
        // soundSuffix.
        world.playSound(pos.getX() + 0.5, pos.getY() + 0.5,
                pos.getZ() + 0.5,
                new StringBuilder(soundPrefix((int) ((long) -1070167824 ^ -1070164141),
                0x79a500f4ac3c01c5L ^ 0x72bdb3fe16d5c438L ^ key)).append(soundSuffix(instrument)).toString(), 3.0F,
                pitchFactor);
        // Spawns the note particle 1.2 above the block base and passes pitch / 24.0 as the first
        // extra double, so pitch 24 gives 1.0.
        world.spawnParticle(ParticleType.NOTE, pos.getX() + 0.5,
                pos.getY() + 1.2, pos.getZ() + 0.5, pitch / 24.0, 0.0, 0.0,
                new int[(int) ((long) 1321561854 ^ 1321561854)]);
        return (int) ((long) -1711449374 ^ -1711449373) != 0;
    }

    @Override
    public strictfp int getRenderType() {
        return (int) ((long) 1145913407 ^ 1145913404);
    }

    /**
     * Returns the plaintext for a table slot, decrypting and caching it on the first request;
     * later requests for the same slot return the cached string.
     */
    private static final strictfp String decrypt(final int id, final long key) {
        try {
            // The slot depends on both arguments: id is XORed with the masked low bits of key and
            // a fixed constant, so a caller must pass matching id and key.
            int slot = id ^ (int) (key & (0xb970fb75037c0cb7L ^ 0xb970fb75037c7348L))
                    ^ (int) ((long) -2099861477 ^ -2099860528);
            if (decodedCache[slot] == null) {
                Object[] cipherState;
                l1: {
                    try {
                        // Cipher state is looked up per thread, and a thread creates its own set
                        // on its first call.
                        Long threadId = Thread.currentThread().getId();
                        cipherState = (Object[]) NoteBlock.cipherCache.get(threadId);
                        if (cipherState != null) {
                            break l1;
                        }
                        // Holds the Cipher, the key factory and the IV in fixed positions, which
                        // the reads below rely on.
                        cipherState = new Object[(int) ((long) 1007558547 ^ 1007558544)];
                        cipherState[(int) ((long) 1097204541 ^ 1097204541)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherState[(int) ((long) 1950756399 ^ 1950756398)] = SecretKeyFactory.getInstance("DES");
                        cipherState[(int) ((long) 2031674786 ^ 2031674784)] = new IvParameterSpec(new byte[(int) ((long) 1398524873
                                ^ 1398524865)]);
                        NoteBlock.cipherCache.put(threadId, cipherState);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment5815", e);
                    }
                    if (guard) {
                        throw null;
                    }
                }
                // Builds the DES key from the key argument in the same byte order as the static
                // initializer, first the top bits and then successive shifted slices.
                byte[] keyBytes = new byte[(int) ((long) -951768181 ^ -951768189)];
                keyBytes[(int) ((long) -1024361448 ^ -1024361448)] = (byte) (int) (key
                        >>> (int) ((long) -1590978040 ^ -1590978000));
                int index = (int) ((long) -1166725137 ^ -1166725138);
                while (index < (int) ((long) 24523515 ^ 24523507)) {
                    keyBytes[index] = (byte) (int) (key << index * (int) ((long) 1660029863 ^ 1660029871)
                            >>> (int) ((long) -2143119158 ^ -2143119118));
                    index++;
                    if (guard) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                // The cipher is re-initialized with this call's key each time, because every slot
                // can use a different key.
                SecretKey secret = ((SecretKeyFactory) cipherState[(int) ((long) -761310166 ^ -761310165)]).generateSecret(spec);
                ((Cipher) cipherState[(int) ((long) -1523582274 ^ -1523582274)])
                        .init((int) ((long) -791992493 ^ -791992495), secret,
                        (IvParameterSpec) cipherState[(int) ((long) 1242569293 ^ 1242569295)]);
                // Table entries are read back as ISO-8859-1 so that each char becomes one
                // ciphertext byte.
                byte[] encrypted = encodedStrings[slot].getBytes("ISO-8859-1");
                decodedCache[slot] = decodeUtf(((Cipher) cipherState[(int) ((long) -898900786 ^ -898900786)]).doFinal(encrypted));
            }
            return decodedCache[slot];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes one-, two- and three-byte UTF-8 sequences into chars.
    private static final strictfp String decodeUtf(final byte[] bytes) {
        int out = (int) ((long) 366603008 ^ 366603008);
        int length;
        // The output can never be longer than the input, because each char consumes at least one
        // byte, so a buffer of bytes.length chars is enough and out marks the used part.
        char[] chars = new char[length = bytes.length];
        int index = (int) ((long) -1128369903 ^ -1128369903);
        while (index < length) {
            int value;
            // Masking with the byte removes sign extension; values in the ASCII range map straight
            // to one char.
            if ((value = (int) ((long) 2072176862 ^ 2072176673) & bytes[index]) < (int) ((long) -1452689745 ^ -1452689809)) {
                chars[out++] = (char) value;
                if (guard) {
                    throw null;
                }
            } else if (value < (int) ((long) -1577103270 ^ -1577103174)) {
                // Two-byte sequence: the low bits of the lead byte form the high part and the low
                // six bits of the next byte are ORed in; for example the bytes C3 A9 give U+00E9.
                char high = (char) ((char) (value & (int) ((long) -656529147 ^ -656529126))
                        << (int) ((long) -1932350411 ^ -1932350413));
                index++;
                char ch = (char) (high | (char) (bytes[index] & (int) ((long) 88347648 ^ 88347711)));
                chars[out++] = ch;
                if (guard) {
                    throw null;
                }
            } else if (index < length - (int) ((long) -1806805705 ^ -1806805707)) {
                // Three-byte sequences are decoded only when enough bytes remain; a lead byte
                // without enough trailing bytes is skipped and produces no char.
                char high = (char) ((char) (value & (int) ((long) -1217092466 ^ -1217092479))
                        << (int) ((long) 1039551991 ^ 1039551995));
                index++;
                char middle = (char) (high
                        | (char) (bytes[index] & (int) ((long) 760461232 ^ 760461199)) << (int) ((long) -20534317 ^ -20534315));
                index++;
                char ch = (char) (middle | (char) (bytes[index] & (int) ((long) 2034616830 ^ 2034616769)));
                chars[out++] = ch;
            }
            index++;
            if (guard) {
                throw null;
            }
        }
        // Returns only the chars written, so skipped bytes and multibyte sequences leave no
        // padding.
        return new String(chars, (int) ((long) 1594342669 ^ 1594342669), out);
    }

    @Override
    public strictfp void onClicked(final World world, final BlockPos pos,
            final Player player) {
        long key = baseKey ^ (0x90c8aa89aad4c976L ^ 0x90c8da098acfd766L);
        // Only the non-remote side plays the note and counts the played statistic; on a remote
        // world a click does nothing.
        if (!world.remote) {
            TileEntity tileEntity = world.getTileEntity(pos);
            try {
                if (!(tileEntity instanceof NoteTileEntity)) {
                    return;
                }
                ((NoteTileEntity) tileEntity).triggerNote(world, pos);
                player.triggerStat(StatList.NOTEBLOCK_PLAYED);
            } catch (FlowException e) {
                throw passThrough(e);
            }
            if (guard) {
                throw null;
            }
        }
    }

    /**
     * The type parameter is erased, so the cast lets a checked Throwable escape as if it were
     * unchecked; the RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves its call site once into Linkage cell 0 and then invokes it as (int, long)String;
     * the first call goes through the bootstrap target, and later calls use whatever target that
     * installed.
     */
    private static String firstSuffix(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError from linking is stored in the cell instead, so every later call
                // rethrows that same error without trying to link again.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types int, long and String; a widened or boxed
            // argument would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 the handle that bootstrap call sites are created through; a reflective
     * failure is stored as the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(NoteBlock.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Standard bootstrap shape: Lookup, name and MethodType in, CallSite out, matching bootstrap
     * above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Call type shared by the suffix and prefix sites: (int id, long key) returning String.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as firstSuffix, using cell 2.
     */
    private static String secondSuffix(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as firstSuffix, using cell 3.
     */
    private static String thirdSuffix(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as firstSuffix, using cell 4.
     */
    private static String fourthSuffix(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as firstSuffix, using cell 5.
     */
    private static String fifthSuffix(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 6 the handle that bootstrap installs as each site's first target; its type
     * comes from targetType.
     */
    private static MethodHandle targetHandle() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, MethodHandles.lookup().findStatic(NoteBlock.class, "", targetType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(6, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches linkString: lookup, site and name bound in front, the call arguments collected into
     * an Object[], and Object returned.
     */
    private static MethodType targetType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same pattern as firstSuffix, using cell 7; onEventReceived uses the result as the start of
     * the sound name.
     */
    private static String soundPrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each.
    private static final class Linkage {
        /**
         * Indexes 0 and 2 to 5 hold suffix sites, 1 the bootstrap handle, 6 the target handle and
         * 7 the prefix site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result, so when threads race they all get back the
         * same cell, whether it holds a value or an error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached linking failure is thrown again on every access instead of returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, then checks that it returned a CallSite
         * whose target type equals the requested type in arguments[2].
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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
         * Turns a reflective exception into the matching LinkageError; for example a
         * NoSuchMethodException becomes a NoSuchMethodError with the same message, and a cause
         * that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default for any exception type not matched
            // below.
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
            // Keeps the root cause: the original cause when there is one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, so callers can write throw Linkage.pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
