/*
 * Builds a screen where the user picks one of the built-in flat-world presets from a list, or
 * types a settings string, and hands the result back to the FlatWorldScreen that opened it. The
 * static initializer decrypts a table of strings with DES and registers each preset through
 * addPreset into the shared results list. The list widget reaches this screen's text field and
 * results through static accessors. Each string literal is fetched through a lazily linked call
 * site: the first call decrypts and caches the string, and later calls return the constant
 * directly. init must run before render, input handling or reset, because it creates the text
 * field, list and confirm button those methods use.
 */
package game;

import common.Bootstrap2;
import common.FlowException;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.input.Keyboard;
import client.Screen;
import worldgen.Button;
import client.Translator;
import client.Fonts;
import worldgen.Descriptor;
import client.TextField;
import game.TallGrassBlock.GrassType;

/**
 * Screen for choosing a flat-world preset. Instance fields are built in init rather than in the
 * constructor; the static fields hold the decrypted string table and the preset list shared by
 * every instance.
 */
public final class PresetScreen extends Screen
{
	/**
	 * Parent screen. Its settings fill the text field in init, it receives the edited string on
	 * confirm, and it is shown again on both confirm and cancel.
	 */
	private transient FlatWorldScreen source;
	/**
	 * Editable settings string. buttonClicked reads it to apply the result, and hasNext checks its
	 * length; the list widget reaches it through getCache.
	 */
	private transient TextField cache;
	/**
	 * Master key computed once at class load. init and the static initializer XOR it with a
	 * constant to derive the key passed to each string lookup, so a wrong value here breaks every
	 * decrypted label and preset name.
	 */
	private static transient long cipherKey = Bootstrap2.combine(0xd25e3b582f85980cL ^ 0x915199307ec6eb7dL,
			0xabd6e0a29fe51690L ^ 0x29c16aa04c05fd10L, MethodHandles.lookup().lookupClass())
			.update(0x6cc4c041f099c6d1L ^ 0x6cc4938223f83ccfL);
	/**
	 * Per-thread cipher state keyed by thread id, created in the static initializer before any
	 * string is decrypted and then filled lazily by decrypt.
	 */
	private static transient Map decodeCache;
	/**
	 * List widget created in init. Its selected index is one of the two conditions that enable the
	 * confirm button.
	 */
	private transient PresetScreen$PresetList pages;
	private transient String label;
	/**
	 * Preset entries appended by addPreset, in the order the static initializer registers them.
	 * hasNext treats pages.selected as valid only while it is below this list's size.
	 */
	private static transient List results;
	/**
	 * Cache of plaintext strings indexed by the same slot as encodedStrings. A null entry means
	 * that slot has not been decrypted yet.
	 */
	private static transient String[] decoded;
	/**
	 * The confirm button, kept so reset can switch its enabled state without searching the task
	 * list.
	 */
	private transient Button reader;
	/**
	 * When set, each "throw null" guard in this class throws a NullPointerException at that point.
	 */
	public static transient boolean debugFlag;
	private transient String title;
	/**
	 * Ciphertext for each slot, stored as ISO-8859-1 text so that every char maps back to exactly
	 * one byte in decrypt.
	 */
	private static transient String[] encodedStrings;
	private transient String subtitle;

	/**
	 * Only stores the parent. Every widget is null until init runs.
	 */
	public PresetScreen(
		final FlatWorldScreen source)
	{
		this.source = source;
	}

	/**
	 * Rebuilds the whole screen on each call. The text field is refilled from the parent's
	 * settings every time, so text typed before a rebuild is replaced.
	 */
	@Override
	public void init()
	{
		// Per-screen key mixed into each lookup below. Each string call XORs a fixed pair with
		// this key so that the correct slot key is recovered.
		long key = cipherKey ^ (0xdc80ce61f231fca5L ^ 0xdc80936c5d577146L);
		// Clearing first keeps repeated init calls from stacking duplicate buttons.
		this.tasks.clear();
		// Turns key repeat on so that held keys repeat in the text field. onGuiClosed turns it off
		// again.
		Keyboard.enableRepeatEvents((int) ((long) 1693751952 ^ 1693751953) != 0);
		// The translation key is decrypted, then formatted with an empty argument array, so no
		// placeholders are filled.
		this.title = Translator.format(
			decryptString34((int) ((long) -1183502060 ^ -1183486491), 0x54008b721a93d56bL ^ 0x3033d6c3686f4486L ^ key),
			new Object [ (int) ((long) -340429002 ^ -340429002)]
		);
		this.subtitle = Translator.format(
			decryptString35((int) ((long) 1619582739 ^ 1619576974), 0x9b087bfcded288ebL ^ 0xbd2a602c7101526bL ^ key),
			new Object [ (int) ((long) 791832260 ^ 791832260)]
		);
		this.label = Translator.format(
			decryptString36((int) ((long) 310485130 ^ 310497576), 0xc74f6fcfbdc20edbL ^ 0xc4e902315efdb277L ^ key),
			new Object [ (int) ((long) -1468178452 ^ -1468178452)]
		);
		// Text field sized from the current screen width, so its width changes whenever init runs
		// after a resize.
		this.cache = new TextField(
			(int) ((long) -904151995 ^ -904151993),
			Fonts.regular,
			(int) ((long) -1906554976 ^ -1906554990),
			(int) ((long) -128673066 ^ -128673026),
			width - (int) ((long) -998712822 ^ -998712722),
			(int) ((long) 1065099786 ^ 1065099806)
		);
		// The list receives this screen and reads the text field and results through the static
		// accessors below.
		this.pages = new PresetScreen$PresetList(this);
		// The length limit is set before the text is assigned.
		this.cache.setMaxLength((int) ((long) 1136884920 ^ 1136883830));
		this.cache.setText(this.source.getSettings());
		// Confirm button, placed left of the centre and kept in reader. Its id expression XORs a
		// value with itself, so the id is zero, which is the id buttonClicked treats as apply.
		this.tasks.add(this.reader = new Button(
			(int) ((long) 1822419347 ^ 1822419347),
			width / (int) ((long) 1704060944 ^ 1704060946) - (int) ((long) 808781896 ^ 808782035),
			height - (int) ((long) -1580967195 ^ -1580967175),
			(int) ((long) -501089854 ^ -501089964),
			(int) ((long) 973078856 ^ 973078876),
			Translator.format(
				decryptString37((int) ((long) 1691975251 ^ 1691948229), 0x42cccbb4da1efdffL ^ 0x6d408da8581ada77L ^ key),
				new Object [ (int) ((long) -1649078504 ^ -1649078504)]
			)
		));
		// Second button, placed right of the centre. buttonClicked uses its id in the
		// return-without-applying check.
		this.tasks.add(new Button(
			(int) ((long) 496619247 ^ 496619246),
			width / (int) ((long) -86615313 ^ -86615315) + (int) ((long) -182435339 ^ -182435344),
			height - (int) ((long) 315537163 ^ 315537175),
			(int) ((long) 889530109 ^ 889529963),
			(int) ((long) -1680148510 ^ -1680148490),
			Translator.format(
				decryptString38((int) ((long) 355772226 ^ 355793788), 0x2339774e90634e49L ^ 0x458450baa175df74L ^ key),
				new Object [ (int) ((long) 2024686810 ^ 2024686810)]
			)
		));
		// Must come after reader and pages are assigned, because reset dereferences reader and
		// hasNext dereferences pages and the text field.
		this.reset();
	}

