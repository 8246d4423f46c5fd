// Stand-in for the registry whose defaults make the state of an app/Populator (named Registry there).
package app;

public class PopulatorRegistry {
    public static final PopulatorRegistry defaults = new PopulatorRegistry();

    public PopulatorState createState() {
        return new PopulatorState();
    }
}
