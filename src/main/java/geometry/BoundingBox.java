/*
 * Axis-aligned box math for movement clipping, overlap tests and segment ray tracing, plus static
 * machinery that supplies the label text `toString` prints. The double constructor sorts each axis
 * so min ≤ max, and the box operations build new boxes through it instead of changing this one.
 * `calculateX/Y/ZOffset` shorten a move of another box along one axis so it stops at this box's
 * face. `rayTrace` meets the segment with all six face planes and keeps the nearest point that
 * lies on a face. `toString` gets its text through `stringSite0`–`stringSite5`. Each one links a
 * call site once in `Linkage.cells`, and that site decrypts its string on first use and then
 * returns it as a constant.
 */
package geometry;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Direction;
import world.BlockPos;
import __.Vec3;
import __.HitResult;

/**
 * Axis-aligned bounding box with collision offset and ray-trace helpers.
 */
public final class BoundingBox {

	/**
	 * Base seed that `toString` and the static initializer each XOR with a further constant to get
	 * their own key. It is built by `Bootstrap2.combine` and `update`, with this class as one
	 * input.
	 */
	private static transient long key = Bootstrap2.combine(0xe4ee8fe93b2c6714L ^ 0x909bdc48692988f1L,
			0xfe68b543386eefaaL ^ 0x5e855543fc80cb87L, MethodHandles.lookup().lookupClass())
			.update(0x2e24828497ca4843L ^ 0x2e2434cb810653a3L);
	/**
	 * Maps a thread id to an Object[3] of cipher, key factory and IV spec, so each thread reuses
	 * its own `Cipher` between `decryptString` calls instead of sharing one `init` state.
	 */
	private static transient Map threadCiphers = new HashMap<>(13);

	@Override
	public strictfp String toString() {
		long seed = key ^ (0x7d2a4cb1fe1a2850L ^ 0x7d2a2484e3d71d74L);
		// The pieces between the coordinates come from `stringSite5` down to `stringSite0`, in
		// that order. Each one gets an index and a key derived from `seed`. The coordinates are
		// appended as minX, minY, minZ, maxX, maxY, maxZ, and a literal "]" closes the text.
		return new StringBuilder(stringSite5(-1977387165 ^ -1977394548, 0x6b58199e696e1e2dL ^ 0xa8a885dd35d1c75L ^ seed)).append(minX).append(stringSite4(-1647130569 ^ -1647136576, 0xd1d0533e237e5bc0L ^ 0xae4b57e989cb8c83L ^ seed)).append(minY).append(stringSite3(-649618735 ^ -649606713, 0x8d4b95028f3a5023L ^ 0x8117ec08868eac83L ^ seed)).append(minZ).append(stringSite2(2029778710 ^ 2029777443, 0x9d6c5ba20fcb38bL ^ 0x17b734c4d1bb990bL ^ seed)).append(maxX).append(stringSite1(-114157297 ^ -114144743, 0x5c1b072ec17aea37L ^ 0x50477e24c8ce1697L ^ seed)).append(maxY).append(stringSite0(1906823092 ^ 1906810018, 0x638cea5d2bb0521cL ^ 0x6fd093572204aebcL ^ seed)).append(maxZ).append("]").toString();
	}

	/**
	 * Sorts each axis so the box is valid whatever the argument order. For example, min_x=3 and
	 * max_x=1 give minX 1 and maxX 3.
	 */
	public BoundingBox(double min_x, double min_y, double min_z, double max_x, double max_y, double max_z) {
		this.minX = Math.min(min_x, max_x);
		this.minY = Math.min(min_y, max_y);
		this.minZ = Math.min(min_z, max_z);
		this.maxX = Math.max(min_x, max_x);
		this.maxY = Math.max(min_y, max_y);
		this.maxZ = Math.max(min_z, max_z);
	}

	/**
	 * Copies the integer coordinates as they are, without sorting. Callers must pass a `min_` that
	 * is not greater than `max_` on any axis, or `intersects` and the offset methods will see an
	 * inverted box.
	 */
	public BoundingBox(BlockPos min_, BlockPos max_) {
		this.minX = min_.getX();
		this.minY = min_.getY();
		this.minZ = min_.getZ();
		this.maxX = max_.getX();
		this.maxY = max_.getY();
		this.maxZ = max_.getZ();
	}

