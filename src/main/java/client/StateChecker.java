/*
 * A goal that keeps a trading villager still. shouldExecute passes only for a live villager that
 * is on the ground, out of water and with velocityChanged unset, and whose customer is nearby with
 * a Container open. startExecuting clears the villager's path and resetTask clears its customer,
 * ending the trade link. When FlowState.current() is non-null, shouldExecute skips the state
 * checks and returns from comparison bits instead. Setting errorFlag makes each throw null point
 * raise a NullPointerException.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.Player;
import game.Container;
import game.Goal;
import game.Villager;

public final class StateChecker extends Goal {
    public static transient boolean errorFlag;
    /**
     * Seed obtained from Bootstrap2 with this class as the lookup class, then XORed with constants
     * in shouldExecute.
     */
    private static transient long keySeed = Bootstrap2.combine(0x45211b7ed81432d8L ^ 0x40bcd1819aaf7948L, 0x9c8dda1bfe64292eL ^ 0xb5daa9717eaa46bfL, MethodHandles.lookup().lookupClass()).update(0x51817da25c184cefL ^ 0x5181078173f45427L);
    /**
     * The villager this goal reads and steers, assigned once in the constructor.
     */
    private transient Villager handler;

    @Override
    public strictfp void startExecuting() {
        // Dropping the current path stops the villager from walking away while the goal runs.
        this.handler.getNavigator().clearPath();
    }

    private static final strictfp FlowException unwrapError(final FlowException ex) {
        return ex;
    }

    @Override
    public strictfp boolean shouldExecute() {
        final long keySeed = StateChecker.keySeed ^ (0xcb75c7202ee86f25L ^ 0xcb75868430baeec5L);
        final String[] guard = FlowState.current();
        try {
            // check is reused: on the unguarded path it ends up holding velocityChanged, but when
            // guard is non-null it still holds isAlive.
            boolean check = this.handler.isAlive();
            if (guard == null) {
                if (!check) {
                    try {
                        if (StateChecker.errorFlag) {
                            throw null;
                        }
                        return false;
                    }
                    catch (FlowException ex) {
                        throw unwrapError(ex);
                    }
                }
                check = this.handler.isInWater();
                if (check) {
                    try {
                        if (StateChecker.errorFlag) {
                            throw null;
                        }
                        return false;
                    }
                    catch (FlowException ex) {
                        throw unwrapError(ex);
                    }
                }
                check = this.handler.onGround;
                // A villager in the air fails here before its customer is looked at.
                if (!check) {
                    try {
                        if (StateChecker.errorFlag) {
                            throw null;
                        }
                        return false;
                    }
                    catch (FlowException ex) {
                        throw unwrapError(ex);
                    }
                }
                try {
                    check = this.handler.velocityChanged;
                    if (StateChecker.errorFlag) {
                        throw null;
                    }
                }
                catch (FlowException ex) {
                    throw unwrapError(ex);
                }
            }
            if (check) {
                return false;
            }
            // A villager with no customer never runs the goal.
            final Player customer = this.handler.getCustomer();
            if (customer == null) {
                return false;
            }
            // Only while the customer stays within four blocks.
            final double distance = this.handler.getDistanceSq(customer);
            // Sign of distance squared minus 16: for example 9 gives -1 and passes, 16 gives 0 and
            // passes, and 25 gives 1 and fails.
            int comparison = (distance > 16.0) ? 1 : ((distance == 16.0) ? 0 : -1);
            if (guard != null) {
                // comparison & 1 is 1 for both 1 and -1, so on this path only a distance of
                // exactly 16 returns false.
                return (comparison & 1) != 0;
            }
            try {
                if (StateChecker.errorFlag) {
                    throw null;
                }
            }
            catch (FlowException ex) {
                throw unwrapError(ex);
            }
            if (comparison > 0) {
                return false;
            }
            try {
                if (StateChecker.errorFlag) {
                    throw null;
                }
            }
            catch (FlowException ex) {
                throw unwrapError(ex);
            }
            // The customer's open container counts only when it is a Container instance, and a
            // null openContainer fails instanceof.
            comparison = (customer.openContainer instanceof Container) ? 1 : 0;
            if (guard != null) {
                return (comparison & 1) != 0;
            }
            try {
                if (StateChecker.errorFlag) {
                    throw null;
                }
            }
            catch (FlowException ex) {
                throw unwrapError(ex);
            }
            if (comparison == 0) {
                return false;
            }
            try {
                if (StateChecker.errorFlag) {
                    throw null;
                }
                return true;
            }
            catch (FlowException ex) {
                throw unwrapError(ex);
            }
        }
        catch (FlowException ex) {
            try {
                throw unwrapError(ex);
            }
            catch (FlowException inner) {
                throw unwrapError(inner);
            }
        }
    }

    public StateChecker(final Villager handler) {
        this.handler = handler;
        // Mutex bits 5 sets bits 0 and 2.
        this.setMutexBits(5);
    }

    @Override
    public strictfp void resetTask() {
        // Clearing the customer releases the trade when the goal stops.
        this.handler.setCustomer(null);
    }
}
