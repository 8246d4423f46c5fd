// Stand-in for the host's game server (the integrated server's base): the one running server, its worlds,
// its player list and the settings the project sets on it. The server loop, networking and saving are not
// rebuilt: tick counts ticks, stop/shutdown end the run; the project's integrated server overrides the rest.
package game;

import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.io.File;
import java.net.Proxy;
import java.security.KeyPair;

public abstract class GameServer {

    private static GameServer instance;

    public ServerWorld[] worlds = new ServerWorld[0];
    protected final File dataDir;
    protected final Proxy proxy;
    /** The server's profile cache file (the third argument of the constructor). */
    protected final File userCacheFile;
    /** The profile cache file's name (__/ResourceTask makes its cache file under the client's folder by it).
     *  PLACEHOLDER: the name only outside knowledge could give: a neutral name. */
    public static final File cacheFile = new File("cacheFile.json");
    private PlayerList playerList;
    private String owner;
    private String folderName;
    private String worldName;
    private String motd;
    private boolean demoMode;
    private boolean bonusChest;
    private int buildLimit;
    private boolean onlineMode;
    private boolean pvpEnabled;
    private boolean animalsEnabled;
    private boolean villagersEnabled;
    private boolean flightAllowed;
    private boolean modeForced;
    private KeyPair keyPair;
    private final MinecraftSessionService sessionService = new MinecraftSessionService();
    public boolean running = true;
    private int tickCounter;
    public final client.Profiler profiler = new client.Profiler();

    public GameServer(File dataDir, Proxy proxy, File cacheFile) {
        this.dataDir = dataDir;
        this.proxy = proxy;
        this.userCacheFile = cacheFile;
        instance = this;
    }

    public GameServer(Proxy proxy, File cacheFile) {
        this(null, proxy, cacheFile);
    }

    private Difficulty difficulty = Difficulty.NORMAL;

