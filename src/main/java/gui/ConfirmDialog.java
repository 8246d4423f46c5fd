/*
 * Shows the screen the player sees after death, with buttons to respawn or to leave the world, a
 * heading, an optional second line and the player's score. init builds the buttons and disables
 * them all, tick re-enables them after a set number of ticks, and buttonClicked either respawns at
 * once or opens a ConfirmScreen whose answer comes back through confirmClicked. Every visible text
 * is fetched through string0 to string11, each of which links a MutableCallSite once and then
 * calls it. The first call through a site runs decode, which decrypts one entry of the table
 * filled by the static initializer, and the site is then relinked to return that text directly.
 * Linked sites, handles and linking errors are kept in LinkCell so each is resolved at most once.
 */
package gui;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.io.IOException;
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
import client.Translator;
import client.Screen;
import __.MainMenu;
import client.ConfirmCallback;
import client.ConfirmScreen;
import game.TextFormat;
import game.World;
import render.GlState;
import worldgen.Button;

/**
 * Implements ConfirmCallback so the ConfirmScreen opened by buttonClicked can report the player's
 * answer back to confirmClicked.
 */
public final class ConfirmDialog extends Screen implements ConfirmCallback {
	/**
	 * Ticks seen since this screen was created; tick compares it with a fixed count to decide when
	 * to enable the buttons.
	 */
	private transient int tickCount;
	/**
	 * Maps a thread id to that thread's cipher, key factory and IV, so decode reuses the same DES
	 * objects on each thread instead of sharing one Cipher, which is not safe to use from several
	 * threads at once.
	 */
	private static transient Map threadCache;
	/**
	 * Plaintext cache indexed by slot, filled lazily by decode; allocated at the end of the static
	 * initializer.
	 */
	private static transient String[] decodedStrings;
	private transient boolean active = (int) ((long) -1634542071 ^ -1634542071) != 0;
	/**
	 * Each if (trap) check runs throw null, which raises a NullPointerException, whenever this
	 * flag is set.
	 */
	public static transient boolean trap;
	/**
	 * Base value that every method XORs with its own constant to form the key it passes to the
	 * string methods, and from which the static initializer forms its DES key.
	 */
	private static transient long seed = Bootstrap2.combine(0x9890ae364150eed0L ^ 0x9ca701928275be8bL,
			0x76eb27921b4e66d6L ^ 0x9a38316085e6bad9L, MethodHandles.lookup().lookupClass())
			.update(0x2301d5f50c64fe65L ^ 0x23014fe45363de5aL);
	/**
	 * Ciphertext strings, one per slot, stored as ISO-8859-1 text so decode can turn them back
	 * into the original bytes.
	 */
	private static transient String[] encodedStrings;

	// Decodes modified UTF-8 bytes into a string.
	private static final strictfp String bytesToString(final byte[] bytes) {
		int count = (int) ((long) -780529415 ^ -780529415);
		int length;
		// Each char uses at least one byte, so a char array as long as the input can never
		// overflow.
		char[] chars = new char[length = bytes.length];
		int position = (int) ((long) -2080994624 ^ -2080994624);

		while (position < length)
		{
			int value;
			// The lead byte, masked, picks the branch: a one-byte char is stored as is, a two-byte
			// form combines its bits with one following byte, and a three-byte form with two.
			if ((value = (int) ((long) -174994388 ^ -174994221) & bytes[position]) < (int) ((long) 1537984393 ^ 1537984329))
			{
				chars[count++] = (char) value;
				if (trap) {
					throw null;
				}
			}
			else if (value < (int) ((long) 1567627351 ^ 1567627447))
			{
				char high = (char) ((char) (value & (int) ((long) -1183177195 ^ -1183177206))
						<< (int) ((long) -2103307504 ^ -2103307498));
				// Steps onto the continuation byte; the loop's own increment at the end then moves
				// past it.
				position++;
				char combined = (char) (high | (char) (bytes[position] & (int) ((long) 527597228 ^ 527597203)));
				chars[count++] = combined;
				if (trap) {
					throw null;
				}
			}
			else if (position < length - (int) ((long) 1972505252 ^ 1972505254))
			{
				char high = (char) ((char) (value & (int) ((long) 152000749 ^ 152000738))
						<< (int) ((long) 1098467417 ^ 1098467413));
				position++;
				char middle = (char) (high
						| (char) (bytes[position] & (int) ((long) 829560704 ^ 829560767)) << (int) ((long) 251478663 ^ 251478657));
				position++;
				char combined = (char) (middle | (char) (bytes[position] & (int) ((long) -1545791653 ^ -1545791644)));
				chars[count++] = combined;
			}

			// Moves past the last byte consumed by whichever branch ran.
			position++;
			if (trap) {
				throw null;
			}
		}

		// Multi-byte sequences leave the end of chars unused, so only the first count chars go
		// into the result.
		return new String(chars, (int) ((long) 370155790 ^ 370155790), count);
	}

