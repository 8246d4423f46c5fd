/*
 * Implements a block-placing command: execute checks the arguments, parses a position, a block and
 * an optional meta value, and optionally a tag for block entities. It then chooses a placement
 * mode, clears any inventory at the target, writes the new block state, loads the tag into the
 * placed entity and notifies neighbours and operators. All user-facing text comes from a
 * DES-enciphered string table. The static initializer fills that table; decodeString deciphers
 * single entries with a key passed per call and caches them in decoded. The siteN methods reach
 * those strings through lazily linked MutableCallSites, which are kept in the Linkage cell array.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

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
import tag.TagParseException;
import json.JsonParser;

/**
 * Extends BaseCommand, so parseBlockPos, parseBlock, parseInt, getTextComponent, notifyOperators
 * and the completion helpers called below come from that base type.
 */
public final class SetBlockCommand extends BaseCommand 
{    
    /**
     * Maps a thread id to an Object[3] holding that thread's Cipher, SecretKeyFactory and
     * IvParameterSpec, so decodeString builds these objects only once per thread.
     */
    private static transient Map threadCache2;
    /**
     * Public and false by default. Every `if (abortFlag) throw null;` check throws
     * NullPointerException once it is set, which aborts whatever method is running.
     */
    public static transient boolean abortFlag = false;
    /**
     * Fixed at class load from Bootstrap2 and this class. Every key and index used below is XORed
     * with seed, so any change to it changes which table entry each call deciphers.
     */
    private static transient long seed = Bootstrap2.combine(0xf4d08cd8af02f2b2L ^ 0x31ec831b47ef083L,
            0x5ab7ec55b4e96511L ^ 0xbd84302ab6b093cbL, MethodHandles.lookup().lookupClass())
            .update(0x80c3f44263b6ce85L ^ 0x80c3be3753ee54d3L);
    /**
     * Ciphertext table filled by the static initializer and indexed by decodeString. Entries stay
     * ISO-8859-1 strings until they are deciphered.
     */
    private static transient String[] strings;
    /**
     * Cache of deciphered entries, parallel to strings. A null slot means the entry has not been
     * deciphered yet.
     */
    private static transient String[] decoded;

