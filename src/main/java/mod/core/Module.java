package mod.core;

import client.GameClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A feature of the client: a name, a category, a key that toggles it and an enabled flag. While
 * enabled it receives the events posted through {@link Client#post}.
 * The modules of the tree override the enable and disable callbacks under either of two names
 * (onEnable/finish, onDisable/reset) and take events in onEvent, or in update, onTick or render.
 */
public class Module {

    public enum Category {
        MOVEMENT, PLAYER, RENDER, INVENTORY, GENERAL, DEFAULT
    }

    /** The key a module is bound to; 0 means none. */
    public static final class Keybind {
        private int key;

        public Keybind(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }
    }

    private final String name;
    private final String description;
    private final Category category;
    private final Keybind keybind;
    private final List<Setting> settings = new ArrayList<>();
    public boolean toggled;

    // the game client, under each name the modules read it by
    public GameClient mc;
    public GameClient client;
    public GameClient host;
    public GameClient game;

    public Module(String name, String description, int key, Category category) {
        this.name = name;
        this.description = description;
        this.keybind = new Keybind(key);
        this.category = category;
        this.mc = this.client = this.host = this.game = GameClient.getInstance();
    }

    public Module(String name, int key, Category category) {
        this(name, "", key, category);
    }

    public Module() {
        this(null, 0, Category.DEFAULT);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Category getCategory() {
        return category;
    }

    public Keybind getKeybind() {
        return keybind;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public void addSettings(Setting... settings) {
        this.settings.addAll(Arrays.asList(settings));
    }

    public boolean isEnabled() {
        return toggled;
    }

    public boolean check() {
        return isEnabled();
    }

    public void toggle() {
        toggled = !isEnabled();
        if (toggled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    public void onEnable() {
        finish();
    }

    public void onDisable() {
        reset();
    }

    public void finish() {
    }

    public void reset() {
    }

    public void onEvent(Event event) {
        if (event instanceof UpdateEvent) {
            update((UpdateEvent) event);
        }
        if (event instanceof TickEvent) {
            onTick((TickEvent) event);
        }
        render(event);
    }

    public void update(UpdateEvent event) {
    }

    public void onTick(TickEvent event) {
    }

    public void render(Event event) {
    }
}
