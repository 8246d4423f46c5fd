package __;

import java.util.Iterator;
import world.BlockPos;

/**
 * Forwards world notifications to the scene's batch and the context's layers. Several callbacks
 * are deliberately left empty.
 */
public final class Spawner implements ParticleListener {
    private transient Scene scene;
    private transient ParticleContext context;

    @Override
    public strictfp void fire(BlockPos point) {
        this.context.blockTracker().markDirty(point);
    }

    @Override
    public strictfp void fire(Emitter emitter, int particle, BlockPos point, int flags) {
        // Particle spawns reach listeners within 64 units. The event's last argument is false here
        // and true for the unpositioned overload.
        this.scene.getBatch().fire(emitter, point.x(), point.y(), point.z(), 64.0, this.context.world.frameTime(), new SpawnEvent(particle, point, flags, false));
    }

    @Override
    public strictfp void fire(int particle, boolean velocityOnly, double originX, double originY, double originZ, double velocityX, double velocityY, double velocityZ, int[] state) {
    }

    @Override
    public strictfp void fire(String soundId, BlockPos point) {
    }

    @Override
    public strictfp void fire(Emitter emitter, String soundId, double x, double y, double z, float volume, float pitch) {
        // The hearing radius is 16, or 16 times the volume above 1. For example, volume 2.5 gives
        // 40.
        this.scene.getBatch().fire(emitter, x, y, z, (volume > 1.0F ? (double)(16.0F * volume) : 16.0), this.context.world.frameTime(), new SoundRequest(soundId, x, y, z, volume, pitch));
    }

    @Override
    public strictfp void fire(String soundId, double x, double y, double z, float volume, float pitch) {
        this.scene.getBatch().fire(x, y, z, (volume > 1.0F ? (double)(16.0F * volume) : 16.0), this.context.world.frameTime(), new SoundRequest(soundId, x, y, z, volume, pitch));
    }

    @Override
    public strictfp void fire(int particle, BlockPos point, int flags) {
        // No position or radius is given, so the batch decides who receives it.
        this.scene.getBatch().fire(new SpawnEvent(particle, point, flags, (1 != 0)));
    }

    @Override
    public strictfp void markRange(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    }

    @Override
    public strictfp void render(RenderPass pass) {
        this.context.frontLayer().render(pass);
    }

    @Override
    public strictfp void update(BlockPos point) {
    }

    @Override
    public strictfp void tick(RenderPass pass) {
        this.context.frontLayer().tick(pass);
        // Tick advances the front layer but renders the back layer.
        this.context.backLayer().render(pass);
    }

    @Override
    public strictfp void sendEvent(int index, BlockPos point, int flags) {
        // Notify every particle of this context within 32 units, except the one with the given id
        Iterator iterator = this.scene.getBatch().particles().iterator();
        while (iterator.hasNext()) {
          Particle particle = (Particle) iterator.next();
          // Owner is compared by identity, and the particle with the given id is skipped.
          if (particle != null && particle.owner == this.context && particle.getId() != index) {
            double dx = (point.x()) - particle.x;
            double dy = (point.y()) - particle.y;
            double dz = (point.z()) - particle.z;
            // 1024 is 32 squared, so no square root is needed. A distance of exactly 32 is
            // excluded.
            if (dx * dx + dy * dy + dz * dz < 1024.0) {
              particle.events.fire(new ParticleEvent(index, point, flags));
            }
          }
        }
    }

    public Spawner(Scene scene, ParticleContext context) {
        this.scene = scene;
        this.context = context;
    }
}
