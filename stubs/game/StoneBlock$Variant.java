// Stand-in for the host's stone block variant enum (the kinds of stone of the stone block). Plain: the
// constant the project names (__/MapItem, game/Decryptor).
package game;

import property.NamedEnum;

public enum StoneBlock$Variant implements NamedEnum {
    STONE;

    @Override
    public String getKey() {
        return this.name().toLowerCase();
    }
}
