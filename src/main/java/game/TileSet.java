/*
 * Decides which 16x16 map cells get a structure, builds a TileSetGenerator for each chosen cell,
 * and exposes a fixed list of spawn entries. The static initializer decrypts the set's name once
 * into a static field, and getName returns that field. shouldPlace reseeds the shared rng for
 * every cell. Its draws therefore depend only on the cell coordinates and the noise seed, so the
 * same cell always gives the same answer.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import structure.PieceAssembly;
import structure.StructureGenerator;
import game.Biome.SpawnEntry;

public final class TileSet extends StructureGenerator {
	
	private static transient String name;
	public static transient boolean tripped;
	/**
	 * Derived once at class load from two constants and this class. Methods XOR it with their own
	 * constant to get a local key.
	 */
	private static transient long classKey = Bootstrap2.combine(0xffdcdfd6723d5307L, 0xf8cf39c44aee320bL, MethodHandles.lookup().lookupClass()).update(0x9168d4fb8591L);
	/**
	 * Holds the constructor's SpawnEntry objects. getRules returns this list itself.
	 */
	private transient List tileTypes = Lists.newArrayList();
	
	// The set's name is stored encrypted and decrypted once when the class loads.
	static {
		try {
			final long key = classKey ^ 0x79ce71d127dbL;
			final Cipher decrypter = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int mode = Cipher.DECRYPT_MODE;
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// DES key bytes are the derived key, most significant byte first
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				// Shifting left by i bytes and then unsigned-right by 56 isolates byte i, counting
				// from the top. For example, i=1 yields bits 55..48.
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
				if (tripped) {
					throw null;
				}
			}
			// In CBC mode an all-zero IV is used, so decrypting needs only the key.
			decrypter.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			final int sentinel = -1;
			if (tripped) {
				throw null;
			}
			// The result is interned, so every getName call returns the same String instance.
			final String decoded = decode(decrypter.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (tripped) {
				throw null;
			}
			name = decoded;
			if (tripped) {
				throw null;
			}
		}
		catch (Throwable ex) {
			// Any cipher exception, checked or not, propagates unwrapped, which fails class
			// initialization.
			throw rethrow(ex);
		}
	}
	
	@Override
	protected strictfp boolean shouldPlace(final int x, final int y) {
		final long key = classKey ^ 0x29851048de0bL;
		final String[] flags = FlowState.current();
		// the map is split into 16x16 cells, each seeded from its cell coordinates
		final int cellX = x >> 4;
		final int cellY = y >> 4;
		// << binds tighter than ^. For example, cell (2,3) gives 2 ^ 48 = 50, which is then XORed
		// with the noise seed.
		this.rng.setSeed(cellX ^ cellY << 4 ^ this.noise.getSeed());
		this.rng.nextInt();
		// The value is in 0..2, and only 0 continues, so roughly one cell in three qualifies.
		int value = this.rng.nextInt(3);
		// When FlowState.current() is non-null, the answer is just the low bit of the current
		// value.
		if (flags != null) {
			return (value & 1) != 0;
		}
		if (value != 0) {
			return false;
		}
		if (tripped) {
			throw null;
		}
		value = x;
		if (flags != null) {
			return (value & 1) != 0;
		}
		if (tripped) {
			throw null;
		}
		// x must equal cellX*16 + 4 + r with r in 0..7. For example, cellX=2 accepts x in 36..43.
		// The y check's draw comes after this one, so their order fixes the result.
		if (value != (cellX << 4) + 4 + this.rng.nextInt(8)) {
			return false;
		}
		if (tripped) {
			throw null;
		}
		value = y;
		if (flags != null) {
			return (value & 1) != 0;
		}
		if (tripped) {
			throw null;
		}
		if (value != (cellY << 4) + 4 + this.rng.nextInt(8)) {
			return false;
		}
		if (tripped) {
			throw null;
		}
		return true;
	}
	
	@Override
	public strictfp String getName() {
		final long key = classKey ^ 0x4472745e333aL;
		return TileSet.name;
	}
	
	public strictfp List getRules() {
		return this.tileTypes;
	}
	
	/**
	 * Decodes one- to three-byte sequences: lead bytes below 0xC0 stand alone, and 0xC0–0xDF take
	 * one more byte. For example, C3 A9 gives (3<<6)|0x29 = 233.
	 */
	private static final strictfp String decode(final byte[] array) {
		int j = 0;
		final char[] chars = new char[array.length];
		for (int i = 0; i < chars.length; ++i) {
			final int v;
			if ((v = 0xFF & array[i]) < 0xC0) {
				chars[j++] = (char) v;
				if (tripped) {
					throw null;
				}
			}
			else if (v < 0xE0) {
				++i;
				chars[j++] = (char) ((char) ((char) (v & 0x1F) << 6) | (char) (array[i] & 0x3F));
				if (tripped) {
					throw null;
				}
			}
			else if (i < chars.length - 2) {
				++i;
				final int n = i;
				++i;
				chars[j++] = (char) ((char) ((char) ((char) (v & 0x0F) << 12) | (char) (array[n] & 0x3F) << 6) | (char) (array[i] & 0x3F));
			}
			if (tripped) {
				throw null;
			}
		}
		// j counts the chars written, so unused slots of the array are dropped.
		return new String(chars, 0, j);
	}
	
	public TileSet() {
		// Entries are kept in this order, and getRules exposes them in the same order.
		this.tileTypes.add(new SpawnEntry(Blaze.class, 10, 2, 3));
		this.tileTypes.add(new SpawnEntry(PigZombie.class, 5, 4, 4));
		this.tileTypes.add(new SpawnEntry(ArcherMob.class, 10, 4, 4));
		this.tileTypes.add(new SpawnEntry(MagmaCube.class, 3, 4, 4));
	}
	
	@Override
	protected strictfp PieceAssembly createRegion(final int x, final int y) {
		// The region receives this generator's own noise and rng objects, so it draws from the
		// same Random.
		return new TileSetGenerator(this.noise, this.rng, x, y);
	}
	
	/**
	 * The unchecked generic cast lets a checked Throwable be thrown undeclared. The return type
	 * allows `throw rethrow(ex)`, but the method never returns.
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