    /** Sets the difficulty of the server's worlds. */
    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public Difficulty getDifficulty() {
        return this.difficulty;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    // getCurrentTimeMillis under the name __/SectorFile calls it by.
    public static long currentTimeMillis() {
        return getCurrentTimeMillis();
    }

    public static GameServer getInstance() {
        return instance;
    }

    public static GameServer getServer() {
        return getInstance();
    }

    /** The server's world of the dimension id (its first world when none has that id). */
    public World getWorld(int dimension) {
        for (ServerWorld world : worlds) {
            if (world != null && world.provider.getDimensionId() == dimension) {
                return world;
            }
        }
        return worlds.length > 0 ? worlds[0] : null;
    }

    public World dimension(int dimension) {
        return getWorld(dimension);
    }

    /** Whether the server is running. */
    public boolean isActive() {
        return running;
    }

    /** The first (overworld) world, or null before the worlds are loaded. */
    public World getWorld() {
        return this.worlds.length == 0 ? null : this.worlds[0];
    }

    // ---- players ----

    public PlayerList getPlayerList() {
        return this.playerList;
    }

    /** The player list, whose view distance tracking/Tracker reads (getPlayerList under its name). */
    public PlayerList getViewSettings() {
        return getPlayerList();
    }

    /** getPlayerList under worldgen/Tracker's name. */
    public PlayerList getChannel() {
        return getPlayerList();
    }

    public PlayerList getPlayerManager() {
        return getPlayerList();
    }

    public PlayerList getPlayerRegistry() {
        return getPlayerList();
    }

    public PlayerList getRegistry() {
        return getPlayerList();
    }

    public void setPlayerList(PlayerList playerList) {
        this.playerList = playerList;
    }

    public void setPlayerRegistry(PlayerList playerList) {
        setPlayerList(playerList);
    }

    public String[] getPlayerNames() {
        return this.playerList == null ? new String[0] : this.playerList.getPlayerNames();
    }

    public String[] getOnlinePlayerNames() {
        return getPlayerNames();
    }

    public String[] getUsernames() {
        return getPlayerNames();
    }

    // ---- settings ----

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isSingleplayer() {
        return this.owner != null;
    }

    /** True when a player whose session could not be verified may still join: on a single-player server. */
    public boolean acceptsUnverified() {
        return isSingleplayer();
    }

    public MinecraftSessionService sessionService() {
        return this.sessionService;
    }

    public String getFolderName() {
        return this.folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getWorldName() {
        return this.worldName;
    }

    public void setWorldName(String worldName) {
        this.worldName = worldName;
    }

    public String getMotd() {
        return this.motd;
    }

    public void setMotd(String motd) {
        this.motd = motd;
    }

    public boolean isDemoMode() {
        return this.demoMode;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    public KeyPair keyPair() {
        return this.keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public void setBonusChest(boolean bonusChest) {
        this.bonusChest = bonusChest;
    }

    public void setBuildLimit(int buildLimit) {
        this.buildLimit = buildLimit;
    }

    public void setOnlineMode(boolean onlineMode) {
        this.onlineMode = onlineMode;
    }

    public void setPvpEnabled(boolean pvpEnabled) {
        this.pvpEnabled = pvpEnabled;
    }

    public void setAnimalsEnabled(boolean animalsEnabled) {
        this.animalsEnabled = animalsEnabled;
    }

    public void setVillagersEnabled(boolean villagersEnabled) {
        this.villagersEnabled = villagersEnabled;
    }

    public void setFlightAllowed(boolean flightAllowed) {
        this.flightAllowed = flightAllowed;
    }

    /** True when players get the default game mode each time they join. */
    public boolean isModeForced() {
        return this.modeForced;
    }

    public void setModeForced(boolean modeForced) {
        this.modeForced = modeForced;
    }

    public File getDataDir() {
        return this.dataDir;
    }

    // ---- what the running server is ----

    public abstract boolean canSpawnStructures();

    public abstract boolean isHardcore();

    public abstract boolean isDedicated();

    public abstract int getPermissionLevel();

    public abstract boolean isCommandBlockEnabled();

    public abstract boolean isStatsEnabled();

    public abstract boolean isOpBroadcastEnabled();

    public abstract boolean isConsoleBroadcastEnabled();

    public abstract boolean usesNativeTransport();

    protected abstract boolean startServer() throws java.io.IOException;

    // ---- the run ----

    public void tick() {
        ++this.tickCounter;
    }

    /** The ticks run so far. */
    public int getTickCounter() {
        return this.tickCounter;
    }

    /** Starts timing the server's profiler sections (from a clean slate). */
    public void enableProfiling() {
        this.profiler.clearProfiling();
        this.profiler.profilingEnabled = true;
    }

    /** A file of the server's data folder. */
    public File getFile(String name) {
        return new File(this.dataDir, name);
    }

    public void stop() {
        this.running = false;
    }

    public void shutdown() {
        this.running = false;
    }

    // ---- the names game/LocalCommandManager (the server command manager) uses ----

    public static GameServer get() {
        return getInstance();
    }

    public boolean isDedicatedServer() {
        return isDedicated();
    }

    // Whether commands run at the console are reported to the operators.
    public boolean broadcastsConsoleToOps() {
        return isConsoleBroadcastEnabled();
    }

    // Whether commands run at the remote console are reported to the operators.
    public boolean broadcastsRemoteToOps() {
        return isOpBroadcastEnabled();
    }

    // A message to the server itself: written to its console (standard output).
    public void sendMessage(TextComponent message) {
        System.out.println(message.getUnformattedText());
    }

    // ---- the server's command manager (__/ExecuteCommand, __/StringDecryptor) ----

    /** The server's command manager (set by whoever sets up the server, else the one createCommandManager makes). */
    private command.CommandDispatcher commandManager;

    public command.CommandDispatcher getCommandManager() {
        if (commandManager == null) {
            commandManager = createCommandManager();
        }
        return commandManager;
    }

    /** Makes the server's command manager when it is first asked for (the integrated server makes its own). */
    protected command.CommandDispatcher createCommandManager() {
        return null;
    }

    public void setCommandManager(command.CommandDispatcher commandManager) {
        this.commandManager = commandManager;
    }

    /** Whether the world is open to the local network. */
    private boolean published;

    public boolean isPublic() {
        return published;
    }

    public void setPublic(boolean published) {
        this.published = published;
    }

    // ---- the game mode players get (game/DefaultModeCommand, the integrated server __/ResourceTask) ----

    private GameMode gameMode = GameMode.SURVIVAL;

    public GameMode getGameMode() {
        return this.gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    // setGameMode under the name game/DefaultModeCommand calls it by.
    public void setDefaultMode(GameMode gameMode) {
        setGameMode(gameMode);
    }


    // ---- the names __/Village uses ----

    public static GameServer instance() {
        return getInstance();
    }

    private final UserCache userCache = new UserCache();

    /** The server's cache of player profiles by name and id. */
    public UserCache getUserCache() {
        return this.userCache;
    }

    // ---- what the integrated server (__/ResourceTask) uses of its base ----

    /** The tick times of each world (the integrated server sizes it to its worlds). */
    protected long[][] positions;
    /** The tasks queued for the server's thread. */
    protected final java.util.Queue<java.util.concurrent.FutureTask<?>> pending = new java.util.ArrayDeque<java.util.concurrent.FutureTask<?>>();
    /** The thread that runs the server (null: none runs, tasks run where they are scheduled). */
    private Thread serverThread;
    private SaveFormat saveFormat;
    private NetworkSystem network;
    /** The resource pack of the world loaded (its folder's resources.zip), null when it has none. */
    private File worldResourcePack;

    public void setServerThread(Thread serverThread) {
        this.serverThread = serverThread;
    }

    /** Runs the task now on the server's thread (or when none runs), else queues it for that thread. */
    public com.google.common.util.concurrent.ListenableFuture<Object> schedule(Runnable task) {
        com.google.common.util.concurrent.ListenableFutureTask<Object> future =
                com.google.common.util.concurrent.ListenableFutureTask.create(task, null);
        if (serverThread == null || Thread.currentThread() == serverThread) {
            future.run();
        } else {
            synchronized (pending) {
                pending.add(future);
            }
        }
        return future;
    }

    /** The save format of the server's worlds (set by whoever starts the server). */
    public SaveFormat getSaveFormat() {
        return saveFormat;
    }

    public void setSaveFormat(SaveFormat saveFormat) {
        this.saveFormat = saveFormat;
    }

    /** Converts the saved world to the current format when the save format says it needs it. */
    public boolean convertWorld(String name) {
        if (saveFormat != null && saveFormat.needsConversion(name)) {
            return saveFormat.convert(name, null);
        }
        return false;
    }

    /** Takes the world's own resource pack (a file in its folder) when there is one. PLACEHOLDER: the file's
     *  name only outside knowledge could give: a neutral name. */
    public void applyWorldResources(String name, SaveHandler saveHandler) {
        File pack = new File(saveHandler.getWorldDirectory(), "worldResourcePack.zip");
        worldResourcePack = pack.isFile() ? pack : null;
    }

    public File getWorldResourcePack() {
        return worldResourcePack;
    }

    /** Creates or loads the server's worlds (the project's integrated server does it). */
    protected void loadWorlds(String folderName, String worldName, long seed, WorldType type, String generatorOptions) {
    }

    /** Loads the area around the spawn before play starts: no chunk loading is rebuilt here. */
    public void prepareSpawn() {
    }

    /** Saves the level data of every world (silent: without logging). */
    public void saveWorlds(boolean silent) {
        for (ServerWorld world : worlds) {
            if (world != null && world.getSaveHandler() != null && !world.savingDisabled) {
                world.getSaveHandler().saveWorldInfo(world.getInfo());
            }
        }
    }

    public void save() {
        saveWorlds(false);
    }

    /** The server's network system (made on first use). */
    public NetworkSystem getNetwork() {
        if (network == null) {
            network = new NetworkSystem();
        }
        return network;
    }

    /** Opens the world to the local network: a server that can't gives null. */
    public String openToLan(GameMode mode, boolean allowCheats) {
        return null;
    }

    /** The server's sections of a crash report (the project's server adds its own). */
    public core.CrashReport addCrashInfo(core.CrashReport report) {
        return report;
    }

    /** A crash of the server: the project's integrated server hands it to the client. */
    protected void handleCrash(core.CrashReport report) {
    }

    /** The server's values for the usage report (the project's server adds its own). */
    public void addStats(StatsReport report) {
    }

    /** Starts the server through its start hook (the project's integrated server loads its worlds there);
     *  false when it could not start. The tick loop is not rebuilt: whoever runs the server calls tick(). */
    public boolean start() throws java.io.IOException {
        return startServer();
    }
}