    // Decrypts the encrypted string table into strings.
    static {
        try {
            // Created before any string lookup can run, because decodeString reads this map with
            // no null check.
            threadCache2 = new HashMap<>((int) ((long) -608605588 ^ -608605599));
            // Derives the table key from seed, so the static initializer can only run after seed
            // has been assigned above.
            long key = seed ^ (0xe946b31cc34437d7L ^ 0xe946a7acffadc530L);
            Cipher decryptCipher;
            // The same cipher object is held under two names. The loop below calls doFinal through
            // decryptCipher after init runs through cipher.
            Cipher cipher = decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) -361912716 ^ -361912714);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DESKeySpec reads the first eight bytes of its array as the key, so the loop below
            // fills each slot from the long key.
            byte[] keyBytes = new byte[(int) ((long) 18103294 ^ 18103286)];
            keyBytes[(int) ((long) 369652714 ^ 369652714)] = (byte) (int) (key >>> (int) ((long) -757992136 ^ -757992192));
            int index = (int) ((long) -1087455128 ^ -1087455127);
            // Spreads key over keyBytes one byte per slot by shifting, in the same way
            // decodeString splits its long argument.
            while (index < (int) ((long) 224105289 ^ 224105281)) {
                keyBytes[index] = (byte) (int) (key << index * (int) ((long) -1036016987 ^ -1036016979)
                        >>> (int) ((long) 1749489537 ^ 1749489593));
                index++;
                if (abortFlag) {
                    throw null;
                }
            }
            // A DES/CBC cipher needs an IV as well as the key. The IV here is a fresh byte array,
            // which Java fills with zeros.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 1712679880 ^ 1712679872)]));
            // Sized to hold every entry in the table. count advances once for each deciphered
            // chunk.
            String[] table = new String[(int) ((long) -474814177 ^ -474814191)];
            int count = (int) ((long) 533518320 ^ 533518320);
            String data = "";
            int length = ""
                    .length();
            // Gives the length of the first chunk. The length of each later chunk is read from the
            // character just before it.
            int chunk = (int) ((long) 1957335395 ^ 1957335411);
            int offset = (int) ((long) -1712250895 ^ 1712250894);
            // Data is laid out as records: each record after the first is one length character
            // followed by that many ciphertext characters. The offset++ at the top of the loop
            // skips that length character.
            outer: while (true) {
                offset++;
                // ISO-8859-1 maps chars 0 to 255 one-to-one onto bytes, so each chunk turns back
                // into the exact ciphertext bytes that doFinal expects.
                String part = data.substring(offset, offset + chunk);
                int stage = (int) ((long) -1567617226 ^ 1567617225);
                if (abortFlag) {
                    throw null;
                }
                do {
                    // intern() makes equal table strings share a single instance.
                    String plain = bytesToString(decryptCipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    // Stage selects the data segment being read. The segment that opens at the top
                    // of outer ends by loading a second segment, and that second segment, read by
                    // the inner loop, ends by publishing the table.
                    switch (stage) {
                        // Stage 0 is the second segment. When it runs out, the table is complete
                        // and gets published.
                        case 0:
                            table[count++] = plain;
                            // The position just after a chunk holds the next chunk's length, and
                            // `break` leaves the switch so the inner loop reads it.
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (abortFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // Published only after the last entry has been stored, so decodeString
                            // never sees a partly filled table from this path.
                            strings = table;
                            // Allocated empty here so that decodeString can fill it lazily, one
                            // entry on the first request for it.
                            decoded = new String[(int) ((long) -669545142 ^ -669545148)];
                            if (abortFlag) {
                                throw null;
                            }
                            break outer;
                        // The first segment ends here. It either goes on with the next record or
                        // loads the second segment's data, length, chunk and offset, and then
                        // switches stage to 0.
                        default:
                            table[count++] = plain;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (abortFlag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // Swaps in the second segment of ciphertext. Its first chunk length
                            // and start offset are reset in the same way as for the first segment.
                            data = "";
                            length = ""
                                    .length();
                            chunk = (int) ((long) 1639943424 ^ 1639943472);
                            offset = (int) ((long) 1890935033 ^ -1890935034);
                            break;
                    }
                    // Same record stepping as at the top of outer: skip the length character, then
                    // take chunk characters.
                    offset++;
                    part = data.substring(offset, offset + chunk);
                    stage = (int) ((long) 1183141680 ^ 1183141680);
                } while (!abortFlag);
                // Reached only when abortFlag ends the inner loop, so aborting here throws
                // NullPointerException.
                throw null;
            }
        } catch (Throwable thrown) {
            // Rethrows the failure as is, including checked cipher exceptions, without wrapping
            // it. A failure here makes class initialization fail.
            throw passThrough3(thrown);
        }
    }

    /**
     * Bootstrap for a call site of any type. It returns a MutableCallSite whose target calls
     * handle0 with the lookup, the site itself and the name placed ahead of the call's own
     * arguments.
     */
    private static final strictfp CallSite bootstrap13(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        // Made mutable so that the method handle0 resolves to can later replace the target, as
        // bootstrapConstant11 does with a constant.
        final MutableCallSite mcs = new MutableCallSite(type);
        try {
            // asCollector gathers the call's type.parameterCount() trailing arguments into the
            // Object[] parameter of handle0's method.
            final	MethodHandle collector = handle0().asCollector(Object[].class, type.parameterCount());
			final Object[] objects = new Object[4];
			objects[0] = lookup;
			objects[1] = mcs;
			objects[2] = s;
			final MethodHandle target = MethodHandles.insertArguments(collector, 0, objects);
            // explicitCastArguments converts the Object result and the argument types to exactly
            // match type, which setTarget requires.
            mcs.setTarget(MethodHandles.explicitCastArguments(target, type));
        }
        catch (Exception e) {
			// Puts the call-site name and the requested type into the failure message, so a
			// linking error shows which site failed.
			throw new RuntimeException(new StringBuilder().append(" /trolmoment2498").append(" : ").append(s).append(" : ").append(type.toString()).toString(), e);
        }
        if (SetBlockCommand.abortFlag) {throw null;}
		return mcs;
    }
	
	/**
	 * Returns a usage string from table slot 1 through site0. The index and key are both derived
	 * from seed at call time.
	 */
	@Override
	public strictfp String getUsage(final CommandSender sender) {
		return site0((int) ((long) -1314255139 ^ -1314246909),
				0x93cd71607a5f12d0L ^ 0xf8a9af82ea910f15L ^ (SetBlockCommand.seed ^ (0x15d8d57fdc8c0592L ^ 0x15d889fd730bb751L)));
	}
    
    // Decrypts the string at the given index once and caches it.
    private static final strictfp String decodeString(int n, long p) {
        try {
            // The real table index is hidden in both arguments: the low bits of p are XORed into
            // n, then n is XORed with a fixed int. Callers must pass matching pairs.
            n ^= (int)(p & (0x794753738ee1f52cL ^ 0x794753738ee18ad3L));
            n = (n ^ (int) ((long) -1225051019 ^ -1225035699));
            // Deciphers each entry at most once. Later calls skip straight to the cached value.
            if (SetBlockCommand.decoded[n] == null) {
                Long key = null;
				Object[] value = null;
                try {
                    // Keys the per-thread cipher objects by thread id, because a Cipher holds
                    // state between init and doFinal.
                    key = Thread.currentThread().getId();
                    value = (Object[])SetBlockCommand.threadCache2.get(key);
                    // A thread's first lookup builds its three objects. After that the same triple
                    // is reused.
                    if (value == null) {
                        value = new Object[3];
                        value[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        value[1] = SecretKeyFactory.getInstance("DES");
                        value[2] = new IvParameterSpec(new byte[8]);
                        SetBlockCommand.threadCache2.put(key, value);
                    }
                }
                catch (Exception e) {
                    throw new RuntimeException(" /trolmoment2498", e);
                }
                // Reached with value holding this thread's cipher, key factory and IV.
                if (SetBlockCommand.abortFlag) {throw null;}
                SecretKey privateKey = null;
                // Splits p big-endian into the eight DES key bytes. For example, p =
                // 0x0102030405060708 gives 01, 02, 03, 04, 05, 06, 07, 08; for i = 3, p << 24 >>>
                // 56 keeps the fourth byte, 04.
                final byte[] array = new byte[8];
                array[0] = (byte)(p >>> 56);
                for (int i = 1; i < 8; ++i) {
                    array[i] = (byte)(p << i * 8 >>> 56);
                    if (SetBlockCommand.abortFlag) {throw null;}
				}
                final DESKeySpec keySpec = new DESKeySpec(array);
				// The cipher is initialised again on every miss with this call's key. Mode 2 is
				// Cipher.DECRYPT_MODE.
				privateKey = ((SecretKeyFactory)value[1]).generateSecret(keySpec);
                ((Cipher)value[0]).init(2, privateKey, (IvParameterSpec)value[2]);
				// Turns the stored ciphertext string back into its exact bytes, one char per byte.
				final byte[] bytes = SetBlockCommand.strings[n].getBytes("ISO-8859-1");
				// Deciphers with the per-thread cipher and decodes the plaintext bytes through
				// bytesToString before caching it.
				SetBlockCommand.decoded[n] = bytesToString(((Cipher)value[0]).doFinal(bytes));
            }
            // Returns the cached plaintext for index n.
            return SetBlockCommand.decoded[n];
        } catch (Throwable thrown) {
            throw passThrough3(thrown);
        }
    }
    
    /**
     * Resolves a string for a call site: value[0] and value[1] are the site's int and long
     * arguments, and the string is deciphered once.
     */
    private static final strictfp Object bootstrapConstant11(final MethodHandles.Lookup lookup, final MutableCallSite mcs, final String s, final Object[] value) {
        final String constant = decodeString((int)value[0], (long)value[1]);
        // Wraps the deciphered string in a handle that returns it for any input.
        final MethodHandle constant2 = MethodHandles.constant(String.class, constant);
        final Class[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        // dropArguments makes the constant accept and ignore the (int, long) pair, so later calls
        // through mcs skip decodeString entirely.
        mcs.setTarget(MethodHandles.dropArguments(constant2, 0, array));
        // The first call gets the string directly; only later calls go through the new target.
        return constant;
    }
    
	/**
	 * Returns its argument unchanged. Callers write `throw passThrough(e)` to rethrow the same
	 * exception object.
	 */
	private static final Exception passThrough(final Exception ex) {
		return ex;
	}
    
	/**
	 * Returns the command name from table slot 3 through site1.
	 */
	@Override
	public strictfp String getName() {
		return site1((int) ((long) 1588511599 ^ 1588523484),
				0x4a6de2b571ac76aaL ^ 0x5628a1c30dafb29cL ^ (SetBlockCommand.seed ^ (0x1764648b65bbf318L ^ 0x176421e03bdf0b4dL)));
	}
    
	/**
	 * Places one block. Arguments are a position, a block, then an optional meta value, an
	 * optional mode word and an optional tag.
	 */
	@Override
	public strictfp void execute(final CommandSender sender, final String[] args) throws CommandException {
        try {
            // Base key for every string this method looks up. Each siteN call XORs n with its own
            // constant to form the long for that lookup.
            final long n = seed ^ (0xaf1dfe2f3288592aL ^ 0xaf1d9772e304f133L);
            // When guard is non-null, each check below takes a different branch. The walk-through
            // in these comments follows the guard == null path.
            final String[] guard = FlowState.current();
            l1: {
                l2: {
                    TagParseException failure;
                    try {
                        if (false) {
                            throw (TagParseException) null;
                        }
                        if (guard != null) {
                            break l1;
                        }
                        try {
                            if (false) {
                                throw (TagParseException) null;
                            }
                            // Too few arguments ends the command with a UsageException before any
                            // world access.
                            if (args.length < (int) ((long) -195959449 ^ -195959453)) {
                                if (abortFlag) {
                                    throw null;
                                }
                                // The usage text comes from the table. The Object[] holds the
                                // format arguments for that message.
                                throw new UsageException(site2((int) ((long) 639631354 ^ 639609309),
                                        0x7329b7c618254f3eL ^ 0x38925b42aab23fdeL ^ n),
                                        new Object[(int) ((long) 1453461688 ^ 1453461688)]);
                            }
                            break l2;
                        } catch (TagParseException e) {
                            failure = e;
                        }
                    } catch (TagParseException e) {
                        try {
                            throw passThrough(e);
                        } catch (TagParseException e2) {
                            failure = e2;
                        }
                    }
                    // The catch blocks above only route a TagParseException into failure, which is
                    // then rethrown unchanged.
                    throw passThrough(failure);
                }
                // Sets the affected-blocks stat before any work, so every early failure below
                // leaves that value in place.
                sender.setCommandStat(CommandStats.Type.AFFECTED_BLOCKS,
                        (int) ((long) 1032280795 ^ 1032280795));
            }
            // The boolean argument is a constant computed from an XOR.
            final BlockPos pos = parseBlockPos(sender, args, (int) ((long) 681325495 ^ 681325495),
                    (int) ((long) -1882890798 ^ -1882890798) != 0);
            // The block argument follows the position arguments.
            final Block block = BaseCommand.parseBlock(sender,
                    args[(int) ((long) 1998422019 ^ 1998422016)]);
            // Meta defaults to this constant when no meta argument is given.
            int meta = (int) ((long) 558365812 ^ 558365812);
            l3: {
                int length;
                l4: {
                    l5: {
                        TagParseException failure;
                        try {
                            if (false) {
                                throw (TagParseException) null;
                            }
                            length = args.length;
                            if (guard != null) {
                                break l4;
                            }
                            try {
                                if (false) {
                                    throw (TagParseException) null;
                                }
                                // The meta argument is used only when args is long enough to
                                // contain it.
                                if (length >= (int) ((long) -1109775442 ^ -1109775445)) {
                                    if (abortFlag) {
                                        throw null;
                                    }
                                    // parseInt checks the argument against the given lower and
                                    // upper bounds, which are both constants.
                                    length = parseInt(args[(int) ((long) 415016300 ^ 415016296)],
                                            (int) ((long) -765313288 ^ -765313288),
                                            (int) ((long) -874665075 ^ -874665086));
                                    break l5;
                                }
                                break l3;
                            } catch (TagParseException e) {
                                failure = e;
                            }
                        } catch (TagParseException e) {
                            try {
                                throw passThrough(e);
                            } catch (TagParseException e2) {
                                failure = e2;
                            }
                        }
                        throw passThrough(failure);
                    }
                    if (abortFlag) {
                        throw null;
                    }
                }
                // Meta takes the parsed value. The variable length is reused here to carry that
                // value.
                meta = length;
            }
            // Every read and write below uses this world, including the destroy and keep modes,
            // which set targetWorld to it.
            final World world = sender.getWorld();
            try {
                if (false) {
                    throw (TagParseException) null;
                }
                // Refuses to act on an unloaded position, before the world is changed in any way.
                if (!world.isBlockLoaded(pos)) {
                    throw new CommandException(site3((int) ((long) -1053247056 ^ -1053238248),
                            0x25cc4e02eb4ab006L ^ 0x79de12236a6ef361L ^ n),
                            new Object[(int) ((long) 1155075926 ^ 1155075926)]);
                }
            } catch (TagParseException e) {
                throw passThrough(e);
            }
            // An empty tag stays in use when no tag argument is parsed. hasTag then stays at its
            // default, and the tag is never applied.
            CompoundTag tag = new CompoundTag();
            // Flag that the placement step checks before loading tag data into the placed block's
            // entity.
            int hasTag = (int) ((long) 1765136286 ^ 1765136286);
            World targetWorld;
            BlockPos targetPos;
            l6: {
                l7: {
                    int length;
                    l8: {
                        int minLength;
                        l9: {
                            l10: {
                                l11: {
                                    l12: {
                                        TagParseException failure;
                                        l13: {
                                            TagParseException caught;
                                            try {
                                                if (false) {
                                                    throw (TagParseException) null;
                                                }
                                                // From here on, length is reused as a flag at each
                                                // step: args.length, then "has block entity", then
                                                // "mode word matches".
                                                length = args.length;
                                                minLength = (int) ((long) 1534815858 ^ 1534815861);
                                                if (guard != null) {
                                                    break l9;
                                                }
                                                try {
                                                    if (false) {
                                                        throw (TagParseException) null;
                                                    }
                                                    // A tag argument is parsed only when args reaches
                                                    // minLength and the chosen block has a block entity.
                                                    // Otherwise control jumps ahead to where length gets
                                                    // args.length back.
                                                    if (length >= minLength) {
                                                        if (abortFlag) {
                                                            throw null;
                                                        }
                                                        try {
                                                            if (false) {
                                                                throw (TagParseException) null;
                                                            }
                                                            // Blocks without a block entity skip tag parsing,
                                                            // even if the tag text is present.
                                                            length = block.hasBlockEntity() ? 1 : 0;
                                                            if (guard != null) {
                                                                break l10;
                                                            }
                                                            if (abortFlag) {
                                                                throw null;
                                                            }
                                                            if (length != 0) {
                                                                break l12;
                                                            }
                                                        } catch (TagParseException e) {
                                                            failure = e;
                                                            break l13;
                                                        }
                                                    }
                                                    break l11;
                                                } catch (TagParseException e) {
                                                    caught = e;
                                                }
                                            } catch (TagParseException e) {
                                                try {
                                                    throw passThrough(e);
                                                } catch (TagParseException e2) {
                                                    caught = e2;
                                                }
                                            }
                                            try {
                                                throw passThrough(caught);
                                            } catch (TagParseException e) {
                                                failure = e;
                                            }
                                        }
                                        throw passThrough(failure);
                                    }
                                    if (abortFlag) {
                                        throw null;
                                    }
                                    // Joins the remaining arguments into one text component
                                    // starting at a fixed index and takes its plain text as the
                                    // tag source.
                                    final String text = getTextComponent(sender, args,
                                            (int) ((long) 1232292642 ^ 1232292644)).getPlainText();
                                    try {
                                        // Any TagParseException from the tag text turns into a
                                        // CommandException below, with the parser's message as the
                                        // only format argument.
                                        tag = JsonParser.parse(text);
                                        hasTag = (int) ((long) 1154632586 ^ 1154632587);
                                    } catch (TagParseException e) {
                                        final String message = site4((int) ((long) 203714854 ^ 203703451),
                                                0x6946cea6feb22082L ^ 0x3775c2f1f48b3f7L ^ n);
                                        final Object[] params = new Object[(int) ((long) 1541670646 ^ 1541670647)];
                                        params[(int) ((long) 1926386204 ^ 1926386204)] = e.getMessage();
                                        throw new CommandException(message, params);
                                    }
                                    if (abortFlag) {
                                        throw null;
                                    }
                                }
                                // Restores length to args.length for the mode check, whichever
                                // path was taken above.
                                length = args.length;
                            }
                            try {
                                if (false) {
                                    throw (TagParseException) null;
                                }
                                if (guard != null) {
                                    break l8;
                                }
                            } catch (TagParseException e) {
                                throw passThrough(e);
                            }
                            // The mode word needs args to reach a different minimum than the tag
                            // does.
                            minLength = (int) ((long) -1295229283 ^ -1295229285);
                            if (abortFlag) {
                                throw null;
                            }
                        }
                        try {
                            if (false) {
                                throw (TagParseException) null;
                            }
                            // Without a mode word, the block is simply replaced, through the
                            // targetWorld and targetPos set near the end of this block.
                            if (length < minLength) {
                                break l7;
                            }
                            // length becomes 1 when the mode word equals the string returned by
                            // site5, which selects the destroy branch.
                            length = args[(int) ((long) 1785916817 ^ 1785916820)]
                                    .equals(site5((int) ((long) -1876890855 ^ -1876889050),
                                    0xbcb9f7cebbf481c5L ^ 0x93b837ed0612be3aL ^ n)) ? 1 : 0;
                        } catch (TagParseException e) {
                            throw passThrough(e);
                        }
                        if (abortFlag) {
                            throw null;
                        }
                    }
                    l14: {
                        l15: {
                            TagParseException failure;
                            TagParseException rethrown;
                            l16: {
                                TagParseException caught;
                                l17: {
                                    try {
                                        if (false) {
                                            throw (TagParseException) null;
                                        }
                                        if (guard != null) {
                                            break l14;
                                        }
                                        // When the first mode word does not match, control jumps
                                        // ahead to test the word against site7.
                                        if (length == 0) {
                                            break l15;
                                        }
                                    } catch (TagParseException e) {
                                        try {
                                            throw passThrough(e);
                                        } catch (TagParseException e2) {
                                            caught = e2;
                                            break l17;
                                        }
                                    }
                                    try {
                                        if (false) {
                                            throw (TagParseException) null;
                                        }
                                        if (abortFlag) {
                                            throw null;
                                        }
                                        // The destroy branch breaks the existing block at pos
                                        // first, passing the constant boolean to destroyBlock.
                                        targetWorld = world;
                                        targetPos = pos;
                                        if (guard != null) {
                                            break l6;
                                        }
                                    } catch (TagParseException e) {
                                        caught = e;
                                        break l17;
                                    }
                                    try {
                                        if (false) {
                                            throw (TagParseException) null;
                                        }
                                        if (abortFlag) {
                                            throw null;
                                        }
                                        targetWorld.destroyBlock(targetPos,
                                                (int) ((long) 1056150299 ^ 1056150298) != 0);
                                        // A non-air block goes on to the normal placement below.
                                        // Air is fully handled by the destroy, so it notifies
                                        // operators and returns early.
                                        if (block != Blocks.AIR) {
                                            break l7;
                                        }
                                    } catch (TagParseException e) {
                                        failure = e;
                                        break l16;
                                    }
                                    try {
                                        if (false) {
                                            throw (TagParseException) null;
                                        }
                                        if (abortFlag) {
                                            throw null;
                                        }
                                        // Reports the early finish with its own table message. No
                                        // placement, stat update or neighbour notification
                                        // follows.
                                        notifyOperators(sender, this,
                                                site6((int) ((long) 958316889 ^ 958314837),
                                                0x2a900591378831e3L ^ 0x6242e911e69ef2dL ^ n),
                                                new Object[(int) ((long) 897460865 ^ 897460865)]);
                                        return;
                                    } catch (TagParseException e) {
                                        rethrown = e;
                                        throw passThrough(rethrown);
                                    }
                                }
                                try {
                                    throw passThrough(caught);
                                } catch (TagParseException e) {
                                    failure = e;
                                }
                            }
                            try {
                                throw passThrough(failure);
                            } catch (TagParseException e) {
                                rethrown = e;
                            }
                            throw passThrough(rethrown);
                        }
                        // The second mode word, from site7, selects the keep branch.
                        length = args[(int) ((long) -331004529 ^ -331004534)]
                                .equals(site7((int) ((long) -1479156694 ^ -1479147785),
                                0x4d26ceaaf1e0f49bL ^ 0x12e404453449f080L ^ n)) ? 1 : 0;
                    }
                    l18: {
                        TagParseException failure;
                        TagParseException rethrown;
                        l19: {
                            try {
                                if (false) {
                                    throw (TagParseException) null;
                                }
                                if (guard != null) {
                                    break l18;
                                }
                                // No recognised mode word falls through to a plain replacement.
                                if (length == 0) {
                                    break l7;
                                }
                            } catch (TagParseException e) {
                                try {
                                    throw passThrough(e);
                                } catch (TagParseException e2) {
                                    failure = e2;
                                    break l19;
                                }
                            }
                            try {
                                if (false) {
                                    throw (TagParseException) null;
                                }
                                if (abortFlag) {
                                    throw null;
                                }
                                targetWorld = world;
                                targetPos = pos;
                                if (guard != null) {
                                    break l6;
                                }
                            } catch (TagParseException e) {
                                failure = e;
                                break l19;
                            }
                            try {
                                if (false) {
                                    throw (TagParseException) null;
                                }
                                if (abortFlag) {
                                    throw null;
                                }
                                // The keep branch proceeds only if the target is currently air.
                                length = targetWorld.isAirBlock(targetPos) ? 1 : 0;
                            } catch (TagParseException e) {
                                rethrown = e;
                                throw passThrough(rethrown);
                            }
                            if (abortFlag) {
                                throw null;
                            }
                            break l18;
                        }
                        try {
                            throw passThrough(failure);
                        } catch (TagParseException e) {
                            rethrown = e;
                        }
                        throw passThrough(rethrown);
                    }
                    try {
                        if (false) {
                            throw (TagParseException) null;
                        }
                        // Keep mode with an occupied target fails without changing the world.
                        if (length == 0) {
                            throw new CommandException(site8((int) ((long) -1006270703 ^ -1006245674),
                                    0xbf03961893211b6eL ^ 0x9c8443828699d26aL ^ n),
                                    new Object[(int) ((long) -1720733681 ^ -1720733681)]);
                        }
                    } catch (TagParseException e) {
                        throw passThrough(e);
                    }
                }
                // Reached by plain replacement, by destroy with a non-air block, and by keep on an
                // empty target.
                targetWorld = world;
                targetPos = pos;
            }
            // Reads the block entity before any clearing, so an inventory at the target can be
            // emptied before the block is replaced.
            final TileEntity blockEntity = targetWorld.getBlockEntity(targetPos);
            l20: {
                TileEntity current;
                l21: {
                    try {
                        if (false) {
                            throw (TagParseException) null;
                        }
                        current = blockEntity;
                        if (guard != null) {
                            break l21;
                        }
                        if (current == null) {
                            break l20;
                        }
                    } catch (TagParseException e) {
                        throw passThrough(e);
                    }
                    if (abortFlag) {
                        throw null;
                    }
                    current = blockEntity;
                }
                l22: {
                    l23: {
                        TagParseException failure;
                        try {
                            if (false) {
                                throw (TagParseException) null;
                            }
                            if (guard != null) {
                                break l23;
                            }
                            // Only Inventory entities are cleared. Other block entities pass
                            // straight to the air write.
                            if (!(current instanceof Inventory)) {
                                break l22;
                            }
                        } catch (TagParseException e) {
                            try {
                                throw passThrough(e);
                            } catch (TagParseException e2) {
                                failure = e2;
                                throw passThrough(failure);
                            }
                        }
                        try {
                            if (false) {
                                throw (TagParseException) null;
                            }
                            if (abortFlag) {
                                throw null;
                            }
                        } catch (TagParseException e) {
                            failure = e;
                            throw passThrough(failure);
                        }
                        // Empties the inventory before its block is replaced.
                        current = blockEntity;
                        if (abortFlag) {
                            throw null;
                        }
                    }
                    ((Inventory) current).clear();
                }
                BlockState airState;
                int flags;
                try {
                    if (false) {
                        throw (TagParseException) null;
                    }
                    // An existing block entity always has its position set to air first, so the
                    // new block starts with a fresh entity.
                    airState = Blocks.AIR.getDefaultState();
                    // The update flags for this air write depend on whether the requested block is
                    // air.
                    if (block == Blocks.AIR) {
                        flags = (int) ((long) -1973516840 ^ -1973516838);
                        if (abortFlag) {
                            throw null;
                        }
                    } else {
                        flags = (int) ((long) -1900779333 ^ -1900779329);
                    }
                } catch (TagParseException e) {
                    throw passThrough(e);
                }
                // Writes air at pos with the flags chosen above.
                world.setBlockState(pos, airState, flags);
            }
            // Builds the new state from the block and the meta chosen earlier.
            final BlockState state = block.getStateFromMeta(meta);
            int status;
            l24: {
                l25: {
                    TagParseException failure;
                    try {
                        if (false) {
                            throw (TagParseException) null;
                        }
                        // setBlockState reports whether the state was written. A false result ends
                        // the command with a CommandException.
                        status = world.setBlockState(pos, state,
                                (int) ((long) 448280897 ^ 448280899)) ? 1 : 0;
                        if (guard != null) {
                            break l24;
                        }
                        if (status != 0) {
                            break l25;
                        }
                    } catch (TagParseException e) {
                        try {
                            throw passThrough(e);
                        } catch (TagParseException e2) {
                            failure = e2;
                            throw passThrough(failure);
                        }
                    }
                    try {
                        if (false) {
                            throw (TagParseException) null;
                        }
                        if (abortFlag) {
                            throw null;
                        }
                        throw new CommandException(site9((int) ((long) -776734884 ^ -776741949),
                                0xaa827558f73750fdL ^ 0xf16831ed8936daacL ^ n),
                                new Object[(int) ((long) -1260391116 ^ -1260391116)]);
                    } catch (TagParseException e) {
                        failure = e;
                    }
                    throw passThrough(failure);
                }
                // After a successful write, status is reused to hold hasTag, so the tag step runs
                // only when a tag was parsed.
                status = hasTag;
            }
            l26: {
                if (status != 0) {
                    final TileEntity placedEntity = world.getBlockEntity(pos);
                    TagParseException failure;
                    try {
                        if (false) {
                            throw (TagParseException) null;
                        }
                        // With guard set, execute returns here, without the tag step, the
                        // neighbour update or the operator notice.
                        if (guard != null) {
                            return;
                        }
                        // A block that creates no entity quietly skips the tag, even if one was
                        // parsed.
                        if (placedEntity == null) {
                            break l26;
                        }
                    } catch (TagParseException e) {
                        try {
                            throw passThrough(e);
                        } catch (TagParseException e2) {
                            failure = e2;
                            throw passThrough(failure);
                        }
                    }
                    try {
                        if (false) {
                            throw (TagParseException) null;
                        }
                        if (abortFlag) {
                            throw null;
                        }
                        // Writes the position's x, y and z into the tag before the entity reads
                        // it.
                        tag.setInteger("", pos.getX());
                        tag.setInteger("", pos.getY());
                        tag.setInteger("", pos.getZ());
                        placedEntity.readFromTag(tag);
                    } catch (TagParseException e) {
                        failure = e;
                        throw passThrough(failure);
                    }
                    if (abortFlag) {
                        throw null;
                    }
                }
            }
            // Tells neighbours about the change, using the placed state's block.
            world.notifyNeighbors(pos, state.getBlock());
            // Replaces the stat written at the start with the success value.
            sender.setCommandStat(CommandStats.Type.AFFECTED_BLOCKS,
                    (int) ((long) -364147856 ^ -364147855));
            // Operator notice for a successful placement.
            notifyOperators(sender, this,
                    site10((int) ((long) 102401942 ^ 102414733), 0x15bda774f21a9d59L ^ 0x4b0bb5e535918587L ^ n),
                    new Object[(int) ((long) -1027965050 ^ -1027965050)]);
        } catch (Throwable thrown) {
            throw passThrough3(thrown);
        }
    }
	
    /**
     * Permission level 2 is needed to run this command.
     */
    @Override
    public strictfp int getPermissionLevel() {
        return 2;
    }
	
    /**
     * Suggests completions from how many arguments have been typed. It returns null when no rule
     * matches.
     */
    @Override
    public strictfp List getTabCompletions(final CommandSender sender, final String[] array, final BlockPos pos) {
        try {
            final long n = seed ^ (0x334bb97dc0605cbdL ^ 0x334ba1a6a0f05f19L);
            List list;
            l1: {
                FlowException failure;
                try {
                    // The first three arguments are coordinates. An empty array or more than three
                    // falls through to the later checks.
                    if (array.length <= 0) {
                        break l1;
                    }
                    if (array.length > 3) {
                        break l1;
                    }
                } catch (FlowException e) {
                    try {
                        throw passThrough(e);
                    } catch (FlowException e2) {
                        failure = e2;
                        throw passThrough(failure);
                    }
                }
                try {
                    if (abortFlag) {
                        throw null;
                    }
                    // Completes coordinates starting at argument index 0, based on the looked-at
                    // pos.
                    list = getCoordinateCompletions(array, (int) ((long) -1071243070 ^ -1071243070), pos);
                    if (abortFlag) {
                        throw null;
                    }
                    return list;
                } catch (FlowException e) {
                    failure = e;
                }
                throw passThrough(failure);
            }
            try {
                // At the block argument position, suggests keys from the block registry that match
                // the partly typed word.
                if (array.length == (int) ((long) -376894131 ^ -376894135)) {
                    list = getMatchingCompletions(array, Block.REGISTRY.getKeys());
                    if (abortFlag) {
                        throw null;
                    }
                    return list;
                }
            } catch (FlowException e) {
                throw passThrough(e);
            }
            try {
                // At the mode argument position, offers three fixed words from the table.
                if (array.length == (int) ((long) 1617490802 ^ 1617490804)) {
                    final String[] options = new String[(int) ((long) 1630945666 ^ 1630945665)];
                    options[(int) ((long) -1916511141 ^ -1916511141)] = site11((int) ((long) -1068888990 ^ -1068876717),
                            0x49942953089eb5bfL ^ 0x1b39ef2c122488f7L ^ n);
                    options[(int) ((long) 1986278016 ^ 1986278017)] = site12((int) ((long) 1081518469 ^ 1081514467),
                            0xa604adb7b7f4d7e6L ^ 0xa7f0d9c62cd66af1L ^ n);
                    options[(int) ((long) 720259113 ^ 720259115)] = site13((int) ((long) -284648708 ^ -284650265),
                            0xca91293d2119c5b0L ^ 0xcf77b401a94bc6dbL ^ n);
                    // Returns the options that match the last typed argument.
                    list = getMatchingOptions(array, options);
                    if (abortFlag) {
                        throw null;
                    }
                    return list;
                }
            } catch (FlowException e) {
                throw passThrough(e);
            }
            // Any other argument position gets no suggestions.
            list = null;
            return list;
        } catch (Throwable thrown) {
            throw passThrough3(thrown);
        }
    }
    
    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String bytesToString(final byte[] array) {
        int n = 0;
        int length;
        // A char array as long as the input is enough, because each byte yields at most one char.
        // n counts the chars written.
        final char[] array2 = new char[length = array.length];
        int i = 0;
        while (i < length) {
            int n2;
            // Values below 0xC0 are copied as one char each. That covers ASCII and any 0x80–0xBF
            // byte met at this point.
            if ((n2 = 0xFF & array[i]) < 0xC0) {
                array2[n++] = (char)n2;
                if (SetBlockCommand.abortFlag) {throw null;}
			}
			else if (n2 < 0xE0) {
				// Two-byte form: five bits from the lead byte and six from the next. For example,
				// C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
				final char high = (char)((char)(n2 & 0x1F) << 6);
				++i;
				array2[n++] = (char)(high | (char)(array[i] & 0x3F));
				if (SetBlockCommand.abortFlag) {throw null;}
			}
            else if (i < length - 2) {
                final char high = (char)((char)(n2 & 0x0F) << 12);
                ++i;
                final char middle = (char)(high | (char)(array[i] & 0x3F) << 6);
                ++i;
                array2[n++] = (char)(middle | (char)(array[i] & 0x3F));
            }
            // Moves past the last byte consumed by whichever branch ran.
            ++i;
            if (SetBlockCommand.abortFlag) {
                throw null;
            }
        }
        // Only the first n chars are used, because multi-byte sequences give fewer chars than
        // bytes.
        return new String(array2, 0, n);
    }
    
    /**
     * Looks up the static method that bootstrap13's call sites forward to, once, and stores the
     * handle or the failure in cell 0.
     */
    private static MethodHandle handle0() {
        Linkage c = Linkage.cells.get(0);
        if (c == null) {
            try {
                // findStatic looks the method up by name and by type0's signature on this class.
                c = Linkage.keep(0, MethodHandles.lookup().findStatic(SetBlockCommand.class, "", type0()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective failures become the matching LinkageError, which is stored so every
                // later call rethrows it.
                c = Linkage.keep(0, null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(0, null, linkageError);
            }
        }
        // get() returns the cached handle, or throws the stored error again.
        return (MethodHandle)c.get();
    }
    
    /**
     * Signature of the call-site target method: (Lookup, MutableCallSite, String, Object[])
     * returning Object, the same order bootstrap13 binds its arguments in.
     */
    private static MethodType type0() {
        final Class[] array = new Class[4];
        array[0] = MethodHandles.Lookup.class;
        array[1] = MutableCallSite.class;
        array[2] = String.class;
        array[3] = Object[].class;
        return MethodType.methodType(Object.class, array);
    }
    
    /**
     * Each siteN fetches one table string through its own lazily linked call site. site0 uses cell
     * 1, site1 through site13 use cells 3 to 15, and cells 0 and 2 hold handle0 and handle1.
     */
    private static String site0(final int n, final long n2) {
        Linkage c = Linkage.cells.get(1);
        if (c == null) {
            try {
                // Links by running the bootstrap from handle1 with this class's lookup and the
                // (int, long) String type. Linkage.site checks the result.
                c = Linkage.keep(1, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(1, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which the cast and the
            // primitive arguments provide.
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            // Rethrows whatever the target throws unchanged.
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Cell 2 holds the bootstrap handle that all thirteen siteN methods share.
     */
    private static MethodHandle handle1() {
        Linkage c = Linkage.cells.get(2);
        if (c == null) {
            try {
                c = Linkage.keep(2, MethodHandles.lookup().findStatic(SetBlockCommand.class, "", type1()), null);
            }
            catch (ReflectiveOperationException ex) {
                c = Linkage.keep(2, null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(2, null, linkageError);
            }
        }
        return (MethodHandle)c.get();
    }
    
    /**
     * Standard bootstrap signature: (Lookup, String, MethodType) returning CallSite.
     */
    private static MethodType type1() {
        final Class[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, array);
    }
    
    /**
     * Type of every string site: it takes the int index and the long key and returns a String.
     */
    private static MethodType type2() {
        final Class[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }
    
    /**
     * Same pattern as site0, with cell 3. A failure is stored and thrown again on each call.
     */
    private static String site1(final int n, final long n2) {
        Linkage c = Linkage.cells.get(3);
        if (c == null) {
            try {
                c = Linkage.keep(3, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Cell 4. Used for execute's usage error message.
     */
    private static String site2(final int n, final long n2) {
        Linkage c = Linkage.cells.get(4);
        if (c == null) {
            try {
                c = Linkage.keep(4, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Cell 5. Used for execute's unloaded-position error.
     */
    private static String site3(final int n, final long n2) {
        Linkage c = Linkage.cells.get(5);
        if (c == null) {
            try {
                c = Linkage.keep(5, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Cell 6. Used for the tag parse error message.
     */
    private static String site4(final int n, final long n2) {
        Linkage c = Linkage.cells.get(6);
        if (c == null) {
            try {
                c = Linkage.keep(6, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Cell 7. Used for the first mode word, the destroy mode.
     */
    private static String site5(final int n, final long n2) {
        Linkage c = Linkage.cells.get(7);
        if (c == null) {
            try {
                c = Linkage.keep(7, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Cell 8. Used for the notice sent when destroying with air.
     */
    private static String site6(final int n, final long n2) {
        Linkage c = Linkage.cells.get(8);
        if (c == null) {
            try {
                c = Linkage.keep(8, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Cell 9. Used for the second mode word, the keep mode.
     */
    private static String site7(final int n, final long n2) {
        Linkage c = Linkage.cells.get(9);
        if (c == null) {
            try {
                c = Linkage.keep(9, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Cell 10. Used for the keep-mode error on an occupied target.
     */
    private static String site8(final int n, final long n2) {
        Linkage c = Linkage.cells.get(10);
        if (c == null) {
            try {
                c = Linkage.keep(10, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Cell 11. Used for the failed setBlockState error.
     */
    private static String site9(final int n, final long n2) {
        Linkage c = Linkage.cells.get(11);
        if (c == null) {
            try {
                c = Linkage.keep(11, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Cell 12. Used for the success notice.
     */
    private static String site10(final int n, final long n2) {
        Linkage c = Linkage.cells.get(12);
        if (c == null) {
            try {
                c = Linkage.keep(12, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Cells 13 to 15 supply the three mode words offered by getTabCompletions.
     */
    private static String site11(final int n, final long n2) {
        Linkage c = Linkage.cells.get(13);
        if (c == null) {
            try {
                c = Linkage.keep(13, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static String site12(final int n, final long n2) {
        Linkage c = Linkage.cells.get(14);
        if (c == null) {
            try {
                c = Linkage.keep(14, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Cell 15, the last slot of the 16-cell array.
     */
    private static String site13(final int n, final long n2) {
        Linkage c = Linkage.cells.get(15);
        if (c == null) {
            try {
                c = Linkage.keep(15, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
            }
            catch (LinkageError linkageError) {
                c = Linkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * T is inferred as RuntimeException at the call site, so checked exceptions are rethrown
     * without a throws clause. The return type lets callers write `throw passThrough3(t)`.
     */
    private static <T extends Throwable> RuntimeException passThrough3(final Throwable t) throws T {
        throw (T) t;
    }
    
    /**
     * Holds the result of one link attempt, either a value or a LinkageError, for a cell in cells.
     */
    private static final class Linkage
    {
        /**
         * The linked MethodHandle or CallSite. It is null when error is set.
         */
        final Object value;
        /**
         * Stored failure. get() throws it again on every call.
         */
        final LinkageError error;
        /**
         * One slot per cached handle or call site. The indices 0 to 15 used above exactly fill its
         * 16 slots.
         */
        static final AtomicReferenceArray<Linkage> cells;
        
        static {
            cells = new AtomicReferenceArray<Linkage>(16);
        }
        
        Linkage(final Object v, final LinkageError e) {
            this.value = v;
            this.error = e;
        }
        
        /**
         * compareAndSet lets only the first result into an empty slot. Racing threads then all
         * read and use that same winner.
         */
        static Linkage keep(final int n, final Object o, final LinkageError e) {
            Linkage.cells.compareAndSet(n, null, new Linkage(o, e));
            return Linkage.cells.get(n);
        }
        
        /**
         * A failed link stays failed: every call rethrows the same error object.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs a bootstrap handle with (lookup, name, type). It accepts the result only as a
         * CallSite whose target type equals array[2].
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the requested MethodType. A mismatch raises
                // WrongMethodTypeException, which is wrapped below.
                if (((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    return invokeWithArguments;
                }
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Runs a bootstrap that produces a constant and converts the result through an identity
         * handle for the Class in array[2].
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Rejects a handle that has fewer than two parameters or that does not take a
                // Lookup first.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Turns a reflective failure into the LinkageError the JVM would throw for it.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned unchanged.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // Fallback for other reflective failures. The checks below replace it for access,
            // method and field lookup failures.
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            // Chains the original cause if there is one, otherwise the reflective exception
            // itself, so the stack trace keeps the lookup failure.
            e.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return e;
        }
        
        /**
         * Same rethrow trick as passThrough3, used by the siteN methods to pass target failures
         * through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
