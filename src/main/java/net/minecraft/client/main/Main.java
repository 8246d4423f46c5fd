package net.minecraft.client.main;

import __.BlockEntityRenderDispatcher;
import __.Bootstrap;
import __.ChatScreen;
import __.ClientLoginNetHandler;
import __.ConnectionProtocol;
import __.Enchantment;
import __.EntityRenderDispatcher;
import __.FolderLister;
import __.HudOverlay;
import __.MainMenu;
import __.NetworkConnection;
import __.PathStrategy;
import __.ReloadingHolder;
import __.ResourceResolver;
import __.ResourceTask;
import __.StringDecrypter;
import __.TextMatcher;
import __.TranslationLoader;
import app.Session;
import client.FontRenderer;
import client.Fonts;
import client.GameClient;
import client.GameRenderer;
import client.IngameOverlay;
import client.TextureLoader;
import client.TextureManager;
import client.WorldRenderer;
import client.ZipResourcePack;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import core.CrashReport;
import core.MetadataSerializer;
import game.Biome;
import game.DataReloadListener;
import game.DyeRecipes;
import game.FolderSaveFormat;
import game.RecipeRegistry;
import game.StorageBlockRecipes;
import game.ToolRecipes;
import game.WorldConfig;
import mod.ModRecipes;
import mod.core.Client;
import model.ModelLoader;
import options.Settings;
import render.Framebuffer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The program's start, called by Start with its launch options ("--name value" pairs) followed by
 * the user's own arguments. It reads the options and sets the program's parts going, in the order
 * the parts need each other: the registries, the client with its options, the resources with their
 * reload listeners, the renderers, the first screen, then the server or world asked for, and ticks
 * the client until it stops. A fatal error ends in a crash report in the game folder.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        Map<String, String> options = parseOptions(args);
        File gameDir = new File(option(options, "gameDir", "."));
        try {
            Bootstrap.execute();
            Enchantment.registerEnchantments();
            Biome.registerBiomes();
            registerRecipes();
            GameClient client = createClient(options);
            createSaveLoader(client);
            MetadataSerializer metadata = createResources(client, options);
            createLanguageManager(client, metadata);
            createColorMaps(client);
            createModelManager(client);
            createSoundManager(client);
            createRenderers(client, options);
            createModClient();
            loadFonts();
            client.startLoading();
            openFirstScreen(client);
            if (options.containsKey("server")) {
                client.connectToServer(options.get("server") + ":" + option(options, "port", "25565"));
            }
            run(client);
        } catch (Throwable fault) {
            writeCrashReport(gameDir, fault);
        }
    }

    /** The crafting recipes in the recipe registry: the recipe sets that add themselves to it (tools
     *  game/ToolRecipes, storage blocks game/StorageBlockRecipes, dyes game/DyeRecipes, banners
     *  mod/ModRecipes) and the special recipes (__/TextMatcher copies a written book, __/PathStrategy
     *  repairs an item with another worn one). */
    static void registerRecipes() {
        RecipeRegistry recipes = RecipeRegistry.getInstance();
        new ToolRecipes().link(recipes);
        new StorageBlockRecipes().emit(recipes);
        new DyeRecipes().addRecipes(recipes);
        new ModRecipes().register(recipes);
        recipes.addRecipe(new TextMatcher());
        recipes.addRecipe(new PathStrategy());
    }

    /** Reads "--name value" pairs; a name with no value after it reads as "true". */
    static Map<String, String> parseOptions(String[] args) {
        Map<String, String> options = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg == null || !arg.startsWith("--")) {
                continue;
            }
            String value = "true";
            if (i + 1 < args.length && args[i + 1] != null && !args[i + 1].startsWith("--")) {
                value = args[++i];
            }
            options.put(arg.substring(2), value);
        }
        return options;
    }

    private static String option(Map<String, String> options, String name, String fallback) {
        String value = options.get(name);
        return value == null ? fallback : value;
    }

    /**
     * The game client with the session, folders, window size and proxy of the launch options, and the
     * game options loaded from options.txt in the game folder (saved there again by the option screens).
     */
    static GameClient createClient(Map<String, String> options) {
        GameClient client = new GameClient();
        String username = option(options, "username", "Player");
        client.setSession(new Session(username, option(options, "uuid", username),
                option(options, "accessToken", "0"), option(options, "userType", "legacy")));
        client.dataDir = new File(option(options, "gameDir", "."));
        client.displayWidth = Integer.parseInt(option(options, "width", "854"));
        client.displayHeight = Integer.parseInt(option(options, "height", "480"));
        client.setDemo(options.containsKey("demo"));
        if (options.containsKey("proxyHost")) {
            client.setProxy(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(options.get("proxyHost"),
                    Integer.parseInt(option(options, "proxyPort", "8080")))));
        }
        client.setSessionService(new MinecraftSessionService());
        Settings settings = new Settings(new File(client.dataDir, "options.txt"));
        settings.loadOptions();
        client.setSettings(settings);
        return client;
    }

    /** The saved worlds of the saves folder in the game folder. */
    static void createSaveLoader(GameClient client) {
        client.setSaveLoader(new FolderSaveFormat(new File(client.dataDir, "saves")));
    }

    /**
     * The resource manager with the resource packs of the resource-pack folder (folders and zip files),
     * the texture manager and the font renderer; returns the resource manager's metadata serializer.
     */
    static MetadataSerializer createResources(GameClient client, Map<String, String> options) {
        MetadataSerializer metadata = new MetadataSerializer();
        ResourceResolver resources = new ResourceResolver(metadata);
        File packDir = new File(option(options, "resourcePackDir", new File(client.dataDir, "resourcepacks").getPath()));
        File[] packs = packDir.listFiles();
        if (packs != null) {
            Arrays.sort(packs);
            for (File pack : packs) {
                if (pack.isDirectory()) {
                    resources.register(new FolderLister(pack));
                } else if (pack.getName().endsWith(".zip")) {
                    resources.register(new ZipResourcePack(pack));
                }
            }
        }
        client.setResourceManager(resources);
        client.setTextureManager(new TextureManager());
        client.setFontRenderer(new FontRenderer(9));
        return metadata;
    }

    /** The language manager (__/TranslationLoader) of the options' language, a reload listener. */
    static void createLanguageManager(GameClient client, MetadataSerializer metadata) {
        TranslationLoader languages = new TranslationLoader(metadata, client.settings.language);
        client.registerReloadListener(languages);
        client.setLanguageManager(languages);
    }

    /** The foliage colour map (game/DataReloadListener fills game.Palette from its image), a reload listener. */
    static void createColorMaps(GameClient client) {
        client.registerReloadListener(new DataReloadListener());
    }

    /** The block and item model manager of the block texture atlas (__/ReloadingHolder), a reload listener;
     *  the item renderer's item model mesher (__/TileCache) is made of it. */
    static void createModelManager(GameClient client) {
        ReloadingHolder models = new ReloadingHolder(client.getTextureMapBlocks());
        client.registerReloadListener(models);
        client.getItemRenderer().setModelManager(models);
    }

    /** The sound manager (model/ModelLoader), a reload listener of the resource manager. */
    static void createSoundManager(GameClient client) {
        ModelLoader sounds = new ModelLoader(client.getResourceManager(), client.settings);
        client.setSoundManager(sounds);
        client.registerReloadListener(sounds);
    }

    /** The frame buffer of the window (render/Framebuffer: the main menu and the post shaders draw into it),
     *  the game renderer (its camera, light map and GUI projection), the entity render dispatcher, the player skin manager, the particle manager, the achievement toast,
     *  the in-game GUI (client/IngameOverlay: HUD and chat) and the block-entity render dispatcher (which
     *  its class makes when first used). */
    static BlockEntityRenderDispatcher createRenderers(GameClient client, Map<String, String> options) {
        client.setMainTarget(new Framebuffer(client.displayWidth, client.displayHeight, true));
        GameClient.renderer = new GameRenderer(client);
        client.setRenderManager(new EntityRenderDispatcher(client.getTextures(), client.getItemRenderer()));
        File assetsDir = new File(option(options, "assetsDir", new File(client.dataDir, "assets").getPath()));
        client.setSkinManager(new TextureLoader(client.getTextures(), new File(assetsDir, "skins"),
                client.getSessionService()));
        client.particleEngine = new WorldRenderer(client.world, client.getTextures());
        client.achievementToast = new HudOverlay(client);
        client.setIngameGui(new IngameOverlay(client));
        return BlockEntityRenderDispatcher.instance;
    }

    /** The client's own part (mod.core.Client): its modules, chat commands and notifications. */
    static Client createModClient() {
        return Client.getInstance();
    }

    /** The client's own fonts. */
    static void loadFonts() {
        Fonts.init();
    }

    /** The title screen; in game, Escape opens the pause menu and the chat key the chat screen. */
    static void openFirstScreen(GameClient client) {
        client.pauseMenu = StringDecrypter::new;
        client.chatScreen = ChatScreen::new;
        client.displayScreen(new MainMenu());
    }

    /** Connects to the server at host:port through the network pipeline (__.NetworkConnection builds
     *  it of the project's frame, compression and packet codecs) in the login state; the client holds the connection. */
    static NetworkConnection joinServer(GameClient client, String host, int port) throws IOException {
        NetworkConnection connection = NetworkConnection.connect(InetAddress.getByName(host), port, false);
        // the handshake and login-start packets are not in the tree: the connection goes straight to the login
        // state, where the client's login handler hands it on to play on the server's login success
        connection.setConnectionState(ConnectionProtocol.LOGIN);
        connection.setNetHandler(new ClientLoginNetHandler(connection, client));
        client.setConnection(connection);
        return connection;
    }

    /** Opens the world the client asked for (client.launchIntegratedServer: folder, name, settings) in the
     *  integrated server (__/ResourceTask), with the settings given or else those of the world's saved
     *  level data; the server reads the world from the client's save loader and the client holds it. */
    static ResourceTask openWorld(GameClient client) throws IOException {
        String folder = client.getLaunchFolder();
        WorldConfig settings = client.getLaunchSettings();
        if (settings == null) {
            settings = new WorldConfig(client.getSaveLoader().getWorldInfo(folder));
        }
        ResourceTask server = new ResourceTask(client, folder, client.getLaunchName(), settings);
        server.setSaveFormat(client.getSaveLoader());
        client.setLocalServer(server);
        client.setIntegratedServerRunning(server.start());
        return server;
    }

    /** Ticks the client at its timer's rate until it stops; a server the client asked to join (host:port,
     *  from the launch options or the multiplayer screen) is connected to first, a world it asked to open
     *  (the world list, the title screen's demo) is opened in the integrated server first. */
    static void run(GameClient client) throws InterruptedException, IOException {
        while (client.running) {
            if (client.getLaunchFolder() != null && client.getLocalServer() == null) {
                openWorld(client);
            }
            String address = client.getServerToJoin();
            if (address != null && client.getConnection() == null) {
                int colon = address.lastIndexOf(':');
                joinServer(client, colon < 0 ? address : address.substring(0, colon),
                        colon < 0 ? 25565 : Integer.parseInt(address.substring(colon + 1)));
            }
            client.runTick();
            Thread.sleep(client.timer.getLength());
        }
    }

    /** Writes the crash report of the fault to crash-reports/ in the game folder and returns its file. */
    static File writeCrashReport(File gameDir, Throwable fault) {
        fault.printStackTrace();
        CrashReport report = new CrashReport("Unexpected error", fault);
        File file = new File(new File(gameDir, "crash-reports"),
                "crash-" + new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + "-client.txt");
        report.writeToFile(file);
        return file;
    }
}
