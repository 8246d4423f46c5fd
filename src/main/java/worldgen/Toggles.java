/*
 * Holds two boolean flags behind the ToggleSet type, set through the package-private constructor.
 */
package worldgen;

final class Toggles implements ToggleSet {
    // Both initializers evaluate to false.
    public transient boolean first = (int) ((long) -1141403412 ^ -1141403412) != 0, second = (int) ((long) -1540087811 ^ -1540087811) != 0;
    public transient static boolean ready;

    Toggles(boolean first, boolean second) {
        // Constructor arguments replace both field initializers.
        this.first = first;
        this.second = second;
    }
}
