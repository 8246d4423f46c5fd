/*
 * Runs a nightly attempt to spawn zombies at the edge of a village near a player. tick is a state
 * machine driven by the time of day: daytime resets it to waiting, and a narrow celestial-angle
 * window rolls once whether this night runs. On a running night, place chooses a qualifying
 * village and an edge point, stores them in entity and x, y, z, and sets cooldown and retries.
 * build then reads that shared state on each spawn. findSpot is the random sampler both use to
 * find a spawnable block near the edge point.
 */
package game;

import java.util.Iterator;
import java.util.List;
import world.BlockPos;
import __.Vec3;
import __.MathUtil;
import __.Village;

public final class PlacementSearch {
    private transient World world;
    private transient Village entity;
    // -1: inactive, 0: waiting for dusk, 1: running, 2: finished
    private transient int state = -1;
    /**
     * True once place has succeeded this night, so the village and edge point are chosen only once
     * per run.
     */
    private transient boolean skipped;
    /**
     * Ticks to wait before the next build slot. It is reset to 2 after each slot, so builds come
     * every third tick.
     */
    private transient int cooldown;
    /**
     * Build attempts left this night. It counts down whether or not build succeeds.
     */
    private transient int retries;
    private transient int x;
    private transient int y;
    private transient int z;
    /**
     * While this flag is set, each check of it aborts the current call, because throw null throws
     * a NullPointerException.
     */
    public static transient boolean haltFlag;

    private Vec3 findSpot(final BlockPos anchor) {
        if (haltFlag)
            throw null;
        // Tries 10 random offsets around the anchor: nextInt(16) - 8 gives -8..7 on x and z, and
        // nextInt(6) - 3 gives -3..2 on y. The first candidate inside the village and valid for
        // on-ground spawning wins, returned as the block's integer coordinates. Returns null when
        // all 10 fail.
        for (int attempt = 0; attempt < 10; attempt++) {
            final BlockPos candidate = anchor.add(this.world.random.nextInt(16) - 8,
                    this.world.random.nextInt(6) - 3, this.world.random.nextInt(16) - 8);
            if (!this.entity.isInside(candidate)) {
                continue;
            }
            if (!WorldSpawner.canSpawnAt(SpawnPlacement.Type.ON_GROUND, this.world, candidate)) {
                continue;
            }
            if (haltFlag)
                throw null;
            return new Vec3(candidate.getX(), candidate.getY(), candidate.getZ());
        }

        return null;
    }

    public PlacementSearch(final World world2) {
        super();
        this.world = world2;
    }

    // Picks a point on the village edge that lies in no other village.
    private boolean place() {
        // Players are tried in list order, and the first one whose nearest village passes every
        // check and yields a spot decides the placement. entity is overwritten for each player, so
        // it keeps the last village examined even when place fails.
        for (final Player listener : (List<Player>) this.world.players) {
            if (listener.isSpectator()) {
                continue;
            }
            if (haltFlag)
                throw null;
            final Village entity1 = this.world.getVillageCollection().getNearestVillage(new BlockPos(listener), 1);
            this.entity = entity1;
            if (this.entity == null) {
                continue;
            }
            if (haltFlag)
                throw null;
            // The village must have at least 10 doors, at least 20 ticks since update and a
            // population of at least 20.
            if (this.entity.getDoorCount() < 10) {
                continue;
            }
            if (haltFlag)
                throw null;
            if (this.entity.getTicksSinceUpdate() < 20) {
                continue;
            }
            if (haltFlag)
                throw null;
            if (this.entity.getPopulation() < 20) {
                continue;
            }
            final BlockPos groundCoord = this.entity.getCenter();
            final float radius = this.entity.getRadius();
            boolean blocked = false;
            // Up to 10 random angles each put a point at 0.9 of the radius from the center. For
            // example, radius 32 at angle 0 gives an x offset of (int)(32 * 1 * 0.9) = 28. The
            // first point that lies inside no other village is kept.
            for (int i = 0; i < 10; ++i) {
                final float rot = this.world.random.nextFloat() * 3.1415927E+0f * 2.0E+0f;
                this.x = groundCoord.getX() + (int) (radius * MathUtil.cos(rot) * 0.9);
                this.y = groundCoord.getY();
                this.z = groundCoord.getZ() + (int) (radius * MathUtil.sin(rot) * 0.9);
                blocked = false;
                final Iterator iterator = this.world.getVillageCollection().getVillageList().iterator();
                while (true) {
                    if (haltFlag)
                        throw null;
                    if (!iterator.hasNext()) {
                        break;
                    }
                    final Village buildEntity = (Village) iterator.next();

                    if (buildEntity == this.entity
                            || !buildEntity.isInside(new BlockPos(this.x, this.y, this.z))) {
                        continue;
                    }
                    if (haltFlag)
                        throw null;
                    blocked = true;
                    break;
                }
                if (!blocked) {
                    break;
                }
            }
            // If all 10 points fall inside another village, the search fails for this tick without
            // trying the remaining players.
            if (blocked) {
                if (haltFlag)
                    throw null;
                return false;
            }
            final Vec3 targetPos = this.findSpot(new BlockPos(this.x, this.y, this.z));
            if (targetPos == null) {
                continue;
            }
            // A cooldown of 0 lets tick call build on this same tick.
            this.cooldown = 0;
            this.retries = 20;
            return true;
        }

        return false;
    }

