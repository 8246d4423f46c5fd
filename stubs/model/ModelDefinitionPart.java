// Stand-in for the host's entry of a sound list: a sound file or a reference to another sound event,
// with its pitch, volume, weight and whether it is streamed. Plain: holds the values.
package model;

public class ModelDefinitionPart {
    public enum Type {
        FILE,
        REFERENCE
    }

    private final String name;
    private final Type type;
    private final double primaryValue;
    private final double secondaryValue;
    private final int weight;
    private final boolean flag;

    public ModelDefinitionPart(String name, Type type, double primaryValue, double secondaryValue, int weight, boolean flag) {
        this.name = name;
        this.type = type;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.weight = weight;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    /** The pitch. */
    public double getPrimaryValue() {
        return primaryValue;
    }

    /** The volume. */
    public double getSecondaryValue() {
        return secondaryValue;
    }

    public int getWeight() {
        return weight;
    }

    /** Whether the sound is streamed. */
    public boolean getFlag() {
        return flag;
    }
}
