/*
 * Parses and writes layered flat-world presets: semicolon-separated fields for version, a
 * comma-separated layer list, a biome id and comma-separated features, each with optional
 * space-separated key=value options. parse splits the text, parseEntries and parseEntry turn each
 * layer piece into a FlatLayer with a running offset, and the biome and feature map are filled
 * into a new Descriptor; createDefault is the fallback for rejected input. toString writes the
 * same shape back, always as version 3. A few separators and names come from stringSite methods,
 * which link call sites once and decrypt entries of a static DES-encrypted table, caching each
 * result by slot.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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
import game.Block;
import game.Blocks;
import game.Biome;
import game.FlatLayer;
import __.MathUtil;

public final class Descriptor
{
	// When set, every guarded path throws a NullPointerException
	public static transient boolean disabled;
	/**
	 * Layers in list order; layout gives each one a starting offset equal to the summed sizes of
	 * the layers before it.
	 */
	private transient List entries = Lists.newArrayList();
	/**
	 * Encrypted literal table filled by the static initializer and indexed by slot in
	 * decryptLiteral.
	 */
	private static transient String[] strings;
	/**
	 * Per-class value; each method XORs it with its own constant to form the key passed to the
	 * string sites and decryptLiteral.
	 */
	private static transient long keyBase = Bootstrap2.combine(0x36672f202275f880L ^ 0x5dea9477730ee624L,
			0xd4955cfe19aafc8L ^ 0x3556df00e219abafL, MethodHandles.lookup().lookupClass())
			.update(0xc258cf0a52be636dL ^ 0xc2580405cd8384d2L);
	/**
	 * Decrypted literals by slot, filled on first use; sized to match the four-entry table.
	 */
	private static transient String[] decodedCache;
	/**
	 * Maps a lowercase feature name to its option map of String to String; parse fills it and
	 * toString writes it back.
	 */
	private transient Map attributes = Maps.newHashMap();
	/**
	 * Biome id, written by toString right after the layer list.
	 */
	private transient int index;
	/**
	 * Per-thread cipher objects keyed by thread id, so threads do not share one Cipher's state.
	 */
	private static transient Map cipherStates = new HashMap<>(13);
	
	/**
	 * Builds an 8-byte DES key from keyBase, decrypts the packed chunks into strings and allocates
	 * decodedCache; this must finish before any decryptLiteral call.
	 */
	static
	{
		try
		{
			long seed = keyBase ^ (0x342f55b12ee62bceL ^ 0x342f6cb29a9c70c8L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// 2 is Cipher.DECRYPT_MODE.
			int mode = 2;
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			// Key bytes are taken most significant first: byte i is the seed shifted left i*8
			// bits, then right 56, so 0x0102030405060708 gives bytes 01 through 08.
			keyBytes[0] = (byte) (seed >>> 56);
			for (int i = 1; i < 8; i++)
			{
				keyBytes[i] = (byte) (seed << i * 8 >>> 56);
				if (disabled) throw null;
			}
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			String[] decoded = new String[4];
			int count = 0;
			String data = "";
			int length = "".length();
			int chunkLength = 16;
			int position = -1;
			// Decrypts the length-prefixed chunks of the packed string table
			outer:
			while (true)
			{
				position++;
				// The first chunk is 16 chars; each later chunk's length is the char value stored
				// just before it.
				String chunk = data.substring(position, position + chunkLength);
				int pass = -1;
				if (disabled) throw null;
				do
				{
					String text = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					// A pass of -1 marks the first chunk; pass 0 is the stage that publishes the
					// finished table to strings.
					switch (pass)
					{
						case 0:
							decoded[count++] = text;
							if ((position += chunkLength) < length)
							{
								chunkLength = data.charAt(position);
								if (disabled) throw null;
								break;
							}
							strings = decoded;
							decodedCache = new String[4];
							if (disabled) throw null;
							break outer;
						default:
							decoded[count++] = text;
							if ((position += chunkLength) < length)
							{
								chunkLength = data.charAt(position);
								if (disabled) throw null;
								continue outer;
							}
							data = "";
							length = "".length();
							chunkLength = 16;
							position = -1;
							break;
					}
					position++;
					chunk = data.substring(position, position + chunkLength);
					pass = 0;
				}
				while (!disabled);
				throw null;
			}
		}
		catch (Throwable t)
		{
			// Checked exceptions leave unwrapped; from a static initializer a non-Error surfaces
			// as ExceptionInInitializerError.
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Example: sizes 1, 2 and 1 get offsets 0, 1 and 3; call this after changing entries so
	 * offsets stay consistent.
	 */
	public strictfp void layout()
	{
		try
		{
			int offset = 0;
			Iterator iterator = this.entries.iterator();
			if (disabled) throw null;
			while (iterator.hasNext())
			{
				FlatLayer entry = (FlatLayer) iterator.next();
				entry.setOffset(offset);
				offset += entry.getSize();
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}
	
	public static final strictfp Descriptor parse(final String text)
	{
		try
		{
			long key = keyBase ^ (0xff522dc562636639L ^ 0xff52522187a05d36L);
			// A non-null flag array switches to the unchecked parsing path
			String[] flags = FlowState.current();
			// Null text with no flags yields the default preset instead of failing on split.
			if (flags == null && text == null)
			{
				if (disabled) throw null;
				return createDefault();
			}
			// Limit -1 keeps trailing empty fields, so "3;L;1;" splits into four parts with an
			// empty last one.
			String[] parts = text.split(";", -1);
			int version;
			// A lone field has no version prefix and is read as a version 0 layer list.
			if (flags == null && parts.length == 1)
			{
				if (disabled) throw null;
				version = 0;
				if (disabled) throw null;
			}
			else
			{
				// MathUtil is given 0 as the fallback for a non-numeric version field.
				version = MathUtil.parseIntOrDefault(parts[0], 0);
			}
			if (flags == null)
			{
				// Versions outside 0 to 3 fall back to the default preset.
				if (version < 0) return createDefault();
				if (disabled) throw null;
			}
			if (version > 3)
			{
				return createDefault();
			}
			final Descriptor result = new Descriptor();
			int position;
			// The layer list sits at index 1 after a version prefix and at index 0 otherwise.
			if (flags == null && parts.length != 1)
			{
				position = 1;
			}
			else
			{
				if (flags == null)
				{
					if (disabled) throw null;
					position = 0;
					if (disabled) throw null;
				}
				else
				{
					position = parts.length;
				}
				if (disabled) throw null;
			}
			// position now points at the field after the layers, which is the biome when one is
			// present.
			final List parsedEntries = parseEntries(version, parts[position++]);
			if (flags == null)
			{
				// One bad layer makes parseEntries return null, so the whole string is rejected,
				// not just that layer.
				if (parsedEntries == null) return createDefault();
				if (disabled) throw null;
			}
			boolean empty = parsedEntries.isEmpty();
			if (flags == null)
			{
				if (empty) return createDefault();
				if (disabled) throw null;
				result.getEntries().addAll(parsedEntries);
				// Offsets are recomputed here even though parseEntries already assigned them.
				result.layout();
				// The biome stays the default id unless the version is above 0 and a biome field
				// follows the layers.
				int biome = ((Biome) Biome.DEFAULT).id;
				if (disabled) throw null;
				if (version > 0)
				{
					if (disabled) throw null;
					int count = parts.length;
					if (disabled) throw null;
					if (count > position)
					{
						if (disabled) throw null;
						biome = MathUtil.parseIntOrDefault(parts[position++], biome);
					}
				}
				result.setIndex(biome);
				if (disabled) throw null;
			}
			// Features are read only for version above 0 with a field left; otherwise the single
			// default feature below is added.
			if (version > 0)
			{
				if (flags != null) return result;
				if (disabled) throw null;
				if (parts.length > position)
				{
					if (disabled) throw null;
					// Feature names are lowercased, and each is split once at the stringSite0
					// separator into a name and an option text.
					String[] features = parts[position++].toLowerCase().split(",");
					for (int i = 0; i < features.length; i++)
					{
						final String[] feature = features[i].split(stringSite0(-834384272 ^ -834400145,
								0x804093ada4efe4b2L ^ 0xa7d0411c1c8c8717L ^ key), 2);
						final Map options = Maps.newHashMap();
						// Empty names, as from a trailing comma, are skipped; a repeated name
						// replaces the earlier option map.
						if (feature[0].length() > 0)
						{
							result.getAttributes().put(feature[0], options);
							if (disabled) throw null;
							if (feature.length > 1)
							{
								if (disabled) throw null;
								// Options are read only when the text ends with ")": that char is
								// stripped and the rest split on spaces, so "a=1 b=2)" gives {a=1,
								// b=2}, while pairs without "=" and a lone ")" add nothing.
								boolean closed = feature[1].endsWith(")");
								if (disabled) throw null;
								if (closed)
								{
									if (disabled) throw null;
									String body = feature[1];
									if (disabled) throw null;
									int bodyLength = body.length();
									if (disabled) throw null;
									if (bodyLength > 1)
									{
										body = feature[1].substring(0, feature[1].length() - 1);
										if (disabled) throw null;
										String[] settings = body.split(" ");
										for (int j = 0; j < settings.length; j++)
										{
											final String[] setting = settings[j].split("=", 2);
											if (setting.length == 2)
											{
												options.put(setting[0], setting[1]);
												if (disabled) throw null;
											}
										}
									}
								}
							}
						}
					}
					// Returning here skips the default feature, so an explicit feature list
					// replaces it.
					return result;
				}
			}
			result.getAttributes().put(stringSite1(-521054298 ^ -521057377,
					0xcc9f86d62b5e5193L ^ 0xc1c46906e8e3f013L ^ key), Maps.newHashMap());
			if (disabled) throw null;
			return result;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Pre-binds lookup, call site and name to the handle from bootstrapHandle1, collects the
	 * call's own arguments into an Object[] and casts the result to the site type; the first call
	 * therefore runs constantBootstrap.
	 */
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		MutableCallSite callSite = new MutableCallSite(type);
		try {
			MethodHandle thisBootstrap = bootstrapHandle1().asCollector(Object[].class, type.parameterCount());
			Object[] localArguments = new Object[3];
			localArguments[0] = lookup;
			localArguments[1] = callSite;
			localArguments[2] = name;
			callSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(thisBootstrap, 0, localArguments), type));
		} catch (Exception tryBootstrapExc) {
			throw new RuntimeException(" /trolmoment2313" + " : " + name + " : " + type.toString(), tryBootstrapExc);
		}
		if (disabled) throw null;
		return callSite;
	}
	
	public strictfp Map getAttributes()
	{
		return this.attributes;
	}
	
	/**
	 * Returns its argument unchanged.
	 */
	private static final strictfp Throwable passThrough(final Throwable t) {
		return t;
	}
	
	/**
	 * Decodes UTF-8-style bytes: below 192 gives one char, 192 to 223 starts a two-byte char, and
	 * 224 and up a three-byte char only when two more bytes remain. Example: C3 A9 gives
	 * (3<<6)|0x29 = 0xE9, and E2 82 AC gives 0x2000|0x80|0x2C = 0x20AC; the result is trimmed to
	 * the chars produced.
	 */
	private static final strictfp String bytesToString(final byte[] array) {
		int len, strLen = 0;
		char[] str = new char[len = array.length];
		for (int i = 0; i < len; i++) {
			int b;
			if ((b = 255 & array[i]) < 192) {
				str[strLen++] = (char) b;
				if (disabled) throw null;
			} else if (b < 224) {
				char c = (char) ((char) (b & 31) << 6);
				i++;
				char c2 = (char) (c | (char) (array[i] & 63));
				str[strLen++] = c2;
				if (disabled) throw null;
			} else if (i < len - 2) {
				char c = (char) ((char) (b & 15) << 12);
				i++;
				char c2 = (char) (c | (char) (array[i] & 63) << 6);
				i++;
				char c3 = (char) (c2 | (char) (array[i] & 63));
				str[strLen++] = c3;
			}
			if (disabled) throw null;
		}
		return new String(str, 0, strLen);
	}
	
	/**
	 * arguments[0] is the Integer index and arguments[1] the Long key; once decrypted, the site is
	 * retargeted to a constant that ignores its (int, long) inputs, so later calls skip
	 * decryption.
	 */
	private static final strictfp Object constantBootstrap(final MethodHandles.Lookup lookup, final MutableCallSite callSite,
			final String name, final Object[] arguments) {
		String result = decryptLiteral(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
		MethodHandle thisBootstrap = MethodHandles.constant(String.class, result);
		Class[] types = new Class[2];
		types[0] = int.class;
		types[1] = long.class;
		callSite.setTarget(MethodHandles.dropArguments(thisBootstrap, 0, types));
		return result;
	}
	
	/**
	 * Reads one layer as an optional count, then the block: numeric "id:meta" before version 3 and
	 * names from version 3 on. Any parse failure returns null, which makes the caller reject the
	 * whole list.
	 */
	private static final strictfp FlatLayer parseEntry(final int version, final String text, final int offset) {
		try {
			long key = keyBase ^ (0x4e341390976b6aebL ^ 0x4e340c5b00c97c1eL);
			final String[] split;
			if (version >= 3) {
				split = text.split(stringSite2(126990222 ^ 126996449,
						0xbf4af381b31c0bb4L ^ 0xe9244725bee5e39aL ^ key), 2);
				if (disabled) throw null;
			} else {
				split = text.split("", 2);
			}
			int count = 1;
			int meta = 0;
			if (split.length == 2) {
				try {
					count = Integer.parseInt(split[0]);
					// Caps the layer at height 256: at offset 250 a count of 10 becomes 6, and an
					// offset above 256 gives a negative count that is then set to 0.
					if (offset + count >= 256) {
						count = 256 - offset;
					}
				} catch (Throwable t) {
					return null;
				}
				if (count < 0) {
					count = 0;
					if (disabled) throw null;
				}
			}
			Block block;
			try {
				final String blockText = split[split.length - 1];
				if (version < 3) {
					final String[] parts = blockText.split(":", 2);
					if (parts.length > 1) {
						meta = Integer.parseInt(parts[1]);
					}
					block = Block.byId(Integer.parseInt(parts[0]));
					if (disabled) throw null;
				} else {
					// First tries the first two parts as one namespaced name, so "ns:stone:1"
					// gives byName("ns:stone") with meta 1; if that fails, "stone:1" is retried as
					// byName("stone") with meta 1.
					final String[] parts = blockText.split(":", 3);
					if (parts.length > 1) {
						block = Block.byName(parts[0] + ":" + parts[1]);
						if (disabled) throw null;
					} else {
						block = null;
					}
					if (block != null) {
						if (parts.length > 2) {
							if (disabled) throw null;
							meta = Integer.parseInt(parts[2]);
							if (disabled) throw null;
						} else {
							meta = 0;
						}
						if (disabled) throw null;
					} else {
						block = Block.byName(parts[0]);
						if (block != null) {
							if (parts.length > 1) {
								if (disabled) throw null;
								meta = Integer.parseInt(parts[1]);
								if (disabled) throw null;
							} else {
								meta = 0;
							}
						}
					}
					if (block == null) {
						return null;
					}
				}
				// The empty block always gets meta 0.
				if (block == Blocks.EMPTY) {
					meta = 0;
				}
				if (meta > 15) {
					if (disabled) throw null;
				}
			} catch (Throwable t) {
				return null;
			}
			// Meta outside 0 to 15 is reset to 0, not rejected.
			if (meta < 0 || meta > 15) {
				meta = 0;
				if (disabled) throw null;
			}
			final FlatLayer entry = new FlatLayer(version, count, block, meta);
			entry.setOffset(offset);
			return entry;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * The slot mixes index with the low 15 bits of key and a fixed constant; each slot is
	 * decrypted once and then served from decodedCache.
	 */
	private static final strictfp String decryptLiteral(final int index, final long key) {
		try {
			int slot = index ^ (int) (key & 0x7FFF) ^ 5363;
			if (decodedCache[slot] == null) {
				Object[] cached;
				lookup: {
					try {
						Long threadId = Thread.currentThread().getId();
						cached = (Object[]) cipherStates.get(threadId);
						if (cached != null) {
							break lookup;
						}
						cached = new Object[3];
						cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cached[1] = SecretKeyFactory.getInstance("DES");
						cached[2] = new IvParameterSpec(new byte[8]);
						cipherStates.put(threadId, cached);
					} catch (Exception e) {
						throw new RuntimeException(" /trolmoment2313", e);
					}
					if (disabled) throw null;
				}
				byte[] full = new byte[8];
				// Same most-significant-first key byte layout as the static initializer.
				full[0] = (byte) (key >>> 56);
				for (int i = 1; i < 8; i++) {
					full[i] = (byte) (key << i * 8 >>> 56);
					if (disabled) throw null;
				}
				final DESKeySpec spec = new DESKeySpec(full);
				final SecretKey secret = ((SecretKeyFactory) cached[1]).generateSecret(spec);
				((Cipher) cached[0]).init(2, secret, (IvParameterSpec) cached[2]);
				// ISO-8859-1 maps each char of the stored string to exactly one byte, giving back
				// the raw ciphertext.
				final byte[] bytes = strings[slot].getBytes("ISO-8859-1");
				decodedCache[slot] = bytesToString(((Cipher) cached[0]).doFinal(bytes));
			}
			return decodedCache[slot];
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Splits the layer field on commas and passes each piece the running offset, so pieces of size
	 * 1 and 2 start at 0 and 1; null or empty text, or any bad piece, returns null.
	 */
	private static final strictfp List parseEntries(final int version, final String text) {
		try {
			long key = keyBase ^ (0x77b64b0c4389cc99L ^ 0x77b626f0159462cfL);
			if (text == null || text.length() < 1) {
				return null;
			}
			if (disabled) throw null;
			final List newArrayList = Lists.newArrayList();
			final String[] pieces = text.split(",");
			int offset = 0;
			if (disabled) throw null;
			for (final String piece : pieces) {
				final FlatLayer entry = parseEntry(version, piece, offset);
				if (entry == null) {
					return null;
				}
				newArrayList.add(entry);
				offset += entry.getSize();
			}
			return newArrayList;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	public strictfp int getIndex()
	{
		return this.index;
	}
	
	public strictfp List getEntries()
	{
		return this.entries;
	}

	// The flat chunk generator and the preset screen call these under other names.
	public static final strictfp Descriptor fromString(final String text)
	{
		return parse(text);
	}

	public strictfp List getLayers()
	{
		return getEntries();
	}

	public strictfp Map getOptions()
	{
		return getAttributes();
	}

	public strictfp Map getFeatures()
	{
		return getAttributes();
	}

	public strictfp void setBiome(final int biome)
	{
		setIndex(biome);
	}

	public strictfp void updateLayers()
	{
		layout();
	}
	
	/**
	 * Always writes version 3, then FlatLayer strings joined by commas, ";" and the biome id, then
	 * features as name(k=v k=v) joined by commas, or a trailing ";" when there are none. Example:
	 * one feature x with {a=1} gives "3;A,B;1;x(a=1)". Feature and option order follows the map's
	 * iteration order.
	 */
	@Override
	public strictfp String toString() {
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append(3);
			sb.append(";");
			if (disabled) throw null;
			for (int n = 0; n < this.entries.size(); ++n) {
				if (n > 0) {
					sb.append(",");
					if (disabled) throw null;
				}
				sb.append(((FlatLayer) this.entries.get(n)).toString());
			}
			sb.append(";");
			sb.append(this.index);
			if (!this.attributes.isEmpty()) {
				if (disabled) throw null;
				sb.append(";");
				int n = 0;
				Iterator iterator = this.attributes.entrySet().iterator();
				if (disabled) throw null;
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					if (n++ > 0) {
						sb.append(",");
						if (disabled) throw null;
					}
					sb.append(((String) entry.getKey()).toLowerCase());
					final Map map = (Map) entry.getValue();
					if (!map.isEmpty()) {
						sb.append("(");
						int n2 = 0;
						Iterator iterator2 = map.entrySet().iterator();
						if (disabled) throw null;
						while (iterator2.hasNext()) {
							Map.Entry entry2 = (Map.Entry) iterator2.next();
							if (n2++ > 0) {
								sb.append(" ");
								if (disabled) throw null;
							}
							sb.append((String) entry2.getKey());
							sb.append("=");
							sb.append((String) entry2.getValue());
						}
						sb.append(")");
						if (disabled) throw null;
					}
				}
				if (disabled) throw null;
			}
			else {
				sb.append(";");
			}
			return sb.toString();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Three layers built with FlatLayer(int, Block), laid out, with the default biome and a single
	 * feature named by stringSite3 with no options; parse returns this for any rejected input.
	 */
	public static final strictfp Descriptor createDefault()
	{
		long key = keyBase ^ (0x733b7a369ba37f00L ^ 0x733b0de57605d66cL);
		final Descriptor descriptor = new Descriptor();
		descriptor.setIndex(((Biome) Biome.DEFAULT).id);
		descriptor.getEntries().add(new FlatLayer(1, Blocks.BOTTOM));
		descriptor.getEntries().add(new FlatLayer(2, Blocks.FILLER));
		descriptor.getEntries().add(new FlatLayer(1, Blocks.SURFACE));
		descriptor.layout();
		descriptor.getAttributes().put(stringSite3(1315133867 ^ 1315115749,
				0x3e5b3022c30ac378L ^ 0x6b2cb02724fe27edL ^ key), Maps.newHashMap());
		return descriptor;
	}
	
	public strictfp void setIndex(final int index)
	{
		this.index = index;
	}
	
	/**
	 * The cast to T is erased, so checked throwables propagate undeclared; the return type lets
	 * callers write throw.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
	
	/**
	 * Links the site once into Linkage cell 0; a LinkageError is cached as well and rethrown on
	 * each call. invokeExact needs the target typed exactly (int, long)String.
	 */
	private static String stringSite0(int i, long l) {
		Linkage linkage = (Linkage) Linkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(0, Linkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError error) {
				linkage = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
		}
		catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Resolves a static method of this class with bootstrapType into cell 1; reflective failures
	 * are converted by failure and cached.
	 */
	private static MethodHandle bootstrapHandle0() {
		Linkage linkage = (Linkage) Linkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Descriptor.class, "", bootstrapType()), null);
			}
			catch (ReflectiveOperationException roe) {
				linkage = Linkage.keep(1, null, Linkage.failure(roe));
			}
			catch (LinkageError error) {
				linkage = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linkage.get();
	}
	
	/**
	 * The standard invokedynamic bootstrap shape: (Lookup, String, MethodType) returning CallSite.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] array;
		array = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, array);
	}
	
	/**
	 * Matches the (int, long) arguments passed by every stringSite method.
	 */
	private static MethodType stringType() {
		Class<?>[] array;
		array = new Class[]{Integer.TYPE, Long.TYPE};
		return MethodType.methodType(String.class, array);
	}
	
	/**
	 * Same as stringSite0, using cell 2.
	 */
	private static String stringSite1(int i, long l) {
		Linkage linkage = (Linkage) Linkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(2, Linkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError error) {
				linkage = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
		}
		catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Same as bootstrapHandle0, but resolves with constantType into cell 3; bootstrap uses this
	 * handle.
	 */
	private static MethodHandle bootstrapHandle1() {
		Linkage linkage = (Linkage) Linkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(3, MethodHandles.lookup().findStatic(Descriptor.class, "", constantType()), null);
			}
			catch (ReflectiveOperationException roe) {
				linkage = Linkage.keep(3, null, Linkage.failure(roe));
			}
			catch (LinkageError error) {
				linkage = Linkage.keep(3, null, error);
			}
		}
		return (MethodHandle) linkage.get();
	}
	
	/**
	 * Matches constantBootstrap's parameters: lookup, call site, name and the collected arguments.
	 */
	private static MethodType constantType() {
		Class<?>[] array;
		array = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, array);
	}
	
	/**
	 * Same as stringSite0, using cell 4.
	 */
	private static String stringSite2(int i, long l) {
		Linkage linkage = (Linkage) Linkage.cells.get(4);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(4, Linkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError error) {
				linkage = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
		}
		catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Same as stringSite0, using cell 5.
	 */
	private static String stringSite3(int i, long l) {
		Linkage linkage = (Linkage) Linkage.cells.get(5);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(5, Linkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError error) {
				linkage = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
		}
		catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Holds either a linked value or the LinkageError from linking it; cells 0, 2, 4 and 5 hold
	 * call sites and cells 1 and 3 hold method handles.
	 */
	private static final class Linkage {
		// ----- LNK HOLDER -----
		// (hold linkage results)
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
		final Object value;
		final LinkageError error;
		
		Linkage(Object val, LinkageError err) {
			value = val;
			error = err;
		}
		
		/**
		 * compareAndSet keeps only the first result stored, and the read-back makes racing threads
		 * all use that same one.
		 */
		static Linkage keep(int i, Object val, LinkageError err) {
			cells.compareAndSet(i, null, new Linkage(val, err));
			return (Linkage) cells.get(i);
		}
		
		/**
		 * A cached failure is rethrown on every use, not retried.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			
			return value;
		}
		
		// ----- LNK RUNTIME -----
		static Object site(MethodHandle bootstrapHandle, Object... staticArguments) {
			try {
				Object csite = bootstrapHandle.invokeWithArguments(staticArguments);
				if (!(csite instanceof CallSite)) {
					throw new ClassCastException();
				}
				
				if (!((CallSite) csite).getTarget().type().equals(staticArguments[2])) {
					throw new WrongMethodTypeException();
				}
				
				return csite;
			}
			catch (Error err) {
				throw err;
			}
			catch (Throwable err2) {
				throw new BootstrapMethodError((Throwable) err2);
			}
		}
		
		/**
		 * Needs a handle whose first parameter is Lookup and that takes at least two parameters;
		 * the result is passed through an identity handle of the class in staticArguments[2].
		 */
		static Object constant(MethodHandle bootstrapHandle, Object... staticArguments) {
			try {
				if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				
				return MethodHandles.identity((Class<?>) staticArguments[2]).invoke(bootstrapHandle.invokeWithArguments(staticArguments));
			}
			catch (Error err) {
				throw err;
			}
			catch (Throwable err2) {
				throw new BootstrapMethodError((Throwable) err2);
			}
		}
		
		/**
		 * Returns the cause when it is already a LinkageError; otherwise picks the closest error
		 * type, so NoSuchMethodException becomes NoSuchMethodError, with
		 * IncompatibleClassChangeError as the fallback.
		 */
		static LinkageError failure(ReflectiveOperationException roe) {
			LinkageError cr;
			
			if (roe.getCause() instanceof LinkageError) {
				return LinkageError.class.cast(roe.getCause());
			}
			
			cr = new IncompatibleClassChangeError(roe.getMessage());
			
			if (roe instanceof IllegalAccessException) {
				cr = new IllegalAccessError(roe.getMessage());
			}
			
			if (roe instanceof NoSuchMethodException) {
				cr = new NoSuchMethodError(roe.getMessage());
			}
			
			if (roe instanceof NoSuchFieldException) {
				cr = new NoSuchFieldError(roe.getMessage());
			}
			
			cr.initCause((roe.getCause() == null) ? roe : roe.getCause());
			
			return cr;
		}
		
		/**
		 * Same erased-cast rethrow as sneakyThrow.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
			throw (T) thr;
		}
	}
}
