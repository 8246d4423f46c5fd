/*
 * Implements a resource-pack list entry that draws an icon, a title and up to two wrapped
 * description lines, and turns clicks on parts of the icon into list moves. Each entry asks its
 * host screen for the list it sits in (siblingsOf), the head list (getChildren) and the pinned
 * list (getPinned). A click removes the entry from one list and inserts it elsewhere, or shifts it
 * by one index, then calls host.invalidate(). Subclasses supply title, key, index and prepare(),
 * and render calls prepare() just before the icon is drawn. Shared labels and the focus texture
 * are built once in the static initializer from a DES-decrypted string table that decrypt fills
 * lazily per slot; each private *Site method links its own call site on first use.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import client.GuiElement;
import client.ListWidget;
import client.Translator;
import client.ResourcePacksScreen;
import client.GameClient;
import render.GlState;
import game.TextComponent;
import game.FormattedComponent;

/**
 * Concrete subclasses must supply getTitle, prepare, getKey and getIndex. getIndex selects the
 * branches in render and handleDrag: below 1, exactly 1, or above 1.
 */
public abstract class AbstractComponent implements ListWidget.Entry
{
	protected transient ResourcePacksScreen host;
	protected transient GameClient context;

	protected abstract String getTitle();

	protected abstract void prepare();

	protected abstract String getKey();

	protected abstract int getIndex();

	public AbstractComponent(final ResourcePacksScreen host)
	{
		this.host = host;
		// The client is captured once at construction, so an entry keeps the client that was
		// current when it was built.
		this.context = GameClient.current();
	}

	protected boolean isLocked()
	{
		// Pinned status lives in the host screen, not in the entry, so moving the entry between
		// lists changes this answer.
		return host.isPinned(this);
	}

	protected boolean isSelectable()
	{
		return true;
	}

	protected boolean checkLocked()
	{
		// This is the negation of isLocked, so in the else branches of render and handleDrag the
		// isLocked() check is reached only for pinned entries.
		return !host.isPinned(this);
	}

	protected boolean canMoveUp()
	{
		// Returns false when the entry is first or absent (indexOf gives -1). For siblings [A, B,
		// C], B is at index 1 and the result is A.isSelectable().
		final List siblings = host.siblingsOf(this);
		final int index = siblings.indexOf(this);
		return (index > 0) && ((AbstractComponent) siblings.get(index - 1)).isSelectable();
	}

	protected boolean canMoveDown()
	{
		final List siblings = host.siblingsOf(this);
		final int index = siblings.indexOf(this);
		// The index >= 0 guard rejects an entry that is not in the list. For [A, B, C], C is at
		// index 2, which is not below size - 1 = 2, so it cannot move down.
		return (index >= 0) && (index < (siblings.size() - 1)) && ((AbstractComponent) siblings.get(index + 1)).isSelectable();
	}

	/**
	 * Callback handed to ChoiceItem in handleDrag. The host screen is registered with the client
	 * before the move, and the entry is moved to the head of getChildren() only when confirmed is
	 * true.
	 */
	private void move(final boolean confirmed, final int id)
	{
		final List siblings = host.siblingsOf(this);

		context.register(host);

		if (confirmed)
		{
			siblings.remove(this);
			host.getChildren().add(0, this);
		}
	}

