/*
 * Implements a chat help command that lists, seven per page, the commands a sender may use, or
 * reports the usage of a command named in place of a page number. Its fixed texts (name, page
 * header, hint, usage) are stored encrypted and fetched through four decryptSite methods. Each of
 * these links a MutableCallSite once, keeps the outcome in a Linkage cell, and invokes the site's
 * target with an index and a seed. The static initializer must run first, because it sets seed,
 * the per-thread cipher map and the string table that decrypt reads.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Player;
import world.BlockPos;
import game.CommandSender;
import game.CommandException;
import game.UsageException;
import game.BaseCommand;
import game.GameServer;
import game.FormattedComponent;
import game.TextFormat;
import game.ClickEvent;
import game.CommandNotFoundException;
import game.NumberInvalidException;

public final class StringDecryptor extends BaseCommand {
    /**
     * Ciphertexts per slot, set by the static initializer; decrypt reads the entry at its computed
     * slot.
     */
    private static String[] encryptedStrings;
    /**
     * Plaintext cache parallel to encryptedStrings; a null entry means that slot has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Set once in the static initializer; each method XORs it with constants to get the key
     * material it passes to decrypt.
     */
    private static long seed;
    /**
     * Maps a thread id to an Object[3] holding a Cipher, a SecretKeyFactory and an IvParameterSpec
     * for that thread.
     */
    private static Map threadCiphers;
	/**
	 * Each check of this flag executes throw null, which raises a NullPointerException when it is
	 * true.
	 */
	public static boolean disabled;
    
    @Override
    public String getName() {
        // Both arguments are XORs of constants with seed, so the result depends on the static
        // initializer having run.
        return decryptSite0(-146707607 ^ -146727101,
                0xa3ccd4c9cec79795L ^ 0xa0a68b1e5eda33e6L ^ (StringDecryptor.seed ^ (0xdcb1dbbb35e210faL ^ 0xdcb1a1f532c7b29bL)));
    }
    
    @Override
    public List getAliases() {
        return Arrays.asList("?");
    }
    
    /**
     * Live command map of the server's command manager, keyed by name; used for tab completion and
     * for the command-name fallback in execute.
     */
    protected Map getCommandMap() {
        return GameServer.getInstance().getCommandManager().getCommands();
    }
    
    @Override
    public List getTabCompletions(CommandSender sender, String[] args, BlockPos pos) {
        long s = StringDecryptor.seed ^ (0xa1a4eb9740eeea87L ^ 0xa1a4cc69793fb317L);
        // Only the first argument is completed, and it is matched against every registered name,
        // not only those the sender may use; other positions get null.
        if (args.length == 1) {
            return getListOfStringsMatchingLastWord(args, (String[]) getCommandMap().keySet().toArray(new String[0]));
        }
        return null;
    }
    
    @Override
    public int getRequiredPermissionLevel() {
        return 0;
    }
    
    @Override
    public void execute(CommandSender sender, String[] args) throws CommandException {
        // s is the key material for the page header and hint lookups below.
        long s = StringDecryptor.seed ^ (0x8bec47f2752eeadfL ^ 0x8bec118afde318f2L);
        // A non-null result changes three things: the page comes from the argument count, the loop
        // prints before its first bound check, and the hint rule changes.
        String[] dummy = FlowState.current();
        List commands = this.getPossibleCommands(sender);
        String[] array = dummy;
        // Index of the last page, zero-based, with seven commands per page: 15 commands give 14 /
        // 7 = 2, three pages; an empty list gives -1 / 7 = 0 by Java truncation.
        int page_ = (commands.size() - 1) / 7;
        int page;
        try {
            if (array != null) {
                page = args.length - 1;
            }
            else if (args.length == 0) {
                if (StringDecryptor.disabled) {
                    throw null;
                }
                page = 0;
                if (StringDecryptor.disabled) {
                    throw null;
                }
            }
            else {
                // The first argument is read as a one-based page bounded by 1 and page_ + 1, then
                // made zero-based; a failed parse lands in the catch below.
                page = parseInt(args[0], 1, page_ + 1) - 1;
            }
        }
        catch (NumberInvalidException ex) {
            // the argument may be a command name instead of a page number
            final BaseCommand command = (BaseCommand) this.getCommandMap().get(args[0]);
            // A known command name turns the request into a usage error showing that command's
            // usage.
            if (command != null) {
                throw new UsageException(command.getUsage(sender), new Object[0]);
            }
            // A number out of range rethrows the original parse error; anything else is reported
            // as an unknown command, so "/help 9" with three pages rethrows and "/help foo" gives
            // not found.
            if (MathUtil.parseIntOrDefault(args[0], -1) != -1) {
                throw ex;
            }
            throw new CommandNotFoundException();
        }
        if (StringDecryptor.disabled) {
            throw null;
        }
        // Despite its name this is the exclusive end index of the page: page 2 with 15 commands
        // gives min(21, 15) = 15, so only index 14 is shown.
        final int pageIndexStart = Math.min((page + 1) * 7, commands.size());
        final String pageText = decryptSite1(-1638143830 ^ -1638165418, 0x35462539cdffbf11L ^ 0x5e369d71f69143fbL ^ s);
        // The header is formatted with the one-based page and the total page count.
        final FormattedComponent textComponent = new FormattedComponent(pageText, new Object[] { page + 1, page_ + 1 });
        textComponent.getStyle().setColor(TextFormat.DARK_GREEN);
        sender.sendMessage(textComponent);
        // i2 walks the page's slice; j2 is a phase flag, where 1 means check the bound next and 0
        // means print the entry at i2.
        int i2 = page * 7;
        int j2;
        if (array != null) {
            j2 = 0;
        }
        else {
            j2 = 1;
        }
        // Each pass either checks the bound or prints one entry, so the two phases alternate until
        // i2 reaches the end index.
        while (true) {
            if (j2 != 0) {
                if (i2 >= pageIndexStart) {
                    int showHint;
                    if (array != null) {
                        showHint = page;
                    }
                    else {
                        if (page != 0) {
                            return;
                        }
                        if (StringDecryptor.disabled) {
                            throw null;
                        }
                        // On the normal path the hint is shown only on the first page and only to
                        // Player senders.
                        showHint = sender instanceof Player ? 1 : 0;
                        if (StringDecryptor.disabled) {
                            throw null;
                        }
                    }
                    if (showHint != 0) {
                        final FormattedComponent mutable = new FormattedComponent(decryptSite2(-1460533522 ^ -1460509950, 0x990a27d2cef5fa2fL ^ 0xfcc74ea3adf41fd7L ^ s), new Object[0]);
                        mutable.getStyle().setColor(TextFormat.GREEN);
                        sender.sendMessage(mutable);
                    }
                    return;
                }
                j2 = 0;
                continue;
            }
            final BaseCommand command2 = (BaseCommand) commands.get(i2);
            final FormattedComponent component2 = new FormattedComponent(command2.getUsage(sender), new Object[0]);
            // Clicking the entry puts "/name " into the sender's chat input.
            component2.getStyle().setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + command2.getName() + " "));
            sender.sendMessage(component2);
            ++i2;
            j2 = 1;
        }
    }
    
    protected List getPossibleCommands(final CommandSender sender) {
        final List commands = GameServer.getInstance().getCommandManager().getPossibleCommands(sender);
        // Sorts the list that was returned in place by the commands' natural ordering, which fixes
        // the order pages show.
        Collections.sort(commands);
        return commands;
    }
    
    @Override
    public String getUsage(final CommandSender sender) {
        long s = StringDecryptor.seed ^ (0xac0b80947af1bfbbL ^ 0xac0be3338c37574cL);
        // The usage text is fetched through decryptSite3 with key material derived from seed.
        return decryptSite3(847692661 ^ 847689802, 0x12bdd42bb94580dfL ^ 0x37003d79cf08612dL ^ s);
    }
    
    // Decrypts the string at the given slot once and caches it; each thread keeps its own cipher objects.
    private static String decrypt(final int stringNumber, final long seed) {
        try {
            // Slot index: the given number XOR the low 15 bits of seed XOR a constant; any fault
            // here or below is rethrown unchanged by the catch.
            final int real = stringNumber ^ (int)(seed & 0x7FFFL) ^ 0x62EB;
            if (StringDecryptor.decryptedStrings[real] == null) {
                Object[] data;
                // A Cipher holds state between init and doFinal, so each thread id gets its own
                // set instead of sharing one.
                if ((data = (Object[]) StringDecryptor.threadCiphers.get(Thread.currentThread().getId())) == null) {
                    try {
                        data = new Object[3];
                        data[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        data[1] = SecretKeyFactory.getInstance("DES");
                        data[2] = new IvParameterSpec(new byte[8]);
                        StringDecryptor.threadCiphers.put(Thread.currentThread().getId(), data);
                    }
                    catch (Exception e) {
                        throw new RuntimeException(" /trolmoment1125", e);
                    }
                    if (StringDecryptor.disabled) {
                        throw null;
                    }
                }
                final byte[] keyBytes = new byte[8];
                // The key bytes are the seed's eight bytes, most significant first: seed
                // 0x0102030405060708 gives bytes 01 through 08.
                keyBytes[0] = (byte)(seed >>> 56);
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte)(seed << i * 8 >>> 56);
                    if (StringDecryptor.disabled) {
                        throw null;
                    }
                }
                // DESKeySpec takes the first eight bytes as the key.
                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                final SecretKey key = ((SecretKeyFactory)data[1]).generateSecret(desKeySpec);
                ((Cipher)data[0]).init(2, key, (IvParameterSpec)data[2]);
                // ISO-8859-1 maps each char 0 to 255 to one byte, so the stored string turns back
                // into the exact ciphertext bytes.
                final byte[] encryptedBytes = StringDecryptor.encryptedStrings[real].getBytes("ISO-8859-1");
                final byte[] b = ((Cipher)data[0]).doFinal(encryptedBytes);
                final String str = decodeUtf8(b);
                StringDecryptor.decryptedStrings[real] = str;
            }
            return StringDecryptor.decryptedStrings[real];
        }
        catch (Throwable t) {
            // rethrow passes the original throwable through unwrapped, checked or not.
            throw rethrow(t);
        }
    }
    
    // Decodes one-, two- and three-byte UTF-8 style sequences into chars.
    private static String decodeUtf8(final byte[] ss) {
        // Each decoded sequence yields one char, so a char array the size of the input is always
        // large enough and ii counts the chars used.
        int i = 0;
        final int xx = ss.length;
        final char[] ac = new char[xx];
        int ii = 0;
        while (i < xx) {
            final int i2 = 0xFF & ss[i];
            // Bytes below 0xC0, continuation bytes included, are copied as single chars.
            if (i2 < 192) {
                ac[ii++] = (char)i2;
                if (StringDecryptor.disabled) {
                    throw null;
                }
            }
            else if (i2 < 224) {
                // Two-byte form joins 5 and 6 bits: 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
                final char c = (char)((i2 & 0x1F) << 6);
                ++i;
                final char c2 = (char)(c | ((char)(ss[i] & 0x3F)));
                ac[ii++] = c2;
                if (StringDecryptor.disabled) {
                    throw null;
                }
            }
            else if (i < xx - 2) {
                final char c = (char)((i2 & 0xF) << 12);
                ++i;
                final char c2 = (char)(c | (char)((ss[i] & 0x3F) << 6));
                ++i;
                final char c3 = (char)(c2 | (char)(ss[i] & 0x3F));
                ac[ii++] = c3;
            }
            ++i;
            if (StringDecryptor.disabled) {
                throw null;
            }
        }
        return new String(ac, 0, ii);
    }
    
    /**
     * The cast to T is erased, so any throwable leaves without a throws clause; returning
     * RuntimeException lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable e) throws T {
        throw (T) e;
    }
    
    static {
        // The seed comes from Bootstrap2, given two constants and this class; every key in the
        // class is derived from it.
        StringDecryptor.seed = Bootstrap2.combine(0x8a5eb36663bf3c57L ^ 0x8653606640e93eadL, 0xd236a63409ec505fL ^ 0x8b8adbdf8c253544L, MethodHandles.lookup().lookupClass()).update(0x8a9a6e109a36f294L ^ 0x8a9a679627a56fb5L);
        try {
            StringDecryptor.threadCiphers = new HashMap<Object, Object>(13);
            // The table key is separate from the per-slot keys decrypt builds from its own seed
            // argument.
            final long decryptKey = StringDecryptor.seed ^ (0x1c35f6f98e9f7c44L ^ 0x1c35e1702e74982dL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptKey >>> 56);
            for (int k = 1; k < 8; ++k) {
                keyBytes[k] = (byte)(decryptKey << k * 8 >>> 56);
                if (StringDecryptor.disabled) {
                    throw null;
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The encrypted strings are packed in two segments of length-prefixed chunks.
            final String[] strings = new String[4];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            // The first chunk is 40 chars; every later length is read from the char that follows
            // the previous chunk.
            int chunkLength = 40;
            int position = -1;
            boolean lastSegment = false;
            while (true) {
                // Incrementing skips the length char: a 40-char chunk fills 0 to 39, its
                // successor's length sits at 40, and the next chunk starts at 41.
                ++position;
                final String encString = packed.substring(position, position + chunkLength);
                if (StringDecryptor.disabled) {
                    throw null;
                }
                final byte[] encBytes = encString.getBytes("ISO-8859-1");
                final byte[] decrBytes = cipher.doFinal(encBytes);
                // Interning makes equal strings from the table share one instance.
                final String decString = decodeUtf8(decrBytes).intern();
                strings[count++] = decString;
                if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    if (StringDecryptor.disabled) {
                        throw null;
                    }
                    continue;
                }
                // After the first segment a second one is read with an initial chunk length of 16;
                // the loop ends only after that second segment.
                if (lastSegment) {
                    break;
                }
                packed = "";
                packedLength = "".length();
                chunkLength = 16;
                position = -1;
                lastSegment = true;
            }
            // The table is published only after all chunks are read, and the cache starts empty at
            // the same size.
            StringDecryptor.encryptedStrings = strings;
            StringDecryptor.decryptedStrings = new String[4];
            if (StringDecryptor.disabled) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

	/**
	 * Builds a MutableCallSite of the requested type whose target collects all call arguments into
	 * an Object[] and puts the lookup, the site itself and the name in front of them. The handle
	 * it wraps comes from constantHandle and has the (Lookup, MutableCallSite, String, Object[])
	 * shape that bootstrapConstant2 has; explicitCastArguments adapts the result to methodType.
	 */
	private static final CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
		final MutableCallSite fugccallSite = new MutableCallSite(methodType);
		try {
			final MethodHandle call = constantHandle().asCollector(Object[].class, methodType.parameterCount());
			fugccallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(call, 0, new Object[]{lookup, fugccallSite, name}), methodType));
		}
		catch (final Exception ex) {
			throw new RuntimeException(" /trolmoment1125" + " : " + name + " : " + methodType.toString(), ex);
		}
		if (StringDecryptor.disabled) {
			throw null;
		}
		return fugccallSite;
	}
	// Decrypts once, then binds the call site to the resulting constant.
	private static final Object bootstrapConstant2(final MethodHandles.Lookup lookup, final MutableCallSite fugcmutCallSite, final String value, final Object[] array) {
        // array holds the call's index and seed boxed as Integer and Long, in that order.
        final String constant = decrypt(((Integer) array[0]).intValue(), ((Long) array[1]).longValue());
        final MethodHandle target = MethodHandles.constant(String.class, constant);
        // dropArguments makes every later call ignore its (int, long) arguments and return the
        // constant, so decrypt is not reached again through this site.
        fugcmutCallSite.setTarget(MethodHandles.dropArguments(target, 0, new Class[] { Integer.TYPE, Long.TYPE }));
        return constant;
    }
	/**
	 * Links on first use and keeps the result in cell 0; a LinkageError is kept as well, so every
	 * later call rethrows that same error.
	 */
	private static String decryptSite0(int index, long seed) {
		Linkage linkage = Linkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(0, Linkage.site(callSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
			}
			catch (LinkageError error) {
				linkage = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs a target of exactly (int, long) String, which Linkage.site checked
			// when the site was made.
			return (String) ((CallSite) (Object) linkage.get()).getTarget().invokeExact(index, seed);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}
	private static String decryptSite1(int index, long seed) {
		// The four sites use cells 0, 3, 4 and 5; cells 1 and 2 hold the two handles below.
		Linkage linkage = Linkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(3, Linkage.site(callSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
			}
			catch (LinkageError error) {
				linkage = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) (Object) linkage.get()).getTarget().invokeExact(index, seed);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}
	private static String decryptSite2(int index, long seed) {
		Linkage linkage = Linkage.cells.get(4);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(4, Linkage.site(callSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
			}
			catch (LinkageError error) {
				linkage = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) (Object) linkage.get()).getTarget().invokeExact(index, seed);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}
	private static String decryptSite3(int index, long seed) {
		Linkage linkage = Linkage.cells.get(5);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(5, Linkage.site(callSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
			}
			catch (LinkageError error) {
				linkage = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) (Object) linkage.get()).getTarget().invokeExact(index, seed);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}
	/**
	 * Cached in cell 1; a reflective lookup failure is turned into a matching LinkageError and
	 * kept like any other.
	 */
	private static MethodHandle callSiteHandle() {
		Linkage linkage = Linkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor.class, "", callSiteType()), null);
			}
			catch (ReflectiveOperationException error) {
				linkage = Linkage.keep(1, null, Linkage.failure(error));
			}
			catch (LinkageError error) {
				linkage = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) (Object) linkage.get();
	}
	/**
	 * (Lookup, String, MethodType) to CallSite, the shape of bootstrapCallSite and of the handle
	 * Linkage.site invokes.
	 */
	private static MethodType callSiteType() {
		Class<?>[] components = new Class<?>[3];
		components[0] = MethodHandles.Lookup.class;
		components[1] = String.class;
		components[2] = MethodType.class;
		return MethodType.methodType(CallSite.class, components);
	}
	/**
	 * (int, long) to String, the type each decryptSite passes to Linkage.site and invokes exactly.
	 */
	private static MethodType decryptType() {
		Class<?>[] components = new Class<?>[2];
		components[0] = Integer.TYPE;
		components[1] = Long.TYPE;
		return MethodType.methodType(String.class, components);
	}
	/**
	 * Cached in cell 2 and looked up with constantType, the shape bootstrapCallSite wraps.
	 */
	private static MethodHandle constantHandle() {
		Linkage linkage = Linkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(2, MethodHandles.lookup().findStatic(StringDecryptor.class, "", constantType()), null);
			}
			catch (ReflectiveOperationException error) {
				linkage = Linkage.keep(2, null, Linkage.failure(error));
			}
			catch (LinkageError error) {
				linkage = Linkage.keep(2, null, error);
			}
		}
		return (MethodHandle) (Object) linkage.get();
	}
	private static MethodType constantType() {
		Class<?>[] components = new Class<?>[4];
		components[0] = MethodHandles.Lookup.class;
		components[1] = MutableCallSite.class;
		components[2] = String.class;
		components[3] = Object[].class;
		return MethodType.methodType(Object.class, components);
	}
	/**
	 * Holds either a linked value or the LinkageError raised while linking, in one of six cells
	 * that are each set once.
	 */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(6);
		final Object value;
		final LinkageError error;
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		static Linkage keep(int index, Object value, LinkageError error) {
			// compareAndSet keeps the first result stored; a thread that loses the race gets the
			// winner's entry back.
			cells.compareAndSet(index, null, new Linkage(value, error));
			return cells.get(index);
		}
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}
		/**
		 * Invokes template with the lookup, name and type, then requires a CallSite whose target
		 * type equals components[2]; Errors pass through and other throwables become
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle template, Object... components) {
			try {
				Object result = template.invokeWithArguments(components);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(components[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}
		static Object constant(MethodHandle template, Object... components) {
			try {
				// template must take at least two parameters, the first a Lookup; its result is
				// passed through an identity handle of type components[2].
				if (template.type().parameterCount() < 2) {
					throw new BootstrapMethodError();
				}
				if (template.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) components[2]).invoke(template.invokeWithArguments(components));
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}
		static LinkageError failure(ReflectiveOperationException error) {
			// A LinkageError cause is returned as is; otherwise the exception type picks
			// IllegalAccessError, NoSuchMethodError, NoSuchFieldError or
			// IncompatibleClassChangeError.
			if (error.getCause() instanceof LinkageError) {
				return (LinkageError) error.getCause();
			}
			LinkageError result = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException) {
				result = new IllegalAccessError(error.getMessage());
			}
			if (error instanceof NoSuchMethodException) {
				result = new NoSuchMethodError(error.getMessage());
			}
			if (error instanceof NoSuchFieldException) {
				result = new NoSuchFieldError(error.getMessage());
			}
			result.initCause(error.getCause() == null ? error : error.getCause());
			return result;
		}
		/**
		 * Same erased-cast pass-through as rethrow, for throwables raised while invoking a site.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}

}
