/*
 * Checks that the block at a parsed position matches an expected block, an optional metadata value
 * and an optional tag, then sets the affected-blocks stat to 1 and notifies operators on success.
 * Each message, the usage text and the name come from numbered decryptSiteN helpers, which link a
 * call site once and then invoke it with an index and a key derived from seedKey. The static
 * initializer must finish first: it derives a DES key from seedKey, decrypts every length-prefixed
 * entry into cipherTexts and allocates decryptedCache. decryptString later turns one of those
 * entries into plaintext with a per-thread cipher and caches the result. CallSiteLinkage keeps
 * linked handles and sites, or their linkage errors, in one shared atomic array.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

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
import nbt.TagUtils;
import json.JsonParser;
import tag.TagParseException;

/*
 * Command that checks whether the block at a position matches an expected block, metadata value and tag.
 */
public final class CipherStrings extends BaseCommand {
    /**
     * Plaintext per slot, filled on demand by decryptString; a null entry has not been decrypted
     * yet. It is allocated with 11 slots, the same count as cipherTexts.
     */
    private static transient String[] decryptedCache;
    /**
     * One cipher text per slot, held as an ISO-8859-1 string so each char maps to exactly one
     * byte. It is assigned only after the initializer has read every entry.
     */
    private static transient String[] cipherTexts;
    /**
     * Computed once at class load. The initializer key, the threadKey in execute and the keys in
     * getUsage and getName are each this value XORed with constants, so changing it changes every
     * derived key.
     */
    private static transient long seedKey = Bootstrap2.combine(0xcd71eb7d0e99fee6L ^ 0x2186b3bb56f11fc1L,
            0xf836e36bc9b0841cL ^ 0xeef967221348059eL, MethodHandles.lookup().lookupClass())
            .update(0xa22dba09ebfaf843L ^ 0xa22da451991479e0L);
    /**
     * Tested inside nearly every loop and step; once it is true those checks throw a
     * NullPointerException through throw null.
     */
    public static transient boolean halted;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, so each thread
     * initializes and runs only its own Cipher.
     */
    private static transient Map<Long, Object[]> threadCipherPool = new HashMap<>(13);
    static {
        try {
            long masterKey = seedKey ^ (0x1f3d3546074a4aa0L ^ 0x1f3d18f88270fb74L);
            Cipher decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Key bytes are taken big-endian. For masterKey 0x0102030405060708, byte 0 is 0x01.
            // For i = 1 the value is shifted left by 8 and then right by 56, giving 0x02, and so
            // on up to 0x08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (masterKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((masterKey << (i * 8)) >>> 56);
                if (halted) {
                    throw null;
                }
            }
            // DES in CBC mode with PKCS5 padding and an 8-byte IV. The cipher must be set to
            // decrypt before any doFinal below.
            decryptCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // Entries are stored in the order they are decoded, so slot i holds the i-th entry.
            // count must stay below 11.
            String[] cache = new String[11];
            int count = 0;
            String data = "";
            int dataLength = ""
                    .length();
            // Entries are stored back to back, each one preceded by the length of the next.
            int chunkLength = 32;
            // This starts at -1 because every read first increments offset. That increment steps
            // over the length char in front of each later entry, and it moves the first read to
            // index 0.
            int offset = -1;
            // Two data blocks are walked. The first starts with a 32-char chunk and is handled by
            // the default branch while pass is -1. The second starts with a 64-char chunk and is
            // handled by case 0. The loop exits normally only when the second block runs out.
            outer: while (true) {
                offset++;
                String encryptedText = data.substring(offset, offset + chunkLength);
                int pass = -1;
                if (halted) {
                    throw null;
                }
                do {
                    // The chunk's chars become bytes one for one, are decrypted and decoded, and
                    // the result is interned.
                    String decrypted = decodeUtf8(decryptCipher.doFinal(encryptedText.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            cache[count++] = decrypted;
                            // After the += step, offset points at the length char of the next
                            // entry. For example, the first chunk covers indices 0 to 31. offset
                            // then becomes 32, charAt(32) gives the next length L, and the
                            // following read takes substring(33, 33 + L).
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (halted) {
                                    throw null;
                                }
                                break;
                            }
                            // The entries are published only after both blocks are decoded, and
                            // decryptedCache gets the same number of slots.
                            cipherTexts = cache;
                            decryptedCache = new String[11];
                            if (halted) {
                                throw null;
                            }
                            break outer;
                        default:
                            cache[count++] = decrypted;
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (halted) {
                                    throw null;
                                }
                                // Going back to the loop head increments offset past the length
                                // char and reads the next chunk, with pass still at -1.
                                continue outer;
                            }
                            // When the first block runs out, reading moves to the second block
                            // with a 64-char chunk. offset is reset to -1 so the increment just
                            // below makes it 0, and pass = 0 sends later entries to case 0.
                            data = "";
                            dataLength = ""
                                    .length();
                            chunkLength = 64;
                            offset = -1;
                            break;
                    }
                    offset++;
                    encryptedText = data.substring(offset, offset + chunkLength);
                    pass = 0;
                } while (!halted);
                // This is reached only when the do-while stops because halted became true.
                throw null;
            }
        } catch (final Throwable t) {
            // Checked crypto exceptions leave the initializer unwrapped. Any non-Error throwable
            // still surfaces to class users as an ExceptionInInitializerError.
            throw rethrow(t);
        }
    }
    /**
     * Returns the plaintext for a slot, decrypting it on the first request and serving the cached
     * string after that. The slot is index XOR the low 15 bits of threadKey XOR 0x3FEB, and it
     * must fall in 0 to 10. For example, index 0x3FE9 with threadKey low bits 0x0001 gives 0x3FE8
     * ^ 0x3FEB = 3.
     */
    private static final strictfp String decryptString(final int index, final long threadKey) {
        try {
            int slot = index ^ (int) (threadKey & 0x7FFFL) ^ 0x3FEB;
            if (decryptedCache[slot] == null) {
                Object[] threadCryptoObjects;
                cryptoSetup: {
                    try {
                        Long threadId = Thread.currentThread().getId();
                        threadCryptoObjects = threadCipherPool.get(threadId);
                        if (threadCryptoObjects != null) {
                            break cryptoSetup;
                        }
                        // The objects are read back by position and cast, so the order must stay
                        // the same: [0] Cipher, [1] SecretKeyFactory, [2] IV.
                        threadCryptoObjects = new Object[3];
                        threadCryptoObjects[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        threadCryptoObjects[1] = SecretKeyFactory.getInstance("DES");
                        threadCryptoObjects[2] = new IvParameterSpec(new byte[8]);
                        threadCipherPool.put(threadId, threadCryptoObjects);
                    } catch (Exception e) { throw new RuntimeException(" /trolmoment3186", e); }
                    if (halted) {
                        throw null;
                    }
                }
                // The same big-endian byte extraction as in the initializer, applied here to
                // threadKey.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (threadKey >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) ((threadKey << (i * 8)) >>> 56);
                    if (halted) {
                        throw null;
                    }
                }
                DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) threadCryptoObjects[1]).generateSecret(desKeySpec);
                ((Cipher) threadCryptoObjects[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) threadCryptoObjects[2]);
                // ISO-8859-1 turns each stored char back into the single byte it was built from.
                byte[] encryptedBytes = cipherTexts[slot].getBytes("ISO-8859-1");
                decryptedCache[slot] = decodeUtf8(((Cipher) threadCryptoObjects[0]).doFinal(encryptedBytes));
            }
            return decryptedCache[slot];
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Completions depend on how many arguments are present. Arguments 1 to 3 complete a position,
     * starting at index 0 and using the passed BlockPos, and the fourth completes a block name.
     */
    @Override
    public strictfp List getTabCompletions(final CommandSender visitor, final String[] codeStrings,
            final BlockPos className) {
        try {
            List list;
            if (codeStrings.length > 0 && codeStrings.length <= 3) {
                if (halted) {
                    throw null;
                }
                list = getPositionCompletions(codeStrings, 0, className);
                if (halted) {
                    throw null;
                }
                return list;
            }
            if (codeStrings.length == 4) {
                // The fourth argument is matched against the keys of the block registry.
                list = getMatchingCompletions(codeStrings, Block.REGISTRY.getKeys());
                if (halted) {
                    throw null;
                }
                return list;
            }
            // Every other count, including 0 and anything above 4, gets null.
            list = null;
            return list;
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public strictfp int getPermissionLevel() {
        return 2;
    }

    @Override
    public strictfp String getUsage(final CommandSender visitor) {
        // The key mixes constants with seedKey. Each call passes it, together with the index, to
        // the call site linked in cell 0.
        return decryptSite0(-2118076533 ^ -2118063482,
                0x4b55d1401c27892L ^ 0x7117e68bd1756255L ^ (seedKey ^ (0x7f563b3a9453fb32L ^ 0x7f5659ba65712220L)));
    }

    @Override
    public strictfp String getName() {
        // Same as getUsage, but through the call site linked in cell 11.
        return decryptSite10(1576246892 ^ 1576271424,
                0xf0591e91f95fe99cL ^ 0x897333a9dfe084ebL ^ (seedKey ^ (0xf50dd204c5ad59ddL ^ 0xf50da96dc56cca59L)));
    }

    /**
     * Validates the arguments, then checks in order: the position is loaded, the block matches,
     * the metadata matches and the tile entity tag matches. Any failure throws before the stat is
     * set to 1. Arguments are x y z block [metadata] [tag...].
     */
    @Override
    public strictfp void execute(final CommandSender visitor, final String[] codeStrings) throws CommandException {
        try {
            // One key is used for every message looked up during this call.
            long threadKey = seedKey ^ (0x46ddfb47bff83524L ^ 0x46ddac1830d1f6ecL);
            // A non-null result selects an alternate path. That path skips the argument-count
            // check and the stat reset, derives index and readTag from the argument count, and
            // returns early after reading the tile entity.
            String[] info = FlowState.current();
            if (info == null) {
                // At least x, y, z and a block name are needed. Otherwise a usage error is thrown
                // before anything is parsed.
                if (codeStrings.length < 4) {
                    if (halted) {
                        throw null;
                    }
                    throw new UsageException(decryptSite1(1415098263 ^ 1415093802,
                            0x5f5954f995c06211L ^ 0x4778657041de8eb9L ^ threadKey), new Object[0]);
                }
                // The stat is reset to 0 first, so every failure below leaves it at 0.
                visitor.setCommandStat(CommandStats.Type.AFFECTED_BLOCKS, 0);
            }
            // Arguments 0 to 2 are parsed into the target position.
            BlockPos className = parseBlockPos(visitor, codeStrings, 0, false);
            Block type = Block.getByName(codeStrings[3]);
            // An unknown block name is reported with that name as the message argument.
            if (type == null) {
                throw new NumberInvalidException(decryptSite2(-1454394826 ^ -1454402521,
                        0x5336e6a08dabe05bL ^ 0x3ec3fbc0a68b1b55L ^ threadKey), new Object[] { codeStrings[3] });
            }
            // Expected metadata, -1 when any value matches
            int index = -1;
            if (info != null) {
                // On the flow-state path, index becomes the argument count rather than a parsed
                // value.
                index = codeStrings.length;
            } else if (codeStrings.length >= 5) {
                if (halted) {
                    throw null;
                }
                // The fifth argument is parsed with bounds -1 and 15. A value of -1 disables the
                // metadata check below.
                index = parseInt(codeStrings[4], -1, 15);
                if (halted) {
                    throw null;
                }
            }
            World classPool = visitor.getWorld();
            // An unloaded position fails before its block state is read.
            if (!classPool.isBlockLoaded(className)) {
                throw new CommandException(decryptSite3(1149444367 ^ 1149445217,
                        0xf23a8d13eb88f69L ^ 0x228996dfcc13571aL ^ threadKey), new Object[0]);
            }
            // Holds the expected tag. addForNameMethods is set only once a tag has actually been
            // parsed.
            CompoundTag hasForNameMethods = new CompoundTag();
            boolean addForNameMethods = false;
            boolean readTag = false;
            if (info != null) {
                readTag = codeStrings.length != 0;
            } else if (codeStrings.length >= 6) {
                if (halted) {
                    throw null;
                }
                // With six or more arguments, the tag is read only if the expected block type has
                // a tile entity. Otherwise the extra arguments are ignored and no tag is compared.
                readTag = type.hasTileEntity();
                if (halted) {
                    throw null;
                }
            }
            if (readTag) {
                // Arguments from index 5 onward are joined into one component, and its text is
                // parsed as a tag. A parse error becomes a CommandException that carries the
                // parser's message.
                String text = getComponentFromArgs(visitor, codeStrings, 5).getText();
                try {
                    hasForNameMethods = JsonParser.parse(text);
                    addForNameMethods = true;
                } catch (TagParseException e) {
                    throw new CommandException(decryptSite4(864604564 ^ 864614445,
                            0xa9f4b6ea12db06e6L ^ 0x9627a1a12de7f249L ^ threadKey), new Object[] { e.getMessage() });
                }
                if (halted) {
                    throw null;
                }
            }
            BlockState classEntry = classPool.getBlockState(className);
            Block actualType = classEntry.getBlock();
            // The blocks are compared by reference. The error reports the coordinates and both
            // localized names.
            if (actualType != type) {
                throw new CommandException(decryptSite5(-1349564587 ^ -1349565496,
                        0xb0c4a58add1b369aL ^ 0x8a3fae0902316f19L ^ threadKey), new Object[] {
                    className.getX(),
                    className.getY(),
                    className.getZ(),
                    actualType.getLocalizedName(),
                    type.getLocalizedName()
                });
            }

            boolean checkTileEntity;
            if (info != null) {
                // On the flow-state path, the tile entity is read whenever the argument count is
                // not 0.
                checkTileEntity = index != 0;
            } else {
                // Metadata is compared only when index is between 0 and 15. For example, expected
                // 3 against actual 5 throws with the coordinates, 5 and 3.
                if (index > -1) {
                    if (halted) {
                        throw null;
                    }
                    int classVersion = classEntry.getBlock().getMetaFromState(classEntry);
                    if (classVersion != index) {
                        if (halted) {
                            throw null;
                        }
                        throw new CommandException(decryptSite6(-569452820 ^ -569465088,
                                0x2100f15dfacffffdL ^ 0x4729d5fffc9cd303L ^ threadKey), new Object[] {
                            className.getX(),
                            className.getY(),
                            className.getZ(),
                            classVersion,
                            index
                        });
                    }
                }
                // Without a parsed tag, the tile entity is never checked.
                checkTileEntity = addForNameMethods;
            }
            if (checkTileEntity) {
                TileEntity fieldNameMethods = classPool.getTileEntity(className);
                // A tag was expected but the block has no tile entity, so the check fails with the
                // coordinates.
                if (fieldNameMethods == null) {
                    throw new CommandException(decryptSite7(343682146 ^ 343684436,
                            0xcf77140870c2d19cL ^ 0x8ac5ee8c305415bbL ^ threadKey), new Object[] {
                        className.getX(),
                        className.getY(),
                        className.getZ()
                    });
                }
                CompoundTag forNameEntry = new CompoundTag();
                // The block's current data is written into a fresh compound tag so it can be
                // compared with the expected one.
                fieldNameMethods.writeTo(forNameEntry);
                if (info != null) {
                    // The flow-state path returns here without comparing, without setting the stat
                    // to 1 and without notifying.
                    return;
                }
                // If the expected tag and the actual tile entity data differ, the check fails with
                // the coordinates.
                if (!TagUtils.tagsEqual(hasForNameMethods, forNameEntry, true)) {
                    if (halted) {
                        throw null;
                    }
                    throw new CommandException(decryptSite8(1841027306 ^ 1841011707,
                            0x1952c08278daffcL ^ 0x32f65c75d72431feL ^ threadKey), new Object[] {
                        className.getX(),
                        className.getY(),
                        className.getZ()
                    });
                }
            }
            // Reached only after every requested check has passed.
            visitor.setCommandStat(CommandStats.Type.AFFECTED_BLOCKS, 1);
            String message = decryptSite9(-1482914798 ^ -1482913794, 0x8188d075d883cf5cL ^ 0xa1825de4cce191a4L ^ threadKey);
            notifyOperators(visitor, this, message, new Object[] {
                className.getX(),
                className.getY(),
                className.getZ()
            });
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }
   /**
    * Decodes one-, two- and three-byte sequences into chars up to 0xFFFF. The char array is sized
    * to the byte count, which is an upper bound because each char consumes at least one byte.
    * targetIndex gives the real length.
    */
   private static final strictfp String decodeUtf8(final byte[] source) {
        int targetIndex = 0;
        char[] chars = new char[source.length];

        for (int i = 0; i < chars.length; i++) {
            int value = 0xff & source[i];
            // Bytes below 0xC0 are copied as they are; for example 0x41 becomes 'A', and lone
            // continuation bytes 0x80 to 0xBF also pass through unchanged.
            if (value < 0xc0) {
                chars[targetIndex++] = (char) value;
            } else if (value < 0xe0) {
                value = value & 0x1f;
                value <<= 6;
                i++;
                value |= source[i] & 0x3f;
                chars[targetIndex++] = (char) value;
            } else if (i < chars.length - 2) {
                value = value & 0x0f;
                value <<= 12;
                i++;
                value |= (source[i] & 0x3f) << 6;
                i++;
                value |= source[i] & 0x3f;
                chars[targetIndex++] = (char) value;
            }
            if (halted) {
                throw null;
            }
        }
        return new String(chars, 0, targetIndex);
   }
    /**
     * The unchecked cast lets a checked throwable escape without being declared. The
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler treats the
     * path as ending.
     */
    private static final <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T { throw (T)t; }

    /**
     * Looks up, once, a static method of this class with the bootstrap signature of bootstrap20,
     * and stores it in cell 1. A reflective failure is converted by failure and stored, so every
     * later call throws the same LinkageError.
     */
    static private MethodHandle bootstrapHandle0() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle f = MethodHandles.lookup().findStatic(CipherStrings.class, "", bootstrapType0());
                linkage = CallSiteLinkage.keep(1, f, null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The standard bootstrap shape: (Lookup, String, MethodType) returning CallSite.
     */
    static private MethodType bootstrapType0() {
        Class<?>[] a = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, a);
    }

    /**
     * Links a call site through bootstrapHandle0 once, keeping it in cell 0, then invokes its
     * current target. Keeping the same site object means any later rebinding of its target serves
     * all following calls. Each decryptSiteN works the same way with its own cell.
     */
    static private String decryptSite0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            CallSite resolvedSite = (CallSite) linkage.get();
            // invokeExact needs the target to be exactly (int, long)String, which
            // CallSiteLinkage.site checked during linking.
            return (String) resolvedSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Any failure, including one from the target, is rethrown unchanged.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The call type of every decryptSiteN: (int, long) returning String.
     */
    static private MethodType stringSiteType() {
        Class<?>[] a = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, a);
    }

    /**
     * Cell 2, used for the usage error in execute.
     */
    static private String decryptSite1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            CallSite resolvedSite = (CallSite) linkage.get();
            return (String) resolvedSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 3, used for the unknown-block error.
     */
    static private String decryptSite2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            CallSite resolvedSite = (CallSite) linkage.get();
            return (String) resolvedSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4, used for the unloaded-position error.
     */
    static private String decryptSite3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            CallSite resolvedSite = (CallSite) linkage.get();
            return (String) resolvedSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5, used for the tag parse error.
     */
    static private String decryptSite4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(5, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            CallSite resolvedSite = (CallSite) linkage.get();
            return (String) resolvedSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6, used for the block mismatch error.
     */
    static private String decryptSite5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(6, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            CallSite resolvedSite = (CallSite) linkage.get();
            return (String) resolvedSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 7, used for the metadata mismatch error.
     */
    static private String decryptSite6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(7, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            CallSite resolvedSite = (CallSite) linkage.get();
            return (String) resolvedSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8, used for the missing tile entity error.
     */
    static private String decryptSite7(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(8, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            CallSite resolvedSite = (CallSite) linkage.get();
            return (String) resolvedSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9, used for the tag mismatch error.
     */
    static private String decryptSite8(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(9, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            CallSite resolvedSite = (CallSite) linkage.get();
            return (String) resolvedSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10, used for the success message.
     */
    static private String decryptSite9(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(10, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            CallSite resolvedSite = (CallSite) linkage.get();
            return (String) resolvedSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 11, used by getName.
     */
    static private String decryptSite10(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(11, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            CallSite resolvedSite = (CallSite) linkage.get();
            return (String) resolvedSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Looks up, once, a static method with the shape of bootstrapConstant14 and stores the handle,
     * or its linkage error, in cell 12.
     */
    static private MethodHandle bootstrapHandle1() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                MethodHandle f = MethodHandles.lookup().findStatic(CipherStrings.class, "", constantSiteType());
                linkage = CallSiteLinkage.keep(12, f, null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(12, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    static private MethodType constantSiteType() {
        Class<?>[] a = new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, a);
    }

    /**
     * Creates a MutableCallSite of the requested type and sets as its target a handle that routes
     * every call into the cell 12 handle, along with the lookup, the site itself and the name.
     */
    static private CallSite bootstrap20(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite callSite = new MutableCallSite(type);
        try {

            // The site's arguments are gathered into one Object[]; for the (int, long) type that
            // is two elements.
            MethodHandle boot = bootstrapHandle1().asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[] { lookup, callSite, name };
            boot = MethodHandles.insertArguments(boot,0, args);
            // The handle is adapted to the requested type. The int and long are boxed to Integer
            // and Long, which is why bootstrapConstant14 casts args[0] and args[1] that way, and
            // the Object result is cast to String.
            boot = MethodHandles.explicitCastArguments(boot, type);

            callSite.setTarget(boot);
        } catch (Exception e) {
            // The failure message includes the name and the requested type.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment3186").append(" : ").append(name).append(" : ").append(type.toString()).toString(), e);
        }
        if (halted) {
            throw null;
        }
        return callSite;
    }

    /**
     * Decrypts the string for (index, key) and returns it to this first caller. It also rebinds
     * the site to a constant, so later calls through the site return the same string without
     * decrypting again.
     */
    static private Object bootstrapConstant14(MethodHandles.Lookup lookup, MutableCallSite callSite, String name, Object[] args) {

        String result = decryptString((Integer) args[0], (Long) args[1]);
        MethodHandle boot = MethodHandles.constant(String.class, result);
        Class<?>[] classes = new Class<?>[] { int.class, long.class };
        // The constant handle is made to accept and ignore (int, long). This keeps its type equal
        // to the site's, as MutableCallSite.setTarget requires.
        boot = MethodHandles.dropArguments(boot, 0, classes);

        callSite.setTarget(boot);
        return result;
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. Cells 0 and 2 to 11 hold
     * call sites; cells 1 and 12 hold bootstrap handles.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(13);

        /**
         * The first stored entry wins through compareAndSet. A losing thread's entry is discarded,
         * and every caller gets whatever entry the cell holds.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage kept = new CallSiteLinkage(value, error);
            cells.compareAndSet(index, null, kept);
            return cells.get(index);
        }

        /**
         * A stored failure is thrown again on every access, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, the name and the expected MethodType. The result must be a
         * CallSite whose target type equals that MethodType. Errors pass through unchanged;
         * anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being a Lookup, and treats
         * args[2] as the result class. The bootstrap result is passed through an identity handle
         * for that class, which converts it to that type or fails.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle constantHandle = MethodHandles.identity((Class<?>) args[2]);
                Object result = bootstrap.invokeWithArguments(args);
                return constantHandle.invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. For example, a
         * NoSuchMethodException with message m becomes a NoSuchMethodError with message m. A cause
         * that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError result = new IncompatibleClassChangeError(e.getMessage());

            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the exception's own cause if it has one, and otherwise the
            // exception itself.
            result.initCause(e.getCause() != null ? e.getCause() : e);
            return result;
        }

        /**
         * Rethrows t as it is, using the same unchecked-cast approach as rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
