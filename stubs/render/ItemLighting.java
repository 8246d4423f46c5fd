// Stand-in for the host's item lighting helper: switches the fixed lighting used when items and
// entities are drawn on and off (through GlState); it sets up no light directions of its own.
// Other names pointed here: Lighting, GuiLighting, RenderHelper (client/DragonRenderer).
package render;

public final class ItemLighting {
    private ItemLighting() {
    }

    public static void enable() {
        GlState.enableLighting();
    }

    public static void disable() {
        GlState.disableLighting();
    }

    public static void enableItemLighting() {
        enable();
    }

    public static void enableGuiLighting() {
        enable();
    }

    public static void disableLighting() {
        disable();
    }

    public static void enableLighting() {
        enable();
    }

    public static void disableStandardItemLighting() {
        disable();
    }

    public static void enableStandardItemLighting() {
        enable();
    }

    // The standard lighting switch under the names client/InventoryScreen calls.
    public static void enableStandardLighting() {
        enable();
    }

    public static void disableStandardLighting() {
        disable();
    }
}
