// Stand-in for the host's bed part enum: which half of a bed a bed block is (the head or the foot),
// the value of the bed block's part property.
package game;

import property.NamedEnum;

public enum BedBlock$Part implements NamedEnum {
    HEAD,
    FOOT;

    @Override
    public String getKey() {
        return this.name().toLowerCase();
    }
}
