// Stand-in for the host's top/bottom half of a block (the value of a half property: a trapdoor or a
// stair sits in the top or the bottom half of its space).
// Other names pointed here: ConnectingBlock$Half (__/Trapdoor).
package game;

import property.NamedEnum;

public enum Half implements NamedEnum {
    TOP, BOTTOM;

    @Override
    public String getKey() {
        return this.name().toLowerCase();
    }
}
