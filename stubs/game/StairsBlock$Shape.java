// Stand-in for the host's stairs shape (the value of the stairs' shape property): straight, or an
// inner or outer corner to the left or right. game/StairsBlock names it StairsBlock$Shape.
package game;

import property.NamedEnum;

public enum StairsBlock$Shape implements NamedEnum {
    STRAIGHT, INNER_LEFT, INNER_RIGHT, OUTER_LEFT, OUTER_RIGHT;

    @Override
    public String getKey() {
        return this.name().toLowerCase();
    }
}
