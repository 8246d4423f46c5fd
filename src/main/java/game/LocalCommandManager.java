/*
 * Registers the server's commands and relays their feedback. The constructor registers a fixed
 * list of commands, adds either a dedicated-server group or a single local-server command, and
 * then installs itself as the listener through BaseCommand.setListener. notifyFeedback wraps each
 * feedback in a gray italic message that names the sender, sends it to eligible operators and
 * possibly to the server itself, then decides from game rules, flags and sender type whether the
 * sender gets the plain feedback. Message and rule keys come from an encrypted string table: the
 * static initializer fills strings, and decrypt4 decrypts each entry again on first use into
 * cachedStrings, reached through method-handle call sites kept in CallSiteLinkage slots. While the
 * public faulted flag is true, many steps throw a NullPointerException through throw null.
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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.ValueCommand;
import __.DifficultyCommand;
import app.BroadcastCommand;
import app.StringDecoder;
import app.ToggleCommand;
import client.DisableAllCommand;
import core.StatsCommand;
import worldgen.DecryptingTask;
import command.CommandRegistry;
import __.ExecuteCommand;
import __.PardonCommand;

/**
 * Acts as the registry and as the feedback listener, so registering and reporting share one
 * object.
 */
public class LocalCommandManager extends CommandRegistry implements CommandFeedbackListener
{
	/**
	 * First-layer texts from the static initializer, three slots; decrypt4 reads them by index and
	 * decrypts each again.
	 */
	private static transient String[] strings;
	/**
	 * Class-wide key from Bootstrap2.combine over this class, then update; each method XORs it
	 * with its own constants to get a local key.
	 */
	private static transient long key89 = Bootstrap2.combine(0x61275C7A3501FD4BL ^ 0xFA5A6563BA485CAFL,
			0xAD469401AA93D8F1L ^ 0x8CDDBBDEE37E9654L, MethodHandles.lookup().lookupClass())
			.update(0x27613F23586DC315L ^ 0x276188FE53998958L);
	/**
	 * Maps a thread id to that thread's {Cipher, SecretKeyFactory, IvParameterSpec} triple, so
	 * decrypt4 reuses one cipher set per thread.
	 */
	private static transient Map cache = new HashMap<>(13);
	/**
	 * When true, every faulted check below throws a NullPointerException.
	 */
	public static transient boolean faulted;
	/**
	 * decrypt4 results by index; a slot stays null until its first request, then holds the
	 * plaintext for later calls.
	 */
	private static transient String[] cachedStrings;