	@Override
	public void render(final int slot, final int x, final int y, final int width, final int height, final int mouseX, final int mouseY, final boolean selected)
	{
		// The per-call key is cipherKey XORed with a constant; every string lookup in this method
		// mixes it into the key it passes on.
		final long siteKey = cipherKey ^ (0x250c933693717bcdL ^ 0x250c9121cf1c9fe9L);
		// A non-null FlowState selects a compact path that skips the background, the hover overlay
		// and the title line, and draws only one description line.
		String[] th = FlowState.current();
		int index = this.getIndex();

		if (th != null)
		{
			GuiElement.draw(index, y, 0.0F, 0.0F, 32.0F, 32.0F, 32.0F, 32.0F);
		}
		else
		{
			if (index != 1)
			{
				GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
				// The dark red background reaches one pixel past each edge and stops nine pixels
				// short of the right edge: with x = 10 and width = 200 it spans x 9 to 201.
				GuiElement.fill(x - 1, y - 1, (x + width) - 9, (y + height) + 1, 0xFF770000);
			}

			this.prepare();
			GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
			GuiElement.draw(x, y, 0.0F, 0.0F, 32.0F, 32.0F, 32.0F, 32.0F);
		}

		String str = this.getKey();
		String str2 = this.getTitle();

		// With touchscreen set, the overlay is drawn even when the row is not selected.
		boolean flag = context.settings.touchscreen;

		if (th == null)
		{
			if ((flag || selected) && isSelectable())
			{
				context.batch().begin(focusTexture);
				// The translucent grey fill darkens the 32x32 icon before the button sprites are
				// drawn over it.
				GuiElement.fill(x, y, x + 32, y + 32, 0xA0909090);
				GlState.color(1.0F, 1.0F, 1.0F, 1.0F);

				// base and x2 are the mouse position relative to the icon's top-left corner:
				// mouseX = 25 with x = 10 gives base = 15, which is the left half.
				int base = mouseX - x;
				int x2 = mouseY - y;

				// Entries with index 0 or below take their key from textSource and their title
				// from labelA. Above 1 they use labelB instead. Index 1 keeps the subclass
				// strings.
				if (index < 1)
				{
					str = textSource.getFormatted();
					str2 = labelA.getFormatted();
				}
				else if (index > 1)
				{
					str = textSource.getFormatted();
					str2 = labelB.getFormatted();
				}

				// Sprites come from a 256x256 sheet of 32x32 cells. Row v = 32 is the hovered
				// variant and row v = 0 is normal. An unpinned entry shows one hover state for the
				// whole icon.
				if (checkLocked())
				{
					if (base < 32)
					{
						GuiElement.draw(x, y, 0.0F, 32.0F, 32.0F, 32.0F, 256.0F, 256.0F);
					}
					else
					{
						GuiElement.draw(x, y, 0.0F, 0.0F, 32.0F, 32.0F, 256.0F, 256.0F);
					}
				}
				else
				{
					if (isLocked())
					{
						// A pinned entry highlights column 32 only when the mouse is over the left
						// half of the icon.
						if (base < 16)
						{
							GuiElement.draw(x, y, 32.0F, 32.0F, 32.0F, 32.0F, 256.0F, 256.0F);
						}
						else
						{
							GuiElement.draw(x, y, 32.0F, 0.0F, 32.0F, 32.0F, 256.0F, 256.0F);
						}
					}

					if (canMoveUp())
					{
						// The up sprite (column 96) highlights in the top-right quadrant. For
						// example, base = 20 and x2 = 5 falls inside it. A value of exactly 16 on
						// either axis falls in no quadrant.
						if ((base < 32) && (base > 16) && (x2 < 16))
						{
							GuiElement.draw(x, y, 96.0F, 32.0F, 32.0F, 32.0F, 256.0F, 256.0F);
						}
						else
						{
							GuiElement.draw(x, y, 96.0F, 0.0F, 32.0F, 32.0F, 256.0F, 256.0F);
						}
					}

					if (canMoveDown())
					{
						// The down sprite (column 64) highlights in the bottom-right quadrant,
						// where x2 > 16.
						if ((base < 32) && (base > 16) && (x2 > 16))
						{
							GuiElement.draw(x, y, 64.0F, 32.0F, 32.0F, 32.0F, 256.0F, 256.0F);
						}
						else
						{
							GuiElement.draw(x, y, 64.0F, 0.0F, 32.0F, 32.0F, 256.0F, 256.0F);
						}
					}
				}
			}

			int i = context.font.width(str);

			// A key wider than 157 pixels is cut so that it plus the width of one decrypted string
			// fits in 157 pixels, and another decrypted string is then appended.
			if (i > 157)
			{
				str = new StringBuilder(String.valueOf(context.font.trimTo(str, 157 - context.font.width(trimWidthSite(1532106269 ^ 1532115996, 0x8d7d62925d8362b0L ^ 0xd2ec2b9296140d08L ^ siteKey))))).append(trimSuffixSite(-1308251916 ^ -1308256841, 0xdb21faa2dd734a1eL ^ 0xadbc97b4ea7f32e3L ^ siteKey)).toString();
			}

			// The key is drawn in white two pixels to the right of the 32-pixel icon.
			context.font.draw(str, (float) (x + 32 + 2), (float) (y + 1), 0xFFFFFF);
		}

		// The title is wrapped to the same 157-pixel column that the key uses.
		List wrap = context.font.wrap(str2, 157);

		if (th != null)
		{
			// only the first line is drawn here, without a size check
			context.font.draw((String) wrap.get(0), (float) (x + 32 + 2), (float) (y + 12), 0x808080);
			// Returning here skips the two-line loop, so the compact path never draws a second
			// description line.
			return;
		}

		for (int z = 0; (z < 2) && (z < wrap.size()); z++)
		{
			context.font.draw((String) wrap.get(z), (float) (x + 32 + 2), (float) (y + 12 + 10 * z), 0x808080);
		}
	}

