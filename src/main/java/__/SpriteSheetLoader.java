/*
 * Turns a JSON sprite-sheet description into a Panel. parseSheet checks the sheet type and size,
 * lets each part inherit fields from an earlier part by id, and passes each part to parsePart,
 * which builds a ModelPart tree through the recursive parseSprite. Every key looked up in the
 * JSON, and every message, comes from a stringSite method called with an int id and a long derived
 * from the shared seed. On its first call each such method links a MutableCallSite through
 * bootstrap and linkString, decrypts the text with decryptString, and rebinds the site to return
 * that constant. The decryption reads tables that the static initializer fills, so that block must
 * finish before any site is called.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.awt.Dimension;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.ModelPart;
import client.TextureLocation;

/**
 * Helper for parsing sprite sheet assets.
 */
public final class SpriteSheetLoader
{
	/**
	 * Shared base value: each method XORs it with its own constant to get the local key that feeds
	 * every string lookup. It must be assigned before the static block runs. Static initializers
	 * run in textual order, and this field comes first, so that holds.
	 */
	private static transient long seed = Bootstrap2.combine(0xa436f1fe13fda7c5L ^ 0x2155ff181dd52d67L,
	                                                           0x4c51f732261db922L ^ 0x5eff415a33e590cdL,
	                                                           MethodHandles.lookup().lookupClass()).update(
			0xb9d3d341bf4efdd9L ^ 0xb9d3178c21df55b0L);

	/**
	 * The tag fields are assigned once, near the end of the static block, from stringSite calls.
	 * They stay null until class initialization gets that far, and they are not reassigned
	 * anywhere in this class.
	 */
	public transient static String sheetTag;
	public transient static String frameTag;
	public transient static String dataTag;
	public transient static String imageTag;
	public transient static String nodeTag;
	public transient static String sizeTag;
	public transient static String offsetTag;
	public transient static String pivotTag;
	public transient static String pathTag;
	public transient static String rotationTag;
	public transient static String scaleTag;
	public transient static String childTag;
	public transient static String flagTag;
	public transient static String layerTag;
	public transient static String visibleTag;
	public transient static String idTag;
	public transient static String typeTag;
	public transient static String colorTag;
	public transient static String groupTag;
	public transient static String nameTag;
	public transient static String kindTag;
	public transient static String spriteTag;

	/**
	 * Read only by bootstrap. When it is true, bootstrap throws a NullPointerException instead of
	 * returning the site, so no string site can link. Nothing in this class assigns it.
	 */
	public transient static boolean tampered;

	/**
	 * Both tables have 64 slots indexed the same way. encryptedStrings holds the outer-layer
	 * plaintext produced in the static block, which is still ciphertext for decryptString.
	 * decryptedStrings caches each final string and stays null at an index until that index is
	 * first requested.
	 */
	private transient static String[] encryptedStrings, decryptedStrings;
	// per thread: cipher, key factory and IV
	private transient static Map cipherCache = new HashMap<>(13);
	/**
	 * Created as the last step of the static block, after every tag has resolved.
	 */
	private static transient JsonParser parser;

