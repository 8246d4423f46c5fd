// Stand-in for the graphics add-on's reflector: the hooks of an optional mod loader that the add-on finds
// by reflection when such a loader runs. None runs here: no hook exists, and calling one gives the value
// a missing hook gives (0, false, null). Other names pointed here: Hooks (client/AbstractPlayer,
// client/ItemFrameRenderer), Invoker (__/EntityRenderDispatcher, __/FieldSearch), Dispatcher (__/ShapeRenderer).
package __;

public final class Reflector {
    /** The loader's field-of-view hook (client/AbstractPlayer). */
    public static final Hook FOV_MODIFIER = new Hook();
    /** The loader's item-frame item render hook (client/ItemFrameRenderer). */
    public static final Hook frameItemRender = new Hook();
    /** The loader's is-bed test and bed-direction hooks (__/EntityRenderDispatcher). */
    public static final Hook predicateHook = new Hook();
    public static final Hook valueHook = new Hook();
    /** The loader's entity renderer registration hook (__/EntityRenderDispatcher). */
    public static final Hook cache = new Hook();
    /** The loader's block is-air, destroy-effects and hit-effects hooks (client/WorldRenderer). */
    public static final Hook blockIsAir = new Hook();
    public static final Hook blockAddDestroyEffects = new Hook();
    public static final Hook blockAddHitEffects = new Hook();
    /** The loader's put-baked-quad hook (a quad piped into a vertex consumer; __/Region). */
    public static final Hook acceptHandler = new Hook();

    /** The loader's vertex transform and quad normal hooks of the face bakery (__/ModelBaker, there named
     *  Dispatcher.transformHandle and bakeHandle). */
    public static final Hook transformHandle = new Hook();
    public static final Hook bakeHandle = new Hook();

    private Reflector() {
    }

    /** One hook of the loader; none exists here. */
    public static final class Hook {
        public boolean exists() {
            return false;
        }

        public boolean isReady() {
            return exists();
        }

        public boolean isPresent() {
            return exists();
        }

        /** Whether the hook is there (exists under __/ShaderPipeline's name: it invokes the hook and fills
         *  what the hook gives only when this is true). */
        public boolean isEmpty() {
            return exists();
        }

        /** The hook's return type; a missing hook has none (null). */
        public Class<?> getReturnType() {
            return null;
        }
    }

    public static float callFloat(Hook hook, Object... args) {
        return 0.0F;
    }

    public static boolean dispatch(Hook hook, Object... args) {
        return false;
    }

    public static boolean callBoolean(Hook hook, Object... args) {
        return false;
    }

    /** Calls the hook on a target; a missing hook gives null. */
    public static Object call(Object target, Hook hook, Object... args) {
        return null;
    }

    /** The value of an add-on field on a target (null where the field is missing). */
    public static Object getValue(Object target, ReflectorField field) {
        return field.getValue(target);
    }

    /** Whether an add-on field on a target holds the given value. */
    public static boolean matches(Object target, ReflectorField field, Object value) {
        Object held = field.getValue(target);
        return held == null ? value == null : held.equals(value);
    }

    /** Hands the renderer table to the loader's registration hook; with no hook nothing happens. */
    public static void setRenderers(Hook hook, Object... args) {
    }

    // ---- the loader's crash report hooks (core/CrashReport) ----

    /** The loader's handler instance and its crash report header hooks. */
    public static final Hook handlerInstance = new Hook();
    public static final Hook crashHeaderHook = new Hook();
    public static final Hook crashHeaderExtraHook = new Hook();
    /** The loader's crash report method; no loader runs, so it is looked up where it does not exist (this class). */
    public static final ReflectorMethod enhanceCrashReport = new ReflectorMethod(new ClassRef(Reflector.class),
            "enhanceCrashReport", null, true);
    /** The loader's vertex element pre/post draw methods (client/VertexArrayRenderer); looked up where they do not exist. */
    public static final ReflectorMethod usagePreDraw = new ReflectorMethod(new ClassRef(Reflector.class),
            "usagePreDraw", null, true);
    public static final ReflectorMethod usagePostDraw = new ReflectorMethod(new ClassRef(Reflector.class),
            "usagePostDraw", null, true);

