package mod.core;

import app.CommandManager;
import app.Dispatcher;

/**
 * The client's own singleton: creates every module and the chat commands, and hands them the
 * events. The game's hooks call {@link #post} (tick, player update, render, chat line) and
 * {@link #onKey} (key press).
 */
public final class Client {

    /**
     * Every module of the client, by class name, in the order they are created. Creating one
     * initialises its class: the modules whose strings are hidden throw there, so they come after
     * the others; client.EntityEsp, mod.ValuePrinterModule, __.Overlay and client.OutlineRenderer are
     * not built yet (their classes are not found).
     */
    public static final String[] MODULES = {
        "client.AutoJump",
        "client.AutoUse",
        "app.SecretStrings",
        "__.Outline",
        "app.DisableAllFeature",
        "client.SpeedMultiplier",
        "client.TimerModule",
        "client.Feature",
        "worldgen.NametagRenderer",
        "__.TrailRenderer",
        "client.ClickGui",
        "__.KeyOverlay",
        "client.EntityEsp",
        "mod.ValuePrinterModule",
        "__.Overlay",
        "client.OutlineRenderer",
        "client.DesStrings",
    };

    private static Client instance;

    /** The module manager, read statically by the modules (e.g. app/DisableAllFeature). */
    public static ModuleManager features;

    /** The combat module (its current target; __/Overlay reads it). Made with the module manager. */
    public static Combat combat;

    /** The model highlight and through-walls render modules (their settings; __/ShapeRenderer reads them).
     *  Made with the module manager. */
    public static ModelHighlight modelHighlight;
    public static RenderModule wallRender;
    /** The first-person blocking animation mode __/HeldItemRenderer reads (its mode names are hidden
     *  strings: none held). */
    public final ModeSetting animationSetting = new ModeSetting("Animation", "");

    public final Dispatcher dispatcher;
    public CommandManager commands;
    public client.Notifications notifications;

    private Client() {
        features = ModuleManager.getInstance();
        combat = new Combat();
        features.add(combat);
        modelHighlight = new ModelHighlight();
        features.add(modelHighlight);
        wallRender = new RenderModule();
        features.add(wallRender);
        dispatcher = new Dispatcher();
        dispatcher.register(features);
        __.BipedModel.eventBus = dispatcher;
    }

    /** The first call makes the client, its modules, its chat commands and its notifications. */
    public static Client getInstance() {
        if (instance == null) {
            instance = new Client();
            instance.createModules();
            instance.createCommands();
            instance.createNotifications();
        }
        return instance;
    }

    public static Client instance() {
        return getInstance();
    }

    /** Creates every module of {@link #MODULES} in order. */
    public void createModules() {
        for (String name : MODULES) {
            createModule(name);
        }
    }

    /** Creates the module of that class and adds it to the module manager. */
    public Module createModule(String className) {
        Module module;
        try {
            module = (Module) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
        features.add(module);
        return module;
    }

    /** Creates the chat command manager (it registers .bind and .toggle on the first chat line). */
    public void createCommands() {
        commands = new CommandManager();
    }

    public void createNotifications() {
        notifications = new client.Notifications();
    }

    /**
     * A chat line goes to the commands first; then every event goes to the enabled modules; the HUD
     * draws the notifications last. (The commands and notifications are made after the modules: they
     * are missing when a module's class failed.) Before Main has made the client, events go nowhere.
     */
    public static void post(Event event) {
        Client client = instance;
        if (client == null) {
            return;
        }
        if (event instanceof MessageEvent && client.commands != null) {
            client.commands.onMessage((MessageEvent) event);
        }
        client.dispatcher.dispatch(event);
        if (event instanceof Render2DEvent && client.notifications != null) {
            client.notifications.render(((Render2DEvent) event).resolution);
        }
    }

    /** The game's own player (the host client's local player; null before a world is joined). */
    public client.LocalPlayer getPlayer() {
        return client.GameClient.getInstance().player;
    }

    /** Whether the client's messages are given in their short form (held; nothing sets it yet). */
    public static boolean compact;

    public static boolean isCompact() {
        return compact;
    }

    /** Shows a message in the chat (the client's chat printer). */
    public static void showMessage(String message) {
        client.ChatUtil.print(message);
    }

    /** Toggles the modules bound to the pressed key. */
    public void onKey(int key) {
        features.onKey(key);
    }

    /** The game's key press: toggles the modules bound to the key, once Main has made the client. */
    public static void keyPressed(int key) {
        if (instance != null) {
            instance.onKey(key);
        }
    }
}