	@Override
	public boolean handleDrag(final int slot, final int mouseX, final int mouseY, final int button, final int relX, final int relY)
	{
		// As in render, the key for string lookups is derived from cipherKey by XOR with a
		// constant.
		final long siteKey = cipherKey ^ (0x28c080c739bfffd8L ^ 0x28c0abd301efe128L);

		// relX and relY are relative to the entry, and only clicks on the 32-pixel icon are
		// handled. Returning false lets the list treat the click normally.
		if (!isSelectable() || (relX > 32))
		{
			return false;
		}
		if (checkLocked())
		{
			// The host is invalidated before an unpinned entry is handled, even when the move
			// waits for dialog confirmation.
			host.invalidate();

			int index = this.getIndex();

			if (index != 1)
			{
				// The dialog message, and a title built from a prefix plus a suffix chosen by
				// whether the index is above 1, are looked up and passed through Translator.format
				// with no arguments.
				String str = Translator.format(dialogMessageSite(-1176728682 ^ -1176711674, 0x32927298f48b8031L ^ 0xa514ff07bba7acdL ^ siteKey), new Object[0]);
				StringBuilder builder = new StringBuilder(dialogTitleSite(1931684905 ^ 1931700941, 0xc1fffb82145bf0dcL ^ 0xbdf6e932885c895fL ^ siteKey));
				String suffix;

				if (index > 1)
				{
					suffix = titleAboveSite(53318713 ^ 53343376, 0x3f855670b2e6a5f2L ^ 0x5012e139655afa3dL ^ siteKey);
				}
				else
				{
					suffix = titleBelowSite(1834790873 ^ 1834798475, 0xd6ec95c32282e5e7L ^ 0xb1d765f994aeb8dcL ^ siteKey);
				}

				String title = Translator.format(builder.append(suffix).toString(), new Object[0]);
				// The move is deferred to the dialog: ChoiceItem receives this::move and later
				// reports whether the user confirmed.
				context.register(new ChoiceItem(this::move, str, title, 0));
			}
			else
			{
				// Index 1 skips the dialog and moves to the head of getChildren() at once.
				host.siblingsOf(this).remove(this);
				host.getChildren().add(0, this);
			}

			// True is returned here even though a dialog move has not happened yet.
			return true;
		}
		else if ((relX < 16) && isLocked())
		{
			// A pinned entry clicked in the left half goes to the front of the host's pinned list.
			host.siblingsOf(this).remove(this);
			host.getPinned().add(0, this);
			host.invalidate();
			return true;
		}
		else if ((relX > 16) && (relY < 16) && canMoveUp())
		{
			List siblings = host.siblingsOf(this);
			int index = siblings.indexOf(this);
			siblings.remove(this);
			// Remove-then-insert swaps the entry with its upper neighbour. For [A, B, C], B at 1
			// leaves [A, C], and inserting at 0 gives [B, A, C].
			siblings.add(index - 1, this);
			host.invalidate();
			return true;
		}
		else if ((relX > 16) && (relY > 16) && canMoveDown())
		{
			List siblings = host.siblingsOf(this);
			int index = siblings.indexOf(this);
			siblings.remove(this);
			// Once the entry is removed, index + 1 is the slot after the old lower neighbour. For
			// [A, B, C], B at 1 gives [A, C, B].
			siblings.add(index + 1, this);
			host.invalidate();
			return true;
		}
		else
		{
			// Clicks exactly on the 16-pixel midlines, or on buttons whose move is not allowed,
			// are not consumed.
			return false;
		}
	}

