/*
 * Implements a server command that removes matching items from a player's inventory and completes
 * player and item names, with all user-visible text held encrypted and decrypted only when first
 * used. The static initializer derives a DES key from cipherKey, reads the packed table into
 * cachedValue and allocates decodedCache. decryptString then decrypts one table slot with a key
 * taken from its long argument and caches the plaintext. Each stringSiteN method links a
 * MutableCallSite through bootstrapCallSite and bootstrapConstant, whose first call decrypts and
 * then swaps the site's target for a constant. BootstrapLinker cells keep each linked handle, or
 * its linking error, for reuse.
 */
package app;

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
import javax.crypto.spec.SecretKeySpec;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import game.Player;
import game.Item;
import world.BlockPos;
import game.CommandSender;
import game.CommandException;
import game.BaseCommand;
import game.CommandStats;
import game.GameServer;
import game.FormattedComponent;
import tag.TagParseException;
import json.JsonParser;

/**
 * Command whose name, usage and messages all come from the encrypted table; every field is static,
 * so all instances and threads share the cipher cache and decoded strings.
 */
public final class StringDecoder extends BaseCommand
{
    // When set, every guarded step aborts with a NullPointerException
    public static transient boolean guard;

    /**
     * Seed computed once at class load from two constant pairs and this class; each method XORs it
     * with its own constant to get key material, so changing this expression changes every derived
     * key.
     */
    private static transient long cipherKey = Bootstrap2.combine(0xeadbb12e4689c569L ^ 0x9917607fabdc9679L, 0x771bfe9d4e447998L ^ 0xc4f58dbe117f4d56L, MethodHandles.lookup().lookupClass()).update(0x8678f25665548c27L ^ 0x86783ef8530c4bb3L);

