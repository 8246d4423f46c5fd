// Stand-in for the host's entity attribute (a named value such as maximum health or movement
// speed, with a default) and its value on one entity (base value, current value). Plain: it holds
// and returns the values.
package game;

public class Attribute {
    private final String name;
    private final double defaultValue;
    private double baseValue;

    public Attribute(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.baseValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        this.baseValue = value;
    }

    public double getValue() {
        return baseValue;
    }

    // getName under the name __/PotionItem calls it by.
    public String getAttributeUnlocalizedName() {
        return getName();
    }
}