	/**
	 * This entry does no extra drawing through this hook.
	 */
	@Override
	public void draw(final int x, final int y, final int track, final int index, final int up, final int selected)
	{
	}

	/**
	 * This entry has no per-tick state, so update does nothing.
	 */
	@Override
	public void update(final int dt, final int mx, final int my)
	{
	}

	/**
	 * labelA, labelB and textSource are built once in the static initializer and replace key and
	 * title in render depending on the index.
	 */
	private static transient TextComponent labelA;
	/**
	 * Maps a thread id to an array holding a Cipher, a DES SecretKeyFactory and a zero IV, so each
	 * thread reuses its own Cipher. A Cipher object holds state between init and doFinal.
	 */
	private static transient Map cipherCache;
	private static transient TextComponent labelB;
	/**
	 * Each loop and setup step checks this flag, and when it is true the step throws a
	 * NullPointerException through throw null.
	 */
	public static transient boolean skipFlag;
	/**
	 * Decrypted strings indexed by slot. They are filled on first lookup and then returned from
	 * here.
	 */
	private static transient String[] cachedStrings;
	private static transient TextureLocation focusTexture;
	/**
	 * Base key for every string lookup in the class. It is computed once from Bootstrap2.combine
	 * with this class and then update, and each site XORs it with a constant.
	 */
	private static transient long cipherKey = Bootstrap2.combine(0xe7284d00c0300ccdL ^ 0x4aa35e565c4cd731L,
			0x7b2c3e456b70d52eL ^ 0x40d633fbf0cc34bfL, MethodHandles.lookup().lookupClass())
			.update(0x93a14058bae75070L ^ 0x93a1e3505ebafdd8L);
	/**
	 * Encrypted strings by slot, stored one byte per char so that ISO-8859-1 gives back the raw
	 * bytes.
	 */
	private static transient String[] cachedValue;
	private static transient TextComponent textSource;

