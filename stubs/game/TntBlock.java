// Stand-in for the host's TNT block: here only its explode property (whether breaking the block primes
// it), which the fire-charge dispense behaviour __/ResponseWriter sets before it breaks the TNT.
package game;

import property.BooleanProperty;

public class TntBlock extends Block {
    public static final BooleanProperty EXPLODE = BooleanProperty.create("explode");
}
