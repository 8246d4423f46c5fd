// Stand-in for the host's base of the block-state properties (name and value class of a property;
// the subclass lists the values and names each value).
package property;

import java.util.Collection;

import game.Property;

public abstract class AbstractProperty implements Property {
    private final String name;
    private final Class valueClass;

    protected AbstractProperty(String name, Class valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    /** The allowed values of this property. */
    public abstract Collection keyOf();

    /** The name of one value. */
    public abstract String keyOf(Comparable value);

    @Override
    public Collection getAllowedValues() {
        return keyOf();
    }

    @Override
    public String getValueName(Comparable value) {
        return keyOf(value);
    }

    @Override
    public String getName() {
        return name;
    }

    /** getValueName under the name __/RenameKeyRule uses. */
    public String getName(Comparable value) {
        return getValueName(value);
    }

    /** getValueName under the name __/StringDecryptor3 uses. */
    public String render(Comparable value) {
        return getValueName(value);
    }

    @Override
    public Class getValueClass() {
        return valueClass;
    }

    @Override
    public String toString() {
        return name;
    }

    /** The property of the given name among the properties, or null (config/ConfigParser, as PropertyLookup). */
    public static Property byName(String name, java.util.Collection properties) {
        for (Object property : properties) {
            if (property instanceof Property && name.equals(((Property) property).getName())) {
                return (Property) property;
            }
        }
        return null;
    }
}
