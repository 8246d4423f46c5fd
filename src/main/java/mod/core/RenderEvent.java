package mod.core;

/** Posted around the drawing of a living entity (__/ShapeRenderer): stage PRE before it, POST after it. */
public final class RenderEvent extends Event {

    public void setStage(EventType stage) {
        this.type = stage;
    }
}
