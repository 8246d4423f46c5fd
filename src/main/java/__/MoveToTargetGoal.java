/*
 * Keeps a tameable entity following its owner, walking it along a path and, when walking fails,
 * placing it on a nearby free block. shouldStart takes the owner as target only if there is one,
 * it is not a spectator ServerPlayer, the entity is not sitting and it is at least reach away;
 * shouldContinue then holds while a path exists, the target is beyond radius and the entity is not
 * sitting. start saves the Walker's cautious setting and clears it, and stop restores it and drops
 * the target. tick aims at the target, retries pathing on a cooldown and runs the block search,
 * whose shape depends on FlowState.current().
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.LivingEntity;
import game.ServerPlayer;
import game.Goal;
import world.BlockPos;
import game.TameableEntity;
import game.Block;
import game.Blocks;

/**
 * Goal that keeps an owned entity near its owner and moves it next to the owner when it falls too far behind.
 */
public final class MoveToTargetGoal extends Goal {
    private static transient long cipherKey = Bootstrap2.combine(
                    0x7df1fbf66e7e0b7cL ^ 0x5052b32737b0dac5L,
                    0x48c4b1cc35ac309fL ^ 0x3a7ec133bf06fe81L,
                    MethodHandles.lookup().lookupClass())
            .update(
                    0x94b3989c487384c9L ^ 0x94b3ff1a3160d071L);
    private static transient String identity;
    public static transient boolean tamperFlag;
    static {
        try {
            // The key bytes are cut from l, which comes from cipherKey, so the decrypted identity
            // depends on the Bootstrap2 result computed above.
            long l = cipherKey ^ (0x6d53fd1cce1dd0aaL ^ 0x6d53b8db711a52b8L);
            Cipher cipher = Cipher
                    .getInstance(
                            new String(new char[] { 'D', 'E', 'S', '/', 'C', 'B',
                                    'C', '/', 'P', 'K', 'C', 'S', '5', 'P',
                                    'a', 'd', 'd', 'i', 'n', 'g' }));
            int mode = (int) ((long) 929706200 ^ 929706202);
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(
                            new String(new char[] { 'D', 'E', 'S' }));
            byte[] keyBytes = new byte[(int) ((long) -382849660 ^ -382849652)];
            // The first key byte takes the high bits of l by a right shift; the loop fills the
            // rest by shifting l left by a multiple of the index first, so each byte takes a
            // different slice of l.
            keyBytes[(int) ((long) 1458804101 ^ 1458804101)] = (byte) (int) (l
                    >>> (int) ((long) 1980155537 ^ 1980155561));
            int index = (int) ((long) -1706425907 ^ -1706425908);
            while (index < (int) ((long) 928124473 ^ 928124465)) {
                keyBytes[index] = (byte) (int) (l
                        << index
                                * (int) ((long) -75192278 ^ -75192286)
                        >>> (int) ((long) -1683933711
                                ^ -1683933751));
                index++;
                if (tamperFlag) {
                    throw null;
                }
            }
            cipher
                    .init(
                            mode,
                            keyFactory
                                    .generateSecret(new DESKeySpec(keyBytes)),
                            new IvParameterSpec(
                                    new byte[(int) ((long) -730608562
                                            ^ -730608570)]));
            int sentinel = (int) ((long) -762988232 ^ 762988231);
            if (tamperFlag) {
                throw null;
            }
            // Decrypts, decodes with bytesToString and interns the result; the constructor uses it
            // as the message of its IllegalArgumentException.
            String s = bytesToString(cipher
                    .doFinal(
                            ""
                                    .getBytes(new String(
                                            new char[] { 'I', 'S', 'O', '-', '8',
                                                    '8', '5', '9', '-', '1' }))))
                            .intern();
            if (tamperFlag) {
                throw null;
            }
            identity = s;
            if (tamperFlag) {
                throw null;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown as is, so the class fails to initialize
            // rather than leaving identity unset.
            throw rethrow(thrown);
        }
    }
    /**
     * The owned entity that is moved; its path controller must be a Walker.
     */
    private transient TameableEntity entity;
    /**
     * Set only by shouldStart and cleared by stop, so tick relies on shouldStart having succeeded
     * first.
     */
    private transient LivingEntity target;
    /**
     * Path controller cached at construction; tick, shouldContinue and stop use it to path, test
     * and clear.
     */
    private transient Navigation controller;
    /**
     * Ticks left until the next path attempt; start zeroes it so the first tick tries at once.
     */
    private transient int cooldown;
    /**
     * Passed to moveTo as the range for following the target.
     */
    private transient double range;
    /**
     * Walker cautious setting saved by start and put back by stop, so the goal does not change it
     * permanently.
     */
    private transient boolean finished;
    /**
     * Distance the owner must be at least at before shouldStart accepts it; compared squared.
     */
    transient float reach;
    /**
     * World used by tick and isFree for block and surface queries.
     */
    transient World navigator;
    /**
     * Distance beyond which shouldContinue keeps the goal running; compared squared against
     * distanceSq.
     */
    transient float radius;


    public MoveToTargetGoal(TameableEntity entity, double range, float reach, float radius) {
        super();
        long l = cipherKey ^ (0xa84831bdb1beee13L ^ 0xa848472daa7f05d2L);
        this.entity = entity;
        this.navigator = entity.world;
        this.range = range;
        this.controller = entity.getPathController();
        this.reach = reach;
        this.radius = radius;
        this.setFlags((int) ((long) -960672622 ^ -960672623));
        // start and stop cast the path controller to Walker, so any other controller is rejected
        // here with identity as the message; the fields above are already assigned when this
        // throws.
        if (!(entity.getPathController() instanceof Walker)) {
            throw new IllegalArgumentException(identity);
        }
    }

    @Override
    public strictfp boolean shouldContinue() {
        long l = cipherKey ^ (0x490b12f645a5e0acL ^ 0x490b29806275c862L);
        try {
            // The constant result is returned only when all three checks pass: a path exists, the
            // target lies beyond radius and the entity is not sitting; every other case reaches
            // the final return.
            if (!this.controller.hasNoPath()) {
                if (this.entity.distanceSq(this.target) > this.radius * this.radius) {
                    try {
                        if (tamperFlag) {
                            throw null;
                        }
                        if (!this.entity.isSitting()) {
                            try {
                                if (tamperFlag) {
                                    throw null;
                                }
                                return (int) ((long) 42214897 ^ 42214896) != 0;
                            } catch (IllegalArgumentException iae) {
                                throw unwrap(iae);
                            }
                        }
                    } catch (IllegalArgumentException iae) {
                        throw unwrap(iae);
                    }
                }
            }
        } catch (IllegalArgumentException iae) {
            throw unwrap(iae);
        }
        return (int) ((long) -4723396 ^ -4723396) != 0;
    }

    @Override
    public strictfp boolean shouldStart() {
        long l = cipherKey ^ (0x19a90be61cecd3fL ^ 0x19ab6c85f7210e6L);
        LivingEntity livingEntity = this.entity.getOwner();
        try {
            // Each early exit returns before target is assigned, so only an owner passing every
            // check becomes the target.
            if (livingEntity == null) {
                return (int) ((long) 333673440 ^ 333673440) != 0;
            }
            if (livingEntity instanceof ServerPlayer) {
                try {
                    if (((ServerPlayer) livingEntity).isSpectator()) {
                        try {
                            if (tamperFlag) {
                                throw null;
                            }
                            return (int) ((long) -400995774 ^ -400995774) != 0;
                        } catch (IllegalArgumentException iae) {
                            throw unwrap(iae);
                        }
                    }
                } catch (IllegalArgumentException iae) {
                    throw unwrap(iae);
                }
            }
            try {
                if (this.entity.isSitting()) {
                    return (int) ((long) -814579253 ^ -814579253) != 0;
                }
            } catch (IllegalArgumentException iae) {
                throw unwrap(iae);
            }
            try {
                // Both sides are squared to skip a square root; with reach 10 an owner at
                // distanceSq 64 is close enough to exit here.
                if (this.entity.distanceSq(livingEntity) < this.reach * this.reach) {
                    return (int) ((long) 1311230216 ^ 1311230216) != 0;
                }
            } catch (IllegalArgumentException iae) {
                throw unwrap(iae);
            }
        } catch (IllegalArgumentException iae) {
            throw unwrap(iae);
        }
        this.target = livingEntity;
        return (int) ((long) -920161798 ^ -920161797) != 0;
    }

    @Override
    public strictfp void stop() {
        this.target = null;
        // Clearing the path before restoring the cautious flag stops the entity walking on after
        // the goal ends.
        this.controller.clearPath();
        ((Walker) this.entity.getPathController()).setCautious(this.finished);
    }

    @Override
    public strictfp void start() {
        this.cooldown = 0;
        // Reads the setting before overwriting it, so stop can restore what was there before this
        // goal ran.
        this.finished = ((Walker) this.entity.getPathController()).isCautious();
        ((Walker) this.entity.getPathController()).setCautious(false);
    }

    @Override
    public strictfp void tick() {
        long l = cipherKey ^ (0x9a4ba7110e3eb12cL ^ 0x9a4b9a4283bafc0fL);
        // A null result selects the usual pathing and bounded search; a non-null one skips pathing
        // and changes the search rules.
        String[] uuid = FlowState.current();
        // Aiming runs on every tick, before the sitting and cooldown checks, so the entity keeps
        // facing the target even while sitting.
        this.entity.getAimer().aimAt(this.target, 10.0f, this.entity.getVerticalFaceSpeed());
        int state;
        try {
            state = this.entity.isSitting() ? 1 : 0;
            // the movement checks only run when no flags are present
            if (uuid == null) {
                if (state != 0) return;
                if (tamperFlag) {
                    throw null;
                }
                // Pre-decrement: the move is retried only once cooldown reaches zero or below,
                // then reset to a fixed period.
                state = --this.cooldown;
                if (state > 0) return;
                this.cooldown = (int) ((long) 21377856 ^ 21377866);
                // A successful moveTo ends the tick, so placing on a block is only the fallback
                // when no path is found.
                state = this.controller.moveTo(this.target, this.range) ? 1 : 0;
                if (state != 0) return;
                state = this.entity.isLeashed() ? 1 : 0;
                if (state != 0) return;
                double distance = this.entity.distanceSq(this.target);
                // A three-way compare; only distanceSq of at least 144, twelve blocks, goes on, so
                // at distance 10 (100) the result is -1 and the tick returns.
                state = distance > 144.0 ? 1 : distance == 144.0 ? 0 : -1;
                if (state < 0) return;
                // The x origin is offset back from the target's block so the 5x5 scan lies around
                // it; j does the same on z.
                state = MathUtil.floor(this.target.x) - (int) ((long) -239706484 ^ -239706482);
            }
        } catch (IllegalArgumentException iae) {
            throw unwrap(iae);
        }
        int i = state;
        int j = MathUtil.floor(this.target.z) - (int) ((long) -145393565 ^ -145393567);
        // The bottom of the target's bounding box is the level the entity is placed at, with the
        // ground checked one block below.
        int k = MathUtil.floor(this.target.getBoundingBox().minY);
        // Without flags this scans dx then dz over 0 to 4, 16 border cells after the inner skip,
        // and the first fit wins; for example dx 0, dz 2 qualifies because dx is below 1.
        for (int dx = 0; uuid != null || dx <= 4; dx++) {
            for (int dz = 0; uuid != null || dz <= 4; dz++) {
                boolean fits;
                if (uuid != null) {
                    // with flags present only the ground below is checked, and only beyond the 5x5 area
                    fits = dz > 4
                            ? World.hasSolidSurface(this.navigator, new BlockPos(i + dx, k - 1, j + dz))
                            : dx != 0;
                } else {
                    // skip the inner 3x3 area around the target
                    fits = (dx < 1 || dz < 1 || dx > 3 || dz > 3)
                            && World.hasSolidSurface(this.navigator, new BlockPos(i + dx, k - 1, j + dz))
                            && this.isFree(new BlockPos(i + dx, k, j + dz))
                            && this.isFree(new BlockPos(i + dx, k + 1, j + dz));
                }
                if (fits) {
                    // Adding 0.5 puts the entity at the block's center; yaw and pitch are kept so
                    // only the position changes.
                    this.entity.setPositionAndRotation(i + dx + 0.5F, k, j + dz + 0.5F,
                            this.entity.yaw, this.entity.pitch);
                    if (tamperFlag) {
                        throw null;
                    }
                    // Clears the old path so the controller does not pull the entity back toward
                    // where it was.
                    this.controller.clearPath();
                    return;
                }
            }
        }
    }

    private strictfp boolean isFree(BlockPos blockPos) {
        long l = cipherKey ^ (0xac579eb6258c249eL ^ 0xac57caf0e30934edL);
        // The decision rests on the path type of the block state at the position, not on the state
        // itself.
        Block blockPathTypeStatic = this.navigator.getStateAt(blockPos).getPathType();
        try {
            // Air and any non-solid path type give one result and solid types the other, so the
            // search needs two non-solid blocks above solid ground.
            if (blockPathTypeStatic == Blocks.AIR) {
                return (int) ((long) 486732654 ^ 486732655) != 0;
            }
            if (!blockPathTypeStatic.isSolid()) {
                return (int) ((long) 486732654 ^ 486732655) != 0;
            }
            try {
                if (tamperFlag) {
                    throw null;
                }
                return (int) ((long) 70606549 ^ 70606549) != 0;
            } catch (IllegalArgumentException iae) {
                throw unwrap(iae);
            }
        } catch (IllegalArgumentException iae) {
            throw unwrap(iae);
        }
    }

    /**
     * Decodes bytes in a UTF-8-like form of one to three bytes per character.
     */
    private static final strictfp String bytesToString(byte[] bytes) {
        // Each character takes at least one byte, so bytes.length bounds the character count and i
        // marks how much is used.
        char[] c = new char[bytes.length];

        int i = 0;
        for (int j = 0, length = bytes.length; j < length; j++) {
            int k = bytes[j] & 255;
            // Lead bytes below 192 map straight to one character, including 128 to 191, which are
            // not treated as continuations.
            if (k < 192) {
                c[i++] = (char) k;
                if (tamperFlag) {
                    throw null;
                }
            } else if (k < 224) {
                // Five bits of the lead and six of the next byte; for example 0xC3 0xA9 gives 3
                // shifted by 6 or 0x29, which is 233.
                c[i++] = (char) ((k & 31) << 6 | bytes[++j] & 63);
                if (tamperFlag) {
                    throw null;
                }
            } else if (j < length - 2) {
                c[i++] = (char) ((k & 15) << 12 | (bytes[++j] & 63) << 6 | bytes[++j] & 63);
            }
            if (tamperFlag) {
                throw null;
            }
        }

        // Only the first i slots are filled, so the String is cut to that length.
        return new String(c, 0, i);
    }

    /**
     * Returns its argument unchanged, so each catch rethrows the same exception.
     */
    private static final strictfp IllegalArgumentException unwrap(IllegalArgumentException e) {
        return e;
    }
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
