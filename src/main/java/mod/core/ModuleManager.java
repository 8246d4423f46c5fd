package mod.core;

import app.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Holds every module, finds them by name or class, toggles them on their key and hands them the events. */
public final class ModuleManager implements Handler, Iterable<Module> {

    private static ModuleManager instance;

    private final List<Module> modules = new ArrayList<>();

    public static ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    public void add(Module module) {
        modules.add(module);
    }

    public List<Module> getModules() {
        return modules;
    }

    @Override
    public Iterator<Module> iterator() {
        return modules.iterator();
    }

    public Module get(String name) {
        for (Module module : modules) {
            if (module.getName() != null && module.getName().equalsIgnoreCase(name)) {
                return module;
            }
        }
        return null;
    }

    public <T extends Module> T get(Class<T> type) {
        for (Module module : modules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    /** The module of that name (case ignored), or null. */
    public static Module getModule(String name) {
        return getInstance().get(name);
    }

    public static Module getFeature(String name) {
        return getModule(name);
    }

    public static <T extends Module> T getModule(Class<T> type) {
        return getInstance().get(type);
    }

    /** Toggles every module bound to the key. */
    public void onKey(int key) {
        if (key == 0) {
            return;
        }
        for (Module module : modules) {
            if (module.getKeybind().getKey() == key) {
                module.toggle();
            }
        }
    }

    /** Hands the event to every enabled module; false when one of them cancelled it. */
    @Override
    public boolean handle(Event event) {
        for (Module module : modules) {
            if (module.isEnabled()) {
                module.onEvent(event);
            }
        }
        return !event.isCancelled();
    }
}
