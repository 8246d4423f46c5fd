package mod.core;

import __.Outline;
import __.TrailRenderer;
import app.CommandManager;
import app.DisableAllFeature;
import app.Dispatcher;
import app.SecretStrings;
import client.AutoJump;
import client.AutoUse;
import client.EntityEsp;
import client.Feature;
import client.SpeedMultiplier;
import client.TimerModule;
import mod.ValuePrinterModule;
import worldgen.NametagRenderer;

/**
 * The client's own singleton: creates every module and the chat commands, and hands them the
 * events. The game's hooks call {@link #post} (tick, player update, render, chat line) and
 * {@link #onKey} (key press).
 */
public final class Client {

    private static Client instance;

    /** The module manager, read statically by the modules (e.g. app/DisableAllFeature). */
    public static ModuleManager features;

    public final CommandManager commands;
    public final Dispatcher dispatcher;

    private Client() {
        features = ModuleManager.getInstance();
        dispatcher = new Dispatcher();
        dispatcher.register(features);
        __.BipedModel.eventBus = dispatcher;
        commands = new CommandManager();
        features.add(new AutoJump());
        features.add(new AutoUse());
        features.add(new SpeedMultiplier());
        features.add(new TimerModule());
        features.add(new SecretStrings());
        features.add(new Feature());
        features.add(new EntityEsp());
        features.add(new Outline());
        features.add(new NametagRenderer());
        features.add(new TrailRenderer());
        features.add(new DisableAllFeature());
        features.add(new ValuePrinterModule());
    }

    public static Client getInstance() {
        if (instance == null) {
            instance = new Client();
        }
        return instance;
    }

    public static Client instance() {
        return getInstance();
    }

    /** A chat line goes to the commands first; then every event goes to the enabled modules. */
    public static void post(Event event) {
        Client client = getInstance();
        if (event instanceof MessageEvent) {
            client.commands.onMessage((MessageEvent) event);
        }
        client.dispatcher.dispatch(event);
    }

    /** Toggles the modules bound to the pressed key. */
    public void onKey(int key) {
        features.onKey(key);
    }
}
