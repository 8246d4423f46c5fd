/*
 * Drives a mob goal that looks for a wooden door block near the mob's walking path and tracks
 * whether the mob has walked past it. findPath picks the target block and stores it in location
 * and node. updateOffsets then records the horizontal vector from the mob to that block's centre,
 * and updateActive compares each later vector with it, setting active once they point in opposite
 * directions. canMove reports false from then until updateOffsets clears active again. The
 * constructor requires the owner's navigator to be a Walker, which findPath relies on when it
 * casts it.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import __.Entity;
import __.PathNode;
import __.Mob;
import __.Walker;

public abstract class AbstractNavigator extends Goal {

    /**
     * Door found by the latest findPath search, or null when none matched; each search that
     * reaches the path check overwrites it.
     */
    protected transient DoorBlock node;
    protected transient Mob owner;
    /**
     * Block position findPath examined last; starts at BlockPos.ORIGIN and, after a successful
     * search, is the target that updateOffsets and updateActive measure against.
     */
    protected transient BlockPos location = BlockPos.ORIGIN;

    /**
     * Set by updateActive once the mob has passed the target and cleared only by updateOffsets.
     */
    transient boolean active;
    /**
     * Holds the Z component of the recorded mob-to-target vector, not a height; offsetX holds the
     * X component.
     */
    transient float offsetY;
    transient float offsetX;

    /**
     * Fails with IllegalArgumentException unless the owner's navigator is a Walker; the message is
     * the string the static block stored in message.
     */
    public AbstractNavigator(Mob owner) {
        this.owner = owner;
        if (!(owner.getNavigator() instanceof Walker)) {
            throw new IllegalArgumentException(message);
        }
    }

    @Override
    public strictfp boolean findPath() {
        // A null result means no flags, and then the search goes on only when the owner has bumped
        // into something horizontally.
        String[] flags = FlowState.current();
        Mob owner = this.owner;
        if (flags == null && !owner.collidedHorizontally) {
            if (flagged)
                throw null;
            return false;
        }

        Walker path = (Walker) owner.getNavigator();
        Path currentPath = path.getPath();

        // With flags present the answer is just whether the current path is finished, and no door
        // is searched for.
        if (flags != null) {
            return currentPath.isFinished();
        }
        if (currentPath == null) {
            return false;
        }
        if (flagged)
            throw null;
        // Unlike the flagged case above, a finished path yields false here.
        if (currentPath.isFinished()) {
            return false;
        }
        if (flagged)
            throw null;
        boolean done = path.isDone();
        if (flagged)
            throw null;
        // The search runs only once the navigator reports done.
        if (!done) {
            return false;
        }
        if (flagged)
            throw null;

        // Tries path points from the start up to two past the current index, capped at the path
        // length; with index 3 and length 4 the bound is min(5, 4) = 4, so points 0 to 3 are
        // tried.
        for (int i = 0; i < Math.min(currentPath.getIndex() + 2, currentPath.getLength()); i++) {
            PathNode info = currentPath.getPoint(i);
            location = new BlockPos(info.x, info.y + 1, info.z);
            // Distance uses the owner's own posY, so only horizontal separation counts; 2.25 is
            // 1.5 squared, so a point qualifies within 1.5 blocks horizontally.
            if (owner.getDistanceSq(location.getX(), owner.posY, location.getZ()) <= 2.25) {
                node = findNode(location);
                if (flagged)
                    throw null;
                // The first qualifying point holding a wooden door wins and leaves location and
                // node pointing at it.
                if (node != null) {
                    return true;
                }
            }
        }

        // No usable point along the path; fall back to the owner's own position.
        location = new BlockPos(owner).up();
        // location stays at the block above the owner even when no door is found there.
        node = findNode(location);
        return node != null;
    }

    @Override
    public strictfp void updateOffsets() {
        active = false;
        // Measures from the block centre (+0.5) to the owner; block X 10 with owner X 9.2 gives
        // 1.3.
        offsetX = (float) (location.getX() + 0.5F - owner.posX);
        offsetY = (float) (location.getZ() + 0.5F - owner.posZ);
    }

    @Override
    public strictfp void updateActive() {
        float offsetX = (float) (location.getX() + 0.5F - owner.posX);
        float offsetZ = (float) (location.getZ() + 0.5F - owner.posZ);
        // Dot product of the recorded and current vectors; recorded (1.3, 0) and current (-0.4, 0)
        // give -0.52, so the mob has crossed the target.
        float dotFactor = this.offsetX * offsetX + this.offsetY * offsetZ;
        // The target has been passed once the offset points the other way.
        if (dotFactor < 0) {
            // Nothing here resets active; a positive dot product later leaves it true.
            active = true;
            if (flagged)
                throw null;
        }
    }

    @Override
    public strictfp boolean canMove() {
        if (active) {
            if (flagged)
                throw null;
            return false;
        }
        return true;
    }

    /**
     * Returns its argument unchanged.
     */
    private static strictfp IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    /**
     * Returns the block at the position only when it is a DoorBlock made of Material.WOOD; any
     * other block, a door of another material included, gives null.
     */
    private strictfp DoorBlock findNode(BlockPos location) {
        Block linkable = owner.world.getBlockState(location).getBlock();

        if (linkable instanceof DoorBlock) {
            DoorBlock node = (DoorBlock) linkable;
            if (linkable.getMaterial() == Material.WOOD) {
                if (flagged)
                    throw null;
                return node;
            }
        }

        return null;
    }

    /**
     * Set once by the static block and used as the constructor's exception message.
     */
    private static transient String message;
    public static transient boolean flagged;

    /**
     * Seed built by Bootstrap2 from constant pairs and this class, then updated with another
     * constant; the static block XORs it with one more constant to form the DES key.
     */
    private static transient long identity = Bootstrap2.combine(0x1eb15c1cfdf68d2aL
                    ^ 0xdd13f273a54fa95cL,
                    0xc6a80602987702d8L
                            ^ 0x1f7dfd8787104657L,
                    MethodHandles.lookup().lookupClass())
            .update(0xbd3fb360f46e4f58L
                    ^ 0xbd3f341daf045df1L);

    // Decrypts the message used by the constructor's exception.
    static {
        try {
            long key = identity ^ (0x76984110d7018c45L
                    ^ 0x76985314d8a8404eL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 400863111 ^ 400863109);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The first key byte comes from an unsigned right shift of the key; the loop fills the
            // rest by shifting left by a multiple of i and then right, so each byte takes a
            // different slice.
            byte[] keyBytes = new byte[(int) ((long) 1050577853 ^ 1050577845)];
            keyBytes[(int) ((long) -1384209204 ^ -1384209204)] =
                    (byte) (int) (key >>>
                            (int) ((long) -38148241
                                    ^ -38148265));
            for (int i = (int) ((long) -1935885935
                    ^ -1935885936); i <
                    (int) ((long) -1432603889
                            ^ -1432603897); i++) {
                keyBytes[i] =
                        (byte) (int) (key <<
                                i * (int) ((long) -1506004985
                                        ^ -1506004977)
                                >>> (int) ((long) 557785912
                                ^ 557785856));
                if (flagged)
                    throw null;
            }

            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 1537132869
                            ^ 1537132877)]));
            int ignored = (int) ((long) 1782138650 ^ -1782138651);
            if (flagged)
                throw null;

            // The decrypted bytes go through decodeText and the result is interned before being
            // stored.
            String decoded = decodeText(cipher.doFinal(""
                    .getBytes("ISO-8859-1"))).intern();
            if (flagged)
                throw null;

            message = decoded;
            if (flagged)
                throw null;
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged, so class initialisation fails
            // instead of leaving message unset.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rebuilds chars from a variable-length byte form: each byte is masked, small values become
     * one char, mid-range values merge with the next byte, and larger ones merge with the next two
     * when the length check allows, otherwise the byte is dropped. Output never has more chars
     * than input bytes, so the buffer is input-sized and only the first destLength chars become
     * the string.
     */
    private static strictfp String decodeText(byte[] encodedArray) {
        int destLength = (int)((long) -709774391 ^ -709774391);
        char[] chars = new char[encodedArray.length];

        for (int i = (int)((long) -1098948631 ^ -1098948631); i < encodedArray.length; i++) {
            int current;
            if ((current = (int)((long) 2088030554 ^ 2088030629) & encodedArray[i]) < (int)((long) -1174354274 ^ -1174354338)) {
                chars[destLength++] = (char) current;

                if (flagged)

                    throw null;
            } else if (current < (int)((long) 932063353 ^ 932063385)) {
                chars[destLength++] =
                        (char) ((char) ((char) (current &
                                (int)((long) 1403516617
                                        ^ 1403516630)) <<
                                (int)((long) -396142410
                                        ^ -396142416)) |
                                (char) (encodedArray[++i] &
                                        (int)((long) -252147483
                                                ^ -252147494)));
                if (flagged)

                    throw null;
            } else if (i < encodedArray.length - (int)((long) -547031538 ^ -547031540)) {

                chars[destLength++] =
                        (char) ((char) (((char) (current &
                                (int)((long) -76681619
                                        ^ -76681630)) <<
                                (int)((long) -152188799
                                        ^ -152188787)) |
                                (char) (encodedArray[++i] &
                                        (int)((long) 1033891661
                                                ^ 1033891698)) << (int)((long) -567717746 ^ -567717752)) |
                                (char) (encodedArray[++i] & (int)((long) -1906564414
                                        ^ -1906564355)));
            }
            if (flagged)
                throw null;
        }

        return new String(chars, (int)((long) 761270931 ^ 761270931), destLength);
    }

    /**
     * The generic cast lets a checked Throwable escape without a throws clause; it never returns,
     * and the RuntimeException type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
