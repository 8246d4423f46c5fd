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

    private final PlayerChunkMap playerChunkMap = new PlayerChunkMap();

    /** The players' chunk map of this world (__/Spawner marks changed blocks in it). */
    public PlayerChunkMap getPlayerChunkMap() {
        return playerChunkMap;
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

    // ---- the integrated server's worlds (__/ResourceTask) ----

    /** The server, save handler and dimension of a world the server loads (null/0 for a world made without). */
    private GameServer server;
    private SaveHandler saveHandler;
    private int dimension;
    private WorldConfig config;
    private final java.util.List<WorldListener> listeners = new java.util.ArrayList<WorldListener>();

    public ServerWorld(GameServer server, SaveHandler saveHandler, WorldInfo info, int dimension, client.Profiler profiler) {
        this();
        this.server = server;
        this.saveHandler = saveHandler;
        this.dimension = dimension;
        if (info != null) {
            setWorldInfo(info);
        }
        if (dimension == 0) {
            this.provider = super.dimension = new Overworld();
        } else if (dimension == 1) {
            this.provider = super.dimension = new SingleBiomeWorldProvider();
        } else if (dimension == -1) {
            this.provider = super.dimension = new Nether();
        }
        this.provider.setWorld(this);
    }

    /** The chunk generator of the world's dimension, as its provider makes it. */
    @Override
    protected ChunkSource createChunkProvider() {
        return provider.createChunkGenerator();
    }

    /** Saves the level data (a world of another dimension saves none of its own); the stand-in writes nothing. */
    protected void saveLevel() throws SessionLockException {
    }

    /** Finishes making the world and returns it. */
    public World init() {
        return this;
    }

    /** Takes the settings the world was created with (a new world). */
    public void initialize(WorldConfig config) {
        this.config = config;
    }

    public WorldConfig getConfig() {
        return config;
    }

    public void addListener(WorldListener listener) {
        listeners.add(listener);
    }

    public java.util.List<WorldListener> getListeners() {
        return listeners;
    }

    public GameServer getServer() {
        return server;
    }

    public SaveHandler getSaveHandler() {
        return saveHandler;
    }

    public int getDimension() {
        return dimension;
    }
}
