package mod.core;

import game.LivingEntity;

/**
 * The client's combat module: holds the entity the player fights (the current target), which the
 * target HUD (__/Overlay) draws while this module is enabled. Nothing in the tree picks a target:
 * it stays null until something sets it.
 */
public class Combat extends Module {

    /** The current target, or null. */
    public LivingEntity target;

    public Combat() {
        super("Combat", 0, Category.GENERAL);
    }
}
