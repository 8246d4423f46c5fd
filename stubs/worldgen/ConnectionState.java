// Stand-in for the values of worldgen/ConnectingBlock's "connection" block property (an enum
// property). PLACEHOLDER: which host enum this is only outside knowledge could tell; it lists the
// values the block names (CONNECTED, NONE), each keyed by its lower-case name.
package worldgen;

import property.NamedEnum;

public enum ConnectionState implements NamedEnum {
    CONNECTED, NONE;

    @Override
    public String getKey() {
        return this.name().toLowerCase();
    }
}
