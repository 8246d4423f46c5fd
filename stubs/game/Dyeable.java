// Stand-in for the host's entity that a dye colours (what __/DyeItem calls Placeable): whether it can
// no longer be dyed (isDone), and its colour (getTarget / setTarget). Plain: no entity in the stand-ins
// implements it yet; a dyeable mob class of the host would.
package game;

public interface Dyeable {
    boolean isDone();

    DyeColor getTarget();

    void setTarget(DyeColor color);
}
