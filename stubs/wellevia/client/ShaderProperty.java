// Stand-in for the graphics add-on's shader setting property: a named setting with the values it may
// take (as saved) and their labels (as shown), and the index of the value chosen. Other names pointed
// here: ShaderOptionBase (wellevia/client/FourStateOption).
package wellevia.client;

public class ShaderProperty {
    private final String name;
    private final String[] values;
    private final String description;
    private final String[] labels;
    private int valueIndex;

    public ShaderProperty(String name, String[] values, String description, String[] labels, int valueIndex) {
        this.name = name;
        this.values = values;
        this.description = description;
        this.labels = labels;
        this.valueIndex = valueIndex;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public int getValueIndex() {
        return this.valueIndex;
    }

    public String getValue() {
        return this.values[this.valueIndex];
    }

    public String getLabel() {
        return this.labels[this.valueIndex];
    }

    /** Chooses the value; false (and nothing chosen) when it is not one of the values. */
    public boolean applyValue(String value) {
        for (int i = 0; i < this.values.length; ++i) {
            if (this.values[i].equals(value)) {
                this.valueIndex = i;
                return true;
            }
        }
        return false;
    }
}