    /** Calls a hook with no target; a missing hook gives null. */
    public static Object call(Hook hook, Object... args) {
        return null;
    }

    /** Calls a method on a target, ignoring its result; a missing method does nothing. */
    public static void callVoid(Object target, ReflectorMethod method, Object... args) {
        if (method.exists()) {
            method.call(target, args);
        }
    }

    // ---- the loader's server hooks (__/ResourceTask) ----

    /** The loader's server hook holder and its before-start, start and world-load hooks; the loader's
     *  dimension list; the loader feature and world-load event feature tests. */
    public static final Hook instanceHook = new Hook();
    public static final Hook preStartHook = new Hook();
    public static final Hook startHook = new Hook();
    public static final Hook dimensionIdsHook = new Hook();
    public static final Hook loaderFeature = new Hook();
    public static final Hook loadEventFeature = new Hook();
    public static final Hook loadEvent = new Hook();

    /** Calls a hook on a target; a missing hook gives false. */
    public static boolean callBoolean(Object target, Hook hook, Object... args) {
        return false;
    }

    /** Calls a hook on a target, ignoring its result; a missing hook does nothing. */
    public static void callVoid(Object target, Hook hook, Object... args) {
    }

    /** Posts a loader event made by the hook; with no loader nothing is posted. */
    public static void post(Hook event, Object... args) {
    }

    /** The loader's vertex format hook that the add-on's shader formats are copied into (__/ShaderPipeline). */
    public static final Hook pending = new Hook();

    /** Calls a hook; a missing hook gives null. */
    public static Object invoke(Hook hook, Object... args) {
        return null;
    }

    // ---- the loader's living-entity render events and rider-sits hook (__/ShapeRenderer, there named
    //      Dispatcher.onRenderPre, onRenderPost, onEntityDetail, onLabel, riderCheck) ----

    /** The loader's events before and after a living entity is drawn, and before and after its name is drawn. */
    public static final Hook onRenderPre = new Hook();
    public static final Hook onRenderPost = new Hook();
    public static final Hook onEntityDetail = new Hook();
    public static final Hook onLabel = new Hook();
    /** The loader's test whether a rider sits on its vehicle (called on the vehicle). */
    public static final Hook riderCheck = new Hook();

    // ---- the loader's re-equip hook and first-person overlay events (__/HeldItemRenderer); looked up where
    //      they do not exist ----

    /** The loader's item hook telling whether a changed held stack plays the re-equip animation. */
    public static final ReflectorMethod shouldReequip = new ReflectorMethod(new ClassRef(Reflector.class),
            "shouldReequip", null, true);
    /** The loader's block, water and fire overlay events (a true result cancels the add-on's overlay). */
    public static final ReflectorMethod renderBlockOverlay = new ReflectorMethod(new ClassRef(Reflector.class),
            "renderBlockOverlay", null, true);
    public static final ReflectorMethod renderWaterOverlay = new ReflectorMethod(new ClassRef(Reflector.class),
            "renderWaterOverlay", null, true);
    public static final ReflectorMethod renderFireOverlay = new ReflectorMethod(new ClassRef(Reflector.class),
            "renderFireOverlay", null, true);
    /** The loader's block overlay type (the kind handed to renderBlockOverlay). */
    public static final ReflectorField blockOverlayType = new ReflectorField(new ClassRef(Reflector.class),
            "blockOverlayType");

    /** The value of a static add-on field (null where the field is missing). */
    public static Object getFieldValue(ReflectorField field) {
        return field.getValue(null);
    }

    /** Calls a static method; a missing method (or one giving no true) gives false. */
    public static boolean callBoolean(ReflectorMethod method, Object... args) {
        return Boolean.TRUE.equals(method.call(null, args));
    }

    /** Calls a method on a target (an item); a missing method (or one giving no true) gives false. */
    public static boolean callItemBoolean(Object target, ReflectorMethod method, Object... args) {
        return Boolean.TRUE.equals(method.call(target, args));
    }
}