    // Per-thread cipher objects, keyed by thread id
    private static transient Map cipherCache;
    static
    {
        try
        {
            // The capacity is only a starting size; decryptString adds one entry per thread id,
            // and no entry is ever removed.
            StringDecoder.cipherCache = new HashMap<>(13);

            // The initializer's key is cipherKey with a fixed mask XORed out; its eight bytes,
            // highest first, become the DES key.
            long k = cipherKey ^ (0x3384dba6ff5dcf19L ^ 0x3384de9184dbc7d0L);
            final Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++)
            {
                // Shifting left by 8*i drops the higher bytes and >>> 56 keeps the next one; for i
                // = 1 this takes bits 55 to 48 of k.
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
                if (guard)
                {
                    throw null;
                }
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the same IV decryptString
            // creates for each thread.
            c.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each slot receives one piece decrypted with the initializer's key; the result is
            // still ciphertext for decryptString's second, per-slot decryption.
            final String[] value = new String[6];
            int index = 0;
            String text = "";
            int length = "".length();
            // The first piece of a block is 40 chars long; every later length is the char stored
            // right after the previous piece.
            int step = 40;
            // Starting at -1 lets every read first step pos past a length char, or onto index 0
            // for the first piece.
            int pos = -1;
            // Each packed block holds length-prefixed encrypted pieces; the second block ends the table
            decode:
            while (true)
            {
                pos++;
                String piece = text.substring(pos, pos + step);
                int mode = -1;
                if (guard)
                {
                    throw null;
                }
                do
                {
                    // ISO-8859-1 maps each char to exactly one byte, so the piece's chars become
                    // the ciphertext bytes unchanged; bytesToString turns the decrypted bytes back
                    // into chars.
                    final String decoded = bytesToString(c.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                    // mode is -1 for pieces of the first block and 0 after the switch to the
                    // second block. The default branch keeps reading block one, and case 0
                    // finishes the table when block two runs out.
                    switch (mode)
                    {
                        case 0:
                            value[index++] = decoded;
                            if ((pos += step) < length)
                            {
                                step = text.charAt(pos);
                                if (guard)
                                {
                                    throw null;
                                }
                                break;
                            }
                            // cachedValue and a decodedCache of the same length are set only after
                            // the last piece, so decryptString never reads a partly built table.
                            StringDecoder.cachedValue = value;
                            StringDecoder.decodedCache = new String[6];
                            if (guard)
                            {
                                throw null;
                            }
                            break decode;
                        default:
                            value[index++] = decoded;
                            if ((pos += step) < length)
                            {
                                step = text.charAt(pos);
                                if (guard)
                                {
                                    throw null;
                                }
                                continue decode;
                            }
                            // Block two is read from the start with the same settings as block
                            // one: a 40-char first piece and pos back at -1.
                            text = "";
                            length = "".length();
                            step = 40;
                            pos = -1;
                            break;
                    }
                    // This read happens inside the do loop with mode set to 0, so every piece of
                    // block two takes the case 0 branch.
                    pos++;
                    piece = text.substring(pos, pos + step);
                    mode = 0;
                }
                while (!guard);
                throw null;
            }
        }
        catch (final Throwable t)
        {
            // The original throwable is rethrown unwrapped, so class initialization fails; the JVM
            // wraps a non-Error throwable in ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    /**
     * Second-layer ciphertexts indexed by decryptString's readKey; set once by the static
     * initializer.
     */
    private static transient String[] cachedValue;
    /**
     * Plaintext per slot, filled lazily by decryptString; a null slot has not been decrypted yet.
     */
    private static transient String[] decodedCache;

    @Override
    public strictfp int getPermissionLevel()
    {
        return 2;
    }

    /**
     * Returns its argument unchanged, so the FlowException handlers can write throw
     * passException(ex).
     */
    private static final strictfp Exception passException(final Exception exception)
    {
        return exception;
    }

    @Override
    public strictfp String getUsage(final CommandSender sender)
    {
        // The long is rebuilt from cipherKey on each call; its low 15 bits help choose the slot,
        // and all 64 bits become the DES key in decryptString.
        return stringSite0(1689983461 ^ 1690008105, 0x7da6ca4c1a0c915aL ^ 0x72752cf016f9a02L ^ (StringDecoder.cipherKey ^ (0x3a46aedf0ee349afL ^ 0x3a46f0a00c4024b8L)));
    }

    /**
     * Reads a UTF-8-like byte sequence. Lead bytes below 192 become one char, so 128 to 191 also
     * pass through as is; 110xxxxx starts a two-byte char and 1110xxxx a three-byte char. For
     * example, 0xC3 0xA9 gives (3 << 6) | 41 = 233.
     */
    private static final strictfp String bytesToString(final byte[] array)
    {
        int i = 0;
        final int length;
        // One char per byte is an upper bound because every char takes at least one byte; i counts
        // the chars actually written.
        final char[] array2 = new char[length = array.length];
        int c = 0;
        while (c < length)
        {
            final int index;
            if ((index = (0xFF & array[c])) < 192)
            {
                array2[i++] = (char)index;
                if (guard)
                {
                    throw null;
                }
            }
            else if (index < 224)
            {
                // The lead byte's low five bits are the high part, and the next byte's low six
                // bits are the low part.
                array2[i++] = (char)((char)(index & 0x1F) << 6 | (char)(array[++c] & 0x3F));
                if (guard)
                {
                    throw null;
                }
            }
            else if (c < length - 2)
            {
                // A three-byte lead is decoded only when two more bytes remain; otherwise the lead
                // is skipped and no char is written.
                array2[i++] = (char)((char)(index & 0xF) << 12 | (char)(array[++c] & 0x3F) << 6 | (char)(array[++c] & 0x3F));
            }
            ++c;
            if (guard)
            {
                throw null;
            }
        }
        // Only the first i chars are used, so the unused tail of the buffer is dropped.
        return new String(array2, 0, i);
    }

    /**
     * Supplies the candidates for first-argument completion from the running server instance.
     */
    protected strictfp String[] getPlayerNames()
    {
        return GameServer.getInstance().getOnlinePlayerNames();
    }

    /**
     * Maps an (int, long) pair to plaintext. readKey picks the slot, the long's bytes form the DES
     * key, and the result is stored in decodedCache, so later calls for that slot skip decryption.
     */
    private static final strictfp String decryptString(final int n0, final long n1)
    {
        try
        {
            // For example, if the int XOR the low 15 bits of the long equals 4273, readKey is 0.
            // An index outside the six slots throws ArrayIndexOutOfBoundsException, which is
            // rethrown unchanged.
            final int readKey = n0 ^ (int)(n1 & 0x7FFFL) ^ 4273;
            if (StringDecoder.decodedCache[readKey] == null)
            {
                Object[] value;
                lookup:
                {
                    try
                    {
                        // A Cipher keeps state between init and doFinal, so each thread id gets
                        // its own Cipher, key factory and zero IV, created once and then reused.
                        final Long key = Thread.currentThread().getId();
                        value = (Object[]) StringDecoder.cipherCache.get(key);
                        if (value != null)
                        {
                            break lookup;
                        }
                        value = new Object[3];
                        value[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        value[1] = SecretKeyFactory.getInstance("DES");
                        value[2] = new IvParameterSpec(new byte[8]);
                        StringDecoder.cipherCache.put(key, value);
                    }
                    catch (final Exception ex)
                    {
                        // A provider lookup failure is wrapped in a RuntimeException with a fixed
                        // message and the cause attached.
                        throw new RuntimeException(" /trolmoment796", ex);
                    }
                    if (guard)
                    {
                        throw null;
                    }
                }
                final byte[] key2 = new byte[8];
                // The same byte split as the static initializer, applied to n1: its eight bytes,
                // highest first, are the key for this slot.
                key2[0] = (byte)(n1 >>> 56);
                for (int i = 1; i < 8; ++i)
                {
                    key2[i] = (byte)(n1 << i * 8 >>> 56);
                    if (guard)
                    {
                        throw null;
                    }
                }
                final SecretKey secretKey = ((SecretKeyFactory)value[1]).generateSecret(new DESKeySpec(key2));
                ((Cipher)value[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)value[2]);
                // The stored ciphertext goes back to bytes through ISO-8859-1, is decrypted, and
                // is decoded by bytesToString before caching.
                StringDecoder.decodedCache[readKey] = bytesToString(((Cipher)value[0]).doFinal(StringDecoder.cachedValue[readKey].getBytes("ISO-8859-1")));
            }
            return StringDecoder.decodedCache[readKey];
        }
        catch (final Throwable t)
        {
            throw rethrow(t);
        }
    }

    @Override
    public strictfp List getCompletions(final CommandSender sender, final String[] array, final BlockPos position)
    {
        try
        {
            final long n = StringDecoder.cipherKey ^ (0x62d040ce28de54b6L ^ 0x62d05ae8e56a88c6L);
            List list;
            try
            {
                if (array.length == 1)
                {
                    list = matchingLastWord(array, getPlayerNames());
                    if (guard)
                    {
                        throw null;
                    }
                    return list;
                }
            }
            catch (final FlowException ex)
            {
                throw passException(ex);
            }
            try
            {
                if (array.length == 2)
                {
                    list = matchingLastWordOf(array, Item.REGISTRY.getKeys());
                    if (guard)
                    {
                        throw null;
                    }
                    return list;
                }
            }
            catch (final FlowException ex)
            {
                throw passException(ex);
            }
            list = null;
            return list;
        }
        catch (final Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Runs on the first call through a string site. It decrypts with that call's int and long,
     * then retargets the site to a constant that drops both arguments, so later calls return the
     * string without calling decryptString. It returns the plaintext for the first call.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array)
    {
        final String value = decryptString(((Integer) array[0]).intValue(), ((Long) array[1]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, value);
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, 0, new Class[] { int.class, long.class }
        ));
        return value;
    }

    /**
     * Builds a MutableCallSite of the requested type. Its first target collects the call's
     * arguments into an Object[] and passes them, after lookup, site and name, to the constant
     * handle. explicitCastArguments adapts that handle's Object result to the site's return type.
     */
    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType)
    {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try
        {
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(constantHandle().asCollector(Object[].class, methodType.parameterCount()), 0, new Object[] { lookup, mutableCallSite, s }
            ), methodType));
        }
        catch (final Exception ex)
        {
            // The failure message carries the site name and type, so the failing link can be
            // identified.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment796").append(" : ").append(s).append(" : ").append(methodType.toString()).toString(), ex);
        }
        if (guard)
        {
            throw null;
        }
        return mutableCallSite;
    }

    @Override
    public strictfp boolean isPlayerArgument(final String[] array, final int n)
    {
        try
        {
            final long n2 = StringDecoder.cipherKey ^ (0xb04761d64a544034L ^ 0xb0476e19331b2b0fL);
            try
            {
                if (n == 0)
                {
                    return true;
                }
            }
            catch (final FlowException ex)
            {
                throw passException(ex);
            }
            return false;
        }
        catch (final Throwable t)
        {
            throw rethrow(t);
        }
    }

    @Override
    public strictfp void execute(final CommandSender sender, final String[] array) throws CommandException
    {
        try
        {
            final long n = StringDecoder.cipherKey ^ (0x3c3f010c9495a9efL ^ 0x3c3f6aace83dde22L);
            // When this is non-null, the data value and count limit both take the argument count
            // and the tag is always parsed, instead of reading positions 2 and 3.
            final String[] flow = FlowState.current();

            final Player player;
            if (array.length == 0)
            {
                player = getSenderPlayer(sender);
                if (guard)
                {
                    throw null;
                }
            }
            else
            {
                player = getPlayer(sender, array[0]);
            }

            final Item item;
            if (array.length >= 2)
            {
                item = getItem(sender, array[1]);
                if (guard)
                {
                    throw null;
                }
            }
            else
            {
                item = null;
            }

            final int itemData;
            if (flow != null)
            {
                itemData = array.length;
                if (guard)
                {
                    throw null;
                }
            }
            else if (array.length >= 3)
            {
                if (guard)
                {
                    throw null;
                }
                // The data value comes from the third argument, with -1 passed as parseInt's
                // second argument.
                itemData = parseInt(array[2], -1);
                if (guard)
                {
                    throw null;
                }
                if (guard)
                {
                    throw null;
                }
            }
            else
            {
                itemData = -1;
            }

            final int maxCount;
            if (flow != null)
            {
                maxCount = array.length;
                if (guard)
                {
                    throw null;
                }
            }
            else if (array.length >= 4)
            {
                if (guard)
                {
                    throw null;
                }
                maxCount = parseInt(array[3], -1);
                if (guard)
                {
                    throw null;
                }
                if (guard)
                {
                    throw null;
                }
            }
            else
            {
                maxCount = -1;
            }

            CompoundTag tag = null;
            if (flow != null || array.length >= 5)
            {
                if (flow == null && guard)
                {
                    throw null;
                }
                try
                {
                    // Arguments from index 4 are joined and parsed. A TagParseException becomes a
                    // CommandException carrying the parser's message.
                    tag = JsonParser.parse(joinArgs(array, 4));
                }
                catch (final TagParseException ex)
                {
                    final String message = stringSite1(982410623 ^ 982385059, 0x2e2aa40a95d45942L ^ 0x432514b2cbbccfd7L ^ n);
                    throw new CommandException(message, new Object[] { ex.getMessage() });
                }
                if (guard)
                {
                    throw null;
                }
            }

            // cleared is the count that clearMatching returns; the stat and every message below
            // report this number.
            final int cleared = player.inventory.clearMatching(item, itemData, maxCount, tag);
            player.container.syncChanges();
            // result starts at 1 for a creative player and 0 otherwise. On the normal path, only a
            // non-creative player gets updateHeldItem.
            int result = player.abilities.creative ? 1 : 0;
            if (flow == null)
            {
                if (result == 0)
                {
                    if (guard)
                    {
                        throw null;
                    }
                    player.updateHeldItem();
                    if (guard)
                    {
                        throw null;
                    }
                }
                // The stat records cleared. A count of zero ends the command with a
                // CommandException naming the player.
                sender.setStat(CommandStats.Type.AFFECTED_ITEMS, cleared);
                result = cleared;
                if (result == 0)
                {
                    if (guard)
                    {
                        throw null;
                    }
                    final String message = stringSite2(1972845263 ^ 1972844773, 0xd3ab1a7d0f4890cfL ^ 0xd94d71c7473060a8L ^ n);
                    throw new CommandException(message, new Object[] { player.getDisplayName() });
                }
                // From here result is the count limit, so with a limit of 0 the report branch
                // below runs and returns.
                result = maxCount;
            }

            // A count limit of zero only reports the matches
            if (result == 0)
            {
                final String message = stringSite3(-375761890 ^ -375768820, 0x681b5e24f3e9d732L ^ 0x417f51617d65486fL ^ n);
                // On the normal path this message ends the command. With flow set, a non-creative
                // player gets this message and then also the notifyCommand announcement.
                sender.sendMessage(new FormattedComponent(message, new Object[] { player.getDisplayName(), cleared }));
                if (flow == null)
                {
                    return;
                }
                if (guard)
                {
                    throw null;
                }
            }

            final String message = stringSite4(1528534992 ^ 1528543832, 0x67c4aec8e654e969L ^ 0x5a529ce463da36a9L ^ n);
            // Announces the player's display name and the cleared count through notifyCommand.
            notifyCommand(sender, this, message, new Object[] { player.getDisplayName(), cleared });
            if (guard)
            {
                throw null;
            }
        }
        catch (final Throwable t)
        {
            throw rethrow(t);
        }
    }

    @Override
    public strictfp String getName()
    {
        // The name is fetched through stringSite5; like getUsage, the long is rebuilt from
        // cipherKey on each call.
        return stringSite5(-553180703 ^ -553187796, 0x6c0726398ad96005L ^ 0x6934c1f47fc065c8L ^ (StringDecoder.cipherKey ^ (0x7f2e51e8d0a3fef8L ^ 0x7f2e167e23e3d979L)));
    }

    /**
     * Erasure of T lets any throwable, checked or not, be thrown without a throws clause. The
     * method never returns; its RuntimeException type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on its first use by running the handle from decryptHandle. Each call then
     * invokes the site's current target with (n0, n1), which after the first call is the constant
     * set by bootstrapConstant.
     */
    private static String stringSite0(final int n0, final long n1)
    {
        BootstrapLinker linker = BootstrapLinker.cells.get(0);
        if (linker == null)
        {
            try
            {
                // If two threads link at the same moment, keep stores only the first result and
                // both threads use it.
                linker = BootstrapLinker.keep(0, BootstrapLinker.site(decryptHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error)
            {
                linker = BootstrapLinker.keep(0, null, error);
            }
        }
        try
        {
            // invokeExact needs the exact (int, long) to String type, which site checked against
            // stringSiteType when linking.
            return (String)((CallSite)linker.get()).getTarget().invokeExact(n0, n1);
        }
        catch (Throwable thrown)
        {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Looks up a static method of this class with type bootstrapType once and caches the handle in
     * cell 1. A lookup failure is turned into a LinkageError by failure, so every later call
     * throws that same error.
     */
    private static MethodHandle decryptHandle()
    {
        BootstrapLinker linker = BootstrapLinker.cells.get(1);
        if (linker == null)
        {
            try
            {
                linker = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error)
            {
                linker = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
            }
            catch (LinkageError error)
            {
                linker = BootstrapLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linker.get();
    }

    /**
     * Describes (Lookup, String, MethodType) to CallSite, the shape of bootstrapCallSite.
     */
    private static MethodType bootstrapType()
    {
        final Class[] args =
        {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(CallSite.class, args);
    }

    /**
     * Describes (int, long) to String, the type every string site is linked with and invoked at.
     */
    private static MethodType stringSiteType()
    {
        final Class[] args =
        {
            int.class,
            long.class
        };
        return MethodType.methodType(String.class, args);
    }

    /**
     * Like decryptHandle, but for cell 2 and constantType, the shape of bootstrapConstant.
     */
    private static MethodHandle constantHandle()
    {
        BootstrapLinker linker = BootstrapLinker.cells.get(2);
        if (linker == null)
        {
            try
            {
                linker = BootstrapLinker.keep(2, MethodHandles.lookup().findStatic(StringDecoder.class, "", constantType()), null);
            }
            catch (ReflectiveOperationException error)
            {
                linker = BootstrapLinker.keep(2, null, BootstrapLinker.failure(error));
            }
            catch (LinkageError error)
            {
                linker = BootstrapLinker.keep(2, null, error);
            }
        }
        return (MethodHandle)linker.get();
    }

    /**
     * Describes (Lookup, MutableCallSite, String, Object[]) to Object, matching how
     * bootstrapCallSite binds the first three arguments and collects the rest.
     */
    private static MethodType constantType()
    {
        final Class[] args =
        {
            MethodHandles.Lookup.class,
            MutableCallSite.class,
            String.class,
            Object[].class
        };
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Same steps as stringSite0, using cell 3.
     */
    private static String stringSite1(final int n0, final long n1)
    {
        BootstrapLinker linker = BootstrapLinker.cells.get(3);
        if (linker == null)
        {
            try
            {
                linker = BootstrapLinker.keep(3, BootstrapLinker.site(decryptHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error)
            {
                linker = BootstrapLinker.keep(3, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(n0, n1);
        }
        catch (Throwable thrown)
        {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 4.
     */
    private static String stringSite2(final int n0, final long n1)
    {
        BootstrapLinker linker = BootstrapLinker.cells.get(4);
        if (linker == null)
        {
            try
            {
                linker = BootstrapLinker.keep(4, BootstrapLinker.site(decryptHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error)
            {
                linker = BootstrapLinker.keep(4, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(n0, n1);
        }
        catch (Throwable thrown)
        {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 5.
     */
    private static String stringSite3(final int n0, final long n1)
    {
        BootstrapLinker linker = BootstrapLinker.cells.get(5);
        if (linker == null)
        {
            try
            {
                linker = BootstrapLinker.keep(5, BootstrapLinker.site(decryptHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error)
            {
                linker = BootstrapLinker.keep(5, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(n0, n1);
        }
        catch (Throwable thrown)
        {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 6.
     */
    private static String stringSite4(final int n0, final long n1)
    {
        BootstrapLinker linker = BootstrapLinker.cells.get(6);
        if (linker == null)
        {
            try
            {
                linker = BootstrapLinker.keep(6, BootstrapLinker.site(decryptHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error)
            {
                linker = BootstrapLinker.keep(6, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(n0, n1);
        }
        catch (Throwable thrown)
        {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 7.
     */
    private static String stringSite5(final int n0, final long n1)
    {
        BootstrapLinker linker = BootstrapLinker.cells.get(7);
        if (linker == null)
        {
            try
            {
                linker = BootstrapLinker.keep(7, BootstrapLinker.site(decryptHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error)
            {
                linker = BootstrapLinker.keep(7, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(n0, n1);
        }
        catch (Throwable thrown)
        {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Holds write-once link results. Each cell keeps either the linked value or the LinkageError
     * from linking, so a failed link throws the same error on every later get.
     */
    private static final class BootstrapLinker
    {
        static final AtomicReferenceArray<BootstrapLinker> cells;
        
        static
        {
            // Eight cells: 0 and 3 to 7 for the six string sites, 1 for decryptHandle and 2 for
            // constantHandle.
            cells = new AtomicReferenceArray<>(8);
        }
        
        final Object value;
        final LinkageError error;
        
        BootstrapLinker(final Object value, final LinkageError error)
        {
            this.value = value;
            this.error = error;
        }
        
        static BootstrapLinker keep(final int index, final Object value, final LinkageError error)
        {
            // compareAndSet from null lets the first keep win; reading the cell back returns
            // whatever is stored, even when another thread stored it first.
            cells.compareAndSet(index, null, new BootstrapLinker(value, error));
            return cells.get(index);
        }
        
        Object get()
        {
            if (error != null)
            {
                throw error;
            }
            return value;
        }
        
        /**
         * Calls the bootstrap handle with (lookup, name, type). The result must be a CallSite
         * whose target type equals args[2], the requested type. Errors pass through unchanged, and
         * any other throwable becomes a BootstrapMethodError.
         */
        static Object site(final MethodHandle target, final Object... args)
        {
            try
            {
                final Object site = target.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                {
                    throw new ClassCastException();
                }
                if (!(args[2]).equals(((CallSite) site).getTarget().type()))
                {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a target whose first parameter is a Lookup and that takes at least two
         * parameters. It invokes the target and passes the result through an identity handle for
         * the class in args[2], so a value of the wrong type fails.
         */
        static Object constant(final MethodHandle target, final Object... args)
        {
            try
            {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(target.invokeWithArguments(args));
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Converts a reflective exception into a LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise IllegalAccess, NoSuchMethod and NoSuchField
         * map to their Error forms, anything else to IncompatibleClassChangeError, and the
         * original cause is attached.
         */
        static LinkageError failure(final ReflectiveOperationException source)
        {
            if (!(source.getCause() instanceof LinkageError))
            {
                LinkageError error = new IncompatibleClassChangeError(source.getMessage());
                if (source instanceof IllegalAccessException)
                {
                    error = new IllegalAccessError(source.getMessage());
                }
                if (source instanceof NoSuchMethodException)
                {
                    error = new NoSuchMethodError(source.getMessage());
                }
                if (source instanceof NoSuchFieldException)
                {
                    error = new NoSuchFieldError(source.getMessage());
                }
                error.initCause((source.getCause() == null) ? source : source.getCause());
                return error;
            }
            return (LinkageError)source.getCause();
        }
        
        /**
         * Rethrows through erasure in the same way as rethrow, so the call sites' checked
         * throwables reach callers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T
        {
            throw (T) throwable;
        }
    }
}