    private boolean build() {
        // Samples a fresh spot on each call, so successive zombies land on different random blocks
        // around the edge point.
        final Vec3 targetPos = this.findSpot(new BlockPos(this.x, this.y, this.z));
        if (targetPos == null) {
            return false;
        }
        final Zombie entity;
        try {
            entity = new Zombie(this.world);
            entity.onInitialSpawn(this.world.getDifficultyForLocation(new BlockPos(entity)), null);
            entity.setChild(false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (haltFlag)
            throw null;
        entity.setLocationAndAngles(targetPos.x, targetPos.y, targetPos.z,
                this.world.random.nextFloat() * 360.0F, 0.0F);
        this.world.spawnEntity(entity);
        // Ties the zombie to the village center and radius.
        entity.setHome(this.entity.getCenter(), this.entity.getRadius());
        return true;
    }

    public void tick() {
        // Daytime always resets to waiting, which is the only way out of -1, and out of finished,
        // for the next night.
        if (this.world.isDaytime()) {
            this.state = 0;
            if (haltFlag)
                throw null;
            return;
        }
        if (this.state == 2) {
            return;
        }
        if (this.state == 0) {
            if (haltFlag)
                throw null;
            final float r = this.world.getCelestialAngle(0.0f);
            // The roll happens only while the celestial angle is within [0.5, 0.501]. A 1 in 10
            // chance runs this night, otherwise the night is finished until day; skipped is
            // cleared so place runs anew.
            if (r < 0.5) {
                return;
            }
            if (r > 0.501) {
                if (haltFlag)
                    throw null;
                return;
            }
            if (this.world.random.nextInt(10) == 0) {
                this.state = 1;
                if (haltFlag)
                    throw null;
            } else {
                this.state = 2;
            }
            this.skipped = false;
            if (this.state == 2) {
                return;
            }
        }
        // Reached at night when no daytime tick has yet set the state to 0.
        if (this.state == -1) {
            return;
        }
        if (!this.skipped) {
            if (haltFlag)
                throw null;
            // place is retried every tick until it succeeds, and the night stays running
            // meanwhile.
            if (!this.place()) {
                if (haltFlag)
                    throw null;
                return;
            }
            this.skipped = true;
        }
        if (this.cooldown > 0) {
            --this.cooldown;
            if (haltFlag)
                throw null;
            return;
        }
        // Example: right after place, cooldown is 0, so this tick builds and sets 2. The next two
        // ticks count 2 to 1 and 1 to 0, and the third builds again. After 20 builds, the next
        // free slot marks the night finished.
        this.cooldown = 2;
        if (this.retries > 0) {
            this.build();
            --this.retries;
            if (haltFlag)
                throw null;
            return;
        }
        this.state = 2;
    }
}
