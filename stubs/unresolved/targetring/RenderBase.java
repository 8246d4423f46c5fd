// PLACEHOLDER: the base that __/TargetRing names RenderBase: a client module (mod.core.Module) made with a
// name, a key and a mode (RENDER_MODE, a render module: Category.RENDER), with a check the ring asks before
// it draws (checkHost) and the client state it reads under names the tree does not give (context: view's
// camera, focus and selection, scene's enabled flag). What these are no file of the tree tells: checkHost
// gives false and the flags are false. The names the ring reads that the tree does identify are pointed
// in the file itself (the render position, the player's distance, the partial ticks). Nested, likewise
// unidentified: Tracker (a field's type; nothing is called on it), Bounds.measure (the target's measures:
// one 0) and Brush.paint (draws nothing).
// Other names pointed here: RenderBase, RenderBase.Mode, Tracker, Bounds, Brush (__/TargetRing).
package unresolved.targetring;

import mod.core.Module;

public abstract class RenderBase extends Module {

    public enum Mode {
        RENDER_MODE
    }

    protected final Context context = new Context();

    protected RenderBase(String name, int key, Mode mode) {
        super(name, key, Module.Category.RENDER);
    }

    protected boolean checkHost() {
        return false;
    }

    public static final class Context {
        public final View view = new View();
        public final Scene scene = new Scene();
    }

    public static final class View {
        public final Flag camera = new Flag();
        public final Flag focus = new Flag();
        public final Flag selection = new Flag();
    }

    public static final class Flag {
        public boolean isVisible() {
            return false;
        }

        public boolean isActive() {
            return false;
        }
    }

    public static final class Scene {
        public boolean enabled;
    }

    public static final class Tracker {
    }

    public static final class Bounds {
        public static float[] measure(Object target) {
            return new float[1];
        }
    }

    public static final class Brush {
        public static void paint(Object painter, double delta, float measure, int state, double phase) {
        }
    }
}
