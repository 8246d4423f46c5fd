/*
 * Goal that makes a mob chase the entity returned by its getPoint(). canStart accepts that entity
 * only if it is present, valid, of targetClass when one is given, and reachable by a path. reset
 * then hands that path to the navigator. Each tick aims at the entity, re-paths on a randomized
 * countdown, and calls setTarget once within computeCost range, at most every 20 ticks. stop
 * clears the navigator.
 */
package core;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import game.Goal;
import __.Mob;
import game.World;
import game.LivingEntity;
import world.BlockPos;
import game.Path;

public class AgentTask extends Goal {

    private static transient long stringKey = Bootstrap2.combine(0xca29e26d60bdb797L ^ 0x5d00c2f9a3bf062cL, 0x3a1aeba60489f89eL ^ 0x74444bc804f858d0L, MethodHandles.lookup().lookupClass()).update(0x21d7cbe1282b4bb8L ^ 0x21d707d8a248c472L);
    protected transient Mob agent;
    transient boolean flag;
    transient World names;

    /**
     * Ticks left before setTarget may be called again.
     */
    transient int delay;
    transient double threshold;

    transient  Class targetClass;

    @Override
    public strictfp boolean shouldStop() {
        long stringKey = AgentTask.stringKey ^ (0xbbc528bffa1a454cL ^ 0xbbc5469e384e21fdL);
        // With no valid point this returns false; with flag set it returns the result of moveTo,
        // otherwise true while navigation is not cancelled.
        LivingEntity point = agent.getPoint();
        if (point == null || !point.isValid()) {
            return false;
        }
        if (halted) {
            throw null;
        }
        if (flag) {
            return agent.moveTo(new BlockPos(point));
        }
        return !agent.getNavigator().cancelled();
    }

    public  AgentTask(Mob agent, Class targetClass, double threshold, boolean flag) {
        this(agent,threshold,flag);
        this.targetClass = targetClass;
    }

    public AgentTask(Mob agent, double threshold, boolean flag) {
        this.agent = agent;
        this.names = agent.world;
        this.threshold = threshold;
        this.flag = flag;
        setPriority(3);
    }

    /**
     * Reach is (2 × own width)² plus the target's width, so a 0.6-wide mob facing a 0.6-wide
     * target gets 1.44 + 0.6 = 2.04.
     */
    protected strictfp double computeCost(LivingEntity target) {
        return agent.width * 2f * agent.width * 2f + target.width;
    }

    /**
     * Point position as of the last re-path; all zeros counts as not yet set.
     */
    private transient double targetX;
    private transient double targetY;
    private transient double targetZ;



    /**
     * Ticks until re-pathing is considered again.
     */
    private transient int counter;
    @Override
    public strictfp void tick () {
        long stringKey = AgentTask.stringKey ^ (0x6a18693c52013689L ^ 0x6a1801383a0137d5L);
        LivingEntity point = this.agent.getPoint();
        this.agent.getAimer().aimAt(point, 30f, 30f);
        double dist = this.agent.distanceTo(point.x, point.getBoundingBox().minY, point.z);
        double magic = computeCost(point);

        counter -= 1;
        if (halted) {
            throw null;
        }
        if ((this.flag || this.agent.getReach().check(point)) && counter <= 0) {
            // re-path when no position is stored yet, the point has moved, or now and then at random
            if ((this.targetX == 0 && this.targetY == 0 && this.targetZ == 0) || point.distance(this.targetX, this.targetY, this.targetZ) >= 1 || this.agent.getRandom().nextFloat() < 0.05f) {
                this.targetX = point.x;
                this.targetY = point.getBoundingBox().minY;
                this.targetZ = point.z;
                // Base wait is 4 to 10 ticks. A point at distance 500 that is not within threshold
                // adds 5 and 15, giving 24 to 30.
                this.counter = 4 + this.agent.getRandom().nextInt(7);
                if (dist > 1024) {
                    this.counter += 10;
                } else if (dist > 256) {
                    this.counter += 5;
                }
                if (!this.agent.getNavigator().isWithin(point, this.threshold)) {
                    this.counter += 15;
                }
            }
        }
        // Counts down by one per tick and stops at zero.
        this.delay = Math.max(this.delay - 1, 0);
        if (!(dist <= magic)) {
            return;
        }
        if (this.delay > 0) {
            return;
        }
        // Sets the 20-tick cooldown before the next target assignment.
        this.delay = 20;
        // Any existing target is cleared before the point is assigned.
        if (this.agent.getTarget() != null) {
            this.agent.clearTarget();
        }
        this.agent.setTarget((LivingEntity) point);
    }

    @Override
    public strictfp boolean canStart () {
        long stringKey = AgentTask.stringKey ^ (0x7c5b6ba8095220f8L ^ 0x7c5b1889d26ab15eL);
        LivingEntity point = agent.getPoint();
        if (point == null) {
            return false;
        }
        if (!point.isValid()) {
            return false;
        }
        if (this.targetClass != null && !this.targetClass.isAssignableFrom(point.getClass())) {
            if (halted) {
                throw null;
            }
            return false;
        }
        // The path is kept so that reset can pass it to the navigator.
        this.node = agent.getNavigator().findNode(point);
        return this.node != null;
    }

    @Override
    public strictfp void reset () {
        this.agent.getNavigator().trackNode(this.node, this.threshold);
        // Both operands are equal, so the counter becomes zero and the first tick may re-path at
        // once.
        this.counter = 1199517017 ^ 1199517017;
    }

    @Override
    public strictfp void stop () {
        // Drops the current path when the goal ends.
        this.agent.getNavigator().clear();
    }

    transient Path node;

    public static transient boolean halted;
}
