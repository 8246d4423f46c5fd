// Stand-in for the host's potion (a kind of status effect an entity can carry): its id and name,
// with one constant for each potion the project reads. Plain: it holds id and name only; no effect
// is applied here. Other names pointed here: Material where it means a potion (__/Entity).
package game;

public class Potion {
    public static final Potion WATER = new Potion(12, "water");

    public final int id;
    public final String name;

    public Potion(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