	/**
	 * If any step throws, the class fails to initialize, and every later use of the class fails as
	 * well.
	 */
	static
	{
		// decrypts the string table, then resolves the public strings
		try
		{
			// Per-method key. parseSheet, parsePart, parseSprite and parseFacing each derive their
			// own in the same way, and that key is then mixed into the long argument of every
			// stringSite call.
			final long key = seed ^ (0x43466c5b1115880cL ^ 0x434665551a08e303L);
			// DES in CBC mode with PKCS5 padding. Each chunk is decrypted with its own doFinal, so
			// the chunks do not chain into one another.
			final Cipher pie = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			// The key bytes are the long split big-endian. For key 0x0102030405060708, passwd[0]
			// is 0x01. For i = 1, key << 8 is 0x0203040506070800 and >>> 56 gives 0x02, and so on
			// up to 0x08.
			final byte[] passwd = new byte[8];
			passwd[0] = (byte)(key >>> 56);
			for (int i = 1; i < 8; i++)
			{
				// The left shift drops the bytes already taken, and the unsigned right shift by 56
				// leaves the next byte in the low eight bits before the cast.
				passwd[i] = (byte)(key << i * 8 >>> 56);
			}
			// The IV is all zeros and the key comes from the seed, so the same seed always yields
			// the same outer plaintext.
			pie.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(passwd)), new IvParameterSpec(new byte[8]));
			// There is room for 64 chunks in all, across both segments. Any more would overflow
			// the array, and the resulting exception would fail class initialization.
			final String[] strs = new String[64];
			int strCounter = 0;
			String data = "";
			int dataLength = data.length();
			// The first chunk of each segment is always 32 chars long. After that, every chunk is
			// preceded by a single char that holds its length.
			int chunkLength = 32;
			// Starting at -1 lets the pre-increment in the substring call land on index 0 for the
			// first chunk.
			int pos = -1;
			boolean lastSegment = false;
			// each chunk after the first is prefixed by its length
			while (true)
			{
				// The ++pos is evaluated before pos + chunkLength, so the end bound uses the
				// incremented pos. Trace: pos -1 and length 32 give substring(0, 32). pos += 32
				// makes pos 32. If the char at 32 holds 16, the next pass gives substring(33, 49).
				final String chunk = data.substring(++pos, pos + chunkLength);
				// ISO-8859-1 maps each char 0-255 to exactly one byte, so the chunk text
				// round-trips as raw ciphertext bytes. Interning makes equal results share one
				// String instance.
				strs[strCounter++] = bytesToString(pie.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				// If more data follows the chunk just read, the char at pos gives the next chunk's
				// length, and the next ++pos skips over that length char.
				if ((pos += chunkLength) < dataLength)
				{
					chunkLength = data.charAt(pos);
					continue;
				}
				// The second time a segment runs out, the loop ends. The first time, it reloads
				// the state below and runs over the second segment.
				if (lastSegment)
				{
					break;
				}
				// The reset mirrors the initial state, so the second segment follows the same
				// 32-then-prefixed layout.
				data = "";
				dataLength = data.length();
				chunkLength = 32;
				pos = -1;
				lastSegment = true;
			}
			// These are published only after both segments are fully read. decryptString relies on
			// this array, so no string site can work before this point.
			encryptedStrings = strs;
			decryptedStrings = new String[64];
			// Each tag goes through its own site. The int and the long together pick the table
			// index in decryptString, and the long also becomes the DES key for the inner layer.
			sheetTag            = stringSite0(2062462841 ^ 2062479260, 0x7e699f5610deee52L ^ 0x3b6434664d0c9951L ^ key);
			typeTag             = stringSite1(532763645 ^ 532756482, 0xf92328fd5dc2953aL ^ 0x9f5bcfa9770c4908L ^ key);
			rotationTag         = stringSite2(-278775284 ^ -278770962, 0xa09151e3b668a10eL ^ 0xf6b094827d2d661cL ^ key);
			kindTag             = stringSite3(1177876698 ^ 1177864415, 0xada588c842b5b43dL ^ 0xa33ff55ca9efb3f2L ^ key);
			offsetTag           = stringSite4(1873863179 ^ 1873867307, 0x64148c240848f011L ^ 0x65a003ba3283d7e6L ^ key);
			pathTag             = stringSite5(-1684209358 ^ -1684193283, 0x5ec652e1dfb2ffe4L ^ 0x15ae6838a07f76d4L ^ key);
			visibleTag          = stringSite6(-1785908499 ^ -1785915748, 0x81de4d89ed9a6ac7L ^ 0xae895ad104d1f948L ^ key);
			frameTag            = stringSite7(-1713536319 ^ -1713517334, 0xa21d3ef26494da0cL ^ 0xdee42dbeed6c23efL ^ key);
			layerTag            = stringSite8(-1169130328 ^ -1169153500, 0x9f5c793ac0507855L ^ 0x9e074f31df5a9134L ^ key);
			imageTag            = stringSite9(52023133 ^ 52016702, 0xbadd6bf6136465adL ^ 0xda1604b5b5f5ab3cL ^ key);
			scaleTag            = stringSite10(-758600798 ^ -758586727, 0x5c162015b8b5e4dbL ^ 0x23f14343d3b9a20L ^ key);
			groupTag            = stringSite11(-1429986640 ^ -1429982065, 0x916d6a411f531722L ^ 0xcb4ba829885d36cbL ^ key);
			flagTag             = stringSite12(457357305 ^ 457347128, 0x6a4b44b6763346e1L ^ 0x62b4933dd34cd6c2L ^ key);
			colorTag            = stringSite13(-165187365 ^ -165185246, 0x425a07a968f3bda7L ^ 0x12a62d49ede2838cL ^ key);
			pivotTag            = stringSite14(-541788661 ^ -541808101, 0x6823b0d36e585282L ^ 0x54a2e0d5bd793946L ^ key);
			idTag               = stringSite15(-2147037518 ^ -2147047732, 0xaaf50ab58e3c70a9L ^ 0xd2d6c7c878b6af26L ^ key);
			dataTag             = stringSite16(-191397437 ^ -191367008, 0xc16a529694f04619L ^ 0xa1a13dd532618888L ^ key);
			nameTag             = stringSite17(-2061569437 ^ -2061583779, 0x663e9cca79e1b651L ^ 0x13ba00d567b849a3L ^ key);
			nodeTag             = stringSite18(-662086672 ^ -662100637, 0xdaeba13cceade24L ^ 0x5dbc211c8d32974cL ^ key);
			childTag            = stringSite19(-1698249876 ^ -1698256229, 0xbceddfc5d0369a59L ^ 0xa2bb420a44cfc441L ^ key);
			spriteTag           = stringSite20(-1187344122 ^ -1187343498, 0x1ed8fdb82cb43beL ^ 0x4bcbf93fb6a3f636L ^ key);
			sizeTag             = stringSite21(-1540017220 ^ -1540019156, 0x9b9722172846b384L ^ 0xd8d09b56e8201bcbL ^ key);
			parser              = new JsonParser();
		}
		catch (final Throwable t)
		{
			// rethrow lets a checked exception escape the static block without a declaration. The
			// JVM then wraps any non-Error in an ExceptionInInitializerError.
			throw rethrow(t);
		}
	}

	/**
	 * Creates actual sheet model from JSON object describing sprite sheet.
	 *
	 * @param obj
	 * 		Sheet model in form of JSON.
	 *
	 * @return Sprite sheet model.
	 */
	public static final strictfp Panel parseSheet(final JsonObject obj)
	{
		// As in the other parsers, the key is this method's own XOR of the shared seed. It is
		// passed, mixed with a per-call constant, to each stringSite call.
		final long key = seed ^ (0x490b8eb5f82f2d28L ^ 0x490b88ab4b397a33L);
		// The sheet's declared type must match the expected constant exactly. If it does not, the
		// whole sheet is rejected with a JsonParseException whose message ends with the value that
		// was found.
		final String type = AddonJson.getString(obj, stringSite53(-402019603 ^ -402029372,
		                                                           0xaec0c305aaebab2bL ^ 0xa21b44ac8f098eebL ^ key));
		if (!Util.equal((Object)type, (Object)stringSite54(-15675143 ^ -15685525,
		                                                     0xc8ff7e65f0e6dc7L ^ 0x30e97a85766c1ebbL ^ key)))
		{
			throw new JsonParseException(stringSite55(1568486553 ^ 1568503196,
			                                          0x3d9d4c7bf01d803eL ^ 0x3537afe93dea4adcL ^ key) + type);
		}
		// Exactly two ints are requested: width first, then height. A missing or unusable field
		// gives null, which require turns into a JsonParseException with its own message.
		final int[] size = AddonJson.getInts(obj.get(stringSite56(-312341721 ^ -312337282,
		                                                           0x8333e688f1a8f616L ^ 0x89a9c469c6a66ab7L ^ key)), 2);
		require(size, stringSite57(-1092206444 ^ -1092198349, 0x2c699957a16471a0L ^ 0x4d294f4600b7dac6L ^ key));
		// This Dimension is also passed to every part, where it becomes the texture width and
		// height of that part's ModelBase.
		final Dimension sprite = new Dimension(size[0], size[1]);
		// This flag is optional and defaults to false when absent.
		final boolean repeat = AddonJson.getBoolean(obj, stringSite58(369756418 ^ 369781868,
		                                                               0x6445b9a12887f4acL ^ 0x2d112c5e105e1a32L ^ key), false);
		// The cast fails with a ClassCastException if the field holds something other than an
		// array. If the field is absent, Gson returns null and require rejects the sheet.
		final JsonArray parts = (JsonArray)obj.get(stringSite59(1185138226 ^ 1185137767,
		                                                        0xc94cd73daf0aa697L ^ 0x8adaf7a2cc49af35L ^ key));
		require(parts, stringSite60(1889448898 ^ 1889436520, 0x33f7b211138e4975L ^ 0x3929bd0e6b88720eL ^ key));
		// Maps each part id to that part's JSON object. Parts are read in array order, so a part
		// can only inherit from parts listed before it.
		final Map<String, JsonObject> nodes = new HashMap<>();
		final List<Part> own = new ArrayList<>();
		final List<Part> nested = new ArrayList<>();
		for (int i = 0; i < parts.size(); i++)
		{
			// Each array element must be a JSON object, or the cast throws a ClassCastException.
			final JsonObject part = (JsonObject)parts.get(i);
			// When this optional field is present, it names an earlier part whose fields this part
			// takes over.
			final String probe = AddonJson.getString(part, stringSite61(138652737 ^ 138665958,
			                                                             0xe76946c2f354089L ^ 0x6d5a20b5ad1fb8f1L ^ key));
			if (probe != null)
			{
				final JsonObject node = nodes.get(probe);
				// An unknown reference is reported. The part is then skipped entirely: it is
				// neither registered under its id nor parsed.
				if (node == null)
				{
					Util.report(stringSite62(894923040 ^ 894899663, 0x24cfc1a49027fa6fL ^ 0x332c26b178289545L ^ key) + probe);
					continue;
				}
				// inherit every field the part does not set itself
				for (final Map.Entry<String, JsonElement> e : node.entrySet())
				{
					// Fields already set on the part win. Only keys the part lacks are copied, and
					// they are added to the input JsonObject itself, so the caller's JSON changes.
					// A part without its own id also picks up the referenced node's id, because
					// that node was registered under its id field, so the id check below finds
					// that id already taken and reports it.
					if (!part.has(e.getKey()))
					{
						part.add(e.getKey(), e.getValue());
					}
				}
			}
			// The id registers this part so that later parts can reference it.
			final String id = AddonJson.getString(part, stringSite63(353525728 ^ 353519009,
			                                                          0x84e323fc25fbc02fL ^ 0xfc22259f5ab7d18cL ^ key));
			if (id != null)
			{
				// The first part with a given id keeps the slot. A later duplicate is only
				// reported, but it is still parsed and added below.
				if (!nodes.containsKey(id))
				{
					nodes.put(id, part);
				}
				else
				{
					Util.report(stringSite64(1901909467 ^ 1901905487, 0xf2fb3401cbff8c33L ^ 0x80b9516626dd146eL ^ key) + id);
				}
			}
			// parsePart returns null for a part whose type does not match, and such a part is left
			// out of the Panel.
			final Part parsed = parsePart(part, sprite);
			if (parsed != null)
			{
				own.add(parsed);
			}
		}
		// Parts keep their JSON order, and only those that parsed are included. An empty parts
		// array gives a Panel with no parts.
		return new Panel(sprite, repeat, own.toArray(new Part[0]));
	}

	/**
	 * Builds one Part. A type mismatch is reported and yields null, where parseSheet would throw.
	 * The layer name is mapped through parseFacing, the scale defaults to 1.0, and the model tree
	 * is built on a fresh ModelBase whose texture size is the sheet's sprite size.
	 */
	private static final strictfp Part parsePart(final JsonObject obj,
	                                             final Dimension sprite)
	{
		final long key = seed ^ (0x1b13c1c558916ab9L ^ 0x1b13e324e37c6be0L);
		final String type = AddonJson.getString(obj, stringSite22(1038347382 ^ 1038346455,
		                                                           0x47fbce1c73bb1729L ^ 0x4e541ae784d74e2aL ^ key));
		// The type must equal the expected constant. A part with no type is compared as null.
		if (!Util.equal((Object)type, (Object)stringSite23(914111251 ^ 914099014,
		                                                     0xa86b0f706033eda4L ^ 0x8f0507e50b970047L ^ key)))
		{
			Util.report(stringSite24(1001561700 ^ 1001582038, 0x3f4b7e9128a93fd2L ^ 0x2021f63aa2f891ffL ^ key) + type);
			return null;
		}
		// A missing layer field reaches parseFacing as null and maps to 0.
		final int layer = parseFacing(AddonJson.getString(obj, stringSite25(972375101 ^ 972369608,
		                                                                     0x1a0fcaf0a6b76c9dL ^ 0x3a271dec1c9b5bd4L ^ key)));
		// When the field is absent, scale is 1.0F, so the part is drawn unscaled.
		final float scale = AddonJson.getFloat(obj, stringSite26(-959621166 ^ -959641158,
		                                                          0xb9705ba309ebfec8L ^ 0xdbb48bff6bb5fd2dL ^ key), 1.0F);
		// One spec per part: every ModelPart in this part's tree, children included, receives this
		// same spec object.
		final ModelBase spriteSheetSpec = new ItemModelBase();
		spriteSheetSpec.textureWidth = sprite.width;
		spriteSheetSpec.textureHeight = sprite.height;
		final ModelPart model = parseSprite(obj, spriteSheetSpec);
		return new Part(layer, scale, model);
	}

	/**
	 * Splits a texture reference at the first colon. "a:b:c" gives key "a" and subKey "b:c". A
	 * string with no colon uses the one-argument constructor. A null src throws a
	 * NullPointerException at indexOf.
	 */
	private static final strictfp TextureLocation parseName(final String src)
	{
		final int sep = src.indexOf(':');
		if (sep < 0)
		{
			return new TextureLocation(src);
		}
		else
		{
			final String key = src.substring(0, sep);
			final String subKey = src.substring(sep + 1);
			return new TextureLocation(key, subKey);
		}
	}

	/**
	 * Builds one ModelPart from a JSON object. It reads the axis mirror flags, offset, rotation,
	 * flip flags, vertex entries and face entries, then recurses into one optional child object
	 * and one optional child array. Every part in the tree shares the same spec.
	 */
	private static final strictfp ModelPart parseSprite(final JsonObject obj,
	                                                     final ModelBase spec)
	{
		final long key = seed ^ (0x132756573bef5bffL ^ 0x132770aa462e7c1cL);
		final ModelPart model = new ModelPart(spec);
		// Whether FlowState.current() returns null decides how the offset mirroring below is
		// applied.
		final String[] axis = FlowState.current();
		// The value is lowercased, so the axis checks below ignore case.
		final String offsetType = AddonJson.getString(obj, stringSite27(635823561 ^ 635825499,
		                                                                 0xedac3278fed022a4L ^ 0x9ed8c5054c2a5132L ^ key), "").toLowerCase();
		// The three axis flags come from the single field above. Each one later negates its axis
		// in the offset, the rotation, every vertex and every face.
		final boolean necessaryX = offsetType.contains("");
		final boolean necessaryY = offsetType.contains("");
		final boolean necessaryZ = offsetType.contains("");
		// Three floats in x, y, z order. The array is negated in place below.
		final float[] offset = AddonJson.getFloats(obj.get(stringSite28(2126194619 ^ 2126196072,
		                                                                 0xcc79abd0d6e49b26L ^ 0xf29fc86c792feac9L ^ key)), 3, new float[3]);
		// with a registry present only the last offset is mirrored, by the first flag
		boolean mirror = necessaryX;
		// With no value from FlowState, each axis is mirrored by its own flag. With flags X and Z
		// set and Y unset, an offset of (1, 2, 3) becomes (-1, 2, -3).
		if (axis == null)
		{
			if (mirror)
			{
				offset[0] = -offset[0];
			}
			mirror = necessaryY;
			if (mirror)
			{
				offset[1] = -offset[1];
			}
			mirror = necessaryZ;
		}
		// This step runs in both cases. The flag it tests is Z when FlowState gave null, and X
		// otherwise.
		if (mirror)
		{
			offset[2] = -offset[2];
		}
		// Rotation is read as three angles in degrees, one per axis.
		final float[] rotation = AddonJson.getFloats(obj.get(stringSite29(1151780376 ^ 1151780347,
		                                                                   0xe1746829fc318f97L ^ 0xfebf51cb25edf776L ^ key)), 3, new float[3]);
		// degrees to radians
		for (int i = 0; i < rotation.length; i++)
		{
			// The value is divided by 180 and then multiplied by pi as a float: 90 becomes
			// 1.5707964 and 180 becomes 3.1415927.
			rotation[i] = rotation[i] / 180.0F * 3.1415927F;
		}
		// parsing never finishes while a registry is present
		while (axis != null)
		{
		}
		// Rotation is negated per axis after conversion. Negation and scaling commute, so the
		// order does not change the result.
		if (necessaryX)
		{
			rotation[0] = -rotation[0];
		}
		if (necessaryY)
		{
			rotation[1] = -rotation[1];
		}
		if (necessaryZ)
		{
			rotation[2] = -rotation[2];
		}
		// The offset and the three rotation angles are copied onto the model only after all
		// mirroring is done.
		model.setOffset(offset[0], offset[1], offset[2]);
		model.rotationX = rotation[0];
		model.rotationY = rotation[1];
		model.rotationZ = rotation[2];
		// The flip field is also lowercased. Its two flags only ever switch the model's flip
		// fields on and never switch them off.
		final String flip = AddonJson.getString(obj, stringSite30(-672215447 ^ -672213099,
		                                                           0x96da02f26508437fL ^ 0xac2124d309c121b1L ^ key), "").toLowerCase();
		final boolean flipX = flip.contains("");
		final boolean flipY = flip.contains("");
		if (flipX)
		{
			// 1 != 0 evaluates to true.
			model.flipX = 1 != 0;
		}
		if (flipY)
		{
			model.flipY = 1 != 0;
		}
		// Gson returns null for an absent key, which skips the block. A value that is present but
		// is not an array throws a ClassCastException.
		final JsonArray verts = obj.getAsJsonArray(stringSite31(839658407 ^ 839664146,
		                                                        0x32c0f25437e7046cL ^ 0x510db0f52f5996f3L ^ key));
		if (verts != null)
		{
			for (int i = 0; i < verts.size(); i++)
			{
				// Each entry must be a JSON object, or getAsJsonObject throws an
				// IllegalStateException.
				final JsonObject vert = verts.get(i).getAsJsonObject();
				// Two ints are required. A missing pair rejects the whole sheet with a
				// JsonParseException rather than skipping the entry.
				final int[] indices = AddonJson.getInts(vert.get(stringSite32(1879857236 ^ 1879841249,
				                                                               0x6f111096fc3497a2L ^ 0x1e486ba4428b2d1eL ^ key)), 2);
				if (indices == null)
				{
					throw new JsonParseException(stringSite33(-1979220021 ^ -1979243725,
					                                          0xd7cceffde45b9d40L ^ 0xd9a942a3e25fba93L ^ key));
				}
				// Six floats are required. The first three are coordinates, and each is paired
				// with the value three places later for mirroring.
				final float[] vertex = AddonJson.getFloatArray(vert.get(stringSite34(1488056356 ^ 1488042511,
				                                                                      0xb1c29e2fda6fa127L ^ 0x8ae1632e44c19017L ^ key)), 6);
				if (vertex == null)
				{
					throw new JsonParseException(stringSite35(-295368513 ^ -295344546,
					                                          0x5901da7e10a62054L ^ 0x43e6e94a69263580L ^ key));
				}
				if (necessaryX)
				{
					// Mirroring flips a span, not just its start: with x = 2 and a paired value of
					// 4, x becomes -2 - 4 = -6, so the span [2, 6] becomes [-6, -2].
					vertex[0] = -vertex[0] - vertex[3];
				}
				if (necessaryY)
				{
					vertex[1] = -vertex[1] - vertex[4];
				}
				if (necessaryZ)
				{
					vertex[2] = -vertex[2] - vertex[5];
				}
				// This value is optional and defaults to 0.0F.
				final float power = AddonJson.getFloat(vert, stringSite36(1256303827 ^ 1256315144,
				                                                           0xefa786634af19e58L ^ 0xc8f54b1fe43f109aL ^ key), 0.0F);
				// The size is set right before each add, so every entry supplies its own index
				// pair.
				model.setSize(indices[0], indices[1]);
				// The last three values are cast to int, which truncates toward zero: 2.9 becomes
				// 2 and -2.9 becomes -2. Mirroring changes only the first three.
				model.addVertex(vertex[0], vertex[1], vertex[2], (int)vertex[3], (int)vertex[4], (int)vertex[5], power);
			}
		}
		// Faces follow the same rules as vertices: an optional array, an index pair and six floats
		// per entry are required, and the same per-axis mirroring applies.
		final JsonArray faces = obj.getAsJsonArray(stringSite37(570028997 ^ 570022608,
		                                                        0x3a1526123a9f56e8L ^ 0x72f86ed844c684c9L ^ key));
		if (faces != null)
		{
			for (int i = 0; i < faces.size(); i++)
			{
				final JsonObject face = faces.get(i).getAsJsonObject();
				final int[] indices = AddonJson.getInts(face.get(stringSite38(-1205014050 ^ -1205035517,
				                                                               0x7e2399df4c275982L ^ 0x9a5bc2d6074d52L ^ key)), 2);
				if (indices == null)
				{
					throw new JsonParseException(stringSite39(-515150000 ^ -515152312,
					                                          0x69aab8c733b5badaL ^ 0x2486566f8f8948f2L ^ key));
				}
				final float[] texture = AddonJson.getFloatArray(face.get(stringSite40(-2022223233 ^ -2022232110,
				                                                                       0xe03a5922aeafdd0fL ^ 0xf3edf084ea2f5b94L ^ key)), 6);
				if (texture == null)
				{
					throw new JsonParseException(stringSite41(-511066742 ^ -511070332,
					                                          0xd983102957393536L ^ 0x8e3461654e03dc07L ^ key));
				}
				if (necessaryX)
				{
					// Same span flip as for vertices: the start becomes minus the start minus its
					// paired value.
					texture[0] = -texture[0] - texture[3];
				}
				if (necessaryY)
				{
					texture[1] = -texture[1] - texture[4];
				}
				if (necessaryZ)
				{
					texture[2] = -texture[2] - texture[5];
				}
				// This value is optional and defaults to 0.0F. It is passed as the last argument
				// of addTriangle.
				final float force = AddonJson.getFloat(face, stringSite42(484184007 ^ 484212147,
				                                                           0x8f3938cd4d18b5efL ^ 0xf9cc7341efd3bc8bL ^ key), 0.0F);
				// Each face sets its own size pair before it is added, just as each vertex does.
				model.setSize(indices[0], indices[1]);
				model.addTriangle(texture[0],
				                  texture[1],
				                  texture[2],
				                  (int)texture[3],
				                  (int)texture[4],
				                  (int)texture[5],
				                  force);
			}
		}
		// One optional child object. A present value that is not an object makes the cast throw a
		// ClassCastException.
		JsonElement data = obj.get(stringSite43(-1631276133 ^ -1631272865, 0x22c7fdfb840b3a9aL ^ 0x78224931468e3276L ^ key));
		JsonObject children = (JsonObject)data;
		if (children != null)
		{
			// The recursion reuses spec, so the child gets the same texture size. Nesting depth
			// follows the JSON nesting.
			model.addChild(parseSprite(children, spec));
		}
		// The same variable is reused for an optional array of children. These are added after the
		// single child, in array order.
		data = obj.get(stringSite44(1533641442 ^ 1533659430, 0x2bfd0a9d882cec2eL ^ 0x2b0e53642ea8dcc5L ^ key));
		JsonArray list = (JsonArray)data;
		if (list != null)
		{
			for (int i = 0; i < list.size(); i++)
			{
				// Each element must be an object. Each child is parsed with the same mirroring
				// rules, read from its own fields.
				model.addChild(parseSprite((JsonObject)list.get(i), spec));
			}
		}
		return model;
	}

	/**
	 * Turns a missing required value into a JsonParseException carrying the given message. Any
	 * non-null value passes, whatever it contains.
	 */
	private static final strictfp void require(final Object probe,
	                                           final String msg)
	{
		if (probe == null)
		{
			throw new JsonParseException(msg);
		}
	}

	/**
	 * Maps a layer name to 0 through 6 by testing seven constants in order. Null gives 0 without a
	 * report. An unknown name is reported and also gives 0, so null, unknown and the first name
	 * all yield the same result.
	 */
	private static final strictfp int parseFacing(final String src)
	{
		final long key = seed ^ (0x72c26c3d0af8f55dL ^ 0x72c22782f40d99ecL);
		if (src == null)
		{
			return 0;
		}
		else if (src.equals(stringSite45(-555528715 ^ -555530292, 0xb50ad3f543b853c5L ^ 0xbfb613347b0d69a9L ^ key)))
		{
			return 0;
		}
		else if (src.equals(stringSite46(790740263 ^ 790740902, 0xf5ee6cc27c8536c9L ^ 0xd7fbd7e86cf48411L ^ key)))
		{
			return 1;
		}
		else if (src.equals(stringSite47(842228430 ^ 842203420, 0x85e8f5789844c8b9L ^ 0xc8e37e77914b1b3cL ^ key)))
		{
			return 2;
		}
		else if (src.equals(stringSite48(718160821 ^ 718171725, 0x5aa2d91f7c911244L ^ 0x59d9f7eea518fc0L ^ key)))
		{
			return 3;
		}
		else if (src.equals(stringSite49(1040149099 ^ 1040138561, 0xaee439268c6a484cL ^ 0xab17aa83588fd319L ^ key)))
		{
			return 4;
		}
		else if (src.equals(stringSite50(1402100267 ^ 1402099366, 0x229c91ab1f662381L ^ 0x21e7f655fa941f4bL ^ key)))
		{
			return 5;
		}
		else if (src.equals(stringSite51(-1737203543 ^ -1737203674, 0xcdf9cd3d00f2e0d0L ^ 0xea3ee2ce2534502eL ^ key)))
		{
			return 6;
		}
		Util.report(stringSite52(989002857 ^ 988996561, 0x969ea284fe037be9L ^ 0xdab05fc2ec04d421L ^ key) + src);
		// Unknown names do not stop parsing. The report includes the name, and the part then uses
		// layer 0.
		return 0;
	}

	// target of the string call sites: decrypts once, then binds the site to the constant
	private static final strictfp Object linkString(final MethodHandles.Lookup lookup, final MutableCallSite site,
	                                                final String name, final Object[] args)
	{
		// asCollector boxed the site's int and long into this array, so the casts unbox them in
		// the order they were passed.
		final String value = decryptString(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
		// The constant handle ignores its inputs. Dropping the int and long parameters gives it
		// the site's exact (int, long) String type, so invokeExact keeps matching after relinking.
		final MethodHandle handle = MethodHandles.constant(String.class, value);
		final Class[] dropped = new Class[2];
		dropped[0] = int.class;
		dropped[1] = long.class;
		// After this call the site returns the stored text for any arguments. Each stringSite
		// method must therefore always pass the same pair, and it does, because its constants
		// never change.
		site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
		// Only the first call through a site reaches this point. That call gets the value
		// directly, and later calls go to the constant handle.
		return value;
	}

	/**
	 * Resolves one table entry. The index is the id XOR the low 15 bits of the long XOR a fixed
	 * mask, and it must fall in 0..63, or the array access throws and rethrow passes the exception
	 * on. The whole long becomes the DES key, and the result is cached per index.
	 */
	private static final strictfp String decryptString(final int id, final long key)
	{
		try
		{
			final int index = id ^ (int)(key & 0x7FFF) ^ 0x3EB7;
			// Once an index is filled, later calls skip the cipher work and return the cached
			// String.
			if (decryptedStrings[index] == null)
			{
				Object[] cache;
				try
				{
					// The Cipher and its init state are kept per thread, keyed by thread id, so
					// each thread initializes its own instance before doFinal.
					final Long threadId = Thread.currentThread().getId();
					cache = (Object[])cipherCache.get(threadId);
					if (cache == null)
					{
						cache = new Object[3];
						cache[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cache[1] = SecretKeyFactory.getInstance("DES");
						cache[2] = new IvParameterSpec(new byte[8]);
						cipherCache.put(threadId, cache);
					}
				}
				catch (final Exception e)
				{
					// Failure to obtain the DES providers surfaces as a RuntimeException wrapping
					// the cause.
					throw new RuntimeException("", e);
				}
				// The key bytes are the long in big-endian order, built the same way as in the
				// static block.
				final byte[] passwd = new byte[8];
				passwd[0] = (byte)(key >>> 56);
				for (int i = 1; i < 8; i++)
				{
					passwd[i] = (byte)(key << i * 8 >>> 56);
				}
				final DESKeySpec spec = new DESKeySpec(passwd);
				// The cipher is re-initialized on every miss, because each index uses a different
				// key even on the same thread.
				final SecretKey secret = ((SecretKeyFactory)cache[1]).generateSecret(spec);
				((Cipher)cache[0]).init(Cipher.DECRYPT_MODE, secret, (IvParameterSpec)cache[2]);
				// ISO-8859-1 turns the outer-layer text back into the exact ciphertext bytes, one
				// byte per char.
				final byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
				decryptedStrings[index] = bytesToString(((Cipher)cache[0]).doFinal(bytes));
			}
			return decryptedStrings[index];
		}
		catch (final Throwable t)
		{
			// Any failure, including a bad index or a padding error, is passed on unchanged as an
			// unchecked throw.
			throw rethrow(t);
		}
	}

	// decodes one-, two- and three-byte sequences into chars
	private static final strictfp String bytesToString(final byte[] buff)
	{
		// cdd counts the chars written. It never exceeds the byte count, since each char consumes
		// at least one byte.
		int cdd = 0;
		final int length = buff.length;
		final char[] chars = new char[length];
		int i = 0;
		while (i < length)
		{
			// Masking with 0xFF reads the byte as unsigned 0-255.
			final int cc = 0xFF & buff[i];
			// Bytes below 0xC0 become one char each. That includes 0x80-0xBF, which are taken as
			// their own values: 0x41 becomes 'A'.
			if (cc < 0xC0)
			{
				chars[cdd++] = (char)cc;
			}
			else if (cc < 0xE0)
			{
				// Two-byte form: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
				final char high = (char)((char)(cc & 0x1F) << 6);
				i++;
				chars[cdd++] = (char)(high | (char)(buff[i] & 0x3F));
			}
			else if (i < length - 2)
			{
				// 0xE2 0x82 0xAC gives (0x2 << 12) | (0x02 << 6) | 0x2C = 0x20AC. Only the low
				// four bits of the lead byte are kept.
				final char high = (char)((char)(cc & 0x0F) << 12);
				i++;
				final char mid = (char)(high | (char)(buff[i] & 0x3F) << 6);
				i++;
				chars[cdd++] = (char)(mid | (char)(buff[i] & 0x3F));
			}
			// This final step moves past the last byte consumed, whichever branch ran.
			i++;
		}
		// Only the first cdd chars are used. The rest of the buffer, sized for the
		// one-byte-per-char case, is ignored.
		return new String(chars, 0, cdd);
	}

	/**
	 * Creates a MutableCallSite of the requested type. Its target is the constant-bootstrap
	 * handle, with the lookup, the site and the name bound in front and the call's own arguments
	 * collected into an Object[]. The first call through the site therefore reaches linkString,
	 * which relinks the site.
	 */
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type)
	{
		final MutableCallSite site = new MutableCallSite(type);
		try
		{
			// For the (int, long) String site type, this collects two arguments, boxed as Integer
			// and Long, into one Object[].
			final MethodHandle target = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
			final Object[] args = new Object[3];
			args[0] = lookup;
			args[1] = site;
			args[2] = name;
			// insertArguments binds the first three parameters. explicitCastArguments then adapts
			// the Object result to String, so the target has exactly the site's type.
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(target, 0, args), type));
		}
		catch (final Exception e)
		{
			// Any failure to build the target is reported with the site name and type, and the
			// cause is kept.
			throw new RuntimeException("" + "" + name + "" + type.toString(), e);
		}
		// This check runs after the site is built, so when the flag is set the finished site is
		// never returned.
		if (tampered)
		{
			throw null;
		}
		return site;
	}

	/**
	 * Throws any Throwable without declaring it. The cast to T is erased at runtime, and the
	 * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
	 * path end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
	{
		throw (T)thrown;
	}

    /**
     * Each stringSite method links its site at most once, in its own cell. It asks
     * CallSiteLinkage.site to run bootstrap with a lookup, a name and the (int, long) String type.
     * A LinkageError is stored too, so every later call rethrows the same error. invokeExact then
     * needs the exact static types int, long and String, which the cast and the arguments supply.
     */
    private static String stringSite0 (final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(0);  if (linked == null) { try { linked = CallSiteLinkage.keep(0,  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(0,  null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    /**
     * Cell 1 is reserved for the bootstrap handle, so sites after the first use cell N + 1 for
     * stringSiteN, and stringSite1 takes cell 2.
     */
    private static String stringSite1 (final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(2);  if (linked == null) { try { linked = CallSiteLinkage.keep(2,  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(2,  null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite2 (final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(3);  if (linked == null) { try { linked = CallSiteLinkage.keep(3,  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(3,  null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite3 (final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(4);  if (linked == null) { try { linked = CallSiteLinkage.keep(4,  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(4,  null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite4 (final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(5);  if (linked == null) { try { linked = CallSiteLinkage.keep(5,  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(5,  null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite5 (final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(6);  if (linked == null) { try { linked = CallSiteLinkage.keep(6,  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(6,  null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite6 (final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(7);  if (linked == null) { try { linked = CallSiteLinkage.keep(7,  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(7,  null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite7 (final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(8);  if (linked == null) { try { linked = CallSiteLinkage.keep(8,  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(8,  null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite8 (final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(9);  if (linked == null) { try { linked = CallSiteLinkage.keep(9,  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(9,  null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    /**
     * From here on the cell index stays one above the method number, up to cell 65.
     */
    private static String stringSite9 (final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(10); if (linked == null) { try { linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(10, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite10(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(11); if (linked == null) { try { linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(11, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite11(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(12); if (linked == null) { try { linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(12, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite12(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(13); if (linked == null) { try { linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(13, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite13(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(14); if (linked == null) { try { linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(14, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite14(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(15); if (linked == null) { try { linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(15, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite15(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(16); if (linked == null) { try { linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(16, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite16(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(17); if (linked == null) { try { linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(17, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite17(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(18); if (linked == null) { try { linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(18, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite18(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(19); if (linked == null) { try { linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(19, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite19(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(20); if (linked == null) { try { linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(20, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite20(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(21); if (linked == null) { try { linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(21, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite21(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(22); if (linked == null) { try { linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(22, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite22(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(23); if (linked == null) { try { linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(23, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite23(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(24); if (linked == null) { try { linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(24, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite24(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(25); if (linked == null) { try { linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(25, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite25(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(26); if (linked == null) { try { linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(26, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite26(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(27); if (linked == null) { try { linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(27, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite27(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(28); if (linked == null) { try { linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(28, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite28(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(29); if (linked == null) { try { linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(29, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite29(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(30); if (linked == null) { try { linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(30, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite30(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(31); if (linked == null) { try { linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(31, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite31(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(32); if (linked == null) { try { linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(32, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite32(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(33); if (linked == null) { try { linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(33, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite33(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(34); if (linked == null) { try { linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(34, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite34(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(35); if (linked == null) { try { linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(35, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite35(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(36); if (linked == null) { try { linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(36, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite36(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(37); if (linked == null) { try { linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(37, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite37(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(38); if (linked == null) { try { linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(38, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite38(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(39); if (linked == null) { try { linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(39, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite39(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(40); if (linked == null) { try { linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(40, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite40(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(41); if (linked == null) { try { linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(41, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite41(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(42); if (linked == null) { try { linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(42, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite42(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(43); if (linked == null) { try { linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(43, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite43(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(44); if (linked == null) { try { linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(44, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite44(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(45); if (linked == null) { try { linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(45, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite45(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(46); if (linked == null) { try { linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(46, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite46(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(47); if (linked == null) { try { linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(47, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite47(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(48); if (linked == null) { try { linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(48, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite48(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(49); if (linked == null) { try { linked = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(49, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite49(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(50); if (linked == null) { try { linked = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(50, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite50(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(51); if (linked == null) { try { linked = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(51, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite51(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(52); if (linked == null) { try { linked = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(52, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite52(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(53); if (linked == null) { try { linked = CallSiteLinkage.keep(53, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(53, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite53(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(54); if (linked == null) { try { linked = CallSiteLinkage.keep(54, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(54, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite54(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(55); if (linked == null) { try { linked = CallSiteLinkage.keep(55, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(55, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite55(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(56); if (linked == null) { try { linked = CallSiteLinkage.keep(56, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(56, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite56(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(57); if (linked == null) { try { linked = CallSiteLinkage.keep(57, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(57, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite57(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(58); if (linked == null) { try { linked = CallSiteLinkage.keep(58, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(58, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite58(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(59); if (linked == null) { try { linked = CallSiteLinkage.keep(59, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(59, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite59(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(60); if (linked == null) { try { linked = CallSiteLinkage.keep(60, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(60, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite60(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(61); if (linked == null) { try { linked = CallSiteLinkage.keep(61, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(61, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite61(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(62); if (linked == null) { try { linked = CallSiteLinkage.keep(62, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(62, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite62(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(63); if (linked == null) { try { linked = CallSiteLinkage.keep(63, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(63, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    private static String stringSite63(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(64); if (linked == null) { try { linked = CallSiteLinkage.keep(64, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(64, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }
    /**
     * The highest string cell is 65. Cell 66 is kept for the constant-bootstrap handle, which is
     * why the cells array has 67 slots.
     */
    private static String stringSite64(final int index, final long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(65); if (linked == null) { try { linked = CallSiteLinkage.keep(65, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(65, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); } }

	/**
	 * Looks up bootstrap once and caches it in cell 1. A failed reflective lookup is turned into a
	 * LinkageError by CallSiteLinkage.failure and stored, so every string site then fails with
	 * that same error.
	 */
	private static MethodHandle bootstrapHandle()
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null)
		{
			try
			{
				// The type passed here must equal bootstrap's declared parameters and return type,
				// or findStatic finds no match.
				linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SpriteSheetLoader.class, "", bootstrapType()), null);
			}
			catch (ReflectiveOperationException error)
			{
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			}
			catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(1, null, error);
			}
		}
		// get either returns the handle or rethrows the stored error.
		return (MethodHandle)linked.get();
	}

	/**
	 * Lookup, String and MethodType returning CallSite: the shape that bootstrap declares.
	 */
	private static MethodType bootstrapType()
	{
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * Every string site takes an int id and a long key and returns String. site() checks the built
	 * target against this type.
	 */
	private static MethodType stringSiteType()
	{
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Caches, in cell 66, the handle that bootstrap binds into each site. Its type must match
	 * linkString's parameters for the lookup to succeed.
	 */
	private static MethodHandle constantBootstrapHandle()
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(66);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(66, MethodHandles.lookup().findStatic(SpriteSheetLoader.class, "", constantBootstrapType()), null);
			}
			catch (ReflectiveOperationException error)
			{
				linked = CallSiteLinkage.keep(66, null, CallSiteLinkage.failure(error));
			}
			catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(66, null, error);
			}
		}
		return (MethodHandle)linked.get();
	}

	/**
	 * Lookup, MutableCallSite, String and Object[] returning Object: linkString's declared shape.
	 */
	private static MethodType constantBootstrapType()
	{
		Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * One linkage outcome: either a resolved value or the LinkageError from resolving it. One
	 * instance is stored per cell and never replaced.
	 */
	private static final class CallSiteLinkage
	{
		/**
		 * There are 67 cells: 65 string sites in cells 0 and 2 through 65, the bootstrap handle in
		 * cell 1, and the constant-bootstrap handle in cell 66.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(67);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error)
		{
			this.value = value;
			this.error = error;
		}

		/**
		 * Only the first store into a cell wins, by compareAndSet from null. Every caller gets
		 * back whatever the cell holds, so threads racing to link the same cell all use the same
		 * site.
		 */
		static CallSiteLinkage keep(int cell, Object value, LinkageError error)
		{
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored failure is rethrown on every use, so a cell that failed once keeps failing the
		 * same way.
		 */
		Object get()
		{
			if (error != null)
			{
				throw error;
			}
			return value;
		}

		/**
		 * Runs the bootstrap with the lookup, name and type given in arguments, where arguments[2]
		 * is the type. The result must be a CallSite whose target type equals that type. Errors
		 * pass through unchanged, and any other failure is wrapped in a BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments)
		{
			try
			{
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite))
				{
					throw new ClassCastException();
				}
				if (!((CallSite)made).getTarget().type().equals(arguments[2]))
				{
					throw new WrongMethodTypeException();
				}
				return made;
			}
			catch (Error e)
			{
				throw e;
			}
			catch (Throwable x)
			{
				throw new BootstrapMethodError(x);
			}
		}

		/**
		 * Checks that the bootstrap takes at least two parameters and a Lookup first. It then
		 * invokes the bootstrap and passes the result through the identity handle for the class in
		 * arguments[2], which converts the result to that class or fails. Errors pass through, and
		 * other failures become a BootstrapMethodError.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments)
		{
			try
			{
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
				{
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch (Error e)
			{
				throw e;
			}
			catch (Throwable x)
			{
				throw new BootstrapMethodError(x);
			}
		}

		/**
		 * Maps a reflective failure to the matching LinkageError so it can be cached. A cause that
		 * is already a LinkageError is returned as is. Otherwise, for example, a
		 * NoSuchMethodException becomes a NoSuchMethodError with the same message, and any other
		 * kind becomes an IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException e)
		{
			if (e.getCause() instanceof LinkageError)
			{
				return (LinkageError)e.getCause();
			}
			LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
			{
				failure = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException)
			{
				failure = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException)
			{
				failure = new NoSuchFieldError(e.getMessage());
			}
			// The new error's cause is the original cause when there is one, and otherwise the
			// reflective exception itself.
			failure.initCause(e.getCause() == null ? e : e.getCause());
			return failure;
		}

		/**
		 * Same unchecked rethrow as the outer class's rethrow, used when invokeExact fails, so the
		 * site's own exception reaches the caller unchanged.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
		{
			throw (T)thrown;
		}
	}
}
