/*
 * Converts between JSON and EntrySection objects for Gson: parse reads a JSON object into an
 * EntrySection holding a list of SectionEntry items, and serializeValue writes one back. The
 * property names and validation messages are not literals; each comes from a stringConstN helper.
 * That helper lazily links a MutableCallSite through bootstrap. On first call the site's target
 * runs bootstrapConstant, which gets the text from decryptString (a DES/CBC entry of stringTable)
 * and then pins the site to that constant. The static initializer must finish first, because it
 * fills stringTable, decodedCache and perThreadCiphers. CallSiteLinkage stores each linked site,
 * or its linking error, in one of 28 atomic cells, and the first value stored in a cell wins.
 */
package core;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.Validate;
import util.JsonHelper;
import game.NamedDeserializer;

/**
 * Serves as both the Gson deserializer (through NamedDeserializer) and the serializer, so one
 * registered instance handles both directions of EntrySection.
 */
final public class EntrySectionSerializer extends NamedDeserializer
		implements
		    JsonSerializer<Object>
{
	/**
	 * stringTable holds the encrypted entries built by the static initializer. decodedCache holds
	 * decryptString's results at the same indices, and a null slot means not yet decoded.
	 */
	private static transient String[] decodedCache, stringTable;
	/**
	 * Maps a thread id to that thread's Object[] of Cipher, SecretKeyFactory and IvParameterSpec,
	 * so a Cipher instance is never shared between threads inside decryptString.
	 */
	private static transient Map perThreadCiphers;
	/**
	 * Base key derived once from Bootstrap2 and this class. Every method XORs its own constant
	 * into it, and the result is passed as the key argument of the string lookups, so changing
	 * seedKey changes every decoded string.
	 */
	private static transient long seedKey = Bootstrap2.combine(0x552b92b0b121edccL ^ 0x704763a5ec652817L,
	        0x2acbdcc7d9c4e7cL ^ 0x64c8e1e83ae06d4fL, MethodHandles.lookup().lookupClass())
	        .update(0x6827b1cf532e4503L ^ 0x6827e64d1f0e4e4fL);
	/**
	 * While false, none of the `if (debugFlag) throw` guards spread through the class fire.
	 * Setting it makes each guarded path throw NullPointerException.
	 */
	public static transient boolean debugFlag = false;
	/**
	 * Runs once at class load and must complete before any stringConstN lookup, because
	 * decryptString indexes stringTable and decodedCache.
	 */
	static
	{
		try
		{
			// Created empty here and filled lazily by decryptString, one entry per calling thread.
			perThreadCiphers = new HashMap((int) (1132262510L ^ 1132262499L));
			// The key for this bulk pass comes from seedKey and a constant of its own, separate
			// from the per-call keys used by decryptString.
			long key = seedKey ^ (0xb90d1d81efb3ddf1L ^ 0xb90d1baef4fb9de3L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) (1116450758L ^ 1116450756L);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// Builds the 8-byte DES key from the 64-bit long. The first byte is an unsigned right
			// shift of key, and each later byte shifts key left by a multiple of i and then
			// unsigned-right, taking a different slice.
			byte[] keyBytes = new byte[(int) (-2056700530L ^ -2056700538L)];
			keyBytes[(int) (272609235L ^ 272609235L)] = (byte) (int) (key >>> (int) (1237564279L ^ 1237564239L));
			for (int i = (int) (1151659773L ^ 1151659772L); i < (int) (363241403L ^ 363241395L); i++)
			{
				keyBytes[i] = (byte) (int) (key << i * (int) (-259775446L ^ -259775454L)
				        >>> (int) (-206621875L ^ -206621835L));
				if (debugFlag) throw new NullPointerException();
			}
			// The IV is a zero-filled byte array, so the CBC chain starts the same way for every
			// chunk.
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
			        new IvParameterSpec(new byte[(int) (985375256L ^ 985375248L)]));

			// COUNT sizes the entry array, and counter is the next free slot in it.
			final int COUNT = (int) (1326026727L ^ 1326026736L);
			String[] array = new String[COUNT];
			int counter = (int) (-1094256008L ^ -1094256008L);
			String DATA = "";
			int dataLength = DATA.length();

			// charPre is the length of the current chunk, and dataPointer starts one before the
			// first read, because each pass increments it before taking the substring.
			int charPre = (int) (315703420L ^ 315703388L);
			int dataPointer = (int) (1047816205L ^ -1047816206L);

			// Each chunk is prefixed by its length; the first chunk has a fixed length.
			OUTERMOST_LOOP:
			while (true)
			{
				dataPointer++;
				// Takes exactly charPre characters after the pointer. Each character stands for
				// one byte, since the chunk is turned back into bytes with ISO-8859-1 before the
				// cipher sees it.
				String dataIteration = DATA.substring(dataPointer, dataPointer + charPre);
				int phase = (int) (-1654827508L ^ 1654827507L);
				if (debugFlag) throw new NullPointerException();
				do
				{
					// Each chunk is run through the cipher on its own and turned into text by
					// bytesToString. intern() lets equal results share one String instance.
					String decoded = bytesToString(cipher.doFinal(dataIteration.getBytes("ISO-8859-1"))).intern();
					switch (phase)
					{
						case 0:
							// After storing the entry, the pointer jumps past the chunk. If data
							// remains, the character at the new position is read as the next
							// chunk's length.
							array[counter++] = decoded;
							if ((dataPointer += charPre) < dataLength)
							{
								charPre = DATA.charAt(dataPointer);
								if (debugFlag) throw new NullPointerException();
								break;
							}
							// At the end of the data in phase 0, the collected entries become
							// stringTable and an empty decodedCache is allocated, which ends
							// initialization.
							stringTable = array;
							decodedCache = new String[(int) (671833077L ^ 671833058L)];
							if (debugFlag) throw new NullPointerException();
							break OUTERMOST_LOOP;
						default:
							// In the other phase, running out of data loads a second data block
							// with its own start length and pointer. The trailing statements of
							// the do-loop then read from it in phase 0.
							array[counter++] = decoded;
							if ((dataPointer += charPre) < dataLength)
							{
								charPre = DATA.charAt(dataPointer);
								if (debugFlag) throw new NullPointerException();
								continue OUTERMOST_LOOP;
							}
							DATA = "";
							dataLength = DATA.length();
							charPre = (int) (-417178378L ^ -417178410L);
							dataPointer = (int) (1587518601L ^ -1587518602L);
							break;
					}
					dataPointer++;
					dataIteration = DATA.substring(dataPointer, dataPointer + charPre);
					// Switching to phase 0 means the next end of data finishes initialization
					// instead of loading another block.
					phase = (int) (-680690783L ^ -680690783L);
				}
				while (!debugFlag);
				throw new NullPointerException();
			}
		}
		catch (Throwable __x)
		{
			// rethrow lets any checked exception from the cipher or encoding escape the
			// initializer unchanged, without being declared.
			throw rethrow(__x);
		}
	}
	public EntrySectionSerializer()
	{}
	/**
	 * Gson's entry point. It delegates to parse, whose return type narrows the result to
	 * EntrySection.
	 */
	public strictfp Object deserialize(final JsonElement jsonElement, final Type type,
	        final JsonDeserializationContext jsonDeserializationContext)
	        throws JsonParseException
	{
		return parse(jsonElement, type, jsonDeserializationContext);
	}
	@Override
	public strictfp String getName()
	{
		// The registered name is one of the decoded strings. The key argument mixes seedKey with
		// constants, so it only decodes correctly with the seedKey computed at class load.
		return stringConst0((int) (-2137664775L ^ -2137660666L),
		        0x6ae581715621d169L ^ 0x42631e7ef7b7e8e0L ^ (seedKey
		                ^ (0x89d82dee5beb8c85L ^ 0x89d81be5949d742eL)));
	}
	/**
	 * Returns a SectionEntry for a primitive or object element and null for any other kind, such
	 * as an array or JSON null. parse drops those nulls.
	 */
	private strictfp SectionEntry parseElement(final int id, final JsonElement elem)
	{
		// This method's own key is derived once and XORed into each stringConst call's key
		// argument below.
		long key = seedKey ^ (0x62cf255fd813f871L ^ 0x62cf058e46884a5aL);
		try
		{
			// A primitive element becomes a single-value entry. The error label passed to asInt is
			// a decoded prefix followed by the element's index and "]", so a failure points at the
			// element's position in the array.
			if (elem.isJsonPrimitive()) return new SectionEntry(JsonHelper.asInt(elem,
			        new StringBuilder(
			                stringConst1((int) (-1392312164L ^ -1392293780L), 0xa41ab75e611e539dL
			                        ^ 0xf73d088ce65c598eL ^ key))
			                                .append(id).append("]").toString()));
		}
		catch (JsonParseException x)
		{
			throw unwrap(x);
		}
		if (elem.isJsonObject())
		{
			// The same index-tagged label is used when the element is read as an object.
			JsonObject obj = JsonHelper.asJsonObject(elem,
			        new StringBuilder(
			                stringConst2((int) (-737945843L ^ -737960276L), 0x1fb7e8d661190745L
			                        ^ 0x385b33442e520c05L ^ key))
			                                .append(id).append("]").toString());
			// The version property is optional. When it is absent, the constant default given as
			// the third argument is used.
			int version = JsonHelper.getInt(obj,
			        stringConst3((int) (-38424032L ^ -38404565L), 0xf97c4f9c7997716eL
			                ^ 0xdd81d94ea2faff9dL ^ key), (int) (312067826L ^ -312067827L));
			try
			{
				// The version is range-checked only when the key tested here is present. An
				// explicit value outside the bounds throws IllegalArgumentException from Validate.
				if (obj.has(stringConst4((int) (1359027172L ^ 1359042543L),
				        0x5b00ffdf232bb4d9L ^ 0x7ffd690df8463a2aL ^ key)))
					org.apache.commons.lang3.Validate.inclusiveBetween(
					        0x3a92d3185469429cL ^ 0x3a92d3185469429dL,
					        0x3d15dec545a7bdcbL ^ 0x3d15dec53a584234L, version,
					        stringConst5((int) (837196652L ^ 837221425L),
					                0xc466229441cd519bL ^ 0xc085676d6199743dL ^ key));
			}
			catch (JsonParseException x)
			{
				throw unwrap(x);
			}
			if (debugFlag) throw new NullPointerException();
			// The chance property is read without a default, so it must be present. It is then
			// bounded by Validate.
			int chance = JsonHelper.getInt(obj,
			        stringConst6((int) (1238656793L ^ 1238632388L), 0x4689852d8553b9eaL
			                ^ 0x796fc2a2aa349bceL ^ key));
			org.apache.commons.lang3.Validate.inclusiveBetween(
			        0xcc341cf82aceb120L ^ 0xcc341cf82aceb120L,
			        0x828ea3e4a6496409L ^ 0x828ea3e4d9b69bf6L, chance,
			        stringConst7((int) (981133819L ^ 981108919L),
			                0x7e308eebe57a7fd0L ^ 0x43f5b53e9c2dc7bL ^ key));
			// An object element yields an entry with both chance and version, unlike the
			// one-argument form used for primitives.
			return new SectionEntry(chance, version);
		}
		return null;
	}
	// Decrypts the table entry picked by both arguments once and caches the result.
	private static final strictfp String decryptString(final int COUNT, final long key)
	{
		try
		{
			// The slot index comes from COUNT XORed with the low bits of key, masked by a
			// constant, and XORed with another constant. Different (COUNT, key) pairs can
			// therefore share a slot, and they then share the cached text.
			int dataPointer = COUNT
			        ^ (int) (key & (0x9101ba159ef109d5L ^ 0x9101ba159ef1762aL))
			        ^ (int) (270878862L ^ 270879117L);

			// Only the first lookup of a slot pays for cipher setup and decryption. Later lookups
			// return decodedCache directly.
			if (decodedCache[dataPointer] == null)
			{
				Object[] ciphersetArray = null;
				try
				{
					// Cipher objects are not thread-safe, so each thread gets its own set, keyed
					// by thread id. Two threads may still decode the same slot at once, and both
					// write an equal value.
					Long threadID = Thread.currentThread().getId();
					if ((ciphersetArray = (Object[]) perThreadCiphers.get(threadID)) == null)
					{
						// The per-thread array holds the Cipher, the SecretKeyFactory and a zero
						// IV at fixed positions, which the casts further down rely on.
						ciphersetArray = new Object[(int) (-1734754809L ^ -1734754812L)];
						ciphersetArray[(int) (-726852607L ^ -726852607L)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						ciphersetArray[(int) (-1028406359L ^ -1028406360L)] = SecretKeyFactory.getInstance("DES");
						ciphersetArray[(int) (-4892323L ^ -4892321L)] = new IvParameterSpec(
						        new byte[(int) (-93307216L ^ -93307208L)]);
						perThreadCiphers.put(threadID, ciphersetArray);
					}
				}
				catch (Exception x)
				{
					throw new RuntimeException(" /trolmoment156", x);
				}
				if (debugFlag) throw new NullPointerException();

				// Same key-byte layout as in the static initializer, but built from this call's
				// key, so each string can use a different DES key.
				byte[] keyBytes = new byte[(int) (-1366271287L ^ -1366271295L)];
				keyBytes[(int) (-73346290L ^ -73346290L)] = (byte) (int) (key >>> (int) (2107344231L ^ 2107344223L));
				for (int i = (int) (32137362L ^ 32137363L); i < (int) (802247935L ^ 802247927L); i++)
				{
					keyBytes[i] = (byte) (int) (key << i * (int) (641057971L ^ 641057979L)
					        >>> (int) (-1355114721L ^ -1355114713L));
					if (debugFlag) throw new NullPointerException();
				}
				DESKeySpec keyspec = new DESKeySpec(keyBytes);
				SecretKey desKey = ((SecretKeyFactory) ciphersetArray[(int) (1349484211L ^ 1349484210L)])
				        .generateSecret(keyspec);
				((Cipher) ciphersetArray[(int) (955973732L ^ 955973732L)]).init((int) (-2015705438L ^ -2015705440L),
				        desKey, (IvParameterSpec) ciphersetArray[(int) (581268730L ^ 581268728L)]);
				// The stored entry is read back as ISO-8859-1 bytes, which reverses the
				// one-character-per-byte packing used when the table was built.
				byte[] encrypted = stringTable[dataPointer].getBytes("ISO-8859-1");
				decodedCache[dataPointer] = bytesToString(
				        ((Cipher) ciphersetArray[(int) (1197214939L ^ 1197214939L)]).doFinal(encrypted));
			}
			return decodedCache[dataPointer];
		}
		catch (Throwable __x)
		{
			throw rethrow(__x);
		}
	}
	// Decodes one-, two- and three-byte UTF-8 style sequences into chars.
	private static final strictfp String bytesToString(final byte[] bytes)
	{
		// count is the write position in charArray. idx walks the bytes, and a multi-byte sequence
		// advances it inside its branch.
		int count = (int) (1650377313L ^ 1650377313L);
		int length;
		// The char buffer is sized to the byte count, since no branch emits more chars than it
		// consumes bytes.
		char[] charArray = new char[length = bytes.length];
		int idx = (int) (1881380493L ^ 1881380493L);
		while (idx < length)
		{
			int first;
			// first is the current byte masked to an unsigned value. Values under the threshold
			// are copied as one char.
			if ((first = (int) (1009876403L ^ 1009876300L) & bytes[idx])
			        < (int) (-1953269792L ^ -1953269984L))
			{
				charArray[count++] = (char) first;
				if (debugFlag) throw new NullPointerException();
			}
			else
			{
				if (first < (int) (1428692189L ^ 1428692029L))
				{
					// In the two-byte form, low bits of the lead byte are shifted up and combined
					// with the masked bits of the following byte.
					charArray[count++] = (char) (((char) (((char) first)
							& (int) (447258799L ^ 447258800L)) << (int) (493524660L ^ 493524658L))
							| ((char) (bytes[++idx] & (int) (694097439L ^ 694097440L))));
					if (debugFlag) throw new NullPointerException();
				}
				else
				{
					// The three-byte form is built only when at least two more bytes remain.
					// Otherwise nothing is written for this lead byte, and idx still moves on.
					if (idx < (length - (int) (-187103657L ^ -187103659L)))
						charArray[count++] = (char) (((((char) first)
								& (int) (-2092641224L ^ -2092641225L)) << (int) (390330585L ^ 390330581L))
								| ((char) (bytes[++idx] & (int) (-2071066850L ^ -2071066847L))
										<< (int) (-1822630941L ^ -1822630939L)) | ((char) (bytes[++idx] & (int) (-2012928015L ^ -2012928050L))));
				}
			}
			++idx;
			if (debugFlag) throw new NullPointerException();
		}
		// Only the filled part of the buffer becomes the String, so multi-byte sequences shrink
		// the result.
		return new String(charArray, (int) (1307482947L ^ 1307482947L), count);
	}
	public strictfp JsonElement serializeValue(final EntrySection stbd, final Type type,
	        final JsonSerializationContext jsc)
	{
		// This method's own key, XORed into each property-name lookup below.
		long key = seedKey ^ (0xd6ed3e5a538c555aL ^ 0xd6ed1f71bb54196cL);
		JsonObject root = new JsonObject();
		try
		{
			// The primary value is always written. The secondary and tertiary values are written
			// only when they differ from the sentinel compared against, which keeps default-valued
			// fields out of the JSON.
			root.addProperty(
			        stringConst8((int) (-1655458024L ^ -1655464584L), 0x14297f4eb664aa80L
			                ^ 0x493c409fb82abc1dL ^ key), Integer.valueOf(stbd.getPrimary()));
			if (stbd.getSecondary() != (int) (-820831216L ^ 820831215L))
				root.addProperty(stringConst9((int) (-731828435L ^ -731836460L),
				        0x57b499a60dc290d1L ^ 0x2a6a9b5f225b8ccfL ^ key),
				        Integer.valueOf(stbd.getSecondary()));
		}
		catch (JsonParseException x)
		{
			throw unwrap(x);
		}
		if (debugFlag) throw new NullPointerException();
		try
		{
			if (stbd.getTertiary() != (int) (-2015738914L ^ 2015738913L))
				root.addProperty(
				        stringConst10((int) (-585545627L ^ -585540250L), 0x289b480326303cacL
				                ^ 0x6b0e96ddb2bd1540L ^ key), Integer.valueOf(stbd.getTertiary()));
		}
		catch (JsonParseException x)
		{
			throw unwrap(x);
		}
		if (debugFlag) throw new NullPointerException();
		// The detail array is written only for a non-empty section, so an empty one produces no
		// array property at all.
		if (stbd.size() > (int) (-1328031806L ^ -1328031806L))
		{
			JsonArray detail = new JsonArray();
			int index = (int) (-1328031806L ^ -1328031806L);
			if (debugFlag) throw new NullPointerException();
			while (index < stbd.size())
			{
				// An index with detail becomes an object holding its secondary and tertiary
				// values. Any other index becomes a bare number, its secondary value only.
				if (stbd.hasDetail(index))
				{
					JsonObject box = new JsonObject();
					box.addProperty(
					        stringConst12((int) (-2027829913L ^ -2027839272L),
					                0x31a3de76aa473e70L ^ 0xc49686f85c1e737L ^ key),
					        Integer.valueOf(stbd.getSecondary(index)));
					box.addProperty(
					        stringConst13((int) (-1620138642L ^ -1620122999L),
					                0x610b8956c86fb8e5L ^ 0x437917947dde43e1L ^ key),
					        Integer.valueOf(stbd.getTertiary(index)));
					// Elements are appended in index order, so position i in the array matches
					// index i of the section when parsed back.
					detail.add(box);
					if (debugFlag) throw new NullPointerException();
				}
				else
				{
					detail.add(new JsonPrimitive(Integer.valueOf(stbd.getSecondary(index))));
				}
				index++;
			}
			try
			{
				root.add(stringConst11((int) (1145891154L ^ 1145891012L),
				        0xf14a927a1015b230L ^ 0xf957b5de90fd0f46L ^ key), detail);
			}
			catch (JsonParseException x)
			{
				throw unwrap(x);
			}
			if (debugFlag) throw new NullPointerException();
		}
		return root;
	}
	/**
	 * Returns its argument unchanged, so `throw unwrap(x)` rethrows the caught exception as is.
	 */
	private static final strictfp RuntimeException unwrap(final RuntimeException __x)
	{
		return __x;
	}
	/**
	 * The first invocation of a linked string site lands here with the site's own arguments in
	 * __args: the int index first, then the long key.
	 */
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup __lookup,
	        final MutableCallSite __mc, final String __x, final Object[] __args)
	{
		// The decoded text depends only on the first call's arguments. Later calls through the
		// same site get this value whatever arguments they pass.
		String value = decryptString(((Integer) __args[(int) (1322321933L ^ 1322321933L)]).intValue(),
		        ((Long) __args[(int) (1777936755L ^ 1777936754L)]).longValue());
		// A constant handle is adapted to the site's (int, long) shape by dropping those two
		// leading arguments. Setting it as the target turns every later call into a constant
		// return with no decryption.
		MethodHandle mh = MethodHandles.constant(String.class, value);
		Class[] parameterTypes = new Class[(int) (1088408528L ^ 1088408530L)];
		parameterTypes[(int) (-1996720374L ^ -1996720374L)] = int.class;
		parameterTypes[(int) (-1352386781L ^ -1352386782L)] = long.class;
		mh = MethodHandles.dropArguments(mh, (int) (-309653313L ^ -309653313L), parameterTypes);
		__mc.setTarget(mh);
		return value;
	}
	public strictfp EntrySection parse(final JsonElement jsonElement, final Type type,
	        final JsonDeserializationContext jsonDeserializationContext)
	        throws JsonParseException
	{
		// This method's own key, used for every property-name and message lookup below.
		long key = seedKey ^ (0x150c81d9c0d5e931L ^ 0x150cc4c482b4b9d8L);
		// A non-null result from FlowState.current() switches to a reduced mode: primary takes the
		// version value, the range checks on version and primary are skipped, and entries are not
		// read.
		String[] arrayOfString = FlowState.current();
		List list = Lists.newArrayList();
		JsonObject jsonObject2 = JsonHelper.asJsonObject(jsonElement,
		        stringConst14((int) (1559219267L ^ 1559211211L), 0x25c5af5d6cdf0560L
		                ^ 0x755bcffd8dd3c5daL ^ key));
		// The version property is optional and takes the constant default when absent.
		int version = JsonHelper.getInt(jsonObject2,
		        stringConst15((int) (-1217480742L ^ -1217493569L), 0x9dff9fc3418abcafL
		                ^ 0xc83997cb38022ef9L ^ key), (int) (114655770L ^ 114655771L));
		int primary;
		if (arrayOfString != null)
		{
			primary = version;
		}
		else
		{
			try
			{
				// The version is bounds-checked only when it differs from the value compared here,
				// so that value passes through unchecked.
				if (version != (int) (-589406901L ^ -589406902L))
				{
					if (debugFlag) throw new NullPointerException();
					Validate.inclusiveBetween(0xafad9166f13bb1ffL ^ 0xafad9166f13bb1feL,
					        0x19ee394e384964e1L ^ 0x19ee394e47b69b1eL, version,
					        stringConst16((int) (706487507L ^ 706496954L),
					                0x2edbb42d7962895cL ^ 0x225dba8001c64415L ^ key));
					if (debugFlag) throw new NullPointerException();
				}
			}
			catch (ClassCastException x)
			{
				throw unwrap(x);
			}
			// Entries are read only when the tested key is present. A missing key leaves the list
			// empty.
			boolean named = jsonObject2.has(
			        stringConst17((int) (-513275259L ^ -513274486L), 0xe849ec8fa9bd0a5eL
			                ^ 0xd00f70bf95a2ad60L ^ key));
			if (named)
			{
				if (debugFlag) throw new NullPointerException();
				try
				{
					JsonArray entries = JsonHelper.getJsonArray(jsonObject2,
					        stringConst18((int) (694943109L ^ 694942346L),
					                0xe508dea7362c48daL ^ 0xdd4e42970a33efe4L ^ key));
					// Each array element is parsed with its index, so error labels name the
					// position. Elements for which parseElement returns null are left out, so list
					// positions can differ from JSON positions.
					for (int $id = (int) (1817818120L ^ 1817818120L); $id < entries.size(); $id++)
					{
						SectionEntry parsed = parseElement($id, entries.get($id));
						if (parsed != null) list.add(parsed);
					}
				}
				catch (ClassCastException x)
				{
					// A ClassCastException while reading entries becomes a JsonParseException
					// whose message ends with the raw JSON of the offending property, and the cast
					// error is kept as the cause.
					throw new JsonParseException(
					        new StringBuilder(
					                stringConst20((int) (-467690037L ^ -467674738L),
					                        0xf2f7cfac91935105L ^ 0xe563c6b66282b57dL ^ key))
					                                .append(jsonObject2.get(
					                                        stringConst19((int) (52334893L ^ 52336162L),
					                                                0x169068d504d5a6b5L
					                                                        ^ 0x2ed6f4e538ca018bL ^ key)))
					                                .toString(),
					        x);
				}
				if (debugFlag) throw new NullPointerException();
			}
			// In the normal mode, primary is a separate optional property with its own default.
			primary = JsonHelper
			        .getInt(jsonObject2,
			                stringConst21((int) (-250024666L ^ -250047652L),
			                        0x9e843204f794e67cL ^ 0x9d7992b300973838L ^ key),
			                (int) (864682775L ^ -864682776L));
		}
		int secondary = JsonHelper
		        .getInt(jsonObject2,
		                stringConst22((int) (1427593084L ^ 1427573425L),
		                        0xb6cf3c76eb78ea0cL ^ 0xb7cd5052dbf597f6L ^ key),
		                (int) (-192558059L ^ 192558058L));
		try
		{
			// Primary is range-checked only in the normal mode, and only when it differs from the
			// sentinel.
			if ((arrayOfString == null) && (primary != (int) (-724627194L ^ 724627193L)))
			{
				if (debugFlag) throw new NullPointerException();
				Validate.inclusiveBetween(0x58365ab9096ba9bdL ^ 0x58365ab9096ba9bcL,
				        0x26154e6fd397daeL ^ 0x26154e682c68251L, primary,
				        stringConst23((int) (-1816421888L ^ -1816407842L),
				                0xa6e29768748c8a2cL ^ 0xf61715626681e0c7L ^ key));
				if (debugFlag) throw new NullPointerException();
			}
		}
		catch (ClassCastException x)
		{
			throw unwrap(x);
		}
		try
		{
			// The condition tests primary in the reduced mode and secondary otherwise, but the
			// value passed to Validate is always secondary.
			if (((arrayOfString != null) ? primary : secondary) != (int) (-1328186311L ^ 1328186310L))
			{
				Validate.inclusiveBetween(0x91a33f0375cb2121L ^ 0x91a33f0375cb2120L,
				        0xc3e149de4e4ba01eL ^ 0xc3e149de31b45fe1L, secondary,
				        stringConst24((int) (1290678677L ^ 1290667562L),
				                0x90d61d0a2c174079L ^ 0xed0c545d1a6f57f0L ^ key));
			}
		}
		catch (ClassCastException x)
		{
			throw unwrap(x);
		}
		if (debugFlag) throw new NullPointerException();
		// The flag property is optional. The default passed is the result of comparing a constant
		// with zero.
		boolean value = JsonHelper.getBoolean(jsonObject2,
		        stringConst25((int) (-1409954678L ^ -1409972716L),
		                0x202841e75c9d1ff6L ^ 0x62c02e5dade7f54eL ^ key),
		        (int) (1397287790L ^ 1397287790L) != 0);
		// Version is passed on separately from primary, so in the reduced mode the same number
		// appears in both positions.
		return new EntrySection(list, primary, secondary, version, value);
	}
	// Links a call site whose target decrypts its string on first use.
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup __lookup,
	        final String __x, final MethodType __y)
	{
		// The call site starts without a target. setTarget below installs the chain that will run
		// bootstrapConstant, so the site is never returned unlinked.
		MutableCallSite _mc = new MutableCallSite(__y);

		try
		{
			// asCollector packs the call's own arguments, as many as __y declares, into one
			// Object[]. That array becomes the last parameter of the constant handler.
			MethodHandle _dynamic = constantHandle().asCollector(Object[].class, __y.parameterCount());

			// The lookup, the call site and the name are bound as the leading arguments. The
			// handler can then retarget the very site that invoked it.
			Object[] _args = new Object[(int) (-832588272L ^ -832588269L)];
			_args[(int) (-1778132668L ^ -1778132668L)] = __lookup;
			_args[(int) (-220175579L ^ -220175580L)] = _mc;
			_args[(int) (-1274110499L ^ -1274110497L)] = __x;

			MethodHandle _and_cast = MethodHandles.insertArguments(_dynamic,
			        (int) (739407743L ^ 739407743L), _args);
			// explicitCastArguments makes the bound handle match the site type exactly. Without
			// it, setTarget would reject the differing return and parameter types.
			_and_cast = MethodHandles.explicitCastArguments(_and_cast, __y);

			_mc.setTarget(_and_cast);
		}
		catch (Exception x)
		{
			throw new RuntimeException(
			        new StringBuilder().append(" /trolmoment156").append(" : ")
			                .append(__x).append(" : ").append(__y.toString()).toString(),
			        x);
		}
		if (debugFlag) throw new NullPointerException();

		return _mc;
	}
	/**
	 * The Gson serializer contract passes Object. The cast to EntrySection makes any other type
	 * fail with ClassCastException.
	 */
	public strictfp JsonElement serialize(final Object object, final Type type,
	        final JsonSerializationContext jsonSerializationContext)
	{
		return serializeValue((EntrySection) object, type, jsonSerializationContext);
	}
	/**
	 * Relies on the unchecked cast to throw any Throwable, checked ones included, without
	 * declaring it. The RuntimeException return type only lets callers write `throw rethrow(x)`.
	 */
	private static <__T extends Throwable> RuntimeException rethrow(Throwable __x)
	        throws __T
	{
		throw (__T) __x;
	}

	/**
	 * Holds the outcome of linking one call site or handle: a value or a LinkageError, never both.
	 * It is kept so that a failed link fails the same way on every later call.
	 */
	private static final class CallSiteLinkage
	{
		/**
		 * One cell per lookup helper. Cell 0 is stringConst0, cell 1 is bootstrapHandle, cells 2
		 * to 26 are stringConst1 to stringConst25 in order, and cell 27 is constantHandle.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(28);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error)
		{
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int cell, Object value, LinkageError error)
		{
			// compareAndSet only fills an empty cell. When two threads link at once, both read
			// back the first stored outcome, and the loser's work is discarded.
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		Object get()
		{
			// A stored error is rethrown on each access, so one failed link is never retried.
			if (error != null) throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments)
		{
			try
			{
				// Runs the bootstrap handle and checks that it produced a CallSite of the
				// requested type. arguments[2] is expected to be the MethodType.
				Object result = bootstrap.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) throw new ClassCastException();

				if (!((CallSite) result).getTarget().type().equals(arguments[2]))
					throw new WrongMethodTypeException();

				return result;
			}
			catch (Error x)
			{
				// Errors propagate unchanged. Any other throwable is wrapped in
				// BootstrapMethodError, as the JVM does for a failing bootstrap method.
				throw x;
			}
			catch (Throwable x)
			{
				throw new BootstrapMethodError(x);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments)
		{
			try
			{
				// Accepts only bootstrap handles that take at least two parameters, the first
				// being a Lookup. The result is then passed through an identity handle of the
				// class in arguments[2], so a value of the wrong type fails.
				if ((bootstrap.type().parameterCount() < 2)
				        || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
					throw new BootstrapMethodError();

				return MethodHandles.identity((Class<?>) arguments[2])
				        .invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch (Error x)
			{
				throw x;
			}
			catch (Throwable x)
			{
				throw new BootstrapMethodError(x);
			}
		}

		static LinkageError failure(ReflectiveOperationException x)
		{
			// A LinkageError cause is returned directly. Otherwise the reflection exception is
			// mapped to its matching LinkageError subclass, with IncompatibleClassChangeError as
			// the default.
			if (x.getCause() instanceof LinkageError) return (LinkageError) x.getCause();

			LinkageError error = new IncompatibleClassChangeError(x.getMessage());

			if (x instanceof IllegalAccessException) error = new IllegalAccessError(x.getMessage());

			if (x instanceof NoSuchMethodException) error = new NoSuchMethodError(x.getMessage());

			if (x instanceof NoSuchFieldException) error = new NoSuchFieldError(x.getMessage());

			// The new error's cause is the underlying cause when there is one, and otherwise the
			// reflection exception itself.
			error.initCause((x.getCause() == null)
					? x
					: x.getCause());

			return error;
		}

		/**
		 * Same unchecked rethrow as rethrow, used by the lookup helpers to pass on whatever the
		 * invoked handle throws.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
		{
			throw (T) thrown;
		}

	}

	/**
	 * Links cell 0 on first use and then invokes its site with (it, key). After the first call,
	 * the site answers with the constant that bootstrapConstant pinned.
	 */
	private static String stringConst0(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				// The site is requested with the (int, long) to String shape from stringType,
				// which matches the invokeExact call below exactly.
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(0, handle, null);

			}
			catch (LinkageError error)
			{
				// Storing the error means every later call to this helper rethrows it instead of
				// linking again.
				linkage = CallSiteLinkage.keep(0, null, error);

			}
		}

		try
		{
			// invokeExact needs the call's static types to match the target exactly, so the (int,
			// long) arguments and the String cast must agree with stringType.
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Finds and caches, in cell 1, the static handle with bootstrapType's signature. Reflection
	 * failures are stored as LinkageErrors.
	 */
	private static MethodHandle bootstrapHandle()
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
		if (linkage == null)
		{
			try
			{
				linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EntrySectionSerializer.class, "", bootstrapType()), null);

			}
			catch (ReflectiveOperationException error)
			{
				linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(1, null, error);

			}
		}

		return (MethodHandle) linkage.get();
	}

	/**
	 * Matches bootstrap's parameters (Lookup, String, MethodType) and its CallSite return.
	 */
	private static MethodType bootstrapType()
	{
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * The shape shared by every string site: an int index and a long key in, a String out.
	 */
	private static MethodType stringType()
	{
		Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Same lazy link-and-invoke as stringConst0, on cell 2.
	 */
	private static String stringConst1(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(2, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(2, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern as stringConst0, on cell 3.
	 */
	private static String stringConst2(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(3, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(3, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 4.
	 */
	private static String stringConst3(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(4, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(4, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 5.
	 */
	private static String stringConst4(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(5, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(5, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 6.
	 */
	private static String stringConst5(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(6, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(6, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 7.
	 */
	private static String stringConst6(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(7, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(7, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 8.
	 */
	private static String stringConst7(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(8, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(8, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 9.
	 */
	private static String stringConst8(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(9, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(9, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 10.
	 */
	private static String stringConst9(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(10, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(10, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 11.
	 */
	private static String stringConst10(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(11, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(11, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 12.
	 */
	private static String stringConst11(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(12, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(12, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 13.
	 */
	private static String stringConst12(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(13, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(13, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 14.
	 */
	private static String stringConst13(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(14, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(14, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 15.
	 */
	private static String stringConst14(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(15, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(15, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 16.
	 */
	private static String stringConst15(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(16, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(16, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 17.
	 */
	private static String stringConst16(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(17, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(17, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 18.
	 */
	private static String stringConst17(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(18, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(18, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 19.
	 */
	private static String stringConst18(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(19, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(19, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 20.
	 */
	private static String stringConst19(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(20, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(20, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 21.
	 */
	private static String stringConst20(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(21, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(21, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 22.
	 */
	private static String stringConst21(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(22, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(22, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 23.
	 */
	private static String stringConst22(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(23, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(23, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 24.
	 */
	private static String stringConst23(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(24, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(24, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 25.
	 */
	private static String stringConst24(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(25, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(25, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern, on cell 26, the last string cell.
	 */
	private static String stringConst25(int it, long key)
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);

		if (linkage == null)
		{
			try
			{
				MethodHandle bootstrap = bootstrapHandle();
				Object handle = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", stringType());

				linkage = CallSiteLinkage.keep(26, handle, null);

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(26, null, error);

			}
		}

		try
		{
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(it, key);

		}
		catch (Throwable thrown)
		{
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Finds and caches, in cell 27, the static handle that bootstrap wraps around every new site.
	 * Its signature is constantType's, the same as bootstrapConstant's.
	 */
	private static MethodHandle constantHandle()
	{
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
		if (linkage == null)
		{
			try
			{
				linkage = CallSiteLinkage.keep(27, MethodHandles.lookup().findStatic(EntrySectionSerializer.class, "", constantType()), null);

			}
			catch (ReflectiveOperationException error)
			{
				linkage = CallSiteLinkage.keep(27, null, CallSiteLinkage.failure(error));

			}
			catch (LinkageError error)
			{
				linkage = CallSiteLinkage.keep(27, null, error);

			}
		}

		return (MethodHandle) linkage.get();
	}

	/**
	 * (Lookup, MutableCallSite, String, Object[]) to Object. The order must match the three
	 * arguments bound in bootstrap, followed by the collected call arguments.
	 */
	private static MethodType constantType()
	{
		Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
		return MethodType.methodType(Object.class, parameters);
	}

}
