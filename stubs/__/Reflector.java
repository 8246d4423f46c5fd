// Stand-in for the graphics add-on's reflector: the hooks of an optional mod loader that the add-on finds
// by reflection when such a loader runs. None runs here: no hook exists, and calling one gives the value
// a missing hook gives (0, false). Other names pointed here: Hooks (client/AbstractPlayer,
// client/ItemFrameRenderer).
package __;

public final class Reflector {
    /** The loader's field-of-view hook (client/AbstractPlayer). */
    public static final Hook FOV_MODIFIER = new Hook();
    /** The loader's item-frame item render hook (client/ItemFrameRenderer). */
    public static final Hook frameItemRender = new Hook();

    private Reflector() {
    }

    /** One hook of the loader; none exists here. */
    public static final class Hook {
        public boolean exists() {
            return false;
        }
    }

    public static float callFloat(Hook hook, Object... args) {
        return 0.0F;
    }

    public static boolean dispatch(Hook hook, Object... args) {
        return false;
    }
}
