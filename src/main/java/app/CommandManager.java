/*
 * Routes chat messages to registered commands: onMessage strips a one-character prefix, splits the
 * rest into a name and arguments, runs every registered command whose name matches ignoring case,
 * and cancels the event. Commands live in a HashMap keyed by name, and registerDefaults fills it
 * on the first message, then sets enabled so it runs once. User-facing text comes from an
 * encrypted string table that the static initializer decrypts into strings; decrypt turns single
 * entries into plain text on demand and caches them per slot. decryptSite and decryptSiteCached
 * reach decrypt through mutable call sites set up by bootstrap and link, and LinkageCells keeps
 * the first resolved handle or linkage error in a fixed slot.
 */
package app;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import mod.core.Command;
import client.BindCommand;
import mod.core.MessageEvent;
import client.ChatUtil;

public final class CommandManager {
    /**
     * Maps command name to Command. Keys are case-sensitive, but onMessage compares names ignoring
     * case, so two names that differ only in case both stay in the map and both run.
     */
    transient Map commands;

    // When set, guarded steps throw a NullPointerException.
    public static transient boolean halted;

    /**
     * A message must start with this text to be treated as a command, but onMessage strips only
     * one character afterwards, so a longer prefix would leave its remainder in the command name.
     */
    public transient String prefix = ".";
    /**
     * False until registerDefaults runs. On the usual path onMessage uses it to register the
     * default commands on the first message it sees, even before the prefix check.
     */
    transient boolean enabled;

    /**
     * Class-wide key derived through Bootstrap2 from this class. Each call site in onMessage XORs
     * its own constant with it to form the key passed to decrypt, so changing seed changes every
     * decrypted string.
     */
    private static transient long seed = Bootstrap2.combine(0x929ee86b9a4d2309L ^ 0x602977c34956eccdL,
            0x9d95f1ff6551dc4eL ^ 0xf40e4f1fd5b131fL, MethodHandles.lookup().lookupClass())
            .update(0x2027f55d02bef7c4L ^ 0x2027d967945e8683L);

    /**
     * Encrypted entries filled by the static initializer. decrypt reads strings[slot] and stores
     * its plain text in cache[slot].
     */
    private static transient String[] strings;

    /**
     * Plain-text strings indexed by slot, filled lazily; a null entry means the slot has not been
     * decrypted yet.
     */
    private static transient String[] cache;

    // Per-thread cipher, key factory and IV used by decrypt.
    private static transient Map ciphers = new HashMap<>((int) ((long) 100526484 ^ 100526489));

