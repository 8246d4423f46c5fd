// Stand-in for the host's spawn egg entry of the entity registry (game/EntityRegistry keeps one per
// entity id that has an egg in idToEntry): the entity id and the egg's two colours. Plain: it holds them.
package game;

public class EntityRegistry$Entry {
    public final int id;
    public final int primaryColor;
    public final int secondaryColor;

    public EntityRegistry$Entry(int id, int primaryColor, int secondaryColor) {
        this.id = id;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }
}
