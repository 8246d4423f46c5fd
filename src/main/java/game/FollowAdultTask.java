/*
 * A goal that moves an entity with negative age toward the nearest entity of its own class whose
 * age is not negative. When FlowState.current() is null, canStart scans the owner's box expanded
 * by 8, 4 and 8, keeps the closest such entity and stores it in candidate if its squared distance
 * is at least 9. start resets the tick counter, and tick then issues a navigator move every 10
 * ticks. shouldContinue holds while the owner's age stays negative and the candidate is alive
 * between 3 and 16 blocks away; stop clears candidate.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;

public final class FollowAdultTask extends Goal
{
    private static transient long cipherKey = Bootstrap2.combine(0x737bc3c5afe608d8L ^ 0x35463c0424c81e16L, 0x9e3f234afd160cb5L ^ 0xd1d2dcf4a2c6c948L, MethodHandles.lookup().lookupClass()).update(0xd8af44cc18b20ef4L ^ 0xd8af2f797af36519L);
    public static transient boolean tamperGuard;
    /**
     * The entity being moved; its age decides whether the goal may start and continue.
     */
    transient Entity owner;
    /**
     * Passed unchanged to the navigator's moveTo on each issued move.
     */
    transient double maxDistance;
    /**
     * Written only by canStart, read by tick and shouldContinue, and cleared by stop, so tick and
     * shouldContinue rely on a successful canStart having run first.
     */
    transient Entity candidate;
    /**
     * Countdown between navigator moves, reset to 0 by start and to 10 after each move.
     */
    private transient int ticks;
    
    @Override
    public strictfp void stop() {
        this.candidate = null;
    }
    
    @Override
    public strictfp boolean shouldContinue() {
        try {
            if (this.owner.getAge() >= 0) {
                return false;
            }
        }
        catch (FlowException exc) {
            throw wrapException(exc);
        }
        try {
            if (!this.candidate.isAlive()) {
                return false;
            }
        }
        catch (FlowException exc) {
            throw wrapException(exc);
        }
        // Squared distance is compared with 9.0 and 256.0, which are 3 and 16 blocks squared; for
        // example, a distance of 2 (4) or 20 (400) ends the goal.
        final double distanceSq = this.owner.distanceSqTo(this.candidate);
        try {
            if (!(distanceSq >= 9.0) || !(distanceSq <= 256.0)) {
                return false;
            }
            if (tamperGuard) {
                throw null;
            }
            return true;
        }
        catch (FlowException exc) {
            throw wrapException(exc);
        }
    }
    
    private static final strictfp FlowException wrapException(final FlowException exc) {
        return exc;
    }
    
    @Override
    public strictfp void start() {
        this.ticks = 0;
    }
    
    public FollowAdultTask(final Entity owner, final double maxDistance) {
        this.owner = owner;
        this.maxDistance = maxDistance;
    }
    
    @Override
    public strictfp void tick() {
        try {
            // Decrement happens before the test: after start sets 0, the first tick gives -1, so
            // the move is issued at once and ticks becomes 10. The next nine ticks leave values 9
            // down to 1 and return early, and the tenth issues the next move.
            if ((this.ticks -= 1) > 0) {
                return;
            }
            this.ticks = 10;
            this.owner.getNavigator().moveTo(this.candidate, this.maxDistance);
        }
        catch (FlowException exc) {
            throw wrapException(exc);
        }
        if (tamperGuard) {
            throw null;
        }
    }
    
    @Override
    public strictfp boolean canStart() {
        // When flags is non-null, the owner's age check is skipped and the loop below uses entity
        // ages as its state instead of measuring distance.
        final String[] flags = FlowState.current();
        Entity self;
        l1: {
            l2: {
                try {
                    self = this.owner;
                    if (flags != null) {
                        break l1;
                    }
                    if (self.getAge() < 0) {
                        break l2;
                    }
                    if (tamperGuard) {
                        throw null;
                    }
                    return false;
                }
                catch (FlowException exc) {
                    throw wrapException(exc);
                }
            }
            self = this.owner;
        }
        // On the null-flags path the owner reaches this point only with a negative age, so the age
        // filter below skips it if the search returns it.
        final List list = self.world.getEntitiesWithin(this.owner.getClass(), this.owner.getBoundingBox().expand(8.0, 4.0, 8.0));
        Entity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        final Iterator iterator = list.iterator();
        if (tamperGuard) {
            throw null;
        }
        while (true) {
            int state = iterator.hasNext() ? 1 : 0;
            while (true) {
                Entity next;
                if (state == 0) {
                    next = nearest;
                    if (flags == null) {
                        try {
                            if (next == null) {
                                return false;
                            }
                            // Squared distance below 9 means the nearest one is already within 3
                            // blocks, so the goal does not start.
                            if (nearestDistance < 9.0) {
                                if (tamperGuard) {
                                    throw null;
                                }
                                return false;
                            }
                        }
                        catch (FlowException exc) {
                            throw wrapException(exc);
                        }
                        this.candidate = nearest;
                        return true;
                    }
                }
                else {
                    next = (Entity) iterator.next();
                }
                // with flags set, the age of the current entity becomes the loop state
                state = next.getAge();
                if (flags == null) {
                    if (state >= 0) {
                        final double distance = this.owner.distanceSqTo(next);
                        // Because the test uses <=, among equally distant entities the later one
                        // in list order wins.
                        if (distance <= nearestDistance) {
                            nearestDistance = distance;
                            nearest = next;
                        }
                    }
                    break;
                }
            }
        }
    }
}
