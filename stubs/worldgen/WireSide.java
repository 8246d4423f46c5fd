// Stand-in for the values of worldgen/ConnectingBlock's "side" block property (an enum property).
// PLACEHOLDER: which host enum this is only outside knowledge could tell; it lists the values the
// block names (SIDE, UP), each keyed by its lower-case name.
package worldgen;

import property.NamedEnum;

public enum WireSide implements NamedEnum {
    SIDE, UP;

    @Override
    public String getKey() {
        return this.name().toLowerCase();
    }
}
