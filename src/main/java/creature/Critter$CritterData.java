package creature;

final public class Critter$CritterData implements Entry {
    public transient int value;

    public Critter$CritterData(int x) {
        this.value = x;
    }
}
