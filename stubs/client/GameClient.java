// Stand-in for the host engine's game client singleton. It holds what the program hands it (player,
// world, options, current screen, display size, font renderer, texture manager, entity render
// manager, resource manager, connection, session) and hands it out again under the names its callers
// use. Main creates it and sets its parts.
package client;

import __.ClientPlayHandler;
import __.EntityRenderDispatcher;
import __.HitResult;
import __.ReloadListener;
import __.ResourceManager;
import app.Session;
import game.SaveFormat;
import game.World;
import options.Settings;
import render.Framebuffer;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.properties.PropertyMap;
import org.lwjgl.opengl.Display;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class GameClient {
    public static GameClient instance;
    public TextureMap textureMapBlocks = new TextureMap();
    /** The font renderer; also read through an instance as font and textRenderer. */
    public static FontRenderer fontRenderer;
    public FontRenderer font;
    public FontRenderer textRenderer;

    public LocalPlayer player;
    public World world;
    /** The game options. */
    public Settings settings;
    /** The game options as __/LayerRenderer reads them; the same as settings. */
    public Settings data;
    /** The screen on display (null in game); screen is the same. */
    public Screen currentScreen;
    public Screen screen;
    public int displayWidth;
    public int displayHeight;
    public final TickTimer timer = new TickTimer();
    /** The in-game overlay; gui is the same. */
    public IngameGui ingameGui;
    public IngameGui gui;
    public IngameGui hud;
    public HitResult hitResult;
    public final Profiler profiler = new Profiler();
    /** The player controller; interactionManager is the same. */
    public PlayerController controller = new PlayerController();
    public PlayerController interactionManager = controller;
    /** Ticks until the use key may be used again. */
    public int useCooldown;
    public File dataDir;
    public boolean running = true;
    private TextureManager textureManager;
    private EntityRenderDispatcher renderManager;
    public ItemRenderer itemRenderer = new ItemRenderer();
    /** The particle manager (client/WorldRenderer): ticks and draws the particles; __/Particles reads it. */
    public WorldRenderer particleEngine;
    public ResourceManager resourceManager;
    private Session session;
    /** The handler of the client's connection in the play state (null when not connected). */
    private ClientPlayHandler networkHandler;
    private Proxy proxy = Proxy.NO_PROXY;
    private Camera camera = new Camera();
    private Framebuffer mainTarget;
    private MinecraftSessionService sessionService;
    private PropertyMap sessionProperties = new PropertyMap();
    private boolean unicode;
    private boolean integratedServerRunning;
    private boolean statsCollectionEnabled;
    private boolean paused;
    private boolean demo;
    private boolean confirmed;
    private SaveFormat saveLoader;
    private ReloadListener languageManager;
    private final Thread mainThread;
    private final Queue<Runnable> scheduledTasks = new ArrayDeque<Runnable>();
    private final List<ReloadListener> reloadListeners = new ArrayList<ReloadListener>();
    private boolean busy;
    /** The session's details sent with downloads (filled by Main). */
    public static final Map<String, String> sessionInfo = new HashMap<String, String>();

    public GameClient() {
        instance = this;
        mainThread = Thread.currentThread();
    }

    public static GameClient getInstance() {
        return instance;
    }

    public static GameClient instance() {
        return instance;
    }

    public static GameClient getContext() {
        return instance;
    }

    public static GameClient getRoot() {
        return instance;
    }

    /** Milliseconds of the system clock. */
    public static long getSystemTime() {
        return System.nanoTime() / 1000000L;
    }

    public static long systemTime() {
        return getSystemTime();
    }

    public static long time() {
        return getSystemTime();
    }

    public static long getTime() {
        return getSystemTime();
    }

    public static long now() {
        return getSystemTime();
    }

    public void setFontRenderer(FontRenderer renderer) {
        fontRenderer = renderer;
        font = renderer;
        textRenderer = renderer;
        labels = renderer;
        palette = renderer;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
        this.data = settings;
        this.view = settings;
    }

    public void setIngameGui(IngameGui overlay) {
        this.ingameGui = overlay;
        this.gui = overlay;
        this.hud = overlay;
        this.overlay = overlay;
        this.box = overlay;
    }

    // The font renderer, options and in-game GUI under worldgen/FrameProfiler's names (set with the others).
    public FontRenderer labels;
    /** The font renderer under client/IngameOverlay's name (the item count text is drawn with it). */
    public FontRenderer palette;
    public Settings view;
    public IngameGui overlay;
    public IngameGui box;

    /** getInstance under worldgen/FrameProfiler's name. */
    public static GameClient create() {
        return getInstance();
    }

    public static TextureManager getTextureManager() {
        return instance.textureManager;
    }

    public TextureManager getTextures() {
        return textureManager;
    }

    /** getTextureManager under __/Panel's name. */
    public static TextureManager getRenderState() {
        return getTextureManager();
    }

    /** Registers the texture under the location with the texture manager (__/Panel, through the
     *  static getRoot(), which gives the client). */
    public boolean setTexture(TextureLocation location, TextureObject texture) {
        return getTextures().setTexture(location, texture);
    }

    /** The block texture atlas. */
    public TextureMap getTextureMapBlocks() {
        return textureMapBlocks;
    }

    /** getTextureMapBlocks under render/BufferBuilder's name. */
    public TextureMap getSprite() {
        return textureMapBlocks;
    }

    public TextureManager textures() {
        return textureManager;
    }

    public void setTextureManager(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    /** The camera position the world is drawn relative to (the render manager's renderPosX/Y/Z; the origin
     *  when none is set). client/DesStrings' name. */
    public __.Vec3 origin() {
        return renderManager == null ? new __.Vec3(0.0D, 0.0D, 0.0D)
                : new __.Vec3(renderManager.renderPosX, renderManager.renderPosY, renderManager.renderPosZ);
    }

    /** The view the world is drawn from (the game renderer's camera; null before a renderer is set).
     *  client/OutlineRenderer's name. */
    public Camera camera() {
        return renderer != null ? renderer.camera : null;
    }

    public EntityRenderDispatcher getRenderManager() {
        return renderManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public void setRenderManager(EntityRenderDispatcher renderManager) {
        this.renderManager = renderManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** getResourceManager under __/ResourceLoader's name. */
    public ResourceManager getProvider() {
        return resourceManager;
    }

    public ResourceManager getResources() {
        return resourceManager;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /** The save format of the client's saves folder (set by Main). */
    public SaveFormat getSaveLoader() {
        return saveLoader;
    }

    public void setSaveLoader(SaveFormat saveLoader) {
        this.saveLoader = saveLoader;
    }

    /** The language manager (a reload listener; set by Main); getCurrentState is the name __/MainMenu uses. */
    public ReloadListener getLanguageManager() {
        return languageManager;
    }

    public __.TranslationLoader getCurrentState() {
        return (__.TranslationLoader) getLanguageManager();
    }

    public void setLanguageManager(ReloadListener languageManager) {
        this.languageManager = languageManager;
    }

    public ClientPlayHandler getNetworkHandler() {
        return networkHandler;
    }

    /** The player skin manager (made by Main). */
    private TextureLoader skinManager;

    public TextureLoader getSkinManager() {
        return skinManager;
    }

    public void setSkinManager(TextureLoader skinManager) {
        this.skinManager = skinManager;
    }

    public ClientPlayHandler getNetHandler() {
        return networkHandler;
    }

    public void setNetworkHandler(ClientPlayHandler networkHandler) {
        this.networkHandler = networkHandler;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /** The frame buffer the world is drawn into. */
    public Framebuffer getMainTarget() {
        return mainTarget;
    }

    public Framebuffer getFramebuffer() {
        return mainTarget;
    }

    public void setMainTarget(Framebuffer mainTarget) {
        this.mainTarget = mainTarget;
    }

    public MinecraftSessionService getSessionService() {
        return sessionService;
    }

    public void setSessionService(MinecraftSessionService sessionService) {
        this.sessionService = sessionService;
    }

    public PropertyMap getSessionProperties() {
        return sessionProperties;
    }

    public boolean isUnicode() {
        return unicode;
    }

    public void setUnicode(boolean unicode) {
        this.unicode = unicode;
    }

    public boolean isIntegratedServerRunning() {
        return integratedServerRunning;
    }

    public boolean isLocalServerRunning() {
        return integratedServerRunning;
    }

    public boolean isSingleplayer() {
        return integratedServerRunning;
    }

    public void setIntegratedServerRunning(boolean running) {
        this.integratedServerRunning = running;
    }

    public boolean isStatsCollectionEnabled() {
        return statsCollectionEnabled;
    }

    public void setStatsCollectionEnabled(boolean enabled) {
        this.statsCollectionEnabled = enabled;
    }

    /** Whether the player list key is held. */
    public boolean isTabDown() {
        return settings != null && settings.playerListKey.isKeyDown();
    }

    /** The world played in (null: none); client/Hud's name. */
    public World getWorld() {
        return world;
    }

    /** PLACEHOLDER: the client part client/Hud waits for before it draws its progress text; which part is
     *  not told by the tree. Set by nothing (null). */
    public Object pending;

    /** Shows the next frame on the display. */
    public void updateDisplay() {
        Display.update();
    }

    /** Takes the world to play in (null: none); the particle manager drops its particles and takes it too. */
    public void loadWorld(World world) {
        this.world = world;
        if (particleEngine != null) {
            particleEngine.clearEffects(world);
        }
    }

    /** Back to the game: closes the screen on display. */
    public void focusGame() {
        displayScreen(null);
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isDemo() {
        return demo;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    /** A flag the title screen clears when it opens. */
    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /** True unless the options hide the GUI. */
    public static boolean isGuiEnabled() {
        return instance == null || instance.settings == null || !instance.settings.hideGui;
    }

    /** Reloads the resource packs and what is made from them (app/EntryList, after a language change); the stand-in holds no resources to reload: it does nothing. */
    public void refreshResources() {
    }

    /** Closes the screen on display and shows the given one (null: back to the game). */
    public void displayScreen(Screen next) {
        if (currentScreen != null) {
            currentScreen.onGuiClosed();
        }
        currentScreen = next;
        screen = next;
        if (next != null) {
            int scale = scaleFactor();
            next.setResolution(this, displayWidth / scale, displayHeight / scale);
        }
    }

    public void displayGuiScreen(Screen next) {
        displayScreen(next);
    }

    public void setScreen(Screen next) {
        displayScreen(next);
    }

    public void display(Screen next) {
        displayScreen(next);
    }

    public void showScreen(Screen next) {
        displayScreen(next);
    }

    public void show(Screen next) {
        displayScreen(next);
    }

    /** The GUI scale: the options' scale (0 = as large as fits, up to 1000), at least 320x240 scaled pixels, as the
     *  tree's __/ScaledSize reckons it. */
    private int scaleFactor() {
        int limit = settings == null || settings.guiScale == 0 ? 1000 : settings.guiScale;
        int scale = 1;
        while (scale < limit && displayWidth / (scale + 1) >= 320 && displayHeight / (scale + 1) >= 240) {
            scale++;
        }
        return scale;
    }

    /** Whether the caller runs on the client's thread. */
    public boolean isCallingFromMainThread() {
        return Thread.currentThread() == mainThread;
    }

    /** Runs the task now when called on the client's thread, else queues it for that thread. */
    public ListenableFuture<Object> schedule(Runnable task) {
        ListenableFutureTask<Object> future = ListenableFutureTask.create(task, null);
        if (Thread.currentThread() == mainThread) {
            future.run();
        } else {
            synchronized (scheduledTasks) {
                scheduledTasks.add(future);
            }
        }
        return future;
    }

    public ListenableFuture<Object> runOnMainThread(Runnable task) {
        return schedule(task);
    }

    /** Runs the queued tasks (called by the client's loop on its thread). */
    public void runScheduledTasks() {
        while (true) {
            Runnable task;
            synchronized (scheduledTasks) {
                task = scheduledTasks.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    public void registerReloadListener(ReloadListener listener) {
        reloadListeners.add(listener);
    }

    /** Has every reload listener reload from the resource manager, on the client's thread. */
    public ListenableFuture<Object> startLoading() {
        return schedule(new Runnable() {
            @Override
            public void run() {
                for (ReloadListener listener : reloadListeners) {
                    listener.onResourceManagerReload(resourceManager);
                }
            }
        });
    }

    /** The session's details sent with downloads. */
    public static Map<String, String> getConfigs() {
        return sessionInfo;
    }

    public Proxy getDownloadSettings() {
        return proxy;
    }

    public void register(Screen next) {
        displayScreen(next);
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** The use key's action (right click); with no player controller here, nothing is used. */
    public void useItem() {
    }

    public void shutdown() {
        running = false;
    }

    public static GameClient current() {
        return getInstance();
    }

    /** getInstance under the name __/TexturedProfile uses (as ClientHolder.getClient()). */
    public static GameClient getClient() {
        return getInstance();
    }

    public TextureManager batch() {
        return getTextureManager();
    }

    /** The game renderer (set by the start); __/Stopwatch reaches the camera zoom through it. */
    public static GameRenderer renderer;

    // ---- what the pause menu (__/StringDecrypter) asks of the client ----

    /** The integrated server of the world being played (set by whoever starts it; null when none). */
    private game.GameServer localServer;
    /** Whether the client plays on the realms service (no such service here). */
    private boolean connectedToRealms;

    public game.GameServer getLocalServer() {
        return localServer;
    }

    public void setLocalServer(game.GameServer server) {
        this.localServer = server;
    }

    /** Whether the client plays on the realms service. */
    public boolean prepareQuit() {
        return connectedToRealms;
    }

    /** The block renderer dispatcher (draws block models on entities). */
    public BlockRendererDispatcher blockRenderer = new BlockRendererDispatcher();

    public BlockRendererDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockRendererDispatcher getBlockRendererDispatcher() {
        return getBlockRenderer();
    }

    // ---- opening a world in the integrated server (__/MainMenu) ----

    /** The world asked for by launchIntegratedServer (folder, name, settings); null when none. The
     *  integrated server is the project's (__/ResourceTask): the start opens the world asked for. */
    private String launchFolder;
    private String launchName;
    private game.WorldConfig launchSettings;

    public void launchIntegratedServer(String folder, String name, game.WorldConfig settings) {
        this.launchFolder = folder;
        this.launchName = name;
        this.launchSettings = settings;
    }

    public String getLaunchFolder() {
        return launchFolder;
    }

    public String getLaunchName() {
        return launchName;
    }

    public game.WorldConfig getLaunchSettings() {
        return launchSettings;
    }

    // ---- joining a server (client.MultiplayerScreen) ----

    /** The address asked for by connectToServer (null when none); connecting is the start's
     *  network part. */
    private String serverToJoin;

    public void connectToServer(String address) {
        this.serverToJoin = address;
    }

    public String getServerToJoin() {
        return serverToJoin;
    }

    // ---- what the start (net.minecraft.client.main.Main) hands the client ----

    /** The sound manager (the project's model/ModelLoader: plays, holds and ticks the sounds). */
    private game.Tickable soundManager;
    /** The connection to the server joined (null when none). */
    private __.NetworkConnection connection;
    /** Make the pause menu and the chat screen (the project's __/StringDecrypter and __/ChatScreen). */
    public java.util.function.Supplier<Screen> pauseMenu;
    public java.util.function.Supplier<Screen> chatScreen;

    /** The music ticker (client/CreditsScreen's MusicPlayer). */
    private final MusicPlayer music = new MusicPlayer();

    public MusicPlayer getMusic() {
        return music;
    }

    public game.Tickable getSoundManager() {
        return soundManager;
    }

    /** The sound manager as the project's model.ModelLoader (what a button plays its click with;
     *  __/SearchHelper); null when none is set or it is another kind. */
    public model.ModelLoader getSoundHandler() {
        return soundManager instanceof model.ModelLoader ? (model.ModelLoader) soundManager : null;
    }

    public void setSoundManager(game.Tickable soundManager) {
        this.soundManager = soundManager;
    }

    public __.NetworkConnection getConnection() {
        return connection;
    }

    public void setConnection(__.NetworkConnection connection) {
        this.connection = connection;
    }

    /** One tick of the client: the client's own tick event, then (around the player's update events) the
     *  queued tasks, the screen on display, the sounds, the particles and (unless paused) the in-game GUI. */
    public void runTick() {
        mod.core.Client.post(new mod.core.TickEvent());
        if (player != null) {
            mod.core.Client.post(new mod.core.UpdateEvent(mod.core.EventType.PRE));
        }
        runScheduledTasks();
        if (currentScreen != null) {
            currentScreen.tick();
        }
        if (soundManager != null) {
            soundManager.tick();
        }
        if (particleEngine != null && world != null) {
            particleEngine.updateEffects();
        }
        if (ingameGui instanceof IngameOverlay && !paused) {
            ((IngameOverlay) ingameGui).step();
        }
        if (player != null) {
            mod.core.Client.post(new mod.core.UpdateEvent(mod.core.EventType.POST));
        }
    }

    /** A key press: to the screen on display; in game, to the client's modules (their key binds), then
     *  Escape (key 1) opens the pause menu, the chat key the chat screen and the inventory key the
     *  player's inventory (client/InventoryScreen; it shows the creative inventory in creative mode). Key 0 is an
     *  unbound key. */
    public void onKeyPressed(char character, int key) throws java.io.IOException {
        if (currentScreen != null) {
            currentScreen.keyTyped(character, key);
            return;
        }
        mod.core.Client.keyPressed(key);
        if (key == 1 && pauseMenu != null) {
            displayScreen(pauseMenu.get());
        } else if (settings != null && key != 0 && key == settings.chatKey.getId() && chatScreen != null) {
            displayScreen(chatScreen.get());
        } else if (settings != null && key != 0 && key == settings.inventoryKey.getId() && player != null) {
            displayScreen(new InventoryScreen(player));
        }
    }

    /** After the world is drawn: the client's modules draw into the world (ESP, nametags, trajectories). */
    public void renderWorld(float partialTicks) {
        mod.core.Client.post(new mod.core.Render3DEvent(partialTicks));
    }

    /** The achievement toast (__/HudOverlay), made with the renderers and drawn over the HUD. */
    public __.HudOverlay achievementToast;

    /** After the game's HUD: the toast, then the client's modules and notifications draw on the screen; with the debug
     *  screen on, the frame-time chart (worldgen/FrameProfiler) samples the frame and draws itself. */
    public void renderHud(ScaledResolution resolution) {
        if (achievementToast != null) {
            achievementToast.draw();
        }
        mod.core.Client.post(new mod.core.Render2DEvent(resolution));
        if (settings != null && settings.showDebugInfo) {
            worldgen.FrameProfiler.sampleFrame();
            worldgen.FrameProfiler.render(resolution);
        }
    }

    // ---- what the integrated server (__/ResourceTask) asks of the client ----

    /** The client's usage statistics report. */
    private final game.StatsReport statsCollector = new game.StatsReport();
    /** The crash report handed to the client (null: none). */
    private core.CrashReport crashReport;

    public game.StatsReport getStatsCollector() {
        return statsCollector;
    }

    /** Takes a crash report (the integrated server's). */
    public void reportCrash(core.CrashReport report) {
        this.crashReport = report;
    }

    public core.CrashReport getCrashReport() {
        return crashReport;
    }

    // ---- what the in-game overlay (client/IngameOverlay) reads of the client ----

    /** The profiler under client/IngameOverlay's name (the same object). */
    public final Profiler log = profiler;
    /** The entity under the crosshair (set by whoever picks it; null when none). */
    public __.Entity pointedEntity;
    /** The entity the view is drawn from (null: the player). */
    public __.Entity renderViewEntity;

    /** The entity the view is drawn from: the one set, else the player. */
    public __.Entity getViewEntity() {
        return renderViewEntity != null ? renderViewEntity : player;
    }
}