	/**
	 * Sorts the corners, then the constructor sorts them again. The result equals calling the
	 * constructor directly with the same six values.
	 */
	public static final strictfp BoundingBox of(double x1, double y1, double z1, double x2, double y2, double z2) {
		double minX = Math.min(x1, x2);
		double minY = Math.min(y1, y2);
		double minZ = Math.min(z1, z2);
		double maxX = Math.max(x1, x2);
		double maxY = Math.max(y1, y2);
		double maxZ = Math.max(z1, z2);
		return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/**
	 * Smallest box that encloses both boxes. It is always valid because each input already keeps
	 * min ≤ max.
	 */
	public strictfp BoundingBox union(BoundingBox other) {
		double minX = Math.min(this.minX, other.minX);
		double minY = Math.min(this.minY, other.minY);
		double minZ = Math.min(this.minZ, other.minZ);
		double maxX = Math.max(this.maxX, other.maxX);
		double maxY = Math.max(this.maxY, other.maxY);
		double maxZ = Math.max(this.maxZ, other.maxZ);
		return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
	}

	public strictfp double calculateXOffset(BoundingBox other, double offsetX) {
		// Clipping applies only when `other` overlaps this box on Y and Z. The tests are strict,
		// so boxes that only touch faces don't block each other. With no overlap, `offsetX` is
		// returned unchanged.
		if (other.maxY > this.minY && other.minY < this.maxY && other.maxZ > this.minZ && other.minZ < this.maxZ) {
			if (offsetX > 0.0 && other.maxX <= this.minX) {
				// Example: this.minX=5, other.maxX=4, offsetX=3 gives distance 1, so the move is
				// cut to 1 and `other` stops flush against this box.
				double distance = this.minX - other.maxX;
				if (distance < offsetX) {
					offsetX = distance;
				}
			} else if (offsetX < 0.0 && other.minX >= this.maxX) {
				// Mirror case for moving toward −X. Distance is zero or negative, and the larger
				// value (the smaller move) wins. For example, this.maxX=2, other.minX=3,
				// offsetX=−4 gives −1.
				double distance = this.maxX - other.minX;
				if (distance > offsetX) {
					offsetX = distance;
				}
			}

		}
		return offsetX;
	}

	public strictfp double calculateYOffset(BoundingBox other, double offsetY) {
		// Same clipping as `calculateXOffset`, but along Y. Overlap is required on X and Z.
		if (other.maxX > this.minX && other.minX < this.maxX && other.maxZ > this.minZ && other.minZ < this.maxZ) {
			if (offsetY > 0.0 && other.maxY <= this.minY) {
				double distance = this.minY - other.maxY;
				if (distance < offsetY) {
					offsetY = distance;
				}
			} else if (offsetY < 0.0 && other.minY >= this.maxY) {
				double distance = this.maxY - other.minY;
				if (distance > offsetY) {
					offsetY = distance;
				}
			}

		}
		return offsetY;
	}

	public strictfp double calculateZOffset(BoundingBox other, double offsetZ) {
		// Same clipping along Z, with overlap required on X and Y. If `other` already overlaps on
		// Z, neither branch runs and the move passes through.
		if (other.maxX > this.minX && other.minX < this.maxX && other.maxY > this.minY && other.minY < this.maxY) {
			if (offsetZ > 0.0 && other.maxZ <= this.minZ) {
				double distance = this.minZ - other.maxZ;
				if (distance < offsetZ) {
					offsetZ = distance;
				}
			} else if (offsetZ < 0.0 && other.minZ >= this.maxZ) {
				double distance = this.maxZ - other.minZ;
				if (distance > offsetZ) {
					offsetZ = distance;
				}
			}

		}
		return offsetZ;
	}

	public strictfp boolean hasNaN() {
		// True if any of the six bounds is NaN. NaN makes every comparison false, so overlap and
		// offset tests would quietly report no contact.
		if (java.lang.Double.isNaN(this.minX) || java.lang.Double.isNaN(this.minY) || java.lang.Double.isNaN(this.minZ) || java.lang.Double.isNaN(this.maxX) || java.lang.Double.isNaN(this.maxY) || java.lang.Double.isNaN(this.maxZ)) {
			return true;
		}
		return false;
	}

	public strictfp BoundingBox expand(double directionX, double directionY, double directionZ) {
		double minX = this.minX;
		double minY = this.minY;
		double minZ = this.minZ;
		double maxX = this.maxX;
		double maxY = this.maxY;
		double maxZ = this.maxZ;
		// A negative component extends only the min side and a positive one only the max side.
		// Zero leaves the axis unchanged. For example, expand(−2,0,3) on a unit box gives X [−2,1]
		// and Z [0,4].
		if (directionX < 0.0) {
			minX += directionX;
		} else if (directionX > 0.0) {
			maxX += directionX;
		}
		if (directionY < 0.0) {
			minY += directionY;
		} else if (directionY > 0.0) {
			maxY += directionY;
		}
		if (directionZ < 0.0) {
			minZ += directionZ;
		} else if (directionZ > 0.0) {
			maxZ += directionZ;
		}
		return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/** expand under the name game/ThrowableEntity calls. */
	public strictfp BoundingBox stretch(double directionX, double directionY, double directionZ) {
		return this.expand(directionX, directionY, directionZ);
	}

	/** rayTrace under the name __/FireballEntity and game/ThrowableEntity call. */
	public strictfp HitResult calculateIntercept(Vec3 start, Vec3 end) {
		return this.rayTrace(start, end);
	}

	public strictfp BoundingBox grow(double x, double y, double z) {
		// Grows both sides of each axis by the same amount. Negative values shrink it. If a shrink
		// goes past the centre, the constructor re-sorts the bounds: X [0,2] grown by −3 becomes
		// [−1,3] rather than an empty box.
		double minX = this.minX - x;
		double minY = this.minY - y;
		double minZ = this.minZ - z;
		double maxX = this.maxX + x;
		double maxY = this.maxY + y;
		double maxZ = this.maxZ + z;
		return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
	}

	public strictfp BoundingBox offset(double offsetX, double offsetY, double offsetZ) {
		// Pure translation. Widths stay the same and min ≤ max is kept, so the constructor's sort
		// changes nothing.
		return new BoundingBox(this.minX + offsetX, this.minY + offsetY, this.minZ + offsetZ, this.maxX + offsetX, this.maxY + offsetY, this.maxZ + offsetZ);
	}

	public strictfp boolean intersects(BoundingBox other) {
		// Strict on every axis, so boxes that share only a face, edge or corner do not count as
		// intersecting.
		if (other.maxX > this.minX && other.minX < this.maxX && other.maxY > this.minY && other.minY < this.maxY && other.maxZ > this.minZ && other.minZ < this.maxZ) {
			return true;
		}
		return false;
	}

	/** Returns true when the point is null or lies outside the box on Y or Z. */
	private strictfp boolean containsPointWithin(Vec3 point) {
		// Bounds are inclusive, and each test is negated rather than flipped. A NaN coordinate
		// therefore counts as outside.
		if (point == null || !(point.y >= this.minY) || !(point.y <= this.maxY) || !(point.z >= this.minZ) || !(point.z <= this.maxZ)) {
			return true;
		}
		return false;
	}

	/** Returns true when the point is null or lies outside the box on X or Y. */
	private strictfp boolean containsPointClosed(Vec3 point) {
		if (point == null || !(point.x >= this.minX) || !(point.x <= this.maxX) || !(point.y >= this.minY) || !(point.y <= this.maxY)) {
			return true;
		}
		return false;
	}

	/** Returns true when the point is null or lies outside the box on X or Z. */
	private strictfp boolean containsPoint(Vec3 point) {
		if (point == null || !(point.x >= this.minX) || !(point.x <= this.maxX) || !(point.z >= this.minZ) || !(point.z <= this.maxZ)) {
			return true;
		}
		return false;
	}

	public strictfp HitResult rayTrace(Vec3 start, Vec3 end) {
		// The value read here decides which path below runs. It is read once, so both branches use
		// the same value for the whole call.
		String[] tables = FlowState.current();
		// One candidate point per face plane, from `Vec3.intermediateX/Y/Z`. Each candidate is
		// later checked only on the other two axes, because on its own axis it lies on the plane
		// by construction.
		Vec3 minXHit = start.intermediateX(end, this.minX);
		Vec3 maxXHit = start.intermediateX(end, this.maxX);
		Vec3 minYHit = start.intermediateY(end, this.minY);
		Vec3 maxYHit = start.intermediateY(end, this.maxY);
		Vec3 minZHit = start.intermediateZ(end, this.minZ);
		Vec3 maxZHit = start.intermediateZ(end, this.maxZ);
		boolean outside = this.containsPointWithin(minXHit);
		// A non-null table skips the per-face filtering and the nearest-hit search
		if (tables == null) {
			if (outside) {
				minXHit = null;
			}
			outside = this.containsPointWithin(maxXHit);
			if (outside) {
				maxXHit = null;
			}
			outside = this.containsPoint(minYHit);
			if (outside) {
				minYHit = null;
			}
			outside = this.containsPoint(maxYHit);
			if (outside) {
				maxYHit = null;
			}
			outside = this.containsPointClosed(minZHit);
			if (outside) {
				minZHit = null;
			}
			outside = this.containsPointClosed(maxZHit);
		}
		if (outside) {
			maxZHit = null;
		}
		// Starts from the −X candidate. Each later face must be strictly nearer to replace it, so
		// on equal distance the earlier face in X, Y, Z order wins.
		Vec3 closest = minXHit;
		Vec3 result;
		if (tables != null) {
			result = maxXHit;
		} else {
			if (maxXHit != null && (closest == null || start.distanceSquared(maxXHit) < start.distanceSquared(closest))) {
				closest = maxXHit;
			}
			if (minYHit != null && (closest == null || start.distanceSquared(minYHit) < start.distanceSquared(closest))) {
				closest = minYHit;
			}
			if (maxYHit != null && (closest == null || start.distanceSquared(maxYHit) < start.distanceSquared(closest))) {
				closest = maxYHit;
			}
			if (minZHit != null && (closest == null || start.distanceSquared(minZHit) < start.distanceSquared(closest))) {
				closest = minZHit;
			}
			if (maxZHit != null && (closest == null || start.distanceSquared(maxZHit) < start.distanceSquared(closest))) {
				closest = maxZHit;
			}
			result = closest;
		}
		// None of the six planes gave a point on the box surface.
		if (result == null) {
			return null;
		}
		Direction face;
		if (tables != null) {
			face = Direction.north;
		} else if (closest == minXHit) {
			face = Direction.west;
		} else if (closest == maxXHit) {
			face = Direction.east;
		} else if (closest == minYHit) {
			face = Direction.down;
		} else if (closest == maxYHit) {
			face = Direction.up;
		} else if (closest == minZHit) {
			face = Direction.north;
		} else {
			face = Direction.south;
		}
		return new HitResult(closest, face);
	}

	public strictfp boolean containsPointStrict(Vec3 input) {
		// Open interval on every axis, so a point exactly on a face or edge is not inside. This
		// differs from the inclusive face checks used by `rayTrace`.
		if (input.x > this.minX && input.x < this.maxX && input.y > this.minY && input.y < this.maxY && input.z > this.minZ && input.z < this.maxZ) {
			return true;
		}
		return false;
	}

	public strictfp double getAverageEdgeLength() {
		// Mean of the three side lengths. For example, a 1×2×3 box gives (1+2+3)/3 = 2.
		return (this.maxX - this.minX + (this.maxY - this.minY) + (this.maxZ - this.minZ)) / 3.0;
	}

	public strictfp double getSize() {
		return this.getAverageEdgeLength();
	}

	/**
	 * Opposite of `grow`: it moves both sides inward. Contracting more than half a side flips the
	 * bounds, and the constructor then re-sorts them.
	 */
	public strictfp BoundingBox contract(double x, double y, double z) {
		return new BoundingBox(this.minX + x, this.minY + y, this.minZ + z, this.maxX - x, this.maxY - y, this.maxZ - z);
	}

	private static final strictfp String decryptString(int in, long key) {
		try {
			in ^= (int) (key & 0x7fff) ^ 10017;
			// Each slot is decrypted at most once per class load. Later calls read the cached
			// string.
			if (decryptedStrings[in] == null) {
				Object[] entry;
				try {
					Long threadId = Thread.currentThread().getId();
					entry = (Object[]) threadCiphers.get(threadId);
					if (entry == null) {
						entry = new Object[3];
						entry[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						entry[1] = SecretKeyFactory.getInstance("DES");
						entry[2] = new IvParameterSpec(new byte[8]);
						threadCiphers.put(threadId, entry);
					}
				} catch (Exception e) {
					// Failure to obtain the cipher or key factory is wrapped as unchecked, so
					// callers must handle no checked exceptions.
					throw new RuntimeException(" /trolmoment3296", e);
				}
				byte[] keyAsBytes = new byte[8];
				// Splits the 64-bit key into eight bytes, most significant first. Byte i is (key
				// << 8i) >>> 56, the i-th byte from the top.
				keyAsBytes[0] = (byte) (key >>> 56);
				for (int i = 1; i < 8; i++) {
					keyAsBytes[i] = (byte) (key << i * 8 >>> 56);
				}
				DESKeySpec keySpec = new DESKeySpec(keyAsBytes);
				SecretKey key2 = ((SecretKeyFactory) entry[1]).generateSecret(keySpec);
				((Cipher) entry[0]).init(Cipher.DECRYPT_MODE, key2, (IvParameterSpec) entry[2]);
				// ISO-8859-1 maps each char 0–255 to exactly one byte, so the stored characters
				// turn back into the cipher bytes unchanged.
				byte[] bByte = encryptedStrings[in].getBytes("ISO-8859-1");
				decryptedStrings[in] = bytesToString(((Cipher) entry[0]).doFinal(bByte));
			}
			return decryptedStrings[in];
		} catch (Throwable throwable) {
			// Passes on any failure, including checked ones, unwrapped.
			throw BoundingBox.rethrow(throwable);
		}
	}

	/**
	 * Decodes bytes in a UTF-8-like form. Values below 192 become one char, 192–223 start a
	 * two-byte char, and higher values start a three-byte char when two bytes remain. Example: C3
	 * A9 gives (3<<6)|0x29 = 0xE9. The result is cut to the number of chars written.
	 */
	private static final strictfp String bytesToString(byte[] strarray) {
		int i = 0;
		char[] newStr = new char[strarray.length];
		int j = 0;
		while (j < newStr.length) {
			int note;
			if ((note = 0xff & strarray[j]) < 192) {
				newStr[i++] = (char) note;
			} else if (note < 224) {
				newStr[i++] = (char) ((char) (note & 0x1f) << 6 | (char) (strarray[j += 1] & 0x3f));
			} else if (j < newStr.length - 2) {
				newStr[i++] = (char) ((char) (note & 0x0f) << 12 | (char) (strarray[j += 1] & 0x3f) << 6 | (char) (strarray[j += 1] & 0x3f));
			}
			j++;
		}
		return new String(newStr, 0, i);
	}

	/**
	 * Throws any `Throwable` without declaring it. The `RuntimeException` return type lets callers
	 * write `throw rethrow(t)`, so the compiler treats that line as ending the method.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	private static final strictfp CallSite bootstrapConstant(MethodHandles.Lookup lookup, String name, MethodType type) {
		Object[] arrobject;
		// The site starts out pointing at the handler from `bootstrapHandle0`. Its arguments are
		// collected into an Object[], with lookup, site and name bound in front.
		// `explicitCastArguments` fits it to the requested type.
		MutableCallSite callSite = new MutableCallSite(type);
		try {
			MethodHandle bootStrapMethod = BoundingBox.bootstrapHandle0().asCollector(Object[].class, type.parameterCount());
			arrobject = new Object[3];
			arrobject[0] = lookup;
			arrobject[1] = callSite;
			arrobject[2] = name;
			MethodHandle realBootStrapMethod = MethodHandles.insertArguments(bootStrapMethod, 0, arrobject);
			realBootStrapMethod = MethodHandles.explicitCastArguments(realBootStrapMethod, type);
			callSite.setTarget(realBootStrapMethod);
		} catch (Exception exception) {
			throw new RuntimeException(" /trolmoment3296" + " : " + name + " : " + type.toString(), exception);
		}
		return callSite;
	}

	private static final strictfp Object bootstrapCallSite(MethodHandles.Lookup lookup, MutableCallSite callSite, String name, Object[] args) {
		// The first call through the site lands here. `args` holds the (int, long) pair the caller
		// passed.
		String decrypted = BoundingBox.decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
		MethodHandle methodHandle = MethodHandles.constant(String.class, decrypted);
		// Retargets the site to a constant that ignores its int and long arguments. Later calls
		// skip decryption and just return the cached string.
		methodHandle = MethodHandles.dropArguments(methodHandle, 0, Integer.TYPE, Long.TYPE);
		callSite.setTarget(methodHandle);
		return decrypted;
	}

	private static MethodType bootstrapType0() {
		// Parameter list of the first-call handler that `bootstrapConstant` binds.
		Class<?>[] args = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		MethodType type = MethodType.methodType(Object.class, args);
		return type;
	}

	private static MethodHandle bootstrapHandle0() {
		// Cell 0 caches the handler, or the error from looking it up. Once a failure is stored,
		// every later call rethrows that same error instead of trying again.
		Linkage linkage = Linkage.cells.get(0);
		if (linkage == null) {
			try {
				MethodHandle methodHandle = MethodHandles.lookup().findStatic(BoundingBox.class, "", bootstrapType0());
				linkage = Linkage.keep(0, methodHandle, null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				linkage = Linkage.keep(0, null, Linkage.failure(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(0, null, linkageError);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType1() {
		// Standard invokedynamic bootstrap shape: (Lookup, String, MethodType) returning a
		// `CallSite`.
		Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
		MethodType type = MethodType.methodType(CallSite.class, args);
		return type;
	}

	private static MethodHandle bootstrapHandle1() {
		Linkage linkage;
		// Cell 2 holds this bootstrap handle, using the same store-once rule as cell 0.
		if ((linkage = Linkage.cells.get(2)) == null) {
			try {
				MethodHandle methodHandle = MethodHandles.lookup().findStatic(BoundingBox.class, "", bootstrapType1());
				linkage = Linkage.keep(2, methodHandle, null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				linkage = Linkage.keep(2, null, Linkage.failure(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(2, null, linkageError);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType stringType() {
		// Type every string site must have: (int, long) returning String. `Linkage.site` checks
		// this type, and `invokeExact` requires it.
		Class<?>[] argumentsTypes = {int.class, long.class};
		MethodType mt = MethodType.methodType(String.class, argumentsTypes);
		return mt;
	}

	private static String stringSite0(int arg0, long arg1) {
		Linkage linkage;
		// Cell 1 holds this site. Linking runs once, and a `LinkageError` from it is stored and
		// rethrown on each later call.
		if ((linkage = Linkage.cells.get(1)) == null) {
			try {
				linkage = Linkage.keep(1, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(1, null, linkageError);
			}
		}
		try {
			// `invokeExact` needs the static types int, long and String to match the target
			// exactly, which is why the result is cast right at the call.
			String string = (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
			return string;
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String stringSite1(int i1, long l1) {
		Linkage linkage;
		// Same as `stringSite0`, but uses cell 3.
		if ((linkage = Linkage.cells.get(3)) == null) {
			try {
				linkage = Linkage.keep(3, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(3, null, linkageError);
			}
		}
		try {
			String string = (String) ((CallSite) linkage.get()).getTarget().invokeExact(i1, l1);
			return string;
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String stringSite2(int i, long l) {
		Linkage linkage;
		// Same pattern, using cell 4.
		if ((linkage = Linkage.cells.get(4)) == null) {
			try {
				linkage = Linkage.keep(4, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(4, null, linkageError);
			}
		}
		try {
			String string = (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
			return string;
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String stringSite3(int i, long l) {
		Linkage linkage;
		// Same pattern, using cell 5.
		if ((linkage = Linkage.cells.get(5)) == null) {
			try {
				linkage = Linkage.keep(5, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(5, null, linkageError);
			}
		}
		try {
			String string = (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
			return string;
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String stringSite4(int i, long l) {
		Linkage linkage;
		// Same pattern, using cell 6.
		if ((linkage = Linkage.cells.get(6)) == null) {
			try {
				linkage = Linkage.keep(6, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(6, null, linkageError);
			}
		}
		try {
			String string = (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
			return string;
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String stringSite5(int i, long l) {
		Linkage linkage;
		// Same pattern, using cell 7.
		if ((linkage = Linkage.cells.get(7)) == null) {
			try {
				linkage = Linkage.keep(7, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(7, null, linkageError);
			}
		}
		try {
			String string = (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
			return string;
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * One slot per cell holds either a linked value or the `LinkageError` that stopped linking.
	 * The eight cells are split between the handler (0), the bootstrap (2) and the six string
	 * sites.
	 */
	private final static class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Object site(MethodHandle handle, Object ... args) {
			try {
				Object object = handle.invokeWithArguments(args);
				// Rejects a bootstrap result that is not a `CallSite`, or whose target type
				// differs from the requested type in args[2].
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) object).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return object;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle handle, Object ... args) {
			try {
				// Requires at least two parameters, with `Lookup` first, before calling. The
				// result is then checked against the `Class` in args[2] through an identity
				// handle.
				if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				Object returned = handle.invokeWithArguments(args);
				returned = MethodHandles.identity((Class<?>) args[2]).invoke(returned);
				return returned;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// Only the first writer sets the cell. Every thread, even one that lost a race,
			// returns the stored value, so all callers agree on one linkage.
			Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
			return Linkage.cells.get(cell);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
			// A cause that is already a `LinkageError` is returned as is. Otherwise the exception
			// type picks the matching error, with `IncompatibleClassChangeError` as the default,
			// and the original cause is kept.
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError) reflectiveOperationException.getCause();
			}
			LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
			if ((reflectiveOperationException instanceof IllegalAccessException)) {
				linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
			}
			if ((reflectiveOperationException instanceof NoSuchMethodException)) {
				linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
			}
			if ((reflectiveOperationException instanceof NoSuchFieldException)) {
				linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
			}
			linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
			return linkageError;
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}

	}

