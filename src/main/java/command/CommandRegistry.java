/*
 * Keeps a registry of command objects keyed by name and alias, and dispatches typed command lines
 * to them. The execute method trims the line, drops an optional slash, and looks up the first
 * word. It checks whether the sender may use the command and runs it either once, or once per
 * entity when one argument is a selector matching several targets. Match and success counts are
 * recorded on the sender. Error texts are held as DES-encrypted strings, decrypted on first use
 * and cached by index, and reached through lazily linked call sites whose results or failures are
 * kept in a shared atomic array.
 */
package command;

import common.Bootstrap2;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import game.FormattedComponent;
import game.CommandSender;
import game.CommandException;
import game.UsageException;
import game.CommandStats.Type;
import world.BlockPos;
import game.BaseCommand;
import game.TextFormat;
import __.Selectors;
import __.Entity;

/**
 * Implements CommandDispatcher over two views of the same commands: a set of distinct commands and
 * a map that also holds alias entries.
 */
public strictfp class CommandRegistry implements CommandDispatcher {

    /**
     * Each registered command appears here once, whatever its aliases, so nodesFor lists a command
     * only one time.
     */
    private transient Set<BaseCommand> nodes = Sets.newHashSet();
    /**
     * Holds both primary names and aliases; registering a command under an existing primary name
     * replaces the earlier entry.
     */
    private transient Map<String, BaseCommand> nodesByName = Maps.newHashMap();

    /**
     * Plaintext cache filled by decrypt; a null slot means that entry has not been decrypted yet.
     */
    private static transient String[] decrypted;
    /**
     * Computed once during class initialization; each method XORs it with its own constants to get
     * the salt it passes to the decrypt helpers.
     */
    private static transient long key = Bootstrap2.combine(0xb5b11d0e70bb5ad3L ^ 0xef1cc6d9e88dcd3dL,
            0x9804ebe36269a0a5L ^ 0x3e12965dece9821cL, MethodHandles.lookup().lookupClass())
            .update(0xf6721fb9dbd50e46L ^ 0xf672a21a0cd6bef7L);
    /**
     * Ciphertext table indexed by decrypt; it must be set before any message lookup.
     */
    private static transient String[] encrypted;
    private static transient Logger logger;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, so each thread reuses its
     * own stateful Cipher.
     */
    private static transient Map<Long, Object[]> cipherCache = new HashMap<>(13);
    public static transient boolean disabled;

    // Decrypts the string table from two encoded blocks of length-prefixed chunks
    static {
        // Any failure here is rethrown unchanged through sneakyThrow, which makes class
        // initialization fail.
        try {
            final long initialKey = key ^ (0x4ec7ea4d02a55786L ^ 0x4ec7a431a5942c84L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Spreads the long into eight bytes, most significant first; for i = 1, shifting left
            // by 8 and then unsigned right by 56 leaves the second-highest byte.
            keyBytes[0] = (byte)(initialKey >>> 56);
            for(int i = 1; i < 8; i++)
                keyBytes[i] = (byte)(initialKey << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] dec = new String[5];
            int did = 0;
            String decBlock = "";
            int decBlockLength = "".length();
            int decSize = 40;
            int loop = -1;
            boolean lastBlock = false;
            while(true) {
                loop++;
                final String block = decBlock.substring(loop, loop + decSize);
                dec[did++] = bytesToString(cipher.doFinal(block.getBytes("ISO-8859-1"))).intern();
                loop += decSize;
                if(loop < decBlockLength) {
                    decSize = decBlock.charAt(loop);
                    continue;
                }
                if(lastBlock)
                    break;
                decBlock = "";
                decBlockLength = "".length();
                decSize = 48;
                loop = -1;
                lastBlock = true;
            }
            // The decoded table goes into encrypted, and a plaintext cache of the same size (five)
            // is created alongside it.
            encrypted = dec;
            decrypted = new String[5];
            logger = LogManager.getLogger();
        } catch(final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public Map<String, BaseCommand> getNodes() {
        return nodesByName;
    }

    /**
     * Always stores the primary name. An alias is only stored when that key is free or points to a
     * command whose own name is something else, so an alias never displaces a command registered
     * under that exact name. The node is returned to the caller.
     */
    public BaseCommand register(final BaseCommand node) {
        this.nodesByName.put(node.getName(), node);
        this.nodes.add(node);

        for(final String alias : node.getAliases()) {
            final BaseCommand existing = this.nodesByName.get(alias);
            // Example: if a command named "tp" exists and another command lists "tp" as an alias,
            // the lookup finds name "tp" equal to the alias and leaves the existing entry in
            // place.
            if(existing == null || !existing.getName().equals(alias)) {
                this.nodesByName.put(alias, node);
            }
        }
        return node;
    }

    /**
     * Builds a mutable call site whose target collects the call's arguments into an Object[]. The
     * target is prepended with the lookup, the site itself and the name, then cast to the
     * requested type. Any failure is wrapped with the name and type in the message.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, new Object[]{lookup, site, s}), type));
        } catch(final Exception e) {
            throw new RuntimeException(" /trolmoment1474" + " : " + s + " : " + type.toString(), e);
        }
        return site;
    }

    @Override
    public int execute(final CommandSender sender, final String s) {
        final long salt = key ^ (0x69394114d9578941L ^ 0x69395c6357e254dbL);
        String preparsed = s.trim();
        // A leading slash is optional
        if(preparsed.startsWith("/"))
            preparsed = preparsed.substring(1);
        // Splitting on single spaces keeps empty tokens between repeated spaces, so "give  x"
        // gives ["give", "", "x"]; an empty line gives [""], so name is "" and the argument array
        // is empty.
        final String[] args = preparsed.split(" ");
        final String name = args[0];
        final String[] arguments = dropFirst(args);
        final BaseCommand node = this.nodesByName.get(name);
        // Returns -1 for an unknown command, so the null check below is reached with index -1.
        final int index = this.matchIndex(node, arguments);
        int count = 0;
        // Unknown command: an error-coloured message is sent and count stays 0.
        if(node == null) {
            final FormattedComponent message = new FormattedComponent(decryptText0(-1184861670 ^ -1184888802, 0x8ad8efdc7d974491L ^ 0xd57ff48657eb875aL ^ salt), new Object[0]);
            message.getStyle().setColor(TextFormat.ERROR);
            sender.send(message);
        } else if(node.canUse(sender)) {
            // A non-negative index means one argument is a selector that the command accepts and
            // that matches several entities.
            if(index > -1) {
                // Run the command once for every value the argument resolves to
                final List<Entity> arg = Selectors.findAll(sender, arguments[index], Entity.class);
                // The selector text is replaced with each entity's UUID string in turn and put
                // back after the loop.
                final String previous = arguments[index];
                // Records the number of matched entities; when it is 0 the loop does not run and
                // count stays 0.
                sender.record(Type.MATCH_COUNT, arg.size());
                for(final Entity a : arg) {
                    arguments[index] = a.getUniqueID().toString();
                    if(this.runNode(sender, arguments, node, preparsed))
                        count++;
                }
                arguments[index] = previous;
            } else {
                sender.record(Type.MATCH_COUNT, 1);
                if(this.runNode(sender, arguments, node, preparsed))
                    count++;
            }
        } else {
            // The sender exists but may not use this command, so a different error message is
            // sent.
            final FormattedComponent message = new FormattedComponent(decryptText1(886993701 ^ 886985414, 0xc776141ca2574c4fL ^ 0xc79047d9e3095464L ^ salt), new Object[0]);
            message.getStyle().setColor(TextFormat.ERROR);
            sender.send(message);
        }

        sender.record(Type.SUCCESS_COUNT, count);

        return count;
    }

    /**
     * On the first call it decrypts the value from the int and long arguments, then retargets the
     * site to a constant that ignores those two arguments. Later calls through the same site
     * return the cached string without decrypting again. The first call returns the value
     * directly.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String s, final Object[] args) {
        final String cached = decrypt(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
        final MethodHandle handle = MethodHandles.constant(String.class, cached);
        site.setTarget(MethodHandles.dropArguments(handle, 0, new Class[]{
                        Integer.TYPE, Long.TYPE
                }));
        return cached;
    }

    @Override
    public List<BaseCommand> nodesFor(final CommandSender sender) {
        final List<BaseCommand> nodes = Lists.newArrayList();
        for(final BaseCommand node : this.nodes) {
            if(node.canUse(sender))
                nodes.add(node);
        }
        return nodes;
    }

    @Override
    public List<String> complete(final CommandSender sender, final String s, final BlockPos completer) {
        // The limit of -1 keeps trailing empty strings, so "give " splits into ["give", ""], which
        // has length 2 and goes to argument completion with one empty argument. No leading slash
        // is removed here.
        final String[] args = s.split(" ", -1);
        final String name = args[0];
        // A single token completes command keys, aliases included, that BaseCommand.matches
        // accepts for the typed prefix, skipping those the sender cannot use.
        if(args.length == 1) {
            final List<String> completions = Lists.newArrayList();
            for(final Map.Entry<String, BaseCommand> entry : this.nodesByName.entrySet()) {
                if(!BaseCommand.matches(name, entry.getKey()))
                    continue;
                if(entry.getValue().canUse(sender))
                    completions.add(entry.getKey());
            }
            return completions;
        }
        final BaseCommand node = this.nodesByName.get(name);
        // Returns null, not an empty list, when the command is unknown or not allowed for the
        // sender.
        if(node == null || !node.canUse(sender))
            return null;
        return node.complete(sender, dropFirst(args), completer);
    }

    /**
     * Returns the first argument position where the command accepts a selector and the text
     * matches several targets, so at most one argument is expanded per run.
     */
    private int matchIndex(final BaseCommand node, final String[] args) {
        if(node != null) {
            for(int i = 0; i < args.length; ++i) {
                if(node.matchesAt(args, i)) {
                    if(Selectors.matchesMultiple(args[i]))
                        return i;
                }
            }
        }
        return -1;
    }

    /**
     * Requires at least one element: length 1 yields an empty array, and length 0 makes the array
     * size negative and throws.
     */
    private static final strictfp String[] dropFirst(final String[] input) {
        final String[] output = new String[input.length - 1];
        System.arraycopy(input, 1, output, 0, input.length - 1);
        return output;
    }

    /**
     * The index comes from the int argument XORed with the low 15 bits of the long and a constant.
     * The long also supplies the eight DES key bytes. Each entry is decrypted at most once and
     * then served from the decrypted cache.
     */
    private static final strictfp String decrypt(final int key, final long salt) {
        try {
            final int index = key ^ (int)(salt & 0x7fffL) ^ 3134;
            if(decrypted[index] == null) {
                Object[] holder;
                try {
                    // Keyed by thread id so each thread gets its own Cipher; the Cipher is
                    // re-initialised with the key on every decryption because it is shared across
                    // entries.
                    final Long threadId = Thread.currentThread().getId();
                    holder = cipherCache.get(threadId);
                    if(holder == null) {
                        holder = new Object[3];
                        holder[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        holder[1] = SecretKeyFactory.getInstance("DES");
                        holder[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(threadId, holder);
                    }
                } catch(final Exception e) {
                    throw new RuntimeException(" /trolmoment1474", e);
                }
                // Same most-significant-first byte layout as in the static initializer, here taken
                // from the salt.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(salt >>> 56);
                for(int i = 1; i < 8; i++)
                    keyBytes[i] = (byte)(salt << i * 8 >>> 56);
                final DESKeySpec kSpec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory)holder[1]).generateSecret(kSpec);
                ((Cipher)holder[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)holder[2]);
                // ISO-8859-1 maps each char 0–255 to exactly one byte, so the stored ciphertext
                // characters turn back into the original bytes.
                final byte[] bytes = encrypted[index].getBytes("ISO-8859-1");
                decrypted[index] = bytesToString(((Cipher)holder[0]).doFinal(bytes));
            }
            return decrypted[index];
        } catch(final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Decodes one-, two- and three-byte sequences into chars
    private static final strictfp String bytesToString(final byte[] b) {
        int i = 0;
        final char[] buffer = new char[b.length];
        int j = 0;
        while(j < b.length) {
            final int k = 0xFF & b[j];
            // Bytes below 0xC0, continuation bytes 0x80–0xBF included, become one char with the
            // same value.
            if(k < 0xC0) {
                buffer[i++] = (char)k;
            } else if(k < 0xE0) {
                final char high = (char)((char)(k & 0x1F) << 6);
                j++;
                buffer[i++] = (char)(high | (char)(b[j] & 0x3F));
            } else if(j < b.length - 2) {
                final char high = (char)((char)(k & 0x0F) << 12);
                j++;
                final char middle = (char)(high | (char)(b[j] & 0x3F) << 6);
                j++;
                buffer[i++] = (char)(middle | (char)(b[j] & 0x3F));
            }
            j++;
        }
        // The buffer length equals the byte count, an upper bound since every char uses at least
        // one byte; only the first i chars are used.
        return new String(buffer, 0, i);
    }

    /**
     * Returns true only when execute returns normally. A UsageException becomes a message wrapping
     * its own text and details, and a CommandException is shown as its own message. Any other
     * Throwable, Errors included, sends a generic message and logs a warning with the full command
     * line.
     */
    protected strictfp boolean runNode(final CommandSender sender, final String[] args, final BaseCommand node, final String preparsed) {
        final long salt = key ^ (0x1551f2eab89aca1cL ^ 0x1551ba6a53562c24L);
        try {
            node.execute(sender, args);
        } catch(final UsageException e) {
            final FormattedComponent message = new FormattedComponent(decryptText2(-945435002 ^ -945427268, 0xfa9491c48c0c3bedL ^ 0x8d8381b37ac19bbeL ^ salt), new Object[]{new FormattedComponent(e.getMessage(), e.getDetails())});
            message.getStyle().setColor(TextFormat.ERROR);
            sender.send(message);
            return false;
        } catch(final CommandException pe) {
            final FormattedComponent message = new FormattedComponent(pe.getMessage(), pe.getDetails());
            message.getStyle().setColor(TextFormat.ERROR);
            sender.send(message);
            return false;
        } catch(final Throwable t) {
            final FormattedComponent message = new FormattedComponent(decryptText3(1984310257 ^ 1984321894, 0x72d0ded85ad77f8dL ^ 0xe987cdeaca20f71L ^ salt), new Object[0]);
            message.getStyle().setColor(TextFormat.ERROR);
            sender.send(message);
            logger.warn(decryptText4(-2121523563 ^ -2121500998, 0x13f09c232bff9597L ^ 0xe28a1fada17ffd0L ^ salt) + preparsed + "'");
            return false;
        }
        return true;
    }

    /**
     * The cast to T is erased, so checked throwables are rethrown without being declared; the
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Cached in cell 0. A failed lookup is stored as a LinkageError and thrown again by get on
     * every later call instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinker linker = BootstrapLinker.cells.get(0);
        if(linker == null) {
            try {
                linker = BootstrapLinker.keep(0, MethodHandles.lookup().findStatic(CommandRegistry.class, "", bootstrapType()), null);
            } catch(final ReflectiveOperationException error) {
                linker = BootstrapLinker.keep(0, null, BootstrapLinker.failure(error));
            } catch(final LinkageError error) {
                linker = BootstrapLinker.keep(0, null, error);
            }
        }
        return (MethodHandle)linker.get();
    }

    /**
     * Matches bootstrapConstant's parameters (Lookup, MutableCallSite, String, Object[]) and its
     * Object result.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Links its call site once into cell 1 and reuses it afterwards. invokeExact requires the
     * target type to be exactly (int, long) String, which site checks against stringSiteType. Any
     * throwable is passed on unwrapped.
     */
    private static String decryptText0(final int salt, final long key) {
        BootstrapLinker linker = BootstrapLinker.cells.get(1);
        if(linker == null) {
            try {
                linker = BootstrapLinker.keep(1, BootstrapLinker.site(callSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch(final LinkageError error) {
                linker = BootstrapLinker.keep(1, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(salt, key);
        } catch(final Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static MethodHandle callSiteHandle() {
        BootstrapLinker linker = BootstrapLinker.cells.get(2);
        if(linker == null) {
            try {
                linker = BootstrapLinker.keep(2, MethodHandles.lookup().findStatic(CommandRegistry.class, "", callSiteType()), null);
            } catch(final ReflectiveOperationException error) {
                linker = BootstrapLinker.keep(2, null, BootstrapLinker.failure(error));
            } catch(final LinkageError error) {
                linker = BootstrapLinker.keep(2, null, error);
            }
        }
        return (MethodHandle)linker.get();
    }

    /**
     * Matches bootstrap's (Lookup, String, MethodType) parameters and its CallSite result.
     */
    private static MethodType callSiteType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The two-argument shape shared by every message call site and by the constant target
     * installed in bootstrapConstant.
     */
    private static MethodType stringSiteType() {
        final Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation as decryptText0, using cell 3.
     */
    private static String decryptText1(final int salt, final long key) {
        BootstrapLinker linker = BootstrapLinker.cells.get(3);
        if(linker == null) {
            try {
                linker = BootstrapLinker.keep(3, BootstrapLinker.site(callSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch(final LinkageError error) {
                linker = BootstrapLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(salt, key);
        } catch(final Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Same as decryptText0, using cell 4.
     */
    private static String decryptText2(final int salt, final long key) {
        BootstrapLinker linker = BootstrapLinker.cells.get(4);
        if(linker == null) {
            try {
                linker = BootstrapLinker.keep(4, BootstrapLinker.site(callSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch(final LinkageError error) {
                linker = BootstrapLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(salt, key);
        } catch(final Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Same as decryptText0, using cell 5.
     */
    private static String decryptText3(final int salt, final long key) {
        BootstrapLinker linker = BootstrapLinker.cells.get(5);
        if(linker == null) {
            try {
                linker = BootstrapLinker.keep(5, BootstrapLinker.site(callSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch(final LinkageError error) {
                linker = BootstrapLinker.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(salt, key);
        } catch(final Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Same as decryptText0, using cell 6.
     */
    private static String decryptText4(final int salt, final long key) {
        BootstrapLinker linker = BootstrapLinker.cells.get(6);
        if(linker == null) {
            try {
                linker = BootstrapLinker.keep(6, BootstrapLinker.site(callSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch(final LinkageError error) {
                linker = BootstrapLinker.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(salt, key);
        } catch(final Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Holds either a linked result or the LinkageError from linking it; cells has seven slots,
     * indexes 0 to 6, one per lazily linked handle or site.
     */
    private static final class BootstrapLinker {
        final Object result;
        final LinkageError error;

        BootstrapLinker(final Object result, final LinkageError error) {
            this.result = result;
            this.error = error;
        }

        /**
         * A stored error is thrown on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if(this.error != null)
                throw this.error;
            return this.result;
        }

        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(7);

        /**
         * compareAndSet only fills an empty slot. When threads race on the first link, every
         * caller gets the winning entry and the other values are dropped.
         */
        static BootstrapLinker keep(final int index, final Object result, final LinkageError error)
        {
            cells.compareAndSet(index, null, new BootstrapLinker(result, error));
            return cells.get(index);
        }

        static Object constant(final MethodHandle bootstrap,
                               final Object... arguments)
        {
            try {
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch(final Error error) {
                throw error;
            } catch(final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Calls the bootstrap with the arguments and accepts the result only if it is a CallSite
         * whose target type equals arguments[2], the requested MethodType. Errors pass through;
         * other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap,
                           final Object... arguments)
        {
            try {
                final Object result = bootstrap.invokeWithArguments(arguments);
                if(!(result instanceof CallSite))
                    throw new ClassCastException();
                if(!((CallSite)result).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch(final Error error) {
                throw error;
            } catch(final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns a LinkageError cause as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            if(cause.getCause() instanceof LinkageError)
                return (LinkageError)cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if(cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if(cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if(cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());
            // Keeps the deepest known cause: the exception's own cause if present, else the
            // exception itself.
            error.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable problem) throws T {
            // Rethrows the original throwable without wrapping it
            throw (T)problem;
        }
    }

    public CommandRegistry() {
    }
}