	private static strictfp String decrypt(final int id, final long key)
	{
		try
		{
			// The slot must land in 0 to 9, the size of both tables. For example, if id ^ (key &
			// 0x7FFF) equals 4748, the slot is 0.
			int slot = id ^ (int) (key & 0x7FFF) ^ 4748;
			if (cachedStrings[slot] == null)
			{
				Object[] crypto;
				lookup:
				{
					try
					{
						// The cache is keyed by the current thread's id, so a thread builds its
						// cipher objects on its first miss and reuses them afterwards.
						Long threadId = Thread.currentThread().getId();

						crypto = (Object[]) cipherCache.get(threadId);

						if (crypto != null)
						{
							break lookup;
						}

						crypto = new Object[3];
						crypto[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						crypto[1] = SecretKeyFactory.getInstance("DES");
						crypto[2] = new IvParameterSpec(new byte[8]);

						cipherCache.put(threadId, crypto);
					}
					catch (Exception e)
					{
						// Provider lookup failures are wrapped together with a fixed message.
						throw new RuntimeException(" /trolmoment6231", e);
					}
					if (skipFlag)
					{
						throw null;
					}
				}

				byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (key >>> 56);
				int i = 1;
				while (i < 8)
				{
					// The key bytes are the long's bytes in big-endian order: key << i*8 >>> 56
					// isolates byte i. For example, 0x0102030405060708 gives 01, 02 and so on up
					// to 08.
					keyBytes[i] = (byte) (key << i * 8 >>> 56);
					i++;
					if (skipFlag)
					{
						throw null;
					}
				}

				DESKeySpec spec = new DESKeySpec(keyBytes);

				// Mode 2 of Cipher.init is DECRYPT_MODE, and the IV is all zero bytes.
				SecretKey secretKey = ((SecretKeyFactory) crypto[1]).generateSecret(spec);
				((Cipher) crypto[0]).init(2, secretKey, (IvParameterSpec) crypto[2]);
				byte[] encrypted = cachedValue[slot].getBytes("ISO-8859-1");
				// The result is cached in the slot, so later calls with the same slot skip the
				// cipher entirely.
				cachedStrings[slot] = decodeUtf8(((Cipher) crypto[0]).doFinal(encrypted));
			}
			return cachedStrings[slot];
		}
		catch (Throwable thrown)
		{
			// rethrow lets checked exceptions from the crypto API leave without a throws clause.
			throw rethrow(thrown);
		}
	}

	private static strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] arguments)
	{
		// arguments holds the int id and the long key collected by the call site built in
		// bootstrap.
		String value = decrypt(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
		MethodHandle handle = MethodHandles.constant(String.class, value);
		Class[] types = new Class[2];
		types[0] = int.class;
		types[1] = long.class;
		// The call site is relinked to a constant that ignores its (int, long) arguments, so later
		// invocations return the string without calling decrypt. The current call returns the
		// value directly.
		site.setTarget(MethodHandles.dropArguments(handle, 0, types));
		return value;
	}

	// decodes the modified UTF-8 form used by the string table
	private static strictfp String decodeUtf8(final byte[] bytes)
	{
		// count never exceeds the byte count, so a char array sized to bytes.length is large
		// enough.
		int count = 0;
		int length;
		char[] chars = new char[length = bytes.length];
		int i = 0;
		while (i < length)
		{
			int value;
			// Bytes below 192 become one char each, including continuation-range bytes 0x80 to
			// 0xBF.
			if ((value = 0xFF & bytes[i]) < 192)
			{
				chars[count++] = (char) value;
				if (skipFlag)
				{
					throw null;
				}
			}
			else if (value < 224)
			{
				// A two-byte form combines five high bits and six low bits. For example, 0xC3 0xA9
				// gives (3 << 6) | 0x29 = 0xE9.
				char high = (char) ((char) (value & 0x1F) << 6);
				i++;
				char combined = (char) (high | (char) (bytes[i] & 0x3F));
				chars[count++] = combined;
				if (skipFlag)
				{
					throw null;
				}
			}
			else if (i < length - 2)
			{
				// The three-byte form is used only when two bytes follow. Otherwise the lead byte
				// is dropped.
				char high = (char) ((char) (value & 0x0F) << 12);
				i++;
				char middle = (char) (high | (char) (bytes[i] & 0x3F) << 6);
				i++;
				char combined = (char) (middle | (char) (bytes[i] & 0x3F));
				chars[count++] = combined;
			}
			i++;
			if (skipFlag)
			{
				throw null;
			}
		}
		return new String(chars, 0, count);
	}

	private static strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type)
	{
		// The call site is mutable so that bootstrapConstant can replace its target after the
		// first call.
		MutableCallSite site = new MutableCallSite(type);
		try
		{
			// collectorHandle resolves to a method with the bootstrapConstant signature. Lookup,
			// site and name are prebound, the call-site parameters are gathered into an Object[],
			// and explicitCastArguments adapts the Object result to the site's type.
			MethodHandle handle = collectorHandle().asCollector(Object[].class, type.parameterCount());
			Object[] arguments = new Object[3];
			arguments[0] = lookup;
			arguments[1] = site;
			arguments[2] = name;
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
		}
		catch (Exception e)
		{
			throw new RuntimeException(new StringBuilder().append(" /trolmoment6231").append(" : ").append(name)
					.append(" : ").append(type.toString()).toString(), e);
		}
		if (skipFlag)
		{
			throw null;
		}
		return site;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The unchecked cast to T throws the original Throwable unchanged. The RuntimeException
		// return type lets callers write throw rethrow(...).
		throw (T) thrown;
	}

	private static String textureSite(int id, long key)
	{
		// Cell 0 caches this site's link result. A LinkageError is stored too, so every later call
		// rethrows the same error instead of retrying.
		LinkageCell linked = LinkageCell.cells.get(0);
		if (linked == null)
		{
			try
			{
				linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error)
			{
				linked = LinkageCell.keep(0, null, error);
			}
		}
		try
		{
			// invokeExact needs the exact (int, long)String type, and LinkageCell.site checked
			// that type when the site was linked.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown)
		{
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle()
	{
		// Cell 1 holds the bootstrap method handle. Reflective failures are converted to
		// LinkageErrors by failure before being stored.
		LinkageCell linked = LinkageCell.cells.get(1);
		if (linked == null)
		{
			try
			{
				linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(AbstractComponent.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error)
			{
				linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
			} catch (LinkageError error)
			{
				linked = LinkageCell.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType()
	{
		// The shape is (Lookup, String, MethodType) returning CallSite, which matches bootstrap.
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringSiteType()
	{
		// Every string site has the shape (int, long) returning String.
		Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}

	private static String textSourceSite(int id, long key)
	{
		// This site uses the same link-once pattern as textureSite, with cell 2. The static
		// initializer uses its result for textSource.
		LinkageCell linked = LinkageCell.cells.get(2);
		if (linked == null)
		{
			try
			{
				linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error)
			{
				linked = LinkageCell.keep(2, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown)
		{
			throw LinkageCell.pass(thrown);
		}
	}

	private static String labelASite(int id, long key)
	{
		// This site uses cell 3, and its result becomes labelA during static initialization.
		LinkageCell linked = LinkageCell.cells.get(3);
		if (linked == null)
		{
			try
			{
				linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error)
			{
				linked = LinkageCell.keep(3, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown)
		{
			throw LinkageCell.pass(thrown);
		}
	}

	private static String labelBSite(int id, long key)
	{
		// This site uses cell 4, and its result becomes labelB during static initialization.
		LinkageCell linked = LinkageCell.cells.get(4);
		if (linked == null)
		{
			try
			{
				linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error)
			{
				linked = LinkageCell.keep(4, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown)
		{
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodHandle collectorHandle()
	{
		// Cell 5 caches the handle that bootstrap binds into every new call site.
		LinkageCell linked = LinkageCell.cells.get(5);
		if (linked == null)
		{
			try
			{
				linked = LinkageCell.keep(5, MethodHandles.lookup().findStatic(AbstractComponent.class, "", constantSiteType()), null);
			} catch (ReflectiveOperationException error)
			{
				linked = LinkageCell.keep(5, null, LinkageCell.failure(error));
			} catch (LinkageError error)
			{
				linked = LinkageCell.keep(5, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType constantSiteType()
	{
		// The shape matches bootstrapConstant: (Lookup, MutableCallSite, String, Object[])
		// returning Object.
		Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static String trimSuffixSite(int id, long key)
	{
		// This site uses cell 6 and supplies the string render appends after cutting a long key.
		LinkageCell linked = LinkageCell.cells.get(6);
		if (linked == null)
		{
			try
			{
				linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error)
			{
				linked = LinkageCell.keep(6, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown)
		{
			throw LinkageCell.pass(thrown);
		}
	}

	private static String trimWidthSite(int id, long key)
	{
		// This site uses cell 7 and supplies the string whose width render reserves when cutting a
		// long key.
		LinkageCell linked = LinkageCell.cells.get(7);
		if (linked == null)
		{
			try
			{
				linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error)
			{
				linked = LinkageCell.keep(7, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown)
		{
			throw LinkageCell.pass(thrown);
		}
	}

	private static String dialogMessageSite(int id, long key)
	{
		// This site uses cell 8 and supplies the dialog message shown before a move.
		LinkageCell linked = LinkageCell.cells.get(8);
		if (linked == null)
		{
			try
			{
				linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error)
			{
				linked = LinkageCell.keep(8, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown)
		{
			throw LinkageCell.pass(thrown);
		}
	}

	private static String dialogTitleSite(int id, long key)
	{
		// This site uses cell 9 and supplies the prefix of the dialog title.
		LinkageCell linked = LinkageCell.cells.get(9);
		if (linked == null)
		{
			try
			{
				linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error)
			{
				linked = LinkageCell.keep(9, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown)
		{
			throw LinkageCell.pass(thrown);
		}
	}

	private static String titleAboveSite(int id, long key)
	{
		// This site uses cell 10, and handleDrag chooses it when the index is above 1.
		LinkageCell linked = LinkageCell.cells.get(10);
		if (linked == null)
		{
			try
			{
				linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error)
			{
				linked = LinkageCell.keep(10, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown)
		{
			throw LinkageCell.pass(thrown);
		}
	}

	private static String titleBelowSite(int id, long key)
	{
		// This site uses cell 11, and handleDrag chooses it when the index is 0 or below.
		LinkageCell linked = LinkageCell.cells.get(11);
		if (linked == null)
		{
			try
			{
				linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error)
			{
				linked = LinkageCell.keep(11, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown)
		{
			throw LinkageCell.pass(thrown);
		}
	}

	private static final class LinkageCell
	{
		/**
		 * There are twelve slots, matching cell indexes 0 to 11 used by the methods above. A
		 * filled slot holds either a value or an error.
		 */
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(12);

		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error)
		{
			this.value = value;
			this.error = error;
		}

		static LinkageCell keep(int cell, Object value, LinkageError error)
		{
			// Only the first compareAndSet succeeds. Reading the slot back afterwards hands racing
			// threads the same stored cell.
			cells.compareAndSet(cell, null, new LinkageCell(value, error));
			return cells.get(cell);
		}

		Object get()
		{
			if (error != null)
			{
				// A stored failure is rethrown on every access.
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... args)
		{
			try
			{
				Object made = bootstrap.invokeWithArguments(args);
				if (!(made instanceof CallSite))
				{
					throw new ClassCastException();
				}
				// args[2] is the requested MethodType, and a site whose target differs from it is
				// rejected.
				if (!((CallSite) made).getTarget().type().equals(args[2]))
				{
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error)
			{
				throw error;
			} catch (Throwable t)
			{
				// Errors pass through as they are. Any other throwable is wrapped as a
				// BootstrapMethodError.
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(final MethodHandle bootstrap, final Object... args)
		{
			try
			{
				// The bootstrap must take at least two parameters, with a Lookup first.
				if ((bootstrap.type().parameterCount() < 2)
						|| (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
				{
					throw new BootstrapMethodError();
				}

				// The identity handle for the class in args[2] casts the bootstrap's result to
				// that type.
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error)
			{
				throw error;
			} catch (Throwable t)
			{
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException cause)
		{
			// A LinkageError already wrapped as the cause is returned as it is.
			if (cause.getCause() instanceof LinkageError)
			{
				return (LinkageError) cause.getCause();
			}

			// IncompatibleClassChangeError is the default. The three specific exception types
			// replace it with the matching Error.
			LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException)
			{
				error = new IllegalAccessError(cause.getMessage());
			}
			if (cause instanceof NoSuchMethodException)
			{
				error = new NoSuchMethodError(cause.getMessage());
			}
			if (cause instanceof NoSuchFieldException)
			{
				error = new NoSuchFieldError(cause.getMessage());
			}

			error.initCause(cause.getCause() == null ? cause : cause.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable error) throws T
		{
			throw (T) error;
		}
	}

	static {
		try {
			// The initializer derives its own key from cipherKey and builds the DES key bytes the
			// same way decrypt does.
			long key = cipherKey ^ (0xf37a91319f52ba42L ^ 0xf37ac14858a9c520L);
			// The cache must exist before any site runs, because decrypt reads it.
			cipherCache = new HashMap<>(13);

			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int cipherMode = 2;
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			int i = 1;
			while (i < 8) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
				i++;
				if (skipFlag) {
					throw null;
				}
			}
			cipher.init(cipherMode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

			// Ten entries, the same size as cachedStrings, so every slot index from decrypt fits
			// both tables.
			String[] cvArray = new String[10];
			int cvIndex = 0;
			String primeStr = "";
			int prime = "".length();
			int primeDistance = 56;
			int primePos = -1;
			chunks: while (true) {
				primePos++;
				// Each chunk runs from primePos for primeDistance chars. The char right after a
				// chunk gives the length of the next chunk.
				String substring = primeStr.substring(primePos, primePos + primeDistance);
				int type = -1;
				if (skipFlag) {
					throw null;
				}
				do {
					// Each chunk is decrypted, decoded and interned before it is stored in order
					// in cvArray.
					String value = decodeUtf8(cipher.doFinal(substring.getBytes("ISO-8859-1"))).intern();
					switch (type) {
						case 0:
							cvArray[cvIndex++] = value;
							if ((primePos += primeDistance) < prime) {
								primeDistance = primeStr.charAt(primePos);
								if (skipFlag) {
									throw null;
								}
								break;
							}
							// The tables are published before the labels below are built, because
							// those site calls reach decrypt, which reads cachedValue and
							// cachedStrings.
							cachedValue = cvArray;
							cachedStrings = new String[10];
							if (skipFlag) {
								throw null;
							}
							focusTexture = new TextureLocation(textureSite(-1659958775 ^ -1659951511,
									0xafea32d9a994f4fcL ^ 0xb9f9f219b50f0665L ^ key));
							textSource = new FormattedComponent(textSourceSite(1111453705 ^ 1111442727,
									0xc3a75e3ae47ae42cL ^ 0x95b6f18143f10ffeL ^ key), new Object[0]);
							labelA = new FormattedComponent(labelASite(-1285732485 ^ -1285750742,
									0xb62a014918a154c9L ^ 0xe1bfd88cda43cd62L ^ key), new Object[0]);
							labelB = new FormattedComponent(labelBSite(-2100712077 ^ -2100711970,
									0x4d761961e4d685a6L ^ 0x76e612126657dbf6L ^ key), new Object[0]);
							break chunks;
						default:
							cvArray[cvIndex++] = value;
							if ((primePos += primeDistance) < prime) {
								primeDistance = primeStr.charAt(primePos);
								if (skipFlag) {
									throw null;
								}
								continue chunks;
							}
							// When the first source runs out, the loop switches to a second source
							// with a first chunk length of 72 and then takes the type-0 branch.
							primeStr = "";
							prime = "".length();
							primeDistance = 72;
							primePos = -1;
							break;
					}
					primePos++;
					substring = primeStr.substring(primePos, primePos + primeDistance);
					type = 0;
				} while (!skipFlag);
				throw null;
			}
		}
		catch (Throwable thrown) {
			// Any failure is rethrown unchanged and surfaces as a class initialization error.
			throw rethrow(thrown);
		}
	}
}