	static {
		try {
			final long key = key89 ^ (0xC54F37B7E196E630L ^ 0xC54F331314E60D70L);
			// DES in CBC mode with PKCS5 padding, the same scheme decrypt4 uses per thread.
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			// DES key built from the eight bytes of the class key, highest byte first
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			int i = 1;
			while (i < 8) {
				// Shifting left by i*8 and then unsigned right by 56 isolates the i-th byte from
				// the top; for key 0x0102030405060708 the array becomes 01 02 ... 08.
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
				i++;
				if (faulted) {
					throw null;
				}
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			// Holds at most three texts; a fourth chunk would overrun count.
			final String[] decoded = new String[3];
			int count = 0;
			final String data = "";
			final int length = ""
					.length();
			int chunkLength = 40;
			// Starting at -1 lets the first offset++ land on 0, and each later offset++ steps past
			// the length character.
			int offset = -1;
			// each chunk is prefixed by the length of the next one
			while (true) {
				// Trace: the first chunk is [0, 40); the character at 40 gives the next length n,
				// and the next chunk is [41, 41 + n).
				offset++;
				final String chunk = data.substring(offset, offset + chunkLength);
				if (faulted) {
					throw null;
				}
				// ISO-8859-1 maps each character 0-255 to one byte, so the chunk turns back into
				// the exact cipher bytes; the decrypted bytes are then decoded and interned.
				final String text = decodeString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if (faulted) {
					throw null;
				}
				decoded[count++] = text;
				// The loop ends once the offset reaches the end of the data, without reading a
				// length character after the last chunk.
				if ((offset += chunkLength) >= length) {
					break;
				}
				chunkLength = data.charAt(offset);
				if (faulted) {
					throw null;
				}
			}
			strings = decoded;
			// Sized like strings so decrypt4 can cache by the same index.
			cachedStrings = new String[3];
			if (faulted) {
				throw null;
			}
		} catch (Throwable thrown) {
			// rethrow passes the original throwable on unwrapped; the JVM reports a failing static
			// initializer as ExceptionInInitializerError, unless the failure is itself an Error.
			throw rethrow(thrown);
		}
	}

    /**
     * Decodes one-, two- and three-byte UTF-8-style sequences into chars; only the filled part of
     * result becomes the string.
     */
    private static final strictfp String decodeString(final byte[] bytes) {
        final int length;
        final char[] result = new char[length = bytes.length];
        int resultLength = 0;
        int i = 0;
        while (i < length) {
            final int c1 = (0xFF & bytes[i]);
            // Bytes below 192 are copied unchanged, continuation bytes 0x80-0xBF included.
            if (c1 < 192) {
                result[resultLength++] = (char)c1;
                if (faulted) {
                    throw null;
                }
            }
            else if (c1 < 224) {
                // Two-byte case: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                result[resultLength++] = (char)((c1 & 0x1F) << 6 | ((char)(bytes[++i] & 0x3F)));
                if (faulted) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                result[resultLength++] = (char)((c1 & 0xF) << 12 | (char)((bytes[++i] & 0x3F) << 6) | (char)(bytes[++i] & 0x3F));
            }
            ++i;
            if (faulted) {
                throw null;
            }
        }
        // resultLength never exceeds the byte count, as each sequence yields at most one char.
        return new String(result, 0, resultLength);
    }
	
	/**
	 * Builds the operator message first, then picks recipients: eligible operators, the server
	 * through a game rule, and finally the sender, depending on flags, rules and sender type. A
	 * non-null flow state changes several branches.
	 */
	@Override
	public strictfp void notifyFeedback(final CommandSender sender, final BaseCommand command, final int flags, final String translationKey, final Object[] translationArgs) {
		final long key = key89 ^ (0x46A67E4C7331B755L ^ 0x46A640518B20DCD9L);
		final String[] flow = FlowState.current();
		final GameServer server = GameServer.get();
		// The operator loop runs only when the sender asks for its feedback to be sent on.
		final boolean broadcast = sender.sendsFeedback();
		if (flow == null && !broadcast && faulted) {
			throw null;
		}
		// Call site slot 0 yields the message key, whose arguments are the sender's name and the
		// inner feedback.
		final String messageKey = decryptCallSite(-280284895 ^ -280285600, 0x3CD37F1BEBC5AC0EL ^ 0x69108EECBCEABDAEL ^ key);
		final TextComponent message = new FormattedComponent(messageKey, new Object[] { sender.getName(), new FormattedComponent(translationKey, translationArgs) });
		message.getStyle().setColor(TextFormat.GRAY);
		message.getStyle().setItalic(Boolean.TRUE);
		if (broadcast) {
			final Iterator iterator = server.getPlayerList().getPlayers().iterator();
			while (iterator.hasNext()) {
				// with a flow state set the iterator is never advanced
				if (flow != null) {
					continue;
				}
				if (faulted) {
					throw null;
				}
				// The sender is skipped so it does not also get the wrapped copy.
				final Player player = (Player) iterator.next();
				if (player == sender) {
					continue;
				}
				// Only players on the operator list receive the message.
				boolean allowed = server.getPlayerList().isOperator(player.getProfile());
				if (faulted) {
					throw null;
				}
				if (!allowed) {
					continue;
				}
				if (faulted) {
					throw null;
				}
				// Eligibility tests the sender's right to use the command, not the receiving
				// player's.
				allowed = command.canUse(sender);
				if (faulted) {
					throw null;
				}
				if (!allowed) {
					continue;
				}
				if (faulted) {
					throw null;
				}
				// A server sender reaches operators only when broadcastsConsoleToOps is on; for
				// example, with it off, both flags stay false and the GameServer check below skips
				// the player.
				boolean consoleToOps = sender instanceof GameServer;
				if (faulted) {
					throw null;
				}
				if (consoleToOps) {
					consoleToOps = GameServer.get().broadcastsConsoleToOps();
					if (faulted) {
						throw null;
					}
				}
				// A Capsule sender likewise needs broadcastsRemoteToOps; any other sender type
				// passes both checks and always reaches the player.
				boolean remoteToOps = sender instanceof Capsule;
				if (remoteToOps) {
					if (faulted) {
						throw null;
					}
					remoteToOps = GameServer.get().broadcastsRemoteToOps();
					if (faulted) {
						throw null;
					}
				}
				if (!consoleToOps) {
					if (faulted) {
						throw null;
					}
					if (!remoteToOps) {
						if (faulted) {
							throw null;
						}
						if (sender instanceof Capsule) {
							continue;
						}
						if (faulted) {
							throw null;
						}
						if (sender instanceof GameServer) {
							continue;
						}
						if (faulted) {
							throw null;
						}
					}
				}
				player.sendMessage(message);
				if (faulted) {
					throw null;
				}
			}
		}
		boolean feedback;
		// The labeled block sets feedback from game rules; with a flow state it leaves early with
		// the first rule's value.
		Label_rules: {
			if (sender != server) {
				// Rule read through call site slot 2; it applies only when the sender is not the
				// server itself.
				final boolean relayToServer = server.worlds[0].getGameRules().getBoolean(decryptCallSite1(-1624573536 ^ -1624596862, 0x90157AFDA67A3632L ^ 0xF9D00E269B4C5FF3L ^ key));
				if (flow != null) {
					feedback = relayToServer;
					break Label_rules;
				}
				if (faulted) {
					throw null;
				}
				// When that rule is on, the server also gets the gray message.
				if (relayToServer) {
					if (faulted) {
						throw null;
					}
					server.sendMessage(message);
					if (faulted) {
						throw null;
					}
				}
			}
			// Second rule, read through call site slot 3, gives the default for whether the sender
			// gets feedback.
			feedback = server.worlds[0].getGameRules().getBoolean(decryptCallSite2(-1280117534 ^ -1280126931, 0x12AF9D4B0A76B7DBL ^ 0x44D4AAB864201DF6L ^ key));
		}
		final int check;
		if (flow != null) {
			// With a flow state, check is 1 only for command block senders.
			check = sender instanceof CommandBlockLogic ? 1 : 0;
		} else {
			if (sender instanceof CommandBlockLogic) {
				if (faulted) {
					throw null;
				}
				// A command block's own output tracking replaces the rule value.
				feedback = ((CommandBlockLogic) sender).tracksOutput();
			}
			// Bit 0 of flags marks feedback that goes only to a server sender: flags 1 gives check
			// 1, send stays false, and any sender but GameServer returns; flags 0 leaves the
			// choice to feedback.
			check = flags & 1;
		}
		if (flow != null) {
			// With a flow state, only command block senders reach the final send.
			if (check == 0) {
				return;
			}
		} else {
			boolean send = false;
			if (check != 1) {
				if (faulted) {
					throw null;
				}
				send = feedback;
				if (faulted) {
					throw null;
				}
			}
			if (!send) {
				if (faulted) {
					throw null;
				}
				if (!(sender instanceof GameServer)) {
					return;
				}
				if (faulted) {
					throw null;
				}
			}
		}
		// The sender gets the plain feedback, without the name wrapper or gray italic styling.
		sender.sendMessage(new FormattedComponent(translationKey, translationArgs));
	}
	
	/**
	 * Registration order is the order of the register calls; the listener is set only after all
	 * commands are in.
	 */
	public LocalCommandManager() {
		super();
		final long key = key89 ^ 0x797580CA9F9DB5E0L ^ 0x7975A7FFFF1EF1C5L;
		this.registerCommand(new __.StringDecryptor());
		this.registerCommand(new ValueCommand());
		this.registerCommand(new DifficultyCommand());
		this.registerCommand(new BroadcastCommand());
		final String[] flow = FlowState.current();
		this.registerCommand(new StringDecoder());
		this.registerCommand(new ToggleCommand());
		this.registerCommand(new DisableAllCommand());
		this.registerCommand(new command.StringDecryptor());
		this.registerCommand(new CipherStrings());
		this.registerCommand(new DefaultModeCommand());
		this.registerCommand(new PlayerPositionCommand());
		this.registerCommand(new StatsCommand());
		this.registerCommand(new ProfilerCommand());
		this.registerCommand(new SetBlockCommand());
		this.registerCommand(new game.StringDecryptor());
		this.registerCommand(new WeatherCommand());
		this.registerCommand(new WorldValueCommand());
		this.registerCommand(new DecryptingTask());
		this.registerCommand(new StandardCommand19());
		this.registerCommand(new StandardCommand20());
		this.registerCommand(new StandardCommand21());
		this.registerCommand(new StandardCommand22());
		this.registerCommand(new StandardCommand23());
		this.registerCommand(new StandardCommand24());
		this.registerCommand(new StandardCommand25());
		this.registerCommand(new StandardCommand26());
		this.registerCommand(new StandardCommand27());
		this.registerCommand(new StandardCommand28());
		this.registerCommand(new StandardCommand29());
		this.registerCommand(new ExecuteCommand());
		this.registerCommand(new StandardCommand31());
		this.registerCommand(new StandardCommand32());
		this.registerCommand(new StandardCommand33());
		this.registerCommand(new StandardCommand34());
		this.registerCommand(new StandardCommand35());
		this.registerCommand(new StandardCommand36());
		this.registerCommand(new StandardCommand37());
		this.registerCommand(new StandardCommand38());
		this.registerCommand(new StandardCommand39());
		this.registerCommand(new StandardCommand40());
		this.registerCommand(new StandardCommand41());
		this.registerCommand(new StandardCommand42());
		this.registerCommand(new StandardCommand43());
		// Extra commands are added only without a flow state: fifteen on a dedicated server,
		// otherwise the one local-server command.
		if (flow == null) {
			if (GameServer.get().isDedicatedServer()) {
				if (faulted) {
					throw null;
				}
				this.registerCommand(new DedicatedCommand01());
				this.registerCommand(new DedicatedCommand02());
				this.registerCommand(new DedicatedCommand03());
				this.registerCommand(new DedicatedCommand04());
				this.registerCommand(new DedicatedCommand05());
				this.registerCommand(new DedicatedCommand06());
				this.registerCommand(new DedicatedCommand07());
				this.registerCommand(new DedicatedCommand08());
				this.registerCommand(new DedicatedCommand09());
				this.registerCommand(new DedicatedCommand10());
				this.registerCommand(new PardonCommand());
				this.registerCommand(new DedicatedCommand12());
				this.registerCommand(new DedicatedCommand13());
				this.registerCommand(new DedicatedCommand14());
				this.registerCommand(new DedicatedCommand15());
			}
			else {
				this.registerCommand(new LocalServerCommand());
				if (faulted) {
					throw null;
				}
			}
		}
		// From here on, command feedback is sent to this object's notifyFeedback.
		BaseCommand.setListener(this);
	}
	
	/**
	 * Decrypts once, then sets the site to a constant handle that ignores its (int, long)
	 * arguments, so later calls through that site return the stored string without decrypting.
	 */
	private static final strictfp Object constantBootstrap(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args) {
		final String result = decrypt4(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
		final MethodHandle handle = MethodHandles.constant(String.class, result);
		final Class<?>[] params = new Class[2];
		params[0] = int.class;
		params[1] = long.class;
		site.setTarget(MethodHandles.dropArguments(handle, 0, params));
		return result;
	}
	
	/**
	 * Gives a MutableCallSite whose target collects the call's arguments into an Object[] and
	 * calls the bootstrapHandle25 handle with lookup, site and name in front;
	 * explicitCastArguments adapts the result to the requested type.
	 */
	private static final strictfp CallSite bootstrap61(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		final MutableCallSite site = new MutableCallSite(type);
		try {
			final MethodHandle mh = bootstrapHandle25().asCollector(Object[].class, type.parameterCount());
			final Object[] args = new Object[3];
			args[0] = lookup;
			args[1] = site;
			args[2] = name;
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(mh, 0, args), type));
		}
		catch (Exception e) {
			// Any linking failure becomes a RuntimeException naming the call site and its type.
			throw new RuntimeException(" /trolmoment9008" + " : " + name + " : " + type.toString(), e);
		}
		if (faulted) {
			throw null;
		}
		return site;
	}
	
