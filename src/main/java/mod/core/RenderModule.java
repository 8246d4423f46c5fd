package mod.core;

/**
 * The client's through-walls render module: the settings __/ShapeRenderer reads while it draws a player
 * (which players, the fill mode, the colour mode, the colour and the speed of the changing colours).
 * The drawing is the renderer's; this module only holds the settings. The mode names are not in the
 * tree (hidden strings), so the mode settings hold only the empty mode. Made with the module manager
 * (Client.wallRender).
 */
public class RenderModule extends Module {

    public final ModeSetting targetMode = new ModeSetting("Target Mode", "", "");
    public final ModeSetting fillMode = new ModeSetting("Fill Mode", "", "");
    public final ModeSetting colorMode = new ModeSetting("Color Mode", "", "");
    /** PLACEHOLDERS: the speed's value, range and step, and the colour's starting value, are not in the tree (0);
     *  the colour runs 0 to 255 in steps of 1: java.awt.Color's ints, as __/ShapeRenderer builds it from them. */
    public final NumberSetting speed = new NumberSetting("Speed", 0.0, 0.0, 0.0, 0.0);
    public final NumberSetting red = new NumberSetting("Red", 0.0, 0.0, 255.0, 1.0);
    public final NumberSetting green = new NumberSetting("Green", 0.0, 0.0, 255.0, 1.0);
    public final NumberSetting blue = new NumberSetting("Blue", 0.0, 0.0, 255.0, 1.0);

    public RenderModule() {
        super("WallRender", 0, Category.RENDER);
        addSettings(targetMode, fillMode, colorMode, speed, red, green, blue);
    }

    /** isEnabled under __/ShapeRenderer's name. */
    public boolean isActive() {
        return isEnabled();
    }
}