	// Decrypts the encoded string table into encodedStrings.
	static
	{
		try
		{
			// Created before any decryption because decode reads this map on its first call.
			threadCache = new HashMap<>((int) ((long) -1907770843 ^ -1907770840));
			long key = seed ^ (0x90974586a1945390L ^ 0x90977cfe9769ae8aL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) ((long) -1662543502 ^ -1662543504);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// The DES key bytes come from key: the first from its top bits, each following one by
			// shifting key left by an amount that grows with position and keeping the top bits.
			byte[] keyBytes = new byte[(int) ((long) -1550545025 ^ -1550545033)];
			keyBytes[(int) ((long) -827967828 ^ -827967828)] = (byte) (int) (key >>> (int) ((long) -1165110400 ^ -1165110344));
			int position = (int) ((long) -880925605 ^ -880925606);

			while (position < (int) ((long) -860864357 ^ -860864365))
			{
				keyBytes[position] = (byte) (int) (key << position * (int) ((long) -1935300594 ^ -1935300602)
						>>> (int) ((long) -1303924173 ^ -1303924213));
				position++;
				if (trap) {
					throw null;
				}
			}

			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) 2122480305 ^ 2122480313)]));
			String[] strings = new String[(int) ((long) -258875824 ^ -258875812)];
			int count = (int) ((long) -603478844 ^ -603478844);
			String data = "";
			int length = ""
					.length();
			int chunkLength = (int) ((long) -321072617 ^ -321072601);
			int offset = (int) ((long) 572721651 ^ -572721652);

			blocks: while (true)
			{
				offset++;
				String chunk = data.substring(offset, offset + chunkLength);
				int block = (int) ((long) -1315579263 ^ 1315579262);
				if (trap) {
					throw null;
				}
				do {
					String text = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					switch (block) {
						case 0:
							strings[count++] = text;
							if ((offset += chunkLength) < length) {
								chunkLength = data.charAt(offset);
								if (trap) {
									throw null;
								}
								break;
							}
							encodedStrings = strings;
							decodedStrings = new String[(int) ((long) -163257603 ^ -163257615)];
							if (trap) {
								throw null;
							}
							break blocks;
						default:
							strings[count++] = text;
							if ((offset += chunkLength) < length) {
								chunkLength = data.charAt(offset);
								if (trap) {
									throw null;
								}
								continue blocks;
							}
							data = "";
							length = ""
									.length();
							chunkLength = (int) ((long) 380824925 ^ 380824949);
							offset = (int) ((long) -1322491789 ^ 1322491788);
							break;
					}
					offset++;
					chunk = data.substring(offset, offset + chunkLength);
					block = (int) ((long) -464049205 ^ -464049205);
				} while (!trap);
				throw null;
			}
		}
		catch (Throwable thrown)
		{
			// Any failure here is passed on unchanged through rethrow; an unchecked throwable
			// leaving a static initializer makes class initialization fail, so the class cannot be
			// used afterwards.
			throw rethrow(thrown);
		}
	}

	// Decrypts and caches the string table entry selected by id and key.
	private static final strictfp String decode(final int id, final long key)
	{
		try
		{
			// The slot mixes id, the low bits of key and a constant, so only the matching id and
			// key pair, as sent by a string method, selects the intended entry.
			int slot = id ^ (int) (key & (0x5c90de5604480255L ^ 0x5c90de5604487daaL)) ^ (int) ((long) -48178368 ^ -48193627);

			// Decrypts only on the first request for a slot; later requests return the cached text
			// below.
			if (decodedStrings[slot] == null) {
				Object[] cached;
				lookup: {
					try
					{
						// The cache is keyed by the current thread's id, so each thread builds its
						// cipher, key factory and IV once and reuses them.
						Long threadId = Thread.currentThread().getId();
						cached = (Object[]) threadCache.get(threadId);
						if (cached != null) {
							break lookup;
						}
						// Holds three entries: the cipher, the DES key factory and the IV, read
						// back below by the same indexes.
						cached = new Object[(int) ((long) 2021182556 ^ 2021182559)];
						cached[(int) ((long) 1714902685 ^ 1714902685)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cached[(int) ((long) 1203500940 ^ 1203500941)] = SecretKeyFactory.getInstance("DES");
						cached[(int) ((long) -1282248497 ^ -1282248499)] = new IvParameterSpec(new byte[(int) ((long) 1806123467
								^ 1806123459)]);
						threadCache.put(threadId, cached);
					}
					catch (Exception e)
					{
						throw new RuntimeException(" /trolmoment3500", e);
					}
					if (trap) {
						throw null;
					}
				}

				// Builds the key bytes from key in the same way as the static initializer, so an
				// entry decrypts only with the key its caller computed from seed.
				byte[] keyBytes = new byte[(int) ((long) -796561987 ^ -796561995)];
				keyBytes[(int) ((long) 192458135 ^ 192458135)] = (byte) (int) (key >>> (int) ((long) 755396119 ^ 755396143));
				int position = (int) ((long) -639441258 ^ -639441257);

				while (position < (int) ((long) 1012272747 ^ 1012272739)) {
					keyBytes[position] = (byte) (int) (key << position * (int) ((long) 584994078 ^ 584994070)
							>>> (int) ((long) -1115893493 ^ -1115893453));
					position++;
					if (trap) {
						throw null;
					}
				}

				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) cached[(int) ((long) 468024628 ^ 468024629)]).generateSecret(spec);
				((Cipher) cached[(int) ((long) 1464525824 ^ 1464525824)])
						.init((int) ((long) -310777809 ^ -310777811), secretKey,
						(IvParameterSpec) cached[(int) ((long) -656585275 ^ -656585273)]);
				// ISO-8859-1 maps each char to one byte, so the ciphertext bytes come back exactly
				// as they were stored.
				byte[] bytes = encodedStrings[slot].getBytes("ISO-8859-1");
				decodedStrings[slot] = bytesToString(((Cipher) cached[(int) ((long) 341992312 ^ 341992312)]).doFinal(bytes));
			}

			return decodedStrings[slot];
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	@Override
	public strictfp void confirmClicked(final boolean confirmed, final int id) {
		try {
			long key = seed ^ (0x75c4a6495ad63ddcL ^ 0x75c480a14c961d33L);

			try {
				// A confirmed answer sends the quit packet, unloads the world and opens MainMenu;
				// any other answer respawns the player and closes the screen.
				if (confirmed) {
					this.frame.world.sendQuittingDisconnectingPacket();
					this.frame.loadWorld((World) null);
					this.frame.show(new MainMenu());
					if (trap) {
						throw null;
					}
					return;
				}
			} catch (FlowException e) {
				// unwrap returns its argument, so this rethrows the same FlowException.
				throw unwrap(e);
			}
			this.frame.player.respawnPlayer();
			this.frame.show((Screen) null);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The empty body ignores every typed key, so the keyboard cannot close this screen.
	 */
	@Override
	protected strictfp void keyTyped(final char c, final int keyCode) throws IOException {
	}

	@Override
	public strictfp void init() {
		try {
			long key = seed ^ (0xa1cf6e64232277ccL ^ 0xa1cf03e3d7e4096dL);
			// When FlowState.current() returns a value, no buttons are added, and the loop below
			// only changes buttons already in the list.
			String[] saved = FlowState.current();
			// Cleared first so that running init again does not leave duplicate buttons.
			this.items.clear();

			try {
				// The world info's isHardcore flag picks the layout: when set, a single button
				// with id 1 whose label depends on whether the integrated server is running;
				// otherwise two buttons, id 0 and id 1.
				boolean offline = this.frame.world.getWorldInfo().isHardcore();
				if (saved == null) {
					if (offline) {
						if (trap) {
							throw null;
						}
						if (this.frame.isIntegratedServerRunning()) {
							this.items.add(new Button((int) ((long) 635718352 ^ 635718353),
									this.width / (int) ((long) 2136843477 ^ 2136843479)
									- (int) ((long) -1715299079 ^ -1715299171),
									this.height / (int) ((long) -1552491314 ^ -1552491318)
									+ (int) ((long) 1351122184 ^ 1351122280),
									Translator.format(string8((int) ((long) -1847021584 ^ -1847029983),
									0xfe953defae4ecf75L ^ 0x8113f733aa6c0f45L ^ key),
									new Object[(int) ((long) 191134033 ^ 191134033)])));
						} else {
							this.items.add(new Button((int) ((long) 35692834 ^ 35692835),
									this.width / (int) ((long) -1544273004 ^ -1544273002)
									- (int) ((long) -238870107 ^ -238870079),
									this.height / (int) ((long) 1530811466 ^ 1530811470)
									+ (int) ((long) 1073766190 ^ 1073766222),
									Translator.format(string9((int) ((long) -125965613 ^ -125963962),
									0x2562a0e2034005a9L ^ 0x44bf4f0de9d1fed2L ^ key),
									new Object[(int) ((long) 1257705514 ^ 1257705514)])));
						}
					} else {
						this.items.add(new Button((int) ((long) -840159469 ^ -840159469),
								this.width / (int) ((long) 682676689 ^ 682676691)
								- (int) ((long) 1694875662 ^ 1694875754),
								this.height / (int) ((long) 275171826 ^ 275171830)
								+ (int) ((long) 135216272 ^ 135216344),
								Translator.format(string10((int) ((long) 1603106256 ^ 1603077337),
								0xa35053e1939e3481L ^ 0x9de1310338f6a56aL ^ key),
								new Object[(int) ((long) 975844820 ^ 975844820)])));
						this.items.add(new Button((int) ((long) -831060917 ^ -831060918),
								this.width / (int) ((long) -2126606506 ^ -2126606508)
								- (int) ((long) -1403567011 ^ -1403567047),
								this.height / (int) ((long) 735568267 ^ 735568271)
								+ (int) ((long) 1850012565 ^ 1850012661),
								Translator.format(string11((int) ((long) 974578459 ^ 974560506),
								0xd36ea8b68649b439L ^ 0xa1aaa36df83e2b3dL ^ key),
								new Object[(int) ((long) 1719520226 ^ 1719520226)])));
						// Without a session the second button, id 1, is disabled so the leave path
						// cannot be used.
						if (this.frame.getSession() == null) {
							((Button) this.items.get((int) ((long) 1325354489 ^ 1325354488))).enabled = (int) ((long) 1543258382
									^ 1543258382) != 0;
						}
					}
				}
			} catch (FlowException e) {
				throw unwrap(e);
			}

			// Clears the selection of every item.
			Iterator iterator = this.items.iterator();
			// enabled is set to false on every button, the first one here when saved is present
			// and the rest in the loop, so nothing can be clicked until tick enables them.
			if (saved != null) {
				((Button) iterator.next()).enabled = (int) ((long) -1155461723 ^ -1155461723) != 0;
			}
			while (iterator.hasNext()) {
				((Button) iterator.next()).enabled = (int) ((long) -1155461723 ^ -1155461723) != 0;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The unchecked cast to T is erased at run time, so any Throwable, checked or not, leaves the
	 * method without a throws clause; the RuntimeException return type lets callers write throw
	 * rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final strictfp java.lang.Exception unwrap(final java.lang.Exception e) {
		return e;
	}

	@Override
	protected strictfp void buttonClicked(final Button item) throws IOException {
		try {
			long key = seed ^ (0xc85cd3412ce5dc61L ^ 0xc85cefe191447db2L);

			// Id 0 respawns and closes the screen at once, id 1 goes on to the leave path below,
			// and any other id is ignored.
			switch (item.id)
			{
			case 0:
				this.frame.player.respawnPlayer();
				this.frame.show((Screen) null);
				if (trap) {
					throw null;
				}
				return;
			case 1:
				break;
			default:
				return;
			}

			// With the isHardcore flag set, MainMenu opens directly without asking for
			// confirmation.
			if (this.frame.world.getWorldInfo().isHardcore())
			{
				this.frame.show(new MainMenu());
				if (trap) {
					throw null;
				}
				return;
			}

			// This screen is passed as the callback, so the player's choice arrives in
			// confirmClicked; the last argument is the id handed back there.
			ConfirmScreen panel = new ConfirmScreen(this,
					Translator.format(string5((int) ((long) -357714021 ^ -357718089),
					0x4020e68f43fc8a51L ^ 0x783eaae058caa5e0L ^ key),
					new Object[(int) ((long) -1385159816 ^ -1385159816)]), "",
					Translator.format(string6((int) ((long) 556786762 ^ 556774589),
					0xe475b8a7ea2dd970L ^ 0x87ff7256ec10b618L ^ key), new Object[(int) ((long) 111159906 ^ 111159906)]),
					Translator.format(string7((int) ((long) -173943147 ^ -173947345),
					0x9eae3f567213933aL ^ 0xca500965f049bc1eL ^ key), new Object[(int) ((long) 537899846 ^ 537899846)]),
					(int) ((long) 695198691 ^ 695198691));
			this.frame.show(panel);
			// Delays the confirm screen's buttons so an accidental double click cannot answer at
			// once.
			panel.setButtonDelay((int) ((long) 1352562494 ^ 1352562474));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public strictfp void render(final int mouseX, final int mouseY, final float partialTicks) {
		try {
			long key = seed ^ (0x840eabbc81ffdd9bL ^ 0x840edeb2822c2642L);
			// Covers the whole screen with a rectangle drawn from two colors before anything else.
			this.fillRect(0.0F, 0.0F, (float) this.width, (float) this.height,
					(int) ((long) -331001517 ^ -1944759981), (int) ((long) 275377025 ^ -1326851151));
			// The heading is drawn at double scale; its x is divided once more so it stays centred
			// after scaling.
			GlState.pushMatrix();
			GlState.scale(2.0F, 2.0F, 2.0F);
			boolean offline = this.frame.world.getWorldInfo().isHardcore();

			String heading;
			if (offline)
				heading = Translator.format(string0((int) ((long) 1240895066 ^ 1240892080),
						0x984be06d8fca5427L ^ 0xd19268bbd8e93d55L ^ key),
						new Object[(int) ((long) 1105649753 ^ 1105649753)]);
			else
				heading = Translator.format(string1((int) ((long) 166247092 ^ 166240446),
						0xbef6560cb38a912cL ^ 0x90a1fe73babfeeb9L ^ key),
						new Object[(int) ((long) 1313391039 ^ 1313391039)]);

			this.drawText(heading,
					this.width / (int) ((long) -1370337641 ^ -1370337643)
					/ (int) ((long) 1258166166 ^ 1258166164), (int) ((long) 1966827081 ^ 1966827095),
					(int) ((long) 1484078072 ^ 1485489159));
			// Restores the matrix so the remaining text is drawn at normal scale.
			GlState.popMatrix();

			// The extra line appears only when the isHardcore flag is set.
			if (offline)
			{
				this.drawText(Translator.format(string2((int) ((long) 2021856172 ^ 2021878590),
						0x1a7539516695de09L ^ 0x27ed1cf3e9fa4305L ^ key),
						new Object[(int) ((long) 1986510260 ^ 1986510260)]),
						this.width / (int) ((long) 303359791 ^ 303359789),
						(int) ((long) 1130416044 ^ 1130415932), (int) ((long) 2107118204 ^ 2103963011));
			}
			if (trap) {
				throw null;
			}

			String label = Translator.format(string4((int) ((long) 172468654 ^ 172474925),
					0xe3bd78e98f26a163L ^ 0x8a3d6a8676a5af7bL ^ key),
					new Object[(int) ((long) -1734080075 ^ -1734080075)]);
			// Joins the translated label, a separator text, the yellow format code and the
			// player's current score.
			this.drawText(label + string3((int) ((long) 1430145170 ^ 1430158758),
					0x3936e987d0879faaL ^ 0x1f876b11c964cf02L ^ key) + TextFormat.YELLOW + this.frame.player.getScore(),
					this.width / (int) ((long) -2062853929 ^ -2062853931), (int) ((long) -1725254986 ^ -1725254958),
					(int) ((long) 2104088906 ^ 2106992309));
			super.render(mouseX, mouseY, partialTicks);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public strictfp boolean isPauseScreen() {
		return false;
	}

	@Override
	public strictfp void tick() {
		try {
			long key = seed ^ (0x7fb755c01b322205L ^ 0x7fb76729c3dfb725L);
			super.tick();
			// The counter passes the target value once, so buttons are enabled a single time; a
			// later disable by init is not undone.
			this.tickCount += (int) ((long) 501624105 ^ 501624104);
			if (this.tickCount == (int) ((long) 308457106 ^ 308457094)) {
				Iterator iterator = this.items.iterator();
				if (trap) {
					throw null;
				}

				try {
					while (iterator.hasNext()) {
						((Button) iterator.next()).enabled = (int) ((long) -1277487563 ^ -1277487564) != 0;
					}
				} catch (FlowException e) {
					throw unwrap(e);
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Resolves a string call site to a constant holding the decoded string.
	private static final strictfp java.lang.Object bootstrapConstant(final java.lang.invoke.MethodHandles.Lookup lookup, final java.lang.invoke.MutableCallSite site, final java.lang.String name, final java.lang.Object[] arguments) {
		// arguments holds the id and key passed to the string method, so the first call decodes
		// exactly the requested entry.
		String value = decode(((Integer) arguments[(int) ((long) -1738288776 ^ -1738288776)]).intValue(),
				((Long) arguments[(int) ((long) 1069979021 ^ 1069979020)]).longValue());

		// A constant handle that drops the int and long parameters matches the site's type, so
		// later calls return the decoded text without calling decode again.
		java.lang.invoke.MethodHandle handle = java.lang.invoke.MethodHandles.constant(java.lang.String.class, value);
		java.lang.Class[] dropped = new java.lang.Class[(int) ((long) 1453111613 ^ 1453111615)];
		dropped[(int) ((long) 592635292 ^ 592635292)] = int.class;
		dropped[(int) ((long) -1747467655 ^ -1747467656)] = long.class;
		site.setTarget(java.lang.invoke.MethodHandles.dropArguments(handle, (int) ((long) 1323891436 ^ 1323891436), dropped));
		return value;
	}

	private static final strictfp java.lang.invoke.CallSite bootstrapSite(final java.lang.invoke.MethodHandles.Lookup lookup, final java.lang.String name, final java.lang.invoke.MethodType type) {
		// The site starts with a target that collects the call's arguments into an array and
		// prepends lookup, site and name, so the first invocation runs bootstrapConstant, which
		// relinks the site.
		java.lang.invoke.MutableCallSite site = new java.lang.invoke.MutableCallSite(type);

		try
		{
			java.lang.invoke.MethodHandle handle = bootstrapConstantHandle().asCollector(Object[].class, type.parameterCount());
			Object[] bound = new Object[(int) ((long) 1533337487 ^ 1533337484)];
			bound[(int) ((long) -943654986 ^ -943654986)] = lookup;
			bound[(int) ((long) -1332816578 ^ -1332816577)] = site;
			bound[(int) ((long) -1946384690 ^ -1946384692)] = name;
			// explicitCastArguments adapts the Object result and boxed parameters to the site's
			// exact type, so invokeExact in the string methods matches.
			site.setTarget(java.lang.invoke.MethodHandles.explicitCastArguments(java.lang.invoke.MethodHandles.insertArguments(handle, (int) ((long) -160053372 ^ -160053372), bound), type));
		}
		catch (Exception e)
		{
			throw new RuntimeException(" /trolmoment3500" + " : " + name + " : " + type.toString(), e);
		}

		if (trap) {
			throw null;
		}
		return site;
	}

	private static String string0(int id, long key) {
		// Cell 0 holds this method's call site. On the first call it is created through
		// bootstrapSiteHandle and stored; a LinkageError is stored instead, so every later call
		// rethrows that same error.
		LinkCell linked = LinkCell.cells.get(0);

		if (linked == null) {
			try {
				linked = LinkCell.keep(0, LinkCell.site(bootstrapSiteHandle(), MethodHandles.lookup(),
						"", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(0, null, error);
			}
		}

		try {
			// invokeExact needs the static types to be exactly (int, long) to String, matching
			// stringSiteType.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkCell.pass(thrown);
		}
	}

	private static MethodHandle bootstrapSiteHandle() {
		// Cell 1 holds the handle of the static method that builds the call sites; a reflection
		// failure is turned into a matching LinkageError by LinkCell.failure and stored.
		LinkCell linked = LinkCell.cells.get(1);

		if (linked == null) {
			try {
				linked = LinkCell.keep(1,
						MethodHandles.lookup().findStatic(ConfirmDialog.class, "", bootstrapSiteType()),
						null);
			} catch (ReflectiveOperationException error) {
				linked = LinkCell.keep(1, null, LinkCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkCell.keep(1, null, error);
			}
		}

		return (MethodHandle) linked.get();
	}

	/**
	 * Type of the site-building method: lookup, name and call type in, CallSite out.
	 */
	private static MethodType bootstrapSiteType() {
		Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * Type of every string call site: id and key in, text out.
	 */
	private static MethodType stringSiteType() {
		Class<?>[] parameters = new Class<?>[]{int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String string1(int id, long key) {
		// Same linking as string0, kept in cell 2.
		LinkCell linked = LinkCell.cells.get(2);

		if (linked == null) {
			try {
				linked = LinkCell.keep(2, LinkCell.site(bootstrapSiteHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(2, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkCell.pass(thrown);
		}
	}

	private static String string2(int id, long key) {
		// Same linking as string0, kept in cell 3.
		LinkCell linked = LinkCell.cells.get(3);

		if (linked == null) {
			try {
				linked = LinkCell.keep(3, LinkCell.site(bootstrapSiteHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(3, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkCell.pass(thrown);
		}
	}

	private static String string3(int id, long key) {
		// Same linking as string0, kept in cell 4.
		LinkCell linked = LinkCell.cells.get(4);

		if (linked == null) {
			try {
				linked = LinkCell.keep(4, LinkCell.site(bootstrapSiteHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(4, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkCell.pass(thrown);
		}
	}

	private static String string4(int id, long key) {
		// Same linking as string0, kept in cell 5.
		LinkCell linked = LinkCell.cells.get(5);

		if (linked == null) {
			try {
				linked = LinkCell.keep(5, LinkCell.site(bootstrapSiteHandle(), MethodHandles.lookup(),
						"", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(5, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkCell.pass(thrown);
		}
	}

	private static String string5(int id, long key) {
		// Same linking as string0, kept in cell 6.
		LinkCell linked = LinkCell.cells.get(6);

		if (linked == null) {
			try {
				linked = LinkCell.keep(6,
						LinkCell.site(bootstrapSiteHandle(), MethodHandles.lookup(),
								"", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(6,
						null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkCell.pass(thrown);
		}
	}

	private static String string6(int id, long key) {
		// Same linking as string0, kept in cell 7.
		LinkCell linked = LinkCell.cells.get(7);

		if (linked == null) {
			try {
				linked = LinkCell.keep(7, LinkCell.site(bootstrapSiteHandle(),
						MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(7, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkCell.pass(thrown);
		}
	}

	private static String string7(int id, long key) {
		// Same linking as string0, kept in cell 8.
		LinkCell linked = LinkCell.cells.get(8);

		if (linked == null) {
			try {
				linked = LinkCell.keep(8, LinkCell.site(bootstrapSiteHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(8, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkCell.pass(thrown);
		}
	}

	private static String string8(int id, long key) {
		// Same linking as string0, kept in cell 9.
		LinkCell linked = LinkCell.cells.get(9);

		if (linked == null) {
			try {
				linked = LinkCell.keep(9, LinkCell.site(bootstrapSiteHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(9, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkCell.pass(thrown);
		}
	}

	private static String string9(int id, long key) {
		// Same linking as string0, kept in cell 10.
		LinkCell linked = LinkCell.cells.get(10);

		if (linked == null) {
			try {
				linked = LinkCell.keep(10, LinkCell.site(bootstrapSiteHandle(), MethodHandles.lookup(),
						"", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(10, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkCell.pass(thrown);
		}
	}

	private static String string10(int id, long key) {
		// Same linking as string0, kept in cell 11.
		LinkCell linked = LinkCell.cells.get(11);

		if (linked == null) {
			try {
				linked = LinkCell.keep(11, LinkCell.site(bootstrapSiteHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(11, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkCell.pass(thrown);
		}
	}

	private static String string11(int id, long key) {
		// Same linking as string0, kept in cell 12.
		LinkCell linked = LinkCell.cells.get(12);

		if (linked == null) {
			try {
				linked = LinkCell.keep(12, LinkCell.site(bootstrapSiteHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(12, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkCell.pass(thrown);
		}
	}

	private static MethodHandle bootstrapConstantHandle() {
		// Cell 13 holds the handle to bootstrapConstant's static method type, looked up and stored
		// once like cell 1.
		LinkCell linked = LinkCell.cells.get(13);

		if (linked == null) {
			try {
				linked = LinkCell.keep(13,
						MethodHandles.lookup().findStatic(ConfirmDialog.class, "", bootstrapConstantType()),
						null);
			} catch (ReflectiveOperationException error) {
				linked = LinkCell.keep(13, null, LinkCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkCell.keep(13, null, error);
			}
		}

		return (MethodHandle) linked.get();
	}

	/**
	 * Matches the bound lookup, site and name plus the collected argument array used in
	 * bootstrapSite.
	 */
	private static MethodType bootstrapConstantType() {
		Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	// Caches each lazily linked call site or handle, or the error raised while linking it.
	private static final class LinkCell  {
		/**
		 * Fourteen slots, one for each of cells 0 to 13 used above.
		 */
		static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(14);
		final Object value;
		final LinkageError error;

		LinkCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static LinkCell keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps the first value stored when threads race, and returning
			// cells.get gives every caller that same winner.
			cells.compareAndSet(cell, null, new LinkCell(value, error));
			return cells.get(cell);
		}

		Object get() {
			// A stored error is thrown again on each access, so a failed link fails the same way
			// every time.
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				// Checks that the result is a CallSite whose target type equals the requested
				// type, which is arguments[2]; any non-Error failure is wrapped in
				// BootstrapMethodError.
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Requires at least two parameters with a Lookup first, then converts the result
				// to the class given as arguments[2].
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}

				Object made = bootstrap.invokeWithArguments(arguments);
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(made);
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// Reuses a LinkageError cause as is; otherwise the checks run in order and the last
			// matching one picks the error type, with IncompatibleClassChangeError as the default.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			} else {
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

				error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
				return error;
			}
		}

		/**
		 * Same erased cast as rethrow, letting any Throwable from invokeExact pass without a
		 * throws clause.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}


}