	private static final strictfp String decrypt4(final int id, final long key) {
		try {
			// The table index comes from the id mixed with the key's low bits and a constant; it
			// must fall within the three slots.
			final int argument = id ^ (int)(key & (0xEC944371C95F07AL ^ 0xEC944371C958F85L)) ^ (-1611097970 ^ -1611073655);
			// Decryption happens only on the first request for an index; later calls return the
			// cached text.
			if (cachedStrings[argument] == null) {
				Object[] context;
				// one cipher set per thread
				Label_context: {
					try {
						// Boxed thread id as key, matching the cache map's Long keys.
						final Long threadId = Thread.currentThread().getId();
						context = (Object[]) cache.get(threadId);
						if (context != null) {
							break Label_context;
						}
						context = new Object[3];
						context[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						context[1] = SecretKeyFactory.getInstance("DES");
						context[2] = new IvParameterSpec(new byte[8]);
						cache.put(threadId, context);
					}
					catch (Exception e) {
						throw new RuntimeException(" /trolmoment9008", e);
					}
					if (faulted) {
						throw null;
					}
				}
				// Key bytes are built highest first, as in the static initializer.
				final byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte)(key >>> 56);
				int i = 1;
				while (i < 8) {
					keyBytes[i] = (byte)(key << i * 8 >>> 56);
					i++;
					if (faulted) {
						throw null;
					}
				}
				final DESKeySpec spec = new DESKeySpec(keyBytes);
				final SecretKey secretKey = ((SecretKeyFactory) context[1]).generateSecret(spec);
				((Cipher) context[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) context[2]);
				// ISO-8859-1 restores the exact bytes of the first-layer text before the second
				// decryption.
				final byte[] bytes = strings[argument].getBytes("ISO-8859-1");
				cachedStrings[argument] = decodeString(((Cipher) context[0]).doFinal(bytes));
			}
			return cachedStrings[argument];
		}
		catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The unchecked cast to T lets checked throwables leave without being declared; it never
	 * returns, and the return type lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}

