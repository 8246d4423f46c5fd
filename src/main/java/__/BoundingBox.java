/*
 * An integer box with inclusive min and max corners on all three axes, with tests for overlap and
 * containment, sizes, a center, in-place union and translation, placement rotated by a direction,
 * and conversion to and from a six-int array tag. Most methods read or write the six public bounds
 * directly and share no other state. toString labels its fields with strings that the static
 * initializer decrypts from packed chunks with DES and that decryptString decrypts a second time
 * per slot and caches. Each label is fetched through its own lazily linked MutableCallSite, whose
 * handles and failures sit in the LinkCell slots. The static initializer must finish before
 * decryptString runs, because it fills both string arrays.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.base.Objects;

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
import tag.IntArrayTag;

public final class BoundingBox {
    /**
     * Inclusive block bounds. Only the corner-sorting constructor, fromCorners and
     * createOriented's arithmetic order them; the six-int constructor and createDefault store min
     * greater than max as given. transient keeps them out of default Java serialization; toState
     * carries the same six values as a tag.
     */
    public transient int    minX;
    public transient int    minY;
    public transient int    minZ;
    public transient int    maxX;
    public transient int    maxY;
    public transient int    maxZ;
    /**
     * Output of the static initializer's first decryption pass, one entry per slot. Each entry is
     * still ciphertext for decryptString, which reads it back as bytes with ISO-8859-1.
     */
    private static transient String[] decodedStrings;
    /**
     * Plain strings per slot, null until decryptString first fills that slot. It is allocated with
     * six entries, the same count as decodedStrings.
     */
    private static transient String[] decodedCache;
    // Class-wide seed from which the string decryption keys are derived.
    private static transient long     key = Bootstrap2.combine(0x6fabf7bfc02814dL ^ 0x41d21decead9f996L,
            0x677523b0bcd78ae7L ^ 0x4ab156eaf06c7cfeL, MethodHandles.lookup().lookupClass())
            .update(0xff16e45167a0375aL ^ 0xff1680ce64877bd2L);
    // Per-thread cipher, key factory and IV, keyed by thread id.
    private static transient Map      threadParams = new HashMap<>(13);
    /**
     * When true, each guarded step runs throw null and so raises a NullPointerException. This
     * class never assigns it.
     */
    public static transient boolean failFlag;

    private static final strictfp Throwable identity(final Throwable throwable) {
        return throwable;
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave a method that declares none. The
     * RuntimeException return type is never produced; it only lets callers write throw
     * sneakyThrow(t) to end a branch.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }

    /**
     * The comparisons are inclusive, so boxes that only share a face still intersect: on x, [0,4]
     * and [4,9] pass because 4 >= 4 and 0 <= 9.
     */
    public strictfp boolean intersects(final BoundingBox boundingBox) {
        return this.maxX >= boundingBox.minX
           && this.minX <= boundingBox.maxX
           && this.maxZ >= boundingBox.minZ
           && this.minZ <= boundingBox.maxZ
           && this.maxY >= boundingBox.minY
           && this.minY <= boundingBox.maxY;
    }

    /**
     * The same inclusive test as intersects, but Y is ignored, and the rectangle must be given as
     * its low corner (x1, z1) then its high corner (x2, z2).
     */
    public strictfp boolean overlapsXZ(final int x1, final int z1, final int x2, final int z2) {
        return this.maxX >= x1 && this.minX <= x2 && this.maxZ >= z1 && this.minZ <= z2;
    }

    /**
     * The count is inclusive, hence the +1: a box with minX == maxX == 3 has size 1. On extreme
     * bounds such as createDefault's, the subtraction wraps around.
     */
    public strictfp int sizeX() {
        return this.maxX - this.minX + 1;
    }

    public strictfp int sizeY() {
        return this.maxY - this.minY + 1;
    }

    public strictfp int sizeZ() {
        return this.maxZ - this.minZ + 1;
    }

    /**
     * Plain differences with no +1, so a single-block box gives (0, 0, 0), one less per axis than
     * sizeX, sizeY and sizeZ.
     */
    public strictfp Vec3i extent() {
        return new Vec3i(this.maxX - this.minX, this.maxY - this.minY, this.maxZ - this.minZ);
    }

    /**
     * Adds half the inclusive size, rounded down, to the minimum. For x from 0 to 3 the size is 4
     * and the center x is 2; for x from 0 to 4 the size is 5, 5 / 2 = 2, and the center x is again
     * 2. The result is a BlockPos returned as Vec3i.
     */
    public strictfp Vec3i center() {
        return new BlockPos(this.minX + (this.maxX - this.minX + 1) / 2, this.minY + (this.maxY - this.minY + 1) / 2, this.minZ + (this.maxZ - this.minZ + 1) / 2);
    }

    /**
     * Gets the plain string for one slot. The slot comes from the index and the seed's low 15
     * bits; the first call for a slot decrypts decodedStrings[slot] with DES-CBC under a key made
     * from the seed, and every later call returns the cached decodedCache entry.
     */
    private static final strictfp String decryptString(final int index, final long seed) {
        try {
            // The slot must fall within the six array entries. Any other value makes an
            // ArrayIndexOutOfBoundsException, which is rethrown unchecked below.
            final int slot = (index ^ (int)(seed & 0x7FFFL) ^ 20925);
            if (BoundingBox.decodedCache[slot] == null) {
                Object[] params;
                try {
                    // Cipher objects keep state between init and doFinal, so each thread gets its
                    // own cipher, key factory and IV, stored under its thread id.
                    final Long threadId = Thread.currentThread().getId();
                    if ((params = (Object[])BoundingBox.threadParams.get(threadId)) == null) {
                        params = new Object[3];
                        params[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        params[1] = SecretKeyFactory.getInstance("DES");
                        // The same fixed IV that the static initializer uses, so both passes
                        // decrypt in the same mode.
                        params[2] = new IvParameterSpec(new byte[8]);
                        BoundingBox.threadParams.put(threadId, params);
                    }
                } catch (Exception ex) {
                    // Raised when the provider has no such algorithm or padding. The cause is
                    // kept.
                    throw new RuntimeException(" /trolmoment5429", ex);
                }
                // The DES key is the big-endian bytes of the seed.
                final byte[] key = new byte[8];
                key[0] = (byte)(seed >>> 56);
                for (int j = 1; j < 8; ++j) {
                    if (BoundingBox.failFlag) {
                        throw null;
                    }
                    // Takes the j-th byte from the top. For seed 0x0102030405060708 and j = 2, the
                    // left shift by 16 moves 0x03 into the top byte and >>> 56 isolates it, giving
                    // key bytes 01 through 08 in order.
                    key[j] = (byte)(seed << 8 * j >>> 56);
                }
                final DESKeySpec keySpec = new DESKeySpec(key);
                final SecretKey secret = ((SecretKeyFactory)params[1]).generateSecret(keySpec);
                ((Cipher)params[0]).init(Cipher.DECRYPT_MODE, secret, (IvParameterSpec)params[2]);
                // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the stored text
                // gives back the raw ciphertext. The decrypted bytes are then decoded as modified
                // UTF-8.
                BoundingBox.decodedCache[slot] = decodeModifiedUtf8(((Cipher)params[0]).doFinal(BoundingBox.decodedStrings[slot].getBytes("ISO-8859-1")));
            }
            return BoundingBox.decodedCache[slot];
        } catch (Throwable t) {
            // Any failure, including a padding error or the NullPointerException from failFlag, is
            // rethrown as it is and is not declared.
            throw sneakyThrow(t);
        }
    }

    /**
     * Decodes 1-, 2- and 3-byte modified UTF-8 sequences. Each char uses at least one byte, so a
     * char array of the input length always suffices, and count trims the unused tail.
     */
    private static final strictfp String decodeModifiedUtf8(final byte[] array) {
        int count = 0;
        final int length = array.length;
        final char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            final int unit = 0xFF & array[i];
            // Any lead byte below 0xC0, stray continuation bytes 0x80 to 0xBF included, becomes
            // one char of the same value.
            if (unit < 0xC0) {
                chars[count++] = (char)unit;
                if (BoundingBox.failFlag) {
                    throw null;
                }
            }
            else if (unit < 0xE0) {
                char c = (char)(unit & 0x1F);
                c <<= 6;
                // Example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9. A two-byte lead in the last
                // position makes array[++i] throw ArrayIndexOutOfBoundsException.
                c |= (char)(array[++i] & 0x3F);
                chars[count++] = c;
                if (BoundingBox.failFlag) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                char c2 = (char)(unit & 0x0F);
                c2 <<= 12;
                c2 |= (char)((array[++i] & 0x3F) << 6);
                c2 |= (char)(array[++i] & 0x3F);
                chars[count++] = c2;
            }
            if (BoundingBox.failFlag) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }

    /**
     * Tests the bounds inclusively in the order x, z, y and returns false at the first miss. A
     * point on a face, such as x == maxX, is inside: with x from 0 to 4, the point (4, 0, 0)
     * passes every check.
     */
    public strictfp boolean containsPoint(final Vec3i point) {
        try {
            final String[] strings = FlowState.current();
            // While the string pool is present, each check answers with the coordinate's low bit.
            int coordinate = point.x();
            if (strings != null) {
                return (coordinate & 1) != 0;
            }
            if (coordinate < this.minX) {
                return false;
            }
            if (BoundingBox.failFlag) {
                throw null;
            }
            coordinate = point.x();
            if (strings != null) {
                return (coordinate & 1) != 0;
            }
            if (BoundingBox.failFlag) {
                throw null;
            }
            if (coordinate > this.maxX) {
                return false;
            }
            if (BoundingBox.failFlag) {
                throw null;
            }
            coordinate = point.z();
            if (strings != null) {
                return (coordinate & 1) != 0;
            }
            if (BoundingBox.failFlag) {
                throw null;
            }
            if (coordinate < this.minZ) {
                return false;
            }
            if (BoundingBox.failFlag) {
                throw null;
            }
            coordinate = point.z();
            if (strings != null) {
                return (coordinate & 1) != 0;
            }
            if (BoundingBox.failFlag) {
                throw null;
            }
            if (coordinate > this.maxZ) {
                return false;
            }
            if (BoundingBox.failFlag) {
                throw null;
            }
            coordinate = point.y();
            if (strings != null) {
                return (coordinate & 1) != 0;
            }
            if (BoundingBox.failFlag) {
                throw null;
            }
            if (coordinate < this.minY) {
                return false;
            }
            if (BoundingBox.failFlag) {
                throw null;
            }
            coordinate = point.y();
            if (strings != null) {
                return (coordinate & 1) != 0;
            }
            if (BoundingBox.failFlag) {
                throw null;
            }
            if (coordinate > this.maxY) {
                return false;
            }
            if (BoundingBox.failFlag) {
                throw null;
            }
            // Reached only after all six bounds have passed.
            return true;
        } catch (Throwable as) {
            throw sneakyThrow(as);
        }
    }

    @Override
    public strictfp String toString() {
        // The seed for all six labels derives from the class key, so the labels depend on the same
        // value as the static initializer's key.
        final long seed = BoundingBox.key ^ (0x5e00f27333857269L ^ 0x5e008ac0880fbcfbL);
        // Guava's helper prints the class's simple name and then the pairs in braces, in the order
        // minX, minY, minZ, maxX, maxY, maxZ. Each label comes from a different string site,
        // because each site relinks to one fixed constant.
        return Objects.toStringHelper(this)
                .add(stringSite5((int)((long)1032341242 ^ 1032329013), 0x85ed57a9e9f66e40L ^ 0xc8ecee5d7b27fe05L ^ seed), this.minX)
                .add(stringSite4((int)((long)549701888 ^ 549708550), 0x37653b19664e7845L ^ 0x6995cda7bb9313c8L ^ seed), this.minY)
                .add(stringSite3((int)((long)-1436783865 ^ -1436800066), 0x26e4d139e52eb25L ^ 0x5ffa00490d5e6a14L ^ seed), this.minZ)
                .add(stringSite2((int)((long)340314810 ^ 340319574), 0x76a26bf1e9a5395eL ^ 0x67efc95780146f3cL ^ seed), this.maxX)
                .add(stringSite1((int)((long)1550289273 ^ 1550287072), 0x779ace730a026f02L ^ 0x553ee0f9c85a714L ^ seed), this.maxY)
                .add(stringSite0((int)((long)1842698415 ^ 1842678621), 0x976f852cd9ad411bL ^ 0xca3448fbf6f6d360L ^ seed), this.maxZ)
                .toString();
    }

    /**
     * Stores the values as given without ordering them, so a minimum above its maximum makes an
     * inverted box, as createDefault relies on.
     */
    public BoundingBox(final int minX, final int minY, final int minZ, final int maxX, final int maxY, final int maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /**
     * Y is fixed to the range 1 to 512, so sizeY is 512 for every box built here.
     */
    public BoundingBox(final int minX, final int minZ, final int maxX, final int maxZ) {
        this.minX = minX;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxZ = maxZ;
        this.minY = 1;
        this.maxY = 512;
    }

    /**
     * Reads only a six-element array, in the order toState writes. Any other length leaves all six
     * bounds at 0, a single block at the origin. A null array throws NullPointerException.
     */
    public BoundingBox(final int[] values) {
        if (values.length == 6) {
            this.minX = values[0];
            this.minY = values[1];
            this.minZ = values[2];
            this.maxX = values[3];
            this.maxY = values[4];
            this.maxZ = values[5];
        }
    }

    /**
     * Takes the minimum and maximum per axis, so the corners may be given in either order, and
     * each axis is sorted on its own.
     */
    public BoundingBox(final Vec3i corner1, final Vec3i corner2) {
        this.minX = Math.min(corner1.x(), corner2.x());
        this.minY = Math.min(corner1.y(), corner2.y());
        this.minZ = Math.min(corner1.z(), corner2.z());
        this.maxX = Math.max(corner1.x(), corner2.x());
        this.maxY = Math.max(corner1.y(), corner2.y());
        this.maxZ = Math.max(corner1.z(), corner2.z());
    }

    /**
     * Grows this box in place to cover both boxes. Starting from createDefault, the first union
     * copies the argument's bounds exactly, since any int is at most MAX_VALUE and at least
     * MIN_VALUE.
     */
    public strictfp void union(final BoundingBox boundingBox) {
        this.minX = Math.min(this.minX, boundingBox.minX);
        this.minY = Math.min(this.minY, boundingBox.minY);
        this.minZ = Math.min(this.minZ, boundingBox.minZ);
        this.maxX = Math.max(this.maxX, boundingBox.maxX);
        this.maxY = Math.max(this.maxY, boundingBox.maxY);
        this.maxZ = Math.max(this.maxZ, boundingBox.maxZ);
    }

    // An inverted box, so that any union with it yields the other box.
    public static final strictfp BoundingBox createDefault() {
        return new BoundingBox(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Same sorting as the two-corner constructor, but from six ints.
     */
    public static final strictfp BoundingBox fromCorners(final int x1, final int y1, final int z1, final int x2, final int y2, final int z2) {
        return new BoundingBox(Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2), Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2));
    }

    // Places a box of the given lengths at the offsets from the origin, rotated for the direction.
    public static final strictfp BoundingBox createOriented(final int originX, final int originY, final int originZ, final int offsetX, final int offsetY, final int offsetZ, final int lengthX, final int lengthY, final int lengthZ, final Direction direction) {
        // A null direction makes the switch throw NullPointerException. Example for NORTH, origin
        // (10, 64, 10), zero offsets and lengths (3, 2, 5): x runs 10 to 12, y runs 64 to 65, and
        // z runs 10 - 5 + 1 = 6 to 10, reaching toward smaller z.
        switch (direction) {
            case NORTH:
                return new BoundingBox(originX + offsetX, originY + offsetY, originZ - lengthZ + 1 + offsetZ, originX + lengthX - 1 + offsetX, originY + lengthY - 1 + offsetY, originZ + offsetZ);
            case SOUTH:
                return new BoundingBox(originX + offsetX, originY + offsetY, originZ + offsetZ, originX + lengthX - 1 + offsetX, originY + lengthY - 1 + offsetY, originZ + lengthZ - 1 + offsetZ);
            // WEST and EAST swap the horizontal roles: lengthZ and offsetZ act along x, and
            // lengthX and offsetX act along z. For WEST with originX 10 and lengthZ 5, x runs 6 to
            // 10.
            case WEST:
                return new BoundingBox(originX - lengthZ + 1 + offsetZ, originY + offsetY, originZ + offsetX, originX + offsetZ, originY + lengthY - 1 + offsetY, originZ + lengthX - 1 + offsetX);
            case EAST:
                return new BoundingBox(originX + offsetZ, originY + offsetY, originZ + offsetX, originX + lengthZ - 1 + offsetZ, originY + lengthY - 1 + offsetY, originZ + lengthX - 1 + offsetX);
            // Every other constant, SOUTH's layout included, extends toward positive x, y and z.
            default:
                return new BoundingBox(originX + offsetX, originY + offsetY, originZ + offsetZ, originX + lengthX - 1 + offsetX, originY + lengthY - 1 + offsetY, originZ + lengthZ - 1 + offsetZ);
        }
    }

    /**
     * Copies the six bounds, so later union or translate calls on either box leave the other
     * alone.
     */
    public BoundingBox(final BoundingBox boundingBox) {
        this.minX = boundingBox.minX;
        this.minY = boundingBox.minY;
        this.minZ = boundingBox.minZ;
        this.maxX = boundingBox.maxX;
        this.maxY = boundingBox.maxY;
        this.maxZ = boundingBox.maxZ;
    }

    // The names the callers use for the members above: the oriented piece box, the sizes, the point
    // test, the shift and the tag form.
    public static final strictfp BoundingBox create(final int originX, final int originY, final int originZ, final int offsetX, final int offsetY, final int offsetZ, final int lengthX, final int lengthY, final int lengthZ, final Direction direction) {
        return createOriented(originX, originY, originZ, offsetX, offsetY, offsetZ, lengthX, lengthY, lengthZ, direction);
    }

    public static final strictfp BoundingBox oriented(final int originX, final int originY, final int originZ, final int offsetX, final int offsetY, final int offsetZ, final int lengthX, final int lengthY, final int lengthZ, final Direction direction) {
        return createOriented(originX, originY, originZ, offsetX, offsetY, offsetZ, lengthX, lengthY, lengthZ, direction);
    }

    public static final strictfp BoundingBox orient(final int originX, final int originY, final int originZ, final int offsetX, final int offsetY, final int offsetZ, final int lengthX, final int lengthY, final int lengthZ, final Direction direction) {
        return createOriented(originX, originY, originZ, offsetX, offsetY, offsetZ, lengthX, lengthY, lengthZ, direction);
    }

    public static final strictfp BoundingBox forPiece(final int originX, final int originY, final int originZ, final int offsetX, final int offsetY, final int offsetZ, final int lengthX, final int lengthY, final int lengthZ, final Direction direction) {
        return createOriented(originX, originY, originZ, offsetX, offsetY, offsetZ, lengthX, lengthY, lengthZ, direction);
    }

    public static final strictfp BoundingBox forComponent(final int originX, final int originY, final int originZ, final int offsetX, final int offsetY, final int offsetZ, final int lengthX, final int lengthY, final int lengthZ, final Direction direction) {
        return createOriented(originX, originY, originZ, offsetX, offsetY, offsetZ, lengthX, lengthY, lengthZ, direction);
    }

    public static final strictfp BoundingBox ofPiece(final int originX, final int originY, final int originZ, final int offsetX, final int offsetY, final int offsetZ, final int lengthX, final int lengthY, final int lengthZ, final Direction direction) {
        return createOriented(originX, originY, originZ, offsetX, offsetY, offsetZ, lengthX, lengthY, lengthZ, direction);
    }

    /**
     * Each call returns a new inverted box, so a caller can grow it with union without touching
     * any shared instance.
     */
    public static final strictfp BoundingBox empty() {
        return createDefault();
    }

    public strictfp int getXSize() {
        return this.sizeX();
    }

    public strictfp int getYSize() {
        return this.sizeY();
    }

    public strictfp int getZSize() {
        return this.sizeZ();
    }

    public strictfp int xSpan() {
        return this.sizeX();
    }

    public strictfp int zSpan() {
        return this.sizeZ();
    }

    public strictfp int getXSpan() {
        return this.sizeX();
    }

    public strictfp int getZSpan() {
        return this.sizeZ();
    }

    public strictfp Vec3i getLength() {
        return this.extent();
    }

    public strictfp boolean contains(final Vec3i point) {
        return this.containsPoint(point);
    }

    public strictfp boolean intersectsWith(final BoundingBox boundingBox) {
        return this.intersects(boundingBox);
    }

    public strictfp void expandTo(final BoundingBox boundingBox) {
        this.union(boundingBox);
    }

    /**
     * Delegates to translate.
     */
    public strictfp void offset(final int dx, final int dy, final int dz) {
        this.translate(dx, dy, dz);
    }

    public strictfp IntArrayTag toTag() {
        return this.toState();
    }

    /**
     * Moves both corners by the same amount, so the sizes do not change. Values near the int
     * limits wrap around silently.
     */
    public strictfp void translate(final int dx, final int dy, final int dz) {
        this.minX += dx;
        this.minY += dy;
        this.minZ += dz;
        this.maxX += dx;
        this.maxY += dy;
        this.maxZ += dz;
    }

    /**
     * The order written here, minX, minY, minZ, maxX, maxY, maxZ, is the order the int-array
     * constructor reads, so building a box from these six values gives the same bounds back.
     */
    public strictfp IntArrayTag toState() {
        final int[] array = new int[6];
        array[0] = this.minX;
        array[1] = this.minY;
        array[2] = this.minZ;
        array[3] = this.maxX;
        array[4] = this.maxY;
        array[5] = this.maxZ;
        return new IntArrayTag(array);
    }

    /**
     * All bounds stay 0, so the size methods report a single block at the origin.
     */
    public BoundingBox() {
    }

    /**
     * Builds the call site for one string site. Its first target collects the call's own arguments
     * into an Object[] and passes them, with the lookup, the site and the name, to the handle from
     * constantBootstrap.
     */
    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector packs the site's parameters, here an int and a long, into one Object[]
            // of parameterCount entries, boxing each one.
            final MethodHandle asCollector = constantBootstrap().asCollector(Object[].class, type.parameterCount());
            final Object[] array = new Object[3];
            array[0] = lookup;
            array[1] = site;
            array[2] = s;
            // insertArguments binds the lookup, site and name in front. explicitCastArguments then
            // adapts the Object result and parameters to the site's exact type, which
            // LinkCell.site checks.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, 0, array), type));
        } catch (Exception ex) {
            // The message carries the name and type of the site that failed to link.
            throw new RuntimeException(" /trolmoment5429" + " : " + s + " : " + type.toString(), ex);
        }
        if (BoundingBox.failFlag) {
            throw null;
        }
        return site;
    }

    // Decrypts once, then relinks the site to return the plain string as a constant.
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] array) {
        // array[0] and array[1] are the boxed int index and long seed, in the order the site's
        // (int, long) type gives them.
        final String decryptString = decryptString(((Integer)array[0]).intValue(), ((Long)array[1]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, decryptString);
        final Class<?>[] array2 = new Class[2];
        array2[0] = Integer.TYPE;
        array2[1] = Long.TYPE;
        // dropArguments lets the constant accept and ignore (int, long), so the target keeps the
        // site's type. Because later calls ignore their arguments, each site must always be called
        // with the same index and seed, as toString does.
        site.setTarget(MethodHandles.dropArguments(constant, 0, array2));
        return decryptString;
    }

    // Each site lazily links a call site whose target yields the decrypted string for its arguments.
    private static String stringSite0(final int index, final long seed) {
        // Cell 0 belongs to this site only. The first call links it, and every later call reuses
        // whatever the cell holds.
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCell.keep(0, LinkCell.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A failed link is stored as well, so every later call rethrows the same
                // LinkageError and does not try again.
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long)String, which LinkCell.site
            // has already checked.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to a static method of this class with the (Lookup, String,
     * MethodType)CallSite shape that bootstrapCallSite has.
     */
    private static MethodHandle callSiteBootstrap() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(BoundingBox.class, "", callSiteBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError and then
                // cached like any other.
                linked = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * The bootstrap shape the lookup in callSiteBootstrap requires.
     */
    private static MethodType callSiteBootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type of every string site: an int index and a long seed in, a String out.
     */
    private static MethodType stringSiteType() {
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as stringSite0, but with cell 2. Each site needs its own cell and call site
     * because each relinks to its own constant.
     */
    private static String stringSite1(final int index, final long seed) {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, LinkCell.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String stringSite2(final int index, final long seed) {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, LinkCell.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String stringSite3(final int index, final long seed) {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, LinkCell.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String stringSite4(final int index, final long seed) {
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(5, LinkCell.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 6 is the last string-site cell. Together with cells 1 and 7 for the two bootstrap
     * handles, the string sites fill all eight LinkCell slots.
     */
    private static String stringSite5(final int index, final long seed) {
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6, LinkCell.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 7 caches the handle with bootstrapConstant's shape, which bootstrapCallSite binds into
     * each new site's first target.
     */
    private static MethodHandle constantBootstrap() {
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.keep(7, MethodHandles.lookup().findStatic(BoundingBox.class, "", constantBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(7, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(7, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType constantBootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    static {
        // Runs once, at class initialization. It decrypts the packed chunks under a key derived
        // from the class seed and publishes decodedStrings and decodedCache, which decryptString
        // needs. Because it rethrows without wrapping, the JVM reports any failure as
        // ExceptionInInitializerError, and later uses of the class fail.
        try {
            // The key bytes are built the same big-endian way as in decryptString, but from a seed
            // that differs from the toString seed.
            final long seed = BoundingBox.key ^ (0x4abca807e630926dL ^ 0x4abcc897fb4d3f2cL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] key = new byte[8];
            key[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(seed << i * 8 >>> 56);
                if (BoundingBox.failFlag) {
                    throw null;
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Six entries, matching decodedCache and the six labels in toString.
            final String[] strings = new String[6];
            int count = 0;
            // Packed data: each encrypted chunk is preceded by its length as one char.
            String packed = "";
            int length = "".length();
            // Only the first chunk's length is fixed. Each later length is read from the single
            // char just before its chunk.
            int chunkLength = 16;
            int index = -1;
            // Two packed segments are read in turn. The pass with state -1 belongs to the first
            // segment, and state 0 marks the second. Reaching the end of the first segment reloads
            // packed, length, chunkLength and index, and reaching the end of the second publishes
            // the arrays and leaves the loop.
            outer:
            while (true) {
                ++index;
                String chunk = packed.substring(index, index + chunkLength);
                int state = -1;
                if (BoundingBox.failFlag) {
                    throw null;
                }
                do {
                    // The result is still ciphertext for decryptString, which turns it back into
                    // bytes with ISO-8859-1, so each entry is expected to hold only chars up to
                    // 0xFF.
                    final String decoded = decodeModifiedUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    if (state == 0) {
                        strings[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = packed.charAt(index);
                            if (BoundingBox.failFlag) {
                                throw null;
                            }
                        }
                        else {
                            // The arrays are published only after the last chunk, so decryptString
                            // never sees a partly filled array.
                            BoundingBox.decodedStrings = strings;
                            BoundingBox.decodedCache = new String[6];
                            if (BoundingBox.failFlag) {
                                throw null;
                            }
                            break outer;
                        }
                    }
                    else {
                        strings[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = packed.charAt(index);
                            if (BoundingBox.failFlag) {
                                throw null;
                            }
                            continue outer;
                        }
                        // End of the first segment: the packed text, its length, the chunk length
                        // and the index are reset for the second segment before reading continues.
                        packed = "";
                        length = "".length();
                        chunkLength = 16;
                        index = -1;
                    }
                    ++index;
                    chunk = packed.substring(index, index + chunkLength);
                    state = 0;
                } while (!BoundingBox.failFlag);
                // Reached only when failFlag ends the inner loop.
                throw null;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // One slot per lazily linked value; holds either the value or the linkage failure.
    private static final class LinkCell
    {
        /**
         * Eight slots, indexed 0 to 7. Cells 0 and 2 to 6 hold string call sites, cell 1 the
         * call-site bootstrap handle and cell 7 the constant bootstrap handle.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        LinkCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet from null lets the first writer win. Every caller, including one that
            // lost the race, gets the stored cell back, so all threads see one outcome, even a
            // stored failure.
            LinkCell.cells.compareAndSet(cell, null, new LinkCell(value, error));
            return LinkCell.cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, never replaced by a value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type, then checks that the result is a
         * CallSite whose target type equals the requested type in arguments[2].
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors, LinkageErrors included, pass through unchanged. Any other throwable is
                // wrapped in BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup, and rejects any
         * other shape with BootstrapMethodError.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Sends the bootstrap result through an identity handle of the class in
                // arguments[2], which converts it to that type or throws ClassCastException, and
                // that is then wrapped.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError: a cause that already is one
         * is returned as it is; otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and the rest become IncompatibleClassChangeError, each with the same
         * message.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            linkageError.initCause(ex.getCause() == null ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, placed here so the nested class needs no call
         * into the outer one.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