	@Override
	public void tick()
	{
		// Advances the text field's cursor blink before the base screen's own tick.
		this.cache.tickCursor();
		super.tick();
	}

	@Override
	public void render(
		final int i,
		final int y,
		final float f)
	{
		// Draw order is the layering: background first, then the list, then the labels and the
		// field, and super.render last so the buttons sit on top.
		this.drawBackground();
		this.pages.draw(i, y, f);
		// Title centred on half the screen width. The last argument is the text colour.
		drawCenteredText(
			this.title,
			width / (int) ((long) -672039085 ^ -672039087),
			(int) ((long) -519409952 ^ -519409944),
			(int) ((long) 1074437950 ^ 1089822913)
		);
		// Subtitle and label are drawn at fixed left offsets, unlike the centred title.
		drawText(
			this.subtitle,
			(int) ((long) -687308946 ^ -687308964),
			(int) ((long) -25826448 ^ -25826450),
			(int) ((long) 1614597913 ^ 1620864953)
		);
		drawText(
			this.label,
			(int) ((long) 1094706308 ^ 1094706358),
			(int) ((long) -2030257511 ^ -2030257441),
			(int) ((long) 893475749 ^ 904002309)
		);
		// The field is drawn after the labels, so it covers any label that overlaps it.
		this.cache.draw();
		super.render(i, y, f);
	}

	/**
	 * Re-evaluates whether confirm is allowed. init calls it after the widgets exist; calling it
	 * before init fails on a null reader.
	 */
	public void reset()
	{
		this.reader.enabled = this.hasNext();
	}

	@Override
	public void handleMouseInput() throws IOException
	{
		// The base screen handles input first, then the list gets the same event for scrolling.
		super.handleMouseInput();
		this.pages.onMouseInput();
	}

	@Override
	protected void mouseClicked(
		final int x,
		final int y,
		final int mouseButton)
		throws IOException
	{
		// The text field sees the click first so it can take or drop focus, then the base screen
		// dispatches it to the buttons.
		this.cache.mouseClicked(x, y, mouseButton);
		super.mouseClicked(x, y, mouseButton);
	}

	@Override
	protected void keyTyped(
		final char c,
		final int k)
		throws IOException
	{
		// A key the text field consumes stops here and never reaches the base screen's key
		// handling.
		if(this.cache.keyTyped(c, k))
		{
			return;
		}
		super.keyTyped(c, k);
		if (debugFlag) throw null;
	}

	/**
	 * Acts on the two buttons. With no flow state, button zero applies the settings if hasNext
	 * allows it. Otherwise control falls through to the second check, where only the return id
	 * goes back to the parent unchanged. Example: clicking confirm with nothing selected and an
	 * empty field gives hasNext false, so id is restored to zero and fails the return check, and
	 * nothing happens.
	 */
	@Override
	protected void buttonClicked(
		final Button trolmoment)
		throws IOException
	{
		// When FlowState.current is non-null, the confirm branch is skipped entirely and only the
		// return check applies.
		String[] flags = FlowState.current();
		int id = trolmoment.id;
		if (flags == null)
		{
			if (id == 0)
			{
				if (debugFlag) throw null;
				// id is reused to hold the result of hasNext, so it must be restored from the
				// button further down before the return check.
				id = this.hasNext() ? 1 : 0;
				if (debugFlag) throw null;
				if (id != 0)
				{
					if (debugFlag) throw null;
					// apply the chosen settings and return to the parent screen
					this.source.setSettings(this.cache.getText());
					this.client.displayScreen(this.source);
					return;
				}
			}
			// Restores the real button id after its temporary use as a flag.
			id = trolmoment.id;
			if (debugFlag) throw null;
		}
		// Any id other than the one tested here is ignored, including a confirm click that was
		// refused.
		if (id != (int) ((long) -713213899 ^ -713213900))
		{
			return;
		}
		// Goes back to the parent without copying the field text, so the parent's settings stay as
		// they were.
		this.client.displayScreen(this.source);
		if (debugFlag) throw null;
	}

	// true when a listed preset is selected or a settings string has been entered
	private boolean hasNext()
	{
		try
		{
			// A selection counts only when it is above the lower bound and below results.size(),
			// so a stale index left over from a larger list does not enable confirm.
			if (this.pages.selected > (int) ((long) -101424463 ^ 101424462))
			{
				if (this.pages.selected < results.size())
				{
					// The XOR operands differ, so the expression is non-zero and the method
					// returns true.
					return (int) ((long) -75304421 ^ -75304422) != 0;
				}
				if (debugFlag) throw null;
			}
			// Even with no valid selection, a non-empty enough settings string is enough to enable
			// confirm.
			if (this.cache.getText().length() > (int) ((long) 791341375 ^ 791341374))
			{
				return (int) ((long) -75304421 ^ -75304422) != 0;
			}
			if (debugFlag) throw null;
			// The operands are equal, so the XOR is zero and the method returns false.
			return (int) ((long) 1063267727 ^ 1063267727) != 0;
		}
		catch(FlowException e)
		{
			// A FlowException is passed out unchanged through rethrow, with no wrapping.
			throw rethrow(PresetScreen.passThrough(e));
		}
	}