    // Decrypts the encrypted string table.
    static {
        try {
            // Derives the table key from seed. Byte 0 is taken from a right shift of key, and each
            // later byte from shifting key left by a multiple of k and then right, so each byte
            // takes a different slice of the 64 bits.
            long key = seed ^ (0xe4daef47888632ddL ^ 0xe4daf2952dce77ecL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 955092916 ^ 955092918);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int) ((long) -1676469615 ^ -1676469607)];
            keyBytes[(int) ((long) 1957913474 ^ 1957913474)] = (byte) (int) (key >>> (int) ((long) 612824996
                    ^ 612824988));
            int k = (int) ((long) -1923210011 ^ -1923210012);
            while (k < (int) ((long) -51633779 ^ -51633787)) {
                keyBytes[k] = (byte) (int) (key << k * (int) ((long) 1161181157 ^ 1161181165)
                        >>> (int) ((long) -1627156518 ^ -1627156510));
                k++;
                if (halted) {
                    throw null;
                }
            }
            cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -1494004910 ^ -1494004902)]));
            String[] r = new String[(int) ((long) 1761393114 ^ 1761393112)];
            int e = (int) ((long) 1578789445 ^ 1578789445);
            String data = "";
            int length = ""
                    .length();
            int chunk = (int) ((long) -1297136846 ^ -1297136878);
            int offset = (int) ((long) 798685775 ^ -798685776);
            // The table is read as chunks. The first chunk length comes from the starting
            // constant, and each later length is the character just before that chunk, which
            // offset++ then skips. ISO-8859-1 maps every char to one byte, and each decrypted
            // chunk is interned and stored in order until offset reaches length.
            while (true) {
                offset++;
                String part = data.substring(offset, offset + chunk);
                if (halted) {
                    throw null;
                }
                String value = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if (halted) {
                    throw null;
                }
                r[e++] = value;
                if ((offset += chunk) >= length) {
                    break;
                }
                chunk = data.charAt(offset);
                if (halted) {
                    throw null;
                }
            }
            // The table is published only after every chunk has decrypted. Any failure goes
            // through rethrow unwrapped, so class initialization fails with it.
            strings = r;
            cache = new String[(int) ((long) 1005816709 ^ 1005816711)];
            if (halted) {
                throw null;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public strictfp void onMessage(final MessageEvent commandlistener) {
        // Base key for the two notice strings below; each call XORs it with its own constant.
        long key = seed ^ (0x97bb4e91aafadeefL ^ 0x97bb36c1552cd452L);
        String[] janna = FlowState.current();
        String ahri = commandlistener.getMessage();
        // With a non-null flow state, lazy registration and the prefix check are skipped, and the
        // message is dropped only while commands are not yet enabled.
        if (janna != null) {
            if (!isEnabled()) {
                return;
            }
            ahri = ahri.substring(1);
        } else {
            if (!isEnabled()) {
                if (halted) {
                    throw null;
                }
                registerDefaults();
                if (halted) {
                    throw null;
                }
            }
            boolean prefixed = ahri.startsWith(prefix);
            if (halted) {
                throw null;
            }
            // Messages without the prefix return before the event is cancelled, so they go on as
            // normal chat.
            if (!prefixed) {
                return;
            }
            ahri = ahri.substring(1);
        }
        if (halted) {
            throw null;
        }

        // Splits on single spaces: args[0] is the name and cmdArgs the rest. Example: ".bind a b"
        // becomes "bind a b", then args ["bind","a","b"] and cmdArgs ["a","b"]. A bare "." gives
        // [""], so cmdArgs is empty and no name matches; double spaces yield empty arguments.
        String[] args = ahri.split(" ");
        String[] cmdArgs = Arrays.copyOfRange(args, 1, args.length);
        boolean check = false;
        Iterator its = getCommands().values().iterator();
        if (janna != null) {
            // In any other flow state the commands are walked while names match, then it never returns.
            while (((Command) its.next()).getName().equalsIgnoreCase(args[0])) {
            }
            while (true) {
            }
        }
        // Every entry is checked, so all commands with a matching name run, not just the first;
        // check records whether any matched.
        while (its.hasNext()) {
            Command cmd = (Command) its.next();
            if (cmd.getName().equalsIgnoreCase(args[0])) {
                cmd.execute(cmdArgs);
                check = true;
            }
        }
        // With no match, prints a notice made of two table strings around the lower-cased input.
        // Each string is fetched through its own call site with a constant XORed with key.
        if (!check) {
            ChatUtil.print(decryptSiteCached((int) ((long) 1699023167 ^ 1699022621),
                    0x55427e6e0ac3fc49L ^ 0x632bacef25e218c0L ^ key) + ahri.toLowerCase()
                    + decryptSite((int) ((long) 1835029476 ^ 1835021191),
                    0xdfb400f72ecfa85bL ^ 0xf5a1d3cb6e83a292L ^ key));
            if (halted) {
                throw null;
            }
        }
        // Cancelled after matched and unmatched commands alike, so a prefixed message never goes
        // on as chat.
        commandlistener.setCancelled(true);
    }

    /**
     * put overwrites, so a command whose name is already registered replaces the earlier one.
     */
    public strictfp void register(Command cmd) {
        commands.put(cmd.getName(), cmd);
    }

    public CommandManager() {
        commands = new HashMap();
        enabled = false;
    }

    public strictfp Map getCommands() {
        return commands;
    }

    public strictfp boolean isEnabled() {
        return enabled;
    }

    /**
     * Adds the built-in commands and sets enabled so onMessage calls this only once. Calling it
     * again registers fresh instances under the same names, replacing the old ones.
     */
    public strictfp void registerDefaults() {
        // the client commands of the tree (.bind, .toggle); the other placeholders named no class
        register(new BindCommand());
        register(new __.ToggleCommand());
        enabled = true;
    }

    /**
     * Decodes UTF-8-style bytes to chars. Values under 192 become one char each, 192 to 223 start
     * a two-byte form of 5+6 bits, and 224 and up a three-byte form of 4+6+6 bits. Example: 0xC3
     * 0xA9 gives (3<<6)|0x29 = 0xE9.
     */
    private static String bytesToString(byte[] b) {
        int last = 0;
        int len = b.length;
        char[] out = new char[len];
        for (int x = 0; x < len; x++) {
            int b1;
            if ((b1 = b[x] & 255) < 192) {
                out[last++] = (char) b1;
            } else if (b1 < 224) {
                char c = (char) (b1 & 31);
                c <<= 6;
                int c1 = 63;
                int b2 = b[++x];
                c |= b2 & c1;
                out[last++] = (char) (c);
            } else if (x < len - 2) {
                char c = (char) (b1 & 15);
                c <<= 12;
                int b2 = b[++x];
                int c1 = 63;
                c |= (b2 & c1) << 6;
                c |= b[++x] & c1;
                out[last++] = (char) (c);
            }
            if (halted) {
                throw null;
            }
        }
        // last counts the chars written, which can be fewer than the bytes, so only that prefix
        // forms the string.
        return new String(out, 0, last);
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping: the cast to T is erased. The
     * RuntimeException return type lets callers write throw rethrow(t) so the branch ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable rufus) throws T {
        throw (T) rufus;
    }

    // Resolves the string for a call site and binds it as a constant.
    private static final strictfp Object link(MethodHandles.Lookup lookup, MutableCallSite site, String name,
            Object[] values) {
        // values holds the call's int and long arguments. After this first call the site's target
        // becomes a constant that ignores both, so later calls through the same site skip decrypt
        // and return this string.
        String value = decrypt(((Integer) values[-832696105 ^ -832696105]).intValue(),
                ((Long) values[656071002 ^ 656071003]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] types = new Class[(int) ((long) -718614351 ^ -718614349)];
        types[-2028680965 ^ -2028680965] = Integer.TYPE;
        types[-184463142 ^ -184463141] = Long.TYPE;
        // Dropping an int and a long at position 0 gives the constant the site's (int,long)String
        // type.
        site.setTarget(MethodHandles.dropArguments(handle, 1043295240 ^ 1043295240, types));
        return value;
    }

    /**
     * Creates a mutable site whose first target collects the call arguments into an Object[]. It
     * prepends lookup, site and name and calls the handle from bootstrapHandle;
     * explicitCastArguments adapts that handle's Object result to the site type.
     */
    private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite site = new MutableCallSite(type);

        try {
            MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
            Object[] leading = new Object[(int) ((long) -1831259471 ^ -1831259470)];
            leading[-341717816 ^ -341717816] = lookup;
            leading[1775381008 ^ 1775381009] = site;
            leading[-995606325 ^ -995606327] = name;
            site.setTarget(MethodHandles.explicitCastArguments(
                    MethodHandles.insertArguments(handle, -1171017566 ^ -1171017566, leading), type));
        } catch (Exception e) {
            // The message carries the name and type, so a failed link shows which site broke.
            throw new RuntimeException(" /trolmoment5768" + " : " + name + " : " + type.toString(), e);
        }
        if (halted) {
            throw null;
        }

        return site;
    }

    /**
     * Maps index and the low bits of keyValue to a slot and decrypts strings[slot] once with a DES
     * key built from keyValue. Later calls for that slot return the cached text whatever keyValue
     * is.
     */
    private static final strictfp String decrypt(int index, long keyValue) {
        try {
            int slot = index ^ (int) (keyValue & (0x211001354bfbd0a5L ^ 0x211001354bfbaf5aL))
                    ^ (int) ((long) -149936573 ^ -149921309);
            if (cache[slot] == null) {
                Object[] state;
                lookup: {
                    // A Cipher keeps state between init and doFinal, so each thread gets its own
                    // cipher, key factory and IV in ciphers, keyed by thread id and created on
                    // first use.
                    try {
                        Long threadId = Thread.currentThread().getId();
                        state = (Object[]) ciphers.get(threadId);
                        if (state != null) {
                            break lookup;
                        }

                        state = new Object[518468682 ^ 518468681];
                        state[-1579449288 ^ -1579449288] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        state[-510662656 ^ -510662655] = SecretKeyFactory.getInstance("DES");
                        state[-480006703 ^ -480006701] = new IvParameterSpec(new byte[(int) ((long) 2045798660
                                ^ 2045798668)]);
                        ciphers.put(threadId, state);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment5768", e);
                    }
                    if (halted) {
                        throw null;
                    }
                }

                // Packs keyValue into key bytes the same way the static initializer packs its key.
                byte[] keyBytes = new byte[-1129332429 ^ -1129332421];
                keyBytes[1917770968 ^ 1917770968] = (byte) (int) (keyValue >>> (766351244 ^ 766351284));
                int k = 581054322 ^ 581054323;
                while (k < (-1439392929 ^ -1439392937)) {
                    keyBytes[k] = (byte) (int) (keyValue << k * (1988571397 ^ 1988571405)
                            >>> (-1542113516 ^ -1542113492));
                    k++;
                    if (halted) {
                        throw null;
                    }
                }

                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secret = ((SecretKeyFactory) state[1096456051 ^ 1096456050]).generateSecret(spec);
                ((Cipher) state[1305905580 ^ 1305905580]).init(35962947 ^ 35962945, secret,
                        (IvParameterSpec) state[-48066629 ^ -48066631]);
                byte[] bytes = strings[slot].getBytes("ISO-8859-1");
                cache[slot] = bytesToString(((Cipher) state[394387342 ^ 394387342]).doFinal(bytes));
            }

            return cache[slot];
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Resolves the handle once into cell 0. A lookup failure is stored as a LinkageError, and
     * get() rethrows it on every later call.
     */
    private static MethodHandle bootstrapHandle() {
		CommandManager.LinkageCells cell = CommandManager.LinkageCells.cells.get(0);
		if (cell == null) {
			try {
				cell = CommandManager.LinkageCells.keep(
						0,
						MethodHandles.lookup().findStatic(
								CommandManager.class,
								"",
								CommandManager.bootstrapType()),
						null);
			} catch (ReflectiveOperationException linkage$) {
				cell = CommandManager.LinkageCells.keep(0, null,
						CommandManager.LinkageCells.failure(linkage$));
			} catch (LinkageError linkage$) {
				cell = CommandManager.LinkageCells.keep(0, null, linkage$);
			}
		}
		return (MethodHandle) cell.get();
	}

	/**
	 * Matches link's parameters, so bootstrap can prepend three arguments and collect the rest
	 * into the array.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] args = new Class[4];
		args[0] = MethodHandles.Lookup.class;
		args[1] = MutableCallSite.class;
		args[2] = String.class;
		args[3] = Object[].class;
		return MethodType.methodType(Object.class, args);
	}

	/**
	 * Builds its call site once into cell 1 through the siteHandle bootstrap, typed
	 * (int,long)String, then invokes the current target. After the first call link has rebound
	 * that target to a constant, and pass rethrows failures unwrapped.
	 */
	private static String decryptSite(int arg0, long arg1) {
		CommandManager.LinkageCells cell = CommandManager.LinkageCells.cells.get(1);
		if (cell == null) {
			try {
				cell = CommandManager.LinkageCells.keep(
						1,
						CommandManager.LinkageCells.site(
								CommandManager.siteHandle(),
								MethodHandles.lookup(),
								"",
								CommandManager.decryptType()),
						null);
			} catch (LinkageError linkage$) {
				cell = CommandManager.LinkageCells.keep(1, null, linkage$);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable throwable$) {
			throw CommandManager.LinkageCells.pass(throwable$);
		}
	}

	/**
	 * Resolves the site bootstrap once into cell 2; failures are cached the same way as in
	 * bootstrapHandle.
	 */
	private static MethodHandle siteHandle() {
		CommandManager.LinkageCells cell = CommandManager.LinkageCells.cells.get(2);
		if (cell == null) {
			try {
				cell = CommandManager.LinkageCells.keep(
						2,
						MethodHandles.lookup().findStatic(
								CommandManager.class,
								"",
								CommandManager.siteType()),
						null);
			} catch (ReflectiveOperationException linkage$) {
				cell = CommandManager.LinkageCells.keep(2, null,
						CommandManager.LinkageCells.failure(linkage$));
			} catch (LinkageError linkage$) {
				cell = CommandManager.LinkageCells.keep(2, null, linkage$);
			}
		}
		return (MethodHandle) cell.get();
	}

	/**
	 * (Lookup, String, MethodType)CallSite, the usual call-site bootstrap shape that site()
	 * invokes.
	 */
	private static MethodType siteType() {
		Class<?>[] args = new Class[3];
		args[0] = MethodHandles.Lookup.class;
		args[1] = String.class;
		args[2] = MethodType.class;
		return MethodType.methodType(CallSite.class, args);
	}

	/**
	 * Both call-site helpers use this type, and site() checks that the returned site has exactly
	 * this target type.
	 */
	private static MethodType decryptType() {
		Class<?>[] args = new Class[2];
		args[0] = Integer.TYPE;
		args[1] = Long.TYPE;
		return MethodType.methodType(String.class, args);
	}

	/**
	 * Same as decryptSite but with its own cell 3, so its site and bound string stay separate from
	 * decryptSite's.
	 */
	private static String decryptSiteCached(int arg0, long arg1) {
		CommandManager.LinkageCells cell = CommandManager.LinkageCells.cells.get(3);
		if (cell == null) {
			try {
				cell = CommandManager.LinkageCells.keep(
						3,
						CommandManager.LinkageCells.site(
								CommandManager.siteHandle(),
								MethodHandles.lookup(),
								"",
								CommandManager.decryptType()),
						null);
			} catch (LinkageError linkage$) {
				cell = CommandManager.LinkageCells.keep(3, null, linkage$);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable throwable$) {
			throw CommandManager.LinkageCells.pass(throwable$);
		}
	}

	/**
	 * Holds either a resolved value or the LinkageError from resolving it. cells has four slots,
	 * one for each of bootstrapHandle, decryptSite, siteHandle and decryptSiteCached.
	 */
	private static final class LinkageCells {
		static final AtomicReferenceArray<CommandManager.LinkageCells> cells = new AtomicReferenceArray<>(4);
		final Object value;
		final LinkageError error;

		LinkageCells(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CommandManager.LinkageCells keep(int index, Object value,
				LinkageError error) {
			// compareAndSet keeps only the first cell stored, so when threads race, a later result
			// is discarded and every caller gets the same cell.
			cells.compareAndSet(index, null,
					new CommandManager.LinkageCells(value, error));
			return cells.get(index);
		}

		/**
		 * Rethrows the same stored error instance on each call instead of retrying the resolution.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * args are lookup, name and type. The result must be a CallSite whose target type equals
		 * args[2]. Errors pass through, and any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle handle, Object... args) {
			try {
				Object result = handle.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error error$) {
				throw error$;
			} catch (Throwable throwable$) {
				throw new BootstrapMethodError(throwable$);
			}
		}

		/**
		 * Requires a handle with at least two parameters and a Lookup first. Its result is passed
		 * through an identity handle of the class in args[2], which converts the value to that
		 * type.
		 */
		static Object constant(MethodHandle handle, Object... args) {
			try {
				if (handle.type().parameterCount() < 2
						|| handle.type().parameterType(0)
								!= MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2])
						.invoke(handle.invokeWithArguments(args));
			} catch (Error error$) {
				throw error$;
			} catch (Throwable throwable$) {
				throw new BootstrapMethodError(throwable$);
			}
		}

		/**
		 * A LinkageError cause is returned as is. Otherwise IllegalAccess, NoSuchMethod and
		 * NoSuchField become their Error forms and anything else an IncompatibleClassChangeError,
		 * with the cause, or the exception itself, attached.
		 */
		static LinkageError failure(ReflectiveOperationException checked) {
			if (checked.getCause() instanceof LinkageError) {
				return (LinkageError) checked.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(checked.getMessage());
			if (checked instanceof IllegalAccessException) {
				error = new IllegalAccessError(checked.getMessage());
			}
			if (checked instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(checked.getMessage());
			}
			if (checked instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(checked.getMessage());
			}
			error.initCause(checked.getCause() == null ? checked : checked.getCause());
			return error;
		}

		/**
		 * Throws the cause unchecked without wrapping, the same erased-cast trick as rethrow.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable cause$)
				throws T {
			throw (T) cause$;
		}
	}
}
