/*
 * Sends the creature walking to the nearest door of a nearby village. shouldExecute applies
 * weather, sky and a 1-in-50 random check, skips a spot within distance 4 of the last remembered
 * door, and then looks up a village and its nearest door, storing the door in controller.
 * startExecuting reads controller to set a path, continueExecuting keeps the goal alive until the
 * navigator is done, and resetTask turns the door into a remembered x (radius) and z (height).
 */
package __;

import common.FlowException;
import game.Goal;
import world.BlockPos;
import worldgen.Creature;

public final class Trigger
extends Goal {
    private transient Creature level;
    private transient VillageDoor controller;
    /**
     * Holds the remembered door's z coordinate, paired with radius as its x; -1 until resetTask
     * first runs.
     */
    private transient int height;
    // -1 while no earlier target is remembered
    private transient int radius = (int) ((long) -2010620952 ^ 2010620951);

    @Override
    public strictfp boolean continueExecuting() {
        try {
            // The goal keeps running while the navigator still has a path and stops once it is
            // done.
            return this.level.getNavigator().isDone() ? (
                        int) ((long) -1534319341 ^ -1534319341) != 0
                    : (int) ((long) -1245819204 ^ -1245819203) != 0;
        }
        catch (FlowException exception) {{
            throw rethrow(exception);
        }
        }
    }

    @Override
    public strictfp boolean shouldExecute() {
        BlockPos cursor = new BlockPos(this.level);
        // In daytime the goal goes on only when it is raining and the biome cannot spawn
        // lightning; at night both weather checks are skipped.
        boolean blocked = this.level.world.isDaytime();
        if (blocked) {
            try {
                if (!this.level.world.isRaining()) {
                    return (int) ((long) 2004461333 ^ 2004461333) != 0;
                }
            }
            catch (FlowException exception) {{
                throw rethrow(exception);
            }
            }
            try {
                if (this.level.world.getBiome(cursor).canSpawnLightningBolt()) {
                    return (int) ((long) 2004461333 ^ 2004461333) != 0;
                }
            }
            catch (FlowException exception) {{
                throw rethrow(exception);
            }
            }
        }
        try {
            // Worlds without sky never start this goal.
            if (this.level.world.provider.hasNoSky()) {
                return (int) ((long) 2004461333 ^ 2004461333) != 0;
            }
        }
        catch (FlowException exception) {{
            throw rethrow(exception);
        }
        }
        try {
            // nextInt(50) is 0 one time in 50, so most checks stop here.
            if (this.level.random().nextInt((int) ((long) 1878079094 ^ 1878079044)) != 0) {
                return (int) ((long) -1646515624 ^ -1646515624) != 0;
            }
        }
        catch (FlowException exception) {{
            throw rethrow(exception);
        }
        }
        // skip when still close to the previously remembered target
        try {
            // -1 means nothing is remembered; otherwise radius is used as x and height as z at the
            // creature's own posY.
            if (this.radius != (int) ((long) 405040211 ^ -405040212) && this.level.distance(this.radius, this.level.posY,
                    this.height) < 4.0) {
                return (int) ((long) -1744228295 ^ -1744228295) != 0;
            }
        }
        catch (FlowException exception) {{
            throw rethrow(exception);
        }
        }
        // The village search uses a radius of 14 around the creature's block.
        Village finder = this.level.world.getVillageCollection().getNearestVillage(cursor, (int) ((long) -1479605019 ^ -1479605013));
        try {
            if (finder == null) {
                return (int) ((long) 204039750 ^ 204039750) != 0;
            }
        }
        catch (FlowException exception) {{
            throw rethrow(exception);
        }
        }
        // startExecuting and resetTask read controller without a null check, so they rely on
        // shouldExecute having returned true here.
        this.controller = finder.findNearestDoor(cursor);
        try {
            if (this.controller != null) {
                return (int) ((long) 1869862300 ^ 1869862301) != 0;
            }
        }
        catch (FlowException exception) {{
            throw rethrow(exception);
        }
        }
        return (int) ((long) -1522441558 ^ -1522441558) != 0;
    }

    @Override
    public strictfp void resetTask() {
        // Remembering the door lets the next shouldExecute skip it while the creature is still
        // within distance 4.
        this.radius = this.controller.cursor().x();
        this.height = this.controller.cursor().z();
        this.controller = null;
    }

    public Trigger(Creature level) {
        this.height = (int) ((long) 901414364 ^ -901414365);
        this.level = level;
        // Mutex bits 1, so goals sharing that bit cannot run at the same time as this one.
        this.setMutexBits((int) ((long) -892047241 ^ -892047242));
    }

    /**
     * Returns the exception unchanged, so each catch block throws the same FlowException it
     * caught.
     */
    private static final strictfp FlowException rethrow(FlowException exception) {
        return exception;
    }

    @Override
    public strictfp void startExecuting() {
        // Resets the memory to -1 while travelling, so the distance skip does not apply until
        // resetTask sets it again.
        this.radius = (int) ((long) 122551288 ^ -122551289);
        BlockPos cursor = this.controller.cursor();
        int x = cursor.x();
        int y = cursor.y();
        int z = cursor.z();
        if (this.level.distanceTo(cursor) > 256.0) {
            // too far away: head for an intermediate point towards the target
            Vec3 target = RandomPositions.moveTowardsTarget(this.level, (int) ((long) 1365631749 ^ 1365631755),
                    (int) ((long) 289847903 ^ 289847900),
                    new Vec3(x + 0.5, y, z + 0.5));
            try {
                // moveTowardsTarget, given 14 and 3, may find no position; then no path is set and
                // the navigator is left as it was.
                if (target != null) {
                    this.level.getNavigator().tryMoveToXYZ(target.x, target.y, target.z, 1.0);
                }
            }
            catch (FlowException exception) {{
                throw rethrow(exception);
            }
            }
        } else {
            // Adding 0.5 aims at the centre of the door's block in x and z.
            this.level.getNavigator().tryMoveToXYZ(x + 0.5, y, z + 0.5, 1.0);
        }
    }
}