	@Override
	public void onGuiClosed()
	{
		// The operands are equal, so this passes false and turns off the key repeat enabled in
		// init.
		Keyboard.enableRepeatEvents((int) ((long) -2032588185 ^ -2032588185) != 0);
	}

	/**
	 * Overload for presets without a variant. The meta expression XORs a value with itself, which
	 * gives zero.
	 */
	private static void addPreset(
		final String name,
		final Item icon,
		final Biome biome,
		final List features,
		final FlatLayer[] layers)
	{
		addPreset(name, icon, (int) ((long) 589088078 ^ 589088078), biome, features, layers);
	}

	/**
	 * Overload for presets without structure features. It passes null, which makes the main
	 * overload skip the feature map.
	 */
	private static void addPreset(
		final String name,
		final Item icon,
		final Biome biome,
		final FlatLayer[] layers)
	{
		addPreset(name, icon, (int) ((long) -1710617989 ^ -1710617989), biome, null, layers);
	}

	/**
	 * Serializes one preset. It copies the layers into a fresh Descriptor in reverse order, sets
	 * the biome id, finalizes the layers, adds an empty option map for each feature name, and
	 * appends a Preset holding the icon, meta, name and resulting settings string. results must
	 * already exist when this runs.
	 */
	private static void addPreset(
		final String name,
		final Item icon,
		final int meta,
		final Biome biome,
		final List features,
		final FlatLayer[] layers)
	{
		Descriptor settings = new Descriptor();
		// Starts from the final array element, so that element is added to the descriptor first.
		int index = layers.length - (int) ((long) 1860489671 ^ 1860489670);
		if (debugFlag) throw null;
		// layers are given top first and stored bottom first
		while (index >= 0)
		{
			settings.getLayers().add(layers[index]);
			index--;
		}
		// Only the biome's numeric id is stored, not the Biome object.
		settings.setBiome(biome.id);
		// Called once every layer has been added, before the features are written.
		settings.updateLayers();
		if (features != null)
		{
			if (debugFlag) throw null;
			Iterator iterator = features.iterator();
			if (debugFlag) throw null;
			while (iterator.hasNext())
			{
				String feature = (String) iterator.next();
				// Each feature gets its own new empty map, so no two features share a mutable
				// options object.
				settings.getFeatures().put(feature, Maps.newHashMap());
			}
		}
		// toString is taken now, so the preset keeps a fixed string and later edits to this
		// descriptor would not reach it.
		results.add(new PresetScreen$Preset(icon, meta, name, settings.toString()));
	}

	/**
	 * Static accessor that lets the nested list class read the private text field of a given
	 * screen.
	 */
	static final TextField getCache(final PresetScreen screen)
	{
		return screen.cache;
	}

	/**
	 * Returns the live shared list, not a copy.
	 */
	static final List getResults()
	{
		return results;
	}

	static final PresetScreen$PresetList getPages(final PresetScreen screen)
	{
		return screen.pages;
	}