	/**
	 * Filled by the static initializer. `decryptString` indexes it by slot.
	 */
	private static transient String[] encryptedStrings;
	/**
	 * Public and non-final. The min ≤ max ordering holds only as long as code that writes these
	 * fields keeps it.
	 */
	public transient double minX;
	public transient double minY;
	public transient double maxX;
	public transient double maxY;
	public transient double minZ;
	public transient double maxZ;

	// Decrypts the string table once when the class is loaded.
	static {
		try {
			// The initializer's own key comes from `key`, which must already be set. That holds
			// because `key`'s initializer appears earlier in the class text.
			long seed = key ^ (0x94e0050d46c8c175L ^ 0x94e00883e0c464cbL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = Cipher.DECRYPT_MODE;
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyAsBytes = new byte[8];
			keyAsBytes[0] = (byte) (seed >>> 56);
			for (int i = 1; i < 8; i++) {
				keyAsBytes[i] = (byte) (seed << i * 8 >>> 56);
			}
			DESKeySpec keySpec = new DESKeySpec(keyAsBytes);
			SecretKey secretKey = keyFactory.generateSecret(keySpec);
			cipher.init(mode, secretKey, new IvParameterSpec(new byte[8]));
			String[] strings = new String[4];
			int count = 0;
			String data = "";
			int dataLength = data.length();
			int chunkLength = 16;
			int offset = -1;
			boolean lastBlock = false;
			// Reads packed text in chunks. The first chunk is 16 chars, and each later chunk is
			// preceded by one char giving its length. When one packed string runs out, a second
			// one is read the same way before the loop stops.
			while (true) {
				String chunk = data.substring(++offset, offset + chunkLength);
				// Each decrypted chunk fills the next slot of a four-entry array, so the packed
				// input must hold at most four chunks.
				strings[count++] = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if ((offset += chunkLength) < dataLength) {
					chunkLength = data.charAt(offset);
					continue;
				}
				if (lastBlock) {
					break;
				}
				lastBlock = true;
				data = "";
				dataLength = data.length();
				chunkLength = 16;
				offset = -1;
			}
			encryptedStrings = strings;
			// Every slot starts as null, which tells `decryptString` to decrypt that slot on first
			// request.
			decryptedStrings = new String[4];
		} catch (Throwable throwable) {
			throw BoundingBox.rethrow(throwable);
		}
	}

	public static transient boolean tamperFlag;
	/**
	 * Assigned in the static block above. It has no initializer of its own; adding one would run
	 * after that block and wipe the array.
	 */
	private transient static String[] decryptedStrings;

}
