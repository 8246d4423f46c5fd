// Stand-in for the host's server-side world (the world the integrated server ticks); a subclass of
// the world stand-in so that `instanceof ServerWorld` still tells the server's worlds apart.
package game;

import java.util.ArrayDeque;
import java.util.Queue;

public class ServerWorld extends World {
    protected final Queue<Runnable> scheduledTasks = new ArrayDeque<>();
    /** Whether saving this world is switched off (/save-on clears it). */
    public boolean savingDisabled;

    public ServerWorld() {
        super(false);
    }

    /** Queues a task to run on the server thread. */
    public void schedule(Runnable task) {
        scheduledTasks.add(task);
    }

    private final EntityTracker entityTracker = new EntityTracker(this);

    public EntityTracker getEntityTracker() {
        return entityTracker;
    }

    public EntityTracker getTracker() {
        return getEntityTracker();
    }

    // Sends count particles of the type around the point to the players near it; the stand-in
    // sends none.
    public void spawnParticles(ParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed, int... params) {
    }
}
