/*
 * A server command that sets, adds to or queries a value kept on game worlds, answering with text
 * taken from an encrypted string table. execute compares the first and second arguments with
 * decrypted words. It then calls setWorldValues or addToWorldValues, which walk every entry of
 * GameServer.getInstance().worlds, or it reads the sender's world and reports the number through
 * setResult and notifyAction. Each linkedStringN call lazily links a MutableCallSite through
 * bootstrap handles cached in BootstrapLinker.cells. On the first call, bootstrapString decrypts
 * the entry via decryptString and pins the call site to a constant. The static initializer must
 * finish before any lookup, because decryptString reads the strings and cache arrays it fills.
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
import world.BlockPos;

public final class WorldValueCommand extends BaseCommand
{
    /**
     * Entries produced by the static initializer's first decryption pass; decryptString decrypts
     * strings[i] a second time with a per-entry key, so these are not yet readable text.
     */
    private static transient String[] strings;
    /**
     * Class-wide base key computed once from Bootstrap2.combine(...).update(...) with this class
     * as an argument; every method XORs it with its own constant pair to get the key for its
     * lookups.
     */
    private static transient long key55 = Bootstrap2.combine(0xce73e963614962f7L ^ 0xb037980918997f80L,
            0xaf0b99d2dacef8a8L ^ 0x560db81e1e06ab5bL, MethodHandles.lookup().lookupClass())
            .update(0x423f30e4c4a3b2b1L ^ 0x423f77f66eee39e4L);
    /**
     * Maps a thread id (boxed Long) to an Object[3] of Cipher, SecretKeyFactory and
     * IvParameterSpec, so each thread reuses its own cipher objects in decryptString.
     */
    private static transient Map threadCiphers = new HashMap<>(13);
    /**
     * Starts false; every check below that finds it true runs throw null, which the JVM raises as
     * a NullPointerException.
     */
    public static transient boolean tampered;
    /**
     * Holds the fully decrypted text at the same indices as strings; a null slot means
     * decryptString has not produced that entry yet.
     */
    private static transient String[] cache;

    // Decrypts the encrypted string table into strings and prepares the cache.
    static {
        try {
            // The DES key for the table is key55 mixed with a fixed pair; its eight bytes, most
            // significant first, become the DESKeySpec material.
            final long key = key55 ^ (0x261e1bbdfe1f7930L ^ 0x261e66c738bbc6fcL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 2 is the value of Cipher.DECRYPT_MODE.
            final int mode = 2;
            final SecretKeyFactory instance = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[8];
            // Byte 0 is the top eight bits of key; the loop then shifts byte n to the top and
            // keeps it, e.g. n = 1 takes bits 55..48 via (key << 8) >>> 56.
            array[0] = (byte) (key >>> 56);
            int n = 1;
            while (n < 8) {
                array[n] = (byte) (key << n * 8 >>> 56);
                n++;
                if (tampered) {
                    throw null;
                }
            }
            // CBC with an all-zero IV, matching the IvParameterSpec decryptString builds, so both
            // passes use the same chaining setup.
            cipher.init(mode, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Sized 21, the same as cache, so every decryptString index fits both arrays.
            final String[] decoded = new String[21];
            int count = 0;
            // Each data segment is read as records: the first record is 16 chars long, and each
            // later record starts with one char whose numeric value is the length of the chars
            // that follow.
            String data = "";
            int length = ""
                    .length();
            int chunk = 16;
            // Starts at -1 because the loop increments position before each substring, making the
            // first record start at index 0.
            int position = -1;
            // The default branch below reads the first data segment; after it runs out, data is
            // swapped and case 0 reads the second segment until the table is complete.
            outer: while (true) {
                position++;
                String piece = data.substring(position, position + chunk);
                int pass = -1;
                if (tampered) {
                    throw null;
                }
                do {
                    // ISO-8859-1 maps each char 0..255 to exactly one byte, so the record's chars
                    // go to doFinal as raw bytes; the plaintext is rebuilt by bytesToString and
                    // interned.
                    final String value = bytesToString(cipher.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            decoded[count++] = value;
                            // After a record, position points at the next length char; e.g. after
                            // the first 16-char record position becomes 16, chunk =
                            // data.charAt(16), and the next record is data[17, 17 + chunk).
                            if ((position += chunk) < length) {
                                chunk = data.charAt(position);
                                if (tampered) {
                                    throw null;
                                }
                                break;
                            }
                            // The arrays are published only once the second segment is used up, so
                            // no reader sees a half-filled table.
                            strings = decoded;
                            cache = new String[21];
                            if (tampered) {
                                throw null;
                            }
                            break outer;
                        default:
                            decoded[count++] = value;
                            if ((position += chunk) < length) {
                                chunk = data.charAt(position);
                                if (tampered) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // The first segment is exhausted; reset the read state exactly as at
                            // the start so the second segment is parsed with the same record
                            // layout.
                            data = "";
                            length = ""
                                    .length();
                            chunk = 16;
                            position = -1;
                            break;
                    }
                    // Reads the first 16-char record of the new segment and sets pass to 0, so
                    // every later record goes through case 0.
                    position++;
                    piece = data.substring(position, position + chunk);
                    pass = 0;
                } while (!tampered);
                throw null;
            }
        } catch (Throwable undeclared) {
            // rethrow throws the caught Throwable itself through an unchecked generic cast;
            // because this is a static initializer, the JVM still wraps any non-Error in
            // ExceptionInInitializerError.
            throw rethrow(undeclared);
        }
    }

    @Override
    public strictfp String getUsage(final CommandSender sender) {
        // Both arguments go through the linked call site to decryptString: the int XOR pair
        // combines with the key to give the table index, and the long pair XORed with key55 gives
        // the per-entry DES key.
        return linkedString0(-1612493912 ^ -1612512480,
                0xf4f777b34284f73bL ^ 0xbfba6d874a08d679L ^ (WorldValueCommand.key55 ^ (0xa38a3b70bef509e5L ^ 0xa38a0bb3d0e0622cL)));
    }

    @Override
    public strictfp void execute(final CommandSender sender, final String[] array) throws CommandException {
        try {
            // Base key for this call; every string lookup below XORs it with its own constant
            // pair, so each entry's key is only right if key55 is unchanged.
            final long n = WorldValueCommand.key55 ^ (0x7f3a8bc69c49d704L ^ 0x7f3a8eda8c57a617L);
            // Control-flow guard state consulted by every branch below.
            final String[] flags = FlowState.current();
            usage: {
                int length;
                firstArgument: {
                    length = array.length;
                    // With non-null flags, each labelled block breaks before its test, so control
                    // falls through all blocks and reports array.length as the query value.
                    if (flags != null) {
                        break firstArgument;
                    }
                    // Zero or one argument jumps to the UsageException at the end; every mode
                    // needs a second argument.
                    if (length <= 1) {
                        break usage;
                    }
                    if (tampered) {
                        throw null;
                    }
                    // length is reused as a 0/1 flag from here on: 1 when the first argument
                    // equals the first mode word.
                    length = array[0].equals(linkedString1(-152662112 ^ -152665296,
                            0xe2441be1ec45be2fL ^ 0xe33f0344d2b1c1adL ^ n)) ? 1 : 0;
                    if (tampered) {
                        throw null;
                    }
                }
                secondMode: {
                    notFirstMode: {
                        if (flags != null) {
                            break secondMode;
                        }
                        // Not the first mode: break to the test of the second mode word after this
                        // block.
                        if (length == 0) {
                            break notFirstMode;
                        }
                        int i;
                        resolved: {
                            int equals;
                            secondName: {
                                if (tampered) {
                                    throw null;
                                }
                                // The second argument may be either of two named words with fixed
                                // values, or a number.
                                equals = array[1].equals(linkedString2(-19208696 ^ -19230046,
                                        0xc70786869e6e2831L ^ 0xf163e68285daaf82L ^ n)) ? 1 : 0;
                                if (flags != null) {
                                    break secondName;
                                }
                                notFirstName: {
                                    if (tampered) {
                                        throw null;
                                    }
                                    if (equals == 0) {
                                        break notFirstName;
                                    }
                                    if (tampered) {
                                        throw null;
                                    }
                                    // The first name maps to 1000; break resolved skips the
                                    // second-name test and the parse.
                                    i = 1000;
                                    if (flags == null) {
                                        break resolved;
                                    }
                                }
                                equals = array[1].equals(linkedString3(-745381226 ^ -745374263,
                                        0x6dab092f90245554L ^ 0x444dd8309adb3916L ^ n)) ? 1 : 0;
                                if (tampered) {
                                    throw null;
                                }
                            }
                            parsed: {
                                notSecondName: {
                                    if (flags != null) {
                                        break parsed;
                                    }
                                    if (equals == 0) {
                                        break notSecondName;
                                    }
                                    if (tampered) {
                                        throw null;
                                    }
                                    // The second name maps to 13000.
                                    i = 13000;
                                    if (flags == null) {
                                        break resolved;
                                    }
                                }
                                // Neither name matched, so the argument is parsed with the
                                // inherited parseInt, passing 0 as its second argument; a bad
                                // number ends up in the outer catch and is rethrown unchanged.
                                equals = parseInt(array[1], 0);
                                if (tampered) {
                                    throw null;
                                }
                            }
                            i = equals;
                        }
                        // Every world gets the value i, then the sender is notified with i as the
                        // single format argument.
                        this.setWorldValues(sender, i);
                        final String s = linkedString4(-1762053613 ^ -1762055398,
                                0xf974c462e01c403aL ^ 0x84f9c972e29e2a22L ^ n);
                        final Object[] array2 = new Object[1];
                        array2[0] = i;
                        this.notifyAction(sender, this, s, array2);
                        return;
                    }
                    // Tests the second mode word; the flag decides whether the add branch runs.
                    length = array[0].equals(linkedString5(817540431 ^ 817551664,
                            0x812a82220ac27daL ^ 0x3a5a5c593c6d20acL ^ n)) ? 1 : 0;
                }
                thirdMode: {
                    notSecondMode: {
                        if (flags != null) {
                            break thirdMode;
                        }
                        if (length == 0) {
                            break notSecondMode;
                        }
                        if (tampered) {
                            throw null;
                        }
                        // The amount is parsed the same way as a numeric value above, and is added
                        // to each world rather than assigned.
                        final int amount = parseInt(array[1], 0);
                        this.addToWorldValues(sender, amount);
                        final String s = linkedString6(1497741932 ^ 1497744951,
                                0x4f9fdec1f810ab0aL ^ 0x1a2b0e54b49ca449L ^ n);
                        final Object[] array2 = new Object[1];
                        array2[0] = amount;
                        this.notifyAction(sender, this, s, array2);
                        return;
                    }
                    // Third mode word; if it does not match either, control reaches the usage
                    // error.
                    length = array[0].equals(linkedString7(-545783433 ^ -545757390,
                            0x78b949bd3dd09ea6L ^ 0x4432aea762f68bf5L ^ n)) ? 1 : 0;
                }
                queryName: {
                    if (flags != null) {
                        break queryName;
                    }
                    if (length == 0) {
                        break usage;
                    }
                    if (tampered) {
                        throw null;
                    }
                    // Within the query mode, the second argument chooses between the sender's
                    // world value and the total value.
                    length = array[1].equals(linkedString8(-1543584106 ^ -1543593111,
                            0xcc37ae39d894be0fL ^ 0xab95261f7b3828eeL ^ n)) ? 1 : 0;
                    if (tampered) {
                        throw null;
                    }
                }
                secondQuery: {
                    notFirstQuery: {
                        if (flags != null) {
                            break secondQuery;
                        }
                        if (length == 0) {
                            break notFirstQuery;
                        }
                        if (tampered) {
                            throw null;
                        }
                        // The remainder by Integer.MAX_VALUE keeps the result inside int range,
                        // e.g. 2147483648 % 2147483647 = 1; a negative value gives a negative
                        // remainder.
                        final int value = (int) (sender.getWorld().getValue() % Integer.MAX_VALUE);
                        // The query number is stored as the command result before the message is
                        // sent, so both carry the same value.
                        sender.setResult(CommandStats.Type.QUERY, value);
                        final String s = linkedString9(1215399285 ^ 1215399198,
                                0xf376603107372ffL ^ 0x7e9d15a098bc818eL ^ n);
                        final Object[] array3 = new Object[1];
                        array3[0] = value;
                        this.notifyAction(sender, this, s, array3);
                        return;
                    }
                    // Any second argument other than the two query words leads to the usage error.
                    length = array[1].equals(linkedString10(-1862327717 ^ -1862321642,
                            0x170a2d8f08db5c94L ^ 0x46b0af1d609d37c5L ^ n)) ? 1 : 0;
                }
                totalQuery: {
                    if (flags != null) {
                        break totalQuery;
                    }
                    if (length == 0) {
                        break usage;
                    }
                    if (tampered) {
                        throw null;
                    }
                    // Total value, reduced the same way as the single-world query.
                    length = (int) (sender.getWorld().getTotalValue() % Integer.MAX_VALUE);
                    if (tampered) {
                        throw null;
                    }
                }
                final int value = length;
                sender.setResult(CommandStats.Type.QUERY, value);
                final String s = linkedString11(-194736908 ^ -194735695,
                        0xb6a13566a5d9e336L ^ 0xb3d0cf6750f60d67L ^ n);
                final Object[] array3 = new Object[1];
                array3[0] = value;
                this.notifyAction(sender, this, s, array3);
                return;
            }
            // Reached only through break usage; the message has no format arguments, and the outer
            // catch passes the exception on unwrapped.
            throw new UsageException(linkedString12(-1487821833 ^ -1487812689,
                    0x4a51ebd57a337f1dL ^ 0x576f7a21352ce85aL ^ n), new Object[0]);
        } catch (Throwable undeclared) {
            // rethrow throws the same Throwable, so a CommandException or UsageException leaves
            // execute unchanged even though it passes through a catch of Throwable.
            throw rethrow(undeclared);
        }
    }

    /**
     * Assigns n, widened to long, to every world; with an empty worlds array nothing changes.
     */
    protected strictfp void setWorldValues(final CommandSender sender, final int n) {
        try {
            int i = 0;
            if (tampered) {
                throw null;
            }
            while (true) {
                try {
                    // The server instance and array length are read again on each pass, so the
                    // bound follows the current worlds array.
                    if (i >= GameServer.getInstance().worlds.length) {
                        return;
                    }
                }
                catch (FlowException e) {
                    // unwrap returns its argument, so the same FlowException instance is thrown
                    // again.
                    throw unwrap(e);
                }
                GameServer.getInstance().worlds[i].setValue((long) n);
                i++;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public strictfp String getName() {
        return linkedString13(985183619 ^ 985184557,
                0x4b20e7a637a09bacL ^ 0x2fb5d2bd727d345dL ^ (WorldValueCommand.key55 ^ (0x87484c54fdc66b06L ^ 0x8748657e62304a59L)));
    }

    @Override
    public strictfp int getPermissionLevel() {
        return 2;
    }

    @Override
    public strictfp List tabComplete(final CommandSender sender, final String[] args, final BlockPos pos) {
        try {
            // Base key for the completion lookups, built the same way as in execute.
            final long n = WorldValueCommand.key55 ^ (0xfb46412cbb5fe5b7L ^ 0xfb4635b61a5d3f19L);
            List list;
            try {
                // For the first argument, the three mode words are offered, filtered by
                // matchingOptions against what was typed.
                if (args.length == 1) {
                    final String[] array = new String[3];
                    array[0] = linkedString14(1027486987 ^ 1027498447, 0xf67f8bc65448ccefL ^ 0xf99366939820c09aL ^ n);
                    array[1] = linkedString15(-1262149439 ^ -1262151836, 0x6f1b63aa2554bd84L ^ 0x649c281e2ca1528bL ^ n);
                    array[2] = linkedString16(-1421764792 ^ -1421744862, 0x93a97f6c414faa12L ^ 0xe1fdf80a9b4f80c8L ^ n);
                    list = matchingOptions(args, array);
                    if (tampered) {
                        throw null;
                    }
                    return list;
                }
            }
            catch (FlowException e) {
                throw unwrap(e);
            }
            // Two arguments whose first word matches one mode: offer that mode's two
            // second-argument words.
            secondArgument: {
                try {
                    if (args.length != 2) {
                        break secondArgument;
                    }
                    if (!args[0].equals(linkedString17(-1496228157 ^ -1496231341, 0xd6cf68e56e6e8724L ^ 0xd7b401c6e186531bL ^ n))) {
                        break secondArgument;
                    }
                }
                catch (FlowException e) {
                    throw unwrap(e);
                }
                try {
                    if (tampered) {
                        throw null;
                    }
                    final String[] array = new String[2];
                    array[0] = linkedString18(-1968539892 ^ -1968560594, 0x979966e0d47f599dL ^ 0xb79b6daa15acd00cL ^ n);
                    array[1] = linkedString19(-1169661001 ^ -1169672041, 0x2645d9daf39faae8L ^ 0x4c7213d3b8be297aL ^ n);
                    list = matchingOptions(args, array);
                    if (tampered) {
                        throw null;
                    }
                    return list;
                }
                catch (FlowException e) {
                    throw unwrap(e);
                }
            }
            // Any other count, or a first word that matches neither mode, yields null.
            try {
                if (args.length != 2) {
                    return null;
                }
                if (!args[0].equals(linkedString20(500910590 ^ 500903867, 0xcf0f2036259bda70L ^ 0xf384b6aacba1649eL ^ n))) {
                    return null;
                }
            }
            catch (FlowException e) {
                throw unwrap(e);
            }
            try {
                if (tampered) {
                    throw null;
                }
                final String[] array = new String[2];
                // The second mode's two candidate words, filtered the same way.
                array[0] = linkedString21(-1325691409 ^ -1325667746, 0xecaced236ee26b37L ^ 0xacca431be3b4d42eL ^ n);
                array[1] = linkedString22(-1112530216 ^ -1112508266, 0x3d57b3ea265a617bL ^ 0x6ea03eb02a5ce393L ^ n);
                list = matchingOptions(args, array);
                if (tampered) {
                    throw null;
                }
                return list;
            }
            catch (FlowException e) {
                throw unwrap(e);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Adds n to each world's current value in place, so a negative n lowers it; an empty worlds
     * array leaves everything as it was.
     */
    protected strictfp void addToWorldValues(final CommandSender sender, final int n) {
        try {
            int i = 0;
            if (tampered) {
                throw null;
            }
            while (true) {
                try {
                    if (i >= GameServer.getInstance().worlds.length) {
                        return;
                    }
                }
                catch (FlowException e) {
                    throw unwrap(e);
                }
                final World world = GameServer.getInstance().worlds[i];
                // Each world is read and written within one step, so a world is changed only by
                // its own value plus n.
                world.setValue(world.getValue() + n);
                i++;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns the exception unchanged; callers throw the result so the original type and stack
     * trace survive.
     */
    private static final strictfp Exception unwrap(final Exception ex) {
        return ex;
    }

    /**
     * Creates a call site of the requested type whose first target runs the bootstrapType1 handle
     * with every call argument collected into one Object[], after the lookup, the call site itself
     * and the name. For the (int, long)String type, explicitCastArguments boxes the int and long
     * into that array.
     */
    private static final strictfp CallSite bootstrap36(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            MethodHandle withQDup = WorldValueCommand.bootstrapHandle1().asCollector(Object[].class, methodType.parameterCount());
            withQDup = MethodHandles.insertArguments(withQDup, 0, new Object[] { lookup, mutableCallSite, name });
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(withQDup, methodType));
        }
        catch (Exception ex) {
            // Any failure while building the target is reported with the site's name and type
            // appended to the message.
            throw new RuntimeException(" /trolmoment5050" + " : " + name + " : " + methodType.toString(), ex);
        }
        if (WorldValueCommand.tampered) {
            throw null;
        }
        return mutableCallSite;
    }

    /**
     * Runs on the first call through a site: array[0] and array[1] are the boxed int and long the
     * caller passed.
     */
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String decryptString = decryptString((int)array[0], (long)array[1]);
        MethodHandle constant = MethodHandles.constant((Class)String.class, decryptString);
        // The constant handle ignores its (int, long) parameters, so the retargeted site still
        // matches stringType and later calls return the string without decrypting.
        constant = MethodHandles.dropArguments(constant, 0, new Class[] { (Class)Integer.TYPE, Long.TYPE });
        mutableCallSite.setTarget(constant);
        return decryptString;
    }

    // Decrypts the table entry selected by the index and key, caching the result.
    private static final strictfp String decryptString(final int n, final long n2) {
        try {
            // The table index comes from n mixed with masked low bits of the key and a constant,
            // so the same n with a different key selects a different slot.
            final int n3 = n ^ (int) (n2 & (0xf64a810cce578d33L ^ 0xf64a810cce57f2ccL)) ^ (-1729322302 ^ -1729318109);
            // A filled slot is returned directly; cipher setup and decryption happen at most once
            // per slot unless two threads miss at the same time.
            if (WorldValueCommand.cache[n3] == null) {
                Object[] array;
                cached: {
                    try {
                        // Cipher objects are keyed by thread id, so a thread never shares an
                        // initialized Cipher with another; creating them is wrapped in a
                        // RuntimeException on failure.
                        final Long n4 = Thread.currentThread().getId();
                        array = (Object[]) WorldValueCommand.threadCiphers.get(n4);
                        if (array != null) {
                            break cached;
                        }
                        array = new Object[3];
                        array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[1] = SecretKeyFactory.getInstance("DES");
                        array[2] = new IvParameterSpec(new byte[8]);
                        WorldValueCommand.threadCiphers.put(n4, array);
                    }
                    catch (Exception e) {
                        throw new RuntimeException(" /trolmoment5050", e);
                    }
                    if (WorldValueCommand.tampered) {
                        throw null;
                    }
                }
                final byte[] array2 = new byte[8];

                // Same big-endian split as the static initializer: n2 supplies all eight DES key
                // bytes, most significant first.
                array2[0] = (byte)(n2 >>> 56);

                int n0 = 1;
                while (n0 < 8) {
                    array2[n0] = (byte)(n2 << n0 * 8 >>> 56);
                    ++n0;
                    if (WorldValueCommand.tampered) {
                        throw null;
                    }
                }

                final SecretKey secret = ((SecretKeyFactory)array[1]).generateSecret(new DESKeySpec(array2));
                ((Cipher)array[0]).init(2, secret, (IvParameterSpec)array[2]);
                // The first-pass entry is turned back into bytes one char per byte and decrypted
                // with this entry's own key.
                final byte[] bytes = WorldValueCommand.strings[n3].getBytes("ISO-8859-1");
                WorldValueCommand.cache[n3] = bytesToString(((Cipher)array[0]).doFinal(bytes));
            }
            return WorldValueCommand.cache[n3];
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Decodes a UTF-8 style byte form into chars; the char buffer is sized to the byte count,
     * which is an upper bound, and only the first n2 chars are kept.
     */
    private static final strictfp String bytesToString(final byte[] array) {
        int n2 = 0;
        int length;
        final char[] value = new char[length = array.length];
        int i = 0;
        while (i < length) {
            int n3;
            // A byte below 192 is copied as a char, including 128..191, e.g. 0x41 becomes 'A'.
            if ((n3 = 255 & array[i]) < 192) {
                value[n2++] = (char)n3;
                if (WorldValueCommand.tampered) {
                    throw null;
                }
            }
            else if (n3 < 224) {
                // Two-byte form: five bits from the lead, six from the next, e.g. 0xC3 0xA9 gives
                // (0x03 << 6) | 0x29 = 0xE9.
                final char char1 = (char)((char)(n3 & 0x1F) << 6);
                i++;
                final char char2 = (char)(char1 | (char)(array[i] & 0x3F));
                value[n2++] = char2;
                if (WorldValueCommand.tampered) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                // Three-byte form, taken only when two bytes follow: 4 + 6 + 6 bits, e.g. 0xE2
                // 0x82 0xAC gives 0x2000 | 0x80 | 0x2C = 0x20AC. A lead of 224 or more with fewer
                // than two bytes left is dropped.
                final char char1 = (char)((char)(n3 & 0xF) << 12);
                i++;
                final char char2 = (char)(char1 | (char)(array[i] & 0x3F) << 6);
                i++;
                final char char3 = (char)(char2 | (char)(array[i] & 0x3F));
                value[n2++] = char3;
            }
            ++i;
            if (WorldValueCommand.tampered) {
                throw null;
            }
        }
        return new String(value, 0, n2);
    }

    /**
     * Looks up and caches in cell 14 a static handle of bootstrapType1's shape; a reflective
     * failure is turned into a LinkageError and cached too, so every later call rethrows it from
     * get().
     */
    private static MethodHandle bootstrapHandle1() {
        final BootstrapLinker linker = BootstrapLinker.cells.get(14);

        if (linker == null) {
            try {
                return (MethodHandle) BootstrapLinker.keep(14, MethodHandles.lookup().findStatic(WorldValueCommand.class, "", bootstrapType1()), null).get();
            } catch (ReflectiveOperationException error) {
                return (MethodHandle) BootstrapLinker.keep(14, null, BootstrapLinker.failure(error)).get();
            } catch (LinkageError error) {
                return (MethodHandle) BootstrapLinker.keep(14, null, error).get();
            }
        }

        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType1() {
        // Same parameter list and return type as bootstrapString.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
    }

    /**
     * Same caching scheme as bootstrapHandle1, in cell 1, for a handle of bootstrapType0's shape,
     * which is bootstrap36's signature.
     */
    private static MethodHandle bootstrapHandle0() {
        final BootstrapLinker linker = BootstrapLinker.cells.get(1);

        if (linker == null) {
            try {
                return (MethodHandle) BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(WorldValueCommand.class, "", bootstrapType0()), null).get();
            } catch (ReflectiveOperationException error) {
                return (MethodHandle) BootstrapLinker.keep(1, null, BootstrapLinker.failure(error)).get();
            } catch (LinkageError error) {
                return (MethodHandle) BootstrapLinker.keep(1, null, error).get();
            }
        }

        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType0() {
        return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The type every string call site must have; BootstrapLinker.site rejects a site whose target
     * type differs.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Builds this lookup's call site once, in cell 0, by running the bootstrap with (lookup, name,
     * stringType); a LinkageError is cached in the cell so each later call throws the same error.
     */
    private static String linkedString0(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(0);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String type, which the cast and the primitive
            // arguments supply; errors leave through pass unwrapped.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    /**
     * Same as linkedString0 but cached in cell 2; the string lookups use cells 0, 2..13 and
     * 15..24, leaving 1 and 14 to the two bootstrap handles.
     */
    private static String linkedString1(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(2);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString2(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(3);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString3(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(4);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString4(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(5);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString5(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(6);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(6, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString6(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(7);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(7, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString7(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(8);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(8, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString8(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(9);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(9, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString9(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(10);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(10, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString10(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(11);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(11, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString11(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(12);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(12, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString12(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(13);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(13, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    /**
     * Cell 15, skipping 14, which bootstrapHandle1 uses.
     */
    private static String linkedString13(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(15);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(15, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString14(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(16);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(16, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString15(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(17);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(17, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString16(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(18);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(18, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString17(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(19);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(19, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString18(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(20);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(20, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString19(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(21);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(21, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString20(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(22);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(22, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString21(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(23);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(23, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    private static String linkedString22(final int i, final long j) {
        BootstrapLinker linker = BootstrapLinker.cells.get(24);

        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(24, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = BootstrapLinker.keep(24, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw BootstrapLinker.pass(error);
        }
    }

    /**
     * Always throws; the RuntimeException return type only lets callers write throw rethrow(e) so
     * the compiler treats the call as ending the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

    /**
     * One cached link result: either the resolved object or the LinkageError that resolving it
     * raised.
     */
    private static final class BootstrapLinker {
        /**
         * 25 slots, one per cell index used in this class (0..24).
         */
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray(25);

        final Object value;
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into an empty slot wins; a thread that loses the race gets the
         * winner's entry, so every caller of a slot sees one result.
         */
        static BootstrapLinker keep(int slot, Object value, LinkageError error) {
            BootstrapLinker candidate = new BootstrapLinker(value, error);
            cells.compareAndSet(slot, null, candidate);
            return cells.get(slot);
        }

        Object get() {
            // A cached failure is thrown again on each use instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals that type; other Errors pass through as they are, and any other
         * Throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle selected, Object... args) {
            try {
                Object result = selected.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle selected, Object... args) {
            try {
                if (selected.type().parameterCount() < 2 || selected.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Object result = selected.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: a LinkageError cause is
         * returned as is; IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * get their matching errors; anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError failed = new IncompatibleClassChangeError(error.getMessage());

            if (error instanceof IllegalAccessException) {
                failed = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                failed = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                failed = new NoSuchFieldError(error.getMessage());
            }

            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            failed.initCause(error.getCause() == null ? error : error.getCause());
            return failed;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used after invokeExact so any Throwable
         * leaves the linkedString methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