	/**
	 * Links call site slot 0 on first use and then reuses it; a linking error stored in the slot
	 * is thrown again on every later call.
	 */
	private static String decryptCallSite(int dynamicParam, long dynamicParam2) {
		CallSiteLinkage wrapper = CallSiteLinkage.cells.get(0);
		if (wrapper == null) {
			try {
				Object siteObject = CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType());
				wrapper = CallSiteLinkage.keep(0, siteObject, null);
			} catch (LinkageError linkageError) {
				wrapper = CallSiteLinkage.keep(0, null, linkageError);
			}
		}
		try {
			CallSite site = (CallSite) wrapper.get();
			MethodHandle target = site.getTarget();
			// invokeExact needs the target type to be exactly (int, long) String, which
			// CallSiteLinkage.site checks when linking.
			return (String) target.invokeExact(dynamicParam, dynamicParam2);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Looks up the bootstrap handle once into slot 1; reflective failures are stored as the
	 * matching LinkageError through failure.
	 */
	private static MethodHandle decryptHandle() {
		CallSiteLinkage wrapper = CallSiteLinkage.cells.get(1);
		if (wrapper == null) {
			try {
				MethodHandle handleObject = MethodHandles.lookup().findStatic(LocalCommandManager.class, "", bootstrapType());
				wrapper = CallSiteLinkage.keep(1, handleObject, null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				wrapper = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				wrapper = CallSiteLinkage.keep(1, null, linkageError);
			}
		}
		MethodHandle handle = (MethodHandle) wrapper.get();
		return handle;
	}

	/**
	 * Signature (Lookup, String, MethodType) returning CallSite, the shape CallSiteLinkage.site
	 * invokes.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] methodParameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		MethodType type = MethodType.methodType(CallSite.class, methodParameters);
		return type;
	}

	/**
	 * The (int, long) String type each decrypting call site must have.
	 */
	private static MethodType decryptType() {
		Class<?>[] methodParameters = { int.class, long.class };
		MethodType type = MethodType.methodType(String.class, methodParameters);
		return type;
	}

	/**
	 * Same as decryptCallSite, but linked into slot 2 so this site is linked separately.
	 */
	private static String decryptCallSite1(int dynamicParam, long dynamicParam2) {
		CallSiteLinkage wrapper = CallSiteLinkage.cells.get(2);
		if (wrapper == null) {
			try {
				Object siteObject = CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType());
				wrapper = CallSiteLinkage.keep(2, siteObject, null);
			} catch (LinkageError linkageError) {
				wrapper = CallSiteLinkage.keep(2, null, linkageError);
			}
		}
		try {
			CallSite site = (CallSite) wrapper.get();
			MethodHandle target = site.getTarget();
			return (String) target.invokeExact(dynamicParam, dynamicParam2);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Same again, using slot 3.
	 */
	private static String decryptCallSite2(int dynamicParam, long dynamicParam2) {
		CallSiteLinkage wrapper = CallSiteLinkage.cells.get(3);
		if (wrapper == null) {
			try {
				Object siteObject = CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType());
				wrapper = CallSiteLinkage.keep(3, siteObject, null);
			} catch (LinkageError linkageError) {
				wrapper = CallSiteLinkage.keep(3, null, linkageError);
			}
		}
		try {
			CallSite site = (CallSite) wrapper.get();
			MethodHandle target = site.getTarget();
			return (String) target.invokeExact(dynamicParam, dynamicParam2);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Handle for a method with constantBootstrap's parameter list, cached in slot 4.
	 */
	private static MethodHandle bootstrapHandle25() {
		CallSiteLinkage wrapper = CallSiteLinkage.cells.get(4);
		if (wrapper == null) {
			try {
				MethodHandle handleObject = MethodHandles.lookup().findStatic(LocalCommandManager.class, "", bootstrapArgsType());
				wrapper = CallSiteLinkage.keep(4, handleObject, null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				wrapper = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				wrapper = CallSiteLinkage.keep(4, null, linkageError);
			}
		}
		MethodHandle handle = (MethodHandle) wrapper.get();
		return handle;
	}

	private static MethodType bootstrapArgsType() {
		Class<?>[] methodParameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class,
				Object[].class };
		MethodType type = MethodType.methodType(Object.class, methodParameters);
		return type;
	}

	/**
	 * One slot entry holding either a linked object or the LinkageError that stopped linking.
	 */
	private static final class CallSiteLinkage {
		/**
		 * Five slots, indexes 0-4, one per cached handle or call site above.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(5);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object objectArg, LinkageError errorArg) {
			value = objectArg;
			error = errorArg;
		}

		/**
		 * compareAndSet stores only into an empty slot, so when threads race, each gets whichever
		 * entry was stored first.
		 */
		static CallSiteLinkage keep(int index, Object objectArg, LinkageError errorArg) {
			cells.compareAndSet(index, null, new CallSiteLinkage(objectArg, errorArg));
			return cells.get(index);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * args[2] is taken as the expected MethodType; Errors pass through, other failures become
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle handle, Object... args) {
			try {
				Object siteObject = handle.invokeWithArguments(args);
				if (!(siteObject instanceof CallSite)) {
					throw new ClassCastException();
				}
				MethodType targetType = ((CallSite) siteObject).getTarget().type();
				if (targetType.equals(args[2])) {
				} else {
					throw new WrongMethodTypeException();
				}
				return siteObject;
			} catch (Error thrownError) {
				throw thrownError;
			} catch (Throwable failure) {
				throw new BootstrapMethodError(failure);
			}
		}
		
		static Object constant(MethodHandle handle, Object... args) {
            try {
                // Needs at least two parameters with a Lookup first; anything else fails at once.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

		/**
		 * A LinkageError cause is returned as is; otherwise the exception type picks the error,
		 * later checks overriding the default IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
	            error = new NoSuchMethodError(exception.getMessage());
	        }
	        if (exception instanceof NoSuchFieldException) {
	            error = new NoSuchFieldError(exception.getMessage());
	        }
			// The cause is the original cause if present, else the exception itself.
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}

		/**
		 * Same unchecked-rethrow cast as rethrow, for use inside this class.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	// Enters the command (the registry's register, under the name this class calls it by).
	protected strictfp BaseCommand registerCommand(final BaseCommand command) {
		// Returns whatever register returns for the command.
		return this.register(command);
	}
}
