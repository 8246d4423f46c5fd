package mod.core;

import client.BooleanSetting;

/**
 * The client's model highlight module: the settings __/ShapeRenderer reads while it draws an entity's
 * model (the colour mode and the outline style, the colour, the speed of the changing colours, and
 * whether other players and all entities are outlined). The drawing is the renderer's; this module
 * only holds the settings. The mode names are not in the tree (hidden strings), so the two mode
 * settings hold only the empty mode. Made with the module manager (Client.modelHighlight).
 */
public class ModelHighlight extends Module {

    /** PLACEHOLDERS: the speed's value, range and step, and the colour's starting value, are not in the tree (0);
     *  the colour runs 0 to 255 in steps of 1: java.awt.Color's ints, as __/ShapeRenderer builds it from them. */
    public final NumberSetting speed = new NumberSetting("Speed", 0.0, 0.0, 0.0, 0.0);
    public final NumberSetting red = new NumberSetting("Red", 0.0, 0.0, 255.0, 1.0);
    public final NumberSetting green = new NumberSetting("Green", 0.0, 0.0, 255.0, 1.0);
    public final NumberSetting blue = new NumberSetting("Blue", 0.0, 0.0, 255.0, 1.0);
    public final ModeSetting colorMode = new ModeSetting("Color Mode", "", "");
    public final ModeSetting style = new ModeSetting("Style", "", "");
    public final BooleanSetting otherPlayers = new BooleanSetting("Other Players", false);
    public final BooleanSetting allEntities = new BooleanSetting("All Entities", false);

    public ModelHighlight() {
        super("ModelHighlight", 0, Category.RENDER);
        addSettings(colorMode, style, speed, red, green, blue, otherPlayers, allEntities);
    }

    /** isEnabled under __/ShapeRenderer's name. */
    public boolean isToggled() {
        return isEnabled();
    }
}