	// decodes modified UTF-8 bytes
	private static String decodeBytes(final byte[] bytes)
	{
		// count tracks the chars written. It can fall below the byte count, because multi-byte
		// sequences produce a single char.
		int count = (int) ((long) -430195896 ^ -430195896);
		int length;
		// One char per input byte is the upper bound, since each form yields at most one char.
		char[] chars = new char[length = bytes.length];
		int index = (int) ((long) -1369004890 ^ -1369004890);
		while (index < length)
		{
			int value;
			// The mask turns the signed byte into an unsigned value, and comparing the lead value
			// against fixed bounds picks the one-, two- or three-byte form.
			if ((value = (int) ((long) -125515554 ^ -125515743) & bytes[index]) < (int) ((long) -1270483098 ^ -1270483034))
			{
				chars[count++] = (char) value;
				if (debugFlag) throw null;
			}
			else if (value < (int) ((long) -1026426375 ^ -1026426599))
			{
				// Two-byte form: the lead byte's low bits become the high part of the char, and
				// index moves to the continuation byte.
				char high = (char) ((char) (value & (int) ((long) 447629171 ^ 447629164))
						<< (int) ((long) 1706392968 ^ 1706392974));
				index++;
				char combined = (char) (high | (char) (bytes[index] & (int) ((long) 1915956143 ^ 1915956112)));
				chars[count++] = combined;
				if (debugFlag) throw null;
			}
			else if (index < length - (int) ((long) -1264500107 ^ -1264500105))
			{
				char high = (char) ((char) (value & (int) ((long) -531494672 ^ -531494657))
						<< (int) ((long) -502444862 ^ -502444850));
				index++;
				char middle = (char) (high | (char) (bytes[index] & (int) ((long) 1192262739 ^ 1192262764))
						<< (int) ((long) -1340815969 ^ -1340815975));
				index++;
				char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -2119994208 ^ -2119994209)));
				chars[count++] = combined;
			}
			index++;
			if (debugFlag) throw null;
		}
		// Only the first count chars are used, which drops the unused tail of the buffer.
		return new String(chars, (int) ((long) 1574033231 ^ 1574033231), count);
	}

	// decrypts one entry of the string table on first use and caches it
	private static String decrypt(final int index, final long key)
	{
		try
		{
			// The slot comes from the call's index mixed with the low bits of its key. The same
			// index and key always map to the same slot, so the cache below works per string.
			int slot = index ^ (int) (key & (0x7faee18bf57765f4L ^ 0x7faee18bf5771a0bL))
					^ (int) ((long) -1609783093 ^ -1609776676);
			if (decoded[slot] == null)
			{
				Object[] parts;
				boolean created = false;
				try
				{
					// Cipher objects are kept per thread id, so each thread reuses its own Cipher
					// and key factory instead of sharing one.
					Long threadId = Thread.currentThread().getId();
					parts = (Object[]) decodeCache.get(threadId);
					if (parts == null)
					{
						created = true;
						parts = new Object[(int) ((long) 892022993 ^ 892022994)];
						// Three shared parts: the DES/CBC cipher, the DES key factory and the IV.
						// They sit at fixed positions that later lines read back.
						parts[(int) ((long) 186689480 ^ 186689480)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						parts[(int) ((long) -192654896 ^ -192654895)] = SecretKeyFactory.getInstance("DES");
						parts[(int) ((long) -2003739725 ^ -2003739727)] = new IvParameterSpec(new byte[(int) ((long) -41417535
								^ -41417527)]);
						decodeCache.put(threadId, parts);
					}
				}
				catch (Exception e)
				{
					// Failure to obtain the JCE objects is turned into an unchecked exception that
					// keeps the original as its cause.
					throw new RuntimeException(" /trolmoment6352", e);
				}
				if (created && debugFlag) throw null;
				// DESKeySpec needs at least eight bytes. The first byte comes from the top of the
				// key, and each later position shifts the key left by a growing amount before
				// taking its top bits.
				byte[] keyBytes = new byte[(int) ((long) 524766096 ^ 524766104)];
				keyBytes[(int) ((long) 1548710483 ^ 1548710483)] = (byte) (int) (key >>> (int) ((long) 1555591683 ^ 1555591739));
				int position = (int) ((long) 1976928110 ^ 1976928111);
				while (position < (int) ((long) -368838368 ^ -368838360))
				{
					keyBytes[position] = (byte) (int) (key << position * (int) ((long) -795307432 ^ -795307440)
							>>> (int) ((long) -1688529452 ^ -1688529428));
					position++;
					if (debugFlag) throw null;
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				// The key is rebuilt and the cipher re-initialised on every cache miss, because
				// different slots may use different keys.
				SecretKey secretKey = ((SecretKeyFactory) parts[(int) ((long) -821409876 ^ -821409875)]).generateSecret(spec);
				((Cipher) parts[(int) ((long) -1262584887 ^ -1262584887)])
						.init((int) ((long) -228343608 ^ -228343606), secretKey,
						(IvParameterSpec) parts[(int) ((long) -1061291056 ^ -1061291054)]);
				// ISO-8859-1 maps each char 0 to 255 back to a single byte, restoring the stored
				// ciphertext bytes exactly.
				byte[] bytes = encodedStrings[slot].getBytes("ISO-8859-1");
				// If two threads miss on the same slot at once, both decrypt it and store the same
				// text.
				decoded[slot] = decodeBytes(((Cipher) parts[(int) ((long) -1008381592 ^ -1008381592)]).doFinal(bytes));
			}
			return decoded[slot];
		}
		catch (Throwable thrown)
		{
			// Any failure, checked or not, is thrown as is without a declared checked exception.
			throw rethrow(thrown);
		}
	}

	// bootstrap for the string call sites; the target decrypts its string once and then becomes a constant
	private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type)
	{
		// The call site starts out pointing at the resolver. After the first call, resolveConstant
		// replaces the target with a constant.
		MutableCallSite site = new MutableCallSite(type);
		try
		{
			// asCollector packs the call's own arguments, here an int and a long, into one Object
			// array, matching the trailing Object[] in constantType.
			MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
			Object[] bound = new Object[(int) ((long) -1655895557 ^ -1655895560)];
			bound[(int) ((long) 1177418570 ^ 1177418570)] = lookup;
			bound[(int) ((long) 1929324166 ^ 1929324167)] = site;
			bound[(int) ((long) -1863119348 ^ -1863119346)] = name;
			// The lookup, site and name are bound ahead of the collected arguments, and
			// explicitCastArguments adapts the Object return to the site's String type.
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
					(int) ((long) -1401785235 ^ -1401785235), bound), type));
		}
		catch (Exception e)
		{
			// The message includes the name and type, so a failed bootstrap shows which call site
			// failed.
			throw new RuntimeException(new StringBuilder().append(" /trolmoment6352").append(" : ").append(name)
					.append(" : ").append(type.toString()).toString(), e);
		}
		if (debugFlag) throw null;
		return site;
	}

	private static Object resolveConstant(final MethodHandles.Lookup lookup, final MutableCallSite site,
			final String name, final Object[] arguments)
	{
		// The arguments arrive boxed by the collector, Integer first and Long second, in the order
		// the string methods pass them.
		String value = decrypt(((Integer) arguments[(int) ((long) 286605160 ^ 286605160)]).intValue(),
				((Long) arguments[(int) ((long) 884763153 ^ 884763152)]).longValue());
		MethodHandle handle = MethodHandles.constant(String.class, value);
		Class[] types = new Class[(int) ((long) 459108992 ^ 459108994)];
		types[(int) ((long) -708247599 ^ -708247599)] = int.class;
		types[(int) ((long) 1371763650 ^ 1371763651)] = long.class;
		// The new target ignores both int and long arguments and returns the cached string, so
		// later calls through this site skip decrypt entirely.
		site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) 203404197 ^ 203404197), types));
		// The first call still needs its answer, so the value is returned directly as well as
		// installed.
		return value;
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static Exception passThrough(final Exception e)
	{
		return e;
	}

	/**
	 * Generic sneaky throw. The cast is erased, so a checked Throwable propagates without being
	 * declared, and the RuntimeException return type lets callers write "throw rethrow(...)" to
	 * satisfy flow analysis.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

    /**
     * Called by the static initializer for the first preset's name. It links cell 0 on first use
     * by running the bootstrap handle with the lookup, name and stringType, then calls the site's
     * current target with the cell and key.
     */
    private static String decryptString0(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                // If two threads link at once, keep keeps whichever result is stored first, and
                // both threads use that one.
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                // A linkage failure is cached too, so every later call throws the same error
                // instead of retrying.
                link = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the int, long to String shape exactly, which is why stringType and
            // these parameter types must match.
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            // Errors from the target, including a cached LinkageError, are thrown unchanged.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Resolves, once, a static method of this class with bootstrapType's signature. Cell 1 is
     * reserved for it, which is why decryptString1 uses cell 2.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PresetScreen.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // A reflective failure is converted into the matching LinkageError before caching,
                // so get can throw it without a checked exception.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)link.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, String and MethodType, returning CallSite, which is the same parameter list
        // bootstrap declares.
        Class<?>[] arrclass = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, arrclass);
    }

    private static MethodType stringType() {
        // The shape of every string call site: an int cell and a long key, returning String.
        Class<?>[] arrclass = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, arrclass);
    }

    /**
     * Called by the static initializer for the first preset's single feature name. It uses cell 2.
     */
    private static String decryptString1(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 3: the second preset's name.
     */
    private static String decryptString2(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4: the first of the second preset's five feature names.
     */
    private static String decryptString3(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5: the second preset's second feature name.
     */
    private static String decryptString4(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6: the second preset's third feature name.
     */
    private static String decryptString5(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 7: the second preset's fourth feature name.
     */
    private static String decryptString6(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8: the second preset's fifth feature name.
     */
    private static String decryptString7(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9: the third preset's name.
     */
    private static String decryptString8(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10: the third preset's first feature name.
     */
    private static String decryptString9(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 11: the third preset's second feature name.
     */
    private static String decryptString10(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 12: the fourth preset's name.
     */
    private static String decryptString11(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 13 onward to cell 20: the fourth preset's eight feature names, one cell per name.
     */
    private static String decryptString12(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString13(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString14(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The caches are independent per cell, so one cell failing to link does not affect the others.
     */
    private static String decryptString15(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString16(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString17(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString18(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString19(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 21: the fifth preset's name.
     */
    private static String decryptString20(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cells 22 and 23: the fifth preset's two feature names.
     */
    private static String decryptString21(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString22(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 24: the sixth preset's name. Cells 25 and 26 hold its two feature names.
     */
    private static String decryptString23(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(24);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString24(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(25);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString25(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(26);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 27: the seventh preset's name. Cells 28 to 33 hold its six feature names.
     */
    private static String decryptString26(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(27);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString27(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(28);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString28(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(29);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString29(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(30);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString30(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(31);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString31(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(32);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString32(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(33);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 34: the eighth preset's name, the last string the static initializer fetches.
     */
    private static String decryptString33(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(34);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 35 holds this handle, which bootstrap uses as the first target of every site. The
     * strings used by init therefore start at cell 36.
     */
    private static MethodHandle constantHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(35);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(35, MethodHandles.lookup().findStatic(PresetScreen.class, "", constantType()), null);
            }
            catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(35, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(35, null, e);
            }
        }
        return (MethodHandle)link.get();
    }

    private static MethodType constantType() {
        // Lookup, MutableCallSite, String and Object[], returning Object. This matches
        // resolveConstant's parameter list.
        Class<?>[] arrclass = new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, arrclass);
    }

    /**
     * Cell 36: the title's translation key, used in init.
     */
    private static String decryptString34(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(36);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(36, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 37: the subtitle's translation key.
     */
    private static String decryptString35(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(37);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(37, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 38: the label's translation key.
     */
    private static String decryptString36(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(38);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(38, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 39: the confirm button's translation key.
     */
    private static String decryptString37(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(39);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(39, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 40, the highest index. It holds the second button's translation key.
     */
    private static String decryptString38(int cell, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(40);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(40, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(cell, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

	/**
	 * One linked result per cell, either a value or the LinkageError that stopped linking, so
	 * linking runs at most once per cell and a failure is replayed instead of retried.
	 */
	private static final class CallSiteLinkage {
        /**
         * 41 cells cover every index used above, 0 to 40.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(41);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null means only the first result is kept. Reading back the cell
            // returns whatever won, which may come from another thread.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Replays a cached linkage failure on every use.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap with the lookup, name and type as arguments. It rejects results that
         * are not CallSites and sites whose target type differs from args[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object link = bootstrap.invokeWithArguments(args);
                if (!(link instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)link).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return link;
            }
            catch (Error t) {
                // Errors pass through unchanged. Any other throwable is wrapped in
                // BootstrapMethodError, which is how a failed call-site link is reported.
                throw t;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // Accepts only bootstraps taking at least two parameters with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity on the class in args[2] casts it to that
                // type, so a wrong type fails here.
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error t) {
                throw t;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective exception into the LinkageError a failed call-site link would raise.
         * A LinkageError cause is returned as is; otherwise the exception type picks the subclass,
         * and IncompatibleClassChangeError is the fallback.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself, so the stack trace reaches the root problem.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

	// decrypts the string table, then registers the built-in presets
	static
	{
		try
		{
			// Key for this block, derived from the master key like the one in init.
			long key = cipherKey ^ (0x1c12d32ed0b20046L ^ 0x1c12e03c3cabfa08L);
			// Created first, because decrypt reads it as soon as any string method runs.
			decodeCache = new HashMap<>((int) ((long) -510406100 ^ -510406111));
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) ((long) -666136082 ^ -666136084);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// Same key-byte layout as in decrypt: the top bits first, then one byte per left
			// shift.
			byte[] keyBytes = new byte[(int) ((long) 199666178 ^ 199666186)];
			keyBytes[(int) ((long) 19622814 ^ 19622814)] = (byte) (int) (key >>> (int) ((long) -107249517 ^ -107249493));
			int position = (int) ((long) 1061975952 ^ 1061975953);
			while (position < (int) ((long) -941423701 ^ -941423709))
			{
				keyBytes[position] = (byte) (int) (key << position * (int) ((long) -638297250 ^ -638297258)
						>>> (int) ((long) -1849580454 ^ -1849580446));
				position++;
				if (debugFlag) throw null;
			}
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) -1548319687 ^ -1548319695)]));
			// Holds the decrypted table. count is the next free position.
			String[] strings = new String[(int) ((long) 901902381 ^ 901902385)];
			int count = (int) ((long) 86719794 ^ 86719794);
			String data = "";
			int length = "".length();
			// Records are read with a length-prefix scheme: chunk is the length of the current
			// record, and after each record the char at the new offset gives the next length.
			int chunk = (int) ((long) 2008268230 ^ 2008268246);
			int offset = (int) ((long) -374663908 ^ 374663907);
			outer:
			while (true)
			{
				offset++;
				String part = data.substring(offset, offset + chunk);
				int stage = (int) ((long) -802169866 ^ 802169865);
				if (debugFlag) throw null;
				do
				{
					// Each record is decrypted, decoded and interned.
					String value = decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
					switch (stage)
					{
					case 0:
					{
						strings[count++] = value;
						// Advances past the record. If data remains, the char at the new offset
						// becomes the next record's length.
						if ((offset += chunk) < length)
						{
							chunk = data.charAt(offset);
							if (debugFlag) throw null;
							break;
						}
						// The table is published only after every record has been read, so decrypt
						// never sees a partly filled array.
						encodedStrings = strings;
						// A fresh array with one entry per slot, all null, so every string is
						// decrypted on first use.
						decoded = new String[(int) ((long) -1695917579 ^ -1695917591)];
						if (debugFlag) throw null;
						// Must exist before the first addPreset call, which appends to it.
						// Registration order is also the list order the selection index refers to.
						results = Lists.newArrayList();

						String name = decryptString0((int) ((long) 2142891514 ^ 2142877528),
								0x55f07f470dea1747L ^ 0x44fc0f28811cf759L ^ key);
						// First preset: grass icon, plains biome, one feature, and layers given
						// top first as grass, dirt and bedrock.
						Item icon = Item.fromBlock(Blocks.grass);
						Biome biome = Biome.plains;
						String[] features = new String[(int) ((long) -1995254020 ^ -1995254019)];
						features[(int) ((long) -1508098081 ^ -1508098081)] = decryptString1((int) ((long) 2018481979
								^ 2018483410), 0x82531e311dea5cf9L ^ 0xf40f7c75e9896dbcL ^ key);
						List featureList = Arrays.asList(features);
						FlatLayer[] layers = new FlatLayer[(int) ((long) 461724248 ^ 461724251)];
						layers[(int) ((long) 609389875 ^ 609389875)] = new FlatLayer((int) ((long) 242944645
								^ 242944644), Blocks.grass);
						layers[(int) ((long) 2078978667 ^ 2078978666)] = new FlatLayer((int) ((long) -236583405
								^ -236583407), Blocks.dirt);
						layers[(int) ((long) 619471514 ^ 619471512)] = new FlatLayer((int) ((long) -262025325
								^ -262025326), Blocks.bedrock);
						// The five-argument overload, so the preset's meta is zero.
						addPreset(name, icon, biome, featureList, layers);

						name = decryptString2((int) ((long) -489733727 ^ -489737969),
								0xe3a58133c6c0f25cL ^ 0xbc73ab031164b84fL ^ key);
						// Second preset: stone icon, extreme hills, five features, and grass,
						// dirt, stone and bedrock layers.
						icon = Item.fromBlock(Blocks.stone);
						biome = Biome.extremeHills;
						features = new String[(int) ((long) 1472489463 ^ 1472489458)];
						features[(int) ((long) -1697565114 ^ -1697565114)] = decryptString3((int) ((long) -552999551
								^ -552998756), 0xe591ba1762015ff7L ^ 0xcb007bf2f4fce853L ^ key);
						features[(int) ((long) -1259636023 ^ -1259636024)] = decryptString4((int) ((long) 2052106052
								^ 2052106927), 0x311ef6a97f5e1ffdL ^ 0x29a8bb51642828a0L ^ key);
						features[(int) ((long) -1509663829 ^ -1509663831)] = decryptString5((int) ((long) 184704626
								^ 184687509), 0xfb6fdec6e977f206L ^ 0x85555b463ced8d4bL ^ key);
						features[(int) ((long) -458462221 ^ -458462224)] = decryptString6((int) ((long) 1967763114
								^ 1967769124), 0x77e0fe07993fae70L ^ 0x4e7db5364ff57c49L ^ key);
						features[(int) ((long) 987300521 ^ 987300525)] = decryptString7((int) ((long) -379907279 ^ -379898946),
								0x634a510d6587b8f2L ^ 0x5f149b1bb9a1a2d4L ^ key);
						featureList = Arrays.asList(features);
						layers = new FlatLayer[(int) ((long) -745609878 ^ -745609874)];
						layers[(int) ((long) -1897360438 ^ -1897360438)] = new FlatLayer((int) ((long) -336983561
								^ -336983562), Blocks.grass);
						layers[(int) ((long) -1865604535 ^ -1865604536)] = new FlatLayer((int) ((long) -1032268299
								^ -1032268304), Blocks.dirt);
						layers[(int) ((long) 195597318 ^ 195597316)] = new FlatLayer((int) ((long) -573011264
								^ -573011418), Blocks.stone);
						layers[(int) ((long) 1075305590 ^ 1075305589)] = new FlatLayer((int) ((long) 431318639
								^ 431318638), Blocks.bedrock);
						addPreset(name, icon, biome, featureList, layers);

						name = decryptString8((int) ((long) -830724007 ^ -830705714),
								0xe9115b3330d27347L ^ 0xa8f92fdd9a5c0e7dL ^ key);
						// Third preset: water bucket icon, ocean biome, two features, and water,
						// sand, dirt, stone and bedrock layers.
						icon = Items.waterBucket;
						biome = Biome.ocean;
						features = new String[(int) ((long) -1746433484 ^ -1746433482)];
						features[(int) ((long) 1217899954 ^ 1217899954)] = decryptString9((int) ((long) -1999353496
								^ -1999349987), 0xbbb672873f83daa5L ^ 0x8b7da4a04327fe6eL ^ key);
						features[(int) ((long) -1343606738 ^ -1343606737)] = decryptString10((int) ((long) -1067719415
								^ -1067714190), 0x943237f6e2a2db1aL ^ 0xd284a5a813757dd3L ^ key);
						featureList = Arrays.asList(features);
						layers = new FlatLayer[(int) ((long) 307126636 ^ 307126633)];
						layers[(int) ((long) 1824429193 ^ 1824429193)] = new FlatLayer((int) ((long) 711584861
								^ 711584775), Blocks.water);
						layers[(int) ((long) 506936643 ^ 506936642)] = new FlatLayer((int) ((long) -809722506
								^ -809722509), Blocks.sand);
						layers[(int) ((long) 83882559 ^ 83882557)] = new FlatLayer((int) ((long) 798540424
								^ 798540429), Blocks.dirt);
						layers[(int) ((long) -2049339632 ^ -2049339629)] = new FlatLayer((int) ((long) -186509936
								^ -186509931), Blocks.stone);
						layers[(int) ((long) -1448854724 ^ -1448854728)] = new FlatLayer((int) ((long) -962840191
								^ -962840192), Blocks.bedrock);
						addPreset(name, icon, biome, featureList, layers);

						name = decryptString11((int) ((long) 667013355 ^ 666998646),
								0xb467e89dd3029de3L ^ 0xb68186d8496360deL ^ key);
						// Fourth preset: a tall grass icon whose meta selects the grass variant.
						icon = Item.fromBlock(Blocks.tallGrass);
						int meta = GrassType.GRASS.getMeta();
						biome = Biome.plains;
						features = new String[(int) ((long) -1784258789 ^ -1784258797)];
						features[(int) ((long) -1093080264 ^ -1093080264)] = decryptString12((int) ((long) 2019145423
								^ 2019150130), 0xe275cac9a679af82L ^ 0x87d92ebcb157ead0L ^ key);
						features[(int) ((long) 45733573 ^ 45733572)] = decryptString13((int) ((long) 1569515957 ^ 1569519552),
								0xd9752d39b4173638L ^ 0xe9befb1ec8b312f3L ^ key);
						features[(int) ((long) 1898817639 ^ 1898817637)] = decryptString14((int) ((long) 1506142605
								^ 1506137113), 0x9c917bcae132cfe5L ^ 0x80523e8ebf4ac8d3L ^ key);
						features[(int) ((long) -276292649 ^ -276292652)] = decryptString15((int) ((long) -1103913627
								^ -1103895008), 0xbb2b46b95d710efeL ^ 0x88b0ba8c69594f01L ^ key);
						features[(int) ((long) 986480829 ^ 986480825)] = decryptString16((int) ((long) -1074667010
								^ -1074664742), 0x172ee8d79729d6d6L ^ 0x14bb002e33abe75aL ^ key);
						features[(int) ((long) -1522260356 ^ -1522260359)] = decryptString17((int) ((long) 844750572
								^ 844746146), 0xe1fd1d227034020L ^ 0x243e5ffa748ce9dbL ^ key);
						features[(int) ((long) 1014191481 ^ 1014191487)] = decryptString18((int) ((long) -1587599053
								^ -1587589264), 0x85ef355e22cc4ac4L ^ 0xcd5f154f45ce163fL ^ key);
						features[(int) ((long) -1262923072 ^ -1262923065)] = decryptString19((int) ((long) 1187450032
								^ 1187465240), 0xdff4caeb834da54eL ^ 0x9b35f0de77bbdb47L ^ key);
						featureList = Arrays.asList(features);
						layers = new FlatLayer[(int) ((long) -390301558 ^ -390301554)];
						layers[(int) ((long) -55278909 ^ -55278909)] = new FlatLayer((int) ((long) -227425751
								^ -227425752), Blocks.grass);
						layers[(int) ((long) -1482638935 ^ -1482638936)] = new FlatLayer((int) ((long) 1855333784
								^ 1855333787), Blocks.dirt);
						layers[(int) ((long) 1303436039 ^ 1303436037)] = new FlatLayer((int) ((long) 221658505
								^ 221658546), Blocks.stone);
						layers[(int) ((long) -780121280 ^ -780121277)] = new FlatLayer((int) ((long) 267213966
								^ 267213967), Blocks.bedrock);
						// Uses the six-argument overload so the grass meta reaches the Preset.
						addPreset(name, icon, meta, biome, featureList, layers);

						name = decryptString20((int) ((long) 1293591315 ^ 1293611915),
								0x573becfb5c929c9eL ^ 0x7582a6a96661f6adL ^ key);
						// Fifth preset: snow layer icon, ice plains, two features, and a snow
						// layer on top of grass, dirt, stone and bedrock.
						icon = Item.fromBlock(Blocks.snowLayer);
						biome = Biome.icePlains;
						features = new String[(int) ((long) -363654669 ^ -363654671)];
						features[(int) ((long) 1660561071 ^ 1660561071)] = decryptString21((int) ((long) -892709248
								^ -892720771), 0x7dbfa422594a72dfL ^ 0x181340574e64378dL ^ key);
						features[(int) ((long) -1369590088 ^ -1369590087)] = decryptString22((int) ((long) -1143720818
								^ -1143723269), 0x40bdd71618bfa749L ^ 0x70760131641b8382L ^ key);
						featureList = Arrays.asList(features);
						layers = new FlatLayer[(int) ((long) -1301440785 ^ -1301440790)];
						layers[(int) ((long) -1922626598 ^ -1922626598)] = new FlatLayer((int) ((long) -1790328112
								^ -1790328111), Blocks.snowLayer);
						layers[(int) ((long) 599878415 ^ 599878414)] = new FlatLayer((int) ((long) 1924321035
								^ 1924321034), Blocks.grass);
						layers[(int) ((long) 739431137 ^ 739431139)] = new FlatLayer((int) ((long) 923016396
								^ 923016399), Blocks.dirt);
						layers[(int) ((long) -184682760 ^ -184682757)] = new FlatLayer((int) ((long) 953654060
								^ 953654039), Blocks.stone);
						layers[(int) ((long) -759924 ^ -759928)] = new FlatLayer((int) ((long) 1572970063
								^ 1572970062), Blocks.bedrock);
						addPreset(name, icon, biome, featureList, layers);

						name = decryptString23((int) ((long) 1210465335 ^ 1210470355),
								0x72115bf9840706L ^ 0x49a9d63c2fa1ce5dL ^ key);
						// Sixth preset: feather icon, plains biome, two features, and grass, dirt
						// and cobblestone layers.
						icon = Items.feather;
						biome = Biome.plains;
						features = new String[(int) ((long) -34941271 ^ -34941269)];
						features[(int) ((long) 1675638502 ^ 1675638502)] = decryptString24((int) ((long) 887734464
								^ 887734077), 0x8ec700672dde35eaL ^ 0xeb6be4123af070b8L ^ key);
						features[(int) ((long) 281294821 ^ 281294820)] = decryptString25((int) ((long) -1480006494
								^ -1480000809), 0xbacbd904b2f3c9fL ^ 0x3b676bb7378b1854L ^ key);
						featureList = Arrays.asList(features);
						layers = new FlatLayer[(int) ((long) 1840975393 ^ 1840975394)];
						layers[(int) ((long) -1499778751 ^ -1499778751)] = new FlatLayer((int) ((long) -504483100
								^ -504483099), Blocks.grass);
						layers[(int) ((long) 669275449 ^ 669275448)] = new FlatLayer((int) ((long) -1300769634
								^ -1300769635), Blocks.dirt);
						layers[(int) ((long) 587501803 ^ 587501801)] = new FlatLayer((int) ((long) 1695135018
								^ 1695135016), Blocks.cobblestone);
						addPreset(name, icon, biome, featureList, layers);

						name = decryptString26((int) ((long) 2115475184 ^ 2115489020),
								0x5286576bdd9f655eL ^ 0x48a31fbe41f85e9L ^ key);
						// Seventh preset: sand icon, desert biome, six features, and sand,
						// sandstone, stone and bedrock layers.
						icon = Item.fromBlock(Blocks.sand);
						biome = Biome.desert;
						features = new String[(int) ((long) 2136566051 ^ 2136566053)];
						features[(int) ((long) 1545525736 ^ 1545525736)] = decryptString27((int) ((long) -1145583777
								^ -1145587550), 0xfcf8d31dd7248daeL ^ 0x99543768c00ac8fcL ^ key);
						features[(int) ((long) -1025824050 ^ -1025824049)] = decryptString28((int) ((long) 943457927
								^ 943462642), 0x6210c7e84da2d97L ^ 0x36eada59f87e095cL ^ key);
						features[(int) ((long) -135567139 ^ -135567137)] = decryptString29((int) ((long) 2033434745
								^ 2033450477), 0x26f8860ee19f596aL ^ 0x3a3bc34abfe75e5cL ^ key);
						features[(int) ((long) -2062139231 ^ -2062139230)] = decryptString30((int) ((long) -692495959
								^ -692509972), 0x52f053d58216dbb0L ^ 0x616bafe0b63e9a4fL ^ key);
						features[(int) ((long) -391042683 ^ -391042687)] = decryptString31((int) ((long) 224024893
								^ 224023065), 0x83ef7a1acd0c396aL ^ 0x807a92e3698e08e6L ^ key);
						features[(int) ((long) 1668027756 ^ 1668027753)] = decryptString32((int) ((long) 1322773276
								^ 1322776658), 0xfb31d8703cab80bdL ^ 0xd11056586f242946L ^ key);
						featureList = Arrays.asList(features);
						layers = new FlatLayer[(int) ((long) -697031546 ^ -697031550)];
						layers[(int) ((long) -935923776 ^ -935923776)] = new FlatLayer((int) ((long) 425937032
								^ 425937024), Blocks.sand);
						layers[(int) ((long) 2083787768 ^ 2083787769)] = new FlatLayer((int) ((long) -789381385
								^ -789381437), Blocks.sandstone);
						layers[(int) ((long) 652733655 ^ 652733653)] = new FlatLayer((int) ((long) 2145512322
								^ 2145512321), Blocks.stone);
						layers[(int) ((long) 1515352700 ^ 1515352703)] = new FlatLayer((int) ((long) 1336900729
								^ 1336900728), Blocks.bedrock);
						addPreset(name, icon, biome, featureList, layers);

						name = decryptString33((int) ((long) 744144569 ^ 744140373),
								0x33e2b4def1dbcd4fL ^ 0x205525a7640f6717L ^ key);
						// Eighth preset: redstone icon, desert biome, and sandstone, stone and
						// bedrock layers.
						icon = Items.redstone;
						biome = Biome.desert;
						layers = new FlatLayer[(int) ((long) -757437019 ^ -757437018)];
						layers[(int) ((long) -886332083 ^ -886332083)] = new FlatLayer((int) ((long) -408077331
								^ -408077351), Blocks.sandstone);
						layers[(int) ((long) 884473339 ^ 884473338)] = new FlatLayer((int) ((long) -1273989795
								^ -1273989794), Blocks.stone);
						layers[(int) ((long) 1349695467 ^ 1349695465)] = new FlatLayer((int) ((long) -893771242
								^ -893771241), Blocks.bedrock);
						// The four-argument overload passes null features, so this preset's
						// settings contain no feature entries.
						addPreset(name, icon, biome, layers);
						// Leaves the read loop once every preset is registered.
						break outer;
					}
					// Handles records of the first table. When that data runs out, it resets data,
					// length, chunk and offset, and the next iteration continues with stage zero.
					default:
						strings[count++] = value;
						if ((offset += chunk) < length)
						{
							chunk = data.charAt(offset);
							if (debugFlag) throw null;
							continue outer;
						}
						data = "";
						length = "".length();
						chunk = (int) ((long) 1318934506 ^ 1318934442);
						offset = (int) ((long) 429596434 ^ -429596435);
						break;
					}
					offset++;
					part = data.substring(offset, offset + chunk);
					// Stage zero routes the next decrypted record into the branch that finishes
					// the table and registers the presets.
					stage = (int) ((long) 2080759412 ^ 2080759412);
				}
				while (!debugFlag);
				throw null;
			}
		}
		catch (Throwable thrown)
		{
			// Any failure leaves the initializer unchanged. A checked or runtime exception
			// escaping a static initializer surfaces as ExceptionInInitializerError, and the class
			// cannot be used afterwards.
			throw rethrow(thrown);
		}
	}
}
