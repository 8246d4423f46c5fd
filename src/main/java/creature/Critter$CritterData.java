/*
 * Spawn data that holds one int; transient, so Java serialization skips it.
 */
package creature;

import game.SpawnData;

final public class Critter$CritterData implements SpawnData {
    public transient int value;

    public Critter$CritterData(int x) {
        this.value = x;
    }
}
