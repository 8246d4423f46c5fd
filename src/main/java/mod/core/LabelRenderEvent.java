package mod.core;

/** Posted before the game draws an entity's name label; cancelled, the label is not drawn. */
public final class LabelRenderEvent extends Event {
}
