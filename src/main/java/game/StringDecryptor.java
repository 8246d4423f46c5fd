/*
 * Checks that a cuboid of blocks matches a same-sized cuboid elsewhere, as a server command, and
 * fails at the first block that differs. Its user-facing text is stored enciphered and recovered
 * at run time. The static initializer deciphers a string table once with DES into encodedStrings.
 * Each text call goes through a decryptStringN method, which lazily links a MutableCallSite
 * through bootstrap. That site's first call runs resolve, which deciphers the entry via
 * decryptString and rebinds the site to a constant. DecodeStrings keeps the linked handles and
 * sites in a shared atomic array, and decodedCache keeps the deciphered strings.
 */
package game;

import common.Bootstrap2;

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
import tag.CompoundTag;
import world.BlockPos;
import world.MutableBlockPos;
import __.BoundingBox;
import game.CommandStats.Type;

public final class StringDecryptor extends BaseCommand {

    /**
     * Table after the first DES pass in the static initializer; decryptString deciphers an entry
     * again with a per-call key and must not run before the initializer fills this.
     */
    private static transient String[] encodedStrings = null;
    /**
     * Per-index cache of fully deciphered strings, sized like the table; a null slot means that
     * entry has not been deciphered yet.
     */
    private static transient String[] decodedCache = null;
    /**
     * Base value that every per-method key in this class is XORed from, so changing it changes
     * every derived key.
     */
    private static transient long seedKey;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV triple, so a thread never
     * reinitialises a cipher another thread is using.
     */
    private static transient Map cipherByThread;
    static {
        // seedKey comes from the Bootstrap2 combine and update calls with this class as input, so
        // it must be set before anything below derives a key.
        seedKey = Bootstrap2.combine(0xBD9B64C4F47504CL ^ 0x1AB4251D7685E0C8L, 0xC51BB5531E6A615EL ^ 0xA89534B352BF3CC8L, MethodHandles.lookup().lookupClass()).update(0x200298758AD1A3C5L ^ 0x200226407139E5C7L);
        try {
        	cipherByThread = new HashMap(13);
            long key = seedKey ^ (0xaab7f21284073de7L ^ 0xaab7e868ac09dff4L);

        	Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        	SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            // The 64-bit key is split big-endian into eight DES key bytes, so 0x0102030405060708
            // gives bytes 01 through 08.
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte)(key>>>56);
            for(int i=1; i<8; i++)
            rawKey[i] = (byte)(key<<(i*8)>>>56);
            DESKeySpec dks = new DESKeySpec(rawKey);
            SecretKey sk = skf.generateSecret(dks);
            // A zero IV is used here and in decryptString, so both passes must agree on it.
            IvParameterSpec ivps = new IvParameterSpec(new byte[8]);
            
            cipher.init(Cipher.DECRYPT_MODE, sk, ivps);
            
            // Eleven slots, matching decodedCache; a table holding more parts would overflow this
            // array.
            String[] ob=new String[11];
            int i=0;
        	String hash="";

        	int partLen=16;
        	int currIndex=-1;
        	int len=hash.length();
        	boolean lastChunk=false;
        	// the encrypted table is stored in two chunks, each a run of length-prefixed parts
        	while(true) {
        	currIndex++;
        	// Each part starts one character after the previous one's end, because the character
        	// at that end holds the next part's length.
        	String part=hash.substring(currIndex, partLen+currIndex);
            // Parts are read as ISO-8859-1 so each char maps back to exactly one ciphertext byte
            // before doFinal.
            ob[i++]=decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
            // When more data follows the part, the next character becomes the length of the
            // following part.
            if((currIndex+=partLen)<len) {
            partLen=hash.charAt(currIndex);
            continue;
            }
            // The second chunk is reached through lastChunk; after it is consumed the loop ends.
            if(lastChunk) {
            break;
            }
            // Switch to the second chunk and reset the reader to its start with the same
            // first-part length.
            lastChunk=true;
            hash="";
            len=hash.length();
            partLen=16;
            currIndex=-1;
            }
        		// Both tables are published only after every part deciphered without error.
        		encodedStrings=ob;
        		decodedCache = new String[11];
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Parses source corners and a destination corner from the arguments and compares every block
     * and tile entity. It sets the affected-blocks stat to the number of positions compared.
     */
    @Override
    public final void execute(final CommandSender sender,  final String[] analysisClasses)
            throws CommandException {
        // Per-call key derived from seedKey; each message lookup below XORs it with its own
        // constants to get the decryptString key.
        long key = seedKey ^ (0x9cc183a215328855L ^ 0x9cc1ba1c392ecf52L);

        // Nine coordinates are required, three each for the two source corners and the destination
        // corner.
        if (analysisClasses.length < 9)
            throw new UsageException(decryptString0((int) ((long) -104298550 ^ (long) -104274946), 0x91763ee9d89b96b8L ^ 0xb82d41263267dc51L ^ key), new Object[0]);

        // The stat is reset first, so a failure below leaves it at zero instead of a stale count.
        sender.setCommandStat(Type.AFFECTED_BLOCKS, 0);
        BlockPos from = parseBlockPos(sender, analysisClasses, 0, false);
        BlockPos to = parseBlockPos(sender, analysisClasses, 3, false);
        BlockPos target = parseBlockPos(sender, analysisClasses, 6, false);
        BoundingBox source = new BoundingBox(from, to);
        // The destination box starts at target and extends by the source's length, so both boxes
        // hold the same number of blocks.
        BoundingBox destination = new BoundingBox(target, target.add(source.getLength()));

        // Volume in blocks; for example a 10 by 5 by 4 source gives 200.
        int numVectors = source.getXSize() * source.getYSize() * source.getZSize();
        // The volume limit prevents comparing oversized regions, and the thrown message reports
        // the actual count.
        if (numVectors > (int) ((long) 1797701224 ^ (long) 1797176936)) throw new CommandException(decryptString1((int) ((long) 1603697174 ^ (long) 1603693602), 0x67eacaee30aeb1a3L ^ 0xe3c913fdf760942L ^ key), new Object[]{numVectors, 524288});

        // Both regions must lie within heights 0 to 255 inclusive.
        if (source.minY < 0 || source.maxY >= 256 || destination.minY < 0 || destination.maxY >= 256) {
            throw new CommandException(decryptString6((int) ((long) 1318841724 ^ (long) 1318840645), 0x885a9e061f20bc57L ^ 0x93ee9108a9c596b0L ^ key), new Object[0]);
        }

        World world = sender.getEntityWorld();
        // Unloaded chunks are rejected up front rather than compared.
        if (!world.isAreaLoaded(source) || !world.isAreaLoaded(destination)) {
            throw new CommandException(decryptString5((int) ((long) 1016194774 ^ (long) 1016172586), 0xe7e5a97cbfc7708dL ^ 0xefc85fff4eb628a3L ^ key), new Object[0]);
        }

        // An optional tenth argument equal to a deciphered keyword turns on masked mode.
        boolean trimToEmpty = (analysisClasses.length > 9) && analysisClasses[9].equals(decryptString2((int) ((long) -192747669 ^ (long) -192763707), 0x428521882b37672L ^ 0xe7ea81ac2ca170fL ^ key));
        int compared = 0;

        // Offset from source to destination; source minimum (10,64,10) and destination minimum
        // (100,70,0) give (90,6,-10).
        BlockPos offset = new BlockPos(destination.minX - source.minX, destination.minY - source.minY, destination.minZ - source.minZ);

        // Two mutable positions are reused for every block, avoiding one allocation per position.
        MutableBlockPos sourcePos = new MutableBlockPos();
        MutableBlockPos targetPos = new MutableBlockPos();

        // Iteration runs z, then y, then x, all inclusive of the box maximum.
        for (int x, y, z = source.minZ; z <= source.maxZ; z++) {
            for (y = source.minY; y <= source.maxY; y++) {
                for (x = source.minX; x <= source.maxX; x++) {
                    sourcePos.set(x, y, z);
                    targetPos.set(x + offset.getX(), y + offset.getY(), z + offset.getZ());

                    BlockState state = world.getBlockState(sourcePos);
                    // in masked mode empty source blocks are neither compared nor counted
                    if (trimToEmpty && state.getBlock() == Blocks.AIR) continue;

                    boolean differs = false;
                    // Block states are compared by reference, so equal but distinct state objects
                    // would count as different.
                    if (state == world.getBlockState(targetPos)) {
                        TileEntity sourceEntity = world.getTileEntity(sourcePos);
                        TileEntity targetEntity = world.getTileEntity(targetPos);
                        // Only a source tile entity is checked; a target entity with no source
                        // entity does not make the blocks differ.
                        if (sourceEntity != null) {
                            if (targetEntity == null) {
                                differs = true;
                            } else {
                                // Both entities are written to fresh tags with the same entries
                                // removed, and the remaining data must be equal.
                                CompoundTag sourceTag = new CompoundTag();
                                sourceEntity.writeToNbt(sourceTag);
                                sourceTag.removeTag("");
                                sourceTag.removeTag("");
                                sourceTag.removeTag("");
                                CompoundTag targetTag = new CompoundTag();
                                targetEntity.writeToNbt(targetTag);
                                targetTag.removeTag("");
                                targetTag.removeTag("");
                                targetTag.removeTag("");
                                differs = !sourceTag.equals(targetTag);
                            }
                        }
                    } else {
                        differs = true;
                    }
                    // Counted before the difference test, so a failing block is included in the
                    // count.
                    compared++;
                    // The comparison stops at the first mismatch with an exception, so a
                    // successful run means every compared block matched.
                    if (differs) {
                        throw new CommandException(decryptString4((int) ((long) 833067420 ^ (long) 833086562), 0x2bdfe8e1bdc04ffL ^ 0x2f0c97b7e468d7d0L ^ key), new Object[0]);
                    }
                }
            }
        }

        // Only reached when every compared position matched; the stat then holds the count of
        // compared positions.
        sender.setCommandStat(Type.AFFECTED_BLOCKS, compared);
        notifyResult(sender, this, decryptString3((int) ((long) -442679071 ^ (long) -442664093), 0x7cfaa7d030440b20L ^ 0x1bb9bbb14249e7dL ^ key), new Object[]{compared});
    }

    @Override
    public final int getRequiredPermissionLevel() {
        return 2;
    }

    @Override
    public final String getName() {
        // Command name, deciphered with a key derived from seedKey at the call.
        return decryptString7((int) ((long) -1222318572 ^ (long) -1222334081), 0xa3fbf43eb95df329L ^ 0xe701c9334a4242daL ^ (seedKey ^ (0xfc02e8feffa648a2L ^ 0xfc02fd765c525fe9L)));
    }

    @Override
    public final String getUsage(final CommandSender sender) {
        // Usage text, deciphered in the same way.
        return decryptString8((int) ((long) 704353833 ^ (long) 704367541), 0xbcbf2055fa908d33L ^ 0xca3c151c3a9be4a5L ^ (seedKey ^ (0xc0b9168335686994L ^ 0xc0b91ae2677f3449L)));
    }

    @Override
    public final List getTabCompletions(final CommandSender sender, final String[] analysisClasses, final BlockPos pos) {
        // Key shared by the keyword suggestions below.
        long key = seedKey ^ (0x891dffb9dbbcbf42L ^ 0x891db78146bc53f8L);

        // Argument counts select which coordinate triple is being completed; each completion call
        // is given the index of that triple's first argument.
        if (analysisClasses.length > 0 && analysisClasses.length <= (int) ((long) 700287159 ^ (long) 700287156)) {
            return completeCoordinates(analysisClasses, (int) ((long) 1612577939 ^ (long) 1612577939), pos);
        } else if (analysisClasses.length > 3 && analysisClasses.length <= 6) {
            return completeCoordinates(analysisClasses, 3, pos);
        } else if (analysisClasses.length > 6 && analysisClasses.length <= 9) {
            return completeCoordinates(analysisClasses, 6, pos);
        } else if (analysisClasses.length == 10) {
            // At the tenth argument the two mode keywords are offered, filtered against what has
            // been typed.
            String[] args = new String[]{decryptString9((int) ((long) 1872092958 ^ (long) 1872095278), 0x1ad29f9503cfc02eL ^ 0x10c8f11108637274L ^ key), decryptString10((int) ((long) -938822886 ^ (long) -938807993), 0x6cd6b4d088c2fd07L ^ 0x7a683a1845732631L ^ key)};
            return matchLastArgument(analysisClasses, args);
        }

        // Past the tenth argument nothing is suggested.
        return null;
    }

    /**
     * Recovers one string by index and caches it, so each entry is deciphered at most once,
     * barring races on the cache.
     */
    private static String decryptString(final int id, final long key) {
        try {
            // The table index is id XORed with the low bits of key and a constant, so id and key
            // have to be changed together.
            int index = id ^ (int) (key & (0x44705fd5570d5d22L ^ 0x44705fd5570d22ddL)) ^ (int) ((long) -618587905 ^ (long) -618572588);
            if (StringDecryptor.decodedCache[index] == null) {
                // each thread keeps its own cipher, key factory and IV
                Object[] ciphers;
                try {
                    // The thread id is boxed to a Long to serve as the map key.
                    Long threadId = Thread.currentThread().getId();
                    ciphers = (Object[]) StringDecryptor.cipherByThread.get(threadId);
                    if (ciphers == null) {
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        // The triple is created once per thread and reused by that thread's later
                        // calls.
                        StringDecryptor.cipherByThread.put(threadId, ciphers);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment1638", e);
                }
                // Same big-endian key split as the static initializer, here built from the call's
                // key.
                byte[] rawKey = new byte[8];
                rawKey[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    rawKey[i] = (byte) (key << i * 8 >>> 56);
                }
                DESKeySpec spec = new DESKeySpec(rawKey);
                SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
                ((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) ciphers[2]);
                // The first-pass string is turned back into bytes one per char before the second
                // DES pass.
                byte[] encoded = StringDecryptor.encodedStrings[index].getBytes("ISO-8859-1");
                StringDecryptor.decodedCache[index] = decodeBytes(((Cipher) ciphers[0]).doFinal(encoded));
            }
            // Cached value returned on every later call for this index.
            return StringDecryptor.decodedCache[index];
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * <p>Decodes deciphered bytes into characters.</p>
     *
     * @param bytes byte array
     *
     * @return decoded string
     */
    private final static String decodeBytes(final byte[] bytes) {
        // Turns bytes into chars with UTF-8 style multi-byte sequences, writing into a buffer as
        // long as the input since the output never has more chars than bytes.
        int len, b, x, y, total = 0;
        char[] buf = new char[len = bytes.length];
        for (int i = 0; i < len;) {
            // Lead bytes below 192 are copied as single chars, so the 128 to 191 range is not
            // treated as a continuation byte.
            if ((b = bytes[i] & 0xFF) < 192) { // 1-byte
                i++;
                buf[total++] = (char) b;
            } else if (b < 224) { // 2-byte
                i++;
                // Two-byte form: C3 A9 gives (3 << 6) | 0x29 = 0xE9.
                x = (char) ((char) (b & 31) << 6);
                buf[total++] = (char) (x | (char) (bytes[i++] & 63));
            } else if (i < len - 2) { // 3-byte
                i++;
                x = (char) ((char) (b & 15) << 12);
                y = (char) (bytes[i++] & 63);
                buf[total++] = (char) (x | (char) (y << 6) | (char) (bytes[i++] & 63));
            } else {
                i++;
            }
        }
        return new String(buf, 0, total);
    }

    /**
     * Deciphers through the call site stored in cell 0, linking it on first use; a stored linkage
     * error is rethrown on every call.
     */
    private static String decryptString0(final int id, final long key) {
        DecodeStrings linked = DecodeStrings.cells.get(0);
        if (linked == null) {
            try {
                // keep stores with compareAndSet, so if two threads link at once both use
                // whichever site was stored first.
                linked = DecodeStrings.keep(0, DecodeStrings.set(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = DecodeStrings.keep(0, null, error);
            }
        }
        try {
            // The site's target has type (int, long) to String, so invokeExact must be passed
            // exactly those primitive types.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw DecodeStrings.pass(thrown);
        }
    }
    /**
     * Same pattern with cell 2.
     */
    private static String decryptString1(final int id, final long key) {
        DecodeStrings linked = DecodeStrings.cells.get(2);
        if (linked == null) {
            try {
                linked = DecodeStrings.keep(2, DecodeStrings.set(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = DecodeStrings.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw DecodeStrings.pass(thrown);
        }
    }
    /**
     * Same pattern with cell 3.
     */
    private static String decryptString2(final int id, final long key) {
        DecodeStrings linked = DecodeStrings.cells.get(3);
        if (linked == null) {
            try {
                linked = DecodeStrings.keep(3, DecodeStrings.set(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = DecodeStrings.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw DecodeStrings.pass(thrown);
        }
    }
    /**
     * Same pattern with cell 4.
     */
    private static String decryptString3(final int id, final long key) {
        DecodeStrings linked = DecodeStrings.cells.get(4);
        if (linked == null) {
            try {
                linked = DecodeStrings.keep(4, DecodeStrings.set(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = DecodeStrings.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw DecodeStrings.pass(thrown);
        }
    }
    /**
     * Same pattern with cell 5.
     */
    private static String decryptString4(final int id, final long key) {
        DecodeStrings linked = DecodeStrings.cells.get(5);
        if (linked == null) {
            try {
                linked = DecodeStrings.keep(5, DecodeStrings.set(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = DecodeStrings.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw DecodeStrings.pass(thrown);
        }
    }
    /**
     * Same pattern with cell 6.
     */
    private static String decryptString5(final int id, final long key) {
        DecodeStrings linked = DecodeStrings.cells.get(6);
        if (linked == null) {
            try {
                linked = DecodeStrings.keep(6, DecodeStrings.set(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = DecodeStrings.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw DecodeStrings.pass(thrown);
        }
    }
    /**
     * Same pattern with cell 7.
     */
    private static String decryptString6(final int id, final long key) {
        DecodeStrings linked = DecodeStrings.cells.get(7);
        if (linked == null) {
            try {
                linked = DecodeStrings.keep(7, DecodeStrings.set(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = DecodeStrings.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw DecodeStrings.pass(thrown);
        }
    }
    /**
     * Same pattern with cell 9; cells 1 and 8 hold method handles instead of sites.
     */
    private static String decryptString7(final int id, final long key) {
        DecodeStrings linked = DecodeStrings.cells.get(9);
        if (linked == null) {
            try {
                linked = DecodeStrings.keep(9, DecodeStrings.set(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = DecodeStrings.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw DecodeStrings.pass(thrown);
        }
    }
    /**
     * Same pattern with cell 10.
     */
    private static String decryptString8(final int id, final long key) {
        DecodeStrings linked = DecodeStrings.cells.get(10);
        if (linked == null) {
            try {
                linked = DecodeStrings.keep(10, DecodeStrings.set(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = DecodeStrings.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw DecodeStrings.pass(thrown);
        }
    }
    /**
     * Same pattern with cell 11.
     */
    private static String decryptString9(final int id, final long key) {
        DecodeStrings linked = DecodeStrings.cells.get(11);
        if (linked == null) {
            try {
                linked = DecodeStrings.keep(11, DecodeStrings.set(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = DecodeStrings.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw DecodeStrings.pass(thrown);
        }
    }
    /**
     * Same pattern with cell 12, the last of the thirteen cells.
     */
    private static String decryptString10(final int id, final long key) {
        DecodeStrings linked = DecodeStrings.cells.get(12);
        if (linked == null) {
            try {
                linked = DecodeStrings.keep(12, DecodeStrings.set(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = DecodeStrings.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw DecodeStrings.pass(thrown);
        }
    }
    /**
     * Holder for a lazily built value or the linkage error raised while building it, plus helpers
     * for building call sites.
     */
    private final static class DecodeStrings {
        /**
         * Thirteen shared slots; each is written at most once, so its first stored result is
         * permanent.
         */
        static final AtomicReferenceArray<DecodeStrings> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        DecodeStrings(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns what the cell holds after the attempt, which may come from another thread.
         */
        static DecodeStrings keep(final int cell, final Object value, final LinkageError error) {
            DecodeStrings.cells.compareAndSet(cell, null, new DecodeStrings(value, error));
            return DecodeStrings.cells.get(cell);
        }

        /**
         * A stored error is thrown on each access, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs a bootstrap handle and accepts only a CallSite whose target type matches the
         * expected type given among the arguments.
         */
        static Object set(final MethodHandle bootstrap, final Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[(int) ((long) 195198471 ^ (long) 195198469)])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects handles with fewer than two parameters or without a Lookup in the checked slot,
         * then casts the result via an identity handle on a class taken from the arguments.
         */
        static Object bootstrap(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType((int) ((long) 235364916 ^ (long) 235364916)) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) arguments[(int) ((long) 661107126 ^ (long) 661107124)]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError type, returning an existing
         * LinkageError cause directly.
         */
        static java.lang.LinkageError failure(final ReflectiveOperationException thrown) {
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
            // The cause points to the underlying exception when one exists, otherwise to the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * Handle to the call-site bootstrap, found by name and type and cached in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        DecodeStrings linked = DecodeStrings.cells.get(1);
        if (linked == null) {
            try {
                linked = DecodeStrings.keep(1, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = DecodeStrings.keep(1, null, DecodeStrings.failure(error));
            } catch (LinkageError error) {
                linked = DecodeStrings.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Handle to resolve, cached in cell 8 in the same way.
     */
    private static MethodHandle resolverHandle() {
        DecodeStrings linked = DecodeStrings.cells.get(8);
        if (linked == null) {
            try {
                linked = DecodeStrings.keep(8, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapConstantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = DecodeStrings.keep(8, null, DecodeStrings.failure(error));
            } catch (LinkageError error) {
                linked = DecodeStrings.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Shape the bootstrap handle must have: lookup, name and type in, CallSite out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }
    /**
     * Shape of every decryptStringN site: an int id and a long key in, a String out.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Links a call site whose first call decrypts its string.
     */
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // The site starts with a target that resolves on the first call and is later replaced.
        MutableCallSite site = new MutableCallSite(type);
        try {
            // Collects the site's int and long arguments into an Object array for resolve.
            MethodHandle collector = resolverHandle().asCollector(Object[].class, type.parameterCount());
            MethodHandle bound = MethodHandles.insertArguments(collector, 0, lookup, site, name);
            // explicitCastArguments adapts resolve's Object parameters and result to the site's
            // exact (int, long) to String type.
            site.setTarget(MethodHandles.explicitCastArguments(bound, type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment1638" + " : " + name + " : " + type.toString(), e);
        }
        return site;
    }

    /**
     * Decrypts the requested string and rebinds the call site to it as a constant.
     */
    private static Object resolve(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args) {
        // Boxed arguments are unwrapped back to the id and key the site was called with.
        String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // Later calls ignore their id and key and return this value without deciphering again.
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return value;
    }
    /**
     * Shape of resolve: lookup, site and name bound first, then the collected arguments.
     */
    private static MethodType bootstrapConstantType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class);
    }

    /**
     * Same unchecked rethrow as pass, used by the static initializer and decryptString.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
