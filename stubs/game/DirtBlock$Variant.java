// Stand-in for the host's dirt block variant enum: plain dirt, coarse dirt and podzol.
// Plain: the constants the project names. Other name: DirtBlock$Kind (game/CipherText).
package game;

import property.NamedEnum;

public enum DirtBlock$Variant implements NamedEnum {
    DIRT,
    COARSE,
    PODZOL;

    @Override
    public String getKey() {
        return this.name().toLowerCase();
    }
}
